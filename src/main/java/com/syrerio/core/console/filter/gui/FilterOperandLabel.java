/*
 * Represents one comparison token shown as "left operator right". The left side is a filterable
 * property; the right side is either a literal value or another property. Every constructor and
 * setter rebuilds the label text through buildDisplayString, and the setters also invalidate the
 * label for layout. The token reports type 1 and says it can precede and, or and unnest tokens.
 */
package com.syrerio.core.console.filter.gui;

import com.syrerio.core.console.filter.generate.IFilterToken;
import com.syrerio.core.console.meta.EditorNotFoundException;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;

import java.awt.Color;
import java.beans.PropertyEditor;

import javax.swing.BorderFactory;
import javax.swing.UIManager;

public class FilterOperandLabel extends FilterItemLabel implements IFilterToken
{
    private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of Example Systems\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Example Systems 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Systems.\n";
    private final static String sClassRevision =
    "$Revision: @(#)43 1.1 mac/src/com/syrerio/core/console/filter/gui/FilterOperandLabel.java, mm_mac, tks_1.1.0 00/12/11 13:08:52 $";

    private IMetaFilterablePropertyDescriptor leftProperty_;
    private IMetaFilterOperator               op_;
    /**
     * The two right-hand fields are independent. The display shows the literal whenever it is
     * non-null and falls back to the property only when the literal is null.
     */
    private Object                            rightLiteral_         = null;
    private IMetaPropertyDescriptor           rightProperty_        = null;

/**
 * Create a new <code>FilterOperandLabel</code> using default values.
 * Use this constructor so that default values are used as necessary.
 */
    public FilterOperandLabel(IMetaFilterablePropertyDescriptor property)
    {
        super();

        leftProperty_ = property;
        // The operator and the right value both come from the property's defaults; rightProperty_
        // stays null.
        op_ = leftProperty_.getDefaultFilterOperator();
        rightLiteral_ = leftProperty_.createDefaultValue();
        setText(buildDisplayString());
        // The border colour is read from the look-and-feel key "List.foreground".
        setBorder(BorderFactory.createLineBorder((Color)UIManager.get("List.foreground")));
    }

    public FilterOperandLabel(IMetaFilterablePropertyDescriptor leftProperty, IMetaFilterOperator op, IMetaPropertyDescriptor rightProperty)
    {
        super();

        leftProperty_  = leftProperty;
        op_            = op;
        // Only the right property is set here; rightLiteral_ keeps its null initializer, so the
        // property name is what gets displayed.
        rightProperty_ = rightProperty;
        setText(buildDisplayString());
        setBorder(BorderFactory.createLineBorder((Color)UIManager.get("List.foreground")));
    }

    public FilterOperandLabel(IMetaFilterablePropertyDescriptor leftProperty, IMetaFilterOperator op, Object rightLiteral)
    {
        super();

        leftProperty_ = leftProperty;
        op_           = op;
        rightLiteral_ = rightLiteral;
        setText(buildDisplayString());
        setBorder(BorderFactory.createLineBorder((Color)UIManager.get("List.foreground")));
    }

/**
 * Builds "left operator right", preferring the right literal over the right property.
 */
    private String buildDisplayString()
    {
        StringBuffer      buff;

        buff = new StringBuffer();
        // Example: left "Size", operator ">" and literal 10 give "Size > 10". If both right-hand
        // values are null, the text ends with the trailing space, as in "Size > ".
        buff.append(leftProperty_.getDisplayName());
        buff.append(" ");
        buff.append(op_.getDisplayName());
        buff.append(" ");

        if (rightLiteral_ != null)
        {
            String text;

            try
            {
                PropertyEditor editor;

                // The literal is formatted by the left property's PropertyEditor. The code falls
                // back to toString when getAsText returns null or when no editor is found.
                editor = leftProperty_.getPropertyEditor();
                editor.setValue(rightLiteral_);
                text = editor.getAsText();

                if (text == null)
                {
                    text = rightLiteral_.toString();
                }
            }
            catch (EditorNotFoundException e)
            {
                text = rightLiteral_.toString();
            }

            buff.append(text);
        }
        else
        if (rightProperty_ != null)
        {
            buff.append(rightProperty_.getDisplayName());
        }

        return buff.toString();
    }

/**
 * @return true if my input element can preceed the input token to the right
 */
    public boolean canPreceedAnd()
    {
        return true;
    }

/**
 * @return true if my input element can preceed the input token to the right
 */
    public boolean canPreceedOr()
    {
        return true;
    }

/**
 * @return true if my input element can preceed the input token to the right
 */
    public boolean canPreceedUnnest()
    {
        return true;
    }

    public IMetaFilterablePropertyDescriptor getLeftProperty()
    {
        return leftProperty_;
    }

    public IMetaFilterOperator getOperator()
    {
        return op_;
    }

    public Object getRightLiteral()
    {
        return rightLiteral_;
    }

    public IMetaPropertyDescriptor getRightProperty()
    {
        return rightProperty_;
    }

    public int getTokenType()
    {
        // This is a fixed type code for this token kind; FilterOrLabel returns 3.
        return 1;
    }

/**
 * Resets my operator.
 */
    public void setOperator(IMetaFilterOperator op)
    {
        op_ = op;

        setText(buildDisplayString());
        // The label is invalidated because the new text can change its preferred width.
        invalidate();
    }

/**
 * Resets my right literal.
 */
    public void setRightLiteral(Object obj)
    {
        // Setting a literal does not clear rightProperty_. A non-null literal takes precedence in
        // the display.
        rightLiteral_  = obj;

        setText(buildDisplayString());
        invalidate();
    }

/**
 * Resets my right property.
 */
    public void setRightProperty(IMetaPropertyDescriptor property)
    {
        // This does not clear rightLiteral_, so the new property is displayed only while the
        // literal is null.
        rightProperty_ = property;

        setText(buildDisplayString());
        invalidate();
    }

    public String toString()
    {
        // Only the left property's display name is returned, not the full label text.
        return leftProperty_.getDisplayName();
    }
}
