/*
 * Reacts to ORB state transitions by switching the directory data store and the default resource
 * handler on or off.
 */
package com.syrerio.core.configuration;

import com.syrerio.core.orb.StateEvent;
import com.syrerio.core.orb.StateEventListener;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.impl.DataStore;

/**
 Used to notify OrbResourceHandler and DirectoryDataStore when the Orb can be
 used...
 */
public class ConfigStateListener implements StateEventListener
{
	private static final String COPYRIGHT =
"\nLicensed Materials - Property of Example Corp\n" + 
"\n5698-TKS\n" + 
"\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" + 
"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" + 
"restricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision=
"$Revision: @(#)25 1.1 orb/src/com/syrerio/core/configuration/ConfigStateListener.java, mm_config, tks_1.1.0 00/12/11 19:22:18 $";

	/**
	 * Set on the first downward transition so that later ones skip the directory shutdown; nothing
	 * here resets it.
	 */
	boolean processedShutdown = false;
	
	public void stateChange(StateEvent se)
	{
		// Transition 2 to 3 marks the directory started; 6 to 7 starts the resource handler; 7 to
		// 6 stops it.
		if(se.getOldState() == 2 &&
		   se.getNewState() == 3) {
			((DirectoryDataStore)OrbMetadataPreferences.getDirDS()).setDirectoryStarted(true);
		} else if(se.getOldState() == 6 &&
		          se.getNewState() == 7) {
			((OrbResourceHandler)ResourceHandler.getDefaultHandler()).
					setInfoStarted(true);
			// Runs only after the handler has been marked started.
			SwitchedPreferences.orbInitialized();
		} else if(se.getOldState() == 7 &&
		          se.getNewState() == 6) {
			// leaving the started state: the handler must no longer be used
			((OrbResourceHandler)ResourceHandler.getDefaultHandler()).
					setInfoStarted(false);
		}
		// first move to a lower state: the directory is going away
		if(se.getOldState() > se.getNewState() && !processedShutdown) {
			// Any move to a lower state counts, so a first 7 to 6 move both stops the handler and
			// takes the directory down.
			DirectoryDataStore dds =
					(DirectoryDataStore) OrbMetadataPreferences.getDirDS();
			dds.setDirectoryStarted(false);
			((DataStore) dds).setReady(false);
			processedShutdown = true;			
		}
	}	
}
