package com.syrerio.tes.helpers;

import com.syrerio.tes.metates.MetaBaseFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageListener;

/**
 * This is a Singleton object. I maintain a list of JMS connection objects
 * that have been created with the client's ConnectionFactory, and I can
 * report back information about these connections.
 * <BR><BR>
 * Currently I support both queue and topic connections. Using a static 
 * variable called topicConnectionMgr, I maintain a list of all open
 * TopicConnection objects. The second Connection Manager object is called
 * queueConnectionMgr and maintains a list of all open QueueConnections.
 */
public class ConnectionMgr
{
    // Sessions are shared between factories of the same connection
    public final static boolean SHARING_SESSIONS = true;

    // The queue manager connection manager for topic connections
    private static ConnectionMgr topicConnectionMgr = null;

    // The queue manager connecton manager for queue connections
    private static ConnectionMgr queueConnectionMgr = null;

    // Contains all the connections currently in use
    private Hashtable connections = null;

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n";
    private static final String sClassRevision = "$Revision: @(#)06 1.1 tes/src/com/syrerio/tes/helpers/ConnectionMgr.java, mm_tes, tks_1.1.0 00/12/11 21:43:55 $";

    /**
     * Protected constructor to prevent creation of this class. This is called
     * by the getTopicConnectionMgr() and getQueueConnectionMgr() methods.
     */
    protected ConnectionMgr()
    {
        // One Hashtable per manager, keyed by server name plus port.
        connections = new Hashtable();
    }

    /**
     * Cache a connection in the connections hashtable.
     *
     * @param server   Name of the hosting server
     * @param port     The port that is listening for broker connections
     * @param conn     An JMS connection
     */
    public SharedSessionManager addConnection(String server, int port, Connection conn)
    {
        // Adding the same server and port again replaces the earlier entry; the old connection is
        // not closed.
        String lookup = getLookupValue(server, port);
        ConnectionInfo info = new ConnectionInfo(lookup);
        info.setConnection(conn);
        connections.put(lookup, info);

        return info.getSharedSessionManager();
    }

    /**
     * Add a factory to the connectionInfo instance currently stored in our hashtable.
     *
     * @return The number of factories associated with this connection on completion.
     */
    public int addFactory(String server, int port, MetaBaseFactory factory)
    {
        // Returns 0 when no connection is registered for this server and port.
        int retval = 0;

        String lookup = getLookupValue(server, port);

        ConnectionInfo info = (ConnectionInfo) connections.get(lookup);
        if (info != null)
            retval = info.addFactory(factory);

        return retval;
    }

    /**
     * Returns a JMS connection that is used by this queue manager.
     *
     * @param server   Name of the hosting server
     * @param port     The port that is listening for broker connections
     *
     * @return An JMS connection
     */
    public Connection getConnection(String server, int port)
    {
        SharedSessionManager mgr = getSharedSessionManager(server, port);

        if (mgr != null)
            return mgr.getConnection();
        else
            return null;
    }

    /**
     * Returns all JMS connections cached by this manager.
     *
     * @return An array of connections
     */
    public Connection[] getConnections()
    {
        // The array is sized up front, so it relies on the table not changing while the loop fills
        // it.
        Connection[] retval = new Connection[connections.size()];

        int i = 0;
        for (Enumeration enumeration = connections.elements(); enumeration.hasMoreElements();)
        {
            retval[i] = ((ConnectionInfo) enumeration.nextElement()).getConnection();
            i++;
        }

        return retval;
    }

    /**
     * Returns an a composite string that represents the name of the hosting
     * server and its listening port for broker Connections.
     *
     * @param server   Name of the hosting server
     * @param port     The port that is listening for broker connections
     */
    private String getLookupValue(String server, int port)
    {
        // The key is the server name followed directly by the port, so "host1" with port 23 and
        // "host12" with port 3 both give "host123". A null server throws NullPointerException.
        StringBuffer buffer = new StringBuffer(server);
        buffer.append(port);

        return buffer.toString();
    }

    /**
     * Returns a message listener associated with a particular connection
     */
    public MessageListener getMessagesLostListener(String server, int port)
    {
        String lookup = getLookupValue(server, port);

        // The listener returned is the ConnectionInfo itself, whose onMessage() does nothing; this
        // is null if nothing is registered.
        MessageListener listener =
                (MessageListener) connections.get(lookup);

        return listener;
    }

