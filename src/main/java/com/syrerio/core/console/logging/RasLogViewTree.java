package com.syrerio.core.console.logging;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.hf.DataController;
import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.OrbMaintenanceFUImpl;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;
import com.syrerio.pf.jc.external.IJcWorkAreaManager;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.jc.external.JcToolbarItemInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** The source of log records displayed in the Log View table. 
 */
public class RasLogViewTree extends JTree implements TreeSelectionListener, ActionListener
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of IBM\n" +
        "\n5698-TKS\n" +
        "\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)12 1.1 mac/src/com/syrerio/core/console/logging/RasLogViewTree.java, mm_mac, tks_1.1.0 00/12/11 16:13:03 $";
    
    /**
     * Loads the class once and caches it in rasLogViewTreeClass, so the name is taken from the
     * Class object rather than typed twice; a missing class fails class initialization with
     * NoClassDefFoundError.
     */
    private static final String CLASS_NAME = ((RasLogViewTree.rasLogViewTreeClass != null) ? RasLogViewTree.rasLogViewTreeClass : (RasLogViewTree.rasLogViewTreeClass = RasLogViewTree.classForName("com.syrerio.core.console.logging.RasLogViewTree"))).getName();
    /**
     * The resource bundle name is the fully qualified name of RasPfResources, resolved the same
     * cached way; every label string below depends on this lookup succeeding.
     */
    private static final String RESOURCE_BUNDLE_NAME = ((RasLogViewTree.rasPfResourcesClass != null) ? RasLogViewTree.rasPfResourcesClass : (RasLogViewTree.rasPfResourcesClass = RasLogViewTree.classForName("com.syrerio.core.console.logging.RasPfResources"))).getName();

    /**
     * Shown in the tree model when no ORB, Orbset, collection or ORB maintenance choice is
     * available; see the last branch of create.
     */
    private static final String NO_ORBS_AVAILABLE = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "NO_ORBS_CHOSEN");    
    private static final String NO_FILTER_LABEL   = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "NO_FILTER_BUTTON");
    private static final String PRE_FILTER_LABEL  = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "PRE_FILTER_BUTTON");
    private static final String POST_FILTER_LABEL = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POST_FILTER_BUTTON");


    // The general data of the log view (NLS-only setting and the chosen ORBs).
    private RasLogViewGeneralData generalData_ = null;

    // The context of this application.
    private IFmkContext context_ = null;

    // The GUI initializer.
    private IFmkFUGUIInitializer fuGuiInitializer_ = null;

    // The work area manager.
    private IJcWorkAreaManager workAreaMgr_ = null;

    // The data shown in the tree.
    private RasLogViewTreeModel treeModel_ = null;

    // The node in the tree hierarchy selected.
    // The selected node at any given time.
    // When the user selects a different node, the table's data is swapped.
    private IRasProviderNode selectedNode_ = null;

    // The file chooser for looking at log data on the local file system.
    // This is null until the user brings it up.
    private JFileChooser localFileChooser_ = null;

    // The table which displays the logs.
    private RasLogViewTable logTable_ = null;

	// The Filter toolbar item. This is controlled by this panel.
	private JcToolbarItemInfo filterItem_ = null;

	// The "Display as" menu items. This is controlled by this panel.
	private JcMenuItemInfo menuDispAsMsgItem_ = null;
	private JcMenuItemInfo menuDispAsTraceItem_ = null;

    // Strings used to represent regions of code in trace messages.
    private static final String CONSTRUCTOR = "Constructor";
    private static final String FILTERITEMPRESS = "filterItemPress";
    private static final String VALUECHANGED = "valueChanged";
    private static final String ACTIONPERFORMED = "actionPerformed";

    /**
     * Caches for the Class objects looked up by CLASS_NAME and RESOURCE_BUNDLE_NAME; null until
     * first use.
     */
    static Class rasLogViewTreeClass;
    static Class rasPfResourcesClass;


    /** This creates the tree, to be called only by our static creator method.
      */
	private RasLogViewTree(RasLogViewTreeModel treeModel,
						   RasLogViewGeneralData generalData,
						   RasLogViewTable logTable,
						   JcToolbarItemInfo filterItem,
						   JcMenuItemInfo dispAsMsgItem,
						   JcMenuItemInfo dispAsTraceItem)
	{
		super(treeModel);

        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PRIV_CTOR_ENTRY_TRACE))
        {
            RasPfLoggers.TraceLogger.entry(10240L, CLASS_NAME, CONSTRUCTOR);
        }

        treeModel_ = treeModel;
        generalData_ = generalData;
        logTable_ = logTable;
		filterItem_ = filterItem;
		menuDispAsMsgItem_ = dispAsMsgItem;
		menuDispAsTraceItem_ = dispAsTraceItem;

        // The file selector node must exist before rows are expanded and selected below, because
        // it is appended as the last child of the root and may be the first visible row.
        treeModel_.createFileSelectorNode();

        setRootVisible(false);
        // Single selection keeps selectedNode_ meaningful: valueChanged acts on one path and the
        // filter and display-as actions apply to one node.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Filtering is off until a log source node is selected; valueChanged turns it on and off
        // as the selection changes.
        filterItem_.setEnabled(false);

        filterItem_.addActionListener(this);
        menuDispAsMsgItem_.addActionListener(this);
        menuDispAsTraceItem_.addActionListener(this);
        // Listeners are attached before setSelectionRow(0), so selecting the first row runs
        // valueChanged and loads the table or opens the file chooser if that row is the file
        // selector.
        addTreeSelectionListener(this);
		// The model listens for expansions, presumably to fill nodes lazily through addChoices.
		addTreeExpansionListener(treeModel_);

        // Turn the handles on, then expand and select the first row.

        setShowsRootHandles(true);
        // With the root hidden, row 0 is the root's first child; expanding and selecting it gives
        // an initial selection.
        expandRow(0);
        setSelectionRow(0);

		setCellRenderer(new RasOrbTreeRenderer());

        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PRIV_CTOR_EXIT_TRACE))
        {
            RasPfLoggers.TraceLogger.exit(10240L, CLASS_NAME, CONSTRUCTOR);
        }
	}


	// Either a menu item or toolbar item was pressed.
	public void actionPerformed(ActionEvent ev)
	{
		Object src = ev.getSource();
		String cmd = ev.getActionCommand();

        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_CALLBACK_ENTRY_TRACE))
        {
            RasPfLoggers.TraceLogger.entry(16416L, CLASS_NAME, ACTIONPERFORMED, src, cmd);
        }

		// Dispatch on the item that was pressed.
		if (src == filterItem_)
		{
			filterItemPress();
        }
        else if (src == menuDispAsMsgItem_)
        {
            displayAsItemPress(true);
        }
        else if (src == menuDispAsTraceItem_)
        {
            displayAsItemPress(false);
        }

        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_CALLBACK_EXIT_TRACE))
        {
            RasPfLoggers.TraceLogger.exit(16416L, CLASS_NAME, ACTIONPERFORMED);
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
            // Converts the checked exception into an error so it can be used in static field
            // initializers.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


	/** This is the only way users outside this class can create an instance of the class.
	  * The tree model is built from the ORB, Orbset, ORB collection or ORB maintenance
	  * selection found in the general data.
	  */
	public static RasLogViewTree create(IFmkContext context,
										RasLogViewFUGUI FUGUI,
										RasLogViewGeneralData generalData,
										RasLogViewTable logTable,
										JcToolbarItemInfo filterItem,
										JcMenuItemInfo dispAsMsgItem,
										JcMenuItemInfo dispAsTraceItem
										)
	{
        RasLogViewTreeModel treeModel = null;
        boolean nlsOnly = generalData.getNLS_only();
        JComponent errorGUI = FUGUI.getJComponent();
        Orb onlyOrb = generalData.getOrb();
        // Precedence of the data source: a single ORB, then an Orbset, then an ORB collection,
        // then the ORB maintenance choice, and finally a message-only model.
        if (onlyOrb != null)
        {
            treeModel = new RasLogViewTreeModel(context,
                                                errorGUI,
                                                nlsOnly,
                                                onlyOrb);
        }
        else
        {
            Orbset onlyOrbset = generalData.getOrbset();
            if (onlyOrbset != null)
            {
                treeModel = new RasLogViewTreeModel(context,
                                                errorGUI,
                                                nlsOnly,
                                                onlyOrbset);
            }
            else
            {
                IOrbCollection orbColl = generalData.getOrbCollection();
                if (orbColl != null)
                {
                    treeModel = new RasLogViewTreeModel(context,
                                                errorGUI,
                                                nlsOnly,
                                                orbColl);
                }
                else
                {
                    // There might not be a FU if it was not chosen.
                    OrbMaintenanceFUImpl fuImpl = generalData.getOrbMainFUImpl();
                    boolean userChoseSomething = false;
                    if (fuImpl != null)
                    {
                        // Only a filtered collection or an Orbset collection counts as a choice; a
                        // maintenance FU with neither falls through to the message-only model.
                        userChoseSomething = (fuImpl.getFilteredCollection() != null) ||
                                             (fuImpl.getOrbsetCollection() != null);
                    }

                    if (userChoseSomething)
                    {
                        treeModel = new RasLogViewTreeModel(context,
                                                errorGUI,
                                                nlsOnly,
                                                fuImpl);
                        // The model is registered as a consumer before reading starts, so no
                        // handler notifications from the data controller are missed.
                        DataController controller = fuImpl.getDataController();
                        // Have the data controller tell our model when one of its Orbs has a new Handler.
                        controller.addDataConsumer(treeModel);
                        // Hand the data controller to the GUI.
                        FUGUI.setDataControllerState(controller);
                        // Start reading data collected from all the ORBs specified.
                        controller.startReading();
                    }
                    else
                    {
                        treeModel = new RasLogViewTreeModel(context,
                                                errorGUI,
                                                nlsOnly,
                                                NO_ORBS_AVAILABLE);
                    }
                }
            }
        }

        return new RasLogViewTree(treeModel, generalData, logTable, filterItem, dispAsMsgItem, dispAsTraceItem);
	}

    // The RAS1 viewer user has selected a node in the tree and a "Display as" menu item.
    // This causes the selected node's data to be displayed in the table as either
    // the "Msg" et al display or the "Trace" et al display.
    private void displayAsItemPress(boolean displayAsMsg)
    {
        // With nothing selected the choice only updates the check marks; no node or table is
        // changed.
        if (selectedNode_ != null)
        {
            selectedNode_.setDisplayedAsMsg(displayAsMsg);
            logTable_.displayLogData(selectedNode_);
        }
        // Reset the check marks so they alternate properly.
        menuDispAsMsgItem_.removeActionListener(this);
        menuDispAsMsgItem_.setChecked(displayAsMsg);
        menuDispAsMsgItem_.addActionListener(this);

        menuDispAsTraceItem_.removeActionListener(this);
        menuDispAsTraceItem_.setChecked(!displayAsMsg);
        menuDispAsTraceItem_.addActionListener(this);
    }

    // The RAS1 viewer user has pressed the Filter button.
    // This brings up the Filter GUI, which lets the user set filter values,
    // which cause only selected records to be displayed.
    private void filterItemPress()
    {
        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PRIV_METHOD_ENTRY_TRACE))
        {
            RasPfLoggers.TraceLogger.entry(8224L, CLASS_NAME,FILTERITEMPRESS);
        }

        // The filter button is disabled when no source is selected, but the null check still
        // guards a press that arrives anyway.
        if (selectedNode_ != null)
        {
            RasLogFilterDialog filterDialog = new RasLogFilterDialog(selectedNode_,
                                                                     context_,
                                                                     fuGuiInitializer_,
																	 workAreaMgr_);
    		// presentModal blocks until the dialog closes, so wasCancelled and getFilter are read
    		// after the user is done. setContext must have been called first, or workAreaMgr_ is
    		// null here.
    		workAreaMgr_.presentModal(filterDialog);

            // A cancelled dialog leaves the node's filter and the table unchanged.
            if (!filterDialog.wasCancelled())
            {
                FilterTree newFilter = filterDialog.getFilter();
                selectedNode_.setFilter(newFilter);
                logTable_.displayLogData(selectedNode_);
            }
        }

        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PRIV_METHOD_EXIT_TRACE))
        {
            RasPfLoggers.TraceLogger.exit(8224L, CLASS_NAME,FILTERITEMPRESS);
        }
    }

    // The RAS1 viewer user has selected the local file selector node.  This brings up
    // the file chooser window, which lets the user choose a log file on the local
    // file system.  If a file is chosen, a node for it is added to the tree and shown.
    private void localFileChooserPress()
    {
        // The chooser is created lazily and then reused, so it keeps its last directory between
        // uses.
        if (localFileChooser_ == null)
        {
            localFileChooser_ = new JFileChooser();
        }

        int result = localFileChooser_.showOpenDialog(this);
        // Cancel or an error leaves the tree unchanged.
        if (result == JFileChooser.APPROVE_OPTION)
        {
            RasSerFileNode newNode = new RasSerFileNode(localFileChooser_.getSelectedFile());
            treeModel_.addLocalFileNode(newNode);
            // The path runs from the root to the new node, so expanding and scrolling reveal it
            // under the file selector node.
            TreePath newNodePath = new TreePath(newNode.getPath());
            expandPath(newNodePath);
            scrollPathToVisible(newNodePath);
        }
    }


	// Supplies what is needed to construct the filter GUI.
    protected void setContext(IFmkContext context,
    						  IFmkFUGUIInitializer fuGuiInitializer,
							  IJcWorkAreaManager wam)
    {
        context_ = context;
    	fuGuiInitializer_ = fuGuiInitializer;
    	workAreaMgr_ = wam;
    }

    // The user has selected a node in the tree, causing this method to be
    // called by JFC.
    public void valueChanged(TreeSelectionEvent tse)
    {
        TreePath path = tse.getPath();

        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_CALLBACK_ENTRY_TRACE))
        {
            RasPfLoggers.TraceLogger.entry(16416L, CLASS_NAME, VALUECHANGED, path);
        }

        // No path means there is nothing to update.
        if (path != null)
        {
            boolean newSourceSelected = false;
            TreeNode node = (TreeNode) path.getLastPathComponent();
            if (node != null)
            {
                // Only provider nodes become the selection; the file selector node and other nodes
                // such as ORBs leave newSourceSelected false, so the table is cleared below.
                if (node instanceof IRasProviderNode)
                {
                	IRasProviderNode newSrc = (IRasProviderNode) node;
                    selectedNode_ = newSrc;
                    newSourceSelected = true;
        
                    logTable_.displayLogData(selectedNode_);
        
                    filterItem_.setEnabled(true);

                	// Set the menu item state according to the way the current node is displayed.
                    boolean displayAsMsg = selectedNode_.isDisplayedAsMsg();
                    menuDispAsMsgItem_.removeActionListener(this);
                    menuDispAsMsgItem_.setChecked(displayAsMsg);
                    menuDispAsMsgItem_.addActionListener(this);
        
                    menuDispAsTraceItem_.removeActionListener(this);
                    menuDispAsTraceItem_.setChecked(!displayAsMsg);
                    menuDispAsTraceItem_.addActionListener(this);
                }
                else if (node instanceof RasFileSelectorNode)
                {
                    // Selecting this node invokes the file selection GUI.
                    localFileChooserPress();
                }
            }
            // Also covers a null last path component: the selection, table and Filter button are
            // all reset together.
            if (!newSourceSelected)
            {
                // No log source is selected: clear the table and disable filtering.
                selectedNode_ = null;
                logTable_.displayLogData(null);
                filterItem_.setEnabled(false);
            }
        }

        if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_CALLBACK_EXIT_TRACE))
        {
            RasPfLoggers.TraceLogger.exit(16416L, CLASS_NAME, VALUECHANGED);
        }
    }
} // End class RasLogViewTree.
