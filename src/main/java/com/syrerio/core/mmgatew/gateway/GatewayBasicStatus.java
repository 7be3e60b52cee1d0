/*
 * Defines the string keys that name gateway status counters (total packets, rejected, queued and
 * in-process), a marker for an invalid item, and a status size. GatewayCli passes the queued and
 * in-process keys to getGatewayItem while it drains the gateway before stopping it.
 */
package com.syrerio.core.mmgatew.gateway;

public class GatewayBasicStatus {
  /**
   * COPYRIGHT notice.
   */
  private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n"
      ;

  public static final String IGATEWAYPACKETS = "IGATEWAYPACKETS";
  public static final String IPACKETSREJECTED = "IPACKETSREJECTED";
  public static final String IPACKETSQUEUED = "IPACKETSQUEUED";
  public static final String IPACKETSINPROCESS = "IPACKETSINPROCESS";

  public static final String NOTVALID = "NOTVALID";

  public static final int StatusSize = 1; /* Gateway status size */
}
