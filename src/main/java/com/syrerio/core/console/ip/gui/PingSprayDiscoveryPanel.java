/*
 * Builds the Ping Spray page of the IP Driver properties. For each of three preference items
 * (discovery interval, spray mask, interval between pings), the constructor pairs the item from
 * the shared ConfigCache with a default value and an editor prototype. It then asks the cache for
 * a MetaPropertyEditor and wraps that editor in a label read from the IP resource bundle. The
 * fields stack in one GridBag column, with a stretching filler as the last row.
 */
package com.syrerio.core.console.ip.gui;

import com.syrerio.core.console.common.gui.editors.IntegerEditor;
import com.syrerio.core.console.common.gui.editors.TimeInterval;
import com.syrerio.core.console.common.gui.editors.TimeIntervalEditor;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.config.model.ConfigPreferenceItem;
import com.syrerio.core.console.config.model.CustomConfigPropertyMetaData;
import com.syrerio.core.console.ip.IIPConfiguration;
import com.syrerio.core.console.ip.gui.editors.IpAddress;
import com.syrerio.core.console.ip.gui.editors.IpAddressEditor;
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
 * The PingSprayDiscoveryPanel class is responsible for displaying the 'Ping Spray'
 * section of the IP Driver properties sheet.
 */
public class PingSprayDiscoveryPanel extends JPanel {
    /**
     * COPYRIGHT holds the Copyright notice for this class.
     */
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Acme Works\n"
        + "\n5698-TKS\n"
        + "\nCopyright Acme Works 1999, 2001 All Rights Reserved\n"
        + "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
        + "\nrestricted by GSA ADP Schedule Contract with Acme Works.\n";

    /**
     * sClassRevision holds the version of this class.
     */
    private static final String sClassRevision = "$Revision: @(#)45 1.1 mac/src/com/syrerio/core/console/ip/gui/PingSprayDiscoveryPanel.java, mm_mac, tks_1.1.0 00/12/11 14:13:26 $";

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
    public PingSprayDiscoveryPanel(ConfigCache aConfigCache) {
        super();

        configCache = aConfigCache;
        // The bundle name comes from the IPResourceBundle class. The first panel built loads that
        // class through classForName and stores it in the static field, and later panels reuse it.
        // A missing class surfaces as NoClassDefFoundError.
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
                IIPConfiguration.KEY_PING_SPREAD_DISCOVERY_INTERVAL);

        // Uses the same default TimeInterval and editor arguments as the ARP Table interval, so
        // both discovery intervals are edited the same way.
        CustomConfigPropertyMetaData metaData = new CustomConfigPropertyMetaData(
                item, new TimeInterval(2, 3));
        metaData.setPropertyEditorPrototype(
                new TimeIntervalEditor(0, 5));

        // The cache builds the editor from the metadata, which ties the preference item to its
        // default value and its editor prototype.
        MetaPropertyEditor intervalEditor =
                configCache.getConfigPropertyEditor(metaData);
        UilLabelledComponent intervalField = new UilLabelledComponent(
                getLabel("PING_TO_DISCOVER_NODES"), intervalEditor);

        // The mask field

        item = configCache.getPreferenceItem(
                IIPConfiguration.KEY_PING_SPREAD_MASK);

        // Reassigning item and metaData only rebinds the local variables. The objects already
        // handed to getConfigPropertyEditor for the interval field are left as they were.
        metaData = new CustomConfigPropertyMetaData(item, new IpAddress());
        metaData.setPropertyEditorPrototype(new IpAddressEditor());

        MetaPropertyEditor maskEditor =
                configCache.getConfigPropertyEditor(metaData);
        UilLabelledComponent maskField = new UilLabelledComponent(
                getLabel("PING_SPRAY_MASK"), maskEditor);

        // The between pings field

        item = configCache.getPreferenceItem(
                IIPConfiguration.KEY_PING_SPREAD_PINGS_INTERVAL);

        metaData = new CustomConfigPropertyMetaData(item,
                new Integer(50));
        metaData.setPropertyEditorPrototype(new IntegerEditor(1,Integer.MAX_VALUE,false));

        MetaPropertyEditor betweenPingsEditor =
                configCache.getConfigPropertyEditor(metaData);
        UilLabelledComponent betweenPingsField = new UilLabelledComponent(
                getLabel("INTERVAL_BETWEEN_PINGS"),betweenPingsEditor);
        // Lay out the components on the panel

        gbc.fill = GridBagConstraints.NONE;
        // The anchor is set once and kept for every row, because the same constraints object is
        // reused. GridBagLayout copies the constraints on each add, so later changes do not affect
        // components already added.
        gbc.anchor = GridBagConstraints.NORTHWEST;

        // With fill NONE and zero weights, each field keeps its preferred size in a single column.
        // The ARP Table panel uses HORIZONTAL fill instead.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(5, 5, 0, 5);
        add(intervalField, gbc);

        gbc.fill = GridBagConstraints.NONE;

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        // A 10-pixel top inset separates this row from the one above; only the first row uses 5.
        gbc.insets = new Insets(10, 5, 0, 5);
        add(maskField, gbc);

        gbc.fill = GridBagConstraints.NONE;

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(10, 5, 0, 5);
        add(betweenPingsField, gbc);

        // The filler JPanel in row 3 takes weights of 1.0 in both directions. It absorbs all the
        // extra space, so the fields stay packed at the top left instead of being centred.
        gbc.fill = GridBagConstraints.BOTH;

        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(10, 5, 0, 5);
        add(new JPanel(), gbc);
    }

    /**
     * Returns the localized label for the key, or the key itself if it is missing.
     */
    private String getLabel(String key) {
        String value;
        try {
            // A missing key yields the key itself, so a label such as PING_SPRAY_MASK shows as raw
            // text rather than making the panel fail.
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
            // Turning the checked exception into an Error lets the constructor call this without
            // declaring or catching ClassNotFoundException.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Cached resource bundle class, loaded on first use.
     */
    static Class ipResourceBundleClass;

}
