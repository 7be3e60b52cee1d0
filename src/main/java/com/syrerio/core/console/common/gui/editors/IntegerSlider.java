/*
 * Pairs a JSlider with a read-only text field on its east side that echoes the slider's value. The
 * constructor stores the range, value and tick spacing, then builds the controls before adding
 * them, so both exist when laid out. A change listener copies each later slider value into the
 * field. Reads and writes of the value go straight to the slider.
 */
package com.syrerio.core.console.common.gui.editors;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IntegerSlider extends JPanel {
	private final static String COPYRIGHT =
		"\nLicensed Materials - Property of Exemplar Inc.\n"
			+ "\n5698-TKS\n"
			+ "\nCopyright Exemplar Inc. 1999, 2001 All Rights Reserved\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
			+ "\nrestricted by GSA ADP Schedule Contract with Exemplar Inc.\n";
	private static final String sClassRevision =
		"$Revision: @(#)47 1.1 mac/src/com/syrerio/core/console/common/gui/editors/IntegerSlider.java, mm_mac, tks_1.1.0 00/12/11 13:31:23 $";
	private JSlider slider;
	private JTextField txtValue;
	private int minValue;
	private int maxValue;
	private int currentValue;
	private int tickSpacing;
	/**
	 * IntegerSlider constructor with a tick spacing of 1.
	 */
	IntegerSlider(int min, int max, int value) {
		this(min, max, value, 1);
	}
	/**
	 * IntegerSlider constructor with the given tick spacing.
	 */

	IntegerSlider(int min, int max, int value, int tickSpacing) {
		super();

		minValue = min;
		maxValue = max;
		currentValue = value;
		this.tickSpacing = tickSpacing;
		setLayout(new BorderLayout());
		createControls();
		add(slider, BorderLayout.CENTER);
		add(txtValue, BorderLayout.EAST);
	}
	private void createControls() {
		// The JSlider constructor throws IllegalArgumentException if value lies outside min..max
		// or min exceeds max.
		slider = new JSlider(minValue, maxValue, currentValue);

		slider.setMajorTickSpacing(tickSpacing);

		slider.setPaintTicks(true);
		slider.setPaintTrack(true);
		// Snapping is turned on only for a spacing of 1; with wider spacing the knob may rest
		// between ticks.
		if (tickSpacing == 1) {
			slider.setSnapToTicks(true);
		}

		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int value = slider.getValue();
				txtValue.setText(String.valueOf(value));

			}
		});

		// The slider already holds currentValue, so its default model fires no change event here
		// and the listener never runs before txtValue exists.
		slider.setValue(currentValue);
		txtValue = new JTextField(4);

		txtValue.setEditable(false);
		txtValue.setText(String.valueOf(slider.getValue()));

	}
	public JSlider getSlider() {
		return slider;
	}

	public int getValue() {

		return slider.getValue();
	}
	/**
	 * Only the slider is toggled; super is not called, so the panel's own enabled state stays as
	 * it was.
	 */
	public void setEnabled(boolean value) {
		slider.setEnabled(value);
	}

	/**
	 * Sets the value
	 * @param value The value to set
	 */
	public void setValue(int value) {
		slider.setValue(value);
	}

}
