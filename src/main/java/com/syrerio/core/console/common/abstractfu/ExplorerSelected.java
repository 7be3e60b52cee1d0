package com.syrerio.core.console.common.abstractfu;

import javax.swing.tree.TreeNode;

/**
 * The selected items in an explorer view.
 */

public class ExplorerSelected
{
	private static final String COPYRIGHT =
		"\n"
			+ "Licensed Materials - Property of Example Vendor\n"
			+ "\n"
			+ "5698-TKS\n"
			+ "\n"
			+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)78 1.1 mac/src/com/syrerio/core/console/common/abstractfu/ExplorerSelected.java, mm_mac, tks_1.1.0 00/12/11 13:38:08 $";

	/** The parent of the selections. */
	final private TreeNode parent;

	/** The selected nodes. */
	final private Object[] selected;

	/**
	 * Create a new ExplorerSelected.
	 * <p>
	 * @param parent the parent element.
	 * @param selected the selected elements.  Cannot be null.
	 * 					 Can be an empty array.
	 */
	public ExplorerSelected(TreeNode parent, Object[] selected)
	{
		// The fields are assigned before the null check, but an exception thrown here means no
		// instance escapes. A null parent is allowed and means there is no parent.
		super();
		this.parent = parent;
		this.selected = selected;
		if (selected == null)
		{
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns the parent element.
	 * @return the parent element. null means it has no parent.
	 */
	public TreeNode getParent()
	{
		return parent;
	}

	/**
	 * Returns the selected elements.  The array is never null, though
	 * it may be empty.
	 * @return the selected elements.
	 */
	public Object[] getSelected()
	{
		// The caller receives the stored array itself, not a copy.
		return selected;
	}

}
