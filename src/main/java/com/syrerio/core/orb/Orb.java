package com.syrerio.core.orb;

import com.ibm.distman.voyagerx.security.ssl.sslite.SSLToken;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.objectspace.lib.util.Console;
import com.objectspace.voyager.ClassManager;
import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.StartupException;
import com.objectspace.voyager.Voyager;
import com.objectspace.voyager.tcp.managed.ManagedTcpTransport;
import com.syrerio.core.cli.ICliService;
import com.syrerio.core.component.ComponentVersion;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.Status;
import com.syrerio.core.configuration.OrbMetadataPreferences;
import com.syrerio.core.configuration.OrbResourceHandler;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.ex.ExFailed;
import com.syrerio.core.ns.NSBoot;
import com.syrerio.core.ns.NetSecurityFactory;
import com.syrerio.core.oid.Activator;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.odstat.OdstatContextController;
import com.syrerio.core.orb.security.SecurityBase;
import com.syrerio.core.orb.threadpool.ThreadPool;
import com.syrerio.core.orb.version.IVersionObj;
import com.syrerio.core.orb.version.VersionObj;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.TivoliSecurityException;
import com.syrerio.core.security.UnauthorizedException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.impl.MetadataPreferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.BindException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.util.ArrayList;
import java.util.Vector;

import javax.naming.NamingException;

/**

The ORB instance. The lifecycle of all resource management is managed by
the ORB, (the transport layer, threads, directory, etc.)
*/

public final class Orb implements IOrb, IOrbConstants, Serializable
{
    private static final String COPYRIGHT =
            "\nLicensed Materials - Property of IBM\n"
           +"\n5698-TKS\n"
           +"\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n"
           +"\nUS Government Users Restricted Rights - Use, duplication or disclosure"
           +"\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

 	private static final String sClassRevision = "$Revision: @(#)86 1.1.1.1 orb/src/com/syrerio/core/orb/Orb.java, mm_orb, tks_1.1.0 01/01/03 15:09:21 $";

    /** the singleton instance of the Orb object */
    private static Orb singleton;

    /** the default voyager port: 9990 */
    public static String DEFAULT_PORT = "9990";

    private ILogger logger;
	private IOrb iOrb;
	private int port;
	private Preferences newConfig;
	private ClassLoader classLoader;
    StateManager runState = new StateManager();
	private boolean shutdownState = false;
	private boolean recycleState = false; /* set when a recycle is in progress */
    private boolean machineNeedsReboot = false;

	/** the Oid of this Orb instance */
	private static ORBOid thisOrb = null;
	/* a process that runs no ORB (a console; orb.xurl names the ORB it uses) on an ORB's base directory
	 * has that ORB's oid, from its vault */
	static {
		if (System.getProperty("orb.xurl") != null) {
			NSBoot nsBoot = new NSBoot();
			nsBoot.startup(new java.util.Properties(), System.getProperty("orb.baseDir", "."));
			thisOrb = nsBoot.getOrbId();
		}
	}

	/** the Voyager Security Policy */
	private VoyagerPolicy voyagerPolicy = null;

	/** the Orb boot properties */
	private static BootProperties bootProps = null;

	/** the security context to be used at Orb application level */
	private ISecurityContext orbSecCtx = null;

	/** the authentication context used to log in the orb principal */
	private AuthenticationContext anAuthenticationContext;

    private String componentFullVersion = null; //set lazily by getComponentFullVersion

    /** the current status of the orb */
    private   Status status = new Status(0);

	/** the list of shutdown veto listeners */
	private Vector shutdownListeners = new Vector();

    private static ThreadPool threadPool = null;

    private static final String USE_IPADDRESS = "useIPAddress";

    /*
     * default private constructor so creation of new Orbs
     * is not allowed outside of this class
     */
    private Orb() {
        // obtain a class loader from the class context
        classLoader = getClass().getClassLoader();
        // With no class loader (bootstrap), Voyager's class manager keeps its own parent loader.
        if (classLoader != null) {
            ClassManager.setParentClassLoader(classLoader);
            ClassManager.resetClassLoader();
        }

        // Set the singleton instance
        singleton = this;
		}

  	public void addShutdownVetoListener(IShutdownVetoListener listener) {
		shutdownListeners.addElement(listener);
	}

    /**
     * Add a StateEventListener to this IOrb.  When orb state changes
     * listeners are notified of the changes.  This method can be called
     * during the listener notification of an orb state change.
     *
     * @param listener StateEventListener to be added to this IOrb's
     * listener list
     *
     * @return The returned value is the current orb state which may
     * or may not be the last entry in the notification list if
     * this method is called during a shutdown sequence.
     */
    public int addStateListener(final StateEventListener listener) {
        return runState.addListener(listener);
    }

