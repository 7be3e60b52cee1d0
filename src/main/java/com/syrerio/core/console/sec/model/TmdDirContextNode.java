/*
 * A tree node for one directory context. Its TmdDirContextTableModel holds the children, either
 * sub-nodes or plain NameClassPairs, and a DirListDataProvider fills it by listing this node's
 * name inside the parent context. Incoming entries pass through handleNewData, which turns any
 * entry whose class is an "OU" into a child node so subtrees can expand, while every entry still
 * goes to the table. childAdded, childRemoved and childRenamed take names relative to this node
 * and walk down through find and findParent to update the rows of the right node. The node's own
 * DirContext is looked up lazily from the parent and cleared again by setName.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.DataController;
import com.syrerio.core.console.hf.HFExplorerNode;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.tmd.TmdNameParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.naming.Binding;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.swing.tree.TreeNode;

//represents a node in a DirContext tree where each node represents a data item in a hierarchical 
//naming service and the children are the objects in a naming context (container).  Each nodes' 
//data represents all of the children that this node contains
public class TmdDirContextNode extends HFExplorerNode 
{
    private static final String sClassRevision = "$Revision: @(#)31 1.1 mac/src/com/syrerio/core/console/sec/model/TmdDirContextNode.java, mm_mac, tks_1.1.0 00/12/11 15:14:56 $";
    
	private static final String className = TmdDirContextNode.class.getName();

    /**
     * The context in which this node's name is resolved; the data provider lists the pair's name
     * inside it.
     */
    private DirContext parent;
    /**
     * Cached result of getDirContext. It is null until the first lookup and cleared by setName;
     * the root constructor presets it to the root dir.
     */
    private DirContext dir;
    private NameClassPair pair;
    private String filterObjClassName;
    /**
     * Attribute IDs requested for each listed entry; when none are given to init, they come from
     * the descriptor names.
     */
    private String theAttrs[];
    /**
     * Set only by the root constructor; it lets find resolve an empty name to this node.
     */
    private boolean isRoot = false;
    
    public TmdDirContextNode( String pairName, String pairClassName, 
                              DirContext parent, String filterObjClassName, 
                              TmdPropertyDescriptor[] propDescriptors )
        throws NamingException
    {
        super(200);
        init(new NameClassPair(pairName, pairClassName), parent, filterObjClassName, null, propDescriptors);
    }    
    
    public TmdDirContextNode(String filterObjClassName, TmdPropertyDescriptor[] propDescriptors ) throws NamingException
    {
        super(200);
        
        // The root uses the fixed pair "root" of class "OU", with parent and dir both set to the
        // model's root dir.
        pair = new NameClassPair("root", "OU");
        parent = TmdModel.getTmdModel().getRootDir();
        dir = parent;  //root dir for the root node
        isRoot = true;
        init(pair, parent, filterObjClassName, null, propDescriptors);
    }

    /**
     * attemptConvertTreeNode uses this form so that a child inherits the same attribute ID list as
     * its parent.
     */
    public TmdDirContextNode(NameClassPair pair, DirContext parent, 
    						String filterObjClassName, String theAttrs[],
    						TmdPropertyDescriptor[] propDescriptors) 
    	throws NamingException
    {
        super(200);
        init(pair, parent, filterObjClassName, theAttrs, propDescriptors);
    }

    protected IDataProvider createDataProvider() throws NamingException
    {
        // A fresh provider is built on each call; refresh and childRenamed rely on this to restart
        // reading with the current name.
        DirListDataProvider dataProvider = new DirListDataProvider(parent, pair.getName(), filterObjClassName, theAttrs);
        return dataProvider;
    }
    
    //returns either this object or the node's child table row model object which most closely refers 
    //to this object.  In other words, TmdDirContextItem dirContextItem may be a child of this.  This 
    //method will be used to convert the sub-set of our nodes into actual nodes of a sub-tree.
    public Object attemptConvertTreeNode(Object obj)
    {
        // Only NameClassPairs whose class TmdModel.isA counts as "OU" become nodes. The child
        // takes this node's DirContext as its parent, along with the same filter, attribute IDs
        // and current table descriptors. On a NamingException the error is fired on the Swing
        // thread and the plain pair is returned instead.
        if(obj instanceof NameClassPair)
        {
            NameClassPair itemPair = (NameClassPair)obj;
            String className = itemPair.getClassName();
            if(TmdModel.isA(className, "OU"))
            {
                try
                {
                    TmdDirContextNode dirNode = new TmdDirContextNode(itemPair, getDirContext(), filterObjClassName, theAttrs, getModel().getDescriptors());
                    testSetHFTreeNode(dirNode);
                    return dirNode;
                }
                catch( NamingException ex )
                {
                    getDataController().fireThrowableOnSwingThread(ex);
                }
            }
        }
        
        return obj;
    }
    
    public void childAdded( Name parentName, NameClassPair pair ) throws NamingException
    {
        // parentName is the path from this node to the container. Only the last component of the
        // pair's parsed name is kept, e.g. components [a, b] give "b". A Binding is rebuilt so
        // that its bound object is kept.
        Name name = new TmdNameParser().parse(pair.getName());
        Object theNode = find(parentName);
        if(theNode instanceof TmdDirContextNode)
        {
        	NameClassPair thePair;
            String nameStr = name.get(name.size()-1); //the last name in the name is the name which is the relative name to the node
        	if(pair instanceof Binding)
        		thePair = new Binding(nameStr, pair.getClassName(), ((Binding)pair).getObject());
        	else
        		thePair = new NameClassPair(name.get(name.size()-1), pair.getClassName());
            
            ((TmdDirContextNode)theNode).handleNewDataObjectIfIsCached(thePair);
        }
    }
    
    public void childRemoved( Name name ) throws NamingException
    {
        // findParent locates the node whose table holds the last name component; when no such node
        // exists, nothing happens.
        TmdDirContextNode parentNode = findParent(name);
        if(parentNode != null)
        {
            String theName = name.get(name.size()-1);
            Object obj = parentNode.getChild(theName);
            parentNode.handleRemoveDataObject(obj);
        }
    }
    
    public void childRenamed( Name oldName, Name newName ) throws NamingException
    {
        //a "move" from one context to another is handled as a rename that also changes the directory context

        Name oldNodeName = oldName;
        Name newNodeName = newName;
        // Dropping the last component gives each container path, e.g. old [a, b, x] and new [a, b,
        // y] share [a, b] and are a plain rename, while new [a, c, x] is a context change.
        oldNodeName = oldNodeName.getPrefix(oldNodeName.size()-1);
        newNodeName = newNodeName.getPrefix(newNodeName.size()-1);
        String newRelativeName = newName.get(newName.size()-1);
        
        
        boolean contextChange = true;
        if(oldNodeName.equals(newNodeName))
        {
            contextChange = false;
        }
        
        TmdDirContextNode parentNode = findParent(oldName);
        NameClassPair childPair = null;
        if(parentNode != null)
        {
            String oldRelativeName = oldName.get(oldName.size()-1);
            Object obj = parentNode.getChild(oldRelativeName);
            
            if(obj instanceof TmdDirContextNode)
            {
                //alter child's name without having it save, it is already renamed externally...
                TmdDirContextNode child = (TmdDirContextNode)obj;
                childPair = child.getPair();
                // setName only changes the local pair and clears the cached context; nothing is
                // written to the directory.
                child.setName(newRelativeName);
                
                if(!contextChange)
                {
                    //If we're not really changing the context then the child's data can be refreshed to 
                    //represent the renaming appropriately
                    //if the data is already cached, then we can just call refresh (which will re-read all the data)
                    if(child.isCached())
                        child.refresh();
                    else
                    {
                        //the data isn't cached--we'll just set a new dataprovider and have it read to renew the data
                        IDataProvider leafProvider = child.createDataProvider(); 
                        child.setDataProvider(leafProvider);
                    }
                }
            }
            else if(obj instanceof NameClassPair)
            {
                childPair = (NameClassPair)obj;
                childPair.setName(newRelativeName);
            }
            
            // On a context change the row leaves its old parent here, and below it is read again
            // and added at the new location.
            if(contextChange)
            {
                if(obj != null)
                    parentNode.handleRemoveDataObject(obj);
            }
        }
        
        if(contextChange)
        {
            //If we're changing contexts then the node is re-read in its new location and
            //added there (node removed above)
            Attributes attrs = getDirContext().getAttributes(newName, theAttrs);
            NameClassPair binding = new Binding(newRelativeName, TmdModel.getObjClassName(attrs), attrs);
            childAdded(newNodeName, binding);
        }
    }
    
    protected void init(NameClassPair pair, DirContext parent, 
    					String filterObjClassName, String theAttrs[],
    					TmdPropertyDescriptor[] tableDescriptors)
    	throws NamingException
    {
        this.filterObjClassName = filterObjClassName;
        this.parent = parent;
        this.pair = pair;
        // With no attribute IDs given, one ID per descriptor is taken in descriptor order, so
        // tableDescriptors must then be non-null.
        if(theAttrs == null)
        {
            theAttrs = new String[tableDescriptors.length];
            for(int i = 0; i < tableDescriptors.length; i++)
            {
                theAttrs[i] = tableDescriptors[i].getName();
            }
        }
        this.theAttrs = theAttrs;
        
        
        // The table model is set before any provider is attached, so handleNewData always has a
        // model to fill.
        InstanceTableModel dataModel = new TmdDirContextTableModel(this);
        dataModel.setDescriptors(tableDescriptors);
        setData(dataModel);
        IDataProvider dataProvider = createDataProvider();
        setDataProvider(dataProvider);
    }

    public InstanceTableModel getModel()
    {
        return (InstanceTableModel)getData();
    }

    public DirContext getParentContext()
    {
        return parent;
    }

    public NameClassPair getPair()
    {
        return pair;
    }

    public boolean hasChild(String name)
    {
        return (getChild(name) != null);
    }

    /**
     * Linear lookup through the table model; the result is null when there is no model or no row
     * has that name.
     */
    public Object getChild(String name)
    {
        Object theChild = null;
        TmdDirContextTableModel dirModel = (TmdDirContextTableModel)getModel();
        if(dirModel != null)
            theChild = dirModel.getRowObjectByName(name);

        return theChild;
    }

    /**
     * An empty name resolves to this node only at the root. Otherwise the first component is
     * matched, and deeper components continue only through TmdDirContextNode children; e.g. [a, b]
     * returns a.find([b]), and a NameClassPair in the middle of the path yields null.
     */
    public Object find(Name name)
    {
        Object foundObj = null;
        if(name.size() == 0)
        {
            if(isRoot)
                return this;
            else
                return null;
        }

        String first = name.get(0);

        Object obj = getChild(first);
        if(obj != null)
        {
            if(name.size() == 1)
                foundObj = obj;
            else if(name.size() > 1 && obj instanceof TmdDirContextNode)
            {
                TmdDirContextNode child = (TmdDirContextNode)obj;
                foundObj = child.find(name.getSuffix(1));
            }
        }
        return foundObj;
    }

    /**
     * Returns the node whose table directly holds the last component, e.g. [a, b] gives node a
     * when a has a child b; it returns null when any step is missing.
     */
    public TmdDirContextNode findParent(Name name)
    {
        if(name.size() == 0)
            return null;

        TmdDirContextNode foundParent = null;

        String first = name.get(0);

        Object obj = getChild(first);
        if(obj != null)
        {
            if(name.size() == 1)
                foundParent = this;
            else if(name.size() > 1 && obj instanceof TmdDirContextNode)
            {
                TmdDirContextNode child = (TmdDirContextNode)obj;
                foundParent = child.findParent(name.getSuffix(1));
            }
        }

        return foundParent;
    }

    public String getName()
    {
        return pair.getName();
    }

    public void refresh()
    {
        try
        {
            // The provider is replaced before super.refresh so that a renamed node reads under its
            // new name. A NamingException is only printed.
            IDataProvider dataProvider = createDataProvider();
            setDataProvider(dataProvider);
            super.refresh();
        }
        catch(NamingException ex)
        {
            ex.printStackTrace();
        }
    }
    
    protected void showThrowable(Throwable t)
    {
        final String m = "showThrowable";
        
        // The throwable is traced when logging is on, and it is forwarded to the Swing thread only
        // when a DataController exists.
        if(AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, m);
            AbstractLoggers.trace.exception(16384L, className, m, t);
        }
        DataController dataController = getDataController();
        if(dataController != null)
            dataController.fireThrowableOnSwingThread(t);
            
        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, m);
    }
    
    public void setName(String name) throws NamingException
    {
        // Clearing the cached context makes the next getDirContext look up the new name.
        dir = null;
        pair.setName(name);
    }

    public void setDataProvider(IDataProvider provider)
    {
    	super.setDataProvider(provider);
    }
    
    public void handleNewData( Collection newData, IReadEngine engine )
    {
        // Order is kept. Converted nodes go both to the tree through handleNewNodes and to the
        // table in place of their pairs; all other entries go only to the table.
        ArrayList nodes = new ArrayList(newData.size());
        ArrayList entries = new ArrayList(newData.size());
        
        for(Iterator dataIterator = newData.iterator(); dataIterator.hasNext();)
        {
            Object obj = dataIterator.next();
            obj = attemptConvertTreeNode(obj);
            if(obj instanceof TreeNode)
                nodes.add(obj);
            entries.add(obj);
        }
        
        handleNewNodes(nodes, engine);
        getModel().handleNewData(entries, engine);
    }

    public void rename(String newName)
    {
        // Renames this node inside its parent context.
        rename(parent, newName, this);
    }
    
   public void rename(String newName, Object theItem)
   {
       try
       {
           // Renames a child inside this node's own context. Failures, including the context
           // lookup, are only traced.
           rename(getDirContext(), newName, theItem);
       }
	   catch(Throwable t)
	   {
           if(AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exception(16384L, className, "rename", t);
	   }
   }
   
   public void rename(DirContext context, String newName, Object theItem)
   {
		String oldName = null;
        NameClassPair pair = null;
        // The old name comes from a node or a pair. For any other item oldName stays null, so the
        // method returns, as it also does when the name is unchanged.
        if(theItem instanceof TmdDirContextNode)
        {
			TmdDirContextNode child = (TmdDirContextNode)theItem;
            oldName = child.getName();
            pair = child.getPair();
        }
        else if(theItem instanceof NameClassPair)
        {
            pair = (NameClassPair)theItem;
            oldName = pair.getName();
        }
        else
        {
            pair = new NameClassPair(theItem.toString(), "ObjClass");
        }

		if(oldName == null || oldName.equals(newName))
				return;
        try
        {
            // CacheBinding.rename performs the directory change; any failure is traced and then
            // shown through showThrowable.
            CacheBinding.rename(context, pair, newName);
        }
	   catch(Throwable t)
	   {
           if(AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exception(16384L, className, "rename", t);
           showThrowable(t);
	   }
           
    }
    
    public void setTableDescriptors( TmdPropertyDescriptor[] descriptors )
    {
        getModel().setDescriptors(descriptors);
    }
    
    /**
     * Looked up once from the parent by the pair's name, then reused until setName clears it; a
     * failed lookup throws and leaves dir null.
     */
    public DirContext getDirContext() throws NamingException
    {
        if(dir == null)
            dir =  (DirContext)parent.lookup(pair.getName());
                
        return dir;
    }
    
    public String toString()
    {
        // TmdDirContextTableModel matches node rows by toString, so this must keep returning the
        // pair's name for getChild to find child nodes.
        return pair.getName();
    }
}
