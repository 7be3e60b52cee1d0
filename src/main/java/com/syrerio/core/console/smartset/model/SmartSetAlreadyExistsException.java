/*
 * Creation failure raised when a smart set name is already in use. It passes a fixed message
 * identifier, the SmartSetMessages class name, and the name and location as a two-element argument
 * array to its superclass.
 */
package com.syrerio.core.console.smartset.model;

/** Thrown when creating a new smart set having the same name as
    an existing smartset
 */

public class SmartSetAlreadyExistsException extends SmartSetCreationFailedException {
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

	private static final String sClassRevision ="$Revision: @(#)38 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetAlreadyExistsException.java, mm_mac, tks_1.1.0 00/12/11 13:51:13 $";

	/**
	 * Filled on first construction and reused; if SmartSetMessages is missing, the constructor
	 * throws NoClassDefFoundError instead.
	 */
	static Class smartSetMessagesClass;				

	/**
	 * @param name The smart set name.
	 * @param location The repository location.
	 */
	public SmartSetAlreadyExistsException(String name, String location) {
		// Delegates with a null cause.
		this(name, location, (Exception)null);
	}

	public SmartSetAlreadyExistsException(String name, String location, Exception e) {
		super(
			"FNGMC0015E",
			((smartSetMessagesClass != null) ? smartSetMessagesClass
				: (smartSetMessagesClass =
					loadClass("com.syrerio.core.console.smartset.SmartSetMessages")))
				.getName(),
			new Object[] {name, location},
			e);
	}
	
	/**
	 * Wraps ClassNotFoundException in an Error, so the class lookup can sit inside the super call,
	 * where no checked exception can be caught.
	 */
	static Class loadClass(String name) {
		try {
			return java.lang.Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
