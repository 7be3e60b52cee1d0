/*
 * Wraps an already connected socket as a ClientCommConnection, passing streams, close and read
 * timeout straight through; it reports no client identity.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class UnixClientCommConnection extends ClientCommConnection {

	Socket socket;

	UnixClientCommConnection(Socket socket) {
		this.socket = socket;
	}

	void close() throws IOException {
		socket.close();
	}

	String getClientIdentity() {
		return null;
	}

	InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	void setTimeout(int timeout) throws IOException {
		// The timeout is in milliseconds, and 0 makes reads wait without limit.
		socket.setSoTimeout(timeout);
	}
}
