package com.objectspace.voyager.tcp.managed;

import com.objectspace.lib.util.Console;
import com.syrerio.core.orb.tcp.TcpServer;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Server that hands every accepted socket to one shared PooledTcpConnection instead of one
 * connection per socket.
 */
class ManagedTcpServer 
	extends TcpServer
{
private PooledTcpConnection serverConnection;

	/**
	 *	*********************************************************************
	 *	ManagedTcpServer() Create a new ManagedTcpServer
	 *	@exception IOException
	 */
	ManagedTcpServer
		(
		ManagedTcpTransport transport, 
		String              validXurl
		)
	  throws IOException
		{
		super(transport, validXurl);
//
//	Create a single connection set to marshal all the messages
//	received by all the new connections.
//
		this.serverConnection = new PooledTcpConnection(transport, this);
		}

	public void run ()
  		{
		// A thread with no entry in the table gets null and skips the loop entirely; otherwise the
		// loop only ends when accept throws.
		ServerSocket srvSocket = (ServerSocket) this.serverSocketTable.get(Thread.currentThread());
		try
			{
			for ( ; srvSocket != null; )
				{
				synchronized (this.transport)
					{
					// The check and wait share the transport's monitor, so setPolicy's notifyAll
					// on the transport wakes this thread to re-check.
					while (!((ManagedTcpTransport)this.transport).isIncomingConnectionAllowed(this.getURL()))
						{
						try	{
							// Wait for potentially newly allowed connections.
							this.transport.wait();
							}
						catch (InterruptedException exception)
							{
							}
						}
					// Called while still holding the lock and before accept.
					this.serverConnection.pending();
					}
				this.serverConnection.newConnection (srvSocket.accept());
				}
			}
		catch (IOException exception)
			{
			if (srvSocket != null)
				Console.logStackTrace(exception);
			}
		}
}
