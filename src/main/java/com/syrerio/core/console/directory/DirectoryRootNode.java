/*
 * Builds the top node of the directory tree. It has no context of its own and takes its display
 * name from the directory resource bundle. Its children come from a DirectoryRootNodeDataProvider
 * rather than from listing a context.
 */
package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;

import java.util.ResourceBundle;

/**
 *  An node which represents the root of the directory tree.
 */
public class DirectoryRootNode extends AbstractDirectoryNode {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n\n"
			+ "5698-TKS\n\n"
			+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String sClassRevision =
		"$Revision: @(#)59 1.1 mac/src/com/syrerio/core/console/directory/DirectoryRootNode.java, mm_mac, tks_1.1.0 00/12/11 15:21:14 $";
	private static final String className = DirectoryRootNode.class.getName();

	/**
	 *  Constructor.
	 */
	public DirectoryRootNode() {
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		// The bundle is found by the DirectoryResources class name and must hold a ROOT key, or
		// getString throws MissingResourceException.
		ResourceBundle bundle = ResourceLoader.getBundle(DirectoryResources.class.getName());

		// the root has no context of its own
		setContext(null);
		// set the name
		setName(bundle.getString("ROOT"));
		// the data provider supplies the roots
		setDataProvider(new DirectoryRootNodeDataProvider());
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
	}
}
