/*
 * Shows a directory tree and an entry table in an explorer, with toolbar, menu and popup actions
 * that create, edit, copy, cut, move, paste and delete directory entries and assign them to roles.
 * The implementation object stored by setFUImpl supplies the input directory, object class and
 * table columns. createHFExplorer uses it to build a TmdDirContextNode root and then registers a
 * subtree naming listener on the shown directory. Namespace events become childAdded, childRemoved
 * and childRenamed calls on that root, always run on the Swing event thread, and notifyClosing
 * removes the listener again. Most actions read the current selection, resolve a DirContext from
 * the selected or parent node, pass the directory work to imp, util or CacheBinding, and report
 * any Throwable through showThrowable.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractHFExplorerJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.ExplorerSelected;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.common.image.ImageCache;
import com.syrerio.core.console.hf.HFExplorer;
import com.syrerio.core.console.hf.HFExplorerCellRenderer;
import com.syrerio.core.console.hf.HFExplorerFactory;
import com.syrerio.core.console.hf.IHFExplorerModel;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.gui.RoleSelectionJcFUGUI;
import com.syrerio.core.console.sec.gui.TMDIconUtil;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.InternalEventContext;
import com.syrerio.core.console.sec.model.TmdDirContextNode;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
import com.syrerio.core.console.sec.model.TmdTransferable;
import com.syrerio.pf.jc.external.JcCloseVetoException;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcMenuInfo;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.jc.external.JcToolbarContribution;
import com.syrerio.pf.jc.external.JcToolbarItemInfo;
import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;
import com.syrerio.tmd.TmdNameParser;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.naming.Binding;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.event.EventContext;
import javax.naming.event.NamespaceChangeListener;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingExceptionEvent;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A table function unit GUI.
 */
public class TMDDirectoryFUGUI extends AbstractHFExplorerJcFUGUI
{
	/**
	 * Renders explorer rows with the icon TMDIconUtil picks for each row object.
	 */
	static class TMDDirectoryCellRenderer extends HFExplorerCellRenderer
	{
		private final TMDDirectoryFUGUI gui;
		
		/**
		 * Constructor.
		 * 
		 * @param gui
		 * @param model
		 */
		public TMDDirectoryCellRenderer(TMDDirectoryFUGUI gui, IHFExplorerModel model) {
			super(model);
			this.gui = gui;
		}
	
		/* (non-Javadoc)
		 * @see com.syrerio.core.console.hf.HFExplorerCellRenderer#setRowObjectsIcon(java.lang.Object)
		 */
		protected void setRowObjectsIcon(Object rowObject) {
			ImageIcon icon = TMDIconUtil.getObjectsIcon(rowObject);
			// A null icon means no specific icon was found for this object, so the inherited
			// renderer's choice is kept.
			if (icon == null) {
				super.setRowObjectsIcon(rowObject);
			}
			else {
				setIcon(icon);
			}
		}
		
	}
	/**
	 * Base for naming event handlers that change the Swing tree. processNamingEvent stores the
	 * event, then either handles it at once when already on the event dispatch thread or queues
	 * this object with invokeLater. Either way handleEvent runs on that thread. Any Throwable from
	 * handleEvent is shown instead of being thrown on. Because the event sits in a single field,
	 * each event needs its own instance, and InternalNamingListener creates one per event.
	 */
	abstract class NamingEventRunnable implements Runnable
	{
		/**
		 * Turns the full path strings built from the event context and binding into Name objects
		 * so that prefixes can be taken.
		 */
		TmdNameParser parser = new TmdNameParser();

		private NamingEvent evt;

		public NamingEventRunnable()
		{
		}

		protected abstract void handleEvent(NamingEvent evt) throws Throwable;

		private void internalHandleEvent(NamingEvent evt)
		{
			try
			{
				handleEvent(evt);
			}
			catch (Throwable t)
			{
				showThrowable(t);
			}
		}

		public void processNamingEvent(NamingEvent evt)
		{
			// Stored before dispatch because run() takes no arguments and reads the event back
			// from this field.
			this.evt = evt;
			if (SwingUtilities.isEventDispatchThread())
			{
				internalHandleEvent(evt);
			}
			else
			{
				SwingUtilities.invokeLater(this);
			}
		}

		public void run() {
			internalHandleEvent(evt);
			
		}
	}
	/**
	 * Receives namespace changes for the watched subtree and hands each one to a freshly created
	 * handler. Exceptions reported by the event source are shown to the user.
	 */
	class InternalNamingListener implements NamespaceChangeListener {
		public void namingExceptionThrown(NamingExceptionEvent evt) {
			showThrowable(evt.getException());
		}

