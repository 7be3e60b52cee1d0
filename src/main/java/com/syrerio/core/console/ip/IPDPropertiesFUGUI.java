/*
 * Builds the property-sheet tree for the IP Driver Service configuration. addPropertySheets
 * creates eight section panels that all share the ConfigCache from the superclass, wraps each one
 * in a UilPropertySheet, then registers the sheets with the tree panel. ARP Table, Routing Table
 * and Ping Spray are registered as children of the Discovery sheet, and the rest go in at top
 * level. Last, the ARP Table node is expanded. Sheets must exist before registration, because the
 * child calls pass the Discovery sheet object as their parent.
 */
package com.syrerio.core.console.ip;

import com.syrerio.core.console.config.gui.AbstractConfigPropertiesFUGUI;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.ip.gui.ArpDiscoveryPanel;
import com.syrerio.core.console.ip.gui.PingSprayDiscoveryPanel;
import com.syrerio.core.console.ip.gui.PropDHCPPanel;
import com.syrerio.core.console.ip.gui.PropDiscoverPanel;
import com.syrerio.core.console.ip.gui.PropGeneralPanel;
import com.syrerio.core.console.ip.gui.PropScopePanel;
import com.syrerio.core.console.ip.gui.PropStatusPanel;
import com.syrerio.core.console.ip.gui.RouteTableDiscoveryPanel;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JScrollPane;

/**
 * The IPDPropertiesFUGUI class is the GUI bridge for the Functional Unit that supports
 * Configuration Properties of the IP Driver Service.
 */
public class IPDPropertiesFUGUI
    extends AbstractConfigPropertiesFUGUI {

    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Acme Works\n"
        + "\n5698-TKS\n"
        + "\nCopyright Acme Works 1999, 2001 All Rights Reserved\n"
        + "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
        + "\nrestricted by GSA ADP Schedule Contract with Acme Works.\n";

    private static final String sClassRevision  = "$Revision: @(#)53 1.1 mac/src/com/syrerio/core/console/ip/IPDPropertiesFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:15:06 $";
    
    /**
     * Each section follows the same steps: build the panel from the shared cache, create a sheet,
     * give the sheet's content pane a BorderLayout, and put the panel in the center so it fills
     * the sheet.
     */
    public void addPropertySheets(UilTreePropertiesPanel panel)
    {
        // Taken once from the superclass and passed to all eight panels, so every page reads and
        // edits through the same cache.
        ConfigCache configCache = getConfigCache();

        // General

        PropGeneralPanel propGeneralPanel = new PropGeneralPanel(configCache);
        UilPropertySheet propGeneralSheet = new UilPropertySheet(
                        "General", "", null);
        Container container = propGeneralSheet.getContentPane();
        container.setLayout(new BorderLayout());
        container.add(propGeneralPanel, BorderLayout.CENTER);

        // Scope

        PropScopePanel propScopePanel = new PropScopePanel(configCache);
        // Scope is the only sheet given a non-empty description string.
        UilPropertySheet propScopeSheet =
                new UilPropertySheet("Scope", "Scope associated with the IP Driver Service", null);
        container = propScopeSheet.getContentPane();
        container.setLayout(new BorderLayout());
        container.add(propScopePanel, BorderLayout.CENTER);

        // Discovery

        JScrollPane scroll;

        PropDiscoverPanel propDiscoverPanel = new PropDiscoverPanel(configCache);
        UilPropertySheet propDiscoverSheet = new UilPropertySheet("Discovery", "", null);
        container = propDiscoverSheet.getContentPane();
        container.setLayout(new BorderLayout());
        // Discovery, DHCP Nodes and Node Status are wrapped in a JScrollPane so their content can
        // scroll when it is taller than the sheet. The scroll variable is reused for each of them.
        scroll = new JScrollPane(propDiscoverPanel);
        container.add(scroll, BorderLayout.CENTER);

        // ARP Table

        ArpDiscoveryPanel arpDiscoveryPanel = new ArpDiscoveryPanel(configCache);
        // The ARP Table, Routing Table and Ping Spray panels go straight into the center, with no
        // scroll pane.
        UilPropertySheet arpDiscoverySheet = new UilPropertySheet("ARP Table", "", null);
        container = arpDiscoverySheet.getContentPane();
        container.setLayout(new BorderLayout());
        container.add(arpDiscoveryPanel, BorderLayout.CENTER);

        // Routing Table

        RouteTableDiscoveryPanel routeTableDiscoveryPanel = new RouteTableDiscoveryPanel(configCache);
        UilPropertySheet routeTableDiscoverySheet = new UilPropertySheet("Routing Table", "", null);
        container = routeTableDiscoverySheet.getContentPane();
        container.setLayout(new BorderLayout());
        container.add(routeTableDiscoveryPanel, BorderLayout.CENTER);

        // Ping Spray

        PingSprayDiscoveryPanel pingSprayDiscoveryPanel = new PingSprayDiscoveryPanel(configCache);
        UilPropertySheet pingSprayDiscoverySheet = new UilPropertySheet("Ping Spray", "", null);
        container = pingSprayDiscoverySheet.getContentPane();
        container.setLayout(new BorderLayout());
        container.add(pingSprayDiscoveryPanel, BorderLayout.CENTER);

        // DHCP Nodes

        PropDHCPPanel propDHCPPanel = new PropDHCPPanel(configCache);
        UilPropertySheet propDHCPSheet = new UilPropertySheet("DHCP Nodes", "",
                        null);
        container = propDHCPSheet.getContentPane();
        container.setLayout(new BorderLayout());
        scroll = new JScrollPane(propDHCPPanel);
        container.add(scroll, BorderLayout.CENTER);

        // Node Status

        PropStatusPanel propStatusPanel = new PropStatusPanel(configCache);
        UilPropertySheet propStatusSheet = new UilPropertySheet("Node Status", "", null);
        container = propStatusSheet.getContentPane();
        container.setLayout(new BorderLayout());
        scroll = new JScrollPane(propStatusPanel);
        container.add(scroll, BorderLayout.CENTER);

        // Populate the panel

        panel.addPropertySheet(null, propGeneralSheet, "General");
        panel.addPropertySheet(null, propScopeSheet, "Scope");
        panel.addPropertySheet(null, propDiscoverSheet, "Discovery");
        // Passing the Discovery sheet as the first argument makes this sheet a child node of
        // Discovery. That parent is the sheet object registered just above.
        panel.addPropertySheet(propDiscoverSheet, arpDiscoverySheet, "ARP Table");
        panel.addPropertySheet(propDiscoverSheet, routeTableDiscoverySheet, "Routing Table");
        panel.addPropertySheet(propDiscoverSheet, pingSprayDiscoverySheet, "Ping Spray");
        // DHCP Nodes and Node Status are added as top-level nodes with a null third argument,
        // while every other sheet passes its title again.
        panel.addPropertySheet(null, propDHCPSheet, null);
        panel.addPropertySheet(null, propStatusSheet, null);

        // Expand ARP Table

        panel.expand(arpDiscoverySheet, "ARP Table");
    }
}
