/*
 * A filter label showing the localized end symbol, inheriting every canPreceed check as false.
 */
package com.syrerio.core.console.filter.gui;

public class FilterEndLabel extends FilterItemLabel {
    /**
     * Constructor for FilterEndLabel.
     */
    public FilterEndLabel() {
        super();
        setText(FilterNLS.getLabel("END_SYMBOL"));
    }

}
