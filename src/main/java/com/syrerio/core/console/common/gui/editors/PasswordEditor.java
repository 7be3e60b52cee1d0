package com.syrerio.core.console.common.gui.editors;

import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.JPasswordField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <code>PropertyEditor</code> that view's a String as a password.  This
 * property editor returns a JPasswordField.
 *
 * @see          java.beans.PropertyEditor
 * @see          java.beans.PropertyEditorManager
 *
 */

public class PasswordEditor extends PropertyEditorSupport implements ICopyablePropertyEditor
{
		private final static String COPYRIGHT =
			"\nLicensed Materials - Property of Exemplar Inc.\n"+
			"\n5698-TKS\n"+
  		"\nCopyright Exemplar Inc. 1999, 2001 All Rights Reserved\n"+
  		"\nUS Government Users Restricted Rights - Use, duplication or disclosure"+
      "\nrestricted by GSA ADP Schedule Contract with Exemplar Inc.\n";
	private static final String sClassRevision = "$Revision: @(#)59 1.1 mac/src/com/syrerio/core/console/common/gui/editors/PasswordEditor.java, mm_mac, tks_1.1.0 00/12/11 13:34:06 $";
	private final static String className =
      (PasswordEditor.class.getName());
	private int preferWidth_;
	private JPasswordField editTextField_;
	private UilLabelledComponent labelledComp_;
	private String description_;
	private DocumentChanged listener_ = new DocumentChanged();
	
	private static final int DEFAULT_PREFERED_WIDTH = 40;
	private static final String EMPTY_STRING = "";
	
  /**
   * 
   * Creates an instance of PasswordEditor.
   * Uses the default preferred width.
   */

public PasswordEditor() 
{
	this(DEFAULT_PREFERED_WIDTH, EMPTY_STRING);
}

  /**
   * 
   * Creates an instance of PasswordEditor.
   * @param preferWidth - preferred width of JPasswordField Object.
   */

public PasswordEditor(int preferWidth)
{
	this(preferWidth, EMPTY_STRING);			
}

public PasswordEditor(int preferWidth, String description)
{
	preferWidth_ = preferWidth;
	description_ = description;
}

public PasswordEditor(String description)
{
	this(DEFAULT_PREFERED_WIDTH, description);			
}

/**
 *
 * {@inheritDoc}
 * @see ICopyablePropertyEditor#copy()
 */
 
public ICopyablePropertyEditor copy()
{
   // The copy keeps the width but loses the description and the value.
   return new PasswordEditor(preferWidth_);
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
 *
 * {@inheritDoc}
 * @return A component which can be
 * added to a parent container and then used to edit the property.
 */

public Component getCustomEditor()
{
	if (labelledComp_ == null)
	{
		// The field is built from the value as it is now, which must be non-null. Later changes
		// arrive through setValue.
		editTextField_ = new JPasswordField(getValue().toString(), preferWidth_);
		labelledComp_ = new UilLabelledComponent(description_, editTextField_);
		
		editTextField_.getDocument().addDocumentListener(listener_);
	}
	
	return labelledComp_;
}

/**
 * Sets the property value to the given String.
 *
 * @param text  The new value for the property.
 */

public void setAsText(String text) throws IllegalArgumentException 
{
	setValue(text);
}

public void setValue(Object value)
{
	if (editTextField_ != null)
	{
		// The listener is detached while the text is replaced, so the change is not echoed back
		// through updateValue.
		editTextField_.getDocument().removeDocumentListener(listener_);
		editTextField_.setText(value.toString());
		editTextField_.getDocument().addDocumentListener(listener_);
	}
		
	super.setValue(value);
}

  /**
   * Determines whether this property editor supports a custom editor.
   * @return True if the propertyEditor can provide a custom editor.
   */


public boolean supportsCustomEditor()
{
	return true;
}

public void updateValue()
{
	// The text is rebuilt from the password's char array on every keystroke; updateValue bypasses
	// setValue so the field is not rewritten while the user types.
	super.setValue(new String(editTextField_.getPassword()));
}

	/**
	 * The implementation of the DocumentListener interface.
	 * 
	 */
	
	private class DocumentChanged implements DocumentListener 
	{
		
		DocumentChanged()
		{
			super();
		}

		public void changedUpdate(DocumentEvent e)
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
