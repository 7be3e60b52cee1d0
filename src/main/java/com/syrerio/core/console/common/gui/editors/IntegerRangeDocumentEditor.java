package com.syrerio.core.console.common.gui.editors;

import com.syrerio.pfdk.uil.util.UilIntegerRangeDocument;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <code>PropertyEditor</code> for editing <code>Integer</code> values that
 * are either between 0 and Integer.MAX_VALUE ({@link #IntegerRangeDocumentEditor()})
 * or between a fixed min and a fixed max ({@link #IntegerRangeDocumentEditor(int, int)}).
 * The property is edited as text.
 * <p>Custom editor is a JTextField with an associated label.</p>
 *
 * @see          java.beans.PropertyEditor
 * @see          java.beans.PropertyEditorManager
 *
 */
public class IntegerRangeDocumentEditor extends PropertyEditorSupport implements ICopyablePropertyEditor
{
	private final static String COPYRIGHT =
			"\nLicensed Materials - Property of Exemplar Inc.\n"+
			"\n5698-TKS\n"+
  		"\nCopyright Exemplar Inc. 1999, 2001 All Rights Reserved\n"+
  		"\nUS Government Users Restricted Rights - Use, duplication or disclosure"+
      "\nrestricted by GSA ADP Schedule Contract with Exemplar Inc.\n";
	private static final String sClassRevision = "$Revision: @(#)57 1.1 mac/src/com/syrerio/core/console/common/gui/editors/IntegerRangeDocumentEditor.java, mm_mac, tks_1.1.0 00/12/11 13:33:39 $";
	
	private final static String CLASS_NAME = 
			(IntegerRangeDocumentEditor.class.getName());
	private int minValue_;
	private int maxValue_;
	private JTextField editTextField_;
	private UilLabelledComponent labelledComp_;
	private String description_;
	private DocumentChanged listener_ = new DocumentChanged();
	
	private static final String EMPTY_STRING 			= "";
	private static final char 	EDITOR_MINUS_SIGN	= '-';


public IntegerRangeDocumentEditor() 
{
	this(0, Integer.MAX_VALUE, "");
}

public IntegerRangeDocumentEditor(int minValue, int maxValue) 
{
	this(minValue, maxValue, EMPTY_STRING);
}

public IntegerRangeDocumentEditor(int minValue, int maxValue, String description)
{
	// The minimum is still stored when it is neither 0 nor -1; only a console message marks it as
	// unsupported.
	if (minValue != 0 && minValue != -1)
	{
		System.out.println(CLASS_NAME+": Currently only -1 and 0 are supported for the minimum value");
	}
	
	minValue_ = minValue;
	maxValue_ = maxValue;	
	description_ = description;
}

/**
 * {@inheritDoc}
 * @see ICopyablePropertyEditor#copy()
 */
public ICopyablePropertyEditor copy()
{
	// The copy has no description and no value; only the range carries over.
	return new IntegerRangeDocumentEditor(minValue_, maxValue_);
}

/**
 * Gets the property value as text.
 *
 * @return The property value as a string suitable
 *			for presentation to a human to edit.
 */

public String getAsText() 
{
	return getValue().toString();
}

/**
 * A PropertyEditor may choose to make available a full custom Component 
 * that edits its property value.
 * <p>
 * {@inheritDoc}
 * @return A component which can be
 * added to a parent container and then used to edit the property.
 */

public Component getCustomEditor()
{
	if (labelledComp_ == null)
	{
		// Needs a non-null value before the first call, or toString() throws.
		editTextField_ = new JTextField(getValue().toString());

		//Restrict the text field input to integers within the range
		editTextField_.setDocument(new UilIntegerRangeDocument(minValue_, maxValue_));
		// The text is set again after the range document is installed, because setDocument
		// replaces the content given to the constructor.
		editTextField_.setText(getValue().toString());
		labelledComp_ = new UilLabelledComponent(description_, editTextField_);
		
		// The listener is added last, so filling the field above does not push a value back into
		// the property.
		editTextField_.getDocument().addDocumentListener(listener_);
	}

	return labelledComp_;
}

/**
 * Sets the property value by parsing a given String.  May raise
 * java.lang.IllegalArgumentException if either the String is
 * badly formatted or if the value is out of range.
 *
 * @param text  The string to be parsed.
 */

public void setAsText(String text) throws IllegalArgumentException 
{
	try
	{
		int value = Integer.parseInt(text);
		
		if (value < minValue_ || value > maxValue_)
		{
			throw new IllegalArgumentException(EditorNLS.getBundle().getString("INTEGER_OUT_OF_RANGE"));
		}
		else
		{
			setValue(new Integer(value));
		}
	}
	catch (NumberFormatException ex)
	{
		throw new IllegalArgumentException(EditorNLS.getBundle().getString("INTEGER_INVALID_SYNTAX"));
	}
}

/**
 * Sets the property value to the passed in value.
 *
 * @param value  The new value for the property.
 */

public void setValue(Object value)
{
	if (editTextField_ != null)
	{
		// The listener is detached while the text is replaced, so the field does not write the
		// value back through updateValue and fire a second change.
		editTextField_.getDocument().removeDocumentListener(listener_);
		editTextField_.setText(value.toString());
		editTextField_.getDocument().addDocumentListener(listener_);
	}
		
	// The value is stored even when no custom editor exists yet; the field picks it up when
	// getCustomEditor builds it.
	super.setValue(value);
}

/**
 * Determines whether this property editor supports a custom editor.
 *
 * @return True if the propertyEditor can provide a custom editor.
 */

public boolean supportsCustomEditor()
{
	return true;
}

/**
 * Called on every document change. Text that will not parse never throws; a lone minus sign, empty
 * text or bad text all become the minimum. A parsed value is stored without a range check.
 */
public void updateValue()
{
	String newText = editTextField_.getText();

	try
	{
		int value = Integer.parseInt(newText);
		super.setValue(new Integer(value));
	}
	catch (NumberFormatException ex)
	{
	/**
	 * If the text cannot be parsed, Integer.parseInt() throws
	 * the NumberFormatException and the value falls back to the
	 * minimum value.  If the user deletes all text in the field
	 * it is set to the minimum value instead of "".
	 */
		if (newText != null && minValue_ < 0 
		    && newText.length() == 1 && newText.charAt(0) == EDITOR_MINUS_SIGN)
		{
		/**
		 * If a min value less than zero exists and only the minus sign is present
		 * set the value to the min value.
		 */
			Integer recoverValue = new Integer(minValue_);
			super.setValue(recoverValue);
		}
		else if (newText != null && newText.length() != 0)
		{
			Integer recoverValue = new Integer(minValue_);
			super.setValue(recoverValue);
			
			IllegalArgumentException illegalArgExcept = new IllegalArgumentException(EditorNLS.getBundle().getString("INTEGER_INVALID_SYNTAX"));
			
			System.out.println("This should NEVER happen: "+ex.getMessage());
			System.out.println("This should NEVER happen: "+illegalArgExcept.getMessage());
			
			illegalArgExcept.printStackTrace();
		}
		else
		{
			Integer recoverValue = new Integer(minValue_);
			super.setValue(recoverValue);		
		}
	}
}

	private class DocumentChanged implements DocumentListener 
	{
		
		DocumentChanged()
		{
			super();
		}

		public void changedUpdate( DocumentEvent e)
		{
			updateValue();
		}

		public void insertUpdate(DocumentEvent e) 
		{
			updateValue();
		}

		public void removeUpdate(DocumentEvent e) 
		{
			updateValue();
		}
		
		public void stateChanged(ChangeEvent e) 
		{	
			updateValue();
		}
	}
}
