package com.syrerio.core.console.orb;

import com.syrerio.core.console.hf.DataController;
import com.syrerio.core.console.hf.IDataControllerState;
import com.syrerio.core.console.hf.IDataNode;

import java.beans.PropertyChangeListener;

import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * OrbNode represents a node in a hierarchical structure. 
 */

public class OrbNode 
  extends DefaultMutableTreeNode
  implements IDataNode, IDataControllerState
{
	/**
	 * DataController containing a ComponentTableModel 
	 */
	private DataController fDataController;
	
    /**
     * TableModel containing detailed data for the ORB 
     */
    private ComponentsTableModel fTableModel;
    
    /**
     * Only this flag decides whether children are allowed. getAllowsChildren and isLeaf read it
     * instead of the superclass setting.
     */
    private boolean fAllowsChildren;

    /**
	 * Constructs a new ORB node.  This node will not be allowed
	 * to have children.
	 * 
	 * @param orb the ORB represented by this node
	 */
    public OrbNode(Orb orb)
    {
      this(orb, false);
    }

	/**
	 * Constructs a new ORB node that can/cannot have children
	 * based on the value of <code>allowsChildren</code>.
	 * 
	 * @param orb the ORB represented by this node
	 * @param allowsChildren whether this node may have children
	 */
    public OrbNode(Orb orb, boolean allowsChildren)
    {
      // The Orb becomes the tree node's user object. init and toString cast it back to Orb, so
      // only an Orb may be stored here.
      super(orb);
      fAllowsChildren = allowsChildren; 
      fTableModel = null;
      fDataController = null;
    }

	/**
	 * Adds a {@link java.beans.PropertyChangeListener} for reader state
	 * changes of this ORB node.
	 * 
	 * @param listener  the listener to register
	 */
    public void addReaderStateChangeListener(PropertyChangeListener listener)
    {
		// The table model and controller are built on first use under the node's lock, so
		// concurrent callers create them once. The listener is registered after the lock is
		// released.
		synchronized (this) 
		{
		  if (fDataController == null) init();
		}
	    fDataController.addReaderStateChangeListener(listener);
    }

	/**
	 * Indicates whether or not the ORB node can have child nodes.
	 * 
	 * @return true if the node can have children, false otherwise
	 */
    public boolean getAllowsChildren()
    {
      return fAllowsChildren;
    }

	/**
	 * Returns a TableModel containing detailed data for the
	 * ORB represented by this node.
	 * 
	 * @return a TableModel containing detailed data for the ORB
	 */
    public TableModel getData()
    {
        synchronized (this) {
			// init sets both fields together, so a null table model means the controller does not
			// exist yet either.
			if (fTableModel == null) {
				init();
			}
		}
        return fTableModel;
    }

    /**
     * Returns the current state of the readers that retrieve
     * data for this node.  These readers are managed by
     * a {@link com.syrerio.core.console.hf.DataController DataController}
     * object.
     */
    public int getReaderState()
    {
      synchronized(this) {
        if (fDataController==null) init();
      }
      return fDataController.getReaderState();
    }

    /**
     * Every caller holds the node's lock. The table model is built first because the controller
     * wraps it, and then the controller is pointed at the current Orb. The model receives this
     * node, so node and model refer to each other.
     */
    private void init() {
        Orb orb = (Orb)getUserObject();
        // watch out for circular reference 
        fTableModel = new ComponentsTableModel(this);
        fDataController = new DataController(fTableModel);
        fDataController.setDataProvider(orb);
    }
    
	/**
	 * Indicates whether or not this node is a leaf node, that 
	 * is, whether it is not allowed to or does not have children.
	 * 
	 * @return true if this node is a leaf node, false otherwise
	 */
    public boolean isLeaf()
    {
		// return true if it doesn't allow kids
		if (fAllowsChildren == false) {
		  // A node built without permission for children is always a leaf, even if children were
		  // added to it.
		  return true;
		  
		// return true if it doesn't currently have any either
		} else {
		  // Otherwise it is a leaf only while it has no children.
		  return super.isLeaf();
		}
    }

	/**
	 * Notifies the table model that the ORB represented by this
	 * node is closing.
	 */
    public void notifyClosing()
    {
		// This does nothing until getData or a reader method has built the model on demand.
		if (fTableModel != null) fTableModel.notifyClosing();
    }

	/**
	 * Refreshes the data for this node.
	 * 
	 * @param orb the new ORB object
	 */
    public void refresh(Orb orb)
    {
        // The user object is replaced first so that resetOrb reads the new Orb from this node.
        // Readers are stopped before the data provider is switched.
        synchronized (this)
        {
          if (fTableModel == null) init();
        }
        synchronized (fTableModel) 
        {
          // reset the userObject
          setUserObject(orb);
          if (fTableModel != null) fTableModel.resetOrb(this);
          stopReading();
		  fDataController.setDataProvider(orb);
        } 
        // Restarting happens outside the model lock, because startReading takes the node lock
        // itself.
        startReading();
    }

	/**
	 * Removes a {@link java.beans.PropertyChangeListener} for reader state
	 * changes of this ORB node.
	 * 
	 * @param listener  the listener to remove
	 */
    public void removeReaderStateChangeListener(PropertyChangeListener listener)
    {
		synchronized (this) 
		{
		  if (fDataController == null) init();
		}
		fDataController.removeReaderStateChangeListener(listener);
    }
    
	/**
	 * Starts the readers that retrieve data for this node.  
	 */
    public void startReading()
    {
		synchronized (this) 
		{
		  if (fDataController == null) init();
		}
		// An unfinished read is stopped first so that every start begins a fresh pass.
		if(!fDataController.isComplete()){
			fDataController.stopReading();
		}
		fDataController.startReading();

    }

  	/**
   	 * Stops the readers that retrieve data for this node.  
   	 */
    public void stopReading()
    {
		synchronized (this) 
		{
		  if (fDataController == null) init();
		}
		fDataController.stopReading();
    }
    
	/**
	 * Returns the String representation of this ORB node.
	 */
    public String toString()
    {
       // The string to be displayed.
       if (userObject == null) return null;
       // The display text is the Orb's name. A null user object yields null.
       return ((Orb)userObject).getName();
    }	       
    
    static final private String COPYRIGHT =
    	"\nLicensed Materials - Property of Example Corp\n" +
	    "\n5698-TKS\n" +
	    "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
	    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
	    "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision 
      = "$Revision: @(#)60 1.1 mac/src/com/syrerio/core/console/orb/OrbNode.java, mm_mac, tks_1.1.0 00/12/11 16:22:43 $";
}
