package com.syrerio.core.console.hf;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 *  Default TreeModel for HF.
 */
public class HFTreeModel
extends DefaultTreeModel implements TreeExpansionListener {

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
      "$Revision: @(#)94 1.1 mac/src/com/syrerio/core/console/hf/HFTreeModel." +
      "java, mm_mac, tks_1.1.0 00/12/11 15:47:22 $";

   /**
    * Cached Class object used to build className.
    */
   static Class hfTreeModelClass;

   /**
    * The name of the class to the logger.
    */
   private static final String className = 
      (hfTreeModelClass != null ? hfTreeModelClass :
      (hfTreeModelClass = loadClass(
      "com.syrerio.core.console.hf.HFTreeModel"))).getName();

   /**
    *  The tree to be managed.
    */
   private transient JTree tree;

   /**
    *  The current hierarchical entry being viewed.
    */
   private transient IDataControllerState current;

   /**
    *  Creates a new tree model with the specified root.
    *
    *  @param  root  Root of the tree model.
    */
   public HFTreeModel(
      TreeNode root) {
      super(root);
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(
            18432L, className, "Constructor", root);
      }
      // The root gets a link back to this model only when it is an HFTreeNode.
      if (root instanceof HFTreeNode) {
         ((HFTreeNode) root).setTreeModel(this);
      }
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(
            18432L, className, "Constructor");
      }
   }

   /**
    * This method obtains the class definition for the given name.
    *
    * @param   name   The string reference to the class.
    *
    * @return  Class  The loaded class.
    */
   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    *  This method starts the reading of the children of the given node,
    *  stopping the reading of the previously current node.
    *
    *  @param  obj  The object to read the children of.
    */
   public void readChildren(Object obj) {
      if (obj instanceof IDataControllerState) {
         // Expanding the node that is already current does nothing, so its reading is not
         // restarted.
         if (this.current == obj) {
            return;
         }
         // Only one node reads at a time; the node that was current before is stopped before the
         // new one starts.
         if (this.current != null) {
            this.current.stopReading();
         }
         // current is set before startReading, so it points to the new node even if starting
         // fails.
         this.current = (IDataControllerState) obj;
         this.current.startReading();
      }
   }

   /**
    * This method stops the children from being read.
    * 
    * @param obj  The object to stop reading.
    * 
    * @see readChildren
    */
   public void stopReadingChildren(Object obj) {
      // current is cleared when it is the node stopped, so expanding the same node again after a
      // collapse restarts its reading in readChildren.
      if (obj instanceof IDataControllerState) {
	 ((IDataControllerState)obj).stopReading();
	 if (this.current == obj) {
	    this.current = null;
	 }
      }
   }
   /**
    * This method stops the children from being read
    * 
    * @param evt The tree expansion action event.
    *
    */
   public void treeCollapsed(TreeExpansionEvent evt) {
      TreePath path = evt.getPath();
      Object obj = path.getLastPathComponent();
      // Collapsing stops the collapsed node even when it is not the current one.
      stopReadingChildren(obj);
   }

   /**
    *  Send a read on children requests.
    *
    *  @param  evt  The tree expansion action event.
    */
   public void treeExpanded(TreeExpansionEvent evt) {
      TreePath path = evt.getPath();
      Object last = path.getLastPathComponent();
      // The node that was expanded becomes the only one reading.
      readChildren(last);
   }
}
