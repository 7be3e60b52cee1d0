/*
 * Holds the version constants for the SNMP gateway service. The version joins the three parts with
 * dots, giving "5.1.4", and the full version appends the build level after a hyphen. The static
 * and instance getters return these same two strings.
 */
package com.syrerio.core.mmgatew.gateway;

import com.syrerio.core.component.ComponentVersion;

public class GatewaySNMPService_Version extends ComponentVersion
{
	
	public static final String TMOS_ver ="5";
	public static final String TMOSupd_ver ="1"; 
	public static final String COMP_ver ="4"; 
	public static final String BuildLevel ="200105240225"; 
    public static final String version = TMOS_ver+"."+TMOSupd_ver+"."+COMP_ver;
    public static final String fullVersion = version+"-"+BuildLevel;

    public static  String getFullVersion() {
        return fullVersion ;
    }
    
    public String getMyFullVersion() {
        return fullVersion;
    }
    
    public String getMyVersion() {
        return  version;
    }
    
    public static  String getVersion() {
        return version;
    }
    
    /**
     * Prints only the short dotted version, without the build level.
     */
    public static void main(String[] args) { 
        System.out.println(GatewaySNMPService_Version.getVersion());
    }
}
