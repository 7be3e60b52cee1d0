/*
 * Builds the Status preferences page for the IP driver. It has two check-box editors for
 * "snmpStatusPollEnabled" and "unmanageNonsnmp" and a labelled time-interval editor for
 * "nodeDownDeleteInterval". Each editor is made by wrapping a ConfigCache preference item in
 * CustomConfigPropertyMetaData with a value and an editor prototype, then asking ConfigCache for
 * the bound editor. The rows stack in one GridBagLayout column, with an empty filler row below
 * them. Label text comes from IPResourceBundle through getLabel, whose class is looked up once and
 * kept in the static ipResourceBundleClass.
 */
package com.syrerio.core.console.ip.gui;

import com.syrerio.core.console.common.gui.editors.BooleanEditor;
import com.syrerio.core.console.common.gui.editors.TimeInterval;
import com.syrerio.core.console.common.gui.editors.TimeIntervalEditor;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.config.model.ConfigPreferenceItem;
import com.syrerio.core.console.config.model.CustomConfigPropertyMetaData;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Represents the status panel of Preferences for IPDriver NodeList
 * 
 */
public class PropStatusPanel extends JPanel {
  private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n"; 
  private final static String sClassRevision = "$Revision: @(#)51 1.1 mac/src/com/syrerio/core/console/ip/gui/PropStatusPanel.java, mm_mac, tks_1.1.0 00/12/11 14:14:42 $"; 
  /**
   * ConfigCache holding the preferences for the IP driver
   */
  private ConfigCache configCache;

  /** Resource bundle for this class * */
  private ResourceBundle bundle;

  /** Cached IPResourceBundle class */
  static Class ipResourceBundleClass;

  /**
   * Constructor
   * 
   * @param configCache preferences of the IP driver
   */
  public PropStatusPanel(ConfigCache configCache) {
    // Assigned first because every editor below is obtained from configCache.
    this.configCache = configCache;

    // get the resources properties
    bundle = ResourceLoader.getBundle((ipResourceBundleClass != null ? ipResourceBundleClass : (ipResourceBundleClass = loadClass("com.syrerio.core.console.ip.IPResourceBundle"))).getName());

    // A JPanel with a gridbag layout is used
    GridBagLayout gb = new GridBagLayout();
    // One constraints object is reused for every add; each block resets all of its fields, so no
    // setting leaks from the row above.
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gb);
    setBorder(new EmptyBorder(10, 10, 10, 10));

    // ********************************************
    // Create Use SNMP Status Polling property editor
    // ********************************************
    ConfigPreferenceItem item = configCache.getPreferenceItem("snmpStatusPollEnabled");
    // Same pattern for each field: the item plus a value of the editor's type, then a prototype
    // that ConfigCache uses to build the bound editor.
    CustomConfigPropertyMetaData metadata = new CustomConfigPropertyMetaData(item, new Boolean(true));
    // BooleanEditor carries its own label text, so these rows are added bare, unlike the delete
    // field, which needs UilLabelledComponent.
    metadata.setPropertyEditorPrototype(new BooleanEditor(true, getLabel("USE_SNMP_TO_POLL")));
    MetaPropertyEditor snmpStatusPollEditor = configCache.getConfigPropertyEditor(metadata);

    // ********************************************
    // Create Manage only SNMP agent property editor
    // ********************************************
    item = configCache.getPreferenceItem("unmanageNonsnmp");
    // The same item variable and metadata are reused for the next field; the earlier editor was
    // already created from the previous metadata.
    metadata = new CustomConfigPropertyMetaData(item, new Boolean(true));
    metadata.setPropertyEditorPrototype(new BooleanEditor(true, getLabel("MANAGE_WITH_SNMP")));
    MetaPropertyEditor snmpAgentEditor = configCache.getConfigPropertyEditor(metadata);

    // ********************************************
    // Create Delete node property editor
    // ********************************************
    item = configCache.getPreferenceItem("nodeDownDeleteInterval");
    // A TimeInterval value here, matched with a TimeIntervalEditor prototype, instead of the
    // Boolean used above.
    metadata = new CustomConfigPropertyMetaData(item, new TimeInterval(7, 4));
    metadata.setPropertyEditorPrototype(new TimeIntervalEditor(0, 5));
    MetaPropertyEditor deleteNodeEditor = configCache.getConfigPropertyEditor(metadata);
    // TimeIntervalEditor is given no text, so UilLabelledComponent supplies the "DELETE_NODES"
    // label beside it.
    UilLabelledComponent deleteNodeField = new UilLabelledComponent(getLabel("DELETE_NODES"), deleteNodeEditor);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(5, 5, 0, 5);
    add(snmpStatusPollEditor, gbc);
    // With fill NONE, rows 1 and 2 keep their preferred width instead of stretching like row 0.
    // Gridwidth 2 lets them span past column 0.
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridheight = 1;
    gbc.gridwidth = 2;
    gbc.weightx = 0;
    gbc.weighty = 0;
    // The top inset of 10 separates these rows more than the first row's 5.
    gbc.insets = new Insets(10, 5, 0, 5);
    add(snmpAgentEditor, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridheight = 1;
    gbc.gridwidth = 2;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(10, 5, 0, 5);
    add(deleteNodeField, gbc);
    // The filler in row 3, with weights 1 and fill BOTH, takes all spare space, which keeps the
    // three rows pinned to the top-left.
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridheight = 1;
    gbc.gridwidth = 2;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.insets = new Insets(5, 5, 0, 5);
    add(new JPanel(), gbc);
  }

  /**
   * loads a class given its name
   * 
   * @param className name of the class to be loaded.
   * @return the class loaded.
   */
  static Class loadClass(String className) {

    try {
      // Loads and initialises the named class; the constructor caches the result in
      // ipResourceBundleClass.
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // Converts the checked exception into an unchecked Error, keeping only its message.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  // ********************************************
  // Return Resource Bundle Label or key if label is not found
  // ********************************************
  private String getLabel(String key) {
    String label;
    try {
      // Throws MissingResourceException when the key is absent; the catch below handles that case.
      label = bundle.getString(key);
    } catch (MissingResourceException e) {
      // For example, a missing "MANAGE_WITH_SNMP" key shows that key as the check-box text.
      label = key;
    }
    return label;
  }
}
