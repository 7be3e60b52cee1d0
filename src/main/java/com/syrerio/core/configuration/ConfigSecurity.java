/*
 * Logs in once, when the class is first initialized, as the configuration principal and keeps the
 * resulting security context in a static field for code in this package to use.
 */
package com.syrerio.core.configuration;

import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;

import java.security.AccessController;
import java.security.PrivilegedActionException;

// package private
class ConfigSecurity
{
	private static final String COPYRIGHT =
"\nLicensed Materials - Property of Example Corp\n" + 
"\n5698-TKS\n" + 
"\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" + 
"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" + 
"restricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision=
"$Revision: @(#)38 1.1 orb/src/com/syrerio/core/configuration/ConfigSecurity.java, mm_config, tks_1.1.0 00/12/11 19:24:36 $";
	
    /**
     * Stays null if initialization or login failed, so any reader must handle a missing context.
     */
    static ISecurityContext configSC = null;
    
	static {
		try {
		    // The context is initialized under doPrivileged before loginNoThread runs; configSC is
		    // set only after a successful login.
		    AuthenticationContext aContext = new AuthenticationContext();
		    AccessController.doPrivileged(
			    new AcnInitializeAction(aContext,
					    "system/services/principals/configuration"));
		    aContext.loginNoThread();
		    configSC = aContext.getSecurityContext();
		} catch(PrivilegedActionException pae) {
			// getException returns the failure thrown inside the privileged action.
			pae.getException().printStackTrace();
		} catch(AuthenticationException ae) {
			ae.printStackTrace();
		}
	}
}