	/** check authorization for a particular right */
	public static void checkAuthorization(AccessRight rights, ISecurityIdentity secId)
		throws TivoliSecurityException {

		if (!SecurityServiceManager.isAuthorized(rights, secId)) {
			throw new UnauthorizedException(rights, secId);
		}
	}

    private void doit(String logMsgKey,
                      int newState,
                      int exitCode,
                      boolean isShutdown,
                      boolean allowReject)
        throws TivoliSecurityException, ShutdownException {

        // Needs controlRight for the caller's identity. A veto from isShutdownAllowed throws
        // before any state flag or status changes.
        checkAuthorization(controlRight, secId);
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

        try {
            if (allowReject) isShutdownAllowed();
            if (isShutdown) shutdownState = true;
            else recycleState = true;
            // Status 4 is set before the worker thread starts, so callers see the change as soon
            // as this method returns.
            status = new Status(4); //mark status before return
            // The worker thread is created while the ORB security context is current; the caller's
            // context is put back in finally, even if the thread fails to start.
            SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
            Death d = new Death(newState, exitCode);
            Thread t = new Thread(d, "Graceful death");
            t.start();
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
    }

    protected native void dump0();

    protected native void dump1(String fileName);

    private static BootProperties getBootProperties( String orbDir )
    throws IOException
    {
        String bootPropsFileName = orbDir + File.separator + "boot.properties";
        File bootPropsFile = null;
		bootPropsFile = new File( bootPropsFileName );

        System.out.println("Boot Properties File: "+bootPropsFileName);
        BootProperties bp = new BootProperties(bootPropsFileName);
        bp.load(); // loads the boot properties file

        return(bp);
    }

    public String getComponentFullVersion() {
        // The lookup is retried on every call until a version is found; a null result is not
        // cached.
        if (componentFullVersion == null) { // if not already accessed
            ComponentVersion v = ComponentVersion.forResource("com.syrerio.core.orb.OrbImpl_Version");
            if (v!=null) {
                componentFullVersion = v.getMyFullVersion();
            }//end of the if component version is found.
        }
        return componentFullVersion;
    }

    /**
     * Example: "a.b.c" gives "b". Returns null when there are fewer than two dots.
     */
    private static String getLocationIdOf(String oidstring) {
        // the location id is the text between the first and the second '.'
        int start = oidstring.indexOf('.');
        int end = oidstring.indexOf('.', start + 1);
        if (start == -1 || end == -1) {
            return null;
        } else {
            return oidstring.substring(start + 1, end);
        }
    }

    public boolean getMachineNeedsReboot() {
        return machineNeedsReboot;
    }

    public static String getName() {
        String retVal = null;
        try {
            retVal = InfoService.getInfoService().getInfoName(thisOrb);
        } catch (InfoException e) {
        }
        return retVal;
    }

    public static String getNamespaceName() {
        String retVal = null;
        try {
            IInfoService iis = InfoService.getInfoService();
            retVal = iis.getInfoName(iis.getNamespaceOf(thisOrb));
        } catch (InfoException e) {
        }
        return retVal;
    }

    public static NamespaceOid getNamespaceOid() {
        NamespaceOid retVal = null;
        try {
            retVal = InfoService.getInfoService().getNamespaceOf(thisOrb);
        } catch (InfoException e) {
        }
        return retVal;
    }

	public static ORBOid getOid() {
		return thisOrb;
	}

	/**
	 * Return the voyager port number.
	 */
	public int getPort() {
		return port;
	}

	public boolean getRecycleState() {
		return recycleState;
	}

	public static Orb getSingleton() {
		return singleton;
	}

    /** obtains current status of the orb */
    public Status getStatus() { return status; }

    public static ThreadPool getThreadPool() {
        return getSingleton().initThreadPool();
    }

    /** Initialize the application security environment by
     *  logging in the orb principal.
     */
    private void initApplSec() {
		// A login failure is only logged, leaving orbSecCtx null. The console "shutdown" command
		// then waits forever for it to be set.
		try {
            anAuthenticationContext = new AuthenticationContext();
            AccessController.doPrivileged(new AcnInitializeAction(anAuthenticationContext, "system/services/principals/orb"));
            orbSecCtx = anAuthenticationContext.login();
        } catch(Exception e) {
            Exception x = e;
            if (x instanceof PrivilegedActionException) {
                PrivilegedActionException pae = (PrivilegedActionException)x;
                x = pae.getException();
            }
            logger.exception(4L, this,
                "initApplSec", x);
		}
    }

    /**
	 * initialize configuration properties for this ORB instance
	 */
	private void initConfigPrefs() {

        newConfig = Preferences.forPackage(this);
	}

    /**
     * Lazily created and not synchronized, so two first callers at the same time could each create
     * a pool.
     */
    private ThreadPool initThreadPool() {
        if (threadPool == null)
            threadPool = new com.syrerio.core.orb.threadpool.ThreadPool();
        return threadPool;
     }

	protected void initialize() throws Exception {
		// Create a proxy to the "this" IOrb object so it can be
		// bound into communications
		iOrb = (IOrb) Proxy.of(this);
		logger = LogManagerFactory.getMessageLogger("orb.msgLogger");
		((ILoggerCfg)logger).setMessageFile("com.syrerio.core.orb.tms.FNG_orb_msg");
		logInitInfo();

		Activator.init();
		new MethLogger(newConfig);
        MethHeader m = MethLogger.getHeader();
        m.setMethodSignature("com.syrerio.core.orb.Orb",false,"OrbStartup",null,"orb");
        OdstatContextController.methHeader.set(m);


        initializeVoyagerStartup();
	}

    /**
    * Invokes the Voyager Startup interface.
    */
    protected void initializeVoyagerStartup()
    throws ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // Check to see if we need to force IP addressing
        String useIP = newConfig.get(USE_IPADDRESS, null);
        // Only "yes" or "no", in any case, set Voyager IP addressing; any other value leaves the
        // property unchanged.
        if (useIP!=null)
            useIP = useIP.toLowerCase();
        if (useIP != null)
        {
            if (useIP.equals("yes"))
                System.setProperty("objectspace.use_ip_addressing", "true");
            else if (useIP.equals("no"))
                System.setProperty("objectspace.use_ip_addressing", "false");
        }

        // Load the Voyager startup class, which can be changed
        // through the voyagerStartupClass setting
        String voyagerStartup = newConfig.get("voyagerStartupClass", "com.syrerio.core.orb.NoSSLVoyagerStartup");
        IVoyagerStartup vstartup = null;
        Class c;

        // The class loader is read again here; a null loader falls back to Class.forName.
        classLoader = getClass().getClassLoader();

        if (classLoader != null) {
            c = classLoader.loadClass(voyagerStartup);
        }
        else {
            c = Class.forName(voyagerStartup);
        }

        vstartup = (IVoyagerStartup) c.newInstance();
		SSLToken keyring = (SSLToken)AccessController.doPrivileged(
		  new PrivilegedAction() {
		    public Object run() {
		      return NetSecurityFactory.getLocalOrbVault();
		    }
		  }
		);
        vstartup.initializeVoyagerStartup(keyring);
     }

