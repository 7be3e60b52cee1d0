package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.mmcd.VersionedComponent;

import java.awt.datatransfer.DataFlavor;

/**
 * Data flavor for dragging and transferring arrays of VersionedComponent.
 */
public class VersionedComponentDataFlavor extends DataFlavor
{
	//Constants
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)71 1.1 mac/src/com/syrerio/core/console/mmcd/VersionedComponentDataFlavor.java, mm_mac, tks_1.1.0 00/12/11 15:42:47 $";
	private static final String className = VersionedComponentDataFlavor.class.getName();

	public VersionedComponentDataFlavor()
	{
		//
		// Constructor
		//
		// Input(s):	None
		// Output(s): 	None
		// Return(s):  	None
		//
		// A JVM-local reference: the system clipboard hands the copied components on as they are,
		// where it would otherwise serialize them (and they do not serialize).
		super(
			javaJVMLocalObjectMimeType + ";class=\"" + VersionedComponent[].class.getName() + "\"",
			"Deployment Versioned Components");
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

}
