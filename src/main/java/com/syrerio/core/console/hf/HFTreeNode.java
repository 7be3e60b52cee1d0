/*
 * Backs a Swing tree node with a DataController that reads data and calls back into the node
 * through the IDataConsumer methods. handleOpen marks the node cached, handleNewData turns raw
 * objects into tree nodes and appends them, and clearData throws the children away. Child-list
 * changes made from these callbacks run under the node's monitor, while the matching
 * DefaultTreeModel notifications are queued onto the Swing event thread. The cached flag and the
 * controller's completion state together decide whether startReading really restarts a read.
 * Errors from any node are routed up the parent chain to the root's controller.
 */
package com.syrerio.core.console.hf;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/** 
 * A MutableTreeNode which adds the IDataConsumer and IDataControllerState interfaces and delegates most
 * of its behavior to an instance of DataController 
 */
public class HFTreeNode implements MutableTreeNode, IDataConsumer, IDataControllerState {
 
 	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n" +
 			"5698-TKS\n\n" +
 			"Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n" +
 			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
 			"restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)95 1.1 mac/src/com/syrerio/core/console/hf/HFTreeNode.java, mm_mac, tks_1.1.0 00/12/11 15:47:34 $";
	/**
	 * Resolved once through loadClass and cached in hfTreeNodeClass; the trace calls in this class
	 * use it as the class label.
	 */
	private static final String className = (HFTreeNode.hfTreeNodeClass == null ? (HFTreeNode.hfTreeNodeClass = loadClass("com.syrerio.core.console.hf.HFTreeNode")) :  HFTreeNode.hfTreeNodeClass).getName();
	
  /**
   * Must be set, by a constructor or setDataController, before the reading, listener, refresh or
   * reader-state methods are called, since they dereference it directly.
   */
  private DataController controller;
  /**
   * The runnables read this field only when they run on the event thread, so a model set or
   * replaced after an event is queued is the one that receives it.
   */
  private DefaultTreeModel treeModel;
  /**
   * clearData replaces this list with a new one instead of emptying it, so an HFTreeEnumeration
   * created earlier keeps walking the old list.
   */
  private ArrayList children;
  private MutableTreeNode parent;
  protected Object userObject;
  /**
   * Only the int constructors assign this; nodes built from a DataController keep 0 here, and
   * getBufferSize then returns 0.
   */
  private int bufsiz;

  /*
   * Runnables are created once and reused when needed
   */
  private Runnable nodeStructureChangedRunnable = new Runnable() {
    public void run() {
      treeModel.nodeStructureChanged(HFTreeNode.this);
    }
  };

  /**
   * Queued by handleOpen and by the controller's read-complete hook to repaint this node's own
   * row; it is protected so subclasses can queue it as well.
   */
  protected Runnable nodeChangedRunnable = new Runnable() {
    public void run() {
      treeModel.nodeChanged(HFTreeNode.this);
    }
  };

  /**
   * Set true by handleOpen and reset by clearData; clearData does nothing while it is false, and
   * startReading skips the read when it is true and the controller is complete.
   */
  private boolean cached = false;

  public HFTreeNode(int bufsiz) {
    this(bufsiz, null);
  }

  public HFTreeNode(int bufsiz, DefaultTreeModel treeModel) {
  	if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.entry(18432L,
											className,
											"Constructor",
											new Integer(bufsiz),
											treeModel);
		}

