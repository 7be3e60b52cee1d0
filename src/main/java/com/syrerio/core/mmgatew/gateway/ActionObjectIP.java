package com.syrerio.core.mmgatew.gateway;

import com.syrerio.core.security.AccessRight;
import com.syrerio.ipop.client.NELNetworkObject;

import java.util.Vector;

/**
 * The ActionObjectIP class is designed to provide the user with an object that can
 * perform Internet Protocol (TCPIP) level commands.  This object falls into two categories,
 * the core Ping and TraceRoute calls and the ancillary calls TTL, MaxHops and Packet Size.
 * 
 *
 */

public class ActionObjectIP extends ActionObject implements IActionObjectIP
{
    private static final String sClassRevision = "$Revision: @(#)07 1.32 gatew/src/com/syrerio/core/mmgatew/gateway/ActionObjectIP.java, mm_gatew, mm_gatew_dev 00/09/13 19:08:33 $";
    private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

    public int SetMaxHops(int value)
    {
        // Values outside 0 to 200 are ignored silently; the caller can tell from the return value,
        // which is the value now in effect.
        if ((value >-1) && (value <=200))
        {
            maxHops= value;
        }
        
        return maxHops;
    }

    public int SetTTL(int value)
    {
        // TTL and packet size are stored without any range check, unlike maxHops.
        TTL= value;
        return TTL;
    }

    public int SetPacketSize(int value)
    {
        packetSize = value;
        return packetSize;
    }

    private static final String CLASS_NAME = "com.syrerio.core.mmgatew.gateway.ActionObjectIP";

    private int maxHops = 0;
    private int TTL = 0;
    /**
     * A packet size of -1 is the unset default, copied into every package built by getPackage.
     */
    private int packetSize = -1;
    
    public ActionObjectIP()
    {
    }


    /**
     * These constructors do not call localinitialize or catch exceptions; any exception from
     * VerifyPacket propagates directly.
     */
    public ActionObjectIP(NELNetworkObject target, int Command)
		throws Exception
    {

       VerifyPacket ((NELNetworkObject)target,
  			(NELNetworkObject)null,Command);
    }

    
    public ActionObjectIP(NELNetworkObject target, NELNetworkObject source, int Command) 
        throws Exception
    {
        
        VerifyPacket ((NELNetworkObject)target,
  			(NELNetworkObject)source,Command);
    };
    

   /**
    *  Create an AO with a single target
    * target -- An TMR ObjectId String 
    *
    * @param target -- An TMR ObjectId String from a TMRSYS
    */
    
    public ActionObjectIP(String target, int Command)
		throws Exception
    {

       VerifyPacket ((String)target,
  			(String)null,Command);
    }


   /**
    *  Create an AO with a single source and target
    * target -- An TMR ObjectId String 
    * source -- A exisiting TMR ObjectId (String)
    *
    * @param target -- An TMR ObjectId String from a TMRSYS
    * @param source -- An TMR ObjectId String from a TMRSYS
    */
    
    public ActionObjectIP(String target, String source,int Command)
		throws Exception
    {

       VerifyPacket ((String)target,
  			(String)source,Command);
    }

   public void BuildResultSet(boolean addTo, int size)
   {
        if (addTo == false){
            localResults = new Vector(size,1);
            // A negative size never ends this loop normally; zero gives an empty list.
            for (int i=0; i != size; i++) {
                localResults.addElement(new IPActionResult());
            }
        } else {
            localResults.addElement(new IPActionResult());
        }
    }

