/*
 * Holds this component's version constants, which make "5.1.6" as the short version and add a dash
 * and the build level for the full one. The static and instance getters return the same two
 * strings, and main prints the short version.
 */
package com.syrerio.core.serviceManager;

import com.syrerio.core.component.ComponentVersion;

public class lsm_Version extends ComponentVersion {
  public static final String  TMOS_ver = "5";
  public static final String  TMOSupd_ver = "1";
  public static final String  COMP_ver = "6";
  public static final String BuildLevel = "200105240225";
  public static final String  version = TMOS_ver + "." + TMOSupd_ver + "." + COMP_ver;
  /**
   * The dash-trimming done in ServiceCli turns this full form back into the short version.
   */
  public static final String  fullVersion = version + "-" + BuildLevel;
  public static String getFullVersion() { return fullVersion; }
  public String getMyFullVersion() { return fullVersion; }
  public String getMyVersion() { return version; }
  public static String getVersion(){ return version; }
  public static void main(String[] args){
    System.out.println(getVersion());
  }

}
