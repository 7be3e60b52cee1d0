/*
 * Builds and maintains a Swing tree model of orbs and orbsets. It is either a fixed tree for one
 * orb collection, orb, orbset or resource text, or a live tree with two branches fed by a data
 * reader through the IDataConsumer callbacks. In the live case handleOpen records the data
 * provider, creates or empties the matching collection node and notes which collection nodes the
 * tree had expanded. handleNewData then appends one child node per read item to that same node.
 * Tree events and expansion changes are posted to the Swing event thread with invokeLater and are
 * skipped when the read engine reports an interrupt request.
 */
package com.syrerio.core.console.logging;

import com.ibm.logging.IGate;
import com.syrerio.core.console.hf.HFTreeModel;
import com.syrerio.core.console.hf.IDataConsumer;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.OrbMaintenanceFUImpl;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.core.console.orb.OrbsetCollection;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class RasOrbTreeModel extends HFTreeModel implements IDataConsumer {
	private static final String COPYRIGHT =
	        "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n";
	private static final String sClassRevision =
	        "$Revision: @(#)54 1.1 mac/src/com/syrerio/core/console/logging/RasOrbTreeModel.java, mm_mac, tks_1.1.0 00/12/11 16:00:12 $";
	private static final String CLASS_NAME = RasOrbTreeModel.class.getName();
	private IFmkContext context_;
	private JComponent mainGUI_;
	/**
	 * Set only through setTree; while it is null the runnables fire model events but do no
	 * selection or expansion.
	 */
	private JTree tree_;
	/**
	 * Live orb branch; built by the OrbMaintenanceFUImpl constructor or lazily by handleOpen, and
	 * the target of handleNewData for non-orbset providers.
	 */
	private RasOrbCollectionNode fOrbCollectionNode_;
	private DefaultMutableTreeNode fRoot_;
	/**
	 * Holds the IOrbCollection as user object in the collection constructor; addOrbNodes reads the
	 * collection back from it.
	 */
	private DefaultMutableTreeNode fCollectionNode_;
	private RasOrbsetCollectionNode fOrbsetCollectionNode_;
	/**
	 * Assigned only by the OrbMaintenanceFUImpl constructor; in the other constructors it stays
	 * null when passed on to new orbset nodes.
	 */
	private OrbMaintenanceFUImpl fOrbMaintenanceFUImpl_;
	/**
	 * Chooses which branch handleNewData fills, so handleOpen must run before handleNewData for
	 * each read; while it is null the orb branch is used.
	 */
	private IDataProvider fCurrentDataProvider_; 
	/**
	 * These names are passed to the trace logger as the method names of entry and exit records.
	 */
	private final static String CONSTRUCTORFU = "ConstructorFU";
	private final static String CONSTRUCTORORBSET = "ConstructorOrbset";
	private final static String CONSTRUCTORORB = "ConstructorOrb";
	private final static String CONSTRUCTORORBCOLL = "ConstructorOrbColl";
	private final static String CONSTRUCTORTEXT = "ConstructorText";
	private final static String CLEARDATA = "clearData";
	private final static String HANDLENEWDATA = "handleNewData";
	private final static String HANDLEOPEN = "handleOpen";
	
	/**
	 * Posted after each batch of orbs has been appended, so the view reloads the orb branch on the
	 * event thread rather than on the reader's thread.
	 */
	private Runnable nodeChangedRunnable = new Runnable() {	
		private static final String RUNNC = "runfornodeChanged";
		public void run() {
			if (((IGate) RasPfLoggers.TraceLogger).isLogging() &&
					PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16544L)) { 
					    RasPfLoggers.TraceLogger.entry(16416L, CLASS_NAME, RUNNC); 
					}
				// Reloads the whole subtree below the orb branch, which also picks up children
				// added since the last event.
				nodeStructureChanged(fOrbCollectionNode_);
				if (tree_ != null) {
					TreePath path = new TreePath(getPathToRoot(fOrbCollectionNode_));
				
					tree_.expandPath(path);
					tree_.setSelectionPath(path);
				}
			if (((IGate) RasPfLoggers.TraceLogger).isLogging() && 
					PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16672L)) { 
					    RasPfLoggers.TraceLogger.exit(16416L, CLASS_NAME, RUNNC); 
					}		
		}
	};
	
	/**
	 * Orbset counterpart of nodeChangedRunnable, posted after each batch of orbsets.
	 */
	private Runnable orbsetNodeChangedRunnable = new Runnable() {
		private static final String RUNOSNC = "runfororbsetNodeChanged";
		public void run() {
			if (((IGate) RasPfLoggers.TraceLogger).isLogging() &&
					PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16544L)) { 
					    RasPfLoggers.TraceLogger.entry(16416L, CLASS_NAME, RUNOSNC); 
					}
			nodeStructureChanged(fOrbsetCollectionNode_);
			if (tree_ != null) {
				TreePath path = new TreePath(getPathToRoot(fOrbsetCollectionNode_));
				
				tree_.expandPath(path);
				tree_.setSelectionPath(path);
			}
			if (((IGate) RasPfLoggers.TraceLogger).isLogging() && 
					PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16672L)) { 
					    RasPfLoggers.TraceLogger.exit(16416L, CLASS_NAME, RUNOSNC); 
					}	
		}
	};
	
	/**
	 * TreeModel constructor
	 *
	 */
	public RasOrbTreeModel(IFmkContext context, JComponent mainGUI, IOrbCollection orbCollection) {
		// Fixed tree: the root gets one node for the collection, with one child node per member
		// orb.
		super(new DefaultMutableTreeNode());
		
		if (((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			   PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L)) {
			     RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTORORBCOLL, orbCollection);
			}
			
		context_ = context;
		mainGUI_ = mainGUI;
		fRoot_ = (DefaultMutableTreeNode)getRoot();
		fCollectionNode_ = new DefaultMutableTreeNode(orbCollection);
		fRoot_.add(fCollectionNode_);
		// Must follow the user object being set on fCollectionNode_, because addOrbNodes reads the
		// collection back from the node.
		addOrbNodes(fCollectionNode_);
		
		if (((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			    PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L)) {
					RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTORORBCOLL); 
					}	
	}

	/**
	 * TreeModel constructor
	 *
	 */
	public RasOrbTreeModel(IFmkContext context, JComponent mainGUI, Orb orb) {
		super(new DefaultMutableTreeNode());
		
		if (((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			   PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L)) {
			     RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTORORB, orb);
			}
			
		context_ = context;
		mainGUI_ = mainGUI;
		fRoot_ = (DefaultMutableTreeNode)getRoot();
		// Fixed tree with a single orb node under the root; any children come only from
		// addChoices.
		DefaultMutableTreeNode orbNode = new DefaultMutableTreeNode(orb);
		fRoot_.add(orbNode);
		addChoices(orbNode);
		
		if (((IGate) RasPfLoggers.TraceLogger).isLogging() &&
	    		PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L)) { 
					RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTORORB); 
					}
	}
	
	/**
	 * TreeModel constructor
	 *
	 */
	public RasOrbTreeModel(IFmkContext context, JComponent mainGUI, OrbMaintenanceFUImpl fuImpl) {
		// Live tree: the filtered orb collection and the orbset collection each become a root
		// child, in that order, when the FU returns them. A null collection leaves its field null
		// so that handleOpen can create the node later.
		super(new DefaultMutableTreeNode());
		
		if (((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			   PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L)) {
			     RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTORFU);
			}
			
		fOrbMaintenanceFUImpl_ = fuImpl;
		context_ = context;
		mainGUI_ = mainGUI;

		fRoot_ = (DefaultMutableTreeNode)getRoot();
		fOrbCollectionNode_ = null;

//		Add ORBs collection node
		IOrbCollection orbCollection = fOrbMaintenanceFUImpl_.getFilteredCollection(); 
		if (orbCollection != null) {
			fOrbCollectionNode_ = new RasOrbCollectionNode(context_, mainGUI_, orbCollection, this);
			fRoot_.add(fOrbCollectionNode_);
		}
//		Add Orbsets collection node
		fOrbsetCollectionNode_ = null;
		OrbsetCollection orbsetCollection = fOrbMaintenanceFUImpl_.getOrbsetCollection(); 
		if (orbsetCollection != null) {
			fOrbsetCollectionNode_ = new RasOrbsetCollectionNode(context_, mainGUI_, orbsetCollection, this);
			fRoot_.add(fOrbsetCollectionNode_);
		}
		
		// Null here makes handleNewData use the orb branch until handleOpen reports a provider.
		fCurrentDataProvider_ = null;
		
		if (((IGate) RasPfLoggers.TraceLogger).isLogging() &&
	    		PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L)) { 
					RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTORFU); 
					}	
	}

	
	/**
	 * TreeModel constructor
	 *
	 */
	public RasOrbTreeModel(IFmkContext context, JComponent mainGUI, Orbset orbset) {
		super(new DefaultMutableTreeNode());
		
		if (((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			   PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L)) {
			     RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTORORBSET, orbset);
			}
			
		context_ = context;
		mainGUI_ = mainGUI;

		fRoot_ = (DefaultMutableTreeNode)getRoot();
		// createOrbsetNode needs mainGUI_ to be set first, since it casts it for the property
		// change listener.
		RasOrbsetNode node = createOrbsetNode(orbset);
		fRoot_.add(node);

		if (((IGate) RasPfLoggers.TraceLogger).isLogging() && 
		    		PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L)) { 
						RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTORORBSET); 
						}	
	}


	/**
	 * TreeModel constructor
	 *
	 */
	public RasOrbTreeModel(IFmkContext context, JComponent mainGUI, String resourceText) {
		super(new DefaultMutableTreeNode());
		
		if (((IGate) RasPfLoggers.TraceLogger).isLogging() &&
			   PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L)) {
			     RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTORTEXT, resourceText);
			}
			
		context_ = context;
		mainGUI_ = mainGUI;
		
		// Only ".allorbs" and ".orbdefaults" get a node that allows children and is offered to
		// addChoices; any other text becomes a leaf. resourceText must not be null, because equals
		// is called on it.
		if ((resourceText.equals(".allorbs")) || (resourceText.equals(".orbdefaults"))) {
			fRoot_ = (DefaultMutableTreeNode)getRoot();
			DefaultMutableTreeNode resourceTextNode = new DefaultMutableTreeNode(resourceText);
			fRoot_.add(resourceTextNode);
			addChoices(resourceTextNode);
		} else {
			fRoot_ = (DefaultMutableTreeNode)getRoot();
			// False for allowsChildren makes the node report itself as a leaf.
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(resourceText, false);
			fRoot_.add(node);
			
	}
		if (((IGate) RasPfLoggers.TraceLogger).isLogging() &&
	    		PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L)) { 
					RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTORTEXT); 
					}	
	}


	/**
	 * Empty here; each orb, collection or resource node that is built is passed through it, so an
	 * override can give it child nodes.
	 */
	public void addChoices(TreeNode node) {
	}
	
	/**
	 * Appends the members in the order getMembership iterates them; every member is cast to Orb,
	 * so any other element type throws ClassCastException.
	 */
	private void addOrbNodes(DefaultMutableTreeNode orbCollectionNode) {
			IOrbCollection orbCollection = (IOrbCollection)orbCollectionNode.getUserObject();
			Iterator iter = orbCollection.getMembership();
			while (iter.hasNext()) {			
				DefaultMutableTreeNode orbNode = new DefaultMutableTreeNode((Orb)iter.next());
				addChoices(orbNode);
				orbCollectionNode.add(orbNode);
			}	
	}

	/**
	 * Invoked to clear the data; nothing to do here
	 * 
	 */
	public void clearData(IReadEngine readEngine) {
	}

	/**
	 * Method createOrbsetNode.
	 * @param orbset
	 * @return RasOrbsetNode
	 */
	public RasOrbsetNode createOrbsetNode(Orbset orbset) {
		// Passes this model so the node can refer back to it; fOrbMaintenanceFUImpl_ may be null,
		// depending on the constructor used.
		RasOrbsetNode node = new RasOrbsetNode(context_, mainGUI_, orbset, fOrbMaintenanceFUImpl_, this);
		// Requires mainGUI_ to implement IGetPropertyChangeFUGUI; otherwise the cast throws
		// ClassCastException.
		node.addReaderStateChangeListener(((IGetPropertyChangeFUGUI)mainGUI_).getPropertyChangeFUGUI());
		return node;
	}

	/**
	 * Invoked with newly read data; adds it to the tree
	 * 
	 */
	public void handleNewData(Collection newData, IReadEngine readEngine) {
		if (((IGate) RasPfLoggers.TraceLogger).isLogging() &&
    		PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16544L)) { 
				RasPfLoggers.TraceLogger.entry(16416L, CLASS_NAME, HANDLENEWDATA); 
				}	
		// Appends to the node that the latest handleOpen prepared. The orbset branch expects
		// fOrbsetCollectionNode_ to exist and every item to be an Orbset; the orb branch expects
		// fOrbCollectionNode_ to exist and every item to be an Orb.
		if (fCurrentDataProvider_ instanceof OrbsetCollection) {
			for (Iterator iter = newData.iterator(); iter.hasNext(); ) {
				Orbset orbset = (Orbset)iter.next();
				System.out.println(" in OrbTreeModel.handleNewData: add orbset "+ orbset);
				RasOrbsetNode orbsetNode = createOrbsetNode(orbset);
				((DefaultMutableTreeNode)fOrbsetCollectionNode_).add(orbsetNode);
			}
			// Children are added to the model at once, but the view is only told about them when
			// no interrupt is requested.
			if (!readEngine.interruptRequested()) {
				SwingUtilities.invokeLater(orbsetNodeChangedRunnable);
			}		
		}
		else {
			// Unlike addOrbNodes, the node is attached before addChoices sees it, so an override
			// can rely on its parent.
			for (Iterator iter = newData.iterator(); iter.hasNext(); ) {
				DefaultMutableTreeNode orbNode = new DefaultMutableTreeNode((Orb)iter.next());
				((DefaultMutableTreeNode)fOrbCollectionNode_).add(orbNode);
				addChoices(orbNode);
			}
			if (!readEngine.interruptRequested()) {
				SwingUtilities.invokeLater(nodeChangedRunnable);
			}				
		}
			if (((IGate) RasPfLoggers.TraceLogger).isLogging() &&
		    		PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16672L)) { 
						RasPfLoggers.TraceLogger.exit(16416L, CLASS_NAME, HANDLENEWDATA); 
						}	
		
	}

	/**
	 * Invoked when a data provider is opened; resets the matching
	 * collection node and remembers which nodes were expanded
	 * 
	 */
	public void handleOpen(IDataProvider dataProvider, IReadEngine readEngine) {
		if (((IGate) RasPfLoggers.TraceLogger).isLogging() &&
     		PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L)) { 
				RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, HANDLEOPEN); 
				}	
		// Remembered for the later handleNewData calls of the same read.
		fCurrentDataProvider_ = dataProvider;
		
		if (fCurrentDataProvider_ instanceof OrbsetCollection) {
			TreePath oldExpandedOrbCollectionNode = null;
			TreePath oldExpandedOrbsetCollectionNode = null;

			// Expansion is recorded before the reset because a structure change collapses the
			// nodes under the changed node. A path is kept only if it is expanded now; otherwise
			// it is left null so nothing is re-expanded later.
			if (tree_ != null && fOrbCollectionNode_ != null) {
				oldExpandedOrbCollectionNode = new TreePath(getPathToRoot(fOrbCollectionNode_));
				if (!tree_.isExpanded(oldExpandedOrbCollectionNode))
					oldExpandedOrbCollectionNode = null;
			}
			boolean newOrbsetCollectionNode;
			// The create-or-reset of the collection node is done under the model's monitor, with
			// the new flag telling the runnable which node to reload.
			synchronized(this) {
				if(fOrbsetCollectionNode_ == null) {
					// The new node is appended, so the orbset branch comes after an orb branch
					// that is already present.
					fOrbsetCollectionNode_ = new RasOrbsetCollectionNode(context_, mainGUI_, fOrbMaintenanceFUImpl_.getOrbsetCollection(), this);
					fRoot_.add(fOrbsetCollectionNode_);
					newOrbsetCollectionNode = true;
				}  else {
					// For an existing node, the old children are dropped and the user object is
					// refreshed from the FU, so the read starts from an empty branch.
					if (tree_ != null && fOrbsetCollectionNode_ != null) {
						oldExpandedOrbsetCollectionNode = new TreePath(getPathToRoot(fOrbsetCollectionNode_));
						if (!tree_.isExpanded(oldExpandedOrbsetCollectionNode))
						oldExpandedOrbsetCollectionNode = null;
					}
					((DefaultMutableTreeNode)fOrbsetCollectionNode_).removeAllChildren();
					((DefaultMutableTreeNode)fOrbsetCollectionNode_).setUserObject(fOrbMaintenanceFUImpl_.getOrbsetCollection());
					newOrbsetCollectionNode = false;
				}
			}
			// Nothing is posted when the read is being interrupted, so the view is not refreshed
			// for this open.
			if (!readEngine.interruptRequested()) {
				SwingUtilities.invokeLater(new orbsetNodeStructureChangedRunnable(newOrbsetCollectionNode, oldExpandedOrbCollectionNode, oldExpandedOrbsetCollectionNode));
			}		
		}  else  {
			TreePath oldExpandedOrbCollectionNode = null;
			TreePath oldExpandedOrbsetCollectionNode = null;

			if (tree_ != null && fOrbsetCollectionNode_ != null) {
				oldExpandedOrbsetCollectionNode = new TreePath(getPathToRoot(fOrbsetCollectionNode_));
				if (!tree_.isExpanded(oldExpandedOrbsetCollectionNode))
					oldExpandedOrbsetCollectionNode = null;
			}
			boolean newOrbCollectionNode;
			synchronized(this) {
				if(fOrbCollectionNode_ == null) {
					fOrbCollectionNode_ = new RasOrbCollectionNode(context_, mainGUI_, fOrbMaintenanceFUImpl_.getFilteredCollection(), this);
					// Inserted at index 0 so the orb branch always comes before the orbset branch,
					// even when the orbset branch was created first.
					fRoot_.insert(fOrbCollectionNode_, 0);
					newOrbCollectionNode = true;
				}  else {
					if (tree_ != null && fOrbCollectionNode_ != null) {
						oldExpandedOrbCollectionNode = new TreePath(getPathToRoot(fOrbCollectionNode_));
						if (!tree_.isExpanded(oldExpandedOrbCollectionNode))
							oldExpandedOrbCollectionNode = null;
					}
					((DefaultMutableTreeNode)fOrbCollectionNode_).removeAllChildren();
					((DefaultMutableTreeNode)fOrbCollectionNode_).setUserObject(fOrbMaintenanceFUImpl_.getFilteredCollection());
					newOrbCollectionNode = false;
				}
			}

			// The orb case mirrors the orbset case above, with the roles of the two branches
			// swapped.
			if (!readEngine.interruptRequested()) {
				SwingUtilities.invokeLater(new nodeStructureChangedRunnable(newOrbCollectionNode, oldExpandedOrbCollectionNode, oldExpandedOrbsetCollectionNode));
			}		
		}
			if (((IGate) RasPfLoggers.TraceLogger).isLogging() &&
	    		PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L)) { 
					RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, HANDLEOPEN); 
			}	
	}

	/**
	 * Invoked when an error occurs when reading data; ignored here
	 * 
	 */
	public void handleReadThrowable(IReadEngine readEngine, Throwable theThrowable) {
	}

	/**
	 * Must be called with the view showing this model before reads start, so that the runnables
	 * can select nodes and restore expansion.
	 */
	public void setTree(JTree tree) {
		tree_ = tree;
	}

	/**
	 * Finishes handleOpen for orbsets on the event thread. Example: with the orb branch expanded
	 * and the orbset node newly created, the root is reloaded, which collapses everything; the
	 * orbset node is then expanded and selected, and the orb branch path is expanded again.
	 */
	class orbsetNodeStructureChangedRunnable implements Runnable {
			private TreePath fOldExpandedOrbCollectionNode;
			private TreePath fOldExpandedOrbsetCollectionNode;
			private boolean fNewOrbsetCollectionNode;
		
		orbsetNodeStructureChangedRunnable(boolean newOrbsetCollectionNode, TreePath oldExpandedOrbCollectionNode, TreePath oldExpandedOrbsetCollectionNode) {
			fNewOrbsetCollectionNode = newOrbsetCollectionNode;
			fOldExpandedOrbCollectionNode = oldExpandedOrbCollectionNode;
			fOldExpandedOrbsetCollectionNode = oldExpandedOrbsetCollectionNode;
		}
		public void run() {
			System.out.println(" In orbsetNodeStructureChangedRunnable");
			// A new node changed the root's children, so the root is reloaded; otherwise only the
			// emptied orbset node changed.
			if (fNewOrbsetCollectionNode)
				nodeStructureChanged(fRoot_);
			else
				nodeStructureChanged(fOrbsetCollectionNode_);
			// The selection is cleared first because it may point into children that the reset
			// removed.
			if (tree_ != null) {
				tree_.clearSelection();
				TreePath path = new TreePath(getPathToRoot(fOrbsetCollectionNode_));
				System.out.println("set Selection path to "+ path);
				tree_.expandPath(path);
				tree_.setSelectionPath(path);
				System.out.println("fOldExpandedOrbCollectionNode = "+ fOldExpandedOrbCollectionNode);
				// Restores the expansion that handleOpen captured before the reset; null means the
				// node was collapsed or not shown.
				if (fOldExpandedOrbCollectionNode != null)
					tree_.expandPath(fOldExpandedOrbCollectionNode);
					System.out.println("fOldExpandedOrbsetCollectionNode = "+ fOldExpandedOrbsetCollectionNode);
				if (fOldExpandedOrbsetCollectionNode != null)
					tree_.expandPath(fOldExpandedOrbsetCollectionNode);
				System.out.println(" In orbsetNodeStructureChangedRunnable, fOrbsetCollectionNode = "+ fOrbsetCollectionNode_);
			}
		}
	}
	/**
	 * Orb counterpart of orbsetNodeStructureChangedRunnable, posted by handleOpen for providers
	 * that are not orbset collections.
	 */
	class nodeStructureChangedRunnable implements Runnable {
			private TreePath fOldExpandedOrbCollectionNode;
			private TreePath fOldExpandedOrbsetCollectionNode;
			private boolean fNewOrbCollectionNode;
		
		nodeStructureChangedRunnable(boolean newOrbCollectionNode, TreePath oldExpandedOrbCollectionNode, TreePath oldExpandedOrbsetCollectionNode) {
			fNewOrbCollectionNode = newOrbCollectionNode;
			fOldExpandedOrbCollectionNode = oldExpandedOrbCollectionNode;
			fOldExpandedOrbsetCollectionNode = oldExpandedOrbsetCollectionNode;
		}
		public void run() {
			System.out.println(" In nodeStructureChangedRunnable");
			// Reloads the root when the orb node was just inserted at index 0, so the view sees
			// the shifted children.
			if (fNewOrbCollectionNode)
				nodeStructureChanged(fRoot_);
			else
				nodeStructureChanged(fOrbCollectionNode_);
			if (tree_ != null) {
				tree_.clearSelection();
				TreePath path = new TreePath(getPathToRoot(fOrbCollectionNode_));
				System.out.println("set Selection path to "+ path);
				tree_.expandPath(path);
				tree_.setSelectionPath(path);
				if (fOldExpandedOrbCollectionNode != null)
					tree_.expandPath(fOldExpandedOrbCollectionNode);
				if (fOldExpandedOrbsetCollectionNode != null)
					tree_.expandPath(fOldExpandedOrbsetCollectionNode);
			}
		}
	}
}
