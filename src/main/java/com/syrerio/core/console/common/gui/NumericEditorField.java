/*
 * Edits a fixed-point decimal in two text fields, a right-aligned integer part and a left-aligned
 * fraction part, separated by a dot label. The integer field holds precision minus scale digits
 * and the fraction field holds scale digits. setAsText splits a string across the fields and
 * zero-pads the fraction, and getAsText joins them back while checking digit counts. The
 * BigDecimal and double accessors build on getAsText. When scale is zero no fraction field exists
 * and the methods that use it skip it.
 */
package com.syrerio.core.console.common.gui;

import java.math.BigDecimal;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 *  Editor for a decimal number with a fixed precision and scale, using separate
 *  fields for the integer and fractional parts.
 */

public class NumericEditorField 
    extends JPanel
{
    private int precision, scale, intSize;
    private boolean enabled = true;
    private JTextField fracField, intField;

    private static final String COPYRIGHT = "\n" +
"Licensed Materials - Property of Example Corp\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)71 1.1 mac/src/com/syrerio/core/console/common/gui/NumericEditorField.java, mm_mac, tks_1.1.0 00/12/11 13:36:38 $";

    public NumericEditorField(int precision, int scale)
    {
        super();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        this.scale = scale;
        this.precision = precision;

        // Digits allowed before the point; for precision 5 and scale 2 this is 3.
        this.intSize = precision - scale;
        intField = new JTextField(null);
        intField.setFont(IGUIConstants.TEXT_FONT);
        // Add one to column size to allow for negative sign character
        intField.setColumns(this.intSize+1);
        // Capping the maximum at the preferred size keeps BoxLayout from stretching the field
        // wider than its column count.
        intField.setMaximumSize(intField.getPreferredSize());

        intField.setHorizontalAlignment(JTextField.RIGHT);
        add(intField);

        // With scale 0 fracField stays null, which the listener, text and enable methods check
        // before use.
        if (scale > 0)
        {
            JLabel dot = new JLabel(".");
            dot.setFont(IGUIConstants.TEXT_FONT);
            add(dot);

            fracField = new JTextField(null);
            fracField.setFont(IGUIConstants.TEXT_FONT);
            fracField.setColumns(scale+1);
            fracField.setMaximumSize(fracField.getPreferredSize());
            fracField.setHorizontalAlignment(JTextField.LEFT);
            add(fracField);         
        }
       
        //Add vertical glue
        this.add(Box.createVerticalGlue());
    }


    public void addDocumentListener(DocumentListener docListener)
    {
        intField.getDocument().addDocumentListener(docListener);
        if (fracField != null)
        {
            fracField.getDocument().addDocumentListener(docListener);
        }
    }
    
    
    /**
     * Joins the fields: with precision 5, scale 2, "-12" and "3" give "-12.30", while "1234"
     * throws because only three digits fit and only a leading minus is exempt. Characters are not
     * checked to be digits here.
     */
    public String getAsText()
        throws IllegalArgumentException
    {
        // Start with the integer part of the field
        String intText = intField.getText();
        if (intText == null)
        {
            intText = "0";
        }

        // This counts characters, allowing one extra character for a leading minus sign.
        if (intText.length() > intSize + (intText.startsWith("-") ? 1 : 0))
        {
            throw new IllegalArgumentException("Too many Integer digits, max =" + intSize);
        }

        if (fracField != null)
        {
            String fracText = fracField.getText();

            // Use 0 if fracText is null
            if (fracText == null)
            {
                fracText = "0";
            }

            // Extra fraction digits are rejected here, whereas setAsText cuts them off.
            if (fracText.length() > scale)
            {
                throw new IllegalArgumentException("Too many fractional digits, max =" + scale);
            }

            StringBuffer buf = new StringBuffer(fracText);

            // Fill with 0's if necessary
            for (int s = fracText.length(); s < scale; s++)
            {
                buf.append('0');
            }

            intText = intText + "." + buf;

            return intText;
        }

        // Nothing more to do if no scale
        return intText;
    }


    /**
     * Parses getAsText, so its length errors surface here too, and non-numeric text makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    public BigDecimal getBigDecimal()
    {
        return (new BigDecimal(getAsText()));
    }


    public double getDoubleValue()
    {
        return (getBigDecimal().doubleValue());
    }

    
    public boolean getEnabled()
    {
        return this.enabled;
    }

    
    /**
     * Reads only the integer field and ignores the fraction; empty text or a lone "-" makes
     * parseInt throw NumberFormatException.
     */
    public int getIntValue()
        throws Throwable
    {
        String text = intField.getText();

        return (text == null)
                   ? 0
                   : (Integer.parseInt(text));
    }


    public void removeDocumentListener(DocumentListener docListener)
    {
        intField.getDocument().removeDocumentListener(docListener);
        if (fracField != null)
        {
            fracField.getDocument().removeDocumentListener(docListener);
        }
    }


    /**
     * Splits text at the first dot. With precision 5, scale 2, "-12.345" puts "-12" and "34" in
     * the fields: the minus sign does not count toward the three integer digits, and fraction
     * digits past the scale are cut off, not rounded. "7" gives "7" and "00"; with scale 0 any
     * fraction is dropped.
     */
    public void setAsText(String text)
        throws IllegalArgumentException
    {
        // Use 0 if text is null
        if (text == null)
        {
            text = "0";
        }

        int i = text.indexOf(".");

        if (i == -1)
        {
            // no "."
            if (text.length() > intSize + (text.startsWith("-") ? 1 : 0))
            {
                throw new IllegalArgumentException("Too many Integer digits, max =" + intSize);
            }
            else
            {
                intField.setText(text);
                if (fracField != null)
                {
                    StringBuffer buf = new StringBuffer(scale);
                    for (int s = 0; s < scale; s++)
                    {
                       buf.append('0');
                    }

                    fracField.setText(buf.toString());
                }             
            }
        }
        else if (i > intSize + (text.startsWith("-") ? 1 : 0))
        {
            throw new IllegalArgumentException("Too many Integer digits, max =" + intSize);
        }
        else
        {
            intField.setText(text.substring(0, i));

            if (fracField != null)
            {
                // Take at most scale fractional digits
                int end = i + 1 + scale;
                if (end > text.length()) 
                    end = text.length();
                
                StringBuffer buf = new StringBuffer(text.substring(i+1, end));

                // Fill with 0's if necessary
                for (int s = buf.length(); s < scale; s++)
                   buf.append('0');
            
                fracField.setText(buf.toString());
            }
        }            
    }


    /**
     * new BigDecimal(double) keeps the exact binary value before rounding half up to the scale, so
     * 2.675, stored just below that, becomes "2.67".
     */
    public void setDoubleValue(double value)
    {
        // do it this way for better decimal handling
        BigDecimal bigDecimalValue = new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP);
        this.setAsText(bigDecimalValue.toString());
    }
    
    
    /**
     * Stores the flag that getEnabled returns and applies it to each field that exists.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;

        if (intField != null)
        {
            intField.setEnabled(enabled);
        }

        if (fracField != null)
        {
            fracField.setEnabled(enabled);
        }
    }


    /**
     * Sets only the integer field, leaving the fraction as it was, and does not check the digit
     * count against intSize.
     */
    public void setIntValue(int value)
    {
        intField.setText(String.valueOf(value));
    }
}
