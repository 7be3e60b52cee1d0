/*
 * JNDI InitialContextFactory that ignores the supplied environment and returns a new, empty
 * RemoteHashtableContext on each call, so separate calls share no bindings.
 */
package com.syrerio.core.directory.spi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class RemoteHashtableContextFactory implements InitialContextFactory {
    
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft Inc.\n\n5698-TKS\n\nCopyright Examplesoft Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n";
    private static final String sClassRevision = "$Revision: @(#)81 1.1 orb/src/com/syrerio/core/directory/spi/RemoteHashtableContextFactory.java, mm_dir, tks_1.1.0 00/12/11 18:50:23 $";

    public RemoteHashtableContextFactory(){}
    
    /**
     * env is not read, and each call builds a fresh tree root.
     */
    public Context getInitialContext(Hashtable env) throws NamingException{
        return new RemoteHashtableContext();
    }
}
