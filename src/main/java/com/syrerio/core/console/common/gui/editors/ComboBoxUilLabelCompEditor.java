/*
 * Property editor that chooses one value from a fixed list of string tags and shows the choice in
 * a labelled combo box. Either plain tags are given, which are also what is shown, or tag/text
 * pairs are given, where the combo box shows the text and the value stays the tag.
 * getAssociatedDisplayText maps a tag to what is shown, and updateValue maps the selection back to
 * a tag. The combo box is built on first use, and its listener is detached during programmatic
 * updates so that they do not echo back as user edits.
 */
package com.syrerio.core.console.common.gui.editors;

import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JComboBox;

public class ComboBoxUilLabelCompEditor
	extends PropertyEditorSupport
	implements ICopyablePropertyEditor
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

	private static final String sClassRevision = "$Revision: @(#)58 1.1 mac/src/com/syrerio/core/console/common/gui/editors/ComboBoxUilLabelCompEditor.java, mm_mac, tks_1.1.0 00/12/11 13:33:52 $";

	private String[] allowedTags_;
	private String[] displayText_;
	/**
	 * Set only by the pair constructors; copy uses it to build an equivalent editor.
	 */
	private String[][] tagTextPairs_;
	private JComboBox editComboBox_;
	private UilLabelledComponent labelledComp_;
	private String description_;

	private class ComboBoxChanged implements ActionListener
	{

		ComboBoxChanged()
		{
			//nothing for now
		}

		public void actionPerformed(ActionEvent ev)
		{
			System.out.println("--------------> ActionListener: actionPerformed");
			updateValue();
		}
	}

	private ComboBoxChanged listener_ = new ComboBoxChanged();

	private static final String NOTALLOWED = " is not an allowed option";
	private static final String EMPTY_STRING = "";

	public ComboBoxUilLabelCompEditor(String[] allowableValues)
	{
		this(allowableValues, EMPTY_STRING);
	}

	public ComboBoxUilLabelCompEditor(String[] allowableValues, String description)
	{
		allowedTags_ = allowableValues;
		description_ = description;
	}

	public ComboBoxUilLabelCompEditor(String[][] tagsWithText)
	{
		this(tagsWithText, EMPTY_STRING);
	}

	/**
	 * Each row must hold at least a tag at index 0 and its display text at index 1. Example:
	 * {{"on","Enabled"},{"off","Disabled"}} gives tags {"on","off"} and display text
	 * {"Enabled","Disabled"}.
	 */
	public ComboBoxUilLabelCompEditor(String[][] allowableValues, String description)
	{
		description_ = description;
		tagTextPairs_ = allowableValues;
		allowedTags_ = new String[allowableValues.length];
		displayText_ = new String[allowableValues.length];
		for (int i = 0; i < allowableValues.length; i++)
		{
			allowedTags_[i] = allowableValues[i][0];
			displayText_[i] = allowableValues[i][1];
		}

	}

	/**
	 * Rebuilds the editor from the same tags or pairs; the description, value and combo box are
	 * not carried over.
	 */
	public ICopyablePropertyEditor copy()
	{
		ComboBoxUilLabelCompEditor newEditor;
		if (displayText_ == null)
			newEditor = new ComboBoxUilLabelCompEditor(this.getTags());
		else
			newEditor = new ComboBoxUilLabelCompEditor(this.tagTextPairs_);

		return newEditor;
	}

	public String getAsText()
	{
		System.out.println("--------------> ComboboxEditor: getAsText, string=" + getValue().toString());
		// Uses the value's toString; with no value set this fails on the null value.
		return getValue().toString();
	}

	/**
	 * Returns the display text for a tag, or the input itself when there is no display text or no
	 * tag matches. Example: with the pairs above, "on" gives "Enabled" and "maybe" gives "maybe".
	 */
	private String getAssociatedDisplayText(String setString)
	{
		System.out.println("--------------> ComboboxEditor: getAssociatedText, string=" + setString);
		String answerText = setString;
		if (displayText_ != null)
		{
			for (int i = 0; i < allowedTags_.length; i++)
				if (setString.equals(allowedTags_[i]))
				{
					answerText = displayText_[i];
					break;
				}
		}
		return answerText;
	}

	public java.awt.Component getCustomEditor()
	{
		System.out.println("--------------> ComboboxEditor: getCustomeditor");

		if (labelledComp_ == null)
		{
			// With pairs the combo box lists display text, not tags, which is why selections are
			// mapped through getAssociatedDisplayText.
			if (displayText_ == null)
				editComboBox_ = new JComboBox<>(allowedTags_);
			else
				editComboBox_ = new JComboBox<>(displayText_);
			labelledComp_ = new UilLabelledComponent(description_, editComboBox_);
			// The initial selection is made before the listener is attached, so it does not call
			// updateValue.
			if (getValue() != null)
				editComboBox_.setSelectedItem(getAssociatedDisplayText(getValue().toString()));
			editComboBox_.addActionListener(listener_);
		}
		return labelledComp_;
	}

	public String[] getTags()
	{
		return allowedTags_;
	}

	/**
	 * Matching is exact and case-sensitive. Example: "on" is accepted, while "On" throws "On is
	 * not an allowed option".
	 */
	public void setAsText(String setString)
		throws java.lang.IllegalArgumentException
	{
		System.out.println("--------------> Comboboxeditor: setAsText, string=" + setString);
		for (int i = 0; i < allowedTags_.length; i++)
			if (setString.equals(allowedTags_[i]))
			{
				this.setValue(new String(setString));
				return;
			}
		throw new IllegalArgumentException(setString + NOTALLOWED);
	}

	public void setValue(Object object)
	{
		System.out.println("--------------> ComboboxEditor: setValue value=" + object);

		// Before the combo box exists only the stored value changes; the combo box picks it up
		// when getCustomEditor builds it. Once it exists, the object must be non-null here.
		if (editComboBox_ != null)
		{
			editComboBox_.removeActionListener(listener_);

			String setString = getAssociatedDisplayText(object.toString());
			// select
			editComboBox_.setSelectedItem(setString);

			editComboBox_.addActionListener(listener_);
		}
		super.setValue(object);
	}

	public boolean supportsCustomEditor()
	{

		return true;
	}

	/**
	 * Called from the combo box listener. With pairs the selected index is used to find the tag,
	 * since the item itself is display text; this relies on the combo box order matching
	 * allowedTags_.
	 */
	public void updateValue()
	{
		System.out.println("--------------> Combobox: updateValue");
		if (displayText_ == null)
			super.setValue(editComboBox_.getSelectedItem());
		else
			super.setValue(allowedTags_[editComboBox_.getSelectedIndex()]);

	}

}
