package com.syrerio.core.console.common.gui.editors;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>PropertyEditor</code> for editing a seconds value.
 *
 * @see          java.beans.PropertyEditor
 * @see          java.beans.PropertyEditorManager
 *
 */

public class SecondsEditor extends PropertyEditorSupport implements ICopyablePropertyEditor, IPropertyEditorComponents
{
	private final static String COPYRIGHT =
		"\nLicensed Materials - Property of Exemplar Inc.\n"
			+ "\n5698-TKS\n"
			+ "\nCopyright Exemplar Inc. 1999, 2001 All Rights Reserved\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
			+ "\nrestricted by GSA ADP Schedule Contract with Exemplar Inc.\n";
	private static final String sClassRevision = "$Revision: @(#)52 1.1 mac/src/com/syrerio/core/console/common/gui/editors/SecondsEditor.java, mm_mac, tks_1.1.0 00/12/11 13:32:31 $";
	private int minValue_;
	private int maxValue_;
	private boolean useSlider_;
	private SecondsSlider slider_;
	private ChangeListener listener_ = new SliderChanged();

	/**
	 * Creates a SecondsEditor for values between 0 and Integer.MAX_VALUE.
	 */

	public SecondsEditor()
	{
		
		this(0, Integer.MAX_VALUE, false);
	}

	/**
	 * Creates a SecondsEditor.
	 * @param minValue - minimum valid value
	 * @param maxValue - maximum valid value 
	 */
	public SecondsEditor(int minValue, int maxValue)
	{
		
		this(minValue, maxValue, false);
	}

	/**
	 * Creates a SecondsEditor.
	 * @param minValue - minimum valid value
	 * @param maxValue - maximum valid value 
	 * @param useSlider - if true use a slider to select seconds value
	 */

	public SecondsEditor(int minValue, int maxValue, boolean useSlider)
	{
		
		init(minValue, maxValue, useSlider);

	}

	/**
	 * {@inheritDoc}
	 * @see ICopyablePropertyEditor#copy()
	 */
	public ICopyablePropertyEditor copy()
	{
		return new SecondsEditor(minValue_, maxValue_, useSlider_);
	}

	/**
	 * 
	 * @return The property value as a string suitable
	 * for presentation to a human to edit.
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
	 * @return A java.awt.Components allowing the property to be
	 * edited.
	 */

	public Component getCustomEditor()
	{
		if (slider_ == null)
		{
			// Built even when useSlider_ is false. Callers are expected to check
			// supportsCustomEditor first.
			int val = ((Integer) getValue()).intValue();
			slider_ = new SecondsSlider(minValue_, maxValue_, val);
			slider_.getSlider().addChangeListener(listener_);
		}
		return slider_;
	}

	/**
	 * Return the slider's edit components.
	 * @return the edit components, or null if the custom editor
	 * 							has not been created yet
	 */

	public Component[] getEditComponents()
	{
		if (slider_ != null)
		{
			// Gives null until getCustomEditor has been called once.
			return slider_.getEditComponents();
		}
		return null;
	}

	protected void init(int minValue, int maxValue, boolean useSlider)
	{
		minValue_ = minValue;
		maxValue_ = maxValue;
		useSlider_ = useSlider;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setAsText(String text) throws IllegalArgumentException
	{
		try
		{
			int value = Integer.parseInt(text);

			if (value < minValue_ || value > maxValue_)
			{
				throw new IllegalArgumentException(EditorNLS.getBundle().getString("SECONDS_OUT_OF_RANGE"));
			} else
			{
				setValue(new Integer(value));
			}
		} catch (NumberFormatException ex)
		{
			throw new IllegalArgumentException(EditorNLS.getBundle().getString("SECONDS_INVALID_SYNTAX"));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setValue(Object value)
	{
		if (slider_ != null)
		{
			// The listener is detached while the slider is set, so the change does not come back
			// as a user edit.
			slider_.getSlider().removeChangeListener(listener_);
			int val = ((Integer) value).intValue();
			slider_.setValue(val);
			slider_.getSlider().addChangeListener(listener_);
		}

		super.setValue(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean supportsCustomEditor()
	{
		// The slider is offered only when it was asked for at construction; the default
		// constructors turn it off.
		return useSlider_;
	}

	private void updateValue(Integer value)
	{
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

			// Reads slider_ rather than the event source. The listener is attached only once
			// slider_ exists, so slider_ is never null here.
			updateValue(new Integer(slider_.getValue()));
		}
	}
	

}
