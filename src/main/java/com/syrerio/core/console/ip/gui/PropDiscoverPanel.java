package com.syrerio.core.console.ip.gui;

import com.syrerio.core.console.common.gui.editors.BooleanEditor;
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
import javax.swing.border.TitledBorder;

/**
 * Represents the discovery panel of Preferences for IPDriver NodeList
 * 
 */
public class PropDiscoverPanel extends JPanel {
  /**
   * Constant string kept as a class field; nothing in this class reads it.
   */
  private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n"; 
  private final static String sClassRevision = "$Revision: @(#)47 1.1 mac/src/com/syrerio/core/console/ip/gui/PropDiscoverPanel.java, mm_mac, tks_1.1.0 00/12/11 14:13:51 $"; 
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
  public PropDiscoverPanel(ConfigCache configCache) {
    // The cache is read again later by createDiscoveryPanel, so it must be stored before that call
    // below.
    this.configCache = configCache;

    // get the resources properties
    bundle = ResourceLoader.getBundle((ipResourceBundleClass != null ? ipResourceBundleClass : (ipResourceBundleClass = loadClass("com.syrerio.core.console.ip.IPResourceBundle"))).getName());

    // A JPanel with a gridbag layout is used
    GridBagLayout gb = new GridBagLayout();
    // One constraints object is reused for every add; each row inherits any field not reset before
    // it, so the order of the assignments matters.
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gb);
    setBorder(new EmptyBorder(10, 10, 10, 10));

    // Create discovery panels
    JPanel discoverPanel = createDiscoveryPanel();

    // Create Seed field
    MetaPropertyEditor seedsPropertyEditor = configCache.getConfigPropertyEditor("seeds");
    // The label falls back to the key "SEEDS" when the bundle has no entry for it.
    UilLabelledComponent seedsField = new UilLabelledComponent(getLabel("SEEDS"), seedsPropertyEditor);

    // Add select discovery panel
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(5, 5, 0, 5);
    // GridBagLayout copies the constraints when a component is added, so changing gbc afterwards
    // leaves this row as placed.
    add(discoverPanel, gbc);

    // Add seed panel
    gbc.gridx = 0;
    // Only the row and insets change; fill, anchor, weights and spans carry over from the row
    // above.
    gbc.gridy = 1;
    gbc.insets = new Insets(10, 5, 0, 5);
    add(seedsField, gbc);

    // Add extra component to handle additional space
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridheight = 1;
    // Spans two columns though only column 0 is otherwise used; with weights of 1 this empty panel
    // takes all spare space, keeping the rows above pinned to the top left.
    gbc.gridwidth = 2;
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
      // Loaded with the caller's class loader; the class is only needed for its name, which
      // selects the bundle.
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // Turns the checked exception into an Error, so a missing bundle class fails the constructor
      // instead of returning null.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Creates the discoveryPanel
   * 
   */
  public JPanel createDiscoveryPanel() {
    // A JPanel with a gridbag layout is used
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    // The border title also comes from getLabel, so a missing entry shows the raw key.
    TitledBorder title = new TitledBorder(getLabel("SELECT_DISCOVERY"));
    ConfigPreferenceItem item;
    CustomConfigPropertyMetaData metadata;
    JPanel p = new JPanel();
    p.setLayout(gb);
    p.setBorder(title);

    // *****************************************
    // Create Use ARP Discovery property editor
    // *****************************************
    item = configCache.getPreferenceItem("arpTableDiscoveryEnabled");
    // The preference key strings must match the names held in the ConfigCache; the Boolean is the
    // default handed to the metadata.
    metadata = new CustomConfigPropertyMetaData(item, new Boolean(true));
    metadata.setPropertyEditorPrototype(new BooleanEditor(true, getLabel("USE_ARP_DISCOVERY")));
    MetaPropertyEditor arpPropertyEditor = configCache.getConfigPropertyEditor(metadata);

    // ********************************************
    // Create Use Route Table property editor
    // ********************************************
    item = configCache.getPreferenceItem("routeTableDiscoveryEnabled");
    metadata = new CustomConfigPropertyMetaData(item, new Boolean(true));
    metadata.setPropertyEditorPrototype(new BooleanEditor(true, getLabel("USE_ROUTE_TABLE")));
    MetaPropertyEditor routeTablePropertyEditor = configCache.getConfigPropertyEditor(metadata);

    // ********************************************
    // Create Use Ping Spray Discovery property editor
    // ********************************************
    item = configCache.getPreferenceItem("pingSpreadDiscoveryEnabled");
    // The only discovery option here whose default is false; the other three default to true.
    metadata = new CustomConfigPropertyMetaData(item, new Boolean(false));
    metadata.setPropertyEditorPrototype(new BooleanEditor(true, getLabel("USE_PING_SPRAY")));
    MetaPropertyEditor pingSprayPropertyEditor = configCache.getConfigPropertyEditor(metadata);

    // ********************************************
    // Create Use Unsolicited Discovery property editor
    // ********************************************
    item = configCache.getPreferenceItem("unsolicitedPingDiscoveryEnabled");
    metadata = new CustomConfigPropertyMetaData(item, new Boolean(true));
    metadata.setPropertyEditorPrototype(new BooleanEditor(true, getLabel("UNSOLICITED")));
    MetaPropertyEditor unsolicitedPingEditor = configCache.getConfigPropertyEditor(metadata);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(5, 5, 0, 5);
    p.add(arpPropertyEditor, gbc);
    gbc.gridx = 0;
    gbc.gridy = 1;
    p.add(routeTablePropertyEditor, gbc);
    gbc.gridx = 0;
    gbc.gridy = 2;
    p.add(pingSprayPropertyEditor, gbc);
    gbc.gridx = 0;
    gbc.gridy = 3;
    // Giving only the last row horizontal weight lets column 0 widen to the panel width; the
    // earlier rows fill that width too.
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    p.add(unsolicitedPingEditor, gbc);

    return p;
  }

  // ********************************************
  // Return Resource Bundle Label or key if label is not found
  // ********************************************
  private String getLabel(String key) {
    String label;
    try {
      label = bundle.getString(key);
    } catch (MissingResourceException e) {
      // A missing entry never throws to the caller; the key itself becomes the displayed text.
      label = key;
    }
    return label;
  }
}