	protected void installStateListeners() {
		String[] keys = newConfig.keys();
		for (int i=0; i<keys.length; i++) {
			// Every setting whose key starts with "stateListener" names a listener class. An empty
			// value is skipped, and a class that fails to load or instantiate is printed and
			// ignored.
			if (keys[i].startsWith("stateListener")) {
				String listenerClass = newConfig.get(keys[i], "");
				if (!listenerClass.equals("")) {
					try {
						Class c;
						if (classLoader != null) {
							c = classLoader.loadClass(listenerClass);
						}
						else {
							c = Class.forName(listenerClass);
						}
						StateEventListener l = (StateEventListener) c.newInstance();
						addStateListener(l);
					}
					catch (Exception e) {
						System.out.println(e);
					}
				}
			}
		}
        // Load CLI bundles and register them
        // with the ICliService object
        StateEventListener orbCliStateListener = new StateEventListener() {
			boolean isRegistered = false;		//many callbacks; only want to register once per startup
            public void stateChange(StateEvent e) {
                // Registers only on upward transitions and retries each time until a registration
                // succeeds.
                if (!isRegistered && e.getOldState() < e.getNewState()) {
                    isRegistered = registerCliBundles();
                }
            }
        };
        addStateListener(orbCliStateListener);
	}
    public boolean isOrbInShutdownState() {
    	return shutdownState;
    }

	/**
	 * Checks shutdown vetos from VM users so that shutdown can roll back.
	 * @exception ShutdownException if some vetoes the shutdown.
	 */
	private void isShutdownAllowed() throws ShutdownException {
		// A listener vetoes by throwing ShutdownException, which stops the loop and goes to doit's
		// caller. An entry that is not an IShutdownVetoListener is logged and skipped.
		synchronized (shutdownListeners) {
			int size = shutdownListeners.size();
			for (int i=0; i<size; i++) {
				try {
					IShutdownVetoListener l =
						(IShutdownVetoListener) shutdownListeners.elementAt(i);
					l.isShutdownAllowed();
				} catch (ClassCastException c) {
					logger.exception(1L,
						this, "Orb", c);
				}
			}
		}

	}

