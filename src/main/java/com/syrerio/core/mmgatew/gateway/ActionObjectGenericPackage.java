package com.syrerio.core.mmgatew.gateway;

import com.syrerio.ipop.client.NELNetworkObject;

import java.io.Serializable;

/**
 * The ActionObjectGenericPackage contains all of the data necessary to transfer data between hops
 * a gateway, A Representative Collection Gateway, and a Managed Node.  Including all target and source
 * vectors, any command data and the command type.
 * 
 **/

public class ActionObjectGenericPackage extends ActionObjectPackage implements IActionObjectPackage,Serializable
{
	private static final String sClassRevision = "$Revision: @(#)66 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/ActionObjectGenericPackage.java, mm_gatew, tks_1.1.0 00/12/11 12:40:40 $";

	private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
    
    public ActionObjectGenericPackage(NELNetworkObject target, 
		  	 NELNetworkObject source, 
			 int in_mode,
		   	 int in_command,
		   	 int in_retries, 
		   	 int in_timeout, 
		   	 Object [] in_data, String Gateways, IActionObject ActionObjectReference)
    {
        super(target,source,in_mode,in_command,in_retries,in_timeout,in_data,Gateways,ActionObjectReference);
    }



    /**
    * Prints properties and data contained within the package
    */
    
    public void DumpPackage()
    {
        // The base class dump is printed first, then this banner.
        super.DumpPackage();
        System.out.println();
        System.out.println("======================================");
        System.out.println("   Action Object Generic Package");
        System.out.println("======================================");
        System.out.println();
    }
    
    public String toString() 
    {    	
        int cmd = getCommand();
                
        // Only commands 1 and 2 have a name here; every other command gives null, which callers of
        // toString must allow for.
        if(cmd == 1) {
            return "donothing";
        }
        
        if(cmd == 2) {
            return "fail";
        }
        
        return null;	
    }
}
