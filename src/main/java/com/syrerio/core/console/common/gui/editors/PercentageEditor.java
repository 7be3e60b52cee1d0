package com.syrerio.core.console.common.gui.editors;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>PropertyEditor</code> for editing a percentage value.  The custom editor
 * is a slide bar (from 0 to 100) which adjusts the
 * value of the percentage.
 *
 * @see          java.beans.PropertyEditor
 * @see          java.beans.PropertyEditorManager
 *
 */

public class PercentageEditor extends PropertyEditorSupport 
{
	private final static String COPYRIGHT =
			"\nLicensed Materials - Property of Exemplar Inc.\n"+
			"\n5698-TKS\n"+
  		"\nCopyright Exemplar Inc. 1999, 2001 All Rights Reserved\n"+
  		"\nUS Government Users Restricted Rights - Use, duplication or disclosure"+
      "\nrestricted by GSA ADP Schedule Contract with Exemplar Inc.\n";
	private static final String sClassRevision = "$Revision: @(#)33 1.1 mac/src/com/syrerio/core/console/common/gui/editors/PercentageEditor.java, mm_mac, tks_1.1.0 00/12/11 13:28:10 $";
	private JSlider slider_;
	private ChangeListener listener_ = new SliderChanged();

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
 * A PropertyEditor may chose to make available a full custom Component 
 * that edits its property value.
 *
 * @return A java.awt.Component that will allow a human to directly 
 * edit the current property value.
 */

public Component getCustomEditor()
{
	if (slider_ == null)
	{
		// The value must be an Integer before the editor is first shown. The JSlider constructor
		// rejects a value outside 0 to 100.
		int val = ((Integer) getValue()).intValue();
		slider_ = new JSlider(0, 100, val);

		//Turn on labels at major tick marks.
		slider_.setMinorTickSpacing(10);
		// With labels painted only at major ticks, this gives labels at 0, 50 and 100.
		slider_.setMajorTickSpacing(50);
		
		slider_.setPaintLabels(true);
		slider_.setPaintTicks(true);
		slider_.setPaintTrack(true);
		
		slider_.addChangeListener(listener_);
	}
	return slider_;
}

/**
 * Sets the property value by parsing a given String.  May raise
 * java.lang.IllegalArgumentException if either the String is
 * badly formatted or if the value is not between 0 and 100.
 *
 * @param text  The string to be parsed.
 */

public void setAsText(String text) throws IllegalArgumentException 
{
	try
	{
		int value = Integer.parseInt(text);
		
		if (value < 0 || value > 100)
		{
			throw new IllegalArgumentException(EditorNLS.getBundle().getString("PERCENT_OUT_OF_RANGE"));
		}
		else
		{
			setValue(new Integer(value));
		}
	}
	catch (NumberFormatException ex)
	{
		throw new IllegalArgumentException(EditorNLS.getBundle().getString("PERCENT_INVALID_SYNTAX"));
	}
}

/**
 * Sets the property value to the passed in value.
 *
 * @param value The new value for the property.
 */

public void setValue(Object value)
{
	if (slider_ != null)
	{
		// The listener is detached while the slider moves, so the new value is not reported back
		// as a user change.
		slider_.removeChangeListener(listener_);
		
		// Only setAsText checks the 0 to 100 range. Here a value outside it is clamped by the
		// slider, but the property keeps the value as it was passed in.
		int val = ((Integer) value).intValue();
		slider_.setValue(val);
		
		slider_.addChangeListener(listener_);
	}
		
	super.setValue(value);
}

/**
 * Determines whether this property editor supports a custom editor.
 *
 * @return  True if the propertyEditor can provide a custom editor.
 */

public boolean supportsCustomEditor()
{
	return true;
}

private void updateValue(Integer value)
{
	// Calls super directly so the slider is not set back to the value it just reported.
	super.setValue(value);
}

	/**
	 * The implementation of the ChangeListener interface.
	 * 
	 */
	
	private class SliderChanged implements ChangeListener 
	{
		
		SliderChanged()
		{
			super();
		}

		public void stateChanged(ChangeEvent e) 
		{
			JSlider slider = (JSlider) e.getSource();
			updateValue(new Integer(slider.getValue()));
		}
	}
}
