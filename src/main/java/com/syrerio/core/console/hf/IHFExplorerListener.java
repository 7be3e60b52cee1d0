/*
 * Callback for a change of the explorer's selected tree node.
 */
package com.syrerio.core.console.hf;

import javax.swing.tree.TreeNode;

public interface IHFExplorerListener
{
	void explorerNodeSelected(Object explorer, TreeNode newNode, TreeNode oldNode);

}
