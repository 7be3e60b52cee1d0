package com.syrerio.core.orb.tcp;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.objectspace.lib.xurl.XURL;
import com.objectspace.voyager.Voyager;
import com.objectspace.voyager.transport.ITransportConnection;
import com.objectspace.voyager.transport.ITransportServer;
import com.objectspace.voyager.transport.Transport;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * The Voyager ORB Tcp Transport Provider for all "tcp" Xurl's.
 */
public class TcpTransport
    extends com.objectspace.voyager.tcp.TcpTransport
{

  private static final java.lang.String COPYRIGHT =
      "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

  private long reuseCount = 0;
  private long openCount = 0;

  static ILogger trace = LogManagerFactory.getTraceLogger("orb.tcpTransport");
  static ILogger connectionTrace = LogManagerFactory.getTraceLogger("orb.tcpConnection");

  static
  {
    TcpTransport.class.getClassLoader();
    try
    {
      String hostName = InetAddress.getByName(InetAddress.getLocalHost().getHostAddress()).getHostName();

      InetAddress[] hosts = InetAddress.getAllByName(hostName);
      String[] hostNames = new String[3 + hosts.length];

      for (int i = 0; i < hosts.length; i++)
        hostNames[3 + i] = hosts[i].getHostAddress();

      hostNames[0] = "localhost";
      hostNames[1] = "127.0.0.1";
      hostNames[2] = hostName;

      setHosts(hostNames);
    } catch (Exception ex)
    {
      String[] hostNames = new String[2];
      hostNames[0] = "localhost";
      hostNames[1] = "127.0.0.1";

      setHosts(hostNames);
    }
    // Loading this class registers the transport with Transport and Voyager as a side effect.
    TcpTransport tcpTransport = new TcpTransport();
    Transport.register(tcpTransport);
    Voyager.registerService(tcpTransport);

    tcpTransport.bind("tcp");
  }


  public synchronized ITransportConnection acquireConnection(String localXURL,
                                                             String xurl)
          throws IOException
  {
    // The cache is keyed by the localized URL. A hit reuses the shared connection and ignores
    // localXURL.
    xurl = localizeXURL(xurl);
    TcpConnection connection = (TcpConnection)((Hashtable)sharedConnections).get(xurl);
    if (connection == null)
    {
      connection = newTcpConnection(localXURL, xurl);
    } else
    {
      reuseCount++;
    }

    return connection;
  }

  private void bind(String name)
  {
  }
   
  public ServerSocket createServerSocket(int port, int backlog,
                                         InetAddress bindAddress)
          throws IOException
  {
    // The socket listens on bindAddress, or on all local addresses when it is null.
    ServerSocket sock = new ServerSocket(port, backlog, bindAddress);
        
    if (((IGate)trace).isLogging())
    {
      Object[] args =
      { (bindAddress == null ? "INETADDR_ANY" : bindAddress.getHostName()), new Integer(port), new Integer(backlog)};
            
      trace.text(1024L,
       this,
       "createServerSocket",
       "Open server connection {0}[{1}]  backlog {2}",
       args
      );
    }
        
    return sock;
  }
    

    /**
     * Performes the creation and connection of a 
     * <tt>java.net.Socket</tt> to the specified address and port.
     * @param host the foreign host for connection.
     * @param port the port on the foreign host to connect to.
     * @return a connected java.net.Socket
     * @see java.net.Socket 
     */
    public Socket createSocket(String host, int port)
    throws IOException 
    {
        Socket sock = new Socket(host, port);
        
        if (((IGate)trace).isLogging())
        {
            Object[] args =
            { host, new Integer(port), sock.getLocalAddress().getHostName(), new Integer(sock.getLocalPort())
            };
            
            trace.text(1024L,
            this,
            "createSocket",
            "Open connection {2}[{3}] -> {0}[{1}]",
            args
            );
        }
        
        return sock;
    }
    
    /**
     * Performes the creation and connection of a 
     * <tt>java.net.Socket</tt> to the specified address and port from a host
     * with the specified local address and port.
     * @param host the foreign host for connection.
     * @param port the port on the foreign host to connect to.
     * @param bindAddress the local address to use for connection
     * @param bindPort the local port to use for connection.
     * @return a connected java.net.Socket.
     * @see java.net.Socket 
     */
    public Socket createSocket(String host, int port, InetAddress bindAddress,
            int bindPort)
    throws IOException 
    {
        Socket sock = new Socket(host, port, bindAddress, bindPort);
        
        if (((IGate)trace).isLogging())
        {
            Object[] args =
            { host, new Integer(port), bindAddress, new Integer(bindPort)
            };
            
            trace.text(1024L,
            this,
            "createSocket",
            "Open connection {2}[{3}] -> {0}[{1}]",
            args
            );
        }
        
        return sock;
    }
    

    public ITransportConnection getConnection(String localXURL, String xurl)
    {
        // Looks up the xurl as given, without localizing it, unlike acquireConnection.
        return (TcpConnection)((Hashtable)sharedConnections).get(xurl);
    }

    public ITransportServer getServer(String xurl)
    {
        return (TcpServer)servers.get(localizeXURL(xurl));
    }

    public static void initializeClass()
    {
    }

    TcpConnection newConnection(TcpServer server, Socket socket)
     throws IOException
    {
    	TcpConnection connection = new TcpConnection(server, socket);
    	
    	if (((IGate)trace).isLogging())
            trace.text(1024L, this, "createSocket", "Server accepts new connection {0}", connection);
        
    	return connection;
    }
    

    public ITransportConnection newConnection(String xurl)
     throws IOException 
    {
        return newTcpConnection(null, xurl);
    }

    public ServerSocket newServerSocket(String xurl, int backlog)
            throws IOException
    {
        XURL bind = XURL.acquireXURL(xurl);
        
        return createServerSocket(bind.getPort(), backlog,
                InetAddress.getByName(bind.getHost()));
    }
    
    public Socket newSocket(String bindXURL, String xurl)
            throws IOException
    {
      Socket socket = null;
      XURL target = XURL.acquireXURL(xurl);
  
      // Socket creation is serialized across all TcpTransport instances.
      synchronized (TcpTransport.class)
      {
        if (bindXURL == null)
        {
          socket = createSocket(target.getHost(), target.getPort());
        }
        else
        {
          // use the binding address
          XURL bind = XURL.acquireXURL(bindXURL);
          socket = createSocket(target.getHost(), target.getPort(),
                                InetAddress.getByName(bind.getHost()), bind.getPort());
        }
      }
      
      return socket;
    }
    

    /**
     * This method is used to create a new TcpConnection. The Tcp Transport Keeps
     * its own list of open connections.
     */
    protected TcpConnection newTcpConnection(String localXURL, String xurl)
            throws IOException
    {
      TcpConnection connection;
      // Every new connection is counted and then stored under its URL, replacing any earlier entry
      // for the same URL.
      openCount++;
      connection = new TcpConnection(this, localXURL, xurl);
      ((Hashtable)sharedConnections).put(xurl, connection);
      return connection;
    }

  /**
   * This method is used to remove an old TcpConnection. The Tcp Transport Keeps
   * its own list of open connections.
   */
  void removeConnection(TcpConnection connection)
  {
    ((Hashtable)sharedConnections).remove(connection.getURL());
  }

  public synchronized ITransportServer startServer(String xurl) throws IOException
  {
    TcpServer server =new TcpServer(this, localizeXURL(xurl));
    addServer(server);
    return server;
  }

  }
