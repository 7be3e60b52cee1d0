/*
 * Chooses an icon for tree nodes by node type and shows a component node's name-and-version string
 * as its label. The five icons are loaded through ImageCache once, into static fields, when the
 * class is initialized. getIconFor is package-visible and static so that TreeCellEditor uses the
 * same lookup when it offsets its edit field. getTreeCellRendererComponent lets the superclass
 * prepare the cell first and then replaces the text only for ComponentNode values.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.image.ImageCache;
import com.syrerio.core.console.hf.HFTreeCellRenderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;

public class TreeCellRenderer extends HFTreeCellRenderer
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n" +
                                           "\n" +
                                           "5698-TKS\n" +
                                           "\n" +
                                           "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
                                           "\n" +
                                           "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                           "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

   private static final String sClassRevision = "$Revision: @(#)36 1.1 mac/src/com/syrerio/core/console/mmcd/TreeCellRenderer.java, mm_mac, tks_1.1.0 00/12/11 15:36:01 $";

   /**
    * Static icons are loaded once per class load and are shared by every renderer instance and by
    * TreeCellEditor.
    */
   private static final ImageIcon componentIcon = ImageCache.get("TV_component_16.gif");
   private static final ImageIcon orbsetIcon = ImageCache.get("TV_component_set_16.gif");
   private static final ImageIcon namespaceIcon = ImageCache.get("TV_namespace_16.gif");
   private static final ImageIcon namespacesRootIcon = ImageCache.get("TV_namespace_collection_16.gif");
   private static final ImageIcon depotIcon = ImageCache.get("TV_component_depot_16.gif");

   protected Icon getIcon(Object value)
   {
      // Delegates to the static lookup so the rendered icon always matches the one the editor
      // leaves room for.
      return getIconFor(value);
   }

   static Icon getIconFor(Object value)
   {
      // The tests run in this order and the first match wins, so a value that is an instance of
      // more than one of these types gets the icon of the earliest test.
      if (value instanceof ComponentNode)
      {
         return componentIcon;
      }
      else if (value instanceof OrbsetNode)
      {
         return orbsetIcon;
      }
      else if (value instanceof NamespaceNode)
      {
         return namespaceIcon;
      }
      else if (value instanceof NamespacesRootNode)
      {
         return namespacesRootIcon;
      }
      else if (value instanceof AllComponentsRootNode)
      {
         return depotIcon;
      }
      else
      {
         // Null and any other node type get no icon; instanceof is false for null, so null falls
         // through to here.
         return null;
      }
   }

   public Component getTreeCellRendererComponent(JTree tree,
                                                 Object value,
                                                 boolean sel,
                                                 boolean expanded,
                                                 boolean leaf,
                                                 int row,
                                                 boolean hasFocus)
   {
      // Runs the superclass first, so the text set below for component nodes comes after whatever
      // the superclass prepared.
      Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

      if (value instanceof ComponentNode)
      {
         ComponentNode intf = (ComponentNode)value;
         // Component nodes show their combined name and version; every other node keeps the text
         // produced by the superclass call.
         setText(intf.getNameVersion());
      }

      return c;
   }
}
