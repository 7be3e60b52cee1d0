/*
 * Turns a Voyager TCP connection into an SSL one: each constructor first lets TcpConnection set up
 * the plain connection, then calls initSsl with a role chosen from the transport's inverseMode
 * flag. initSsl keeps the context, swaps the socket for one made by the transport's factory, calls
 * initialize() and logs the negotiated cipher suite. getPeerChain and the cipher log both cast the
 * socket field, so they depend on initSsl having already replaced it.
 */
package com.ibm.distman.voyagerx.security.ssl;

import com.ibm.distman.voyagerx.security.ssl.sslite.SSLSocket;
import com.ibm.logging.ILogger;
import com.objectspace.voyager.tcp.TcpConnection;
import com.objectspace.voyager.tcp.TcpServer;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.net.Socket;

/**
 * <code>TcpConnection</code> implementation.
 * 
 */
public class SslConnection extends TcpConnection {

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
	    "$Revision: @(#)08 1.1 orb/src/com/ibm/distman/voyagerx/security/ssl/SslConnection.java, mm_orb, tks_1.1.0 00/12/11 20:51:30 $";

	//
	// Trace and Logging
	//
	
	private static ILogger trc = null;
	private static ILogger log = null;
	private static String className = "SslConnection";
	/**
	 * Message resource name handed to log.msg together with the SSL_CONN_CIPHER key when a
	 * connection is set up.
	 */
	private static String msgFile = "com.syrerio.core.orb.tms.FNG_orb_msg";

	static {
		log = LogManagerFactory.getMessageLogger("ns.ssllogger");
		trc = LogManagerFactory.getTraceLogger("ns.ssltracer");
	}

	/**
	 * Assigned by initSsl; once either constructor returns it is non-null, because initSsl throws
	 * on a null context.
	 */
	protected ISslContext sslContext;

	//
	// Construction
	//
	
	/** Create it */
	public SslConnection(SslTransport transport, String localXURL, String xurl, ISslContext sslContext) throws IOException {
		// Java requires the superclass constructor first; it sets the transport and socket fields
		// that initSsl reads and replaces.
		super(transport, localXURL, xurl);
		final String methodName = "<init>(SslTransport, String, String, ISslContext)";

		if (trc.isLogging())
				trc.entry(1048576L, className, methodName, new Object[] {
					transport, localXURL, xurl, sslContext});
					
		if (trc.isLogging())
			trc.text(524288L, className, methodName, "(tcp client-side): xurl = " + xurl + ", inverseMode = " + transport.inverseMode);
	
		// role: 1 = SSL client, 0 = SSL server
		initSsl(sslContext, transport.inverseMode ? 0 : 1);
		if (trc.isLogging())
			trc.text(524288L, className, methodName, "(tcp client-side): connection established.");

		if (trc.isLogging())
			trc.exit(1048576L, className, methodName);
	}
	
	/** 
	 * Create attached to socket.
	 * 
	 * @param server
	 * @param socket
	 */
	public SslConnection(TcpServer server, Socket socket, ISslContext sslContext) throws IOException {
		super(server, socket);
			
		final String methodName = "<init>(TcpServer, Socket, ISslContext)";

		if (trc.isLogging())
			trc.entry(1048576L, className, methodName, new Object[] {
				server, socket, sslContext});
					
		// The transport field is cast to SslTransport, so a server whose transport is of another
		// type fails here with ClassCastException.
		if (trc.isLogging())
			trc.text(524288L, className, methodName, "(tcp server-side): xurl = " + xurl + ", inverseMode = " + ((SslTransport)transport).inverseMode);

		
		// role: 1 = SSL client, 0 = SSL server
		initSsl(sslContext, ((SslTransport)transport).inverseMode ? 1 : 0);
		
		if (trc.isLogging())
			trc.text(524288L, className, methodName, "(tcp server-side): connection established.");
		
		if (trc.isLogging())
			trc.exit(1048576L, className, methodName);
	}
	
	/** Get chain */
	public IX509CertificateChain getPeerChain() {
		// The cast holds only after initSsl has installed the factory-made socket; calling this
		// before then reaches the plain TCP socket.
		return ((ISslSocket)socket).getPeerChain();
	}
   	
	/** Handle encap */
	protected void initSsl(ISslContext sslContext, int role) throws IOException {
		final String methodName = "intSsl(ISslContext, int)";
		
		if (trc.isLogging())
			trc.entry(1048576L, className, methodName, new Object[] {
				sslContext, new Integer(role)
				});
					
		if (trc.isLogging())
			trc.text(524288L, className, methodName, "transport = " + transport.getProtocol() + ", role = " + (role == 1 ? "SSL_CLIENT" : "SSL_SERVER"));

		this.sslContext = sslContext;
		// The field is already assigned when this throws, so a failed construction still leaves it
		// null.
		if (sslContext == null)
			throw new IllegalArgumentException("sslContext == null");
		
		// create socket
		socket = ((SslTransport)transport).factory.createSocket(socket,role, this);
		
		// Runs after the socket swap, so the socket field it sees is the SSL socket rather than
		// the plain one.
		initialize();
		
		// tell the user
		log.msg(1L, this, "initSsl", "SSL_CONN_CIPHER", msgFile, this.toString(), ((SSLSocket)socket).getCipherSuite());
		
		if (trc.isLogging())
			trc.text(524288L, className, methodName, "peer = " + getPeerChain());

		if (trc.isLogging())
			trc.exit(1048576L, className, methodName);
	}
    
	/** Get printable string. */
	public String toString() {
		// For example, local "a" and remote "b" print as SslConnection(a->b).
		return "SslConnection(" + getLocalXURL() + "->" + getURL() + ")";
	}
}
