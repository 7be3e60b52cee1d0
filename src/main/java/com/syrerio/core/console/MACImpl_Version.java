package com.syrerio.core.console;

import com.syrerio.core.component.ComponentVersion;

/**
 * The MAC Implementation version.  This class defines constants for the software release and provides methods to get the full and short versions of the release for comparing.
 */
public class MACImpl_Version extends ComponentVersion
{
  public static final String TMOS_ver     =    "5";
  public static final String TMOSupd_ver  =    "1";
  public static final String COMP_ver     =    "2";
  public static final String BuildLevel   =    "200105240225";

  /**
   * Joins the three release parts with dots, so the values here give "5.1.2"; changing any part
   * changes the short comparison string.
   */
  public static final String version   =    TMOS_ver + "." + TMOSupd_ver + "." + COMP_ver;
  /**
   * Appends the build level after a hyphen, giving "5.1.2-200105240225", so two builds of the same
   * release still compare unequal.
   */
  public static final String fullVersion      =    version+"-"+BuildLevel ;

  /**
   * Get the full version number of this component.  This is the string used for full comparisons.
   * @return fullVersion, the component's version string. 
   */
  public static String getFullVersion() { return fullVersion;}

  /**
   * Instance form of getFullVersion for callers that hold a ComponentVersion object rather than
   * the class.
   */
  public String getMyFullVersion() { return fullVersion ;}

  /**
   * Get the version of this component.  This is the string used for shorter comparisons.  If you need the full length version, use the getFullVersion method.
   * TMOS_ver     =   TMOS version
   * TMOSupd_ver  =   Update version
   * COMP_ver     =   Component version number
   *
   * @return      The short version string that consists of a group of numbers separated by decimals.
   */
  public String getMyVersion() { return version;}

  public static String getVersion() { return version;}

  /**
   * Test method.  This method will execute when this class is called from the command line. 
   * 
   * @param args  ignored
   */
  public static void main(String[] args) 
  {
     System.out.println(MACImpl_Version.getVersion());
  }

}
