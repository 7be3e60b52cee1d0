/*
 * A checked NamingException subtype that adds no state beyond two private static string constants,
 * so callers can catch it wherever NamingException is caught; it is built either with no arguments
 * or with a detail message.
 */
package com.syrerio.core.directory.spi;

import javax.naming.NamingException;

public class DirMissingEventSeqNumber extends NamingException {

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
    private static final String sClassRevision = "$Revision: @(#)11 1.1 orb/src/com/syrerio/core/directory/spi/DirMissingEventSeqNumber.java, mm_dir, tks_1.1.0 00/12/11 19:19:48 $";

    /**
     * Constructs an instance of <code>DirMissingEventSeqNumber</code>.
     */
    public DirMissingEventSeqNumber() {}

    /**
     * Constructs an instance of <code>DirMissingEventSeqNumber</code>
     * with a detail message.
     */
    public DirMissingEventSeqNumber(String s) {
        // The message is handed to NamingException, which keeps it so getMessage returns it; the
        // no-argument constructor leaves the message null.
        super(s);
    }
}
