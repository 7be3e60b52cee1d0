package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.sec.gui.MultivaluedAttributeEditorPanel;
import com.syrerio.core.console.sec.gui.MultivaluedComplexAttributeEditorPanel;
import com.syrerio.core.console.sec.gui.MultivaluedTablePanel;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/**
 * This property editor is used to handle the property that contains multiple
 * values.
 * 
 * @see TmdPropertyEditor
 */
public class TmdMultivaluedPropertyEditor extends TmdPropertyEditor implements
		PropertyChangeListener {
	/**
	 * MultivaluedTablePanel is the panel that contains all the user interface
	 * components needed to display and handle multiple values in a property.
	 */
	private MultivaluedTablePanel editorPanel;

	/**
	 * TmdMultivaluedPropertyDescriptor of the property that is attached to
	 * this property editor.
	 */
	private TmdMultivaluedPropertyDescriptor descriptor;

	/**
	 * Constructor to construct property editor.
	 * 
	 * @param descriptor
	 *            TmdMultivaluedPropertyDescriptor of the property that is
	 *            attached to this property editor.
	 */
	public TmdMultivaluedPropertyEditor(TmdMultivaluedPropertyDescriptor descriptor)
			throws NamingException {
		this.descriptor = descriptor;
		// Complex element types get a panel that edits each value's parts; all other types use the
		// plain multivalue panel.
		if (descriptor.getElementPropertyDescriptor() instanceof TmdComplexPropertyDescriptor) {
			this.editorPanel = new MultivaluedComplexAttributeEditorPanel(
					descriptor);
		} else {
			this.editorPanel = new MultivaluedAttributeEditorPanel(descriptor);
		}

		// Only "MULTIVALUE_EDITOR" events from the panel push its content back into this editor's
		// value.
		this.editorPanel.addPropertyChangeListener("MULTIVALUE_EDITOR", this);
	}

	/**
	 * Returns the property as displayed in property inspector.
	 * 
	 * @return Component that represents the user interface associated with this
	 *         property editor.
	 */
	public Component getCustomEditor() {
		// Pinning the minimum to the preferred size keeps the panel from being shrunk below what
		// its table needs.
		this.editorPanel.setMinimumSize(editorPanel.getPreferredSize());
		return this.editorPanel;
	}

	public Object getEditorValue() {
		// The value comes from the panel's current Attribute, not from the last setValue call.
		return editorPanel.getAttribute();
	}

	/**
	 * Returns false, so the property is never edited inline and always needs the custom panel.
	 */
	public boolean getInline() {
		return false;
	}

	/**
	 * Handles the event that a value in the editor panel has been changed.
	 * 
	 * @param event
	 *            PropertyChangeEvent that is fired by the editor panel.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		updateValue();
	}

	/**
	 * Sets the value of this property editor.
	 * 
	 * @param value
	 *            Attribute that contains the new value of this PropertyEditor.
	 */
	public void setValue(Object value) {
		// The panel is filled first, then the stored value set; a non-Attribute value throws
		// ClassCastException before anything changes.
		editorPanel.setAttribute((Attribute) value);
		super.setValue(value);
	}

	public boolean supportsCustomEditor() {
		return true;
	}

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)09 1.1 mac/"
			+ "src/com/syrerio/core/console/sec/model/TmdMultivaluedPropertyEditor."
			+ "java, mm_mac, tks_1.1.0 00/12/11 15:10:10 $";
}
