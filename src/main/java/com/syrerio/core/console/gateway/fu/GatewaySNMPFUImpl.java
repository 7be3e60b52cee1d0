/*
 * Backing impl for the SNMP gateway dialog. It inherits the resource, ORB or ORB set, cache and
 * title text that GatewaySNMPFUGUI reads through its casts, and adds only the pairing with that
 * dialog.
 */
package com.syrerio.core.console.gateway.fu;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.config.gui.AbstractConfigPropertiesFUImpl;

public class GatewaySNMPFUImpl extends AbstractConfigPropertiesFUImpl {
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
  private static final String sClassRevision =
    "$Revision: @(#)33 1.1 mac/src/com/syrerio/core/console/gateway/fu/GatewaySNMPFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:31:20 $";

  private static final String className = GatewaySNMPFUImpl.class.getName();

  public GatewaySNMPFUImpl() {
    // Registers GatewaySNMPFUGUI as the GUI class for this impl.
    super(GatewaySNMPFUGUI.class);
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(0x4800L, className, "Constructor");
    }
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(0x4800L, className, "Constructor");
    }
  }

  /**
   * Returns the same name as the simple name of the class passed to super.
   */
  public String getFUGUIName() {
    return "GatewaySNMPFUGUI";
  }
}
