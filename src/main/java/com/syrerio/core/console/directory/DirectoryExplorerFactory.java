package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFExplorerFactory;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class creates an explorer that displays information from a directory.
 * <p>
 */
public class DirectoryExplorerFactory extends HFExplorerFactory {


    // NLS support variables
    private final ResourceBundle bundle = ResourceLoader.getBundle (
            (directoryResourcesClass != null ? directoryResourcesClass
            : (directoryResourcesClass = loadClass (
            "com.syrerio.core.console.directory.DirectoryResources"))).getName ());

    /**
     * This is 0 until a constructor sets it, and 0 would make every path editable, the root
     * included.
     */
    private int pathEditableCount;
    // Logging & Tracing constants.
    static Class directoryExplorerFactoryClass;
    // Cached class used to look up the resource bundle.
    static Class directoryResourcesClass;

    // Class name for use with logging and tracing.
    private static final String className = (directoryExplorerFactoryClass != null ? directoryExplorerFactoryClass : (directoryExplorerFactoryClass = loadClass ("com.syrerio.core.console.directory.DirectoryExplorerFactory"))).getName ();

    /**
     * Creates a DirectoryExplorerFactory using the default DirectoryTreeModel.
     */
    public DirectoryExplorerFactory () {
        super (new DirectoryTreeModel ());
        // The isLogging check keeps the trace call, and its arguments, from being built when
        // tracing is off.
        if (((IGate) AbstractLoggers.trace).isLogging ()) {
            AbstractLoggers.trace.entry (18432L, className, "Constructor");
        }
        // The default model takes 3, so only nodes at least two levels below the root can be
        // edited.
        setPathEditableCount (3);
        if (((IGate) AbstractLoggers.trace).isLogging ()) {
            AbstractLoggers.trace.exit (18432L, className, "Constructor");
        }
    }

    /**
     * Creates a DirectoryExplorerFactory using a DirectoryTreeModel
     * with the specified directory and root.
     *
     * @param   directory   The directory to navigate in the explorer.
     * @param   root        The root name for the tree contents.
     */
    public DirectoryExplorerFactory (Context directory, String root) {
        super (new DirectoryTreeModel (directory, root));
        if (((IGate) AbstractLoggers.trace).isLogging ()) {
            AbstractLoggers.trace.entry (18432L, className, "Constructor");
        }
        // With an explicit directory and root, 2 lets the root's direct children be edited; the
        // root alone (count 1) never is.
        setPathEditableCount (2);
        if (((IGate) AbstractLoggers.trace).isLogging ()) {
            AbstractLoggers.trace.exit (18432L, className, "Constructor");
        }
    }

    /**
     * Helper for loading classes by name.
     *
     * @param   classname   The classname to load.
     *
     * @return  The Class for "classname".
     */
    static Class loadClass (String classname) {
        try {
            return Class.forName (classname);
        } catch (ClassNotFoundException e) {
            // This turns the checked exception into an Error so field initializers can call it
            // without a try block; a missing class stops construction of the factory.
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }

    /**
     * Get the ResourceBundle used for localizing the strings in this class.
     *
     * @return  The ResourceBundle.
     */
    public ResourceBundle getBundle () {
        return bundle;
    }

    /**
     * Returns the directory name to use as content text.
     *
     * @param   selectedNode    The TreeNode that is selected.
     *
     * @return  the localized folder contents text for a directory node,
     *          otherwise the superclass text
     */
    protected String getExplorerContentsText (TreeNode selectedNode) {
        if (selectedNode instanceof AbstractDirectoryNode) {
            Object[] label = new Object[] {((AbstractDirectoryNode)selectedNode).getName ()};
            // The node name is the only argument substituted into the FOLDER_CONTENTS pattern.
            return MessageFormat.format (bundle.getString ("FOLDER_CONTENTS"), label);
        }
        // Nodes that are not directory nodes, including null, fall back to the superclass text.
        return super.getExplorerContentsText (selectedNode);
    }

    /**
     * Query method to access value of setting that determines the depth
     * of editable nodes in the tree.
     *
     * @return depth of editable nodes
     */
    public int getPathEditableCount () {
        return pathEditableCount;
    }

    /**
     * Returns the localized folders text as tree name.
     *
     * @param   treeModel   The TreeModel for the JTree.
     *
     * @return  The tree name.
     */
    protected String getTreeContentsText (TreeModel treeModel) {
        // The same localized title is used whatever model is passed.
        return bundle.getString ("FOLDERS");
    }

    /**
     * Configures the currently displayed tree.
     * Called internally, this method can be overriden by subclasses to configure the tree.
     * In this implementation, the tree is set to be editable.
     *
     * @param   tree    The JTree whose characteristics are to be configured.
     */
    protected void handleConfigureExplorerTree (JTree tree) {
        if (((IGate) AbstractLoggers.trace).isLogging ()) {
            AbstractLoggers.trace.entry (16384L, className, "handleConfigureExplorerTree");
        }
        // The superclass setup runs first so the three settings below override whatever it chose.
        super.handleConfigureExplorerTree (tree);
        // Editing is switched on here, but isPathEditable in handleCreateExplorerTree still limits
        // which nodes accept it.
        tree.setEditable (true);
        tree.setRootVisible (true);
        tree.setShowsRootHandles (true);
        if (((IGate) AbstractLoggers.trace).isLogging ()) {
            AbstractLoggers.trace.exit (16384L, className, "handleConfigureExplorerTree");
        }
    }

    /**
     * Creates a JTree to display the specified TreeModel.
     *
     * @param   treeModel   The TreeModel for the JTree
     *
     * @return  The JTree using treeModel
     */
    protected JTree handleCreateExplorerTree (TreeModel treeModel) {
        if (((IGate) AbstractLoggers.trace).isLogging ()) {
            AbstractLoggers.trace.entry (16384L, className, "handleCreateExplorerTree");
        }
        try {
            return new JTree (treeModel) {
                public boolean isPathEditable (TreePath path) {
                    // The path count includes the root, so a path is editable once it holds at
                    // least pathEditableCount nodes; with 3, root/a/b is editable but root/a and
                    // the root are not. The count is read at each edit check, so a later
                    // setPathEditableCount call also affects trees already created.
                    return path.getPathCount () >= getPathEditableCount ();
                }
            };
        } finally {
            // Exit is traced in finally so it is logged whenever the method leaves after the entry
            // trace.
            if (((IGate) AbstractLoggers.trace).isLogging ()) {
                AbstractLoggers.trace.exit (16384L, className, "handleCreateExplorerTree");
            }
        }
    }

    /**
     * Update method to up date the buffered value of the setting that
     * determines the depth of editable nodes in the tree.
     *
     * @param pathEditableCount the number of levels that comprise a path that is editable
     */
    protected void setPathEditableCount (int pathEditableCount) {
        if (((IGate) AbstractLoggers.trace).isLogging ()) {
            // The Integer wrapper for the traced argument is created only while tracing is on.
            AbstractLoggers.trace.entry (16384L, className, "setPathEditableCount", new Integer (pathEditableCount));
        }
        this.pathEditableCount = pathEditableCount;
        if (((IGate) AbstractLoggers.trace).isLogging ()) {
            AbstractLoggers.trace.exit (16384L, className, "setPathEditableCount");
        }
    }

    protected boolean useSFTable () { return true; }
}
