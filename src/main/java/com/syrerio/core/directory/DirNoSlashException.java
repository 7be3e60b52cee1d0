package com.syrerio.core.directory;

import javax.naming.NamingException;

/*
 * This exception signals an attempted naming operation on Directory
 * that uses a double solidus ("//") to indicate the context.  Such
 * operations MUST be done using a single solidus ("/") context.
 */

public class DirNoSlashException extends NamingException {
    private static final String COPYRIGHT = 
        "\nLicensed Materials - Property of Acme Systems\n" +
        "\n5698-TKS\n" +
        "\nCopyright Acme Systems 1999, 2001 All Rights " +
        "Reserved\n" +
        "\nUS Government Users Restricted Rights - Use, duplication " +
        "or disclosure\nrestricted by GSA ADP Schedule Contract with "+
        "Acme Systems.\n";

    /**
     * Source-control revision marker, never read by code.
     */
    private static final java.lang.String sClassRevision = "$Revision: @(#)49 1.1 orb/src/com/syrerio/core/directory/DirNoSlashException.java, mm_dir, tks_1.1.0 00/12/11 18:44:18 $";

    /**
     * Global String for the message of this exception. It is what is
     * shown by the toString() method.
     */
    String msg = null;

    /**
     * Constructs a new instance of DirNoSlashException.
     */
    public DirNoSlashException() { }

    /**
     * You can build one of these to be more explicit about the failin'.
     */
    public DirNoSlashException(String msg) { super(msg); this.msg = msg; }

    /**
     * Overriding toString :)
     */
    public String toString() {
        // A null message, from either constructor, prints only the class name; otherwise the class
        // name and message are joined by ": ".
        if (msg == null)
            return getClass().getName();
        else
            return getClass().getName()+": "+msg;
    }
}
