/*
 * Checked exception for configuration errors, constructed with or without a message. When the
 * no-argument constructor is used, getMessage returns null because no detail text is supplied.
 */
package com.syrerio.core.console.config.model;

public class ConfigException extends Exception {
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Systems\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Systems 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Systems.\n";

	private static final String sClassRevision = "$Revision: @(#)85 1.1 mac/src/com/syrerio/core/console/config/model/ConfigException.java, mm_mac, tks_1.1.0 00/12/11 14:00:50 $";

	public ConfigException() {
		super();
	}

	public ConfigException(String s) {
		super(s);
	}
}
