/*
 * A command line client for this upgrader that takes its behaviour from TKSInstallerCli and only
 * adds the upgrader name, the same string that UpgraderImpl111TKS0003toTKS112.getName returns.
 */
package com.syrerio.core.mmcd.upgrader111TKS0003toTKS112;

import com.ibm.logging.ILogger;
import com.syrerio.core.mmcd.TKSInstallerCli;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;

/**<b>UpgraderCli111TKS0003toTKS112</b> - Command line client for this upgrader.
 */
public class UpgraderCli111TKS0003toTKS112 extends TKSInstallerCli {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Northwind\n\n"
			+ "5698-TKS\n\n"
			+ "Copyright Northwind Ltd. 2001 All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n";

	private static final String sClassRevision = "@(#)12 1.1 orb/src/com/syrerio/core/mmcd/upgrader111TKS0003toTKS112/UpgraderCli111TKS0003toTKS112.java, mm_pnd, tks_1.1.0 01/05/08 15:50:40 $";

	private ILogger logger;
	private AuthenticationContext actx = null;
	/**<b>UpgraderCli111TKS0003toTKS112</b> - Empty constructor. 
	 */
	public UpgraderCli111TKS0003toTKS112() throws AuthenticationException {
		// The logger and the authentication context both stay null, because nothing in this class
		// assigns them.
		logger = null;
	}

	/**
	 *  @return the name of the upgrader
	 */
	public String getUpgraderName() {

		// A fixed name that also forms part of the preference paths written by
		// UpgraderDeployRetract.
		return "Upgrader111TKS0003toTKS112";
	}
}
