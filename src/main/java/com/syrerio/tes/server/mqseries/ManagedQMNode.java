package com.syrerio.tes.server.mqseries;

import com.ibm.logging.ILogger;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.jms.MQTopicConnectionFactory;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class acts as the front end to the MQ Queue
 * Managers.  It enables/disabled pubsub communication
 * on the queue managers, deploys nodes into the Queue Manager
 * specified by the add/remove child* methods
 */
public class ManagedQMNode extends DefaultMutableTreeNode
{
    ///////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////

    /** The constant used to connect to the local queue manager.
     */
    public static final String CONN_CHANNEL = "SYSTEM.DEF.SVRCONN";
    /** The default port for MQ Servers.
     */
    public static final int DEFAULT_PORT = 1414;
    /** The host of the queue manager this object represents.
     */
    protected String qmHost;
    /** The port on the host for the queue manager this object represents.
     */
    protected int qmPort;
    /** The queue manager name.
     */
    protected String qmName;
    /** The MQ connection properties to use for connecting to this QM.
     */
    protected Hashtable properties;

    /** The configuration for this queue manager.
     */
    private QMConfig config = null;
    /** an instance of the MQ queue manager, if I'm running on the same machine
     * as the queue manager I represent, this will be a valid local queue manager,
     * otherwise, it will be a remote queue manager (which may give me less performance
     * (this class remains to provide a consolidated instance of the queue manager.
     */
    private TESQueueManager queueManager = null;
    /** this session allows pubsub stuff like monitoring.
     */
    private TopicSession session = null;
    /**
	 * The state of the broker as set by this class when it starts the broker.
	 */
	 private boolean brokerRunning = false;

	/**
	 *  The trace point logger
	 */
	private static final ILogger trcLogger;
	static{
		trcLogger = LogManagerFactory.getTraceLogger("MSManagerTrc");
	}

	private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n" +
	                                                "5698-TKS\n" +
	                                                "\n" +
	                                                "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
	                                                "\n" +
	                                                "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	                                                "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private static final java.lang.String sClassRevision="$Revision: @(#)29 1.2 tes/src/com/syrerio/tes/server/mqseries/ManagedQMNode.java, mm_tes, tks_1.1.0 01/01/17 16:30:00 $";


    //////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////

    /** Creates a node to manage the given Hub Broker
     */
    public ManagedQMNode(String host) throws Exception
    {
        // The port is not part of the name: qmName is derived from the host alone, so two nodes on
        // one host share a queue manager name.
        this(host, DEFAULT_PORT);
    }

    /** Creates a node to manage the given host and port.
     */
    public ManagedQMNode(String host, int port) throws Exception
    {
    	if (trcLogger.isLogging()) trcLogger.entry(0, (Object)this, "ManagedQMNode", (Object)host, (Object)new Integer(port));
        qmHost = host;
        qmPort = port;
        // Only the host is passed, so the name depends on the host and never on the port.
        qmName = QMConfig.getQMName(host);

        // getQueueManager reads these client-connection properties, so they must all be filled in
        // before setupQueueManager runs below.
        properties = new Hashtable();
        properties.put(com.ibm.mq.MQC.HOST_NAME_PROPERTY, qmHost);
        properties.put(com.ibm.mq.MQC.PORT_PROPERTY, new Integer(qmPort));
        properties.put(com.ibm.mq.MQC.CHANNEL_PROPERTY, CONN_CHANNEL);
        properties.put(com.ibm.mq.MQC.TRANSPORT_PROPERTY, "MQSeries Client");

        // This connects and configures during construction, so the constructor throws when the
        // queue manager cannot be reached or configured.
        setupQueueManager();
    	if (trcLogger.isLogging()) trcLogger.exit(0, (Object)this, "ManagedQMNode");
    }

    //////////////////////////////////////////////////////////
    // Public Methods
    //////////////////////////////////////////////////////////


