package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.common.gui.NumericEditorField;
import com.syrerio.tmd.schema.SyntaxDefinition;

import java.awt.Component;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * NumericPropertyEditor is an abstract subclass of TmdPropertyEditor used to
 * edit numeric properties. The editor field is built from the SQL precision
 * and scale of the syntax definition.
 */
public abstract class TmdNumericPropertyEditor extends TmdPropertyEditor
		implements DocumentListener {
	private NumericEditorField editor;

	public void changedUpdate(DocumentEvent ev) {
		updateValue();
	}

	/**
	 * Returns the text representation of the value, or "0" if the value is
	 * not a Number.
	 * 
	 * @return String containing textual representation of value
	 */
	public String getAsText() {
		String text;
		Object value = this.getValue();
		if (value instanceof Number) {
			text = value.toString();
		} else {
			text = "0";
		}
		return text;
	}

	public Component getCustomEditor() {
		return getNumericEditor();
	}

	/**
	 * Returns the UI used to edit the numeric property.
	 * 
	 * @return NumericEditorField to edit the numeric property
	 */
	public NumericEditorField getNumericEditor() {
		// The field is built once, on first request, sized from the SQL precision and scale of the
		// syntax definition.
		if (this.editor == null) {
			SyntaxDefinition syntaxDef = this.getSyntaxDefinition();
			this.editor = new NumericEditorField(syntaxDef.getSqlPrecision(),
					syntaxDef.getSqlScale());
			try {
				// Failures while showing the initial text are printed and ignored, so the editor
				// is still returned.
				editor.setAsText(this.getAsText());
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// The listener is attached only after the initial text is in place, so filling the
			// field does not call updateValue.
			this.editor.addDocumentListener(this);
		}
		return this.editor;
	}

	public void insertUpdate(DocumentEvent ev) {
		updateValue();
	}

	public void removeUpdate(DocumentEvent ev) {
		updateValue();
	}

	/**
	 * Sets the property's Number value.
	 * 
	 * @param value
	 *            value of the property
	 */
	public void setValue(Object value) {
		// The listener is detached while the field is rewritten, so the programmatic text change
		// is not read back as user input.
		if (this.editor != null) {
			this.editor.removeDocumentListener(this);
			try {
				super.setValue(value);
				this.editor.setAsText(this.getAsText());
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// Reattached even if setting the value failed, so later typing still updates the
			// value.
			this.editor.addDocumentListener(this);
		} else {
			super.setValue(value);
		}
	}

	public boolean supportsCustomEditor() {
		return true;
	}

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)89 1.1 "
			+ "mac/src/com/syrerio/core/console/sec/model/"
			+ "TmdNumericPropertyEditor.java, mm_mac, "
			+ "tks_1.1.0 00/12/11 15:05:24 $";
}
