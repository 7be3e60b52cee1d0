/*
 * Version constants for the depot component installer. They are exposed both through static
 * getters and through instance methods; main prints the short version string.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.component.ComponentVersion;

public class DepotComponentInstaller_Version extends ComponentVersion
{
    public static final String TMOS_ver = "5";
    public static final String TMOSupd_ver = "1";
    public static final String COMP_ver = "3";
    public static final String BuildLevel = "200105240225";
    public static final String version = "5.1.3";
    /**
     * Joins version and BuildLevel with a hyphen; update it whenever either of them changes.
     */
    public static final String fullVersion = "5.1.3-200105240225";

    public DepotComponentInstaller_Version()
    {
    }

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
     * Prints the short version, 5.1.3, to standard output.
     */
    public static void main(String args[])
    {
        System.out.println(getVersion());
    }
}
