/*
 * Extends the shared action-object package with four IP settings (maximum hops, TTL, packet size
 * and a TCP/IP timeout) and describes the command and its targets as a line of text.
 * ActionObjectIP.getPackage builds one package per target and then calls setIpParms to copy in its
 * hop, TTL and packet-size values plus its timeout. Until that call the fields keep their
 * defaults: PacketSize is -1 and the other three are 0.
 */
package com.syrerio.core.mmgatew.gateway;

import com.syrerio.ipop.client.NELNetworkObject;

import java.io.Serializable;
import java.util.Vector;

/**
 * The ActionObjectIpPackage contains all of the data necessary to transfer data between hops
 * a gateway, A Representative Collection Gateway, and a Managed Node.  Including all target and source
 * vectors, any command data and the command type.  There are four values unique to 
 * IP Package they are: TTL,PacketSize,MaxHops and TcpipTimeouts
 *
 */

public class ActionObjectIpPackage extends ActionObjectPackage implements IActionObjectPackage,Serializable
{
    private static final String sClassRevision = "$Revision: @(#)60 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/ActionObjectIpPackage.java, mm_gatew, tks_1.1.0 00/12/11 12:39:31 $";
    private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private int MaxHops = 0;
    private int TTL = 0;
    /**
     * -1 matches the default packet size ActionObjectIP holds before SetPacketSize is called.
     */
    private int PacketSize = -1;
    private int TcpipTimeouts =0;

    public ActionObjectIpPackage(NELNetworkObject target, 
	    			 NELNetworkObject source, 
				 int in_mode,
	    			 int in_command,
	    			 int in_retries, 
	    			 int in_timeout, 
	    			 Object [] in_data, 
				 String Gateways, 
				 IActionObject ActionObjectReference) {
        // All shared state, including a target vector that holds target when it is not null, is
        // set by the base constructor; the IP fields are filled in afterwards.
        super(target,source,in_mode,in_command,in_retries,in_timeout,in_data,Gateways,ActionObjectReference);
    }


    /**
    * Prints properties and data contained within the package
    */
    
    public void DumpPackage()
    {
        super.DumpPackage();
        System.out.println();
        System.out.println("TTL         :: " + TTL );
        System.out.println("PacketSize  :: " + PacketSize);
        System.out.println("Timeouts    :: " + TcpipTimeouts);
        System.out.println("Maximum Hops:: "  + MaxHops  );
        System.out.println();
        System.out.println("======================================");
        System.out.println();
    }
    
    public int TcpipTimeouts()
    {
        return this.TcpipTimeouts;
    }
  	 
    public int getMaxHops()
    {
        return this.MaxHops;
    }
    
    public int getPacketSize()
    {
        return PacketSize;
    }
    
    public int getTTL()
    {
        return this.TTL;
    }

    /**
     * Stores all four values at once with no range checks; ActionObjectIP.SetMaxHops has already
     * ignored hop counts outside 0 to 200 before they reach here.
     */
    public void setIpParms(int hops, int myttl,int myPacketSize,int MyTimeout)
    {
    	 MaxHops = hops;
    	 TTL     = myttl;
    	 PacketSize = myPacketSize;
    	 TcpipTimeouts = MyTimeout;
    	
    }
    /**
     * Each single-field setter stores its argument unchecked and returns the stored value.
     */
    public int setMaxHops(int Hops)
    {
    	MaxHops = Hops;
    	return MaxHops;
    }

    public int setPacketSize(int ps)
    {
        this.PacketSize = ps;
        return PacketSize;
    }

    public int setTTL(int t)
    {
    	TTL = t;
    	return TTL;
    }
    public int setTcpipTimeouts(int to)
    {
        TcpipTimeouts = to;
        return TcpipTimeouts;
    }
    
    
    public String toString() 
    {
        Vector ips = getTargetVector(); 
        int cmd = getCommand();

        String parsed_strings = null;
        
        // Only commands 2, 3 and 4 get a label, each padded to eleven characters; any other
        // command leaves parsed_strings null, so toString returns null.
        switch(cmd) {
            case 3 : 
                parsed_strings = "traceroute ";
                break;
            case 2 : 
                parsed_strings = "ping       ";
                break;
            case 4 : 
                parsed_strings = "resolve    ";
                break;
        }	
        if (parsed_strings != null) {
            for(int i = 0;i < ips.size(); i++) {
                NELNetworkObject ipNel = (NELNetworkObject)ips.elementAt(i);
                parsed_strings+=ipNel.getNetworkAddress().getHostAddress()+", ";	
            }
            // strip the trailing separator, if any target was appended
            int lastComma = parsed_strings.lastIndexOf(',');
            if (lastComma >= 0) {
                parsed_strings = 
                    parsed_strings.substring(0,lastComma);
            }
            return parsed_strings;
        }
        return parsed_strings;
    }
}
