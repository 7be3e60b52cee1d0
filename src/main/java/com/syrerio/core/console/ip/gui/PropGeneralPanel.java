/*
 * Builds the General preferences page for the IP driver, with a read-only driver ID field and a
 * polling-threads field. Each field comes from a ConfigCache preference item ("id" or
 * "numberOfThread") wrapped in CustomConfigPropertyMetaData with a value and an IntegerEditor
 * prototype. ConfigCache then returns the bound editor. The constructor stores configCache and
 * loads the bundle before it calls createGeneralPanel, because that method reads both. Labels come
 * from IPResourceBundle through getLabel, which falls back to the key.
 */
package com.syrerio.core.console.ip.gui;

import com.syrerio.core.console.common.gui.editors.IntegerEditor;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.config.model.ConfigPreferenceItem;
import com.syrerio.core.console.config.model.CustomConfigPropertyMetaData;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * This class contains the fields associated to the general page
 * 
 * 
 */

public class PropGeneralPanel extends JPanel {
  private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n"; 
  private final static String sClassRevision = "$Revision: @(#)48 1.1 mac/src/com/syrerio/core/console/ip/gui/PropGeneralPanel.java, mm_mac, tks_1.1.0 00/12/11 14:14:04 $"; 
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
  public PropGeneralPanel(ConfigCache configCache) {
    // Must be set before createGeneralPanel runs below, since that method calls configCache for
    // every field.
    this.configCache = configCache;

    // get the resources properties
    bundle = ResourceLoader.getBundle((ipResourceBundleClass != null ? ipResourceBundleClass : (ipResourceBundleClass = loadClass("com.syrerio.core.console.ip.IPResourceBundle"))).getName());

    // BorderLayout with the panel in CENTER lets the inner grid take all space inside the 10-pixel
    // padding set on the next line.
    setLayout(new BorderLayout());
    setBorder(new EmptyBorder(10, 10, 10, 10));

    // Runs after the bundle is loaded, because getLabel dereferences bundle and would otherwise
    // hit a null field.
    JPanel p = createGeneralPanel();

    add(p, BorderLayout.CENTER);
  }

  /**
   * Loads a class given its name
   * 
   * @param className name of the class to be loaded
   * @return class
   */
  static Class loadClass(String className) {

    try {
      // Loads and initialises the named class; the result is kept in ipResourceBundleClass, so
      // later panels skip this lookup.
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // Rethrown as NoClassDefFoundError, an unchecked Error, so callers carry no throws clause;
      // only the message is kept, not the cause.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Creates the PropGeneralPanel
   * 
   * @return the constructed JPanel
   */
  private JPanel createGeneralPanel() {
    JPanel p = new JPanel();
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    ConfigPreferenceItem item;
    CustomConfigPropertyMetaData metadata;

    p.setLayout(gb);
    item = configCache.getPreferenceItem("id");
    metadata = new CustomConfigPropertyMetaData(item, new Integer(0));
    metadata.setPropertyEditorPrototype(new IntegerEditor(1, Integer.MAX_VALUE, false));

    // Create a ID property editor
    MetaPropertyEditor idEditor = configCache.getConfigPropertyEditor(metadata);

    // The driver ID is shown read-only
    idEditor.setEnabled(false);
    // The editor is disabled before it is wrapped, so the labelled pair shows the ID without
    // letting it be edited.
    UilLabelledComponent idField = new UilLabelledComponent(getLabel("DRIVER_ID"), idEditor);

    // Create Threads property editor
    item = configCache.getPreferenceItem("numberOfThread");
    metadata = new CustomConfigPropertyMetaData(item, new Integer(64));
    metadata.setPropertyEditorPrototype(new IntegerEditor(1, 128, false));
    MetaPropertyEditor threadsPropertyEditor = configCache.getConfigPropertyEditor(metadata);
    UilLabelledComponent threadsField = new UilLabelledComponent(getLabel("POLLING_THREADS"), threadsPropertyEditor);

    // Row 0 keeps zero weights so it never grows; it stretches only horizontally within its cell.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(5, 5, 0, 5);
    p.add(idField, gbc);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    // The top inset of 10 instead of 5 widens the gap between the ID and threads rows.
    gbc.insets = new Insets(10, 5, 0, 5);
    p.add(threadsField, gbc);
    // Row 2 is an empty filler with weights 1 that absorbs all spare space, which pins both fields
    // to the top-left corner. Without it GridBagLayout would centre the rows in the panel.
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridheight = 1;
    gbc.gridwidth = 2;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.insets = new Insets(5, 5, 0, 5);
    p.add(new JPanel(), gbc);
    // Returned unattached; the constructor adds it to this panel.
    return p;
  }

  // ********************************************
  // Return Resource Bundle Label or key if label is not found
  // ********************************************
  private String getLabel(String key) {
    String label;
    try {
      // ResourceBundle.getString throws MissingResourceException when the key is absent, which the
      // catch below handles.
      label = bundle.getString(key);
    } catch (MissingResourceException e) {
      // For example, if "POLLING_THREADS" is missing from the bundle, the field label reads
      // "POLLING_THREADS" literally rather than failing the page.
      label = key;
    }
    return label;
  }
}
