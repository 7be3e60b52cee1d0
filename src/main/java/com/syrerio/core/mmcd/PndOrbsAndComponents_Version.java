/*
 * Holds version constants: the short version joins three parts with dots, and the full version
 * appends a hyphen and BuildLevel. Static and instance getters return these strings, and main
 * prints the short version.
 */
package com.syrerio.core.mmcd;

public class PndOrbsAndComponents_Version extends com.syrerio.core.component.ComponentVersion {

    public static final String TMOS_ver = "5";

    public static final String TMOSupd_ver = "1";

    public static final String COMP_ver = "4";

    public static final String BuildLevel = "200104270225";

    /**
     * With the parts shown, this gives "5.1.4".
     */
    public static final String version = TMOS_ver + "." + TMOSupd_ver + "." + COMP_ver;

    public static final String fullVersion = version + "-" + BuildLevel;

    public static String getFullVersion() {

        return PndOrbsAndComponents_Version.fullVersion;
    }

    /**
     * The instance methods return the same strings as the static getters, for callers that hold an
     * object.
     */
    public String getMyFullVersion() {

        return PndOrbsAndComponents_Version.fullVersion;
    }

    public String getMyVersion() {

        return PndOrbsAndComponents_Version.version;
    }

    public static String getVersion() {

        return PndOrbsAndComponents_Version.version;
    }

    public static void main(String[] args) {

        System.out.println(getVersion());
    }
}
