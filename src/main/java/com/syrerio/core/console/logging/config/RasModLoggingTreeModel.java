/*
 * Tree model that passes each of its five constructors' arguments straight to the matching
 * RasOrbTreeModel constructor. It adds addChoices, which fills a node with one RasElementTypeNode
 * per entry of typeDescrArray. The entry at position 3 also gets one child per entry of
 * filterTypeDescrArray, giving a second level.
 */
package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.logging.RasOrbTreeModel;
import com.syrerio.core.console.logging.RasOrbsetNode;
import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.OrbMaintenanceFUImpl;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.pf.fmk.external.IFmkContext;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class RasModLoggingTreeModel extends RasOrbTreeModel
{

   private static final String sClassRevision = "$Revision: @(#)68 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingTreeModel.java, mm_mac, tks_1.1.0 00/12/11 16:03:10 $";
   private static final String CLASS_NAME = RasModLoggingTreeModel.class.getName();
   public RasModLoggingTreeModel(IFmkContext context,
                         JComponent mainGUI,
                         IOrbCollection orbCollection)
   {
      super(context,mainGUI,orbCollection);
   }

   public RasModLoggingTreeModel(IFmkContext context,
                         JComponent mainGUI,
                         Orb orb)
   {
      super(context,mainGUI,orb);
   }
   public RasModLoggingTreeModel(IFmkContext context,
                         JComponent mainGUI,
                         OrbMaintenanceFUImpl fuImpl)
   {
      super(context,mainGUI,fuImpl);
   }
   public RasModLoggingTreeModel(IFmkContext context,
                         JComponent mainGUI,
                         Orbset orbset)
   {
      super(context,mainGUI,orbset);
   }
   public RasModLoggingTreeModel(IFmkContext context,
                         JComponent mainGUI,
                         String resourceText)
   {
      super(context,mainGUI,resourceText);
   }

   /**
    * Inserts the choices to be displayed in the tree beneath this node.
    * Takes the parent node as parameter.
    *
    * @param node Parent node under which to insert choices
    */
   public void addChoices(TreeNode node)
   {
      // Holds the node's monitor while all children are added, so other code that also
      // synchronizes on this node waits until the whole set is in place.
      synchronized(node)
      {
      int numTypes = RasElementTypeNode.typeDescrArray.length;
      for (int i=0; i < numTypes; ++i)
      {
         // Each child is built from its description and its position in typeDescrArray. A node
         // that is not a RasOrbsetNode must be a DefaultMutableTreeNode, or the cast below throws
         // ClassCastException.
         RasElementTypeNode child =
            new RasElementTypeNode(RasElementTypeNode.typeDescrArray[i],i);
         // Append to parent
         if (node instanceof RasOrbsetNode)
         {
            ((RasOrbsetNode)node).add(child);
         }
         else
         {
            ((DefaultMutableTreeNode)node).add(child);
         }

         // The filter type node gets the filter sub-types as children
         if (i == 3)
         {
            // Marks this child as able to hold children before the filter sub-types are added
            // beneath it.
            child.setAllowsChildren(true);
            // Add more layers of children here
            for (int j=0; j < RasElementTypeNode.filterTypeDescrArray.length; ++j)
            {
               // Second-level nodes take their own index j and the parent's index i.
               RasElementTypeNode secondLevelChild =
                  new RasElementTypeNode(RasElementTypeNode.filterTypeDescrArray[j],j,i);
               child.add(secondLevelChild);
            }
         }
      }
      }
   }


}
