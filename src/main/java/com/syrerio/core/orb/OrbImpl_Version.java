/*
 * Holds the ORB component's version constants and exposes them through static getters and through
 * instance getters for use via the ComponentVersion type. Running main prints the short version.
 */
package com.syrerio.core.orb;

import com.syrerio.core.component.ComponentVersion;

public class OrbImpl_Version extends com.syrerio.core.component.ComponentVersion
{
    public static final String      TMOS_ver    = "5";
    public static final String      TMOSupd_ver = "1";
    public static final String      COMP_ver    = "6";
    public static final String      BuildLevel  = "200105240225";
    /**
     * Built from the three parts with dots, giving 5.1.6; fullVersion adds a hyphen and BuildLevel
     * after it.
     */
    public static final String version = TMOS_ver + "." + TMOSupd_ver + "." + 
                                         COMP_ver;
    public static final String fullVersion = version + "-" + BuildLevel;
    
    public static String getFullVersion()
    {
       return fullVersion;
    }
    
    public      String  getMyFullVersion()
    {
	return fullVersion;
    }
    
    public      String  getMyVersion()
    {
	return version;
    }
    
    public static String getVersion()
    {
	return version;
    }

    public static void main(String[] args)
    {
	System.out.println(OrbImpl_Version.getVersion());
    }
}
