package com.syrerio.core.console.sec.model;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Editor of a string attribute (char and varchar syntaxes): a text field whose every change
 * becomes the property value.
 */
public class TmdStringPropertyEditor extends TmdPropertyEditor implements DocumentListener
{
	/**
	 * Made on first use by getTextComponent.
	 */
	private JTextComponent field;

	/**
	 * Makes the text component the editor shows; subclasses show another one.
	 */
	protected JTextComponent createTextComponent()
	{
		return new JTextField();
	}

	protected JTextComponent getTextComponent()
	{
		if (this.field == null)
		{
			this.field = createTextComponent();
			// The text is set before the listener is added, so the first value is not taken as an
			// edit.
			this.field.setText(this.getAsText());
			this.field.getDocument().addDocumentListener(this);
		}
		return this.field;
	}

	public void changedUpdate(DocumentEvent ev)
	{
		// Every document change, keystroke by keystroke, goes through updateValue.
		updateValue();
	}

	public void insertUpdate(DocumentEvent ev)
	{
		updateValue();
	}

	public void removeUpdate(DocumentEvent ev)
	{
		updateValue();
	}

	public String getAsText()
	{
		Object value = this.getValue();
		return (value != null) ? value.toString() : "";
	}

	public void setAsText(String text)
	{
		setValue(text);
	}

	public Component getCustomEditor()
	{
		return getTextComponent();
	}

	protected Object getEditorValue() throws Throwable
	{
		return getTextComponent().getText();
	}

	/**
	 * Shows the new value in the text component without echoing it back as an edit.
	 */
	public void setValue(Object value)
	{
		super.setValue(value);
		// Before the field exists there is nothing to update; it reads the value when it is
		// created.
		if (this.field != null)
		{
			// The listener is off while the text is set, so the new value is not read back as an
			// edit.
			this.field.getDocument().removeDocumentListener(this);
			this.field.setText(this.getAsText());
			this.field.getDocument().addDocumentListener(this);
		}
	}

	public boolean supportsCustomEditor()
	{
		return true;
	}
}
