/*
 * Configures the namespaces explorer over a `NamespacesTreeModel` built by the constructor. It
 * supplies localised headings for the root, namespace and orbset nodes, and falls back to the
 * superclass for other nodes. It creates an editable `JTree` that allows in-place editing only on
 * `AbstractIInfoNode` paths. It also fits that tree with a `TreeCellEditor` and supplies a
 * `NamespacesExplorerCellEditorPanel` as the explorer editor.
 */
package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.HFExplorerCellEditor;
import com.syrerio.core.console.hf.IHFExplorerModel;

import java.text.MessageFormat;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class NamespacesExplorerFactory extends AbstractExplorerFactory
{

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)50 1.1 mac/src/com/syrerio/core/console/mmcd/NamespacesExplorerFactory.java, mm_mac, tks_1.1.0 00/12/11 15:38:44 $";
    private static final String className = NamespacesExplorerFactory.class.getName();

    public NamespacesExplorerFactory()
    {
        // A new tree model per factory, so factories never share tree state.
        super(new NamespacesTreeModel());
        if (((IGate) AbstractLoggers.trace).isLogging())
        {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }

    /**
     * Heading for the contents view of the selected node, chosen by its type. Each node type has
     * its own bundle key.
     */
    protected String getExplorerContentsText(TreeNode node)
    {
        if (node instanceof NamespacesRootNode)
            return getBundle().getString("NAMESPACES_LIST");
        if (node instanceof NamespaceNode)
        {
            // The node's `toString` becomes argument 0 of the bundle pattern, so the heading names
            // the namespace or orbset that was picked.
            Object tokens[] = new Object[1];
            tokens[0] = node.toString();
            return MessageFormat.format(getBundle().getString("ORBSETS_LIST"), tokens);
        }
        if (node instanceof OrbsetNode)
        {
            Object tokens[] = new Object[1];
            tokens[0] = node.toString();
            return MessageFormat.format(getBundle().getString("ORBSETS_COMPONENTS_LIST"), tokens);
        }
        // Any node type not listed here uses the superclass's heading.
        return super.getExplorerContentsText(node);
    }

    /**
     * Ignores the model it is given and always returns the same bundle string.
     */
    protected String getTreeContentsText(TreeModel treeModel)
    {
        return getBundle().getString("NAMESPACES_EXPLORER");
    }

    protected void handleConfigureExplorerTree(JTree tree)
    {
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(16384L, className, "handleConfigureExplorerTree");
        // The superclass configures the tree first. Editing is switched on and the editor
        // installed afterwards, so these two settings are the last applied here.
        super.handleConfigureExplorerTree(tree);
        tree.setEditable(true);
        // The editor is built around this factory's tree renderer and the tree itself.
        tree.setCellEditor(new TreeCellEditor(tree, getTreeRenderer()));
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(16384L, className, "handleConfigureExplorerTree");
    }

    protected HFExplorerCellEditor handleCreateExplorerEditor(IHFExplorerModel exModel)
    {
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(16384L, className, "handleCreateExplorerEditor");
        try
        {
            // This panel supplies the node-type icons used by the explorer editor.
            return new NamespacesExplorerCellEditorPanel(exModel);
        }
        finally
        {
            AbstractLoggers.trace.exit(16384L, className, "handleCreateExplorerEditor");
        }
    }

    protected JTree handleCreateExplorerTree(TreeModel tree)
    {
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(16384L, className, "handleCreateExplorerTree");
        try
        {
            // Only info nodes can be edited in place
            return new JTree(tree) {
                public boolean isPathEditable(TreePath treepath)
                {
                    // `setEditable(true)` enables editing for the whole tree; this override limits
                    // it by the type of the path's last node.
                    Object obj = treepath.getLastPathComponent();
                    return obj instanceof AbstractIInfoNode;
                }
            };
        }
        finally
        {
            if (((IGate) AbstractLoggers.trace).isLogging())
                AbstractLoggers.trace.exit(16384L, className, "handleCreateExplorerTree");
        }
    }
}
