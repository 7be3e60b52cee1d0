package com.objectspace.voyager.tcp;

import com.objectspace.lib.util.Console;
import com.objectspace.lib.xurl.XURL;
import com.objectspace.lib.xurl.XURLUtilities;
import com.objectspace.voyager.Voyager;
import com.objectspace.voyager.transport.IRequestHandler;
import com.objectspace.voyager.transport.ITransportServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

public class TcpServer implements ITransportServer, Runnable
{
	protected TcpTransport		transport;
	protected ServerSocket		serverSocket;
	protected ServerSocket[]	multiHomeServerSockets;
	protected Hashtable			serverSocketTable = new Hashtable(1);
	protected String			xurl;
	RequestManager	 			requestManager;

	protected TcpServer(TcpTransport transport,String xurl)
			throws IOException
	{
		XURL aXURL;

		this.transport = transport;
		aXURL = XURL.acquireXURL(xurl);

		// The server's own handlers are tried first; unmatched requests fall back to a base
		// manager that uses the Transport-wide handler list.
		requestManager = new RequestManager(new RequestManager());

		/*
		 * Start one acceptor thread for the main server socket and one
		 * for each multi-home server socket.
		 */

		startAcceptor(xurl);

		/* the XURL we publish should have the actual bound port,
		 * but we want to use the user specified host.  Thus, replace
		 * the port in the XURL with the bound port.
		 */

		aXURL = XURL.acquireXURL(aXURL, getPort());

		this.xurl = XURLUtilities
				.toExternalForm(aXURL);
	}

	/**
	 * This call registers a request handler with the transport server.
	 * @see com.objectspace.voyager.transport.IRequestHandler
	 */

	public void addRequestHandler(IRequestHandler requestHandler)
	{
		requestManager.addHandler(requestHandler);
	}


	public InetAddress getAddress()
	{
		return serverSocket == null ? null : serverSocket.getInetAddress();
	}

	public int getPort()
	{
		return serverSocket == null ? 0 : serverSocket.getLocalPort();
	}

	/**
	 * This call returns a list of current handlers for this server.  There
	 * is no guarantee that this will remain in the same order over time.
	 *
	 * @see com.objectspace.voyager.transport.IRequestHandler
	 */

	public IRequestHandler [] getRequestHandlers()
	{
		// Returns the array itself, not a copy; addHandler replaces rather than mutates it, so
		// callers see a snapshot.
		return requestManager.handlers;
	}

	public String getURL()
	{
		return xurl;
	}

	public long getUniqueId()
	{
		InetAddress inet = getAddress();

		// Puts the address hash above the 16-bit port and keeps the low 48 bits. Example: hash 1
		// and port 80 give 0x10050.
		return inet == null ? 0 : (((((long) inet.hashCode()) << 16) + getPort()) & 0xFFFFFFFFFFFFl);
	}

	/**
	 * This call determines if this transport server understands the specified
	 * protocol.
	 */

	public boolean handles(String protocol)
	{
		return requestManager.handles(protocol);
	}

	protected boolean hasHandlers()
	{
		return requestManager.hasHandlers();
	}

	/**
	 * Synchronized so accepts from several acceptor threads create and start connections one at a
	 * time.
	 */
	protected synchronized void process(Socket socket) throws IOException
	{
		TcpConnection conn = transport.newConnection(this, socket);

		conn.becomeServer();
	}

	public void run()
	{
		// Each acceptor thread shares this Runnable and looks up its own socket by thread; a
		// missing entry tells it to exit.
		ServerSocket lSocket = (ServerSocket) serverSocketTable.get(Thread
				.currentThread());

		while (lSocket != null)
		{
			// Accept new client

			try
			{
				process(lSocket.accept());
			}
			catch (IOException e)
			{
				/*
				 * Once the server has been stopped, serverSocket is null and
				 * the failing accept() is expected, so it isn't logged.
				 */

				if (serverSocket != null)
				{
					Console.logStackTrace(e);
				}
			}

			lSocket = (ServerSocket) serverSocketTable.get(Thread
					.currentThread());
		}
	}

	protected void runAcceptor(Runnable acceptor, String xurl)
	{
		Thread serverThread;

		serverThread = new Thread(Voyager.getSystemThreadGroup(), acceptor, xurl + " Server");
		// Non-daemon, so a listening server keeps the JVM alive until stopped.
		serverThread.setDaemon(false);
		// Registered before start so run finds its socket on the first lookup.
		serverSocketTable.put(serverThread, serverSocket);
		serverThread.start();

		if (multiHomeServerSockets != null)
		{
			for (int i = 0; i < multiHomeServerSockets.length; i++)
			{
				/* Create an XURL from the one we were handed (we don't want
				 * to corrupt it) and set it's host address to the one that
				 * corresponds to the ServerSocket we're working on. */

				XURL multiXURL = XURL.acquireXURL(xurl);
				multiXURL = XURL.acquireXURL(multiXURL,
											 multiHomeServerSockets[i]
											 .getInetAddress()
											 .getHostAddress());

				serverThread = new Thread(Voyager.getSystemThreadGroup(),
										  acceptor, multiXURL.toString() +
										  " Server");
				serverThread.setDaemon(false);
				serverSocketTable.put(serverThread, multiHomeServerSockets[i]);
				serverThread.start();
			}
		}
	}

	protected void startAcceptor(String xurl) throws IOException
	{
		startServerSocket(xurl);
		runAcceptor(this, xurl);
	}

	protected void startServerSocket(String xurl) throws IOException
	{
		serverSocket = transport.newServerSocket(xurl,
				TcpTransport.getServerListenBacklog());
		multiHomeServerSockets = transport
				.newMultiHomeServerSockets(xurl,
						TcpTransport.getServerListenBacklog());
	}

	public void stop()
	{
		try
		{
			stopAcceptor();
		}
		catch (IOException e)
		{
			Console.logStackTrace(e);
		}
		transport.removeServer(this);
	}

	protected void stopAcceptor() throws IOException
	{
		stopServerSocket();
	}

	protected void stopServerSocket() throws IOException
	{
		/*
		 * Stop accepting local connections, if we're doing it.
		 */

		if (serverSocket != null)
		{
			serverSocket.close();
			// Nulled so the accept failure caused by this close is not logged in run.
			serverSocket = null;
		}

		/*
		 * Stop the multihome ones, if there are any.
		 */

		if (multiHomeServerSockets != null)
		{
			for (int i = 0; i < multiHomeServerSockets.length; i++)
			{
				multiHomeServerSockets[i].close();
				multiHomeServerSockets[i] = null;
			}
		}

		// lets the acceptor threads leave their loops
		serverSocketTable.clear();
	}

	public String toString()
	{
		return "TcpServer[" + getURL() + "]";
	}
}