		// The anonymous DataController subclass turns the end of a read into a node-changed event
		// on the event thread.
		setDataController(new DataController(this, bufsiz) {
      protected void handleReadEngineComplete(IReadEngine engine) {
        SwingUtilities.invokeLater(nodeChangedRunnable);
      }
    });
    children = new ArrayList(bufsiz);
    this.treeModel = treeModel;
    this.bufsiz = bufsiz;
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(18432L,
											className,
											"Constructor");
		}
  }

  public HFTreeNode(DataController controller) {
    this(controller, null);
  }

  public HFTreeNode(DataController controller, DefaultTreeModel treeModel) {
  	if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.entry(18432L,
											className,
											"Constructor",
											controller,
											treeModel);
		}
  	
    setDataController(controller);
    // The child list is presized from the controller's buffer size, and bufsiz stays 0.
    children = new ArrayList(controller.getBufferSize());
    this.treeModel = treeModel;
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(18432L,
											className,
											"Constructor");
		}
  }

 /**
  * Add/append a node to this tree node. Objects that are not TreeNodes are ignored.
  *
  * @param dataObj 
  */
  public void add(Object dataObj) {
  	if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.entry(16384L,
											className,
											"add",
											dataObj);
		}
  	
    // Anything that is not a TreeNode is silently dropped; accepted nodes are appended without
    // taking the lock and without a model event, so the caller must notify the model.
    if (dataObj instanceof TreeNode) {
    	testSetHFTreeNode(dataObj);
      children.add(dataObj);
    }

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"add",
											dataObj);
		}
  }

  public void addReaderStateChangeListener(PropertyChangeListener listener) {
  	if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.entry(16384L,
											className,
											"addReaderStateChangeListener",
											listener);
		}
  	
    // Listeners are registered on the controller, so they hear the reader-state changes of that
    // controller, not changes to this node's children.
    controller.addReaderStateChangeListener(listener);
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"addReaderStateChangeListener");
		}
  }

  /**
   * @see javax.swing.tree.TreeNode#children()
   */
  public Enumeration children() {
    synchronized(this) {
        // The enumeration wraps the live list, not a copy, and the lock only covers its creation.
        return new HFTreeEnumeration(children);
    }
  }

  static Class hfTreeNodeClass;
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class becomes an Error, so callers resolving class constants need no
			// checked-exception handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

