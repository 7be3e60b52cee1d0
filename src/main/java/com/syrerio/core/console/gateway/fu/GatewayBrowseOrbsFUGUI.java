/*
 * Builds the modal browse-orbs dialog on top of AbstractJcFUGUI: a bordered GatewayBrowseOrbsPanel
 * with OK and Cancel buttons and a localized title. The class listens to the panel's property
 * events, so a DEFAULT_ACTION fired inside the panel behaves like pressing OK. When data is pulled
 * from the UI, toLocalModelFromGUI copies the chosen orb name and namespace into the paired
 * GatewayBrowseOrbsFUImpl through its setters. createJComponent must run before
 * toLocalModelFromGUI, because it creates the panel that the copy reads.
 */
package com.syrerio.core.console.gateway.fu;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.gateway.GatewayNLS;
import com.syrerio.core.console.gateway.gui.GatewayBrowseOrbsPanel;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * GatewayBrowseOrbsFUGUI.java
 *
 */


public class GatewayBrowseOrbsFUGUI
    extends    AbstractJcFUGUI
    implements PropertyChangeListener {

    //
    // Constants
    //

    private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Acme Ltd\n\n" +
    "5698-TKS\n\n" +
    "Copyright Acme Ltd. 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Acme Ltd.\n";

    private static final String sClassRevision = "$Revision: @(#)25 1.1 mac/src/com/syrerio/core/console/gateway/fu/GatewayBrowseOrbsFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:29:37 $";

    /**
     * The class is resolved once and cached in the static field; its fully qualified name is the
     * source name passed to every trace call.
     */
    private static final String className = (GatewayBrowseOrbsFUGUI.gatewayBrowseOrbsFUGUIClass != null ? GatewayBrowseOrbsFUGUI.gatewayBrowseOrbsFUGUIClass : 
                                            (GatewayBrowseOrbsFUGUI.gatewayBrowseOrbsFUGUIClass = classForName("com.syrerio.core.console.gateway.fu.GatewayBrowseOrbsFUGUI")))
                                                       .getName();

    //
    // Member Variables
    //

    // The browse orbs panel that is displayed to the user.
    private GatewayBrowseOrbsPanel browseOrbsPanel;

    /**
     * These hold lazily resolved Class objects; they stay null until the first expression that
     * needs them resolves and stores the class.
     */
    static Class gatewayBrowseOrbsFUGUIClass;
    static Class gatewayBrowseOrbsFUImplClass;

    public GatewayBrowseOrbsFUGUI() {

        // Passing the impl class to the superclass is what pairs this GUI with
        // GatewayBrowseOrbsFUImpl, which getFUImpl later returns.
        super(gatewayBrowseOrbsFUImplClass != null ? gatewayBrowseOrbsFUImplClass : (gatewayBrowseOrbsFUImplClass = classForName("com.syrerio.core.console.gateway.fu.GatewayBrowseOrbsFUImpl")));

        // Trace calls are guarded by isLogging, so no entry or exit record is built while tracing
        // is off; constructors and methods pass different mask values.
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(18432L, className, "Constructor");

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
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

    public JcButtonContribution createButtonContribution() {

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(1L<<14, className, "createButtonContribution");

        JcButtonContribution jcbuttoncontribution = new JcButtonContribution();
        // The array order fixes the button order: OK first, then Cancel.
        JcButtonInfo aJcButtonInfo[] = { createOKButton(), createCancelButton() };
        jcbuttoncontribution.setButtons(aJcButtonInfo);

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(1L<<14, className, "createButtonContribution");

        return jcbuttoncontribution;
    }

    //
    // Builds the component shown to the user.
    //
    public JComponent createJComponent() {

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(1L<<14, className, "createJComponent");

        //create a panel to display the user data
        JPanel panel = new JPanel();

        panel.setLayout(new BorderLayout());
        // Leaves a 20-pixel empty margin on all four sides around the panel.
        panel.setBorder(new EmptyBorder(20,20,20,20));

        //the main panel
        browseOrbsPanel = new GatewayBrowseOrbsPanel();
        // Registering here is what routes the panel's property events to propertyChange.
        browseOrbsPanel.addPropertyChangeListener(this);

        panel.add(browseOrbsPanel, BorderLayout.CENTER);

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(1L<<14, className, "createJComponent");

        return panel;

    }

    public JcTitleContribution createTitleContribution() {

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(1L<<14, className, "createTitleContribution");

        // The exit is traced before the title lookup, so a missing bundle key throws
        // MissingResourceException after the exit record has already been written.
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(1L<<14, className, "createTitleContribution");

        return new JcTitleContribution(GatewayNLS.getBundle().getString("GATEWAY_BROWSE_ORBS_TITLE"));
    }

    //
    // This FU is presented modally.
    //
    public IAbstractJcFUGUI.PresentType getPresentMode() {
        // The same constant is returned every time, so this dialog always opens modally.
        return IAbstractJcFUGUI.PRESENT_MODAL;
    }

    /**
     * This method is called when an event gets fired from the panel; the default action runs OK.
     *
     */
    public void propertyChange(PropertyChangeEvent propertychangeevent) {
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(1L<<14, className, "propertyChange");

        String s = propertychangeevent.getPropertyName();
        // Only the DEFAULT_ACTION property triggers anything; events for any other property name
        // are ignored.
        if(s.equals("DEFAULT_ACTION")) {
            // handleOK is inherited from the superclass; it is the same path the OK button takes.
            handleOK();
        }

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(1L<<14, className, "propertyChange");
    }

    /**
     * Override the toLocalModelFromGUI method, this method is run to extract data from the UI into the model of the FU (the impl)
     *
     */
    public void toLocalModelFromGUI() {
        // browseOrbsPanel is null until createJComponent has run, so calling this earlier would
        // fail on the panel reads. Each setter marks the impl dirty, even if the value has not
        // changed.
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(1L<<14, className, "toLocalModelFromGUI");

        (    (GatewayBrowseOrbsFUImpl) getFUImpl()).setOrbName(browseOrbsPanel.getOrbName()    );
        (    (GatewayBrowseOrbsFUImpl) getFUImpl()).setNamespace(browseOrbsPanel.getNamespace()    );

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(1L<<14, className, "toLocalModelFromGUI");
    }
}
