package com.syrerio.tes;

import com.syrerio.core.component.ComponentPermission;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.security.IMBASecured;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.tes.helpers.ConnectionMgr;
import com.syrerio.tes.metates.MetaBaseFactory;
import com.syrerio.tes.metates.MetaFactory;
import com.syrerio.tes.metates.MetaQueueFactory;
import com.syrerio.tes.mqseries.FactoryImpl;
import com.syrerio.tes.mqseries.QueueFactoryImpl;
import com.syrerio.tes.mqseries.ReconnectionFactoryImpl;
import com.syrerio.tes.threadhelper.ThreadHelper;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.impl.ShadowedPreferences;

import java.io.IOException;
import java.security.AccessController;

/**
 * This class instantiates the TES component on the endpoint, and provides startup, shutdown and
 * factory creation services.
 */
public class Tes implements ITes, IComponent, IMBASecured
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Ltd.\n\n5698-TKS\n\nCopyright Acme Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n";
    private static final String sClassRevision = "$Revision: @(#)47 1.1 tes/src/com/syrerio/tes/Tes.java, mm_tes, tks_1.1.0 00/12/11 21:51:11 $";

    // Path of the MetaTES component, used as this component's security identity.
    private static final String METATES_PATHNAME = "applications/TES/01/MetaTES";

    /**
     * One shared identity for every instance, built from the MetaTES path rather than this
     * component's own name.
     */
    private static ISecurityIdentity secID = new SecurityIdentity(1,
                                                                  METATES_PATHNAME);

    /**
     * Holds the most recently constructed instance; each new construction replaces it.
     */
    private static Tes tes = null;
    /**
     * Stays null until startup finds the TES preferences node, and goes back to null on shutdown.
     */
    private static ShadowedPreferences shadowedPrefNode;

    // preferences node keys
    private static final String COMPONENTIZED = "componentized";
    /**
     * A missing key counts as available, because the lookup defaults to "true".
     */
    private static final String TES_AVAILABLE = "TESAvailable";
    private static final String VERSION = "version";

    // Preferences node keys for the server configuration.
    private static final String SERVERS = "servers";
    /**
     * When it differs from the stored servers value, getServers hands back this value and
     * schedules it to be written over the servers value.
     */
    private static final String LOCAL_SERVER = "localServer";

    // if false, then need to go to configuration file & re-read server information
    private static boolean isServersValid = false;

    // if true, need not start another thread to update configuration file
    private static boolean isUpdateThreadActive = false;

    // If false, then has been shutdown.  No more ops on JMSfactories can be performed.
    private boolean isRunning;


    /**
     * Constructor for Tes.
     */
    public Tes()
    {
        // Only callers with permission on this component may create the instance.
        checkPermissions();
        // Published only after the permission check passes, so a refused caller never becomes the
        // shared instance.
        tes = this;
    }


    /**
     * Checks whether caller has permission to perform operations on this component instance.
     * If the caller does not have permission, a SecurityException is thrown.
     */
    private void checkPermissions()
    {
        // The permission is named after getName(), so renaming the component changes the
        // permission that callers need.
        AccessController.checkPermission(new ComponentPermission(getName()));
    }


    /**
     * Required method defined in ITes.  Creates a Factory object that either publishers or
     * subscribers can use to get the corresponding objects.
     *
     * @param  configurationParameter  specifies the information needed to make the
     *                                 connection to the messaging engine.
     *
     * @param  messageLoggerName  specifies the message logger used by the factory created by this
     *                            method.
     *
     * @param  traceLoggerName  specifies the trace logger used by the factory that is created by
     *                          this method.
     *
     * @return  Factory - A JMS factory object, created appropriately for the specified transport.
     *                    This object is used to create other JMS objects, such as a topic subscriber
     *                    and topic publisher object.
     *
     * @exception TESNotAvailableException  is thrown if the TES is not available.
     *
     * @exception FactoryCreationFailedException  is thrown if this method is called
     *                                  before the component is started.
     */
    public synchronized Factory createFactory(String configurationParameter, String messageLoggerName,
                                              String traceLoggerName) throws Exception
    {

        // Being stopped is checked before availability, so a stopped component reports a creation
        // failure even if the TES is also marked unavailable.
        if (!isRunning)
            throw new FactoryCreationFailedException(null);

        if (!isTesAvailable())
            throw new TESNotAvailableException();

        // Every call builds a new factory; nothing is cached or shared between callers.
        return new FactoryImpl(configurationParameter, messageLoggerName, traceLoggerName);
    }

    /**
     * Required method defined in ITes.  Creates a QueueFactory object that either publishers or
     * subscribers can use to get the corresponding objects.
     */
    public synchronized QueueFactory createQueueFactory(String configurationParameter, String messageLoggerName,
                                              String traceLoggerName) throws Exception
    {

        if (!isRunning)
            throw new FactoryCreationFailedException(null);

        if (!isTesAvailable())
            throw new TESNotAvailableException();

        return new QueueFactoryImpl(configurationParameter, messageLoggerName, traceLoggerName);
    }


    // Javadoc inherited
    public synchronized Factory createReconnectionFactory(String configurationParameter,
                                                          String messageLoggerName) throws Exception
    {

        if (!isRunning)
            throw new FactoryCreationFailedException(null);

        if (!isTesAvailable())
            throw new TESNotAvailableException();
        // Unlike the other factory methods, no trace logger name is passed on here.
        return new ReconnectionFactoryImpl(configurationParameter, messageLoggerName);
    }


    /**
     * Required method defined in IComponent.  Provides a description of the purpose of this
     * instance of the component.  This is a localized string that describes what the
     * component does.
     *
     * @return  the description of the component in a DisplayableText object.
     */
    public DisplayableText getDescription()
    {
        return new DisplayableText("com.syrerio.tes.metates.TesMsgs.properties", "TES_DESCRIPTION",
                                   "Tivoli Event Service");
    }


    /**
     * Required method defined in ITes.  Returns the MetaFactory objects held by the topic
     * connection manager.
     *
     * @returns the list of MetaFactory objects.
     */
    public synchronized MetaFactory[] getMetaFactories()
    {
        ConnectionMgr connectionMgr = ConnectionMgr.getTopicConnectionMgr();
        // Both meta getters read the topic connection manager.
        MetaBaseFactory [] baseFactories = connectionMgr.getMetaBaseFactories(); 
        MetaFactory [] factories = new MetaFactory[baseFactories.length];
        for (int i=0; i<factories.length; i++) {
          // The cast throws ClassCastException if any held factory is not a MetaFactory.
          factories[i] = (MetaFactory)baseFactories[i];
        } 
        return factories;
    }

    /**
     * Required method defined in ITes.  Returns the MetaQueueFactory objects held by the topic
     * connection manager.
     *
     * @returns the list of MetaQueueFactory objects.
     */
    public synchronized MetaQueueFactory[] getMetaQueueFactories()
    {
        ConnectionMgr connectionMgr = ConnectionMgr.getTopicConnectionMgr();
        MetaBaseFactory [] baseFactories = connectionMgr.getMetaBaseFactories(); 
        MetaQueueFactory [] factories = new MetaQueueFactory[baseFactories.length];
        for (int i=0; i<factories.length; i++) {
          // The cast throws ClassCastException if any held factory is not a MetaQueueFactory.
          factories[i] = (MetaQueueFactory)baseFactories[i];
        } 
        return factories;
    }

    /**
     * Required method defined in IComponent.  Provides the unique component name.
     * @return the component's unique name.
     */
    public String getName()
    {
        // Also feeds the permission check, so changing it changes who may call this component.
        return "MessagingService";
    }


    /**
     * returns the preferences object for this component.
     * @return the preferences object for this component.
     */
    public static ShadowedPreferences getPreferenceNode()
    {
        // Returns null before startup, after shutdown, or when the TES preferences node does not
        // exist.
        return shadowedPrefNode;
    }


    /**
     * Required method defined in IComponent.  Provides the assigned security identity for this 
     * implementation of the component.
     * @return  An ISecurityIdentity instance that contains the information about the component
     *          that needs to be validated.  Normally this is the TMEPathname.
     */
    public ISecurityIdentity getSecurityIdentity()
    {
        return secID;
    }


    /**
     * Returns the configured servers.  If the local server setting differs from the cached
     * servers setting, the local server is returned and a thread is started to store it
     * as the servers setting in the preferences file.
     */ 
    public synchronized String getServers()
    {
        // Needs startup to have found the preferences node; when it is null no servers are
        // configured.
        if (shadowedPrefNode == null) return null;
        String servers = shadowedPrefNode.get(SERVERS, null);
        // Once the cached value has been confirmed it is returned without looking at the local
        // server setting again.
        if (isServersValid) return servers;

        String localServer = shadowedPrefNode.get(LOCAL_SERVER, null);
        // A write is already pending, so the local server is treated as current and no second
        // thread is started.
        if (isUpdateThreadActive) return localServer;

        if (localServer == null && servers == null) {
           isServersValid = true;
           return null;
        }

        if (servers == null) {
           // Only the local server is set; it is returned, but the cache stays unconfirmed, so the
           // next call checks again.
           return localServer; 
        }
        else if (localServer == null) {
           isServersValid = true;
           return servers;
        }
        else if (localServer.equals(servers)) {
           isServersValid = true;
           return servers;
        }
        else {
            // Set before the thread starts so that later calls return early and never start a
            // second one.
            isUpdateThreadActive = true;
            try { new ThreadHelper(this, "updateConfiguration", new Object [] {localServer}); } 
            catch (Exception ignore) { }
            return localServer;
        }
    }


    /**
     * Required method defined in IComponent.  Provides the statistics associated with this
     * instance of the TES.  Right now, the component does not collect statistics, hence null
     * is always returned.
     *
     * @return  null.
     */
    public Statistics getStats()
    {
        // This component does not collect statistics.
        return null;
    }


    /**
     * Required method defined in IComponent.  Provides the status (started, stopped, etc.) 
     * of the component.
     *
     * @return  the status of the component; always the same fixed value.
     */
    public Status getStatus()
    {
        // Always the same fixed status, whatever the value of isRunning.
        return new Status(2);
    }


    /**
     * returns the Tes instance.
     * @return the Tes instance.
     */
    public static Tes getTes()
    {
        return tes;
    }


    /**
     * Required method defined in IComponent.  Provides the version id of the component.
     * @return  The version identifier of this particular component.
     */
    public String getVersion()
    {
        return MessagingService_Version.getFullVersion();
    }


    /**
     * returns whether the TES is available, as specified in the preferences node.
     */ 
    private boolean isTesAvailable()
    {
        // With no preferences node, as before startup or when none exists, the TES counts as
        // available.
        if (shadowedPrefNode == null) return true;

        String running = shadowedPrefNode.get(TES_AVAILABLE, "true");
        // Any value other than exactly "true", including "TRUE", counts as unavailable.
        return (running.equals("true"));
    }


    /**
     * Required method defined in IComponent.  is called when the TES is asked to remove itself
     * from the Tivoli server.
     *
     * @return  always true.
     */
    public boolean remove()
    {
        checkPermissions();

        // This currently does nothing.
        return true;
    }


    /**
     * Required method defined in IStatefulComponent.  is called when the TES is asked to restore
     * itself from a serialized state.  This currently does nothing.
     *
     * @return  always true.
     */
    public boolean restore()
    {
        checkPermissions();
        return true;
    }


    /**
     * Required method defined in IStatefulComponent.  is called when the TES is asked to save its
     * state.  This currently does nothing.
     *
     * @return    always true.
     */
    public boolean saveState()
    {
        checkPermissions();
        return true;
    }


    /**
     * Required method defined in IComponent.  This is used to stop the component.
     * Resets the connection manager if running and drops the preferences node.
     */
    public synchronized void shutdown()
    {
        checkPermissions();

        if (isRunning) {
            isRunning = false;
            // The connection manager is reset only on a real running-to-stopped change, so a
            // second shutdown does not reset it again.
            ConnectionMgr.reset();
        }

        // Always dropped, even if the component never started, so the next startup reads the node
        // again.
        shadowedPrefNode = null;
    }


    /**
     * Required method defined in IComponent.  This is used to start the component.
     * Loads the TES preferences node, if it exists, and marks the component as running.
     */
    public synchronized void startup() throws Exception
    {
        checkPermissions();

        // make sure we only create shadowed prefs node only once.
        if (shadowedPrefNode == null) {
          Preferences prefs = Preferences.root(); 
          if (prefs.nodeExists("/com/syrerio/tes")) {
            Preferences tesPrefsNode = prefs.node("/com/syrerio/tes");
            shadowedPrefNode = new ShadowedPreferences(tesPrefsNode);
          }
        }

        // Set even when no preferences node was found; the component then treats the TES as
        // available.
        isRunning = true;
    }


    /**
     * cache configuration information in TES preferences file.
     */ 
    public void updateConfiguration(String servers)
    {
        try {
           Preferences prefs = Preferences.root();
           if (prefs.nodeExists("/com/syrerio/tes")) {
             // persist through the plain preferences node, not the shadowed one.
             Preferences tesPrefsNode = prefs.node("/com/syrerio/tes");
             // Runs on the helper thread and writes the local server value into servers, then
             // clears the local server key.
             tesPrefsNode.put(SERVERS, servers); 
             tesPrefsNode.put(LOCAL_SERVER, null); 
             // When flush throws IOException the method returns early, but the finally block still
             // marks the cache as valid.
             tesPrefsNode.flush();
          }
        }
        catch (IOException ex) {  return; }
        finally {     
           // Locks the same object as getServers, so the two flags change together as one step.
           synchronized (this) {
             isServersValid = true;
             isUpdateThreadActive = false;
           }
        }
    }
}
