/*
 * Accepts sockets and serves each one on its own TcpConnection. Handlers added here go into
 * requestManager, whose parent is a root manager that reads the transport's registered handlers.
 * Each accepted connection gets a child of requestManager. A request is therefore matched first
 * against the connection's cache, then against this server's handlers, and then against the
 * transport's handlers, and a match is cached at each level on the way back.
 */
package com.syrerio.core.orb.tcp;

import com.objectspace.lib.util.Console;
import com.objectspace.voyager.transport.IRequestHandler;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The Voyager ORB Tcp Server.
 */
public class TcpServer
    extends com.objectspace.voyager.tcp.TcpServer
{
  private static final java.lang.String COPYRIGHT =
      "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

  private RequestManager requestManager;

  protected TcpServer(TcpTransport transport, String xurl)
          throws IOException
  {
    super(transport, xurl);
    this.transport = transport;

    // The parentless inner manager rebuilds from the transport's handlers on every dispatch, so
    // handlers registered later are still found.
    requestManager = new RequestManager(new RequestManager());
  }

  public void addRequestHandler(IRequestHandler handler)
  {
    requestManager.addHandler(handler);
  }

  public IRequestHandler[] getRequestHandlers()
  {
    return requestManager.handlers;
  }

  public boolean handles(String requestProtocol)
  {
    return requestManager.handles(requestProtocol);
  }

  public boolean hasHandlers()
  {
    return requestManager.hasHandlers();
  }


  /**
   * Accepted sockets are set up one at a time. becomeServer starts the connection's own reading
   * thread and returns, so the accept loop is not blocked by request handling.
   */
  protected synchronized void process(Socket socket)
          throws IOException
  {
    TcpConnection connection = ((TcpTransport)transport).newConnection(this, socket);

    connection.becomeServer(new RequestManager(requestManager));
  }

  public void run()
  {
    try
    {
      // The server socket is looked up by the current thread. The loop ends only when accept
      // throws.
      ServerSocket srvSocket = (ServerSocket)serverSocketTable.get(Thread.currentThread());

      while (srvSocket != null)
      {
        process(srvSocket.accept());
      }
    } catch (IOException exception)
    {
      // The stack trace is logged only while serverSocket is still set, and an exception after it
      // is cleared ends the loop without a log entry.
      if (this.serverSocket != null)
      {
        Console.logStackTrace(exception);
      }
    }
  }

}
