package com.syrerio.tes.server.mqseries;

import com.objectspace.voyager.RuntimeRemoteException;
import com.syrerio.tes.server.MSManagerInterface;
import com.syrerio.tes.server.ServerInitException;
import com.syrerio.tes.server.ServerManager;
import com.syrerio.tes.server.ServerManagerException;
import com.syrerio.tes.server.ServerNode;

/**
 * Implementation of the ServerManager abstract class for MQSeries managed networks.
 */
public class MQServerManager extends ServerManager implements Runnable
{
    /**
     * Signal that stop has been requested.  The class interrupts the main thread to 
     * signal this flag change at which time <code>stopRunning</code> will be true.
     */
    private volatile boolean stopRunning;
    
    /**
     * The thread running the main "loop" of this object.  Maintained since the
     * object stays around for the entire time the Server is running.
     */
    private Thread mainThread;
    
    /**
     * The managed queue manager rooted at the local ORB... maintained as class 
     * member for easy access.
     */
    private ManagedQMNode managedRoot;
    
    /**
     * If this is a "remote.root.monitor", this is where the first child is stored
     * for various manipulations.  Otherwise, null.
     */
    private ServerNode remoteRootNode;
    
    /**
     * The managed queue manager of the remote root node, used when this manager
     * is the "remote.root.monitor".
     */
    private ManagedQMNode managedRemoteRoot;
    
    /**
     * True if this manager is the "remote.root.monitor".
     */
    private boolean remoteRoot;
    
    /**
     * Used to lock the stopRunning flag.  Also used for wait() and sleep().
     */
    private final Object stopLock = new Object();
    
    private final Object heirarchyChangeLock = new Object();
 
    /**
     * Seconds to sleep between attempts to install this node.
     */
    private static final int REINSTALL_POLLING_INTERVAL = 60;
    
    /**
     * Seconds to sleep between attempts to connect to parent server.
     */
    private static final int PARENT_CONN_POLLING_INTERVAL = 120;
    
    /**
     * Seconds to sleep between rounds of monitoring.
     */
    private static final int MONITOR_POLLING_INTERVAL = 120;
    
    /**
     * Number of monitoring rounds between monitoring of remote managers.
     */
    private static final int CHILD_MONITOR_FREQ = 5;
    
    private static final String COPYRIGHT =  "\nLicensed Materials - Property of Acme Systems\n\n" +
        "5698-TKS\n\n" + "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme Systems.\n";
    private static final String sClassRevision = "$Revision: @(#)32 1.2.1.1 tes/src/com/syrerio/tes/server/mqseries/MQServerManager.java, mm_tes, tks_1.1.0 01/03/08 12:16:46 $";
        
