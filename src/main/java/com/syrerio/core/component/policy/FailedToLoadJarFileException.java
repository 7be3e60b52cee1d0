/*
 * Defines an exception with two message keys in the shared bundle. The constructor taking a path
 * and a depot uses FAILED_TO_CACHE_JARFILE, and the array constructor uses
 * DOWNLOAD_JARFILE_FAILED, so the message depends on which constructor is called.
 */
package com.syrerio.core.component.policy;

import com.syrerio.util.ex.LocalizedException;

public class FailedToLoadJarFileException extends LocalizedException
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
        "$Revision: @(#)39 1.1 orb/src/com/syrerio/core/component/policy/FailedToLoadJarFileException.java, mm_comp, tks_1.1.0 00/12/11 18:23:32 $";

    static final String RESOURCES_FILE 
	= "com.syrerio.core.component.tms.FNG_cp_msg";

    public FailedToLoadJarFileException(String relativePath, String depot)
    {
	// relativePath and depot go to LocalizedException as two separate arguments, ahead of the
	// trailing null.
	super("FAILED_TO_CACHE_JARFILE", RESOURCES_FILE, relativePath, depot, null);
    }

    public FailedToLoadJarFileException(Object[] parms)
    {
	// The array form lets a caller supply any number of message arguments.
	super("DOWNLOAD_JARFILE_FAILED", RESOURCES_FILE, parms, null);
    }
} // FailedToLoadJarFileException
