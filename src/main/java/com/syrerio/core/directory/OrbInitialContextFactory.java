package com.syrerio.core.directory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.NamingManager;

/*
 * The OrbInitialContextFactory class is a factory for creating the
 * top level OrbInitialContext.
 */

public class OrbInitialContextFactory 
	implements InitialContextFactory {

	private static final String COPYRIGHT = 
		"\nLicensed Materials - Property of Acme Systems\n" +
		"\n5698-TKS\n" +
		"\nCopyright Acme Systems 1999, 2001 All Rights " +
		"Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication " +
		"or disclosure\nrestricted by GSA ADP Schedule Contract with "+
		"Acme Systems.\n";

	/**
	 * <code>CVS_ID</code>
	*/
	private static final String sClassRevision = "$Revision: @(#)57 1.1 orb/src/com/syrerio/core/directory/OrbInitialContextFactory.java, mm_dir, tks_1.1.0 00/12/11 18:45:42 $";

	/**
	 * Obtain an environment for this context factory.
	 * <p>
	 * This method implements the getInitialContext method required by the
	 * <code>InitialContextFactory</code> interface.  It installs an
	 * <code>OrbInitialContextFactoryBuilder</code> with the NamingManager, then
	 * creates an OrbInitialContext and returns it.
	 * <p>
	 * 
	 * @param       env             The environment variables that determine how the
	 * context is obtained.  None are used.
	 * @return      An InitialContext for the caller to use.
	 * @exception   javax.naming.NamingException If an naming error occurs.
	 */
	public Context getInitialContext(Hashtable env) throws NamingException {

        // The env argument is ignored.
        Context ctx = null;
        
        /* Set the builder to our non-spec custom one so we can create Directories */
        NamingManager.setInitialContextFactoryBuilder(new OrbInitialContextFactoryBuilder());
        
        /* Create and return a new payload context */
        ctx = new OrbInitialContext();

        /* All done */
        return ctx;
	}
}
