package com.syrerio.core.mmgatew.gateway;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.ORBOid;
import java.util.StringTokenizer;

/**
 * One subnet served by a gateway: the subnet address, its mask, the NAT id
 * it belongs to and the ORB oid of the gateway.
 */
public class NelpGatewayElement {

  private String gatewayAddr;
  private String subnetMask;
  private int nat;
  private ORBOid oid;

  /**
   * @throws Exception when the address, the mask or the ORB oid is not valid.
   */
  public NelpGatewayElement(String netAddr, String mask, int natId, String orbOid) throws Exception {
    // Called only for validation: a bad address or mask throws before any field is set.
    toInt(netAddr);
    toInt(mask);
    gatewayAddr = netAddr;
    subnetMask = mask;
    nat = natId;
    oid = (ORBOid) Oid.fromString(orbOid);
  }

  public ORBOid getOid() {
    return oid;
  }

  public String getGatewayAddr() {
    return gatewayAddr;
  }

  public String getSubnetMask() {
    return subnetMask;
  }

  public int getNat() {
    return nat;
  }

  public boolean matchNat(int natId) {
    return nat == natId;
  }

  /**
   * True when ip lies in the subnet of this element.
   */
  public boolean inScope(String ip) {
    // Any parse failure, a malformed ip included, counts as out of scope instead of throwing.
    try {
      int mask = toInt(subnetMask);
      return (toInt(ip) & mask) == (toInt(gatewayAddr) & mask);
    } catch (Exception e) {
      return false;
    }
  }

  public String toString() {
    return oid + ":" + gatewayAddr + ";" + subnetMask + ";" + nat;
  }

  private static int toInt(String dotted) throws Exception {
    StringTokenizer tokens = new StringTokenizer(dotted, ".");
    // StringTokenizer drops empty tokens, so "1..2.3" has three tokens and is rejected.
    if (tokens.countTokens() != 4) {
      throw new IllegalArgumentException(dotted);
    }
    int val = 0;
    while (tokens.hasMoreTokens()) {
      int node = Integer.parseInt(tokens.nextToken());
      if (node < 0 || node > 255) {
        throw new IllegalArgumentException(dotted);
      }
      val = (val << 8) | node;
    }
    return val;
  }
}
