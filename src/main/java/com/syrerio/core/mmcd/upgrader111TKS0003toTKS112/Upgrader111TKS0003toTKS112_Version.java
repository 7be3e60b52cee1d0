package com.syrerio.core.mmcd.upgrader111TKS0003toTKS112;

import com.syrerio.core.component.ComponentVersion;

/**
 * Version information of this upgrader component.
 * <p>It exposes the version string in several formats. The static main
 * method prints just the version to the console.
 */
public class Upgrader111TKS0003toTKS112_Version extends ComponentVersion {

    /**
     * String containing the component-level version value.
     */
    public static final String COMP_ver = "6";

    /**
     * String containing the build level .
     */
    public static final String BuildLevel = "200105240225";

    /**
      * String containing the major.minor.micro product-level version
      * value, with the value of COMP_ver appended to the micro field.
      */
    public static final String version = "5.1.6";

    /**
      * String containing the product-level version followed by the build level.
      */
    public static final String fullVersion = "5.1.6-200105240225";

    /**
     * String containing the major TMOS level.
     */
    public static final String TMOS_ver = "5";

    /**
     * String containing the TMOS update level.
     */
    public static final String TMOSupd_ver = "1";

    /**<p> Returns TKS version, micro version (5.1.6)</p>
     */
    public static String getVersion() {
        // Callers such as getShortVersion and the preference paths in UpgraderDeployRetract use
        // this value, so changing it moves where the upgrader state is stored.
        return version;
    }

    /**<p> Returns the version including the build level.</p>
     */
    public static String getFullVersion() {
        // Holds the same numbers as version plus the build level, for example "5.1.6" and
        // "200105240225" give "5.1.6-200105240225"; both constants must be changed together.
        return fullVersion;
    }

    /**
    * Prints the version to the console.
    */
    public static void main(String[] args) {
        System.out.println(getVersion());
    }

    /**
     *  @return [Major].[Minor].[Micro]
     */
    public String getMyVersion() {
        // The instance method delegates to the static one, so inherited callers and static callers
        // always see the same string.
        return getVersion();
    }

    /**
     *  @return [Major].[Minor].[Micro]-[BuildLevel]
     */
    public String getMyFullVersion(){
       return getFullVersion();
    }
}
