/*
 * Request manager that reads GIOP traffic on connections that IiopReference turned into servers. A
 * single lazily created instance borrows the IiopRequestHandler registered with the transport and
 * reads one message per process call. It closes the connection when the protocol is not recognized
 * or reading fails.
 */
package com.objectspace.voyager.corba;

import com.objectspace.lib.util.Console;
import com.objectspace.voyager.tcp.RequestManager;
import com.objectspace.voyager.transport.IRequestHandler;
import com.objectspace.voyager.transport.ITransportConnection;
import com.objectspace.voyager.transport.Transport;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

public class IiopRequestManager extends RequestManager {
	static IiopRequestManager singleton = null;
	IiopRequestHandler handler = null;

	/**
	 * Takes the first IiopRequestHandler among the transport's handlers; without one, hasHandlers
	 * is false and process recognizes nothing.
	 */
	private IiopRequestManager() {
		super();
		IRequestHandler[] base = Transport.getRequestHandlers();
		if (base != null)
			for (int i = 0; i < base.length; i++) {
				if (base[i] instanceof IiopRequestHandler) {
					handler = (IiopRequestHandler) base[i];
					return;
				}
			}
	}

	/**
	 * Ignored: the handler is fixed at construction.
	 */
	public void addHandler(IRequestHandler handler) {
	}

	/**
	 * Lazily creates the single shared instance; newRequestManager returns the same one.
	 */
	static final IiopRequestManager get() {
		if (singleton == null)
			singleton = new IiopRequestManager();
		return singleton;
	}

	/**
	 * Returns null rather than an empty array when no handler was found.
	 */
	public IRequestHandler[] getHandlers() {
		IRequestHandler[] handlers = null;
		if (handler != null) {
			handlers = new IRequestHandler[1];
			handlers[0] = handler;
		}
		return handlers;
	}

	public boolean handles(String requestTag) {
		return requestTag.equals("GIOP");
	}

	public boolean hasHandlers() {
		return handler != null;
	}

	public RequestManager newRequestManager() {
		return singleton;
	}

	/**
	 * A failure closes the connection and tells Reply, so callers waiting on this connection get
	 * the error. End of stream and socket errors are logged at level 2, others at 1.
	 */
	protected void process(ITransportConnection connection) {
		try {
			InputStream in = connection.lockInput();
			if (process(connection, in) == null) {
				Console.log("unable to recognize protocol -- closing connection " + connection, 1);
				connection.close();
			}
		} catch (Throwable throwable) {
			int mode = 1;
			if ((throwable instanceof EOFException) || (throwable instanceof SocketException)) {
				mode = 2;
			}
			Console.logStackTrace(throwable, mode);
			Console.log("Closing connection " + connection, mode);
			connection.close();
			Reply.connectionClosed(connection, throwable);
		}
	}

	public IRequestHandler process(ITransportConnection connection, InputStream in) throws IOException {
		// canProcess consumes the header tag, which handler.process then relies on.
		if (handler != null && handler.canProcess(in)) {
			handler.process(connection, in);
			return handler;
		}
		return null;
	}
}
