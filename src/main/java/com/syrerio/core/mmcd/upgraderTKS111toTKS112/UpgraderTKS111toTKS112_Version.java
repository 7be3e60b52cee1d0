package com.syrerio.core.mmcd.upgraderTKS111toTKS112;

import com.syrerio.core.component.ComponentVersion;

public class UpgraderTKS111toTKS112_Version extends ComponentVersion
{

    /*
    * Build level of the software
    */
    public static final String TMOS_ver = "5";
    /**
     * These parts join as "5.1.6", which sets the version-keyed preference paths used by the
     * upgrader.
     */
    public static final String TMOSupd_ver = "1";
    public static final String COMP_ver = "6";
    /**
     * The build level is a timestamp string; fullVersion becomes "5.1.6-200105240225".
     */
    public static final String BuildLevel = "200105240225";
    public static final String version = TMOS_ver + "." + TMOSupd_ver + "." + COMP_ver; // used for Message Catalog translations
    public static final String fullVersion = version + "-" + BuildLevel; // used for build info

    /**
     * Get the component name, full version string and build qualifier.
     *
     * @return The name, full version and build qualifiers.
     */
    public static String getFullVersion()
    {
        return fullVersion;
    }

    /* (non-Javadoc)
    * @see com.syrerio.core.component.IComponentVersion#getMyFullVersion()
    */
    public String getMyFullVersion()
    {
        return getFullVersion();
    }

    /* (non-Javadoc)
    * @see com.syrerio.core.component.IComponentVersion#getMyVersion()
    */
    public String getMyVersion()
    {
        return getVersion();
    }

    /**
    * Get the version string.
    *
    * @return The named version and release.
    */
    public static String getVersion()
    {
        return version;
    }

    /**
    * Print the version string.
    */
    public static void main(String[] args)
    {
        // Prints only the short version, for example "5.1.6".
        System.out.println( getVersion() );
    }
}
