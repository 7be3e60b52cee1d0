package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.DataController;

import java.util.Iterator;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameClassPair;

/**
 *  The model of data that the table displays.
 */
public class DirectoryTableModel extends AbstractDirectoryTableModel {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n\n"
			+ "5698-TKS\n\n"
			+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String sClassRevision =
		"$Revision: @(#)78 1.1 mac/src/com/syrerio/core/console/directory/DirectoryTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:24:52 $";
	private static final String className = DirectoryTableModel.class.getName();
	private AbstractDirectoryNode node;

	/**
	 *  Constructor.
	 *
	 *@param  node
	 */
	public DirectoryTableModel(AbstractDirectoryNode node) {
		// The buffer size comes from the node, so node must be non-null before setNode runs.
		super(node.getBufferSize());
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		setNode(node);
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
	}

	/**
	 *  Get the data controller.
	 *
	 *@return    DataController
	 */
	protected DataController getDataController() {
		// The node owns the data controller, so the model and node share one loading state.
		return getNode().getDataController();
	}

	/**
	 *  Get the node.
	 *
	 *@return    AbstractDirectoryNode
	 */
	public AbstractDirectoryNode getNode() {
		return node;
	}

	/**
	 *  Get the row object name.
	 *
	 *@param  object
	 *@return    Object
	 */
	protected Object getObjectName(Object object) {
		// what was stored in the model
		if (object instanceof NameClassPair)
			return((NameClassPair)object).getName();
		// nodes may be stored instead of name class pairs
		if (object instanceof AbstractDirectoryNode)
			return object;
		// Any other row type has no name, and callers calling toString on this result throw a
		// NullPointerException.
		return null;               
	}

	/**
	 *  Find the row object whose name equals the given name.
	 *
	 *@param  name
	 *@return    the row object, or <code>null</code> if none matches
	 */
	public Object getRowObjectByName(String name) {
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(16384L, className, "getRowObjectByName", name);
		try {
			// Iterates a copy so concurrent loading cannot change the list mid-scan.
			Iterator iterator = getClonedData().iterator();
			while (iterator.hasNext()) {
				Object object = iterator.next();
				// For a node row the name comes from the node's toString.
				String value = getObjectName(object).toString();
				if ((value != null) && name.equals(value))
					return object;
			}
			return null;
		}
		finally {
			if (((IGate) AbstractLoggers.trace).isLogging())
				AbstractLoggers.trace.exit(16384L, className, "getRowObjectByName");
		}
	}

	/**
	 *  Only the first column is editable, and only when the node has a context.
	 *
	 *@param rowIndex
	 *@param columnIndex
	 *@return whether the cell is editable
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only names can be edited, and renaming needs a parent context to call rename on.
		return (columnIndex == 0) && (getNode().getContext() != null);
	}

	/**
	 *  Set the node.
	 *
	 *@param node
	 */
	protected void setNode(AbstractDirectoryNode node) {
		this.node = node;
	}

	/**
	 *  Handle edits.
	 *
	 *@param aValue String
	 *@param rowIndex int
	 *@param columnIndex int
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(16384L, className, "setValueAt", new Integer(rowIndex), new Integer(columnIndex));
		if (aValue instanceof String) {
			String newName = (String)aValue;
			Object object = getRowObject(rowIndex);
			if (object != null) {
				String oldName = null;
				Object oldObject = null;
				if (object instanceof AbstractDirectoryNode) {
					AbstractDirectoryNode node = (AbstractDirectoryNode)object;
					oldName = node.getName();
					oldObject = node.getContext();
				}
				else if (object instanceof NameClassPair) {
					NameClassPair pair = (NameClassPair)object;
					oldName = pair.getName();
					if (object instanceof Binding)
						oldObject = ((Binding)object).getObject();
				}
				// An unchanged name or an unnamed row is skipped, so no rename or event is issued.
				if ((oldName != null) && !oldName.equals(newName)) {
					try {
						Context context = getNode().getContext();
						context.rename(oldName, newName);
						// The renamed event is fired by hand after the rename succeeds; the bound
						// object is kept under both names so listeners can match the entry.
						BogusEventContext.fireObjectRenamed(context, new Binding(oldName, oldObject), new Binding(newName, oldObject));
					} catch (Throwable t) {
						if (((IGate) AbstractLoggers.trace).isLogging())
							AbstractLoggers.trace.exception(16384L, className, "setValueAt", t);
						// Rename failures are shown to the user rather than thrown, leaving the
						// row unchanged.
						showThrowable(t);
					}
				}
			}
		}
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.exit(16384L, className, "setValueAt");
	}
}
