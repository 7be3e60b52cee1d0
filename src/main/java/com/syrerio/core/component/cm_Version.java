/*
 * Assembles the component's version strings from constant parts. version joins TMOS_ver,
 * TMOSupd_ver and COMP_ver with dots, and fullVersion adds a hyphen and BuildLevel. Static and
 * instance getters return the same values.
 */
package com.syrerio.core.component;

public class cm_Version extends ComponentVersion
{
    public static final String COMP_ver  = "5";
    public static final String BuildLevel= "200105240225";     // yyyyMMddHHmm
    public static final String TMOS_ver  = "5";
    public static final String TMOSupd_ver  = "1";

    /**
     * The current values give 5.1.5.
     */
    public static final String version = TMOS_ver + "." +
                                         TMOSupd_ver + "." + COMP_ver;
    public static final String fullVersion = version + "-" + BuildLevel;

    public static String getFullVersion() { return fullVersion; }
    public String getMyFullVersion() { return fullVersion; }

    public static String getVersion() { return version; }
    public String getMyVersion() { return version; }

    public static void main(String[] args) {
	System.out.println(getVersion());
    }
}
