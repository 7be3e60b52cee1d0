package com.syrerio.core.directory.spi;

import javax.naming.NamingException;

/**
 * This exception indicates that the database connection information
 * is invalid.
 */

public class DirInvalidDBConnInfoException extends NamingException {

	/**
	 * Embedded as a string constant so the notice is carried in the compiled class; nothing in
	 * this class reads it.
	 */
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
	/**
	 * Revision keyword string kept in the class file for identification; no code refers to it.
	 */
	private static final String sClassRevision = "$Revision: @(#)66 1.1 orb/src/com/syrerio/core/directory/spi/DirInvalidDBConnInfoException.java, mm_dir, tks_1.1.0 00/12/11 18:47:25 $";

    /**
     * Constructs an instance of this exception with no explanation.
     */

    public DirInvalidDBConnInfoException() {
}

    /**
     * Constructs an instance of this exception with an explanation.
     * @param s The explanation.
     */

    public DirInvalidDBConnInfoException(String s) {
		// The explanation becomes the detail message returned by getMessage(); the no-argument
		// constructor leaves it null.
		super(s);
	}
}
