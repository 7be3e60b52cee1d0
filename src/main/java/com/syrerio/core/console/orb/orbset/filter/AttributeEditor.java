package com.syrerio.core.console.orb.orbset.filter;

import com.syrerio.core.console.common.gui.editors.CustomPropertyEditorSupport;
import com.syrerio.core.console.common.gui.editors.ICopyablePropertyEditor;
import com.syrerio.core.console.common.gui.editors.IPropertyEditorComponents;
import com.syrerio.core.console.common.util.ResourceLoader;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * AttributeEditor is the property editor that is used to edit the
 * attribute(s) property of an orbset.
 *
 * @see AttributePanel
 * @see com.syrerio.pfdk.uil.IUilConstants
 */
public class AttributeEditor extends CustomPropertyEditorSupport
	implements ICopyablePropertyEditor, IPropertyEditorComponents,
	DocumentListener {

	// Fields
	private AttributePanel fAttributePanel;

	private static final String
		COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
	private static final String
		sClassRevision = "$Revision: @(#)90 1.1 mac/src/com/syrerio/core/console/orb/orbset/filter/AttributeEditor.java, mm_mac, tks_1.1.0 00/12/11 16:29:10 $";

	/**
	 * Constructs an instance.
	 */
	public AttributeEditor() {
		// The panel is created before any value is set, so the editor starts with empty text
		// fields and no value until setValue or an edit arrives.
		fAttributePanel = new AttributePanel();
		// Registering here makes every keystroke in either text field rebuild and revalidate the
		// value through setValueAndValidate.
		fAttributePanel.addDocumentListener(this);
	}

	/**
	 * Processes a <code>changedUpdate</code> event fired against the
	 * <code>Document</code> of the <code>Name</code> and <code>Value</code>
	 * text fields.
	 * <p>
	 * The value of this editor is rebuilt from the text fields and
	 * validated.
	 * </p>
	 *
	 * @param  e  the <code>DocumentEvent</code>
	 */
	public void changedUpdate(DocumentEvent e) {
		// Attribute changes do not alter the text, but the value is rebuilt anyway so all three
		// document events behave the same.
		setValueAndValidate();
	}

	/**
	 * Creates a new <code>AttributeEditor</code> holding the value of
	 * this editor.
	 *
	 * @return  a copy of this <code>ICopyablePropertyEditor</code>
	 */
	public ICopyablePropertyEditor copy() {
		AttributeEditor ae = new AttributeEditor();
		// The copy shares the same pair object rather than a duplicate, and setting it through
		// setValue also fills the copy's own panel.
		ae.setValue(getValue());
		return ae;
	}

	/**
	 * Returns the property value as a string.
	 *
	 * @return  the property value as a string
	 */
	public String getAsText() {
		// Returns null if no value has been set yet or the value is null; with a pair it gives
		// "name=value".
		Object value = getValue();
		return (value == null) ? null : value.toString();
	}

	/**
	 * Returns the <code>AttributePanel</code> connected with the
	 * custom property editor that is used to edit the value of a
	 * <code>PropertyEditor</code> that is capable of hosting
	 * custom components.
	 * <p>
	 * This method returns the <code>AttributePanel</code> connected with
	 * the custom property editor for editing the value of this
	 * <code>PropertyEditor</code>.
	 * </p>
	 *
	 * @return  the <code>AttributePanel</code> connected with the custom
	 *          property editor for editing the value of this
	 *          <code>PropertyEditor</code>
	 * @see #supportsCustomEditor()
	 */
	public Component getCustomEditor() {
		return fAttributePanel;
	}

	/**
	 * Returns an array of AWT components which receive input from the
	 * editor, as provided by the <code>AttributePanel</code>.
	 *
	 * @return The AWT components which receive input from the editor.
	 * @see com.syrerio.core.console.common.gui.editors.IPropertyEditorComponents#getEditComponents()
	 */
	public Component[] getEditComponents() {
		return fAttributePanel.getEditComponents();
	}

	/**
	 * Processes an <code>insertUpdate</code> event fired against the
	 * <code>Document</code> of the <code>Name</code> and <code>Value</code>
	 * text fields.
	 * <p>
	 * The value of this editor is rebuilt from the text fields and
	 * validated.
	 * </p>
	 *
	 * @param  e  the <code>DocumentEvent</code>
	 */
	public void insertUpdate(DocumentEvent e) {
		setValueAndValidate();
	}

	/**
	 * Processes a <code>removeUpdate</code> event fired against the
	 * <code>Document</code> of the <code>Name</code> and <code>Value</code>
	 * text fields.
	 * <p>
	 * The value of this editor is rebuilt from the text fields and
	 * validated.
	 * </p>
	 *
	 * @param  e  the <code>DocumentEvent</code>
	 */
	public void removeUpdate(DocumentEvent e) {
		setValueAndValidate();
	}

	/**
	 * Sets the property value as a string.
	 *
	 * @param s             new property value as a string
	 * @exception IllegalArgumentException The property value cannot be
	 * 									   set from a string.
	 */
	public void setAsText(String s) throws IllegalArgumentException {
		// Parse the string
		AttributeNameValuePair pair = new AttributeNameValuePair(s);

		// Validate the pair.
		String name = pair.getName();
		// A name that contains the '*' wildcard anywhere, not only a bare "*", is rejected before
		// the value is changed.
		if (name != null && name.indexOf(IConstants.ANY) != -1) {
			ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbMessages");
			throw new IllegalArgumentException(bundle.getString("FNGMC0507E"));
		}

		String value = pair.getValue();
		// Same wildcard rule for the value part; a null name or value passes this check.
		if (value != null && value.indexOf(IConstants.ANY) != -1) {
			ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbMessages");
			throw new IllegalArgumentException(bundle.getString("FNGMC0507E"));
		}

		// Sets the value of this attribute editor.
		setValue(pair);
	}

	/**
	 * Sets the value of this editor and updates the panel to show it
	 * without triggering the document listener.
	 *
	 * @param  value  the new value
	 */
	public void setValue(Object value) {
		// The listener is detached while the text fields are written, otherwise each setText would
		// fire setValueAndValidate and replace the pair just given with a rebuilt copy.
		if (value instanceof AttributeNameValuePair) {
			// Set the components to appear as they are in the value.
			fAttributePanel.removeDocumentListener(this);
			fAttributePanel.setName(((AttributeNameValuePair) value).getName());
			fAttributePanel.setValue(((AttributeNameValuePair) value).getValue());
			fAttributePanel.addDocumentListener(this);
		} else if (value == null) {
			// clear out the attribute name/value pair panel if the value is
			// set to null.
			fAttributePanel.removeDocumentListener(this);
			// A null value clears both fields under the same listener guard; any other non-pair
			// object leaves the panel unchanged.
			fAttributePanel.setName(null);
			fAttributePanel.setValue(null);
			fAttributePanel.addDocumentListener(this);
		}
		// Called after the panel update so listeners of the editor see the value only once the
		// fields already match it.
		super.setValue(value);
	}

	/**
	 * Builds the value from the panel's text fields and flags an error
	 * if the name or value contains the wildcard.
	 */
	private void setValueAndValidate() {
		// The panel returns field text, so the name and value here are strings, with "" rather
		// than null for an empty field.
		AttributeNameValuePair pair = new AttributeNameValuePair(fAttributePanel.getName(), fAttributePanel.getValue());
		// The value is stored before validation, so an invalid pair still becomes the editor's
		// value and only the error indication flags it.
		super.setValue(pair);

		// Validate the pair.
		String name = pair.getName();
		if (name != null && name.indexOf(IConstants.ANY) != -1) {
			ResourceBundle bundle =
				ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbMessages");
			// Only the first problem is reported; if the name fails, the value is not checked.
			indicateError(bundle.getString("FNGMC0507E"));
			return;
		}

		String value = pair.getValue();
		if (value != null && value.indexOf(IConstants.ANY) != -1) {
			ResourceBundle bundle =
				ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbMessages");
			indicateError(bundle.getString("FNGMC0507E"));
			return;
		}

		// Reached only when neither part contains the wildcard, which clears any earlier error.
		resetErrorIndication();
	}

	/**
	 * Returns whether the editor has an associated custom property
	 * editor.
	 *
	 * @return  always <code>true</code>
	 */
	public boolean supportsCustomEditor() {
		// Always true, so callers can rely on getCustomEditor returning the panel.
		return true;
	}

}
