package com.syrerio.core.ds.persistence;

import com.syrerio.core.component.ComponentVersion;

/**
 * This class reports version information for the dsinterface library.
 */
public class dsinterface_Version extends ComponentVersion
{
     /**
     * General schedule identifier for which tms this product is on.
     */
    public static final String TMOS_ver     = "5";

    /**
     * Update version of the product that is part of the schedule defined in
     * <code>TMOS_ver</code>.
     */
    public static final String TMOSupd_ver  = "1";

    /**
     * Update level of this specific component that is part of this TMOS update.
     */
    public static final String COMP_ver     = "3";

    /**
     * Build level marker in the format of <code>YYYYMMDDHHMM</code>.  This
     * represents the date and the time of the build.
     */
    public static final String BuildLevel   = "200105240225";

    /**
     * Full version of the product from the <code>TMOS_ver</code>,
     * <code>TMOSupd_ver</code>, and <code>COMP_ver</code>.
     */
    public static final String version      = TMOS_ver + "." + TMOSupd_ver + "." +
                                              COMP_ver;
    /**
     * Full version of the product with the build level added to it.
     */
    public static final String fullVersion  = version + "-" + BuildLevel;

    /**
     * Gets the full version of the library.
     *
     * @return The full version of the library.
     */
    public static String getFullVersion()
    {
        return fullVersion;
    }

    /**
     * Called on an instance of Version.
     *
     * @return The full version of this interface library.
     */
    public String getMyFullVersion()
    {
        return fullVersion;
    }

    /**
     * Called on an instance of Version.
     *
     * @return The version of this interface library.
     */
    public String getMyVersion()
    {
        return version;
    }

    /**
     * Get the version of the ds interface.
     *
     * @return The version and update of this interface library.
     */
    public static String getVersion()
    {
        return version;
    }

    /**
     * Main method for the dsinterface Version reporter.
     *
     * @param args [] No parameters are needed.
     */
    public static void main( String args[] )
    {
        // Prints only the short dotted version, not the full version with build level.
        System.out.println( getVersion() );
    }
}
