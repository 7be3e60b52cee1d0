package com.syrerio.core.console.common.gui.editors;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *  Property editor for a <code>java.lang.Integer</code> property. */
public class IntegerEditor extends PropertyEditorSupport
        implements ICopyablePropertyEditor
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\nCopyright Example Corp. All Rights Reserved\n";
    private static final String sClassRevision = "$Revision: @(#)48 1.1 mac/src/com/syrerio/core/console/common/gui/editors/IntegerEditor.java, mm_mac, tks_1.1.0 00/12/11 13:31:37 $";

    private int minValue_;
    private int maxValue_;
    /**
     * Passed through to IntegerSlider as the spacing between tick marks. It is 1 unless the
     * four-argument constructor is used.
     */
    private int tickSpacing_;
    private boolean useSlider_;
    private IntegerSlider slider_;
    /**
     * One listener instance is kept, so the same object can be removed and re-added around
     * programmatic slider updates.
     */
    private ChangeListener listener_ = new SliderChanged();

    /** Constructs an integer property editor with Java integer range. */
    public IntegerEditor() { this(Integer.MIN_VALUE,Integer.MAX_VALUE,false); }

    /** Constructs an integer property editor.
      *
      * @param minValue Lower bound (inclusive)
      * @param maxValue Upper bound (inclusive)   */
    public IntegerEditor(int minValue, int maxValue) { this(minValue,maxValue,false); }

    /** Constructs an integer property editor.
      *
      * @param minValue Lower bound (inclusive)
      * @param maxValue Upper bound (inclusive)
      * @param useSlider &quot;true&quot; if slider widget is desired to be displayed, &quot;false&quot; otherwise. */
    public IntegerEditor(int minValue, int maxValue, boolean useSlider)
    {
        // The slider is off by default. With the Integer.MIN_VALUE to MAX_VALUE range of the
        // no-argument constructor, the slider span is the whole int range.
        this(minValue,maxValue,useSlider,1);
    }

    /** Constructs an integer property editor.
      *
      * @param minValue Lower bound (inclusive)
      * @param maxValue Upper bound (inclusive)
      * @param useSlider &quot;true&quot; if slider widget is desired to be displayed, &quot;false&quot; otherwise.
      * @param tickSpacing number of integers between tick marks on the slider GUI */
    public IntegerEditor(int minValue, int maxValue, boolean useSlider, int tickSpacing)
    {
        minValue_   = minValue;
        maxValue_   = maxValue;
        useSlider_  = useSlider;
        tickSpacing_= tickSpacing;
    }

    /** Creates and returns a property editor instance of the same
      * type as this object. An implementation of this method should
      * never return null.
      *
      * @return new editor instance */
    public ICopyablePropertyEditor copy()
    {
        return new IntegerEditor(minValue_, maxValue_, useSlider_, tickSpacing_);
    }

    /** Returns the property value as text.
      *
      * @return <code>getValue().toString()</code> */
    public String getAsText() { return getValue().toString(); }

    /** Returns a custom editor using a slider widget. 
      *
      * @return slider editor component */
    public Component getCustomEditor()
    {
        if (slider_ == null)
        {
            // The slider is built lazily from the current value. This requires a value to have
            // been set, or the unboxing fails.
            int val = ((Integer)getValue()).intValue();
            slider_ = new IntegerSlider(minValue_,maxValue_,val,tickSpacing_);
            slider_.getSlider().addChangeListener(listener_);
        }
        return slider_;
    }

    /** Sets the property value as text
      *
      * @param s integer property value represented as a string
      * @throws IllegalArgumentException Value is out of range.
      * @throws IllegalArgumentException couldn't convert string to integer */
    public void setAsText(String s)
    throws IllegalArgumentException {
        int           value;

        try {
            value = Integer.parseInt(s);
            // Only text input is range-checked. Values set directly through setValue or by the
            // slider are not checked here.
            if (value < minValue_ || value > maxValue_)
                throw new IllegalArgumentException(EditorNLS.getBundle().getString("INTEGER_OUT_OF_RANGE"));
            else setValue(new Integer(value));
        }
        catch(NumberFormatException e) {
            // Any NumberFormatException, including one for null or empty text, is reported as
            // invalid syntax.
            throw new IllegalArgumentException(EditorNLS.getBundle().getString("INTEGER_INVALID_SYNTAX"));
        }
    }

    /** Sets the property value.
      *
      * @param value <code>java.lang.Integer</code> to set */
    public void setValue(Object value)
    {
        // Once the slider exists, the value must be an Integer, or the cast throws. The listener
        // is removed so that moving the slider does not echo back through updateValue.
        if (slider_ != null)
        {
            // Disable slider listener
            slider_.getSlider().removeChangeListener(listener_);
          
            // Update slider component.
            int val = ((Integer)value).intValue();
            slider_.setValue(val);
            
            // Enable slider listener
            slider_.getSlider().addChangeListener(listener_);
        }
        
        // Update property value
        super.setValue(value);
    }

    /** Returns whether this editor supports a custom editor(a slider widget).
      *
      * @return &quot;true&quot; if the slider widget is used, &quot;false&quot; otherwise */
    public boolean supportsCustomEditor() { return useSlider_; }

    // Update property value.
    private void updateValue(Integer value) { super.setValue(value); }

    // Slider change event listener
    private class SliderChanged implements ChangeListener
    {
        /**
         * The slider's value comes straight from the user and bypasses setValue, so the slider is
         * not updated a second time.
         */
        public void stateChanged(ChangeEvent e)
        {
            // Update property value with new slider position.
            updateValue(new Integer(IntegerEditor.this.slider_.getValue()));
        }
    }
}
