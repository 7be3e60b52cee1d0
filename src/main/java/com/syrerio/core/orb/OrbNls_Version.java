package com.syrerio.core.orb;

import com.syrerio.core.component.ComponentVersion;

/**
 * Holds the version strings for this component.
 */
public class OrbNls_Version extends ComponentVersion
{

    // VRMF info
    static public final String TMOS_ver = "5";
    static public final String TMOSupd_ver = "1";
    static public final String COMP_ver = "1";
    static public final String BuildLevel = "200105240225";

    /**
     * With the values above, version is "5.1.1".
     */
    static public final String version = TMOS_ver + "." + TMOSupd_ver + "." + COMP_ver;
    /**
     * With the values above, fullVersion is "5.1.1-200105240225".
     */
    static public final String fullVersion = version + "-" + BuildLevel;


    // This method is available outside class (using a static method)

    static public String getFullVersion() {
	return fullVersion;
    }

    // get the full version information
    public String getMyFullVersion()
    {
	return fullVersion;
    }

    // get the version
    public String getMyVersion()
    {
	return version;
    }

    // This method is available outside class (using a static method)
    static public String getVersion()
    {
        return version;
    }

    // Write out the version

    public static void main(String args[]) {
	// Prints only the short version, without the build level.
	System.out.println(getVersion());
    }

}
