/*
 * Builds the namespaces explorer by handing a fresh `NamespacesExplorerFactory` to the
 * `HFExplorer` superclass. Apart from that, the constructor only writes trace records.
 */
package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.HFExplorer;

public class NamespacesExplorer extends HFExplorer
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)49 1.1 mac/src/com/syrerio/core/console/mmcd/NamespacesExplorer.java, mm_mac, tks_1.1.0 00/12/11 15:38:32 $";
    private static final String className = NamespacesExplorer.class.getName();

	public NamespacesExplorer()
	{
		// Each explorer gets its own factory and, through the factory's constructor, its own
		// `NamespacesTreeModel`.
		super(new NamespacesExplorerFactory());
        // Java requires `super(...)` to run first, so the entry trace appears only after the
        // factory already exists.
        if (((IGate) AbstractLoggers.trace).isLogging())
        {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
	}
}
