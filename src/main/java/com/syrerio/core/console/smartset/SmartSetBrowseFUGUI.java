package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractHFExplorerJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.PopupHelper;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFExplorer;
import com.syrerio.core.console.smartset.gui.ProviderNode;
import com.syrerio.core.console.smartset.gui.ProviderRootNode;
import com.syrerio.core.console.smartset.gui.SmartSetCollectionNode;
import com.syrerio.core.console.smartset.gui.SmartSetExplorer;
import com.syrerio.core.console.smartset.gui.SmartSetNode;
import com.syrerio.core.console.smartset.model.SmartSet;
import com.syrerio.core.console.smartset.model.SmartSetCollection;
import com.syrerio.core.console.smartset.model.SmartSetMessageListener;
import com.syrerio.core.console.smartset.model.SmartSetMessageSubscriber;
import com.syrerio.core.console.smartset.model.SmartSetProvider;
import com.syrerio.core.console.smartset.model.SmartSetService;
import com.syrerio.core.console.smartset.model.SmartSetServiceNotFoundException;
import com.syrerio.core.console.smartset.model.SmartSetSubscriberFailedException;
import com.syrerio.core.smartSets.ITCSServer;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

public class SmartSetBrowseFUGUI extends AbstractHFExplorerJcFUGUI
{
	private static final String COPYRIGHT =
		"\n" +
		"Licensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)56 1.1 mac/src/com/syrerio/core/console/smartset/SmartSetBrowseFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:55:04 $";

	/**
	 * The Class object is looked up once and cached in a static field, so later reads skip
	 * Class.forName. If the class cannot be found, loadClass throws NoClassDefFoundError and class
	 * initialisation fails.
	 */
	private static final String className =
	(SmartSetBrowseFUGUI.browseFUGUIClass != null ? SmartSetBrowseFUGUI.browseFUGUIClass : (browseFUGUIClass =
					 loadClass("com.syrerio.core.console.smartset.SmartSetBrowseFUGUI"))).getName();

	private ResourceBundle bundle;
	/**
	 * Builds the popup menus for this GUI.
	 */
	private PopupHelper popupHelper = new PopupHelper(this);
	private SmartSetMessageSubscriber subscriber;
	
	static Class browseFUGUIClass;
	static Class browseFUImplClass;
	static Class resourcesClass;
	static Class messagesClass;

