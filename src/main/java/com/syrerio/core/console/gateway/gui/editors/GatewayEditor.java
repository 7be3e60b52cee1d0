package com.syrerio.core.console.gateway.gui.editors;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.gui.editors.CustomPropertyEditorSupport;
import com.syrerio.core.console.common.gui.editors.ICopyablePropertyEditor;
import com.syrerio.core.console.gateway.model.GatewayScope;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.util.ex.LocalizedException;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 *
 * A property editor to edit the gateway used by a task.
 */
public class GatewayEditor extends CustomPropertyEditorSupport implements ICopyablePropertyEditor, PropertyChangeListener{

    // The copyright
    private static final String COPYRIGHT =
    "\nLicensed Materials - Property of IBM\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n" ;

    // Get the Version Information
    private static final String sClassRevision = "$Revision: @(#)08 1.1 mac/src/com/syrerio/core/console/gateway/gui/editors/GatewayEditor.java, mm_mac, tks_1.1.0 00/12/11 14:25:55 $";

    // Constants
    private static final String className = GatewayEditor.class.getName();

    // Private data
    private IAbstractJcFUGUI fuGUI;  // The FU
    /**
     * Once created, this panel, not the base class, supplies getValue's result as the ORB ID of
     * its GatewayScope.
     */
    private GatewayPanel gatewayUI;  // The gateway editor panel

    /**
    * Constructor.
    */
    public GatewayEditor()
    {
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(18432L, className, "Constructor");

        // Starts the editor with an empty String, so getCustomEditor's String cast succeeds when
        // nothing else has been set.
        setValue(new String()); // The value being edited

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(18432L, className, "Constructor");

    } // End of Constructor

   /**
    * Constructor.
    */
    public GatewayEditor(IAbstractJcFUGUI  fuGUI)
    {
        // Runs the default constructor first, so fuGUI is assigned only after the initial empty
        // value has been set.
        this(); // Call default constructor

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(18432L, className, "Constructor");

        this.fuGUI = fuGUI;

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(18432L, className, "Constructor");

    } // End of Constructor

    //////////
    // Copy //
    //////////
    public ICopyablePropertyEditor copy()
    {
        // A copy shares fuGUI but not the panel; the new editor builds its own on demand and
        // starts from an empty value.
        return new GatewayEditor(fuGUI);
    }

    /////////////////////
    // GetCustomEditor //
    /////////////////////
    public Component getCustomEditor()
    {
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(16384L, className, "getCustomEditor");

        // The panel is built once, on first request, from the current String value; later values
        // reach it through setValue instead of a rebuild.
        if (gatewayUI == null) {

            try {
                // Instantiate the gateway editor panel
                gatewayUI = new GatewayPanel(new GatewayScope((String)getValue()), fuGUI);

                // Listen for changes to the gateway scope
                gatewayUI.addPropertyChangeListener("GatewayScope", this);
            }
            catch(InfoException e) {
                // The InfoException is rethrown unchecked so that getCustomEditor can keep the
                // PropertyEditor signature; gatewayUI stays null, so the next call tries to build
                // the panel again.
                throw new RuntimeException(((LocalizedException)e).getMessage());
            }
        }

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(16384L, className, "getCustomEditor");

        // Returns the same panel instance on every call once it has been built.
        return (Component) gatewayUI;
    }

    /////////////
    // getValue //
    /////////////
    public Object getValue()
    {
        // Utilise the base value being edited
        if (gatewayUI != null)
            // Get the ORB ID from the bean
            return ((GatewayScope)gatewayUI.getValue()).getOrbId();
        else
            // Call the super to get the value
            return super.getValue();
    }

    ////////////////////////
    // PropertyChangeListener interface //
    ////////////////////////

    public void propertyChange(PropertyChangeEvent evt)
    {
        // The event is raised only after getCustomEditor has created gatewayUI and registered this
        // listener, so gatewayUI is not null here.
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(16384L, className, "propertyChange");

        // Call the set value to set our value, the value for which is
        // the bean itself
        setValue(gatewayUI.getValue());

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(16384L, className, "propertyChange");
    }

    ///////////////
    // setFuGUI //
    ///////////////
   /**
    * Sets the value of the fuGUI
    *
    * @param fuGUI the fuGUI
    */
    public void setFuGUI(IAbstractJcFUGUI fuGUI)
    {
        // Only panels built after this call receive the new fuGUI; an existing panel keeps the one
        // it was created with.
        this.fuGUI = fuGUI;
    }

    /////////////////
    // supportsCustomEditor //
    ////////////////
    public boolean supportsCustomEditor()
    {
        // Callers must use getCustomEditor, since editing is done through the gateway panel.
        return true;
    }

    /////////////
    // setValue //
    /////////////
    public void setValue(Object value)
    {
        // setValue is reached from the default constructor before gatewayUI exists, and from
        // propertyChange with the panel's GatewayScope object; only a String is pushed back into
        // the panel, so a GatewayScope from the panel is never sent back to it.
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(16384L, className, "setValue");

        // If the editor panel exists then change it's value
        if (gatewayUI != null && value instanceof String) {
            // Remove the property listener for the time being
            gatewayUI.removePropertyChangeListener("GatewayScope", this);

            // Set the value
            gatewayUI.setValue(new GatewayScope((String)value));

            // Restore the listener
            gatewayUI.addPropertyChangeListener("GatewayScope", this);
        }

        // Call the super to set the base value being edited
        super.setValue(value);

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(16384L, className, "setValue");

    } // End of setValue()

} // End of GatewayEditor class