	protected void logInitInfo() {
		logger.message(1L, this, "logInitInfo", "JVM_VERSION",
			System.getProperty("java.version"),
			System.getProperty("java.vendor"));

		logger.message(1L, this, "logInitInfo", "JVM_INFO",
			System.getProperty("java.vm.info"));

		logger.message(1L, this, "logInitInfo", "OS_VERSION",
			System.getProperty("os.name"),
			System.getProperty("os.version"));

		logger.message(1L, this, "logInitInfo", "ORB_DIRECTORY",
			newConfig.get("basedir", null));

		String oidString = "";
		ORBOid oid = getOid();
		if (oid != null) {
			oidString = oid.toString();
		}

		logger.message(1L, this, "logInitInfo", "ORB_OID", oidString);
	}

	public void recycle(String msg, int newState)
	throws TivoliSecurityException, ShutdownException {
		recycle(msg, newState, true);
	}

	public void recycle(String msg, int newState, boolean allowReject)
	throws TivoliSecurityException, ShutdownException {
		String key = "ORB_RECYCLE"; // I18N Message key
		if (msg == null) {
			key = "ORB_RECYCLE_NO_MSG"; // I18N Message key
		}
		logger.message(4L, this, "recycle", key, msg);
		doit(key, newState, 1, false, allowReject);
	}

   /**
    * Returns false on any failure or when no component version is found, so the CLI listener tries
    * again at the next upward state change.
    */
   private boolean registerCliBundles() {
	   boolean isRegistered = false;
	   IAccessManager accMgr = null;
	   ICliService cliSvc = null;

	   try {
	       accMgr = (IAccessManager)Directory.lookup("AccessManager");
	       cliSvc = (ICliService)accMgr.getComponent("CliService", null);

           String v = getComponentFullVersion();
           if (v != null) {
              cliSvc.loadBundles("OrbImpl", v);
              isRegistered = true;
           }
	   } catch(Exception e) {
	   	  isRegistered = false;
	   }
	   return isRegistered;
   }

    public void removeShutdownVetoListener(IShutdownVetoListener listener) {
		shutdownListeners.removeElement(listener);
	}

    /**
     * Remove a StateEventListener from this IOrb.
     * If previously added, no further StateEvents will
     * be generated for changes in orb State.
     *
     * @param listener StateEventListener to be removed from
     * this IOrb's listener list
     */
    public void removeStateListener(final StateEventListener listener) {
    	runState.removeListener(listener);
	}

	/*
	 * Boot and start the Orb.
	 */
	public static void runOrb(String filename) throws Exception {
        // The order below matters: boot properties, then the naming boot that sets thisOrb, then
        // the resource handler and preferences that need it, then logging, security and Voyager
        // startup.
        Orb o = new Orb();

        o.status = new Status(3);

        boolean installSecurityManager = true;

	   	String orbDir = System.getProperty("orb.baseDir");
        // Open the thread prior to attempting to turn off stdin
	    Thread sigListener = new Thread(o.new LOCKSigListener());
	    sigListener.start();

        try {
    	    bootProps = getBootProperties(orbDir);
        }
        catch (java.io.IOException e1) {
        	System.out.println("Error opening boot.properties. Shutting down");
			AccessController.doPrivileged(new PrivilegedAction() {
			  public Object run() {
			    System.exit(1);
			    return null;
			  }
			});
        }

        System.setProperty("javax.Preferences.implementation",
        bootProps.getProperty("javax.Preferences.implementation",
                              "com.syrerio.core.configuration.OrbMetadataPreferences"));
        
        LogManagerFactory.setLogManagerClass(bootProps.getProperty("com.syrerio.util.logging.LogManagerClass", "com.syrerio.core.logging.DistributedLogManager"));
        
	    bootProps.resynch();

        NSBoot nsBoot = new NSBoot();
        nsBoot.startup(bootProps, orbDir);

        thisOrb = nsBoot.getOrbId();

        ResourceHandler.setDefaultHandler(new OrbResourceHandler(thisOrb));
     MetadataPreferences.setVariable("ORBBASEDIR", orbDir);
     OrbMetadataPreferences.setEnvInitialized(true);

   		o.initConfigPrefs();

	    // The port comes from the settings and defaults to 9990. With no name set, the name
	    // becomes host_port, e.g. "myhost_9990".
	    o.port = o.newConfig.getInt("port", 9990);

        String ORBName = o.newConfig.get("name", "");
	    if (ORBName.equals("")) {
			ORBName = java.net.InetAddress.getLocalHost().getHostName() + "_" + o.port;
		}
	    System.setProperty("name", ORBName);
	    com.ibm.logging.MessageCatalog.setClassLoader (com.syrerio.core.component.ResourceBundleClassLoader.getBundleClassLoader());

	    if (installSecurityManager)
	    	System.setSecurityManager( new OrbSecurityManager() );

        SecurityBase.setSecurityChecker( new com.syrerio.core.security.SecurityServiceManager.SecurityChecker() );

        try
        {
            o.initialize();

            // check the validity of the system certificate
            nsBoot.checkSystemCertificateValidity(o.logger);
        }
        catch (com.syrerio.core.ns.SystemVaultException sve)
        {
            // If the system certificate check fails, shutdown exits the VM, so startup is never
            // reached.
            o.shutdown(sve);
        }

	    o.startup();

	    o.status = new Status(2);

	}

