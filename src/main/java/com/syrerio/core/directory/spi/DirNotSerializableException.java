package com.syrerio.core.directory.spi;

import javax.naming.NamingException;

/**
 * <code>DirNotSerializableException</code> is thrown when an
 * attempt was made to serialize the bound object.
 */

public class DirNotSerializableException extends NamingException {

	private static final String
    COPYRIGHT = "\n" +
    "Licensed Materials - Property of Northwind\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Northwind Ltd. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n";
    private static final String sClassRevision = "$Revision: @(#)84 1.1 orb/src/com/syrerio/core/directory/spi/DirNotSerializableException.java, mm_dir, tks_1.1.0 00/12/11 19:14:22 $";

    /**
     * No code in this class assigns msg, so it stays null unless set elsewhere in the package.
     */
    String msg;

    /**
     * Constructs an instance of <code>DirNotSerializableException</code>.
     */
    public DirNotSerializableException() {}

    /**
     * Constructs an instance of <code>DirNotSerializableException</code>
     * with a detail message.
     */
    public DirNotSerializableException(String s) {
        // The message goes to the superclass detail message, not to msg, so toString below does
        // not show it.
        super(s);
    }

	/**
	 * Output is built from msg alone, e.g. with msg "x" it gives the class name followed by ": x",
	 * and with msg null the class name only.
	 */
	public String toString() {
		if (msg == null)
			return getClass().getName();
		else
			return getClass().getName() + ": " + msg;
		
	}
	
}
