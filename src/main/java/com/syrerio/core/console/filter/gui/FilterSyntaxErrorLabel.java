/*
 * An ErrorLabel that, when constructed, registers itself with a given filter workspace as its
 * syntax error indicator; it adds no behaviour of its own beyond that registration.
 */
package com.syrerio.core.console.filter.gui;

import com.syrerio.core.console.common.gui.ErrorLabel;

public class FilterSyntaxErrorLabel extends ErrorLabel {

    private static final String COPYRIGHT = "\n"
                                          + "Licensed Materials - Property of ExampleCo\n"
                                          + "\n"
                                          + "5698-TKS\n"
                                          + "\n"
                                          + "Copyright ExampleCo 1999, 2001 All Rights Reserved\n"
                                          + "\n"
                                          + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
                                          + "restricted by GSA ADP Schedule Contract with ExampleCo.\n";

    private static final String sClassRevision = "$Revision: @(#)69 1.1 mac/src/com/syrerio/core/console/filter/gui/FilterSyntaxErrorLabel.java, mm_mac, tks_1.1.0 00/12/11 13:14:40 $";



    /**
     * The workspace must be non-null, since it is called at once, and it receives the label before
     * the constructor returns.
     */
    public FilterSyntaxErrorLabel(FilterWorkspace workspace) {
        workspace.attachSyntaxErrorIndicator(this);
    }

}