    /**
     * Adds a remote child server below the passed-in parent (or below the local
     * root if parentName is null).  This method will cascade to remote managers
     * if necessary.
     * 
     * @param newServer
     * @param parentName
     * @return the orb set of the new child
     * @exception ServerManagerException
     */
    public synchronized String addRemoteChild(String newServer, String parentName)
        throws ServerManagerException
    {
        
        if (trcLogger.isLogging())
        {
            trcLogger.entry(0, this, "addRemoteChild", newServer, parentName);
        }
        String rawrsp = null;
        try
        {
            // 4: fully initialized
            if (currentState != 4)
            {
                throw new ServerManagerException("SERVER_NOT_INITIALIZED");
            }
            
            String newHostname = null;
            String parentHostname = null;
            int newPort = 0;
            int parentPort = 0;

            try
            {
                newHostname = getServerName(newServer);
                newPort = getPortNumber(newServer);
            }
            catch (NumberFormatException nfe)
            {
                throw new ServerManagerException("INVALID_SERVER_NAME", newServer);
            }
            
            if (parentName != null)
            {
                try
                {
                    parentHostname = getServerName(parentName);
                    parentPort = getPortNumber(parentName);
                }
                catch (NumberFormatException nfe)
                {
                    throw new ServerManagerException("INVALID_SERVER_NAME", parentName);
                }
            }
            
            //So we know that our target node is not in the subtree that we manage
            if (localServer.search(newHostname, newPort) != null)
            {
                throw new ServerManagerException("CHILD_EXISTS");
                
            }
            
            //find the parent node and the local manager responsible for it
            ServerNode parentServerNode = null;
            ServerNode parentManager = null;
            if (parentName == null)
            {
                parentManager = localServer;
                // When this manager is the remote root monitor, the real top of the tree is its
                // first child, so a child with no parent given is attached there.
                parentServerNode = remoteRoot ? remoteRootNode : localServer;
            }
            else
            {
                parentServerNode = localServer.search(parentHostname, parentPort);
                if (parentServerNode == null)
                {
                    throw new ServerManagerException("UNKNOWN_SERVER", parentName);
                }
                // The parent may sit under a different local manager lower in the tree; that
                // manager owns the change and gets it forwarded.
                parentManager = parentServerNode.findManager();
            }
            
            if (parentManager == localServer)
            {
                //let's ensure that the parent is connected first
                if (!parentServerNode.isConnected())
                {
                    throw new ServerManagerException("SERVER_CONN_ERROR", parentName);
                }
                
                //We are the manager, so first we add the child queue manager.  If this
                //fails, we don't bother doing any of the update stuff.
                ManagedQMNode searchNode = remoteRoot ? 
                    managedRemoteRoot : managedRoot;
                ManagedQMNode parentMQNode = searchNode.search(parentServerNode.getHostname(), parentServerNode.getPort());
                if (parentMQNode == null)
                {
                    //parent was not connected
                    throw new ServerManagerException("SERVER_CONN_ERROR", parentName);
                }
                ManagedQMNode ma = addRemoteChildHelper(newHostname, newPort, parentMQNode);
                if (ma == null)
                {
                    throw new ServerManagerException("SERVER_CONN_ERROR", newServer);
                }
                //now we just take care of bookkeeping and return the result (the orb set of this server)
                ServerNode newChildNode = new ServerNode(newHostname, newPort, null);
                newChildNode.setConnected(true);
                synchronized (heirarchyChangeLock)
                {
                    parentServerNode.add(newChildNode);
                }
                // The config is written before the orb set is built, so the new child is persisted
                // even if createOrbSet fails afterwards.
                writeConfig();
                rawrsp = createOrbSet(newChildNode);
            }
            else
            {
                //this part handles forwarding to non-local managers
                MSManagerInterface msm = null;
                try
                {
                    msm = getRemoteManager(parentManager.getOid());
                    // The request is forwarded with the caller's original strings; the remote
                    // manager parses and checks them again itself.
                    rawrsp = msm.addRemoteServer(newServer, parentName);
                }
                catch (RuntimeRemoteException vre)
                {
                    throw new ServerManagerException("PROXY_COMM_ERROR", parentManager.getOrbName(), vre);
                }
            }
        }
        catch (ServerManagerException sme)
        {
            if (trcLogger.isLogging())
            {
                trcLogger.exception(512L, this, "addRemoteChild", sme);
            }
            throw sme;
        }
        finally
        {
            if (trcLogger.isLogging())
            {
                trcLogger.exit(0, this, "addRemoteChild", rawrsp);
            }
        }
        return rawrsp;
    }
    
