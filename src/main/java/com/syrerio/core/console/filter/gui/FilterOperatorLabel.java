/*
 * Abstract base for the operator tokens in a filter. It stores an operator keyword passed to the
 * constructor, separate from the displayed text that subclasses set. Subclasses supply the token
 * type, and toString returns the displayed text rather than the keyword.
 */
package com.syrerio.core.console.filter.gui;

import com.syrerio.core.console.filter.generate.IFilterToken;

public abstract class FilterOperatorLabel extends FilterItemLabel implements IFilterToken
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
    "$Revision: @(#)42 1.1 mac/src/com/syrerio/core/console/filter/gui/FilterOperatorLabel.java, mm_mac, tks_1.1.0 00/12/11 13:08:39 $";

    /**
     * This holds the keyword, such as "or" from FilterOrLabel, while the label text holds the
     * localized symbol.
     */
    private String operator_;

    public FilterOperatorLabel(String op)
    {
        super();

        operator_ = op;
    }

    public String getOperator()
    {
        return operator_;
    }

    public abstract int getTokenType();

    public String toString()
    {
        // Uses the displayed text, so the result is whatever the subclass passed to setText.
        return getText();
    }
}