    /**
     * Returns an array of all MetaBaseFactories that exist in the current VM
     */
    public MetaBaseFactory[] getMetaBaseFactories()
    {
        MetaBaseFactory[] retval = null;

        // Gather all the base factories into a vector.
        Vector temp = new Vector();
        // Collects the factories of all connections; the order is not defined.
        for (Enumeration allConnections = connections.elements(); allConnections.hasMoreElements();)
        {
            ConnectionInfo info = (ConnectionInfo) allConnections.nextElement();

            for (Enumeration allFactories = info.factories(); allFactories.hasMoreElements();)
                temp.add((MetaBaseFactory) allFactories.nextElement());
        }

        // Put the vector contents into an array.
        int size = temp.size();
        retval = new MetaBaseFactory[size];
        for (int i = 0; i < size; i++)
            retval[i] = (MetaBaseFactory) temp.get(i);

        return retval;
    }

    /**
     * Gets the Queue ConnectionManager
     */
    public static ConnectionMgr getQueueConnectionMgr()
    {
        // Lazy creation is not synchronized, so two threads racing here could each create an
        // instance.
        if (queueConnectionMgr == null)
            queueConnectionMgr = new ConnectionMgr();

        return queueConnectionMgr;
    }

    /**
     * @return The shared session manager for the ConnectionInfo object
     * specified by the server and port parms.
     */
    public SharedSessionManager getSharedSessionManager(String server, int port)
    {
        SharedSessionManager retval = null;

        String lookup = getLookupValue(server, port);

        ConnectionInfo info = (ConnectionInfo) connections.get(lookup);
        if (info != null)
            retval = info.getSharedSessionManager();

        return retval;
    }

    /**
     * Gets the Topic ConnectionManager
     */
    public static ConnectionMgr getTopicConnectionMgr()
    {
        // Lazy creation is not synchronized here either.
        if (topicConnectionMgr == null)
            topicConnectionMgr = new ConnectionMgr();

        return topicConnectionMgr;
    }

    /**
     * Call this method before shutting down. It will iterate through
     * all the open connections and close them.
     */
    public void releaseAllResources()
    {
        // get all connections and close
        for (Enumeration enumeration = connections.elements(); enumeration.hasMoreElements();)
        {
            ConnectionInfo connInfo = (ConnectionInfo) enumeration.nextElement();
            // Factories are killed first, then the shared sessions are shut down, and then the
            // connection is closed.
            connInfo.invalidateFactories();
            connInfo.getSharedSessionManager().shutdown();
            try
            {
                // Only JMSException is caught; any other exception stops the loop.
                connInfo.getConnection().close();
            }
            catch (JMSException jmse)
            {
                // ignore it
            }
        }
    }

    /**
     * Remove a cached connection from the list of connections.
     *
     * @param server   Name of the hosting server
     * @param port     The port that is listening for broker connections
     *
     * @return The connection object that was removed from connections table.
     */
    public Connection removeConnection(String server, int port)
    {
        Connection retval = null;

        String lookup = getLookupValue(server, port);
        ConnectionInfo info = (ConnectionInfo) connections.get(lookup);

        if (info != null)
        {
            retval = info.getConnection();
            // Takes the entry out of the table but leaves the connection open; the caller owns
            // closing it.
            connections.remove(lookup);
        }

        return retval;
    }

    /**
     * Remove a factory to the connectionInfo instance currently stored in our hashtable.
     *
     * @return The number of factories associated with this connection on completion.
     */
    public int removeFactory(String server, int port, MetaBaseFactory factory)
    {
        // Returns 0 when no connection is registered for this server and port.
        int retval = 0;

        String lookup = getLookupValue(server, port);

        ConnectionInfo info = (ConnectionInfo) connections.get(lookup);
        if (info != null)
            retval = info.removeFactory(factory);

        return retval;
    }

    /**
     * Releases the resources of both connection managers and discards them.
     */
    public static void reset()
    {
        // The next call to either getter after this creates a new, empty manager.
        if (topicConnectionMgr != null)
            topicConnectionMgr.releaseAllResources();

        if (queueConnectionMgr != null)
            queueConnectionMgr.releaseAllResources();

        topicConnectionMgr = null;
        queueConnectionMgr = null;
    }
}
