/*
 * Shows a modal dialog that edits the GatewayScope held by its paired GatewayScopeFUImpl.
 * createJComponent builds a GatewayPanel over that scope and keeps it in a field, which handleOK
 * and toLocalModelFromGUI then use, so the component must be created before either of them is
 * called. OK goes through only when the panel's editors validate.
 */
package com.syrerio.core.console.gateway.fu;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.gateway.GatewayNLS;
import com.syrerio.core.console.gateway.gui.editors.GatewayPanel;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class GatewayScopeFUGUI extends AbstractJcFUGUI {
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
  private static final String sClassRevision =
    "$Revision: @(#)28 1.1 mac/src/com/syrerio/core/console/gateway/fu/GatewayScopeFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:30:16 $";

  private static final String className = GatewayScopeFUGUI.class.getName();
  /**
   * Set only by createJComponent, and null until that method runs.
   */
  private GatewayPanel gatewayPanel;

  public GatewayScopeFUGUI() {
    // Passes the impl class to the base class, the mirror image of GatewayScopeFUImpl passing this
    // class to its own base.
    super(GatewayScopeFUImpl.class);
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(0x4800L, className, "Constructor");
    }
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(0x4800L, className, "Constructor");
    }
  }

  public JcButtonContribution createButtonContribution() {
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(0x4000L, className, "createButtonContribution");
    }
    JcButtonContribution result = new JcButtonContribution();
    JcButtonInfo[] buttons = {createOKButton(), createCancelButton()};
    result.setButtons(buttons);
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(0x4000L, className, "createButtonContribution");
    }
    return result;
  }

  public JComponent createJComponent() {
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(0x4000L, className, "createJComponent");
    }
    JPanel result = new JPanel();
    result.setLayout(new BorderLayout());
    result.setBorder(new EmptyBorder(20, 20, 20, 20));
    // The panel receives whatever scope the impl holds at this moment. That scope is null if
    // loadFromBackendModel found no GatewayScope input and setGatewayScope was never called.
    GatewayScopeFUImpl impl = (GatewayScopeFUImpl)getFUImpl();
    try {
      gatewayPanel = new GatewayPanel(impl.getGatewayScope(), this);
      result.add(gatewayPanel, BorderLayout.CENTER);
    }
    catch(InfoException e) {
      // createJComponent declares no checked exceptions, so the InfoException is rethrown as an
      // unchecked RuntimeException that carries only its message.
      throw new RuntimeException(e.getMessage());
    }
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(0x4000L, className, "createJComponent");
    }
    return result;
  }

  public JcTitleContribution createTitleContribution() {
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(0x4000L, className, "createTitleContribution");
    }
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(0x4000L, className, "createTitleContribution");
    }
    // The title comes from the gateway NLS bundle under the key GATEWAY_SCOPE_TITLE.
    return new JcTitleContribution(GatewayNLS.getBundle().getString("GATEWAY_SCOPE_TITLE"));
  }

  public IAbstractJcFUGUI.PresentType getPresentMode() {
    return IAbstractJcFUGUI.PRESENT_MODAL;
  }

  public void handleOK() {
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(0x4000L, className, "handleOK");
    }
    // When validation fails, super.handleOK is not called, so the base class's OK handling does
    // not run for this press.
    if(gatewayPanel.validateEditors()) {
      super.handleOK();
    }
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(0x4000L, className, "handleOK");
    }
  }

  public void toLocalModelFromGUI() {
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(0x4000L, className, "toLocalModelFromGUI");
    }
    // The return value is not used here.
    gatewayPanel.getValue();
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(0x4000L, className, "toLocalModelFromGUI");
    }
  }
}
