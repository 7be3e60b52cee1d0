/*
 * Supplies the upgrades of one versioned component to the shared components data provider. The
 * component is fixed at construction, getComponentsIterator walks that component's upgrade
 * collection, and getObjectToAdd passes each cache entry on as it is.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.mmcd.VersionedComponent;

import java.util.Iterator;

public class UpgradeComponentsDataProvider extends AbstractComponentsDataProvider
{
	//Constants
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)39 1.1 mac/src/com/syrerio/core/console/mmcd/UpgradeComponentsDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:36:35 $";
	private static final String className = UpgradeComponentsDataProvider.class.getName();

	//Instance variables
	private VersionedComponent component;

	public UpgradeComponentsDataProvider(VersionedComponent component)
	{
		//
		// Constructor
		//
		// Input(s):	component - VersionedComponent
		// Output(s): 	None
		// Return(s):  	None
		//
		super(false);

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		}

		// Only stores the reference; nothing is read from the component until
		// getComponentsIterator runs.
		setComponent(component);

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}

	}

	public VersionedComponent getComponent()
	{
		return component;
	}

	public Iterator getComponentsIterator() throws Throwable
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "getComponentsIterator");
		}
		VersionedComponent component = getComponent();

		try
		{
			// With no component this returns null rather than an empty iterator, and the finally
			// block logs the exit on both paths, also when getUpgrades throws.
			return component != null ? component.getUpgrades().iterator() : null;
		}
		finally
		{
			if (AbstractLoggers.trace.isLogging())
			{
				AbstractLoggers.trace.exit(16384L, className, "getComponentsIterator");
			}

		}

	}

	/**
	 * Returns the cache wrapper itself, so the items added are VersionedComponentCache objects,
	 * not the bare VersionedComponent inside them.
	 */
	protected Object getObjectToAdd(VersionedComponentCache vc)
	{
		return vc;
	}

	protected void setComponent(VersionedComponent component)
	{
		this.component = component;
	}

}
