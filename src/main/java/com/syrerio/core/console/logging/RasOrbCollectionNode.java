/*
 * Keeps a Swing tree node for an orb collection in step with the info service: when an orb is
 * destroyed, the direct child node holding that orb is removed and the tree model is told. The
 * constructor registers the node as a listener with one info service shared by all instances and
 * fetched lazily; if that fails, the error is reported through RasLoggingGUIErrorReporter and the
 * stack trace is printed. A removal detaches the child while holding the node's lock, then
 * notifies the model on the event dispatch thread through the inner runnable. Most of the other
 * listener callbacks do nothing.
 */
package com.syrerio.core.console.logging;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoListener;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkIntlService;

import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class RasOrbCollectionNode extends DefaultMutableTreeNode implements
		IInfoListener {
    // Copyright notice.
    private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n" +
      "\n"+
      "5698-TKS\n"+
      "\n"+
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    static final private String sClassRevision =
      "$Revision: @(#)05 1.1 mac/src/com/syrerio/core/console/logging/RasOrbCollectionNode.java, mm_mac, tks_1.1.0 00/12/11 16:11:36 $";

    private static final String CLASS_NAME = RasOrbCollectionNode.class.getName();
  private static final String INFOSERVICE_LISTENFAILED = "FNGMC0412E";
  private static final String CONSTRUCTOR = "Constructor";
  private static final String ORBSETNEST = "orbsetNest";
  private static final String ORBSETJOIN = "orbsetJoin";
private DefaultTreeModel treeModel_;
private IFmkContext context_;
private JComponent mainGUI_;
private IFmkIntlService fmkIntlService_;
  private static final String RESOURCE_BUNDLE_NAME =
    RasPfResources.class.getName();
  /**
   * Static, so every node registers with the same service; the first constructor to run sets it.
   */
  private static IInfoService fInfoService;
  /**
   * Loaded once when the class is initialized, and returned by toString when the collection has no
   * name.
   */
  private static final String UNNAMED = ResourceLoader.getString(
    RESOURCE_BUNDLE_NAME, "UNNAMED_NODE");

	public RasOrbCollectionNode(
	IFmkContext context,
	JComponent mainGUI,
	IOrbCollection orbCollection, 
    DefaultTreeModel treeModel) {
		super(orbCollection);
		treeModel_ = treeModel;
		context_ = context;
		mainGUI_ = mainGUI;
		// The context must not be null, since it is dereferenced here.
		fmkIntlService_ = (IFmkIntlService)context_.getService(IFmkIntlService.class);
	
	    try {
	      if (fInfoService == null) {
	        fInfoService = InfoService.getInfoService();
	      }
	      fInfoService.addListener(this);
	    }
	    catch (Exception ex) {
	      // The node's name and the exception text are passed as the message parameters.
	      Object[] parms = new Object[2];
	      parms[0] = toString();
	      parms[1] = ex.getMessage();
	      // This overload uses the default bundle, so the message is always logged, but a dialog
	      // appears only when mainGUI is non-null and the context offers a message service.
	      RasLoggingGUIErrorReporter.reportError(
	        context_,
	        mainGUI_,
	        ex,
	        4L,
	        true,
	        CLASS_NAME,
	        CONSTRUCTOR,
	        INFOSERVICE_LISTENFAILED,
	        parms);
	      ex.printStackTrace(); // hopefully console logging is on ...
	    }
	}

    public void destroyedNamespace(NamespaceOid namespaceOid) {
    }

    public void destroyedOrb(ORBOid orbOid) {
	    // Only direct children are searched, and only the first child whose Orb has a matching oid
	    // is removed; the break also ends the enumeration right after the child list has changed.
	    Enumeration enumeration = this.children();
	    while (enumeration.hasMoreElements()) {
	      Object node = enumeration.nextElement();
	      if (node instanceof DefaultMutableTreeNode) {
	        Object obj = ((DefaultMutableTreeNode)node).getUserObject();
	        if (obj instanceof Orb) {
	          if (((Oid)((Orb)obj).getOid()).equals(orbOid)) {
	            handleRemoveNode((DefaultMutableTreeNode)node);
	            break;
	          }
	        }
	      }
	    }
    }

    public void destroyedOrbset(OrbsetOid orbsetOid) {
    }

	protected void finalize() throws Throwable {
		super.finalize();
		// Unregisters so that the shared service stops calling back into a collected node.
		fInfoService.removeListener(this);
	}

    /**
     * Together with isLeaf, this makes the tree show the node as an expandable folder even when it
     * has no children.
     */
    public boolean getAllowsChildren() {
    	return true;
    }

  /**
   * Do the work necessary to actually remove this node from the tree.
   */
  public void handleRemoveNode(DefaultMutableTreeNode child) {
    // Holds the removed child for the model's removal event.
    Object nodes[] = new Object[1];
    nodes[0] = child;
    int index = -1;
    // The index lookup and the removal share one lock, so the reported index is the one the child
    // actually had; an index of -1 means the child is absent, and nothing happens.
    synchronized (this) {
      index = this.getIndex(child);
      if (index != -1) {
        this.remove(index);
      }
    }
    if (index != -1) {
      NodesRemovedRunnable runnable = new NodesRemovedRunnable(
        index, index, nodes);
      // The model must be notified on the event thread. For example, a child at index 2 gives a
      // range of 2 to 2 and reported indices {2}.
      if (!SwingUtilities.isEventDispatchThread()) {
        SwingUtilities.invokeLater(runnable);
      }
      else {
        runnable.run();
      }
    }
  } // handleRemoveNode()

    public boolean isLeaf() {
    	return false;
    }

    public void namespaceNameChange(NamespaceOid namespaceOid, String name) {
    }

    public void newNamespace(NamespaceOid namespaceOid) {
    }

    public void newOrb(ORBOid orbOid) {
    }

    public void newOrbset(OrbsetOid orbsetOid) {
    }

    public void orbNameChange(ORBOid orbOid, String name) {
    }

    public void orbsetJoin(OrbsetOid orbsetOid, ORBOid joining) {
    }

    public void orbsetLeave(OrbsetOid orbsetOid, ORBOid leaving) {
    }

    public void orbsetNameChange(OrbsetOid orbset, String name) {
    }

    public void orbsetNest(OrbsetOid parent, OrbsetOid nesting) {
    }

    public void orbsetUnnest(OrbsetOid parent, OrbsetOid unnesting) {
    }

	public String toString() {
    	// The user object is the IOrbCollection passed to the constructor.
    	String name = // get the "real" object we are wrapping
      ((IOrbCollection)getUserObject()).getName();

    	// return the name if it's valid
	    if (name == null)
	      return UNNAMED;

	    return name;
	}

  /**
   * Tells the tree model which children of this node were removed.
   */
  class NodesRemovedRunnable implements Runnable {
    private int firstRow_;
    private int lastRow_;
    private Object[] objects_;
    private int[] indices_;

    public NodesRemovedRunnable(int firstRow,
                                int lastRow,
                                Object[] objects) {
      firstRow_ = firstRow;
      lastRow_ = lastRow;
      objects_ = objects;
    }

    public NodesRemovedRunnable(int[] indices, Object[] objects) {
      indices_ = indices;
      objects_ = objects;
    }

    public void run() {
      // For a range, the indices are built on the first run and kept afterwards: a firstRow of 2
      // and a lastRow of 4 give {2,3,4}.
      if (indices_ == null) {
        indices_ = new int[(lastRow_ - firstRow_) + 1];
        int x = 0;
        for (int i = firstRow_; i <= lastRow_; i++, x++) {
          indices_[x] = i;
        }
      }
      // This node is reported as the parent, matching the indices taken from its own child list.
      treeModel_.nodesWereRemoved(RasOrbCollectionNode.this, indices_, objects_);
    }
  }
}