    /** Adds another Queue Manager as a child of me.  This assumes that
     * the host and port I have are correct, and that the host and port pointed to
     * by the new decendent are correct.  All this does is properly setup me and
     * the new child to talk to eachother.  I'll leave it to the caller to get the
     * hosts correct of course
     */
    public void addChildBroker(ManagedQMNode newChild) throws Exception
    {
    	if (trcLogger.isLogging()) trcLogger.entry(0, (Object)this, "addChildBroker", (Object)newChild);
        try{
            // make sure the child isn't already in the hierarchy, cause that's a no no
            ManagedQMNode oldParent = null;
            // A null child skips the parent check and goes straight to super.add, which rejects
            // null with IllegalArgumentException.
            if (newChild != null)
                oldParent = (ManagedQMNode) newChild.getParent();

            if (oldParent != null)
                throw new IllegalStateException("Attempted to add child that is already in the hierarchy");

            // The child joins the tree before the brokers restart, so the child's
            // startMessageBroker sees a parent and adds "-p <parent>" to its command.
            super.add(newChild);

            try {
                // stop child and me
                stopMessageBroker();
                // Both brokers are stopped first, because setupRemoteCommunications expects both
                // queue managers to be stopped.
                newChild.stopMessageBroker();

                // set me and the child up to talk to eachother
                setupRemoteCommunications(newChild);
                // now start child first so parent will know its here
                try {
                    // An extra one-second pause before the restarts; an interrupt is swallowed and
                    // the restart goes ahead.
                    Thread.sleep(1000);
                } catch(InterruptedException e) {}

                // The child starts before the parent, so the parent broker finds it when it comes
                // up.
                newChild.startMessageBroker();

                // now start me
                startMessageBroker();

            } catch(Exception e2){
                // This undoes the tree change so the same child can be offered again. Brokers that
                // were already stopped are not restarted here.
                super.remove(newChild);
                throw e2;
            }
        } catch (Exception e){
        	if (trcLogger.isLogging()) trcLogger.exception(0, (Object)this, "addChildBroker", e);
            throw e;
        } finally {
        	if (trcLogger.isLogging()) trcLogger.exit(0, (Object)this, "addChildBroker");
        }
    }

    /** Connectivity test against the specified remote queue manager.
     * Currently always reports the remote queue manager as reachable.
     * @param remoteQueueManager the remote queue manager to test
     * @returns always true
     */
    public boolean connectivityTest(ManagedQMNode remoteQueueManager)
    {
        return true;
    }

    /** Disconnects from the MQ Queue Manager.
     * You probably wouldn't want to have people calling this frivolously, as
     * if people are having heart attacks because their publishes aren't working,
     * calling this is probably going to make them even more frantic.
     */
    public void disconnect()
    {
        // The reference is cleared also when the disconnect fails with an MQException, so
        // getQueueManager connects again instead of handing back the broken connection.
        if (queueManager != null)
        {
            try
            {
                queueManager.disconnect();
            } catch(MQException e2){}
            queueManager = null;
        }
    }

    /**
     * Obtains the CR terminated response from stdin, minus the CR.
     */
    static String fetchResponse() throws IOException
    {
        // A single read of at most 10000 bytes. A trailing LF or CRLF is removed: reading
        // "exit\r\n" gives 6 bytes and returns "exit". Fewer than 2 bytes, including -1 at end of
        // stream, returns "".
        byte[] buffer = new byte[10000];
        int inputLength = System.in.read(buffer);
        if (inputLength < 2)
            return "";
        else
            if (buffer[inputLength-2] == '\r')
                return (new String(buffer, 0, inputLength-2));

        return (new String(buffer, 0, inputLength-1));
    }

