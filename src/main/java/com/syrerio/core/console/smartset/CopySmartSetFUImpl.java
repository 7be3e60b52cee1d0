/*
 * Saves a copy of a Smart Set as a new Smart Set. It pairs with CopySmartSetFUGUI, and on persist
 * it hands the edited filter, columns, collection name and push interval to the source Smart Set's
 * provider.
 */
package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

public class CopySmartSetFUImpl extends EditSmartSetFUImpl
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n\n5698-TKS"
		+ "\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved"
		+ "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
		+ "\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)68 1.1 mac/src/com/syrerio/core/console/smartset/CopySmartSetFUImpl.java, mm_mac, tks_1.1.0 00/12/11 13:57:23 $";
	private static final String className = CopySmartSetFUImpl.class.getName();
public CopySmartSetFUImpl()
{
	super(CopySmartSetFUGUI.class);
	final String method = "Constructor";
	if (AbstractLoggers.trace.isLogging())
	{
		AbstractLoggers.trace.entry(18432L, className, method);
		AbstractLoggers.trace.exit(18432L, className, method);
	}
}
/**
 * Returns the simple name of the paired GUI class, the same class passed to the superclass
 * constructor.
 */
public String getFUGUIName()
{
	return "CopySmartSetFUGUI";
}
	/**
	Creates the copy of the Smart Set.
	@throws Throwable (wraps other throwables).
	*/
	protected void persist() throws Throwable
	{
		final String method = "persist";
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, method);
		try
		{
			// Creating through the provider, rather than changing getSmartSet() itself, leaves the
			// source Smart Set untouched while the new one gets the edited values;
			// toBackendModelFromLocalModel calls this only when isPersistable holds.
			getSmartSet().getProvider().createSmartSet(
				getFilter(),
				getColumns(),
				getCollectionName(),
				getPushMinutes());
		}
		finally
		{
			if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, method);
		}
	}
}
