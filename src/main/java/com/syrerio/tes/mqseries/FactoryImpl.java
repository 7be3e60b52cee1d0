package com.syrerio.tes.mqseries;

import com.ibm.mq.MQException;
import com.ibm.mq.jms.MQTopicConnectionFactory;
import com.objectspace.voyager.Proxy;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.IMBASecured;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.tes.Factory;
import com.syrerio.tes.FactoryInvalidException;
import com.syrerio.tes.InvalidTopicClassException;
import com.syrerio.tes.SecurityAuthorizationErrorException;
import com.syrerio.tes.SecurityAuthorizationFailedException;
import com.syrerio.tes.TESSecureTopic;
import com.syrerio.tes.TESTopic;
import com.syrerio.tes.TopicClassNotFoundException;
import com.syrerio.tes.TopicConstructorMissingException;
import com.syrerio.tes.TopicSuffixContainsIllegalCharacterException;
import com.syrerio.tes.helpers.ConnectionMgr;
import com.syrerio.tes.helpers.DurableTopicSubscriberImpl;
import com.syrerio.tes.helpers.ExceptionAdapter;
import com.syrerio.tes.helpers.ISharedSession;
import com.syrerio.tes.helpers.PollingTopicSubscriber;
import com.syrerio.tes.helpers.SharedSessionManager;
import com.syrerio.tes.helpers.TopicPublisherImpl;
import com.syrerio.tes.helpers.TopicSubscriberImpl;
import com.syrerio.tes.metates.MetaFactory;
import com.syrerio.tes.metates.MetaPublisher;
import com.syrerio.tes.metates.MetaSubscriber;
import com.syrerio.tes.metates.PublisherCreationListener;
import com.syrerio.tes.metates.PublisherDestructionListener;
import com.syrerio.tes.metates.SubscriberCreationListener;
import com.syrerio.tes.metates.SubscriberDestructionListener;
import com.syrerio.tes.server.mqseries.QMConfig;
import com.syrerio.tes.server.mqseries.TESQueueManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * <p>
 * This class implements the MQ Series specific methods of the Factory
 * interface. The MQ Series specific methods are defined in this class as well.
 * </p>
 */
public class FactoryImpl extends BaseFactoryImpl implements Factory, MetaFactory, IMBASecured
{

  private final static String COPYRIGHT = "\n" + "Licensed Materials - Property of Example Corp\n" + "\n" + "5698-TKS\n" + "\n"
      + "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + "\n"
      + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
      + "restricted by GSA ADP Schedule Contract with Example Corp.\n";

  private final static String sClassRevision = "$Revision: @(#)11 1.1 tes/src/com/syrerio/tes/mqseries/FactoryImpl.java, mm_tes, tks_1.1.0 00/12/11 21:44:47 $";

  final static AccessRight PUBLISHRIGHT = new AccessRight("publish");
  final static AccessRight SUBSCRIBERIGHT = new AccessRight("subscribe");

  private final static String METATES_PATHNAME = "applications/TES/01/MetaTES";

  private static ISecurityIdentity secID = new SecurityIdentity(1, METATES_PATHNAME);

  protected static boolean firstFactory = true;

  Vector publishers = new Vector();

  Vector subscribers = new Vector();

  Vector publisherCreationListeners = new Vector();

  Vector subscriberCreationListeners = new Vector();

  Vector publisherDestructionListeners = new Vector();

  Vector subscriberDestructionListeners = new Vector();

  SharedSessionManager sharedSessionManager;

  protected volatile boolean killed = false;

