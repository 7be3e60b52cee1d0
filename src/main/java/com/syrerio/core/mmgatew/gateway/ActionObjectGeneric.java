package com.syrerio.core.mmgatew.gateway;

import com.syrerio.core.security.AccessRight;
import com.syrerio.ipop.client.NELNetworkObject;

import java.util.Vector;

/**
 * The ActionObjectGeneric class keeps the user API hidden behind the ActionObject
 * interface.  This allows for a stubbed access to the actual user API across the
 * gateway connection.
 */
public class ActionObjectGeneric extends ActionObject implements
        IActionObjectGeneric
{
    private static final String sClassRevision = "$Revision: @(#)72 1.20 gatew/src/com/syrerio/core/mmgatew/gateway/ActionObjectGeneric.java, mm_gatew, mm_gatew_dev 00/09/13 19:08:30 $";
    private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String CLASS_NAME = "com.syrerio.core.mmgatew.gateway.ActionObjectGeneric";
 
    public boolean CommandFinished = false;
    
/**
 * Creates an empty ActionObjectGeneric
 */

public ActionObjectGeneric() {
  	 super();
	     localinitialize();
  	
};

/**
 * Create a single target ActionObjectGeneric 
 * retries -- uses default
 * timeout -- uses default
 *
 * @param target -- A NELNetworkObject from a TMRSYS
 * @exception IncorrectModeException -- if AO in is not in IDLE
 */


public ActionObjectGeneric(NELNetworkObject target, int Command)
		throws Exception
{
	super();
  	     localinitialize();
   	try
  	{  	    
  	    // An IncorrectModeException from VerifyPacket propagates unchanged; any other exception
  	    // also leaves the constructor, as declared by throws Exception.
  	    VerifyPacket ((NELNetworkObject)target,
  			(NELNetworkObject)null,Command);
  	}
        
        catch (IncorrectModeException ime)
        {
  	    throw ime;
        }
}

/**
 * Create an action object; the target and source
 * NELNetworkObjects are not used.
 *
 * @param target -- A NELNetworkObject from a TMRSYS
 * @param source -- A NELNetworkObject from a TMRSYS
 */


public ActionObjectGeneric(NELNetworkObject target, NELNetworkObject source,int Command)
		throws Exception
{
  	     // Target, source and Command are ignored here: no packet is verified, so the object
  	     // starts with no targets.
  	     super();
  	     localinitialize();
}

/**
 *  Create a single target ActionObjectGeneric
 * target -- A pre-existing TMR Objectid (String)
 * command
 * retries -- uses default
 * timeout -- uses default
 *
 * @param target -- An TMR ObjectId String from a TMRSYS
 * @exception IncorrectModeException -- if AO in is not in IDLE
 */

public ActionObjectGeneric(String target,int Command)
		throws Exception
{
	super();
  	     localinitialize();
   	try
  	{  	    
  	    VerifyPacket ((String)target,
  			(String)null,Command);
  	}
        
        catch (IncorrectModeException ime)
        {
  	    throw ime;
        }
  	 }

/**
 *  Create an AO with a single source and target
 * target -- An TMR ObjectId
 * source -- A exisiting TMR ObjectId (String)
 * retries -- uses default
 * timeout -- uses default
 *
 * @param target -- An TMR ObjectId String from a TMRSYS
 * @param source -- An TMR ObjectId String from a TMRSYS
 * @exception IncorrectModeException -- if AO in is not in IDLE
 */

public ActionObjectGeneric(String target, String source,int Command)
		throws Exception
{
	super();
  	     localinitialize();
     	try
  	{  	    
  	    VerifyPacket ((String)target,
  			(String) source,Command);
  	}
        
        catch (IncorrectModeException ime)
        {
  	    throw ime;
        }
}

/**
 *  Create an AO with multiple targets
 * retries -- uses default
 * timeout -- uses default
 *
 * @param target -- An array of NELNetworkObjects from a TMRSYS
 * @exception IncorrectModeException -- if AO in is not in IDLE
 */
 
public ActionObjectGeneric(NELNetworkObject[] target,int Command)
                throws Exception
{
	super();
  	     localinitialize();
  	        try
  	{  	    
  	    VerifyPacket ((NELNetworkObject[])target,
  			(NELNetworkObject[])null,Command);
  	}
        
        catch (IncorrectModeException ime)
        {
  	    throw ime;
        }
}
 
/**
 *  Create an AO with multiple targets and multiple sources
 *
 * retries -- uses default
 * timeout -- uses default
 *
 * @param target -- An array of NELNetworkObjects from a TMRSYS
 * @param source -- An array of NELNetworkObjects from a TMRSYS
 * @exception IncorrectModeException -- if AO in is not in IDLE or
 * the source addresses cannot be collected
 */
public ActionObjectGeneric( NELNetworkObject[] target,NELNetworkObject[] source,int Command)
	throws Exception
{
	super();
  	     localinitialize();

  	try
  	{
  	    VerifyPacket ((NELNetworkObject[])target,
	         (NELNetworkObject[])source,Command);
  	}
  	catch (IncorrectModeException ime)
        {
  	    throw ime;
        }

 	try
	{
	    // Source addresses are collected only in this two-array form, after VerifyPacket succeeds;
	    // any failure is rethrown as IncorrectModeException with AO_ADDRESS_FAILURE, keeping the
	    // original exception as the cause.
	    super.collection(source,0,false);
	}
	catch (Exception e)
	{
	    // The message key and bundle name must match an entry in FNG_gw_msg, or the error text
	    // cannot be resolved.
	    throw new IncorrectModeException("AO_ADDRESS_FAILURE","com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg",e);
	}
}


/**
 *  Create an AO with multiple targets
 * retries -- uses default
 * timeout -- uses default
 *
 * @param target -- An array of TMR ObjectId Strings
 * @exception IncorrectModeException -- if AO in is not in IDLE
 */

public ActionObjectGeneric( String[] target, int Command) throws Exception
{
	super();
  	     localinitialize();
	try
  	   {  	    
  	    VerifyPacket ((String[])target,
  			(String[] )null,Command);
  	   }
        
           catch (IncorrectModeException ime)
           {
  	     throw ime;
           }
}

   public void BuildResultSet (boolean addTo, int size)
   {
   	// With addTo false the result list is replaced by exactly size fresh GenericActionResult
   	// entries, so setResult can later write to any index from 0 to size-1. With addTo true one
   	// slot is appended to the existing list, which must already exist.
   	if (addTo == false)
   	{
	   	localResults = new Vector(size,1);
   		// The loop uses != rather than <, so a negative size never ends it normally; a size of
   		// zero gives an empty list.
   		for (int i=0; i != size; i ++)
		{                
   			localResults.addElement(new GenericActionResult());
                }
   	}
   	
   	else
   	{
   	        localResults.addElement(new GenericActionResult());
   	}
   	

    }       

/**
 * Execute the current ActionObjectPackage.
 * @returns Vector of GenericActionResults
 */

   public Vector execute() throws Exception
   {
        try
        {
             // Execution goes through the gateway; exceptions reach the caller unchanged.
             return super.gatewayExecute();
        }
        
        catch (Exception e)
        {
             throw e;
        }
   }

   /**
    * Returns the type of the action object:
    * 4 -> ActionObjectIP
    * 5 -> ActionObjectGeneric
    */
   public int getActionObjectType ()
   {
   	// Must stay distinct from ActionObjectIP, which returns 4.
   	return 5;
   }

    public String getGatewayServiceName()
    {
    	return "GatewayGenericService";
    }
    
   /**
    * Returns an ActionObjectGenericPackage for the given target
    */
    public Object getPackage(NELNetworkObject MyObject)
    {
         // Only the upper 16 bits of gatewayFlag are passed as the package mode; for example
         // 0x00030005 becomes 0x00030000.
         ActionObjectGenericPackage AGENERICP = new ActionObjectGenericPackage( MyObject,null,
         						       gatewayFlag & 0xFFFF0000,
    							       getCommand(),
    			                                       getRetries(),
    							       getTimeout(),
    							       null,
    							       null,
    							       (IActionObject) this);
   	return  (Object) AGENERICP;
   }
    
   void localinitialize()
   {
        CommandFinished = false;
   }

   AccessRight requiredRight(int command)
   {
	// No access right is required for generic commands, in contrast to ActionObjectIP.
	return null;
   }
   
   public synchronized  void setResult(int index, Object remoteResult)
   {
       // A null result is stored as an empty GenericActionResult, so every slot holds a result
       // object. The index must already exist from BuildResultSet, or setElementAt throws.
       if (remoteResult == null)
       {
           localResults.setElementAt(new GenericActionResult(), index);
       }
       else
        {
              localResults.setElementAt(remoteResult, index);
        }
   }

   public synchronized void setResult(int index, Object[] remoteResult)
   {
       if (remoteResult == null)
       {
           localResults.setElementAt(new GenericActionResult(), index);
       }
       else
       {
           // The whole array is stored in the single slot, not spread over several indexes.
           localResults.setElementAt(remoteResult, index);
       }
   }
    
  public boolean validateCommand(int command)
    {
        // Only commands 1 to 4 inclusive are accepted.
        if (command >= 1 && command <= 4)
           return true;
        else 
            return false;
    }
}
