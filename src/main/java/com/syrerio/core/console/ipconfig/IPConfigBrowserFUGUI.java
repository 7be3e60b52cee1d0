/*
 * Browses NAT entries and their address and wildcard children in a tree and table explorer, and
 * lets the user delete them from a popup menu. createHFExplorer fetches the IP config service,
 * builds the explorer on it and starts a message subscriber. That subscriber's listener turns
 * update messages into changes on the tree's NATRootNode. Deletes go through handleDeleteObjects,
 * which picks a NAT, address or wildcard routine by the parent node's type, asks once for
 * confirmation for the whole selection, and then removes each object through
 * IPConfigServiceWrapper. notifyClosed closes the subscriber before the superclass close runs.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.abstractfu.AbstractHFExplorerJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.PopupHelper;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFExplorer;
import com.syrerio.core.ipconfig.IIpConfig;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.util.ex.LocalizedException;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/**
 *
 * This class holds the implementation for the
 * IP Config browser FUGUI class.
 *
 */
public class IPConfigBrowserFUGUI extends AbstractHFExplorerJcFUGUI {

	private static final String className = IPConfigBrowserFUGUI.class.getName();
	private static final String COPYRIGHT = "\nLicensed Materials - Property of ExampleCo\n\n5698-TKS\n\nCopyright ExampleCo 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo.\n";
	private static final String sClassRevision = "$Revision: @(#)68 1.1 mac/src/com/syrerio/core/console/ipconfig/IPConfigBrowserFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:18:06 $";

	private ResourceBundle bundle;
	private PopupHelper popupHelper = new PopupHelper(this);
	/**
	 * Set by createHFExplorer and stays null if the subscriber cannot be created; notifyClosed
	 * checks for null before closing it.
	 */
	private IPConfigMessageSubscriber subscriber;

	/**
	 * Construct a new GUI class.
	 */
	public IPConfigBrowserFUGUI() {
		super(com.syrerio.core.console.ipconfig.IPConfigBrowserFUImpl.class);

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		}

