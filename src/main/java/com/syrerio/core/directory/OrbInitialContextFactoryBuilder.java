package com.syrerio.core.directory;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.InitialContextFactoryBuilder;

/*
 * An implementation of {@link javax.naming.spi.InitialContextFactoryBuilder}
 * used to create new InitialContextFactory's. Every factory it creates
 * is a proxied Directory.
 *
 * @see OrbInitialContextFactory
 * @see Directory
 */



public class OrbInitialContextFactoryBuilder 
	implements InitialContextFactoryBuilder {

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
	private static final String sClassRevision = "$Revision: @(#)59 1.1 orb/src/com/syrerio/core/directory/OrbInitialContextFactoryBuilder.java, mm_dir, tks_1.1.0 00/12/11 18:46:03 $";


	// createInitialContextFactory
	//---------------------------------------------------------------------------
	/**
	 * Creates a proxied <code>Directory</code> instance as the initial context factory.
	 *        
	 * @return      The created context factory, may be <code>null</code>.
	 * @param       env             The environment variables; none are used.
	 * @exception   javax.naming.NamingException If an error occurs creating the context
	 *                                           factory.
	*/
	public InitialContextFactory createInitialContextFactory(Hashtable env) 
		throws NamingException {
		// May return null if Directory.getInstance fails; that failure is only printed.
		return Directory.getInstance();
	}
}
