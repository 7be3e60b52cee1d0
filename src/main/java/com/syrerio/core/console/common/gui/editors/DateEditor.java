package com.syrerio.core.console.common.gui.editors;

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

/**
 *  Property editor for a <code>java.util.Date</code> property.
 *  The value may be set as a <code>Date</code> or as a date/time string.
 *  <BR>
 *  The property editor also supports a custom editor 
 *  which allows <code>java.util.Date</code> property to be edited as Year,
 *  Month, Day, Hour, Minute, Second or millisecond. */
public class DateEditor extends PropertyEditorSupport implements ActionListener,
        ICopyablePropertyEditor
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\nCopyright Example Corp. All Rights Reserved\n";
    private static final String sClassRevision = "$Revision: @(#)54 1.1 mac/src/com/syrerio/core/console/common/gui/editors/DateEditor.java, mm_mac, tks_1.1.0 00/12/11 13:32:58 $";

    /** Default date value */
    public static final Date DEFAULT = new Date(System.currentTimeMillis());

    /**
     * Parses and formats the text form of the value. It is shared by getAsText and string input to
     * setValue, so both use the same default-locale pattern.
     */
    private DateFormat dateFmt_ = null;
    /**
     * Mirrors the current value. updateDisplay reads the fields from it, and actionPerformed
     * writes edited fields back into it.
     */
    private Calendar calendar_ = null;
    private String dateSeparator_ = "/";
    private String timeSeparator_ = ":";
    private String decimalSeparator_ = null;

    // Custom editor components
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


    /**
     * The formatter and calendar use the default locale and time zone. They must be created before
     * setValue(DEFAULT), since setValue writes into calendar_.
     */
    public DateEditor()
    {
        // use default locale
        dateFmt_ = DateFormat.getDateTimeInstance();
        calendar_ = Calendar.getInstance();
        
        // Get decimal separator which may vary between locales
        java.text.DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // Concatenating with a String turns the single separator char into a one-character label
        // for the millisecond field.
        decimalSeparator_ = new String() + 
                            dfs.getDecimalSeparator();

        //  Initialize with default date format
        setValue(DEFAULT);
    }

    public void actionPerformed(ActionEvent ev)
    {
        ev.getSource();
        ev.getActionCommand();
        // Fields are applied in order. A parse failure stops at that field, so earlier fields keep
        // the new values and later ones keep the old.
        try {
            // Update calendar with changes.
            // Note: Month is zero based.
            calendar_.set(Calendar.YEAR, 
                          Integer.parseInt(yearField_.getText()));
            calendar_.set(Calendar.MONTH, 
                          Integer.parseInt(monthField_.getText()) - 1);
            calendar_.set(Calendar.DAY_OF_MONTH, 
                          Integer.parseInt(dayField_.getText()));
            // Calendar.HOUR_OF_DAY is the 24-hour field, 0 to 23, so AM/PM follows from the
            // hour entered. For example, 15 entered gives 15:00.
            calendar_.set(Calendar.HOUR_OF_DAY, 
                          Integer.parseInt(hourField_.getText()));
            calendar_.set(Calendar.MINUTE, 
                          Integer.parseInt(minuteField_.getText()));
            calendar_.set(Calendar.SECOND, 
                          Integer.parseInt(secondField_.getText()));
            calendar_.set(Calendar.MILLISECOND, 
                          Integer.parseInt(millisecField_.getText()));
        }
        catch (Exception ex) {
            // Just print exception details
            System.out.println(ex);
        }
        // This runs even after a parse error, which also refreshes the fields from the calendar.
        // It commits whichever fields were set. Non-lenient input such as month 13 is rolled over
        // by the calendar, for example to January of the next year.
        setValue(calendar_.getTime());
    }

    /** Creates and returns a property editor instance of the same
      * type as this object. An implementation of this method should
      * never return null.
      *
      * @return new editor instance */
    public ICopyablePropertyEditor copy()
    {
        // The copy starts at DEFAULT, not at this editor's current value.
        return new DateEditor();
    }         

    /** Create and initialize custom editor components. */
    private void createPanel()
    {
        // Create text fields and labelled components.
        yearField_ = new JTextField(4);
        monthField_ = new JTextField(2);
        dayField_ = new JTextField(2);
        hourField_ = new JTextField(2);
        minuteField_ = new JTextField(2);
        secondField_ = new JTextField(2);
        millisecField_ = new JTextField(3);
        yearLabel_ = new UilLabelledComponent("Year",yearField_);
        monthLabel_ = new UilLabelledComponent("Month",monthField_);
        dayLabel_ = new UilLabelledComponent("Day",dayField_);
        hourLabel_ = new UilLabelledComponent("Hour",hourField_);
        minuteLabel_ = new UilLabelledComponent("Min.",minuteField_);
        secondLabel_ = new UilLabelledComponent("Sec.",secondField_);
        millisecLabel_ = new UilLabelledComponent("Milli.",millisecField_);

        // Create and initialize grid bag layout panel
        editorPanel_ = new JPanel(new GridBagLayout());
        // The layout is two rows: year/month/day with date separators, then hour:min:sec followed
        // by the decimal separator and milliseconds.
        UilGridBagHelper gbHelper = new UilGridBagHelper(editorPanel_);
        gbHelper.addItem(yearLabel_);
        gbHelper.addItem(new JLabel(dateSeparator_));
        gbHelper.addItem(monthLabel_);
        gbHelper.addItem(new JLabel(dateSeparator_));
        gbHelper.addItem(dayLabel_);
        gbHelper.nextRow();
        gbHelper.addItem(hourLabel_);
        gbHelper.addItem(new JLabel(timeSeparator_));
        gbHelper.addItem(minuteLabel_);
        gbHelper.addItem(new JLabel(timeSeparator_));
        gbHelper.addItem(secondLabel_);
        gbHelper.addItem(new JLabel(decimalSeparator_));
        gbHelper.addItem(millisecLabel_);

        // Register for action events
        yearField_.addActionListener(this);
        monthField_.addActionListener(this);
        dayField_.addActionListener(this);
        hourField_.addActionListener(this);
        minuteField_.addActionListener(this);
        secondField_.addActionListener(this);
        millisecField_.addActionListener(this);
    }

    /** Gets the property value as text.
      *
      * @return The property value as a string */
    public String getAsText()
    {
        // The value is never null here, because setValue maps null to DEFAULT.
        Date dateVal = (Date)super.getValue();
        return dateFmt_.format(dateVal);
    }         

    /** A property editor which supports a custom editor should return
      * the component to be used for editing the value. An implementation
      * of this method should always return the same component.
      *
      * @return A java.awt.Component */
    public Component getCustomEditor()
    {
        // The panel is built lazily on first request. Later calls return the same panel after
        // syncing the fields to the current value.
        if (editorPanel_ == null) {
            // Create and initialize custom editor components.
            createPanel();
        }
        updateDisplay(calendar_);
        return editorPanel_;
    }

    /** Sets the property value from a string containing a date/time value. */
    public void setAsText(String t)
    throws IllegalArgumentException
    {
        // Convert date/time string to date and set value
        setValue(t);
    }

    /** Sets the value for the date property.
      *
      * @param newValue Object representing date value */
    public void setValue(Object newValue)
    throws IllegalArgumentException
    {
        // Every failure, including a parse error from a string, is rethrown as
        // IllegalArgumentException carrying the localized message.
        try {
            // A null value is mapped to DEFAULT, so the stored value is never null.
            if (newValue == null) {
                // Use default value if date is null
                super.setValue(DEFAULT);
                calendar_.setTime(DEFAULT);
            }
            else if (newValue instanceof Date) {
                Date d = (Date)newValue;
                super.setValue(d);
                calendar_.setTime(d);
            }
            else if (newValue instanceof String) {
                // Convert String to Date object
                Date d = dateFmt_.parse((String)newValue);
                // The string must match the default-locale date/time format of dateFmt_, or parse
                // throws.
                super.setValue(d);
                calendar_.setTime(d);
            }
            else {
                throw new IllegalArgumentException(
                                                  newValue.getClass().getName());
            }
            // Update GUI components
            updateDisplay(calendar_);
        }
        catch (Exception ex) {
            throw new IllegalArgumentException(ex.getLocalizedMessage());
        }
    }

    /** Returns whether this editor supports a custom editor. */
    public boolean supportsCustomEditor()
    {
        return true;
    }

    /** Update editor panel with date value */
    private void updateDisplay(Calendar cal)
    {
        // Before the custom editor is requested there are no fields, so only the value and
        // calendar are updated.
        if (editorPanel_ != null) {
            // disable events while changing components
            yearField_.removeActionListener(this);
            monthField_.removeActionListener(this);
            dayField_.removeActionListener(this);
            hourField_.removeActionListener(this);
            minuteField_.removeActionListener(this);
            secondField_.removeActionListener(this);
            millisecField_.removeActionListener(this);

            // display date
            // Note: Month is zero based.
            yearField_.setText(Integer.toString(
                               cal.get(Calendar.YEAR)));
            // Calendar months are 0-based, so 1 is added for display. For example, MONTH 0 shows
            // as "1", for January.
            monthField_.setText(Integer.toString(
                                (cal.get(Calendar.MONTH)+1)));
            dayField_.setText(Integer.toString(
                              cal.get(Calendar.DAY_OF_MONTH)));
            
            // display time
            hourField_.setText(Integer.toString(cal.get(Calendar.HOUR_OF_DAY)));
            minuteField_.setText(Integer.toString(
                                 cal.get(Calendar.MINUTE)));
            secondField_.setText(Integer.toString(
                                 cal.get(Calendar.SECOND)));
            millisecField_.setText(Integer.toString(
                                   cal.get(Calendar.MILLISECOND)));
            
            // reenable events
            yearField_.addActionListener(this);
            monthField_.addActionListener(this);
            dayField_.addActionListener(this);
            hourField_.addActionListener(this);
            minuteField_.addActionListener(this);
            secondField_.addActionListener(this);
            millisecField_.addActionListener(this);
        }
    }
}
