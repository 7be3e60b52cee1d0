/*
 * Holds the state an action-object request carries between gateway hops: target and source
 * NELNetworkObject vectors, mode, command, subcommand, retries, timeout, an opaque data array, a
 * gateway string and a reference back to the IActionObject that created it. Subclasses add
 * command-specific fields, and ActionObjectGeneric and ActionObjectIP build their packages with
 * one target and a null source. Results travel back through setResult, which passes each indexed
 * result to the referenced action object so it lands in that object's result vector.
 * ActionObjectID and GatewayIdentifier are assigned through their setters after construction.
 */
package com.syrerio.core.mmgatew.gateway;

import com.syrerio.ipop.client.NELNetworkObject;

import java.io.Serializable;
import java.util.Vector;

/**
 * The ActionObjectPackage contains all of the data necessary to transfer data between hops
 * a gateway, A Representative Collection Gateway, and a Managed Node.  Including all target and source
 * vectors, any command data and the command type.
 * 
 *
 */
	
public abstract class ActionObjectPackage implements IActionObjectPackage,Serializable
{
    private static final String sClassRevision = "$Revision: @(#)63 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/ActionObjectPackage.java, mm_gatew, tks_1.1.0 00/12/11 12:40:05 $";

	private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
    
    private Vector TargetAddress = null;
    private Vector SourceAddress = null;
    private Object [] BagOfData  = null;
    private int mode;
    private int retries = -1;
    private int timeout = -1;
    private int command;
    private int subcommand;
    private String gatewayTarget = null;
    private int GatewayIdentifier;
    private IActionObject AO = null;
    /**
     * Stays null until setActionObjectID is called; the getter returns whatever was last set.
     */
    private Long ActionObjectID = null;
    
    public ActionObjectPackage(NELNetworkObject TAddress, NELNetworkObject SAddress, int in_mode,int in_command,
    		   	       int in_retries, int in_timeout, Object [] in_data, String Gateways, IActionObject ActionObjectReference)
    {
        // Both vectors are created even when the addresses are null, so the vector getters and
        // addAddress/addAddresses never meet a null vector; a null address just leaves its vector
        // empty.
        TargetAddress = new Vector(1,1);
        SourceAddress = new Vector(1,1);
    	
    	if(TAddress != null)
    	{
	     TargetAddress.addElement(TAddress);
        }
                
        if (SAddress != null)
        {
	    SourceAddress.addElement(SAddress);
        }
		
        mode = in_mode;
        command = in_command;
        retries = in_retries;           
	timeout = in_timeout;
        // Subcommand and GatewayIdentifier start at 0 whatever the arguments; setSubCommand and
        // setGatewayIdentifier change them later.
        subcommand = 0;
        BagOfData = in_data;
        GatewayIdentifier = 0;
        gatewayTarget = Gateways;
        AO = ActionObjectReference;
    }
    
    /**
    * Prints properties and data contained within the package
    */
    
    public void DumpPackage()
    {
        System.out.println("======================================");
        System.out.println("! ActionObjectPackage                !");
        System.out.println("======================================");
        System.out.println();
        if (TargetAddress != null)
		    System.out.println("NELNetworkObjects for Targets are present");
        else
		    System.out.println("No Target data");


        if (SourceAddress != null)
		    System.out.println("NELNetworkObjects for Source Gateways are present");
        else
		    System.out.println("No SourceAddress");
	    System.out.println();

        System.out.println("Command     :: " + command );
        System.out.println("Mode        :: " + mode);
        System.out.println("Sub Command :: " + subcommand  );
        System.out.println();
    }
    

    /**
     * Null is ignored, so the vectors hold only NELNetworkObject entries, which
     * ActionObjectIpPackage.toString relies on when it casts each element.
     */
    public void addAddress(NELNetworkObject TAddress)
    {
        if (TAddress != null)
        {
            TargetAddress.addElement(TAddress);
        }
    }
    
    
    public void addAddresses(NELNetworkObject TAddress, NELNetworkObject SAddress)
    {
        if (TAddress != null)
        {
            TargetAddress.addElement(TAddress);
        }
        
        if (SAddress != null)
        {
            SourceAddress.addElement(SAddress);
        }
    }


    public IActionObject getActionObject()
    {
        return this.AO;
    }

    public Long getActionObjectID()
    {
        return this.ActionObjectID;
    }

    public Object[] getBagData()
    {
        return BagOfData;
    }
    
    public int getCommand()
    {
        return command;
    }
    
    public int getGatewayIdentifier()
    {
        return GatewayIdentifier;
    }
    
    public int getMode()
    {
        return mode;
    }

    public int getRetries()
    {
        return this.retries;
    }

    /**
     * Returns the field itself, not a copy, so a caller's changes to the vector alter this
     * package's addresses.
     */
    public Vector getSourceVector()
    {
        return SourceAddress;
    }
    
    public int getSubCommand()
    {
        return subcommand;
    }

    public Vector getTargetVector()
    {
        return TargetAddress;
    }
    
    public int getTimeout()
    {
        return this.timeout;
    }
    
    public void setActionObject(IActionObject myReference)
    {
        AO = myReference;
    }
    
    public Long setActionObjectID(Long id)
    {
        ActionObjectID = id;
        return ActionObjectID;
    }
    
    public void setGatewayIdentifier(int ident)
    {
        GatewayIdentifier = ident;
    }

    /**
     * Passes the result to the owning action object, whose setResult replaces the entry at index;
     * AO must be non-null here or the call throws NullPointerException.
     */
    public void setResult(int index, Object result)
    {
        AO.setResult(index, result);
    }

    /**
     * Array form for results with several parts, such as the IPActionResult arrays ActionObjectIP
     * stores for traceroute.
     */
    public void setResult(int index, Object[] result)
    {
        AO.setResult(index, result);
    }
    
    public int setSubCommand(int newcommand)
    {
        subcommand = newcommand;
        return subcommand;
    }

}
