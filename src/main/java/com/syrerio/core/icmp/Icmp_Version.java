/*
 * Builds the component's version strings from fixed parts and exposes them through static getters,
 * ComponentVersion instance getters, and a main that prints the short form.
 */
package com.syrerio.core.icmp;

import com.syrerio.core.component.ComponentVersion;

// IMPORTANT DEVELOPER NOTE!
// When modifying this package, please remember to update the build ID.
public class Icmp_Version extends ComponentVersion
{
  public static final String TMOS_ver= "5";
  public static final String TMOSupd_ver= "1";
  public static final String COMP_ver = "2";
  public static final String BuildLevel = "200105240225";
  
  /**
   * Joins the three parts with dots, giving "5.1.2"; fullVersion then appends a hyphen and
   * BuildLevel, giving "5.1.2-200105240225".
   */
  public static final String version = TMOS_ver + "." +
                                       TMOSupd_ver + "." +
                                       COMP_ver;

  public static final String fullVersion = version + "-" + BuildLevel;
  
  public static String getFullVersion() {
    return fullVersion;
  }

  public String getMyFullVersion() 
  {
    return fullVersion;
  }

  public String getMyVersion() 
  {
    return version;
  }
  
  public static String getVersion() {
    return version;
  }
  
  /**
   * Prints only the dotted version, without the build level.
   */
  public static void main(String [] args) 
  {
    System.out.println(getVersion());
  }

}
