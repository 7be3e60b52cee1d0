/*
 * Runs a PrivilegedExceptionAction with a given security context installed as the current one,
 * then puts the previous context back even if the action throws. The AuthenticationContext
 * overload only extracts that identity's security context and delegates to the ISecurityContext
 * overload.
 */
package com.syrerio.core.component;

import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.security.PrivilegedExceptionAction;

public class RunAsUtil
{
	private static final String  COPYRIGHT    = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)84 1.1 orb/src/com/syrerio/core/component/RunAsUtil.java, mm_comp, tks_1.1.0 00/12/11 18:32:48 $";

	public static Object runAs(PrivilegedExceptionAction pae,
		AuthenticationContext identity) throws Exception
	{
		ISecurityContext context = null;
		
		// A null identity leaves context null, so null is what gets installed while the action
		// runs.
		if (identity != null) {
			context = identity.getSecurityContext(); 
		}
			
		return runAs(pae, context);
	}

	public static Object runAs(PrivilegedExceptionAction pae,
		ISecurityContext context) throws Exception
	{
	    // Saved before switching so the finally block can restore it, which lets nested runAs
	    // calls unwind back to each caller's context.
	    ISecurityContext current = SecurityContextUtils.getCurrentSecurityContext();
	    
	    SecurityContextUtils.setCurrentSecurityContext(context);
	    
	    Object res = null;
	    
	    try {
		   res = pae.run();
	    }
	    finally {
	    	SecurityContextUtils.setCurrentSecurityContext(current);
	    }
	    
	    return res;
	}
}