    public void setMachineNeedsReboot(boolean state) {
        machineNeedsReboot = state;
    }

	public void setRecycleState(boolean state) {
		recycleState = state;
	}

	public void shutdown(String msg, int newState)
	throws TivoliSecurityException, ShutdownException {
		shutdown(msg, newState, true);
	}

	public void shutdown(String msg, int newState, boolean allowReject)
	throws TivoliSecurityException, ShutdownException {
		String key = "ORB_SHUTDOWN"; // I18N Message key
		if (msg == null) {
			key = "ORB_SHUTDOWN_NO_MSG"; // I18N Message key
		}
		logger.message(4L, this, "shutdown", key, msg);
		doit(key, newState, 0, true, allowReject);
	}

	public void shutdown(Throwable t)
	throws TivoliSecurityException {
        // Status is set before the authorization check, so a refused caller still leaves status 4.
        // Always exits the VM with code 1.
        status = new Status(4);
    	checkAuthorization(controlRight, secId);
    	shutdownState = true;

        if (t == null)
            System.out.println("Shutdown complete");
         else
            System.out.println("Shutdown: " + t);

		Voyager.shutdown();

		AccessController.doPrivileged(new PrivilegedAction() {
		  public Object run() {
		    System.exit(1);
		    return null;
		  }
		});
	}