    /**
     * Handles the heavy lifting for addRemoteChild: adds a child broker with the
     * passed-in hostname and port to the passed-in managed queue manager.
     * 
     * @return the new child node, or null on failure
     */
    private ManagedQMNode addRemoteChildHelper(String dns, int port, ManagedQMNode mgr)
    {
        
        if (trcLogger.isLogging())
        {
            trcLogger.entry(0, this, "addRemoteChildHelper", dns, new Integer(port));
        }
        ManagedQMNode retval = null;
        if (mgr != null)
        {
            try
            {
                ManagedQMNode newNode = new ManagedQMNode(dns, port);
                // Locking the parent node keeps broker additions to the same queue manager from
                // running at the same time.
                synchronized (mgr)
                {
                    mgr.addChildBroker(newNode);
                    retval = newNode;
                }
            }
            catch (Exception excp)
            {
                retval = null;
                if (trcLogger.isLogging())
                {
                    trcLogger.exception(512L, this, "addRemoteChildHelper", excp);
                }
            }
        }
        if (trcLogger.isLogging())
        {
            trcLogger.exit(0, this, "addRemoteChildHelper", retval);
        }
        return retval;
    }
    
    /**
     * Attempts a connect of the Queue Manager with the passed in server name
     * 
     * @return the connected node, or null if the basic test failed
     */
    private final ManagedQMNode connectManager(String hostname, int port)
    {        
        if (trcLogger.isLogging())
        {
            trcLogger.entry(0, this, "connectManager", hostname, new Integer(port));
        }
        ManagedQMNode newNode = null;
        try
        {
            newNode  = new ManagedQMNode(hostname, port);
            // The broker is started before the test, so a queue manager whose broker was down can
            // still pass.
            newNode.startMessageBroker();
            boolean testPass = newNode.simpleTest();
            if (!testPass)
            {
                newNode = null;
            }
            if (trcLogger.isLogging())
            {
                // This trace is logged under the method name "installServer" because installServer
                // is a caller.
                trcLogger.text(1024L, this, "installServer", (newNode != null ?
                    "Basic Test passed on server" : "Basic Test failed on server") + hostname);
            }
        }
        catch (Exception excp)
        {
            if (trcLogger.isLogging())
            {
                trcLogger.exception(512L, this, "connectManager", excp);
            }
            newNode = null;
        }
        if (trcLogger.isLogging())
        {
            trcLogger.exit(0, this, "connectManager", newNode);
        }
        return newNode;
    }
    
    /**
     * Connects the remote children of the passed-in node to the passed-in managed
     * queue manager (via addRemoteChildHelper()).  This method recurses into the
     * children that could be connected.
     * 
     * @param parent
     * @param mgr
     */
    private void connectRemoteChildren(ServerNode parent, ManagedQMNode mgr)
    {
        
        if (trcLogger.isLogging())
        {
            trcLogger.entry(0, this, "connectRemoteChildren", parent, mgr);
        }
        java.util.Enumeration children = parent.children();
        while (children.hasMoreElements())
        {
            ServerNode nextChild = (ServerNode) children.nextElement();
            // Only remote children are connected here; local children belong to their own managers
            // and are not descended into.
            if (nextChild.isRemote())
            {
                ManagedQMNode newManager = addRemoteChildHelper(nextChild.getHostname(), 
                    nextChild.getPort(), mgr);
                if (newManager != null)
                {
                    // The orb set's return value is ignored here; it is called for its side
                    // effects before the node is marked connected.
                    createOrbSet(nextChild);
                    nextChild.setConnected(true);
                    connectRemoteChildren(nextChild, newManager);
                }
                else
                {
                    if (msgLogger.isLogging())
                    {
                        msgLogger.msg(2L, this, "connectRemoteChildren", 
                            "CHILDADD_EROR", "com.syrerio.tes.server.tms.FNG_ms_msg",
                            getLookupValue(nextChild.getHostname(), nextChild.getPort()));
                        
                    }
                }
            }
        }
        if (trcLogger.isLogging())
        {
            trcLogger.exit(0, this, "connectRemoteChildren");
        }
    }
    
