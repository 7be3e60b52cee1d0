package com.ibm.distman.voyagerx.security.ssl;

import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class SslCallbackHandler implements ISslCallbackHandler {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor" + "\n" +
		"\n" +
		"5698-TKS" + "\n" +
		"\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved" + "\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure" + "\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor." + "\n";
	private static final String sClassRevision =
		"$Revision: @(#)07 1.1 orb/src/com/ibm/distman/voyagerx/security/ssl/SslCallbackHandler.java, mm_orb, tks_1.1.0 00/12/11 20:51:18 $";

	public static String IBM_Copyright() {
		return COPYRIGHT;
	}

	/** If true, allow anonymous login. */
	boolean allowAnonymousLogin = false;

	//
	// Trace and Logging
	//
	
	private static ILogger trc = null;
	private static ILogger log = null;
	/**
	 * The trace name is the interface name, so trace entries from this class show as
	 * ISslCallbackHandler.
	 */
	private static String className = "ISslCallbackHandler";

	static {
		log = LogManagerFactory.getMessageLogger("ns.ssllogger");
		trc = LogManagerFactory.getTraceLogger("ns.ssltracer");
	}

	//
	// Association
	//
				
	/** Create new instance. */
	public SslCallbackHandler() {}

	//
	// Public Operations
	//

	/** 
	 * Confirm peer certificate as it is being received. <p>
	 * 
	 * This is called as a certificate is being received, while still in
	 * the process of reading data from the remote system. If you do not
	 * wish to validate the peer certificate as it is being received,
	 * return <code>true</code> here. If you wish to abort the connection, 
	 * return <code>false</code>. In the latter case there will be no further
	 * calls.<p>
	 * 
	 * To confirm that this system should connect to the remote one: <ul>
	 * <li>Determine that you recognize the remote system.</li>
	 * <li>Determine that the link is encrypted, that the supplied
	 * certificate exists and is supported by the decryption algorithm.</li>
	 * <li>Verify the target system's name: <ul>
	 * <li>If you trust the name service, use the target system's name and
	 * the name service to locate the target. Verify that the name returned 
	 * from the certificate matches the resolved name, or</li>
	 * <li>Confirm that the remote system's name or address is what you
	 * expect. This name or address could have come from a message, an input
	 * data file, or an interactive dialog. If the expected name does not
	 * match the certificate name, implement an interactive dialog.</li>
	 * </ul></li>
	 * <li>Determine that the signer of the certificate, and all the certificates 
	 * in any chain that you deem acceptable.</li>
	 * <li>Verify that the certificate signer is one that you trust. This can
	 * be a simple local list, or it can involve calling a third party.</li>
	 * <li>After performing these steps, return <code>true<code> to the call,
	 * or abort the link by returning <code>false<code>.</li>
	 * </ul><p>
	 * 
	 * @returns true, if confirmed; connection is ok
	 * @returns false, if rejected; abort exchange
	 */
	public synchronized boolean confirmPeerCertificate(
		SslConnection connection,
		IX509CertificateChain peerChain
	) {		
		// The default handler rejects every peer certificate here; a connection can only be
		// accepted when another configured handler overrides this.
		final String methodName = "confirmPeerCertificate(SslConnection, IX509CertificateChain)";
		boolean allowConnection = false;

		if (trc.isLogging())
			trc.entry(1048576L, className, methodName, new Object[] {
				connection,
				peerChain});

		// $Requirement: confirm that the certificate has been received in its entirety
		// $Requirement: confirm the other side's name or, if acceptable, its address
		// $Requirement: confirm that the certificate is on your list of allowed certificates
		// $Requirement: confirm that the chain is on your list of allowable chains
		allowConnection = false; 

		if (trc.isLogging())
			trc.exit(1048576L, className, methodName, allowConnection);

		return allowConnection;
	}

	/** 
	 * Handle an SSL connection. <p>
	 * 
	 * This is called when a complete SSL connection has been established. 
	 * Return <code>true</code> here to allow the connection. Return 
	 * <code>false</code> if you wish to abort the connection. <p>
	 * 
	 * An example of how this could be used would be to create a thread 
	 * to handle the connection. The connection automatically restarts if 
	 * there's an error, so you will probably want to wait for a while 
	 * (maybe an hour) before allowing access to this client again.<p>
	 * 
	 * You may wish to use the SSL session identifier to record good keys, 
	 * and be certain that you are looking at the same system.<p>
	 * 
	 * @param sessionId the session identifier
	 * 
	 * @returns true, if okay
	 * @returns false, to abort exchange
	 */
	public boolean handleConnection(
		SslConnection connection,
		byte[] sessionId,
		byte[] masterSecret
	) {
		// The session identifier is traced but the master secret is never passed to the trace, so
		// key material stays out of trace output.
		final String methodName = "handleConnection(SslConnection, byte[], byte[])";
		boolean allowConnection = false;

		if (trc.isLogging())
			trc.entry(1048576L, className, methodName, new Object[] {
				connection,
				sessionId});

		if (trc.isLogging()) trc.text(524288L, className, methodName, "Connection established.");
		// Reaching this point means the handshake completed, so the default accepts the
		// connection.
		allowConnection = true;

		if (trc.isLogging())
			trc.exit(1048576L, className, methodName, allowConnection);

		return allowConnection;
	}

	/** 
	 * Handles an invalid peer certificate. <p>
	 * 
	 * This is called if the peer's certificate is invalid and is about to 
	 * be rejected. Return <code>true</code> here to process the certificate 
	 * and allow the connection. Return <code>false</code> if you wish to 
	 * reject the certificate.<p>
	 * 
	 * You may wish to record invalid certificates for additional operator 
	 * alerting or at least save them to a log record so that you will know
	 * of the problem as it occurs.<p>
	 * 
	 * @param peerChain the peer chain
	 * @param invalidCert the invalid certificate
	 * @param reason reason for invalidity
	 * 
	 * @returns true, the certificate is accepted and the connection continues
	 * @returns false, the connection is aborted
	 */
	public boolean handleInvalidPeerCertificate(
		SslConnection connection,
		IX509CertificateChain peerChain,
		IX509Certificate invalidCert,
		int reason
	) {
		final String methodName = "handleInvalidPeerCertificate(SslConnection, IX509CertificateChain, IX509Certificate, int)";
		boolean allowConnection = false;

		if (trc.isLogging())
			trc.entry(1048576L, className, methodName, new Object[] {
				connection,
				peerChain,
				invalidCert,
				new Integer(reason)});

		if (trc.isLogging()) trc.text(524288L, className, methodName, "Invalid peer certificate presented - connection DENIED.");
		// An invalid certificate is always refused here; returning true would let a certificate
		// already flagged as invalid through.
		allowConnection = false; 

		if (trc.isLogging())
			trc.exit(1048576L, className, methodName, allowConnection);

		return allowConnection;
	}

	/** 
	 * Handle no peer authentication option.
	 * 
	 * <p>This is called when the no peer authentication option has been
	 * requested. If accepted, no authentication will be performed.</p>
	 *
	 * <p>If you allow anonymous links, you should perform an access
	 * control check on the indicated principal and verify that access is 
	 * allowed before continuing and allowing access to your system.</p>
	 *
	 * @return the allowAnonymousLogin property current value
	 */
	public boolean handleNoPeerAuthentication(SslConnection connection) {
		final String methodName = "handleNoPeerAuthentication(SslConnection)";
		if (trc.isLogging())
			trc.entry(1048576L, className, methodName, connection);
		if (trc.isLogging()) trc.text(524288L, className, methodName, "Anonymous connection " + (allowAnonymousLogin ? "allowed" : "DENIED"));
		if (trc.isLogging())
			trc.exit(1048576L, className, methodName, allowAnonymousLogin);
		// The answer depends only on the flag set by init, which is false unless the property says
		// otherwise.
		return allowAnonymousLogin;
	}

	/** 
	 * Handle no site certificate presented by local site.<p>
	 * 
	 * This is called when the site has requested peer certificate 
	 * authentication but no site certificate was supplied.<p>
	 * 
	 * An example of how this could be used would be to display an alert on 
	 * the operator's console. If you close the connection, a new connection 
	 * will automatically be attempted. You may wish to wait for a while 
	 * (maybe an hour) before making the next connection attempt.<p>
	 * 
	 */
	public synchronized void handleNoSiteCertificate(SslConnection connection) {
		final String methodName = "handleNoSiteCertificate(SslConnection)";
			
		if (trc.isLogging())
			trc.entry(1048576L, className, methodName, new Object[] {
				connection});

		if (trc.isLogging()) trc.text(524288L, className, methodName, "No site certificate available!");

		if (trc.isLogging())
			trc.exit(1048576L, className, methodName);
	}

	/** 
	 * Handle peer certificate. <p>
	 * 
	 * This is called when a complete SSL connection has been established. 
	 * Return <code>true</code> here to allow the connection. Return 
	 * <code>false</code> if you wish to abort the connection. <p>
	 * 
	 * An example of how this could be used would be to create a thread 
	 * to handle the connection. The connection automatically restarts if 
	 * there's an error, so you will probably want to wait for a while 
	 * (maybe an hour) before allowing access to this client again.<p>
	 * 
	 * @param peerChain the peer chain
	 * 
	 * @returns true, if okay
	 * @returns false, to abort exchange
	 */
	 public synchronized boolean handlePeerCertificate(
	 	SslConnection connection,
	 	IX509CertificateChain peerChain
	 ) {
 		// As in confirmPeerCertificate, the default refuses every peer certificate until the
 		// requirements below are met by an overriding handler.
 		final String methodName = "handlePeerCertificate(SslConnection, IX509CertificateChain)";
		boolean allowConnection = false;
			
		if (trc.isLogging())
			trc.entry(1048576L, className, methodName, new Object[] {
				connection, peerChain});

	 	// $Requirement: confirm that the peer has a certificate
	 	// $Requirement:   if not, return "false" or perform an identity confirmation dialog
		// $Requirement: confirm that the peer certificate is correct

		allowConnection = false; 

		if (trc.isLogging())
			trc.exit(1048576L, className, methodName, allowConnection);
	 	return allowConnection;
	 }
				 
	 /** 
	  * Initialize handler. <p>
	  * 
	  * This is called when this handler is first created and given to the
	  * SSL Context. <p>
	  * 
	  * To your constructor you should add any additional parameters you wish.  
	  * You can do additional processing in {@link #init init()}.
	  * 
	  * @param sslContext completely-constructed SSL context
	  * @param baseUrl the location of the configuration file
	  * 
	  * @throws Exception could not complete operation
	  */
	public void init(
		ISslContext sslContext,
		URL baseUrl,
		Properties localProperties
	) throws Exception {
		final String methodName = "init(ISslContext, URL,Properties)";
		
		if (trc.isLogging())
			trc.entry(1048576L, className, methodName, new Object[] {
				sslContext, baseUrl, localProperties});

		// Only a case-insensitive "true" enables anonymous login; a missing key or any other value
		// leaves it disabled. localProperties must not be null.
		String s = localProperties.getProperty("voyagerx.security.ssl.allowAnonymousLogin", String.valueOf(false));
		allowAnonymousLogin = s.equalsIgnoreCase("true");

		if (trc.isLogging())
			trc.exit(1048576L, className, methodName);
	}

	public static ISslCallbackHandler[]
	startSslCallbackHandlers (
		ISslContext sslContext,
		URL baseUrl,
		Properties properties
	) throws Exception {
		//
		// Method: startSslCallbackHandlers
		//
		// Description:	Construct and init each security callback handler
		//
		final String methodName = 
			"startSslCallbackHandlers(ISslContext, URL,Properties)";
		
		if (trc.isLogging())
			trc.entry(1048576L, className, methodName, new Object[] {
				sslContext, baseUrl, properties});

		//
		// determine which callback handlers have been requested
		//
		Vector handlerKey = new Vector();
		// Collect every property key starting with the callback handler prefix, kept in ascending
		// string order by insertion sort, so handlers start in a fixed sequence however the
		// Properties table happens to enumerate its keys.
		for (Enumeration enumeration = properties.keys();
				 enumeration.hasMoreElements();) {
			String key = (String)enumeration.nextElement();
			if (key.startsWith("voyagerx.security.ssl.callbackHandler")) {
				int i = 0;
				for (i=0; i<handlerKey.size(); ++i) {
					// Insert before the first key that sorts after this one; the order is
					// lexicographic, so "callbackHandler10" comes before "callbackHandler2".
					if (((String)handlerKey.elementAt(i)).compareTo(key) > 0)
						{
						handlerKey.insertElementAt(key, i);
						break;
						}
				}
				// No larger key was found, so this key sorts last; a duplicate key lands after its
				// equal because compareTo must be strictly greater to insert.
				if (i == handlerKey.size()) {
					handlerKey.addElement(key);
				}			
			}
		}

		if (trc.isLogging())
			trc.text(524288L, className, methodName, "handlerKey = " + handlerKey);
		// With no handler configured, fall back to this class and write the default into the
		// caller's properties, so the caller sees the added key afterwards.
		if (handlerKey.size() == 0) {
			handlerKey.addElement("voyagerx.security.ssl.callbackHandler");
			properties.put("voyagerx.security.ssl.callbackHandler", 
					"com.ibm.distman.voyagerx.security.ssl.SslCallbackHandler");
			if (trc.isLogging())
				trc.text(524288L, className, methodName, "handlerKey = " + handlerKey);
		}

		//
		// start a callback handler for each requested in 
		// key sequence order
		//
		ClassLoader cl = com.ibm.distman.voyagerx.security.ssl.SslCallbackHandler.class.getClassLoader();
		Vector handlerVector = new Vector();
		for (Enumeration enumeration = handlerKey.elements();
		     enumeration.hasMoreElements();) {
			String key = (String)enumeration.nextElement();
			// This local shadows the static className, so the trace calls below pass the
			// configured handler's class name, not this class's name.
			String className = properties.getProperty(key);
			if (trc.isLogging())
				trc.text(524288L, className, methodName, "className = " + className);

			Class clazz = null;
			// A null class loader means the bootstrap loader, so resolve through Class.forName
			// instead.
			if (cl == null)
				clazz = Class.forName(className);
			else
				clazz = cl.loadClass(className);
			if (trc.isLogging())
				trc.text(524288L, className, methodName, "clazz = " + clazz);

			// The handler class needs a public no-argument constructor and must implement
			// ISslCallbackHandler, or this throws.
			ISslCallbackHandler handler = (ISslCallbackHandler)clazz.newInstance();
			if (trc.isLogging())
				trc.text(524288L, className, methodName, "handler = " + handler);

			// Every handler gets the same full property set, so each one reads its own keys from
			// it; an exception from any handler stops the startup of the rest.
			handler.init(sslContext, baseUrl, properties);
			handlerVector.addElement(handler);
		}

		// The array keeps the sorted key order, the order in which the handlers were started.
		ISslCallbackHandler[]
		sslCallbackHandler = new ISslCallbackHandler[handlerVector.size()];
		handlerVector.copyInto(sslCallbackHandler);

		if (trc.isLogging())
			trc.exit(1048576L, className, methodName, sslCallbackHandler);

		return sslCallbackHandler;
	}
}
