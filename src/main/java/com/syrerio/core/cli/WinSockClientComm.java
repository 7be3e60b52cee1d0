package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class WinSockClientComm implements ClientComm {
	private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n"
			+ "\n5698-TKS"
			+ "\n"
			+ "\nCopyright IBM Corp. 1999, 2001 All Rights Reserved"
			+ "\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
			+ "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)27 1.1 orb/src/com/syrerio/core/cli/WinSockClientComm.java, mm_orb, tks_1.1.0 00/12/11 18:40:25 $";
	Socket socket;
	String name;
	
	public void clientAck() throws IOException {
	}
	public void close() throws IOException {
		if (socket != null) {
			socket.close();
		}
	}
	public InputStream getInputStream() throws IOException {
		InputStream in = null;
		if (socket != null) {
			in = socket.getInputStream();
		}
		return in;
	}
	public String getName() {
		return name;
	}
	public OutputStream getOutputStream() throws IOException {
		OutputStream out = null;
		if (socket != null) {
			out = socket.getOutputStream();
		}
		return out;
	}
	public void init(String prefix, String parm) throws IOException {
		// The prefix is ignored here; parm must be a decimal port number, such as "31025", or
		// parseInt throws NumberFormatException before any socket exists.
		int port = Integer.parseInt(parm);
		name = parm;
		socket = new Socket("127.0.0.1", port);
	}
}
