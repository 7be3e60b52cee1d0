/*
 * Configures the explorer view for component distribution screens on top of HFExplorerFactory,
 * plugging in this package's cell renderers and resource text. The superclass calls the handle
 * hooks to set up the tree and table. Here the tree is made read-only with a visible root, and the
 * table gets a ProgressRenderer for IntegerWrapper cells, the type AbstractComponentTableModel
 * reports for its task column. Each instance loads the DistributionResources bundle into a final
 * field, which supplies the prerequisite heading for a selected component node and is exposed
 * through getBundle.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFExplorerCellRenderer;
import com.syrerio.core.console.hf.HFExplorerFactory;
import com.syrerio.core.console.hf.HFTreeCellRenderer;
import com.syrerio.core.console.hf.HFTreeModel;
import com.syrerio.core.console.hf.IHFExplorerModel;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

public abstract class AbstractExplorerFactory
    extends HFExplorerFactory
{
    private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Corp.\n" +
      "\n5698-TKS\n" +
      "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
      "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision =
      "$Revision: @(#)17 1.1 mac/src/com/syrerio/core/console/mmcd/AbstractExplorerFactory.java, mm_mac, tks_1.1.0 00/12/11 15:32:23 $";
    private static final String className =
		(AbstractExplorerFactory.abstractExplorerFactoryClass != null ? AbstractExplorerFactory.abstractExplorerFactoryClass :
		(AbstractExplorerFactory.abstractExplorerFactoryClass = loadClass("com.syrerio.core.console.mmcd.AbstractExplorerFactory"))).getName();

    /**
     * Instance initializers run after the superclass constructor returns, so this field is still
     * null while HFExplorerFactory's constructor is running.
     */
    private final ResourceBundle bundle =
		ResourceLoader.getBundle((distributionResourcesClass != null ? distributionResourcesClass :
		(distributionResourcesClass = loadClass("com.syrerio.core.console.mmcd.DistributionResources"))).getName());

    /**
     * Unlike the TreeNode constructor, this one emits no trace entry or exit.
     */
    protected AbstractExplorerFactory(HFTreeModel treeModel)
    {
        super(treeModel);
    }

    protected AbstractExplorerFactory(TreeNode rootNode)
    {
        super(rootNode);

        if(AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(18432L, className,
                                        "Constructor");
            AbstractLoggers.trace.exit(18432L, className,
                                       "Constructor");
        }
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class abstractExplorerFactoryClass;

    static Class distributionResourcesClass;

    static Class integerWrapperClass;

    /**
     * Get the distribution resource bundle.
     * @return The resource bundle.
     */
    public ResourceBundle getBundle()
    {
        return bundle;
    }

    protected String getExplorerContentsText(TreeNode selectedTreeNode)
    {
        String str;

        // Only component nodes get the formatted prerequisite text. Every other node, including a
        // null selection, falls back to the superclass.
        if(selectedTreeNode instanceof ComponentNode)
        {
            ComponentNode node = (ComponentNode)selectedTreeNode;
            // Fills {0} and {1} of the PREREQS_LIST pattern; with name "core" and version "2.0", a
            // pattern such as "Prerequisites of {0} {1}" yields "Prerequisites of core 2.0".
            Object[] args = { node.getName(), node.getVersion() };
            
            str = MessageFormat.format(bundle.getString("PREREQS_LIST"), args);
        }
        else
            str = super.getExplorerContentsText(selectedTreeNode);
        
        return str;
    }

    /**
     * Handle the display of the table-view explorer.
     *
     */
    protected void handleConfigureExplorerTable(JTable table)
    {
        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className,
                                        "handleConfigureExplorerTable", table);

        // The superclass configuration runs first, so the renderer set below replaces any renderer
        // it registered for the same class.
        super.handleConfigureExplorerTable(table);
        
        // Keyed by column class, not by column index, so it applies to every column whose model
        // reports IntegerWrapper.
        table.setDefaultRenderer(((integerWrapperClass != null ? integerWrapperClass :
              (integerWrapperClass = loadClass("com.syrerio.core.console.mmcd.IntegerWrapper")))),
                                 new ProgressRenderer());

        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className,
                                       "handleConfigureExplorerTable");
    }

    /**
     * Handle the display of the explorer tree.
     *
     */
    protected void handleConfigureExplorerTree(JTree tree)
    {
        // Unlike the table hook, the trace entry is logged after the superclass call, so the
        // traced span covers only the three settings below.
        super.handleConfigureExplorerTree(tree);

        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className,
                                        "handleConfigureExplorerTree");

        
        // Nodes cannot be edited in place. The root is shown with expand handles so the whole
        // hierarchy can be opened from the top.
        tree.setEditable(false);
        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);

        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className,
                                       "handleConfigureExplorerTree");
    }

    /**
     * Handle the creation of the explorer renderer.
     *
     */
    protected HFExplorerCellRenderer handleCreateExplorerRenderer(IHFExplorerModel exModel)
    {
        HFExplorerCellRenderer renderer;

        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className,
                                        "handleCreateExplorerRenderer");

        try
        {
            ExplorerCellRenderer ecr = new ExplorerCellRenderer(exModel);
            renderer = (HFExplorerCellRenderer)ecr;
        }
        finally
        {
            // In a finally block so the exit is logged even when renderer construction throws.
            if(AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, className,
                                           "handleCreateExplorerRenderer");
        }

        return renderer;
    }

    /**
     * Handle the creation of the tree renderer.
     *
     */
    protected HFTreeCellRenderer handleCreateTreeRenderer()
    {
        HFTreeCellRenderer renderer;

        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className,
                                        "handleCreateTreeRenderer");

        try
        {
            // Resolves to this package's TreeCellRenderer, not the Swing interface, because
            // javax.swing.tree.TreeCellRenderer is not imported.
            TreeCellRenderer ecr = new TreeCellRenderer();
            renderer = (HFTreeCellRenderer)ecr;
        }
        finally
        {
            if(AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, className,
                                           "handleCreateTreeRenderer");
        }

        return renderer;
    }

    /**
     * Tell whether to use an SF table for the explorer table.
     *
     */
    protected boolean useSFTable()
    {
        // Always true, so every subclass that does not override this asks the superclass to build
        // its explorer table as an SF table.
        return true;
    }
}
