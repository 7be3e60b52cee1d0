package com.syrerio.core.console.common.gui.editors;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class describes a slider that provides a way to select a time value in seconds. 
 * In addition to the slider itself, two text fields are displayed which show the selected
 * time value in minutes and seconds.
 */
public class SecondsSlider extends JPanel implements IPropertyEditorComponents
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n"; //$NON-NLS-1$
	private static final String sClassRevision = "$Revision: @(#)51 1.1 mac/src/com/syrerio/core/console/common/gui/editors/SecondsSlider.java, mm_mac, tks_1.1.0 00/12/11 13:32:17 $"; //$NON-NLS-1$

	/** The slider used to pick the time value */
	private JSlider slider;
	/** The text field that shows the mintues value that is selected */
	private JTextField minsField;
	/** The text field that shows the seconds value that is selected */	
	private JTextField secsField;

	/*************************************************************************/
	/******************************CONSTRUCTOR********************************/	
	/*************************************************************************/

	/**
	 * Constructor. Constructs a <code>SecondsSlider</code> with slider minumum to maximum set to
	 * <code>minValue</code> to <code>maxValue</code> and a value of <code>value</code>.
	 * @param minValue The minimum value of the slider.
	 * @param maxValue The maximum value of the slider.
	 * @param value The interim value of the slider.
	 */
	SecondsSlider(int minValue, int maxValue, int value)
	{
		final GridBagLayout gb = new GridBagLayout();
		final GridBagConstraints gbc = new GridBagConstraints();

		setLayout(gb);
		// The slider must exist before createValuePanel runs, because that panel reads the slider
		// value to fill in the minutes and seconds fields.
		createSlider(minValue, maxValue, value);
		JPanel valuePanel = createValuePanel();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		// The 10 pixel top inset lowers the slider so it sits roughly level with the text fields,
		// which are below their labels in the value panel.
		gbc.insets = new Insets(10, 0, 0, 0);
		add(slider, gbc);
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 1;
		gbc.gridy = 0;
		// Only the value panel takes the extra width and height, so the slider keeps its preferred
		// size and the panel stays anchored to the left.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(0, 5, 0, 0);
		add(valuePanel, gbc);
	}

	/*************************************************************************/
	/*************************PUBLIC/PROTECTED********************************/	
	/*************************************************************************/

	/**
	 * Returns the components that should receive keyboard focus.
	 * @return Array of components that should receive focus.
	 */
	public Component[] getEditComponents()
	{
		// Only the slider takes focus; the minutes and seconds fields are read-only displays.
		Component[] focusComponents = {slider};
		return focusComponents;
	}

	/**
	 * Gets the reference to the slider.
	 * @return The slider used in the <code>SecondsSlider</code>.
	 */
	public JSlider getSlider()
	{
		return slider;
	}

	/**
	 * Retrieves the value indicated by the slider.
	 * @return The value of the slider.
	 */
	public int getValue()
	{
		return slider.getValue();
	}

	/**
	 * Sets whether or not the components are enabled to be interacted with.
	 * @param value if true the components will be enabled.
	 */
	public void setEnabled(boolean value)
	{
		slider.setEnabled(value);
	}

	/**
	 * Sets the current value of the slider.
	 * @param value The new value, must be between min and max values.
	 */
	public void setValue(int value)
	{
		slider.setValue(value);
	}

	/*************************************************************************/
	/***********************************PRIVATE*******************************/	
	/*************************************************************************/

	/**
	 * Creates the slider and sets up the change listener as well as the labels.
	 * @param minValue Minimum value of the slider.
	 * @param maxValue Maximum value of the slider.
	 * @param value The default value of the slider.
	 */
	private void createSlider(int minValue, int maxValue, int value)
	{
		slider = new JSlider(minValue, maxValue, value);
		// The major tick spacing is the whole range, so the labels show only the two ends. For
		// example, 30 to 600 gives one 570 step, labelled 30 and 600.
		slider.setMajorTickSpacing(maxValue - minValue);
		// The 30 second minor ticks are counted from the minimum, so they fall on half minutes
		// only when the minimum is a multiple of 30.
		slider.setMinorTickSpacing(30);
		slider.setPaintTicks(true);
		slider.setPaintTrack(true);
		slider.setPaintLabels(true);

		// Add a state change listener to update the GUI
		slider.addChangeListener
		(
			new ChangeListener()
			{
				/**
				 * Called when the slider state changes.
				 * @param e The change event.
				 */
				public void stateChanged(ChangeEvent e)
				{
					int value = slider.getValue();
					// This splits seconds into whole minutes and leftover seconds, so 125 gives 2
					// and 5. Negative values give negative parts, for example -75 gives -1 and
					// -15.
					int mins = value / 60;
					int seconds = value % 60;
					// The text fields are created after the listener is added, so this relies on
					// no change event arriving before createValuePanel has run.
					minsField.setText(String.valueOf(mins));
					secsField.setText(String.valueOf(seconds));
				}
			}
		); // added the change listener
		
		// The slider was already built with this value, so setting it again normally changes
		// nothing and fires no event.
		slider.setValue(value);
	}

	/**
	 * This creates a panel that displays the minutes and seconds values as well as
	 * descriptions for each.
	 */
	private JPanel createValuePanel()
	{
		JPanel p = new JPanel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		p.setLayout(gb);
		minsField = new JTextField(4);
		minsField.setEditable(false);
		secsField = new JTextField(4);
		secsField.setEditable(false);
		// The fields are filled here because the listener runs only on later changes.
		int mins = slider.getValue() / 60;
		int seconds = slider.getValue() % 60;

		minsField.setText(String.valueOf(mins));
		secsField.setText(String.valueOf(seconds));
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 0, 0, 5);
		p.add(new JLabel(EditorNLS.getBundle().getString("MINUTES")), gbc); //$NON-NLS-1$
		gbc.gridx = 1;
		gbc.gridy = 0;
		p.add(new JLabel(EditorNLS.getBundle().getString("SECONDS")), gbc); //$NON-NLS-1$
		gbc.gridx = 0;
		gbc.gridy = 1;
		p.add(minsField, gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		p.add(secsField, gbc);
		return p;
	}
}