    /** Gets the QMConfig object for this Queue Manager.  If there isn't yet one,
     * it creates one.
     */
    protected QMConfig getConfig() throws Exception
    {
    	if (trcLogger.isLogging()) trcLogger.entry(0, (Object)this, "getConfig");
		QMConfig retval = null;

    	try{
	        // Creating the config connects the queue manager through getQueueManager, so this can
	        // throw connection errors.
	        if (config == null)
	            config = new QMConfig(getQueueManager());
	        retval = config;
		} catch(Exception e){
			if (trcLogger.isLogging()) trcLogger.exception(0, (Object)this, "getConfig", e);
			throw e;
		} finally {
			if (trcLogger.isLogging()) trcLogger.exit(0, (Object)this, "getConfig", (Object)retval);
		}
        return retval;
    }

    /** Returns the hostname of the local MQ Queue Manager.
     * If I'm actually connected to a remote queue manager, that queue manager's host is
     * reported.
     */
    public String getHost()
    {
        return qmHost;
    }

    /** Returns a topic session connection to the local Queue Manager.
     */
    private TopicSession getJMSTopicSession() throws JMSException
    {
        // The session is created once and cached. Later calls reuse it even if its connection has
        // failed.
        if (session == null)
        {
            MQTopicConnectionFactory factory = new MQTopicConnectionFactory();

            // 1 = MQ client transport over TCP/IP
            factory.setTransportType(1);
            factory.setHostName(qmHost);
            factory.setPort(qmPort);
            factory.setChannel(CONN_CHANNEL);

            TopicConnection connection = (TopicConnection) factory.createTopicConnection();
            session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
        }

        return session;
    }

    /** Returns the name of the queue manager this object represents.
     */
    public String getName()
    {
        return qmName;
    }

    /** Returns the port number of the local MQ Queue Manager.
     * If I'm actually connected to a remote queue manager, that queue manager's port is
     * reported.
     */
    public int getPort()
    {
        return qmPort;
    }

    /** Gets the queue manager object that this object talks to.  Note that
     * if this class acts as a front end to multiple MQ Queue Managers,
     * calling this method is probably a no no, as it breaks the consolidation
     * of the front end.  In that case of course for the time being
     * there is no protection against doing this.
     */
    public TESQueueManager getQueueManager() throws Exception
    {
        if (trcLogger.isLogging()) trcLogger.entry(0, (Object)this, "getQueueManager");
        TESQueueManager retval = null;
        try{
			// The connection is made lazily and reused. disconnect() clears it so the next call
			// reconnects.
			if (queueManager == null){
				queueManager = new TESQueueManager(qmName, properties);
	        }
			retval = queueManager;
		} catch(Exception e){
			if (trcLogger.isLogging()) trcLogger.exception(0, (Object)this, "getQueueManager", e);
			throw e;
		} finally {
			if (trcLogger.isLogging()) trcLogger.exit(0, (Object)this, "getQueueManager", (Object)retval);
		}
        return retval;
    }

    /** Tests if the Queue Broker on the local Queue Manager is running.
     * This method subscribes to the "pingTopic" topic on the queue
     * manager and returns true if the subscription was successful.  This is an indication
     * that the broker is probably running, but a failure could also be a problem with the
     * MQ client connection.
     * @returns true if the broker is running
     */
    public synchronized boolean isBrokerRunning()
    {
        // Any exception, whether from the broker or from the client connection, is reported as
        // false.
        boolean retval     = true;
        try{
            TopicSession session         = getJMSTopicSession();
            TopicSubscriber     sub     = session.createSubscriber(session.createTopic("pingTopic"));
            sub.close();
        } catch(Exception e){
            retval = false;
        }
        return retval;
    }

    protected boolean isConfigured() throws Exception
    {
        return getConfig().isConfigured();
    }

    //////////////////////////////////////////////////////////
    // Main Method
    //////////////////////////////////////////////////////////

