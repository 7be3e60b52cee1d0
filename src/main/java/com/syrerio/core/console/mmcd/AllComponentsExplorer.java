/*
 * Explorer view over all installed components. The constructor gives HFExplorer a new
 * AllComponentsExplorerFactory, which roots the tree at an AllComponentsRootNode and supplies the
 * explorer and tree titles.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

public class AllComponentsExplorer extends com.syrerio.core.console.hf.HFExplorer {

    private static final String COPYRIGHT = 
        "\nLicensed Materials - Property of Acme Software\n\n5698-TKS\n\nCopyright Acme Software 1999, 2001 All Rights Reserved"
        + "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
        + "\nrestricted by GSA ADP Schedule Contract with Acme Software.\n";
    private static final String sClassRevision = "$Revision: @(#)20 1.1 mac/src/com/syrerio/core/console/mmcd/AllComponentsExplorer.java, mm_mac, tks_1.1.0 00/12/11 15:32:58 $";
    private static final String className = AllComponentsExplorer.class.getName();

    /**
     * Creates the explorer with an {@link AllComponentsExplorerFactory}.
     */
    public AllComponentsExplorer() {
        // Each explorer gets its own factory, and so its own root node. The factory has to be
        // built inside the super call.
        super(new AllComponentsExplorerFactory());

        // The entry and exit are traced back to back, and only when tracing is on.
        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "Constructor";
            AbstractLoggers.trace.entry(18432L, className, methodName);
            AbstractLoggers.trace.exit(18432L, className, methodName);
        }
    }
}
