package com.syrerio.core.console.orb.config;

import com.syrerio.core.configuration.OrbUtilities;
import com.syrerio.core.console.config.ConfigController;
import com.syrerio.core.console.config.ExtendedPreferencesWrapper;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.util.configuration.ExtendedPreferences;

/**
 * Encapsulates session data for the Configure ORB(set) FU.
 */
public class OrbConfigController extends ConfigController {

	private boolean fIsOrbset;

	private static final String COPYRIGHT = "\nLicensed Materials - Property of ExampleSoft\n\n5698-TKS\n\nCopyright ExampleSoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleSoft.\n";

	/** RCS Revision string */
	private static final String sClassRevision = "$Revision: @(#)75 1.1 mac/src/com/syrerio/core/console/orb/config/OrbConfigController.java, mm_mac, tks_1.1.0 00/12/11 16:25:52 $";

	/// Constructors /////
    
    /**
     * Constructor.
     * @param resource the ORB(set) to display.
     * @param orbName the run-time interface name of the resource
     * @param orbVersion the version of the run-time interface used by the resource.
     */
	public OrbConfigController(Object resource, String orbName, String orbVersion)
	{
		super(resource, orbName, "OrbImpl", orbVersion);//NON-NLS-1
		// A String resource is treated as an ORB set as well as an OrbsetOid; anything else counts
		// as a single ORB.
		fIsOrbset = ( (resource instanceof OrbsetOid) || (resource instanceof String) );
	}

    /** Returns true if the resource is an ORB set, false otherwise */
    public boolean isOrbset()
    {
        return fIsOrbset;
    }

	/**
	 * @see ConfigController#retrieveExtendedPreferences()
	 */
	protected void retrieveExtendedPreferences()
	{
		ExtendedPreferences[] allPrefs = OrbUtilities.forComponent(fResource, fComponentName, fComponentVersion);
		int extendedPrefsLength = allPrefs.length;
		// Output keeps the same length and index order as allPrefs, with null slots for hidden
		// nodes, so callers must skip nulls.
		fExtendedPreferences = new ExtendedPreferences[extendedPrefsLength];

		for (int extendedPrefsIndex = 0; extendedPrefsIndex < extendedPrefsLength; extendedPrefsIndex++)
		{
			// Do not display inventory preferences
			if (allPrefs[extendedPrefsIndex].fullName().startsWith("/com/syrerio/core/mmcd/inventory/"))//NON-NLS-1
			{
				fExtendedPreferences[extendedPrefsIndex] = null;
			}
			else
			{
				((Object[]) fExtendedPreferences)[extendedPrefsIndex] =
					new ExtendedPreferencesWrapper(allPrefs[extendedPrefsIndex]);
			}
		}
	}

}
