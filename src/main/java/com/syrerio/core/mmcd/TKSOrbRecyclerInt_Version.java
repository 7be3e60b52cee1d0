/*
 * Supplies version strings for the orb recycler component: three level numbers joined with dots
 * form the short version, and a build level after a dash forms the full one. Instance and static
 * getters return the same constants, and main prints the short form.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.component.ComponentVersion;

public class TKSOrbRecyclerInt_Version extends ComponentVersion
{
    public static final String TMOS_ver = "5";
    public static final String TMOSupd_ver = "1";
    public static final String COMP_ver = "5";
    public static final String BuildLevel = "200105240225";
  
    //DO NOT TOUCH THESE STRINGS
    public static final String version = TMOS_ver + "." + TMOSupd_ver + "." + COMP_ver;
    public static final String fullVersion = version + "-" + BuildLevel;
  
    public TKSOrbRecyclerInt_Version()
    {
    }
  
    public String getMyFullVersion(){
        return fullVersion;
    }

    public String getMyVersion(){
        return version;
    }
 
    public static String getFullVersion(){
        return fullVersion;
    }

    public static String getVersion(){
        return version;
    }

    /**
     * Prints the version string.
     */
    public static void main(String[] argv){
        // Prints only the short version, 5.1.5, without the build level.
        System.out.println(TKSOrbRecyclerInt_Version.getVersion());
    }
 
}
