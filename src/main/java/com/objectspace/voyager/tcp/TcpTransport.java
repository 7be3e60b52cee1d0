package com.objectspace.voyager.tcp;

import com.objectspace.lib.sync.InvokerHashtable;
import com.objectspace.lib.sync.invocable.Invocable;
import com.objectspace.lib.util.Console;
import com.objectspace.lib.util.UnSyncStringBuffer;
import com.objectspace.lib.xurl.XURL;
import com.objectspace.lib.xurl.XURLUtilities;
import com.objectspace.voyager.StartupException;
import com.objectspace.voyager.Voyager;
import com.objectspace.voyager.security.VoyagerSecurityManager;
import com.objectspace.voyager.system.IService;
import com.objectspace.voyager.transport.ITransport;
import com.objectspace.voyager.transport.ITransportConnection;
import com.objectspace.voyager.transport.ITransportServer;
import com.objectspace.voyager.transport.Transport;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class provides the ability to establish connections over TCP/IP
 * sockets. This class is also responsible for managing TcpServers and
 * TcpConnections.
 */
public class TcpTransport implements ITransport, IService
{

  /**
   * A string for identifying the tcp protocol.
   */
  public static final String PROTOCOL = "tcp";

  // the current number of ServerSocket backlogged listening connections
  private static int SERVER_LISTEN_BACKLOG = 50;

  // the single instance of the service
  protected static TcpTransport serviceInstance = new TcpTransport();

  // the known host names and addresses of the local machine
  static String[] Hosts = new String[0];

  // the additional hosts that servers bind to
  protected static String[] MultiHomeHosts = new String[0];

  protected Hashtable servers;

  // used to manage connections.
  protected InvokerHashtable sharedConnections;

  // lazily resolved TcpTransport class, used as a lock and for access checks
  static Class tcpTransportClass;

  // determine the host names and addresses of the local machine
  static {
    try {
      // The local address is resolved back to a name so the canonical host name and all its
      // addresses are known.
      String hostName = InetAddress.getByName(InetAddress.getLocalHost().getHostAddress()).getHostName();
      InetAddress[] hosts = InetAddress.getAllByName(hostName);
      // The first three slots hold localhost, the loopback address and the host name; the resolved
      // addresses follow from index 3.
      String[] hostNames = new String[hosts.length + 3];
      for( int i = 0; i < hosts.length; i++ ) {
        hostNames[i + 3] = hosts[i].getHostAddress();
      }
      hostNames[0] = "localhost";
      hostNames[1] = "127.0.0.1";
      hostNames[2] = hostName;
      setHosts(hostNames);
    }
    catch( Exception e ) {
      // If name resolution fails, only loopback names are known.
      String[] hostNames = new String[] { "localhost", "127.0.0.1" };
      setHosts(hostNames);
    }
    // Registration happens when the class loads, through the single serviceInstance.
    Voyager.registerService((IService) serviceInstance);
    Transport.register(serviceInstance);

  }

  /**
   * Creates a new transport.
   */
  public TcpTransport() {
    initialize();
  }

  /**
   * Attempts to acquire a client side connection, creating a new one if none
   * is shared for the xurl yet.
   * 
   * @param localXURL
   *          the local XURL to bind the connection to (may be null)
   * @param xurl
   *          the XURL to acquire a TransportConnection for
   */
  public ITransportConnection acquireConnection( String localXURL,
                                                 String xurl ) throws IOException {
    xurl = localizeXURL(xurl);
    // The key is the localized xurl, so different spellings of one address share a single
    // connection.
    ITransportConnection connection = (ITransportConnection) sharedConnections.get(xurl);
    try {
      if( connection == null ) {
        try {
          // buildValue runs getNewConnection through the invocable when the key is missing; it is
          // looked up by name, so renaming getNewConnection leaves the connection null.
          connection = (ITransportConnection) sharedConnections.buildValue(xurl,
                                                                           Invocable.create(getClass(),
                                                                                            this,
                                                                                            "getNewConnection",
                                                                                            new Object[] { localXURL,
                                                                                                           xurl }));
        }
        catch( NoSuchMethodException e ) {
        }
      }
    }
    catch( InvocationTargetException e ) {
      // An IOException from creating the connection reaches the caller; other failures are only
      // logged and null is returned.
      Throwable target = e.getTargetException();
      if( target instanceof IOException ) {
        throw (IOException) target;
      }
      else {
        Console.logStackTrace(target, 1);
      }
    }
    return connection;
  }

