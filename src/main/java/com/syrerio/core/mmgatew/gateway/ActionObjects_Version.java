package com.syrerio.core.mmgatew.gateway;

import com.syrerio.core.component.ComponentVersion;

/**
 * ActionObjects component Version information.
 */
public class ActionObjects_Version extends ComponentVersion {

    /**
     * Current TMOS version
     */
    public static final java.lang.String TMOS_ver = "5";

    /**
     * Current update version of TMOS major version
     */
    public static final java.lang.String TMOSupd_ver = "1";

    /**
     * Current ActionObjects version
     */
    public static final java.lang.String COMP_ver = "3";

    /**
     * build level
     */
    public static final java.lang.String BuildLevel = "200105240225";

    /**
     * product version & release
     */
    public static final java.lang.String version = TMOS_ver + "." + TMOSupd_ver
            + "." + COMP_ver;

    /**
     * full version including build level
     */
    public static final java.lang.String fullVersion = version + "-"
            + BuildLevel;

    /**
     * Get the version
     */
    public static java.lang.String getVersion() {
        return version;
    }

    /**
     * Get the full version
     */
    public static java.lang.String getFullVersion() {
        return fullVersion;
    }

    public java.lang.String getMyFullVersion() {
        return getFullVersion();
    }

    public java.lang.String getMyVersion() {
        return getVersion();
    }

    /**
     * Prints only the short version, not the build level.
     */
    public static void main(String[] args) {
        System.out.println(getVersion());
    } // public static void main(String[] args)

} // public class ActionObjects_Version extends ComponentVersion
