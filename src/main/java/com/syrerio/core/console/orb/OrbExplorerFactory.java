package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFExplorerCellEditor;
import com.syrerio.core.console.hf.HFExplorerCellRenderer;
import com.syrerio.core.console.hf.HFExplorerFactory;
import com.syrerio.core.console.hf.HFTreeCellRenderer;
import com.syrerio.core.console.hf.IHFExplorerModel;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * A TreeTableFactory specifically for the MurgedOrbTreeTable.
 */
public class OrbExplorerFactory extends HFExplorerFactory
{

	private String fOrbFilteredCollectionName;
	private String fOrbsetCollectionName;

	private MurgedTableCellRenderer fTableCellRenderer;
	private OrbCollectionTableCellEditor fTableCellEditor;

	private ResourceBundle fBundle;
	
	private static final String COPYRIGHT = 
		"\nLicensed Materials - Property of Example Vendor\n"+
		"\n5698-TKS\n"+
		"\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n"+
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"+
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	
	private static final String sClassRevision =
			"$Revision: @(#)61 1.1 mac/src/com/syrerio/core/console/orb/OrbExplorerFactory.java, mm_mac, tks_1.1.0 00/12/11 16:22:56 $";

	/**
	 * Creates the factory for the given tree model and the orb and orbset collections.
	 */
	public OrbExplorerFactory(TreeModel treeModel,
								IOrbFilteredCollection orbs,
								OrbsetCollection orbsets)
	{
		super (treeModel);
		// The bundle is loaded before the two name setters run because each setter reads "unnamed"
		// from it; swapping these lines would hit a null bundle.
		fBundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");
		setOrbFilteredCollectionName(orbs);
		setOrbsetCollectionName(orbsets);
		fTableCellRenderer = null;
		fTableCellEditor = null;
	}
	/**
	 * Gets context text.
	 */
	protected String getExplorerContentsText(TreeNode node) 
	{
		// Node types are checked in turn and the first match gives the text; anything unmatched
		// falls through to the superclass.
		if (node instanceof OrbNode)
		{
			Orb orb = (Orb)((OrbNode)node).getUserObject();
			Object[] ofmt = { orb.getName(), orb.getNamespaceName() };
			String text = MessageFormat.format(fBundle.getString
				("orbNodeContext"),ofmt);
			return text;
		}
		if(node instanceof OrbCollectionNode)
		{
			if(fOrbFilteredCollectionName == null)
			{
				return fBundle.getString("ORBsNoFilter");
			}
			Object[] ofmt = { fOrbFilteredCollectionName };
			String text = MessageFormat.format(fBundle.getString
				("orbCollContext"),ofmt);
			return text;
		}
		if(node instanceof OrbsetCollectionNode)
		{
			if(fOrbsetCollectionName == null)
			{
				return fBundle.getString("ORBsetsNoFilter");
			}
			Object[] ofmt = { fOrbsetCollectionName };
			String text = MessageFormat.format(fBundle.getString
				("orbsetCollContext"),ofmt);
			return text;
		}
		if (node instanceof OrbsetNode)
		{
			Orbset orbset = (Orbset)((OrbsetNode)node).getUserObject();
			String name = orbset.getName();
			// An orbset without a name is labelled "unnamed" rather than formatting a null
			// argument.
			if(name == null)
			{
				name = fBundle.getString("unnamed");
			}
			Object[] ofmt = { name };
			String text = MessageFormat.format(fBundle.getString
				("orbsetNodeContext"),ofmt);
			return text;
		}
		if(node instanceof ConfigurationOrbsetNode)
		{
			Object[] ofmt = { node.toString() };
			String text = MessageFormat.format(fBundle.getString
				("configNodeContext"),ofmt);
			return text;
		}

		// defer to super
		return super.getExplorerContentsText(node);
	}
	/**
	 * Gets context text.
	 */
	protected String getTreeContentsText(TreeModel treeModel) 
	{
		return fBundle.getString("orbTreeContext");
	}
	/**
	 * Returns an explorer cell editor used when the column is in edit mode.
	 */
	protected HFExplorerCellEditor handleCreateExplorerEditor(IHFExplorerModel exModel) 
	{
		// The editor is built once from the first model passed in and reused afterward; later
		// calls with a different model still get the first editor.
		if(fTableCellEditor == null)
		{
			fTableCellEditor = new OrbCollectionTableCellEditor(exModel);
		}
		return fTableCellEditor;
	}
	/**
	 * Returns an explorer cell renderer used when the column is in view mode.
	 */
	protected HFExplorerCellRenderer handleCreateExplorerRenderer(IHFExplorerModel exModel) 
	{
		// Like the editor, the renderer is cached from the first model, so notifyClosing reaches
		// the one instance handed out.
		if(fTableCellRenderer == null)
		{
			fTableCellRenderer = new MurgedTableCellRenderer(exModel);
		}
		return fTableCellRenderer;
	}
	/**
	 * Returns a tree cell renderer used when the column 0 is painted.
	 */
	protected HFTreeCellRenderer handleCreateTreeRenderer() 
	{
		// A new tree renderer is created on each call; nothing here keeps it for notifyClosing.
		return new OrbTreeRenderer();
	}
	/**
	 * Notifies that the Murged tree table viewer is closing.  A good opportunity
	 * to give up references and reclaim resources.
	 */
	public void notifyClosing()
	{
		// Either cell object may never have been created if its handler was never called, so each
		// is checked for null.
		if(fTableCellRenderer != null) fTableCellRenderer.notifyClosing();
		if(fTableCellEditor != null) fTableCellEditor.notifyClosing();
	}
	/**
	 *  sets the OrbCollection name- may be null which means no orb list
	 */
	public void setOrbFilteredCollectionName(IOrbFilteredCollection orbs)
	{
		if(orbs == null)
		{
			fOrbFilteredCollectionName = null;
		}
		else
		{
			// An orb collection with a null or blank name is shown as the "unnamed" text, so a
			// null field here always means no orb collection was given.
			fOrbFilteredCollectionName = orbs.getName();
			if (fOrbFilteredCollectionName == null ||
				fOrbFilteredCollectionName.trim().equals(""))
			{
				fOrbFilteredCollectionName = fBundle.getString ("unnamed");
			}
		}
	}
	/**
	 *  sets the OrbSetCollection name- may be null which means no orbset list
	 */
	public void setOrbsetCollectionName(OrbsetCollection orbsets)
	{
		if(orbsets == null)
		{
			fOrbsetCollectionName = null;
		}
		else
		{
			// A null or blank orbset collection name falls back to "unnamed"; a null field keeps
			// the meaning of no orbset list, which selects the "ORBsetsNoFilter" text.
			fOrbsetCollectionName = orbsets.getName();
			if(fOrbsetCollectionName == null ||
			   fOrbsetCollectionName.trim().equals(""))
			{
				fOrbsetCollectionName = fBundle.getString("unnamed");
			}
		}
	}

	//-- this app uses select filter tables ----
	protected boolean useSFTable() { return true; }
}
