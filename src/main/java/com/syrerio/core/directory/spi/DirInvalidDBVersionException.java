package com.syrerio.core.directory.spi;

import javax.naming.NamingException;

/**
 * This exception indicates that the version of the database is invalid.
 */

public class DirInvalidDBVersionException extends NamingException {

	/**
	 * Embedded as a string constant so the notice is carried in the compiled class; no code reads
	 * it.
	 */
	private static final String
    COPYRIGHT = "\n" +
    "Licensed Materials - Property of Northwind\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Northwind Ltd. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n";
	/**
	 * Revision keyword string kept in the class file for identification only.
	 */
	private static final String sClassRevision = "$Revision: @(#)67 1.1 orb/src/com/syrerio/core/directory/spi/DirInvalidDBVersionException.java, mm_dir, tks_1.1.0 00/12/11 18:47:36 $";

    /**
     * Constructs an instance of <code>DirInvalidDBVersionException</code>.
     */
    public DirInvalidDBVersionException() {}

    /**
     * Constructs an instance of <code>DirInvalidDBVersionException</code>
     * with a detail message.
     */
    public DirInvalidDBVersionException(String s) {
        // The message is passed to NamingException as its detail message; the no-argument
        // constructor leaves that null.
        super(s);
    }
}
