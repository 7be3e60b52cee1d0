package com.syrerio.core.console.hf;

import com.syrerio.core.console.common.util.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * A chooser: an explorer over the factory's tree and, under it, the name of the object picked in
 * the tree or the table (setNameField) and, when the chooser supports it, a button that adds
 * something new to the current node (addNew).
 */
public class HFChooser extends JPanel
{
   private final HFExplorer explorer;
   private final JTextField nameField = new JTextField(30);

   public HFChooser(HFExplorerFactory factory, boolean supportsNew)
   {
      super(new BorderLayout());
      explorer = new HFExplorer(factory);
      add(explorer, BorderLayout.CENTER);
      JPanel namePanel = new JPanel(new BorderLayout(4, 4));
      namePanel.add(new JLabel(hfString("NAME")), BorderLayout.WEST);
      namePanel.add(nameField, BorderLayout.CENTER);
      if (supportsNew)
      {
         JButton newButton = new JButton(hfString("NEW"));
         newButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               addNew();
            }
         });
         namePanel.add(newButton, BorderLayout.EAST);
      }
      add(namePanel, BorderLayout.SOUTH);

      explorer.addExplorerListener(new IHFExplorerListener()
      {
         public void explorerNodeSelected(Object source, TreeNode newNode, TreeNode oldNode)
         {
            // A cleared tree selection leaves the name field as it was.
            if (newNode != null)
               setNameField(newNode);
         }
      });
      final JTable table = explorer.getTable();
      table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            int row = table.getSelectedRow();
            // Waits until the selection stops adjusting. The view row goes to the explorer model
            // as is, as the renderer does.
            if (!e.getValueIsAdjusting() && row >= 0)
            {
               Object rowObject = explorer.getExplorerModel().getRowObject(row);
               if (rowObject != null)
                  setNameField(rowObject);
            }
         }
      });
   }

   private static String hfString(String key)
   {
      // Texts are looked up by key in the HFResources bundle.
      return ResourceLoader.getString(HFResources.class.getName(), key);
   }

   public TreeModel getTreeModel()
   {
      return explorer.getFactory().getTreeModel();
   }

   /**
    * The node whose contents the chooser shows.
    */
   public Object getCurrentNode()
   {
      return explorer.getExplorerModel().getCurrentNode();
   }

   public JTextField getNameField()
   {
      return nameField;
   }

   /**
    * Adds something new to the current node; this chooser has nothing to add.
    */
   protected void addNew()
   {
      // This class only beeps. A chooser built with supportsNew gets a button that calls this
      // method.
      Toolkit.getDefaultToolkit().beep();
   }

   /**
    * Shows the name of a picked object.
    */
   protected void setNameField(Object chooserNode)
   {
      // The text is the object's toString. Both callers pass only non-null objects.
      nameField.setText(String.valueOf(chooserNode));
   }
}