    public static void main(java.lang.String[] args)
    {
        // args[0] is the mode, args[1] the root host, and any further arguments are child hosts.
        if (args.length < 2)
        {
            System.out.println("Usage: tes.sh <monitor | fix | setup> <dns names of queue managers>");
            return;
        }

        // setup all brokers
        ManagedQMNode root = null;

        try
        {
            root = new ManagedQMNode(args[1]);
            // The root broker is started before children are added, and each addChildBroker stops
            // and restarts it again.
            root.startMessageBroker();
        } catch(Exception e0)
        {
            System.out.println("Unable to connect to root queue manager: " + args[1]);
            System.out.println(e0);
            e0.printStackTrace();
            System.exit(1);
        }

        // add existing qmgr(s).
        for (int i = 2; i < args.length; i++)
        {
            try
            {
                ManagedQMNode child = new ManagedQMNode(args[i]);
                // Every child is attached directly under the root, so the tree is only one level
                // deep here.
                root.addChildBroker(child);
            } catch(Exception e1)
            {
                System.out.println("Unable to connect to child manager: " + args[i]);
                System.out.println(e1);
                e1.printStackTrace();
                System.exit(1);
            }
        }

        // see what they want
        // cleanup broker queues/subscriptions

        try
        {
            // Any mode other than "setup" or "monitor" falls through to the cleanup branch.
            if (args[0].equals("setup"))
                System.out.println("Installation complete");

            else if (args[0].equals("monitor"))
            {
                System.out.println("Starting monitor");
                // setup monitor
                MQServerMonitor monitor = new MQServerMonitor(root, 60);
                monitor.startMonitoring();
                try
                {
                    while(true)
                    {
                        System.out.println("Type \"exit\" then <ENTER> to stop monitor");

                        // Only an exact "exit", after the line ending is removed, stops the loop.
                        if (fetchResponse().equals("exit"))
                            break;
                    }
                } catch(IOException e)
                {}
                monitor.stopMonitoring();
            } else
            {
                // now clean things up
                Enumeration qMgrs = root.breadthFirstEnumeration();
                while(qMgrs.hasMoreElements())
                {
                    ManagedQMNode node = (ManagedQMNode) qMgrs.nextElement();
                    // now fix
                    TESQueueManager oneQMgr = node.getQueueManager();
                    SubCleaner clean = new SubCleaner(oneQMgr, node.getName());

                    boolean rc = clean.removeOldSubscriptions();

                    if (false == rc)
                        System.out.println("An error occurred while fixing: " + node.getName());
                    else
                        System.out.println("Queue manager queues cleaned successfully: " + node.getName());
                }
            }

            // In monitor mode the queue manager connections are left open.
            if (!args[0].equals("monitor"))
            {
                Enumeration qMgrs = root.breadthFirstEnumeration();
                while(qMgrs.hasMoreElements())
                {
                    ManagedQMNode node = (ManagedQMNode) qMgrs.nextElement();
                    // close all queue manager connections.
                    TESQueueManager oneQMgr = node.getQueueManager();
                    oneQMgr.disconnect();
                }
            }
        } catch(Exception e)
        {
            System.out.println("An error occurred: " + e);
            e.printStackTrace();
        }
    }

    /** checks connectivity to the hub manager by using the theoretically safest
     * mechanism possible.  This involves checking to see if I can disconnect and reconnect.
     * Otherwise, I must be dead.  I guess when messages stop working we'll be able to tell
     * too
     * @returns true if I can access the hub queue manager.
     */
    public boolean pingQueueManager()
    {
        boolean retval;

        try
        {
            // This forces a fresh connection. Success means a new TESQueueManager could be built.
            disconnect();
            getQueueManager();
            retval = true;
        } catch(Exception e)
        {
            retval = false;
        }

        return retval;
    }

