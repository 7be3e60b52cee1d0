package com.syrerio.core.console.hf;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * An explorer: a tree on the left and, on the right, a table of what the selected tree node holds
 * (its IDataNode data), each under a text from the factory. Selecting a node makes it the explorer
 * model's current node, which starts its reading. A selection in the table clears the tree's
 * selection and the other way round, so the selection the user made last is the one the pages act
 * on. The reader state is the current node's.
 */
public class HFExplorer extends JPanel implements IDataControllerState
{
   private final HFExplorerFactory factory;
   private final JTree tree;
   private final JTable table;
   private final IHFExplorerModel explorerModel;
   private final JLabel tableHeader;

   public HFExplorer(HFExplorerFactory factory)
   {
      super(new BorderLayout());
      this.factory = factory;
      // The tree is built first, so the factory holds its renderer. The model is built before the
      // table, which is made over that model.
      tree = factory.createExplorerTree();
      explorerModel = factory.createExplorerModel();
      table = factory.createExplorerTable(explorerModel);
      tableHeader = new JLabel(" ");
      add(factory.createExplorerSplitPane(new JLabel(factory.getTreeContentsText(factory.getTreeModel())), tree,
                                          tableHeader, table), BorderLayout.CENTER);

      tree.addTreeSelectionListener(new TreeSelectionListener()
      {
         public void valueChanged(TreeSelectionEvent e)
         {
            TreePath path = tree.getSelectionPath();
            // A cleared tree selection keeps the current node: the table still shows its data.
            if (path != null)
            {
               // Clearing the table here fires its listener with no rows selected, so the tree
               // selection is not cleared back.
               table.clearSelection();
               explorerModel.setTreeNode((TreeNode)path.getLastPathComponent());
            }
         }
      });
      table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            // Clearing the tree fires its listener with a null path, which keeps the current node,
            // so the two listeners never loop.
            if (!e.getValueIsAdjusting() && table.getSelectedRowCount() > 0)
               tree.clearSelection();
         }
      });
      explorerModel.addExplorerListener(new IHFExplorerListener()
      {
         public void explorerNodeSelected(Object explorer, final TreeNode newNode, TreeNode oldNode)
         {
            // The explorer model may report a new node off the Swing thread. The header label is
            // changed only on it.
            Runnable update = new Runnable()
            {
               public void run()
               {
                  tableHeader.setText(HFExplorer.this.factory.getExplorerContentsText(newNode));
               }
            };
            if (SwingUtilities.isEventDispatchThread())
               update.run();
            else
               SwingUtilities.invokeLater(update);
         }
      });
      // Selecting the first row makes the root current, so the table opens on its data. An empty
      // tree selects nothing.
      if (tree.getRowCount() > 0)
         tree.setSelectionRow(0);
   }

   public JTree getTree()
   {
      return tree;
   }

   public JTable getTable()
   {
      return table;
   }

   public IHFExplorerModel getExplorerModel()
   {
      return explorerModel;
   }

   public HFExplorerFactory getFactory()
   {
      return factory;
   }

   public void addExplorerListener(IHFExplorerListener listener)
   {
      explorerModel.addExplorerListener(listener);
   }

   /**
    * Selects the parent of the current node.
    */
   public void goUp()
   {
      TreeNode current = explorerModel.getCurrentNode();
      // The root has no parent, so goUp on the root does nothing.
      if (current != null && current.getParent() != null)
         select(current.getParent());
   }

   /**
    * Selects a node of the tree, showing it.
    */
   public void select(TreeNode node)
   {
      TreePath path = pathOf(node);
      // The parent is expanded so the node's row exists. A root is expanded itself.
      tree.expandPath(path.getParentPath() == null ? path : path.getParentPath());
      tree.setSelectionPath(path);
      tree.scrollPathToVisible(path);
   }

   private static TreePath pathOf(TreeNode node)
   {
      // Builds the path from the root down, so the root is the path's first element.
      return node.getParent() == null ? new TreePath(node) : pathOf(node.getParent()).pathByAddingChild(node);
   }

   public void addReaderStateChangeListener(PropertyChangeListener l)
   {
      explorerModel.addReaderStateChangeListener(l);
   }

   public void removeReaderStateChangeListener(PropertyChangeListener l)
   {
      explorerModel.removeReaderStateChangeListener(l);
   }

   public int getReaderState()
   {
      return explorerModel.getReaderState();
   }

   public void startReading()
   {
      explorerModel.startReading();
   }

   public void stopReading()
   {
      explorerModel.stopReading();
   }
}
