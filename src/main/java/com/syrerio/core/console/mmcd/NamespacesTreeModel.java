/*
 * Tree model rooted at a new NamespacesRootNode. When an edit delivers a String for a node that is
 * an AbstractIInfoNode, the node gets that name through nameChanged before the inherited handling
 * runs.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.HFTreeModel;

import javax.swing.tree.TreePath;

/**
 * Tree Model for the UI.
 */
public class NamespacesTreeModel extends HFTreeModel {

    private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of IBM\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)57 1.1 mac/src/com/syrerio/core/console/mmcd/NamespacesTreeModel.java, mm_mac, tks_1.1.0 00/12/11 15:40:04 $"; //$NON-NLS-1$

    private static final String className = NamespacesTreeModel.class.getName();

    public NamespacesTreeModel() {
        super(new NamespacesRootNode());
        if (AbstractLoggers.trace.isLogging())
 {
            AbstractLoggers.trace.entry(18432L, className,
                "Constructor"); //$NON-NLS-1$
            AbstractLoggers.trace.exit(18432L, className, "Constructor"); //$NON-NLS-1$
        }
    }

    /**
     * @see javax.swing.tree.DefaultTreeModel#valueForPathChanged(javax.swing.tree.TreePath, Object)
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className,
                "valueForPathChanged", path, newValue); //$NON-NLS-1$
        }
        // The last component of the path is the node that was edited.
        Object lastPathComponent = path.getLastPathComponent();

        // Both checks must pass; any other value type or node type skips nameChanged and goes only
        // to the superclass.
        if (newValue instanceof String
            && lastPathComponent instanceof AbstractIInfoNode) {
            // Pass the new name on to the node itself.
            ((AbstractIInfoNode) lastPathComponent).nameChanged((String) newValue);
        }

        // The superclass is called in every case, after nameChanged has already run for a renamed
        // node.
        super.valueForPathChanged(path, newValue);

        if (AbstractLoggers.trace.isLogging())
 {
            AbstractLoggers.trace.exit(16384L, className,
                "valueForPathChanged"); //$NON-NLS-1$
        }
    }
}
