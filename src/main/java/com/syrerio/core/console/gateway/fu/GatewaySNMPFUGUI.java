/*
 * Builds a non-modal configuration dialog for a gateway's SNMP settings, working on the
 * configuration cache owned by its paired GatewaySNMPFUImpl. createJComponent places a general
 * gateway panel over that cache. createButtonContribution adds a Details button between OK and
 * Cancel that opens a config editor for the same resource. createTitleContribution takes its title
 * text from the impl. On OK the cache is validated and a restart notice is shown when the changes
 * need one; any failure asks the user whether to accept anyway or go back to the dialog.
 */
package com.syrerio.core.console.gateway.fu;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.config.ConfigMessages;
import com.syrerio.core.console.config.gui.AbstractConfigPropertiesFUImpl;
import com.syrerio.core.console.config.gui.AbstractConfigResourceBundle;
import com.syrerio.core.console.config.gui.ConfigEditorLauncher;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.gateway.GatewayResources;
import com.syrerio.core.console.gateway.gui.GatewayGeneralPanel;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class GatewaySNMPFUGUI extends AbstractJcFUGUI {
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
  private static final String sClassRevision =
    "$Revision: @(#)32 1.1 mac/src/com/syrerio/core/console/gateway/fu/GatewaySNMPFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:31:07 $";

  private static final String className = GatewaySNMPFUGUI.class.getName();

  public GatewaySNMPFUGUI() {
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
    // The label and tooltip come from the shared config resource bundle, so the keys
    // CONFIG_DETAILS and CONFIG_DETAILS_TOOLTIP must exist there, or getString throws
    // MissingResourceException while the buttons are being built.
    ResourceBundle bundle = ResourceLoader.getBundle(AbstractConfigResourceBundle.class.getName());
    JcButtonInfo detailsButton =
      new JcButtonInfo(bundle.getString("CONFIG_DETAILS"));
    detailsButton.setTooltipText(bundle.getString("CONFIG_DETAILS_TOOLTIP"));
    // A new launcher is built on every click, so the resource, ORB or ORB set, and cache are read
    // from the impl at click time rather than when the buttons were made.
    detailsButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ConfigEditorLauncher editorLauncher = new ConfigEditorLauncher(GatewaySNMPFUGUI.this,
                                                                       "ConfigDetails",
                                                                       ((AbstractConfigPropertiesFUImpl)GatewaySNMPFUGUI.this.getImpl()).getResource(),
                                                                       ((AbstractConfigPropertiesFUImpl)GatewaySNMPFUGUI.this.getImpl()).getOrbOrOrbset(),
                                                                       getConfigCache(),
                                                                       null,
                                                                       "ConfigDetails",
                                                                       "MACImpl",
                                                                       "5.1.2");
        editorLauncher.performAction();
      }
    });
    // The array order sets the order of the buttons: OK, Details, Cancel.
    JcButtonInfo[] buttons = {createOKButton(), detailsButton, createCancelButton()};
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
    // Leaves a 20-pixel margin on each side of the general panel, which fills the centre of the
    // border layout.
    result.setBorder(new EmptyBorder(20, 20, 20, 20));
    GatewayGeneralPanel panel = new GatewayGeneralPanel(getConfigCache());
    result.add(panel, BorderLayout.CENTER);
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
    // The title text comes from the same impl object that supplies the cache.
    return new JcTitleContribution(((AbstractConfigPropertiesFUImpl)getImpl()).getText());
  }

  /**
   * The cache is reached through the impl on every call and is never stored in this class; the
   * dialog panel, the Details launcher and handleOK all read it this way.
   */
  public ConfigCache getConfigCache() {
    return ((AbstractConfigPropertiesFUImpl)getImpl()).getCache();
  }

  /**
   * Narrows the framework's impl to this dialog's pair, so a ClassCastException follows if any
   * other impl type is attached. Callers cast the result again to AbstractConfigPropertiesFUImpl,
   * its superclass, to reach the resource, cache and text.
   */
  private GatewaySNMPFUImpl getImpl() {
    return (GatewaySNMPFUImpl)getFUImpl();
  }

  public IAbstractJcFUGUI.PresentType getPresentMode() {
    return IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT;
  }

  public boolean isSelfScrolling() {
    return false;
  }

  public void handleOK() {
    if(AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(0x4000L, className, "handleOK");
    }
    try {
      // validate runs before the restart check; if it throws, the restart notice is skipped and
      // control goes straight to the decision message in the catch block.
      getConfigCache().validate();
      if(getConfigCache().requiresRestart()) {
        getMessageService().showMessage(getContext(), "REQUIRES_RESTART", GatewayResources.class.getName(), true);
      }
      super.handleOK();
    }
    catch(Throwable e) {
      // OK is the only button built with true as its boolean argument.
      FmkMessageServiceButtonInfo[] buttons =
        {
          new FmkMessageServiceButtonInfo("OK", "OK_MNEMONIC", true),
          new FmkMessageServiceButtonInfo("CANCEL", "CANCEL_MNEMONIC", false)
        };
      String rc = getMessageService().showDecisionMessage(getContext(),
                                                          "FNGMC0913I",
                                                          ConfigMessages.class.getName(),
                                                          buttons);
      // Any reply other than CANCEL, including OK, falls through and accepts the dialog despite
      // the failure.
      if(rc.equals("CANCEL")) {
        // Return focus to the dialog
        getJComponent().requestFocus();
        return;
      }
      super.handleOK();
    }
    finally {
      // Writes the trace exit on every path, including the early return after CANCEL.
      if(AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(0x4000L, className, "handleOK");
      }
    }
  }
}
