/*
 * Client side of the CLI connection, opened as a TCP socket to the loopback address on the port
 * given as parm. Until init succeeds, the stream getters return null and close does nothing.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class UnixClientComm implements ClientComm
{
	Socket socket;
	String name;

	public void clientAck() throws IOException {
	}

	public void close() throws IOException
	{
		if (socket != null) {
			socket.close();
		}
	}

	public InputStream getInputStream() throws IOException
	{
		InputStream in = null;
		if (socket != null) {
			in = socket.getInputStream();
		}
		return in;
	}

	public String getName() {
		return name;
	}

	public OutputStream getOutputStream() throws IOException
	{
		OutputStream out = null;
		if (socket != null) {
			out = socket.getOutputStream();
		}
		return out;
	}

	public void init(String prefix, String parm) throws IOException
	{
		// A non-numeric parm throws NumberFormatException before name is set; prefix is not used.
		int port = Integer.parseInt(parm);
		name = parm;
		socket = new Socket("127.0.0.1", port);
	}

}
