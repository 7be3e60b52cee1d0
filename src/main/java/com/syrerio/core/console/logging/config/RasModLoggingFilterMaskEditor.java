package com.syrerio.core.console.logging.config;

import com.ibm.logging.IGate;
import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.core.console.logging.RasPfResources;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JComponent;

/**
 * Property Editor for the Logging mask value.  The value is the short string
 * version of the mask, and the graphic mask editor panel is offered as the
 * custom editor.
 *
 */
public class RasModLoggingFilterMaskEditor extends PropertyEditorSupport {


    // --- constants ---
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Company\n" + "\n5698-TKS\n" + "\nCopyright Example Company 1999, 2001 All Rights Reserved"
        + "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
        + "\nrestricted by GSA ADP Schedule Contract with Example Company.\n";

    private static final String sClassRevision = "$Revision: @(#)79 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingFilterMaskEditor.java, mm_mac, tks_1.1.0 00/12/11 16:06:01 $";
    private static final String CLASS_NAME = RasModLoggingFilterMaskEditor.class.getName();

    private static final String CONSTRUCTOR = "Constructor";
    private static final String SETVALUE = "setValue";

    // --- instance variables ---
    private IFmkContext context_;
    private RasModLoggingEditFilterPanel editFilterPanel_;
    private PropertyChangeListener listener_ = new MyValueChangeListener();

    private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class.getName();

    private static final String MYVALUECHANGELISTENER = CLASS_NAME + "/MyValueChangeListener";



    /**
     * Constructs a RasModLoggingFilterMaskEditor object to edit the mask value given.
     * @param context
     * @param filterMaskString  current value to display and be editable
     */
    public RasModLoggingFilterMaskEditor(IFmkContext context, String filterMaskString){
        super();

        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L)) {
            RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR, filterMaskString);
        }
        this.context_ = context;

        // Runs after context_ is set. editFilterPanel_ is still null here, so only the stored
        // value changes.
        setValue(filterMaskString);

        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L)) {
            RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
        }
    }

    /**
      * Returns the current value, the short string form of the mask.
      *
      * @return    The short string form of the mask value.
      * @see       java.beans.PropertyEditor#getAsText
      */
    public String getAsText() {
        return (String)getValue();
    }

    /**
     * A PropertyEditor may choose to make available a full custom Component
     * that edits its property value.  It is the responsibility of the
     * PropertyEditor to hook itself up to its editor Component itself and
     * to report property value changes by firing a PropertyChange event.
     * <P>
     * The higher-level code that calls getCustomEditor may either embed
     * the Component in some larger property sheet, or it may put it in
     * its own individual dialog, or ...
     *
     * @return   A java.awt.Component that will allow a human to directly
     *           edit the current property value.
     * @see      java.beans.PropertyEditor#getCustomEditor
     */
    public java.awt.Component getCustomEditor() {
        // The panel is built lazily, once, from the current value, and is reused on later calls.
        if (this.editFilterPanel_ == null) {
            String valStr = (String)getValue();
            long val = RasModLoggingFilterElement.maskLongValue(valStr);
            this.editFilterPanel_ = new RasModLoggingEditFilterPanel(this.context_,val);
            ((JComponent)this.editFilterPanel_).addPropertyChangeListener(
                    "SelectedMask", this.listener_);
        }
        return this.editFilterPanel_;
    }


    /**
     * Set the property value by parsing a given String.  May raise java.lang.IllegalArgumentException
     * if either the String is badly formatted or if this kind ofproperty can't be set using a String.
     * @param text The string to be parsed.
     */
    public void setAsText(String text) throws java.lang.IllegalArgumentException {
        setValue(text);
    }

    /**
     * Set (or change) the object that is to be edited.  Primitive types such
     * as "int" must be wrapped as the corresponding object type such as
     * "java.lang.Integer".
     *
     * @param value The new target object to be edited.  Note that this
     *     object should not be modified by the PropertyEditor, rather
     *     the PropertyEditor should create a new object to hold any
     *     modified value.
     */
    public void setValue(Object value) {
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L)) {
            RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, SETVALUE, value);
        }
        // The listener is detached while the panel is updated so that setSelectedMask cannot call
        // back into updateValue and overwrite the new value.
        if (this.editFilterPanel_ != null) {
            ((JComponent)this.editFilterPanel_).removePropertyChangeListener(
                    "SelectedMask", this.listener_);
            // The panel is set from the new value passed in, because getValue() still holds the
            // previous value at this point; super.setValue runs only afterwards.
            String valStr = (String)value;
            long val = RasModLoggingFilterElement.maskLongValue(valStr);
            this.editFilterPanel_.setSelectedMask(val);
            ((JComponent)this.editFilterPanel_).addPropertyChangeListener(
                    "SelectedMask", this.listener_);
        }
        // Stores the value and notifies the editor's own property listeners.
        super.setValue(value);
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L)) {
            RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, SETVALUE);
        }
    }

    /**
     * Determines whether or not this class supports a custom editor.
     * @return True, since we have a custom editor
     * @see java.beans.PropertyEditor#supportsCustomEditor
     */
    public boolean supportsCustomEditor() {
        return true;
    }


    /**
      * Updates the value of the editor
      * @param value New value for the property that's being edited
      */
    private void updateValue(String value) {
        // Calls the superclass directly, bypassing this class's setValue, so a change coming from
        // the panel is not pushed back into the panel.
        super.setValue(value);
    }

    /**
     * Bound to the panel's "SelectedMask" property; it converts the selected long mask to its
     * short string form and stores that as the value.
     */
    private class MyValueChangeListener implements PropertyChangeListener {

        private static final String PROPERTYCHANGE = "propertyChange";

        /**
         * This method gets called when a bound property is changed.
         * @param evt A PropertyChangeEvent object describing the event source
         *   and the property that has changed.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            if (((IGate) RasPfLoggers.TraceLogger).isLogging()
                    && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16544L)) {
                RasPfLoggers.TraceLogger.entry(16416L, MYVALUECHANGELISTENER, PROPERTYCHANGE, evt);
            }
            // The panel exists whenever this runs, because the listener is only ever registered on
            // editFilterPanel_.
            long val = editFilterPanel_.getSelectedMask();
            updateValue(RasModLoggingFilterElement.maskToString(val));
            if (((IGate) RasPfLoggers.TraceLogger).isLogging()
                    && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L)) {
                RasPfLoggers.TraceLogger.exit(8224L, MYVALUECHANGELISTENER, PROPERTYCHANGE);
            }
        }    // end of method propertyChange

    } // end of class MyValueChangeListener
}
