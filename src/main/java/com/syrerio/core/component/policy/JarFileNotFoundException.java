/*
 * Defines an exception whose first argument comes from the caller instead of a fixed key, looked
 * up in the shared bundle. The second constructor passes the given Exception through where the
 * first passes null.
 */
package com.syrerio.core.component.policy;

import com.syrerio.util.ex.LocalizedException;

public class JarFileNotFoundException extends LocalizedException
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
        "$Revision: @(#)49 1.1 orb/src/com/syrerio/core/component/policy/JarFileNotFoundException.java, mm_comp, tks_1.1.0 00/12/11 18:26:21 $";

    static final String RESOURCES_FILE 
	= "com.syrerio.core.component.tms.FNG_cp_msg";

    /**
     * The first position here holds msg, where the other exceptions in this package put a constant
     * key such as BAD_PERMISSION_EXCEPTION. No separate message argument follows it.
     */
    public JarFileNotFoundException(String msg)
    {
	super(msg, RESOURCES_FILE, null);
    }
    
    public JarFileNotFoundException(String msg, Exception e) 
    {
	super(msg, RESOURCES_FILE, e);
    }

} // JarFileNotFoundException
