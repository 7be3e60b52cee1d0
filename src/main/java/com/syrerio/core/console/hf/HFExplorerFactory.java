package com.syrerio.core.console.hf;

import com.syrerio.core.console.common.util.ResourceLoader;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Builds the parts of an HFExplorer over one tree model: the tree, the explorer model showing the
 * data of the selected node, its table and the split pane holding both. Subclasses change the
 * parts through the handle... hooks and give the texts over the tree and the table. The factory
 * keeps the split pane and tree renderer of the explorer it built last.
 */
public class HFExplorerFactory
{
   private TreeModel treeModel;
   private HFTreeCellRenderer treeRenderer;
   private JSplitPane splitPane;

   /**
    * A factory over the given tree model.
    */
   public HFExplorerFactory(TreeModel treeModel)
   {
      this.treeModel = treeModel;
   }

   /**
    * A factory over an HFTreeModel rooted at the given node.
    */
   public HFExplorerFactory(TreeNode rootNode)
   {
      // createExplorerTree registers this HFTreeModel as an expansion listener of the tree.
      this(new HFTreeModel(rootNode));
   }

   public TreeModel getTreeModel()
   {
      return treeModel;
   }

   /**
    * The bundle of the explorer's texts.
    */
   public ResourceBundle getBundle()
   {
      return ResourceLoader.getBundle(HFResources.class.getName());
   }

   /**
    * The split pane of the explorer built last.
    */
   public JSplitPane getSplitPane()
   {
      // Null until createExplorerSplitPane has run; each build replaces it.
      return splitPane;
   }

   /**
    * The renderer of the tree of the explorer built last.
    */
   public HFTreeCellRenderer getTreeRenderer()
   {
      // Null until createExplorerTree has run; each build replaces it.
      return treeRenderer;
   }

   /**
    * The text over the table: what the selected node holds.
    */
   protected String getExplorerContentsText(TreeNode selectedTreeNode)
   {
      if (selectedTreeNode == null)
         return "";
      // The node's toString fills {0} of CONTENTS_OF. With no node selected the header is empty.
      return MessageFormat.format(getBundle().getString("CONTENTS_OF"), new Object[] { selectedTreeNode.toString() });
   }

   /**
    * The text over the tree.
    */
   protected String getTreeContentsText(TreeModel treeModel)
   {
      return getBundle().getString("ALL_FOLDERS");
   }

   /**
    * Whether the table sorts and filters its rows (an HFUilSFTable) or is a plain HFTable.
    */
   protected boolean useSFTable()
   {
      return false;
   }

   protected JTree handleCreateExplorerTree(TreeModel treeModel)
   {
      return new JTree(treeModel);
   }

   protected HFTreeCellRenderer handleCreateTreeRenderer()
   {
      return new HFTreeCellRenderer();
   }

   protected HFExplorerCellRenderer handleCreateExplorerRenderer(IHFExplorerModel exModel)
   {
      return new HFExplorerCellRenderer(exModel);
   }

   protected HFExplorerCellEditor handleCreateExplorerEditor(IHFExplorerModel exModel)
   {
      return new HFExplorerCellEditor(exModel);
   }

   /**
    * Configures the tree, which already has its renderer: one node is selected at a time.
    */
   protected void handleConfigureExplorerTree(JTree tree)
   {
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
   }

   /**
    * Configures the table, which already has its renderer and editor.
    */
   protected void handleConfigureExplorerTable(JTable table)
   {
      // Many rows may be selected. HFExplorer clears the tree's selection whenever any row is
      // selected.
      table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      table.setShowGrid(false);
   }

   protected void handleConfigureExplorerSplitPane(JSplitPane splitPane)
   {
      splitPane.setOneTouchExpandable(true);
      // The divider starts 200 pixels from the left edge.
      splitPane.setDividerLocation(200);
   }

   JTree createExplorerTree()
   {
      JTree tree = handleCreateExplorerTree(treeModel);
      // The renderer is stored and set before handleConfigureExplorerTree, so that hook sees it.
      treeRenderer = handleCreateTreeRenderer();
      tree.setCellRenderer(treeRenderer);
      // an HFTreeModel reads the children of the nodes the user expands
      if (treeModel instanceof HFTreeModel)
         tree.addTreeExpansionListener((HFTreeModel)treeModel);
      handleConfigureExplorerTree(tree);
      return tree;
   }

   IHFExplorerModel createExplorerModel()
   {
      if (useSFTable())
         return new HFExplorerUilSFTableModel(treeModel);
      return new HFExplorerModel(treeModel);
   }

   JTable createExplorerTable(IHFExplorerModel exModel)
   {
      JTable table;
      // The table type follows the model's class, so an HFUilSFTable always gets an
      // HFExplorerUilSFTableModel.
      if (exModel instanceof HFExplorerUilSFTableModel)
         table = new HFUilSFTable((HFExplorerUilSFTableModel)exModel, ResourceLoader.getIntlPreferences());
      else
         table = new HFTable(exModel);
      // A renderer for Object.class serves every column whose class has no more specific renderer.
      table.setDefaultRenderer(Object.class, handleCreateExplorerRenderer(exModel));
      HFExplorerCellEditor editor = handleCreateExplorerEditor(exModel);
      // A null editor leaves the table's own default editor in place.
      if (editor != null)
         table.setDefaultEditor(Object.class, editor);
      handleConfigureExplorerTable(table);
      return table;
   }

   JSplitPane createExplorerSplitPane(JComponent treeHeader, JTree tree, JComponent tableHeader, JTable table)
   {
      // Overwrites the split pane kept from any earlier build. Each side sits in a scroll pane
      // under its header.
      splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, titled(treeHeader, new JScrollPane(tree)),
                                 titled(tableHeader, new JScrollPane(table)));
      handleConfigureExplorerSplitPane(splitPane);
      return splitPane;
   }

   private static JPanel titled(JComponent header, JComponent body)
   {
      JPanel panel = new JPanel(new BorderLayout());
      // The header gets 2 pixels above and below and 4 at each side.
      header.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
      panel.add(header, BorderLayout.NORTH);
      panel.add(body, BorderLayout.CENTER);
      return panel;
   }
}
