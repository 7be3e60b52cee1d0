/*
 * Configuration I/O exception signalling that the directory cannot be reached; its message always
 * comes from the DIRECTORY_NOT_AVAILABLE key in the configuration message bundle.
 */
package com.syrerio.core.configuration;

import com.syrerio.util.configuration.impl.ConfigurationIOException;

/**
 signals that the directory is not available
 */
public class DirectoryNotAvailableException extends ConfigurationIOException
{
	private static final String COPYRIGHT =
"\nLicensed Materials - Property of Example Corp\n" + 
"\n5698-TKS\n" + 
"\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" + 
"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" + 
"restricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision=
"$Revision: @(#)37 1.1 orb/src/com/syrerio/core/configuration/DirectoryNotAvailableException.java, mm_config, tks_1.1.0 00/12/11 19:24:25 $";

    /**
     * Protected and without arguments, so only this package or subclasses create it, and it
     * carries no cause or per-instance detail.
     */
    protected DirectoryNotAvailableException()
    {
		super("DIRECTORY_NOT_AVAILABLE",
			"com.syrerio.core.configuration.tms.FNG_cf_msg");
    }
}
