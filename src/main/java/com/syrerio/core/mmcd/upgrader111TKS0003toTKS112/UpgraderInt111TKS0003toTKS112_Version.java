/*
 * Holds this upgrader's version as constants, joining three parts into a dotted version and
 * appending a build level for the full version, which static or instance getters return.
 */
package com.syrerio.core.mmcd.upgrader111TKS0003toTKS112;

public class UpgraderInt111TKS0003toTKS112_Version
    extends com.syrerio.core.component.ComponentVersion
{
  public UpgraderInt111TKS0003toTKS112_Version()
  {

   }

  public String getMyFullVersion()
  {
    return fullVersion;
  }

  public static String getFullVersion()
  {
    return fullVersion;
  }

  public String getMyVersion()
  {
    return version;
  }

  public static String getVersion()
  {
    return version;
  }

  /**
   * Prints only the short dotted version, not the build level.
   */
  public static void main(String [] args)
  {
    System.out.println( getVersion() );
  }

  public final static String TMOS_ver = "5";
  public final static String TMOSupd_ver = "1";

  public final static String COMP_ver = "6";
  public final static String BuildLevel = "200105240225";

  /**
   * Built from the three parts above, so "5", "1" and "6" give "5.1.6".
   */
  public final static String version = TMOS_ver+"."+
                               TMOSupd_ver+"."+
                               COMP_ver;

  /**
   * Adds the build level after a hyphen, giving "5.1.6-200105240225".
   */
  public final static String fullVersion = version+"-"+BuildLevel;
}
