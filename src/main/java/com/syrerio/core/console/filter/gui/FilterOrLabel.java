package com.syrerio.core.console.filter.gui;

public class FilterOrLabel extends FilterOperatorLabel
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
    "$Revision: @(#)46 1.1 mac/src/com/syrerio/core/console/filter/gui/FilterOrLabel.java, mm_mac, tks_1.1.0 00/12/11 13:09:31 $";

    /**
     * Token for the logical or operator.
     */
    public FilterOrLabel()
    {
        // The keyword stays fixed as "or" while the displayed symbol is localized.
        super("or");
        setText(FilterNLS.getLabel("OR_SYMBOL"));
    }

/**
 * @return true if my input element can preceed the input token to the right
 */
    public boolean canPreceedNest()
    {
        // After an or, a nest, a not or an operand may follow; other canPreceed checks come from
        // the superclass.
        return true;
    }

/**
 * @return true if my input element can preceed the input token to the right
 */
    public boolean canPreceedNot()
    {
        return true;
    }

/**
 * @return true if my input element can preceed the input token to the right
 */
    public boolean canPreceedOperand()
    {
        return true;
    }

    public int getTokenType()
    {
        // Token type 3 identifies or; operands use 1.
        return 3;
    }
}
