/*
 * Builds the property dialog for an IP gateway by adding two sheets, General and Ping, to the tree
 * properties panel supplied by the superclass. Both sheets wrap panels built on the same
 * ConfigCache taken from getConfigCache, so edits made on either sheet land in one cache. Every
 * sheet is created the same way: build the panel, fill the sheet's content pane, then register the
 * sheet under its localized label.
 */
package com.syrerio.core.console.gateway.fu;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.config.gui.AbstractConfigPropertiesFUGUI;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.gateway.GatewayNLS;
import com.syrerio.core.console.gateway.gui.GatewayGeneralPanel;
import com.syrerio.core.console.gateway.gui.GatewayPingPanel;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import java.awt.BorderLayout;
import java.awt.Container;

public class GatewayIPFUGUI extends AbstractConfigPropertiesFUGUI
{
    private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Acme Ltd\n\n" +
    "5698-TKS\n\n" +
    "Copyright Acme Ltd. 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Acme Ltd.\n";
    private static final String sClassRevision = "$Revision: @(#)34 1.1 mac/src/com/syrerio/core/console/gateway/fu/GatewayIPFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:31:33 $";
    /**
     * The class is resolved once and cached; its name is the source name for the trace calls.
     */
    private static final String className = (GatewayIPFUGUI.gatewayIPFUGUIClass != null ? GatewayIPFUGUI.gatewayIPFUGUIClass : (GatewayIPFUGUI.gatewayIPFUGUIClass = classForName("com.syrerio.core.console.gateway.fu.GatewayIPFUGUI"))).getName();
    static Class gatewayIPFUGUIClass;


    /**
     * There is no explicit super call here, so the superclass's no-argument constructor runs.
     */
    public GatewayIPFUGUI()
    {
        if(((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        if(((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }

    public void addPropertySheets(UilTreePropertiesPanel uiltreepropertiespanel)
    {
        if(((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(1L<<14, className, "addPropertySheets");

        // One cache instance is shared by both panels, so the General and Ping sheets read and
        // write the same configuration data.
        ConfigCache configcache = getConfigCache();

        //general
        GatewayGeneralPanel gatewaygeneralpanel = new GatewayGeneralPanel(configcache);
        // The same bundle key provides both the sheet title and the label it is registered under,
        // so the two always match.
        UilPropertySheet sheet = new UilPropertySheet(GatewayNLS.getBundle().getString("GENERAL"), "", null);
        Container container = sheet.getContentPane();
        container.setLayout(new BorderLayout());
        // "Center" is the string value of BorderLayout.CENTER, so the panel fills the whole
        // content pane.
        container.add(gatewaygeneralpanel, "Center");
        uiltreepropertiespanel.addPropertySheet(null, sheet, GatewayNLS.getBundle().getString("GENERAL"));

        //ping
        GatewayPingPanel pingpanel = new GatewayPingPanel(configcache);
        UilPropertySheet pingsheet = new UilPropertySheet(GatewayNLS.getBundle().getString("GATEWAY_PING"), "", null);
        // The container variable is reused for the second sheet's content pane.
        container = pingsheet.getContentPane();
        container.setLayout(new BorderLayout());
        container.add(pingpanel, "Center");
        // Sheets are added in call order, General first and Ping second.
        uiltreepropertiespanel.addPropertySheet(null, pingsheet, GatewayNLS.getBundle().getString("GATEWAY_PING"));

        if(((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(1L<<14, className, "addPropertySheets");
    }

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