  /**
   * <p>
   * Constructor that creates an instance of the com.syrerio.tes.Factory
   * interface. The factory instance contains a connection to the queue manager
   * running on the specified server.
   * </p>
   * @throws java.lang.Exception if the factory could not be created.
   */
  public FactoryImpl(String serverName, String messageLoggerName, String traceLoggerName) throws Exception
  {
    super(serverName, messageLoggerName, traceLoggerName);
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "FactoryImpl", new Object[] { serverName, messageLoggerName, traceLoggerName });
    }

    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "FactoryImpl", this);
    }
  }

  /**
   * <p>
   * Register a PublisherCreationListener.
   * </p>
   * @param listener the listener instance to register.
   */
  public synchronized void addPublisherCreationListener(PublisherCreationListener listener)
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "addPublisherCreationListener", listener);
    }
    publisherCreationListeners.addElement(listener);
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "addPublisherCreationListener");
    }
  }

  /**
   * <p>
   * Register a PublisherDestructionListener.
   * </p>
   * @param listener the listener instance to register.
   */
  public synchronized void addPublisherDestructionListener(PublisherDestructionListener listener)
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "addPublisherDestructionListener", listener);
    }
    publisherDestructionListeners.addElement(listener);
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "addPublisherDestructionListener");
    }
  }

  /**
   * <p>
   * Register a SubscriberCreationListener.
   * </p>
   * @param listener the listener instance to register.
   */
  public synchronized void addSubscriberCreationListener(SubscriberCreationListener listener)
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "addSubscriberCreationListener", listener);
    }
    subscriberCreationListeners.addElement(listener);
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "addSubscriberCreationListener");
    }
  }

  /**
   * <p>
   * Register a SubscriberDestructionListener.
   * </p>
   * @param listener the listener instance to register.
   */
  public synchronized void addSubscriberDestructionListener(SubscriberDestructionListener listener)
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "addSubscriberDestructionListener", listener);
    }
    subscriberDestructionListeners.addElement(listener);
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "addSubscriberDestructionListener");
    }
  }

  /**
   * Check to see if the passed in publisher suffix contains illegal characters.
   * Legal characters are data characters, '_' and '.'. Data characters are
   * defined as those accepted by Character.isLetterOrDigit().
   */
  boolean badSuffix(String suffix)
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "badSuffix", suffix);
    }
    boolean result = false;
    // Underscore and dot are legal, so they are mapped to a letter first and then pass the
    // isLetterOrDigit test like any other letter. For example, "a_b.c" becomes "aZbZc" and is
    // accepted, while "a-b" is rejected at the '-'. An empty suffix yields false, because the loop
    // never runs.
    String string = suffix.replace('_', 'Z');
    string = string.replace('.', 'Z');
    int stringLength = string.length();
    char[] buffer = new char[stringLength];
    string.getChars(0, stringLength, buffer, 0);
    for (int i = 0; i < stringLength; i++)
    {
      if (!Character.isLetterOrDigit(buffer[i]))
      {
        result = true;
        break;
      }
    }
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "badSuffix", result);
    }
    return result;
  }

  void checkAuthorization(TESTopic topic, AccessRight right, String operation) throws SecurityAuthorizationFailedException,
      SecurityAuthorizationErrorException
  {
    // Only TESSecureTopic instances are checked. Any other topic class is allowed to publish or
    // subscribe without an authorization call.
    if (!(topic instanceof TESSecureTopic))
      return;
    TESSecureTopic secureTopic = (TESSecureTopic)topic;
    try
    {
      // The authorization is checked against an identity built from the topic's TMD path. A
      // refusal is raised as SecurityAuthorizationFailedException, and any other failure during
      // the check is wrapped in SecurityAuthorizationErrorException so the two cases stay
      // distinct.
      if (!SecurityServiceManager.isAuthorized(right, new SecurityIdentity(1, secureTopic
          .getTMDPath())))
        throw new SecurityAuthorizationFailedException(operation);
    }
    catch (SecurityAuthorizationFailedException e)
    {
      // This rethrow keeps the failed-authorization exception from being caught by the generic
      // handler below and rewrapped as an error.
      throw e;
    }
    catch (Exception e)
    {
      throw new SecurityAuthorizationErrorException(operation, e);
    }
  }

  /**
   * <p>
   * Closes all outstanding MQ resources and closes it's connection to the
   * server.
   * </p>
   * @throws javax.jms.JMSException if the connection could not be closed.
   */
  public synchronized void close() throws JMSException
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "close");
    }

    // Each subscriber and publisher is closed in turn, and a failure on one is traced without
    // stopping the rest. These close calls may come back into subscriberHasClosed or
    // publisherHasClosed, which run on this same monitor.
    Enumeration enumeration = ((Vector)subscribers.clone()).elements();
    while (enumeration.hasMoreElements())
    {
      try
      {
        ((TopicSubscriber)enumeration.nextElement()).close();
      }
      catch (JMSException jmse)
      {
        if (trcLogger.isLogging())
        {
          trcLogger.exception(512L, this, "close", jmse);
        }
      }
    }
    enumeration = ((Vector)publishers.clone()).elements();
    while (enumeration.hasMoreElements())
    {
      try
      {
        ((TopicPublisher)enumeration.nextElement()).close();
      }
      catch (JMSException jmse)
      {
        if (trcLogger.isLogging())
        {
          trcLogger.exception(512L, this, "close", jmse);
        }
      }
    }
    // The session is the shared session manager's, so it is dropped before super.close() closes it.
    session = null;
    super.close();

    ConnectionMgr mgr = ConnectionMgr.getTopicConnectionMgr();
    String lookupHost = (serverName == null) ? "localhost" : serverName;

    // Hold the connection manager lock so that the factory count and the
    // removal of the connection stay consistent. The connection is closed
    // only if there are no other factories on it.
    synchronized (mgr)
    {
      // removeFactory returns the number of factories still using this host and port, and the
      // connection is shared until that count reaches zero. A killed factory closes it regardless,
      // which also affects every other factory on it.
      int factoriesLeft = mgr.removeFactory(lookupHost, serverPort, this);

      // close the connection if it is the last factory on this connection
      // or if this factory has been killed.
      if (factoriesLeft == 0 || killed)
      {
        if (trcLogger.isLogging())
        {
          trcLogger.text(1024L, this, "close", "Closing Connection to:" + lookupHost);
        }

        // Before closing the connection, first tell the connection manager
        // that we no longer wish to have this connection available
        // (for reuse by other factories).
        mgr.removeConnection(lookupHost, serverPort);

        connection.close();

        if (trcLogger.isLogging())
        {
          trcLogger.text(1024L, this, "close", "Connection Closed: " + lookupHost);
        }
      }
    }

    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "close");
    }
  }

  /**
   * <p>
   * Called by the constructor to create a connection to the MQ Series server.
   * </p>
   * @param host the host of the queue manager, or null for the local host.
   * @param port the port of the queue manager.
   */
  protected void connectToServer(String host, int port) throws JMSException
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "connectToServer", host, new Integer(port));
    }

    try
    {
      // The static flag is read and cleared without a lock, so the shared-session configuration is
      // read by the first factory that connects in this class loader.
      if (firstFactory)
      {
        firstFactory = false;
        com.syrerio.tes.helpers.SharedSessionManager.readConfiguration(trcLogger);
      }

      // Use localhost when no host is given.
      String lookupHost = (host == null) ? "localhost" : host;

      // Get an existing connection to the server if there is one.
      ConnectionMgr mgr = ConnectionMgr.getTopicConnectionMgr();

      // Hold the connection manager lock while looking up or adding the
      // connection and registering this factory on it.
      synchronized (mgr)
      {
        if (trcLogger.isLogging())
        {
          trcLogger.text(1024L, this, "connectToServer", "Looking up host in connection mgr: " + lookupHost);
        }

        sharedSessionManager = mgr.getSharedSessionManager(lookupHost, port);

        if (sharedSessionManager != null)
        {
          connection = sharedSessionManager.getConnection();
        }

        // connection is left over from whatever the superclass or an earlier step set, and it is
        // not cleared here. It is non-null only if it was set before or by the shared session
        // manager above.
        if (connection != null)
        {
          // There was an existing connection
          if (trcLogger.isLogging())
          {
            trcLogger.text(1024L, this, "connectToServer", "Found existing connection to: " + lookupHost);
          }
          // A reused connection already has its ExceptionAdapter, so this factory shares that
          // adapter instead of installing a new one.
          exceptionAdapter = (ExceptionAdapter)connection.getExceptionListener();
          super.serverName = host;
          super.serverPort = port;
          mgr.addFactory(lookupHost, port, this);
        }
        else
        {
          // There was no existing connection
          if (trcLogger.isLogging())
          {
            trcLogger.text(1024L, this, "connectToServer", "Creating new connection to: " + lookupHost);
          }

          // A new connection is refused when the queue manager is unreachable or already has at
          // least the configured maximum number of subscribers.
          if (!isServerHealthy(lookupHost, port))
          {
            throw new javax.jms.IllegalStateException("The queue manager at " + lookupHost + ":" + port + " is overloaded or not reachable");
          }

          connectionFactory = new MQTopicConnectionFactory();
          super.serverName = host;
          super.serverPort = port;
          setupConnectionFactory();
          ((MQTopicConnectionFactory)connectionFactory).setSyncpointAllGets(false);
          connection = ((MQTopicConnectionFactory)connectionFactory).createTopicConnection();
          // The connection is started before it is registered, so any factory that reuses it
          // through the manager gets a running connection.
          connection.start();
          exceptionAdapter = new ExceptionAdapter();
          connection.setExceptionListener(exceptionAdapter);
          // Add this connection to the connection manager so it can be reused
          // by other
          // factories created on the same host/port.
          sharedSessionManager = mgr.addConnection(lookupHost, port, connection);
          sharedSessionManager.setLogger(trcLogger);
          mgr.addFactory(lookupHost, port, this);
        }
      }
    }
    catch (JMSException e)
    {
      if (trcLogger.isLogging())
      {
        trcLogger.exception(512L, this, "connectToServer", e);
      }
      throw e;
    }
    finally
    {
      if (trcLogger.isLogging())
      {
        trcLogger.exit(0L, this, "connectToServer");
      }
    }
  }

  /**
   * <p>
   * This method is an extension to the standard JMS interface it will create a
   * TopicPublisher instance for the MetaTES tool. This publisher can be used
   * for publishing to the MetaTES management topics.
   * </p>
   * @param tesTopicToPublish the class name of the TESTopic instance to use
   * when calculating the MQ Series topic strings.
   * @param topicSuffix the suffix to append to any topics published by this
   * TopicPublisher instance.
   * @param template a message instance used as a template for all messages
   * published by the TopicPublisher instance.
   * @throws javax.jms.JMSException if the publisher could not be created.
   * @see com.syrerio.tes.metates.MetaFactory
   */
  public TopicPublisher createPublisher(String tesTopicToPublish, String topicSuffix, Message template) throws JMSException
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "createPublisher", new Object[] { tesTopicToPublish, topicSuffix, template });
    }
    TopicPublisher result = null;
    try
    {
      if (killed)
      {
        // We'll throw an exception just as we normally would if the factory
        // had been invalidated.
        throw new FactoryInvalidException("");
      }
      // Instantiate the topic class named by the caller.
      TESTopic topic = createTopicInstance(tesTopicToPublish);
      // check to see if we have access rights to publish on the topic.
      // If not, then raise an exception.
      checkAuthorization(topic, PUBLISHRIGHT, "create publisher");
      if (topicSuffix.length() > 0 && badSuffix(topicSuffix))
      {
        throw new TopicSuffixContainsIllegalCharacterException(topicSuffix);
      }
      // The suffix is appended straight after the class name with no separator. A non-empty suffix
      // also moves the topic under the "suffixed." prefix, so suffixed and unsuffixed topics of
      // the same class never share a name.
      String topicName = makeTopic(topic.getClass()) + topicSuffix;
      if (topicSuffix.length() > 0)
      {
        topicName = "suffixed." + topicName;
      }

      // Get a session to use for this publisher. Sessions are shared
      // across publishers.
      ISharedSession sharedSession = sharedSessionManager.getPublisherSession(false);
      TopicSession topicSession = sharedSession.getSession();

      Topic newTopic = topicSession.createTopic(topicName);
      TopicPublisher realPublisher = topicSession.createPublisher(newTopic);

      // We give the TESPublisher a reference to the sharedSession so that
      // we can notify the session when the publisher closes.
      result = new TopicPublisherImpl(topic, template, realPublisher, this, sharedSession, trcLogger);
      // Published messages expire after ten minutes.
      ((MessageProducer)realPublisher).setTimeToLive(600000L);
      // createPublisher is not synchronized, so this add runs outside the monitor, while listener
      // notification below takes it.
      publishers.addElement(result);
      synchronized (this)
      {
        for (int i = 0; i < publisherCreationListeners.size(); i++)
        {
          ((PublisherCreationListener)publisherCreationListeners.elementAt(i))
              .onPublisherCreation((MetaPublisher)result);
        }
      }
    }
    catch (JMSException e)
    {
      if (trcLogger.isLogging())
      {
        trcLogger.exception(512L, this, "createPublisher", e);
      }
      // When the analyzer reports the server as down, the factory is marked killed before kill()
      // is attempted. Later create and unsubscribe calls then fail at once with
      // FactoryInvalidException, even if kill() itself fails.
      if (MQExceptionAnalyzer.isServerDown(e))
      {
        // The server is non-responsive, so let's kill this factory.
        try
        {
          // killed is volatile, so other threads see the invalidation without taking the monitor.
          killed = true;
          kill();
        }
        catch (Exception e1)
        {
          // If we couldn't kill the server, there's not much more we can do
        }
        FactoryInvalidException fie = new FactoryInvalidException("");
        fie.setLinkedException(e);
        throw fie;
      }
      // Just rethrow the original exception
      throw e;
    }
    finally
    {
      if (trcLogger.isLogging())
      {
        trcLogger.exit(0L, this, "createPublisher", result);
      }
    }

    return result;
  }

  /**
   * <p>
   * Convenience method that will construct a TopicPublisher using the passed in
   * TESTopic subclass.
   * </p>
   * @param tesTopicToPublish the class name of the TESTopic to use when
   * constructing the publishing topic.
   * @param template a message instance used as a template for all messages
   * published by the TopicPublisher instance.
   * @throws javax.jms.JMSException if the publisher could not be created.
   */
  public TopicPublisher createPublisher(String tesTopicToPublish, Message template) throws JMSException
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "createPublisher", tesTopicToPublish, template);
    }
    TopicPublisher result = createPublisher(tesTopicToPublish, "", template);
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "createPublisher", result);
    }
    return result;
  }

  /**
   * <p>
   * This method is an extension to the standard JMS interface, it will create a
   * TopicSubscriber instance for the MetaTES tool. This subscriber can be used
   * for subscribing to the MetaTES management topics.
   * </p>
   * @param tesTopicName the class name of the TESTopic to subscribe to.
   * @param topicSuffix the suffix to append to the end of the generated
   * subscription topic. Subscribers created using a specific suffix will only
   * receive messages published using the same suffix. Use of the suffix allows
   * for subscriptions to be narrowed in scope - in the same way, use of a
   * message selector provides a more narrow filter on the subscription.
   * @param subscriberID an ID that uniquely identifies a durable subscriber,
   * or null if a non-durable subscriber is to be created.
   * @param selector an expression that further constrains a subscription to
   * messages with specific property/values.
   * @param listener if non-null, the listener instance will be set on the
   * subscriber.
   * @throws javax.jms.JMSException if the subscriber could not be created.
   * @see com.syrerio.tes.metates.MetaFactory
   */
  public synchronized TopicSubscriber createSubscriber(String tesTopicName, String topicSuffix, String subscriberID,
      String selector, MessageListener listener) throws JMSException
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "createSubscriber", new Object[] { tesTopicName, topicSuffix, subscriberID,
          selector, listener });
    }
    TopicSubscriber result = null;
    try
    {
      if (killed)
      {
        // We'll throw an exception just as we normally would if the factory
        // had been invalidated.
        throw new FactoryInvalidException("");
      }
      String suffix = null;
      if (topicSuffix.length() > 0)
      {
        if (badSuffix(topicSuffix))
        {
          throw new TopicSuffixContainsIllegalCharacterException(topicSuffix);
        }
        suffix = topicSuffix;
      }
      else
      {
        // The default "*" is compared below to decide whether the "suffixed." prefix applies, so a
        // caller-given suffix of "*" is never accepted here: badSuffix rejects it.
        suffix = "*";
      }
      TESTopic tesTopic = createTopicInstance(tesTopicName);
      String topic = makeTopic(tesTopic.getClass());

      // Check to see if we have access rights to subscribe on the topic.
      // If not, then raise an exception.
      checkAuthorization(tesTopic, SUBSCRIBERIGHT, "create subscriber");

      // Get a Session object with which to create a subscriber.
      // If the shareSubscriberSessions option is set and we are going to
      // create a PollingTopicSubscriber, then we use a shared session.
      // In the case of a durable subscription, or listener-less subscription,
      // we always require a dedicated session.
      TopicSession sessionToUse;
      ISharedSession sharedSession = null;
      // A shared session is used only when sharing is configured, the subscriber is non-durable
      // and a listener is given. Durable and listener-less subscribers get a new session of their
      // own, created on the connection.
      if (SharedSessionManager.isSubscribersSharingSessions() && subscriberID == null && listener != null)
      {
        sharedSession = sharedSessionManager.getSubscriberSession();
        sessionToUse = sharedSession.getSession();
      }
      else
      {
        sessionToUse = ((TopicConnection)connection).createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
      }

      // An empty suffix becomes "*", which gives the unprefixed wildcard topic. A real suffix
      // gives "suffixed.<hierarchy><suffix>", the same string that createPublisher builds for that
      // suffix, so the two sides match only when their suffixes are equal.
      topic += suffix;
      if (!suffix.equals("*"))
      {
        topic = "suffixed." + topic;
      }

      // Create the real subscriber object.
      TopicSubscriber subscriber;
      if (subscriberID == null)
      {
        subscriber = sessionToUse.createSubscriber(sessionToUse.createTopic(topic), selector, false);
      }
      else
      {
        if (selector == null)
        {
          subscriber = sessionToUse.createDurableSubscriber(sessionToUse.createTopic(topic), subscriberID);
        }
        else
        {
          subscriber = sessionToUse.createDurableSubscriber(sessionToUse.createTopic(topic), subscriberID, selector, false);
        }
      }

      // Create the high-level TESTopicSubscriber, which is used by the
      // applications.
      // Durable subscribers use a non-shared session.
      if (subscriberID != null)
      {
        result = new DurableTopicSubscriberImpl(tesTopic, selector, subscriber, sessionToUse, this, msgLogger, trcLogger);
      }
      // If we are configured to use shared sessions and we are
      // creating a polling-based subscriber without a durability
      // ID, then we return the shareable version of the subscriber.
      else if (SharedSessionManager.isSubscribersSharingSessions() && listener != null)
      {
        PollingTopicSubscriber tempResult = new PollingTopicSubscriber(tesTopic, selector, false, subscriber,
            sharedSession, this, msgLogger, trcLogger, 2000);
        // Transfer the component name and exception listener to the sub because
        // we'll need it for reporting subscription errors.
        tempResult.setComponentName(componentName);
        // The exception listener is copied when the subscriber is created. setExceptionListener
        // later updates existing polling subscribers as well, so both paths must be kept if either
        // changes.
        tempResult.setExceptionListener(exceptionListener);
        result = tempResult;
      }
      // non-durable subscribers using regular listener-based
      // or no-listener mechanism
      else
      {
        result = new TopicSubscriberImpl(tesTopic, selector, false, subscriber, sessionToUse, this, msgLogger, trcLogger);
      }

      subscribers.addElement(result);

      if (listener != null)
      {
        ((MessageConsumer)result).setMessageListener(listener);
      }

      synchronized (this)
      {
        for (int i = 0; i < subscriberCreationListeners.size(); i++)
        {
          ((SubscriberCreationListener)subscriberCreationListeners.elementAt(i))
              .onSubscriberCreation((MetaSubscriber)result);
        }
      }
    }
    catch (JMSException e)
    {
      if (trcLogger.isLogging())
      {
        trcLogger.exception(512L, this, "createSubscriber", e);
      }
      if (MQExceptionAnalyzer.isServerDown(e))
      {
        // The server is non-responsive, so let's kill this factory.
        try
        {
          killed = true;
          kill();
        }
        catch (Exception e1)
        {
          // If we couldn't kill the server, there's not much more we can do
        }
        FactoryInvalidException fie = new FactoryInvalidException("");
        fie.setLinkedException(e);
        throw fie;
      }
      // Just rethrow the original exception
      throw e;
    }
    finally
    {
      if (trcLogger.isLogging())
      {
        trcLogger.exit(0L, this, "createSubscriber", result);
      }
    }
    return result;
  }

  /**
   * <p>
   * Convenience method that will construct a TopicSubscriber using the passed
   * in TESTopic subclass.
   * </p>
   * <p>
   * Note: Since this method does not have a topicSuffix parameter, it means that
   * the default suffix '*' will be used and the subscriber will match messages
   * with any publisher suffix.
   * </p>
   * @param tesTopicName the class name of the TESTopic to use when
   * constructing the subscriber topic.
   * @param subscriberID a durable subscriber ID, if the subscriber is to be
   * durable.
   * @param selector an optional message selector.
   * @param listener an optional listener instance to set on the created
   * TopicSubscriber instance.
   * @throws javax.jms.JMSException if the subscriber could not be created.
   */
  public synchronized TopicSubscriber createSubscriber(String tesTopicName, String subscriberID, String selector,
      MessageListener listener) throws JMSException
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "createSubscriber", new Object[] { tesTopicName, subscriberID, selector,
          listener });
    }
    TopicSubscriber result = createSubscriber(tesTopicName, "", subscriberID, selector, listener);
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "createSubscriber", result);
    }
    return result;
  }

  /**
   * <p>
   * This method retrieves a com.syrerio.tes.TESTopic subclass instance given a
   * fully qualified Java class name.
   * </p>
   * @throws com.syrerio.tes.TopicClassNotFoundException if the passed in class
   * could not be found.
   * @throws com.syrerio.tes.InvalidTopicClassException if the class could not
   * be created.
   * @throws com.syrerio.tes.TopicConstructorMissingException if the class
   * doesn't support a default constructor.
   */
  TESTopic createTopicInstance(String topicName) throws TopicClassNotFoundException, InvalidTopicClassException,
      TopicConstructorMissingException
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "createTopicInstance", topicName);
    }
    Class topicClass = null;
    TESTopic topic = null;
    try
    {
      // The class is loaded with the caller's name and must have a public no-argument constructor.
      // An instance that is not a TESTopic fails the cast and is reported as
      // InvalidTopicClassException.
      topicClass = Class.forName(topicName);
    }
    catch (ClassNotFoundException e)
    {
      throw new TopicClassNotFoundException(topicName);
    }

    // Check that the class has a default constructor
    try
    {
      topicClass.getConstructor();
    }
    catch (Exception e)
    {
      throw new TopicConstructorMissingException(topicName);
    }

    // Construct an object using the constructor
    try
    {
      Object object = topicClass.newInstance();
      topic = (TESTopic)object;
    }
    catch (Exception e)
    {
      throw new InvalidTopicClassException(topicName);
    }
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "createTopicInstance", topic);
    }
    return topic;
  }

  /**
   * Creates a queue manager instance for the specified server
   */
  TESQueueManager findQueueManager(String hostName, int port)
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "findQueueManager", hostName, new Integer(port));
    }
    TESQueueManager result = null;
    String qmName = QMConfig.getQMName(hostName);
    Hashtable properties = new Hashtable();
    properties.put("hostname", hostName);
    properties.put("port", new Integer(port));
    // The client channel and transport are fixed values, and only the host, port and queue manager
    // name vary.
    properties.put("channel", "SYSTEM.DEF.SVRCONN");
    properties.put("transport", "MQSeries Client");

    try
    {
      result = new TESQueueManager(qmName, properties);
    }
    catch (MQException me)
    {
      if (msgLogger.isLogging())
      {
        msgLogger.msg(4L, this, "findQueueManager", "NO_MSMANAGER", "com.syrerio.tes.tms.FNG_tes_msg", hostName, new Integer(port));
      }
      if (trcLogger.isLogging())
      {
        trcLogger.exception(512L, this, "findQueueManager", me);
        trcLogger.exit(0L, this, "findQueueManager", null);
      }
      // A queue manager that cannot be reached gives null, and isServerHealthy treats that as
      // unhealthy.
      return null;
    }

    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "findQueueManager", result);
    }
    return result;
  }

  /**
   * <p>
   * This method is an extension to the standard JMS interface. It will return
   * an array of MetaPublisher instances, one for each publisher created by the
   * Factory instance. If no publishers have been created, then a 0 length array
   * will be returned. The array represents the set of publishers alive at the
   * time the method was called - it could change at any moment by new
   * publishers being created or existing publishers being closed.
   * </p>
   * @see com.syrerio.tes.metates.MetaFactory
   */
  public synchronized MetaPublisher[] getMetaPublishers()
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "getMetaPublishers");
    }
    // The array is a snapshot taken under the monitor. The objects in it are the live publisher
    // instances themselves, not copies.
    MetaPublisher[] result = new MetaPublisher[publishers.size()];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = (MetaPublisher)publishers.elementAt(i);
    }
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "getMetaPublishers", result);
    }
    return result;
  }

  /**
   * <p>
   * This method is an extension to the standard JMS interface. It will return
   * an array of MetaSubscriber instances, one for each subscriber created by
   * the Factory instance. If no subscribers have been created, then a 0 length
   * array will be returned. The array represents the set of subscribers alive
   * at the time the method was called - it could change at any moment by new
   * subscribers being created or existing subscribers being closed.
   * </p>
   * @see com.syrerio.tes.metates.MetaFactory
   */
  public synchronized MetaSubscriber[] getMetaSubscribers()
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "getMetaSubscribers");
    }
    MetaSubscriber[] result = new MetaSubscriber[subscribers.size()];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = (MetaSubscriber)subscribers.elementAt(i);
    }
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "getMetaSubscribers", result);
    }
    return result;
  }

  public int getNumberOfPublishers()
  {
    // This count is read without the monitor, so it may be stale while publishers are being
    // created or closed.
    return publishers.size();
  }

  public int getNumberOfSubscribers()
  {
    return subscribers.size();
  }

  /**
   * @return a copy of the serverName and serverPort information formatted such
   * that they could be used as a serverName argument for a new Factory object.
   */
  public String getReconnectionString()
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "getReconnectionString");
    }
    // A null serverName comes out as "null:<port>".
    String result = serverName + ":" + serverPort;
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "getReconnectionString", result);
    }
    return result;
  }

  /**
   * <p>
   * This method is an extension to the standard JMS interface. It will return
   * an array of Proxy instances, one for each publisher created by the
   * Factory instance. If no publishers have been created, then a 0 length array
   * will be returned. The array represents the set of publishers alive at the
   * time the method was called - it could change at any moment by new
   * publishers being created or existing publishers being closed.
   * </p>
   */
  public synchronized Proxy[] getRemoteMetaPublishers()
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "getRemoteMetaPublishers");
    }
    Proxy[] result = new Proxy[publishers.size()];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = Proxy.of(publishers.elementAt(i));
    }
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "getRemoteMetaPublishers", result);
    }
    return result;
  }

  /**
   * <p>
   * This method is an extension to the standard JMS interface. It will return
   * an array of Proxy instances, one for each subscriber created by
   * the Factory instance. If no subscribers have been created, then a 0 length
   * array will be returned. The array represents the set of subscribers alive
   * at the time the method was called - it could change at any moment by new
   * subscribers being created or existing subscribers being closed.
   * </p>
   */
  public synchronized Proxy[] getRemoteMetaSubscribers()
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "getRemoteMetaSubscribers");
    }
    Proxy[] result = new Proxy[subscribers.size()];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = Proxy.of(subscribers.elementAt(i));
    }
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "getRemoteMetaSubscribers", result);
    }
    return result;
  }

  /**
   * <p>
   * Provides access to the security identity of the Factory, which can then be
   * used to assign it access rights to topics.
   * </p>
   * @return a reference to an object implementing the
   * com.syrerio.core.security.ISecurityIdentity interface.
   */
  public ISecurityIdentity getSecurityIdentity()
  {
    return secID;
  }

  /*
   * Gets a session from the shared session manager.
   */
  protected Session getSession() throws JMSException
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "getSession");
    }
    TopicSession result;
    try
    {
      // The session is borrowed and its shared handle is released straight away. The returned
      // TopicSession may then also be handed to other users of the shared session manager.
      ISharedSession sharedSession = sharedSessionManager.getPublisherSession(true);
      result = sharedSession.getSession();

      // immediately call close on shared session to free it.
      sharedSession.close();

    }
    catch (JMSException e)
    {
      if (trcLogger.isLogging())
      {
        trcLogger.exception(512L, this, "getSession", e);
      }
      throw e;
    }
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "getSession", result);
    }
    return result;
  }

  /**
   * Check that the number of subscribers is under the configured maximum.
   */
  boolean isServerHealthy(String serverName, int serverPort)
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "isServerHealthy", serverName, new Integer(serverPort));
    }
    boolean result = false;
    TESQueueManager queueManager = findQueueManager(serverName, serverPort);
    if (queueManager != null)
    {
      try
      {
        int numberOfSubscribers = queueManager.numberOfSubscribers();
        int maxSubscribers = SharedSessionManager.getMaxSubscribersPerServer();
        // The check is strict, so a server that is exactly at the maximum is unhealthy. The queue
        // manager is disconnected on every path.
        if (numberOfSubscribers < maxSubscribers)
        {
          // The server is not full, so it is considered healthy
          result = true;
        }
        else
        {
          if (msgLogger.isLogging())
          {
            msgLogger.msg(4L, this, "isServerHealthy", "SERVER_OVER_LIMIT", "com.syrerio.tes.tms.FNG_tes_msg", new Object[] { serverName, new Integer(serverPort), new Integer(numberOfSubscribers),
                new Integer(maxSubscribers) });
          }
        }
      }
      catch (MQException me)
      {
        // The server is treated as unhealthy; the exception is traced.
        if (trcLogger.isLogging())
        {
          trcLogger.exception(512L, this, "FactoryImpl", me);
        }
      }
      finally
      {
        try
        {
          queueManager.disconnect();
        }
        catch (Exception de)
        {
          if (trcLogger.isLogging())
          {
            trcLogger.exception(512L, this, "isServerHealthy", de);
          }
        }
      }
    }
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "isServerHealthy", result);
    }
    return result;
  }

  /**
   * This method translates the passed in class name into an appropriate MQ
   * Series topic name that reflects the class position in the class hierarchy.
   */
  String makeTopic(Class topicClass)
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "makeTopic", topicClass);
    }
    // The class name is prefixed with the name of each superclass up to and including
    // java.lang.Object, joined by '/'. For example, class p.B extending p.A gives
    // "java.lang.Object/p.A/p.B", so a topic string reflects the whole hierarchy.
    String result = topicClass.getName();
    Class topic = topicClass;
    while (topic != null)
    {
      topic = topic.getSuperclass();
      if (topic != null)
      {
        result = topic.getName() + "/" + result;
      }
    }
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "makeTopic", result);
    }
    return result;
  }

  /**
   * <p>
   * Called when a publisher has closed. The Factory should remove the publisher
   * from it's list of publishers. It should also notify all registered
   * PublisherDestructionListeners of the change. This method is used by the
   * TopicPublisherImpl instance to notify it's parent Factory that it has
   * closed.
   * </p>
   * @param publisher the publisher that has closed.
   */
  public synchronized void publisherHasClosed(TopicPublisher publisher)
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "publisherHasClosed", publisher);
    }
    // removeElement uses equals, and destruction listeners are notified even when the publisher
    // was not in the list.
    publishers.removeElement(publisher);
    for (int i = 0; i < publisherDestructionListeners.size(); i++)
    {
      ((PublisherDestructionListener)publisherDestructionListeners.elementAt(i))
          .onPublisherDestruction((MetaPublisher)publisher);
    }
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "publisherHasClosed");
    }
  }

  /**
   * <p>
   * Deregister a PublisherCreationListener.
   * </p>
   * @param listener the listener instance to deregister.
   */
  public synchronized void removePublisherCreationListener(PublisherCreationListener listener)
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "removePublisherCreationListener", listener);
    }
    publisherCreationListeners.removeElement(listener);
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "removePublisherCreationListener");
    }
  }

  /**
   * <p>
   * Deregister a PublisherDestructionListener.
   * </p>
   * @param listener the listener instance to deregister.
   */
  public synchronized void removePublisherDestructionListener(PublisherDestructionListener listener)
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "removePublisherDestructionListener", listener);
    }
    publisherDestructionListeners.removeElement(listener);
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "removePublisherDestructionListener");
    }
  }

  /**
   * <p>
   * Deregister a SubscriberCreationListener.
   * </p>
   * @param listener the listener instance to deregister.
   */
  public synchronized void removeSubscriberCreationListener(SubscriberCreationListener listener)
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "removeSubscriberCreationListener", listener);
    }
    subscriberCreationListeners.removeElement(listener);
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "removeSubscriberCreationListener");
    }
  }

  /**
   * <p>
   * Deregister a SubscriberDestructionListener.
   * </p>
   * @param listener the listener instance to deregister.
   */
  public synchronized void removeSubscriberDestructionListener(SubscriberDestructionListener listener)
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "removeSubscriberDestructionListener", listener);
    }
    subscriberDestructionListeners.removeElement(listener);
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "removeSubscriberDestructionListener");
    }
  }

  /**
   * <p>
   * Sets an exception listener instance on the specific Factory. When
   * subscribers share sessions, the listener is also passed to the polling
   * subscribers.
   * </p>
   * @param listener a javax.jms.ExceptionListener instance to be notified of any
   * ExceptionEvents sent by the factory over the connection.
   * @throws javax.jms.JMSException
   */
  public void setExceptionListener(ExceptionListener listener) throws JMSException
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "setExceptionListener", listener);
    }
    super.setExceptionListener(listener);
    // If sharing subscriber sessions, we pass the subscribers this
    // listener to use.
    if (SharedSessionManager.isSubscribersSharingSessions())
    {
      Enumeration subs = subscribers.elements();
      while (subs.hasMoreElements())
      {
        Object element = subs.nextElement();
        if (element instanceof PollingTopicSubscriber)
        {
          PollingTopicSubscriber subscriber = (PollingTopicSubscriber)element;
          subscriber.setExceptionListener(listener);
        }
      }
    }
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "setExceptionListener");
    }
  }

  /**
   * <p>
   * Called when a subscriber has closed. The Factory should remove the
   * subscriber from it's list of subscribers. It should also notify all
   * registered SubscriberDestructionListeners of the change. This method is
   * used by the TopicSubscriber instance to notify it's parent Factory that it
   * has closed.
   * </p>
   * @param subscriber the subscriber that has closed.
   */
  public synchronized void subscriberHasClosed(TopicSubscriber subscriber)
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "subscriberHasClosed", subscriber);
    }
    subscribers.removeElement(subscriber);
    for (int i = 0; i < subscriberDestructionListeners.size(); i++)
    {
      ((SubscriberDestructionListener)subscriberDestructionListeners.elementAt(i))
          .onSubscriberDestruction((MetaSubscriber)subscriber);
    }
    if (trcLogger.isLogging())
    {
      trcLogger.exit(0L, this, "subscriberHasClosed");
    }
  }

  /**
   * <p>
   * This method removes a durable subscriber with the given ID from the
   * system.
   * </p>
   * @throws javax.jms.JMSException if the subscriber could not be removed.
   */
  public void unsubscribe(String subscriberID) throws JMSException
  {
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "unsubscribe", subscriberID);
    }
    try
    {
      // Unsubscribe uses the factory's own session, made on first use as for messages, and it
      // applies the same server-down kill handling as the create methods.
      if (killed)
      {
        // We'll throw an exception just as we normally would if the factory
        // had been invalidated.
        throw new FactoryInvalidException("");
      }
      if (session == null)
        session = getSession();
      ((TopicSession)session).unsubscribe(subscriberID);
    }
    catch (JMSException e)
    {
      if (trcLogger.isLogging())
      {
        trcLogger.exception(512L, this, "unsubscribe", e);
      }
      if (MQExceptionAnalyzer.isServerDown(e))
      {
        // The server is non-responsive, so let's kill this factory.
        try
        {
          killed = true;
          kill();
        }
        catch (Exception e1)
        {
          // If we couldn't kill the server, there's not much more we can do
        }
        FactoryInvalidException fie = new FactoryInvalidException("");
        fie.setLinkedException(e);
        throw fie;
      }
      // Just rethrow the original exception
      throw e;
    }
    finally
    {
      if (trcLogger.isLogging())
      {
        trcLogger.exit(0L, this, "unsubscribe");
      }
    }
  }
}
