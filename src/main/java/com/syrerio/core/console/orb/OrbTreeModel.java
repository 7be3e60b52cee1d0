/*
 * Holds the Swing tree model for an HFExplorer: a root with no user object holds an ORB collection
 * node, an ORB set collection node and a configuration node, and the first two are filled as a
 * read engine delivers data. handleOpen picks from the provider's type which node to reset, and
 * handleNewData adds child nodes to that same node, so data follows the provider recorded by the
 * last open. Child lists are changed while holding this model's monitor. Each visible refresh is
 * queued to the Swing event thread and is skipped once the engine has been asked to stop.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.console.hf.HFExplorer;
import com.syrerio.core.console.hf.HFTreeModel;
import com.syrerio.core.console.hf.IDataConsumer;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class OrbTreeModel extends HFTreeModel implements IDataConsumer {

   private OrbCollectionNode            fOrbCollectionNode;
   private DefaultMutableTreeNode       fRoot;
   private OrbsetCollectionNode         fOrbsetCollectionNode;
   private OrbMaintenanceFUImpl         fOrbMaintenanceFUImpl;
   private OrbMaintenanceFUGUI          fOrbMaintenanceFUGUI;
   private HFExplorer                   fHFExplorer;
   /**
    * Set by handleOpen. An OrbsetCollection routes data to the ORB set node; any other provider
    * routes it to the ORB collection node.
    */
   private IDataProvider                fCurrentDataProvider;

   private static final String sClassRevision = "$Revision: @(#)64 1.1 "+
	   "mac/src/com/syrerio/core/console/orb/OrbTreeModel.java, "+
	   "mm_mac, tks_1.1.0 00/12/11 16:23:32 $";

   /**
    * Shared refresh after a batch of ORBs: announces the structure change, refreshes the node's
    * table, then expands and selects the node when an explorer is attached. It carries no state,
    * so one instance serves every batch.
    */
   Runnable nodeChangedRunnable = new Runnable() {
      public void run() {
         nodeStructureChanged(fOrbCollectionNode);
         fOrbCollectionNode.fireTableDataChanged();

         if (fHFExplorer != null) {
            TreePath path = new TreePath(getPathToRoot(fOrbCollectionNode));
            fHFExplorer.getTree().expandPath(path);
            fHFExplorer.getTree().setSelectionPath(path);
         }
      }
   };

   /**
    * Same refresh, for the ORB set collection node after a batch of ORB sets.
    */
   Runnable orbsetNodeChangedRunnable = new Runnable() {
      public void run() {
         nodeStructureChanged(fOrbsetCollectionNode);
         fOrbsetCollectionNode.fireTableDataChanged();

         if (fHFExplorer != null) {
            TreePath path = new TreePath(getPathToRoot(fOrbsetCollectionNode));
            fHFExplorer.getTree().expandPath(path);
            fHFExplorer.getTree().setSelectionPath(path);
         }
      }
   };

   OrbTreeModel(OrbMaintenanceFUImpl fuImpl, OrbMaintenanceFUGUI fuGUI) {
      super(new DefaultMutableTreeNode());

   	  fRoot = (DefaultMutableTreeNode) getRoot();

      fOrbMaintenanceFUImpl = fuImpl;
      fOrbMaintenanceFUGUI = fuGUI;
      // The ORB node starts with the filtered collection as its user object; handleOpen later
      // swaps in whatever the implementation returns at that time.
      IOrbCollection collection = fOrbMaintenanceFUImpl.getFilteredCollection();

      fOrbCollectionNode = new OrbCollectionNode(collection, this, fOrbMaintenanceFUGUI);
      fRoot.add(fOrbCollectionNode);

      OrbsetCollection orbsetCollection = fOrbMaintenanceFUImpl.getOrbsetCollection();
      fOrbsetCollectionNode = new OrbsetCollectionNode(orbsetCollection,
	                                                                    fOrbMaintenanceFUImpl, 
																		fOrbMaintenanceFUGUI,
																		this);
      fRoot.add(fOrbsetCollectionNode);

	  ConfigurationOrbsetCollectionNode configNode = new ConfigurationOrbsetCollectionNode();
	  fRoot.add(configNode);
   
      // With no explorer yet, the refresh code skips expanding and selecting until setHFExplorer
      // is called.
      fHFExplorer = null;
	  fCurrentDataProvider = null;
   }

   /**
    * Does nothing; old children are removed in handleOpen instead.
    */
   public void clearData(IReadEngine engine) throws Throwable {
   }

   public void handleNewData(Collection newData, IReadEngine engine) {
	  if (fCurrentDataProvider instanceof OrbsetCollection) {
	  	 synchronized (this) {
	  	 Iterator iter = newData.iterator();
		 while (iter.hasNext()) 
		 {
		    // Each item must be an Orbset, or the cast throws ClassCastException.
		    Orbset orbset = (Orbset)(iter.next());
			OrbsetNode orbsetNode = new OrbsetNode(orbset, 
			                                         fOrbMaintenanceFUImpl, 
													 fOrbMaintenanceFUGUI,
													 this);
            fOrbsetCollectionNode.add(orbsetNode);
		 }
		 }

         // The nodes are added even when an interrupt was requested; only the visible refresh is
         // skipped.
         if (!engine.interruptRequested()) {
            SwingUtilities.invokeLater(orbsetNodeChangedRunnable);
         }
	  }
	  else {
         synchronized (this) {
         Iterator iter = newData.iterator();
         while (iter.hasNext()) {
            // Each item must be an Orb, or the cast throws ClassCastException.
            fOrbCollectionNode.add(new OrbNode((Orb) iter.next()));
		 }
         }

         if (!engine.interruptRequested()) {
            SwingUtilities.invokeLater(nodeChangedRunnable);
         }
	  }
   }

   public void handleOpen(IDataProvider dataProvider, IReadEngine engine) throws Throwable {
	  fCurrentDataProvider = dataProvider;
	  if (fCurrentDataProvider instanceof OrbsetCollection) {
		 // Before the reset, the code records whether the other collection node is expanded, so
		 // the queued runnable can expand it again after the structure refresh. The path stays
		 // null if that node was collapsed or no explorer is set.
		 TreePath oldExpandedOrbCollectionNode = null;
		 TreePath oldExpandedOrbsetCollectionNode = null;

         if (fHFExplorer != null &&
		     ((DefaultMutableTreeNode)fOrbCollectionNode).getUserObject() != null)
	     {
            oldExpandedOrbCollectionNode = new TreePath(getPathToRoot(fOrbCollectionNode));
            if (!fHFExplorer.getTree().isExpanded(oldExpandedOrbCollectionNode))
                oldExpandedOrbCollectionNode = null;
		 }

		 OrbsetCollection orbsetCollection = fOrbMaintenanceFUImpl.getOrbsetCollection();
         synchronized (this) {
            // The first open only sets the user object. Later opens also record whether this node
            // was expanded and drop its old children before new data arrives.
            if (((DefaultMutableTreeNode)fOrbsetCollectionNode).getUserObject() == null)
		       fOrbsetCollectionNode.setUserObject(orbsetCollection);
		    else {
               if (fHFExplorer != null)
		       {
                  oldExpandedOrbsetCollectionNode = new TreePath(getPathToRoot(fOrbsetCollectionNode));
                  if (!fHFExplorer.getTree().isExpanded(oldExpandedOrbsetCollectionNode))
                     oldExpandedOrbsetCollectionNode = null;
		       }
		       ((DefaultMutableTreeNode)fOrbsetCollectionNode).removeAllChildren();
		       fOrbsetCollectionNode.setUserObject(orbsetCollection);
		    }
	     }

         if (!engine.interruptRequested()) {
            // A new runnable is created for each open because it carries the two recorded paths.
            SwingUtilities.invokeLater( new orbsetNodeStructureChangedRunnable(oldExpandedOrbCollectionNode, 
                                                                               oldExpandedOrbsetCollectionNode) );
         }
	  }
	  else {
		 TreePath oldExpandedOrbCollectionNode = null;
		 TreePath oldExpandedOrbsetCollectionNode = null;

	     // Mirrors the ORB set branch; here the ORB set node's expansion is recorded without
	     // checking its user object.
	     if (fHFExplorer != null)
	     {
            oldExpandedOrbsetCollectionNode = new TreePath(getPathToRoot(fOrbsetCollectionNode));
            if (!fHFExplorer.getTree().isExpanded(oldExpandedOrbsetCollectionNode))
                oldExpandedOrbsetCollectionNode = null;
		 }

         synchronized (this) {
            if (((DefaultMutableTreeNode)fOrbCollectionNode).getUserObject() == null)
		       fOrbCollectionNode.setUserObject(fOrbMaintenanceFUImpl.getFilteredCollection());
		    else {
               if (fHFExplorer != null)
		       {
                  oldExpandedOrbCollectionNode = new TreePath(getPathToRoot(fOrbCollectionNode));
                  if (!fHFExplorer.getTree().isExpanded(oldExpandedOrbCollectionNode))
                     oldExpandedOrbCollectionNode = null;
		       }
	
		       ((DefaultMutableTreeNode)fOrbCollectionNode).removeAllChildren();
		       fOrbCollectionNode.setUserObject(fOrbMaintenanceFUImpl.getFilteredCollection());
		    }
	     }

         if (!engine.interruptRequested()) {
            SwingUtilities.invokeLater( new nodeStructureChangedRunnable(oldExpandedOrbCollectionNode, oldExpandedOrbsetCollectionNode) );
         }
	  }
   }

   /**
    * Read errors are not shown in the tree; this does nothing.
    */
   public void handleReadThrowable(IReadEngine engine, Throwable t) {
   }

   /**
    * Notifies the ORB collection node, then each OrbNode found breadth first beneath it. It then
    * notifies the ORB set node and each OrbsetNode or OrbNode beneath it. The configuration node
    * is not notified.
    */
   public void notifyClosing() {
      fOrbCollectionNode.notifyClosing();

      // Invoke the listeners of the children nodes
      Enumeration enumeration = ((DefaultMutableTreeNode)fOrbCollectionNode).breadthFirstEnumeration();
      while (enumeration.hasMoreElements()) {
         Object node = enumeration.nextElement();
         if (node instanceof OrbNode)
            ((OrbNode)node).notifyClosing();
      }

      fOrbsetCollectionNode.notifyClosing();

      // Invoke the listeners of the children nodes
      enumeration = ((DefaultMutableTreeNode)fOrbsetCollectionNode).breadthFirstEnumeration();
      while (enumeration.hasMoreElements()) {
         Object node = enumeration.nextElement();
         if (node instanceof OrbsetNode)
            ((OrbsetNode)node).notifyClosing();
         if (node instanceof OrbNode)
            ((OrbNode)node).notifyClosing();
      }
   }

   /**
    * Until this is set, refreshes update the model but never expand or select anything in the
    * tree.
    */
   public void setHFExplorer(HFExplorer hfExplorer) {
      fHFExplorer = hfExplorer;
   }

   /**
    * Final step of an ORB set open, run on the event thread. It announces the new structure,
    * clears the selection and the explorer's node, selects the ORB set node, and re-expands the
    * paths recorded before the reset. Only then does it point the explorer at the ORB set node.
    */
   class orbsetNodeStructureChangedRunnable implements Runnable 
   {
	   private TreePath fOldExpandedOrbCollectionNode;
	   private TreePath fOldExpandedOrbsetCollectionNode;

	   orbsetNodeStructureChangedRunnable(TreePath oldExpandedOrbCollectionNode, 
		                                  TreePath oldExpandedOrbsetCollectionNode) 
	   {
		   fOldExpandedOrbCollectionNode = oldExpandedOrbCollectionNode;
		   fOldExpandedOrbsetCollectionNode = oldExpandedOrbsetCollectionNode;
	   }

	   public void run() 
	   {
		  nodeStructureChanged(fOrbsetCollectionNode);
		  fOrbsetCollectionNode.fireTableStructureChanged();
		  if (fHFExplorer != null) {
             fHFExplorer.getTree().clearSelection();
		     fHFExplorer.getExplorerModel().setTreeNode(null);
             TreePath path = new TreePath(getPathToRoot(fOrbsetCollectionNode));
             fHFExplorer.getTree().expandPath(path);
             fHFExplorer.getTree().setSelectionPath(path);

		     if (fOldExpandedOrbCollectionNode != null)
                fHFExplorer.getTree().expandPath( fOldExpandedOrbCollectionNode );
		     if (fOldExpandedOrbsetCollectionNode != null)
                fHFExplorer.getTree().expandPath( fOldExpandedOrbsetCollectionNode );

		     //Set the root of collection to be selected OrbsetCollection
		     fHFExplorer.getExplorerModel().setTreeNode(fOrbsetCollectionNode);
          }
	   }
   }

   /**
    * Same sequence for the ORB collection node after an open for any other provider.
    */
   class nodeStructureChangedRunnable implements Runnable 
   {
	   private TreePath fOldExpandedOrbCollectionNode;
	   private TreePath fOldExpandedOrbsetCollectionNode;

	   nodeStructureChangedRunnable(TreePath oldExpandedOrbCollectionNode,
		                            TreePath oldExpandedOrbsetCollectionNode) 
	   {
		   fOldExpandedOrbCollectionNode = oldExpandedOrbCollectionNode;
	       fOldExpandedOrbsetCollectionNode = oldExpandedOrbsetCollectionNode;
	   }

       public void run() 
	   {
          nodeStructureChanged(fOrbCollectionNode);
		  fOrbCollectionNode.fireTableStructureChanged();
	
		  if (fHFExplorer != null) {
		     fHFExplorer.getTree().clearSelection();
		     fHFExplorer.getExplorerModel().setTreeNode(null);
		     // Selecting the collection node comes before restoring the old paths, so the recorded
		     // paths are expanded in addition to it.
		     TreePath path = new TreePath(getPathToRoot(fOrbCollectionNode));
             fHFExplorer.getTree().expandPath(path);
             fHFExplorer.getTree().setSelectionPath(path);

		     if (fOldExpandedOrbCollectionNode != null)
			    fHFExplorer.getTree().expandPath(fOldExpandedOrbCollectionNode);
		     if (fOldExpandedOrbsetCollectionNode != null)
                fHFExplorer.getTree().expandPath(fOldExpandedOrbsetCollectionNode);

		     //Set the root of collection to be selected OrbCollection
		     fHFExplorer.getExplorerModel().setTreeNode(fOrbCollectionNode);
          }
       }
   }
}