	/**
	 * Turns the checked ClassNotFoundException into an Error. This lets the lookup sit inside
	 * field initialisers and the super(...) argument, where a checked exception cannot be handled.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Constructor for SmartSetBrowseFUGUI.
	 */
	public SmartSetBrowseFUGUI()
	{
		// Instance methods cannot run before super(), so the implementation class comes from the
		// static cache. It is resolved on first construction and reused afterwards.
		super((browseFUImplClass != null ? browseFUImplClass : (browseFUImplClass =
					 loadClass("com.syrerio.core.console.smartset.SmartSetBrowseFUImpl"))));
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		// Loads the text resources used for titles. The resource class name is cached like the
		// others.
		bundle = ResourceLoader.getBundle((resourcesClass != null ? resourcesClass :
				(resourcesClass = loadClass("com.syrerio.core.console.smartset.SmartSetResources"))).getName());
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
	}
	/**
	 * Create the HFExplorer.
	 * <p>
	 * @see com.syrerio.core.console.common.abstractfu.AbstractHFExplorerJcFUGUI#createHFExplorer
	 */
	public HFExplorer createHFExplorer()
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "createHFExplorer");

		SmartSetBrowseFUImpl impl = getImpl();
		SmartSetExplorer exp = null;
		// Cleared only when the service lookup fails. The explorer is then built without live
		// updates.
		boolean subscribeForTCSEvents = true;
		if (impl.isRootExplorer())
		{
			SmartSetService service = null;
			try
			{
				// A null server is turned into an exception so it takes the same path as any other
				// lookup failure. The error is shown to the user and the subscription is skipped.
				ITCSServer srv = SecurityUtilInternal.getSmartSetService();
				if(srv == null )
					throw new SmartSetServiceNotFoundException();
				service = new SmartSetService(srv);
			}
			catch(Throwable ex)
			{
				showThrowable(ex);
				subscribeForTCSEvents = false;
			}
			// The explorer is created even when the lookup failed, in which case service is null.
			exp = new SmartSetExplorer(service);
		}
		else if (impl.isProviderExplorer())
			exp = new SmartSetExplorer((SmartSetProvider)impl.getSmartSetContext());
		else if (impl.isSmartSetCollectionExplorer())
			exp = new SmartSetExplorer((SmartSetCollection)impl.getSmartSetContext());
		else if (impl.isSmartSetExplorer())
			exp = new SmartSetExplorer((SmartSet)impl.getSmartSetContext());

		// Non-root explorers always subscribe, because the flag is cleared only in the root
		// branch.
		if (subscribeForTCSEvents)
		{
			try
			{
				// The subscriber keeps the listener alive and is the only thing that feeds tree
				// updates. notifyClosed closes it; if creation fails, the field stays null.
				subscriber = new SmartSetMessageSubscriber(new MySSMessageListener());
			}
			catch (SmartSetSubscriberFailedException ex)
			{
				showThrowable(ex);
			}
		}

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "createHFExplorer");
		return exp;
	}
	/**
	 * Construct a limited drop-down menu.
	 * <p>
	 */
	protected JcMenuContribution createLimitedMenu(boolean isPopup)
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "createLimitedMenu");
		try
		{
			// Limited menu for providers, collections and other nodes. Cut, copy, paste and rename
			// are never offered, and refresh and select all/none depend on the flag passed in.
			return super.createMenuContribution
				(
				!isPopup && isNodeRefreshSupported(),	// supported - refresh
				false && isDeleteSupported(),			// supported - delete
				isPopup && isSelectAllNoneSupported(),	// supported - select all / none
				false,									// supported - cut
				false,									// supported - copy
				false,									// supported - paste
				false									// supported - rename
				);
		}
		finally
		{
			if (AbstractLoggers.trace.isLogging())
				AbstractLoggers.trace.exit(16384L, className, "createLimitedMenu");
		}
	}
	/**
	 * Get the contribution for the main panel title.
	 * <p>
	 * @see com.syrerio.core.console.common.abstractfu.AbstractHFExplorerJcFUGUI#createTitleContribution
	 */
	public JcTitleContribution createTitleContribution()
	{
		SmartSetBrowseFUImpl impl = getImpl();
		// Holds the single insert for the title pattern, which is the provider name or the
		// collection location.
		Object pValues[] = new Object[1];
		// Stays empty when no branch below matches, so a plain SmartSet explorer gets a blank
		// title.
		String title = "";
		if (impl.isRootExplorer())
			title = bundle.getString("SS_NAVIGATE_ALL_TITLE");
		else if (impl.isProviderExplorer())
		{
			// The context object must be a SmartSetProvider here, or the cast fails.
			pValues[0] = ((SmartSetProvider)impl.getSmartSetContext()).getName();
			title = MessageFormat.format(bundle.getString("SS_NAVIGATE_PROVIDER_TITLE"), pValues);
		}
		else if (impl.isSmartSetCollectionExplorer())
		{
			pValues[0] = ((SmartSetCollection)impl.getSmartSetContext()).getLocation();
			title = MessageFormat.format(bundle.getString("SS_NAVIGATE_COLLECTION_TITLE"), pValues);
		}
		return new JcTitleContribution(title);
	}
	private SmartSetBrowseFUImpl getImpl()
	{
		return (SmartSetBrowseFUImpl)getFUImpl();
	}
	/**
	 * Handle the delete objects request.<p>
	 */
	public void handleDeleteObjects(TreeNode node, Object[] objects) throws Throwable
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "handleDeleteObjects");
		try
		{
			// The dialog is parented to the window holding this component, so it opens over the
			// explorer.
			Window window = SwingUtilities.windowForComponent(this.getJComponent());
			IFmkMessageService messageService = getMessageService();
			if (node instanceof SmartSetCollectionNode)
			{

				String msg = null;
				Object value = null;
				if (objects.length == 1)
				{
					if (objects[0] instanceof SmartSetNode)
					{
						msg = "FNGMC0007E";
						value = ((SmartSetNode)objects[0]).getSmartSet().getName();
					}
					else
						value = "";
				}
				else
				{
					msg = "FNGMC0008E";
					// With several objects, the message insert is their count. For example, 3
					// selected rows give an insert of 3.
					value = new Integer(objects.length);
				}
				FmkMessageServiceButtonInfo[] buttons = new FmkMessageServiceButtonInfo[2];
				buttons[0] = new FmkMessageServiceButtonInfo("REMOVE", "REMOVE_MNEMONIC", true);
				buttons[1] = new FmkMessageServiceButtonInfo("NO_REMOVE", "NO_REMOVE_MNEMONIC", false);
				String result =
					messageService.showDecisionMessage
						(
						getContext(),
						msg,
						(messagesClass != null ? messagesClass : (messagesClass = loadClass("com.syrerio.core.console.smartset.SmartSetMessages"))).getName(),
						buttons,
						window,
						value
						);
				// A null result, such as a dismissed dialog, leaves everything in place. Any
				// answer other than NO_REMOVE deletes every selected object.
				if (result != null && !result.equals("NO_REMOVE"))
				{
					for (int i = 0; i < objects.length; i++)
						((SmartSetNode)objects[i]).getSmartSet().delete();
					// The selection is cleared after deleting so it does not keep pointing at rows
					// that are gone.
					getHFExplorer().getTable().clearSelection();
				}
			}
		}
		finally
		{
			if (AbstractLoggers.trace.isLogging())
				AbstractLoggers.trace.exit(16384L, className, "handleDeleteObjects");
		}
	}
