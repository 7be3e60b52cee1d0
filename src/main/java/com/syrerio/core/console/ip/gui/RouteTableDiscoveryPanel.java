/*
 * Builds a settings panel for route table discovery with three editors: a polling time interval, a
 * maximum number of routing table entries, and an on/off switch for unnumbered IPs. All the work
 * happens in the constructor. It resolves the IP resource bundle, then fetches each preference
 * item from the shared ConfigCache. It wraps each item in metadata with a value and an editor
 * prototype, and asks the cache for the matching property editor. The three editors are stacked in
 * one GridBagLayout column, with captions from getLabel, which falls back to the key itself when
 * the bundle lacks an entry.
 */
package com.syrerio.core.console.ip.gui;

import com.syrerio.core.console.common.gui.editors.BooleanEditor;
import com.syrerio.core.console.common.gui.editors.IntegerEditor;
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
 * This class instances a RouteTableDiscoveryPanel object, which is used
 * to configure properties for route table discovery.
 *
 * @see JPanel
*/

public class RouteTableDiscoveryPanel extends JPanel
{

    private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Vendor Ltd.\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright Example Vendor Ltd. 1999, 2001 All Rights Reserved\n" +
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n";

    private static final String sClassRevision = "$Revision: @(#)52 1.1 mac/src/com/syrerio/core/console/ip/gui/RouteTableDiscoveryPanel.java, mm_mac, tks_1.1.0 00/12/11 14:14:54 $";

    private ConfigCache configCache;
    private ResourceBundle bundle;

    /**
     * Shared by all instances and filled lazily: the conditional in the constructor calls
     * loadClass only while this is still null.
     */
    static Class ipResourceBundleClass;

/**
  * Construct a RouteTableDiscoveryPanel.
*/
    public RouteTableDiscoveryPanel(ConfigCache cache)
    {
        // The cache is used right away below to fetch items and build editors, so it must not be
        // null.
        this.configCache = cache;

        // get the ResourceBundle base
        bundle = ResourceLoader.getBundle(
                            (ipResourceBundleClass==null?
                             ipResourceBundleClass=loadClass(
                             "com.syrerio.core.console.ip.IPResourceBundle"):
                             ipResourceBundleClass).getName());

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        setLayout(gb);

        setBorder(new EmptyBorder(10, 10, 10, 10));

        // Time interval for route table discovery on routers
        ConfigPreferenceItem item = configCache.getPreferenceItem("routeTableDiscoveryInterval");
        // Each preference is wrapped with a value of the type its editor works on, here a
        // TimeInterval.
        CustomConfigPropertyMetaData metadata = new CustomConfigPropertyMetaData(item, new TimeInterval(1, 4));
        // The editor set here is only a prototype; getConfigPropertyEditor receives the metadata
        // and returns the editor that is actually placed in the panel.
        metadata.setPropertyEditorPrototype( new TimeIntervalEditor(0, 5));
        MetaPropertyEditor intervalPropertyEditor =  configCache.getConfigPropertyEditor(metadata);
        UilLabelledComponent intervalField = new UilLabelledComponent(getLabel("POLL_TO_DISCOVER_ROUTER"),
                                                intervalPropertyEditor);


         // Max number of routing table entries
        item = configCache.getPreferenceItem("maxRouteTablePoll");
        // The Integer value ties this item to the IntegerEditor prototype set on the next line.
        metadata = new CustomConfigPropertyMetaData(item, new Integer(10000));
        metadata.setPropertyEditorPrototype(new IntegerEditor(1, Integer.MAX_VALUE, false));
        MetaPropertyEditor maxEntriesEditor =  configCache.getConfigPropertyEditor(metadata);
        UilLabelledComponent maxEntriesField = new UilLabelledComponent(getLabel("MAX_ROUTING_ENTRIES"),
                                                maxEntriesEditor);

        // enable/disable unnumbered IPs
        item = configCache.getPreferenceItem("doUnnumberedIp");
        metadata = new CustomConfigPropertyMetaData(item, new Boolean(false));
        // The boolean editor carries its own caption from the bundle, so unlike the other two it
        // is added without a UilLabelledComponent wrapper.
        metadata.setPropertyEditorPrototype(new BooleanEditor(true, getLabel("UNNUMBERED_IP")));
        MetaPropertyEditor booleanPropertyEditor =  configCache.getConfigPropertyEditor(metadata);

        // layout the controls

        gbc.fill = GridBagConstraints.NONE;

        // With fill NONE and a NORTHWEST anchor, each control keeps its preferred size and sits at
        // the top-left of its cell.
        gbc.anchor = GridBagConstraints.NORTHWEST;

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        // Only the first row uses a 5-pixel top inset; the rows below use 10 to open a gap from
        // the row above.
        gbc.insets = new Insets(5, 5, 0, 5);

        add(intervalField, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        // This Insets object stays in gbc, so it also applies to the boolean editor in row 2.
        gbc.insets = new Insets(10, 5, 0, 5);

        add(maxEntriesField, gbc);

        gbc.gridx = 0;
        gbc.gridy = 2;

        add(booleanPropertyEditor, gbc);

        // GridBagLayout centres its content when every weight is zero, so this filler in row 3
        // with weights of 1 and fill BOTH takes all the spare space and keeps the three editors
        // packed at the top.
        gbc.fill = GridBagConstraints.BOTH;

        gbc.gridx = 0;
        gbc.gridy = 3;

        gbc.weightx = 1;
        gbc.weighty = 1;

        add(new JPanel(),gbc);
    }


    /**
     * Loads the named class, reporting a missing class as
     * <em>NoClassDefFoundError</em>.
     */

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an Error rather than a checked exception, so construction of
            // the panel fails outright.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Get a label for the given key from the ResourceBundle
     */

    private String getLabel(String key)
    {
        String label;

        try
        {
          // A missing key yields the key itself, so an untranslated caption shows text such as
          // MAX_ROUTING_ENTRIES instead of stopping the panel from building.
          label =  bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
        label = key;
        }

        return label;

    }
}