    /** Removes a child Queue Manager from me.  This will reset the mq parent/child
     * settings to not include the child, and will set the parent settings of the child to null
     * @throws IllegalStateException if the child has children itself, as this will
     * cause the children to be orphaned, and cause all kinds of problems
     */
    public void removeChildBroker(ManagedQMNode node) throws Exception
    {
        if (trcLogger.isLogging()) trcLogger.entry(0, (Object)this, "removeChildBroker", (Object)node);
        try{
        	// Only leaf nodes may be removed, so no grandchildren are left with a stale parent.
        	if (node.getChildCount() > 0)
				throw new IllegalStateException("Attempted to remove non-leaf child");

			// make sure neither of us is running at the moment.
		    node.stopMessageBroker();
    		stopMessageBroker();

   	        // first set myself to clear the child
			String clearCommand = "clrmqbrk -c " + node.getName() + " -m " + getName();
			// The child link is cleared on this parent's queue manager while both brokers are
			// stopped, and only then is this broker restarted.
			runTrigger(clearCommand);

			// now set myself to start up normally
			startMessageBroker();

            // now set the child to start up stand alone.
			clearCommand = "clrmqbrk -p -m " + node.getName();
			// The parent link is reset on the child's own queue manager. The child broker is left
			// stopped.
			node.runTrigger(clearCommand);

			// The node leaves the tree only after both commands succeed. On an exception it stays
			// attached.
			super.remove(node);
        } catch (Exception e){
        	if (trcLogger.isLogging()) trcLogger.exception(0, (Object)this, "removeChildBroker", e);
        	throw e;
        } finally {
         	if (trcLogger.isLogging()) trcLogger.exit(0, (Object)this, "removeChildBroker");
        }
    }

    /** exectutes a command on the trigger queue as being configured by the
     * QMConfig object.
     */
    public void runTrigger(String command) throws Exception
    {
        if (trcLogger.isLogging()) trcLogger.entry(0, (Object)this, "runTrigger");
        try{

            QMConfig myConfig     = getConfig();
    		final String TRIGGER_QUEUE = "TES.TRIGGER.QUEUE";

            // The command is handed to the config before the message is put on the queue.
            myConfig.setTriggerCommand(command);

            MQQueueManager qm = getQueueManager();

            // now put the command on the trigger queue
            int openOptions = com.ibm.mq.MQC.MQOO_OUTPUT;
            MQMessage trigger = new MQMessage();

            // The command travels as a writeUTF string: a two-byte length followed by the
            // characters.
            trigger.writeUTF(command);
            MQPutMessageOptions pmo = new MQPutMessageOptions();
            // The queue is opened for output only and is closed in the finally block, even when
            // the put fails.
            MQQueue queue = qm.accessQueue(TRIGGER_QUEUE, openOptions);
            try{
                queue.put(trigger, pmo);
                // A three-second wait after each put, so every start or stop costs at least three
                // seconds.
                try {Thread.sleep(3000);} catch(InterruptedException e){}
            } finally {
            	queue.close();
            }
        } catch (Exception e){
        	if (trcLogger.isLogging()) trcLogger.exception(0, (Object)this, "runTrigger", e);
        	throw e;
        } finally {
        	if (trcLogger.isLogging()) trcLogger.exit(0, (Object)this, "runTrigger");
        }
    }

    /** this is essentially a breadth first search through the tree for a decendent.
     * I can't seem to find one that works properly.
     */
    public ManagedQMNode search(String hostname, int port)
    {
        // The enumeration starts with this node itself, so it can match too. Both host and port
        // must be equal.
        Enumeration allNodes = breadthFirstEnumeration();
        while(allNodes.hasMoreElements())
        {
            ManagedQMNode node = (ManagedQMNode) allNodes.nextElement();
            if (node.getPort() == port &&
                    node.getHost().equals(hostname))
                return node;
        }
        return null;
    }

    /** Searches the direct children of this node for the given host and port.
     */
    public ManagedQMNode searchChildren(String hostname, int port)
    {
        // Only direct children are checked, not deeper descendants.
        Enumeration children = children();
        while (children.hasMoreElements())
        {
            ManagedQMNode child = (ManagedQMNode)children.nextElement();
            if (child.getPort() == port && child.getHost().equals(hostname))
                return child;

        }

        return null;
    }

