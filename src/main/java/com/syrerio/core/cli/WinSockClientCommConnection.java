package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One accepted loopback TCP client on the server side, with streams, timeout and close passed
 * straight to the socket.
 */
class WinSockClientCommConnection extends ClientCommConnection {
	private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n"
			+ "\n5698-TKS"
			+ "\n"
			+ "\nCopyright IBM Corp. 1999, 2001 All Rights Reserved"
			+ "\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
			+ "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)26 1.1 orb/src/com/syrerio/core/cli/WinSockClientCommConnection.java, mm_orb, tks_1.1.0 00/12/11 18:40:14 $";
	Socket socket;
	WinSockClientCommConnection(Socket socket) {
		super();
		this.socket = socket;
	}
	void close() throws IOException {
		socket.close();
	}
	String getClientIdentity() {
		// A socket connection carries no client identity here, so callers always get null.
		return null;
	}
	InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}
	OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}
	void setTimeout(int timeout) throws IOException {
		// Sets the socket read timeout in milliseconds; a blocked read then throws
		// SocketTimeoutException, and 0 means wait without limit.
		socket.setSoTimeout(timeout);
	}
}
