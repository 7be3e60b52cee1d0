package com.syrerio.core.console.ip.gui;

import com.syrerio.core.console.common.gui.editors.TimeInterval;
import com.syrerio.core.console.common.gui.editors.TimeIntervalEditor;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.config.model.ConfigPreferenceItem;
import com.syrerio.core.console.config.model.CustomConfigPropertyMetaData;
import com.syrerio.core.console.ip.IIPConfiguration;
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
 * The ArpDiscoveryPanel class is responsible for displaying the 'ARP Table'
 * section of the IP Driver properties sheet.
 */
public class ArpDiscoveryPanel
extends JPanel
{
    /**
     * COPYRIGHT holds the Copyright notice for this class.
     */
    private static final String COPYRIGHT  =
        "\nLicensed Materials - Property of Acme Works\n"
        + "\n5698-TKS\n"
        + "\nCopyright Acme Works 1999, 2001 All Rights Reserved\n"
        + "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
        + "\nrestricted by GSA ADP Schedule Contract with Acme Works.\n";

    /**
     * sClassRevision holds the version of this class.
     */
    private static final String sClassRevision  = "$Revision: @(#)44 1.1 mac/src/com/syrerio/core/console/ip/gui/ArpDiscoveryPanel.java, mm_mac, tks_1.1.0 00/12/11 14:13:13 $";

    /**
     * Access to the configuration information.
     */
    private ConfigCache configCache;

    /**
     * The IP Driver resource bundle.
     */
    private ResourceBundle bundle;
    
    /**
     * Creates the panel.
     * @param aConfigCache   The configuration cache
     */
    public ArpDiscoveryPanel(ConfigCache aConfigCache)
    {
        super();

        configCache = aConfigCache;
        // The bundle name comes from the IPResourceBundle class, which is loaded once and cached.
        // A missing class throws NoClassDefFoundError while the panel is being built.
        bundle = ResourceLoader.getBundle((ipResourceBundleClass != null
                                              ? ipResourceBundleClass
			                      : (ipResourceBundleClass = classForName(
                                                        "com.syrerio.core.console.ip.IPResourceBundle")))
                                              .getName());

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        setLayout(gb);
        setBorder(new EmptyBorder(10, 10, 10, 10));

        // The interval field

        ConfigPreferenceItem item = configCache.getPreferenceItem(
                IIPConfiguration.KEY_ARP_TABLE_DISCOVERY_INTERVAL);

        // A TimeInterval(2, 3) is the prototype value for the interval property. The cache's
        // property editor reads and writes the ARP interval key through this metadata.
        CustomConfigPropertyMetaData metaData = new CustomConfigPropertyMetaData(
                item, new TimeInterval(2, 3));
        // The TimeIntervalEditor(0, 5) prototype sets the editor the cache creates for this field.
        // The same arguments are used for the ping spray and DHCP intervals.
        metaData.setPropertyEditorPrototype(
                new TimeIntervalEditor(0, 5));

        MetaPropertyEditor intervalEditor =
            configCache.getConfigPropertyEditor(metaData);
        UilLabelledComponent intervalField = new UilLabelledComponent(
                getLabel("POLL_TO_DISCOVER_NODES"), intervalEditor);

        // Lay out the components on the panel

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(5, 5, 0, 5);
        add(intervalField, gbc);

        // An empty JPanel at gridy 2 with weight 1.0 in both directions takes up the extra space.
        // This keeps the interval field pinned to the top left. Gridy 1 is left empty.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridheight = 1;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(5, 5, 0, 5);
        add(new JPanel(), gbc);
    }

    /**
     * Returns the localized label for the key, or the key itself if it is missing.
     */
    private String getLabel(String key) {
        // A missing key falls back to showing the key text itself, so a missing translation never
        // stops the panel from being built.
        String value;
        try {
            value = bundle.getString(key);
        } catch (MissingResourceException e) {
            value = key;
        }
        return value;
    }
    
    /**
     * Loads the named class, turning a missing class into an error.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Cached resource bundle class, loaded on first use.
     */
    static Class ipResourceBundleClass;

}
