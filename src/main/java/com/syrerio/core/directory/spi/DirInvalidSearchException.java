package com.syrerio.core.directory.spi;

import javax.naming.NamingSecurityException;

/**
 * <code>DirInvalidSearchException</code> is thrown when an
 * invalid search is requested.
 */

public class DirInvalidSearchException extends NamingSecurityException {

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
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n";
    /**
     * Revision keyword string kept in the class file for identification only.
     */
    private static final String sClassRevision = "$Revision: @(#)87 1.1 orb/src/com/syrerio/core/directory/spi/DirInvalidSearchException.java, mm_dir, tks_1.1.0 00/12/11 19:14:57 $";

    /**
     * Constructs an instance of <code>DirInvalidSearchException</code>.
     */
    public DirInvalidSearchException() {}

    /**
     * Constructs an instance of <code>DirInvalidSearchException</code>
     * with a detail message.
     */
    public DirInvalidSearchException(String s) {
        // Because this extends NamingSecurityException, handlers that catch security naming errors
        // also catch an invalid search.
        super(s);
    }
}
