package com.syrerio.core.console.hf;

import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;

public interface IHFExplorerModel
	extends TableModel, TreeModelListener, TableModelListener, IDataControllerState
{
	void addExplorerListener( IHFExplorerListener listener );

	int getColumnCount();
	/**
	 * Return the current TreeNode
	 */
	TreeNode getCurrentNode();
	/**
	 * get the object at a specific row.
	 * @param iRow int
	 */
	Object getRowObject(int iRow);

	/**
	 * What is the TableModel
	 */
	TableModel getTableModel();

	void removeExplorerListener( IHFExplorerListener listener );

	/**
	 * Replaces the table model that backs this explorer view.
	 */
	void setTableModel(TableModel newTableModel );

	/**
	 * Sets the tree node whose data the explorer shows.
	 */
	void setTreeNode(TreeNode newTreeNode);

}
