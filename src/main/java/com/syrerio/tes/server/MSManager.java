package com.syrerio.tes.server;

import com.ibm.logging.ILogger;
import com.syrerio.core.component.ComponentPermission;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.component.TestStatus;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.security.IMBASecured;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.service.IService;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.logging.LogManagerFactory;

import java.security.AccessController;

/**
 * This class is the starting point for the Messaging Service Server Module.
 * It is run whenever the Messaging Service is started.
 * (This is code will run on all boxes running Messaging Service.)
 */

public class MSManager implements IComponent, IService, IMBASecured, MSManagerInterface
{

    ////////////////////////////////////
    /// Constants used by this class ///
    ////////////////////////////////////

    private static final String MSMANAGER_PATHNAME =
        "system/services/MSM/01/MSManager";

    /**
     * The same identity object is shared by every MSManager instance, since it is static.
     */
    private static ISecurityIdentity secID =
        new SecurityIdentity(1, MSMANAGER_PATHNAME);


    //////////////////////////////////
    /// Member Variables - Objects ///
    //////////////////////////////////

    private ServerManager manager;

    //////////////////////////////
    /// Static Member Variables //
    //////////////////////////////

    // Need to get this ASAP so make it static
    private final static ILogger trcLogger =
        LogManagerFactory.getTraceLogger(MSConstants.TRC_LOGGER_NAME);

    /**
     * Holds the first MSManager constructed; later instances never replace it, and the CLI reaches
     * the server manager only through it.
     */
    private static MSManager instance;
    
    ///////////////////////////
    /////// Constructor ///////
    ///////////////////////////
    public MSManager()
    {
        // The permission check runs before the instance is recorded, so a caller lacking
        // ComponentPermission never becomes the shared instance.
        checkPermissions();
        if(instance == null)
            instance = this;
    }

    /**
     * Adds a remote server to the hierarchy.<p>
     *
     * If server is specified with a port number such as (203.0.113.10:1530), then
     * that port is used to contact the server.  If no port number is present, then
     * the default of 1414 is used.
     *
     * @param server the server to add to the hierarchy
     * @param parent the server to add it under, or null
     *
     * @return the result of the server manager's addRemoteChild call.
     */
    public String addRemoteServer(final String server, final String parent)
        throws ServerManagerException {
        // Fails with a NullPointerException if called before startup has created the manager or
        // after shutdown has cleared it.
        return getManager().addRemoteChild(server, parent);
    }

    public TestStatus basicTest()
    {
        // Always reports a zero status; no actual test is performed.
        return new TestStatus(0);
    }

    private void checkPermissions()
    {
        // Throws a SecurityException from the access controller when the caller's context lacks
        // the permission named after this component.
        AccessController.checkPermission(new ComponentPermission(getName()));
    }
    
    public DisplayableText getDescription()
    {
        // Looks up MSSERVER_DESCRIPTION in the prerequisite message file, with the English text as
        // the fallback.
        return new DisplayableText(
                        MSConstants.MESSAGE_FILE + ".properties",
                        "MSSERVER_DESCRIPTION",
                        "Monitors and maintains MQSeries servers being used by MessagingService"
                    );
    }

    /**
     * Package-private so the CLI can reach the live component; returns null until a constructor
     * has run.
     */
    static MSManager getInstance() {
        return instance;
    }

    ServerManager getManager() {
        return manager;
    }

    public String getName()
    {
        return MSConstants.NAME;
    }
    
    public ISecurityIdentity getSecurityIdentity() 
    {
        return secID;
    }

    /**
     * Statistics and status are not tracked, so callers get null here.
     */
    public Statistics getStats()
    {
        return null;
    }

    public Status getStatus()
    {
        return null;
    }

    public String getVersion()
    {
        // Delegates to the version class, giving a value such as 5.1.3 followed by a dash and the
        // build level.
        return MSManager_Version.getFullVersion();
    }

    public boolean remove()
    {
        // do whatever you need to
        // to prepare to be removed
        checkPermissions();
        // Always reports success once the permission check passes.
        return true;
    }

    /**
     * Removes a remote server from the hierarchy.
     *
     * @param server the server to remove.  This should represent the server's hostname.
     */
    public void removeRemoteServer(final String server)
        throws ServerManagerException {
        // Like addRemoteServer, this needs startup to have run first.
        getManager().removeRemoteChild(server);
    }

    public boolean restore()
    {
        // perform any work necessary to
        // restore this component
        checkPermissions();
        return true;
    }

    public boolean saveState()
    {
        // perform any work necessary to
        // save the state of this component
        checkPermissions();
        return true;
    }

    public void setNewManager(final String hostname, 
                                 final int port, 
                                 final ORBOid newManager)
    {
        getManager().setNewManager(hostname, port, newManager);
    }
    
    public void shutdown()
    {
        // perform any work necessary to
        // shutdown this component gracefully
        checkPermissions();
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "shutdown"); 
        
        // Stops the server before dropping the reference; a second shutdown, or one without a
        // prior startup, hits a null manager.
        manager.stopServer();
        manager = null;
        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "shutdown");
    }

    public void startup() throws Exception
    {
        // perform any work necessary to
        // startup this component gracefully
        checkPermissions();
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "startup"); 
            
        // The factory decides the concrete manager; initialize must finish before startServer,
        // because it loads the hierarchy and locates the local node.
        manager = ServerManagerFactory.getServerManager();
        // A ServerInitException here aborts startup and leaves manager set but not started.
        manager.initialize();
        manager.startServer();
        
        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "startup");    
    }
}
