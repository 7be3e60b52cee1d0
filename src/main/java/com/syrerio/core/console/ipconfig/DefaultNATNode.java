/*
 * A NAT tree node for the default NAT: it fixes the node name to "default_nat" and the NAT ID to
 * 0, and shows a localized label in the GUI tree.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.ipconfig.IIpConfig;

public class DefaultNATNode extends AbstractNATNode
{
  private static final String COPYRIGHT = 
    "\nLicensed Materials - Property of Example Company\n\n" +
    "5698-TKS\n\n" +
    "Copyright Example Company 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Company.\n";

  private static final String sClassRevision = "$Revision: @(#)78 1.1 mac/src/com/syrerio/core/console/ipconfig/DefaultNATNode.java, mm_mac, tks_1.1.0 00/12/11 14:20:02 $";
  
  /**
   *
   * @param bufsiz size passed on to the parent node
   */
  public DefaultNATNode(int bufsiz, IIpConfig service)
  {
    // EditIPDefaultsFUGUI compares the NAT name with "default_nat" to pick its generic title.
    super(bufsiz, service, "default_nat");
    setNatID(0);
  }

  public DefaultNATNode(IIpConfig service)
  {
    // Uses 25 as the size handed to the parent node.
    this(25, service );
  }
  
  /**
   * String that is displayed as the Tree node in the GUI
   */
  public String toString()
  {
      // The label is read from the resource bundle on each call.
      return ResourceLoader.getBundle(IPConfigResources.class.getName()).getString("DEFAULT_NAT");
      
  }
  
}
