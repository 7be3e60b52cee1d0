/*
 * A tree node whose user object is an OrbsetCollection and which mirrors its OrbsetNode children
 * in a table model. add updates both the tree and the table. On a destroyedOrbset event,
 * handleRemoveNode detaches the child under the node's lock and then notifies the tree model on
 * the event dispatch thread. All instances share one info service, fetched lazily, and each
 * listens on it until notifyClosing.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.IDataNode;
import com.syrerio.core.orb.info.IInfoListener;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;

import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class OrbsetCollectionNode extends DefaultMutableTreeNode
implements IDataNode, IInfoListener
{
   
    private String fName;
    private String fNameWithNoFilter;

    private OrbTreeModel fTreeModel;
    private OrbCollectionTableModel fTableModel;
    private OrbMaintenanceFUImpl fFUImpl;
    /**
     * Static, so all nodes share it; the first constructor to find it null fetches it.
     */
    private static IInfoService fInfoService = null;
    
    public OrbsetCollectionNode(OrbsetCollection orbsetCollection, 
                          OrbMaintenanceFUImpl orbMaintenanceFUImpl, 
                          OrbMaintenanceFUGUI orbMaintenanceFUGUI,
                          OrbTreeModel orbTreeModel)
    {
        super(orbsetCollection);
        
        fTableModel = new OrbCollectionTableModel(orbMaintenanceFUGUI);
        fTreeModel = orbTreeModel;
        fFUImpl = orbMaintenanceFUImpl;
        
        ResourceBundle rbundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");
        
        // Label used when a user object is present; the second label is for a null user object.
        fName = rbundle.getString("ORBsets");
        fNameWithNoFilter = rbundle.getString("ORBsetsNoFilter");
        
        try {
            if (fInfoService == null)
            {
                fInfoService = InfoService.getInfoService();
            }
            
            fInfoService.addListener(this);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    
    /**
     * The node goes into the tree children first and then into the table model, so both hold it.
     */
    public void add(OrbsetNode orbsetNode)
    {
        super.add(orbsetNode);
        
        fTableModel.add(orbsetNode);
    }
    

    public void destroyedNamespace(NamespaceOid namespaceOid)
    {
    }
    
    
    public void destroyedOrb(ORBOid orbOid)
    {
    }

    
    /**
     * Matches children by their orbset's oid and removes only the first match; any other child
     * type is skipped.
     */
    public void destroyedOrbset(OrbsetOid orbsetOid)
    {
        Enumeration enum1 = children();
        
        while (enum1.hasMoreElements())
        {
            Object obj = enum1.nextElement();
            
            if (obj instanceof OrbsetNode)
            {
                OrbsetNode orbsetNode = (OrbsetNode)obj;
                Orbset orbset = (Orbset)orbsetNode.getUserObject();
                
                if (orbset.getOid().equals(orbsetOid))
                {
                    handleRemoveNode(orbsetNode);
                    break;
                }
            }
        }
    }

    public void fireTableDataChanged()
    {
    	fTableModel.fireTableDataChanged();
    }
    
    public void fireTableStructureChanged()
    {
    	fTableModel.fireTableStructureChanged();
    }
    
    public boolean getAllowsChildren()
    {
        return true;
    }
    

    public TableModel getData()
    {
        return fTableModel;
    }


    /**
     * Looks up the index and removes the child together under the node's lock, so the tree model
     * gets the index the child had at removal. A node that is not a child gives -1 and changes
     * nothing.
     */
    public void handleRemoveNode(OrbsetNode node)
    {
		int x;
		synchronized(this) {
			x = getIndex(node);
		
	        if (x != -1)
	        {
				remove(x);
			}
    	}
        
        if (x != -1)
        {
            Object objects[] = new Object[] { node };
        
        	
        	Runnable r = new NodesRemovedRunnable(x, x, objects);
    		
    		// The tree model is notified on the event dispatch thread, at once when already on it
    		// and otherwise queued.
    		if (!SwingUtilities.isEventDispatchThread())
				SwingUtilities.invokeLater(r);
			else
				r.run();
        }       
    }


    public void namespaceNameChange(NamespaceOid namespaceOid, String name)
    {
    }
    
    
    public void newNamespace(NamespaceOid namespaceOid)
    {
    }
    
    
    public void newOrb(ORBOid orbOid)
    {
    }
    
    
    public void newOrbset(OrbsetOid orbsetOid)
    {
    }
    
    
    /**
     * Stops listening even if removal fails, then lets the table model close.
     */
    public void notifyClosing()
    {
        try {   
            fInfoService.removeListener(this);
        } catch (InfoException ex){
            // nothing
        }   
        
        fTableModel.notifyClosing();
    }
    
    
    public void orbNameChange(ORBOid orbOid, String name)
    {
    }
    
    
    public void orbsetJoin(OrbsetOid orbsetOid, ORBOid orbOid)
    {
    }
    
    
    public void orbsetLeave(OrbsetOid orbsetOid, ORBOid orbOid)
    {
    }
    
    
    public void orbsetNameChange(OrbsetOid orbsetOid, String name)
    {
    }
    
    
    public void orbsetNest(OrbsetOid orbsetOid, OrbsetOid orbsetOid1)
    {
    }
    
    
    public void orbsetUnnest(OrbsetOid orbsetOid, OrbsetOid orbsetOid1)
    {
    }

    
    /**
     * Replacing the user object empties the table model but leaves the tree children in place.
     */
    public void setUserObject(Object userObject)
    {
        super.setUserObject(userObject);
        fTableModel.clear();
    }
    
    
    /**
     * The tree label depends only on whether a user object is set.
     */
    public String toString()
    {
        if (getUserObject() == null)
        {
            return fNameWithNoFilter;
        }
           
        return fName;
    }
    
    /**
     * This helper class is used to escalate the removal of these nodes onto
     * the event dispatch thread.
     */
    class NodesRemovedRunnable implements Runnable
    {
		private int firstRow;
		private int lastRow;
		private Object[] objects;
		/**
		 * Used as given when set by the second constructor; otherwise run builds it from the row
		 * range.
		 */
		private int[] indices;
		
		public NodesRemovedRunnable(int firstRow, int lastRow, Object[] objects)
		{
			this.firstRow = firstRow;
			this.lastRow = lastRow;
			this.objects = objects;
		}
		
		public NodesRemovedRunnable(int[] indices, Object[] objects)
		{
			this.indices = indices;
			this.objects = objects;
		}
		
		public void run()
		{
			if (indices == null)
			{
				// Builds consecutive indices from the inclusive range, so firstRow 2 and lastRow 4
				// give {2, 3, 4}, and the equal bounds from handleRemoveNode give a single index.
				indices = new int[this.lastRow - this.firstRow + 1];
				int x = 0;
			
				for (int i = this.firstRow; i <= this.lastRow; i++)
				{
					indices[x++] = i;
				}
			}
        	
        
	        fTreeModel.nodesWereRemoved(OrbsetCollectionNode.this, indices, objects);
		}
	}
    

}
