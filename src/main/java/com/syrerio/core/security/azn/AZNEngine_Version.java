package com.syrerio.core.security.azn;

import com.syrerio.core.component.ComponentVersion;

public class AZNEngine_Version extends ComponentVersion
{
   // Build level format: yyyymmddhhmm

   public static final String TMOS_ver = "5";
   public static final String TMOSupd_ver = "1";
   public static final String COMP_ver = "3";
   public static final String BuildLevel = "200105240225";

   /**
    * Dotted version built from the three parts; here it is "5.1.3", and the full version is
    * "5.1.3-200105240225".
    */
   public static final String version = TMOS_ver+"."+TMOSupd_ver+"."+COMP_ver;
   public static final String fullVersion = version + "-" + BuildLevel;

   public AZNEngine_Version(){
   }

   /**
    * Instance accessors return the same static strings, so every instance reports this component's
    * version.
    */
   public String getMyVersion(){
      return version;
   }

   public String getMyFullVersion(){
      return fullVersion;
   }

   // BEGIN: use these to access this component's version -- not 'this' version!
   public static String getVersion(){
      return version;
   }

   public static String getFullVersion(){
      return fullVersion;
   }
   // END: use these to access this component's version -- not 'this' version!

   public static void main(String[] args)
   {
      System.out.println(getVersion());

   }
}
