package com.syrerio.tes.server;

import com.ibm.logging.ILogger;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * The actual "workhorse" of the Messaging Service.  The server functionality
 * common to all server types is contained by this class.<p>
 *
 * This class follows the basic principle that the hierarchy on disk, result of the
 * <i>desiredHierarchy</i> variable, is the hierarchy the user actually wants to be
 * in place.
 */
public abstract class ServerManager
{
    //////////////////////////////
    /// Constants for the file ///
    //////////////////////////////

    private static final String sClassRevision =
      "$Revision: @(#)40 1.1 tes/src/com/syrerio/tes/server/ServerManager.java, mm_tes, tks_1.1.0 00/12/11 21:49:59 $";

    //////////////////////////////
    //// Member Variables   //////
    //////////////////////////////

    // access manager
    protected IAccessManager accMgr;

    // The local server  
    protected ServerNode localServer;
    // The in memory representation of the desired hierarchy
    protected ServerNode desiredHierarchy;
    // In the case that we're monitoring a foreign server, we store it as our parent
    protected ServerNode parent;
    // keep a list of all specifically connected remote children.
    protected Vector connectedChildren;

    /**
     * Indexes stateNLS, so any new state needs a matching key at the same position.
     */
    protected int currentState = UNINITIALIZED;
    /**
     * Order must match the state constants 0 through 4.
     */
    private final String[] stateNLS = {
        "SERVER_NOT_INITIALIZED",
        "SERVER_INITIALIZED",
        "SERVER_BEING_INSTALLED",
        "SERVER_STOPPED",
        "SERVER_RUNNING",
    };

    // Hostname of the local node when the root server is a remote one
    public final static String REMOTE_ROOT = "remote.root.monitor";

    ////////////////////////////////////////////////////////////////////////
    /////////////////// Server states  /////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////

    public static final int UNINITIALIZED = 0;
    /**
     * initialize sets INITIALIZED; the other states are set by subclasses.
     */
    public static final int INITIALIZED = 1;
    public static final int BEING_INSTALLED = 2;
    public static final int STOPPED = 3;
    public static final int RUNNING = 4;

    //////////////////////////////
    // Static Member Variables //
    ////////////////////////////

    protected final static ILogger trcLogger = 
                        LogManagerFactory.getTraceLogger(MSConstants.TRC_LOGGER_NAME);
    /**
     * This message logger is created with the trace logger name, not MSG_LOGGER_NAME.
     */
    protected final static ILogger msgLogger = 
                        LogManagerFactory.getMessageLogger(MSConstants.TRC_LOGGER_NAME);

    /////////////////////////////////////////////////////////
    //// Methods specific to all server managers ////////////
    /////////////////////////////////////////////////////////

    /**
     * Adds a remote server to the hierarchy.<p>
     *
     * If server is specified with a port number such as (server.example:1530), then
     * that port is used to contact the server.  If no port number is present, then
     * the default of 1414 is used.
     *
     * @param server the server to add to the hierarchy
     * @param parent the server to add it under, or null
     *
     * @return a string representation of the resulting hierarchy.
     */
    public abstract String addRemoteChild(String server, String parent)
        throws ServerManagerException;

    /**
     * Configures this server as the root node.  If the first server listed in
     * the servers preference is this box, it becomes the root node.  Otherwise
     * a placeholder root node is created for this box with that server as its
     * child.  The resulting hierarchy is written back to the preferences.
     *
     * @throws ServerInitException if the hierarchy could not be written
     */
    private final void becomeRootMonitor() throws ServerInitException
    {
        // May be null when no servers preference exists.
        String rootServer = getRootServer();
        // The local ORB id is attached to the local node in both branches.
        ORBOid oid = Orb.getOid();
       
        // A null root name falls into the else branch.
        if (rootServer != null && isLocalServer(rootServer))
        {
            // the root server is this box
            localServer = new ServerNode(rootServer, 
                                         getRootPort(), 
                                         oid);
            desiredHierarchy = localServer;
        }
        else
        {
           // this is kinda wierd.  Normally
           // the oid would be required,
           // however in this case, that's
           // not possible, so we'll use
           // a placeholder name for the local node
           // and hang the remote root server under it.
           localServer = new ServerNode(REMOTE_ROOT, 0, oid);
           // The remote root gets a null oid, since its ORB cannot be known here.
           ServerNode remoteChild = 
                new ServerNode(rootServer, getRootPort(), null); 
           localServer.add(remoteChild);   
           desiredHierarchy = localServer;
        }
            
        // save this information back to the preferences
        boolean success = writeConfig();
        // Failing to save the hierarchy stops initialization.
        if (!success)
            throw new ServerInitException("CONFIG_WRITE_FAILED");
    }

