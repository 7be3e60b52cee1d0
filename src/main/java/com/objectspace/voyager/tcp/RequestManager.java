/*
 * Picks the request handler for each incoming request on a connection by letting handlers peek at
 * the stream's header bytes, largest header first, and rewinding between tries. A no-argument
 * manager reloads its list from Transport on every lookup, while a child falls back to its parent
 * and keeps any handler the parent found. run keeps processing on a separate thread until the
 * connection closes.
 */
package com.objectspace.voyager.tcp;

import com.objectspace.lib.util.Console;
import com.objectspace.voyager.ThreadManager;
import com.objectspace.voyager.transport.IRequestHandler;
import com.objectspace.voyager.transport.ITransportConnection;
import com.objectspace.voyager.transport.Transport;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

public class RequestManager
{
	IRequestHandler []	handlers = null;
	/**
	 * Never decreases, and serves as the mark limit so that any handler can peek at its whole
	 * header.
	 */
	int					largestHeaderSize = 0;
	RequestManager		parent;
	boolean				baseManager = false;
	
	public RequestManager()
	{
		baseManager = true;
	}
	
	RequestManager(RequestManager parent)
	{
		this.parent = parent;
	}

	public synchronized void addHandler(IRequestHandler newHandler)
	{
		int			headerSize;
		IRequestHandler [] newHandlers;
		
		headerSize = newHandler.getHeaderSize();
		if (headerSize > largestHeaderSize)
			largestHeaderSize = headerSize;
		if (handlers != null)
		{
			// keep the handlers ordered by descending header size
			newHandlers = new IRequestHandler[handlers.length+1];
			boolean	isNewFirstHandler = true;
			for (int i=handlers.length-1; i >= 0; i--)
			{
				// Walking from the small end, smaller entries shift up one slot and the new
				// handler lands just after the first entry that is at least as large. For example,
				// sizes [8,4] plus 6 give [8,6,4], and a tie goes after the existing entry.
				if ((!isNewFirstHandler) || (handlers[i].getHeaderSize() < headerSize))
					newHandlers[i+(isNewFirstHandler ? 1 : 0)] = handlers[i];
				else
				{
					newHandlers[i+(isNewFirstHandler ? 1 : 0)] = newHandler;
					isNewFirstHandler = false;
					newHandlers[i] = handlers[i];
				}
			}
			// No existing entry was as large, so the new handler goes first.
			if (isNewFirstHandler)
				newHandlers[0] = newHandler;
			handlers = newHandlers;
		}
		else
		{
			handlers = new IRequestHandler[1];
			handlers[0] = newHandler;
		}
	}
	
	public synchronized IRequestHandler[] getHandlers()
	{
		if (baseManager)
		{
			IRequestHandler [] rheaders;
			rheaders = Transport.getRequestHandlers();
			// Rebuilt on each call so the list follows Transport's current handlers, and it stays
			// null if there are none.
			handlers = null;
			for (int i=0; i < rheaders.length; i++)
			{
				addHandler(rheaders[i]);
			}
		}
		return handlers;
	}

	public boolean handles(String tag)
	{
		if (handlers == null)
			return false;
		for (int i=0; i < handlers.length; i++)
		{
			if (tag.equals(handlers[i].getTag()))
				return true;
		}
		return false;
	}
	
	public boolean hasHandlers()
	{
		return handlers != null;
	}
	
	public RequestManager newRequestManager()
	{
		return new RequestManager(this);
	}
	
	protected void process(final ITransportConnection connection)
	{
		try
		{
			InputStream		in;
			

			in = connection.lockInput();
			if (process(connection,in) == null)
			{
				Console.log("unable to recognize protocol -- closing connection "+connection,1);
				connection.close();
			}
		}
		catch (Throwable t)
		{
			int priority = 1;
			// End-of-stream and socket errors log at priority 2 instead of 1.
			if ((t instanceof EOFException) || (t instanceof SocketException))
				priority = 2;
			Console.logStackTrace(t,priority);
			Console.log("Closing connection "+connection,priority);
			connection.close();
		}
	}
	
	public IRequestHandler process(ITransportConnection connection,InputStream in) throws IOException
	{
		IRequestHandler	handlers[] = getHandlers();

		in.mark(largestHeaderSize);
		if (handlers != null)
		{
			for (int i=0; i < handlers.length; i++)
			{
				IRequestHandler	requestHandler;
				
				requestHandler = handlers[i];
				if (requestHandler.canProcess(in))
				{
					requestHandler.process(connection,in);
					return requestHandler;
				}
				// Rewinds so the next handler sees the same header bytes.
				in.reset();
			}
		}
		if (parent != null)
		{
			IRequestHandler	handler;
			
			handler = parent.process(connection, in);
			// Cached here so that later requests match without consulting the parent.
			if (handler != null)
				addHandler(handler);
			return handler;
		}
		return null;
	}
	
	public void run(final ITransportConnection connection)
	{
		ThreadManager.assignThreadTo(new Runnable(){
			public void run()
			{
				while (connection.isOpen())
				{
					process(connection);
				}
			}}, connection.toString());
	}
}
