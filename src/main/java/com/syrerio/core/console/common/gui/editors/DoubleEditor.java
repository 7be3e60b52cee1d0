package com.syrerio.core.console.common.gui.editors;

import java.beans.PropertyEditorSupport;

/**
 *  Property editor for a <code>Double</code> property. */
public class DoubleEditor extends PropertyEditorSupport
        implements ICopyablePropertyEditor
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\nCopyright Example Corp. All Rights Reserved\n";
    private static final String sClassRevision = "$Revision: @(#)55 1.1 mac/src/com/syrerio/core/console/common/gui/editors/DoubleEditor.java, mm_mac, tks_1.1.0 00/12/11 13:33:12 $";

    /**
     * Both bounds are inclusive. The infinite defaults allow any value except NaN, which passes
     * both comparisons.
     */
    private double minValue_;
    private double maxValue_;


    /** Constructs a double property editor with negative and positive
      * infinity bounds. */
    public DoubleEditor() { this(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY); }

    /** Constructs a double property editor.
      *
      * @param minValue Lower bound (inclusive)
      * @param maxValue Upper bound (inclusive)   */
    public DoubleEditor(double minValue, double maxValue)
    {
        minValue_ = minValue;
        maxValue_ = maxValue;
    }

    /** Creates and returns a property editor instance of the same
      * type as this object. An implementation of this method should
      * never return null.
      *
      * @return new editor instance */
    public ICopyablePropertyEditor copy() { return new DoubleEditor(minValue_, maxValue_); }

    /** Returns the property value as text.
      *
      * @return <code>getValue().toString()</code> */
    public String getAsText() { return getValue().toString(); }

    /** Sets the property value as text
      *
      * @param s double property value represented as a string
      * @throws IllegalArgumentException Value is out of range.
      * @throws IllegalArgumentException couldn't convert string to double */
    public void setAsText(String s)
    throws IllegalArgumentException {
        // Values set directly through setValue skip the range check. Only text input is validated.
        double           value;

        try {
            value = Double.parseDouble(s);
            // An out-of-range value is reported with its own message, separate from a syntax
            // error, and the stored value is left unchanged.
            if (value < minValue_ || value > maxValue_)
                throw new IllegalArgumentException(EditorNLS.getBundle().getString("DOUBLE_OUT_OF_RANGE"));
            else setValue(new Double(value));
        }
        catch(NumberFormatException e) {
            // Any NumberFormatException, including one for null or empty text, is reported as
            // invalid syntax.
            throw new IllegalArgumentException(EditorNLS.getBundle().getString("DOUBLE_INVALID_SYNTAX"));
        }
    }
}