		public void objectAdded(NamingEvent evt) {
			ObjectAddedHandler handler = new ObjectAddedHandler();
			handler.processNamingEvent(evt);
		}

		public void objectRemoved(NamingEvent evt) {
			ObjectRemovedHandler handler = new ObjectRemovedHandler();
			handler.processNamingEvent(evt);
		}

		public void objectRenamed(NamingEvent evt) {
			ObjectRenamedHandler handler = new ObjectRenamedHandler();
			handler.processNamingEvent(evt);
		}
		
	}
	class ObjectAddedHandler extends NamingEventRunnable {
		ObjectAddedHandler() { super();};

		protected void handleEvent(NamingEvent evt) throws Throwable {
			EventContext e = (EventContext) evt.getEventContext();
			Binding binding = evt.getNewBinding();
			Name fullPathName = parser.parse(CacheBinding.getFullPathName(e, binding));
			// The parent is the full name without its last component. For example, components [a,
			// b, c] give parent [a, b], under which rootNode inserts the new binding.
			Name parentName = fullPathName.getPrefix(fullPathName.size() - 1);
			rootNode.childAdded(parentName, binding);
		}
	}
	class ObjectRemovedHandler extends NamingEventRunnable {
		ObjectRemovedHandler() {super();};

		protected void handleEvent(NamingEvent evt) throws Throwable {
			EventContext e = (EventContext) evt.getEventContext();
			// A removal event carries only the old binding, so the path comes from getOldBinding.
			Binding binding = evt.getOldBinding();
			Name fullPathName = parser.parse(CacheBinding.getFullPathName(e, binding));
			rootNode.childRemoved(fullPathName);
		}
	}
	class ObjectRenamedHandler extends NamingEventRunnable {
		ObjectRenamedHandler() {super();};

		protected void handleEvent(NamingEvent evt) throws Throwable {
			EventContext e = (EventContext) evt.getEventContext();
			String nameInNameSpace = e.getNameInNamespace();
			Binding binding = evt.getOldBinding();
			// Both full names are built against the same event context, so rootNode receives the
			// old and the new position of the renamed entry.
			Name oldName = parser.parse(CacheBinding.getFullPathName(e, binding));
			Name newName = parser.parse(CacheBinding.getFullPathName(e, evt.getNewBinding()));
			rootNode.childRenamed(oldName, newName);
		}
	}

	/**
	 * Adds the pair for obj to col only when getNameClassPair resolves one. Other objects are
	 * skipped silently, so col can end up shorter than the selection it came from.
	 */
	public static void addNameClassPair(Object obj, Collection col) {
		NameClassPair pair = getNameClassPair(obj);
		if (pair != null) {
			col.add(pair);
		}
	}

	private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n"
			+ "\n"
			+ "5698-TKS\n"
			+ "\n"
			+ "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)61 1.1 mac/src/com/syrerio/core/console/sec/fu/TMDDirectoryFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:59:09 $";

	/**
	 * Toolbar items created in createToolbarContribution. Until then they are null, and
	 * checkSelectionEnablement does nothing.
	 */
	private JcToolbarItemInfo addTbInfo;

	private JcToolbarItemInfo roleTbInfo;

	private JcToolbarItemInfo newDirTbInfo;

	private JcToolbarItemInfo editTbInfo;

	private HFExplorerFactory factory;

	/**
	 * Root of the explorer tree, set in createHFExplorer. The naming event handlers update it in
	 * place.
	 */
	private TmdDirContextNode rootNode;

	/**
	 * Implementation stored by setFUImpl. It supplies the input directory, object class and table
	 * columns, and it performs the directory operations. createHFExplorer reads it right away, so
	 * it has to be set first.
	 */
	private TMDBaseNavigationFUImpl imp;

	/**
	 * Explorer table, kept for convertRow.
	 */
	private JTable table;

	private ResourceBundle bundle = SecUtil.getResourceBundle();

    private TMDCommonUtil util = new TMDCommonUtil(this);
    
	/**
	 * Class name passed to the trace entry and exit calls.
	 */
	private static String className = TMDDirectoryFUGUI.class.getName();
	
    /**
     * Listener registered in createHFExplorer and removed in notifyClosing.
     */
    private InternalNamingListener listener;

    /**
     * Directory the listener was registered on, kept so that notifyClosing looks up the same event
     * context.
     */
    private DirContext listenerDir;

	/**
	 * Passes the implementation class to the superclass. The implementation instance itself is
	 * stored by setFUImpl.
	 */
	public TMDDirectoryFUGUI() {
		super(TMDBaseNavigationFUImpl.class);
	}

