package com.syrerio.core.mmcd.upgraderTKS111toTKS112;

import com.ibm.logging.ILogger;
import com.syrerio.core.mmcd.TKSOrbRecyclerCli;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;

/**
 * This class provides remote methods to allow management of the TKS111to112
 * recycler services.
 *
 */
public class OrbRecyclerCliTKS111toTKS112 extends com.syrerio.core.mmcd.TKSOrbRecyclerCli
{
	
        /**
         * The copyright notice for this class.
         */
        private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor Inc.\n\n5698-TKS\n\nCopyright Example Vendor Inc. 2001 All "
            + "Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or "
            + "disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

        /** 
         * The revision for this class. 
         */
        private static final String sClassRevision = "$Revision: @(#)19 1.1 "
                + "orb/src/com/syrerio/core/mmcd/upgraderTKS111toTKS112/OrbRecyclerCliTKS111toTKS112.java,"
                + " mm_pnd, tks_1.1.0 01/05/08 15:50:52 $";
        
	/**
	 * Construct an OrbRecyclerCli object
	 */
	public OrbRecyclerCliTKS111toTKS112() throws AuthenticationException
	{
		// These private fields shadow any inherited ones of the same name, so setting them to null
		// here leaves the superclass state untouched.
		actx = null;
		logger = null;
	}

	/**
	 * Retrieve the name of the recycler task executing on the
	 * TMR endpoint.
	 */
	public String getOrbRecyclerName()
	{
		// Must match the name the Impl class reports from getName, since this string identifies
		// the recycler task on the endpoint.
		return "OrbRecyclerImplTKS111toTKS112";
	}

	private AuthenticationContext actx;
	private ILogger logger;
};
