package com.syrerio.core.console.common.abstractfu;

import com.syrerio.core.console.common.image.ImageCache;
import com.syrerio.core.console.common.util.PopupTrigger;
import com.syrerio.core.console.hf.GUIReadEngine;
import com.syrerio.core.console.hf.HFExplorer;
import com.syrerio.core.console.hf.HFTreeNode;
import com.syrerio.core.console.hf.IDataControllerState;
import com.syrerio.core.console.hf.IHFExplorerListener;
import com.syrerio.core.console.hf.IHFExplorerModel;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcMenuInfo;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.jc.external.JcToolbarContribution;
import com.syrerio.pf.jc.external.JcToolbarItemInfo;
import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;
import com.syrerio.pfdk.uil.util.UilTableMap;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Base for explorer-style units that host an HFExplorer (tree plus table). Every edit action is
 * switched off by default: a subclass turns an action on by overriding its isXXXSupported method,
 * and supplies the real work by overriding the matching handleXXXObjects hook.
 */
public abstract class AbstractHFExplorerJcFUGUI extends AbstractHFJcFUGUI implements
		IAbstractHFExplorerJcFUGUI, IHFExplorerListener, java.awt.datatransfer.ClipboardOwner {

    private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n" +
    "\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n" +
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

    private static final String sClassRevision = "$Revision: @(#)76 " +
        "1.1 mac/src/com/syrerio/core/console/common/abstractfu/" +
        "AbstractHFExplorerJcFUGUI.java, mm_mac, tks_1.1.0 00/12/11" +
        " 13:37:43 $";

	/**
	 * Resolved once when the class loads and used as the class name in every trace call. loadClass
	 * caches the Class object in cachedClass.
	 */
	static final String className = (AbstractHFExplorerJcFUGUI.cachedClass != null ? AbstractHFExplorerJcFUGUI.cachedClass : (AbstractHFExplorerJcFUGUI.cachedClass = loadClass("com.syrerio.core.console.common.abstractfu.AbstractHFExplorerJcFUGUI"))).getName();

	private HFExplorer explorer;
	private JcToolbarItemInfo upToolbarItem = null;

	//listeners
	private ActionListener selectAllActionListener;
	private ActionListener selectNoneActionListener;
	private ActionListener refreshActionListener;
	private ActionListener deleteActionListener;
	private ActionListener cutActionListener;
	private ActionListener copyActionListener;
	private ActionListener pasteActionListener;
	private ActionListener renameActionListener;

	protected AbstractHFExplorerJcFUGUI() {
		super();
		if(AbstractLoggers.trace.isLogging()){
			AbstractLoggers.trace.entry(18432L,className,"Constructor");
            AbstractLoggers.trace.exit(18432L,className,"Constructor");
		}
	}
	protected AbstractHFExplorerJcFUGUI(Class expectedFUImplClass) {
		super(expectedFUImplClass);
		if(AbstractLoggers.trace.isLogging()){
			AbstractLoggers.trace.entry(18432L,className,"Constructor",expectedFUImplClass.getName());
            AbstractLoggers.trace.exit(18432L,className,"Constructor");
		}
	}

	/**
	 * Creates an audio beep.
	 */
	protected void beep() {
		Toolkit.getDefaultToolkit().beep();
	}


	static java.lang.Class cachedClass;

	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError, so a missing class fails during
	 * static initialisation instead of returning null.
	 */
	static java.lang.Class loadClass(java.lang.String className) {
		try { return java.lang.Class.forName(className); }
		catch (java.lang.ClassNotFoundException e) { throw new java.lang.NoClassDefFoundError(e.getMessage()); }
	}
    /**
     * Not supported by this class; always throws an
     * <b>IllegalStateException</b>.
     * @stereotype create
     */
    public IDataControllerState createDataControllerState() {
        // Subclasses get their state from getDataControllerState, which returns the explorer, not
        // from this method.
        throw new java.lang.IllegalStateException();
    }

    /**
     * @stereotype create
     */
    public abstract HFExplorer createHFExplorer();

	/**
	 * See interface description.
	 */
	public JComponent createJComponent() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "createJComponent");
		try {
			// The explorer itself is the component. The first call also builds it and wires up its
			// listeners.
			return getHFExplorer();
		}
		finally {
			if (AbstractLoggers.trace.isLogging())
				AbstractLoggers.trace.exit(16384L, className, "createJComponent");
		}
	}
	/**
	 * Default menu contribution creation method for a single ExplorerJcFU.
	 * Adds all available menu items if they are supported.
	 */
	public JcMenuContribution createMenuContribution() {
		if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.entry(16384L, className, "createMenuContribution");
		try {
			// By default adds all of the supported items from the AbstractHFExplorerJcFUGUI
			return createMenuContribution(isNodeRefreshSupported(), isDeleteSupported(),
								   		  isSelectAllNoneSupported(), isCutSupported(),
								   		  isCopySupported(), isPasteSupported(),
								   		  isRenameSupported());
		}
		finally {
			AbstractLoggers.trace.exit(16384L, className, "createMenuContribution");
		}
	}
	/**
	 * Standard menu contribution creation method for a single ExplorerJcFU.
	 * @param nodeRefreshSupported <em>true</em> iff the refresh menu item should be added.
	 * @param deleteSupported <em>true</em> iff the delete menu item should be added.
	 * @param selectAllNoneSupported <em>true</em> iff the select all and select none menu items should be added.
	 */
	public JcMenuContribution createMenuContribution(boolean nodeRefreshSupported, boolean deleteSupported,
													boolean selectAllNoneSupported, boolean cutSupported,
	                                                boolean copySupported, boolean pasteSupported,
	                                                boolean renameSupported) {
		// The seven flags can only narrow what is supported. A flag passed as true is still
		// dropped when the matching isXXXSupported returns false.
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "createMenuContribution", new Object[] { new Boolean(nodeRefreshSupported), new Boolean(deleteSupported), new Boolean(selectAllNoneSupported), new Boolean(cutSupported), new Boolean(copySupported), new Boolean(pasteSupported), new Boolean(renameSupported) } );

		// Stays null when no item survives the filtering, so callers must accept a null
		// contribution.
		JcMenuContribution result = null;

		// Can only add the menu items if support exists a given menu item
		nodeRefreshSupported = nodeRefreshSupported & isNodeRefreshSupported();
		deleteSupported = deleteSupported & isDeleteSupported();
		selectAllNoneSupported = selectAllNoneSupported & isSelectAllNoneSupported();
		cutSupported = cutSupported & isCutSupported();
		copySupported = copySupported & isCopySupported();
		pasteSupported = pasteSupported & isPasteSupported();
		renameSupported = renameSupported & isRenameSupported();

		// Only build a contribution if at least one menu item is supported
		if (nodeRefreshSupported || deleteSupported || selectAllNoneSupported || cutSupported || copySupported || pasteSupported || renameSupported) {
			ResourceBundle bundle = getBundle();
			result = new JcMenuContribution();

			// Add the selected object menu items
			JcMenuInfo menuInfo = new JcMenuInfo(bundle.getString("SELECTED"));

			if (nodeRefreshSupported) {
				JcMenuItemInfo refreshMenuItem = new JcMenuItemInfo(bundle.getString("REFRESH_SELECTED_NODES"));
				// This listener field is set only inside getHFExplorer. The explorer must already
				// exist when this menu is built, or the item gets a null listener. The same
				// applies to every listener added below.
				refreshMenuItem.addActionListener(refreshActionListener);
				menuInfo.add(refreshMenuItem);
			}

			if (deleteSupported) {
				JcMenuItemInfo deleteMenuItem = new JcMenuItemInfo(bundle.getString("DELETE_SELECTED"));
				deleteMenuItem.addActionListener(deleteActionListener);
				menuInfo.add(deleteMenuItem);
			}

			if (renameSupported) {
				JcMenuItemInfo renameMenuItem = new JcMenuItemInfo(bundle.getString("RENAME"));
				renameMenuItem.addActionListener(renameActionListener);
				menuInfo.add(renameMenuItem);
			}

			if (selectAllNoneSupported) {
				JcMenuItemInfo selectAllMenuItem = new JcMenuItemInfo(bundle.getString("SELECT_ALL"));
				selectAllMenuItem.addActionListener(selectAllActionListener);
				menuInfo.add(selectAllMenuItem);

				JcMenuItemInfo selectNoneMenuItem = new JcMenuItemInfo(bundle.getString("SELECT_NONE"));
				selectNoneMenuItem.addActionListener(selectNoneActionListener);
				menuInfo.add(selectNoneMenuItem);
			}

			// The "selected" menu is always added once any flag is true, even if only cut, copy or
			// paste survived, in which case it is empty.
			result.add(menuInfo);

			// Add the cut, copy and paste menu items here
			if (cutSupported || copySupported || pasteSupported) {
				// The edit menu and its cut, copy and paste items come from predefined entries
				// rather than bundle strings. Their icons are cleared before they are added here.
				menuInfo = JcMenuInfo.getPredefinedMenuInfo("EDIT_MENU");

				if (cutSupported) {
				   JcMenuItemInfo cutMenuItem = JcMenuItemInfo.getPredefinedMenuItemInfo("CUT_MENU");
				   cutMenuItem.setIcon(null);
				   cutMenuItem.addActionListener(cutActionListener);
				   menuInfo.add(cutMenuItem);
				}

				if (copySupported) {
					JcMenuItemInfo copyMenuItem = JcMenuItemInfo.getPredefinedMenuItemInfo("COPY_MENU");
				   copyMenuItem.setIcon(null);
				   copyMenuItem.addActionListener(copyActionListener);
				   menuInfo.add(copyMenuItem);
				}

				if (pasteSupported) {
					JcMenuItemInfo pasteMenuItem = JcMenuItemInfo.getPredefinedMenuItemInfo("PASTE_MENU");
				   pasteMenuItem.setIcon(null);
				   pasteMenuItem.addActionListener(pasteActionListener);
				   menuInfo.add(pasteMenuItem);
				}

				result.add(menuInfo);
			}
		}

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "createMenuContribution");

		return result;
	}
	/**
	 * Default toolbar contribution creation method for a single ExplorerJcFU.
	 */
	public JcToolbarContribution createToolbarContribution() {
		if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.entry(16384L, className, "createToolbarContribution");

		// Get the bundle
		ResourceBundle bundle = getBundle();

		// The "up" button and the buttons below are added after whatever the superclass already
		// put in the contribution.
		JcToolbarContribution contrib = super.createToolbarContribution();

		// create the parent icon
		upToolbarItem = new JcToolbarItemInfo(ImageCache.get("TB_parent_24.gif"));
		upToolbarItem.setDisabledIcon(ImageCache.get("TB_parent_unavail_24.gif"));
		upToolbarItem.setRolloverIcon(ImageCache.get("TB_parent_mouseov_24.gif"));
		upToolbarItem.setPressedIcon(ImageCache.get("TB_parent_pushed_24.gif"));
		upToolbarItem.setTooltipText(bundle.getString("UP"));
		((JcMenuItemInfo)upToolbarItem).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleUp();
				}
		   });
		((JcMenuItemInfo)upToolbarItem).setEnabled(false);
		contrib.add(upToolbarItem);

		// They may not want any of these if they do not override
		// their associated isXXXSupported methods
		if (isNodeRefreshSupported() || isDeleteSupported() || isSelectAllNoneSupported()) {
			// Add separator line
			JcToolbarItemInfo separator = new JcToolbarItemInfo();
			((JcMenuItemInfo)separator).setSeparator(true);
			contrib.add(separator);
			if (isNodeRefreshSupported()) {
				// create the refresh icon
				JcToolbarItemInfo refreshToolbarItem = new JcToolbarItemInfo(ImageCache.get("TB_refresh_24.gif"));
				refreshToolbarItem.setDisabledIcon(ImageCache.get("TB_refresh_unavail_24.gif"));
				refreshToolbarItem.setRolloverIcon(ImageCache.get("TB_refresh_mouseov_24.gif"));
				refreshToolbarItem.setPressedIcon(ImageCache.get("TB_refresh_pushed_24.gif"));
				refreshToolbarItem.setTooltipText(bundle.getString("REFRESH_SELECTED_NODES"));
				((JcMenuItemInfo)refreshToolbarItem).addActionListener(refreshActionListener);
				contrib.add(refreshToolbarItem);
			}

			if (isDeleteSupported()) {
				// creates the delete icon
				JcToolbarItemInfo deleteToolbarItem = new JcToolbarItemInfo(ImageCache.get("TB_delete_24.gif"));
				deleteToolbarItem.setDisabledIcon(ImageCache.get("TB_delete_unavail_24.gif"));
				deleteToolbarItem.setRolloverIcon(ImageCache.get("TB_delete_mouseov_24.gif"));
				deleteToolbarItem.setPressedIcon(ImageCache.get("TB_delete_pushed_24.gif"));
				deleteToolbarItem.setTooltipText(bundle.getString("DELETE_SELECTED"));
				((JcMenuItemInfo)deleteToolbarItem).addActionListener(deleteActionListener);
				contrib.add(deleteToolbarItem);
			}

			if (isSelectAllNoneSupported()) {
				// creates the select all icon
				JcToolbarItemInfo selectAllToolbarItem = new JcToolbarItemInfo(ImageCache.get("TB_select_24.gif"));
				selectAllToolbarItem.setDisabledIcon(ImageCache.get("TB_select_unavail_24.gif"));
				selectAllToolbarItem.setRolloverIcon(ImageCache.get("TB_select_mouseov_24.gif"));
				selectAllToolbarItem.setPressedIcon(ImageCache.get("TB_select_pushed_24.gif"));
				selectAllToolbarItem.setTooltipText(bundle.getString("SELECT_ALL"));
				((JcMenuItemInfo)selectAllToolbarItem).addActionListener(selectAllActionListener);
				contrib.add(selectAllToolbarItem);
			}
		}

		// Add the cut, copy and paste toolbar items here
		if (isCutSupported()) {
			// Toolbar cut, copy and paste keep the icons of the predefined entries, unlike the
			// menu versions.
			JcToolbarItemInfo cutToolbarItem = JcToolbarItemInfo.getPredefinedToolbarItemInfo("CUT_MENU");
			((JcMenuItemInfo)cutToolbarItem).addActionListener(cutActionListener);
			contrib.add(cutToolbarItem);
		}

		if (isCopySupported()) {
		   JcToolbarItemInfo copyToolbarItem = JcToolbarItemInfo.getPredefinedToolbarItemInfo("COPY_MENU");
		   ((JcMenuItemInfo)copyToolbarItem).addActionListener(copyActionListener);
		   contrib.add(copyToolbarItem);
		}

		if (isPasteSupported()) {
		   JcToolbarItemInfo pasteToolbarItem = JcToolbarItemInfo.getPredefinedToolbarItemInfo("PASTE_MENU");
		   ((JcMenuItemInfo)pasteToolbarItem).addActionListener(pasteActionListener);
		   contrib.add(pasteToolbarItem);
		}

		if (AbstractLoggers.trace.isLogging())
	 		AbstractLoggers.trace.exit(16384L, className, "createToolbarContribution");
		return contrib;
	}
	/**
   * Called every time the selected node changes in the HFExplorer.
   */
	public void explorerNodeSelected(Object source, TreeNode newNode, TreeNode prevNode) {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "explorerNodeSelected");

		// Change the menu and toolbar items to be enabled or disabled as necessary
		JTree tree = getHFExplorer().getTree();

		if (upToolbarItem != null) {
			// "Up" is allowed only when the parent exists and can be shown. When the root is
			// hidden, a node whose parent is the root cannot go up. For example, a top-level child
			// of a hidden root leaves the button disabled.
			if (newNode != null && newNode.getParent() != null && (tree.isRootVisible() || tree.getModel().getRoot() != newNode.getParent())) {
				((JcMenuItemInfo)upToolbarItem).setEnabled(true);
			}
			else {
				((JcMenuItemInfo)upToolbarItem).setEnabled(false);
			}
		}

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "explorerNodeSelected");
	}

	/**
	 * Default clipboard method.
	 * @returns the <em>SystemClipboard</em> with which the Explorer will
	 * be cutting and pasting.
	 */
	protected java.awt.datatransfer.Clipboard getClipboard() {
		// Subclasses may override this to use a private clipboard instead of the system one.
		return Toolkit.getDefaultToolkit().getSystemClipboard();
	}
	/** @stereotype get */
    public IDataControllerState getDataControllerState() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "getDataControllerState");
		try {
			return getHFExplorer();
		}
		finally {
			if (AbstractLoggers.trace.isLogging())
				AbstractLoggers.trace.exit(16384L, className, "getDataControllerState");
		}
	}

	/**
	 * Returns an array of the selected objects in the
	 * HFExplorer associated with this JcFU.
	 */
	public Object[] getExplorerTableSelectedRowObjects() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "getExplorerTableSelectedRowObjects");

		Object[] result = new Object[0];

		// Get a reference to the table
		JTable table = getHFExplorer().getTable();

		// This array will hold all of the selected objects
		int[] selected = table.getSelectedRows();

		// If something is selected
		if (selected.length > 0) {
			TableModel model = table.getModel();
			IHFExplorerModel explorerModel;

			if (model instanceof IHFExplorerModel) {
				explorerModel = (IHFExplorerModel) model;

				result = new Object[selected.length];

				for (int i = 0; i < selected.length; i++) {
					// The model is used directly, so view row indexes are taken to be model row
					// indexes.
					result[i] = explorerModel.getRowObject(selected[i]);
				}
			}
			else if (model instanceof UilDefaultSFTableModel) {
				UilDefaultSFTableModel sfTableModel = (UilDefaultSFTableModel) model;
				model = ((UilTableMap)sfTableModel).getModel();

				if (model instanceof IHFExplorerModel) {
					explorerModel = (IHFExplorerModel) model;

					result = new Object[selected.length];

					for (int i = 0; i < selected.length; i++) {
						result[i] = explorerModel.getRowObject(sfTableModel.getOriginalRowIndex(selected[i]));
					}
				}
			}
		}

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "getExplorerTableSelectedRowObjects");

		return result;
		}
	/** @stereotype get */
	public HFExplorer getHFExplorer() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "getHFExplorer");
		if (this.explorer == null) {
			this.explorer = createHFExplorer();

			// Listen for node selection changes in the explorer
			this.explorer.addExplorerListener(this);

			// Set up the popup listeners for the tree and table
			registerExplorerPopupTriggerListeners(explorer);

			// Create and register the Action listeners based
			// on which actions they require
			if (isNodeRefreshSupported()) {
				refreshActionListener = new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							handleRefreshSelectedNodes();
						}
				   };
			}

			if (isDeleteSupported()) {
				deleteActionListener = new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							handleDeleteSelected();
						}
				   };

				// Delete is bound for the whole window, not just the table. The key fires while
				// anything in the focused window has focus.
				explorer.getTable().registerKeyboardAction(deleteActionListener, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DELETE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
			}

			if (isSelectAllNoneSupported()) {
				selectAllActionListener = new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							handleSelectAll();
						}
				   };

				selectNoneActionListener = new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							handleSelectNone();
						}
				   };
			}

			if (isCutSupported()) {
				cutActionListener = new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							handleCutSelected();
						}
				   };
			}

			if (isCopySupported()) {
				copyActionListener = new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							handleCopySelected();
						}
				   };
			}

			if (isPasteSupported()) {
				pasteActionListener = new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							handlePasteSelected();
						}
				   };
			}

			if (isRenameSupported()) {
				renameActionListener = new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							handleRenameSelected();
						}
				   };
			}
		}

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className,"getHFExplorer");

		return this.explorer;
	}
	/** @stereotype get */
	public ExplorerSelected getSelected() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "getSelected");

		TreeNode selectedNode = getHFExplorer().getExplorerModel().getCurrentNode();
		TreeNode contextNode;
		Object[] selected;

		// First check to see if something is selected in the tree.
		if (!isTreeSelectionEmpty()) {
			// With a tree selection, the single chosen item is the explorer's current node, and
			// its parent is the context.
			selected = new Object[] { selectedNode };
			contextNode = selectedNode.getParent();
       }
		else{
			// Nothing is selected in the tree, so use the selected
			// table rows to determine the selected items.
			selected = getExplorerTableSelectedRowObjects();
			// With no tree selection, the table rows are the chosen items, and the current node
			// (whose children the table shows) is the context.
			contextNode = selectedNode;
		}

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "getSelected");

		return new ExplorerSelected(contextNode, selected);
	}
	/**
	 * Hook for subclasses. It does nothing here and is called off the event thread with a
	 * non-empty selection.
	 */
	public void handleCopyObjects(TreeNode parent, Object[] selected, java.awt.datatransfer.Clipboard systemClipboard) throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handleCopyObjects");
			AbstractLoggers.trace.exit(16384L, className, "handleCopyObjects");
		}
	}
	/**
	 * Called the user requests to copy selected objects to the clipboard.
	 */
	public void handleCopySelected() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "handleCopySelected");

		// Need the final to use references in the thread.
		final ExplorerSelected selected = getSelected();

		// The work runs on a low-priority background thread so a slow copy does not freeze the UI.
		// Any Throwable is reported through showThrowable and not propagated.
		Thread thread = new Thread() {
			public void run() {
				if (AbstractLoggers.trace.isLogging())
					AbstractLoggers.trace.entry(16384L, className, "handleCopySelected.Thread");
				Object[] objects = selected.getSelected();
				try {
					// An empty selection only beeps, and the hook is never called with zero
					// objects.
					if (objects.length == 0) {
						beep();
					}
					else {
						handleCopyObjects(selected.getParent(), objects, getClipboard());
					}
				}
				catch (Throwable t) {
					if (AbstractLoggers.trace.isLogging())
						AbstractLoggers.trace.exception(16384L, className, "handleCopySelected.Thread", t);
					showThrowable(t);
				}
				finally {
					if (AbstractLoggers.trace.isLogging())
						AbstractLoggers.trace.exit(16384L, className, "handleCopySelected.Thread");
				}
			}
		};
		thread.setPriority(java.lang.Thread.MIN_PRIORITY);
		thread.start();

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "handleCopySelected");
	}
	/**
	 * Hook for subclasses. It does nothing here and is called off the event thread with a
	 * non-empty selection.
	 */
	public void handleCutObjects(TreeNode parent, Object[] selected, java.awt.datatransfer.Clipboard systemClipboard) throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handleCutObjects");
			AbstractLoggers.trace.exit(16384L, className, "handleCutObjects");
		}
	}
	/**
	 * Called the user requests to cut selected objects to the clipboard.
	 */
	public void handleCutSelected() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "handleCutSelected");

		// Need the final to use references in the thread.
		final ExplorerSelected selected = getSelected();

		// Same threading, capture and error rules as copy.
		Thread thread = new Thread() {
			public void run() {
				if (AbstractLoggers.trace.isLogging())
					AbstractLoggers.trace.entry(16384L, className, "handleCutSelected.Thread");
				try {
					Object[] objects = selected.getSelected();

					if (objects.length == 0) {
						beep();
					}
					else {
						handleCutObjects(selected.getParent(), objects, getClipboard());
					}
				}
				catch (Throwable t) {
					if (AbstractLoggers.trace.isLogging())
						AbstractLoggers.trace.exception(16384L, className, "handleCutSelected.Thread", t);
					showThrowable(t);
				}
				finally {
					if (AbstractLoggers.trace.isLogging())
						AbstractLoggers.trace.exit(16384L, className, "handleCutSelected.Thread");
				}
			}
		};
		thread.setPriority(java.lang.Thread.MIN_PRIORITY);
		thread.start();

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "handleCutSelected");
	}
	/**
	 * Hook for subclasses. It does nothing here and runs on a background thread with a non-empty
	 * selection.
	 */
	public void handleDeleteObjects(TreeNode parent, Object[] selected) throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handleDeleteObjects");
			AbstractLoggers.trace.exit(16384L, className, "handleDeleteObjects");
		}
	}
	public void handleDeleteSelected() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "handleDeleteSelected");

		// Need the final to use references in the thread.
		final ExplorerSelected selected = getSelected();

		// Same threading, capture and error rules as copy. The clipboard is not involved.
		Thread thread = new Thread() {
			public void run() {
				if (AbstractLoggers.trace.isLogging())
					AbstractLoggers.trace.entry(16384L, className, "handleDeleteSelected.Thread");
				try {
					Object[] objects = selected.getSelected();

					if (objects.length == 0) {
						beep();
					}
					else {
						handleDeleteObjects(selected.getParent(), objects);
					}
				}
				catch (Throwable t) {
					if (AbstractLoggers.trace.isLogging())
						AbstractLoggers.trace.exception(16384L, className, "handleDeleteSelected.Thread", t);
					showThrowable(t);
				}
				finally {
					if (AbstractLoggers.trace.isLogging())
						AbstractLoggers.trace.exit(16384L, className, "handleDeleteSelected.Thread");
				}
			}
		};
		thread.setPriority(java.lang.Thread.MIN_PRIORITY);
		thread.start();

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "handleDeleteSelected");
	}
	/**
	 * Hook for subclasses. The node is the paste target, and it runs on a background thread.
	 */
	public void handlePasteObjects(TreeNode node, java.awt.datatransfer.Clipboard systemClipboard) throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handlePasteObjects");
			AbstractLoggers.trace.exit(16384L, className, "handlePasteObjects");
		}
	}
	/**
	 * Called the user requests to paste objects from the clipboard.
	 */
	public void handlePasteSelected() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "handlePasteSelected");

		// Need the final to use references in the thread.
		final ExplorerSelected selected = getSelected();
		Thread thread = new Thread() {
			public void run() {
				if (AbstractLoggers.trace.isLogging())
					AbstractLoggers.trace.entry(16384L, className, "handlePasteSelected.Tread");
				try {
			        Object[] objects = selected.getSelected();

					// Only the first chosen object is used as the paste target, and it must be a
					// TreeNode. Other selected objects are ignored.
					if (objects.length == 0 || !(objects[0] instanceof TreeNode)) {
						beep();
					}
					else {
						handlePasteObjects((TreeNode) objects[0], getClipboard());
					}
				}
				catch (Throwable t) {
					if (AbstractLoggers.trace.isLogging())
						AbstractLoggers.trace.exception(16384L, className, "handlePasteSelected.Thread", t);
					showThrowable(t);
				}
				finally {
					if (AbstractLoggers.trace.isLogging())
						AbstractLoggers.trace.exit(16384L, className, "handlePasteSelected.Thread");
				}
			}
		};
		thread.setPriority(java.lang.Thread.MIN_PRIORITY);
		thread.start();

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "handlePasteSelected");
	}
	/**
	 * Called the user requests to refresh their selected objects.
	 */
	public void handleRefreshSelectedNodes() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "handleRefreshSelectedNodes");

		// Need the final to use references in the thread.
		final ExplorerSelected selected = getSelected();

		// With one object, refreshNode decides what happens. With several objects, only the first
		// HFTreeNode is reread, and the other HFTreeNodes are stopped and cleared so they reload
		// when expanded.
		Thread thread = new Thread() {
			public void run() {
				if (AbstractLoggers.trace.isLogging())
					AbstractLoggers.trace.entry(16384L, className, "handleRefreshSelectedNodes.Thread");
				try {
			        Object[] objects = selected.getSelected();

					if (objects.length > 0) {
						if (objects.length == 1) {
							refreshNode(objects[0]);
						}
						else {
							// If they have selected multiple nodes in the tree for refresh
							// then to increase performance we only read the data for the
							// first node and we remove the memory of all other nodes so
							// that we can be reasonably sure they will be retrieved if
							// they are expanded.

							// Create a GUIReadEngine
							GUIReadEngine engine = new GUIReadEngine();

							// Set whenever an HFTreeNode is found. nodeToRefresh is set at the
							// same moment, so the two become true and non-null together.
							boolean cleared = false;
							HFTreeNode nodeToRefresh = null;

							for (int i = 0; i < objects.length; ++i) {
								Object object = objects[i];

								if (object instanceof HFTreeNode) {
									HFTreeNode node = (HFTreeNode)object;
									cleared = true;

									if (nodeToRefresh == null) {
										nodeToRefresh = node;
									}
									else {
										// Stopping before clearing prevents a read that is still
										// in progress from refilling the data being discarded.
										node.stopReading();
										node.clearData(engine);
										// Just clear out the data so it will read if it is
										// expanded only
									}
								}
							}

							// Beeps when none of the several selected objects was an HFTreeNode.
							// For example, three plain table rows are cleared of nothing and only
							// beep.
							if (!cleared) {
								beep();
							}
							else if (nodeToRefresh != null) {
								refreshNode(nodeToRefresh);
							}
						}
					}
					else {
						beep();
					}
				}
				catch (Throwable t) {
					if (AbstractLoggers.trace.isLogging())
						AbstractLoggers.trace.exception(16384L, className, "handleRefreshSelectedNodes.Thread", t);
					showThrowable(t);
				}
				finally {
					if (AbstractLoggers.trace.isLogging())
						AbstractLoggers.trace.exit(16384L, className, "handleRefreshSelectedNodes.Thread");
				}
			}
		};
		thread.setPriority(java.lang.Thread.MIN_PRIORITY);
		thread.start();

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "handleRefreshSelectedNodes");
	}
	/**
	 * Runs on the calling thread because it starts in-place editing in Swing components.
	 */
	public void handleRenameSelected() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "handleRenameSelected");

		// If the tree has a selection then perform a tree rename
		try {
			// A tree selection takes priority, as in getSelected. Only the lead selection path is
			// edited.
			if (!isTreeSelectionEmpty()) {
				JTree tree = getHFExplorer().getTree();
				TreePath path = tree.getSelectionPath();

				if (tree.isPathEditable(path)) {
					tree.startEditingAtPath(path);
				}
				else {
					beep();
				}
			}
			else {
				// Get a reference to the table
				JTable table = getHFExplorer().getTable();

				// Perform the edit on the last selected row
				int[] rows = table.getSelectedRows();
				int numRows = rows.length;

				if (numRows > 0) {
					// Getting the last entry relies on getSelectedRows being in ascending order,
					// so this is the bottom-most selected row.
					int row = rows[numRows - 1];
					// Always edits the model's first column, wherever the user has moved it in the
					// view.
					int column = table.convertColumnIndexToView(0);

					if (table.isCellEditable(row, column)) {
						// Remove the excess selection
						if (numRows > 1) {
							// Drops every other selected row so that only the edited row stays
							// selected. For rows {2,5,9}, the interval 2..5 is removed and 9
							// remains. The interval is built from rows[0] to rows[numRows-2],
							// which never reaches the last row.
							table.removeRowSelectionInterval(rows[0], rows[numRows - 2]);
							table.repaint();
						}

						table.editCellAt(row, column);
					}
					else {
						beep();
					}
				}
				else {
					beep();
				}
			}
		}
		catch (Throwable t) {
			if (AbstractLoggers.trace.isLogging())
				AbstractLoggers.trace.exception(16384L, className, "handleRenameSelected", t);
			showThrowable(t);
		}
		finally {
			if (AbstractLoggers.trace.isLogging())
				AbstractLoggers.trace.exit(16384L, className, "handleRenameSelected");
		}
	}
	/**
	 * Called when the "Select All" menu item is pressed by the user.
	 */
	public void handleSelectAll() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "handleSelectAll");

		getHFExplorer().getTable().selectAll();

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "handleSelectAll");
	}
	/**
	 * Called when the "Select None" menu item is pressed by the user.
	 */
	public void handleSelectNone() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "handleSelectNone");

		getHFExplorer().getTable().clearSelection();

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "handleSelectNone");
	}
	/** This method should be overridden by subclasses.
    * It is called whenever the user requests the explorer
    * popup when they trigger it from the table.
    */
	public void handleTablePopupTrigger(javax.swing.JTable table, TreeNode node, Object[] rowObjects, java.awt.event.MouseEvent event) {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handleTablePopupTrigger");
			AbstractLoggers.trace.exit(16384L, className, "handleTablePopupTrigger");
		}
	}
	/** This method should be overridden by subclasses.
    * It is called whenever the user requests the explorer
    * popup when they trigger it from the tree.
    */
	public void handleTreePopupTrigger(javax.swing.JTree tree, TreeNode node, TreeNode parent, java.awt.event.MouseEvent event) {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handleTreePopupTrigger");
			AbstractLoggers.trace.exit(16384L, className, "handleTreePopupTrigger");
		}
	}
	/**
	 * Called when the users selects the "Up" toolbar icon.
	 */
	protected void handleUp() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "handleUp");

		// The explorer moves itself up a level. The "up" button is then updated through the
		// selection callback.
		getHFExplorer().goUp();

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "handleUp");
	}

	/**
	 * Returns whether or not the copy of selected objects in the HFExplorer is supported.
	 */
	public boolean isCopySupported() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "isCopySupported");
			AbstractLoggers.trace.exit(16384L, className, "isCopySupported", false);
		}

		// Although copy is implemented in the framework, by default it is not supported.
		return false;
	}
	/**
	 * Returns whether or not the cut of selected objects in the HFExplorer is supported.
	 */
	public boolean isCutSupported() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "isCutSupported");
			AbstractLoggers.trace.exit(16384L, className, "isCutSupported", false);
		}

		// Although cut is implemented in the framework, by default it is not supported.
		return false;
	}

	/**
	 * Returns whether or not the delete of selected objects in the HFExplorer is supported.
	 */
	public boolean isDeleteSupported() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "isDeleteSupported");
			AbstractLoggers.trace.exit(16384L, className, "isDeleteSupported", false);
		}

		// Although delete is implemented in the framework, by default it is not supported.
		return false;
	}
	/**
	 * Returns whether or not refreshing nodes in the HFExplorer is supported.
	 */
	public boolean isNodeRefreshSupported() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "isNodeRefreshSupported");
			AbstractLoggers.trace.exit(16384L, className, "isNodeRefreshSupported", false);
		}

		// Although refresh is implemented in the framework, by default it is not supported.
		return false;
	}
	/**
	 * Returns whether or not the paste of selected objects in the HFExplorer is supported.
	 */
	public boolean isPasteSupported() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "isPasteSupported");
			AbstractLoggers.trace.exit(16384L, className, "isPasteSupported", false);
		}

		// Although paste is implemented in the framework, by default it is not supported.
		return false;
	}

	public boolean isRenameSupported() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "isRenameSupported");
			AbstractLoggers.trace.exit(16384L, className, "isRenameSupported", false);
		}

		// Although rename is implemented in the framework, by default it is not supported.
		return false;
	}
	/**
	 * Returns whether or not the select all and select none functions in the HFExplorer are supported.
	 */
	public boolean isSelectAllNoneSupported() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "isSelectAllNoneSupported");
			AbstractLoggers.trace.exit(16384L, className, "isSelectAllNoneSupported", false);
		}

		// Although select all and select none are implemented in the framework, by default they are not supported.
		return false;
	}

	/**
	 * Default behavior for an ExplorerJcFU: self-scrolling.
	 * @returns <em>true</em>
	 */
	public boolean isSelfScrolling() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "isSelfScrolling");
			AbstractLoggers.trace.exit(16384L, className, "isSelfScrolling", true);
		}

		return true;
	}

	protected boolean isTreeSelectionEmpty() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "isTreeSelectionEmpty");

		// Calling this creates the explorer if it does not exist yet.
		boolean result = getHFExplorer().getTree().isSelectionEmpty();

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "isTreeSelectionEmpty", result);

		return result;
	}

	// Called when this application is no longer the clipboards owner
	public void lostOwnership(java.awt.datatransfer.Clipboard clipboard, java.awt.datatransfer.Transferable contents) {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "lostOwnership");

		if (AbstractLoggers.trace.isLogging())
	 		AbstractLoggers.trace.exit(16384L, className, "lostOwnership");
	}
	/**
	 * Refreshes the object selected in the HFExplorer.
	 * Default behavior can be overridden to perform custom
	 * functionality for different objects.
	 */
	protected void refreshNode(Object object) {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "refreshNode");

		// Objects that are not HFTreeNodes cannot be refreshed by default and only beep.
		// Subclasses may override this to handle other types.
		if (object instanceof HFTreeNode) {
			((HFTreeNode)object).refresh();
		}
		else {
			beep();
		}

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "refreshNode");
	}
	public void registerExplorerPopupTriggerListeners(HFExplorer explorer) {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "registerExplorerPopupTriggerListeners");

		registerTreePopupTriggerListener(explorer.getTree());
		registerTablePopupTriggerListener(explorer.getTable());

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "registerExplorerPopupTriggerListeners");


	}
	public void registerTablePopupTriggerListener(final JTable table) {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "registerTablePopupTriggerListener");

		table.addMouseListener(new PopupTrigger() {
			public void triggerPopup(MouseEvent e) {
				// The model or current node may still be null early on, and the popup is then
				// skipped silently.
				IHFExplorerModel model = getHFExplorer().getExplorerModel();

				if (model != null) {
					TreeNode selectedNode = model.getCurrentNode();

					if (selectedNode != null) {
						handleTablePopupTrigger(table, selectedNode, getExplorerTableSelectedRowObjects(), e);
					}
				}
			}
	});

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "registerTablePopupTriggerListener");
	}
	public void registerTreePopupTriggerListener(final JTree tree) {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "registerTreePopupTriggerListener");

		tree.addMouseListener(
			new PopupTrigger() {
				public void triggerPopup(MouseEvent e) {
					// Uses the node under the mouse, which may differ from the current selection.
					// A click on empty space finds no path and shows no popup.
					TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());

					if (selPath != null) {
						TreeNode node = (TreeNode)selPath.getLastPathComponent();

						if (node != null) {
							handleTreePopupTrigger(tree, node, node.getParent(), e);
						}
					}
				}
		});


		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "registerTreePopupTriggerListener");
	}
}
