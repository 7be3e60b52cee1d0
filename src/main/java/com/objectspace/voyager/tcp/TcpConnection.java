/*
 * Wraps a TCP socket as a transport connection with buffered streams and three reentrant locks:
 * one for the whole connection and one each for input and output. setConcurrentUse picks which of
 * them are active, and the release-to methods follow the same choice. A connection is either
 * accepted by a TcpServer, sharing its RequestManager, or dialed from a URL. becomeServer starts a
 * RequestManager read loop, and closing nulls the socket, which is what isOpen tests.
 */
package com.objectspace.voyager.tcp;

import com.objectspace.lib.concurrency.LockSet;
import com.objectspace.lib.concurrency.RecursionLock;
import com.objectspace.lib.util.Console;
import com.objectspace.lib.xurl.XURL;
import com.objectspace.lib.xurl.XURLUtilities;
import com.objectspace.voyager.transport.ITransportConnection;
import com.objectspace.voyager.transport.ITransportServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class TcpConnection implements ITransportConnection
{
	protected TcpTransport	  		transport;
	protected Socket		  		socket;
	protected String		  		xurl;
	protected String                localXURL;
	protected InputStream			inputStream;
	protected OutputStream			outputStream;
	protected RecursionLock			lock;
	protected RecursionLock			outputLock;
	protected RecursionLock			inputLock;
	private TcpServer	  			server;
	private RequestManager 			requestManager = null;
	
	public TcpConnection(TcpServer server,Socket socket) throws IOException
	{
		transport = server.transport;
		this.server = server;
		this.socket = socket;
		requestManager = server.requestManager;
		initialize();
	}
	
	public TcpConnection(TcpTransport transport,String xurl) throws IOException
	{
		this(transport,null,xurl);
	}
	
	public TcpConnection(TcpTransport transport,String localXURL,String xurl) throws IOException
	{
		this.transport = transport;
		this.localXURL = localXURL;
		this.xurl = xurl;
		this.socket = transport.newSocket(localXURL, xurl);
		initialize();
	}

	public boolean allowsConcurrentUse()
	{
		return ((LockSet) lock).isDisabled();
	}

	public void becomeServer()
	{
		// A dialed connection has no manager, so a base one is made that takes its handlers from
		// Transport.
		if (requestManager == null)
			requestManager = new RequestManager();
		// Switches to split input and output locks before the read loop starts taking the input
		// lock.
		setConcurrentUse(true);
		requestManager.run(this);
	}
	
	public void close()
	{
		try
		{
			// Only an open connection is deregistered and closed, and nulling socket afterward
			// makes isOpen false so that later calls skip this block.
			if (isOpen())
			{
				transport.removeConnection(this);
				getSocket().close();
			}
		}
		catch (IOException e)
		{
			Console.logStackTrace(e);
		}
		socket = null;
	}
	
	public ITransportConnection duplicate() throws IOException
	{
		// Connections accepted by a server cannot be redialed, while a dialed one opens a new
		// connection to the same URL in the same locking mode.
		if (server != null)
			throw new IOException("cannot establish another connection");
		ITransportConnection conn = transport.newConnection(getURL());
		conn.setConcurrentUse(allowsConcurrentUse());
		return conn;
	}
	
	/**
	 * These socket accessors need an open connection, since close sets the socket to null.
	 */
	public InetAddress getAddress()
	{
		return getSocket().getInetAddress();
	}

	public String getLocalHostAddress()
	{
		return getSocket().getLocalAddress().getHostAddress();
	}

    public String getLocalXURL()
	{
		if (localXURL == null)
		{
			localXURL = XURLUtilities.toExternalForm(XURL.acquireXURL(transport.getProtocol(),
				getSocket().getLocalAddress().getHostAddress(),
				getSocket().getLocalPort(), null));
		}
		return localXURL;
	}
	
	public int getPort()
	{
		return getSocket().getPort();
	}

	public RequestManager getRequestManager()
	{
		return requestManager;
	}

	public ITransportServer getServer()
	{
		return server;
	}

	protected Socket getSocket()
	{
		return socket;
	}
	
	public String getURL()
	{
		if (xurl == null)
		{
			return (xurl = XURLUtilities.toExternalForm(XURL.acquireXURL(transport.getProtocol(),getAddress().getHostAddress(),getPort(),null)));
		}
		return xurl;
	}
	
	protected void initialize() throws IOException
	{
		initializeSocket();
		initializeStreams();
		lock = newLockSet();
		outputLock = newLockSet();
		inputLock = newLockSet();
		// Must follow lock creation because it enables or disables each lock, so new connections
		// start in exclusive mode.
		setConcurrentUse(false);
	}
	
	protected void initializeSocket() throws IOException
	{
		getSocket().setTcpNoDelay(true);
	}

	protected void initializeStreams() throws IOException
	{
		inputStream = new BufferedInputStream(getSocket().getInputStream());
		outputStream = new BufferedOutputStream(getSocket().getOutputStream());
	}

	public boolean isLocked()
	{
		return ((LockSet) lock).isLocked();
	}

	public boolean isOpen()
	{
		return getSocket() != null;
	}

	public boolean isServer()
	{
		return requestManager != null;
	}

	public ITransportConnection lock() throws IOException
	{
		try
		{
			((LockSet) lock).lock();
		}
		catch (RuntimeException rtex)
		{
			// Runtime failures pass through unchanged, and checked ones are wrapped to fit the
			// IOException signature.
			throw rtex;
		}
		catch (Exception ex)
		{
			throw new IOException(ex.toString());
		}
		// Checked after acquiring, so a caller that waited on a connection that closed meanwhile
		// gets an error.
		if (!isOpen())
			throw new IOException("connection is closed");
		return this;
	}

	public InputStream lockInput() throws IOException
	{
		try
		{
			((LockSet) inputLock).lock();
		}
		catch (Exception e)
		{
			// Unlike lock and lockOutput, every exception here, runtime ones included, becomes an
			// IOException.
			throw new IOException(e.toString());
		}
		return inputStream;
	}

	public OutputStream lockOutput() throws IOException
	{
		try
		{
			((LockSet) outputLock).lock();
		}
		catch (RuntimeException rtex)
		{
			throw rtex;
		}
		catch (Exception e)
		{
			throw new IOException(e.toString());
		}
		return outputStream;
	}

	protected RecursionLock newLockSet()
	{
		return new RecursionLock();
	}

	public void release()
	{
		try
		{
			((LockSet) lock).unlock();
		}
		catch (Exception ex)
		{
			Console.logStackTrace(ex);
		}
	}

	public void releaseInput()
	{
		try
		{
			((LockSet) inputLock).unlock();
		}
		catch (Exception ex)
		{
			Console.logStackTrace(ex);
		}
	}
	public void releaseInputTo(Thread owner)
	{
		try
		{
			// Hands ownership to whichever lock is active in the current mode: the input lock when
			// concurrent, otherwise the whole-connection lock.
			if (allowsConcurrentUse())
				inputLock.releaseTo(owner);
			else
				lock.releaseTo(owner);
		}
		catch (Exception ex)
		{
			Console.logStackTrace(ex);
		}
	}
	
	public void releaseOutput()
	{
		try
		{
			((LockSet) outputLock).unlock();
		}
		catch (Exception ex)
		{
			Console.logStackTrace(ex);
		}
	}
	
	public void releaseOutputTo(Thread owner)
	{
		try
		{
			if (allowsConcurrentUse())
				outputLock.releaseTo(owner);
			else
				lock.releaseTo(owner);
		}
		catch (Exception ex)
		{
			Console.logStackTrace(ex);
		}
	}
	
	public void reset()
	{
	}
	
	public void setConcurrentUse(boolean asynch)
	{
		// Exactly one side is active. true enables the split locks and disables the whole lock,
		// and false does the reverse, and allowsConcurrentUse reads the state back from the whole
		// lock.
		if (asynch)
		{
			((LockSet) inputLock).enable();
			((LockSet) outputLock).enable();
			((LockSet) lock).disable();
		}
		else
		{
			((LockSet) lock).enable();
			((LockSet) inputLock).disable();
			((LockSet) outputLock).disable();
		}
	}

	public void setRequestManager(RequestManager requestManager)
	{
		this.requestManager = requestManager;
	}
	
	public String toString()
	{
		// Computes and caches both URLs if needed, and RequestManager.run uses this string as the
		// reader thread's name.
		return "TcpConnection("+getLocalXURL()+"->"+getURL()+")";
	}
	
}