/**
 * Handle the popup.<p>
 *
 * @param comp The swing component that is the owner of the popup.
 * @param isTable True if a table is the owner of the popup.
 * @param object The object associated at the position of the popup trigger.
 * @param objectType The display name of the object.
 * @param parent The parent node of the object.
 * @param e The mouse event that triggered the popup.
 * @param multipleObjects True if several rows of the table are selected.
 *
 */
protected void handlePopup
	(
	JComponent comp,
	boolean isTable,
	Object object,
	String objectType,
	TreeNode parent,
	MouseEvent e,
	boolean multipleObjects
	)
{
	if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.entry(16384L, className, "handlePopup");
	try
	{
		Object popupObject = null;
		JcMenuContribution dropDownMenu = null;
		if (object instanceof ProviderNode)
		{
			popupObject = ((ProviderNode)object).getProvider();
			dropDownMenu = createLimitedMenu(isTable);
		}
		else if (object instanceof SmartSetCollectionNode)
		{
			popupObject = ((SmartSetCollectionNode)object).getSmartSetCollection();
			dropDownMenu = createLimitedMenu(isTable);
		}
		else if (object instanceof SmartSetNode)
		{
			popupObject = ((SmartSetNode)object).getSmartSet();
			// Only SmartSet nodes get the full menu. Each entry depends on its own isXxxSupported
			// check, and refresh and select all/none depend on whether the owner is a table.
			dropDownMenu = createMenuContribution
				(
				!isTable && isNodeRefreshSupported(),	// supported - refresh
				isDeleteSupported(),					// supported - delete
				isTable && isSelectAllNoneSupported(),	// supported - select all / none
				isCutSupported(),						// supported - cut
				isCopySupported(),						// supported - copy
				isPasteSupported(),						// supported - paste
				isRenameSupported()						// supported - rename
				);
		}
		else
		{
			popupObject = object;
			dropDownMenu = createLimitedMenu(isTable);
		}

		// With several table rows selected, no single object drives the popup, so the helper gets
		// null. The menu shape still follows the type of the first selected object.
		if (isTable && multipleObjects)
				popupObject = null;
		JPopupMenu popup = popupHelper.createJPopupMenu(popupObject, objectType, dropDownMenu);
		// An empty popup is never shown. This covers the case where the helper adds no items for
		// the given object and menu.
		if (popup != null && popup.getComponentCount() > 0)
		{
			popup.show(comp, e.getX(), e.getY());
		}
	}
	catch (Throwable t)
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exception(16384L, className, "handlePopup", t);
		showThrowable(t);
	}
	finally
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "handlePopup");
	}
}

	/**
	 * Invoked when the table receives a popup trigger event (e.g. right
	 * click) to show the popup items specific to an object,if there is one,
	 * otherwise to show the common popup items<p>
	 * <p>
	 *
	 * @param table the table.<p>
	 * @param parent the node associated to the table.<p>
	 * @param objects the objects associated to the selected rows in the table.<p>
	 * @param event the MouseEvent object that indicates when and where the event
	 * occured.<p>
	 */
	public void handleTablePopupTrigger(JTable table, TreeNode parent, Object[] objects, MouseEvent event)
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "handleTablePopupTrigger");
		// An empty selection shows no popup. A single object gets its own popup; with more than
		// one, the first object stands in for the menu.
		if (objects.length == 1)
		{
			Object object = objects[0];
			handlePopup(table, true, object, object.toString(), parent, event, false);
		}
		else if (objects.length > 1)
		{
			handlePopup(table, true, objects[0], objects[0].toString(), parent, event, true);
		}
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "handleTablePopupTrigger");
	}
	/**
	 * Invoked when the tree receives a popup trigger event (e.g. right
	 * click) to show the popup items specific to an object,if there is one,
	 * otherwise to show the common popup items<p>
	 * <p>
	 *
	 * @param tree the tree.<p>
	 * @param node the node associated to the tree.<p>
	 * @param parent the node whose is the parent of the node associated to the tree.<p>
	 * @param event the MouseEvent object that indicates when and where the event
	 * occured.<p>
	 */
	public void handleTreePopupTrigger(JTree tree, TreeNode node, TreeNode parent, MouseEvent event)
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "handleTreePopupTrigger");
		// Tree popups always concern the single clicked node, so multipleObjects is false.
		handlePopup(tree, false, node, node.toString(), parent, event, false);
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "handleTreePopupTrigger");
	}
	/**
	 * Defines/redefines whether the delete function is supported
	 * <p>
	 *
	 * @return Returns false or true (default): false - the delete function is not
	 * supported, true - the delete function is supported.<p>
	 */
	public boolean isDeleteSupported()
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "isDeleteSupported");
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "isDeleteSupported", true);
		return true;
	}
	/**
	 * Defines/redefines whether the refresh function is supported
	 * <p>
	 *
	 * @return Returns false or true (default): false - the refresh function is not
	 * supported, true - the refresh function is supported.<p>
	 */
	public boolean isNodeRefreshSupported()
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "isNodeRefreshSupported");
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "isNodeRefreshSupported", false);
		return true;
	}
	/**
	 * Defines/redefines whether the select all / none function is supported
	 * <p>
	 *
	 * @return Returns false or true (default): false - the select all / none
	 * function is not supported, true - the select all / none function is
	 * supported.<p>
	 */
	public boolean isSelectAllNoneSupported()
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "isSelectAllNoneSupported");
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "isSelectAllNoneSupported", true);
		return true;
	}
	/**
	 * Notify the FUGUI that it is about to be closed.
	 */
	public void notifyClosed()
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "notifyClosed");
		// The subscriber is closed and cleared before the superclass shuts down, so no tree
		// updates arrive during teardown. The null check makes a second call harmless.
		if (subscriber != null)
		{
			subscriber.close();
			subscriber = null;
		}
		super.notifyClosed();
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "notifyClosed");
	}
	private void refreshRootNode()
	{
		HFExplorer explorer = getHFExplorer();
		JTree tree = explorer.getTree();
		// The refresh starts from the model's root, whatever kind of node that is.
		refreshNode(tree.getModel().getRoot());
		// After the root is refreshed, row 0, the root itself, is selected again.
		tree.setSelectionRow(0);
	}
	private void updateTreeWithNewProvider(String providerName)
	{
		if (AbstractLoggers.trace.isLogging())
		{
			Object[] inserts = new Object[1];
			inserts[0] = providerName;
			AbstractLoggers.trace.entry(16384L, className, "updateTreeWithNewProvider", inserts);
		}
		if (providerName != null)
		{
			try
			{
				HFExplorer hfe = getHFExplorer();
				JTree tree = hfe.getTree();
				Object root = tree.getModel().getRoot();
				// New providers are added only when the root lists all providers. Explorers rooted
				// lower down ignore the event.
				if (root instanceof ProviderRootNode)
					((ProviderRootNode)root).updateWithNewProvider(providerName);

			}
			catch (Exception ex)
			{
				// Failures are logged and swallowed, so one bad event does not stop later messages
				// from reaching the listener.
				AbstractLoggers.trace.exception(512L, className, "updateTreeWithNewProvider", ex);
			}
		}
		else
		{
			AbstractLoggers.trace.text(512L, className, "updateTreeWithNewProvider", "Provider name is null");
		}
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "updateTreeWithNewProvider");
	}
	private void updateTreeWithNewSmartSet(String providerName, String locationName, String smartSetName)
	{
		if (AbstractLoggers.trace.isLogging())
		{
			Object[] inserts = new Object[3];
			inserts[0] = providerName;
			inserts[1] = locationName;
			inserts[2] = smartSetName;
			AbstractLoggers.trace.entry(16384L, className, "updateTreeWithNewSmartSet", inserts);
		}
		// All three names are needed to place the SmartSet in the tree. If any is null, the event
		// is logged and dropped.
		if (providerName != null && locationName != null && smartSetName != null)
		{
			try
			{
				HFExplorer hfe = getHFExplorer();
				JTree tree = hfe.getTree();
				Object root = tree.getModel().getRoot();
				if (root instanceof ProviderRootNode)
					((ProviderRootNode)root).updateWithNewSmartSet(providerName, locationName, smartSetName);
				else if (root instanceof ProviderNode)
				{
					ProviderNode nd = (ProviderNode)root;
					// An explorer rooted at one provider applies only events for that provider's
					// name.
					if (nd.getProvider().getName().equals(providerName))
						nd.updateWithNewSmartSet(locationName, smartSetName);
				}
				else if (root instanceof SmartSetCollectionNode)
				{
					SmartSetCollectionNode nd = (SmartSetCollectionNode)root;
					// An explorer rooted at a collection applies only events whose location
					// matches its own.
					if (nd.getSmartSetCollection().getLocation().equals(locationName))
						nd.updateWithNewSmartSet(smartSetName);
				}
			}
			catch (Exception ex)
			{
				AbstractLoggers.trace.exception(512L, className, "updateTreeWithNewSmartSet", ex);
			}
		}
		else
		{
			AbstractLoggers.trace.text(512L, className, "updateTreeWithNewSmartSet", "Provider/Location/SmartSet name is null");
		}
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "updateTreeWithNewSmartSet");
	}
	private void updateTreeWithRemovedSmartSet(String providerName, String locationName, String smartSetName)
	{
		if (AbstractLoggers.trace.isLogging())
		{
			Object[] inserts = new Object[3];
			inserts[0] = providerName;
			inserts[1] = locationName;
			inserts[2] = smartSetName;
			AbstractLoggers.trace.entry(16384L, className, "updateTreeWithRemovedSmartSet", inserts);
		}
		// Same rules as for added SmartSets: null names are dropped and only matching roots are
		// updated.
		if (providerName != null && locationName != null && smartSetName != null)
		{
			try
			{
				HFExplorer hfe = getHFExplorer();
				JTree tree = hfe.getTree();
				Object root = tree.getModel().getRoot();
				if (root instanceof ProviderRootNode)
					((ProviderRootNode)root).updateWithRemovedSmartSet(providerName, locationName, smartSetName);
				else if (root instanceof ProviderNode)
				{
					ProviderNode nd = (ProviderNode)root;
					if (nd.getProvider().getName().equals(providerName))
						nd.updateWithRemovedSmartSet(locationName, smartSetName);
				}
				else if (root instanceof SmartSetCollectionNode)
				{
					SmartSetCollectionNode nd = (SmartSetCollectionNode)root;
					if (nd.getSmartSetCollection().getLocation().equals(locationName))
						nd.updateWithRemovedSmartSet(smartSetName);
				}
			}
			catch (Exception ex)
			{
				AbstractLoggers.trace.exception(512L, className, "updateTreeWithRemovedSmartSet", ex);
			}
		}
		else
		{
			AbstractLoggers.trace.text(512L, className, "updateTreeWithRemovedSmartSet", "Provider/Location/SmartSet name is null");
		}
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "updateTreeWithRemovedSmartSet");
	}
	/**
	 * Bridges subscriber messages to the tree update methods of the enclosing GUI.
	 */
	private class MySSMessageListener extends SmartSetMessageListener
	{
		MySSMessageListener()
		{
			super();
		}
		public void onAddProvider(String value)
		{
			updateTreeWithNewProvider(value);
		}
		public void onAddSmartSet(String providerName, String location, String smartSetName)
		{
			updateTreeWithNewSmartSet(providerName, location, smartSetName);
		}

		public void onRemoveSmartSet(String providerName, String location, String smartSetName)
		{
			updateTreeWithRemovedSmartSet(providerName, location, smartSetName);
		}
	}
}
