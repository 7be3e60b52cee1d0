package com.syrerio.core.console.logging;

import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.OrbMaintenanceFUImpl;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.util.logging.IReadLogRecords;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/** This is the tree data model for the Log View table, which means the remote ORBs, etc.
  */
public class RasLogViewTreeModel extends RasOrbTreeModel
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of IBM\n" +
		"\n5698-TKS\n" +
		"\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)55 1.1 mac/src/com/syrerio/core/console/logging/RasLogViewTreeModel.java, mm_mac, tks_1.1.0 00/12/11 16:00:25 $";
    
    private static final String CLASS_NAME = ((RasLogViewTreeModel.rasLogViewTreeModelClass != null) ? RasLogViewTreeModel.rasLogViewTreeModelClass : (RasLogViewTreeModel.rasLogViewTreeModelClass = RasLogViewTreeModel.classForName("com.syrerio.core.console.logging.RasLogViewTreeModel"))).getName();
	/**
	 * Shared by all instances to format handler descriptions.
	 */
	private static RasPfFormatHelper helper_ = new RasPfFormatHelper();

	// Whether the log records sought should be all or just NLS ones.
    private boolean NLS_only_ = false;

	// The Handler objects, and the corresponding descriptions, used to read log records from this agent.
	private Vector handlerList_ = null;
	private Vector handlerDescr_ = null;

    // The node in the tree hierarchy which allows selection of local files.
    // This is the child node of the root node in the tree hierarchy, and is the parent
    // of all user-selected files.
    private DefaultMutableTreeNode fFileSelectorNode_ = null;

    private static final String INITHANDLERS = "initHandlers";

    static Class rasLogViewTreeModelClass;


	// These are here only to propagate the constructors from the superclass.
	// We cannot create an instance unless we call one of these constructors.
    public RasLogViewTreeModel( IFmkContext context, JComponent mainGUI, boolean NLS_only, IOrbCollection orbCollection )
	{
		super( context, mainGUI, orbCollection );
        NLS_only_ = NLS_only;
	}

    public RasLogViewTreeModel( IFmkContext context, JComponent mainGUI, boolean NLS_only, Orb orb )
	{
		super( context, mainGUI, orb );
        NLS_only_ = NLS_only;
	}

    public RasLogViewTreeModel( IFmkContext context, JComponent mainGUI, boolean NLS_only, OrbMaintenanceFUImpl fuImpl )
    {
        super(context, mainGUI, fuImpl);
        NLS_only_ = NLS_only;
    }

    public RasLogViewTreeModel( IFmkContext context, JComponent mainGUI, boolean NLS_only, Orbset orbset )
    {
        super(context, mainGUI, orbset);
        NLS_only_ = NLS_only;
    }

    public RasLogViewTreeModel( IFmkContext context, JComponent mainGUI, boolean NLS_only, String appMessage )
	{
		super( context, mainGUI, appMessage );
        NLS_only_ = NLS_only;
	}

	// Used to dynamically add new results under an Orb node once it has been
	// selected in the tree.  Each handler of the Orb becomes a child node.
	public void addChoices(TreeNode node)
	{
		if (node instanceof DefaultMutableTreeNode)
		{
			DefaultMutableTreeNode dmtNode = (DefaultMutableTreeNode)node;
			Object obj = dmtNode.getUserObject();
			// Only nodes holding an Orb get children; other nodes are left untouched.
			if (obj instanceof Orb)
			{
				Orb orb = (Orb)obj;
    			// Locks the node so that refreshing its children does not interleave with another
    			// refresh of the same node. The handler vectors are shared fields and are not
    			// covered by this per-node lock.
    			synchronized (node)
    			{
    				// Get the handlers of the Orb and their descriptions.
    				initHandlers(orb);
        			// Old children are discarded each time, so repeated expansion rebuilds the
        			// list instead of adding duplicates. The nodes are changed directly, without
        			// model change events.
        			dmtNode.removeAllChildren();
        			int nHandlers = handlerList_.size();
        			if (nHandlers > 0)
        			{
        				for (int i = 0; i < nHandlers; i++)
        				{
        					String desc = (String)handlerDescr_.elementAt(i);
        					IReadLogRecords ir = (IReadLogRecords)handlerList_.elementAt(i);
        					dmtNode.add(new RasHandlerNode(desc, ir));
        				}
        			}
				}
			}
		}
	}

    public void addLocalFileNode(RasSerFileNode node)
    {
        synchronized(this)
        {
        	// The file nodes are added as the last child of the local file selector node.
	        insertNodeInto(node, fFileSelectorNode_, fFileSelectorNode_.getChildCount());
        }
    }

    // Loads a class by name, turning a missing class into a NoClassDefFoundError.
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Creates the local file selector node and adds it as the last child of the root.
    public void createFileSelectorNode()
    {
        synchronized(this)
        {
            fFileSelectorNode_ = new RasFileSelectorNode();
	        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
	        // Appended last, so it follows any ORB nodes the superclass already placed under the
	        // root.
	        insertNodeInto(fFileSelectorNode_, root, root.getChildCount());
        }
    }

    // Obtains the view handlers of the Orb, the objects that can read data from it,
    // and the descriptions of each of these handlers.
    private void initHandlers(Orb orb)
    {
		if ((RasPfLoggers.TraceLogger.isLogging()) && (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8320L)))
 		{
     		RasPfLoggers.TraceLogger.entry(8192L, CLASS_NAME,INITHANDLERS);
		}

        handlerList_ = RasPfAllLogManagers.getViewHandlers( orb, NLS_only_ );

        // Descriptions are derived from the same list, so they line up by index with handlerList_.
        handlerDescr_ = helper_.formatLogObjectDescr( handlerList_ );

		if ((RasPfLoggers.TraceLogger.isLogging()) && (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8448L)))
		{
    		RasPfLoggers.TraceLogger.exit(8192L, CLASS_NAME, INITHANDLERS);
		}
    }
} // End class RasLogViewTreeModel.