  /**
   * Acquires the server for the given xurl, starting one if necessary.
   * 
   * @param localXURL
   *          the xurl to acquire a server for (may be null for the default
   *          server)
   * @return the TransportServer for the xurl.
   */
  public synchronized ITransportServer acquireServer( String localXURL ) throws IOException {
    if( localXURL == null ) {
      // return default server
      if( !servers.isEmpty() ) {
        // With no xurl, any existing server is taken as the default; Hashtable order is
        // unspecified, so with several servers the choice is arbitrary.
        return (ITransportServer) servers.elements().nextElement();
      }
      else {
        // With no servers yet, a default server starts from the bare protocol, e.g. "tcp:", which
        // localizeXURL completes with the local host name.
        localXURL = new StringBuffer(String.valueOf(getProtocol())).append(":").toString();
      }
    }
    ITransportServer server = getServer(localXURL);
    return (server == null ? startServer(localXURL) : server);

  }

  /**
   * Adds a host to the known hosts and to the multi-home hosts.
   * 
   * @see TcpTransport#getHosts
   */
  public static void addMultiHome( String host ) {
    boolean bNewHost = true;
    // Hosts keeps each name once; a repeated host is not appended again.
    for( int i = 0; i < Hosts.length; i++ ) {
      if( Hosts[i].equals(host) ) {
        bNewHost = false;
      }
    }
    if( bNewHost ) {
      String[] sa = new String[Hosts.length + 1];
      System.arraycopy(Hosts, 0, sa, 0, Hosts.length);
      sa[sa.length - 1] = host;
      Hosts = sa;
    }
    boolean bNewHome = true;
    for( int i = 0; i < MultiHomeHosts.length; i++ ) {
      if( MultiHomeHosts[i].equals(host) ) {
        bNewHome = false;
      }
    }
    if( bNewHome ) {
      String[] sa = new String[MultiHomeHosts.length + 1];
      if( MultiHomeHosts.length > 0 ) {
        System.arraycopy(MultiHomeHosts, 0, sa, 0, MultiHomeHosts.length);
      }
      sa[sa.length - 1] = host;
      MultiHomeHosts = sa;
    }
  }

  /**
   * Called from the synchronized startServer
   */
  protected void addServer( TcpServer server ) {
    // Servers are keyed in lower case so lookups in getServer ignore case; the same server may be
    // stored under several keys.
    servers.put(server.getURL().toLowerCase(), server);
    try {
      XURL url = XURL.acquireXURL(server.getURL());
      String shortHost = url.getHost();
      // The host is resolved to an IP and back, so a server on a short name can also be found by
      // its full name.
      String ipAddr = InetAddress.getByName(shortHost).getHostAddress();
      String longHost = InetAddress.getByName(ipAddr).getHostName();
      if( !longHost.equalsIgnoreCase(shortHost) ) {
        // add long key
        XURL altUrl = XURL.acquireXURL(url, longHost);
        servers.put(altUrl.toString().toLowerCase(), server);
      }
    }
    catch( UnknownHostException e ) {}
    if( Transport.useIpForXurl() )
      servers.put(XURLUtilities.convertToIp(server.getURL()), server);
  }