    /**
     * Attempts to connect to the parent server.
     *
     * @return true upon sucess, false otherwise.
     */
    protected boolean connectToParent()
    {
        // Returns true without any remote call when this node is its own manager.
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this,
                                        "connectToParent");

        boolean success = false;

        // A null localServer, meaning initialize has not succeeded, throws here.
        ServerNode manager = localServer.findManager();
        if (manager != localServer)
        {
            try
            {
                // Any failure, including proxy lookup, is swallowed and returns false.
                MSManagerInterface msm = getRemoteManager(manager.getOid());
                msm.setNewManager(localServer.getHostname(),
                                  localServer.getPort(),
                                  localServer.getOid());
                success = true;
            }
            catch (Exception e)
            {
                // the parent could not be reached; report failure
            }
        }
        else
        {
           success = true;
        } // else

        if (trcLogger.isLogging())
            trcLogger.exit(0L, this,
                                        "connectToParent", new Boolean(success));
                   
        return success;
    } // connectToParent

    protected String createOrbSet(ServerNode node)
    {
        return null;
    }
    
     /**
     * @return the current state of this server manager.
     */
    public int getCurrentState()
    {
        return currentState;    
    }

    /**
     * @return the message key of the current state.
     */
    public String getCurrentStateKey()
    {
        // Relies on currentState staying within 0 to 4; anything else throws
        // ArrayIndexOutOfBoundsException.
        return stateNLS[currentState];
    }
    
    /**
     * @return the desired hierarchy as a string
     */
    public String getDesiredHierarchy()
    {
        if (desiredHierarchy == null)
            return "Messaging Service Manager not initialized yet.";
        
        // The not-initialized text is returned before the dump so this works before startup.
        return desiredHierarchy.dumpToString();
    }

    /**
     * Reads from the ServerHierarchy value in the preferences file.
     */
    private final String getHierarchyConfig()
    {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this,
                                        "getHierarchyConfig");
        String retval = null;
        Preferences prefNode = getPrefNode();
        if (prefNode != null)
        {
           // Returns null both when the node is missing and when the key is absent.
           retval = prefNode.get(MSConstants.HIERARCHY_CONFIG, null);
        }

        if (trcLogger.isLogging())
            trcLogger.exit(0L, this,
                                        "getHierarchyConfig", retval);
        return retval;
    }

    /**
     * Builds the lookup value given the hostname and port information
     * of a server.
     */
    protected String getLookupValue(String server, int port)
    {
        // No separator is added, so "host" with port 1414 gives "host1414"; "a1" with port 4 and
        // "a" with port 14 both give "a14".
        StringBuffer buffer = new StringBuffer(server);
        buffer.append(port);
        return buffer.toString();
    } // getLookupValue

    /**
     * Takes the given string, and returns the port value contained within.
     *
     * @param url the url to parse
     * 
     * @throws a NumberFormat if the port is invalid
     */
    protected final int getPortNumber(String url)
        throws NumberFormatException
    {
        // With no colon the default port 1414 is used; "server.example:1530" yields 1530.
        int loc = url.indexOf(':');
           if (loc == -1)
               return 1414;
        // Text after the colon that is not a number throws NumberFormatException; zero and
        // negative values are rejected just after.
        int port = Integer.parseInt(url.substring(loc+1));
        if (port <= 0)
        {
            throw new NumberFormatException("Invalid port number: " + port);
        }
        
        return port;
    }

    /**
     * Returns the /com/syrerio/tes preferences node, or null if it does not exist.
     */
    private final Preferences getPrefNode()
    {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this,
                                        "getPrefNode");
        Preferences retval = null;
        Preferences root = Preferences.root();          
        // Checks that the node exists first, so the absolute path is not created as a side effect.
        if (root.nodeExists("/com/syrerio/tes"))
        {
            retval = root.node("/com/syrerio/tes");
        }

        if (trcLogger.isLogging())
            trcLogger.exit(0L, this,
                                        "getPrefNode", retval);

        return retval;
    }

    /**
     * Given an oid of a remote server, creates a MSManagerInterface object to
     * talk to it. 
     * 
     * @return a MSManagerInterface object that can be used to talk to the remote server.
     */
    protected MSManagerInterface getRemoteManager(ORBOid remoteOid)
        throws ServerManagerException
    {
        // Keeps the last failure so it can become the cause of the thrown exception.
        Exception ex = null;
        MSManagerInterface retval = null;
        
        // We will try to contact the remote server twice.  If the first attempt
        // fails with an exception, the access manager is reset so it is looked
        // up again from the directory before the second attempt.
        for (int retryCount = 0; retryCount < 2 && retval == null; retryCount++)
        {
            try
            {
                // Looked up lazily, and again after any failed attempt.
                if (accMgr == null)
                    accMgr = (IAccessManager)Directory.lookup("AccessManager");
                
                retval = (MSManagerInterface)accMgr.getServiceByOrbOid(remoteOid,
                                                                              "MSManager",
                                                                              null);
            }
            catch (Exception e)
            {
                ex = e;
                // Clearing the cached manager forces a fresh directory lookup on the retry.
                accMgr = null;
            }
        }

        // Two failed attempts, or a lookup that returns null, end up here.
        if (retval == null)
        {
            throw new ServerManagerException("PROXY_COMM_ERROR", 
                                             remoteOid,
                                             ex);
        }

        return retval;
    }
    
    /**
     * @return value of the port to root server, or the default port if none found.
     */
    private final int getRootPort()
    {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this,
                                                        "getRootPort");
        
        // 1414 stays the port when the preference is missing, has no colon, or holds no number.
        int port = 1414;
        
        Preferences prefNode = getPrefNode();
        if (prefNode != null)
        {
            String config = prefNode.get("servers", null);
            if (config != null)
            {
                // we only care about getting the first port listed
                int loc = config.indexOf(',');
                // From "hostA:1530, hostB" only "hostA:1530" is kept.
                if (loc != -1)
                    config = config.substring(0,loc);

                // the port follows the colon after the hostname
                loc = config.indexOf(':');
                if (loc != -1)
                {
                    config = config.substring(loc + 1,config.length());
                    try
                    {
                        // trim allows spaces, so "hostA: 1530 " parses as 1530.
                        port = Integer.parseInt(config.trim());
                    }
                    catch (NumberFormatException nfe)
                    {
                        // keep the default port
                    }
                }
            } // if
        } // if
                
        if (trcLogger.isLogging())
            trcLogger.exit(0L, this,
                                        "getRootPort", new Integer(port));
        return port;
    }

    /**
     * @return the name of the server specified for servers in the servers 
     * preference file field.  If none specified, returns null.
     * In the event that a list is specified, the first one is returned.
     */
    private final String getRootServer()
    {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this,
                                        "getRootServer");
        String retval = null;
        
        Preferences prefNode = getPrefNode();
        if (prefNode != null)
        {
            retval = prefNode.get("servers", null);
            if (retval != null)
            {
                // we only care about getting the first one listed
                int loc = retval.indexOf(',');
                if (loc != -1)
                    retval = retval.substring(0,loc);
    
                // strip the port, leaving the hostname
                loc = retval.indexOf(':');
                // From "hostA:1530, hostB" this leaves "hostA".
                if (loc != -1)
                    retval = retval.substring(0,loc);        

                // strip white space
                retval = retval.trim();
            } // if
        } // if
                
        if (trcLogger.isLogging())
            trcLogger.exit(0L, this,
                                        "getRootServer", retval);
        return retval;
    }

    /**
     * Takes the given string, and returns the server name contained within.
     */
    protected final String getServerName(String url)
    {
        // Returns the whole string when there is no port part.
        int loc = url.indexOf(':');
        if (loc == -1)
            return url;

        return url.substring(0, loc);
    }

    /**
     * Given two hostnames, checks whether they are the same or not.<p>
     *
     * Users can specify the server as either red.example or red.
     * Only the part of each name before the first period is compared,
     * ignoring case.
     */
    private final boolean hostnamesMatch(String host1, String host2)
    {
        // Short names only: "red.example" and "RED.other" count as a match, so hosts in different
        // domains with the same first label are equal.
        int loc = host1.indexOf('.');
        if (loc != -1)
        {
            host1 = host1.substring(0, loc);
        }
        // make lower case
        host1 = host1.toLowerCase();
        
        loc = host2.indexOf('.');
        if (loc != -1)
        {
            host2 = host2.substring(0, loc);
        }
        // make lower case
        host2 = host2.toLowerCase();
        
        return host1.equals(host2);
    }

    /**
     * Checks to see if we have a hierarchy to work with. 
     *
     * @throws ServerInitException if there's a problem parsing the hierarchy config
     * or writing the config to disk.  If this exception is caught, the MSManger
     * should be considered to be unable to start, because we couldn't write to disk
     * it will be unable to continue.
     */
    public final void initialize() throws ServerInitException
    {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "initialize");

        try
        {
            // An empty or blank value is treated the same as a fresh install.
            String hierarchy = getHierarchyConfig();
    
            // First, check to see if we've got anything in the preferences 
            // or if it's a fresh install.  If it's a fresh install,
            // become the root monitor.
            if (hierarchy == null || hierarchy.trim().equals(""))
            {
                becomeRootMonitor();
            } // if
            else  // hierarchy != null
            {
                try
                {
                    // A parse failure is logged and turned into CONFIG_INVALID2, carrying the raw
                    // text.
                    desiredHierarchy = HierarchyParser.parseConfig(hierarchy);
                }
                catch (ParseException pe)
                {
                     if (msgLogger.isLogging())
                         msgLogger.msg(4L, this, "initialize", "CONFIG_INVALID2", 
                                           MSConstants.MESSAGE_FILE, hierarchy);
                    throw new ServerInitException("CONFIG_INVALID2", hierarchy, pe);
                }
    
                // if we've gotten to this point we have a valid
                // MQSeries hierarchy.
                // Now locate our node and set the local server variable
                localServer = null;
                // Breadth-first order means the node nearest the root wins when more than one
                // matches.
                Enumeration enumeration = desiredHierarchy.breadthFirstEnumeration();
                while (enumeration.hasMoreElements())
                {
                    ServerNode temp = (ServerNode) enumeration.nextElement();
                    // An oid match stops the search at once.
                    if (nodeRepresentsThisOrb(temp))
                    {
                        localServer = temp;
                        break;
                    }
                    else if (temp.getOid() == null)
                    {
                        // A node without an oid is claimed by hostname; the loop keeps going, so a
                        // later oid match can replace it.
                        if (isLocalServer(temp.getHostname()))
                        {
                            // then this is us.
                            temp.setOid(Orb.getOid());
                            localServer = temp;
                            // save the config back to disk
                            writeConfig();
                        }
                    }
                } // while
    
                // quick checks:
                if (localServer == null)
                {
                    // This local server is not in the configured hierarchy
                    // at all.  An exception needs to be thrown
                    String temp = desiredHierarchy.dumpToString();
                    // Cleared so the status text reports "not initialized" rather than a tree that
                    // lacks this box.
                    desiredHierarchy = null;
                    if (msgLogger.isLogging())
                        msgLogger.msg(4L, this, "initialize", "CONFIG_INVALID1", 
                                      MSConstants.MESSAGE_FILE, temp);
                    throw new ServerInitException("CONFIG_INVALID1", temp, null);
                }
            } // hierarchy == null
            
            // Cool.  We got ourselves a good tree. 
            // we're done with initialization
            currentState = INITIALIZED;
    
            // if we're logging, print a tree version of the hierarchy
            if (trcLogger.isLogging())
            {
                // Reached only if desiredHierarchy and localServer were both set above.
                String dump = desiredHierarchy.dumpToString();
                trcLogger.text(1024L, this, "initialize", 
                    "Succefully retrieved hierarchy information.\n----\n" +
                    dump + "\n----\n" +
                    "Using [" + localServer.toString() + "] as the local server.");
            }
        } // try
        catch (ServerInitException e)
        {
            if (trcLogger.isLogging())
                trcLogger.exception(512L, this, "initialize", e);
            // Logged here, and the caller still sees the failure.
            throw e; // re-throw;
        }
        finally
        {
            if (trcLogger.isLogging())
                trcLogger.exit(0L, this, "initialize");
        } // finally
    } // initialize

    /**
     * checks to see whether the given serverDNS represents this local box.
     * This is accomplished by retrieving this box's own hostname, then
     * comparing it to the given serverDNS.
     */
    private final boolean isLocalServer(String serverDNS)
    {
        boolean retval = false;
        try
        {
            // If the local name cannot be resolved, the result is false and no node is treated as
            // local.
            String localDNS = InetAddress.getLocalHost().getHostName();
            retval = hostnamesMatch(localDNS, serverDNS);
        }
        catch (UnknownHostException uhe)
        {
           // not sure what kind of recovery I could do here,
           // hence the null method body
        }
        return retval;
    }

    /**
     * Checks to see whether the information contained within the given node represents
     * this MessagingServer locally running.
     * 
     * @param node the node to check.
     */
    private final boolean nodeRepresentsThisOrb(ServerNode node)
    {
        // Nodes with no oid are never matched by oid; initialize matches them by hostname instead.
        if (node.getOid() == null)
            return false;

        boolean retval = false;
            
        // Compares the local ORB oid with the node's oid through Oid.equals.
        retval = ((Oid)Orb.getOid()).equals(node.getOid());
            
        return retval;
    } // nodeRepresentsThisOrb

    public abstract void removeRemoteChild(String server)
        throws ServerManagerException;

    public void setNewManager(
        final String hostname,
        final int port,
        final ORBOid newManager) {
        // Only nodes at or below the local server are searched.
        ServerNode nodeToChange = localServer.search(hostname, port);
        if (nodeToChange != null) {
            nodeToChange.setOid(newManager);
            writeConfig();
        }
    }

    /**
     * Writes the desired hierarchy back to the preferences, trying the
     * flush up to five times.
     *
     * @return true if the hierarchy was saved, false otherwise.
     */
    protected final boolean writeConfig()
    {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this,
                                        "writeConfig");

        // First get a String representation of the Hierarchy
        String newConfig = desiredHierarchy.unparse();

        // Then we put this config back into the preferences directory
        Preferences prefNode = getPrefNode();
        boolean success = false;
        if (prefNode != null)
        {
            prefNode.put(MSConstants.HIERARCHY_CONFIG, newConfig);
            // Up to five flush attempts about one second apart, so a failing store can block for
            // roughly five seconds.
            for(int i=0;i<5;i++)
            {
                try
                {
                    prefNode.flush();
                    success = true;
                    break;
                }
                catch (java.io.IOException ioe)
                {
                    try
                    {
                        // An interrupt cuts the wait short but does not stop the retries.
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        // There's not much we can do here.
                    }
                }
            } // for i
        } // if != null
        
        if (trcLogger.isLogging())
            trcLogger.exit(0L, this,
                                        "writeConfig", new Boolean(success));

        return success;
    }

    public abstract void startServer();

    public abstract void stopServer();
}
