package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Factory that roots the explorer at an AllComponentsRootNode and supplies its localized titles.
 */
public class AllComponentsExplorerFactory extends com.syrerio.core.console.mmcd.AbstractExplorerFactory {

    private static final String COPYRIGHT = 
        "\nLicensed Materials - Property of Acme Software\n\n5698-TKS\n\nCopyright Acme Software 1999, 2001 All Rights Reserved"
        + "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
        + "\nrestricted by GSA ADP Schedule Contract with Acme Software.\n";
    private static final String sClassRevision = "$Revision: @(#)21 1.1 mac/src/com/syrerio/core/console/mmcd/AllComponentsExplorerFactory.java, mm_mac, tks_1.1.0 00/12/11 15:33:09 $";
    private static final String className = AllComponentsExplorerFactory.class.getName();

    public AllComponentsExplorerFactory() {
        super(new com.syrerio.core.console.mmcd.AllComponentsRootNode());

        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "Constructor";
            AbstractLoggers.trace.entry(18432L, className, methodName);
            AbstractLoggers.trace.exit(18432L, className, methodName);
        }
    }

    /**
     * Gets the explorer contents text based on the root object.
     *
     * @param root The root contained in the model in the tree.
     */ 
    protected String getExplorerContentsText(TreeNode root) {
        // Only the all-components root gets the "COMPONENTS_LIST" text. Any other root falls back
        // to the superclass text.
        if (root instanceof com.syrerio.core.console.mmcd.AllComponentsRootNode) {
            return getBundle().getString("COMPONENTS_LIST");
        } else {
            return super.getExplorerContentsText(root);
        }
    }

    /**
     * Gets the text name of the tree.
     *
     * @param model The model that is contained in the explorer tree.
     */ 
    protected String getTreeContentsText(TreeModel model) {
        // The tree title is the same for every model, because the argument is ignored.
        return getBundle().getString("DEPOT_EXPLORER");
    }
}
