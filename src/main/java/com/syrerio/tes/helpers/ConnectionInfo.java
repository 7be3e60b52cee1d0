package com.syrerio.tes.helpers;

import com.syrerio.tes.metates.MetaBaseFactory;

import java.util.Enumeration;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * A container class for keeping track of each connection and its
 * associated factories.
 */
class ConnectionInfo implements MessageListener
{
    // Connection name (used as a hashtable key)
    private String connName;

    // List of factories associated with this connection
    private Vector factories;

    /**
     * Never assigned anywhere in this class.
     */
    private ExceptionAdapter exceptionAdapter;

    // Use to manage the shared session
    private SharedSessionManager sharedSessionManager;

    /**
     * The name is the server-plus-port lookup key that ConnectionMgr builds.
     */
    ConnectionInfo(String name)
    {
        this.connName = name;
        this.factories = new Vector();
    }

    /**
     * Adds a factory reference to this connection object.
     * Returns the number of factories associated with this connection
     * after this operation is complete.
     */
    int addFactory(MetaBaseFactory factory)
    {
        factories.addElement(factory);
        return factories.size();
    }

    /**
     * Gets an enumeration of factories associated with this connection
     * @return Enumeration
     */
    Enumeration factories()
    {
        return factories.elements();
    }

    /**
     * Gets the connection object for this info class
     */
    Connection getConnection()
    {
        Connection result;

        // Throws NullPointerException if setConnection() has not been called yet.
        result = sharedSessionManager.getConnection();

        return result;
    }

    /**
     * Gets the shared session manager for this ConnectionInfo object.
     */
    SharedSessionManager getSharedSessionManager()
    {
        return sharedSessionManager;
    }

    /**
     * Invalidate all associated Factories
     */
    void invalidateFactories()
    {
        try
        {
            Enumeration factoriesEnum = factories();
            MetaBaseFactory nextFactory;

            // Every factory on this connection is killed.
            while (factoriesEnum.hasMoreElements())
            {
                nextFactory = (MetaBaseFactory) factoriesEnum.nextElement();
                // The first exception from kill() ends the loop, so any factories after it are
                // left alive.
                nextFactory.kill();
            }
        }
        catch (Exception e) {}
    }

    /**
     * Does nothing with the messages it receives.
     */
    public void onMessage(Message message)
    {
    }

    /**
     * Removes a factory reference from this connection object.
     * Returns the number of factories associated with this connection
     * after this operation is complete.
     */
    int removeFactory(MetaBaseFactory factory)
    {
        // Removing a factory that is not in the list leaves it unchanged and still returns the
        // size.
        factories.removeElement(factory);

        return factories.size();
    }

    /**
     * Sets this connection object for this ConnectionInfo instance
     */
    void setConnection(Connection cn)
    {
        // Every call replaces the session manager and drops the previous one without shutting it
        // down.
        sharedSessionManager = new SharedSessionManager(cn);
    }
}
