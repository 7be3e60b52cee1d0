/*
 * Listens for local clients over TCP on a randomly chosen loopback port and passes that port, with
 * the name built from prefix and parm, to the native advertisePort0. init binds the socket and
 * advertises the port, accept wraps each incoming socket in a connection, and close shuts the
 * socket and calls unadvertisePort0 when mappedFileHandle is nonzero.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Random;

class WinSockClientServer implements ClientCommServer {
	private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n"
			+ "\n5698-TKS"
			+ "\n"
			+ "\nCopyright IBM Corp. 1999, 2001 All Rights Reserved"
			+ "\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
			+ "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)28 1.1 orb/src/com/syrerio/core/cli/WinSockClientServer.java, mm_orb, tks_1.1.0 00/12/11 18:40:35 $";
	public static final String DefaultPathNamePrefix = "TMOSCLI";
	ServerSocket serverSocket;
	String name;
	public static int Backlog = 10;
	static {
		System.loadLibrary("NamedPipes");
	}
	int mappedFileHandle = 0;
	int mappedView = 0;
	int port;
	public ClientCommConnection accept() throws IOException {
		Socket socket = serverSocket.accept();
		return new WinSockClientCommConnection(socket);
	}
	private native void advertisePort0(String name, int port) throws IOException;
	public void close() throws IOException {
		if (serverSocket != null) {
			serverSocket.close();
			if (mappedFileHandle != 0) {
				unadvertisePort0(mappedFileHandle, mappedView);
			}
		}
	}
	public String getName() {
		return name;
	}
	public void init(String prefix, String parm) throws IOException {
		if (prefix == null) {
			prefix = DefaultPathNamePrefix;
		}
		name = new StringBuffer(prefix).append(parm).toString();
		
		// Listen only on the loopback interface, not on every interface.
		InetAddress localhostAddr = InetAddress.getByName("127.0.0.1");
		
		// Keep picking random ports until one can be bound.
		Random rand = new Random();
		boolean found = false;
		while (!found) {
			float f = rand.nextFloat();
			// nextFloat lies in [0, 1), so ports run from 1025 up to 61024; f = 0.5 gives 31025. A
			// bind failure, such as a port already in use, just leads to another draw.
			port = (int)(1025.0F + f * 60000.0F);
			try {
				serverSocket = new ServerSocket(port, Backlog, localhostAddr);
				found = true;
			}
			catch (IOException ioe) {
				// Just drop through and try again.
			}
		}
		advertisePort0(name, port);
	}
	public void setTimeout(int timeout) throws IOException {
		try {
			// Needs init first, since serverSocket is set there; once the timeout is set, accept
			// throws SocketTimeoutException if no client arrives within that many milliseconds.
			serverSocket.setSoTimeout(timeout);
		}
		catch (SocketException se) {
		}
	}
	private native void unadvertisePort0(int fileHandle, int view) throws IOException;
}
