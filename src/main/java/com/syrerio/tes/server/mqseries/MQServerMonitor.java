package com.syrerio.tes.server.mqseries;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class MQServerMonitor implements Runnable
{
    protected static final String PREFERENCE_NODE = "/com/syrerio/tes";
    protected static final String SERVER_PROP = "monitoredServers";
    protected static final String SERVER_RETRY_PROP = "retryCount";
    protected static final String SERVER_RETRY_INTERVAL_PROP = "retrySleepInterval";
    protected static final String POLLING_INTERVAL_PROP = "pollingInterval";
    protected static final String DEFAULT_POLLING_INTERVAL = "300";
    protected static final String DEFAULT_RETRY_COUNT = "3";
    protected static final String DEFAULT_RETRY_INTERVAL = "10";
    protected static final int DEFAULT_PORT = 1414;

    private volatile boolean keepGoing;
    private ManagedQMNode root;
    private Vector downServers;
    private Vector backupServers;
    private int retryNumber;
    private int retrySleepInterval;
    private boolean takeAction;
    private int pollingInterval;
    private Thread monitorThread;
    private Preferences preferences;

    /** Trace logger */
    private static final ILogger trcLogger
                                     = LogManagerFactory.getTraceLogger("MSManagerTrc");

    /** Message logger */
    private static final ILogger msgLogger
                                     = LogManagerFactory.getMessageLogger("MSManagerMsg");

    private final static String COPYRIGHT = "\nLicensed Materials - Property of Acme" +
                                    "\n\n5698-TKS" +
                                    "\n\nCopyright Acme Corp. 1999, 2001 All Rights Reserved" +
                                    "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
                                    "\nrestricted by GSA ADP Schedule Contract with Acme Corp." + "\n";

    private final static String sClassRevision
                                     = "$Revision: @(#)31 1.1 tes/src/com/syrerio/tes/server/mqseries/MQServerMonitor.java, mm_tes, tks_1.1.0 00/12/11 21:48:24 $";

    public MQServerMonitor()
    {
    }

    /**
     * pInterval is in seconds, as used by sleep().
     */
    MQServerMonitor(ManagedQMNode root, int pInterval)
    {
        this.root = root;
        pollingInterval = pInterval;
    }

    /**
     * Cleans up the various objects we've created throughout the execution
     * of the class.
     */
    private void cleanUp()
    {
        if (root != null)
        {
            try
            {
                // Exceptions are swallowed so shutdown always reaches the reset of root and
                // downServers.
                Enumeration qMgrs = root.breadthFirstEnumeration();
                while (qMgrs.hasMoreElements())
                {
                    ManagedQMNode node = (ManagedQMNode) qMgrs.nextElement();
                    node.disconnect();
                }
            }
            catch (Exception e)
            { // do nothing
            }
        }
        root = null;
        downServers = null;
    }

    /**
     * Translates the server name into a host name and port number.
     * This method returns a <code>ManagedQMNode</code> object,
     * which is an object that communicates with the queue manager
     * running on a particular MQSeries server.
     */
    /*
     * Once we have the MQSeries server name and port number, we construct
     * a <code>ManagedQMNode</code> object, which represents this MQSeries
     * server.
     */
    private final ManagedQMNode connectToServer(String serverUrl)
    {
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.entry(0L, this, "connectToServer", serverUrl);
        }

        ManagedQMNode child = null;
        String serverName;
        int serverPort;

        try
        {
            serverName = getServerName(serverUrl);
            serverPort = getPortNumber(serverUrl);
            child = new ManagedQMNode(serverName, serverPort);
        }
        catch (NumberFormatException e)
        {
            if (((IGate) msgLogger).isLogging())
            {
                msgLogger.msg(2L, this, "connectToServer", "INVALID_SERVER_NAME", "com.syrerio.tes.server.tms.FNG_ms_msg", serverUrl);
            }
        }
        catch (Exception e)
        {
            if (((IGate) msgLogger).isLogging())
            {
                msgLogger.msg(2L, this, "connectToServer", "SERVER_CONN_ERROR", "com.syrerio.tes.server.tms.FNG_ms_msg", serverUrl);
            }
        }

        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.exit(0L, this, "connectToServer", child);
        }
        return child;
    }

    /**
     * Builds the hierarchy of servers from the comma-separated server list.
     * <p>
     * The first queue manager listed in the configuration string becomes
     * the top-level queue manager (root node), and all others
     * will be children of this root node.
     */
    private void constructHierarchy(String servers)
    {
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.entry(0L, this, "constructHierarchy");
        }

        ManagedQMNode child = null;
        String childServerName = null;
        StringTokenizer serverTokens = new StringTokenizer(servers, ",");

        // Set up the root broker
        String rootServerName = serverTokens.nextToken();
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.text(1024L, this, "constructHierarchy", new StringBuffer("Connecting to root mqseries server: ").append(rootServerName).toString());
        }

        root = connectToServer(rootServerName);
        // Without a root, no children are attached. The caller retries on the next polling
        // interval.
        if (root == null)
        {
            if (((IGate) msgLogger).isLogging())
            {
                msgLogger.msg(4L, this, "constructHierarchy", "ROOT_SERVER_CONN_ERROR", "com.syrerio.tes.server.tms.FNG_ms_msg", rootServerName);
            }
            if (((IGate) trcLogger).isLogging())
            {
                trcLogger.exit(0L, this, "constructHierarchy");
            }
            return;
        }
        backupServers.addElement(rootServerName);

        // Set up the remaining servers as children of the root.
        // Servers that can't be reached are put on the down list.
        while (serverTokens.hasMoreTokens())
        {
            child = null;
            childServerName = null;
            childServerName = serverTokens.nextToken();
            child = connectToServer(childServerName);
            // Every configured name is recorded here, whether or not it connected.
            backupServers.addElement(childServerName);

            if (child == null)
            {
                // We now have a server that is down...
                downServers.addElement(childServerName);
            }
            else
            {
                try
                {
                    root.addChildBroker(child);
                }
                catch (Exception e)
                {
                    if (((IGate) msgLogger).isLogging())
                    {
                        msgLogger.msg(2L, this, "constructHierarchy", "CHILD_ADD_ERROR", "com.syrerio.tes.server.tms.FNG_ms_msg", childServerName);
                    }
                    // A child that connected but could not be attached is retried later, like an
                    // unreachable one.
                    downServers.addElement(childServerName);
                }
            }
        }
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.exit(0L, this, "constructHierarchy");
        }
    }

    /**
     * This method is simply called from run() to attempt to fix/diagnose
     * problems in the queue manager.
     *
     */
    private void diagnoseQueueManager(ManagedQMNode brokenNode)
    {
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.entry(0L, this, "diagnoseQueueManager", brokenNode);
        }

        brokenNode.getHost();
        boolean fixed = false;
        int attempts = 0;
        boolean passedTestSuite;

        // Each pass pings, then runs simpleTest, and if that fails with the broker not running,
        // starts the broker and tests once more. A pass that sets fixed does not end the loop; the
        // remaining attempts still run.
        while (true)
        {
            if (attempts <= retryNumber)
            {
                // Lets try to ping the service
                passedTestSuite = brokenNode.pingQueueManager();
                if (passedTestSuite)
                {
                    // We can connect to the queue manager services,
                    // so check whether the simple test passes.
                    passedTestSuite = brokenNode.simpleTest();
                    if (passedTestSuite)
                    {
                        // The queue manager is running again.
                        fixed = true;
                    }
                    else if (!brokenNode.isBrokerRunning())
                    {
                        // The broker isn't running; try starting it
                        try
                        {
                            brokenNode.startMessageBroker();
                            // Try once more
                            passedTestSuite = brokenNode.simpleTest();
                            if (passedTestSuite)
                            {
                                fixed = true;
                            }
                        }
                        catch (Exception e)
                        { // do nothing..
                        }
                    }
                } // end if
            } // end if
            else
            {
                // All attempts used up
                break;
            }
            /*
             *   Sleep for the retry interval before the next attempt,
             *   except after the last one
             */
            if (attempts != retryNumber)
            {
                try
                {
                    // Thread.sleep takes milliseconds, so retrySleepInterval is used as
                    // milliseconds here. The default "10" gives 10 ms.
                    Thread.sleep(retrySleepInterval);
                }
                catch (InterruptedException ie)
                { // do nothing
                }
            }
            // A stop request ends diagnosis at once, without removing the node and without the
            // exit trace.
            if (keepGoing == false)
                return;

            attempts++;
        } // end while

        // retryNumber + 1 attempts have run by now: the loop tries with attempts 0 through
        // retryNumber and only breaks once attempts exceeds it. The node is dropped from the tree
        // only when none of them set fixed and takeAction is set.
        if ((fixed == false) && (takeAction == true))
        {
            removeServerFromHierarchy(brokenNode);
        }
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.exit(0L, this, "diagnoseQueueManager");
        }
    }

    /**
     * <p>
     * Checks up on any queue managers that appear to be currently down.
     * <br>
     * This code tries to connect to the queue managers one more time.
     * If it is able to connect, then we'll re-add the queue manager/servers
     * into the main hierarchy via <code>addChildBroker(ManagedQMNode anotherQM)</code>.
     * <br>
     * If the node can't be started, we just leave everything in a sane
     * consistent state.
     */
    private void fixQueueManager(String serverName)
    {
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.entry(0L, this, "fixQueueManager");
        }

        ManagedQMNode node = connectToServer(serverName);
        boolean passedTestSuite = false;

        if (node != null)
        {
            passedTestSuite = node.simpleTest();
            if (passedTestSuite)
            {
                try
                {
                    // The name leaves downServers only after the node is attached to the tree. On
                    // any failure the new connection is closed and the name stays on the list for
                    // the next poll.
                    root.addChildBroker(node);
                    downServers.remove(serverName);
                }
                catch (Exception e)
                {
                    node.disconnect();
                }
            }
            else
            {
                node.disconnect();
            }
        }
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.exit(0L, this, "fixQueueManager", this);
        }
    }

    /**
     * Retrieves the port number of the provided <code>String</code>.
     * If it does not exist, the method returns a default port number.
     *
     * @param  url string representing the format of the URL, e.g. myhost:1414
     * if port is omitted, then 1414 is returned
     * @exception NumberFormatException Invalid port number specified, e.g. :notnum
     */
    private final int getPortNumber(String url) throws NumberFormatException
    {
        // With no colon, "host" maps to DEFAULT_PORT, 1414.
        int loc = url.indexOf(':');
        if (loc == -1)
        {
            return DEFAULT_PORT;
        }
        else
        {
            // "host:1414" gives 1414. "host:" or "host:abc" throws NumberFormatException, which
            // connectToServer reports as INVALID_SERVER_NAME.
            int port = Integer.parseInt(url.substring(loc + 1));
            if (port <= 0)
            {
                // Reject zero or negative port numbers
                throw new NumberFormatException("Invalid port number: " + port);
            }
            return port;
        }
    }

    /**
     * Retrieves the server name of the provided <code>String</code>.
     * This is basically just a helper method that removes port info
     * from a server url configuration.
     *
     * @param url string representing the format of the URL, e.g. myhost:1414
     * if port is omitted, then just the server name is returned
     */
    private final String getServerName(String url)
    {
        int loc = url.indexOf(':');
        if (loc == -1)
        {
            return url;
        }
        else
        {
            // Only the part before the first colon is kept, so "host:1414" gives "host".
            return url.substring(0, loc);
        }
    }

    /**
     * Retrieves the TES preference node ("/com/syrerio/tes") from the Preferences root.
     */
    private final Preferences getTesPreferenceNode()
    {
        // The node is cached once found. While it does not exist, each call looks again and
        // returns null.
        if (preferences == null)
        {
            Preferences root = Preferences.root();
            if (root.nodeExists(PREFERENCE_NODE))
                preferences = root.node(PREFERENCE_NODE);
        }
        return preferences;
    }

    /**
     * Initializes the class attributes used by the monitor.
     * <br>
     * Sets the primary MQSeries server and the retry count and
     * retry sleep interval values
     */
    private void initializeMonitor()
    {
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.entry(0L, this, "initializeMonitor");
        }
        String servers;

        Preferences prefs = getTesPreferenceNode();
        // The preference node may not exist yet
        servers = (prefs == null) ? null : prefs.get(SERVER_PROP, null);

        // Set the retry count and the retry sleep interval properties
        if (servers != null)
        {
            try
            {
                pollingInterval = Integer.parseInt(prefs.get(POLLING_INTERVAL_PROP, DEFAULT_POLLING_INTERVAL));
                retryNumber = Integer.parseInt(prefs.get(SERVER_RETRY_PROP, DEFAULT_RETRY_COUNT));
                retrySleepInterval = Integer.parseInt(prefs.get(SERVER_RETRY_INTERVAL_PROP, DEFAULT_RETRY_INTERVAL));
            }
            catch (NumberFormatException nfe)
            {
                if (((IGate) trcLogger).isLogging())
                {
                    trcLogger.text(1024L, this, "initializeMonitor",
                        "There was a parse error while reading server settings.  Default values are being used.");
                }
                pollingInterval = Integer.parseInt(DEFAULT_POLLING_INTERVAL);
                retryNumber = Integer.parseInt(DEFAULT_RETRY_COUNT);
                retrySleepInterval = Integer.parseInt(DEFAULT_RETRY_INTERVAL);
            }

            if (((IGate) trcLogger).isLogging())
            {
                trcLogger.text(1024L, this, "initializeMonitor", new StringBuffer("MQSeries monitor polling interval set to: ").append(pollingInterval).toString());
            }
            if (((IGate) trcLogger).isLogging())
            {
                trcLogger.text(1024L, this, "initializeMonitor", new StringBuffer("MQSeries monitor retry count set to: ").append(retryNumber).toString());
            }
            if (((IGate) trcLogger).isLogging())
            {
                trcLogger.text(1024L, this, "initializeMonitor", new StringBuffer("MQSeries monitor retry sleep interval set to: ").append(retrySleepInterval).toString());
            }

            constructHierarchy(servers);
        }
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.exit(0L, this, "initializeMonitor");
        }
    }

    /**
     * Attempts to remove the problematic queue manager from
     * the bookkeeping hierarchial structure.
     *
     */
    private boolean removeServerFromHierarchy(ManagedQMNode brokenNode)
    {
        boolean success = true;
        // Have to deal with specific case that broken node is the root
        if (brokenNode == root)
        {
            /*
             * Remove this node from the tree.
             */
            try
            {
                ManagedQMNode anotherRoot = (ManagedQMNode) root.getFirstChild();

                /*
                 * The first child becomes the Root..  All children below this
                 * point get added to the given root.
                 */
                Enumeration children = root.children();
                while (children.hasMoreElements())
                {
                    ManagedQMNode aChild = (ManagedQMNode) children.nextElement();
                    if (aChild != anotherRoot)
                    {
                        root.removeChildBroker(aChild);
                        anotherRoot.addChildBroker(aChild);
                    }
                }

                /*
                 * Root no longer has any other children.. Change the root, and we
                 * are done.
                 */
                root.removeChildBroker(anotherRoot);
                // This is assigned only after the old root has been emptied, so a failure above
                // leaves the old tree in place.
                root = anotherRoot;
            }
            catch (Exception e)
            {
                if (((IGate) msgLogger).isLogging())
                {
                    msgLogger.msg(4L, this, "removeServerFromHierarchy", "ROOT_REMOVAL_ERROR", "com.syrerio.tes.server.tms.FNG_ms_msg");
                }
            }
        }
        else
        {
            // Remove the broken child from it's parent
            try
            {
                // A non-root node is removed through the root, and only a failure here makes the
                // method return false.
                root.removeChildBroker(brokenNode);
            }
            catch (Exception e)
            {
                success = false;
            }
        }
        return success;
    }

    /**
     * Monitors the configured MQSeries servers until monitoring is stopped.
     *
     */
    public void run()
    {
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.entry(0L, this, "run");
        }

        // Keep trying to read the configuration until a root server is available
        while (root == null && keepGoing)
        {
            initializeMonitor();
            if (root == null)
                sleep();
        }

        // Used to clean up old dynamic subscriptions in the MQQueueManager
        SubCleaner cleaner = new SubCleaner();
        while (keepGoing)
        {
            // The enumeration is rebuilt on every poll, so nodes added or removed by diagnosis and
            // recovery are seen on the next pass.
            Enumeration qMgrs = root.breadthFirstEnumeration();
            while (qMgrs.hasMoreElements() && keepGoing)
            {
                ManagedQMNode node = (ManagedQMNode) qMgrs.nextElement();
                try
                {
                    TESQueueManager oneQMgr = node.getQueueManager();
                    cleaner.initialize(oneQMgr, node.getName());
                    cleaner.removeOldSubscriptions();
                    if (!node.isBrokerRunning())
                    {
                        diagnoseQueueManager(node);
                    }
                }
                catch (Exception e)
                {
                    // Something failed on this queue manager,
                    // we want to attempt to recover it...
                    diagnoseQueueManager(node);
                }
            }
            // Now we've gone through all our servers...
            // We have to check all our down servers and see if they are up again...
            // (backwards, since fixed servers are removed from the list)
            for (int i = downServers.size() - 1; i >= 0; i--)
            {
                String serverName = (String) downServers.get(i);
                fixQueueManager(serverName);
            }
            sleep();
        }
        // Cleanup runs on the monitor thread only after the loop sees keepGoing false.
        cleanUp();
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.exit(0L, this, "run");
        }
        return;
    }

    /**
     * Sleeps until the next polling interval.
     */
    private boolean sleep()
    {
        if (!keepGoing)
            return false;
        try
        {
            // pollingInterval is in seconds: the default 300 gives 300000 ms. The interrupt from
            // stopMonitoring ends the wait early.
            Thread.sleep(pollingInterval * 1000);
        }
        catch (InterruptedException ie)
        {
        }
        // The return value tells the caller whether monitoring should continue after the wait.
        return keepGoing;
    }

    /**
     * Creates, starts, and maintains internal state for the monitor
     * thread instance.
     */
    public synchronized void startMonitoring()
    {
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.entry(0L, this, "startMonitoring");
        }
        // A second call while a thread exists does nothing. The vectors are created before start,
        // so run never sees them null.
        if (monitorThread == null)
        {
            keepGoing = true;
            monitorThread = new Thread(this, "MSManager Thread");
            downServers = new Vector();
            backupServers = new Vector();
            monitorThread.start();
        }
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.exit(0L, this, "startMonitoring");
        }
    }

    /**
     * Signals the monitor thread to stop; the thread cleans up when it exits.
     */
    public synchronized void stopMonitoring()
    {
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.entry(0L, this, "stopMonitoring");
        }
        // keepGoing is volatile so the monitor thread sees the change. The interrupt then wakes it
        // from any sleep.
        keepGoing = false;
        monitorThread.interrupt();
        try
        {
            // Wait for the old thread to finish its cleanup before a new one can be started.
            monitorThread.join();
        }
        catch (InterruptedException ie)
        {
            Thread.currentThread().interrupt();
        }
        monitorThread = null;
        if (((IGate) trcLogger).isLogging())
        {
            trcLogger.exit(0L, this, "stopMonitoring");
        }
    }
}
