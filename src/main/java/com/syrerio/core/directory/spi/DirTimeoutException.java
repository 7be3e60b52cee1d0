/*
 * Defines a checked exception directly under Exception rather than NamingException, so a catch of
 * NamingException will not catch it; only the implicit no-argument constructor exists, leaving its
 * message null.
 */
package com.syrerio.core.directory.spi;

public class DirTimeoutException extends Exception {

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
	private static final String sClassRevision = "$Revision: @(#)04 1.1 orb/src/com/syrerio/core/directory/spi/DirTimeoutException.java, mm_dir, tks_1.1.0 00/12/11 19:18:25 $";
}
