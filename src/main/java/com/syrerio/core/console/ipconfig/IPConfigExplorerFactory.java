/*
 * Supplies the base explorer factory with a NATRootNode built over the given IP configuration
 * service as its root, and overrides useSFTable to return true for every instance. The service is
 * passed straight to the root node; this class keeps no reference to it.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.hf.HFExplorerFactory;
import com.syrerio.core.ipconfig.IIpConfig;

public class IPConfigExplorerFactory extends HFExplorerFactory
{
   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";   //$NON-NLS-4$
   private static final String sClassRevision =
      "$Revision: @(#)65 1.1 mac/src/com/syrerio/core/console/ipconfig/IPConfigExplorerFactory.java, mm_mac, tks_1.1.0 00/12/11 14:17:31 $"; //$NON-NLS-1$

   public IPConfigExplorerFactory(IIpConfig service) {
     super(new NATRootNode(service));
   }

   protected boolean useSFTable()
   {
      return true;
   }
}
