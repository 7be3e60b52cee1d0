/*
 * A JavaBeans property editor for a string value, whose custom editor is a text field placed in a
 * labelled component that shows the description. The field and its wrapper are built on the first
 * getCustomEditor call. After that, each document change copies the field text into the editor's
 * value through updateValue. setValue works the other way: it writes the value into the field with
 * the listener detached, so the change does not come back as an edit.
 */
package com.syrerio.core.console.common.gui.editors;

import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class StringUilLabelCompEditor extends PropertyEditorSupport implements ICopyablePropertyEditor
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n"; //$NON-NLS-1$
	private static final String sClassRevision = "$Revision: @(#)56 1.1 mac/src/com/syrerio/core/console/common/gui/editors/StringUilLabelCompEditor.java, mm_mac, tks_1.1.0 00/12/11 13:33:25 $"; //$NON-NLS-1$
    
    private int preferWidth_;    
	private JTextField editTextField_;
	private UilLabelledComponent labelledComp_;
	private String description_;
	/**
	 * A single listener instance, so setValue can remove and re-add the same object by reference.
	 */
	private DocumentChanged listener_ = new DocumentChanged();
	
	private static final int DEFAULT_PREFERED_WIDTH = 40;
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
		
	public StringUilLabelCompEditor()
	{		
		this(DEFAULT_PREFERED_WIDTH);
	}
	
	public StringUilLabelCompEditor( int preferWidth )
	{
		this( preferWidth, EMPTY_STRING);
	}
	
	public StringUilLabelCompEditor( int preferWidth, String description )
	{
		preferWidth_ = preferWidth;
		description_ = description;
	}
	
	public StringUilLabelCompEditor( String description )
	{
		this( DEFAULT_PREFERED_WIDTH, description );
	}
    
	/**
	 * The copy keeps only the preferred width; its description falls back to the empty string, and
	 * it starts with no value and no component of its own.
	 */
	public ICopyablePropertyEditor copy()
    {
        return ( new StringUilLabelCompEditor( preferWidth_ ) );
    }
    
	public String getAsText()
	{
		// A value must have been set first, since a null value fails at toString.
		return ( getValue().toString() );
	}
	
	public java.awt.Component getCustomEditor() 
	{	
	    
		// The component is built only once and then reused; its initial text comes from the
		// current value, so a value must be set before the first call.
		if( labelledComp_ == null )
		{
			editTextField_ = new JTextField( getValue().toString(), preferWidth_ );
			labelledComp_ = new UilLabelledComponent( description_, editTextField_ );
			// The listener is attached after the field already holds its initial text, so that
			// text does not trigger updateValue.
			editTextField_.getDocument().addDocumentListener(listener_);
		}
		
		return ( labelledComp_ );
	}
    
	public void setAsText(String s) throws IllegalArgumentException
	{
		setValue( s );
	}
	
	public void setValue( Object value )
	{
		// Remove/re-add the listener so that setting the text does not
		// propagate the value back through updateValue().
		if ( editTextField_!=null )
		{
			editTextField_.getDocument().removeDocumentListener(listener_);
			editTextField_.setText( value.toString() );		
			editTextField_.getDocument().addDocumentListener(listener_);		
		}
				                
        // PropertyEditorSupport.setValue stores the value and notifies property change listeners,
        // whether or not the field exists yet.
        super.setValue( value );
    }    

    public boolean supportsCustomEditor()
    {
		return ( true );
	}
	
	public void updateValue()
	{
		// This calls super.setValue directly so the field is not rewritten while its document is
		// sending the event; every keystroke fires a property change carrying the whole text.
		super.setValue( editTextField_.getText() );
	}
	
	private class DocumentChanged
	implements DocumentListener
	{				
		DocumentChanged() {}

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
