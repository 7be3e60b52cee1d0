/*
 * Exception for a provider name that cannot be found, built from a fixed message identifier, the
 * name of the SmartSetMessages class and the provider name, with an optional cause.
 */
package com.syrerio.core.console.smartset.model;

public class ProviderNotFoundException extends SmartSetException {
	private static final String COPYRIGHT = "\n" +
		 "Licensed Materials - Property of Example Vendor" 
		+ "\n\n" + 
		"5698-TKS" 
		+ "\n\n" +
		"Copyright Example Vendor 1999, 2001 "
		+ "All Rights Reserved" + "\n\n" +
		"US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure" + "\n" +
		"restricted by GSA ADP Schedule Contract "
		+ "with Example Vendor." + "\n";

	private static final String sClassRevision ="$Revision: @(#)20 1.1 mac/src/com/syrerio/core/console/smartset/model/ProviderNotFoundException.java, mm_mac, tks_1.1.0 00/12/11 13:47:25 $";

	/**
	 * Loaded on first construction and cached; a missing SmartSetMessages class surfaces as
	 * NoClassDefFoundError rather than as this exception.
	 */
	static Class smartSetMessagesClass;				

	public ProviderNotFoundException(String name) {
		// Delegates with a null cause.
		this(name, (Exception)null);
	}

	public ProviderNotFoundException(String name, Exception e) {
		super(
			"FNGMC0002E",
			((smartSetMessagesClass != null) ? smartSetMessagesClass
				: (smartSetMessagesClass =
					loadClass("com.syrerio.core.console.smartset.SmartSetMessages")))
				.getName(),
			name,
			e);
	}

	static Class loadClass(String name) {
		try {
			return java.lang.Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
