/*
 * Creates an explorer for the IP configuration service by wrapping the service in an
 * IPConfigExplorerFactory and passing that factory to the HFExplorer base class. The factory roots
 * its tree at a NATRootNode built over the same service, and the explorer keeps no instance state
 * of its own.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.hf.HFExplorer;
import com.syrerio.core.ipconfig.IIpConfig;

public class IPConfigExplorer extends HFExplorer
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
      "$Revision: @(#)66 1.1 mac/src/com/syrerio/core/console/ipconfig/IPConfigExplorer.java, mm_mac, tks_1.1.0 00/12/11 14:17:43 $"; //$NON-NLS-1$

   public IPConfigExplorer(IIpConfig service) {
      // Wrap the service in the explorer factory
      super(new IPConfigExplorerFactory(service));
   }
}
