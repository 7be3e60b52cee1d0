package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.directory.Directory;

import java.util.Collection;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.event.EventContext;

/**
 *  Provides access to the roots of the directory tree.  This enables the
 *  two special-function nodes to be displayed when the "root" is requested.
 */
public class DirectoryRootNodeDataProvider implements IDataProvider {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n\n"
			+ "5698-TKS\n\n"
			+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String sClassRevision =
		"$Revision: @(#)73 1.1 mac/src/com/syrerio/core/console/directory/DirectoryRootNodeDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:23:55 $";
	private static final String className = DirectoryRootNodeDataProvider.class.getName();
	private final ResourceBundle bundle;

	/**
	 *  Constructor.
	 */
	public DirectoryRootNodeDataProvider() {
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		// Loaded once here so each read does not reload the bundle.
		bundle = ResourceLoader.getBundle(DirectoryResources.class.getName());
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
	}

	/**
	 *  Nothing to clean up.
	 *
	 *@param engine
	 *@exception Throwable
	 */
	public void close(IReadEngine engine) throws Throwable {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "close");
			AbstractLoggers.trace.exit(16384L, className, "close");
		}
	}

	/**
	 *  Nothing to open.
	 *
	 *@param engine
	 *@exception Throwable
	 */
	public void open(IReadEngine engine) throws Throwable {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "open");
			AbstractLoggers.trace.exit(16384L, className, "open");
		}
	}

	/**
	 *  Add the local directory node and the "/" node.
	 *
	 *@param engine
	 *@param result
	 *@param goal
	 *@exception Throwable
	 *@return    ReadStatus
	 */
	public ReadStatus read(IReadEngine engine, Collection result, int goal) throws Throwable {
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(16384L, className, "read");
		try {
			// Looked up on each read, so the roots always reflect the current directory rather
			// than a cached context.
			Context context = (Context)Directory.lookup("");
			// The local node lists the directory root itself under the localized "LOCAL" label.
			result.add(new DirectoryNode(context, bundle.getString("LOCAL")));
			// The "/" entry must resolve to an EventContext, or the cast throws a
			// ClassCastException.
			result.add(new SlashNode((EventContext)context.lookup("/"), "/"));
			// Always exactly two fixed entries in one pass, ignoring goal and interrupts.
			return new ReadStatus(2, true);
		}
		finally {
			if (((IGate) AbstractLoggers.trace).isLogging())
				AbstractLoggers.trace.exit(16384L, className, "read");
		}
	}
}
