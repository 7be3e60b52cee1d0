package com.syrerio.core.console.ip.gui;

import com.syrerio.core.console.common.gui.editors.BooleanEditor;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.config.model.ConfigPreferenceItem;
import com.syrerio.core.console.config.model.CustomConfigPropertyMetaData;
import com.syrerio.core.console.meta.MetaPropertyEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Represents the scope panel of Preferences for IPDriver
 * 
 * 
 */

public class PropScopePanel extends JPanel {
  /**
   * Constant string kept as a class field; nothing in this class reads it.
   */
  private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n"; 
  private final static String sClassRevision = "$Revision: @(#)49 1.1 mac/src/com/syrerio/core/console/ip/gui/PropScopePanel.java, mm_mac, tks_1.1.0 00/12/11 14:14:16 $"; 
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
  public PropScopePanel(ConfigCache configCache) {
    // Stored here; the constructor reads it again below through the field.
    this.configCache = configCache;

    // get the resources properties
    bundle = ResourceLoader.getBundle((ipResourceBundleClass != null ? ipResourceBundleClass : (ipResourceBundleClass = loadClass("com.syrerio.core.console.ip.IPResourceBundle"))).getName());

    // A JPanel with a gridbag layout is used
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gb);

    setBorder(new EmptyBorder(10, 10, 10, 10));

    // ********************************************
    // Create managed property editor
    // ********************************************
    ConfigPreferenceItem item = configCache.getPreferenceItem("manageAllNetworks");
    // The key "manageAllNetworks" must match the cache entry; the default shown is true.
    CustomConfigPropertyMetaData metadata = new CustomConfigPropertyMetaData(item, new Boolean(true));
    // The checkbox text comes from getLabel, so a missing entry shows the key.
    metadata.setPropertyEditorPrototype(new BooleanEditor(true, getLabel("MANAGE_NEW_NETWORKS")));
    MetaPropertyEditor booleanPropertyEditor = configCache.getConfigPropertyEditor(metadata);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(5, 5, 0, 5);

    // This checkbox is the only real control on the panel.
    add(booleanPropertyEditor, gbc);

    // Add extra component to handle additional space
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    // This filler keeps HORIZONTAL fill, unlike the BOTH used on other panels, but its weights
    // still take up the spare space below the checkbox.
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.insets = new Insets(5, 5, 0, 5);
    add(new JPanel(), gbc);

  }

  /**
   * Loads a class given its name
   * 
   * @param className name of the class to be loaded
   * @return class
   */
  static Class loadClass(String className) {

    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // Not caught here or in the constructor; a missing bundle class aborts building the panel.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  // ********************************************
  // Return Resource Bundle Label or key if label is not found
  // ********************************************
  private String getLabel(String key) {
    String label;
    try {
      label = bundle.getString(key);
    } catch (MissingResourceException e) {
      // The lookup falls back to the key, never to null.
      label = key;
    }
    return label;
  }
}
