/*
 * Provides the GUI side of an explorer over versioned components, paired with AllComponentsFUImpl.
 * The constructor hands the impl class to the superclass, createHFExplorer builds the
 * AllComponentsExplorer, and createTitleContribution labels the explorer from the resource bundle.
 * Tree and table selections arrive as ComponentNode or VersionedComponentCache objects, which
 * getComponent reduces to a VersionedComponentCache before copy, delete and popup handling use
 * them. Delete asks the user to confirm through the message service, then passes the components to
 * the impl, which uninstalls them. notifyClosed detaches the root node's listeners before the
 * superclass closes.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractHFExplorerJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.AbstractPopupHelper;
import com.syrerio.core.console.common.util.MimeTypePopupHelper;
import com.syrerio.core.console.common.util.PopupHelper;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFExplorer;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class AllComponentsFUGUI extends AbstractHFExplorerJcFUGUI
{
	private static final String
	COPYRIGHT =
		"\n" +
		"Licensed Materials - Property of Acme Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Acme Vendor 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Acme Vendor.\n";

	private static final String sClassRevision =
	    "$Revision: @(#)22 " +
		"1.3 mac/src/com/syrerio/core/console/mmcd/AllComponentsFUGUI.java, " +
		"mm_mac, " +
		"tks_1.1.0 " +
		"01/01/16 13:30:45 $";

	private static final String className = AllComponentsFUGUI.class.getName();

	/**
	 * Loaded once in the constructor and read by createTitleContribution through its DEPOT key.
	 */
	private final ResourceBundle bundle;
	/**
	 * Both helpers take this GUI at field initialization; handlePopup uses popupHelper for the
	 * root node and mimeTypePopupHelper for every other selection.
	 */
	private final PopupHelper popupHelper = new PopupHelper( this );
	private final MimeTypePopupHelper mimeTypePopupHelper = new MimeTypePopupHelper( this );

	public AllComponentsFUGUI()
	{
		// Passes AllComponentsFUImpl.class to the superclass; the impl's constructor passes this
		// class back the same way.
		super( AllComponentsFUImpl.class );
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry( 18432L, className, "Constructor" );
		bundle = ResourceLoader.getBundle( DistributionResources.class.getName() );
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit( 18432L, className, "Constructor" );
	}

	public HFExplorer createHFExplorer()
	{
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry( 16384L, className, "createHFExplorer" );
		AllComponentsExplorer rc = null;
		// The try/finally writes the exit trace even when the explorer constructor throws, in
		// which case the exception propagates and nothing is returned.
		try
		{
			rc = new AllComponentsExplorer();
		}
		finally
		{
			if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit( 16384L, className, "createHFExplorer" );
		}
		return rc;
	}

	public JcTitleContribution createTitleContribution()
	{
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry( 16384L, className, "createTitleContribution" );
		JcTitleContribution rc = new JcTitleContribution( bundle.getString( "DEPOT" ) );
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit( 16384L, className, "createTitleContribution" );
		return rc;
	}

	/**
	 * Maps a tree node or a cached component to its VersionedComponentCache. Any other object,
	 * including null, yields null, so a caller that dereferences the result must pass only
	 * component entries.
	 */
	protected VersionedComponentCache getComponent( Object o )
	{
		VersionedComponentCache rc = null;
		if ( o instanceof ComponentNode )
		{
			ComponentNode node = (ComponentNode) o;
			rc = node.getComponent();
		}
		else if ( o instanceof VersionedComponentCache )
		{
			rc = (VersionedComponentCache) o;
		}
		return rc;
	}

	/**
	 * Puts all selected objects on the clipboard as one VersionedComponentTransferable, with this
	 * GUI as clipboard owner; with a null root it only beeps. Every entry must be a ComponentNode
	 * or VersionedComponentCache, because the result of getComponent is dereferenced without a
	 * null check.
	 */
	public void handleCopyObjects( TreeNode root, Object objects[], Clipboard cb ) throws Throwable
	{
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry( 16384L, className, "handleCopyObjects" );
		if ( root != null )
		{
			VersionedComponent components[] = new VersionedComponent[objects.length];
			for ( int i = 0; i < objects.length; i++ )
			{
				components[i] = getComponent( objects[i] ).getComponent();
			}
			cb.setContents( new VersionedComponentTransferable( components ), this );
		}
		else
		{
			beep();
		}
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit( 16384L, className, "handleCopyObjects" );
	}

	/**
	 * With a non-null root, shows a decision message whose text depends on how many items are
	 * selected. Only an accepted answer uninstalls the components through the impl and clears the
	 * table selection. With a null root, it instead shows error FNGMC0300E naming the first id.
	 */
	public void handleDeleteObjects( TreeNode root, Object ids[] ) throws Throwable
	{
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry( 16384L, className, "handleDeleteObjects" );
		try
		{
			// The window that owns this GUI's component is passed as the parent of both messages.
			Window f = SwingUtilities.windowForComponent(((AbstractJcFUGUI)this).getJComponent());
			IFmkMessageService msgSVC = ((AbstractJcFUGUI)this).getMessageService();

			if ( root != null )
			{
				String msgID = null;
				Object parms[] = null;
				// A single item fills two parameters, its name and version number. Several items
				// pass only their count; for example, 3 selected rows give Integer 3.
				if ( ids.length == 1 )
				{
					VersionedComponentCache comp = getComponent( ids[0] );
					msgID = "FNGMC0307I";
					parms = new Object[]{ comp.getComponentName(), comp.getVersion().getNumber().toString() };
				}
				else
				{
					msgID = "FNGMC0308I";
					parms = new Object[]{ new Integer( ids.length ) };
				}

				// The key returned by the decision dialog is tested against NO_REMOVE below, so
				// these button keys must stay in step with that test.
				FmkMessageServiceButtonInfo removeButton = new FmkMessageServiceButtonInfo( "REMOVE", "REMOVE_MNEMONIC", true );
				FmkMessageServiceButtonInfo noRemoveButton = new FmkMessageServiceButtonInfo( "NO_REMOVE", "NO_REMOVE_MNEMONIC", false );
				FmkMessageServiceButtonInfo buttons[] = new FmkMessageServiceButtonInfo[]{ removeButton, noRemoveButton };
				String b = msgSVC.showDecisionMessage(
						((AbstractFUGUI)this).getContext(),
						msgID,
						DistributionMessages.class.getName(),
						buttons,
						f,
						parms );
				// A null result counts the same as NO_REMOVE; any other non-null answer goes on
				// with the delete.
				boolean ok = !( b == null || b.equals( "NO_REMOVE" ) );
				if ( ok )
				{
					VersionedComponent components[] = new VersionedComponent[ids.length];
					for( int i = 0; i < components.length; i++ )
					{
						components[i] = getComponent( ids[i] ).getComponent();
					}
					// The table selection is cleared only after the impl call returns normally; if
					// it throws, the selection stays and the exception propagates after the exit
					// trace.
					AllComponentsFUImpl impl = (AllComponentsFUImpl)((AbstractFUGUI)this).getFUImpl();
					impl.handleDeleteVersionedComponents( components );
					HFExplorer explorer = ((AbstractHFExplorerJcFUGUI)this).getHFExplorer();
					JTable table = explorer.getTable();
					table.clearSelection();
				}
			}
			else
			{
				// Only the first id is reported, so ids must be non-empty on this path.
				String idStr = ids[0].toString();
				msgSVC.showMessage(((AbstractFUGUI)this).getContext(), "FNGMC0300E", DistributionMessages.class.getName(), f, true, idStr );
			}
		}
		finally
		{
			if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit( 16384L, className, "handleDeleteObjects" );
		}
	}

	/**
	 * Builds and shows the context menu for one object, or for null when a table has zero or
	 * several selected rows. The root node gets a contribution with only the refresh flag possibly
	 * set. Any other object gets every supported action, plus, when it resolves to a component,
	 * entries built from that component and its compatible MIME types.
	 */
	protected void handlePopup( JComponent c, boolean isTable, Object o, MouseEvent event )
	{
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry( 16384L, className, "handlePopup" );

		JPopupMenu popup = null;

		if ( o instanceof AllComponentsRootNode )
		{
			// Refresh is offered for the root only in the tree, never in the table; all other
			// actions are off.
			JcMenuContribution mc = ((AbstractHFExplorerJcFUGUI)this).createMenuContribution( !isTable && isNodeRefreshSupported(), false, false, false, false, false, false );
			popup = popupHelper.createJPopupMenu( null, null, mc );
		}
		else
		{
			// Refresh is limited to the tree and select-all/none to the table; the remaining flags
			// come straight from the support checks.
			boolean refreshSelected = (!isTable) && isNodeRefreshSupported();
			boolean deleteSelected = isDeleteSupported();
			boolean selectAllNoneSelected = isTable && isSelectAllNoneSupported();
			boolean cutSelected = ((AbstractHFExplorerJcFUGUI)this).isCutSupported();
			boolean copySelected = isCopySupported();
			boolean pasteSelected = ((AbstractHFExplorerJcFUGUI)this).isPasteSupported();
			boolean renameSelected = ((AbstractHFExplorerJcFUGUI)this).isRenameSupported();

			JcMenuContribution mc = ((AbstractHFExplorerJcFUGUI)this).createMenuContribution( refreshSelected, deleteSelected, selectAllNoneSelected, cutSelected, copySelected, pasteSelected, renameSelected );

			VersionedComponentCache component = getComponent( o );
			// A null or unrecognized object still produces a menu, with nulls passed in place of
			// the component, its name and its MIME types.
			if ( component != null )
			{
				popup = mimeTypePopupHelper.createJPopupMenu( component.getComponent(), component.getComponentName(), component.getCompatibleMimeTypes(), mc );
			}
			else
			{
				popup = mimeTypePopupHelper.createJPopupMenu( null, null, null, mc );
			}
		}

		// A menu with no items is never shown.
		if ( popup != null && popup.getComponentCount() > 0 )
		{
			AbstractPopupHelper.show( popup, c, event.getX(), event.getY() );
		}

		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit( 16384L, className, "handlePopup" );
	}

	public void handleTablePopupTrigger( JTable table, TreeNode root, Object rows[], MouseEvent e )
	{
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry( 16384L, className, "handleTablePopupTrigger", new Integer( rows.length ) );
		// Exactly one row opens the menu for that row; zero or several rows pass null, so no
		// component details reach the menu.
		if ( rows.length == 1 )
		{
			handlePopup( table, true, rows[0], e );
		}
		else
		{
			handlePopup( table, true, null, e );
		}
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit( 16384L, className, "handleTablePopupTrigger" );
	}

	public void handleTreePopupTrigger( JTree tree, TreeNode selected, TreeNode root, MouseEvent e )
	{
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry( 16384L, className, "handleTreePopupTrigger" );
		// Tree popups pass isTable as false, which enables refresh and disables select-all/none in
		// handlePopup.
		handlePopup( tree, false, selected, e );
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit( 16384L, className, "handleTreePopupTrigger" );
	}

	/**
	 * Copy, delete, node refresh and select-all/none each report true unconditionally; handlePopup
	 * combines these with the kind of view.
	 */
	public boolean isCopySupported()
	{
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry( 16384L, className, "isCopySupported" );
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit( 16384L, className, "isCopySupported", true );
		return true;
	}

	public boolean isDeleteSupported()
	{
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry( 16384L, className, "isDeleteSupported" );
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit( 16384L, className, "isDeleteSupported", true );
		return true;
	}

	public boolean isNodeRefreshSupported()
	{
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry( 16384L, className, "isNodeRefreshSupported" );
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit( 16384L, className, "isNodeRefreshSupported", true );
		return true;
	}

	public boolean isSelectAllNoneSupported()
	{
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry( 16384L, className, "isSelectAllNoneSupported" );
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit( 16384L, className, "isSelectAllNoneSupported", true );
		return true;
	}

	/**
	 * Walks explorer, tree, model and root, stopping quietly at any null, and clears the listeners
	 * of an AllComponentsRootNode root. Only then does the superclass close.
	 */
	public void notifyClosed()
	{
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry( 16384L, className, "notifyClosed" );

		// unhook all listeners of the root node
		HFExplorer explorer = ((AbstractHFExplorerJcFUGUI)this).getHFExplorer();

		if ( explorer != null )
		{
			JTree tree = explorer.getTree();

			if ( tree != null )
			{
				TreeModel model = tree.getModel();

				if ( model != null )
				{
					Object root = model.getRoot();

					if ( root instanceof AllComponentsRootNode )
					{
						((AllComponentsRootNode)root).clearListeners();
					}
				}
			}
		}

		super.notifyClosed();

		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit( 16384L, className, "notifyClosed" );
	}
}
