package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.gui.editors.CustomPropertyEditorSupport;
import com.syrerio.core.console.common.gui.editors.EditorInvalidState;
import com.syrerio.core.console.common.gui.editors.ICopyablePropertyEditor;
import com.syrerio.core.console.common.gui.editors.IEditorState;
import com.syrerio.core.console.common.util.ResourceLoader;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

/**
 * Property editor so that a property typed IPWildcard and containing such
 * can be edited and changed.
 */
public class IPWildcardEditor extends CustomPropertyEditorSupport implements ICopyablePropertyEditor {

    /**
     * Constructor.
     */
    public IPWildcardEditor() {
        super();
    }

    /**
     * Constructs a clone of this property editor
     */
    public ICopyablePropertyEditor copy() {
        // The copy is a new, empty editor. Neither the value nor the panel is carried over.
        IPWildcardEditor theClone = new IPWildcardEditor();
        return theClone;
    }

    /**
     * Get the current value as text.
     *
     * @return the textual representation of the current value.
     */
    public String getAsText() {
        // Assumes a value has been set. With no value, getValue() returns null and this call
        // throws.
        return getValue().toString();
    }

    /**
     * Gets the custom editor.
     * May not return null.
     * @return a component that is capable of editing the property
     */
    public Component getCustomEditor() {
        // The panel is created on first request and then reused. Both listeners are attached only
        // once, so changes made in the panel are reported back to this editor.
        if (chooser_ == null) {
            chooser_ = new IPWildcardPanel((IPWildcard) getValue());
            chooser_.addPropertyChangeListener("Address",
                                               listener_);
            chooser_.addPropertyChangeListener("EditState", listener_);
        }

        return chooser_;
    }

    /**
     * Sets a new IP address (a string providing a textual representation)
     * @param s a textual representation of the address e.g.
     * "10.22.*"
     * @throws IllegalArgumentException if the address is invalid.
     */
    public void setAsText(String s) throws IllegalArgumentException {
        try {
            IPWildcard value = new IPWildcard(s);
            setValue(value);
        } catch (ParseException e) {
            // Every parse failure gives the same localized message. The rejected text is not
            // included in it.
            throw new IllegalArgumentException(ResourceLoader.getBundle
                               (IPConfigMessages.class.getName()).
                               getString("FNGMC1006E"));
        }
    }

    /**
     * Set the current IP address
     * @param value the new value for the IP address.
     */
    public void setValue(Object value) {
        // The Address listener is removed while the panel is updated and then reattached. Without
        // this, the panel's Address event would call back into updateValue with the value that is
        // already being set.
        if (chooser_ != null) {
            chooser_.removePropertyChangeListener("Address",
                                                  listener_);
            chooser_.setAddress((IPWildcard) value);
            chooser_.addPropertyChangeListener("Address",
                                               listener_);
        }
        super.setValue(value);
    }

    /**
     * Indicate whether the editor supports a custom editor
     * @return <code>true</code> If and only if a custom editor is supported
     */
    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * Update the value without touching the panel.
     * @param value the new value.
     */
    private void updateValue(IPWildcard value) {
        // Skips setValue's panel update, so a change that came from the panel is not written back
        // to it.
        super.setValue(value);
    }


    /**
     * Hook up with the state of the panel.
     */
    private class ChooserChanged implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("Address")) {
                // Copies the panel's address into the editor value without touching the panel
                // again.
                updateValue(chooser_.getAddress());
            } else if (evt.getPropertyName().equals("EditState")) {
                IEditorState state = chooser_.getEditState();
                // Only an invalid state is reported. A valid state causes no action here.
                if (state instanceof EditorInvalidState) {
                    indicateError(((EditorInvalidState) state).getMessage());
                }
            }
        }
    }
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n" +
                          "\n5698-TKS" +
                          "\n" +
                          "\nCopyright Sample Vendor 1999, 2001 All Rights Reserved" +
                          "\n" +
                          "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
                          "\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";

    private static final String  sClassRevision = "$Revision: @(#)86 1.1 mac/src/com/syrerio/core/console/ipconfig/IPWildcardEditor.java, mm_mac, tks_1.1.0 00/12/11 14:21:34 $";

    private IPWildcardPanel chooser_;
    private PropertyChangeListener listener_ = new ChooserChanged();
}
