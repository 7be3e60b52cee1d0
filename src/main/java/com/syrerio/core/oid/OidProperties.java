/*
 * Supplies a list resource bundle with a single key, SVC_MGR_NOT_FOUND, mapped to its English
 * message text.
 */
package com.syrerio.core.oid;

import java.util.ListResourceBundle;

/**
 * Resource Bundle that enumerates locale-specific strings.
 */
public class OidProperties extends ListResourceBundle
{

	private final static String COPYRIGHT =
		"\nLicensed Materials - Property of Acme Systems\n\n"
		+ "5698-TKS\n\n"
		+ "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Acme Systems\n";

	public OidProperties() {}

	static final Object[][] contents = {
		{ "SVC_MGR_NOT_FOUND", "Activation Framework unable to locate Local Service Manager instance" }
	};

	/**
	 * Returns the shared static array itself, so a caller that edits it changes what later lookups
	 * see.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
}