    /** 
     * helper method to verify the state of the Action object
     * as well as provide a clean interface for clients to Ping.
     */
    public IPActionResult Ping( String Source, String Destination)
       throws IncorrectModeException, Exception {
	  
	// Only state 1 lets a new request start; any other state means a command is in progress, and
	// the request is rejected before reset() can discard it.
	if (getAOState() != 1) {
	    trcLogger.text(512L, CLASS_NAME,
			   "<Ping>", 
			   "Action object is currently processing a command " +
			   " and cannot support multiple requests.  ");
	    throw new IncorrectModeException("AO_NOT_IDLE",
					     "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg",
					     null);
	}
	// The state is reset before the new packet is verified, so settings from an earlier command do
	// not carry over. Command 2 is the ping command, matching the name that
	// ActionObjectIpPackage.toString gives it.
	reset();
	VerifyPacket(Source, Destination, 2);
	
	// This vector is replaced by the result of execute(). The first element must be an
	// IPActionResult; an empty result throws NoSuchElementException.
	Vector result = new Vector(1,1);
	result = execute();
	IPActionResult r = (IPActionResult)result.firstElement();
	return r;
    }

    
    /** 
     * helper method to verify the state of the Action object
     * as well as provide a clean interface for clients to TraceRoute.
     */
    public IPActionResult[] TraceRoute(String Source, String Destination)
     
  throws IncorrectModeException, Exception {
	
	if (getAOState() != 1) {
	    trcLogger.text(512L, CLASS_NAME,
			   "<TraceRoute>", 
			   "Action object is currently processing a command " +
			   " and cannot support multiple requests.  ");
	    throw new IncorrectModeException("AO_NOT_IDLE",
					     "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg",
					     null);
	}
	reset();
	// Command 3 is the traceroute command, matching the name that ActionObjectIpPackage.toString
	// gives it.
	VerifyPacket(Source, Destination, 3);
	
	Vector result = new Vector(1,1);
	result = execute();

	// Traceroute stores an array in one slot through the Object[] form of setResult, so the first
	// element is cast to an array.
	IPActionResult[] r = (IPActionResult[])result.firstElement();
	return r;
    }

    
    
 
   public Vector execute() throws Exception
   {
       return gatewayExecute();

   }
   /**
    * Returns the type of the action object:
    * 4 -> ActionObjectIP
    * 5 -> ActionObjectGeneric
    */
   public int getActionObjectType ()
   {
   	 return 4;
   }

    public String getGatewayServiceName()
    {
    	return "GatewayIPService";
    }
    
   /**
    * Returns an ActionObjectIpPackage for the given target
    */
    public Object getPackage(NELNetworkObject MyObject)
    {
    	ActionObjectIpPackage CurrentIP = null;
    	CurrentIP = new ActionObjectIpPackage(MyObject,null,
         						       gatewayFlag & 0xFFFF0000,
				         		       getCommand(),
    												 getRetries(),
    							 					 getTimeout(),
    								 				 null,
    								 				 null,
    							 					 this);
        // The IP settings and the timeout are copied into each package when it is built; later
        // setter calls do not change packages already built.
        CurrentIP.setIpParms(maxHops,TTL,packetSize,getTimeout());
    	return  (Object) CurrentIP;
   }

   AccessRight requiredRight(int command)
   {
      // IP commands require the execute right from DeviceSecurity.
      return DeviceSecurity.exeRight;
  }

   public synchronized  void setResult(int index, Object remoteResult)
   {
       if (remoteResult != null)
       {
           // The cast throws ClassCastException if a result of another type arrives.
           localResults.setElementAt(((IPActionResult)remoteResult), index);
       }
       else
       {
           localResults.setElementAt(new IPActionResult(), index);
       }
   }
    

   public synchronized void setResult(int index, Object[] remoteResult)
   {
       if (remoteResult == null)
       {
           // A null array becomes a one-element array holding an empty result, so TraceRoute
           // callers always receive at least one entry.
           IPActionResult[] EmptyResult = new IPActionResult[1];
           EmptyResult[0] = new IPActionResult();
           localResults.setElementAt(EmptyResult,index);
       }
       else
       {
           localResults.setElementAt((IPActionResult[])remoteResult,index);
       }
   }
    
   public boolean validateCommand(int command)
   {
        if (command >= 1 && command <= 4)
           return true;
        else 
             return false;
        }
}
