/*
 * Property editor for Boolean values that can offer a check box as its custom editor. Text
 * conversion accepts "true" or "false" in any letter case. The check box is built lazily, and the
 * check box and the editor's value are kept in step in both directions without one update setting
 * off the other.
 */
package com.syrerio.core.console.common.gui.editors;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BooleanEditor extends PropertyEditorSupport
	implements ICopyablePropertyEditor, IPropertyEditorComponents
{

	private static final String COPYRIGHT = "\n" +
		"Licensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)50 1.1 mac/src/com/syrerio/core/console/common/gui/editors/BooleanEditor.java, mm_mac, tks_1.1.0 00/12/11 13:32:04 $";

	/**
	 * User clicks reach the value through updateValue, which skips the check-box update in
	 * setValue; this path cannot loop back into the check box.
	 */
	private class CheckboxChanged implements ChangeListener
	{

		public void stateChanged(ChangeEvent ev)
		{
			updateValue(new Boolean(
				checkbox_.isSelected()));
		}
	}

	private JCheckBox checkbox_;
	private String checkboxLabel_;
	/**
	 * Decides supportsCustomEditor; when false, callers are expected to use the tags or text
	 * instead.
	 */
	private boolean useCheckbox_;

	private ChangeListener listener_ = new CheckboxChanged();

	private static final String[] ALLOWED_VALUES =
		{
			"false",
			"true" };

	public BooleanEditor()
	{
		this(true, "");
	}

	public BooleanEditor(boolean useCheckbox)
	{
		this(useCheckbox, "");
	}

	public BooleanEditor(boolean useCheckbox, String checkboxLabel)
	{
		useCheckbox_ = useCheckbox;
		checkboxLabel_ = checkboxLabel;
	}

	/**
	 * The copy starts with no value and no check box; only the two constructor settings carry
	 * over.
	 */
	public ICopyablePropertyEditor copy()
	{
		return new BooleanEditor(useCheckbox_, checkboxLabel_);
	}

	public String getAsText()
	{
		// Assumes the value is a Boolean; a null value fails here on unboxing.
		boolean value = ((Boolean)getValue()).booleanValue();
		return value ? "true" : "false";
	}

	public java.awt.Component getCustomEditor()
	{
		// Builds the check box once, from the value current at that moment, so a Boolean value
		// must be set before the first call.
		if (checkbox_ == null)
		{
			boolean value =
				((Boolean)getValue()).booleanValue();
			checkbox_ = new JCheckBox(checkboxLabel_, value);
			checkbox_.addChangeListener(listener_);
		}
		return checkbox_;
	}

	public java.awt.Component[] getEditComponents()
	{
		// The array holds null until getCustomEditor has built the check box.
		Component[] focusComponents =
			{ checkbox_ };
		return focusComponents;
	}

	public String[] getTags()
	{
		return ALLOWED_VALUES;
	}

	public void setAsText(String text)
		throws java.lang.IllegalArgumentException
	{
		boolean value = false;

		// Case is ignored, so "TRUE" and "False" both parse; any other text, such as "yes", throws
		// with the localized BOOLEAN_INVALID_SYNTAX message. Null text fails on the first
		// comparison.
		if (text.equalsIgnoreCase("true"))
		{
			value = true;
		}
		else if (text.equalsIgnoreCase("false"))
		{
			value = false;
		}
		else
		{
			throw new IllegalArgumentException(
				EditorNLS.getBundle().getString(
					"BOOLEAN_INVALID_SYNTAX"));
		}
		setValue(new Boolean(value));
	}

	public void setValue(Object value)
	{
		if (checkbox_ != null)
		{
			// The listener is taken off while the check box is updated, so setSelected does not
			// call updateValue and fire a second change; it is put back afterwards.
			checkbox_.removeChangeListener(listener_);
			boolean val = ((Boolean)value).booleanValue();
			checkbox_.setSelected(val);
			checkbox_.addChangeListener(listener_);
		}
		super.setValue(value);
	}

	public boolean supportsCustomEditor()
	{
		return useCheckbox_;
	}

	/**
	 * Stores the value without touching the check box, since the change came from the check box
	 * itself.
	 */
	private void updateValue(Boolean newValue)
	{
		super.setValue(newValue);
	}
}
