package com.syrerio.core.directory.spi;

import javax.naming.NamingException;

/**
 * This exception indicates that the directory schema is invalid.
 */

public class DirInvalidDirSchemaException extends NamingException {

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
	private static final String sClassRevision = "$Revision: @(#)68 1.1 orb/src/com/syrerio/core/directory/spi/DirInvalidDirSchemaException.java, mm_dir, tks_1.1.0 00/12/11 18:47:48 $";

    /**
     * Constructs an instance of <code>DirInvalidDirSchemaException</code>.
     */
    public DirInvalidDirSchemaException() {}

    /**
     * Constructs an instance of <code>DirInvalidDirSchemaException</code>
     * with a detail message.
     */
    public DirInvalidDirSchemaException(String s) {
        // The message is passed to NamingException as its detail message; the no-argument
        // constructor leaves that null.
        super(s);
    }
}