    /**
     * Attempts to diagnose and fix the queue manager by pinging it, testing it and
     * restarting its message broker if needed.  If none of the attempts succeeds,
     * the passed-in node is marked as disconnected.
     * 
     * @param brokenNode
     * @param node
     */
    private void diagnoseQueueManager(
        ManagedQMNode brokenNode,
        ServerNode node)
    {
        if (trcLogger.isLogging())
        {
            trcLogger.entry(0, this, "diagnoseQueueManager", brokenNode, node);
        }
        
        // The return value is discarded.
        brokenNode.getHost();
        boolean fixed = false;
        
        // The loop runs six times, i = 0..5, and keeps going after a fix instead of stopping
        // early.
        for (int i = 0; i <= 5; i++)
        {
            if (brokenNode.pingQueueManager())
            {
                if(brokenNode.simpleTest())
				{
                    fixed = true;
                }
                else if (!brokenNode.isBrokerRunning())
                {
                    try
                    {
                        brokenNode.startMessageBroker();
                        if (brokenNode.simpleTest())
                        {
                            fixed = true;
                        }
                    }
                    //we just want to swallow exceptions here
                    catch (Exception excp)
                    {
                    }
                }
            }
            
            // It sleeps 30 s after every pass except i == 2, which comes to five sleeps, about 150
            // s per diagnosis, all while stopLock is held by monitorAll.
            if (i != 2)
            {
                try
                {
                    Thread.sleep(30000L);
                }
                catch (InterruptedException ie)
                {
                }
            }
        } // end of for loop
        // The node is only ever marked disconnected here and never back to connected; that happens
        // elsewhere.
        if (!fixed)
        {
            node.setConnected(false);
        }
        if (trcLogger.isLogging())
        {
            trcLogger.exit(0, this, "diagnoseQueueManager");
        }
    }
    
    /**
     * Disconnects all managed queue managers.
     */
    private void disconnectAll()
    {
        java.util.Enumeration managers = null;
        // This must match the tree that run() installed; the other root field may still be null.
        if (remoteRoot)
        {
            managers = managedRemoteRoot.breadthFirstEnumeration();
        }
        else
        {
            managers = managedRoot.breadthFirstEnumeration();
        }
        while (managers.hasMoreElements())
        {
            ((ManagedQMNode) managers.nextElement()).disconnect();
        }
    }
    
    /**
     * Connects the local queue manager and starts its message broker, storing
     * the result as the managed root node.
     * 
     * @return true on success
     */
    private final boolean installServer()
    {        
        if (trcLogger.isLogging())
        {
            trcLogger.entry(0, this, "installServer");
        }
        boolean success = false;
        managedRoot = connectManager(localServer.getHostname(), localServer.getPort());
        success = (managedRoot != null);
        if (success  && trcLogger.isLogging())
        {
            trcLogger.text(1024L, this, "installServer", "Configuration of " +
                "server completed successfully.");
        }
        if (trcLogger.isLogging())
        {
            trcLogger.exit(0, this, "installServer", new Boolean(success));
        }
        return success;
    }
    
    /**
     * Master method for monitoring queue managers until a stop is requested.
     */
    private final void monitorAll()
    {        
        if (trcLogger.isLogging())
        {
            trcLogger.entry(0, this, "monitorAll");
        }
        // stopLock is held for the whole loop and released only inside sleep()'s wait.
        synchronized (stopLock)
        {
            //just to ensure that we start out on the first try
            int ticks = CHILD_MONITOR_FREQ;
            while (!stopRunning)
            {
                // The remote root monitor has no local queue manager of its own to check.
                if (!remoteRoot)
                {
                   monitorLocalServer();
                }
                if (ticks >= CHILD_MONITOR_FREQ)
                {
                    monitorRemoteServers();
                    ticks = 0;
                }
                sleep(MONITOR_POLLING_INTERVAL);
                ticks++;
            }
        }
        if (trcLogger.isLogging())
        {
            trcLogger.exit(0, this, "monitorAll");
        }
    }
    
    /**
     * Monitors the local manager.
     */
    private final void monitorLocalServer()
    {

        if (trcLogger.isLogging())
        {
            trcLogger.entry(0, this, "monitorLocalServer");
        }
        testAndCleanServer(localServer, managedRoot);
        if (trcLogger.isLogging())
        {
            trcLogger.exit(0, this, "monitorLocalServer");
        }
    }
    