/**
 * @see com.syrerio.core.console.hf.IDataConsumer#clearData(IReadEngine)
 */
  public void clearData(IReadEngine engine) throws Throwable {
  	if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.entry(16384L,
											className,
											"clearData",
											engine,
											new Boolean(cached));
		}
  	
    // Does nothing unless a read has opened since the last clear, so repeated clears fire only one
    // structure change.
    if (cached == true) {
      synchronized(this) {
        children = new ArrayList(controller.getBufferSize());
        cached = false;
      }
      // When the engine asks to stop, the list is still reset, but no model event is queued.
      if (!engine.interruptRequested()) {
        SwingUtilities.invokeLater(nodeStructureChangedRunnable);
      }
    }
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"clearData");
		}
  }

  /**
   * @see com.syrerio.core.console.hf.IDataConsumer#createTreeNode(Object)
   */
  public TreeNode createTreeNode(Object dataObj) {
  	if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.entry(16384L,
											className,
											"createTreeNode",
											dataObj);
		}
  	
    try {
      // A TreeNode is adopted and returned as is; any other object, including null, is wrapped in
      // a DefaultMutableTreeNode, so this never returns null.
      if (dataObj instanceof TreeNode) {
        testSetHFTreeNode(dataObj);
        return (TreeNode)dataObj;
      } else {
        return new DefaultMutableTreeNode(dataObj);
      }
    } finally {
			if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.exit(16384L,
												className,
												"createTreeNode");
			}
    }
  }

  public void fireThrowableViaRoot(Throwable t) {
  	if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.entry(16384L,
											className,
											"fireThrowableViaRoot");
		}
  	
    // Starts the walk to the root at this node.
    fireThrowableViaRoot(this, t);
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"fireThrowableViaRoot");
		}
  }

  /**
   * Finds the root of the TreeModel and checks if it is an HFTreeNode. If this is the case then the 
   * throwable is fired on the Swing thread through the root's DataController
   */
  static public void fireThrowableViaRoot(TreeNode node, Throwable t) {
    
  	if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.entry(16384L,
											className,
											"fireThrowableViaRoot",
											node);
				
				AbstractLoggers.trace.exception(16384L,
												className,
												"fireThrowableViaRoot",
												t);
		}
  	
    // Climbs getParent until it is null; if the topmost node is not an HFTreeNode or has no
    // controller, the throwable is only traced.
    TreeNode root = node;

    TreeNode temp = root.getParent();
    // follow the parents to the root
    while (temp != null) {
      root = temp;
      temp = root.getParent();
    }

    // if the root is an HFTreeNode then fire the error event
    if (root instanceof HFTreeNode) {
      DataController controller = ((HFTreeNode)root).getDataController();
      if (controller != null) {
        controller.fireThrowableOnSwingThread(t);
      }
    }
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"fireThrowableViaRoot");
		}
  }

  public boolean getAllowsChildren() {
    return false;
  }

  public int getBufferSize() {
    return bufsiz;
  }

  /**
   * @see javax.swing.tree.TreeNode#getChildAt(int)
   */
  public TreeNode getChildAt(int childIndex) {
    synchronized(this) {
      // An index at or past the end yields null instead of an exception; a negative index still
      // reaches ArrayList.get.
      return (children.size() > childIndex) ? (TreeNode)children.get(childIndex) : null;
    }
  }

  /**
   * @see javax.swing.tree.TreeNode#getChildCount()
   */
  public int getChildCount() {
    synchronized(this) {
      return children.size();
    }
  }

  public DataController getDataController() {
    return controller;
  }

  /**
   * @see javax.swing.tree.TreeNode#getIndex(javax.swing.tree.TreeNode)
   */
  public int getIndex(TreeNode node) {
    synchronized(this) {
      // Returns -1 for a node that is not a child; matching uses equals.
      return children.indexOf(node);
    }
  }

  public TreeNode getParent() {
    return parent;
  }

  public int getReaderState() {
    return controller.getReaderState();
  }

  public DefaultTreeModel getTreeModel() {
    return treeModel;
  }

  /**
   * @see com.syrerio.core.console.hf.IDataConsumer#handleNewData(Collection, IReadEngine)
   */
  public void handleNewData(Collection newData, IReadEngine engine) throws Throwable {
  	
		if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.entry(16384L,
											className,
											"handleNewData",
											engine);
		}
  	
    // The whole batch is converted first, so handleNewNodes can append it and report it in one
    // insertion event.
    ArrayList newNodes = new ArrayList(newData.size());
    Iterator iterator = newData.iterator();
    TreeNode node;
    while (iterator.hasNext()) {
      node = createTreeNode(iterator.next());
      if (node != null) {
        newNodes.add(node);
      }
    }
    handleNewNodes(newNodes, engine);
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"handleNewData");
		}
  }

  protected void handleNewNodes(Collection newNodes, IReadEngine engine) {
  	
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,
											className,
											"handleNewNodes",
											engine);
		}
		
    int firstRow, lastRow;
    synchronized(this) {
      // Example: with 5 children and 3 new nodes, firstRow is 5 and lastRow is 7, and the event
      // reports indices 5, 6 and 7; an empty batch gives lastRow 4 and an empty index array.
      firstRow = children.size();

      // Subtract 1 because ranges are inclusive
      lastRow = firstRow + newNodes.size() - 1;

      children.addAll(newNodes);
    }
    // When the engine asks to stop, the nodes stay in the list but no insertion event is queued.
    if (!engine.interruptRequested()) {
      SwingUtilities.invokeLater(new NodesInsertedRunnable(firstRow, lastRow));
    }
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"handleNewNodes");
		}
  }

  /**
   * @see com.syrerio.core.console.hf.IDataConsumer#handleOpen(IDataProvider, IReadEngine)
   */
  public void handleOpen(IDataProvider dataProvider, IReadEngine engine) throws Throwable {
  	
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,
											className,
											"handleOpen",
											dataProvider,
											engine);
		}
    // Must happen before any clearData for this read, or that clear is skipped.
    cached = true;

    SwingUtilities.invokeLater(nodeChangedRunnable);
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"handleOpen");
		}
  }

  /**
   * Read errors are only traced here; nothing is shown or rethrown.
   */
  public void handleReadThrowable(IReadEngine engine, Throwable t) {
  	
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,
											className,
											"handleReadThrowable",
											engine,
											t);
		}
		
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"handleReadThrowable");
		}
  }

  public void handleRemoveNode(Object child) {
  	if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.entry(16384L,
											className,
											"handleRemoveNode",
											child);
		}
  	
    // The removed child is captured for the removal event, which the model needs after the list no
    // longer holds it.
    Object[] objects = {child};
    int i;
    synchronized (this) {
      i = children.indexOf(child);

      if (i != -1) {
        children.remove(i);
      }
    }

    // The list is changed at once, but the model is told on the event thread: directly if already
    // on it, otherwise queued.
    if (i != -1) {
      Runnable runnable = new NodesRemovedRunnable(i, i, objects);
      if (!SwingUtilities.isEventDispatchThread()) {
        SwingUtilities.invokeLater(runnable);
      } else {
        runnable.run();
      }
    }
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"handleRemoveNode");
		}
  }

  /**
   * Returns a copy of the requested nodes, including any that were not children; duplicates and
   * unknown nodes add no index.
   */
  public ArrayList handleRemoveNodes(Collection nodes) {
  	if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.entry(16384L,
											className,
											"handleRemoveNodes");
		}
  	
    ArrayList ret;
    int[] indices;
    Object[] objects;

    synchronized (this) {
      ret = new ArrayList(nodes.size());
      ret.addAll(nodes);

      ArrayList intAr = new ArrayList(nodes.size());
      Iterator it = nodes.iterator();
      Object n;
      int i;
      while (it.hasNext()) {
        n = it.next();
        // Each index is taken before any removal, so it matches the original list.
        // Example: removing children at 2 and 3 reports indices 2 and 3.
        i = children.indexOf(n);
        if (i != -1 && !intAr.contains(new Integer(i))) {
          intAr.add(new Integer(i));
        }
      }
      // Ascending order is what the removal event reports, and it lets the loop below remove from
      // the highest index down.
      Collections.sort(intAr);

      indices = new int[intAr.size()];
      objects = new Object[intAr.size()];
      for (i=0; i<intAr.size(); i++) {
        indices[i] = ((Integer)intAr.get(i)).intValue();
        objects[i] = children.get(indices[i]);
      }
      // Removing from the end first keeps the lower indices valid; for indices 2 and 5, index 5
      // goes first, then 2.
      for (i=indices.length-1; i>=0; i--) {
        children.remove(indices[i]);
      }
    }

    // objects holds only the removed children, in the same order as indices.
    Runnable runnable = new NodesRemovedRunnable(indices, objects);
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(runnable);
    } else {
      runnable.run();
    }

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"handleRemoveNodes");
		}
		
    return ret;
  }

  /**
   * @see javax.swing.tree.MutableTreeNode#insert(javax.swing.tree.MutableTreeNode, int)
   */
  public void insert(MutableTreeNode n, int i) {
  	
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,
											className,
											"insert",
											n,
											new Integer (i));
		}
  	
    synchronized(this) {
      // Inserts only at an index up to the current size, so appending at the end is allowed; no
      // model event is fired.
      if (children.size() >= i) {
    	testSetHFTreeNode(n);
        children.add(i, n);
      }
    }
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"insert");
		}
  }

  /**
   * @see com.syrerio.core.console.hf.IDataConsumer#isCached()
   */
  public boolean isCached() {
    return cached;
  }

  public boolean isLeaf() {
    return false;
  }

  public void refresh() {
	  
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,
											className,
											"refresh");
		}
		
    // The read is stopped before the clear, so no callback for the old read can add children after
    // the list is reset.
    stopReading();
    try {
      clearData(new GUIReadEngine());
      // Because clearData resets cached, startReading here always restarts the controller unless
      // clearData threw first.
      startReading();
    } catch (Throwable t) {
    	
  		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exception(16384L,
											className,
											"refresh",
											t);
		}
  		
      t.printStackTrace();
      // A failure in clearing or restarting is printed and then sent to the controller's error
      // listeners on the Swing thread.
      controller.fireThrowableOnSwingThread(t);
    }
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"refresh");
		}
  }

  /**
   * @see javax.swing.tree.MutableTreeNode#remove(int)
   */
  public void remove(int i) {
  	
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,
											className,
											"remove",
											new Integer (i));
		}
  	
    synchronized(this) {
      // Out-of-range indices are ignored, and unlike handleRemoveNode no model event is fired.
      if (children.size() > i) {
        children.remove(i);
      }
    }
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"remove");
		}
  }

  /**
   * @see javax.swing.tree.MutableTreeNode#remove(javax.swing.tree.MutableTreeNode)
   */
  public void remove(MutableTreeNode n) {
  	
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,
											className,
											"remove",
											n);
		}
  	
    synchronized(this) {
      // The removed node's parent field is left unchanged, and no model event is fired.
      int i = children.indexOf(n);
      if (i != -1) {
        children.remove(i);
      }
    }
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"remove");
		}
  }

  /**
   * @see javax.swing.tree.MutableTreeNode#removeFromParent()
   */
  public void removeFromParent() {
    // A node without a parent is left alone; this node's parent field is not cleared afterwards.
    if (parent != null) {
      parent.remove(this);
    }
  }

  public void removeReaderStateChangeListener(PropertyChangeListener listener) {
  	
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,
											className,
											"removeReaderStateChangeListener",
											listener);
		}
  	
    controller.removeReaderStateChangeListener(listener);
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"removeReaderStateChangeListener");
		}
  }

  public void setDataController(DataController controller) {
  	
  	if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,
											className,
											"setDataController",
											controller);
		}
  	
    this.controller = controller;
    
  	if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"setDataController");
		}
  }

  public void setDataProvider(IDataProvider newDataProvider) {
  	
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,
											className,
											"setDataProvider");
		}
  	
    // The new provider goes to the controller; this node's children are not cleared here, so
    // refresh is needed to reload.
    controller.setDataProvider(newDataProvider);
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"setDataProvider");
		}
  }

  /**
   * @see javax.swing.tree.MutableTreeNode#setParent(javax.swing.tree.MutableTreeNode)
   */
  public void setParent(MutableTreeNode parent) {
    this.parent = parent;
  }

  public void setTreeModel(DefaultTreeModel treeModel) {
  	
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,
											className,
											"setTreeModel",
											treeModel);
		}
  	
    // Children that already exist keep their old model; only nodes adopted later through
    // testSetHFTreeNode copy this one.
    this.treeModel = treeModel;
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"setTreeModel");
		}
  }

  /**
   * @see javax.swing.tree.MutableTreeNode#setUserObject(java.lang.Object)
   */
  public void setUserObject(Object obj) {
    userObject = obj;
  }

  public void startReading() {
  	
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,
											className,
											"startReading");
		}
  	
    // Example: a cached node whose controller is not complete resumes reading, while a cached and
    // complete node does nothing.
    if ((cached == false) || (controller.isComplete() == false)) {
      controller.startReading();
    }
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"startReading");
		}
  }

  public void stopReading() {
  	
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,
											className,
											"stopReading");
		}
  	
    controller.stopReading();
    
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
											className,
											"stopReading");
		}
  }

  /**
   * If the object is an HFTreeNode, gives it this node's tree model and makes this node its parent
   * @param obj
   */
  protected void testSetHFTreeNode(Object obj) {
    // if the node is an HFTreeNode set the treemodel
    if (obj instanceof HFTreeNode) {
      HFTreeNode n = (HFTreeNode)obj;
      n.setTreeModel(getTreeModel());
      n.setParent(this);
    }
  }

  public String toString() {
    // A node without a user object shows as an empty label.
    return (userObject != null) ? userObject.toString() : "";
  }

  /**
   * Walks the list reference captured at creation, so it sees appends to that list but not a list
   * swapped in later by clearData.
   */
  class HFTreeEnumeration implements Enumeration {

    private ArrayList list;
    int i;

    public HFTreeEnumeration(ArrayList list) {
      this.list = list;
      i = 0;
    }

    public boolean hasMoreElements() {
      synchronized(HFTreeNode.this) {
        return (i < list.size());
      }
    }

    /**
     * Past the end it returns null rather than throwing.
     */
    public Object nextElement() {
      Object ret;
      if (i < list.size()) {
        ret = list.get(i);
        i++;
      } else {
        ret = null;
      }

      return ret;
    }
  }

  class NodesInsertedRunnable implements Runnable {
    private int firstRow;
    private int lastRow;

    public NodesInsertedRunnable(int firstRow, int lastRow) {
      this.firstRow = firstRow;
      this.lastRow = lastRow;
    }

    /**
     * The inclusive range is expanded on the event thread; for rows 5 to 7 the array is {5, 6, 7}.
     */
    public void run() {
      int[] indices = new int[lastRow - firstRow + 1];
      int x = 0;
      for (int i=firstRow; i<=lastRow; i++) {
        indices[x++] = i;
      }
      treeModel.nodesWereInserted(HFTreeNode.this, indices);
    }
  }

  /**
   * Built either from a contiguous inclusive range or from explicit sorted indices; the objects
   * must line up with the indices one for one.
   */
  class NodesRemovedRunnable implements Runnable {
    private int firstRow;
    private int lastRow;
    private Object[] objects;

    private int[] indices;

    public NodesRemovedRunnable(int firstRow, int lastRow, Object[] objects) {
      this.firstRow = firstRow;
      this.lastRow = lastRow;
      this.objects = objects;
    }

    public NodesRemovedRunnable(int[] indices, Object[] objects) {
      this.indices = indices;
      this.objects = objects;
    }

    public void run() {
      // Only the range form reaches this; the array is built on the first run and reused
      // afterwards.
      if (indices == null) {
        indices = new int[lastRow - firstRow + 1];
        int x = 0;
        for (int i=firstRow; i<=lastRow; i++) {
          indices[x++] = i;
        }
      }
      treeModel.nodesWereRemoved(HFTreeNode.this, indices, objects);
    }
  }
}
