package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.mmcd.IComponentDistributionService;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.core.mmcd.PnDActionStatus;
import com.syrerio.core.mmcd.VersionedComponent;

/**
 * Functional unit behind the upgrade dialog: holds the installed component, the ORB it runs on and
 * the chosen upgrade, and hands all three to the distribution service when the user confirms.
 */
public class UpgradeComponentFUImpl extends AbstractGUIFUImpl
{
	//Constants
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)38 1.1 mac/src/com/syrerio/core/console/mmcd/UpgradeComponentFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:36:23 $";
	private static final String className = UpgradeComponentFUImpl.class.getName();

	//Instance variables
	private VersionedComponent component;
	private OrbInterface orbInterface;
	private VersionedComponent upgrade;

	public UpgradeComponentFUImpl()
	{
		// Binds this unit to its GUI class, so the dialog built for it is always
		// UpgradeComponentFUGUI.
		super(UpgradeComponentFUGUI.class);
		//
		// Constructor
		//
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}

	}

	public VersionedComponent getComponent()
	{
		return component;
	}

	public IComponentDistributionService getComponentDistributionService() throws Throwable
	{
		return SecurityUtilInternal.getComponentDistributionService();
	}

	public String getFUGUIName()
	{
		return "UpgradeComponentFUGUI";
	}

	public OrbInterface getOrbInterface()
	{
		return orbInterface;
	}

	public VersionedComponent getUpgrade()
	{
		return upgrade;
	}

	public boolean isLocalModelDirty()
	{
		//
		// Inspect the local copy of the backend model.  Return true
		// if an upgrade has been selected.  Otherwise return false.
		//
		// Input(s):	None
		// Output(s):	None
		// Return(s):  	boolean - true if the user has modified local model
		//			          indicating the OK push button should be enabled.
		//                       	    boolean - false if the user has not
		//				          modified local model indicating the OK
		//				          push button should be disabled.
		//
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "isLocalModelDirty");
		}

		// The dialog is dirty only once an upgrade is chosen; setting the upgrade back to null
		// disables OK again.
		boolean modified = getUpgrade() != null;

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "isLocalModelDirty", modified);
		}

		return modified;

	}

	public void loadFromBackendModel()
	{
		//
		// Load the local model of the user input from the backend model
		// associated with the functional unit implementation class.
		//
		// Input(s):	None
		// Output(s): 	None
		// Return(s):  	None
		//
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "loadFromBackendModel");
		}
		// Inputs of the wrong type are skipped without an error, leaving the field as it was,
		// which is null on a fresh instance.
		Object inputResource = getInputTransientResourceValue();

		if (inputResource instanceof VersionedComponent)
		{
			setComponent((VersionedComponent) inputResource);
		}

		// The ORB is taken from the named transient "OrbInterface", not from the primary input
		// resource.
		inputResource = getInputTransientValue("OrbInterface");

		if (inputResource instanceof OrbInterface)
		{
			setOrbInterface((OrbInterface) inputResource);
		}

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "loadFromBackendModel");
		}

	}

	protected void setComponent(VersionedComponent component)
	{
		this.component = component;
	}

	protected void setOrbInterface(OrbInterface orbInterface)
	{
		this.orbInterface = orbInterface;
	}

	public void setUpgrade(VersionedComponent upgrade)
	{
		//
		// Save the selected upgrade in the local model.
		//
		// Input(s):	upgrade - VersionedComponent to save in local model
		// Output(s): 	None
		// Return(s):  	None
		//
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "setUpgrade", upgrade);
		}
		this.upgrade = upgrade;
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "setUpgrade");
		}

	}

	public void toBackendModelFromLocalModel() throws Throwable
	{
		//
		// Save the local model of the user input into the backend model
		// associated with the functional unit implementation class.
		//
		// Input(s):	None
		// Output(s): 	None
		// Return(s):  	None
		//
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "toBackendModelFromLocalModel");
		}

		// The finally block writes the trace exit even when the service lookup or the upgrade
		// throws; the Throwable still reaches the caller.
		try
		{
			VersionedComponent source = getComponent();
			VersionedComponent target = getUpgrade();
			OrbInterface oif = getOrbInterface();
			// Component, upgrade and ORB are passed as they stand, with no null check here;
			// isLocalModelDirty is what keeps OK disabled until an upgrade is set.
			PnDActionStatus status = getComponentDistributionService().upgrade(source, target, oif);

			// The status, together with the same ORB, source and target, goes to the shared
			// handler; 64 is passed as given and its meaning is set by that handler.
			BogusCDSEventSource.handlePnDActionStatus(
				status,
				64,
				oif,
				source,
				target);
		}
		finally
		{
			if (AbstractLoggers.trace.isLogging())
			{
				AbstractLoggers.trace.exit(16384L, className, "toBackendModelFromLocalModel");
			}
		}

	}

}
