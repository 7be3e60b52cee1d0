package com.syrerio.core.console.common.abstractfu;

import com.syrerio.core.console.hf.HFExplorer;
import com.syrerio.pf.jc.external.JcMenuContribution;

import java.awt.datatransfer.Clipboard;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 *  Supplies an interface for all GUI implementations which support HFExplorer
 *  functionality for the MCR package.
 */
public interface IAbstractHFExplorerJcFUGUI extends IAbstractHFJcFUGUI 
{
    /**
     *  Creates an HFExplorer panel suitable for use in the MCR.
     */
    HFExplorer createHFExplorer();


    /**
     *  Creates a JcMenuContribution for customized Cut, Copy, Paste, etc.
     *  operations on the TreeTable.
     */
    JcMenuContribution createMenuContribution(boolean cutSupported, boolean copySupported, boolean pasteSupported,
                                              boolean deleteSupported, boolean renameSupported,
                                              boolean nodeRefreshSupported, boolean selectAllNoneSupported);


    /**
     *  Returns the row objects currently selected in the explorer table.
     */
    Object[] getExplorerTableSelectedRowObjects();


    /**
     *  Returns HFExplorer panel previously installed via createHFExplorer().
     */
    HFExplorer getHFExplorer();

    /**
     *  Returns the ExplorerSelected event input received most recently.
     */
    ExplorerSelected getSelected();

    /**
     *  Returns true if the Cut operation is supported by
     *  handleCutSelected().
     */
    boolean isCutSupported();


    /**
     *  Returns true if the Copy operation is supported by
     *  handleCopySelected().
     */
    boolean isCopySupported();


    /**
     *  Returns true if the Paste operation is supported by
     *  handlePasteSelected().
     */
    boolean isPasteSupported();


    /**
     *  Returns true if the Delete operation is supported by
     *  handleDeleteSelected().
     */
    boolean isDeleteSupported();


    /**
     *  Returns true if the Rename operation is supported by
     *  handleRenameSelected().
     */
    boolean isRenameSupported();


    /**
     *  Returns true if the Sub-tree Refresh operation is supported by
     *  handleRefreshSelectedNodes().
     */
    boolean isNodeRefreshSupported();


    /**
     *  Returns true if the Select All / None operation is supported by
     *  handleSelectAll() and handleSelectNone().
     */
    boolean isSelectAllNoneSupported();


    //------------------------------------------------------------------------
    //  EVENT HANDLER METHODS
    //------------------------------------------------------------------------


    /**
     *  Called to handle the Cut operation on the current selection.
     */
    void handleCutSelected();


    /**
     *  Called to handle the Copy operation on the current selection.
     */
    void handleCopySelected();


    /**
     *  Called to handle the Paste operation on the current selection.
     */
    void handlePasteSelected();


    /**
     *  Called to handle the Rename operation on the current selection.
     */
    void handleRenameSelected();


    /**
     *  Called to handle the Delete operation on the current selection.
     */
    void handleDeleteSelected();


    /**
     *  Called to refresh the currently-selected nodes.
     */
    void handleRefreshSelectedNodes();


    /**
     *  Called to handle the Select All operation.
     */
    void handleSelectAll();


    /**
     *  Called to handle the Select None operation.
     */
    void handleSelectNone();


    /**
     *  Called to cut the given objects of the selected node to the clipboard.
     */
    void handleCutObjects(TreeNode selectedNode, Object[] selectedRowObjects, Clipboard clipboard) throws Throwable;


    /**
     *  Called to copy the given objects of the selected node to the clipboard.
     */
    void handleCopyObjects(TreeNode selectedNode, Object[] selectedRowObjects, Clipboard clipboard) throws Throwable;


    /**
     *  Called to paste the clipboard contents into the selected node.
     */
    void handlePasteObjects(TreeNode selectedNode, Clipboard clipboard) throws Throwable;


    /**
     *  Called to delete the given objects of the selected node.
     */
    void handleDeleteObjects(TreeNode selectedNode, Object[] selectedRowObjects) throws Throwable;


    //------------------------------------------------------------------------
    //  POPUP TRIGGER METHODS
    //------------------------------------------------------------------------


    /**
     *  Called to handle a popup trigger on a TreeNode in the
     *  tree shown by the HFExplorer.
     */
    void handleTreePopupTrigger(JTree actionTree, TreeNode selectedNode, TreeNode leftClickSelected, MouseEvent mouseEvent);


    /**
     *  Called to handle a popup trigger on a JTable row in the
     *  table shown by the HFExplorer.
     */
    void handleTablePopupTrigger(final JTable table, TreeNode selectedNode, Object[] selectedRowObjects, MouseEvent mouseEvent);


    /**
     *  Registers a popup trigger listener on the given tree.
     */
    void registerTreePopupTriggerListener(final JTree tree);


    /**
     *  Registers a popup trigger listener on the given table.
     */
    void registerTablePopupTriggerListener(final JTable table);


    /**
     *  Registers popup trigger listeners as needed for the given HFExplorer
     *  instance.
     */
    void registerExplorerPopupTriggerListeners(final HFExplorer explorer);
}
