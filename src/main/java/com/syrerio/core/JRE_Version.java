/*
 * Supplies fixed version strings for this component through static and instance getters.
 */
package com.syrerio.core;

import com.syrerio.core.component.ComponentVersion;

public class JRE_Version extends ComponentVersion {
  public static final String TMOS_ver = "5";
  public static final String TMOSupd_ver = "1";
  public static final String COMP_ver = "6";
  public static final String BuildLevel = "200105240225";
  /**
   * Joins the three parts with dots, giving 5.1.6; fullVersion then appends a hyphen and
   * BuildLevel.
   */
  public static final String version = TMOS_ver + "." + TMOSupd_ver + "." + COMP_ver;
  public static final String fullVersion = version + "-" + BuildLevel;

  public static String getFullVersion()
  {
    return (fullVersion);
  }

  public static String getVersion()
  {
    return (version);
  }

  /**
   * Instance forms return the same constants as the static getters.
   */
  public String getMyVersion()
  {
    return (version);
  }

  public String getMyFullVersion()
  {
    return (fullVersion);
  }

  /**
   * Prints only the short version, not the build level.
   */
  public static void main(String [] args)
  {
    System.out.println(JRE_Version.getVersion());
  }
}
