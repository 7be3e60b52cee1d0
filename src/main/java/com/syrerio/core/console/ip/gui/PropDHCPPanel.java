package com.syrerio.core.console.ip.gui;

import com.syrerio.core.console.common.gui.editors.TimeInterval;
import com.syrerio.core.console.common.gui.editors.TimeIntervalEditor;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.config.model.ConfigPreferenceItem;
import com.syrerio.core.console.config.model.CustomConfigPropertyMetaData;
import com.syrerio.core.console.ip.IIPConfiguration;
import com.syrerio.core.console.ip.gui.editors.IpFilterAddress;
import com.syrerio.core.console.ip.gui.editors.IpFilterEditor;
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
 * The PropDHCPPanel class is responsible for displaying the 'DHCP Nodes'
 * section of the IP Driver properties sheet.
 */
public class PropDHCPPanel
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
    private static final String sClassRevision  = "$Revision: @(#)46 1.1 mac/src/com/syrerio/core/console/ip/gui/PropDHCPPanel.java, mm_mac, tks_1.1.0 00/12/11 14:13:39 $";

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
    public PropDHCPPanel(ConfigCache aConfigCache)
    {
        super();

        configCache = aConfigCache;
        // The bundle name comes from the IPResourceBundle class, which is resolved once into the
        // static field. A missing class throws NoClassDefFoundError.
        bundle = ResourceLoader.getBundle(
                (ipResourceBundleClass != null
                 ? ipResourceBundleClass
		 : (ipResourceBundleClass = classForName(
                        "com.syrerio.core.console.ip.IPResourceBundle"))).getName());

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        setLayout(gb);
        setBorder(new EmptyBorder(10, 10, 10, 10));

        // DHCPRanges field

        ConfigPreferenceItem item = configCache.getPreferenceItem(
                IIPConfiguration.KEY_DHCP);

        // The DHCP key holds address ranges, which are edited as an IP filter value rather than a
        // single address.
        CustomConfigPropertyMetaData metaData = new CustomConfigPropertyMetaData(
                item, new IpFilterAddress());
        metaData.setPropertyEditorPrototype(new IpFilterEditor());

        MetaPropertyEditor dhcpAddressesPropertyEditor =
            configCache.getConfigPropertyEditor(metaData);
        UilLabelledComponent dhcpAddressesField = new UilLabelledComponent(
                getLabel("DHCP_RANGES"), dhcpAddressesPropertyEditor);

        // DeleteNodeTime field

        item = configCache.getPreferenceItem(
                IIPConfiguration.KEY_DHCP_NODE_DOWN_DELETE_INTERVAL);

        // A TimeInterval(12, 3) is the prototype for the delete interval of downed DHCP nodes. It
        // is larger than the 2 used by the discovery intervals.
        metaData = new CustomConfigPropertyMetaData(
                item, new TimeInterval(12, 3));
        metaData.setPropertyEditorPrototype(
                new TimeIntervalEditor(0, 5));

        MetaPropertyEditor dhcpDeleteTime = configCache.getConfigPropertyEditor(metaData);
        // This label goes through getLabel, so it is localized from the bundle.
        UilLabelledComponent deleteNodeField = new UilLabelledComponent(
                getLabel("DELETE_NODES"), dhcpDeleteTime);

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
        add(dhcpAddressesField, gbc);

        // Only fill, gridy and insets change here. Gridwidth, gridheight and the zero weights
        // carry over from the previous row.
        gbc.fill = GridBagConstraints.NONE;

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(10, 5, 0, 5);
        add(deleteNodeField, gbc);

        // The filler reuses the insets of 10 from the row above and sets weight 1.0 so it takes
        // the extra space.
        gbc.fill = GridBagConstraints.BOTH;

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        add(new JPanel(), gbc);
    }

    /**
     * Returns the localized label for the key, or the key itself if it is missing.
     */
    private String getLabel(String key) {
        // A missing bundle key returns the key itself as the label.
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
