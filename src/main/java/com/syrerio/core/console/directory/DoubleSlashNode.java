/*
 * Represents the "//" root of a double-slash context as a directory node whose children arrive
 * only through naming events. Reading, refreshing, clearing, bulk child addition and subcontext
 * destruction are all no-ops. That leaves objectAdded as the one path that grows its table of
 * child nodes.
 */
package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.IReadEngine;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.event.NamingEvent;

public class DoubleSlashNode extends DirectoryNode {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String sClassRevision = "$Revision: @(#)74 1.1 mac/src/com/syrerio/core/console/directory/DoubleSlashNode.java, mm_mac, tks_1.1.0 00/12/11 15:24:06 $";
	private static final String className = DoubleSlashNode.class.getName();

	public DoubleSlashNode(Context context) {
		super(context, "//");
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	/**
	 * Reports false and adds nothing, whatever array is passed.
	 */
	public boolean addChildren(Binding[] newChildren) throws Throwable {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "addChildren");
			AbstractLoggers.trace.exit(16384L, className, "addChildren", false);
		}
		return false;
	}

	public void clearData(IReadEngine readJob) {
	}

	/**
	 * Does nothing, so deleting a child through this node leaves the directory untouched.
	 */
	protected void destroySubcontext(String childName) throws Throwable {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "destroySubcontext");
			AbstractLoggers.trace.exit(16384L, className, "destroySubcontext");
		}
	}

	public void objectAdded(NamingEvent notification) {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "objectAdded");
		}
		Binding newBinding = notification.getNewBinding();
		Object obj = newBinding.getObject();
		// Bindings whose object is not a Context are ignored entirely, and the table is not
		// refreshed for them.
		if (obj instanceof Context) {
			String bindingName = newBinding.getName();
			// Assumes the node's data is a DirectoryTableModel. An existing row with this name
			// blocks a duplicate node, but the table is refreshed either way; for example, two
			// events for "a" create one node and two refreshes.
			DirectoryTableModel model = (DirectoryTableModel) getData();
			Object node = model.getRowObjectByName(bindingName);
			if (node == null) {
				handleNewDataObject(new DirectoryNode((Context) obj, bindingName));
			}
			refreshTable();
		}
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "objectAdded");
		}
	}

	public void refresh() {
	}

	public void startReading() {
	}
}