	/**
	 * Enables the toolbar items according to the number of selected rows. With none selected,
	 * every item except edit is enabled. With exactly one, all four are enabled. With two or more,
	 * all four are disabled; for example, selecting three rows turns off new user, new role, new
	 * unit and edit together. It runs on every table selection change.
	 */
	protected void checkSelectionEnablement() {
		if ((addTbInfo == null) || (roleTbInfo == null)
				|| (editTbInfo == null) || (newDirTbInfo == null))
			return;

		ExplorerSelected exSelected = getSelected();
		Object[] obj = exSelected.getSelected();
		int c = obj.length;
		if (c == 0) {
			addTbInfo.setEnabled(true);
			roleTbInfo.setEnabled(true);
			editTbInfo.setEnabled(false);
			newDirTbInfo.setEnabled(true);
		}
		else if (c == 1) {
			addTbInfo.setEnabled(true);
			roleTbInfo.setEnabled(true);
			editTbInfo.setEnabled(true);
			newDirTbInfo.setEnabled(true);
		}
		else {
			roleTbInfo.setEnabled(false);
			addTbInfo.setEnabled(false);
			editTbInfo.setEnabled(false);
			newDirTbInfo.setEnabled(false);
		}
	}

	/**
	 * Maps a view row index to the row index in the original model. The cast expects the table
	 * model to be a UilDefaultSFTableModel.
	 */
	public int convertRow(int r) {
		UilDefaultSFTableModel sfTableModel = (UilDefaultSFTableModel) table
				.getModel();
		return sfTableModel.getOriginalRowIndex(r);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syrerio.core.console.common.abstractfu.AbstractHFExplorerJcFUGUI#createHFExplorer()
	 */
	public HFExplorer createHFExplorer() {
		try {
			// Object class given to the root node when a specific input directory is shown.
			String dirObjClassName = "OU";
			String objClassName = imp.getObjClassName();
			TmdPropertyDescriptor[] tableDescriptors = imp
					.getTableDescriptors();
			String name = imp.getInputName();
			DirContext dir = imp.getDirContext();
			// Without an input name or directory, the explorer starts at the model's root
			// directory, with a node built only from the object class and columns. Otherwise the
			// given directory becomes the root. In both cases dir is the directory the naming
			// listener later watches.
			if ((name == null) || (dir == null)) {
				dir = TmdModel.getTmdModel().getRootDir();
				rootNode = new TmdDirContextNode(objClassName, tableDescriptors);
				name = "root";
			}
			else {
				rootNode = new TmdDirContextNode(name, dirObjClassName, dir,
						objClassName, tableDescriptors);
			}
			// Anonymous factory that customises the explorer: a fixed divider position, an
			// editable tree, the TMD icon renderer, a tree that limits in-place editing, and the
			// SF table.
			HFExplorerFactory factory = new HFExplorerFactory(rootNode) {

				protected void handleConfigureExplorerSplitPane(
						JSplitPane splitPane) {
					super.handleConfigureExplorerSplitPane(splitPane);
					splitPane.setDividerLocation(170);
				}

				protected void handleConfigureExplorerTree(JTree tree) {
					super.handleConfigureExplorerTree(tree);
					tree.setEditable(true);
				}

				protected HFExplorerCellRenderer handleCreateExplorerRenderer(
						IHFExplorerModel exModel) {
					return new TMDDirectoryCellRenderer(
						TMDDirectoryFUGUI.this,
						exModel);
				}

				protected JTree handleCreateExplorerTree(TreeModel tree) {
					// The root node itself cannot be renamed
					JTree ntree = new JTree(tree) {
						public boolean isPathEditable(TreePath path) {
							// A path count of 1 is the root alone. A path such as root > child
							// counts 2 and can be edited.
							return path.getPathCount() > 1;
						}
					};
					return ntree;
				}

                protected boolean useSFTable(){
                    return true;
                }

			};
			HFExplorer explorer = new HFExplorer(factory);
			table = explorer.getTable();
			// Recomputing toolbar enablement on every selection change keeps edit disabled unless
			// exactly one row is selected.
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					checkSelectionEnablement();
				}				
			});
			// A double click edits the first selected row, unless the release is itself a popup
			// trigger.
			table.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					if (e.getClickCount() > 1) {
						if (!e.isPopupTrigger()) {
							doEdit();
						}
					}
				}				
			});
			listener = new InternalNamingListener();
			// Listens on the whole subtree below the shown directory, named "" relative to it. The
			// listener is removed in notifyClosing.
			listenerDir = dir;
			InternalEventContext.getEventContext(listenerDir).addNamingListener("", EventContext.SUBTREE_SCOPE, listener);
			return explorer;
		}
		catch (Throwable t) {
			// Any failure, including failure to register the listener, is shown, and null is
			// returned instead of an explorer.
			showThrowable(t);
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI#createMenuContribution()
	 */
	public JcMenuContribution createMenuContribution() {
		// Adds a Move item to the predefined edit menu. The item moves the clipboard contents into
		// the selected directory through handleMoveObjects.
		JcMenuContribution contrib = super.createMenuContribution();
		JcMenuInfo menuInfo = JcMenuInfo
				.getPredefinedMenuInfo("EDIT_MENU");
		JcMenuItemInfo moveItem = new JcMenuItemInfo(getSRBundle().getString("MOVE_TO"));
		moveItem.setIcon(null);
		moveItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ex) {
				handleMoveObjects();
			}
		});
		menuInfo.add(moveItem);
		contrib.add(menuInfo);
		return contrib;
	}

	public JcTitleContribution createTitleContribution() {
		return new JcTitleContribution(getSRBundle().getString(
				"TMD_BROWSER_USERS"));
	}

	/**
	 * Builds four toolbar buttons: new user, new role, new organisational unit and edit. Each has
	 * its own disabled, rollover and pressed icons and a tooltip from the bundle. The items are
	 * kept in fields so that checkSelectionEnablement can toggle them.
	 */
	public JcToolbarContribution createToolbarContribution() {
		JcToolbarContribution contrib = super.createToolbarContribution();

		// The superclass may return null, in which case an empty contribution is started.
		if (contrib == null) {
			contrib = new JcToolbarContribution();
		}
		ResourceBundle bundle = getSRBundle();
		addTbInfo = new JcToolbarItemInfo(ImageCache.get("TB_new_user_24.gif"));
		addTbInfo.setDisabledIcon(ImageCache
				.get("TB_new_user_unavail_24.gif"));
		addTbInfo.setRolloverIcon(ImageCache
				.get("TB_new_user_mouseov_24.gif"));
		addTbInfo
				.setPressedIcon(ImageCache.get("TB_new_user_pushed_24.gif"));
		String tipText = bundle.getString("NEW_USER");
		addTbInfo.setTooltipText(tipText);
		addTbInfo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The object class is read from imp when the button is clicked, not when it is
				// built.
				doNew(imp.getObjClassName());
			}
		});
		contrib.add(addTbInfo);

		roleTbInfo = new JcToolbarItemInfo(ImageCache.get("TB_new_role_24.gif"));
		roleTbInfo.setDisabledIcon(ImageCache
				.get("TB_new_role_unavail_24.gif"));
		roleTbInfo.setRolloverIcon(ImageCache
				.get("TB_new_role_mouseov_24.gif"));
		roleTbInfo.setPressedIcon(ImageCache.get("TB_new_role_pushed_24.gif"));
		tipText = bundle.getString("NEW_ROLE");
		roleTbInfo.setTooltipText(tipText);
		roleTbInfo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doNewRole();
			}
		});
		contrib.add(roleTbInfo);

		newDirTbInfo = new JcToolbarItemInfo(ImageCache
				.get("TB_new_org_unit_24.gif"));
		newDirTbInfo.setDisabledIcon(ImageCache
				.get("TB_new_org_unit_unavail_24.gif"));
		newDirTbInfo.setRolloverIcon(ImageCache
				.get("TB_new_org_unit_mouseov_24.gif"));
		newDirTbInfo.setPressedIcon(ImageCache
				.get("TB_new_org_unit_pushed_24.gif"));
		tipText = SecUtil.format(bundle, "NEW_FMT", bundle
				.getString("ORG_UNIT_STR"));
		newDirTbInfo.setTooltipText(tipText);
		newDirTbInfo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The same value, OU, is passed both as the default name and as the object class
				// of the new unit.
				doNewOU("OU", "OU");
			}
		});
		contrib.add(newDirTbInfo);

		editTbInfo = new JcToolbarItemInfo(ImageCache.get("TB_edit_24.gif"));
		editTbInfo
				.setDisabledIcon(ImageCache.get("TB_edit_unavail_24.gif"));
		editTbInfo.setRolloverIcon(ImageCache.get("TB_edit_mouseov_24.gif"));
		editTbInfo.setPressedIcon(ImageCache.get("TB_edit_pushed_24.gif"));
		editTbInfo.setTooltipText(bundle.getString("EDIT"));
		editTbInfo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doEdit();
			}
		});
		contrib.add(editTbInfo);

		return contrib;
	}

	/**
	 * Adds the selected entries as static members of a role in the selection's parent directory.
	 * With newRole, imp is asked for a role named NewRole. Otherwise the user picks roles, and
	 * only the first one returned is used. Nothing happens when the selection is empty or no role
	 * is picked.
	 */
	protected void doAddStaticMembers(boolean newRole) {
		try {
			ExplorerSelected exSelected = getSelected();
			TmdDirContextNode dirNode = (TmdDirContextNode) exSelected
					.getParent();
			DirContext dir = dirNode.getDirContext();

			Object[] obj = exSelected.getSelected();
			ArrayList targetList = new ArrayList();
			if (obj.length == 0)
				return;
			for (int i = 0; i < obj.length; i++) {
				// Objects that resolve to no pair are dropped, so targetList can be empty even for
				// a non-empty selection.
				addNameClassPair(obj[i], targetList);
			}
			if (newRole) {
				imp.addStaticMembers(dir, "NewRole", targetList, true);
			}
			else {
				Iterator roleIt = RoleSelectionJcFUGUI.selectRoles(this);
				if (roleIt.hasNext()) {
					NameClassPair pair = (NameClassPair) roleIt.next();
					imp.addStaticMembers(dir, pair.getName(), targetList, false);
				}
			}
		}
		catch (Throwable t) {
			showThrowable(t);
		}
	}
	/**
	 * Follows the same flow as doAddStaticMembers, but passes the selection to
	 * imp.addStaticTargets as role targets.
	 */
	protected void doAddStaticTargets(boolean newRole) {
		try {
			ExplorerSelected exSelected = getSelected();
			TmdDirContextNode dirNode = (TmdDirContextNode) exSelected
					.getParent();
			DirContext dir = dirNode.getDirContext();

			Object[] obj = exSelected.getSelected();
			ArrayList targetList = new ArrayList();
			if (obj.length == 0)
				return;
			for (int i = 0; i < obj.length; i++) {
				addNameClassPair(obj[i], targetList);
			}
			if (newRole) {
				imp.addStaticTargets(dir, "NewRole", targetList, true);
			}
			else {
				Iterator roleIt = RoleSelectionJcFUGUI.selectRoles(this);
				if (roleIt.hasNext()) {
					NameClassPair pair = (NameClassPair) roleIt.next();
					imp.addStaticTargets(dir, pair.getName(), targetList, false);
				}
			}
		}
		catch (Throwable t) {
			showThrowable(t);
		}
	}
	/**
	 * Edits only the first selected row, in the parent directory of the selection. It beeps when
	 * there is no parent node. It does nothing when the selection is empty or the first row
	 * resolves to no pair.
	 */
	protected void doEdit() {
		try {
			ExplorerSelected exSelected = getSelected();
			Object[] obj = exSelected.getSelected();
			if (obj.length == 0)
				return;
			TmdDirContextNode dirNode = (TmdDirContextNode) exSelected
					.getParent();
			if (dirNode == null) {
				beep();
				return;
			}
			DirContext dir = dirNode.getDirContext();
			NameClassPair pair = getNameClassPair(obj[0]);
			if (pair != null) {
				imp.doEdit(dir, getJComponent(), pair.getName(), pair
						.getClassName());
			}
		}
		catch (Throwable t) {
			showThrowable(t);
		}
	}

	/**
	 * Filters in the directory chosen by getSelectedDirContext.
	 */
	public void doFilter() {
		try {
			imp.doFilter(getSelectedDirContext());
		}
		catch (Throwable t) {
			showThrowable(t);
		}
	}

	/**
	 * Creates an object of the given class in the directory from getSelectedDirContext. A single
	 * selected directory node therefore becomes the target rather than its parent.
	 */
	protected void doNew(String objClassName) {
		try {
			imp.doNew(getSelectedDirContext(), objClassName);
		}
		catch (Throwable t) {
			showThrowable(t);
		}
	}

	/**
	 * Creates an organisational unit in the directory from getSelectedDirContext, with the
	 * explorer component passed to imp along with the name and class.
	 */
	protected void doNewOU(String name, String objClassName) {
		try {
			imp.doNewOU(getSelectedDirContext(), getJComponent(), name,
					objClassName);
		}
		catch (Throwable t) {
			showThrowable(t);
		}
	}

	/**
	 * Picks the directory for a new role. The first selected row is used if it is a directory
	 * node, otherwise the selection's parent. With neither available, the method returns without
	 * feedback.
	 */
	public void doNewRole() {
		try {
			TmdDirContextNode dirNode = null;

			ExplorerSelected exSelected = getSelected();
			Object[] obj = exSelected.getSelected();
			if (obj.length > 0 && (obj[0] instanceof TmdDirContextNode)) {
				dirNode = (TmdDirContextNode) obj[0];
			}
			if (dirNode == null) {
				dirNode = (TmdDirContextNode) exSelected
						.getParent();
			}

			if (dirNode == null)
				return;

			DirContext dir = dirNode.getDirContext();
			imp.doEditRole(dir, null, null);
		}
		catch (Throwable t) {
			showThrowable(t);
		}
	}

	/**
	 * Resolves a row or tree object to its NameClassPair. A pair is returned as it is, and a
	 * directory node gives its own pair. Anything else, including null, gives null.
	 */
	public static NameClassPair getNameClassPair(Object obj) {
		NameClassPair pair = null;
		if (obj instanceof NameClassPair) {
			pair = (NameClassPair) obj;
		}
		else if (obj instanceof TmdDirContextNode) {
			pair = ((TmdDirContextNode) obj).getPair();
		}
		return pair;
	}

	/**
	 * Collects the pairs of every object that resolves to one, keeping selection order. For
	 * example, a pair, an unrelated object and a directory node give a two-element array.
	 */
	public static NameClassPair[] getPathNames(Object[] obj) {
		if (obj.length == 0)
			return new NameClassPair[0];
		ArrayList list = new ArrayList();
		for (int i = 0; i < obj.length; i++) {
			NameClassPair pair = getNameClassPair(obj[i]);
			if (pair != null) {
				list.add(pair);
			}
		}

		NameClassPair[] ar = new NameClassPair[list.size()];
		ar = (NameClassPair[]) list.toArray(ar);
		return ar;
	}

	public ResourceBundle getSRBundle()
	{
		return bundle;
	}

	/**
	 * Chooses the target directory. With exactly one selected row, that row is used; otherwise the
	 * selection's parent is used. A directory node gives its own context. If that lookup fails,
	 * the error is shown and imp's input directory is used instead, as it is for any other object.
	 * So a single selected leaf entry yields imp's directory, not its parent.
	 */
	public DirContext getSelectedDirContext() {
		ExplorerSelected exSelected = getSelected();
		Object[] selAr = exSelected.getSelected();
		Object sel = null;
		if (selAr.length == 1)
			sel = selAr[0];
		else
			sel = exSelected.getParent();
		DirContext dir;
		if (sel instanceof TmdDirContextNode) {
			TmdDirContextNode dirNode = (TmdDirContextNode) sel;
			try {
				dir = dirNode.getDirContext();
			}
			catch (NamingException ex) {
				showThrowable(ex);
				dir = imp.getDirContext();
			}
		}
		else {
			dir = imp.getDirContext();
		}
		return dir;
	}

	/**
	 * Builds and shows the context menu for the given rows under node. A single row with a known
	 * parent starts from TmdPopupHelper's menu. The role target submenu is always added. The role
	 * member submenu is added only when principalIsSelected accepts the rows. With no rows,
	 * nothing is shown.
	 */
	protected void handleComponentPopupTrigger(JComponent comp, TreeNode node,
			Object[] rowObjects, MouseEvent e) {

		ResourceBundle bundle = getSRBundle();

		TmdDirContextNode dirNode = (TmdDirContextNode) node;

		try {
			JPopupMenu popup = null;
			if (rowObjects.length == 1 && node != null) {

				popup = TmdPopupHelper.createPopup(getNameClassPair(rowObjects[0]),
						dirNode.getDirContext(), imp, this);
			}
			if (rowObjects.length > 0) {
				// A fresh menu is used when no helper menu was built.
				if (popup == null) {
					popup = new JPopupMenu();
				}
				JMenu targetMenu = new JMenu(bundle.getString("ROLE_TARGET"));
				JMenuItem menuItem = new JMenuItem(bundle
						.getString("NEW_ROLE_NAME"));
				menuItem.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						doAddStaticTargets(true);
					}
				});
				targetMenu.add(menuItem);
				JMenuItem menuItem1 = new JMenuItem(bundle
						.getString("EXISTING_ROLE"));
				menuItem1.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doAddStaticTargets(false);
					}
				});
				targetMenu.add(menuItem1);
				popup.add(targetMenu);

				if (principalIsSelected(rowObjects)) {

					JMenu assignMenu = new JMenu(bundle
							.getString("ROLE_MEMBER"));
					JMenuItem menuItem2 = new JMenuItem(bundle
							.getString("NEW_ROLE_NAME"));
					menuItem2.addActionListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							doAddStaticMembers(true);
						}
					});
					assignMenu.add(menuItem2);

					JMenuItem menuItem3 = new JMenuItem(bundle
							.getString("EXISTING_ROLE"));
					menuItem3.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							doAddStaticMembers(false);
						}
					});
					assignMenu.add(menuItem3);
					popup.add(assignMenu);

				}

				popup.show(comp, e.getX(), e.getY());
			}

		}
		catch (Throwable t) {
			showThrowable(t);
		}
	}

	/**
	 * Copies each resolvable selected entry through CacheBinding.copy. The copies and the source
	 * directory go on the clipboard as a TmdTransferable, with this GUI as the clipboard owner.
	 * The method beeps for an empty selection or a missing parent. It leaves the clipboard
	 * untouched when no entry resolves.
	 */
	public void handleCopyObjects(TreeNode parent, Object[] obj,
			Clipboard systemClipboard) throws Throwable {

		if (obj.length == 0 || parent == null) {
			beep();
			return;
		}

		ArrayList copyList = new ArrayList();
		TmdDirContextNode dirNode = (TmdDirContextNode) parent;
		DirContext dir = dirNode.getDirContext();

		for (int i = 0; i < obj.length; i++) {
			NameClassPair pair = getNameClassPair(obj[i]);
			if (pair != null) {
                copyList.add(CacheBinding.copy(dir, pair));
			}

		}
		if (copyList.size() > 0) {
			NameClassPair [] copies = new NameClassPair[copyList.size()];
			copies = (NameClassPair[]) copyList.toArray(copies);
			systemClipboard.setContents(new TmdTransferable(dir, copies),
					this);
		}
		return;
	}

	/**
	 * Cut is a copy to the clipboard followed by deletion of the same entries from the parent
	 * directory. The table selection is cleared before util.delete runs.
	 */
	public void handleCutObjects(TreeNode parent, Object[] obj,
			Clipboard systemClipboard) throws Throwable 
	{	
		if (obj.length == 0 || parent == null) {
			beep();
			return;
		}

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "handleCutObjects"); //$NON-NLS-1$

		if (obj.length == 0)
			return;
		// The names to delete are resolved from the original selection, not from the clipboard
		// copies.
		NameClassPair[] delAr = getPathNames(obj);
		handleCopyObjects(parent, obj, systemClipboard); 
		TmdDirContextNode dirNode = (TmdDirContextNode) parent;
		DirContext dir = dirNode.getDirContext();
		getHFExplorer().getTable().clearSelection();
        util.delete(dir, delAr);

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "handleCutObjects"); //$NON-NLS-1$
	}

	/**
	 * Deletes the resolvable selected entries from the parent directory. The table selection is
	 * cleared only when util.delete returns true.
	 */
	public void handleDeleteObjects(TreeNode parent, Object[] obj)
			throws Throwable {

		if (obj.length == 0 || parent == null) {
			beep();
			return;
		}

		NameClassPair[] delAr = getPathNames(obj);
		TmdDirContextNode dirNode = (TmdDirContextNode) parent;
		DirContext dir = dirNode.getDirContext();
        if (util.delete(dir, delAr))
        	getHFExplorer().getTable().clearSelection();
	}

	/**
	 * Entry point for the menu item. The first selected row must be a tree node, and it becomes
	 * the move target; otherwise the method beeps. Errors from the move are shown.
	 */
	public void handleMoveObjects() {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "handlePasteSelected"); //$NON-NLS-1$

		ExplorerSelected selected = getSelected();
		try {

			Object[] objects = selected.getSelected();

			if (objects.length == 0 || !(objects[0] instanceof TreeNode)) {
				beep();
				return;
			}
			handleMoveObjects((TreeNode) objects[0], getClipboard());

		}
		catch (Throwable t) {
			showThrowable(t);
		}
	}

	/**
	 * Moves the entries held in a TmdTransferable from their source directory into node's
	 * directory through util.move. A target that is not a directory node is ignored. Once that
	 * check passes, the finally block replaces the clipboard even when the move fails or the
	 * clipboard held other data.
	 */
	public void handleMoveObjects(TreeNode node, Clipboard systemClipboard) throws Throwable {

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "handlePasteObjects"); //$NON-NLS-1$
		boolean ok = false;
		if (!(node instanceof TmdDirContextNode)) {
			return;
		}
		Transferable trans = systemClipboard.getContents(null);
		try {
			if (trans instanceof TmdTransferable) {
				TmdTransferable tmdtrans = (TmdTransferable) trans;
				TmdDirContextNode dirNode = (TmdDirContextNode) node;
				DirContext toDir = dirNode.getDirContext();
				DirContext fromDir = tmdtrans.getParentDir();
				Object object = tmdtrans
						.getTransferData(TmdTransferable.NATIVE_DATAFLAVOR);
				NameClassPair[] pairs = (NameClassPair[]) object;
                util.move(toDir, fromDir, pairs);
			}
		}
		finally {
			// Moved objects must not be pasted again, so the clipboard is emptied
			TmdTransferable nt = new TmdTransferable(imp.getDirContext(), new NameClassPair[0]);
			systemClipboard.setContents(nt, this);
		}
	}

	/**
	 * Copies each pair from a TmdTransferable into node's directory with CacheBinding.copy. The
	 * clipboard is left as it is, so the same entries can be pasted again. Non-directory targets
	 * and other clipboard contents are ignored. A failed copy ends the loop, and pairs copied
	 * before it stay copied.
	 */
	public void handlePasteObjects(TreeNode node, Clipboard systemClipboard)
			throws Throwable {

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handlePasteObjects"); //$NON-NLS-1$
		}
		boolean ok = false;
		if (!(node instanceof TmdDirContextNode)) {
			return;
		}
		Transferable trans = systemClipboard.getContents(null);
		if (trans instanceof TmdTransferable) {
			TmdTransferable tmdtrans = (TmdTransferable) trans;
			TmdDirContextNode dirNode = (TmdDirContextNode) node;
			DirContext toDir = dirNode.getDirContext();
			DirContext fromDir = tmdtrans.getParentDir();
			Object object = tmdtrans
					.getTransferData(TmdTransferable.NATIVE_DATAFLAVOR);
			NameClassPair[] pairs = (NameClassPair[]) object;
			for (int i = 0; i < pairs.length; i++) {
                CacheBinding.copy(fromDir, toDir, pairs[i]);
			}
		}
	}



	/**
	 * Table popups use the node passed in as the directory that holds the selected rows.
	 */
	public void handleTablePopupTrigger(final JTable table, final TreeNode node,
			final Object[] rowObjects, final MouseEvent e) {
		handleComponentPopupTrigger(table, node, rowObjects, e);
	}

	/**
	 * A tree popup treats the clicked node as the only row and its parent as the directory, so the
	 * actions run in the parent's context.
	 */
	public void handleTreePopupTrigger(JTree tree, TreeNode node, TreeNode parent,
			MouseEvent e) {
		Object[] rowObjects = new Object[] {node};
		handleComponentPopupTrigger(tree, parent, rowObjects, e);
	}

	/**
	 * Copy, cut, delete, node refresh, paste and rename are all reported as supported for this
	 * explorer.
	 */
	public boolean isCopySupported() {
		return true;
	}

	public boolean isCutSupported() {
		return true;
	}

	public boolean isDeleteSupported() {
		return true;
	}

	public boolean isNodeRefreshSupported() {
		return true;
	}

	public boolean isPasteSupported() {
		return true;
	}

	public boolean isRenameSupported() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI#notifyClosing()
	 */
	public void notifyClosing() throws JcCloseVetoException {
		// Removes the listener from the event context it was registered on. A naming failure is
		// only printed, so closing still continues to the superclass.
		try {
			InternalEventContext.getEventContext(listenerDir).removeNamingListener(listener);
		}
		catch (NamingException ex) {
			ex.printStackTrace();
		}
		super.notifyClosing();
	}

	/**
	 * Returns true only if the object class of every resolvable row is a PRINCIPAL in the model.
	 * Rows without a pair are skipped, so an empty array gives true. The loop stops at the first
	 * non-principal. An exception is shown, and the value found so far is returned.
	 */
	protected boolean principalIsSelected(Object[] rowObjects) {
		boolean isAPrincipal = true;
		try {

			for (int i = 0; i < rowObjects.length && isAPrincipal; i++) {
				NameClassPair pair = null;
				if (rowObjects[i] instanceof NameClassPair) {
					pair = (NameClassPair) rowObjects[i];
				}
				else if (rowObjects[i] instanceof TmdDirContextNode) {
					pair = ((TmdDirContextNode) rowObjects[i]).getPair();
				}
				if (pair != null) {
					String objClassName = pair.getClassName();
					if (!TmdModel.getTmdModel().objClassIsA(objClassName,
							"PRINCIPAL"))
						isAPrincipal = false;
				}
			}
		}
		catch (Throwable t) {
			showThrowable(t);
		}
		return isAPrincipal;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syrerio.core.console.common.abstractfu.AbstractHFExplorerJcFUGUI#setFUImpl(com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl)
	 */
	protected void setFUImpl(IAbstractGUIFUImpl iAbstractGUIFUImpl) {
		// The superclass stores the implementation first, then it is kept here in its
		// TMDBaseNavigationFUImpl form for the actions above.
		super.setFUImpl(iAbstractGUIFUImpl);
		imp = (TMDBaseNavigationFUImpl) iAbstractGUIFUImpl;
	}

}
