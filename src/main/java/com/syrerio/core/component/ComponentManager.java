package com.syrerio.core.component;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.message.OneWay;
import com.objectspace.voyager.message.Sync;
import com.syrerio.core.component.policy.INetPolicy;
import com.syrerio.core.component.policy.IPolicy;
import com.syrerio.core.component.policy.NetPolicy;
import com.syrerio.core.component.tools.IndexGenerator;
import com.syrerio.core.mmcd.IComponentDistributionService;
import com.syrerio.core.mmcd.IInstallationParticipant;
import com.syrerio.core.mmcd.InstallException;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.core.orb.CacheClassLoader;
import com.syrerio.core.orb.IShutdownVetoListener;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.ShutdownException;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.TivoliSecurityException;
import com.syrerio.core.security.UnauthorizedRuntimeException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.service.ILocalServiceManager;
import com.syrerio.core.service.IService;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.core.service.StartServiceException;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.ex.LocalizedException;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;

/**
 * Keeps the table of components on the system and installs, starts, stops, upgrades and backs them
 * off. It relays their events to listeners and registers itself as component "cm", as installation
 * participant and as shutdown-veto listener of the ORB.
 */
public class ComponentManager
    implements
        IComponentManager,
        IComponent,
        IAccessManager,
        IHotSwappable,
        IMonitorableComponent,
        IPolicy,
        IInstallationParticipant,
        IShutdownVetoListener {
	

    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp\n"
            + "\n5698-TKS\n"
            + "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n"
            + "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision =
        "$Revision: @(#)25 1.2 orb/src/com/syrerio/core/component/ComponentManager.java, mm_comp, tks_1.1.0 01/03/30 12:52:33 $";

    public static final String MMCD_ROOT                           = "/com/syrerio/core/mmcd/inventory";
    public static final String MMCD_ROOT_COMPONENTS                = MMCD_ROOT + "/components";

    transient ILogger 													logger                         = null;
    transient ILogger 													trace                          = null;
    /**
     * Two levels: component name maps to a Hashtable of version string to Component. This outer
     * table's monitor guards both levels, and removeComponent drops an inner table once it is
     * empty, so a name present here has at least one version.
     */
    private Hashtable             											componentsOnSystem 					   = new Hashtable();
    private Vector                											listeners                      = new Vector();
    private Hashtable             											componentListeners             = new Hashtable();
    private int                   											state                          = 0;
    /**
     * Selects how getStats builds statistics: 0 and 1 build them from the component's status, and
     * any other value asks the component itself; set through setStatMode.
     */
    private int                   											statusMode                     = 2;
    private transient CacheClassLoader													mainLoader;
    /**
     * Created with the manager but started only in startup(); events queued before that wait in
     * its queue.
     */
    private DispatchThread 													dispatchThread 							   = new DispatchThread(this);
    private AuthenticationContext											actx;
    private transient ISMCallback													localServiceManager = null;
    private transient ILocalServiceManager											lsm                            = null;
    /**
     * Set by getHotState; it makes shutdown() leave the tables alone, because the replacing
     * manager now holds the same objects.
     */
    private boolean               											duringUpgrade                  = false;
    private Status																	myStatus                       = null;
    private Statistics 															myStats                        = null;
    /**
     * Counts entries added to the table; the load statistic is this count divided by 10 with
     * integer division.
     */
    private int																		numberOfComponentsRunning      = 0;
    private NetPolicy                                                       		netPolicy                      = null;
    private IndexGenerator														    indexGen 		                     = new IndexGenerator();

    private static final String COMPONENTMANAGER_PATHNAME = "system/services/ComponentManager";
    private static ISecurityIdentity                                        secId                          = new SecurityIdentity(1, COMPONENTMANAGER_PATHNAME);
    private static ISecurityIdentity                                        secIdInternal                  = new SecurityIdentity(1, COMPONENTMANAGER_PATHNAME + "Internal");
    private static final AccessRight                                        compWrite                      = new AccessRight("write");
    private static final AccessRight                                        compRead                       = new AccessRight("read");
    private AuthenticationContext                                           auth                           = null;
    /**
     * Components that agreed to stop in the latest isShutdownAllowed round; their pending shutdown
     * is cancelled again if another component vetoes.
     */
    private Vector														  							acceptedShutdown				       = null;

    private static final String  SEC_EXCEPTION_KEY = "unauthorized";

    
    /**
     * Looked up once by the constructor and then reused.
     */
    static Class orbClass;
    
    /**
     * ComponentManager Constructor
     */
    public ComponentManager() {
        super();
        // Checked before any setup, so a caller without ComponentPermission "cm" gets a
        // SecurityException and no object.
        checkPermissions();

        // Any failure below is printed and logged but not rethrown, so the object is still
        // created; fields assigned after the failing step stay null.
        try {
            //
            // Set up the loggers and the message file.
            //
            myStatus = new Status(0);
            myStats = new Statistics(myStatus, 0);
            logger   =  LogManagerFactory.getMessageLogger ("orb.componentManager");
            trace =  LogManagerFactory.getTraceLogger("orb.componentManager");
            ((ILoggerCfg)logger).setMessageFile("com.syrerio.core.component.tms.FNG_cp_msg");

            myStatus.setInstallStatus(2);
            // Component loaders become children of the ORB class's loader only when that loader is
            // a CacheClassLoader; otherwise mainLoader stays null and is passed on as such.
            ClassLoader loader = (orbClass != null ? orbClass : ( orbClass = classForName("com.syrerio.core.orb.Orb"))).getClassLoader();
            if (loader instanceof CacheClassLoader)
                 mainLoader = (CacheClassLoader)loader;
            else
                 mainLoader = null;

            actx = new AuthenticationContext();

            try {
                AccessController
                    .doPrivileged(
                        new AcnInitializeAction(actx, "system/services/principals/ComponentManager"));
            }
            catch (PrivilegedActionException pae) {
                // Only the wrapped checked exception is rethrown, so the outer catch logs the
                // actual authentication failure rather than the wrapper.
                AuthenticationException ae = (AuthenticationException)(pae.getException());
                throw ae;
            }

            // actx is logged in here and later used by RunAsUtil for the LSM and directory calls.
            actx.loginNoThread();

            netPolicy = new NetPolicy();
        }
        catch (Throwable e) {
            e.printStackTrace();
            if (logger != null) {
                logger.message(4L, this, "ComponentManager", "CONSTRUCTOR_EXCEPTION");
                logger.exception(4L, this, "ComponentManager", e);
            }
        }
    }
    
    /**
     * Stores a component, keyed by name and version, in the table of
     * components on the system.
     * @return true if the component was added
     */
    private boolean addComponent(Component cmpnt) {
        // Adds only when the name and version are new; a duplicate version leaves the existing
        // entry in place and returns false.
        boolean added = false;

        if (componentsOnSystem != null) {
            synchronized (componentsOnSystem) {
                Hashtable  h = (Hashtable) componentsOnSystem.get(cmpnt.name);
                Component c = null;

                if (h == null) {          //Add component if its not on system,
                    Hashtable h2 = new Hashtable(3);
                    h2.put(cmpnt.version, cmpnt);
                    componentsOnSystem.put(cmpnt.name, h2);
                    added = true;
                } else {                  // Add component by version if version not on system
                    c = (Component) h.get(cmpnt.version);
                    if (c == null) {
                        h.put(cmpnt.version, cmpnt);
                        added = true;
                    }
                }

                if (added) {
                    // Load is the entry count divided by 10 with integer division: 9 entries give
                    // 0, 25 entries give 2.
                    myStats.setLoad(++numberOfComponentsRunning / 10);
                    if (((IGate) trace).isLogging())
                        trace.text(524288L, this, "addComponent", "Component {0} version {1} is added", cmpnt.name, cmpnt.version);
                }
                else {
                    if (((IGate) trace).isLogging())
                        trace.text(524288L, this, "addComponent", "Component {0} NOT added, already on system", cmpnt.name);
                }
            }
        }

        return added;
    }
    
    /**
     * This method is called to add a component listener
     * @param l The listener to be added.
     **/
    public void addComponentListener(IComponentListener l) {
        checkReadInternalAuthorization();
        // A null listener is ignored; a listener added twice is called twice for every event.
        if (listeners != null && l != null) {
            synchronized (listeners) {
                listeners.addElement(l);
            }
        }
    }

    /**
     * This method is called to add a listener for a named component
     * @param name The name of the component.
     * @param listener The listener to be added.
     **/
    public void addComponentListener(String name, IComponentListener listener) {
    	checkReadInternalAuthorization();
        if (name == null) {
            throw new IllegalArgumentException("Component name cannot be null");
        }

        if (componentListeners != null) {
            synchronized (componentListeners) {
                // The per-name list is created on first use and stored under the same lock the
                // dispatcher holds while reading it.
                Vector v = (Vector) componentListeners.get(name);
                if (v == null) {
                    v = new Vector();
                }
                v.add(listener);
                componentListeners.put(name, v);
            }
        }
    }
    
    /**
     * Counts one more user; uninstall decrements the count of each prerequisite and uninstalls a
     * prerequisite of type 1 or 13 once its count reaches 0.
     */
    protected void addComponentUser(Component comp) {
        comp.users++;
    }

    /**
     * This method is called to add a URL to a component.  This URL
     * will then be searched when the component wishes to load classes.
     * @param name The name of the component.
     * @param version The version of the component.
     * @param URL The URL to add to the component.
     **/
    public void addURLToComponent(String name,
                                      String version, URL url)
        throws
            ComponentNotFoundException {

        checkModifyInternalAuthorization();
        if (name == null) {
            throw new IllegalArgumentException("Component name cannot be null");
        }

        if (url == null) {
            throw new IllegalArgumentException("URL cannot be null");
        }

        // The lookup applies the version fallbacks of getComponentOnSystem: an undated version
        // matches a dated entry and a dated version matches the undated entry.
        Component comp = getComponentOnSystem(name, version);
        if (comp == null) {
            throw new ComponentNotFoundException(name, version);
        }
        // When the component has no loader, nothing is added and no error is raised.
        if (comp.loader != null) {
            ((CacheClassLoader) comp.loader).addLoader(url);
        }
    }

    /**
     * This method is called to add a URL (or multiple URLs) to a component.  These URLs
     * will then be searched when the component wishes to load classes.
     * @param name The name of the component.
     * @param version The version of the component.
     * @param URLs The URLs to add to the component.
     **/
    public void addURLToComponent(String name, String version, URL[] urls)
        throws
            ComponentNotFoundException {
        checkModifyInternalAuthorization();
        if (name == null) {
            throw new IllegalArgumentException("Component name cannot be null");
        }

        if (urls == null) {
            throw new IllegalArgumentException("URLs cannot be null");
        }

        Component comp = getComponentOnSystem(name, version);
        if (comp == null) {
            throw new ComponentNotFoundException(name, version);
        }
        if (comp.loader != null && urls != null) {
            CacheClassLoader cl = (CacheClassLoader) comp.loader;
            for (int i = 0; i < urls.length; i++) {
                cl.addLoader(urls[i]);
            }
        }
    }

    /**
     * This method is called to backoff an upgraded component.
     * @param name The name of the component.
     * @param version The version of the component.
     **/
    public boolean backoff(String compName, String version)
        throws
            ClassNotFoundException,
            InvalidComponentRequestException,
            ComponentNotFoundException {

        checkModifyAuthorization();
        if (compName == null) {
            throw new InvalidComponentRequestException("COMPONENT_NAME_CANNOT_BE_NULL", null);
        }

        if (version == null) {
            throw new InvalidComponentRequestException("NEED_COMPONENT_VERSION_TO_BACKOFF", compName, null);
        }

        if (((IGate) trace).isLogging()) {
            trace.text(1L, this, "backoff", "Backing off component {0} version {1}", compName, version);
        }

        // Backoff returns to cmpnt.previousVersion, which only upgrade sets; a component never
        // upgraded has none and the method returns false further down.
        Component cmpnt = getComponentOnSystem(compName, version);
        if (cmpnt == null)
            throw new ComponentNotFoundException(compName, version);

        // newVersion is the version being returned to and oldVersion the one being left, matching
        // the old/new order of the backed-off event.
        String newVersion = cmpnt.previousVersion;
        String oldVersion = cmpnt.version;


        // Only type 1 ("component") has an instance to save, stop and restore; every other type is
        // refused with an exception.
        if (cmpnt.componentType != 1) {
            if (logger != null) {
                logger.message(4L, this, "backoff", "CANNOT_BACKOFF_NON_IMPL", cmpnt.name, cmpnt.version);
            }
            throw new InvalidComponentRequestException("CANNOT_BACKOFF_NON_IMPL", compName, version, null);
        }
        if (cmpnt.previousVersion != null) {
            // State 3 marks the backoff in progress. Uninstall, install and the stop below then
            // fire no uninstalled, stopped or installed events and skip the LSM removal, and the
            // LSM gets one update at the end instead.
            cmpnt.runningState = 3;
            Hashtable hotState = null;
            // Hot state and saved state must be taken now, while the old instance exists, because
            // uninstall clears cmpnt.inst.
            if (cmpnt.inst instanceof IHotSwappable) {
                try {
                    hotState = (Hashtable) AccessController.doPrivileged(new GetHotStateComponentAction((IHotSwappable) cmpnt.inst));
                }
                catch (Throwable te) {
                    logger.message(4L, this, "backoff", "GETHOTSTATE_FAILED", cmpnt.name, cmpnt.version);
                    logger.exception(4L, this, "backoff", te);
                }
            }

            saveComponentState(cmpnt);

            boolean uninst = uninstall(cmpnt);
            if (!uninst) {
                // the shutdown was rejected, so the component keeps running
                cmpnt.runningState = 1;
                if (logger != null) {
                    logger.message(4L, this, "backoff", "UNINSTALL_FAILED", cmpnt.name, cmpnt.version);
                }
                return false;
            }

            // The same Component object is reinstalled under the previous version; uninstall has
            // cleared its instance, proxy, loader and code base, so install rebuilds them.
            cmpnt.potentialVersion = null;
            cmpnt.version = newVersion;
            cmpnt.previousVersion = null;

            Component newComp = null;
            try {
                // With filterUnDeployed set, the previous version must still be listed under
                // usableComponents to install.
                newComp = install(cmpnt, true);
            }
            catch (Exception inste) {
                if (logger != null) {
                    logger.message(4L, this, "backoff", "INSTALL_FAILED", cmpnt.name, cmpnt.version);
                    logger.exception(4L, this, "upgrade", inste);
                }
            }

            if (newComp == null) {
                if (logger != null) {
                    logger.message(4L, this, "backoff", "INSTALL_FAILED", cmpnt.name, cmpnt.version);
                }
                return false;
            }
            else {
                cmpnt = newComp;
            }

            // Hot state goes in before startup, so the new instance starts with the old instance's
            // in-memory state.
            if (hotState != null && cmpnt.inst instanceof IHotSwappable) {
                try {
                    AccessController.doPrivileged(new SetHotStateComponentAction((IHotSwappable) cmpnt.inst, hotState));
                }
                catch (Throwable te) {
                    logger.message(4L, this, "upgrade", "SETHOTSTATE_FAILED", cmpnt.name, cmpnt.version);
                    logger.exception(4L, this, "upgrade", te);
                }
            }

            try {
                startupComponent(cmpnt);
            }
            catch (Throwable e) {
                if (logger != null) {
                    logger.message(4L, this, "backoff", "STARTUP_FAILED", cmpnt.name, cmpnt.version);
                    logger.exception(4L, this, "backoff", e);
                }
                return false;
            }

            // Here a failed restore fails the whole backoff, whereas upgrade only logs it.
            boolean restoreBool = restoreComponent(cmpnt);    //restore from saveState()
            if (!restoreBool) {
                if (logger != null) {
                    logger.message(4L, this, "backoff", "RESTORE_FAILED", cmpnt.name, cmpnt.version);
                }
                return false;
            }

            // Set only now, after startup and restore, so state 3 holds through all the steps
            // above.
            cmpnt.runningState = 1;
            if (cmpnt.inst instanceof IService) {
                if (localServiceManager != null) {
                    // A record carrying the old version identifies the LSM's existing
                    // registration, which is replaced by the new record.
                    Component c = new Component(cmpnt.name, oldVersion);
                    try {
                        // Failures of the LSM update are ignored; the backoff still counts as
                        // done.
                        RunAsUtil.runAs(new LsmUpdateService(c, cmpnt), actx);
                    }
                    catch (Throwable e) {
                    }
                }
            }

            if (cmpnt.inst != null) {
                // Set the install status for the component
                setComponentInstallStatus(cmpnt.inst, 6);
            }

            // Notify listeners of backed off component
            fireComponentBackedoff(cmpnt.name, oldVersion, newVersion);
            if (((IGate) trace).isLogging()) {
                trace.text(262144L, this, "backoff", "Component " + cmpnt.name + " version {0} " + "backoff to version {1}", oldVersion, newVersion);
            }
            return true;
        }
        else {
            if (((IGate) trace).isLogging()) {
                trace.text(262144L, this, "backoff", "Cannot backoff component {0}: previous version is null", cmpnt.name);
            }
            return false;
        }
    }

    /**
     * The basicTest API is used to inquire the component execution status.
     **/
    public TestStatus basicTest() {
        // Passes only when this instance reports name "cm" and the full version of cm_Version;
        // either mismatch gives TestStatus(1).
        if (!"cm".equals(getName()))
            return new TestStatus(1);
        if (!cm_Version.getFullVersion().equals(getVersion()))
            return new TestStatus(1);
        return new TestStatus(0);
    }
    
    /**
     * Checks the running VM's java.vm.version against the optional minJvmSpecVersion and
     * maxJvmSpecVersion keys; an absent or empty bound is not checked at all.
     */
    private void checkJvmSpec(Component comp, Preferences p)
    	throws JvmSpecNotMetException {
	String minVersion = p.get("minJvmSpecVersion", null);
	String maxVersion = p.get("maxJvmSpecVersion", null);
	// Read in a privileged block, so only this class's permissions are needed to read the
	// property, not those of every caller on the stack.
	String jvmVersion = (String)AccessController.doPrivileged(new GetPropertyAction("java.vm.version"));
	Object args[];
	
	// A positive comparison of the minimum against the VM version fails the check; for the
	// maximum, a negative comparison fails it.
	if (minVersion != null && minVersion.length() != 0 && VersionHelper.compareDottedVersions(minVersion, jvmVersion) > 0) {
	    args = new Object[] {comp.name, comp.version, jvmVersion, minVersion};
	    throw new JvmSpecNotMetException("MIN_JVM_SPEC_FAILED", args);
	}
	if (maxVersion != null && maxVersion.length() != 0 && VersionHelper.compareDottedVersions(maxVersion, jvmVersion) < 0) {
	    args = new Object[] {comp.name, comp.version, jvmVersion, maxVersion};
	    throw new JvmSpecNotMetException("MAX_JVM_SPEC_FAILED", args);
	}
    }

    /**
     * Requires the write right on the public component-manager identity. A security service
     * failure becomes the same unchecked UnauthorizedRuntimeException as a denial, with the cause
     * kept, so callers handle one type.
     */
    protected final void checkModifyAuthorization() {
    	try {
    	    if (!SecurityServiceManager.isAuthorized(compWrite, secId)) 
    		throw new UnauthorizedRuntimeException(SEC_EXCEPTION_KEY, compWrite, secId, null);
    	}
    	catch (TivoliSecurityException tse) { 
    	    throw new UnauthorizedRuntimeException(SEC_EXCEPTION_KEY, compWrite, secId , tse);
    	}
        }

    /**
     * Same check against the "ComponentManagerInternal" identity, which guards the loader and URL
     * changes.
     */
    protected final void checkModifyInternalAuthorization() {
        	try {
        	    if (!SecurityServiceManager.isAuthorized(compWrite, secIdInternal)) 
        		throw new UnauthorizedRuntimeException(SEC_EXCEPTION_KEY, compWrite, secIdInternal, null);
        	}
        	catch (TivoliSecurityException tse) { 
        	    throw new UnauthorizedRuntimeException(SEC_EXCEPTION_KEY, compWrite, secIdInternal , tse);
        	}
            }

    /**
     * Requires ComponentPermission named "cm" in the calling context; the constructor and the
     * lifecycle methods call this first.
     */
    private void checkPermissions() {
        AccessController.checkPermission(new ComponentPermission(getName()));
    }

    protected final void checkReadAuthorization() {
    	/* Component methods invoking this method all have the operations defined as read.
    	 * If we want to protect actual Components/Services we need to call this method with a reference to the component
    	 * that is being accessed.
    	 */
    }
    
    /**
     * Requires the read right on the internal identity; it guards listener registration and access
     * to component records and URLs.
     */
    protected final void checkReadInternalAuthorization() {
    	try {
    	    if (!SecurityServiceManager.isAuthorized(compRead, secIdInternal)) 
    		throw new UnauthorizedRuntimeException(SEC_EXCEPTION_KEY, compRead, secIdInternal, null);
    	}
    	catch (TivoliSecurityException tse) { 
    	    throw new UnauthorizedRuntimeException(SEC_EXCEPTION_KEY, compRead, secIdInternal , tse);
    	}
        }

    /**
     * A missing class is reported as NoClassDefFoundError, so callers need not handle a checked
     * exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException forName) {
            throw new NoClassDefFoundError(forName.getMessage());
        }
    }

    /**
     * This method is called to clone a component ClassLoader associated with a component. 
     * @param name The name of the component.
     * @param version The version of the component.
     * @return A clone of a component ClassLoader.
     * @throws ComponentNotFoundException if the component ClassLoader could not be found
     **/
    public ClassLoader cloneComponentClassLoader(String name, String version)
	throws ComponentNotFoundException {

     checkModifyInternalAuthorization();
     
    	if (name == null) {
            throw new IllegalArgumentException("Component name cannot be null");
        }
    	
        Component comp = getComponentOnSystem(name, version);
        if (comp == null) {
            throw new ComponentNotFoundException(name, version);
        }
        // The clone is a new loader under mainLoader with the same URL list, not registered for
        // any component, so classes it loads are distinct from those of the original. The method
        // returns null when the component has no loader.
        if (comp.loader != null) {
            CacheClassLoader cl = (CacheClassLoader) comp.loader;
            URL[] urls = ((URLClassLoader)cl).getURLs();
            CacheClassLoader newCl = createCacheClassLoader(name + "-clone", version,  mainLoader); 
            if (urls != null) {
                for (int i = 0; i < urls.length; i++) {
                    newCl.addLoader(urls[i]);
                }
                return newCl; 
            }
            return newCl; 
        }
        else
            return null;
    }

    /**
     * True when version matches the component's own version by compareVersions, or appears in that
     * version's compatible list, or its undated part does. version must not be null. Example:
     * wanted "1.2-5" with list [1.0, 1.2] matches through "1.2".
     */
    protected boolean componentIsCompatibleVersion(Component comp, String version) {
        String currentVersion = comp.version;
        if (currentVersion == null) {
            return false;    // cannot be equal
        }
        boolean match = VersionHelper.compareVersions(version, currentVersion);
        if (match) {
            return true;    // match
        }
        else {

            Vector v = null;
            try {
                // The list already includes the component's own version and its undated form; see
                // getComponentCompatibleVersions.
                v = getComponentCompatibleVersions(comp.name, comp.version, false);
            }
            catch (ComponentNotFoundException cnfe) {
                // no compatible versions known
            }

            String versionNoDate = null;
            if (version.indexOf('-') != -1)
                versionNoDate = version.substring(0, version.indexOf('-'));

            if (v != null) {
                if (v.indexOf(version) != -1) {
                    return true;
                }
                else if (versionNoDate != null) {
                    return v.indexOf(versionNoDate) != -1;
                }
            }
            return false;
        }
    }


    private void construct(Component comp)
        throws
            ClassNotFoundException,
            InvalidComponentRequestException {

        Object o = null;

        if (((IGate) trace).isLogging()) {
            trace.text(524288L, this, "construct", "Constructing component with provider {0}", comp.providerClass.toString());
        }
        try {
            // Checked exceptions from the constructor arrive wrapped in PrivilegedActionException
            // and unchecked ones arrive as they are; both take the Exception branch and become its
            // cause.
            o = AccessController.doPrivileged(new InstantiateComponentAction(comp));
        }
        catch (NoClassDefFoundError ncdfe) {
            Object[] args = new Object[]{comp.name, comp.version, ncdfe.getMessage()};
            logger.message(4L, this, "construct", "MISSING_CLASS_CONSTRUCTOR", args);
            throw new ClassNotFoundException(ncdfe.getMessage(), ncdfe);
        }
        catch (Exception e) {
            throw new InvalidComponentRequestException("EXCEPTION_DURING_CONSTRUCTOR", comp.name, comp.version, e);
        }
        catch (Throwable t) {
            logger.exception(4L, this, "construct", t);
            // The original throwable is logged here but not attached to the exception thrown.
            throw new InvalidComponentRequestException("UNEXPECTED_ERROR_DURING_CONSTRUCTOR", comp.name, comp.version, null);
        }

        if (o instanceof IComponent) {
            comp.inst = (IComponent) o;
        }
        else if (o != null) {
            logger.message(4L, this, "construct", "DOES_NOT_IMPLEMENT_ICOMPONENT", comp.name, comp.version);
            throw new InvalidComponentRequestException("DOES_NOT_IMPLEMENT_ICOMPONENT", comp.name, comp.version, null);
        }

    }
    /**
     * Returns null when creating the loader fails; the failure is logged, not thrown.
     */
    private CacheClassLoader createCacheClassLoader(final String name, final String version, final CacheClassLoader parent) {
    	CacheClassLoader c = null;
    	try {
    		c = (CacheClassLoader) AccessController.doPrivileged(new CreateClassLoaderAction(name, version, parent)); 
    	}
    	catch (Throwable t) {
    		logger.exception(4L, this, "createCacheClassLoader", t);
    	}
    	return c;
    }

    /**
     * The count never drops below 0, so an extra decrement leaves it at 0.
     */
    protected void delComponentUser(Component comp) {
        if (comp.users > 0)
            comp.users--;
        else
            comp.users = 0;
    }

    /**
     * This method is used to dump ComponentManager data to logging.
     * @param level The desired dump level.
     **/
	public void dumpData(int level) {
		if (logger != null) {
			logger.message(
				1L,
				this,
				"dumpData",
				"DUMP_DATA",
				dumpDataToString(level));
		}
	}

   /**
     * This method is used to dump ComponentManager data to a string.
     * @param level The desired dump level; 1 lists only the component names.
     **/
	public String dumpDataToString(int level) {
		StringBuffer s = new StringBuffer("Component Manager State\n");
		s.append("Components:");
		
		// Level 1 prints only the component names, each followed by ", "; any other level prints
		// the full tables, including each Component's toString.
		if (level == 1) {
			Enumeration keys = componentsOnSystem.keys();
			while (keys.hasMoreElements()) {
				s.append(keys.nextElement() + ", ");
			}
		}
		else {
			s.append(componentsOnSystem.toString());
		}

		s.append("\nlisteners:");
		s.append(listeners.toString());

		s.append("\ncomponentlisteners:");
		s.append(componentListeners.toString());
		
		return s.toString();
	}

    /**
     * Resolves the version to install from the component's configuration nodes. A null version
     * gives the newest deployed version, or null if none is deployed. Otherwise the newest
     * deployed version whose compatible list holds the wanted version is returned, and if only the
     * undated form is held, the undated form itself is returned. With no match or no nodes, the
     * wanted version comes back unchanged. Example: wanted "1.2-5", newest deployed "1.3" lists
     * "1.2", result "1.2".
     */
    private String findLatestCompatibleVersion(String name, String version)
        throws
            ComponentNotFoundException {
        // get all the versions of component on the system
        Preferences p = ExtendedPreferences.forName(MMCD_ROOT_COMPONENTS + '/' + name);
        Preferences[] children = p.children();

        // the version without its date part, if it has one
        String versionNoDate = null;
        if (version != null && version.indexOf('-') != -1)
            versionNoDate = version.substring(0, version.indexOf('-'));

        if (children.length != 0) {
            // After sorting, the loops walk from the end, that is from the version the comparator
            // ranks highest.
            Arrays.sort(children, VersionHelper.getVersionComparator());

            // null version specified means we find and use the newest version
            if (version == null) {
                for (int i = children.length - 1; i >= 0; i--) {
                    if (children[i].keys().length != 0 // since we go from newest to oldest, the first one we hit we just return this version
                    && isDeployed(name, children[i].name()))
                        return children[i].name();
                }
                // no versions found on the system
                return null;
            }

            // non-null version. Go through the list starting from the newest to find it
            for (int i = children.length - 1; i >= 0; i--) {
                // A version node without keys holds no configuration and is skipped.
                if (children[i].keys().length == 0 )
                    continue;
                // Deployed means listed under usableComponents; see isDeployed. A
                // ComponentNotFoundException from the compatible-version lookup propagates to the
                // caller.
                if ( isDeployed(name, children[i].name())) {
                    // if the current version is compatible with this version, use this one!
                    Vector v = getComponentCompatibleVersions(name, children[i].name(), false);

                    // check to see if the version you want to upgrade to is on this bundle
                    if (v.indexOf(version) != -1) {
                        return children[i].name();
                    }

                    // check to see if the version your want to upgrade to matches this one once you strip the date
                    if (versionNoDate != null && v.indexOf(versionNoDate) != -1) {
                        return versionNoDate;
                    }

                }
            }

            // No deployed version accepts the wanted one, so it is returned unchanged for the
            // caller's own checks.
            return version;

        }
        else
            return version;
    }
    
    /**
     * The fire methods only queue events; listeners are called later on the dispatch thread, in
     * queue order. Once shutdown has set dispatchThread to null, events are dropped.
     */
    private void fireComponentBackedoff(String name, String oldVersion, String newVersion) {
        if(dispatchThread != null) dispatchThread.addEvent(DispatchThread.BACKEDOFF, name, oldVersion, newVersion);
    }

    private void fireComponentFailed(String name, String version, int phase) {
        if(dispatchThread != null) dispatchThread.addEvent(DispatchThread.FAILED, name, version,phase);
    }

    private void fireComponentInstalled(String name, String version) {
        if(dispatchThread != null)  dispatchThread.addEvent(DispatchThread.INSTALLED, name, version);
    }

    private void fireComponentStarted(String name, String version) {
        if(dispatchThread != null)  dispatchThread.addEvent(DispatchThread.STARTED, name, version);
    }

    private void fireComponentStopped(String name, String version) {
        if(dispatchThread != null)  dispatchThread.addEvent(DispatchThread.STOPPED, name, version);
    }

    private void fireComponentUninstalled(String name, String version) {
        if(dispatchThread != null)  dispatchThread.addEvent(DispatchThread.UNINSTALLED, name, version);
    }

    private void fireComponentUpgraded(String name, String oldVersion, String newVersion) {
        if(dispatchThread != null)  dispatchThread.addEvent(DispatchThread.UPGRADED, name, oldVersion, newVersion);
    }

    /**
     * Does exactly what shutdown() does, including the permission check.
     */
    public void forcedShutdown() {
        shutdown();
    }

    /**
     * The fullTest API is used to inquire the component execution status.
     **/
    public TestStatus fullTest() {
        // Gives the same result as basicTest.
        TestStatus result = basicTest();
        if (result.getStatus() == 0) {
            return new TestStatus(0);
        }
        else {
            return result;
        }
    }

    /**
     * Loads baseClass through the component's own loader. Without one it logs UNSUPPORTED_CODE and
     * falls back to Class.forName, which uses this class's loader. A NoClassDefFoundError while
     * linking becomes a ClassNotFoundException with the error as cause.
     */
    protected Class getClass(Component comp)
        throws
            ClassNotFoundException {

        Class c = null;
        try {
            if (comp.loader != null) {
                c = (Class) comp.loader.loadClass(comp.baseClass);
            }
            else {
                if (logger != null) {
                    logger.message(2L, this, "getClass", "UNSUPPORTED_CODE", comp.name);
                }
                c = (Class) Class.forName(comp.baseClass);
            }
            return c;
        }
        catch (NoClassDefFoundError cnf) {
            throw new ClassNotFoundException(cnf.getMessage(), cnf);
        }
    }

    /**
     * Returns the first installed version whose compatible list names the wanted version exactly,
     * with no undated fallback. Hashtable order decides the winner when several qualify. The only
     * caller holds the outer table's lock.
     */
    private Component getCompatibleVersion(String name, Hashtable versions, String version) {
        Enumeration e = versions.keys();
        while (e.hasMoreElements()) {
            String k = (String) e.nextElement();
            Component c = (Component) versions.get(k);

            Vector v = null;
            try {
                v = getComponentCompatibleVersions(name, k, false);
            }
            catch (ComponentNotFoundException cnfe) {
                // no compatible versions known for this version
            }
            if (v != null && v.indexOf(version) != -1) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns any one installed version of the name; Hashtable enumeration order decides which, so
     * callers cannot count on getting the newest.
     */
    private Component getComponent(String name) {
        Component c = null;

        synchronized (componentsOnSystem) {
            Hashtable h = (Hashtable) componentsOnSystem.get(name);
            if (h != null) {
                Enumeration k = h.elements();
                if (k.hasMoreElements()) {
                    c = (Component) k.nextElement();
                    if (((IGate) trace).isLogging()) {
                        trace.text(524288L, this, "getComponent", "Component {0} is returned", name);
                    }
                }
            }
        }

        return c;
    }

    /**
     * This method is called to get the proxy of the Component if the component is running.
     * @param name The name of the component.
     * @param version The version of the component.
     * @return The component proxy.
     * @exception ComponentNotFoundException If the component instance is not located
     **/
    public Proxy getComponent(String name, String version)
        throws
            ComponentNotFoundException {
        checkReadAuthorization();
        if (name == null) {
            throw new IllegalArgumentException("Component name cannot be null");
        }

        // Compatible versions count here, so asking for 1.2 may return a running version that
        // lists 1.2 as compatible. Only a started component has a proxy, so an installed but not
        // started one is reported as not found.
        Component c = getComponentOnSystem(name, version, true);
        Proxy p = null;
        if (c != null) {
            p = c.proxy;                                // get proxy if its there
        }

        if (c == null || p == null) {    // nothing found -> throw exception
            throw new ComponentNotFoundException(name, version);
        }
        else {
            if (((IGate) trace).isLogging()) {
                trace.text(524288L, this, "getComponent", "Component {0} version {1} is returned", name, version);
            }
            return p;
        }
    }

    /**
     * This method call to get the "compatibleVersions" of a component
     * @param name      The name of the component
     * @param version   The version of the component
     * @param filterUnDeployed true if every atomic component on this vector should be deployed
     * @return a list (possibly empty) of compatible versions
     * @throw ComponentNotFoundException if the version for component with specified name is not found
     **/
    public Vector getComponentCompatibleVersions(String name, String version, boolean filterUnDeployed)
        throws
            ComponentNotFoundException {
        checkReadAuthorization();
        // version may be null; the name of the node found for it is then the version added to the
        // list.
        Preferences p = getComponentNode(name, version);
        Vector res = new Vector();

        if (p == null) {
            throw new ComponentNotFoundException(name, version);
        }

        // A semicolon-separated list. Example: compatibleVersions "1.0;1.1" for version "1.2-5"
        // gives [1.0, 1.1, 1.2-5, 1.2].
        String compver = p.get("compatibleVersions", null);

        if (compver != null) {
            StringTokenizer st = new StringTokenizer(compver, ";");
            while (st.hasMoreTokens()) {
                res.add(st.nextToken());
            }
        }

        // add in the version
        if (version == null)
            version = p.name();
        // The own version is always added, so the list is never empty unless the deployed filter
        // removes entries.
        res.add(version);

        // add the version with the date stripped (but only if specificied)
        if (version.indexOf('-') != -1) {
            res.add(version.substring(0, version.indexOf('-')));
        }

        if (filterUnDeployed) {
            int size = res.size();
            // Walks backwards so that removing an element does not shift the ones still to be
            // checked.
            for (int i = size - 1; i >= 0; i--) {
                if (!isDeployed(name, (String) res.elementAt(i)))
                    res.removeElementAt(i);
            }
        }

        return res;
    }
    
    /**
     * This method is called to get information about a specified component.
     * @param name The name of the component.
     * @param version The version of the component.
     * @return The component instance.
     * @exception ComponentNotFoundException If the component instance is not located
     **/
    public com.syrerio.core.component.Component getComponentInfo(String name, String version)
        throws
            ComponentNotFoundException {
        checkReadInternalAuthorization();
        if (name == null) {
            throw new IllegalArgumentException("Component name cannot be null");
        }


        // Returns the table's own Component object, not a copy; changes a local caller makes to it
        // change the manager's record.
        Component cmpnt = getComponentOnSystem(name, version);
        if (cmpnt == null) {    // nothing found -> throw exception
            throw new ComponentNotFoundException(name, version);
        }
        return cmpnt;
    }

    /**
     * This method is called to get information about all components on the system.
     * @return a list of all components.
     **/
    public Enumeration getComponentInfos()
        throws
            InvalidComponentRequestException {
        checkReadInternalAuthorization();
        // Entries are copied into a new Vector under the table lock, so the returned enumeration
        // is a snapshot that needs no lock. After shutdown nulls the table, it is empty.
        Vector v = new Vector();

        if (componentsOnSystem != null) {
            synchronized (componentsOnSystem) {
                Enumeration e = componentsOnSystem.elements();
                Hashtable h = null;
                Enumeration e2 = null;

                while (e.hasMoreElements()) {
                    h = (Hashtable) e.nextElement();
                    e2 = h.elements();

                    while (e2.hasMoreElements()) {
                        v.add(e2.nextElement());
                    }
                }
            }
        }

        return v.elements();
    }

    /**
     * This method is called to get information about a specific set of component instances
     * on the machine
     * @param name The name of the components.
     * @return An enumeration of component informations.
     * @exception ComponentNotFoundException If no component with that name is on the system
     **/
    public Enumeration getComponentInfos(String name)
        throws
            ComponentNotFoundException {
        checkReadInternalAuthorization();
        if (name == null) {
            throw new IllegalArgumentException("Component name cannot be null");
        }
        Vector v = new Vector();
        Hashtable h = null;

        if (componentsOnSystem != null) {
            synchronized (componentsOnSystem) {
                h = (Hashtable) componentsOnSystem.get(name);
                if(h == null) throw new ComponentNotFoundException(name );
                Enumeration e = h.elements();
                while (e.hasMoreElements()) {
                    v.add(e.nextElement());
                }
            }
        }
        // Also reached when the table is null after shutdown, so a missing name is reported the
        // same way in both cases.
        if (v.size() == 0) {
            // no components found by passed in name
            throw new ComponentNotFoundException(name );
        }
        return v.elements();
    }

    public Preferences getComponentNode(String name, String version) {
    	checkReadAuthorization();
        // Returns the configuration node under MMCD_ROOT_COMPONENTS for the name and version;
        // callers treat null as "no configuration".
        return VersionHelper.getConfigurationNode(".orbdefaults", MMCD_ROOT_COMPONENTS, name, version, false);
    }

    private Component getComponentOnSystem(String name, String version) {
        return getComponentOnSystem(name, version, false);
    }

    /**
     * Lookup for a given version: the exact key first; for an undated version like "1.2", the
     * first key starting with "1.2-", in Hashtable order; for a dated one like "1.2-5", the
     * undated key "1.2". With findCompatible, a version listing the wanted one is tried last. A
     * null version returns any one version of the name.
     */
    private Component getComponentOnSystem(String name, String version, boolean findCompatible) {
        Component c = null;
        if (componentsOnSystem != null) {
            synchronized (componentsOnSystem) {
                // For "cm", a null version becomes cm_Version.getVersion(), so the rules below
                // apply instead of picking an arbitrary entry.
                if (version == null && "cm".equals(name) )
                    version = cm_Version.getVersion();
                if (version == null) {
                    c = getComponent(name);
                } else {
	                Hashtable h = (Hashtable) componentsOnSystem.get(name);
                    if(h != null) {
	            		c = (Component) h.get(version);

		                if (c == null) {
		                    int index = version.indexOf('-');
		                    if (index == -1) { // this version does not have a date get the first one with the same version but with a date
		                        // The trailing dash keeps "1.2" from matching keys such as
		                        // "1.20-3".
		                        String search = version + "-";

		                        Enumeration e = h.keys();
		                        while (e.hasMoreElements()) {
		                            String k = (String) e.nextElement();
		                            if (k.startsWith(search)) {
		                                c = (Component) h.get(k);
		                                break;
		                            }
		                        }
		                    }
		                    else {
		                        // get without date
		                        c = (Component) h.get(version.substring(0, index));
		                    }
	                	}
	                    if (findCompatible && c == null) {
	                        c = getCompatibleVersion(name, h, version);
	                    }
                    }
                }
            }
        }
        return c;
    }

    /**
     * This method is called to get the components required before the specified component can
     * start up
     * @param name The name of the component.
     * @param version The version of the component.
     * @return A list of requisite components, or null if none are configured.
     * @throw ComponentNotFoundException if the controlling component is not found
     **/
    protected Vector getComponentRequisiteComponents(String name, String version)
        throws
            ComponentNotFoundException {
        Vector v = null;
        Preferences p = getComponentNode(name, version);
        if (p == null) {
            throw new ComponentNotFoundException(name, version);
        }

        String prereqs = p.get("prerequisites", null);
        if (prereqs != null) {
            v = new Vector();

            StringTokenizer st = new StringTokenizer(prereqs, ";");
            while (st.hasMoreTokens()) {
                String pre = st.nextToken();
                String reqname = null;
                String reqversion = null;
                int index = pre.indexOf('@');
                if (index != -1) {
                    reqname = pre.substring(0, index);
                    reqversion = pre.substring(index + 1);
                }
                else {
                    reqname = pre;
                }
                
                if(!reqname.equals("")) {
                	v.add(new Component(reqname, reqversion));
                }
            }
            return v;
        }

        return v;
    }

    /**
     * Same format as the prerequisites key, read from sameClassLoaderPrerequisites; unlike
     * getComponentRequisiteComponents, a missing node gives null instead of an exception.
     */
    protected Vector getComponentRequisiteComponentsSameClassLoader(Component comp) {
        Vector v = null;
        Preferences p = getComponentNode(comp.name, comp.version);
        if (p == null) {
            return null;
        }

        // get same class loader prerequisites
        String prereqs = p.get("sameClassLoaderPrerequisites", null);
        if (prereqs != null) {
            v = new Vector();

            StringTokenizer st = new StringTokenizer(prereqs, ";");
            while (st.hasMoreTokens()) {
                String pre = st.nextToken();
                String name = null;
                String version = null;
                int index = pre.indexOf('@');
                if (index != -1) {
                    name = pre.substring(0, index);
                    version = pre.substring(index + 1);
                }
                else {
                    name = pre;
                }
                if(!name.equals("")) {
                	v.add(new Component(name, version));
                }
            }
            return v;
        }
        return v;
    }

    /**
     * This method is called to get a component's URLs.
     * @param name The name of the component.
     * @param version The version of the component.
     * @return An array of URLs or null if the component has no class loader
     * @throw ComponentNotFoundException if the specified component is not found
     **/
    public URL[] getComponentURLs(String name, String version)
        throws
            ComponentNotFoundException {
        checkReadInternalAuthorization();
        if (name == null) {
            throw new IllegalArgumentException("Component name cannot be null");
        }

        Component comp = getComponentOnSystem(name, version);
        if (comp == null) {
            throw new ComponentNotFoundException(name, version);
        }

        if (comp.loader != null) {
            return ((CacheClassLoader) comp.loader).getURLs();
        }
        else {
            return null;
        }
    }

    protected int getComponentUsers(Component comp) {
        return comp.users;
    }

    /**
     * This method is called to get proxies of all components running on the system.
     * @return a list of proxies to all running components.
     **/
    public Enumeration getComponents()
        throws
            InvalidComponentRequestException {
        checkReadAuthorization();

        Vector results = new Vector();

        // Only proxies are collected, so installed components that have not started are left out;
        // the Vector is a snapshot taken under the lock.
        synchronized (componentsOnSystem) {
            Enumeration e1 = componentsOnSystem.elements();
            Hashtable comps = null;
            Component c = null;
            Enumeration e2 = null;

            while (e1.hasMoreElements()) {
                comps = (Hashtable) e1.nextElement();
                e2 = comps.elements();
                while (e2.hasMoreElements()) {
                    c = (Component) e2.nextElement();
                    if (c.proxy != null) {
                        results.add(c.proxy);
                    }
                }
            }
            if (((IGate) trace).isLogging()) {
                trace.text(524288L, this, "getComponents", "Got Components", results.toString());
            }
        }

        return results.elements();
    }

    /**
     * This method is called to get proxies of a specified set of component instances
     * running on the machine
     * @param name The name of the component.
     * @return An enumeration of proxies.
     * @exception ComponentNotFoundException    Component is not found
     **/
    public Enumeration getComponents(String name)
        throws
            ComponentNotFoundException {
        checkReadAuthorization();
        if (name == null) {
            throw new IllegalArgumentException("Component name cannot be null");
        }

        Component c = null;
        Hashtable h = null;

        Vector res = new Vector();
        synchronized (componentsOnSystem) {
            h = (Hashtable) componentsOnSystem.get(name);
            // A name with no started version yields an empty enumeration, not an exception.
            if(h == null) throw new ComponentNotFoundException(name );

            Enumeration e1 = h.elements();
            while (e1.hasMoreElements()) {
                c = (Component) e1.nextElement();
                if (c.proxy != null) {
                    res.add(c.proxy);
                    if (((IGate) trace).isLogging()) {
                        trace.text(524288L, this, "getComponents", "Component {0} is added", name);
                    }
                }
            }

        }
        return res.elements();
    }

    /**
     * The getDescription API returns a short description of the object.
     * @return a DisplayableText object
     */
    public DisplayableText getDescription() {
        return new DisplayableText("com.syrerio.core.component.ComponentManagerResources", "COMPONENT_NAME", "Component Manager");
    }

    public Statistics getDetailedStats() {
        return myStats;
    }

    /**
      * The HotSwappable interface allows usage of hot replacement.
      * The getHotState is invoked on the object that will be replaced.  It is called to
      * get a Hashtable of objects representing the state of the replaced object.
      **/
    public Hashtable getHotState() {
        // Hands the live tables and loader, the same objects, to the replacing manager and sets
        // duringUpgrade, so this instance's later shutdown leaves them intact.
        checkPermissions();
        Hashtable res = new Hashtable();
        res.put("componentsOnSystem", componentsOnSystem);
        res.put("listeners", listeners);
        res.put("componentListeners", componentListeners);
        res.put("mainLoader", mainLoader);

        duringUpgrade = true;
        return res;
    }

    /**
     * This method is called to get the purpose if this object
     * @return the purpose of this object through a descriptive string
     **/
    public String getInstallObjective() {
        // Describes this manager in its role as installation participant, where
        // install(VersionedComponent, JarFile) passes each bundle to the index generator.
        return "ResourceBundle indexer";
    }

    /**
     * This method is called to get the LSM status of the service in the local node
     * @param service The service to be checked on. Null means all services
     * @return Running status of the service.
     * @exception Exception If any unexpected exception happens during the service
     * @exception LsmNotRunningException if LSM is not running
     */
    public Integer getLocalServiceStatus(Proxy service) throws Exception, LsmNotRunningException {
        checkReadAuthorization();

        // lsm is set only while the "lsm" component runs (see updateLocalReferences); before it
        // starts and after it stops, every LSM pass-through throws LsmNotRunningException.
        if (lsm != null) {
            return lsm.getLocalServiceStatus(service);
        }
        else {
            throw new LsmNotRunningException();
        }

    }

    /**
     * This method is called to get the name of the components.
     * @return The name of the components.
     **/
    public String getName() {
        return "cm";
    }

    /**
     * This method is called to return an INetPolicy instance, which can parse a classpath
     * according to network policy.
     * @return The network policy parser.
     **/
    public INetPolicy getNetPolicy() {
        checkReadAuthorization();
        return (INetPolicy) netPolicy;
    }

    /**
     * This method is called to get the components required before the specified component can
     * start up
     * @param name The name of the component.
     * @param version The version of the component.
     * @return A list of requisite components, or null if there are none.
     * @exception ComponentNotFoundException If the component information could not be retrieved
     **/
    public Enumeration getRequisiteComponents(String name, String version)
        throws
            ComponentNotFoundException {
        checkReadAuthorization();
        if (name == null) {
            throw new IllegalArgumentException("Component name cannot be null");
        }

        Vector reqList = null;
        reqList = getComponentRequisiteComponents(name, version);

        if (((IGate) trace).isLogging()) {
            trace.text(524288L, this, "getRequisiteComponents", "Requisite Component are : ", String.valueOf(reqList));
        }

        if (reqList != null && reqList.size() > 0) {
            return reqList.elements();
        } else
            return null;
    }
   

    /**
     * Get the proxy of the service
     * @param serviceName name of the service
     * @param version version of the service
     * @return Proxy of the service
     * @throw NoServiceAvailableException if the specified service is not available on all nodes.
     * @throw InvalidServiceRequestException if the service type/version/filter is invalid.
     * @throw LsmNotRunningException if LSM is not running
     */
    public Proxy getService(String serviceName, String version) throws NoServiceAvailableException, InvalidServiceRequestException, LsmNotRunningException {
        checkReadAuthorization();

        if (lsm != null) {
            return lsm.getService(serviceName, version);
        }
        else {
            throw new LsmNotRunningException();
        }
    }

    /**
     * Get the proxy of the service
     * @param serviceName name of the service
     * @param version version of the service
     * @param properties properties filter for the service
     * @return Proxy of the service
     * @throw NoServiceAvailableException if the specified service is not available on all nodes.
     * @throw InvalidServiceRequestException if the service type/version/filter is invalid.
     * @throw LsmNotRunningException if LSM is not running
     */
    public Proxy getService(String serviceName, String version, Properties properties) throws NoServiceAvailableException, InvalidServiceRequestException, LsmNotRunningException {
        checkReadAuthorization();

        if (lsm != null) {
            return lsm.getService(serviceName, version, properties);
        }
        else {
            throw new LsmNotRunningException();
        }
    }

    /**
     * Get the proxy of the service, of any version
     * @param param parameters of the request (a Param), or null
     */
    public Proxy getService(String serviceName, Object param) throws NoServiceAvailableException, InvalidServiceRequestException, LsmNotRunningException {
        return getService(serviceName, (String) null);
    }

    /**
     * Get the proxy of the service
     * @param orbName Orb Name
     * @param serviceName name of the service
     * @param version version of the service
     * @return Proxy of the service
    * @throw NoServiceAvailableException if the specified service is not available on all nodes.
    * @throw InvalidServiceRequestException if the service type/version/filter is invalid.
    * @throw StartServiceException if the service could not be started.
     * @throw LsmNotRunningException if LSM is not running
     */
    public Proxy getServiceByOrbName(String orbName, String serviceName, String version) throws NoServiceAvailableException, InvalidServiceRequestException, StartServiceException, LsmNotRunningException {
        checkReadAuthorization();

        if (lsm != null) {
            return lsm.getServiceByOrbName(orbName, serviceName, version);
        }
        else {
            throw new LsmNotRunningException();
        }
    }

    /**
     * Get the proxy of the service
     * @param orbOid Orb OID
     * @param serviceName name of the service
     * @param version version of the service
     * @return Proxy of the service
    * @throw NoServiceAvailableException if the specified service is not available on all nodes.
    * @throw InvalidServiceRequestException if the service type/version/filter is invalid.
    * @throw StartServiceException if the service could not be started.
     * @throw LsmNotRunningException if LSM is not running
     */
    public Proxy getServiceByOrbOid(ORBOid orbOid, String serviceName, String version) throws NoServiceAvailableException, InvalidServiceRequestException, StartServiceException, LsmNotRunningException {
        checkReadAuthorization();

        if (lsm != null) {
            return lsm.getServiceByOrbOid(orbOid, serviceName, version);
        }
        else {
            throw new LsmNotRunningException();
        }
    }

    /**
     * Get the local service on the local node
     * @param service Proxy of the service
     * @return service properties
     * @throw NoServiceAvailableException if the specified service is not available on a local orb.
     * @throw InvalidServiceRequestException if the service is invalid.
     * @throw LsmNotRunningException if LSM is not running
     */
    public Properties getServiceProperties(Proxy service) throws NoServiceAvailableException, InvalidServiceRequestException, LsmNotRunningException {
        checkReadAuthorization();

        if (lsm != null) {
            return lsm.getServiceProperties(service);
        }
        else {
            throw new LsmNotRunningException();
        }
    }

    /**
     * Get the proxies of the service
     * @param serviceName name of the service
     * @param version version of the service
     * @param properties properties filter for the service
     * @return Enumeration of proxies of the services
     * @throw NoServiceAvailableException if the specified service is not available on all nodes.
     * @throw InvalidServiceRequestException if the service type/version/filter is invalid.
     * @throw LsmNotRunningException if LSM is not running
     */
    public Enumeration getServices(String serviceName, String version, Properties properties) throws InvalidServiceRequestException, NoServiceAvailableException, LsmNotRunningException {
        
    	checkReadAuthorization();

        if (lsm != null) {
            return lsm.getServices(serviceName, version, properties);
        }
        else {
            throw new LsmNotRunningException();
        }
    }

    public Statistics getStats() {
        return myStats;
    }

    /**
     * This method is called to get the statistics of a specified component
     * @param name The name of the component.
     * @param version The version of the component.
     * @return The component statistics, or null if they could not be retrieved.
     * @exception ComponentNotFoundException If the component instance is not located
     * @exception InvalidComponentRequestException If the component has no instance
     **/
    public Statistics getStats(String name, String version)
        throws
            InvalidComponentRequestException,
            ComponentNotFoundException {
        checkReadAuthorization();
        if (name == null) {
            throw new InvalidComponentRequestException("COMPONENT_NAME_CANNOT_BE_NULL", null);
        }

        Status status = null;
        Statistics stats = null;
        Component c = getComponentOnSystem(name, version);

        if (c != null) {
            if (c.inst == null) {
                throw new InvalidComponentRequestException("NULL_INSTANCE", name, version, null);
            }

            // Any Throwable from the component, including one from getStatus, is logged and turns
            // into a null result instead of an exception.
            try {
                status = c.inst.getStatus();

                // Modes 0 and 1 build Statistics from the component's status with a fixed second
                // argument; any other mode asks the component for its own statistics.
                switch (statusMode) {
                    case 0 :
                        stats = new Statistics(status, 12);
                        break;
                    case 1 :
                        stats = new Statistics(status, 87);
                        break;
                    default :
                        stats = c.inst.getStats();
                        break;
                }
            }
            catch (Throwable e) {
                if (logger != null) {
                    logger.exception(4L, this, "getStats", e);
                }
                if (((IGate) trace).isLogging()) {
                    trace.exception(4L, this, "getStats", e);
                    trace.text(4L, this, "getStats", "Error while calling getStats({0},{1})", name, version);
                }
                return null;
            }

        }
        else {
            throw new ComponentNotFoundException(name, version);
        }
        return stats;
    }

    /**
     * The getStatus API is used to inquire the object status.
     **/
    public Status getStatus() {
        return myStatus;
    }

    /**
     * This method is called to get the version of the components.
     * @return The version of the components.
     **/
    public String getVersion() {
        return cm_Version.getFullVersion();
    }

    /**
     * This method is called to install the specified component.
     * @param cmpnt The component to install.
     * @param filterUnDeployed if true, only deployed components are installed
     * @return the installed component, or null if it was already installed
     * @exception InvalidComponentRequestException If the component could not be installed
     * @exception ClassNotFoundException If the class of the component could not be found
     **/
    private Component install(Component cmpnt, boolean filterUnDeployed)
        throws
            ClassNotFoundException,
            InvalidComponentRequestException,
            ComponentNotFoundException {
        // The steps run in a fixed order: resolve the version, check the configuration, build
        // class path and loader, count the user, enter the table, start prerequisites, add
        // same-loader prerequisites, and for type 1 load, construct and check the instance. Every
        // failure after the table entry goes through installCleanupComponent, which uninstalls and
        // always throws.
        String version = cmpnt.version;
        if (((IGate) trace).isLogging()) {
            trace.text(1L, this, "install", "Installing component {0} version {1}", cmpnt.name, cmpnt.version);
        }

        // The lookup uses the version fallbacks, so with 1.2-5 installed, installing 1.2 also
        // returns null.
        if (getComponentOnSystem(cmpnt.name, cmpnt.version) != null) {
            if (((IGate) trace).isLogging()) {
                trace.text(524288L, this, "install", "Component {0} version {1} already installed", cmpnt.name, cmpnt.version);
            }
            return null;
        }

        // convert null values to latest available version or null if none are available
        cmpnt.version = findLatestCompatibleVersion(cmpnt.name, cmpnt.version);

        // get component information (version is properly set)
        Preferences p = getComponentNode(cmpnt.name, cmpnt.version);

        installSanityChecks(cmpnt, p, filterUnDeployed);

        String cp = null;
        Vector path = null;
        String cds = null;
        // uplift the path from the prefs if necessary and set global ClassLoader
        String classPath = cmpnt.codeBase;
        // An explicit code base is a ";" list that the network policy filters; without one, the
        // component depots configured under MMCD_ROOT are used.
        if (classPath != null) {
            path = new Vector();
            cp = classPath;

            StringTokenizer st = new StringTokenizer(cp, ";");
            while (st.hasMoreTokens()) {
                path.add(st.nextToken());
            }
            path = netPolicy.parsePolicyFromClassPaths(path, p);
        }
        else {
            // no code base given: use the component depots
            Preferences pref = ExtendedPreferences.forName(MMCD_ROOT);
            cds = pref.get("componentDepots", null);
            path = netPolicy.parsePolicy(cds, p);

        }

        // A null path from the policy means no URLs of its own, so the component shares the main
        // loader.
        if (path != null) {
            installSetClasspath(cmpnt, path, classPath);
        }
        else {
            cmpnt.loader = mainLoader;
        }

        // update the number of users
        addComponentUser(cmpnt);

        // add the component to the list of components on the system
        addComponent(cmpnt);

        // Start up any prerequisites

        try {
            // The entry is already in the table when prerequisites start, so
            // installCleanupComponent can find and remove it if they fail.
            installStartPrereqs(cmpnt);
        }
        catch (Exception e) {
            //
            // Record that this component failed to start
            //
            Object[] args = new Object[] {cmpnt.name, cmpnt.version};
            logger.message(4L, this, "install", "PREREQ_FAILED", args);
            //
            // Uninstall the component
            //
            installCleanupComponent(cmpnt, new InvalidComponentRequestException("PREREQ_FAILED", args, e));
        }

        // install prereqs that need the same class loader as the main component
        try {
            installSetSameClassLoaderPrereqs(cmpnt, cds);
        }
        catch (Exception e) {
            //
            // Record that this component failed to start
            //
            Object[] args = new Object[] {cmpnt.name, cmpnt.version};
            logger.message(4L, this, "install", "PREREQ_FAILED", args);

            //
            // Uninstall the component
            //
            installCleanupComponent(cmpnt, new InvalidComponentRequestException("PREREQ_FAILED", args, e));
        }

        // Only type 1 has a base class and an instance; every other type ends with its loader,
        // user count and table entry.
        if (cmpnt.componentType == 1) {
            if (path != null) {
                //
                // Update or set the permissions to match the final classpath
                //
                Iterator i = path.iterator();
                while (i.hasNext()) {
                    String pathPiece = (String) i.next();

                    try {
                        // Grants ComponentPermission named after the component to code from each
                        // path piece; a failing grant is logged and the install goes on.
                        netPolicy.addPermission(pathPiece, null, "com.syrerio.core.component.ComponentPermission", cmpnt.name, null);
                    }
                    catch (Exception e) {
                    	logger.exception(4L, this, "install", e);
                    }
                }
            }

            //
            // Load the component's base class
            //
            Class thisClass = getClass(cmpnt);
            if (thisClass == null) {
                if (logger != null) {
                    Object[] args = new Object[3];
                    args[0] = cmpnt.name;
                    args[1] = cmpnt.version;
                    args[2] = cmpnt.baseClass;
                    logger.message(4L, this, "install", "CANNOT_LOAD_CLASS", args);
                }
                fireComponentFailed(cmpnt.name, cmpnt.version, 0);
                installCleanupComponent(cmpnt, new ClassNotFoundException(cmpnt.baseClass));
            }
            cmpnt.providerClass = thisClass;

            if (((IGate) trace).isLogging()) {
                trace.text(524288L, this, "install", "Loaded class {0}", cmpnt.baseClass);
            }
            //
            // Instantiate the component
            //
            try {
                construct(cmpnt);
            }
            catch (Exception e) {
                fireComponentFailed(cmpnt.name, cmpnt.version, 0);
                installCleanupComponent(cmpnt, e);
            }
            if (cmpnt.inst == null ) {
                fireComponentFailed(cmpnt.name, cmpnt.version, 0);
                installCleanupComponent(cmpnt, new InvalidComponentRequestException("NULL_INSTANCE", cmpnt.name, cmpnt.version, null));
            }

            //
            // Sanity check to make sure class is properly loaded
            //
            ClassLoader cl = (ClassLoader) cmpnt.providerClass.getClassLoader();
            // A class found through a parent loader instead of the component's own loader is only
            // logged; the install continues.
            if (cl != cmpnt.loader) {
                logger.message(4L, this, "install", "LOADED_IN_WRONG_CLASSLOADER", cmpnt.name, cmpnt.version);
            }

            //
            // Sanity check to make sure name matches
            //
            if (!cmpnt.inst.getName().equals(cmpnt.name)) {
                // This means that the codeBase references a component
                // with the right version but the wrong name
                //
                Object[] args = new Object[] {cmpnt.name, cmpnt.version, cmpnt.inst.getName(), cmpnt.name};
                logger.message(4L, this, "install", "NAME_MISMATCH", args);
                fireComponentFailed(cmpnt.name, cmpnt.version, 0);
                installCleanupComponent(cmpnt, new InvalidComponentRequestException("NAME_MISMATCH", args, null));
            }

            //
            // Version sanity check: we accept approximations of versions
            //  - if so, we then update the component to reflect the version that came back
            //
            if (VersionHelper.compareVersions(cmpnt.version, cmpnt.inst.getVersion())) {
                // The table is keyed by version, so a changed version string needs the entry
                // removed and added again. Example: when "1.2" is accepted for an instance
                // reporting "1.2-5", the entry moves to key "1.2-5".
                if (!cmpnt.version.equals(cmpnt.inst.getVersion())) {
                    // Update the version to the actual verson
                    // we need to re-add it to the hash table
                    removeComponent(cmpnt);
                    cmpnt.version = cmpnt.inst.getVersion();
                    addComponent(cmpnt);
                }
                else {
                    cmpnt.version = cmpnt.inst.getVersion();
                }
            }
            else {
                Object[] args = new Object[] {cmpnt.name, cmpnt.inst.getVersion(), cmpnt.version};
                logger.message(4L, this, "install", "VERSION_MISMATCH", args);
                fireComponentFailed(cmpnt.name, cmpnt.version, 0);
                installCleanupComponent(cmpnt, new InvalidComponentRequestException("VERSION_MISMATCH", args, null));
            }
        }

        // remove the proxy if it is there
        cmpnt.proxy = null;

        // Upgrade and backoff set runningState to 2 or 3 beforehand, so only a plain install,
        // arriving with 0, fires INSTALLED. For types other than 1 inst is null, which
        // setComponentInstallStatus ignores.
        if (cmpnt.runningState == 0) {
            // Set the Install Status for the component
            setComponentInstallStatus(cmpnt.inst, 2);
            fireComponentInstalled(cmpnt.name, cmpnt.version);
        }

        if (((IGate) trace).isLogging()) {
            trace.text(524288L, this, "install", "Component {0} version {1} is installed", cmpnt.name, cmpnt.version);
        }
        return cmpnt;
    }

    /**
    * This method is called to install new version of components referenced in a bundle
    * @param vc The meta data for the bundle
    * @param jarFile the jarFile
    * @return true if the components in the bundles were installed properly, false otherwise
    */
   public boolean install(VersionedComponent vc, JarFile jarFile) throws InstallException {
       // Called in the installation participant role; the index generator's answer is the result.
       if (indexGen != null)
           return indexGen.install(vc, jarFile);
       else
           return true;
   }

    /**
     * This method is called to install a component.
     * @param name The name of the component.
     * @param version The version of the component.  If this is null, then install
     * the latest version of the component.
     * @param path Ignored.
     * @exception InvalidComponentRequestException If the component is not located or could not be installed
     * @exception ClassNotFoundException If the class of the component could not be found
     **/
    public boolean install(String compName, String version, String compPath)
        throws
            ClassNotFoundException,
            InvalidComponentRequestException {
        return install(compName, version, compPath, true);
    }

    /**
     * This method is called to install a component.
     * @param name The name of the component.
     * @param version The version of the component.  If this is null, then install
     * the latest version of the component.
     * @param path Ignored.
     * @param filterUnDeployed if true, only deployed components are installed
     * @exception InvalidComponentRequestException If the component is not located or could not be installed
     * @exception ClassNotFoundException If the class of the component could not be found
     **/
    public boolean install(String compName, String version, String compPath, boolean filterUnDeployed)
        throws
            ClassNotFoundException,
            InvalidComponentRequestException {


        checkModifyAuthorization();

	    if (compName == null) {
	        throw new InvalidComponentRequestException("COMPONENT_NAME_CANNOT_BE_NULL", null);
	    }

	    Component cmpnt = new Component(compName, version);
        // The path argument is not used; a null code base makes install use the component depots.
        cmpnt.codeBase = null;

        try {
            cmpnt = install(cmpnt, filterUnDeployed);
        }
        catch (ComponentNotFoundException cnfe) {
            // A version that cannot be resolved gives false, like a component that is already
            // installed.
            return false;
        }

        if (cmpnt == null)
            return false;
        else
            return true;
    }

    /**
     * Uninstalls the half-installed component, ignoring any failure there, and then always throws:
     * InvalidComponentRequestException and ClassNotFoundException as they are, anything else
     * wrapped. Callers rely on it never returning.
     */
    private void installCleanupComponent(Component comp, Exception e)
        throws
            InvalidComponentRequestException,
            ClassNotFoundException {
        //
        // Attempt to halt/remove component
        //
        try {
            uninstall(comp);
        }
        catch (Throwable e1) {}
        //
        // Die, setting appropriate causing exception
        //
        if (e instanceof InvalidComponentRequestException)
            throw (InvalidComponentRequestException) e;
        else if (e instanceof ClassNotFoundException)
            throw (ClassNotFoundException) e;
        else
            throw new InvalidComponentRequestException("UNEXPECTED_EXCEPTION", e);
    }

    /**
     * Every rejection fires a FAILED event with phase 0 before throwing, so listeners learn of the
     * failure even when the caller swallows the exception.
     */
    private void installSanityChecks(Component cmpnt, Preferences p, boolean filterUnDeployed)
        throws
            InvalidComponentRequestException {

        // make sure we got a good configuration node
        if (p == null) {
            logger.message(4L, this, "installSanityChecks", "NO_CONFIG_FOR_COMPONENT", cmpnt.name, cmpnt.version);
            fireComponentFailed(cmpnt.name, cmpnt.version, 0);
            throw new InvalidComponentRequestException("NO_CONFIG_FOR_COMPONENT", cmpnt.name, cmpnt.version, null);
        }

        // A type already set on the record, as in upgrade and backoff, is kept; otherwise it comes
        // from the "type" key, and 0 when that is absent.
        if (cmpnt.componentType == 0) {
            cmpnt.componentType = p.getInt("type", 0);
        }
        // we should have set it by now
        if (cmpnt.componentType == 0 || cmpnt.componentType > Component.highest_valid_type) {
            Object[] args = new Object[] {cmpnt.name, cmpnt.version, new Integer(cmpnt.componentType)};
            if (((IGate) trace).isLogging()) {
                trace.text(4L, this, "installSanityChecks", "Wrong type for component {0} version {1}: {2}", args);
            }
            if (((IGate) logger).isLogging()) {
                logger.message(4L, this, "installSanityChecks", "INVALID_COMPONENT_TYPE", args);
            }
            fireComponentFailed(cmpnt.name, cmpnt.version, 0);
            throw new InvalidComponentRequestException("INVALID_COMPONENT_TYPE", args, null);
        }

        // disallow an ordinary component from being a utility prerequisite
        if (cmpnt.componentType == 6) {
            Object[] args = new Object[] {cmpnt.name, cmpnt.version};
            if (((IGate) trace).isLogging()) {
                trace.text(4L, this, "installSanityChecks", "Utility component {0} version {1} cannot be an ordinary prerequisite", args);
            }
            logger.message(4L, this, "installSanityChecks", "ERROR_UTILITY_PREREQ", args);
            fireComponentFailed(cmpnt.name, cmpnt.version, 0);
            throw new InvalidComponentRequestException("ERROR_UTILITY_PREREQ", args, null);
        }

        try {
        	checkJvmSpec(cmpnt, p);
        }
        catch (JvmSpecNotMetException jsnme) {
        	fireComponentFailed(cmpnt.name, cmpnt.version, 0);
        	throw jsnme;
        }

        // by now, we will have a component type.  Let's do some more checks.

        if (cmpnt.componentType > 1) {
            // get base class of component
            String classname = p.get("baseClass", null);
            // Only type 1 is loaded from a base class, so any other type that names one is treated
            // as a configuration error.
            if (classname != null) {
                logger.message(4L, this, "installSanityChecks", "BASE_CLASS_SPECIFIED", cmpnt.name, cmpnt.version);
                fireComponentFailed(cmpnt.name, cmpnt.version, 0);
                throw new InvalidComponentRequestException("BASE_CLASS_SPECIFIED", cmpnt.name, cmpnt.version, null);
            }
        }

        // get base class of component
        if (cmpnt.baseClass == null && cmpnt.componentType == 1) {
            cmpnt.baseClass = p.get("baseClass", null);
            // A blank class name counts as missing.
            if (cmpnt.baseClass == null || cmpnt.baseClass.trim().equals("")) {
                if (((IGate) trace).isLogging()) {
                    trace.text(4L, this, "installSanityChecks", "baseClass not specified for component {0} version {1}", cmpnt.name, cmpnt.version);
                }
                if (((IGate) logger).isLogging()) {
                    logger.message(4L, this, "installSanityChecks", "NO_BASE_CLASS_SPECIFIED", cmpnt.name, cmpnt.version);
                }
                fireComponentFailed(cmpnt.name, cmpnt.version, 0);
                throw new InvalidComponentRequestException("NO_BASE_CLASS_SPECIFIED", cmpnt.name, cmpnt.version, null);
             }
        }

        // Deployed means a usableComponents key exists for name@version or for its undated form.
        if (filterUnDeployed && !isDeployed(cmpnt.name, cmpnt.version)) {
            fireComponentFailed(cmpnt.name, cmpnt.version, 0);
            throw new InvalidComponentRequestException("CANNOT_INSTALL_NON_DEPLOYED_COMPONENT", cmpnt.name, cmpnt.version, null);
        }
    }

    private void installSetClasspath(Component cmpnt, Vector path, String classPath)
        throws
            InvalidComponentRequestException {

        // Only types 1 and 13 get a loader of their own; all others share mainLoader, so the URLs
        // added below become visible to every class loaded through it.
        if (cmpnt.componentType == 1 || cmpnt.componentType == 13) {
            CacheClassLoader loader = createCacheClassLoader(cmpnt.name, cmpnt.version,  mainLoader);
            cmpnt.loader = loader;
        }
        else {
            cmpnt.loader = mainLoader;
        }

        if (((IGate) trace).isLogging()) {
            trace.text(262144L, this, "installSetClasspath", "Setting CLASSPATH to {0}", classPath);
        }


        Iterator i = path.iterator();
        while (i.hasNext()) {
            String pathComponent = (String) i.next();
            try {
                // Each piece must be a full URL; the first malformed one aborts the install, and
                // the URLs already added stay in the loader.
                URL url = new URL(pathComponent);
                if (cmpnt.loader instanceof CacheClassLoader) {
                    ((CacheClassLoader) cmpnt.loader).addLoader(url);
                }
            }
            catch (MalformedURLException e) {
                Object[] args = new Object[] {pathComponent, cmpnt.name, cmpnt.version};
                logger.message(4L, this, "installSetClasspath", "BAD_URL", args);
                throw new InvalidComponentRequestException("BAD_URL", args, null);
            }
        }
        cmpnt.codeBase = classPath;   // Reset code base upon policy parsing
    }

    /**
     * Adds the code of each same-loader prerequisite to the dependent's loader instead of giving
     * it a loader and table entry of its own. The prerequisite's ordinary prerequisites are
     * started first.
     */
    private void installSetSameClassLoaderPrereqs(Component cmpnt, String cd)
        throws
            InvalidComponentRequestException,
            ClassNotFoundException {
        Vector comps = getComponentRequisiteComponentsSameClassLoader(cmpnt);

        if (comps == null || comps.isEmpty())
            return;

        if (((IGate) trace).isLogging()) {
            trace.text(524288L, this, "installSetSameClassLoaderPrereqs", "Dependent components (same loader) {0}", comps.toString());
        }

        Iterator i = comps.iterator();
        while (i.hasNext()) {
            Component comp = (Component) i.next();
            String version = comp.version;
            try {
                // A failed lookup keeps the configured version, and the node check below decides.
                version = findLatestCompatibleVersion(comp.name, comp.version);
            }
            catch (ComponentNotFoundException cnfe) {
                if (((IGate) trace).isLogging()) {
                    trace.exception(4L, this, "installSetSameClassLoaderPrereqs", cnfe);
                }
                // not passed to the caller; the missing configuration is reported below
            }
            Preferences p1 = getComponentNode(comp.name, version);    // get component information
            // make sure we got a good configuration node
            if (p1 == null) {
                Object[] args = new Object[] {comp.name, comp.version, cmpnt.name, cmpnt.version};
                logger.message(4L, this, "installSetSameClassLoaderPrereqs", "NO_CONFIG_FOR_PREREQ", args);
                fireComponentFailed(cmpnt.name, cmpnt.version, 0);
                throw new InvalidComponentRequestException("NO_CONFIG_FOR_PREREQ", args, null);
            }

            comp.version = version;
            
            if (((IGate) trace).isLogging()) {
                trace.text(524288L, this, "installSetSameClassLoaderPrereqs", "Adding sameClassLoaderPrereq component {0} version {1}", comp.name, comp.version);
            }

        	// Add check for JVM
            checkJvmSpec(comp, p1);

            comp.loader = cmpnt.loader;
            // The prerequisite's own prerequisites start now, before its URLs are added to the
            // shared loader.
            installStartPrereqs(comp);

            // process paths
            String mypath = p1.get("relativePath", null);        // relative to parent component
            // Failures from here on fire FAILED for the dependent component, since the dependent
            // is the one that cannot install.
            int type = p1.getInt("type", 0);

            if (mypath == null) {
                Object[] args = new Object[] {comp.name, comp.version, cmpnt.name, cmpnt.version};
                logger.message(4L, this, "installSetSameClassLoaderPrereqs", "NO_RELATIVE_PATH_FOR_PREREQ", args);
                fireComponentFailed(cmpnt.name, cmpnt.version, 0);
                throw new InvalidComponentRequestException("NO_RELATIVE_PATH_FOR_PREREQ", args, null);
            }

            // A type 1 prerequisite may share only the loader of a type 1 dependent, and type 5
            // ("extension") may never share one.
            if (type == 1 && cmpnt.componentType != 1) {
                Object[] args = new Object[] {comp.name, comp.version, cmpnt.name, cmpnt.version};
                logger.message(4L, this, "installSetSameClassLoaderPrereqs", "CANNOT_SAMECLASSLOADER_PREREQ", args);
                fireComponentFailed(cmpnt.name, cmpnt.version, 0);
                throw new InvalidComponentRequestException("CANNOT_SAMECLASSLOADER_PREREQ", args, null);
            }

            if (type == 5) {
                Object[] args = new Object[] {comp.name, comp.version, cmpnt.name, cmpnt.version};
                logger.message(4L, this, "installSetSameClassLoaderPrereqs", "CANNOT_SAMECLASSLOADER_PREREQ_COMMON", args);
                fireComponentFailed(cmpnt.name, cmpnt.version, 0);
                throw new InvalidComponentRequestException("CANNOT_SAMECLASSLOADER_PREREQ_COMMON", args, null);
            }

            // add policies
            Vector listOfPaths = netPolicy.parsePolicy(cd, p1);
            if (listOfPaths != null) {
                Enumeration mypaths = listOfPaths.elements();
                while (mypaths.hasMoreElements()) {
                    String pathPiece = (String) mypaths.nextElement();
                    // Without a CacheClassLoader, for example when mainLoader is null, the paths
                    // are not added and no error is raised.
                    if (cmpnt.loader instanceof CacheClassLoader) {
                        try {
                            ((CacheClassLoader) cmpnt.loader).addLoader(new URL(pathPiece));
                        }
                        catch (MalformedURLException mue) {
                            Object[] args = new Object[] {pathPiece, comp.name, comp.version};
                            logger.message(4L, this, "install", "BAD_URL", args);
                            fireComponentFailed(cmpnt.name, cmpnt.version, 0);
                            throw new InvalidComponentRequestException("BAD_URL", args, mue);
                        }
                    }
                }
            }
        }
        return;
    }

    /**
     * Makes sure each configured prerequisite is installed and running and counts the dependent as
     * one of its users. A missing configuration means no prerequisites.
     */
    private void installStartPrereqs(Component cmpnt)
        throws
            InvalidComponentRequestException,
            ClassNotFoundException {
        Vector comps = null;
        try {
            comps = getComponentRequisiteComponents(cmpnt.name, cmpnt.version);
        }
        catch (ComponentNotFoundException cnfe) {
            // no configuration: treated as having no prerequisites
        }


        if (comps == null || comps.isEmpty()) {
            return;
        }

        if (((IGate) trace).isLogging()) {
            trace.text(524288L, this, "installStartPrereqs", "Dependent components {0}", comps.toString());
        }

        Iterator i = comps.iterator();
        while (i.hasNext()) {
            Component comp = (Component) i.next();
            // Compatible versions count, so an installed version that lists the wanted one
            // satisfies the prerequisite.
            Component c = getComponentOnSystem(comp.name, comp.version, true);

            if (c == null) {
                try {
                    // startComponent installs and starts the prerequisite, and install already
                    // gives it its first user. continue skips the count below, where c is null.
                    startComponent(comp.name, comp.version);
                }
                catch (Throwable t) {
                    Object[] args = new Object[] {comp.name, comp.version, cmpnt.name, cmpnt.version};
                    logger.message(4L, this, "installStartPrereqs", "ERROR_STARTING_PREREQ", args);
                    logger.exception(4L, this, "installStartPrereqs", t);
                    fireComponentFailed(comp.name, comp.version, 0);
                    // Only these two types are rethrown; any other failure is logged and the next
                    // prerequisite is tried.
                    if (t instanceof ClassNotFoundException) {
                        throw (ClassNotFoundException) t;
                    }
                    else if (t instanceof InvalidComponentRequestException) {
                        throw (InvalidComponentRequestException) t;
                    }
                }
                continue;
            }
            else {
                // An installed but not started prerequisite is started through the public method,
                // which repeats the write-right check.
                if (c.runningState == 0) {
                    try {
                        startupComponent(c.name, c.version);
                    }
                    catch (Throwable t) {
                        Object[] args = new Object[] {c.name, c.version, cmpnt.name, cmpnt.version};
                        logger.message(4L, this, "installStartPrereqs", "ERROR_STARTING_PREREQ", args);
                        logger.exception(4L, this, "installStartPrereqs", t);
                        fireComponentFailed(comp.name, comp.version, 0);
                        if (t instanceof ClassNotFoundException) {
                            throw (ClassNotFoundException) t;
                        }
                        else if (t instanceof InvalidComponentRequestException) {
                            throw (InvalidComponentRequestException) t;
                        }
                    }
                }
            }

            // count this component as a user of the prerequisite
            addComponentUser(c);
        }
    }

    private boolean isDeployed(String name, String version) {

        Preferences pref = ExtendedPreferences.forName( MMCD_ROOT + "/" + "usableComponents/");
        String key = null;

        if (version != null) {
            key = pref.get(name+"@"+version, null);

            if (key == null ) {
                int index = version.indexOf('-');
                if (index != -1) {

                    key = pref.get(name+"@"+version.substring(0, index), null);
                    
                    if ( key == null )
                        return false;
                    else
                        return true;
                } else {
                    return false;
                }
            }
            else {
                return true;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Pass through call to the local service manager
     */
    public boolean isLocallyAvailable(String serviceName, String version, Properties properties) throws InvalidServiceRequestException, LsmNotRunningException {
        checkReadAuthorization();

        if (lsm != null) {
            return lsm.isLocallyAvailable(serviceName, version, properties);
        }
        else {
            throw new LsmNotRunningException();
        }
    }

    /**
    * Pass through call to the local service manager
    */
    public boolean isRemotelyAvaliable(String serviceName, String version, Properties properties) throws InvalidServiceRequestException, LsmNotRunningException {
        checkReadAuthorization();
        if (lsm != null) {
            return lsm.isRemotelyAvaliable(serviceName, version, properties);
        }
        else {
            throw new LsmNotRunningException();
        }
    }

    /**
     * Asks each component that is an IShutdownParticipant whether it may stop; verifyShutdown
     * records those that agree. On a veto, each recorded participant has its pending shutdown
     * cancelled and a ShutdownException naming the vetoing component is thrown.
     */
    public void isShutdownAllowed() throws com.syrerio.core.orb.ShutdownException {
        ShutdownException s = null;

        // A fresh list for each round, so cancellations reach only components that agreed in this
        // round.
        acceptedShutdown = new Vector();
        try {
            Enumeration e = componentsOnSystem.elements();
            while (e.hasMoreElements()) {
                Hashtable h = (Hashtable) e.nextElement();
                Enumeration e2 = h.elements();
                while (e2.hasMoreElements()) {
                    Component c = (Component) e2.nextElement();
                    if (!verifyShutdown(c)) {
                        s = new ShutdownException(c.name, c.version);
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            // logged only; the check result collected so far is used
            logger.exception(4L, this, "isShutdownAllowed", t);
        }
        if (s != null) {
            // Failures while cancelling are logged; the veto is still thrown.
            try {
                if (!acceptedShutdown.isEmpty()) {
                    int size = acceptedShutdown.size();
                    Component c = null;
                    for (int i = 0; i < size; i++) {
                        c = (Component) acceptedShutdown.elementAt(i);
                        ((IShutdownParticipant)c.inst).cancelPendingShutdown();
                    }
                }
            }
            catch (Throwable t) {
                logger.exception(4L, this, "isShutdownAllowed", t);
            }
            throw s;
        }
    }

    public Enumeration listLocalServices()
        throws 
            InvalidServiceRequestException, 
            LsmNotRunningException {
        checkReadAuthorization();
        if (lsm != null) {
            return lsm.listLocalServices();
        }
        else {
            throw new LsmNotRunningException();
        }
    }

    public Enumeration listLocalServices(String orbLabel)
        throws 
            InvalidServiceRequestException,
            LsmNotRunningException {
        checkReadAuthorization();

        if (lsm != null) {
            return lsm.listLocalServices(orbLabel);
        }
        else {
            throw new LsmNotRunningException();
        }
    }

    public boolean remove() {
        checkPermissions();
        return false;
	}

    /**
     * Removes a component, keyed by name and version, from the table of
     * components on the system.
     * @return the removed component, or null if it was not on the system
     */
    private Object removeComponent(Component cmpnt) {
        // Removes by name and the record's current version, so the version must still be the one
        // the entry was added under; install re-keys by removing before it changes the version.
        Object obj = null;
        if (componentsOnSystem != null) {
            synchronized (componentsOnSystem) {
                Hashtable h = (Hashtable) componentsOnSystem.get(cmpnt.name);
                if (h != null) {
                    obj = h.remove(cmpnt.version);

                    if (h.size() == 0) {        // this was the last one!
                        // Dropping the empty inner table means a name in the table always has at
                        // least one version.
                        componentsOnSystem.remove(cmpnt.name);
                        if (((IGate) trace).isLogging()) {
                            trace.text(524288L, this, "removeComponent", "Removed the last one for {0} version {1}", cmpnt.name, cmpnt.version);
                        }
                    }

                    if (obj != null) {
                        // Decremented only for an entry actually removed, matching the increment
                        // in addComponent.
                        myStats.setLoad(--numberOfComponentsRunning / 10);
                        if (((IGate) trace).isLogging()) {
                            trace.text(524288L, this, "removeComponent", "Component {0} version {1} is removed", cmpnt.name, cmpnt.version);
                        }
                    }
                    else {
                        if (((IGate) trace).isLogging()) {
                            trace.text(524288L, this, "removeComponent", "Component {0} version {1} not on system", cmpnt.name, cmpnt.version);
                        }
                    }
                }
            }
        }

        return obj;
    }

    /**
     * This method is called to remove a component listener
     * @param l The listener to be removed.
     **/
    public void removeComponentListener(IComponentListener l) {
        checkReadInternalAuthorization();
        // Removes one occurrence, so a listener added twice stays registered once.
        if (listeners != null && l != null) {
            synchronized (listeners) {
                listeners.removeElement(l);
            }
        }
    }

    /**
     * This method is called to remove a listener for a named component
     * @param name The name of the component.
     * @param listener The listener to be removed.
     **/
    public void removeComponentListener(String name, IComponentListener listener) {
        checkReadInternalAuthorization();
        if (name == null) {
            throw new IllegalArgumentException("Component name cannot be null");
        }

        if (listener != null && componentListeners != null) {
            synchronized (componentListeners) {
                Vector v = (Vector) componentListeners.get(name);
                if (v != null) {

                    if (listener != null) {
                        v.remove(listener);
                    }

                    if (v.isEmpty()) {
                        componentListeners.remove(name);
                    }
                }
            }
        }
    }

    /**
     * The restore API is invoked by the Component Manager when upgrading
     * a component, so that the component reloads its data from a persistent source.
     * @return whether the restore succeeded
     **/
    public boolean restore()
    {
         // The manager keeps nothing persistent, so restore and saveState succeed as soon as the
         // permission check passes.
         checkPermissions();
         return true;
    }

    /**
     * This method is called to restore a component instance
     * @param c The component wrapper around the component to be restored
     * @return true if restored, false if failed
     **/
    protected boolean restoreComponent(Component comp)
        throws
            InvalidComponentRequestException {
        // Only type 1 has an instance to restore; other types are refused with an exception, not
        // with false.
        if (comp.componentType != 1) {
            throw new InvalidComponentRequestException("CANNOT_RESTORE_DATA_INTERFACE", comp.name, comp.version, null);
        }
        else if (comp.inst != null) {
            boolean res = false;
            try {
                // A checked exception from restore() arrives wrapped in PrivilegedActionException
                // and is rethrown with it as cause; unchecked ones pass through unwrapped.
                res = ((Boolean) AccessController.doPrivileged(new RestoreComponentAction(comp))).booleanValue();
            }
            catch (PrivilegedActionException pae) {
                throw new InvalidComponentRequestException("RESTORE_FAILED", comp.name, comp.version, pae);
            }
            if (res) {
                if (((IGate) trace).isLogging()) {
                    trace.text(262144L, this, "restoreComponent", "Component {0} version {1} is restored", comp.name, comp.version);
                }
            }
            else {
                logger.message(4L, this, "restoreComponent", "RESTORE_FAILED", comp.name, comp.version);
                if (((IGate) trace).isLogging()) {
                    trace.text(262144L, this, "restoreComponent", "Failed to restore component {0} version {1}", comp.name, comp.version);
                }
            }
            // false is logged here and left to the caller: upgrade carries on, backoff fails.
            return res;
        }
        else {
            throw new InvalidComponentRequestException("NULL_INSTANCE", comp.name, comp.version, null);
        }
    }

    /**
     * This method is called to restore a component instance
     * @param name The name of the component.
     * @param version The version of the component.
     * @exception InvalidComponentRequestException If the component could not be restored
     * @exception ComponentNotFoundException
     **/
    public boolean restoreComponent(String name, String version)
        throws
            ComponentNotFoundException,
            InvalidComponentRequestException {

        checkModifyAuthorization();
        if (name == null) {
            throw new InvalidComponentRequestException("COMPONENT_NAME_CANNOT_BE_NULL", null);
        }

        boolean ret = false;
        Component c = getComponentOnSystem(name, version);

        if (c != null) {
            ret = restoreComponent(c);

            return ret;
        }
        else {
            throw new ComponentNotFoundException(name, version);
        }
    }

    /**
     * Causes the component to save its state to a persistent source before
     * an upgrade or a backoff.
     * @return true for success, false for failure
     */
    protected boolean saveComponentState(Component comp)
        throws
            InvalidComponentRequestException {
        // Same rules as restoreComponent: type 1 only, checked failures wrapped with the cause,
        // false logged and returned.
        if (comp.componentType != 1) {
            throw new InvalidComponentRequestException("CANNOT_SAVESTATE_DATA_INTERFACE", comp.name, comp.version, null);
        }
        else if (comp.inst != null) {
            boolean res = false;
            try {
                res = ((Boolean) AccessController.doPrivileged(new SaveStateComponentAction(comp))).booleanValue();
            }
            catch (PrivilegedActionException pae) {
                throw new InvalidComponentRequestException("SAVESTATE_FAILED", comp.name, comp.version, pae);
            }

            if (res) {
                if (((IGate) trace).isLogging()) {
                    trace.text(262144L, this, "saveComponentState", "Component {0} version {1} saveState succeded", comp.name, comp.version);
                }
            }
            else {
                logger.message(4L, this, "saveComponentState", "SAVESTATE_FAILED", comp.name, comp.version);
                if (((IGate) trace).isLogging()) {
                    trace.text(262144L, this, "saveComponentState", "Failed to saveState for component {0} version {1}", comp.name, comp.version);
                }
            }
            return res;
        }
        else {
            throw new InvalidComponentRequestException("NULL_INSTANCE", comp.name, comp.version, null);
        }
    }

    /**
     * The saveState API is invoked by the component manager when it gets an
     * upgrade request or a backoff request.
     * @return whether the saveState succeeded
     */
    public boolean saveState()
    {
        checkPermissions();
        return true;
    }

    /**
     * Best effort: a null instance, as for types other than 1, a null status or any exception is
     * ignored.
     */
    private void setComponentInstallStatus(IComponent comp, int status) {
        // Set the Install Status for the component
        try {
            Status s = comp.getStatus();
            if (s != null) {
                s.setInstallStatus(status);
            }
        }
        catch (Throwable t) {
            // consume
        }
    }

    /**
     * The HotSwappable interface allows usage of hot replacement.  The
     * setHotState is invoked on the new object that will replace the old object.
     * The new object is passed the state returned by getHotState of the old object.
     **/
	public void setHotState(Hashtable state) {
        // Takes over the tables and loader of the replaced manager; keys absent from state leave
        // this instance's own values. The table must hold an "lsm" entry, whose proxy becomes the
        // LSM reference.
        checkPermissions();
		Object o = state.get("componentsOnSystem");
		if (o != null)
			componentsOnSystem = (Hashtable) o;

		o = state.get("listeners");
		if (o != null)
			listeners = (Vector) o;

		o = state.get("componentListeners");
		if (o != null)
			componentListeners = (Hashtable) o;

		o = state.get("mainLoader");
		if (o != null)
			mainLoader = (CacheClassLoader) o;

		lsm = (ILocalServiceManager) getComponentOnSystem("lsm", null).proxy;
		localServiceManager = (ISMCallback) lsm;
	}

	public void setStatMode(int mode) {
		statusMode = mode;
	}

     /**
     * This shutdown API notifies the object that it will be stopped and cause to release all resources.
     **/
    public void shutdown()
    {
       checkPermissions();
       myStatus.setRunStatus(4);

       // The index generator is unregistered in both paths, including before a hot swap.
       if (indexGen != null) indexGen.unregister();

        // During an upgrade the tables belong to the new manager as well (see getHotState), so
        // nothing is stopped or cleared; only the veto listener is removed below.
        if (!duringUpgrade) {
            ExtendedPreferences.forName(MMCD_ROOT + "/usableComponents");

            if (logger != null) {
    			logger.message(1L, this, "shutdown", "SHUTDOWN_ALL_COMPONENTS");
            }

            if (componentsOnSystem != null) {
                // remove the CM's entry in the table

                try {
            	    // The manager's own entry goes first: its instance is this object, and
            	    // stopping it like the others would run shutdown() again on a stop thread.
            	    // Failures here are ignored.
            	    Component compMgr = getComponentOnSystem(this.getName(), this.getVersion());
                    removeComponent(compMgr);
            	}
            	catch (Throwable t)	{ /* do nothing */ }

                // shut down all components on the system
                Enumeration comps = componentsOnSystem.elements();
                Enumeration e = null;
                Component cmpnt = null;
                // Cleared before the loop, so no LSM removal is attempted for the services stopped
                // below.
                localServiceManager = null;

                while (comps.hasMoreElements()) {
                    Hashtable h = (Hashtable) comps.nextElement();
                    e = h.elements();
                    while (e.hasMoreElements()) {
                        cmpnt = (Component) e.nextElement();
                        try {
                            if (logger != null && (cmpnt.runningState == 1 || cmpnt.isRunning) ) {
                                logger.message(1L, this, "shutdown", "SHUTTING_DOWN_COMPONENT", cmpnt.name, cmpnt.version);
                            }

                            // No component may veto here; each failure is logged and the loop goes
                            // on to the next component.
                            shutdownComponent(cmpnt, false);
                        }
                        catch (Throwable e2) {
                            if (logger != null) {
                                logger.message(4L, this, "shutdown", "ERROR_SHUTTING_DOWN_COMPONENT", cmpnt.name, cmpnt.version);
                                logger.exception(4L, this, "shutdown", e2);
                            }
                        }
                    }
                }

                componentsOnSystem.clear();
            }
            if (dispatchThread != null) {
				// Interrupting ends the dispatch loop at its next wait.
				dispatchThread.interrupt();
				dispatchThread = null;
            }

            // clear out listeners
            listeners.clear();
            componentListeners.clear();

            // help the GC
            componentsOnSystem = null;
            listeners = null;
            componentListeners = null;

            if(trace != null)
                {
                trace.text(1L, this, "shutdown", "ComponentManager shutdown all components.");
                }

            logger = null;
            trace = null;
            mainLoader = null;
            lsm = null;
            localServiceManager = null;
        }

        Orb.getSingleton().removeShutdownVetoListener(this);

        myStatus.setRunStatus(1);
    }

    /**
     * This method is called by the ComponentManager to shutdown a component instance
     * @param comp The component to be shutdown.
     * @param allowReject whether the component may reject the shutdown
     **/
    protected void shutdownComponent(Component comp, boolean allowReject)
        throws InvalidComponentRequestException {

        //
        // Only running components are shut down.
        //
        if (!comp.isRunning || comp.runningState == 0) {
            return;
        }

        //
        // Send trace to current location for debugging purposes
        //
        if(((IGate) trace).isLogging()) {
            StringWriter s  = new StringWriter();
            PrintWriter  pw = new PrintWriter(s);
            Exception e = new Exception();
            e.printStackTrace(pw);
            String stackTrace = s.toString();
            trace.text(1L, this, "shutdownComponent", "Stop component called by {0}", stackTrace);
            trace.text(1L, this, "shutdownComponent", "Stopping component {0} version {1}", comp.name, comp.version);
        }

        //
        // The startup thread may still be running; this is only traced.
        //
        if (comp.startupWorker != null) {
            // A startup still in progress is not waited for; the stop runs alongside it.
            trace.text(1L, this, "shutdownComponent", "Component {0} version {1} is still busy on startup", comp.name, comp.version);
        }

        // Verify the component can be shutdown when asked
        if (allowReject && !verifyShutdown(comp)) {
            // Thrown before any state changes, so a vetoed component stays fully running.
            throw new RejectComponentShutdownException(comp.name, comp.version);
        }

        comp.setStartState(Component.START_STATE_STOPPING);

        //
        // The component cannot be accessed remotely
        //
        Proxy temporaryProxyReference = comp.proxy;
        // The proxy is taken out and isRunning cleared first, so getComponent and getComponents
        // stop returning the component while it shuts down.
        comp.proxy = null;
        comp.isRunning = false;

        //
        // If it started up, we remove it from the LSM
        //
        if (comp.runningState == 1) {
            // Only state 1 becomes 0; during upgrade (2) and backoff (3) the state is kept, which
            // skips the LSM removal and the STOPPED event below.
            comp.runningState = 0;
        }

        if (comp.inst instanceof IService) {
            if (comp.runningState == 0 && localServiceManager != null) {
                try {
                    RunAsUtil.runAs(new LsmRemoveService(comp), actx);
                    if (((IGate) trace).isLogging()) {
                        trace.text(524288L, this, "shutdownComponent", "LocalServiceManager removed component {0} version {1}", comp.name, comp.version);
                    }
                }
                catch (Throwable e) {
                    if (logger != null) {
                        logger.message(4L, this, "shutdownComponent", "REMOVESERVICE_FAILED", comp.name, comp.version);
                        logger.exception(4L, this, "shutdownComponent", e);
                    }
                }
            }
        }
        //
        // Unexport the component's proxy.
        //
        try {
            // The reference saved above is unexported; any failure is only traced.
            Proxy.unexport(temporaryProxyReference);
            if (((IGate) trace).isLogging()) {
                trace.text(524288L, this, "shutdownComponent", "Unexported component {0} version {1}", comp.name, comp.inst);
            }
        }
        catch (Throwable t) {
            if (((IGate) trace).isLogging()) {
                trace.exception(512L, this, "shutdownComponent", t);
            }
        }

        //
        // Set local references if necessary
        //
        updateLocalReferences(comp, true);

        // Stopping runs on its own thread and is waited for at most 60 seconds; after a timeout
        // that thread keeps running and this method continues. Without an instance no stop thread
        // is started.
        if (comp.inst != null) {
            Thread t = new Thread(new StopComponent(comp), "Stop component " + comp.name);
            t.start();
            try {
                t.join(60000);
                if (t.isAlive()) {
                    logger.message(2L, this, "shutdownComponent", "SHUTDOWN_COMPONENT_TIMEOUT", comp.name, comp.version);
                }
            }
            catch (InterruptedException e) {
                logger.message(2L, this, "shutdownComponent", "SHUTDOWN_INTERRUPTED", comp.name, comp.version);
            }
        }

        logger.message(1L, this, "shutdownComponent", "SHUTDOWN_COMPONENT", comp.name, comp.version);
        if (comp.runningState == 0) {
            // Fire the Component State Change  event
            fireComponentStopped(comp.name, comp.version);
        }

        if (((IGate) trace).isLogging()) {
            trace.text(524288L, this, "shutdownComponent", "Shutdown component {0} version {1}", comp.name, comp.version);
        }
    }

    /**
     * This method is called by the caller to shutdown a component instance
     * @param name The component to be shutdown.
     * @param version The component version to be shutdown.
     **/
    public void shutdownComponent(String name, String version)
        throws
            InvalidComponentRequestException,
            ComponentNotFoundException {
        // call the internal one with reject = false
        shutdownComponent(name, version, false);
    }

    /**
     * This method is called by the caller to shutdown a component instance
     * @param name The component to be shutdown.
     * @param version The component version to be shutdown.
     **/
    public void shutdownComponent(String name, String version, boolean allowReject)
        throws
            InvalidComponentRequestException,
            ComponentNotFoundException {
        checkModifyAuthorization();
        if (name == null) {
            throw new InvalidComponentRequestException("COMPONENT_NAME_CANNOT_BE_NULL", null);
        }

        // The exact and the dated/undated fallbacks apply here; compatible versions do not.
        Component comp = getComponentOnSystem(name, version);
        if (comp != null) {
            shutdownComponent(comp, allowReject);
        }
        else {
            throw new ComponentNotFoundException(name, version);
        }

    }

    /**
     * This method is called to start up a component, installing it first if needed.
     * @param name The name of the component.
     * @param version The version of the component.  If null, then the latest version
     *  is used.
     * @exception InvalidComponentRequestException If the component is not located or could not be started
     * @exception ClassNotFoundException If the class of the component could not be found
     * @throws SecurityException If you do not have the correct credentials
     **/
    public void startComponent(String name, String version)
        throws
            ClassNotFoundException,
            InvalidComponentRequestException {
	checkModifyAuthorization();
        if (name == null) {
            throw new InvalidComponentRequestException("COMPONENT_NAME_CANNOT_BE_NULL", null);
        }

        Component comp = getComponentOnSystem(name, version);
        // Only runningState 1 counts as already started.
        if (comp != null && comp.runningState == 1) {
            return;
        }

        if (comp == null) {
            try {
                comp = new Component(name, version);
                // Only deployed versions are installed; version is updated to the resolved one so
                // the startup below finds the same entry.
                comp = install(comp, true);
                version = comp.version;
            }
            catch (ComponentNotFoundException cnfe) {
                throw new InvalidComponentRequestException("COMPONENT_NOT_FOUND", name, version, null);
            }
        }

        try {
            startupComponent(name, version);
        }
        catch (ComponentNotFoundException cnfe) {
            // the component was found or installed above, so this is an invalid state
        	logger.exception(4L, this, "startComponent", cnfe);
        }
    }

    /**
     * Start up the components that are part of the Orb
     */
    private void startOrbImplPrereqs() {
        // Starts the prerequisites configured for "OrbImpl" and adds its same-loader prerequisites
        // to mainLoader, the ORB's own loader. "OrbImpl" itself is never entered in the table.
        // Failures are only logged, so the manager still starts.
        try {
            Component c = new Component("OrbImpl", null);
            installStartPrereqs(c);
            // install the remaining prereqs that share the main classpath
            Preferences p = ExtendedPreferences.forName(MMCD_ROOT);
            String cds = p.get("componentDepots", null);
            c.loader = mainLoader;
            installSetSameClassLoaderPrereqs(c, cds);
        }
        catch (Throwable t) {
            logger.exception(4L, this, "startOrbImplPrereqs", t);
        }

    }

	/**
	 * Start the service as a component instance
     * @param serviceName name of the service
     * @param version version of the service
     * @exception InvalidComponentRequestException  Component could not be started
	 */
	public void startService(String serviceName, String version) throws Exception {
        startComponent(serviceName, version);
        return;
	}

	/**
	 * The order matters. The manager enters the table and is bound as "AccessManager" first, then
	 * the dispatcher starts, then the ORB prerequisites start so their events are delivered as
	 * they happen. Only then does the manager join the shutdown vetoes.
	 */
	public void startup()
		throws
			Exception {
        checkPermissions();

        myStatus.setRunStatus(3);

        // register this component to the components on the system
        if (componentsOnSystem != null) {
            synchronized (componentsOnSystem) {
			    Component c =
                    new Component(
                        this.getName(),
                        this.getVersion(),
                        this
                            .getClass()
                            .getName());
                c.inst = this;

                c.proxy = Proxy.of(this);
                c.componentType = 1;
                c.runningState = 1;
                c.isRunning = true;
                c.loader = this.getClass().getClassLoader();

                // Registered like any running type 1 component, so lookups for "cm" find it;
                // shutdown() removes this entry before stopping the others.
                addComponent(c);
                RunAsUtil.runAs(new DirectoryRebind("AccessManager", c.proxy), actx);
            }
        }

        // A Thread may be started only once, so startup() cannot run twice on one instance.
        dispatchThread.start();

        startOrbImplPrereqs();

        Orb.getSingleton().addShutdownVetoListener(this);
        myStatus.setRunStatus(2);

        return;
    }

    /**
     * This method is called to start up a component instance
     * @param comp The component wrapper to be started
     **/
    protected void startupComponent(Component comp)
        throws
        InvalidComponentRequestException {

        if (((IGate) trace).isLogging()) {
            trace.text(1L, this, "startupComponent", "Starting component {0} version {1}", comp.name, comp.version);
        }

        if (comp.isRunning) {
            if (((IGate) trace).isLogging()) {
                trace.text(4L, this, "startupComponent", "Component {0} version {1} is already running", comp.name, comp.version);
            }
            return;
        }

        boolean busy = false;
        // startupWorker marks a startup in progress; it is read under the record's monitor, which
        // StartComponent also takes when clearing it.
        synchronized(comp) {
            if (comp.startupWorker != null) {
                busy = true;
            }
        }
        if (busy) {
            if (((IGate) trace).isLogging()) {
                trace.text(1L, this, "startupComponent", "Startup thread has not finished yet for component {0} version {1}", comp.name, comp.version);
            }
            return;
        }

        // Note, not all component instances have actual instances to startup.
        if (comp.componentType != 1) {
            // These types have no instance: they count as running at once, with no thread and no
            // events.
            comp.isRunning = true;
            comp.runningState = 1;
            return;
        }

        if (comp.inst == null) {        // missing the instance!
            throw new InvalidComponentRequestException("NULL_INSTANCE", comp.name, comp.version, null);
        }

        //
        // Startup in a different thread so that startup can time out
        //
        StartComponent thread = new StartComponent(this, comp);
        synchronized (comp) {
            comp.startupWorker = thread;
        }
        thread.start();
        try {
            logger.message(1L, this, "startupComponent", "STARTING_COMPONENT", comp.name, comp.version);
            // Waits at most 60 seconds. On timeout the worker is told so and keeps running,
            // reporting its own result by log and events, and this call returns without an error.
            thread.join(60000);
            if (thread.isAlive()) {
                thread.setTimedOut();
    			logger.message(2L, this, "startupComponent", "STARTING_COMPONENT_TIMEOUT", comp.name, comp.version);
            }
            else {
                Exception e = thread.getException();
                Throwable t = thread.getThrowable();
                thread = null;

                // A checked failure becomes the cause; an Error or other Throwable is logged and
                // not attached.
                if (e != null) {
                    throw new InvalidComponentRequestException("UNEXPECTED_EXCEPTION_ON_STARTUP", comp.name, comp.version, e);
                }
                if (t != null) {
                    logger.exception(4L, this, "startupComponent", t);
                    throw new InvalidComponentRequestException("UNEXPECTED_EXCEPTION_ON_STARTUP", comp.name, comp.version, null);
                }
            }
        }
        catch (InterruptedException e) {
            // An interrupted wait is logged and the method returns while the worker keeps running.
            logger.message(2L, this, "startupComponent", "STARTUP_INTERRUPTED", comp.name, comp.version);
		}
	}

    /**
     * This method is called to start up a component instance
     * @param name The component to be started.
     * @param version The component version to be started.
     **/
	public void startupComponent(String name, String version)
		throws
			InvalidComponentRequestException,
			ComponentNotFoundException {
		checkModifyAuthorization();

		if (name == null) {
			throw new InvalidComponentRequestException("COMPONENT_NAME_CANNOT_BE_NULL", null);
		}
		String className = null;
		Component comp = getComponentOnSystem(name, version);

		// An already running component is only traced; startupComponent(comp) below then returns
		// at once when isRunning is set.
		if (comp != null && (comp.isRunning || comp.runningState == 1)) {
			if (((IGate) trace).isLogging()) {
				trace.text(4L, this, "startupComponent", "Component {0} version {1} is already running", name, version);
			}
		} else if (comp == null) {
		    if (((IGate) trace).isLogging()) {
		        trace.text(4L, this, "startupComponent", "Component {0} version {1} is not installed", name, version);
		    }
		    throw new ComponentNotFoundException(name, version);
		}
		startupComponent(comp);
	}
	
    /**
     * This method is called to stop a component.
     * @param name The name of the component.
     * @param version The version of the component
     * @exception InvalidComponentRequestException If the component is not located or could not be stopped
     **/
    public void stopComponent(String name, String version)
        throws
            ComponentNotFoundException,
            InvalidComponentRequestException {
        stopComponent(name, version, true);
    }

    /**
     * This method is called to stop a component.
     * @param name The name of the component.
     * @param version The version of the component
     * @param allowReject - enables component to reject the shutdown
     * @exception InvalidComponentRequestException If the component is not located or could not be stopped
     **/
    public void stopComponent(String name, String version, boolean allowReject)
        throws
            ComponentNotFoundException,
            InvalidComponentRequestException {

        checkModifyAuthorization();
        if (name == null) {
            throw new InvalidComponentRequestException("COMPONENT_NAME_CANNOT_BE_NULL", null);
        }
        // A veto throws out of shutdownComponent, so uninstall is not reached and the component
        // stays installed.
        shutdownComponent(name, version, allowReject);
        uninstall(name, version);
    }

	/**
	 * Stop the service as a component instance
     * @param serviceName name of the service
     * @param version version of the service
     * @exception InvalidComponentRequestException   Component could not be stopped
	 */
	public void stopService(String serviceName, String version) throws Exception {
		// A stop requested this way cannot be vetoed by the service.
		stopComponent(serviceName, version, false);
		return;
	}

    /**
     * This method uninstalls a component instance from the system
     * @param cmpnt The component to uninstall.
     **/
    private boolean uninstall(Component cmpnt)
        throws
            InvalidComponentRequestException,
            ComponentNotFoundException {

        // Returns false only when the component vetoes its shutdown; other failures are logged or
        // thrown.
        if (((IGate) trace).isLogging()) {
            trace.text(1L, this, "uninstall", "Uninstalling component {0} version {1}", cmpnt.name, cmpnt.version);
        }            

        IComponent inst = cmpnt.inst;

        if(cmpnt.componentType == 1) {
            // A proxy is set only by a successful start, or by the manager's own registration, so
            // only started components are stopped first.
            if (cmpnt.proxy != null) {
                boolean rejected = false;
                try {
                    // shutdown the component
                    shutdownComponent(cmpnt, true);
                }
                catch (RejectComponentShutdownException rcse) {
                    rejected = true;
                    logger.exception(4L, this, "uninstall", rcse);
                }
                catch (LocalizedException le) {
                    // Other failures while stopping are logged, and the entry is still removed.
                    logger.exception(4L, this, "uninstall", le);
                }
                finally {
                    // remove the component from the hash table
                    if (!rejected) {
                        removeComponent(cmpnt);
                    }
                }
                if (rejected) {
                    return false;
                }
            } else {
                // remove the component from the hash table
                removeComponent(cmpnt);
            }
        }else {
            switch (cmpnt.componentType) {
                // we don't allow these since the instance is shared among other components
                case 2:
                case 3:
                case 5:
                case 6:
                    logger.message(4L, this, "uninstall", "CANNOT_UNINSTALL_DATA_INTERFACE_COMMON", cmpnt.name,cmpnt.version);
                    Object[] args = new Object[] {cmpnt.name, cmpnt.version};
                    throw new InvalidComponentRequestException("CANNOT_UNINSTALL_DATA_INTERFACE_COMMON", args, null);
                // The remaining types, such as 4 and 13, are simply removed from the table.
                default:
                    // remove the component from the hash table
                    removeComponent(cmpnt);
                    break;
            }
        }

        // update number of users
        Vector req = getComponentRequisiteComponents(cmpnt.name, cmpnt.version);
        // Each prerequisite loses one user. One of type 1 or 13 left with no users is uninstalled
        // as well, recursively, and removed from the table even if that uninstall fails.
        if (req != null) {
            Iterator i = req.iterator();
            Component comp, c;
            while (i.hasNext()) {
                comp = (Component) i.next();
                c = getComponentOnSystem(comp.name, comp.version, true);
                if (c != null) {
                    delComponentUser(c);

                    if ((c.componentType == 1 || c.componentType == 13) && getComponentUsers(c) == 0) {
                    	try	{
							uninstall(c);
						} catch(LocalizedException le) {
							logger.exception(4L, this, "uninstall", le);
						} finally {
							removeComponent(c);
						}
                    }

                }
            }
        }

        // The UNINSTALLED event and install status are skipped while upgrade or backoff hold state
        // 2 or 3.
        if (cmpnt.componentType == 1 || cmpnt.componentType == 13) {
            if (cmpnt.runningState == 0) {
                // Set the Install Status for the component
                if (inst != null) {
                    setComponentInstallStatus(inst, 1);
                }
                fireComponentUninstalled(cmpnt.name, cmpnt.version);
            }
        }
        else if (getComponentUsers(cmpnt) != 0) {
            delComponentUser(cmpnt);
        }

        // remove everything except for name and version
        cmpnt.inst = null;
        // Upgrade and backoff pass this same object to install again, which rebuilds these fields.
        cmpnt.proxy = null;
        cmpnt.loader = null;
        cmpnt.codeBase = null;
        cmpnt.setStartState(Component.START_STATE_UNKNOWN);
        cmpnt.providerClass = null;
        // Cleared under the record's monitor, matching startupComponent, so a later startup is
        // allowed.
        synchronized(cmpnt) {
            cmpnt.startupWorker = null;
        }

        if (((IGate) trace).isLogging()) {
            trace.text(524288L, this, "uninstall", "Component {0} version {1} uninstalled", cmpnt.name, cmpnt.version);
        }
        return true;
    }

    /**
    * This method is called to uninstall new version of components
    * @param vc The meta data for the bundle
    * @param jarFile the jarFile
    * @return always true
    */
   public boolean uninstall(VersionedComponent vc, JarFile jarFile) {
       return true;
   }

    /**
     * This method is called to uninstall a component from the system
     * @param name The name of the component.
     * @param version The version of the component
     * @throw InvalidComponentRequestException if the component cannot be uninstalled
     * @throw ComponentNotFoundException if the component is not on the system
     **/
    public boolean uninstall(String compName, String version)
        throws
            ComponentNotFoundException,
            InvalidComponentRequestException {

        checkModifyAuthorization();
        if (compName == null) {
            throw new InvalidComponentRequestException("COMPONENT_NAME_CANNOT_BE_NULL", null);
        }

        Component cmpnt = getComponentOnSystem(compName, version);

        // cannot uninstall a non-installed component
        if (cmpnt == null) {
            throw new ComponentNotFoundException(compName, version);
        }

        return uninstall(cmpnt);
    }

    /**
     * Sets or clears the local references to the local service manager and
     * registers with the ComponentDistributionService when it starts.
     * @param killingComponent true if the component is being stopped
     */
    private void updateLocalReferences(Component comp, boolean killingComponent) {
        // lsm section
        if ("lsm".equals(comp.name)) {
            // The LSM references follow the "lsm" component: set when it starts and cleared when
            // it stops.
            if (killingComponent) {
                lsm = null;
                localServiceManager = null;
            }
            else {
                lsm = (ILocalServiceManager) comp.inst;
                localServiceManager = (ISMCallback)comp.inst;
            }
        }

        // CDS stuff
        if ("ComponentDistributionService".equals(comp.name) && !killingComponent) {
            // When the distribution service starts, the manager registers itself as its
            // installation participant; failures are only logged.
            try {
                ((IComponentDistributionService)comp.inst).registerInstallationParticipant(this);
            }
            catch(Exception e) {
                logger.exception(4L, this, "updateLocalReferences", e);
            }
        }
    }

    /**
     * This method is called to upgrade a component.
     * @param name The name of the component.
     * @param version The current version of the component.
     * @param newVersion The new version of the component.
     * @param path The URL(s) required to find the component.
     * @return True if succeed and false if failed to upgrade
     * @exception InvalidComponentRequestException If the component is not already installed, consistent or could not be upgraded
     * @exception ClassNotFoundException If the class of the component could not be found
     **/
    public boolean upgrade(String compName, String version, String newVersion, String path)
        throws
            ClassNotFoundException,
            ComponentNotFoundException,
            InvalidComponentRequestException {

        checkModifyAuthorization();
        if (compName == null) {
            throw new InvalidComponentRequestException("COMPONENT_NAME_CANNOT_BE_NULL", null);
        }

        if (version == null) {
           throw new InvalidComponentRequestException("NEED_COMPONENT_VERSION_TO_UPGRADE", compName, null);
        }

        if (newVersion == null) {
           throw new InvalidComponentRequestException("NEED_NEW_COMPONENT_VERSION_TO_UPGRADE", compName, version, null);
        }

        if (((IGate) trace).isLogging()) {
            Object[] args = new Object[] {compName, version, newVersion};
            trace.text(1L, this, "upgrade", "Upgrading component {0} version {1} to version {2}", args);
        }

		// When compareVersions matches the two versions, only an undated old version moving to a
		// dated new one passes, for example 1.2 to 1.2-5. A dated old version or an undated new
		// one is refused as the same version.
		if (VersionHelper.compareVersions(newVersion, version) && (version.indexOf('-') != -1 || newVersion.indexOf('-') == -1) ) {
           throw new InvalidComponentRequestException("CANNOT_UPGRADE_TO_SAME_VERSION", compName, newVersion, null);
        } // otherwise an upgrade from an undated to a dated version is allowed

        Component cmpnt = getComponentOnSystem(compName, version);
        if (cmpnt == null) {
            throw new ComponentNotFoundException(compName, version);
        }

        // potentialVersion records the target while the old version is still running.
        cmpnt.potentialVersion = newVersion;
        cmpnt.codeBase = path;
        String oldVersion = cmpnt.version;


        if (cmpnt.componentType != 1) {
            if (logger != null) {
                logger.message(4L, this, "upgrade", "CANNOT_UPGRADE_NON_IMPL", cmpnt.name, cmpnt.version);
            }
            throw new InvalidComponentRequestException("CANNOT_UPGRADE_NON_IMPL", cmpnt.name, cmpnt.version, null);
        }

        // State 2 marks the upgrade, so uninstall, install and the stop skip their own events and
        // the LSM removal; one UPGRADED event and one LSM update follow at the end.
        cmpnt.runningState = 2;
        Hashtable hotState = null;
        if (cmpnt.inst instanceof IHotSwappable) {
            try {
                hotState = (Hashtable) AccessController.doPrivileged(new GetHotStateComponentAction((IHotSwappable) cmpnt.inst));
            }
            catch (Throwable te) {
                logger.message(4L, this, "upgrade", "GETHOTSTATE_FAILED", cmpnt.name, cmpnt.version);
                logger.exception(4L, this, "upgrade", te);
            }
        }

        saveComponentState(cmpnt);

        boolean uninst = uninstall(cmpnt);
        if (!uninst) {
            // the shutdown was rejected, so the component keeps running
            cmpnt.runningState = 1;
            if (logger != null) {
                logger.message(4L, this, "upgrade", "UNINSTALL_FAILED", cmpnt.name, cmpnt.version);
            }
            return false;
        }

        // The same record is reinstalled under newVersion; previousVersion lets backoff return to
        // oldVersion later.
        cmpnt.previousVersion = oldVersion;
        cmpnt.version = newVersion;
        cmpnt.potentialVersion = null;
        // Set again because uninstall cleared it; install then uses this path instead of the
        // component depots.
        cmpnt.codeBase = path;

        // install returns null only when the new version is already on the system; its other
        // failures throw out of upgrade.
        if (install(cmpnt, true) == null) {
            if (logger != null) {
                logger.message(4L, this, "upgrade", "INSTALL_FAILED", compName, newVersion);
            }
            return false;
        }

        // Hot state goes in before startup, so the new instance starts with the old instance's
        // in-memory state.
        if (hotState != null && cmpnt.inst instanceof IHotSwappable) {
            try {
                AccessController.doPrivileged(new SetHotStateComponentAction((IHotSwappable) cmpnt.inst, hotState));
            }
            catch (Throwable te) {
                logger.message(4L, this, "upgrade", "SETHOTSTATE_FAILED", cmpnt.name, cmpnt.version);
                logger.exception(4L, this, "upgrade", te);
            }
        }

        // start up the new component
        try {
            startupComponent(cmpnt);
        }
        catch (Throwable e) {
            if (logger != null) {
                logger.exception(4L, this, "upgrade", e);
                logger.message(4L, this, "upgrade", "STARTUP_FAILED", cmpnt.name, cmpnt.version);
            }
            return false;
        }

        // A failed restore is only logged; the upgrade still returns true.
        boolean rest = restoreComponent(cmpnt);

        if (!rest) {
            logger.message(4L, this, "upgrade", "RESTORE_FAILED", cmpnt.name, cmpnt.version);
       }
       cmpnt.runningState = 1;

        if (cmpnt.inst instanceof IService) {
            if (localServiceManager != null) {
                // A record carrying the old version identifies the LSM's existing registration,
                // which is replaced by the new record.
                Component c = new Component(cmpnt.name, oldVersion);
                try {
                    RunAsUtil.runAs(new LsmUpdateService(c, cmpnt), actx);
                }
                catch (Throwable e) {}
            }
        }

        if (cmpnt.inst != null) {
            setComponentInstallStatus(cmpnt.inst, 4);
        }
        fireComponentUpgraded(cmpnt.name, oldVersion, newVersion);
        if (((IGate) trace).isLogging()) {
            trace.text(524288L, this, "upgrade", "Component " + cmpnt.name + " is upgraded from version {0} " + "to version {1}", oldVersion, cmpnt.version);
        }
        return true;
    }

    private boolean verifyShutdown(Component comp) {
		// Once the ORB itself is shutting down, no component may veto.
		if(Orb.getSingleton().isOrbInShutdownState()) {
		    return true;
		}
        if (comp != null && comp.inst != null) {
        	if (comp.inst instanceof IShutdownParticipant) {
        		try {
        			boolean result = ((IShutdownParticipant)comp.inst).canShutdown();

                    // Recorded so that isShutdownAllowed can cancel this pending shutdown if
                    // another component vetoes.
                    if( result && acceptedShutdown != null ) acceptedShutdown.addElement( comp );

        			return result;
        		}
                catch (Throwable t) {
        			logger.exception(4L, this, "ComponentManager", t);
                    // a failing check does not block the shutdown
        		}
        	}
        }
        // all else... must be ok
        return true;
    }
    
    class GetPropertyAction implements PrivilegedAction {
        String name;
        GetPropertyAction(String name) {
            this.name = name;
        }
        public Object run() {
            return System.getProperty(name);
        }
    }
    /**
     * Creating a class loader is a permission-checked operation; running it privileged means only
     * this class's permissions are needed.
     */
    class CreateClassLoaderAction implements PrivilegedAction {
    	String name;
    	String version;
    	CacheClassLoader parent;
    	CreateClassLoaderAction(String name, String version, CacheClassLoader p) {
    		this.name = name;
    		this.version = version;
    		this.parent = p;
    	}
        public Object run() {
        	CacheClassLoader res = new CacheClassLoader(parent);
        	parent = null;
            return res;
        }
    }
    /**
     * newInstance needs an accessible no-argument constructor on the component class.
     */
    class InstantiateComponentAction implements PrivilegedExceptionAction {
        Component component;

        InstantiateComponentAction(Component c) {
            this.component = c;
        }
        public Object run()
            throws
                Exception {
            return component.providerClass.newInstance();
        }
    }

    class SaveStateComponentAction implements PrivilegedExceptionAction {
        Component component;

        SaveStateComponentAction(Component c) {
            this.component = c;
        }
        public Object run()
            throws
                Exception {
            return new Boolean(component.inst.saveState());
        }
    }

    class RestoreComponentAction implements PrivilegedExceptionAction {
        Component component;

        RestoreComponentAction(Component c) {
            this.component = c;
        }
        public Object run()
            throws
                Exception {
            return new Boolean(component.inst.restore());
        }
    }

    class GetHotStateComponentAction implements PrivilegedExceptionAction {
        IHotSwappable component;

        GetHotStateComponentAction(IHotSwappable c) {
            this.component = c;
        }
        public Object run()
            throws
                Exception {
            return component.getHotState();
        }
    }

    class SetHotStateComponentAction implements PrivilegedExceptionAction {
        IHotSwappable component;
        Hashtable hashtable;

        SetHotStateComponentAction(IHotSwappable c, Hashtable h) {
            this.component = c;
            this.hashtable = h;
        }
        public Object run()
            throws
                Exception {
            component.setHotState(hashtable);
            return null;
        }
    }
    /**
     * Thread worker class for startupComponent which allows for timeout on startup.
     **/
    static class StartComponent extends Thread {
        /**
         * The startup worker runs inst.startup(). In finally it records the outcome on the record,
         * creates the proxy, registers a service with the LSM and fires events. The waiting caller
         * reads e and t only if it did not time out.
         */
        private final ComponentManager componentManager;
        private Component           comp;
        private Exception           e;
        private Throwable           t;
        private boolean             timedOut;
        private String              name;
        private String              version;

        StartComponent(ComponentManager componentManager, Component c) {
            super("Start component " + c.name);
            this.componentManager = componentManager;
            this.comp = c;
            // name and version are copied now because comp is cleared when the worker ends.
            this.name = comp.name;
            this.version = comp.version;

            this.e = null;
            this.t = null;
            this.timedOut = false;
        }
        public Exception getException() {
            return e;
        }
        public Throwable getThrowable() {
            return t;
        }
        public void run() {
            try {
                AccessController.doPrivileged(new StartupComponentAction());
            }
            catch (NoClassDefFoundError ncdfe) {
                this.e = new ClassNotFoundException(ncdfe.getMessage(), ncdfe);
                // After a timeout nobody reads e or t, so the worker logs the failure itself.
                if (timedOut) {
                    componentManager.logger.exception(4L, this, "run", e);
                }
            }
            catch (Exception e1) {
                this.e = e1;
                if (timedOut) {
                    componentManager.logger.exception(4L, this, "run", e);
                }
            }
            catch (Throwable e) {
                t = e;
                // handle the errors below
                if (timedOut) {
                    componentManager.logger.exception(4L, this, "run", t);
                }
            }
            finally {
                synchronized (comp) {
                    // Cleared first, so a new startup may begin whatever the outcome.
                    comp.startupWorker = null;
                }

                if (e != null || t != null) {        // something went bad
                    comp.setStartState(Component.START_STATE_START_FAILED);
                    componentManager.fireComponentFailed(comp.name, comp.version, 2);
                }
                else if (comp.inst == null) {    // cannot start if null
                    componentManager.fireComponentFailed(name, version, 2);
                    // nobody waits for the result after a timeout, so only log it
                    if (timedOut) {
                        componentManager.logger.message(4L, this, "run", "STARTUP_FAILED", name, version);
                    }
                    else {
                        e = new InvalidComponentRequestException("STARTUP_FAILED", name, version, null);
                    }
                    comp = null;
                    return;
                }
                else {
                    // Only state 0 is promoted; upgrade and backoff set state 1 themselves once
                    // restore has run.
                    if (comp.runningState == 0) {
                        comp.runningState = 1;
                        comp.isRunning = true;
                    }
                    
                    try {
                        // The proxy is created only after startup succeeded, so no caller gets a
                        // proxy for a component that has not started.
                        comp.proxy = Proxy.of(comp.inst);
                    }
                    catch (NoClassDefFoundError ncdfe) {
                        Object[] args = new Object[] {comp.name, comp.version, ncdfe.getMessage()};
                        componentManager.logger.message(4L, this, "run", "FAILED_TO_CREATE_PROXY", args);
                        if (((IGate) componentManager.trace).isLogging()) {
                            componentManager.trace.exception(4L, this, "run", ncdfe);
                        }
                        componentManager.fireComponentFailed(comp.name, comp.version, 2);
                        e = new InvalidComponentRequestException("CLASS_NOT_FOUND", ncdfe.getMessage(), new ClassNotFoundException(ncdfe.getMessage(), ncdfe));
                        if (timedOut) {
                            componentManager.logger.exception(4L, this, "run", e);
                        }
                    }

                    if (e == null) { // add in proxy since we were able to create it
                      // A service is added to the LSM only when it runs normally and the LSM
                      // reference is set.
                      if (comp.inst instanceof IService && comp.runningState == 1 && componentManager.localServiceManager != null) {
                          componentManager.trace.text(262144L, this, "run", "Adding service {0} version {1} to LSM", comp.name, comp.version);
                          try {
                              RunAsUtil.runAs(componentManager.new LsmAddService(comp), componentManager.actx);
                          }
                          catch (Throwable e) {
                              if (componentManager.logger != null) {
                                  componentManager.logger.message(4L, this, "run", "ADDSERVICE_FAILED", comp.name, comp.version);
                                  componentManager.logger.exception(4L, this, "run", e);
                              }
                          }
                      }
                      componentManager.logger.message(1L, this, "run", "STARTED_COMPONENT", comp.name, comp.version);
                      // Lets the manager take the LSM reference, or register with the distribution
                      // service, when this component is one of them.
                      componentManager.updateLocalReferences(comp, false);
                      if (comp.runningState == 1) {
                          componentManager.fireComponentStarted(comp.name, comp.version);
                          if (((IGate) componentManager.trace).isLogging()) {
                              componentManager.trace.text(262144L, this, "run", "Component {0} version {1} started", comp.name, comp.version);
                          }
                      }
                      else {
                          componentManager.fireComponentFailed(comp.name, comp.version, 2);
                      }
                    }
                    else {
                        // was some error
                        componentManager.fireComponentFailed(comp.name, comp.version, 2);
                    }
                }
            }
            comp = null;
        }
        public void setTimedOut() {
            timedOut = true;
        }
        class StartupComponentAction implements PrivilegedExceptionAction {
            public Object run()
                throws
                    Exception {

                // set component status at different milestones so that
                // other threads waiting can tell the degree of progress
                comp.setStartState(Component.START_STATE_STARTING);
                comp.inst.startup();
                comp.setStartState(Component.START_STATE_STARTED);
                return null;
            }
        }
    } // StartComponent

    class LsmAddService implements PrivilegedExceptionAction {

        private Component comp = null;

        public LsmAddService(Component c) {

            this.comp = c;
        }

        public Object run()
          throws Exception {

          // Checked again when the action runs, because the reference can be cleared after the
          // action is created, for example by shutdown.
          if ( ComponentManager.this.localServiceManager == null) {
            return null;
          }

          Object[] args = new Object[] {comp};
          // A synchronous call by method name and parameter signature; the string must match the
          // LSM's method exactly.
          Sync.invoke(ComponentManager.this.localServiceManager, "addService(com.syrerio.core.component.Component)", args);
            return null;
        }
    }

    class LsmRemoveService implements PrivilegedExceptionAction {

        private Component comp = null;

        public LsmRemoveService(Component c) {
            this.comp = c;
        }

        public Object run()
          throws Exception {

          if ( ComponentManager.this.localServiceManager == null) {
            return null;
          }

          Object[] args = new Object[] {comp};
          Sync.invoke(ComponentManager.this.localServiceManager, "removeService(com.syrerio.core.component.Component)", args);
            return null;
        }
    }

    class LsmUpdateService implements PrivilegedExceptionAction {

        private Component oldComp = null;
        private Component newComp = null;

        public LsmUpdateService(Component c1, Component c2) {
            this.oldComp = c1;
            this.newComp = c2;
        }

        public Object run()
          throws Exception {

          if ( ComponentManager.this.localServiceManager == null) {
            return null;
          }

          Object[] args = new Object[] {oldComp, newComp};
          Sync.invoke(ComponentManager.this.localServiceManager, "updateService(com.syrerio.core.component.Component,com.syrerio.core.component.Component)", args);
            return null;
        }
    }
    class StopComponent implements Runnable {
        private Component comp;

        StopComponent(Component c) {
            this.comp = c;
        }

        class ShutdownComponentAction implements PrivilegedAction {
            public Object run() {
                        comp.setStartState(Component.START_STATE_STOPPING);
                        comp.inst.shutdown();
                        comp.setStartState(Component.START_STATE_STOPPED);
                        return null;
                    }
            }

        //
        // The caller has already checked that inst is non-null.
        //
        public void run() {
            // Runs inst.shutdown() with this class's permissions; a failure marks the record
            // STOP_FAILED and fires FAILED with phase 3.
            try {
                AccessController.doPrivileged(new ShutdownComponentAction());
            }
            catch (Throwable t) {
                logger.exception(4L, this, "run", t);
                logger.message(4L, this, "run", "UNEXPECTED_FAILURE_SHUTDOWN", comp.name, comp.version);
				comp.setStartState(Component.START_STATE_STOP_FAILED);
				fireComponentFailed(comp.name, comp.version, 3);
            }
            finally { // cleanup
                comp = null;
            }
        }
    }

    /**
     * Queues component events and delivers them to the registered
     * component listeners on a separate daemon thread.
     */
    static class DispatchThread extends Thread {
        private final ComponentManager componentManager;
        static final int INSTALLED   = 0;
        static final int UNINSTALLED = 1;
        static final int STARTED     = 2;
        static final int STOPPED     = 3;
        static final int UPGRADED    = 4;
        static final int BACKEDOFF   = 5;
        static final int FAILED      = 6;



        /**
         * Filled by addEvent and drained in order by run(); both use this thread's monitor.
         */
        private Vector dispatchQueue;
        private boolean keepRunning;

        DispatchThread(ComponentManager componentManager) {
            super("Component Event Dispatcher");
            this.componentManager = componentManager;
            dispatchQueue = new Vector();
            keepRunning = true;
            // A daemon thread, so a pending queue never keeps the VM alive.
            setDaemon(true);
            }

        void addEvent(int type, String name, String version) {
            addEvent(type, name, version,null,-1);
        }

        void addEvent(int type, String name, String version, int phase) {
            addEvent(type, name, version,null,phase);
            }

        void addEvent(int type, String name, String version, String newVersion) {
			// notify wakes run() from wait(). Because run() holds the monitor while delivering, a
			// new event is queued only after the current batch is done.
			synchronized(this) {
				dispatchQueue.add(new DispatchEvent(type, name, version, newVersion, -1));
				notify();
			}
            }

        void addEvent(int type, String name, String version, String newVersion, int phase) {
		    synchronized(this) {
				dispatchQueue.add(new DispatchEvent(type, name, version, newVersion, phase));
				notify();
		    }
            }
        private void fireEvent(DispatchEvent e) {
            // Component listeners

            if (componentManager.listeners != null) {
                // Delivered under the listener list's lock, the same lock that add and remove
                // take, so the list cannot change during delivery.
                synchronized (componentManager.listeners) {
                    fireEvent(e, componentManager.listeners);
                }
            }

            // Component instance listeners

            if (componentManager.componentListeners != null) {
                synchronized (componentManager.componentListeners) {
                    Vector v = (Vector) componentManager.componentListeners.get(e.name);
                    if (v != null) {
                        fireEvent(e, v);
                    }
                }
            }
        }
        private void fireEvent(DispatchEvent e, List listeners) {
            Iterator i = listeners.iterator();
            IComponentListener l;
            while (i.hasNext()) {
                l = (IComponentListener) i.next();
                try {
                    switch (e.type) {
                        case INSTALLED :
                            invokeOneWay(l, "componentInstalled", e.name, e.version);
                            break;
                        case UNINSTALLED :
                            invokeOneWay(l, "componentUninstalled", e.name, e.version);
                            break;
                        case STARTED :
                            invokeOneWay(l, "componentStarted", e.name, e.version);
                            break;
                        case STOPPED :
                            invokeOneWay(l, "componentStopped", e.name, e.version);
                            break;
                        case UPGRADED :
                            invokeOneWay(l, "componentUpgraded", e.name, e.version, e.newVersion);
                            break;
                        case BACKEDOFF :
                            invokeOneWay(l, "componentBackedoff", e.name, e.version, e.newVersion);
                            break;
                        case FAILED :
                            invokeOneWay(l, "componentFailed", e.name, e.version, e.phase);
                            break;
                    }
                }
                catch (Throwable t) {
                    if (((IGate) componentManager.trace).isLogging()) {
                        componentManager.trace.exception(4L, this, "fireEvent", t);
                    }

                    // we can ignore any problems here because we made onOneWay calls
                }
            }
        }
        private void invokeOneWay(IComponentListener l, String name, String compName, String version) {
            Object[] args = new Object[] {compName, version};
            try {
                // A one-way call; any failure is dropped, so one listener cannot stop delivery to
                // the others.
                OneWay.invoke(l, name, args);
            }
            catch (Throwable e) { }
        }
        private void invokeOneWay(IComponentListener l, String name, String compName, String version, int phase) {
            Object[] args = new Object[] {compName, version, new Integer(phase)};
            try {
                OneWay.invoke(l, name, args);
            }
            catch (Throwable e) { }
        }
        private void invokeOneWay(IComponentListener l, String name, String compName, String version, String newVersion) {
            Object[] args = new Object[] {compName, version, newVersion};
            try {
                OneWay.invoke(l, name, args);
            }
            catch (Throwable e) { }
        }
        public void run() {
	    // Delivers the whole queue, then waits for the next notify; an interrupt ends the loop.
	    while(keepRunning ) {
			try {
	            synchronized(this) {
	                if (dispatchQueue.size() != 0) {
	                        Iterator i = dispatchQueue.iterator();
	                        while (i.hasNext()) {
			                    DispatchEvent e = (DispatchEvent) i.next();
			                    fireEvent(e);
			                    // Each event is removed through the iterator after delivery, and
			                    // addEvent waits for the monitor, so the Vector never changes
			                    // during iteration.
			                    i.remove();
			                }
	                }else wait();
	            }
			} catch (InterruptedException e ) {
				keepRunning = false;
			}
	    }
	}
            class DispatchEvent {
            int type;
            String name;
            String version;
            String newVersion;
                /**
                 * -1 for events without a phase; the manager fires FAILED with 0 for install
                 * failures, 2 for startup failures and 3 for stop failures.
                 */
                int phase;

            DispatchEvent(int t, String n, String v, String nv, int p) {
                this.type = t;
                this.name = n;
                this.version = v;
                this.newVersion = nv;
                    this.phase = p;
            }
            public String toString() {
                return "[DispatchEvent: type = " + type + ", name = " + name + ", " + "version = " + version + ", newVersion = " + newVersion + ", phase = " + phase + "]";
            }
        }
    }
}
