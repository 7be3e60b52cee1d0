package com.syrerio.core.console.logging;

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

/*
 * Supports editing of properties whose type is a 'java.util.Date'.
 */
public class DatePropertyEditor extends PropertyEditorSupport implements ActionListener, ICopyablePropertyEditor {

    private static final String COPYRIGHT = 
    "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n";

    private final static String sClassRevision = "$Revision: @(#)15 1.1 mac/src/com/syrerio/core/console/logging/DatePropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 16:13:37 $";

    private static final String CLASS_NAME = com.syrerio.core.console.logging.DatePropertyEditor.class.getName();
    private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class.getName();

    /**
     * Captured once when the class is loaded, so every editor built later in the same run defaults
     * to that same instant, not to the time of its own construction.
     */
    public final static Date DEFAULT = new java.util.Date(System.currentTimeMillis());

    private DateFormat dateFmt_ = null;
    private Calendar calendar_ = null;

    // separator for date fields
    private String dateSeparator_ = "/";

    // separator for time fields
    private String timeSeparator_ = ":";

    // separator for decimal point
    private String decimalSeparator_ = null;

    /* GUI Elements */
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

    private final static String CONSTRUCTOR = "Constructor";
    private static final String CREATEPANEL = "createPanel";
    private static final String UPDATEDISPLAY = "updateDisplay";
    private static final String ACTIONPERFORMED = "actionPerformed";
    /**
     * Constructor:  Initializes the editor.
     */
    public DatePropertyEditor () {
        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_CTOR_ENTRY_TRACE)) {
            RasPfLoggers.TraceLogger.entry(18432L, 
                                           CLASS_NAME, CONSTRUCTOR);
        }

        // Both are built before setValue below, which parses with dateFmt_ and copies the value
        // into calendar_; moving them after that call would fail on a null field.
        dateFmt_ = DateFormat.getDateTimeInstance();
        calendar_ = Calendar.getInstance();

        // determine the current locale's preferred separator for
        // the decimal point in a floating point number
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // Turns the single locale decimal character into a String so it can label the gap between
        // seconds and milliseconds, e.g. "." or ",".
        decimalSeparator_ = new StringBuffer(String.valueOf(new String()))
                                        .append(dfs.getDecimalSeparator()).toString();

        // Init the editor with a default date.
        setValue(DatePropertyEditor.DEFAULT);

        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_CTOR_EXIT_TRACE)) {
            RasPfLoggers.TraceLogger.exit(18432L, 
                                          CLASS_NAME, CONSTRUCTOR);
        }
    } // constructor

    /**
     * Runs when Enter is pressed in any field; all seven fields are read back into the calendar,
     * not only the one that fired.
     */
    public void actionPerformed (ActionEvent ev) {
        Object src = ev.getSource();
        String cmd = ev.getActionCommand();

        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_CALLBACK_ENTRY_TRACE)) {
            RasPfLoggers.TraceLogger.entry(16416L, 
                                           CLASS_NAME, ACTIONPERFORMED, src, cmd);
        }

        /*
         * The user changed the selection, so extract the field values and
         * update the date/time field.
         */
        try {
            calendar_.set(Calendar.YEAR, Integer.parseInt(yearField_.getText()));
            // The field shows months from 1 to 12 while Calendar counts from 0, so typing 3 stores
            // MARCH (2).
            calendar_.set(Calendar.MONTH, Integer.parseInt(monthField_.getText()) - 1);
            calendar_.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayField_.getText()));
            // HOUR_OF_DAY is the 24-hour field, so the typed hour also selects the half of the day.
            calendar_.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourField_.getText()));
            calendar_.set(Calendar.MINUTE, Integer.parseInt(minuteField_.getText()));
            calendar_.set(Calendar.SECOND, Integer.parseInt(secondField_.getText()));
            calendar_.set(Calendar.MILLISECOND, Integer.parseInt(millisecField_.getText()));
        } catch (Exception ex) {
            System.out.println(ex);
        }

        // Update the internal value
        setValue(calendar_.getTime());

        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_CALLBACK_EXIT_TRACE)) {
            RasPfLoggers.TraceLogger.exit(16416L, 
                                          CLASS_NAME, ACTIONPERFORMED);
        }
    }  // actionPerformed


    /**
     * Implements the ICopyablePropertyEditor interface
     */
  
    public ICopyablePropertyEditor copy(ICopyablePropertyEditor original) {
        // Returns a fresh editor holding DEFAULT; the date in original is not carried over.
        return new DatePropertyEditor();
    }  // copy


    /**
     * Creates the user interface panels
     */
    private void createPanel() {

        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PRIV_METHOD_ENTRY_TRACE)) {
            RasPfLoggers.TraceLogger.entry(8192L, 
                                           CLASS_NAME, CREATEPANEL);
        }

        // Create the  labels and components

        yearField_ = new JTextField(4);
        monthField_ = new JTextField(2);
        dayField_ = new JTextField(2);
        hourField_ = new JTextField(2);
        minuteField_ = new JTextField(2);
        secondField_ = new JTextField(2);
        millisecField_ = new JTextField(3);

        yearLabel_ = new UilLabelledComponent("Year",
                                              yearField_);
        monthLabel_ = new UilLabelledComponent("Month",
                                               monthField_);
        dayLabel_ = new UilLabelledComponent("Day",
                                             dayField_);
        hourLabel_ = new UilLabelledComponent("Hour",
                                              hourField_);
        minuteLabel_ = new UilLabelledComponent("Min.",
                                                minuteField_);
        secondLabel_ = new UilLabelledComponent("Sec.",
                                                secondField_);
        millisecLabel_ = new UilLabelledComponent("Milli.",
                                                  millisecField_);
        
        // Create editor panel
        editorPanel_ = new JPanel(new GridBagLayout());

        UilGridBagHelper gbHelper = new UilGridBagHelper(editorPanel_);

        // add the date & time labels & components to the panel
        gbHelper.addItem(yearLabel_);
        gbHelper.addItem(new JLabel(dateSeparator_));
        gbHelper.addItem(monthLabel_);
        gbHelper.addItem(new JLabel(dateSeparator_));
        gbHelper.addItem(dayLabel_);
        // Dates go on the first grid row and times on the second, with a separator label between
        // each pair of fields.
        gbHelper.nextRow();
        gbHelper.addItem(hourLabel_);;
        gbHelper.addItem(new JLabel(timeSeparator_));
        gbHelper.addItem(minuteLabel_);;
        gbHelper.addItem(new JLabel(timeSeparator_));
        gbHelper.addItem(secondLabel_);;
        gbHelper.addItem(new JLabel(decimalSeparator_));
        gbHelper.addItem(millisecLabel_);

        // Add action listeners to the widgets
        yearField_.addActionListener(this);
        monthField_.addActionListener(this);
        dayField_.addActionListener(this);
        hourField_.addActionListener(this);
        minuteField_.addActionListener(this);
        secondField_.addActionListener(this);
        millisecField_.addActionListener(this);

        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PRIV_METHOD_EXIT_TRACE)) {
            RasPfLoggers.TraceLogger.exit(8192L, 
                                          CLASS_NAME, CREATEPANEL);
        }
    } // createPanel


    /**
     * Gets the date value as a text string, based on the current format.
     *
     * @return the text string representing the date.
     */
    public String getAsText() {
        // setValue never stores null, so a value set through this class is always a Date here.
        Date dateVal = (Date) super.getValue();

        return dateFmt_.format(dateVal);
    } // getAsText


    /**
     * Returns a panel with widgets to edit a date's various fields
     * (year, month, day, etc).
     *
     * @return a Component object that can edit this property type.
     */
    public Component getCustomEditor() {
        // The panel is built lazily on first request and reused afterwards.
        if (editorPanel_ == null) {
            createPanel();
        }

        // Refreshes the fields because values set before the panel existed were never displayed.
        updateDisplay(calendar_);

        return editorPanel_;
    } // getCustomEditor


    /**
     * Sets the value as text.
     *
     * @param  t The string representation of the date.
     * @exception IllegalArgumentException if the string cannot be parsed
     *            as a date.
     */
    public void setAsText(String t) throws IllegalArgumentException {
        // Goes through the String branch of setValue, so the text must match the locale's
        // date-time format.
        setValue(t);
    } // setAsText



    /**
     * Sets the value to be a Date object.  The object can actually be one
     * of the following types:
     *   1.) a java 'Date' object.
     *   2.) a String object (which will be parsed using the current locale's
     *       date format).
     * A null value sets the default date.
     *
     * @exception IllegalArgumentException if the specified object is not
     *            a String or a Date.
     */
    public void setValue(Object newValue) throws IllegalArgumentException {
      try {
        if (newValue == null) {
          // use the default
          super.setValue(DEFAULT);
          // Keeps calendar_ in step with the stored value, since actionPerformed edits calendar_
          // and not the stored Date.
          calendar_.setTime(DEFAULT);
        }
        else if (newValue instanceof java.util.Date) {
          Date d = (java.util.Date) newValue;
          super.setValue(d);
          calendar_.setTime(d);
        }
        else if (newValue instanceof String) {
          Date d = dateFmt_.parse( (String) newValue);
          super.setValue(d);
          calendar_.setTime(d);
        }
        else
          throw new IllegalArgumentException(newValue.getClass().getName());

        // Does nothing to the fields until getCustomEditor has created the panel.
        updateDisplay(calendar_);
      }
      catch (Exception ex) {
        throw new IllegalArgumentException(ex.getLocalizedMessage());
      }
    } // setValue


    /**
     * Indicates that this editor has a custom GUI.
     *
     * @return true.
     */
    public boolean supportsCustomEditor() {
        return (true);
    }

    /**
     * Update the month, year, day, hour, min, sec fields with the specified
     * calendar's values.
     *
     * @param cal the calendar whose values are shown
     */
    private void updateDisplay (Calendar cal) {
        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PRIV_METHOD_ENTRY_TRACE)) {
            RasPfLoggers.TraceLogger.entry(8192L, 
                                           CLASS_NAME, UPDATEDISPLAY, cal);
        }

        // update the labels
        if (editorPanel_ != null) {
            // remove the action listeners while we update the labels so
            // they don't fire.
            yearField_.removeActionListener(this);
            monthField_.removeActionListener(this);
            dayField_.removeActionListener(this);
            hourField_.removeActionListener(this);
            minuteField_.removeActionListener(this);
            secondField_.removeActionListener(this);
            millisecField_.removeActionListener(this);

            yearField_.setText(Integer.toString(cal.get(Calendar.YEAR)));
            monthField_.setText(Integer.toString(cal.get(Calendar.MONTH) + 1));
            dayField_.setText(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)));
            // Shows the 24-hour value, from 0 to 23, matching the HOUR_OF_DAY field set in
            // actionPerformed.
            hourField_.setText(Integer.toString(cal.get(Calendar.HOUR_OF_DAY)));
            minuteField_.setText(Integer.toString(cal.get(Calendar.MINUTE)));
            secondField_.setText(Integer.toString(cal.get(Calendar.SECOND)));
            millisecField_.setText(Integer.toString(cal.get(Calendar.MILLISECOND)));

            // add the action listeners back
            yearField_.addActionListener(this);
            monthField_.addActionListener(this);
            dayField_.addActionListener(this);
            hourField_.addActionListener(this);
            minuteField_.addActionListener(this);
            secondField_.addActionListener(this);
            millisecField_.addActionListener(this);
        }

        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PRIV_METHOD_EXIT_TRACE)) {
            RasPfLoggers.TraceLogger.exit(8192L, 
                                          CLASS_NAME, UPDATEDISPLAY);
        }
    } // updateDisplay
}  // DatePropertyEditor
