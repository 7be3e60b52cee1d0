/*
 * Server-side view of one accepted named-pipe client: streams, timeout and the client's user name
 * all come from the wrapped NamedPipeServer, which belongs to the WinClientServer pool that handed
 * it out.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class WinClientCommConnection extends ClientCommConnection {
	private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n"
			+ "\n5698-TKS"
			+ "\n"
			+ "\nCopyright IBM Corp. 1999, 2001 All Rights Reserved"
			+ "\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
			+ "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)15 1.1 orb/src/com/syrerio/core/cli/WinClientCommConnection.java, mm_orb, tks_1.1.0 00/12/11 18:38:18 $";
	NamedPipeServer pipe;
	WinClientServer server;
	WinClientCommConnection(NamedPipeServer pipe, WinClientServer server) {
		super();
		this.pipe = pipe;
		this.server = server;
	}
	void close() throws IOException {
		// The client is disconnected first, then the same pipe instance goes back to the pool
		// marked available, so a later accept can reuse it for a new client.
		pipe.disconnect();
		server.free(pipe, true);
	}
	String getClientIdentity() throws IOException {
		return pipe.getClientUserName();
	}
	InputStream getInputStream() throws IOException {
		return pipe.getInputStream();
	}
	OutputStream getOutputStream() throws IOException {
		return pipe.getOutputStream();
	}
	void setTimeout(int timeout) throws IOException {
		pipe.setTimeout(timeout);
	}
}