    /**
     * Monitors the managed tree of servers.
     */
    private final void monitorRemoteServers()
    {        
        if (trcLogger.isLogging())
        {
            trcLogger.entry(0, this, "monitorRemoteServers");
        }
        if (remoteRoot)
        {
            remoteMonitorHelper(remoteRootNode, managedRemoteRoot);
        }
        else
        {
            remoteMonitorHelper(localServer, managedRoot);
        }
        if (trcLogger.isLogging())
        {
            trcLogger.exit(0, this, "monitorRemoteServers");
        }
    }
    
    /**
     * Tests and cleans the passed-in server, then, if it is connected and either
     * remote or the local server, recurses into its children.  Children that are
     * missing below the managed queue manager are added again first.
     * 
     * @param subtree
     * @param mgr
     */
    private final void remoteMonitorHelper(ServerNode subtree, ManagedQMNode mgr)
    {
        
        if (trcLogger.isLogging())
        {
            trcLogger.entry(0, this, "remoteMonitorHelper", subtree, mgr);
        }
        
        testAndCleanServer(subtree, mgr);
        // The walk goes no further into a local node other than this manager's own root, because
        // that subtree is monitored by its own manager. A disconnected node is not walked either.
        if (subtree.isConnected() && (subtree.isRemote() || localServer == subtree))
        {
            java.util.Vector remoteChildren = new java.util.Vector();
            synchronized (heirarchyChangeLock)
            {
                java.util.Enumeration children = subtree.children();
                while (children.hasMoreElements())
                {
                    ServerNode nextChild = (ServerNode) children.nextElement();
                    // Local children belong to their own managers and are left to them.
                    if (nextChild.isRemote())
                    {
                        remoteChildren.addElement(nextChild);
                    }
                }
            }
            java.util.Enumeration children = remoteChildren.elements();
            while (children.hasMoreElements())
            {
                ServerNode nextChild = (ServerNode) children.nextElement();
                // Children that dropped out of the queue manager tree are added again here, so
                // temporary failures heal on later rounds.
                ManagedQMNode mgChild = null;
                boolean readded = false;
                synchronized (heirarchyChangeLock)
                {
                    // A child removed from the tree in the meantime is not added again.
                    if (nextChild.getParent() == subtree)
                    {
                        mgChild = mgr.searchChildren(nextChild.getHostname(), nextChild.getPort());
                        //try to reconnect children that are not managed yet
                        if (mgChild == null)
                        {
                            mgChild = addRemoteChildHelper(nextChild.getHostname(), nextChild.getPort(), mgr);
                            if (mgChild != null)
                            {
                                nextChild.setConnected(true);
                                readded = true;
                            }
                        }
                    }
                }
                if (readded)
                {
                    createOrbSet(nextChild);
                }
                if (mgChild != null)
                {
                    remoteMonitorHelper(nextChild, mgChild);
                }
            }
        }
        if (trcLogger.isLogging())
        {
            trcLogger.exit(0, this, "remoteMonitorHelper");
        }
    }
    
