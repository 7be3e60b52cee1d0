/*
 * Edits a timestamp property stored as a Long count of milliseconds, showing it as text in the
 * default date-time format and, on request, as a Swing panel of seven numeric fields. setValue
 * accepts null, a Long or a String, stores a Long in the superclass, copies the instant into
 * calendar_ and refreshes the fields. getCustomEditor builds the panel on first use. Pressing
 * Enter in any field runs actionPerformed, which reads all seven fields back into calendar_ and
 * calls setValue, so calendar_ is the state shared between the two directions.
 */
package com.syrerio.core.console.logging;

import com.ibm.logging.IGate;
import com.syrerio.pfdk.uil.util.UilGridBagHelper;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TimestampPropertyEditor 
	extends PropertyEditorSupport 
	implements ActionListener, 
			   ICopyablePropertyEditor
{
    private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n5698-TKS\n" +
		"\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
		"\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
		// Version text for this class
	private static final String sClassRevision = "$Revision: @(#)34 1.1 mac/src/com/syrerio/core/console/logging/TimestampPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 16:17:26 $";
		// Set general class attributes
	private static final String CLASS_NAME = TimestampPropertyEditor.class.getName();
	private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class.getName();

	/**
	 * Set the default value, if any, for this editor
	 */
	public static final Long DEFAULT = new Long(System.currentTimeMillis());

	/**
	 * Default-locale date-time format used both by getAsText to show the value and by setValue to
	 * parse a String, so text round-trips only in this format.
	 */
	private DateFormat dateFmt_ = null;
	/**
	 * Holds the current value split into fields; setValue and actionPerformed write it,
	 * updateDisplay reads it.
	 */
	private Calendar calendar_ = null;
	/**
	 * The separators are only shown as labels between fields and play no part in parsing.
	 */
	private String dateSeparator_ = "/";
	private String timeSeparator_ = ":";
	/**
	 * Set in the constructor from the default locale and shown between the seconds and
	 * milliseconds fields.
	 */
	private String decimalSeparator_ = null;
	/**
	 * Stays null until getCustomEditor first runs; updateDisplay uses the null to skip filling
	 * fields.
	 */
	private JPanel editorPanel_ = null;
	private JTextField yearField_ = null;
	private JTextField monthField_ = null;
	private JTextField dayField_ = null;
	private JTextField hourField_ = null;
	private JTextField minuteField_ = null;
	private JTextField secondField_ = null;
	private JTextField millisecField_ = null;
	private UilLabelledComponent yearLabel_ = null;
	private UilLabelledComponent monthLabel_ = null;
	private UilLabelledComponent dayLabel_ = null;
	private UilLabelledComponent hourLabel_ = null;
	private UilLabelledComponent minuteLabel_ = null;
	private UilLabelledComponent secondLabel_ = null;
	private UilLabelledComponent millisecLabel_ = null;

	private static final String CONSTRUCTOR = "Constructor";
	private static final String CREATEPANEL = "createPanel";
	private static final String UPDATEDISPLAY = "updateDisplay";
	private static final String ACTIONPERFORMED = "actionPerformed";

	public TimestampPropertyEditor() 
	{
		// Trace entry into the constructor
		if ( ((IGate)RasPfLoggers.TraceLogger).isLogging() &&
		     ((IGate)RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CTOR_ENTRY_TRACE) ) {
			RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR);
		}

		// These must exist before setValue(DEFAULT) below, because setValue writes calendar_ and
		// would otherwise fail.
		dateFmt_ = DateFormat.getDateTimeInstance();
		calendar_ = Calendar.getInstance();

		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		// Turns the single separator char into a one-character String for the label.
		decimalSeparator_ = new StringBuffer(new String()).append(dfs.getDecimalSeparator()).toString();

		// DEFAULT is taken once when the class loads, so every new editor starts at that same
		// instant, not at its own construction time; the panel is still null here, so no fields
		// are filled.
		setValue(DEFAULT);

		// Trace the successful completion of this object
		if ( ((IGate)RasPfLoggers.TraceLogger).isLogging() &&
		     ((IGate)RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CTOR_EXIT_TRACE) ) {
			RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
		}
	}

	public void actionPerformed(ActionEvent ev)
	{
		Object src = ev.getSource();
		String cmd = ev.getActionCommand();

		if ( ((IGate)RasPfLoggers.TraceLogger).isLogging() &&
		     ((IGate)RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CALLBACK_ENTRY_TRACE) ) {
			RasPfLoggers.TraceLogger.entry(16416L,
									 CLASS_NAME, ACTIONPERFORMED, src, cmd);
		}
		// A field that fails to parse stops the loop there: earlier fields are already set and
		// later ones keep their old calendar values.
		try {
			calendar_.set(Calendar.YEAR, Integer.parseInt(yearField_.getText()));
			// The field shows months from 1 while Calendar counts from 0, so typing 3 sets 2,
			// which is March.
			calendar_.set(Calendar.MONTH, Integer.parseInt(monthField_.getText())-1);
			calendar_.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayField_.getText()));
			calendar_.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourField_.getText()));
			calendar_.set(Calendar.MINUTE, Integer.parseInt(minuteField_.getText()));
			calendar_.set(Calendar.SECOND, Integer.parseInt(secondField_.getText()));
			calendar_.set(Calendar.MILLISECOND, Integer.parseInt(millisecField_.getText()));
		} catch (Exception ex) {
			System.out.println(ex);
		}
		// The value is stored even after a parse failure, using whatever calendar_ holds; setValue
		// then rewrites all seven fields, replacing any bad text.
		setValue(new Long(calendar_.getTime().getTime()));

		if ( ((IGate)RasPfLoggers.TraceLogger).isLogging() &&
		     ((IGate)RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CALLBACK_EXIT_TRACE) ) {
			RasPfLoggers.TraceLogger.exit(16416L,
									 CLASS_NAME, ACTIONPERFORMED);
		}
	}
	/**
	 * Copy this editor.
	 * 
	 * @return a new instance of this editor that may be modified without affecting this editor object.
	 *
	 */
	public ICopyablePropertyEditor copy(ICopyablePropertyEditor original)
	{
		// The original is ignored, so the copy starts at DEFAULT rather than at the current value.
		return new TimestampPropertyEditor();
	}
	private void createPanel()
	{
		if ( ((IGate)RasPfLoggers.TraceLogger).isLogging() &&
		     ((IGate)RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PRIV_METHOD_ENTRY_TRACE) ) {
			RasPfLoggers.TraceLogger.entry(8192L,
									 CLASS_NAME, CREATEPANEL);
			}	

		// Column widths match the digit counts: four for the year, three for milliseconds, two for
		// the rest.
		yearField_ = new JTextField(4);
		monthField_ = new JTextField(2);
		dayField_ = new JTextField(2);
		hourField_ = new JTextField(2);
		minuteField_ = new JTextField(2);
		secondField_ = new JTextField(2);
		millisecField_ = new JTextField(3);

		yearLabel_ = new UilLabelledComponent("Year", yearField_);
		monthLabel_ = new UilLabelledComponent("Month", monthField_);
		dayLabel_ = new UilLabelledComponent("Day", dayField_);
		hourLabel_ = new UilLabelledComponent("Hour", hourField_);
		minuteLabel_ = new UilLabelledComponent("Min.", minuteField_);
		secondLabel_ = new UilLabelledComponent("Sec.", secondField_);
		millisecLabel_ = new UilLabelledComponent("Milli.", millisecField_);

		editorPanel_ = new JPanel(new GridBagLayout());
		UilGridBagHelper gbHelper = new UilGridBagHelper(editorPanel_);

		gbHelper.addItem(yearLabel_);
		gbHelper.addItem(new JLabel(dateSeparator_));
		gbHelper.addItem(monthLabel_);
		gbHelper.addItem(new JLabel(dateSeparator_));
		gbHelper.addItem(dayLabel_);

		// Date fields go on the first row and time fields on the second.
		gbHelper.nextRow();

		gbHelper.addItem(hourLabel_);
		gbHelper.addItem(new JLabel(timeSeparator_));
		gbHelper.addItem(minuteLabel_);
		gbHelper.addItem(new JLabel(timeSeparator_));
		gbHelper.addItem(secondLabel_);
		gbHelper.addItem(new JLabel(decimalSeparator_));
		gbHelper.addItem(millisecLabel_);

		// Enter in any field fires actionPerformed, which rebuilds the whole value from all seven
		// fields.
		yearField_.addActionListener(this);
		monthField_.addActionListener(this);
		dayField_.addActionListener(this);
		hourField_.addActionListener(this);
		minuteField_.addActionListener(this);
		secondField_.addActionListener(this);
		millisecField_.addActionListener(this);

		if ( ((IGate)RasPfLoggers.TraceLogger).isLogging() &&
		       ((IGate)RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PRIV_METHOD_EXIT_TRACE) ) {
			RasPfLoggers.TraceLogger.exit(8192L,	
							 			  CLASS_NAME, CREATEPANEL);
		}
	}
	/**
	 * Return a string representing the value of this property.
	 */
	public String getAsText() 
	{
		// The cast holds because setValue only ever stores a Long.
		Long timestamp = (Long)super.getValue();
		Date dateVal = new Date();
		dateVal.setTime(timestamp.longValue());
		return dateFmt_.format(dateVal);
	}
	/**
	 * Return the Component for editing this property.
     * If it returns null then a default JTextField component will be 
	 * used for editing the property.  If supportsCustomEditor() 
	 * returns true then the return Component must not be null.
     *
     * @return a Component object for editing this property.
	 *
	 */
	public Component getCustomEditor()
	{
		// The panel is built once and reused on later calls.
		if ( editorPanel_ == null ) {
			createPanel();
		}

		// setValue calls made before the panel existed did not fill the fields, so they are
		// refreshed here from calendar_.
		updateDisplay(calendar_);

		return editorPanel_;
	}
	/**
	 * Set the value of this property based on a string value.
	 * @param t the value to use to setup the bean
     * 
	 * @exception IllegalArgumentException is thrown if the value cannot be parsed
	 */
	public void setAsText(String t) 
		throws IllegalArgumentException
	{
		// Goes through the String branch of setValue, so text that dateFmt_ cannot parse ends as
		// an IllegalArgumentException.
		setValue(t);
	}
	/**
	 * Set the value of this property.
	 * 
	 * @param newValue the new value for this property.
	 *
	 * @exception IllegalArgumentException is thrown
	 *  if the value is not assignable to this property.
	 */
	public void setValue(Object newValue)
		throws IllegalArgumentException
	{
		// Every failure, including the IllegalArgumentException thrown below, is rethrown as a new
		// IllegalArgumentException carrying only the localized message; for an unsupported type
		// that message is the class name.
		try { 
			if ( newValue == null ) {
				// Null resets to DEFAULT, the instant fixed at class load.
				super.setValue(DEFAULT);

				Date d = new Date();
				d.setTime(DEFAULT.longValue());
				calendar_.setTime(d);
			}
			else if ( newValue instanceof Long ) {
				Long l = (Long)newValue;
				super.setValue(l);

				Date d = new Date();
				d.setTime(l.longValue());
				calendar_.setTime(d);
			} 
			else if ( newValue instanceof String ) {
				// DateFormat.parse throws ParseException when the text does not match the format;
				// the catch below converts it.
				Date d = dateFmt_.parse((String)newValue);
				super.setValue(new Long(d.getTime()));

				calendar_.setTime(d);
			} else {
				throw new IllegalArgumentException(newValue.getClass().getName());
			}
			// Runs only after calendar_ has been set, so the fields always show the value just
			// stored.
			updateDisplay(calendar_);
		} catch (Exception ex) {
			throw new IllegalArgumentException(ex.getLocalizedMessage());
		}
	}
	/**
	 * Tells whether this editor can provide a custom editor Component.
     *
     * @return true for this implementation
	 *
	 */
	public boolean supportsCustomEditor()
	{
		// Because this is true, getCustomEditor must never return null, which its lazy build
		// guarantees.
		return true;
	}
	private void updateDisplay(Calendar cal)
	{
		if ( ((IGate)RasPfLoggers.TraceLogger).isLogging() &&
		       ((IGate)RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PRIV_METHOD_ENTRY_TRACE) ) {
			RasPfLoggers.TraceLogger.entry(8192L,	
							 			  CLASS_NAME, UPDATEDISPLAY, cal);
			}	
		// The fields exist only after createPanel, so before the first getCustomEditor call this
		// method only traces.
		if ( editorPanel_ != null ) {
			// Listeners are detached so that filling the fields does not fire actionPerformed
			yearField_.removeActionListener(this);
			monthField_.removeActionListener(this);
			dayField_.removeActionListener(this);
			hourField_.removeActionListener(this);
			minuteField_.removeActionListener(this);
			secondField_.removeActionListener(this);
			millisecField_.removeActionListener(this);

			yearField_.setText(Integer.toString(cal.get(Calendar.YEAR)));
			// Adds 1 back to match the 1-based month that actionPerformed expects.
			monthField_.setText(Integer.toString(cal.get(Calendar.MONTH)+1));
			dayField_.setText(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)));
			hourField_.setText(Integer.toString(cal.get(Calendar.HOUR_OF_DAY)));
			minuteField_.setText(Integer.toString(cal.get(Calendar.MINUTE)));
			secondField_.setText(Integer.toString(cal.get(Calendar.SECOND)));
			millisecField_.setText(Integer.toString(cal.get(Calendar.MILLISECOND)));

			yearField_.addActionListener(this);
			monthField_.addActionListener(this);
			dayField_.addActionListener(this);
			hourField_.addActionListener(this);
			minuteField_.addActionListener(this);
			secondField_.addActionListener(this);
			millisecField_.addActionListener(this);
		}
 		if ( ((IGate)RasPfLoggers.TraceLogger).isLogging() &&
		       ((IGate)RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PRIV_METHOD_EXIT_TRACE) ) {
			RasPfLoggers.TraceLogger.exit(8192L,	
							 			  CLASS_NAME, UPDATEDISPLAY);
		}
	}
}
