/*
 * Unchecked exception reporting a configuration security problem; its message is looked up by key
 * in the configuration message bundle, and the causing exception is attached.
 */
package com.syrerio.core.configuration;

import com.syrerio.util.ex.LocalizedRuntimeException;

/**
thrown to communicate a security problem
*/
public class ConfigurationSecurityException extends LocalizedRuntimeException
{
	private static final String COPYRIGHT =
"\nLicensed Materials - Property of Example Corp\n" + 
"\n5698-TKS\n" + 
"\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" + 
"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" + 
"restricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision=
"$Revision: @(#)31 1.1 orb/src/com/syrerio/core/configuration/ConfigurationSecurityException.java, mm_config, tks_1.1.0 00/12/11 19:23:22 $";

	
    /**
     * Package-private, so only code in this package can raise it; key selects the message text,
     * and e carries the underlying cause.
     */
    ConfigurationSecurityException(String key, Exception e)
    {
		super(key, "com.syrerio.core.configuration.tms.FNG_cf_msg", e);
    }
}
