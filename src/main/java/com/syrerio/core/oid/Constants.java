package com.syrerio.core.oid;

import com.ibm.logging.ILogger;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.logging.LogManagerFactory;

import java.security.AccessController;
import java.security.PrivilegedActionException;

/**
 * Type ids, logger names and the ORB security context shared by the oid package.
 */
public final class Constants {
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n"; //$NON-NLS-1$

	public static final String OID_DELIMITER = "."; //$NON-NLS-1$


	//
	//     ************* DO NOT CHANGE THESE VALUES **************
	//
	// The type IDs are part of the binary form of Oids.
	//
	//     *******************************************************
	//

	//
	// Define the different types of recognized Oids
	//
	public static final short OID_TYPE_INVALID =				0x0; //$NON-NLS-1$

	//
	// Define the Oid types that have built-in support in this framework
	//
	public static final short OID_TYPE_INSTALLATION = 			0x1; //$NON-NLS-1$
	/**
	 * Alias of OID_TYPE_INSTALLATION; both values decode to the same type.
	 */
	public static final short OID_TYPE_NAMESPACE =  			0x1; //$NON-NLS-1$
	public static final short OID_TYPE_ORBSET =                 0x2; //$NON-NLS-1$
	public static final short OID_TYPE_ORB =					0x3; //$NON-NLS-1$
	public static final short OID_TYPE_IDENTITY =               0x4; //$NON-NLS-1$

	//
	// Reserve some more values for future use
	//
	public static final short OID_TYPE_RESERVED5 = 				0x5; //$NON-NLS-1$
	public static final short OID_TYPE_RESERVED6 = 				0x6; //$NON-NLS-1$
	public static final short OID_TYPE_RESERVED7 = 				0x7; //$NON-NLS-1$
	public static final short OID_TYPE_RESERVED8 = 				0x8; //$NON-NLS-1$
	public static final short OID_TYPE_RESERVED9 = 				0x9; //$NON-NLS-1$
	/**
	 * Last reserved id; custom types start above it, at OID_TYPE_CUSTOM or higher.
	 */
	public static final short OID_TYPE_RESERVED_RANGE =				0x9; //$NON-NLS-1$

	//
	// When defining new Oid types, they must be higher than this value
	//
	public static final short OID_TYPE_CUSTOM = 				0xa; //$NON-NLS-1$


	//
	// Define the OID types that are distinguished
	// from Identities, Orbs, Orbsets and Namespaces
	//
	public static final short OID_TYPE_POID =                   0xb; //$NON-NLS-1$
	/**
	 * Types 11 and 12 are outside 1 to 4, so both resolve their class and service through
	 * preference nodes.
	 */
	public static final short OID_TYPE_SOID =                   0xc; //$NON-NLS-1$

	//
	// Loggers
	//
	protected static ILogger log;
	/**
	 * Both loggers stay null until init runs; trace.isLogging() called before then throws a
	 * NullPointerException.
	 */
	protected static ILogger trace;




	protected static final String LOG = "orb.msgLogger"; //$NON-NLS-1$
	protected static final String TRACE = "orb.activation"; //$NON-NLS-1$



	//
	// Message file
	//
	public static final String MSGFILE = "com.syrerio.core.oid.tms.FNG_orb_msg"; //$NON-NLS-1$

	//
	// The SecurityContext of the ORB server (for use in evaluating
	// protected operations)
	//
	static ISecurityContext orbSecCtx;

	/**
	 * <code>AuthenticationContext</code> used by the ORB server
	 * to authenticate as its system principal
	 */
	protected static AuthenticationContext anAuthenticationContext;

	/**
	 * Sets up the loggers and authenticates to obtain the ORB's
	 * security context.
	 *
	 */
	static void init() {
       // Any Throwable, including logger setup failure, is reduced to one stderr line, so init
       // never throws.
       try
       {
           log  = LogManagerFactory.getMessageLogger(LOG);
           trace = LogManagerFactory.getTraceLogger(TRACE);

           // Logging in changes the thread's current context; it is saved here so the caller's
           // context can be restored afterwards.
           ISecurityContext savedSecurityContext = SecurityContextUtils.getCurrentSecurityContext();

           try {
               // authenticate as the ORB's system principal
               anAuthenticationContext = new AuthenticationContext();
               // The action runs under doPrivileged so the caller's own permissions are not
               // required to configure the system principal.
               AccessController.doPrivileged(new AcnInitializeAction(anAuthenticationContext, "system/services/principals/orb")); //$NON-NLS-1$
               anAuthenticationContext.login();
               // Captures the context that login installed; this is the context getActivatorFor
               // switches to later.
               orbSecCtx = SecurityContextUtils.getCurrentSecurityContext();
           }
           catch (PrivilegedActionException pae) {
               // Failures are only logged, so orbSecCtx stays unset and later activations run
               // under a null context.
               Exception e = pae.getException();
               log.exception(4L,
                                   Constants.class,
                                   "<static-init>",
                                   e);
           }
           catch (AuthenticationException ae) {
               log.exception(4L,
                                   Constants.class,
                                   "<static-init>",
                                   ae);
           }
           finally {
               // Restores the context that was saved before login, whether login succeeded or
               // failed.
               SecurityContextUtils.setCurrentSecurityContext(savedSecurityContext);
           }
       } catch (Throwable e) {
           // When the logger lookup fails, log stays null, so the error is written to stderr
           // instead.
           System.err.println("com.syrerio.core.oid package unable to obtain logging / tracing support!"); //$NON-NLS-1$
       }
	}
}
