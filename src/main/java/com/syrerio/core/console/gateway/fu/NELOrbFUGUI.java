/*
 * Builds the gateway settings screen as a tree of four property sheets: a scope sheet at the top
 * level, and a default gateways sheet holding only a description, with SNMP and IP sheets nested
 * under it. addPropertySheets creates the panels from one shared config cache and from the scope
 * model owned by the paired NELOrbFUImpl. createJComponent keeps the tree panel so that handleOK
 * can move the selection to a sheet whose editors fail validation. handleOK dereferences fields
 * set only by those two methods, so both must run before it.
 */
package com.syrerio.core.console.gateway.fu;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.config.gui.AbstractConfigPropertiesFUGUI;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.gateway.GatewayNLS;
import com.syrerio.core.console.gateway.gui.DefaultIPGatewaysPanel;
import com.syrerio.core.console.gateway.gui.DefaultSNMPGatewaysPanel;
import com.syrerio.core.console.gateway.gui.GatewayScopePanel;
import com.syrerio.core.console.gateway.model.GatewayScopeModel;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;
import com.syrerio.pfdk.uil.util.UilWrappingLabel;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JComponent;

public class NELOrbFUGUI extends AbstractConfigPropertiesFUGUI 
{
    //  System Message - do not NLS COPYRIGHT
    private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of Examplesoft\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";

    //  System Message - do not NLS SCCS INFORMATION IN HERE
    private final static String sClassRevision = "$Revision: @(#)30 1.1 mac/src/com/syrerio/core/console/gateway/fu/NELOrbFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:30:42 $";

    /**
     * Resolved once when the class initializes, and cached in guiClass. guiClass has no
     * initializer of its own, so the value stored here is kept. A missing class surfaces as
     * NoClassDefFoundError from classForName.
     */
    private static final String className = (NELOrbFUGUI.guiClass != null ? NELOrbFUGUI.guiClass : (NELOrbFUGUI.guiClass = NELOrbFUGUI.classForName("com.syrerio.core.console.gateway.fu.NELOrbFUGUI"))).getName();

    /**
     * Set in addPropertySheets and shares the model instance held by the NELOrbFUImpl.
     */
    private GatewayScopePanel gatewayScopePanel;

    /**
     * Set in addPropertySheets and validated second in handleOK.
     */
    private DefaultIPGatewaysPanel defaultIPGatewaysPanel;

    /**
     * Set in addPropertySheets and validated first in handleOK.
     */
    private DefaultSNMPGatewaysPanel defaultSNMPGatewaysPanel;

    /**
     * Set only by createJComponent, and used by handleOK to select a sheet by its label.
     */
    private UilTreePropertiesPanel treePanel;

    // Cached class object for this class, resolved lazily
    static Class guiClass;

    //**********************************************************************

