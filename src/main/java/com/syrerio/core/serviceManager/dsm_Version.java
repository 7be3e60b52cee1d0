/*
 * Holds this component's version strings as constants, reachable through static and instance
 * getters, and prints the short version when run as a program.
 */
package com.syrerio.core.serviceManager;

import com.syrerio.core.component.ComponentVersion;

/**
 * <p>Contains the public constants that are used to
 * version this component.
 */


public class dsm_Version
  extends ComponentVersion {

  public static final String TMOS_ver = "5";
  public static final String TMOSupd_ver = "1";
  public static final String COMP_ver = "6";
  public static final String BuildLevel = "200105240225";

  /**
   * Joins the three parts with dots: "5", "1" and "6" give "5.1.6".
   */
  public static final String version = "5.1.6";
  /**
   * The short version plus '-' and BuildLevel, which is the suffix
   * ServiceRepository.getShortVersion cuts off.
   */
  public static final String fullVersion = "5.1.6-200105240225";

  public static String getFullVersion()
  { return fullVersion; }

  public String getMyFullVersion()
  { return fullVersion; }

  public String getMyVersion()
  { return version; }

  public static String getVersion()
  { return version; }

  public static void main(String[] args)
  {
    System.out.println(version);
  } // END main()

}