    /**
     * Method that removes the child with the name passed in as the single parameter.  This method will cascade 
     * to remote managers if necessary.
     * 
     * @param childName
     * @exception ServerManagerException
     */
    public synchronized void removeRemoteChild(String childName)
        throws ServerManagerException
    {
        
        if (trcLogger.isLogging())
        {
            trcLogger.entry(0, this, "removeRemoteChild", childName);
        }
        try
        {
            // 4: fully initialized
            if (currentState != 4)
            {
                throw new ServerManagerException("SERVER_NOT_INITIALIZED");
            }
            String name = null;
            int port;            
            try
            {
                name = getServerName(childName);
                port = getPortNumber(childName);
            }
            catch (NumberFormatException nfe)
            {
                throw new ServerManagerException("INVALID_SERVER_NAME", childName);
            }
            ServerNode childNode = localServer.search(name, port);
            if (childNode == null)
            {
                throw new ServerManagerException("UNKNOWN_SERVER", childName);
            }
            // Only leaves may be removed, so no subtree is ever orphaned.
            if (!childNode.isLeaf())
            {
                throw new ServerManagerException("NONLEAF_CHILD_RM_ATTEMPT", childName);
            }
            
            //find the local manager responsible for the child
            ServerNode childManagerNode = childNode.findManager();
            if (childManagerNode == localServer)
            {
                synchronized (heirarchyChangeLock)
                {
                    ((ServerNode) childNode.getParent()).remove(childNode);
                    // A child that was never connected has no queue manager node, so only the
                    // tree and the config change.
                    if (childNode.isConnected())
                    {
                        ManagedQMNode root = remoteRoot ? managedRemoteRoot : managedRoot;
                        ManagedQMNode child = root.search(name, port);
                        ManagedQMNode parent = (ManagedQMNode) child.getParent();
                        try
                        {
                            parent.removeChildBroker(child);
                            writeConfig();
                        }
                        catch (Exception excp)
                        {
                            excp.printStackTrace();
                            throw new ServerManagerException("CHILD_RM_ERROR", null, excp);
                        }
                    }
                    else
                    {
                        writeConfig();
                    }
                }
            }
            else
            {
                //this part handles forwarding to non-local managers
                MSManagerInterface msm = null;
                try
                {
                    msm = getRemoteManager(childManagerNode.getOid());
                    msm.removeRemoteServer(childName);
                }
                catch (RuntimeRemoteException vre)
                {
                    throw new ServerManagerException("PROXY_COMM_ERROR", childManagerNode.getOrbName(), vre);
                }
            }
        }
        catch (ServerManagerException sme)
        {
            if (trcLogger.isLogging())
            {
                trcLogger.exception(512L, this, "removeRemoteChild", sme);
            }
            throw sme;
        }
        finally
        {
            if (trcLogger.isLogging())
            {
                trcLogger.exit(0, this, "removeRemoteChild");
            }
        }
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
        
        if (trcLogger.isLogging())
        {
            trcLogger.entry(0, this, "run");
        }
        //make sure that we own the stopLock
        synchronized (stopLock)
        {
            // State goes 2 while installing, 3 once the local queue manager is up, and 4 once
            // fully connected; add and remove require 4.
            currentState = 2;
            remoteRoot = localServer.getHostname().equals("remote.root.monitor");
            
            if (remoteRoot)
            {
                // The remote root monitor expects exactly one real child at index 0; with no
                // children this throws.
                remoteRootNode = (ServerNode) localServer.getChildAt(0);
                boolean stopping = false;
                while (managedRemoteRoot == null)
                {
                    managedRemoteRoot = connectManager(remoteRootNode.getHostname(), remoteRootNode.getPort());
                    if (managedRemoteRoot == null)
                    {
                        sleep(REINSTALL_POLLING_INTERVAL);
                    }
                    // stopRunning is checked only after a sleep, so a stop is noticed within one
                    // polling interval.
                    if (stopRunning)
                    {
                        stopping = true;
                        break;
                    }
                }
                if (stopping)
                {
                    trcExit();
                    return;
                }
                remoteRootNode.setConnected(true);
                currentState = 3;
            }
            else
            {
                boolean stopping = false;
                while (!installServer())
                {
                    //go to sleep until it is fixed
                    sleep(REINSTALL_POLLING_INTERVAL);
                    if (stopRunning)
                    {
                        stopping = true;
                        break;
                    }
                }
                if (stopping)
                {
                    trcExit();
                    return;
                }
                currentState = 3;
                
                //let's try to connect to our parent
                while (!connectToParent())
                {
                    sleep(PARENT_CONN_POLLING_INTERVAL);
                    if (stopRunning)
                    {
                        stopping = true;
                        break;
                    }
                    //re-initialize before the next attempt
                    try
                    {
                        // The manager is re-initialized between parent connection attempts; init
                        // failures are ignored and the next attempt is simply made.
                        initialize();
                    }
                    catch (ServerInitException sie)
                    {
                    }
                }
                if (stopping)
                {
                    trcExit();
                    return;
                }
                localServer.setConnected(true);
            }
            currentState = 4;
            if (remoteRoot)
            {
                connectRemoteChildren(remoteRootNode, managedRemoteRoot);
            }
            else
            {
                connectRemoteChildren(localServer, managedRoot);
            }
            //monitor until a stop is requested
            monitorAll();
            // Dropping back to state 3 before disconnecting makes add and remove calls fail while
            // the queue managers are torn down.
            currentState = 3;
            disconnectAll();
        }
        trcExit();
    }
    