    public NELOrbFUGUI()
    {
        super();
        // The isLogging guard skips the trace call entirely when tracing is off. The same pattern
        // wraps every entry and exit below.
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(0x4800L, className, "Constructor");
        }
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(0x4800L, className, "Constructor");
        }
    }

    //**********************************************************************

    // Method handleOK
    public void handleOK()
    {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(0x4000L, className, "handleOK");
        }

        // Validation stops at the first failure. If SNMP fails, IP is not checked and the SNMP
        // sheet is selected. If SNMP passes and IP fails, the IP sheet is selected. super.handleOK
        // runs only when both pass.
        if (defaultSNMPGatewaysPanel.validateEditors()) {
            if (defaultIPGatewaysPanel.validateEditors()) {
                super.handleOK();
            } else {
                // The selection string comes from the same bundle key used as this sheet's label
                // in addPropertySheets, so the two keys must stay in step.
                treePanel.setPropertySheetSelection(GatewayNLS.getBundle().getString("GATEWAY_IP_SERVICE"));
            }
        } else {
            treePanel.setPropertySheetSelection(GatewayNLS.getBundle().getString("GATEWAY_SNMP_SERVICE"));
        }

        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(0x4000L, className, "handleOK");
        }
    }

    //**********************************************************************

    // Method addPropertySheets
    public void addPropertySheets(UilTreePropertiesPanel panel)
    {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(0x4000L, className, "addPropertySheets");
        }

        ConfigCache configCache;
        UilPropertySheet gatewayScopeSheet;
        UilPropertySheet defaultGatewaysSheet;
        UilPropertySheet defaultSNMPGatewaysSheet;
        UilPropertySheet defaultIPGatewaysSheet;

        configCache = getConfigCache();

        // The cast requires the FU implementation to be a NELOrbFUImpl. The scope panel gets the
        // same model instance that the Impl checks for dirtiness and saves.
        GatewayScopeModel gatewayScopeModel = ((NELOrbFUImpl)getFUImpl()).getGatewayScopeModel();

        gatewayScopePanel = new GatewayScopePanel(configCache, gatewayScopeModel, this);

        gatewayScopeSheet = new UilPropertySheet(GatewayNLS.getBundle().getString("GATEWAY_SCOPE"), "", null);

        Container contentPane;

        contentPane = gatewayScopeSheet.getContentPane();
        // BorderLayout with CENTER lets each panel fill its whole sheet. The same three steps
        // repeat for every sheet below.
        contentPane.setLayout(new BorderLayout());
        contentPane.add(gatewayScopePanel, BorderLayout.CENTER);

        // This sheet holds only a wrapping description label. It serves as the parent node for the
        // SNMP and IP sheets.
        defaultGatewaysSheet = new UilPropertySheet(GatewayNLS.getBundle().getString("DEFAULT_GATEWAYS"), "", null);

        contentPane = defaultGatewaysSheet.getContentPane();
        contentPane.setLayout(new BorderLayout());

        UilWrappingLabel desc = new UilWrappingLabel(null, GatewayNLS.getBundle().getString("DEFAULT_GATEWAYS_DESC"));
        contentPane.add(desc, BorderLayout.CENTER);


        // The SNMP and IP panels both receive the same configCache as the scope panel.
        defaultSNMPGatewaysPanel = new DefaultSNMPGatewaysPanel(configCache, this);

        defaultSNMPGatewaysSheet = new UilPropertySheet(GatewayNLS.getBundle().getString("GATEWAY_SNMP_SERVICE"), "", null);

        contentPane = defaultSNMPGatewaysSheet.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(defaultSNMPGatewaysPanel, BorderLayout.CENTER);

        defaultIPGatewaysPanel = new DefaultIPGatewaysPanel(configCache, this);

        defaultIPGatewaysSheet = new UilPropertySheet(GatewayNLS.getBundle().getString("GATEWAY_IP_SERVICE"), "", null);

        contentPane = defaultIPGatewaysSheet.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(defaultIPGatewaysPanel, BorderLayout.CENTER);

        // A null parent places a sheet at the top level. Call order sets the order in the tree,
        // and the parent default gateways sheet is added before its two children.
        panel.addPropertySheet(null, gatewayScopeSheet, GatewayNLS.getBundle().getString("GATEWAY_SCOPE"));
        panel.addPropertySheet(null, defaultGatewaysSheet, GatewayNLS.getBundle().getString("DEFAULT_GATEWAYS"));
        // The third argument reuses the title key, and handleOK later selects the sheet by this
        // label.
        panel.addPropertySheet(defaultGatewaysSheet, defaultSNMPGatewaysSheet, GatewayNLS.getBundle().getString("GATEWAY_SNMP_SERVICE"));
        panel.addPropertySheet(defaultGatewaysSheet, defaultIPGatewaysSheet, GatewayNLS.getBundle().getString("GATEWAY_IP_SERVICE"));

        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(0x4000L, className, "addPropertySheets");
        }
    }

    //  Added To Support Class.forName for NELOrbFUGUI
    static Class classForName(String arg)
    {
        // Wraps the checked ClassNotFoundException in the unchecked NoClassDefFoundError, so it
        // can be used inside static field initializers.
        try {
            return Class.forName(arg);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    //	Creates the tree properties panel through the superclass and keeps a reference to it.

    public JComponent createJComponent()
    {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(0x4000L, className, "createJComponent");
        }

        // The cast assumes the superclass builds a UilTreePropertiesPanel. The reference is kept
        // so that handleOK can change the selected sheet.
        treePanel = (UilTreePropertiesPanel)super.createJComponent();

        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(0x4000L, className, "createJComponent");
        }
        return treePanel;
    }

}
