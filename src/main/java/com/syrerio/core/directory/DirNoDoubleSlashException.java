package com.syrerio.core.directory;

import javax.naming.NamingException;

/*
 * This exception signals an attempted naming operation on Directory that uses a
 * solidus ("/") to indicate the context. Such operations MUST be done within
 * the context of a double solidus context ("//").
 */

public class DirNoDoubleSlashException extends NamingException {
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
    private static final java.lang.String sClassRevision = "$Revision: @(#)22 1.1 orb/src/com/syrerio/core/directory/DirNoDoubleSlashException.java, mm_dir, tks_1.1.0 00/12/11 19:21:46 $";

    /**
     * Global String for the message of this exception. It is what is
     * shown by the toString() method.
     */
    String msg = null;

    /**
     * Constructs a new instance of DirNoDoubleSlashException. 
     */
    public DirNoDoubleSlashException() { }

    /**
     * You can build one of these to be more explicit about the failin'.
     */
    public DirNoDoubleSlashException(String msg) { super(msg); this.msg = msg; }

    /**
     * Overriding toString :)
     */
    public String toString() {
        // The message kept here is the one passed in, so the no-argument form prints only the
        // class name, and a null message prints the same way as no message.
        if (msg==null)
            return getClass().getName();
        else
            return getClass().getName()+": "+msg;
    }
}
