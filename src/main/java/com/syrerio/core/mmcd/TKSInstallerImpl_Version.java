/*
 * Holds the installer's version as constants. version joins the three parts with dots, and
 * fullVersion adds a dash and the build level; static and instance getters return the same values.
 */
package com.syrerio.core.mmcd;

/**
 *     Defines the version string.
 */
public class TKSInstallerImpl_Version extends com.syrerio.core.component.ComponentVersion {

    // define the version information
    public static final String TMOS_ver       ="5";
    public static final String TMOSupd_ver    ="1";
    public static final String COMP_ver       ="6";
    public static final String BuildLevel     ="200105240225";

    /**
     * Because the left operand is a String, each char '.' is appended as text, giving "5.1.6".
     */
    public static final String version        =TMOS_ver+'.'+TMOSupd_ver+'.'+COMP_ver;
    public static final String fullVersion    =version+'-'+BuildLevel;

    public static String getFullVersion() {
        return fullVersion;
    }

    public String getMyFullVersion() {
        return fullVersion;
    }

    public String getMyVersion() {
        return version;
    }
    public static String getVersion() {
        return version;
    }

    /**
     * Prints only the short dotted version, not the build level.
     */
    public static void main(String[] s) {
        System.out.println(getVersion());
    }


}
