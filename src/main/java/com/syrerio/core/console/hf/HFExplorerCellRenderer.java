package com.syrerio.core.console.hf;

import com.syrerio.core.console.common.image.ImageCache;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Renders the cells of an explorer's table: the values as text, and in the first column the icon
 * of the row's object (setRowObjectsIcon, which subclasses override for their own objects).
 */
public class HFExplorerCellRenderer extends DefaultTableCellRenderer
{
   /**
    * The explorer model whose row objects the rows show.
    */
   private transient IHFExplorerModel model;

   public HFExplorerCellRenderer(IHFExplorerModel model)
   {
      // The model is kept to find each row's object.
      this.model = model;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                  boolean hasFocus, int row, int column)
   {
      // The superclass sets the text and colours. One renderer serves every cell, so the icon must
      // be cleared outside the first column or it carries over.
      Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // The row object is looked up in the explorer model, which maps a sorted or filtered view
      // row itself.
      if (table.convertColumnIndexToModel(column) == 0)
         setRowObjectsIcon(model.getRowObject(row));
      else
         setIcon(null);
      return c;
   }

   /**
    * Sets the icon of a row's object: a folder for a tree node that can hold others, a blank
    * space for anything else, so names line up.
    */
   protected void setRowObjectsIcon(Object rowObject)
   {
      // A non-leaf TreeNode gets the folder icon. Leaves and other objects get a blank 16x16
      // space.
      if (rowObject instanceof TreeNode && !((TreeNode)rowObject).isLeaf())
         setIcon(HFTreeCellRenderer.folder);
      else
         setIcon(ImageCache.get(ImageCache.SPACE_16X16));
   }
}
