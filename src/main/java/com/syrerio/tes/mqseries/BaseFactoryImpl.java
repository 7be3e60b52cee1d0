package com.syrerio.tes.mqseries;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.mq.jms.MQConnectionFactory;
import com.syrerio.core.security.IMBASecured;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.tes.BaseFactory;
import com.syrerio.tes.Tes;
import com.syrerio.tes.helpers.ExceptionAdapter;
import com.syrerio.tes.metates.CloseListener;
import com.syrerio.tes.metates.MetaBaseFactory;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

/**
 * 
 * This is the default implementation of the BaseFactory
 * 
 */
public abstract class BaseFactoryImpl implements MetaBaseFactory, BaseFactory,
        IMBASecured {

  private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Corp\n\n" + "5698-TKS\n\n"
          + "Copyright Example Corp. 1999, 2001 " + "All Rights Reserved\n\n"
          + "US Government Users Restricted Rights - Use, duplication or " + "disclosure\n"
          + "restricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String sClassRevision =
      "$Revision: @(#)14 1.1 tes/src/com/syrerio/tes/mqseries/BaseFactoryImpl.java, mm_tes, tks_1.1.0 00/12/11 21:45:19 $";

  /**
   * Registry path that also names the shared security identity below, so every factory instance
   * reports the same identity.
   */
  static final String METATES_PATHNAME = "applications/TES/01/MetaTES";

  /**
   * One identity shared by all instances; getSecurityIdentity always returns this object.
   */
  static final SecurityIdentity secID =
      new SecurityIdentity(1, METATES_PATHNAME);

  /**
   * A JMS <code>Session</code> object.
   */
  protected Session session = null;

  /**
   * Only ever false here; any use of it is left to subclasses in this package.
   */
  boolean sessionHasConsumer = false;

  /**
   * A JMS <code>Connection</code> object.
   */
  Connection connection = null;

  /**
   * A JMS <code>ConnectionFactory</code> object for the connection.
   */
  protected MQConnectionFactory connectionFactory = null;

  /**
   * A <code>Logger</code> object used for message logging.
   */
  ILogger msgLogger;

  /**
   * A <code>Logger</code> object used for trace logging.
   */
  ILogger trcLogger;

  /**
   * Name of the message catalog used by the TES
   */
  static final String messageFile = "com.syrerio.tes.tms.FNG_tes_msg";

  /**
   * Never assigned in this class, so a subclass must set it before close or setExceptionListener
   * is called, or those calls fail with a NullPointerException.
   */
  ExceptionAdapter exceptionAdapter;

  ExceptionListener exceptionListener;

  /**
   * The name of the component that instantiates this object
   */
  String componentName = "unknown";

  /**
   * Used for "host" entries with no ":port" part, and as the starting value of serverPort.
   */
  protected static final int DEFAULT_PORT = 1414;

  protected static final String CLIENT_ID = "Tivoli TES Client";

  /**
   * Server connection channel set on the factory only for client (TCP/IP) connections.
   */
  protected static final String Q_CHANNEL = "SYSTEM.DEF.SVRCONN";

  /**
   * Null means bind to a local queue manager; setupConnectionFactory then skips all transport
   * settings.
   */
  protected String serverName = null;

  protected int serverPort = DEFAULT_PORT;

  /**
   * Listeners called in order of registration by close; the same listener added twice is called
   * twice.
   */
  Vector closeListeners = new Vector();

  /**
   * Creates the factory and connects it to a server. If a server is given, only that server is
   * tried; otherwise the servers from the TES configuration are tried in turn until one
   * connects.
   * 
   * @param initialServer The server to connect to, as "host" or "host:port", or null/empty to use
   *          the configured servers. "localhost" binds to the local queue manager.
   * @param msgLoggerName The name of the message logger, or null for the default one
   * @param traceLoggerName The name of the trace logger
   */
  public BaseFactoryImpl(String initialServer, String msgLoggerName, String traceLoggerName)
      throws Exception {
    // Set up the loggers
    if (msgLoggerName == null)
      msgLoggerName = "tesMessageLogger";

    // The trace logger is always the shared "tesTraceLogger", so traceLoggerName is only recorded
    // in the entry trace.
    msgLogger = LogManagerFactory.getMessageLogger(msgLoggerName);
    trcLogger = LogManagerFactory.getTraceLogger("tesTraceLogger");

    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "BaseFactoryImpl", new Object[] {
          initialServer, msgLoggerName, traceLoggerName});
    }
    try {
      // Null and "" both fall through to the configured server list.
      if (initialServer != null && initialServer.equals("") == false) {
        if (trcLogger.isLogging()) {
          trcLogger.text(1024L, this, "BaseFactoryImpl",
              "Attempting to connect to application specified server: " + initialServer);
        }

        // Exact, case-sensitive match; "LOCALHOST" or "localhost:1414" is treated as a remote host
        // instead.
        if (initialServer.equals("localhost"))
          bindToServer();
        else
          connectToServer(getServerName(initialServer.toLowerCase()), getPortNumber(initialServer));
      } else {
        // build connection to first available queue manager
        if (trcLogger.isLogging()) {
          trcLogger.text(1024L, this, "FactoryImpl",
              "Looking up TES server from configuration.");
        }

        // Comma-separated list, e.g. "mq1:1415,localhost" tries mq1 on port 1415 first, then the
        // local queue manager.
        String servers = Tes.getTes().getServers();
        boolean connected = false;

        // see if we can find a queue manager
        if (servers != null) {
          // Empty entries between commas are skipped by the tokenizer, and entries are not
          // trimmed, so " mq1" keeps its space.
          StringTokenizer tok = new StringTokenizer(servers, ",");

          // Stops at the first server that connects, so later entries are tried only as fallbacks.
          while (tok.hasMoreTokens() && !connected) {
            String serverName = tok.nextToken();
            if (trcLogger.isLogging()) {
              trcLogger.text(1024L, this, "FactoryImpl",
                  "Attempting to connect to queue manager: " + serverName);
            }
            try {
              if (serverName.equals("localhost"))
                bindToServer();
              else

                connectToServer(getServerName(serverName.toLowerCase()),
                    getPortNumber(serverName));

              if (trcLogger.isLogging()) {
                trcLogger.text(1024L, this, "FactoryImpl",
                    "Connected to queue manager: " + serverName);
              }

              connected = true;
              // Re-arms the one-time "server down" report now that a server is reachable.
              MQExceptionAnalyzer.connectionMade();

            } catch (NumberFormatException exc) {
              if (msgLogger.isLogging()) {
                msgLogger.msg(4L, this, "BaseFactoryImpl", "INVALID_PORT",
                    messageFile, serverName);
              }
            } catch (JMSException jmse) {
              // failed - try the next server
              if (msgLogger.isLogging()) {
                msgLogger.msg(4L, this, "BaseFactoryImpl", "CONNECTION_FAILED",
                    messageFile, serverName);
              }
            }
          }
        }

        // Also reached when the configuration returns null or every entry fails.
        if (!connected)
          throw new Exception("Unable to connect to any server");
      }
    } catch (Exception exc) {
      if (trcLogger.isLogging()) {
        trcLogger.exception(512L, this, "BaseFactoryImpl", exc);
      }
      // Rethrown unchanged, after tracing, so callers see the original exception type.
      throw exc;
    } finally {
      if (trcLogger.isLogging()) {
        trcLogger.exit(0L, this, "BaseFactoryImpl");
      }
    }
  }

  /**
   * Adds a close listener to this object. This listener gets called when the session is closed.
   * 
   * @param listener A listener that gets called when the session is closed.
   */
  public synchronized void addCloseListener(CloseListener listener) {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "addCloseListener", listener);
    }

    closeListeners.addElement(listener);

    if (trcLogger.isLogging()) {
      trcLogger.exit(0L, this, "addCloseListener");
    }
  }

  protected final void bindToServer() throws JMSException {
    // Null host and port 0 tell connectToServer to bind locally rather than over TCP/IP.
    connectToServer(null, 0);
  }

  /**
   * Close the factory.
   * 
   */
  public synchronized void close() throws JMSException {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "close");
    }

    // Only the most recently set listener is removed; ones set earlier stay registered with the
    // adapter.
    if (exceptionListener != null) {
      exceptionAdapter.removeExceptionListener(exceptionListener);
    }

    // Already held by the synchronized method; nesting it changes nothing.
    synchronized (this) {
      for (int i = 0; i < closeListeners.size(); i++) {
        CloseListener listener = (CloseListener) closeListeners.elementAt(i);

        // Listeners run before the session is closed, so they can still use it. If one throws, the
        // later listeners are not called and the session stays open.
        listener.onTesObjectClosed(this);
      }
    }

    // The connection itself is not closed here.
    if (session != null) {
      session.close();
    }

    if (trcLogger.isLogging()) {
      trcLogger.exit(0L, this, "close");
    }
  }

  /**
   * Actually makes a connection to an MQ server.
   * 
   * @param serverName
   * @param port
   * 
   * @exception JMSException
   */
  protected abstract void connectToServer(String serverName, int port) throws JMSException;

  /**
   * Reverts to JMS standard <code>Session</code> service for creating a
   * <code>BytesMessage</code>.
   * 
   * @return An empty bytes message
   * 
   * @exception JMSException
   */
  public BytesMessage createBytesMessage() throws JMSException {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "createBytesMessage");
    }

    BytesMessage retval = null;

    try {
      // The session is made lazily on first use; the base getSession always throws, so a subclass
      // must override it or have set session already.
      if (session == null)
        session = getSession();

      retval = session.createBytesMessage();
    } catch (JMSException exc) {
      if (trcLogger.isLogging()) {
        trcLogger.exception(512L, this, "createBytesMessage", exc);
      }

      throw exc;
    } finally {
      if (trcLogger.isLogging()) {
        trcLogger.exit(0L, this, "createBytesMessage", retval);
      }
    }

    return retval;
  }

  /**
   * Reverts to JMS standard <code>Session</code> service for creating a
   * <code>MapMessage</code>.
   * 
   * @return An empty map message
   * 
   * @exception JMSException
   */
  public MapMessage createMapMessage() throws JMSException {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "createMapMessage");
    }

    MapMessage retval = null;

    try {
      if (session == null)
        session = getSession();

      retval = session.createMapMessage();
    } catch (JMSException exc) {
      if (trcLogger.isLogging()) {
        trcLogger.exception(512L, this, "createMapMessage", exc);
      }

      throw exc;
    } finally {
      if (trcLogger.isLogging()) {
        trcLogger.exit(0L, this, "createMapMessage", retval);
      }
    }

    return retval;
  }

  /**
   * Reverts to JMS standard <code>Session</code> service for creating an
   * <code>ObjectMessage</code>.
   * 
   * @param object If not null, this becomes the payload of the message
   * 
   * @return A message filled with a <code>Serializable</code> object
   * 
   * @exception JMSException
   */
  public ObjectMessage createMessage(Serializable object) throws JMSException {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "createMessage", object);
    }

    ObjectMessage retval = null;

    try {
      if (session == null)
        session = getSession();

      retval = session.createObjectMessage(object);
    } catch (JMSException exc) {
      if (trcLogger.isLogging()) {
        trcLogger.exception(512L, this, "createMessage", exc);
      }

      throw exc;
    } finally {
      if (trcLogger.isLogging()) {
        trcLogger.exit(0L, this, "createMessage", retval);
      }
    }

    return retval;
  }

  /**
   * Reverts to JMS standard <code>Session</code> service for creating a
   * <code>Message</code>.
   * 
   * @return An empty generic message
   * 
   * @exception JMSException
   */
  public Message createPlainMessage() throws JMSException {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "createPlainMessage");
    }

    Message retval = null;

    try {
      if (session == null)
        session = getSession();

      retval = session.createMessage();
    } catch (JMSException exc) {
      if (trcLogger.isLogging()) {
        trcLogger.exception(512L, this, "createPlainMessage", exc);
      }

      throw exc;
    } finally {
      if (trcLogger.isLogging()) {
        trcLogger.exit(0L, this, "createPlainMessage", retval);
      }
    }

    return retval;
  }

  /**
   * Reverts to JMS standard <code>Session</code> service for creating a
   * <code>StreamMessage</code>.
   * 
   * @return An empty stream message
   * 
   * @exception JMSException
   */
  public StreamMessage createStreamMessage() throws JMSException {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "createStreamMessage");
    }

    StreamMessage retval = null;

    try {
      if (session == null)
        session = getSession();

      retval = session.createStreamMessage();
    } catch (JMSException exc) {
      if (trcLogger.isLogging()) {
        trcLogger.exception(512L, this, "createStreamMessage", exc);
      }

      throw exc;
    } finally {
      if (trcLogger.isLogging()) {
        trcLogger.exit(0L, this, "createStreamMessage", retval);
      }
    }

    return retval;
  }

  /**
   * Reverts to JMS standard <code>Session</code> service for creating a
   * <code>TextMessage</code>.
   * 
   * @return An empty message
   * 
   * @exception JMSException
   */
  public TextMessage createTextMessage() throws JMSException {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "createTextMessage");
    }

    TextMessage retval = null;

    try {
      if (session == null)
        session = getSession();

      retval = session.createTextMessage();
    } catch (JMSException exc) {
      if (trcLogger.isLogging()) {
        trcLogger.exception(512L, this, "createTextMessage", exc);
      }

      throw exc;
    } finally {
      if (trcLogger.isLogging()) {
        trcLogger.exit(0L, this, "createTextMessage", retval);
      }
    }

    return retval;
  }

  /**
   * Reverts to JMS standard <code>Session</code> service for creating a
   * <code>TextMessage</code>.
   * 
   * @param text The payload of the message
   * 
   * @return A message filled with a <code>String</code>
   * 
   * @exception JMSException
   */
  public TextMessage createTextMessage(String text) throws JMSException {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "createTextMessage", text);
    }

    TextMessage retval = null;

    try {
      if (session == null)
        session = getSession();

      retval = session.createTextMessage(text);
    } catch (JMSException exc) {
      if (trcLogger.isLogging()) {
        trcLogger.exception(512L, this, "createTextMessage", exc);
      }

      throw exc;
    } finally {
      if (trcLogger.isLogging()) {
        trcLogger.exit(0L, this, "createTextMessage", retval);
      }
    }

    return retval;
  }

  /**
   * Retrieve this component's name.
   * 
   * @return The name of this component.
   */
  public String getComponentName() {
    return componentName;
  }

  protected final int getPortNumber(String serverName) throws NumberFormatException {
    int loc = serverName.indexOf(':');

    if (loc == -1)
      return DEFAULT_PORT;
    else {
      // Everything after the first ':' must be an integer; "host:abc" or "host:" throws
      // NumberFormatException. For example, "mq1:1415" gives 1415.
      int port = Integer.parseInt(serverName.substring(loc + 1));

      // Zero and negative ports are rejected. There is no upper bound check, so 70000 is accepted
      // here.
      if (port <= 0)
        throw new NumberFormatException("Invalid port number: " + port);

      return port;
    }
  }

  /**
   * Returns the security identity associated with this factory.
   * 
   * @return Security identity
   */
  public ISecurityIdentity getSecurityIdentity() {
    return secID;
  }

  protected final String getServerName(String serverName) {
    int loc = serverName.indexOf(':');

    // "mq1:1415" gives "mq1"; a bare "mq1" is returned unchanged.
    if (loc == -1)
      return serverName;
    else
      return serverName.substring(0, loc);
  }

  /**
   * Get the JMS <code>Session</code> object for the TES's connection.
   * 
   * @return The QueueSession
   * 
   * @exception JMSException
   */
  protected Session getSession() throws JMSException {
    /*
     * This should be overridden by subclasses
     */
    JMSException exc =
        new javax.jms.IllegalStateException("Invalid call to BaseFactory.getSession()");

    // Trace records the failure before it is thrown, so misuse shows up in the trace log.
    if (trcLogger.isLogging()) {
      trcLogger.exception(512L, this, "getSession", exc);
    }
    throw exc;
  }

  /**
   * Kills this factory by closing it.
   * 
   * @see com.syrerio.tes.metates.MetaBaseFactory#kill()
   */
  public void kill() throws Exception {
    close();
  }

  /**
   * Removes a close listener from the factory.
   * 
   * @param listener
   */
  public synchronized void removeCloseListener(CloseListener listener) {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "removeCloseListener", listener);
    }

    closeListeners.removeElement(listener);

    if (trcLogger.isLogging()) {
      trcLogger.exit(0L, this, "removedCloseListener");
    }
  }

  /**
   * Set this component's name.
   * 
   * @param name The name to set this component to
   */
  public void setComponentName(String name) {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "setComponentName", name);
    }

    componentName = name;

    if (trcLogger.isLogging()) {
      trcLogger.exit(0L, this, "setComponentName", name);
    }
  }

  /**
   * Registers an exception listener with the exception adapter.
   */
  public void setExceptionListener(ExceptionListener listener) throws JMSException {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "setExceptionListener", listener);
    }

    exceptionListener = listener;
    // No null check is made on the adapter or the listener; each call adds to the adapter, while
    // the field keeps only the last one.
    exceptionAdapter.addExceptionListener(listener);

    if (trcLogger.isLogging()) {
      trcLogger.exit(0L, this, "setExceptionListener");
    }
  }

  /**
   * This method sets logging on the trace logger. This applies to the factory instance and all its
   * subsequently derived JMS object.
   * 
   * @param on Turn logging on if true
   */
  public void setLogging(boolean on) {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "setLogging", new Boolean(on));
    }

    // Set the logger
    ((IGate) trcLogger).setLogging(on);

    if (trcLogger.isLogging()) {
      trcLogger.exit(0L, this, "setLogging");
    }
  }

  protected final void setupConnectionFactory() throws JMSException {
    // Host, port and channel are set only for remote servers; a local bind keeps the factory
    // defaults.
    if (serverName != null) {
      // client transport over TCP/IP
      connectionFactory.setTransportType(1);
      connectionFactory.setHostName(serverName);
      connectionFactory.setPort(serverPort);
      connectionFactory.setChannel(Q_CHANNEL);
    }

    // Set for both local and remote connections.
    connectionFactory.setClientId(CLIENT_ID);
  }
}
