/*
 * Tree cell editor that places the edit field after the same icon that TreeCellRenderer shows for
 * each node type, so the edited text lines up with the rendered label.
 */
package com.syrerio.core.console.mmcd;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeCellEditor extends DefaultTreeCellEditor
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n" +
                                         "\n" +
                                         "5698-TKS\n" +
                                         "\n" +
                                         "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
                                         "\n" +
                                         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                         "restricted by GSA ADP Schedule Contract with Example Vendor.\n";


   private static final String sClassRevision = "$Revision: @(#)62 1.1 mac/src/com/syrerio/core/console/mmcd/TreeCellEditor.java, mm_mac, tks_1.1.0 00/12/11 15:41:01 $";


   public TreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer)
   {
      super(tree, renderer);
   }


   protected void determineOffset(JTree tree, Object value, boolean isSelected,
                                  boolean expanded, boolean leaf, int row)
   {
      if (renderer != null)
      {
         // The icon comes from the static TreeCellRenderer lookup rather than from the renderer
         // passed in, so editor and renderer pick the same icon per node type.
         editingIcon = TreeCellRenderer.getIconFor(value);
         offset = renderer.getIconTextGap();

         if (editingIcon != null)
         {
            // The offset is the gap plus the icon width; for example, a gap of 4 and a 16-pixel
            // icon give an offset of 20. With no icon, the offset is just the gap.
            offset += editingIcon.getIconWidth();
         }
      }
      else
      {
         // Without a renderer there is no icon to skip, so the field starts at the left edge.
         editingIcon = null;
         offset = 0;
      }
   }
}