    /*
     * (Non-JavaDoc)
     * Starts Voyager and runs the startup state changes of the Orb
     */
    public void startup() throws Exception {

        // Returns at once if a shutdown is already under way. Otherwise startupDone in the finally
        // block must always run, or a waiting shutdown would block for good and new listeners
        // would stay delayed.
        if (runState.startupStarted()) return;

        try {
            String portNo = String.valueOf(port);
            String ipAddr = newConfig.get("address", null);

            if (newConfig.getBoolean("connectionManagementEnable", false)) {
                ManagedTcpTransport.enable(true);
            }

            // Create Policy
            voyagerPolicy = new VoyagerPolicy();
            voyagerPolicy.startup();
            try {
                if (ipAddr == null) {
                    Voyager.startup(portNo);
                } else {
                    Voyager.startup("//" + ipAddr + ":" + portNo);
                }

                logger.message(1L, this, "startup", "VOYAGER_VERSION_AND_PORT",
                               Voyager.getVersion(), portNo);
                int vLog = newConfig.getInt("voyagerLogLevel", 0);
                if (vLog != 0) {
                    Console.setLogLevel(vLog);
                    logger.message(1L, this, "startup", "VOYAGER_LOGGING",
                                          new Integer(vLog));
                }
            } catch (StartupException vse) {
                // A BindException means the port is taken. With no address set it is reported as
                // an ORB already running on that port.
                if (vse.getException() instanceof BindException) {
                    if (ipAddr == null) {
                        // ORB is already up and running message
                        throw new ExFailed("ORB already running on port " + portNo);
                    } else {
                        // Port already in use message
                        throw new ExFailed("Cannot start ORB at " + ipAddr + ":" + portNo);
                    }
                }
                // some other Voyager Exception
                logger.message(4L, this, "startup", "ORB_STARTUP_ERR1", portNo,
                               vse.getException());
                vse.getException().printStackTrace(System.err);
                throw new ExFailed("Cannot start ORB on port " + portNo);
            }

            //special startup call
            installStateListeners();

            // The highest state reached at startup, read as a string and parsed later inside the
            // privileged block.
            final String terminalState = newConfig.get("terminalState", "7");

            //run this under ORB security
            initApplSec();
            Directory.bind("ORB", iOrb);

            // Bind the version object for this ORB for use by CLI
            IVersionObj versionObj = VersionObj.getInstance();
            IVersionObj proxy = (IVersionObj)Proxy.of(versionObj);
            Directory.bind("VersionObject", proxy);

            // Run state changes as an administrative ORB request
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    // The terminalState setting must parse as an int; a bad value throws here
                    // after Voyager has started, and startupDone still runs.
                    runState.startupStateChanges(Integer.parseInt(terminalState));
                    return null;
                }
            });

        } finally {
            runState.startupDone();
        }
    }

    /**
     * Obtain the current set of XURLs corresponding to a managed-resource id.
     */

	public java.lang.String[] xurlFromId (String ORBId) throws NamingException {

		IAccessManager am = null;
		IInfoService iis = null;

		iis = InfoService.getInfoService();
		return iis.xurlFromId(ORBId);
	}

    /**
     * Obtain the current set of XURLs corresponding to a managed-resource name.
     *
     * @exception ORBNotFoundException a specified orb could not be found.
     * @exception MultipleORBFoundException this exception contains the
	 * information associated with the multiple ids found for the name
     * that was search for.
     * @exception NamingException errors associated with the naming and directory
     * services.
     */

	public java.lang.String[] xurlFromLabel(String ORBName)
        throws ORBNotFoundException, MultipleORBFoundException, NamingException {

		IAccessManager am = null;
		IInfoService iis = null;
		iis = InfoService.getInfoService();

		return(iis.xurlFromLabel(ORBName));
	}

	class Death implements Runnable {
		int newState;
		int exitCode;

		public Death(int newState, int exitCode) {
			this.newState   = newState;
			this.exitCode  = exitCode;
		}
		public void run() {
			try {
				try {
					// Waits three seconds so the remote shutdown or recycle call can return to its
					// caller before the state changes begin.
					Thread.sleep(3000);
				} catch (InterruptedException e) {}
				AccessController.doPrivileged(new PrivilegedAction() {
				  public Object run() {
					runState.shutdownStateChanges(newState);
				    return null;
				  }
				});
				// Voyager is shut down only for negative target states. System.exit always runs in
				// finally with the given code: 0 for shutdown and 1 for recycle.
				if (newState < 0) {
					Voyager.shutdown();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				AccessController.doPrivileged(new PrivilegedAction() {
				  public Object run() {
				    System.exit(exitCode);
				    return null;
				  }
				});
			}
		}
	}


    /**
     * Class used for managing all the state changes of this IOrb instance
     */
    class StateManager {

        /**
         * Current state of this IOrb as known from the notification
         * point of view.  May not match the IOrb's actual State value
         * if this is called from a listener during notification.
         */
        private int runState = -1;

        /**
         * Public synchronized add and remove of the
         * StateEventListener objects guarantee notification stability.
         */
        private ArrayList listeners = new ArrayList();

        /**
         * delayedAdd is StateEventListener list which is delayed until
         * further notice.
         * Listeners calling IOrb.addStateListener during notification
         * will have their newly added listeners added in this list for
         * later notification.  This list will be added to listeners
         * List at the next startupDone of shutdownStateChanges calls.
         */
        private ArrayList delayedAdd = new ArrayList();

        /**
         * It is true if startupStateChanges loop is for_loop is currently being run.
         * added listeners StateEventListener
         */
        private boolean startingUp = false;

        /**
         * It is true if shutdownStateChanges loop is currently being run.
         * added listeners StateEventListener
         */
        private boolean shuttingDown = false;

        /**
         * Store the exact number of notified listeners if a shutdown occurred
         * while the startup state changes for loop was active.  If no
         * early shutdown occurred this value is -1.
         */
        private int partiallyStarted = -1;

        /**
         * addListener is called to add a new listener to the list.
         * If setting in a startup or shutdown state a new delayedAdd list is created
         * or added to and the new listener is corrdinated with the current state
         * value and the currently running StateEvent generator.
         *
         * @return the current runState
         */
        synchronized int addListener (StateEventListener listener) {

            // While a state loop runs, the main list must not grow under the iterating thread, so
            // new listeners wait in delayedAdd. Duplicates are only filtered outside a loop.
            if (startingUp || shuttingDown) {
                delayedAdd.add(listener);
            }
            else if (!listeners.contains(listener)) {
                listeners.add(listener);
            }

            // Returns the last state fully reached, which can lag the state being announced while
            // notification is in progress.
            return runState; // must use runState because that value will only change during startup/ shutdown
        }

        /**
         * removeListener is called to remove a StateEventListener
         * from the notification list.  If a StateEventListener is called
         * that is not part of the list of a processing marker is created
         * for delayed removal of that StateEventListener.
         */
        synchronized void removeListener (StateEventListener listener) {

            int index;
            // During a loop the slot is set to null instead of removed, so the indexes and the
            // partiallyStarted count used by the iterating thread stay valid.
            if (startingUp || shuttingDown) {

                if ((index = listeners.indexOf(listener)) >= 0)
                    listeners.set(index, null);

                if (delayedAdd.size() > 0) {
                    if ((index = delayedAdd.indexOf(listener)) >= 0)
                        delayedAdd.remove(index);
                }
            }
            else if ((index = listeners.indexOf(listener)) >= 0)
                listeners.remove(index);
        }

        /**
         * Internal function to returns the instance of runState StateManager
         * This is differentiated from IOrb current state while during shutdown
         * sequence, if a listener should re-register while receiving notification
         * state would be shuttingDown instead runState that would respond -1.
         *
         *@return int return runState (differentiate with public State defined in IOrb)
         */
        int runState() {
            return runState;
        }
        /**
         * runState Method use like setter and returns shuttingDown
         * It sets the state
         * Before setting the state also adds also can add the listeners
         * from delayedAdd List to listeners.
         * It tries to generate also the statement but only broadcasting
         * to delayedAdded listeners
         *@return boolean the value of setting shuttingDown
         *        becasue the returned meaningfull value is only in case
         *        shutdownStateChanges is calling this method
         */
        private synchronized boolean runState(int state){
            boolean retVal ;

            // Listeners added during notification join the main list here, between states. They
            // get an event only while exactly one of startup or shutdown is running; if both or
            // neither are, they are added silently.
            if (delayedAdd.size() > 0) {
                StateEvent e = new StateEvent(iOrb, runState, state);

                for (int i = 0; i < delayedAdd.size(); i++) {
                    StateEventListener listener = (StateEventListener) delayedAdd.get(i);

                    //Add to main-list
                    listeners.add(listener);

                    //notify only while exactly one of startup or shutdown is in progress
                    if (startingUp != shuttingDown)
                          listener.stateChange(e);
                }
                delayedAdd.clear();
            }
            // Returns shuttingDown as it was before this state was set, which lets
            // startupStateChanges stop after the state in which a shutdown began.
            retVal = shuttingDown;
            runState = state;
            return retVal;
        }

        /**
         * Triggers the shutdown process of Orb's state.
         */
        void shutdownStateChanges(int terminalState) {
            synchronized (this) {
                // Only the first call runs the shutdown sequence; later calls return without
                // waiting for it to finish.
                if (shuttingDown) return;
                shuttingDown=true;

                // A startup loop is running, so wait until startupDone or startupStateChanges
                // calls notifyAll. If interrupted, the shutdown is abandoned, yet shuttingDown
                // stays true, so later calls return at once.
                if (startingUp) {
                    try {
                        //other thread will call notifyAll once it finishes to iterate startupStateChanges_forLoop
                    	wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            boolean firstTime = true;
            // Walks down from one below the current state to terminalState inclusive. Example:
            // runState 7 and terminalState 0 gives states 6,5,...,0; a negative terminalState also
            // goes below 0.
            for (int i=runState-1; i>=terminalState; i--) {
                StateEvent e = new StateEvent(iOrb, runState, i);
                logger.message(4L, this, "shutdown", "ORB_TRANSITIONED",
                    new Integer(runState), new Integer(i));

                int size = listeners.size();

                // Only the first shutdown step is limited to partiallyStarted listeners; every
                // later step notifies the full list, including listeners merged from delayedAdd by
                // runState(i).
                if (firstTime) {
                    if (partiallyStarted!=-1) {

                        //Inform listeners which only get notified of shutdown
                        //prior to a full startup process having completed
                        firstTime = false;
                        size = partiallyStarted;
                    }
                }

                for (int j=0; j<size; j++) {

                    Object obj = listeners.get(j);

                    if (obj != null) {
                        try {
                            StateEventListener l = (StateEventListener)obj;
                            l.stateChange(e);
                        }

                        catch (Exception x) {
                            logger.exception(4L, this,
                                "shutdown", x);
                        }
                    }
                }
                runState(i);
            }
        }

        /**
         * startupDone is the complementary method used by startupStarted
         * to cleanly manage the serialization point for a delay-startup
         * or early shutdown
         */
        synchronized void startupDone() {

            //comply with new added StateEventListeners
            for (int i=0; i<delayedAdd.size(); i++)
                listeners.add(delayedAdd.get(i));

            //allow shutdownStateChanges to continue
            if (shuttingDown) notifyAll();

            //allow any addListener calls to be entered into main-list
            startingUp = false;
        }

        /**
         * startupStarted is the pattern method used by startup
         * to cleanly manage the serialization point for a delay-startup
         * or early shutdown
         *
         *@return boolean if boolean value true, startup is inactive from method scope,
         *         otherwise startup should continue
         */
        synchronized boolean startupStarted() {
            // Once a shutdown has begun, startingUp is never set, and the true return tells
            // startup to skip all work.
            if (!shuttingDown)
                startingUp = true;
            return shuttingDown;
        }

        /**
         * startup state changes should be generated upon the calling of this method
         *
         * If a shutdown has already begun, waiting threads are notified and
         * nothing is run. If a shutdown begins while the state is going up,
         * notification of the current state stops and no further states are
         * generated.
         */
        void startupStateChanges(int terminalState) {

            synchronized(this) {
                // A shutdown waiting on this monitor is released before returning, because no
                // startup states will run.
                if (shuttingDown) {
                    notifyAll();
                    return;
                }
            }

            // Runs states 0..terminalState inclusive; the default terminalState "7" gives eight
            // transitions. Listeners are read without the lock, so removals during notification
            // only null out slots rather than shifting indexes.
            for (int i=0; i<=terminalState; i++) {
                StateEvent e = new StateEvent(iOrb, runState, i);
                logger.message(4L, this, "startup", "ORB_TRANSITIONED",
                    new Integer(runState), new Integer(i));

                for (int j=0; j<listeners.size(); j++) {
                    Object obj = listeners.get(j);
                    if (obj != null) {
                        try {
                            StateEventListener l = (StateEventListener)obj;
                            l.stateChange(e);
                        }

                        catch (Exception x) {
                            logger.exception(4L, this,
                                "startup", x);
                        }
                    }

                    //Quit notification ASAP.  startupDone will
                    //let the shutdown continue when it is called
                    if (shuttingDown) {
                        //add one because 1 less is run in encompassing partiallyStarted loop
                        partiallyStarted = j + 1;
                        break;
                    }
                }

                // runState(i) reports whether a shutdown began during this state; if so no higher
                // states are generated and startupDone releases the waiting shutdown thread.
                if (runState(i))
                    break;
            }
        }    //startupStateChanges
    }


    /**
     * Thread reading console commands ("shutdown", "thread dump") from standard input.
     */

    class LOCKSigListener implements Runnable {
        public void run() {

            try {
                // Load the native thread dump library
                AccessController.doPrivileged(new PrivilegedAction() {
                    public Object run() {
                        try {
                       	    System.loadLibrary("ThreadDump");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            BufferedInputStream in = new BufferedInputStream(System.in);

            try {
                AccessController.doPrivileged(new PrivilegedAction() {
                    public Object run() {
                        // Replaces System.in with an empty pipe so other code cannot take console
                        // input; this thread keeps its own buffered handle to the real stream.
                        System.setIn(new PipedInputStream());
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            while (true) {
                /* Loop while waiting for for user to enter a string at the console.
                   Compare customized input string to pre-defined names and execute valid
                   requests.
                */
                try {
                    byte[] buff = new byte[50];

                    //Get input

                    /*
                       Loop waiting for data on the console.
                    */

                    while ( in.available() == 0 ) {
                        try {
                            Thread.sleep(10000);
                        } catch (Exception e) {
                        }
                    }

                    // Reads at most 50 bytes. Unused bytes are zero characters, which trim removes
                    // along with whitespace before the comparison.
                    int rc=in.read(buff, 0, 50);

                    // ignore end of stream

                    if ( rc != -1 ) {

                        /*
                          Strip off leading and trailing white space characters from
                          customized input string before comparing it to pre-
                          defined strings.

                          Strings are case sensitive.
                        */

                        String buffString = new String(buff);

                        buffString = buffString.trim();


                        /*
                           Execute valid requests.
                        */

                        if ( buffString.equals("shutdown") ) {

                            try {
                                // Waits until the ORB principal has logged in, since shutdown must
                                // run under the ORB security context.
                                while (orbSecCtx==null) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (Exception e) {

                                    }
                                }

                                // Calls shutdown(String, int) with an empty message and state -1,
                                // so Voyager is shut down too and the exit code is 0.
                                Object [] args = new Object []{ "", new Integer(-1) };
                                Class [] cargs = {"".getClass(), int.class};

                                Method method = Orb.getSingleton().getClass().getMethod("shutdown", cargs);

                                SecurityContextUtils.runAs(Orb.getSingleton(), method, args, orbSecCtx);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ( buffString.equals("thread dump") ) {
                            String logDir = System.getProperty("com.syrerio.util.logging.logDir", ".");
                            // Writes the dump into the logging directory, or the working directory
                            // if none is set; this needs the ThreadDump native library loaded
                            // above.
                            Orb.getSingleton().dump1(logDir + File.separator + "ThreadDump.txt");
                        }
                    }
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
    }
}
