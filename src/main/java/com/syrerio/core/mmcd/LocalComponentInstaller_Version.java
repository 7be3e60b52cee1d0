package com.syrerio.core.mmcd;

/**
 *  Contains version information relating to the node manager.
 */
public class LocalComponentInstaller_Version extends com.syrerio.core.component.ComponentVersion
  {
  /**
   * Version information for node manager.
   */
  public static final String TMOS_ver = "5" ;
  /**
   * Version information for node manager.
   */
  public static final String TMOSupd_ver = "1" ;
  /**
   * Version information for node manager.
   */
  public static final String COMP_ver = "6" ;
  /**
   * Version information for node manager.
   */
  public static final String BuildLevel = "200105240225" ;
  /**
   * Version information for node manager.
   */
  public static final String version = TMOS_ver + "." + TMOSupd_ver + "." + COMP_ver ;
  /**
   * Version information for node manager.
   */
  public static final String fullVersion = version + "-" + BuildLevel ;

  /**
   * Returns the full version of the node manager.
   * This is the version level followed by the build level.
   *
   * @return String  the full version of the node manager
   */
  public static String getFullVersion()
    {
    return fullVersion ;
    }

  /**
   * Returns the full version of the node manager.
   * This is the version level followed by the build level.
   *
   * @return String  the full version of the node manager
   */
  public String getMyFullVersion()
    {
    return fullVersion ;
    }

  /**
   * Returns the version level of the node manager.
   *
   * @return String  the version level of the node manager
   */
  public String getMyVersion()
    {
    return version ;
    }

  /**
   * Returns the version level of the node manager.
   *
   * @return String  the version level of the node manager
   */
  public static String getVersion()
    {
    return version ;
    }

  /**
   * The main routine sends the version of the node manager to stdout.
   *
   * @param args   command-line arguments
   */
  public static void main(String args[])
    {
    // Prints only the short version, without the build level.
    System.out.println(getVersion()) ;
    }
  }