    /**
     * Sleeps for seconds specified
     */
    private final void sleep(int seconds)
    {
        
        try
        {
            // This is wait() rather than Thread.sleep so that stopLock is released while it
            // waits. It must be called with stopLock held, or it throws
            // IllegalMonitorStateException.
            stopLock.wait(seconds * 1000);
        }
        catch (InterruptedException ie)
        {}
    }
    
    /* (non-Javadoc)
     * @see com.syrerio.tes.server.ServerManager#startServer()
     */
    public synchronized void startServer()
    {
        
        if (trcLogger.isLogging())
        {
            trcLogger.entry(0, this, "startServer");
        }
        // A second start while the thread is alive does nothing.
        if (mainThread == null)
        {
            stopRunning = false;
            mainThread = new Thread(this, "MSManager-Main Thread");
            mainThread.start();
        }
        if (trcLogger.isLogging())
        {
            trcLogger.exit(0, this, "startServer");
        }
    }
    
    /* (non-Javadoc)
     * @see com.syrerio.tes.server.ServerManager#stopServer()
     */
    public synchronized void stopServer()
    {
        
        if (trcLogger.isLogging())
        {
            trcLogger.entry(0, this, "stopServer");
        }
        if (mainThread != null)
        {
            stopRunning = true;
            // This wakes any pending sleep() so the main loop sees the flag right away,
            // without waiting for stopLock.
            mainThread.interrupt();
            try
            {
                // The join waits at most 10 s; if the thread is still busy (a diagnosis alone can
                // take about 150 s), the reference is cleared anyway, and a later start can launch
                // a second thread.
                mainThread.join(10000);
            }
            catch (InterruptedException ie)
            {}
            mainThread = null;
        }
        if (trcLogger.isLogging())
        {
            trcLogger.exit(0, this, "stopServer");
        }
    }
    
     /**
      * Removes old subscriptions from the queue manager of the passed-in server.
      * If that fails, the queue manager is diagnosed.
      */
     private final void testAndCleanServer(
         ServerNode theServer,
         ManagedQMNode mgr)
     {        
         try
         {
             TESQueueManager tesQueueManager = mgr.getQueueManager();
             SubCleaner cleaner = new SubCleaner(tesQueueManager, mgr.getName());
             // A false result or any exception sends the queue manager to diagnosis, which may
             // mark the server disconnected.
             boolean testPass = cleaner.removeOldSubscriptions();
             if (!testPass)
             {
                diagnoseQueueManager(mgr, theServer);
             }
         }
         catch (Exception excp)
         {
            diagnoseQueueManager(mgr, theServer);
         }     
     }
     
     /**
      * Called on exit.  Basic convenience method.
      *
      */
     private final void trcExit()
     {
         
         if (MQServerManager.trcLogger.isLogging())
         {
             // This is logged as the exit of "run", since it is only used on run()'s return paths.
             MQServerManager.trcLogger.exit(0, this, "run");
         }
     }
}
