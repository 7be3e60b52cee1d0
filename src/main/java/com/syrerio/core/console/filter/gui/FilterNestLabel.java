package com.syrerio.core.console.filter.gui;

/**
 * Opening parenthesis token. It may precede a nest, a not or an operand, but not and, or, or
 * unnest.
 */
public class FilterNestLabel extends FilterOperatorLabel {
    /**
     * Constructor for FilterNestLabel
     */
    public FilterNestLabel() {
        super("(");
        // The localized symbol replaces the "(" passed to the superclass as the displayed text.
        setText(FilterNLS.getLabel("NEST_SYMBOL"));
    }
        
    /**
     * Return the type of filter token this
     * label represents.
     */
    public int getTokenType() {
        return 5;
    }
     
    public boolean canPreceedNest() { return true; } 

    public boolean canPreceedNot() { return true; }

    public boolean canPreceedOperand() { return true; }
 
}