    //////////////////////////////////////////////////////////
    // private setup methods
    //////////////////////////////////////////////////////////

    protected void setupQueueManager() throws Exception
    {
        QMConfig myConfig     = getConfig();

        // set up my queue manager stuff
        if (!myConfig.isConfigured())
            myConfig.configure();
    }

    /** Sets up the remote communications between this queue manager and the given one.
     * Since it involves remote communications, this should only be called when both
     * queue managers are stopped and this queue manager is a parent of the remote one.
     * if this queue manager can already talk to remoteQM, this method just returns
     */
    protected void setupRemoteCommunications(ManagedQMNode remoteQM) throws Exception
    {
        if (trcLogger.isLogging()) trcLogger.entry(0, (Object)this, "setupRemoteCommunications", (Object)remoteQM);
        try{
        	QMConfig myConfig = getConfig();
    		// This returns without changes when a connection to the remote name already exists, so
    		// repeated calls are harmless.
    		if (myConfig.canTalkTo(remoteQM.getName()) == false)
    		{
    			myConfig.configureRemoteConn(remoteQM.getName(), qmName,
    				remoteQM.getHost(), remoteQM.getPort());
    		}
        } catch(Exception e){
        	if (trcLogger.isLogging()) trcLogger.exception(0, (Object)this, "setupRemoteCommunications", e);
            throw e;
        } finally {
        	if (trcLogger.isLogging()) trcLogger.exit(0, (Object)this, "setupRemoteCommunications");
        }
    }

    /** Attempts a simple test of the MQ Queue Manager by checking whether
     * its broker is running.
     */
    public boolean simpleTest()
    {
        return isBrokerRunning();
    }

    /** Attempts to start this queue manager's message broker.
     * We send a "strmqbrk -m <name>" trigger message to the qmgr, adding
     * "-p <parent>" when this node has a parent.  At this point we do not
     * account for gross errors.
     */
    public synchronized void startMessageBroker() throws Exception
    {
        if (trcLogger.isLogging()) trcLogger.entry(0, (Object)this, "startMessageBroker");
        try{
        	String parent = null;
            // The link to the parent is configured from this child's side on every start.
            if (getParent() != null)
            {
                // MUST do this from the to queue manager
                setupRemoteCommunications((ManagedQMNode) getParent());
                parent = ((ManagedQMNode) getParent()).getName();
            }

            if (parent == null)
                parent = "";
            else
                parent = " -p " + parent;


            // For example, node QMB under QMA gives "strmqbrk -m QMB -p QMA", and a root node
            // gives "strmqbrk -m QMB".
            String command = "strmqbrk -m " + qmName + parent;

            runTrigger(command);
            // This is set once the trigger has been queued; it says nothing about whether the
            // broker really came up.
            brokerRunning = true;
        } catch (Exception e){
        	if (trcLogger.isLogging()) trcLogger.exception(0, (Object)this, "startMessageBroker", e);
        	throw e;
        } finally {
        	if (trcLogger.isLogging()) trcLogger.exit(0, (Object)this, "startMessageBroker");
        }
    }

    /** Attempts to stop this queue manager's message broker.
     * We send a "endmqbrk -c -m <name>" trigger message to the qmgr.
     * At this point we do not account for gross errors.
     */
    public synchronized void stopMessageBroker() throws Exception
    {
        if (trcLogger.isLogging()) trcLogger.entry(0, (Object)this, "stopMessageBroker");
        try{
            // now fire up a stop message broker trigger command on my end
            String command  = "endmqbrk -c -m " + qmName;

            runTrigger(command);
        } catch (Exception e){
        	if (trcLogger.isLogging()) trcLogger.exception(0, (Object)this, "stopMessageBroker", e);
        	throw e;
        } finally {
        	if (trcLogger.isLogging()) trcLogger.exit(0, (Object)this, "stopMessageBroker");
        }
    }
}
