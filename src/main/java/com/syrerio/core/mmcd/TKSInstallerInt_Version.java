/*
 * Holds fixed version strings for the installer interface component and offers them through static
 * getters, instance overrides and a main method.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.component.ComponentVersion;

/**
 * Version information for the TKSInstallerInt component.
 */
public class TKSInstallerInt_Version extends ComponentVersion
{
    public final static String TMOS_ver="5";
    public final static String TMOSupd_ver="1";
    public final static String COMP_ver="6";
    public final static String BuildLevel="200105240225";
    /**
     * The three parts joined with dots give "5.1.6"; fullVersion then adds a dash and the build
     * level, giving "5.1.6-200105240225".
     */
    public final static String version=TKSInstallerInt_Version.TMOS_ver+"."+TKSInstallerInt_Version.TMOSupd_ver+"."+TKSInstallerInt_Version.COMP_ver;
    public final static String fullVersion=version+"-"+BuildLevel;
    
    public static String getFullVersion()
    {
        return fullVersion;
    }
    
    public String getMyFullVersion()
    {
        return fullVersion;
    }
    
    public String getMyVersion()
    {
        return version;
    }
    
    public static String getVersion()
    {
        return version;
    }
    
    /**
     * Prints only the short version, without the build level.
     */
    public static void main(String[] args)
    {
        System.out.println(TKSInstallerInt_Version.getVersion());
    }
}
