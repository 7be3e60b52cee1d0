/*
 * Builds a Swing tree model over a JNDI naming context, choosing the kind of root node from the
 * context's type, and registers the model as a listener on itself. Listening to itself lets it
 * detach naming listeners from nodes as soon as they leave the tree. In-place edits of a node's
 * label are sent to the node as a rename rather than stored in the model.
 */
package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.HFTreeModel;
import com.syrerio.core.directory.IDoubleSlashContext;
import com.syrerio.core.directory.spi.DirWrapperContext;

import javax.naming.Context;
import javax.naming.event.EventContext;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class DirectoryTreeModel extends HFTreeModel implements TreeModelListener {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String sClassRevision = "$Revision: @(#)58 1.1 mac/src/com/syrerio/core/console/directory/DirectoryTreeModel.java, mm_mac, tks_1.1.0 00/12/11 15:20:30 $";
	private static final String className = DirectoryTreeModel.class.getName();

	/**
	 * Uses a DirectoryRootNode as root; no context or name is supplied here.
	 */
	public DirectoryTreeModel() {
		super(new DirectoryRootNode());
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		}
		addListener();
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	public DirectoryTreeModel(Context context, String name) {
		// The root type is chosen in order. An IDoubleSlashContext gets a DoubleSlashNode, which
		// ignores name. A DirWrapperContext that is also an EventContext gets a SlashNode.
		// Anything else gets a plain DirectoryNode. A context of both double-slash and wrapper
		// types therefore becomes a DoubleSlashNode.
		super(context instanceof IDoubleSlashContext ? (DirectoryNode) new DoubleSlashNode(context) :
		context instanceof DirWrapperContext && context instanceof EventContext ? (DirectoryNode) new SlashNode((EventContext) context, name) :
		(DirectoryNode) new DirectoryNode(context, name));
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor", name);
		}
		addListener();
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	/**
	 * Protected so subclasses can change the self-registration; both constructors call it after
	 * super has installed the root.
	 */
	protected void addListener() {
		addTreeModelListener(this);
	}

	public void treeNodesChanged(TreeModelEvent evt) {
	}

	public void treeNodesInserted(TreeModelEvent evt) {
	}

	public void treeNodesRemoved(TreeModelEvent evt) {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "treeNodesRemoved");
		}
		// The event's children may be null. Only AbstractDirectoryNode children have their naming
		// listeners cleared, and other objects are skipped.
		Object[] children = evt.getChildren();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				Object child = children[i];
				if (child instanceof AbstractDirectoryNode) {
					((AbstractDirectoryNode) child).clearNamingListeners();
				}
			}
		}
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "treeNodesRemoved");
		}
	}

	public void treeStructureChanged(TreeModelEvent evt) {
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "valueForPathChanged");
		}
		Object node = path.getLastPathComponent();
		// Only a String value on a path ending in a DirectoryNode is applied; any other node or
		// value is silently ignored.
		if (node instanceof DirectoryNode && newValue instanceof String) {
			((DirectoryNode) node).nameChanged((String) newValue);
		}
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "valueForPathChanged");
		}
	}
}
