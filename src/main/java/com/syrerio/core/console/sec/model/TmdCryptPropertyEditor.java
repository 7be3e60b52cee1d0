package com.syrerio.core.console.sec.model;

import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

/**
 * Editor of a "crypt" attribute (a password): a password field; the value is never shown as text.
 */
public class TmdCryptPropertyEditor extends TmdStringPropertyEditor
{
	protected JTextComponent createTextComponent()
	{
		return new JPasswordField();
	}

	protected Object getEditorValue() throws Throwable
	{
		// The value is built from the characters getPassword returns, not from getText.
		return new String(((JPasswordField) getTextComponent()).getPassword());
	}

	public String getAsText()
	{
		// Null keeps the value out of any text display, including the initial text the base editor
		// sets on the field.
		return null;
	}

	public void setValue(Object value)
	{
		// The field gets the value itself, as getAsText hides it.
		super.setValue(value);
		JTextComponent text = getTextComponent();
		// An equal value leaves the field alone. The listener is off while the text is set, so the
		// change is not read back as an edit. getTextComponent creates the field if it does not
		// exist yet.
		if (!text.getText().equals((value != null) ? value.toString() : ""))
		{
			text.getDocument().removeDocumentListener(this);
			text.setText((value != null) ? value.toString() : "");
			text.getDocument().addDocumentListener(this);
		}
	}
}