  /**
   * Loads the named class, rethrowing a missing class as an error.
   */
  static Class classForName( String className ) {
    try {
      return Class.forName(className);
    }
    catch( ClassNotFoundException e ) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Creates a server socket.
   * 
   * @param port
   *          the port to listen on
   * @param backlog
   *          the listen back log
   * @param bindAddress
   *          the address to bind to
   * @return ServerSocket
   */
  public ServerSocket createServerSocket( int port, int backlog, InetAddress bindAddress ) throws IOException {
    return new ServerSocket(port, backlog, bindAddress);
  }

  /**
   * Creates a socket connected to the host.
   * 
   * @param host
   *          String
   * @param port
   *          int
   * @return Socket
   * @exception IOException
   */
  public Socket createSocket( String host, int port ) throws IOException {

    return new Socket(host, port);

  }

  /**
   * Creates a socket connected to the host, bound to the given local address
   * and port.
   * 
   * @param host
   *          String
   * @param port
   *          int
   * @return Socket
   * @exception IOException
   */
  public Socket createSocket( String host, int port, InetAddress bindAddress, int bindPort ) throws IOException {

    return new Socket(host, port, bindAddress, bindPort);

  }

  /**
   * Prints out the urls that are currently listening for incoming
   * connections.
   */
  public void dumpStatus( PrintStream out ) {
    try {
      for( Enumeration enumeration = servers.elements(); enumeration.hasMoreElements(); ) {
        TcpServer server = (TcpServer) enumeration.nextElement();
        out.println(new StringBuffer(String.valueOf(getProtocol())).append(" accepting connections on ").append(server.getURL())
            .toString());
      }
    }
    catch( Exception e ) {}
  }

  /**
   * Gets the existing shared client side connection for the xurl.
   * 
   * @param localXURL
   *          the local XURL (unused)
   * @param xurl
   *          the XURL of the connection
   */
  public ITransportConnection getConnection( String localXURL, String xurl ) {
    return (TcpConnection) sharedConnections.get(xurl);
  }

  /**
   * Gets the list of cachable hostnames for the system.
   * 
   * @return String[]
   */
  public static String[] getHosts() {
    return Hosts;
  }

  /**
   * Get the id of the service.
   * 
   * @return String
   */
  public String getId() {
    return "TcpTransport";
  }

  /**
   * Creates a new client side connection.
   * 
   * @param localXURL
   *          the local XURL to bind the connection to (may be null)
   * @param xurl
   *          the XURL to create a new TransportConnection for
   */
  public ITransportConnection getNewConnection( String localXURL,
                                                String xurl ) throws IOException {
    return newConnection(localXURL, xurl);
  }

  /**
   * Return the list of prereqs.
   * 
   * @return String[]
   */
  public String[] getPrerequisites() {
    return new String[0];
  };

  /**
   * Get the tranport protocol.
   * 
   * @return String
   */
  public String getProtocol() {
    return PROTOCOL;
  }

  /**
   * Finds a server with the given xurl.
   * 
   * @param xurl
   *          the XURL to find a server on
   * @return the TransportServer that services that xurl.
   */
  public ITransportServer getServer( String xurl ) {
    Object server = null;
    server = servers.get(xurl.toLowerCase());
    if( server == null ) {
      // localize the xurl and try again
      server = servers.get(localizeXURL(xurl).toLowerCase());
    }
    return (TcpServer) server;
  }

  /**
   * Gets the tcp server listen back log.
   * 
   * @return int
   */
  public static int getServerListenBacklog() {
    return SERVER_LISTEN_BACKLOG;
  }

  /**
   * Gets the transport
   * 
   * @return TcpTransport
   */
  public static TcpTransport getTransport() {
    return serviceInstance;
  }

  /**
   * Initialize member vars.
   */
  protected void initialize() {

    servers = new Hashtable(3);
    sharedConnections = new InvokerHashtable(3);

  }

  public static void initializeClass() {}

  /**
   * Utility method to convert an internet address int to an IP string.
   */
  public static String ipToString( int ip ) {
    UnSyncStringBuffer buffer = new UnSyncStringBuffer();
    buffer.append((ip >>> 24) & 0xff);
    buffer.append('.');
    buffer.append((ip >>> 16) & 0xff);
    buffer.append('.');
    buffer.append((ip >>> 8) & 0xff);
    buffer.append('.');
    buffer.append(ip & 0xff);
    return buffer.toString();
  }

  /**
   * Tests if the given XURL is served locally by this TcpTranport
   * 
   * @param xurl
   *          the xurl to test
   * @return true if the XURL is served locally.
   */
  public boolean isLocal( String xurl ) {
    xurl = localizeXURL(xurl);

    XURL url = XURL.acquireXURL(xurl);
    // A port makes the xurl local only when a server here listens on it; without a port, matching
    // a known host name is enough.
    if( url.getPort() != 0 ) { // with a port, the xurl is local only if a
      // server is listening on it
      return getServer(xurl) != null;
    }

    String[] hosts = getHosts();
    for( int i = 0; i < hosts.length; i++ ) {
      // The match is case-sensitive, unlike server lookups.
      if( url.getHost().equals(hosts[i]) ) {
        return true;
      }
    }
    return false;
  }

  private static final int CACHESIZE = 10;

  // cache of already localized xurls
  private static Hashtable localizedxurls = new Hashtable(CACHESIZE);

  /**
   * localizes an xurl.
   * 
   * @param xurl
   *          the xurl string
   * @return the localized xurl string
   */
  public static final String localizeXURL( String xurl ) {
    // Results are cached by the exact input string, so the same xurl always maps to the same
    // result even if the local host name changes later; the table is never trimmed, so CACHESIZE
    // is only its initial capacity.
    Object o = localizedxurls.get(xurl);
    if( o != null ) {
      return (String) o;
    }
    try {
      int protocolpos = -1;
      int hostpos = -1;
      int portpos = -1;
      int curpos = 0;
      int length = xurl.length();
      int begin = 0;

      String protocol = null;
      String host = null;
      String port = null;

      protocolpos = xurl.indexOf(':');

      if( protocolpos != -1 ) {
        String s = xurl.substring(0, protocolpos);
        // Only a prefix naming a registered transport counts as a protocol; otherwise the text
        // before the colon is treated as a host, so "myhost:8000" keeps "myhost" as host and
        // "8000" as port.
        if( s != null && Transport.isRegistered(s) ) {
          protocol = s;
          begin = protocolpos + 1;
        }
      }
      if( begin < length ) {
        hostpos = xurl.indexOf("//", begin);
        boolean parsingHost = hostpos != -1;
        hostpos = hostpos == -1 ? begin : hostpos + 2;
        portpos = xurl.indexOf(':', hostpos);
        if( portpos != -1 ) {
          host = xurl.substring(hostpos, portpos);
          curpos = portpos + 1;
          while( curpos < length && Character.isDigit(xurl.charAt(curpos)) ) {
            curpos++;
          }
          port = xurl.substring(portpos + 1, curpos);
        }
        else if( !Character.isDigit(xurl.charAt(hostpos)) || parsingHost ) {
          port = null;
          curpos = hostpos;
          while( curpos < length ) {
            char c = xurl.charAt(curpos);
            // The host ends at the first ';', ':', '/' or '#', so any path or suffix after the
            // host is dropped from the localized form.
            if( c == ';' || c == ':' || c == '/' || c == '#' || c == ':' )
              break;
            curpos++;
          }
          host = xurl.substring(hostpos, curpos);
        }
        else {
          host = null;
          // The first character is already known to be a digit, so scanning starts one past it.
          curpos = hostpos + 1;
          while( curpos < length && Character.isDigit(xurl.charAt(curpos)) ) {
            curpos++;
          }
          port = xurl.substring(hostpos, curpos);
        }
      }

      if( host == null || host.equals("") || host.equals("localhost") ) {
        host = XURL.getLocalHostName();
      }

      UnSyncStringBuffer sb = new UnSyncStringBuffer();
      if( protocol != null ) {
        sb.append(protocol).append(':');
      }

      // The output always has "//" before the host, whatever form the input used.
      sb.append("//").append(host);
      if( port != null ) {
        sb.append(':').append(port);
      }
      String localizedxurl = sb.toString();
      localizedxurls.put(xurl, localizedxurl);
      return localizedxurl;
    }
    catch( Exception e ) {
      // Any parse failure, such as charAt past the end when nothing follows "//", is reported as
      // an IllegalArgumentException naming the input.
      throw new IllegalArgumentException("invalid URL format: " + xurl);
    }
  }

  protected TcpConnection newConnection( TcpServer server,
                                         Socket socket ) throws IOException {
    return new TcpConnection(server, socket);
  }

  /**
   * Call default tcp connection constructor
   * 
   * @param xurl
   *          String
   * @return ITransportConnection
   * @exception IOException
   */
  public ITransportConnection newConnection( String xurl ) throws IOException {
    return newConnection(null, xurl);
  }

  /**
   * Used inside an invocable within acquireConnection.
   * 
   * @param localXURL
   *          the local XURL to bind to (may be null)
   * @param xurl
   *          the XURL to connect to
   * @return the new connection
   * @throws IOException
   */
  protected ITransportConnection newConnection( String localXURL,
                                                String xurl ) throws IOException {
    return new TcpConnection(this, localXURL, xurl);
  }

  /**
   * Creates multiple new server socket objects bound to different network
   * interfaces, using a single port.
   * 
   * @param xurl
   *          the XURL to create a server socket for
   * @param backlog
   *          the listen back log for this server
   * @return ServerSocket[] the ServerSockets bound to the multi-home hosts, or
   *         null if there are none
   * @exception IOException
   *              - if an error occurs trying to create a server socket.
   */
  public ServerSocket[] newMultiHomeServerSockets( String xurl,
                                                   int backlog ) throws IOException {
    // Null rather than an empty array means no multi-home hosts were added.
    if( MultiHomeHosts.length == 0 ) {
      return null;
    }
    ServerSocket[] MultiHomeSockets = new ServerSocket[MultiHomeHosts.length];
    XURL bind = XURL.acquireXURL(xurl);
    for( int i = 0; i < MultiHomeHosts.length; i++ ) {
      // Every multi-home socket uses the xurl's port; a single bind failure aborts with an
      // IOException, and sockets already opened are not closed here.
      MultiHomeSockets[i] = createServerSocket(bind.getPort(),
                                               backlog,
                                               InetAddress.getByName(MultiHomeHosts[i]));
    }
    return MultiHomeSockets;
  }

  /**
   * Creates a new server socket object.
   * 
   * @param xurl
   *          the XURL to create a server socket for
   * @param backlog
   *          the listen back log for this server
   * @return ServerSocket the ServerSocket bound to the xurl
   * @exception IOException
   *              - if an error occurs trying to create the server socket.
   */
  public ServerSocket newServerSocket( String xurl, int backlog ) throws IOException {
    XURL bind = XURL.acquireXURL(xurl);
    return createServerSocket(bind.getPort(), backlog, InetAddress.getByName(bind.getHost()));
  }

  /**
   * Creates a new client socket connected to the xurl.
   * 
   * @param bindXURL
   *          the local XURL to bind to (may be null)
   * @param xurl
   *          the XURL to connect to
   * @return the Socket connected to the xurl
   * @exception IOException
   *              - if an error occurs trying to create the socket.
   */
  public Socket newSocket( String bindXURL, String xurl ) throws IOException {
    Socket socket = null;
    XURL target = XURL.acquireXURL(xurl);

    // ensure thread safe
    synchronized (tcpTransportClass != null ? tcpTransportClass
        : (tcpTransportClass = classForName("com.objectspace.voyager.tcp.TcpTransport")))
    {

      if( bindXURL == null ) {
        socket = createSocket(target.getHost(), target.getPort());
      }
      else {
        XURL bind = XURL.acquireXURL(bindXURL);
        socket = createSocket(target.getHost(),
                              target.getPort(),
                              InetAddress.getByName(bind.getHost()),
                              bind.getPort());
      }
    }
    return socket;
  }

  /**
   * Removes a connection from the shared connections.
   * 
   * @param connection
   *          the connection to remove
   */
  void removeConnection( TcpConnection connection ) {
    sharedConnections.remove(connection.getURL());
  }

  void removeServer( TcpServer server ) {
    // The main key is removed, and so are keys added by addServer under the full host name or IP.
    servers.remove(server.getURL().toLowerCase());
    while( servers.values().remove(server) ) {}
  }

  /**
   * Sets the list of cachable hostnames for the system.
   * 
   * @param value
   *          String[]
   */
  public static void setHosts( String[] value ) {
    Hosts = value;
  }

  /**
   * Sets the tcp server listen back log.
   * 
   * @param value
   *          int
   */
  public static void setServerListenBacklog( int value ) {
    // ensure security
    VoyagerSecurityManager.checkAccess(tcpTransportClass != null ? tcpTransportClass
        : (tcpTransportClass = classForName("com.objectspace.voyager.tcp.TcpTransport")), "setServerListenBacklog");
    SERVER_LISTEN_BACKLOG = value;
  }

  /**
   * Stops all listening servers.
   */
  public void shutdown() {
    try {

      // A server stored under several keys is stopped once per key; the first exception stops the
      // loop silently.
      for( Enumeration enumeration = servers.elements(); enumeration.hasMoreElements(); ) {
        TcpServer server = (TcpServer) enumeration.nextElement();
        server.stop();
      }

    }
    catch( Exception e ) {}

  }

  /**
   * Creates a server on the desired port.
   * 
   * @param xurl
   *          the XURL to create a server on
   * @return the new server
   * @exception IOException
   *              - if an error occurs trying to initialize the TcpServer.
   */
  protected synchronized ITransportServer startServer( String xurl ) throws IOException {
    // Servers are created and registered under the same lock as acquireServer, so one xurl cannot
    // start two servers.
    TcpServer server = new TcpServer(this, localizeXURL(xurl));
    addServer(server);
    return server;
  }

  /**
   * Startup the service by registering it with Transport.
   */
  public void startup() throws StartupException {
    Transport.register(this);
  }

  /**
   * Converts an IP string to an internet address int.
   */
  public static int stringToIP( String host ) throws UnknownHostException {

    // InetAddress.hashCode for an IPv4 address is its address as an int, which makes this the
    // reverse of ipToString.
    return (host.equals("localhost") ? InetAddress.getLocalHost() : InetAddress.getByName(host)).hashCode();

  }

}
