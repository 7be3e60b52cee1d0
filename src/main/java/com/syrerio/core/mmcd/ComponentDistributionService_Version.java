/*
 * Publishes the component distribution service version as constants plus static and instance
 * getters, returning 5.1.6, or that joined to the build level by a hyphen for the full form.
 */
package com.syrerio.core.mmcd;

public class ComponentDistributionService_Version extends com.syrerio.core.component.ComponentVersion {
   public static final String TMOS_ver = "5";
   public static final String TMOSupd_ver = "1";
   public static final String COMP_ver = "6";
   public static final String BuildLevel = "200105240225";
   /**
    * Major, update and component numbers joined by dots.
    */
   public static final String version = "5.1.6";
   public static final String fullVersion = "5.1.6-200105240225";

   public static String getFullVersion() {
      return "5.1.6-200105240225";
   }

   public String getMyFullVersion() {
      return "5.1.6-200105240225";
   }

   public String getMyVersion() {
      return "5.1.6";
   }

   public static String getVersion() {
      return "5.1.6";
   }

   public static void main(String[] args) {
      // Prints only the short version.
      System.out.println(getVersion());
   }
}
