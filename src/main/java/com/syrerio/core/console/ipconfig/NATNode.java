package com.syrerio.core.console.ipconfig;

import com.syrerio.core.ipconfig.IIpConfig;
import com.syrerio.core.ipconfig.NATNotFoundException;

/**
 * Represents Network Address Translation (NAT) table.
 */
public class NATNode extends AbstractNATNode {


  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  /**
   * Revision declaration
   */
  private static final String sClassRevision = "$Revision: @(#)63 1.1 mac/src/com/syrerio/core/console/ipconfig/NATNode.java, mm_mac, tks_1.1.0 00/12/11 14:17:02 $";


  /**
   * Constructor.
   *
   * @param bufferSize  number of rows to cache in memory
   * @param service     interface to the IP configuration service
   * @param natName     [<span class="nullness">non-null</span>] name of NAT
   *   that this node represents
   */
  public NATNode(int bufferSize, IIpConfig service, String natName)
  {
    super(bufferSize, service, natName);
    try {
      // The NAT ID is looked up once, during construction. If the NAT is not found, the error is
      // printed and the ID is never set by this constructor.
      setNatID(getService().getNATID(getNatName()));
    }
    catch (NATNotFoundException nnfe) {
      nnfe.printStackTrace();
    }
  }

  /**
   * Constructor; caches 25 rows.
   *
   * @param service  interface to the IP configuration service
   * @param natName  [<span class="nullness">non-null</span>] name of NAT that
   *   this node represents
   */
  public NATNode(IIpConfig service, String natName)
  {
    this(25, service, natName);
  }

  /**
   * Returns string representation of the NAT.
   *
   * @return NAT name
   */
  public String toString()
  {
    return getNatName();
  }
}
