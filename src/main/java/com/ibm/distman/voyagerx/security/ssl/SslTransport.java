/*
 * Provides a TCP-based transport that hands each connection to an SslConnection built on a shared
 * ISslContext. The public constructors run initSslTransport, which reads the server socket role
 * from the properties, loads and initialises the named context class, registers the transport with
 * Transport and Voyager, and makes its protocol the default. They may then build a second instance
 * with the opposite inverseMode that reuses the same context. inverseMode alone decides the
 * reported protocol and id. Failures while creating a connection are logged and always reach the
 * caller as IOException.
 */
package com.ibm.distman.voyagerx.security.ssl;

import com.ibm.distman.voyagerx.security.ssl.sslite.SSLToken;
import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.objectspace.voyager.Voyager;
import com.objectspace.voyager.system.IService;
import com.objectspace.voyager.tcp.TcpConnection;
import com.objectspace.voyager.tcp.TcpServer;
import com.objectspace.voyager.tcp.TcpTransport;
import com.objectspace.voyager.transport.ITransport;
import com.objectspace.voyager.transport.ITransportConnection;
import com.objectspace.voyager.transport.Transport;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;

public
class  SslTransport
extends TcpTransport
implements  ITransport,
            IService
{
    private static final String COPYRIGHT = 
          "\n"
        + "Licensed Materials - Property of Acme\n"
        + "\n"
        + "5698-TKS\n"
        + "\n"
        + "Copyright Acme Corp. 1999, 2001" 
        + " All Rights Reserved\n"
        + "\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Acme Corp.\n";

    private static final String sClassRevision =
          "$Revision: @(#)11 1.1 orb/src/com/ibm/distman/voyagerx/security/ssl/SslTransport.java, mm_orb, tks_1.1.0 00/12/11 20:52:08 $";

    /**
     * When true, the transport reports protocol "lss" and id "LssTransport"; when false, "ssl" and
     * "SslTransport".
     */
    protected boolean inverseMode = false;
    /**
     * Taken from sslContext after the context is initialised, so it stays null until
     * initSslTransport or the (boolean, ISslContext) constructor has run.
     */
    protected ISslSocketFactory factory = null;
    /**
     * One context object may be shared by this transport and its inverse, so any state it holds is
     * common to both.
     */
    protected ISslContext sslContext = null;

    private static ILogger trc = null;
    private static ILogger log = null;
    private static String  className = "SslTransport";
    
    static {
        log = LogManagerFactory.getMessageLogger("ns.ssllogger");
        trc = LogManagerFactory.getTraceLogger("ns.ssltracer");
    }


    /**
     * Leaves inverseMode false and both sslContext and factory null, and registers nothing, so a
     * subclass must call initSslTransport itself before the transport can make connections.
     */
    protected 
    SslTransport()
    {
        // only for derived classes
    }


    public
    SslTransport(String contextClassName, URL baseUrl, Properties properties)
    throws Exception
    {
        String methodName = "<init>(String, URL, Properties)";
        // Casts the logger to IGate to ask whether tracing is on, so the argument array is built
        // only when needed; a logger that does not implement IGate would make this cast throw
        // ClassCastException.
        if( ((IGate) trc).isLogging() ) {
            trc.entry(1048576L,className,methodName,
                    new Object[] {contextClassName,baseUrl,properties});
        }
           
        //
        // Initialise the SSL context and register this transport
        //
        initSslTransport(contextClassName,baseUrl,properties);

        //
        // Optionally install an "inverse mode" transport -- with flipped inverse mode flag,
        // sharing this transport's SSL context.
        //
        String installInverseTransport =
                properties.getProperty("voyagerx.security.ssl.installInverseTransport", "false");
        // Only the value "true", in any letter case, installs the inverse transport; "yes", "1" or
        // a missing property leave it out.
        if( installInverseTransport.equalsIgnoreCase("true") ) {
            installInverseTransport();
        }

        if( ((IGate) trc).isLogging() ) {
            trc.exit(1048576L,className,methodName);
        }
    }

    public 
    SslTransport(String contextClassName, URL baseUrl, Properties properties, SSLToken token)
    throws Exception
    {
        String methodName = "<init>(String, URL, Properties, SSLToken)";
        if( ((IGate) trc).isLogging() ) {
            trc.entry(1048576L,className,methodName,
                    new Object[] {contextClassName,baseUrl,properties});
        }
          
        //
        // Initialise the SSL context and register this transport
        //
        initSslTransport(contextClassName,baseUrl,properties,token);

        //
        // Optionally install an "inverse mode" transport -- with flipped inverse mode flag,
        // sharing this transport's SSL context.
        //
        String installInverseTransport =
                properties.getProperty("voyagerx.security.ssl.installInverseTransport", "false");
        if( installInverseTransport.equalsIgnoreCase("true") ) {
            installInverseTransport();
        }

        if( ((IGate) trc).isLogging() ) {
            trc.exit(1048576L,className,methodName);
        }
    }

    /**
     * Expects a context that has already been initialised, because init is not called here, and a
     * null sslContext throws NullPointerException at getSocketFactory. Unlike initSslTransport, it
     * does not change the default transport.
     */
    protected
    SslTransport(boolean inverseMode, ISslContext sslContext)
    {
        String methodName = "<init>(boolean,ISslContext)";
          
        if( ((IGate) trc).isLogging() ) {
            trc.entry(1048576L,className,methodName,
                    new Object[] {new Boolean(inverseMode),sslContext});
        }

        this.inverseMode = inverseMode;
        this.sslContext = sslContext;
        // factory is read only after both fields are set, and before registration, so the
        // transport is complete by the time it is registered.
        this.factory = sslContext.getSocketFactory();

        Transport.register(this);

        Voyager.registerService(this);

        if( ((IGate) trc).isLogging() ) {
            trc.text(524288L, className, methodName, 
                    "protocol = "+getProtocol());
            trc.text(524288L, className, methodName, 
                    "id       = "+getId());
            trc.exit(1048576L, className, methodName);
        }
    }

    /**
     * Returns a plain ServerSocket rather than one from factory. getHostName in the trace may
     * trigger a reverse name lookup, but only while tracing is on.
     */
    public
    ServerSocket createServerSocket(int port, int backlog, InetAddress bindAddress)
    throws IOException
    {
        // The socket is bound to bindAddress, or on all local addresses when it is null.
        ServerSocket sock = new ServerSocket(port,backlog,bindAddress);
        if( ((IGate) trc).isLogging() ) {
            Object args[] = new Object[3];
            args[0] = bindAddress == null ? "INETADDR_ANY" : bindAddress.getHostName();
            args[1] = new Integer(port);
            args[2] = new Integer(backlog);
            trc.text(1024L,this,"createServerSocket",
                     "Open server connection {0}[{1}]  backlog {2}",args);
        }
        return sock;
    }

    public String
    getId()
    {
        // With serverSocketRole "client", this instance reports "LssTransport" and its inverse
        // reports "SslTransport".
        return inverseMode? "LssTransport" : "SslTransport";
    }

    public String
    getProtocol()
    {
        // This value is the key that initSslTransport passes to Transport.setDefaultTransport, so
        // it must match the protocol name under which the transport is registered.
        return inverseMode ? "lss" : "ssl";
    }

    protected void
    initSslTransport(String contextClassName, URL baseUrl, Properties properties)
    throws Exception
    {
        String methodName = "initSslTransport(String, URL)";
          
        if( ((IGate) trc).isLogging() ) {
            trc.entry(1048576L,className,methodName,
                    new Object[] {contextClassName,baseUrl});
        }

        //
        // Check if we're in inversion mode and set inverseMode accordingly.
        // 
        String serverSocketRole = properties.getProperty("voyagerx.security.ssl.serverSocketRole","server");
        // Only "client", in any letter case, turns inverse mode on; the default "server" or any
        // other value, including a misspelling, leaves it off.
        inverseMode = serverSocketRole.equalsIgnoreCase("client");
        if( ((IGate) trc).isLogging() ) {
            trc.text(1048576L, className, methodName, 
                     "inverseMode ="+inverseMode);
        }
                                                        
        //
        // Load and initialise the SSL context class
        //
        ClassLoader currentCL = getClass().getClassLoader();
        Class c;
        // A null class loader means the class came from the bootstrap loader, so the lookup falls
        // back to Class.forName.
        if( currentCL == null ) {
           c = Class.forName(contextClassName);
        }
        else {
           c = currentCL.loadClass(contextClassName);
        }
        // The named class needs an accessible no-argument constructor and must implement
        // ISslContext; otherwise this throws, and the exception leaves the constructor.
        sslContext = (ISslContext)c.newInstance();
        sslContext.init(baseUrl,properties);
        // The factory must be taken after init, because the context is set up from baseUrl and
        // properties only inside init.
        factory = sslContext.getSocketFactory();

        Transport.register(this);

        Voyager.registerService(this);

        if( ((IGate) trc).isLogging() ) {
            trc.text(524288L, className, methodName, 
                    "protocol = "+getProtocol());
            trc.text(524288L, className, methodName, 
                    "id       = "+getId());
        }

        //
        // Make this transport the default one
        //
        Transport.setDefaultTransport(getProtocol());

        if( ((IGate) trc).isLogging() ) {
            trc.text(524288L, className, methodName, 
                 "Transport.getDefaultTransport() = "+Transport.getDefaultTransport());
            trc.exit(1048576L,className,methodName);
        }
    }

    /**
     * Matches the three-argument overload step by step, except that the token is passed to the
     * context's init.
     */
    protected void
    initSslTransport(String contextClassName, URL baseUrl, Properties properties, SSLToken token)
    throws Exception
    {
        String methodName = "initSslTransport(String, URL, Properties, SSLToken)";
          
        if( ((IGate) trc).isLogging() ) {
            trc.entry(1048576L,className,methodName,
                    new Object[] {contextClassName,baseUrl});
        }

        //
        // Check if we're in inversion mode and set inverseMode accordingly.
        // 
        String serverSocketRole = properties.getProperty("voyagerx.security.ssl.serverSocketRole","server");
        inverseMode = serverSocketRole.equalsIgnoreCase("client");
        if( ((IGate) trc).isLogging() ) {
            trc.text(1048576L, className, methodName, 
                     "inverseMode ="+inverseMode);
        }
                                                        
        //
        // Load and initialise the SSL context class
        //
        ClassLoader currentCL = getClass().getClassLoader();
        Class c;
        if( currentCL == null ) {
           c = Class.forName(contextClassName);
        }
        else {
           c = currentCL.loadClass(contextClassName);
        }
        sslContext = (ISslContext)c.newInstance();
        // The token is handed on to the context here and is not kept by the transport.
        sslContext.init(baseUrl,properties,token);
        factory = sslContext.getSocketFactory();

        Transport.register(this);

        Voyager.registerService(this);

        if( ((IGate) trc).isLogging() ) {
            trc.text(524288L, className, methodName, 
                    "protocol = "+getProtocol());
            trc.text(524288L, className, methodName, 
                    "id       = "+getId());
        }

        //
        // Make this transport the default one
        //
        Transport.setDefaultTransport(getProtocol());

        if( ((IGate) trc).isLogging() ) {
            trc.text(524288L, className, methodName, 
                 "Transport.getDefaultTransport() = "+Transport.getDefaultTransport());
            trc.exit(1048576L,className,methodName);
        }
    }

    protected void
    installInverseTransport()
    {
        // The new instance registers itself in its constructor and is not stored here. It does not
        // call setDefaultTransport, so the default stays with this transport's protocol.
        new SslTransport(!inverseMode,sslContext);
    }

    /**
     * Wraps an accepted socket in an SslConnection that uses the shared sslContext.
     */
    protected TcpConnection
    newConnection(TcpServer server, Socket socket)
    throws IOException
    {
        String methodName = "newConnection(TcpServer, Socket)";
        TcpConnection sslConnection = null;
        if( ((IGate) trc).isLogging() ) {
            trc.entry(1048576L,className,methodName,server,socket);
        }
        try {
            // If the constructor fails, the exception is written to both trace and message logs
            // before it is rethrown, so each failure appears in the message log once per attempt.
            sslConnection = new SslConnection(server,socket,sslContext);
        } catch (IOException e) {
            if( ((IGate) trc).isLogging() ) {
                trc.exception(262144L,className,methodName,e);
                trc.stackTrace(262144L,className,methodName);
            }
            if( ((IGate) log).isLogging() ) {
                log.exception(0L,className,methodName,e);
            }
            throw e;
        } catch (Throwable e) {
            if( ((IGate) trc).isLogging() ) {
                trc.exception(262144L,className,methodName,e);
                trc.stackTrace(262144L,className,methodName);
            }
            if( ((IGate) log).isLogging() ) {
                log.exception(0L,className,methodName,e);
            }
            // Any non-IOException, including Errors and RuntimeExceptions, is turned into an
            // IOException. Only the original's toString text survives, so its stack trace appears
            // only in the logs above.
            throw new IOException(e.toString());
        }
        if( ((IGate) trc).isLogging() ) {
            trc.exit(1048576L,className,methodName,sslConnection);
        }
        return sslConnection;
    }

    /**
     * Opens an outgoing connection from localXURL to xurl as an SslConnection on the shared
     * context. Exceptions are handled the same way as in the server-side overload.
     */
    protected ITransportConnection
    newConnection(String localXURL, String xurl)
    throws IOException
    {
        String methodName = "newConnection(String, String)";
        ITransportConnection sslConnection = null;
        if( ((IGate) trc).isLogging() ) {
            trc.entry(1048576L,className,methodName,
                    localXURL,xurl);
        }
        try {
            sslConnection = new SslConnection(this,localXURL,xurl,sslContext);
        } catch (IOException e) {
            if( ((IGate) trc).isLogging() ) {
                trc.exception(262144L,className,methodName,e);
                trc.stackTrace(262144L,className,methodName);
            }
            if( ((IGate) log).isLogging() ) {
                log.exception(0L,className,methodName,e);
            }
            throw e;
        } catch (Throwable e) {
            if( ((IGate) trc).isLogging() ) {
                trc.exception(262144L,className,methodName,e);
                trc.stackTrace(262144L,className,methodName);
            }
            if( ((IGate) log).isLogging() ) {
                log.exception(0L,className,methodName,e);
            }
            throw new IOException(e.toString());
        }
        if( ((IGate) trc).isLogging() ) {
            trc.exit(1048576L,className,methodName,sslConnection);
        }
        return sslConnection;
    }
}
