package com.syrerio.core.console.filter.gui;

/**
 * Negation token. It may precede a nest, another not or an operand.
 */
public class FilterNotLabel extends FilterOperatorLabel {
    /**
     * Constructor for FilterNotLabel
     */
    public FilterNotLabel() {
        super("not");
        // The localized symbol replaces "not" as the displayed text.
        setText(FilterNLS.getLabel("NOT_SYMBOL"));
    }
        
    /**
     * Return the type of filter token
     * this label represents.
     */
    public int getTokenType() {
       return 4;
    }

    public boolean canPreceedNest() { return true; }

    public boolean canPreceedNot() { return true; }

    public boolean canPreceedOperand() { return true; }

}
