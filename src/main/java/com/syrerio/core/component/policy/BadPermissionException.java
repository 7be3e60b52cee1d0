/*
 * Defines an exception with the fixed message key BAD_PERMISSION_EXCEPTION, resolved against the
 * bundle named by RESOURCES_FILE. One constructor passes a single message string and the other an
 * array of parameters, both with a trailing null.
 */
package com.syrerio.core.component.policy;

import com.syrerio.util.ex.LocalizedException;

public class BadPermissionException extends LocalizedException
{
    /**
     * Copyright notice
     */
    private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Example Systems Inc.\n\n"
	+ "5698-TKS\n\n"
	+ "Copyright Example Systems Inc. 1999, 2001 All Rights Reserved\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Example Systems Inc.\n";

    /**
     * Revision string of this class.
     */
    private static final String sClassRevision =
        "$Revision: @(#)46 1.1 orb/src/com/syrerio/core/component/policy/BadPermissionException.java, mm_comp, tks_1.1.0 00/12/11 18:25:46 $";

    /**
     * The other policy exceptions shown here use the same bundle name, so all their message keys
     * are looked up in one bundle.
     */
    static final String RESOURCES_FILE 
	= "com.syrerio.core.component.tms.FNG_cp_msg";

    public BadPermissionException(String msg)
    {
	super("BAD_PERMISSION_EXCEPTION", RESOURCES_FILE, msg, null);
    }
    
    public BadPermissionException(Object[] parms) 
    {
	super("BAD_PERMISSION_EXCEPTION", RESOURCES_FILE, parms, null);
    }
}
