package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.GUIReadEngine;
import com.syrerio.core.console.hf.HFTreeNode;
import com.syrerio.core.console.hf.IDataNode;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.orb.info.IInfoListener;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * OrbsetNode: A tree node for Orbsets and containing both
 * Orbs and Orbsets.  It holds a model used in the
 * results and other tables.
 **/
public class OrbsetNode extends HFTreeNode implements IDataNode,IInfoListener {
    // Instance Variables
    private OrbCollectionTableModel fTableModel;
    private OrbMaintenanceFUImpl    fFUImpl;
    private OrbMaintenanceFUGUI     fFUGUI;
    private ResourceBundle          fBundle;

    // Static Variables
    private static IInfoService fInfoService = null;

    /**
     * Runnable to alert table model that its structure has changed;
     * calls fireTableStructureChanged() on the TableModel for the AWT
     * event thread.
     **/
    protected final transient Runnable dscRunnable = new Runnable() {
            public void run() {
                fTableModel.fireTableStructureChanged();
            }
        };



    // Constructors
    /**
     * Creates an OrbsetNode with the specific Orbset as it's user object.
     * Orbset is also set as it's data provider.
     **/
    public OrbsetNode(Orbset orbset,
		      OrbMaintenanceFUImpl fuImpl,
		      OrbMaintenanceFUGUI  fuGUI,
		      DefaultTreeModel     treeModel) {
        // The first argument is passed to HFTreeNode unchanged; its meaning is defined there.
        super(5,treeModel);
        super.setUserObject(orbset);
        this.setDataProvider(orbset);
        this.fTableModel = null;
        this.fFUImpl     = fuImpl;
        this.fFUGUI      = fuGUI;    
        this.fBundle     = ResourceLoader.getBundle(
                           "com.syrerio.core.console.orb.OrbResourceBundle");
        // A failure here is only printed, so the node still works as a tree node but receives no
        // info-service events.
        try {
            // The info service is cached in a static field shared by all OrbsetNodes, so only the
            // first node to succeed looks it up.
            if (fInfoService == null) {
                fInfoService = InfoService.getInfoService();
            }
            fInfoService.addListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
        
    /**
     * Clears all data in this node and prepares for a refresh.
     **/
    public void clearData(IReadEngine engine) throws Throwable {
        super.clearData(engine);
	// The table model is created lazily and then reused, so listeners registered on it survive a
	// refresh.
	if (this.fTableModel == null) {
	    this.fTableModel = new OrbCollectionTableModel(this.fFUGUI);
	} else {
	    this.fTableModel.clear();
	}
        // The structure-changed event is posted to the event thread unless the read was
        // interrupted.
        if (!engine.interruptRequested()) {
            SwingUtilities.invokeLater(dscRunnable);
        }
    }
    
    /**
     * Creates the correct type of node for the data object provided.
     * 
     * @param data an object for which a tree node is needed.
     * @return a TreeNode for the data object.
     **/
    public TreeNode createTreeNode(Object data) {
        if (data instanceof Orb) {
            OrbNode node = new OrbNode((Orb)data);
            node.setParent(this);
            return node;
        } else if (data instanceof Orbset) {
            // Child Orbsets get the same maintenance objects and tree model as this node, so the
            // whole tree shares them.
            OrbsetNode node = new OrbsetNode((Orbset)data,
                                             this.fFUImpl,
                                             this.fFUGUI,
                                             this.getTreeModel());
            super.testSetHFTreeNode(node);
            return node;
        } else {
            // Any data that is neither an Orb nor an Orbset falls back to HFTreeNode's default
            // node.
            return super.createTreeNode(data);
        }
    }

    public void destroyedNamespace(NamespaceOid namespaceOid) {
        // No Implementation at this level
    }
    
    /**
     * An ORB has been destroyed and should be removed from this tree
     **/
    public void destroyedOrb(ORBOid orbOid) {
        // Remove from the tree
        Enumeration nodes = this.children();
        // Only the first matching child is removed; the loop returns as soon as it finds one.
        while (nodes.hasMoreElements()) {
            Object obj = nodes.nextElement();
            if (obj instanceof OrbNode) {
                OrbNode node = (OrbNode)obj;
                // This cast assumes every OrbNode holds an Orb as its user object.
                Orb data = (Orb)node.getUserObject();
                if (data.getOid().equals(orbOid)) {
                    // The tree removal goes through the overload that also drops the row from the
                    // table model.
                    this.handleRemoveNode(node);
                    return;
                }
            }
        }
    }
    
    /**
     * An Orbset has been destroyed and should be removed from this tree
     **/
    public void destroyedOrbset(OrbsetOid orbsetOid) {
        // Remove from the tree
        Enumeration nodes = this.children();
        while (nodes.hasMoreElements()) {
            Object obj = nodes.nextElement();
            if (obj instanceof OrbsetNode) {
                OrbsetNode node = (OrbsetNode)obj;
                Orbset data = (Orbset)node.getUserObject();
                if (data.getOid().equals(orbsetOid)) {
                    // This overload removes the node from the tree and its row from the table
                    // model together.
                    this.handleRemoveNode(node);
                    return;
                }
            }
        }
    }
    
    /**
     * Notifies the listeners of the table model that its data has changed.
     **/
    public void fireTableDataChanged() {
        // Nothing is fired while the table model is still null, because no view has requested it
        // yet.
        if (fTableModel != null) {
            fTableModel.fireTableDataChanged();
        }
    }
    
    /**
     * Notifies the listeners of the table model that its structure has changed.
     **/
    public void fireTableStructureChanged() {
        if (fTableModel != null) {
            fTableModel.fireTableStructureChanged();
        }
    }
    
    /**
     * Needed by the JTree display code which causes
     * the display node to draw a handle for this node.
     /**/
    public boolean getAllowsChildren() {
        return true;
    }

    /**
     * Returns the OrbCollectionTableModel for use in the OrbResultsView
     * results table.  
     /**/
    public TableModel getData() {
        // The model may be requested before any read has created it, so it is built here on
        // demand.
        if (this.fTableModel == null) {
            this.fTableModel = new OrbCollectionTableModel(this.fFUGUI);
        }
        return this.fTableModel;
    }

    /**
     * Returns the user object of this node.
     **/
    public Object getUserObject() {
		return userObject;
	}

    /**
     * Override of HFTreeNode.handleNewNodes() to handle the creation and
     * additions to the Table Model for this OrbsetNode.
     **/
    protected void handleNewNodes(Collection allNewNodes, IReadEngine originator) {
        // The superclass adds the nodes to the tree first; the table rows are added afterwards.
        super.handleNewNodes(allNewNodes,originator);

        if (this.fTableModel == null) {
            this.fTableModel = new OrbCollectionTableModel(this.fFUGUI);
        }

        // Go through the new nodes and add to the table model based
        // on the type.
        Iterator elements = allNewNodes.iterator();
        // Elements that are neither OrbNode nor OrbsetNode are added to the tree but not to the
        // table.
        while (elements.hasNext()) {
            Object element = elements.next();
            if (element instanceof OrbNode) {
                this.fTableModel.add((OrbNode)element);
            } else if (element instanceof OrbsetNode) {
                this.fTableModel.add((OrbsetNode)element);
            }
        }

        // As in clearData, the structure change is skipped when the read was interrupted.
        if (!originator.interruptRequested()) {
            SwingUtilities.invokeLater(dscRunnable);
        }
    }

    /**
     * Description: This method is used to remove a OrbNode from the treeNodes collection
     /**/
    public void handleRemoveNode(OrbNode treeNode){
        super.handleRemoveNode(treeNode);
        if (this.fTableModel != null) {
            fTableModel.remove(treeNode);
        }
    }

    /**
     * Description: This method is used to remove a OrbsetNode from the treeNodes collection
     /**/
    public void handleRemoveNode(OrbsetNode treeNode){
        super.handleRemoveNode(treeNode);
        if (this.fTableModel != null) {
            this.fTableModel.remove(treeNode);
        }            
    }    

    public void namespaceNameChange(NamespaceOid namespaceOid, String newName) {
        // No Implementation at this level
    }
    
    /**
     * Description: IInfoListener implementation
     /**/
    public void newNamespace(NamespaceOid namespaceOid) {}

    /**
     * Description: IInfoListener implementation
     /**/
    public void newOrb(ORBOid orbOid) {}
       
    /**
     * Description: IInfoListener implementation
     /**/
    public void newOrbset(OrbsetOid orbsetOid) {}     
    
    /**
     * Description: This method will unsubscribe us from events
     *    and notify the table model and the orbset of the closing
     /**/
    public void notifyClosing(){
        try {
            // This assumes the constructor obtained the info service; if that lookup failed, the
            // field is still null here.
            fInfoService.removeListener(this);
        } catch (InfoException ignore) {}
        if (this.fTableModel != null) {
            this.fTableModel.notifyClosing();
        }
        ((Orbset)this.userObject).notifyClosing();
    }

    /**
     * Description: IInfoListener implementation
     /**/
    public void orbNameChange(ORBOid orbOid, String newName) {}

    /**
     * Description: IInfoListener implementation
     /**/
    public void orbsetJoin(OrbsetOid parentOid, ORBOid orbOid) {
        // Every OrbsetNode hears every event, so each node acts only on joins to its own Orbset.
        if (((Orbset)this.userObject).getOid().equals(parentOid)) {
            try {
                ArrayList list = new ArrayList(1);
                // The orb is looked up in the database keyed by the string form of its namespace
                // oid.
                NamespaceOid namespaceOid = fInfoService.getNamespaceOf(orbOid);
                OrbDatabase orbDatabase = 
                    (OrbDatabase)this.fFUImpl.getOrbDatabases().get(namespaceOid.toString());
            
                Orb orb = (Orb)orbDatabase.getUsingORBOid(orbOid);
                list.add(orb);
                
                // The single orb goes through the normal new-data path, so the tree and the table
                // are both updated.
                this.handleNewData(list,GUIReadEngine.ENGINE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Description: IInfoListener implementation
     /**/
    public void orbsetLeave(OrbsetOid parentOid, ORBOid orbOid) {
        if (((Orbset)this.userObject).getOid().equals(parentOid)) {
            this.destroyedOrb(orbOid);
        }
    }

    /**
     * Description: IInfoListener implementation
     /**/
    public void orbsetNameChange(OrbsetOid orbsetOid, String name) {
        // Check for ourself
        Orbset orbset = (Orbset)this.getUserObject();
        if (orbset.getOid().equals(orbsetOid)) {
            // A rename changes only the display text, so only a node-changed notice is queued on
            // the event thread.
            SwingUtilities.invokeLater(this.nodeChangedRunnable);
        }
    }

    /**
     * Description: IInfoListener implementation
     /**/
    public void orbsetNest(OrbsetOid parentOid, OrbsetOid childOid) {
        if (((Orbset)this.userObject).getOid().equals(parentOid)) {
            try {
                ArrayList list = new ArrayList(1);
                // A new Orbset wrapper is built from the shared databases for the nested child.
                Orbset orbset = new Orbset(this.fFUImpl.getOrbDatabases(),childOid);
                list.add(orbset);
                this.handleNewData(list,GUIReadEngine.ENGINE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Description: IInfoListener implementation
     /**/
    public void orbsetUnnest(OrbsetOid parentOid, OrbsetOid childOid) {
        if (((Orbset)this.userObject).getOid().equals(parentOid)) {
            this.destroyedOrbset(childOid);
        }
    }

    /**
     * Description: Start reading for ORB DB 
     /**/
    public void startReading(){
        // Reading is skipped once the Orbset reports it has finished, so repeated expansion does
        // not read again.
        if (!((Orbset)this.userObject).isFinishedReading()) {
            this.getDataController().startReading();
        }
    }
    
    /**
     * Description: Used to create the name for display purposes
     /**/
    public String toString() {
        String name = ((Orbset) userObject).getName();
        // An Orbset without a name is shown with the localized "unnamed" text.
        if (name == null) {
            return this.fBundle.getString("unnamed");
        }
        return name;
    }
}
