/*
 * Sends data that arrives on a connection to the first registered handler whose canProcess accepts
 * the stream's header. Managers form a chain. A root manager rebuilds its handler list from
 * Transport.getRequestHandlers on every call, while a child keeps its own list and asks its parent
 * when none of its handlers match. A child caches any handler the parent finds. run starts one
 * thread per connection that keeps calling process while the connection is open; an unknown
 * protocol or any Throwable closes the connection, which ends that loop.
 */
package com.syrerio.core.orb.tcp;

import com.ibm.logging.ILogger;
import com.objectspace.voyager.ThreadManager;
import com.objectspace.voyager.transport.IRequestHandler;
import com.objectspace.voyager.transport.ITransportConnection;
import com.objectspace.voyager.transport.Transport;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

/**
 * This class is used to dispatch requests arriving on a transport connection
 * to the registered request handlers.
 */
public final class RequestManager
{
  private static final java.lang.String COPYRIGHT =
      "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

  /**
   * Kept sorted by getHeaderSize, smallest first, and null until the first handler is added.
   */
  IRequestHandler[] handlers = null;
  /**
   * Serves as the mark limit in process, so that a peek by any handler can be undone with reset.
   */
  int largestHeaderSize = 0;
  RequestManager parent;
  boolean baseManager = false;

  static ILogger trace = LogManagerFactory.getTraceLogger("orb.requestManager");

  RequestManager()
  {
    baseManager = true;
  }

  RequestManager(RequestManager parent)
  {
    this.parent = parent;
  }

  public synchronized void addHandler(IRequestHandler handler)
  {
    int headerSize = handler.getHeaderSize();
    if (headerSize > this.largestHeaderSize)
      this.largestHeaderSize = headerSize;

    if (handlers == null)
    {
      handlers = new IRequestHandler[]
      { handler};
    } else
    {
      // Keep the handlers ordered by header size, smallest first
      IRequestHandler[] newHandlers = new IRequestHandler[handlers.length + 1];
      boolean append = true;
      // The loop walks from the end and shifts each entry one slot right until it meets a smaller
      // header size, then places the new handler just after that entry. For example, adding size 5
      // to [2,5,8] gives [2,new 5,5,8], so a new handler goes before existing ones of equal size.
      for (int i = handlers.length - 1; i >= 0; i--)
      {
        if (append && handlers[i].getHeaderSize() < headerSize)
        {
          newHandlers[i + (append ? 1 : 0)] = handler;
          append = false;
        }
        newHandlers[i + (append ? 1 : 0)] = handlers[i];
      }
      // No existing handler has a smaller header size, so the new one goes first.
      if (append)
        newHandlers[0] = handler;
      handlers = newHandlers;
    }
  }

  public synchronized IRequestHandler[] getHandlers()
  {
    if (baseManager)
    {
      // get the handlers every time
      IRequestHandler[] base = Transport.getRequestHandlers();
      // The list is cleared before rebuilding, so handlers removed from the transport disappear
      // here too.
      handlers = null;
      for (int i = 0; i < base.length; i++)
      {
        addHandler(base[i]);
      }
    }
    return handlers;
  }

  public boolean handles(String requestTag)
  {
    for (int i = 0; i < handlers.length; i++)
    {
      if (requestTag.equals(handlers[i].getTag()))
      {
        return true;
      }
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


  protected void process(ITransportConnection connection)
  {
    try
    {
      InputStream in = connection.lockInput();
      if (process(connection, in) == null)
      {
        // Unknown protocol.
        trace.text(1024L, this, "process",
         "Unknown protocol - closing connection");
        connection.close();
      }
    } catch (Throwable t)
    {
      int severity =
          (((t instanceof EOFException) || (t instanceof SocketException))
           ? 2 : 1);

      trace.
       text(512L, this, "process",
            "Throwable {0} - closing connection {1}", t, connection);

      connection.close();
    }
  }


  public IRequestHandler process(ITransportConnection connection, InputStream in)       
          throws IOException
  {
    IRequestHandler[] handlers = this.getHandlers();
      
    // The mark needs a stream that supports mark and reset. TcpConnection supplies a
    // BufferedInputStream.
    in.mark(largestHeaderSize);
    if (handlers != null)
    {
      for (int i = 0; i < handlers.length; i++)
      {
        IRequestHandler handler = handlers[i];
          
        if (handler.canProcess(in))
        {
          handler.process(connection, in);
          return handler;
        }
          
        // The stream is rewound so the next handler sees the header from its first byte, and the
        // parent also starts from the mark.
        in.reset();
      }
    }
      
    if (parent != null)
    {
      IRequestHandler handler = parent.process(connection, in);
        
      // The parent's match is cached here, so later requests on this connection are matched
      // without going up the chain.
      if (handler != null)
        this.addHandler(handler);
      
      return handler;
    }
    
    return null;
  }

  public void run(final ITransportConnection connection)
  {
    ThreadManager.assignThreadTo(new Runnable()
    {
      public void run()
      {
        while (connection.isOpen())
        {
          RequestManager.this.process(connection);
        }
      }
    },
                                 connection.toString()
    );
  }
}
