/*
 * Renders tree nodes with one of two shared folder icons, chosen on every paint from the node's
 * read state. A node that is an HFTreeNode whose data controller reports read engine state 2 gets
 * the partial-refresh folder. Every other value, including objects that are not HFTreeNode, gets
 * the plain folder.
 */
package com.syrerio.core.console.hf;

import com.syrerio.core.console.common.image.ImageCache;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *  This is the TreeCellRenderer for the Hierarchical TreeNode!
 */
public class HFTreeCellRenderer extends DefaultTreeCellRenderer {

   /**
    * The copyright statement.
    */
   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example" +
      " Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricte" +
      "d Rights - Use, duplication or disclosure\nrestricted by GSA ADP Sched" +
      "ule Contract with Example Vendor.\n";
      
   /**
    * Source File Identifier Tag
    */
   private static final String sClassRevision =
      "$Revision: @(#)93 1.1 mac/src/com/syrerio/core/console/hf/HFTreeCellRe" +
      "nderer.java, mm_mac, tks_1.1.0 00/12/11 15:47:11 $";

   public static final ImageIcon intfolder =
      ImageCache.get("TV_partial_refresh_16.gif");
   public static final ImageIcon folder =
      ImageCache.get("TV_folder_16.gif");

   public HFTreeCellRenderer() {
   }

   /**
    * Returns whatever icon the label currently holds, so expanded, collapsed and leaf nodes are
    * never given different icons by the superclass.
    */
   public Icon getClosedIcon() {
      return this.getIcon();
   }

   protected Icon getIcon(Object value) {
      return folder;
   }

   public Icon getLeafIcon() {
      return this.getIcon();
   }

   public Icon getOpenIcon() {
      return this.getIcon();
   }

   public Component getTreeCellRendererComponent (
      JTree tree,
      Object value,
      boolean sel,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus) {
      // The superclass sets text, colours and selection, and assigns an icon through the
      // overridden getters. The setIcon call below always replaces that icon.
      Component c = super.getTreeCellRendererComponent(
         tree, value, sel, expanded, leaf, row, hasFocus);
      Icon icon = null;
      
      if (value instanceof HFTreeNode) {
         DataController controller =
            ((HFTreeNode)value).getDataController();
         if (controller != null) {
            // read engine state 2 shows the partially read folder icon
            if (controller.unsyncGetReadEngineState() == 2) {
               icon = intfolder;
            }
         }
      }
      // Reached when the value is not an HFTreeNode, has no controller, or is in any state other
      // than 2.
      if (icon == null) {
         icon = getIcon(value);
      }
      setIcon(icon);
      return c;
   }
}
