/*
 * Defines the three gateway service codes, maps each code to a node path, and enumerates the known
 * services as boxed Short codes. A fresh instance yields SNMP (0), then IP (1), then reports no
 * more elements, so GATEWAY_SERVICE_UNKNOWN is never produced while callers respect
 * hasMoreElements.
 */
package com.syrerio.core.console.gateway.model;

import java.util.Enumeration;

public class GatewayServiceEnum
  implements Enumeration
{

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Ltd\n\n5698-TKS\n\nCopyright Example Ltd 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Ltd\n";

  private static final String sClassRevision = "$Revision: @(#)45 1.1 mac/src/com/syrerio/core/console/gateway/model/GatewayServiceEnum.java, mm_mac, tks_1.1.0 00/12/11 14:33:57 $";

  static Class loadClass(String className) {
    try
    {
      return  Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static final String className = (GatewayServiceEnum.gatewayServiceEnumClass != null ? GatewayServiceEnum.gatewayServiceEnumClass : (GatewayServiceEnum.gatewayServiceEnumClass = loadClass("com.syrerio.core.console.gateway.model.GatewayServiceEnum"))).getName();

  public static final short GATEWAY_SERVICE_SNMP = 0;

  public static final short GATEWAY_SERVICE_IP = 1;

  public static final short GATEWAY_SERVICE_UNKNOWN = 2;

  /**
   * Indexed by service code; the three entries line up with SNMP, IP and UNKNOWN in that order.
   */
  private static String[] nodeNames = { "/com/syrerio/core/mmgatew/gateway/nels/GatewaySNMP/", "/com/syrerio/core/mmgatew/gateway/nels/GatewayIP/", "" };
  private static short[] nodeTypes = { 0, 1, 2 };
  private int index;
  static Class gatewayServiceEnumClass;

  public GatewayServiceEnum()
  {
    this.index = 0;
  }

  public static String getNodeName(short type)
  {
    // A code outside 0 to 2 throws ArrayIndexOutOfBoundsException.
    return nodeNames[type];
  }

  public boolean hasMoreElements()
  {
    // True while index is 0 or 1, so exactly two elements are reported.
    boolean returnValue = (short)this.index <= 1 ? true : false;
    return returnValue;
  }

  public Object nextElement()
  {
    // Does not consult hasMoreElements: a third call returns code 2 and a fourth throws
    // ArrayIndexOutOfBoundsException.
    return new Short(nodeTypes[(this.index++)]);
  }
}