		bundle = ResourceLoader.getBundle(IPConfigResources.class.getName());

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	/* (non-Javadoc)
	 * @see com.syrerio.core.console.common.abstractfu.AbstractHFExplorerJcFUGUI#createHFExplorer()
	 */
	public HFExplorer createHFExplorer() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "createHFExplorer");
		}

		// A null service is turned into the localized FNGMC1018E error, so it is reported by the
		// same showThrowable call as a thrown failure. In either case the explorer below is still
		// built, and srv may be null.
		IIpConfig srv = null;
		try {
			srv = SecurityUtilInternal.getIPConfigService();
			if (srv == null) {
				throw new LocalizedException("FNGMC1018E", IPConfigMessages.class.getName(), null);
			}
		} catch (Throwable ex) {
			showThrowable(ex);
		}

		IPConfigExplorer exp = new IPConfigExplorer(srv);
		// Add a subscriber to listen for IP config update messages.
		try {
			// The listener is an inner instance, so messages reach this GUI's tree update methods.
			// A failure here is shown but does not stop the explorer from being returned.
			subscriber = new IPConfigMessageSubscriber(
					new MyIPConfigMessageListener());
		} catch (Exception ex) {
			showThrowable(ex);
		}

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "createHFExplorer");
		}

		return exp;
	}

	public JcTitleContribution createTitleContribution() {
		return new JcTitleContribution(bundle.getString("NAVIGATE_ALL_TITLE"));
	}

	/**
	 * The caller must pass at least one object, because objects[0] is read for a single selection.
	 * For three entries the key is FNGMC1010W with parameter 3. For one entry it is FNGMC1009W
	 * with that entry's address. Entries are removed only if the user confirms, each through its
	 * own service and NAT name, and the table selection is cleared afterwards.
	 */
	private void deleteAddress(Object[] objects) throws Throwable {
		String messageKey;
		Object messageParm;
		if (objects.length > 1) {
			messageKey = "FNGMC1010W";
			messageParm = new Integer(objects.length);
		} else {
			messageKey = "FNGMC1009W";
			IPAddressEntry entry = (IPAddressEntry) objects[0];
			messageParm = entry.getAddress();
		}
		if (showDeleteConfirmationDialog(messageKey, messageParm)) {
			for (int i = 0; i < objects.length; i++) {
				IPAddressEntry entry = (IPAddressEntry) objects[i];
				IPConfigServiceWrapper.removeIPAddressNode(
					entry.getService(),
					entry.getNATName(),
					entry.getAddress(),
					SNMPConfigDataWrapper.getKeys());
			}
			getHFExplorer().getTable().clearSelection();
		}
	}

	/**
	 * Follows the same pattern as deleteAddress, with keys FNGMC1017W and FNGMC1016W and the NAT
	 * name as the single-item parameter. Each NAT is removed through removeNAT.
	 */
	private void deleteNAT(Object[] objects) throws Throwable {
		String messageKey;
		Object messageParm;
		if (objects.length > 1) {
			messageKey = "FNGMC1017W";
			messageParm = new Integer(objects.length);
		} else {
			messageKey = "FNGMC1016W";
			NATNode entry = (NATNode) objects[0];
			messageParm = entry.getNatName();
		}
		if (showDeleteConfirmationDialog(messageKey, messageParm)) {
			for (int i = 0; i < objects.length; i++) {
				NATNode entry = (NATNode) objects[i];
				IPConfigServiceWrapper.removeNAT(
					entry.getService(),
					entry.getNatName());
			}
			getHFExplorer().getTable().clearSelection();
		}
	}

	/**
	 * Mirrors deleteAddress with keys FNGMC1012W and FNGMC1011W. Wildcards are removed through the
	 * same removeIPAddressNode call as addresses.
	 */
	private void deleteWildcard(Object[] objects) throws Throwable {
		String messageKey;
		Object messageParm;
		if (objects.length > 1) {
			messageKey = "FNGMC1012W";
			messageParm = new Integer(objects.length);
		} else {
			messageKey = "FNGMC1011W";
			IPWildcardEntry entry = (IPWildcardEntry) objects[0];
			messageParm = entry.getAddress();
		}
		if (showDeleteConfirmationDialog(messageKey, messageParm)) {
			for (int i = 0; i < objects.length; i++) {
				IPWildcardEntry entry = (IPWildcardEntry) objects[i];
				IPConfigServiceWrapper.removeIPAddressNode(
					entry.getService(),
					entry.getNATName(),
					entry.getAddress(),
					SNMPConfigDataWrapper.getKeys());
			}
			getHFExplorer().getTable().clearSelection();
		}
	}

	/*
	 * Delete selected children of the parent.
	 */
	public void handleDeleteObjects(TreeNode parent, Object[] objects) throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handleDeleteObjects");
		}
		try {
			// The empty check guards the objects[0] reads in the delete routines. A parent of any
			// other type deletes nothing.
			if (objects.length > 0) {
				// The kind of parent node decides what the selected children are
				if (parent instanceof NATRootNode) {
					deleteNAT(objects);
				} else if (parent instanceof AddressesNode) {
					deleteAddress(objects);
				} else if (parent instanceof WildcardsNode) {
					deleteWildcard(objects);
				}
			}
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "handleDeleteObjects");
			}
		}
	}

	/**
	 * Display the popup menu for the selected tree or table object.
	 */
	protected void handlePopup(JComponent component, boolean isTableSelected, Object object, String string, TreeNode parent, MouseEvent event, boolean multipleObjects) {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handlePopup");
		}
		try {
			// Enable delete for NATs, IP Addresses, and Wild cards
			boolean deleteSupported = false;
			// Other node types still get a popup, but without a delete item.
			if (object instanceof NATNode || object instanceof IPAddressEntry || object instanceof IPWildcardEntry) {
				deleteSupported = true;
			}

			// Refresh is offered only for tree popups, and select all or none only for table
			// popups.
			JcMenuContribution contribution = createMenuContribution(
				!isTableSelected && isNodeRefreshSupported(),
				deleteSupported,
				isTableSelected && isSelectAllNoneSupported(),
				isCutSupported(),
				isCopySupported(),
				isPasteSupported(),
				isRenameSupported());
			// No single object for the popup when multiple table objects are selected.
			if (isTableSelected && multipleObjects) {
				object = null;
			}
			JPopupMenu menu = popupHelper.createJPopupMenu(object, string, contribution);
			// A null or empty menu is not shown.
			if (menu != null && menu.getComponentCount() > 0) {
				menu.show(component, event.getX(), event.getY());
			}
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "handlePopup");
			}
		}
	}

	public void handleTablePopupTrigger(JTable table, TreeNode parent, Object[] objects, MouseEvent event) {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handleTablePopupTrigger");
		}

		// An empty selection gives no popup. With several rows selected, the first row supplies
		// the text and multipleObjects is true, so handlePopup drops the single object.
		if (objects.length == 1) {
			Object o = objects[0];
			handlePopup(table, true, o, o.toString(), parent, event, false);
		} else if (objects.length > 1) {
			handlePopup(table, true, objects[0], objects[0].toString(), parent, event, true);
		}

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "handleTablePopupTrigger");
		}
	}

	public void handleTreePopupTrigger(JTree tree, TreeNode node, TreeNode parent, MouseEvent event) {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handleTreePopupTrigger");
		}
		// Tree popups always describe one node, so multipleObjects is false.
		handlePopup(tree, false, node, node.toString(), parent, event, false);
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "handleTreePopupTrigger");
		}
	}

	public boolean isDeleteSupported() {
		return true;
	}

	public boolean isNodeRefreshSupported() {
		return true;
	}

	public boolean isSelectAllNoneSupported() {
		return true;
	}

	public void notifyClosed() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "notifyClosed");
		}
		// Close the message subscriber
		if (subscriber != null) {
			subscriber.close();
			subscriber = null;
		}
		super.notifyClosed();
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "notifyClosed");
		}
	}

	/**
	 * Builds a two-button decision dialog with REMOVE as the default button and NO_REMOVE second.
	 * It returns true only when the message service returns the REMOVE id. Any other result,
	 * including null, counts as a refusal.
	 */
	private boolean showDeleteConfirmationDialog(String messageKey, Object messageParm) {
		FmkMessageServiceButtonInfo buttonInfo[] = new FmkMessageServiceButtonInfo[2];
		String idKey = "REMOVE";
		String mnemKey = "REMOVE_MNEMONIC";
		String noIdKey = "NO_REMOVE";
		String noMnemKey = "NO_REMOVE_MNEMONIC";
		boolean defButton = true;
		FmkMessageServiceButtonInfo props =
			new FmkMessageServiceButtonInfo(idKey, mnemKey, defButton);
		buttonInfo[0] = props;
		props = new FmkMessageServiceButtonInfo(noIdKey, noMnemKey, false);
		buttonInfo[1] = props;
		// The dialog's parent is the window that holds this GUI's component.
		Window parent = SwingUtilities.windowForComponent(getJComponent());
		IFmkMessageService ms = getMessageService();
		String result =
			ms.showDecisionMessage(
				getContext(),
				messageKey,
				IPConfigMessages.class.getName(),
				buttonInfo,
				parent,
				messageParm);
		return result != null && result.equals(idKey);
	}

	/**
	 * Called from the message listener. Any exception, such as a tree root that is not a
	 * NATRootNode, is logged at trace level 512 and not rethrown, so it does not reach the
	 * subscriber.
	 */
	private void updateTreeWithAddressNode(String natName, String address, boolean wildcard, int modificationType) {
		if (AbstractLoggers.trace.isLogging()) {
			Object[] inserts = { natName, address, new Boolean(wildcard), new Integer(modificationType)};
			AbstractLoggers.trace.entry(16384L, className, "updateTreeWithAddressNode", inserts);
		}
		try {
			HFExplorer fe = getHFExplorer();
			JTree tree = fe.getTree();
			NATRootNode root = (NATRootNode) tree.getModel().getRoot();
			root.updateWithAddressNode(natName, address, wildcard, modificationType);
		} catch (Exception ex) {
			AbstractLoggers.trace.exception(512L, className, "updateTreeWithAddressNode", ex);
		}
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "updateTreeWithAddressNode");
		}
	}

	private void updateTreeWithNAT(String natName, int modificationType) {
		if (AbstractLoggers.trace.isLogging()) {
			Object[] inserts = { natName };
			AbstractLoggers.trace.entry(16384L, className, "updateTreeWithNAT", inserts);
		}
		try {
			HFExplorer fe = getHFExplorer();
			JTree tree = fe.getTree();
			NATRootNode root = (NATRootNode) tree.getModel().getRoot();
			// 1: new NAT, 2: removed NAT, 6: modified defaults
			if (modificationType == 1) {
				root.updateWithNewNAT(natName);
			} else if (modificationType == 2) {
				root.updateWithRemovedNAT(natName);
			} else if (modificationType == 6) {
				root.updateWithModifiedDefaults(natName);
			}
		} catch (Exception ex) {
			AbstractLoggers.trace.exception(512L, className, "updateTreeWithNAT", ex);
		}
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "updateTreeWithNAT");
		}
	}

	/**
	 * Listener filtered by the SNMP config data keys. It forwards address and NAT update messages
	 * to the outer GUI's tree update methods.
	 */
	private class MyIPConfigMessageListener extends IPConfigMessageListener {

		/*
		 * List of keys to filter on.
		 */
		public MyIPConfigMessageListener() {
			super(SNMPConfigDataWrapper.getKeys());
		}

		public void onAddressUpdate(String natName, String address, boolean wildcard, int modificationType) {
			updateTreeWithAddressNode(natName, address, wildcard, modificationType);
		}

		public void onNATUpdate(String natName, int modificationType) {
			updateTreeWithNAT(natName, modificationType);
		}
	}

}
