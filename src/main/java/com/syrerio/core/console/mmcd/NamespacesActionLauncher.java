package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ActionLauncher;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.mcr.external.McrPropertyName;

/**
 * Action launcher that passes an ORB interface to the launched action.
 */
public class NamespacesActionLauncher extends ActionLauncher
{
	// constants
	private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Example Vendor\n\n"
	+ "5698-TKS\n\n"
	+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String	sClassRevision = "$Revision: @(#)58 1.1 mac/src/com/syrerio/core/console/mmcd/NamespacesActionLauncher.java, mm_mac, tks_1.1.0 00/12/11 15:40:16 $";
	private static final String	className = NamespacesActionLauncher.class.getName();

	// variables
	private OrbInterface orbInterface;

	/** 
	 *  Constructor. 
	 *  @param GUI The GUI.
	 */
	public NamespacesActionLauncher(final IAbstractJcFUGUI GUI) 
	{
		super(GUI);
		
		// Read once, so the entry and exit calls are both logged or both skipped.
		final boolean trace = AbstractLoggers.trace.isLogging();
		
		if (trace)
		{
			AbstractLoggers.trace.entry (18432L, className, "Constructor");
			AbstractLoggers.trace.exit (18432L, className, "Constructor");
		}
	}

	/** 
	 *  Creates the transient map, adding the ORB interface when one is set.
	 *  @return A transient map.
	 */
	protected FmkTransientMap createTransientMap ()
	{
	   if (AbstractLoggers.trace.isLogging())
		   AbstractLoggers.trace.entry (16384L, className, "createTransientMap");

		final FmkTransientMap map = super.createTransientMap();
		final OrbInterface orbInterface = getOrbInterface();
		
		// With no ORB interface set, the map from the superclass is returned unchanged.
		if (orbInterface != null)
		{
			// The property name is the same text as IConstants.FMK_TRANSIENT_ORBINTERFACE; both
			// must be changed together so the launched action finds the entry.
			final McrPropertyName pName = new McrPropertyName ("OrbInterface", OrbInterface.class.getName(), true);
			final FmkTransient trans = new FmkTransient(pName, orbInterface);
			
            map.put(trans);
		}

		if (AbstractLoggers.trace.isLogging())
      		AbstractLoggers.trace.exit (16384L, className, "createTransientMap");
		
      return map;
   }

	/** 
	 *  Gets the ORB interface.
	 *	 @return the ORB interface
	 */
	protected OrbInterface getOrbInterface() 
	{
		return orbInterface;
	}
   
	/** 
	 *  Launches the action for the object using the ORB interface.
	 *  @param name The component name.
	 *  @param object The target object.
    *  @param additionalParameter The action name.
    *  @param orbInterface The ORB interface.
	 */
	public void launchAsyncMACAction (final String name, final Object object, final String additionalParameter, final OrbInterface orbInterface)
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry (16384L, className, "launchAsyncMACAction", name, additionalParameter);
   
		// Stored before launching because the superclass launch may call createTransientMap, which
		// reads this field. The value persists afterwards, so a later launch without a new
		// interface reuses it.
		setOrbInterface(orbInterface);
		super.launchAsyncMACAction(name, object, additionalParameter);
	
		if (AbstractLoggers.trace.isLogging())
      		AbstractLoggers.trace.exit (16384L, className, "launchAsyncMACAction");	
   	}

	/** 
	 *  Sets the ORB interface.
	 *  @param orbInterface ORB interface
	 */
	protected void setOrbInterface(OrbInterface orbInterface) 
	{
		this.orbInterface = orbInterface;
	}
}
