/*
 * Holds the component version as constants. version joins the three parts with dots, giving
 * "5.1.6", and fullVersion appends a hyphen and BuildLevel, giving "5.1.6-200105240225". The
 * static and instance getters return these same fields, and main prints version.
 */
package com.syrerio.core.mmcd;

public class TKSOrbRecyclerImpl_Version extends com.syrerio.core.component.ComponentVersion
{
        public static final String TMOS_ver = "5";
        public static final String TMOSupd_ver = "1";
        public static final String COMP_ver = "6";
        public static final String BuildLevel = "200105240225";
        public static final String version = TMOS_ver+'.'+TMOSupd_ver+'.'+COMP_ver;
        public static final String fullVersion = TMOS_ver+'.'+TMOSupd_ver+'.'+COMP_ver+"-"+BuildLevel;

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

        public static void main(String[] args) {
                System.out.println(getVersion());
        }

}
