package com.syrerio.core.serviceManager;

import com.ibm.logging.IRecordType;
import com.objectspace.voyager.NamespaceException;
import com.objectspace.voyager.ObjectNotFoundException;
import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.RuntimeRemoteException;
import com.objectspace.voyager.orb.ExportException;
import com.syrerio.core.component.Component;
import com.syrerio.core.component.ComponentPermission;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.ISMCallback;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.component.VersionHelper;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.failover.common.FTMessage;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.IOrb;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.core.service.ILocalServiceManager;
import com.syrerio.core.service.IService;
import com.syrerio.core.service.InvalidConfigurationException;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.core.service.ServiceOid;
import com.syrerio.core.service.StartServiceException;
import com.syrerio.tes.BaseFactory;
import com.syrerio.tes.Factory;
import com.syrerio.tes.FactoryFactory;
import com.syrerio.tes.FactoryInvalidException;
import com.syrerio.tes.SubscribersInvalidException;
import com.syrerio.tes.TESNotAvailableException;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.protocol.ocp.Message;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.AccessController;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TopicSubscriber;
import javax.naming.NamingException;

/**
 * This class is used to implement the Local Service Manager (LSM) component
 */
public class LocalServiceManager extends ServiceManager implements ILocalServiceManager, IComponent, ISMCallback, MessageListener, ExceptionListener, IRecordType {

	private static final String COPYRIGHT = "\n" +

	"Licensed Materials - Property of Example Corp\n" +
	"\n" +
	"5698-TKS\n" +
	"\n" +
	"Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
	"\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)41 1.2.1.9 sm/src/com/syrerio/core/serviceManager/LocalServiceManager.java, mm_sm, tks_1.1.0 01/05/16 12:49:28 $";

	/**
	 * Key in smShadow that holds the XURL of the primary DSM. DSMPrimaryChangeListener reconnects
	 * when a property with exactly this key changes.
	 */
	private static final String DSM_PRIMARY = "DSMPrimary";

	//service type of the authentication service
	public final static String AUTHENTICATION_SERVICE = "AuthenticationService";

	/**
	 * Looked up again from the directory on each connectLSMToDSM call that passes the liveness
	 * check. It is null if the "ORB" lookup fails.
	 */
	private IOrb iOrb = null;

	public final int MAX_LOAD = 100;

	public final int MIN_LOAD = 0;

	int load = 0;

	private Status status = null;

	//contains the reference to the DSM which manages Local Service Manager
	private IDistributedServiceManager dsm = null;

	private ServiceOid dsmOid = null;

	/**
	 * Becomes true once setDsmRef has adopted a DSM. While it stays true, setDsmRef ignores every
	 * other proxy, so resetDsmRef must run before a new DSM can be adopted.
	 */
	private boolean isDsmValid = false;

	/**
	 * String form of the adopted DSM's orb oid. A null value means no DSM is adopted, and
	 * onMessage then reconnects on any failover event.
	 */
	private String dsmOrbName = null;
	//this Hashtable maps service type to service records associated with this service type
	private Hashtable serviceRecs;

	private Factory factory = null;

	private TopicSubscriber subscriber = null;
	
	private ISecurityContext smSecCtx = null;

	private AuthenticationContext auAuthenticationCtx;

	//The thread that creates the subscriber in case of a failure
	private Thread subscriberCreatorThread = null;

	/**
	 * Guards subscriberCreatorThread so that at most one SubscriberCreator runs at a time. The
	 * thread clears the field itself when it ends.
	 */
	private Object subscriberCreatorLock = new Object();

	//The listener used to listen for changes to DSMPrimary
	protected DSMPrimaryChangeListener dsmChangeListener;

	/**
	 * Class constructor
	 */
	public LocalServiceManager() throws NamingException {
		// Runs before any state is built, so a caller without ComponentPermission for this
		// component gets an AccessControlException and no instance is created.
		checkPermissions();
                if(trace.isLogging())
                    trace.entry(0L, this, "LocalServiceManager");

		serviceRecs = new Hashtable();

		status = new Status(2);
		load = 0;
		this.statistics = new Statistics(status, load);
                if(trace.isLogging())
                    trace.exit(0L, this, "LocalServiceManager");

	}

	/**
	 * Called by a Local Dispatcher component to add new service to
	 * the Local Service Manager
	 */
	public void addService(Component component) {
                if(trace.isLogging())
                    trace.entry(0L, this, "addService", component);

		// A null component is ignored silently, before the authorization check.
		if (component == null) {
			return;
		}

		// Requires UPDATE_RIGHT. Without it the call only logs and returns, and nothing is cached
		// or advertised.
		try {
			ServiceManager.isAuthorized(UPDATE_RIGHT);
		} catch (InvalidServiceRequestException e) {
			message.exception(512L, this, "addService", e);
                        if(trace.isLogging())
                            trace.exception(512L, this, "addService", e);
			return;
		}
		// The component name serves as the service type: records are filed and looked up under
		// this name.
		String name = component.name;

		ServiceRec r = new ServiceRec(name, component, component.proxy);            

		try {
			// Failures are logged, not thrown. If the failure came from advertising, the record is
			// already in the local cache.
			addServiceRec(r);
		} catch (Exception e) {
			message.exception(512L, this, "addService", e);
                        if(trace.isLogging())
                            trace.exception(512L, this, "addService", e);
		}

                if(trace.isLogging())
                    trace.exit(0L, this, "addService");
	}

	/*
	 * This utility method takes a ServiceRec and places it in the "serviceRecs"
	 * Hashtable.
	 */
	private void addServiceRec(ServiceRec r) throws InvalidServiceInfoException, InvalidServiceRequestException {

                if(trace.isLogging())
                    trace.entry(0L, this, "addServiceRec");

		if (r == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

                if(trace.isLogging())
                    trace.text(0L, this, "addServiceRec", r.toString());

		// Check if config attributes for service exist
		Preferences pref = getPreferenceNode(r.getType(), ((ServiceTemplate) r).version);
		// A service without a configuration node is never cached, so every cached record has a
		// node for its own type and version.
		if (pref == null) {
			throw new InvalidServiceRequestException("NO_CONFIG", "com.syrerio.core.serviceManager.tms.fng_sm_msg", r.getType(), ((ServiceTemplate) r).version, null);
		}
		// retrieve properties from repository and then update service record
		if (pref.nodeExists("properties")) {
			Preferences propertiesNode = pref.node("properties");

			java.util.Properties p = new java.util.Properties();
			String keys[] = propertiesNode.keys();
			for (int i = 0; i < keys.length; i++) {
				p.setProperty(keys[i], propertiesNode.get(keys[i], null));
			}
			((ServiceTemplate) r).setProperties(p);
		}

		// Adding the same type twice appends a second record instead of replacing the first, and
		// getServiceRec then returns the first compatible one.
		synchronized (serviceRecs) {

			try {
				Vector v = (Vector) serviceRecs.get(((ServiceTemplate) r).type);
				if (v == null) {
					v = new Vector();
					v.addElement(r);
					serviceRecs.put(((ServiceTemplate) r).type, v);
				} else {
					v.addElement(r);
				}
			} catch (RuntimeException e) {
                            if(trace.isLogging())
                                trace.exception(512L, this, "addService", e);
				throw new InvalidServiceInfoException("INVALID_SERVICE_INFO", "com.syrerio.core.serviceManager.tms.fng_sm_msg", r.toString(), e);
			}
		}

		// Advertising happens after caching and outside the lock. If it fails, the record stays
		// cached locally and the exception reaches the caller.
		uploadServiceRec(r);

                if(trace.isLogging())
                    trace.exit(0L, this, "addServiceRec");
	}

	/*
         * Check if component has necessary permission.
	 */
	private void checkPermissions() {
		// getName() gives "lsm" here, so this checks ComponentPermission("lsm"). AccessController
		// throws AccessControlException when the permission is not granted.
		java.security.AccessController.checkPermission(new ComponentPermission(getName()));
	}

	/**
	 * This method tries to connect LSM to DSM
	 */
	public synchronized void connectLSMToDSM() {

                if(trace.isLogging())
                    trace.entry(0L, this, "connectLSMToDSM");

		// dsm is not null, check if it is alive, if yes, we still return.
		if (isDsmAlive()) {

                        if(trace.isLogging())
                            trace.exit(0L, this, "connectLSMToDSM");
			return;
		}
		//dsm might be null (from LSM startup process) or it's value is obsolete
		resetDsmRef();

		iOrb = getIOrb();

		// Get the primary dsmXURL from the "DSMPrimary" property in the "/smShadow" object

		//contains the primary dsm XURL
		String primary = null;

		try {

			// Connection attempts go in this order: DSMPrimary, then each DSMBackups entry in
			// turn, then an optional multicast announcement. An empty DSMPrimary goes straight to
			// the backups.
			primary = (String) smShadow.get(DSM_PRIMARY, "");

			if (primary.equals("")) {
				throw new InvalidConfigurationException("NO_DSM_PRIMARY", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null);
			}

                        if(trace.isLogging())
                            trace.text(1024L, this, "connectLSMToDSM", "LSM trying to connect DSM running on " + primary);

			// Try to connect to primary dsm
			Proxy dsmProxy = getProxyByOrbXURL(primary, "dsm", null);

			// On a scope mismatch, setDsmRef returns normally without adopting the proxy. In that
			// case the backups are not tried and dsm stays null.
			setDsmRef(dsmProxy);

		} catch (Exception e) {

                        trace.text(1024L, this, "connectLSMToDSM", "PRIMARY_CONNECT_ERROR", primary);
                        trace.exception(4L, this, "connectLSMToDSM", e);

			// Try backups if primary cannot be connected
			StringTokenizer backups = new StringTokenizer((String) smShadow.get("DSMBackups", ""), ";");

			//contains the backup dsm XURL
			String backupDSM = null;

			// DSMBackups is a ';'-separated list. For example, "//h1:2000;//h2:2000" gives two
			// attempts in that order, and StringTokenizer skips empty tokens.
			while (backups.hasMoreElements()) {
				try {

                                        backupDSM = (String) backups.nextToken();

                                        if(trace.isLogging())
                                            trace.text(1024L, this, "connectLSMToDSM", "LSM trying to connect DSM running on " + backupDSM);

                                        // Try to connect to backup dsm
					Proxy dsmProxy = getProxyByOrbXURL(backupDSM, "dsm", null);

					// The first backup whose proxy is obtained ends the search. A scope mismatch
					// also returns here, with dsm still unset.
					setDsmRef(dsmProxy);

					// we've connected, so break out
                                        if(trace.isLogging())
                                            trace.exit(0L, this, "connectLSMToDSM");
                                        return;

				} catch (Exception e1) {

                                        trace.text(1024L, this, "connectLSMToDSM", "BACKUP_CONNECT_ERROR", backupDSM);
                                        trace.exception(4L, this, "connectLSMToDSM", e1);
				}
			}

			// boolean value indicating if multicast takeover option is enabled. 
			boolean isMutlicastEnabled = (smShadow.get("isMutlicastEnabled", "false").equals("true")) ? true : false;

			// Only the exact string "true" under the key "isMutlicastEnabled" enables the
			// announcement. The multicast only sends this LSM's address and never sets dsm, so the
			// method still ends without a DSM.
			if (isMutlicastEnabled) {

				// getting the multicast address and port from the "/smShadow"
				try {

					// The port is read from orbShadow, not smShadow. An empty value aborts the
					// announcement with NO_PORT.
					String port = orbShadow.get("port", "");

					if (port.equals("")) {
						throw new InvalidConfigurationException("NO_PORT", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null);
					}

					// The host name comes from resolving the local address back to a name. With
					// host "lsmhost" and port "5000" this gives "//lsmhost:5000".
					String lsmXURL = "//" + InetAddress.getByName(InetAddress.getLocalHost().getHostAddress()).getHostName() + ":" + port;

					Message m = new Message(InetAddress.getLocalHost(), null);

					m.setOption(53, (byte) 8);
					m.setOption(141, (byte) 1);
					m.setOption(144, lsmXURL);

					// These defaults apply when smShadow has no multicastAddr or multicastPort
					// entry.
					String multicastAddress = smShadow.get("multicastAddr", "224.0.1.118");
					int sendToPort = smShadow.getInt("multicastPort", 1067);
					
					m.multicast(InetAddress.getByName(multicastAddress), sendToPort);

				} catch (Exception e2) {
                                        
                                        trace.exception(4L, this, "connectLSMToDSM", e2);
                                        
                                        if(trace.isLogging())
                                            trace.exception(512L, this, "connectLSMToDSM", e2);

				}
			}

		}
                if(trace.isLogging())
                    trace.exit(0L, this, "connectLSMToDSM");
	}

	/**
	 * This method try to get a factory from the TES component. It keeps retrying until successful or
         * the TESNotAvailableException is thrown.
	 */
	private void createFactory() throws TESNotAvailableException {

                if(trace.isLogging())
                    trace.entry(0L, this, "createFactory");

		// Loops until a factory is made, a TESNotAvailableException escapes, or the thread is
		// interrupted during the sleep that follows isTesAvailable returning false. Each pass
		// closes the previous factory first.
		while (true) {

                        if(trace.isLogging())
                            trace.text(1024L, this, "createFactory", "Trying to create the TES factory at LSM. ");

			try {
				if (factory != null) {
					try {
						((BaseFactory) factory).close();
					} catch (Exception e) {
                                                if(trace.isLogging())
                                                    trace.exception(512L, this, "createFactory", e);
					}
				}
				if (isTesAvailable()) {
					factory = FactoryFactory.createFactory(3, null);
					//set the component name for which to create service endpoints and provide pointer to class to
					//notify asynchronous errors for subscribers set up by factory
					((BaseFactory) factory).setComponentName("lsm");
					((BaseFactory) factory).setExceptionListener(this);
                                        if(trace.isLogging())
                                            trace.exit(0L, this, "createFactory");
					// Returns with the new factory in place. Subscriber errors now reach
					// onException through the listener set above.
					return;
				}
				// TES not available, sleep for 10 seconds and retry
				try {
					// 10 * 1000 ms gives ten seconds between retries.
					Thread.sleep(10 * 1000);
				} catch (InterruptedException ie) {
					// Restores the interrupt flag and returns without a working factory.
					// createSubscriber then sees the flag and does not enter its loop.
					Thread.currentThread().interrupt();
					return;
				}
			} catch (Exception e) {
				// A TESNotAvailableException from FactoryFactory ends the retries and reaches the
				// caller. Any other exception is retried after ten seconds.
				if (e instanceof TESNotAvailableException) {
					throw (TESNotAvailableException) e;
				}
                                if(trace.isLogging()) {
                                    trace.text(1024L, this, "createFactory", "Got exception when trying to create TES factory,  Will sleep 10 seconds and retry.");
                                    trace.exception(512L, this, "createFactory", e);
                                }
				// sleep for 10 seconds and retry
				try {
					Thread.sleep(10 * 1000);
				} catch (InterruptedException ie) {
				}
			}
		}
	}

	/*
	 * This method try to create the subscriber (if not already created).
	 * It keeps retrying until successful and will terminate if the
	 * Thread is interupted.
	 */
	private void createSubscriber() throws TESNotAvailableException {

                if(trace.isLogging())
                    trace.entry(0L, this, "createSubscriber");

		// With TES unavailable the LSM runs without failover notifications. Nothing is retried
		// here, and SubscriberCreator ends.
		if (!isTesAvailable()) {
                        trace.text(1024L, this, "createSubscriber", "TES not available, LSM running in degrade mode.");
			return;
		}
		// The factory is created lazily, and this call may block in createFactory's retry loop.
		if (factory == null) {
                        if(trace.isLogging())
                            trace.text(1024L, this, "createSubscriber", "The TES factory at LSM has not been created yet, create it now ...");
			createFactory();
		}
		// The loop stops only on interruption; shutdown interrupts SubscriberCreator to end it.
		while (!Thread.currentThread().isInterrupted()) {

			// We have a subscriber object so close it and get a new one.
			try {
				// Any previous subscriber is closed before a new one is made, and close failures
				// are ignored.
				if (subscriber != null) {
					try {
						subscriber.close();
					} catch (Exception e) {
					}
				}

				//the lsm subscribes for FTMessage and will receive notifications for new dsm being elected from the
				//time of the subscribers creation
				subscriber = factory.createSubscriber("com.syrerio.core.failover.common.FTMessage", null, null, this);
                                if(trace.isLogging())
                                    trace.exit(0L, this, "createSubscriber");
				return;
			} catch (Exception e) {

				// An invalid factory is replaced before the next attempt, which follows the
				// ten-second sleep.
				if (e instanceof FactoryInvalidException) {
					createFactory();
				}
				if (e instanceof TESNotAvailableException) {
					throw (TESNotAvailableException) e;
				}
                                if(trace.isLogging()) {
                                    trace.text(1024L, this, "createSbuscriber", "Got exception when trying to create TES subscriber,  Will sleep 10 seconds and retry.");
                                    trace.exception(512L, this, "createSubscriber", e);
                                }
				// sleep for 10 seconds and retry
				try {
					Thread.sleep(10 * 1000);
				} catch (InterruptedException ie) {
				}
			}
		}
	}

	/**
         * Contact the primary DSM to deprecate the service refs for the specified proxy. If the connect
         * or deprecation call fails, an exception is thrown.
	 */
	private void deprecateServiceRefFromDsm(String externalProxy) throws DsmCommunicationException, InvalidServiceRequestException {

                if(trace.isLogging())
                    trace.entry(0L, this, "deprecateServiceRefFromDsm");

		// A null proxy string is rejected before the DSM is contacted.
		if (externalProxy == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}
		try {
			// dsm may still be null here. The resulting NullPointerException goes through the
			// reconnect path below.
			dsm.deprecateServiceRef(externalProxy);
		} catch (InvalidServiceRequestException e1) {
			throw e1;
		} catch (Exception e) {
                        if(trace.isLogging())
                            trace.text(1024L, this, "getServicesFromDsm", "LSM-DSM reconnection is trigerred by Exception " + e.toString());
			// Only remote failures, a missing object or a null dsm lead to a reconnect, and only
			// when the current DSM no longer answers. If the DSM still answers, the failure is
			// reported as an invalid request.
			if (e instanceof RuntimeRemoteException || e instanceof ObjectNotFoundException || e instanceof NullPointerException) {
				if (!isDsmAlive()) {
					reconnectLSMToDSM();
					if (dsm == null) {
						throw new DsmCommunicationException("DSM_DOWN", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null);
					}
					// This is a single retry on the new DSM, and an exception from it propagates
					// unwrapped.
					dsm.deprecateServiceRef(externalProxy);
				} else {
					throw new InvalidServiceRequestException("INVALID_SERVICE_REQUEST", "com.syrerio.core.serviceManager.tms.fng_sm_msg", e);
				}
			} else {
				throw new InvalidServiceRequestException("INVALID_SERVICE_REQUEST", "com.syrerio.core.serviceManager.tms.fng_sm_msg", e);
			}
		}
                if(trace.isLogging())
                    trace.exit(0L, this, "deprecateServiceRefFromDsm");
	}

	/** 
	 * Returns an instance of the DisplayableText class to identify the Local Service Manager component 
	 */
	public DisplayableText getDescription() {
		return new DisplayableText("com.syrerio.core.serviceManager.tms.fng_sm_msg", "LSM_DESCRIPTION", "Local Service Manager");
	}

	/**
	 * Detailed statistics are not provided; always returns null.
	 */
	public Statistics getDetailedStats() {
		return null;
	}

	/**
	 * Returns a reference to the DSM for which this LSM is providing immediate
	 * service.  Callers should wrap this call in a try/catch block to test for a
	 * RuntimeRemoteException, indicating that the DSM's Voyager space associated with
	 * the given reference is no longer available.
	 */
	public Proxy getDsmRef() throws InvalidServiceRequestException {
		// Requires RETRIEVE_RIGHT. It reconnects first if the DSM does not answer, and the result
		// is null when no DSM could be adopted.
		ServiceManager.isAuthorized(RETRIEVE_RIGHT);
		if (!isDsmAlive()) {
			reconnectLSMToDSM();
		}
		return (Proxy) dsm;
	}

	/**
	 * This method retrieves a reference to the local orb
	 *
	 * @return IOrb which is referencing the local orb
	 *
	 */
	private IOrb getIOrb() {
		try {
			// Returns null instead of throwing when the directory has no "ORB" entry.
			return (IOrb) Directory.lookup("ORB");
		} catch (NamingException ne) {
			trace.exception(512L, this, "getIOrb", ne);
			return null;
		}
	}

	/**
	 * Retrieves a reference to the specified named service running locally. 
	 */
	public Proxy getLocalService(String svcType, String version) throws InvalidServiceRequestException, NoServiceAvailableException {

                if(trace.isLogging())
                    trace.entry(0L, this, "getLocalService", svcType);
                
		if (svcType == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

		//contains the service proxy
		Proxy p = null;

		// Look in local cache
		ServiceRec r = getServiceRec(svcType, version);
		// Unlike getService, this neither probes the proxy nor asks the DSM, so a cached record is
		// returned even if its service no longer answers.
		if (r != null) {
			p = r.getProxy();
                        if(trace.isLogging())
                            trace.exit(0L, this, "getLocalService", p);
			return p;
		}
		throw new NoServiceAvailableException("INVALID_TYPE_VERSION", "com.syrerio.core.serviceManager.tms.fng_sm_msg", svcType, version, null);
	}

	/**
	 * Returns the run status of this Local Service Manager; the given service must not be null.
	 */
	public Integer getLocalServiceStatus(Proxy service) throws Exception {

		if (service == null) {
			throw new Exception();
            }

		// The status reported belongs to this LSM; the argument is only checked for null.
		return (new Integer(status.getRunStatus()));
	}

	/**
	 * Retrieves a reference to the local service manager running in the
	 * specified orb. 
	 */
	private ILocalServiceManager getLsmByOrbId(String orbId) 
		throws InvalidServiceRequestException {

                if(trace.isLogging())
                    trace.entry(0L, this, "getLsmByOrbId", orbId);

		if (orbId == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

		String[] xurls = null;
		ILocalServiceManager remoteLSM = null;

		try {
			// Only the first XURL for the orb id is used. A trailing "/" is dropped, so
			// "//host:2000/" becomes "//host:2000".
			xurls = iOrb.xurlFromId(orbId);

			// strip any ending "/"
			if (xurls[0].endsWith("/"))
				xurls[0] = xurls[0].substring(0, xurls[0].length() - 1);

		} catch (Exception e) {
			throw new InvalidServiceRequestException("INVALID_ORBID", "com.syrerio.core.serviceManager.tms.fng_sm_msg", orbId, e);
                }

		// Obtain a proxy to the LSM in the specified orb
		try {
			// Failing to reach an LSM at that XURL becomes NO_REMOTE_LSM, carrying the orb id.
			remoteLSM = (ILocalServiceManager) getProxyByOrbXURL(xurls[0], "lsm", null);
		} catch (Exception e) {
			throw new InvalidServiceRequestException("NO_REMOTE_LSM", "com.syrerio.core.serviceManager.tms.fng_sm_msg", orbId, e);
		}

                if(trace.isLogging())
                    trace.exit(0L, this, "getLsmByOrbId", remoteLSM);
		return remoteLSM;
	}

	/**
	 * Retrieves a reference to the local service manager running in the
	 * specified orb. 
	 */
	private ILocalServiceManager getLsmByOrbName(String orbName) 
		throws InvalidServiceRequestException {

                if(trace.isLogging())
                    trace.entry(0L, this, "getLsmByOrbName", orbName);

		if (orbName == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

		String[] xurls = null;
		ILocalServiceManager remoteLSM = null;

		//contains the xurls of the lsm for the specified orb
		try {
			IInfoService infoService = InfoService.getInfoService();
			//retrieve xurls of lsm on orb specified
			xurls = infoService.xurlOfOrb(orbName);
		} catch (Exception e) {
			throw new InvalidServiceRequestException("INVALID_ORBNAME", "com.syrerio.core.serviceManager.tms.fng_sm_msg", orbName, e);
                }

		// A null list is an error. An empty array leaves remoteLSM null and ends in NO_REMOTE_LSM
		// below.
		if (xurls != null) {

                        //go through each xurl until the lsm associated to any orb can be located
			for (int i = 0; i < xurls.length; i++) {
				// Obtain a proxy to the LSM in the specified orb
				try {
					// strip any trailing "/" from xurl
					if (xurls[i].endsWith("/"))
						xurls[i] = xurls[i].substring(0, xurls[i].length() - 1);
                                        if(trace.isLogging())
                                            trace.text(1024L, this, "getLsmByOrbName", "Trying to get the LSM running on the orb at ", xurls[i]);
					// The first XURL that yields a proxy wins. Failures are traced and the next
					// XURL is tried.
					remoteLSM = (ILocalServiceManager) getProxyByOrbXURL(xurls[i], "lsm", null);
					break;
                                } catch (Exception e) {
                                        if(trace.isLogging())
                                            trace.text(1024L, this, "getLsmByOrbName", "Failed to locate the LSM on the orb at ", xurls[i]);
                                }
                        }
                } else {
			throw new InvalidServiceRequestException("XURL_LIST_NULL", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
                }

                if(trace.isLogging())
                    trace.exit(0L, this, "getLsmByOrbName", remoteLSM);
		// remoteLSM is null here only when every XURL failed or the list was empty.
		if (remoteLSM == null) {
			throw new InvalidServiceRequestException("NO_REMOTE_LSM", "com.syrerio.core.serviceManager.tms.fng_sm_msg", orbName, null);
		}
		return remoteLSM;
	}

	/**
	 * Retrieves a reference to the local service manager running in the
	 * specified orb. 
	 */
	private ILocalServiceManager getLsmByOrbOid(ORBOid orbOid) 
		throws InvalidServiceRequestException {

                if(trace.isLogging())
                    trace.entry(0L, this, "getLsmByOrbOid", orbOid);

		if(orbOid == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}     

		String[] xurls = null;
		ILocalServiceManager remoteLSM = null;

		//contains the xurls of the lsm for the specified orb
		try {
			IInfoService infoService = InfoService.getInfoService();
                        trace.text(1024L, this, "getLsmByOrbOid", "InfoService reference " + infoService.toString());
			//retrive xurls of lsm on orb specified
			xurls = infoService.xurlOfOrb(orbOid);
                        trace.text(1024L, this, "getLsmByOrbOid", "List of XURLS " + xurls);
		} catch (Exception e) {
			throw new InvalidServiceRequestException("INVALID_ORBID", "com.syrerio.core.serviceManager.tms.fng_sm_msg", orbOid.toString(), e);
                }

		// This is the same search as in getLsmByOrbName: the first reachable XURL wins, and a null
		// list or no reachable LSM is an error.
		if (xurls != null) {

			//go through each xurl until the lsm associated to any orb can be located
			for (int i = 0; i < xurls.length; i++) {
				// Obtain a proxy to the LSM in the specified orb
				try {
					// strip any trailing "/" from xurl
					if (xurls[i].endsWith("/"))
						xurls[i] = xurls[i].substring(0, xurls[i].length() - 1);
					remoteLSM = (ILocalServiceManager) getProxyByOrbXURL(xurls[i], "lsm", null);
					break;
                                } catch (Exception e) {
                                        if(trace.isLogging())
                                            trace.text(1024L, this, "getLsmByOrbOid", "Failed to locate the LSM on the orb at ", xurls[i]);
                                }
                        }
                } else {
			throw new InvalidServiceRequestException("XURL_LIST_NULL", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
                }

                if(trace.isLogging())
                    trace.exit(0L, this, "getLsmByOrbOid", remoteLSM);
		if(remoteLSM != null) {
			return remoteLSM;
		} else {
			throw new InvalidServiceRequestException("NO_REMOTE_LSM", "com.syrerio.core.serviceManager.tms.fng_sm_msg", orbOid.toString(), null);
                }
	}

	/**
	 * Returns string representation of Local Service Manager name 
	 */
	public String getName() {
		return "lsm";
	}

	/**
	 * Returns the preference node for a service type and, optionally, a service version
	 */
	public Preferences getPreferenceNode(String svcType, String version) {

                if(trace.isLogging()) {
                    trace.entry(0L, "LocalServiceManager", "getPreferenceNode", svcType, version);
                    trace.exit(0L, "LocalServiceManager", "getPreferenceNode");
                }

		//contains the path to the lsm node
		String tivName = "/com/syrerio/core/service/";

		// tivName is the repository root for service configuration. Callers treat a null result as
		// missing configuration.
		return VersionHelper.getConfigurationNode(tivName, svcType, version, false);
	}

	/**
	 * This method gets the name of the replication domain
	 * 
	 * @return String name of the replication domain
	 */
	public String getReplicationDomain() {
		return "TestReplicationDomain";
	}

	/**
	 * Retrieves a reference to the specified named service, looking first in the
	 * local cache and then at the DSM. 
	 */
	public Proxy getService(String svcType, String version) throws NoServiceAvailableException, InvalidServiceRequestException {

                if(trace.isLogging())
                    trace.entry(0L, this, "getService", svcType);

		if (svcType == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

		//contains the service proxy
		Proxy p = null;

		// Look in local cache
		ServiceRec r = getServiceRec(svcType, version);
		// A cached record is used only if its proxy still answers. isLocalProxyValid removes a
		// stale one, and the DSM is asked after this if/else.
		if (r != null) {

			// check to see if local proxy is actually valid (ie: local service has crashed?)
			if (isLocalProxyValid(r)) {
				p = r.getProxy();
                                if(trace.isLogging())
                                    trace.exit(0L, this, "getService", p);
				return p;
			}
		} else {
			//Look in distributed cache
			ServiceTemplate sR = new ServiceTemplate(svcType, version);
			// With no local record, the DSM is the only source.
			p = getServiceFromDsm(sR);

                        if(trace.isLogging()) 
                            trace.exit(0L, this, "getService", p);
			return p;
		}
		ServiceTemplate sR = new ServiceTemplate(svcType, version);
		p = getServiceFromDsm(sR);
                
                if(trace.isLogging())
                    trace.exit(0L, this, "getService", p);
		return p;
	}

	/**
	 * This method is used to retrieve a reference to a service of the indicated type
	 * matching the given properties, looking first in the local cache and then at the DSM.
	 */
	public Proxy getService(String svcType, String version, Properties properties) throws NoServiceAvailableException, InvalidServiceRequestException {

		//contains the parameters list of the method
		Object[] array = { svcType, version, properties };

                if(trace.isLogging())
                    trace.entry(0L, this, "getService", array);

		if (svcType == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

		loadStatCounter();

		//contains the service proxy
		Proxy p = null;

		// Look in local cache
		ServiceTemplate sR = new ServiceTemplate(svcType, version, properties);

		ServiceRec r = getServiceRec(svcType, version);
		// The local record must pass three checks in this order: compatible version, matching
		// properties, and a proxy that answers. The liveness probe runs last because it is a
		// remote call and may remove the record.
		if (r != null && sR.match(properties, ((ServiceTemplate) r).getProperties()) && isLocalProxyValid(r)) {

			p = r.getProxy();
                        if(trace.isLogging())
                            trace.exit(0L, this, "getService", p);
			unloadStatCounter();
			return p;
		} else {
			//Look in distributed cache
			p = getServiceFromDsm(sR);
			unloadStatCounter();

                        if(trace.isLogging())
                            trace.exit(0L, this, "getService", p);
			return p;
		}
	}

	/**
	 * This method is used to retrieve a reference to a service of the
	 * indicated type on a specified orbName.  If the requested service is not
         * running and it is configured to start on demand, it will attempt to start the
	 * service. If the service fails to start, an 
         * exception is thrown. 
	 */
	public Proxy getServiceByOrbName(String orbName, String svcType, String version)
		throws NoServiceAvailableException, 
			InvalidServiceRequestException,
			StartServiceException {                

                if(trace.isLogging())
                    trace.entry(0L, this, "getServiceByOrbName", new Object[] { orbName, svcType, version });

		// Both the orb name and the type are required; version may be null and is passed through.
		if (svcType == null || orbName == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

		ServiceManager.isAuthorized(RETRIEVE_RIGHT);

		loadStatCounter();

		//contains the service proxy
		Proxy p = null;
		
		//contains the LSM proxy
		ILocalServiceManager remoteLSM=getLsmByOrbName(orbName);
		
		try {
			 // The remote LSM is asked only for services it already has, and the proxy is not
			 // probed.
			 p = remoteLSM.getLocalService(svcType,version);
		} catch(NoServiceAvailableException e) {
			// The start-on-demand setting is read from this LSM's repository, not the remote one.
			// With no configuration, the original NoServiceAvailableException is rethrown.
			Preferences pref = getPreferenceNode(svcType, version);

			if (pref == null) {
				throw e;
			}	            

			// Only the exact value "true" enables starting. A start failure becomes
			// StartServiceException naming the orb.
			if (pref.get("startOnDemand", "false").equals("true")){
				try {
					remoteLSM.startService(svcType, version); 
				} catch (Exception se) {   
					unloadStatCounter();
					throw new StartServiceException("START_SERVICE_ERROR", "com.syrerio.core.serviceManager.tms.fng_sm_msg", svcType, orbName, se);
				}
				// If the service is still not registered after starting, this second lookup throws
				// NoServiceAvailableException to the caller.
				p = remoteLSM.getLocalService(svcType,version);
			} else {
			       throw e;
			}
		}

		unloadStatCounter();

                if(trace.isLogging())
                    trace.exit(0L, this, "getServiceByOrbName", p);
		
		return p;
	}
	
	/**
	 * This method is used to retrieve a reference to a service of the
	 * indicated type on a specified orb.  If the requested service is not
         * running and it is configured to start on demand, it will attempt to start the
	 * service. If the service fails to start, an 
         * exception is thrown. 
	 */
	public Proxy getServiceByOrbOid(ORBOid orbOid, String svcType, String version)
		throws NoServiceAvailableException, 
			InvalidServiceRequestException,
			StartServiceException {

                if(trace.isLogging())
                    trace.entry(0L, this, "getServiceByOrbOid", new Object[] { ((Oid)orbOid).toString(), svcType, version });

		if (orbOid == null || svcType == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

		ServiceManager.isAuthorized(RETRIEVE_RIGHT);

		loadStatCounter();

		//contains the service proxy
		Proxy p = null;
		
		//contains the LSM proxy
		ILocalServiceManager remoteLSM=getLsmByOrbOid(orbOid);
		
		// Same flow as getServiceByOrbName, with the LSM located by orb oid.
		try {
			 p = remoteLSM.getLocalService(svcType,version);
		} catch(NoServiceAvailableException e) {
			Preferences pref = getPreferenceNode(svcType, version);

			if (pref == null) {
				throw e;
			}	            

			if (pref.get("startOnDemand", "false").equals("true")){
				try {
					remoteLSM.startService(svcType, version); 
				} catch (Exception se) {   
					unloadStatCounter();
					throw new StartServiceException("START_SERVICE_ERROR", "com.syrerio.core.serviceManager.tms.fng_sm_msg", svcType, ((Oid)orbOid).toString(), se);
				}
				p = remoteLSM.getLocalService(svcType,version);
			} else {
			       throw e;
			}
		}

		unloadStatCounter();

                if(trace.isLogging())
                    trace.exit(0L, this, "getServiceByOrbOid", p);
			
		return p;
	}

	/*
	 * This utility method gets a reference to a service of the indicated type from the DSM
	 */
	private Proxy getServiceFromDsm(ServiceTemplate sR) throws InvalidServiceRequestException, NoServiceAvailableException {

                if(trace.isLogging())
                    trace.entry(0L, this, "getServiceFromDsm");

		if (sR == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
                }

                if(trace.isLogging())
                    trace.text(0L, this, "getServiceFromDsm", sR.toString());

		loadStatCounter();

		//contains the service proxy
		Proxy p = null;

		//contains the string form for the service proxy retrieved
		String externalProxy = null;

		//try to retrieve from DSM
		try {
			// dsm is null before the first connect. The resulting NullPointerException is handled
			// like a remote failure and triggers a reconnect.
			externalProxy = dsm.getService(sR);
			// A null answer means the DSM has no match. This exception is thrown inside the try,
			// so the catch below reports it as NO_SERVICE.
			if (externalProxy == null) {
				unloadStatCounter();
				throw new NoServiceAvailableException("NO_SERVICE", "com.syrerio.core.serviceManager.tms.fng_sm_msg", sR, null);
			}

                } catch (Throwable t) {

                        if(trace.isLogging())
                            trace.text(1024L, this, "getServiceFromDsm", "LSM-DSM reconnection is triggerred by Exception " + t.toString());
                        // A reconnect happens only for remote failures, a missing object or a null
                        // dsm, and only when the DSM no longer answers. An answering DSM means
                        // there is no usable service.
                        if (t instanceof RuntimeRemoteException || t instanceof ObjectNotFoundException || t instanceof NullPointerException) {
                                if (!isDsmAlive()) {
                                        reconnectLSMToDSM();
                                        // No DSM could be adopted after reconnecting, and this is
                                        // reported as NO_LOCAL_SERVICE.
                                        if (dsm == null) {
                                                unloadStatCounter();
                                                throw new NoServiceAvailableException("NO_LOCAL_SERVICE", "com.syrerio.core.serviceManager.tms.fng_sm_msg", sR, null);
                                        }
					// retry
					p = getServiceFromDsm(sR);
					unloadStatCounter();

                                        if(trace.isLogging())
                                            trace.exit(0L, this, "getServiceFromDsm", p);
					return p;
				} else {
					unloadStatCounter();
					throw new NoServiceAvailableException("NO_SERVICE", "com.syrerio.core.serviceManager.tms.fng_sm_msg", sR, null);
				}
			} else {
				unloadStatCounter();
				throw new NoServiceAvailableException("NO_SERVICE", "com.syrerio.core.serviceManager.tms.fng_sm_msg", sR, null);
			}
		}

		// at this point, we have an externalProxy value, so create local proxy
		// then, try to make dumb request to new proxy to make sure it works;
		// if the proxy is stale, deprecate it at the DSM and retry
		try {
			// The DSM returns a string form, which is turned into a proxy and probed with
			// getStatus before being returned.
			p = newProxyFromStringForm(externalProxy);
                        if(trace.isLogging())
                            trace.text(1024L, this, "getServiceFromDsm", "newProxyFromStringForm returns proxy to "+((IComponent)p).getName());
			// make a dumb call to any method on that proxy
			((IService)p).getStatus();
		} catch (Throwable t) {
                        if(trace.isLogging())
                            trace.text(1024L, this, "getService",
                                    "proxy to service is stale, will deprecate it and try to get another proxy" + t.toString());
			// Only these two exceptions mean the advertised proxy is dead. It is deprecated at the
			// DSM and the lookup repeats, so each pass removes one stale entry. This continues
			// until a live proxy is found, the DSM has none, or deprecation fails.
			if (t instanceof RuntimeRemoteException || t instanceof ObjectNotFoundException) {
				// these exceptions reveal that there is an invalid proxy in the repository,
				// better try to deprecate it
				try {
					deprecateServiceRefFromDsm(externalProxy);
				} catch (DsmCommunicationException dse) {
					unloadStatCounter();
					throw new NoServiceAvailableException("DEPRECATE_ERROR", "com.syrerio.core.serviceManager.tms.fng_sm_msg", sR, dse);
				}
				// retry
				p = getServiceFromDsm(sR);
			} else {
                                // Any other failure is only traced. p is returned as it stands,
                                // which may be an unprobed proxy, or null if
                                // newProxyFromStringForm failed.
                                if(trace.isLogging())
                                    trace.exception(2L, this, "getServiceFromDsm", t);
			}
		}

                if(trace.isLogging())
                    trace.exit(0L, this, "getServiceFromDsm", p);
		unloadStatCounter();
		return p;
	}


	/**
	 * This method allows the caller to obtain the service properties for a service.
	 */
	public java.util.Properties getServiceProperties(Proxy service) throws NoServiceAvailableException, InvalidServiceRequestException {

                if(trace.isLogging())
                    trace.entry(0L, this, "getServiceProperties", service);

		if (service == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

		ServiceManager.isAuthorized(RETRIEVE_RIGHT);

		//contains the service properties
		java.util.Properties prop = null;

                ServiceRec r = null;

		// Scans all types under the lock and returns the properties of the first record whose
		// proxy equals the argument. Type order follows Hashtable enumeration.
		synchronized (serviceRecs) {

			Enumeration enumeration = serviceRecs.keys();

			while (enumeration.hasMoreElements()) {

				Object key = enumeration.nextElement();

				Vector v = (Vector) serviceRecs.get(key);

				//contains the number of service records per type found in the local cache
				int size = 0;

				if (v != null) {
					size = v.size();
					for (int i = 0; i < size; i++) {
						r = (ServiceRec) v.elementAt(i);
						if (service.equals(r.getProxy())) {
							prop = ((ServiceTemplate) r).getProperties();
                                                        if(trace.isLogging())
                                                            trace.exit(0L, this, "getService", prop);
							return prop;
						}
					}
				}
			}
		}
		// r names the last record examined, or is "null" when the cache is empty.
		throw new NoServiceAvailableException("NOT_LOCAL_PROXY", "com.syrerio.core.serviceManager.tms.fng_sm_msg", String.valueOf(r), null);
	}

	/*
	 * This utility method is used to lookup ServiceRec in the local Hashtable of
	 * services.
	 */
	private ServiceRec getServiceRec(String svcType, String version) {

                if(trace.isLogging())
                    trace.entry(0L, this, "getServiceRec", svcType, version);

		if (svcType != null) {
			Vector v = (Vector) serviceRecs.get(svcType);

			//contains the size of the ServiceRec object
			int vsize = 0;

			if (v != null) {
				int size = v.size();
				for (int i = 0; i < size; i++) {

                                        try {
						ServiceRec r = (ServiceRec) v.elementAt(i);
						// If service is found, make sure it is compatible with the request
						Vector vv = null;
						vsize = 0;
						// A record matches when the compatible-version list for its type holds a
						// version that compareVersions finds equal to the requested one. When that
						// list is null or empty, the record matches any requested version, and the
						// first such record is returned.
						vv = getCompatibleVersions(r.getType(), ((ServiceTemplate) r).getVersion());
						if (vv != null) {
							vsize = vv.size();
						}
						// If requested version is in list of compatible versions, we have found what we are looking for
						if (vsize > 0) {
							for (int j = 0; j < vsize; j++) {
								String compat_version = (String) vv.elementAt(j);
								if (ServiceTemplate.compareVersions(version, compat_version)) {
									return r;
                                                                }
                                                        }
                                                } else {
							return r;
                                                }
                                        } catch (ArrayIndexOutOfBoundsException aiobe) {  
                                                if(trace.isLogging())
                                                    trace.exception(512L, this, "getServiceRec", aiobe);
						return null;
                                        }
                                }
			}
		}
		return null;
	}

	/**
	 * This method allows the caller to retrieve service implementations that match
	 * a certain criteria from the DSM. Stale proxies are deprecated at the DSM and
	 * left out of the result.
	 */
	public Enumeration getServices(String svcType, String version, Properties properties) throws InvalidServiceRequestException, NoServiceAvailableException {

                if(trace.isLogging())
                    trace.entry(0L, this, "getServices", new Object[] { svcType, version, properties });

		if (svcType == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

		ServiceManager.isAuthorized(RETRIEVE_RIGHT);

		loadStatCounter();
		//contains the service proxies for the service we are interested in
		Vector v = null;

		try {
			// Errors from the DSM lookup are passed on unchanged, after the counter is unloaded.
			v = getServicesFromDsm(new ServiceTemplate(svcType, version, properties));
		} catch (InvalidServiceRequestException e) {
			unloadStatCounter();
                        if(trace.isLogging())
                            trace.exception(4L, this, "getServices", e);
			throw e;
		} catch (NoServiceAvailableException e) {
			unloadStatCounter();
                        if(trace.isLogging())
                            trace.exception(4L, this, "getServices", e);
			throw e;
		}

		//we need to parse the list of service proxies retrieved from the DSM and return only
		//those proxies which are currently valid or that are properly deprecated on the DSM

		Enumeration enumeration = v.elements();
		Vector vv = new Vector();

		while (enumeration.hasMoreElements()) {
			ServiceTemplate s = (ServiceTemplate) enumeration.nextElement();
			Proxy p = null;
			// Each template's proxy is probed, and only those that answer are returned. The result
			// may be empty even when the DSM listed matches.
			try {
				p = newProxyFromStringForm(s.getExternalProxy());
				if (p != null) {
					((IComponent) p).getStatus();
					vv.addElement(p);
				}
			} catch (RuntimeRemoteException rre) {
                                if(trace.isLogging())
                                    trace.exception(512L, this, "getServices", rre);
				try {
					deprecateServiceRefFromDsm(s.getExternalProxy());
				} catch (DsmCommunicationException dse) {
					unloadStatCounter();
					throw new NoServiceAvailableException("DEPRECATE_ERROR", "com.syrerio.core.serviceManager.tms.fng_sm_msg", s, dse);
				}
			} catch (ObjectNotFoundException onfe) {
                                if(trace.isLogging())
                                    trace.exception(512L, this, "getServices", onfe);
				try {
					deprecateServiceRefFromDsm(s.getExternalProxy());
				} catch (DsmCommunicationException dse) {
					unloadStatCounter();
					throw new NoServiceAvailableException("DEPRECATE_ERROR", "com.syrerio.core.serviceManager.tms.fng_sm_msg", s, dse);
				}
			} catch (NamespaceException e) {
                                if(trace.isLogging())
                                    trace.exception(512L, this, "getServices", e);
			} catch (Exception e) {
                                if(trace.isLogging())
                                    trace.exception(512L, this, "getServices", e);
			}
		}

		// finish
		//contains the elements of the enumeration to return
		Enumeration enum2 = vv.elements();

                if(trace.isLogging())
                    trace.exit(0L, this, "getServices", enumeration);
		unloadStatCounter();
		return enum2;
	}

	/*
         * Utility method to retrieve the service records (aka proxies) from the DSM for the
         * indicated service template.
	 */
	private Vector getServicesFromDsm(ServiceTemplate svcReq) throws InvalidServiceRequestException, NoServiceAvailableException {

                if(trace.isLogging())
                    trace.entry(0L, this, "getServicesFromDsm", svcReq);

		if (svcReq == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

		//contains the service proxies for the service we are interested in
		Vector v = null;

		//try to retrieve from DSM
		try {
			// Follows the same reconnect rule as deprecateServiceRefFromDsm, but any failure of
			// the single retry is wrapped as INVALID_SERVICE_REQUEST.
			v = dsm.getServices(svcReq);
		} catch (Exception e) {
                        if(trace.isLogging())
                            trace.text(1024L, this, "getServicesFromDsm", "LSM-DSM reconnection is trigerred by Exception " + e.toString());
			if (e instanceof RuntimeRemoteException || e instanceof ObjectNotFoundException || e instanceof NullPointerException) {
				if (!isDsmAlive()) {
					reconnectLSMToDSM();
					if (dsm == null) {
						throw new InvalidServiceRequestException("DSM_DOWN", "com.syrerio.core.serviceManager.tms.fng_sm_msg", svcReq, null);
					}
					// retry...
					try {
						v = dsm.getServices(svcReq);
					} catch (Exception e1) {
						throw new InvalidServiceRequestException("INVALID_SERVICE_REQUEST", "com.syrerio.core.serviceManager.tms.fng_sm_msg", svcReq.toString(), e1);
					}
				} else {
					throw new InvalidServiceRequestException("INVALID_SERVICE_REQUEST", "com.syrerio.core.serviceManager.tms.fng_sm_msg", svcReq.toString(), e);
				}
			} else {
				throw new InvalidServiceRequestException("INVALID_SERVICE_REQUEST", "com.syrerio.core.serviceManager.tms.fng_sm_msg", svcReq.toString(), e);
			}
		}

                if(trace.isLogging())
                    trace.exit(0L, this, "getServicesFromDsm", v);
		return v;
	}

	/**
	 * Return statistics to caller
	 */
	public Statistics getStats() {
		return (statistics);
	}

	/**
	 * Returns server status 
	 */
	public Status getStatus() {
		return (status);
	}

	/**
	 * Returns version 
	 */
	public String getVersion() {
		return (lsm_Version.getFullVersion());
	}

	/**
	 *  This method verifies if the service has the "advertise" configuration attribute set to "true"
	 *
	 * @return boolean value to indicate whether the service is to be advertised or not
	 */
	private boolean isAdvertised(Preferences p) {

		// Only the exact string "true" counts. A missing key or a null node means not advertised.
		if (p != null && p.get("advertise", "false").equals("true")) {
			return true;
		}
		return false;
	}

	/**
	 * Test dsm to see if it is alive.  Returns true if dsm is alive, false otherwise.
	 */
	private boolean isDsmAlive() {
		//indicates that the dsm reference is not valid
		boolean status = false;

		// Any Throwable, remote or otherwise, counts as a dead DSM, and callers use a false result
		// to decide whether to reconnect.
		try {
			if (dsm != null) {
				status = dsm.isDsmAlive();
				return status;
			} else {
				return false;
			}
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * This method determines whether or not the proxy in a ServiceRec is valid (ie: has the local service crashed?)
	 * 
	 * @param r The ServiceRec associated to the service for which the proxy is considered
	 * @return boolean value indicating if the proxy is valid or not
	 */
	private boolean isLocalProxyValid(ServiceRec r) {

                if(trace.isLogging())
                    trace.entry(0L, this, "isLocalProxyValid");

		//contains the service proxy retrieved from the hastable of serviceRecs
                Proxy p = null;

		//indicates whether or not the service proxy is valid
                boolean res = false;

		// Probes with getStatus; the result is true only if the call returns without throwing.
		try {
			p = r.getProxy();
                        //test the proxy by making a dumb call to it
			((IService) p).getStatus();
			res = true;
		} catch (Throwable t) {
                        if(trace.isLogging())
                            trace.text(1024L, this, "isLocalProxyValid",
			   		"proxy to local service is stale, will deprecate it and try to get another proxy" + t.toString());
			// Only remote failures and a missing object remove the record. removeServiceRec drops
			// every record of this type whose version compares equal, not only r, and deprecates
			// advertised ones at the DSM; removal errors are ignored. Other failures keep the
			// record cached but still return false.
			if (t instanceof RuntimeRemoteException || t instanceof ObjectNotFoundException) {
				// remove the stale service record
				try {
					removeServiceRec(r.getType(), ((ServiceTemplate) r).getVersion());
                                } catch (Exception e) {
				}
			} else {
				if(trace.isLogging())
					trace.exception(1024L, this, "isLocalProxyValid", t);
			}
		}
                if(trace.isLogging())
                    trace.exit(0L, this, "isLocalProxyValid", res);
		return res;
	}

	/**
	 * Delivers a boolean value indicating whether or not a service of the given
	 * type is locally available for use.
	 */
	public boolean isLocallyAvailable(String svcType, String version, Properties properties) throws InvalidServiceRequestException {

                if(trace.isLogging())
                    trace.entry(0L, this, "isLocallyAvailable", new Object[] { svcType, version, properties });

		if (svcType == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

		ServiceManager.isAuthorized(RETRIEVE_RIGHT);

		//contains the service proxy
		ServiceRec r = getServiceRec(svcType, version);

		//contains the value that has to be returned by the method
		boolean res = false;

		// Checks only the cache and the properties. The proxy is not probed, so a service that has
		// stopped can still report true.
		if (r != null) {
			ServiceTemplate sR = new ServiceTemplate(svcType, version, properties);
			res = sR.match(properties, ((ServiceTemplate) r).getProperties());
		}

                if(trace.isLogging())
                    trace.exit(0L, this, "getService", res);
		return res;

	}

	/**
	 * This method allows the local service manager to determine if a particular
	 * service is available on a remote host. If the service is located, it is
	 * not started.
	 */
	public boolean isRemotelyAvaliable(String svcType, String version, Properties properties) throws InvalidServiceRequestException {

                if(trace.isLogging())
                    trace.entry(0L, this, "isRemotelyAvailable", new Object[] { svcType, version, properties });

		if (svcType == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

		ServiceManager.isAuthorized(RETRIEVE_RIGHT);

		//indicates whether or not the service is available
		boolean res = false;

		try {
			loadStatCounter();
			// getService tries the local cache first, so a local match also gives true. Any
			// exception, including no service found, gives false.
			getService(svcType, version, properties);
			res = true;
		} catch (Exception e) {
			unloadStatCounter();
		}
                if(trace.isLogging())
                    trace.exit(0L, this, "isRemotelyAvailable", res);

		unloadStatCounter();

                if(trace.isLogging())
                    trace.exit(0L, this, "isRemotelyAvailable", res);

		return res;

	}

	/**
	 * This method allows the caller to obtain a list of all services available
	 * in the local Service Manager.
	 */
	public Enumeration listLocalServices() throws InvalidServiceRequestException {

                if(trace.isLogging())
                    trace.entry(0L, this, "listLocalServices");

		ServiceManager.isAuthorized(RETRIEVE_RIGHT);

		loadStatCounter();

		//contains the list of Services provided by this lsm
		Vector services = new Vector();

		// The snapshot is taken under the lock into a new Vector, so later cache changes do not
		// affect the returned Enumeration. Proxies of all types are mixed together.
		synchronized (serviceRecs) {
			Enumeration e = serviceRecs.elements();

			while (e.hasMoreElements()) {

				Vector v = (Vector) e.nextElement();
				Iterator i = v.iterator();

				while (i.hasNext()) {
                                        ServiceRec s = (ServiceRec) i.next();
					services.add(s.proxy);
                                }
                        }
                }

		//contains the list of services provided by this lsm
		Enumeration enumeration = services.elements();

                if(trace.isLogging())
                    trace.exit(0L, this, "listLocalServices", enumeration);

		unloadStatCounter();
		return enumeration;
	}

	/**
	 * This method allows the caller to obtain a list of all services
	 * available in the specified orb
	 */
	public Enumeration listLocalServices(String orbName) throws InvalidServiceRequestException {

                if(trace.isLogging())
                    trace.entry(0L, this, "listLocalServices", orbName);

		if (orbName == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

		ServiceManager.isAuthorized(RETRIEVE_RIGHT);

		loadStatCounter();

		//contains the reference to the remote LSM
		ILocalServiceManager remoteLSM = getLsmByOrbName(orbName);

		//contains the list of services provided by this lsm
		Enumeration enumeration = null;
		
		// Delegates to the remote LSM's no-argument listLocalServices.
		enumeration = remoteLSM.listLocalServices();

                if(trace.isLogging())
                    trace.exit(0L, this, "listLocalServices", enumeration);
		unloadStatCounter();
		return enumeration;
	}

	/**
	 * This method is called when the ExceptionListener errors for any subscriber.
	 *
	 * @param JMSException is the Exception passed by the error
	 */
	public void onException(JMSException jmse) {

                if(trace.isLogging()) {
                    trace.entry(0L, this, "onException", jmse);
                    trace.exception(1024L, this, "onException", jmse);
                }

		// Only SubscribersInvalidException restarts the subscriber; other JMS errors are traced
		// and ignored.
		if (jmse instanceof SubscribersInvalidException) {
			try {
				synchronized (subscriberCreatorLock) {
					// If a creator is already running, it handles the failure and a second thread
					// is not started.
					if (subscriberCreatorThread == null) {
						subscriberCreatorThread = new Thread(new SubscriberCreator(), "subscriberCreator");
						subscriberCreatorThread.start();
					}
				}
			} catch (Exception ee) {
                                if(trace.isLogging())
                                    trace.exception(512L, this, "publish", ee);
			}
		}
                if(trace.isLogging())
                    trace.exit(0L, this, "onException");
	}

	/**
	 * This method gets the TES listener match function. 
	 * A message selector is used to filter out the incoming messages
	 * 
	 * Data that comes in is of type: "com.syrerio.core.failover.common.FTMessage".
	 * 
	 * @param TES Message data object representing the type of message that is to be delivered to onMessage
	 */
	public void onMessage(javax.jms.Message message) {

                if(trace.isLogging())
                    trace.entry(0L, this, "onMessage", message);

		if (message == null) {
			return;
		}
		try {
			//gets the FTMessage
			FTMessage msg = (FTMessage) ((ObjectMessage) message).getObject();
			int eventType = msg.getEventType();
			String svcType = msg.getServiceType();
			//this contains the ORB where the SVC is. If the event is ORB related
			//then it will hold the address of the ORB going down
			String svcLocation = msg.getServiceLocation();

                        if(trace.isLogging()) {
			    trace.text(1024L, this, "onMessage", "Service Type: " + svcType
				 + " Event Type: " + eventType + " DsmOrbName: " + dsmOrbName
				 + " Service Location: " + svcLocation);
                        }

			// Reconnects when no DSM orb is known, on event types 1 and 5, or on type 3 when the
			// location equals the adopted DSM's orb and the service type is "dsm". dsmOrbName ==
			// null is tested first, so equals is never called on null.
			if (dsmOrbName == null || eventType == 1 || eventType == 5 || (eventType == 3 && dsmOrbName.equals(svcLocation) && svcType
				.equals("dsm"))) {
				reconnectLSMToDSM();
			}

		} catch (Exception e) {
                        if(trace.isLogging())
                            trace.exception(512L, this, "onMessage", e);
		}

                if(trace.isLogging())
                    trace.exit(0L, this, "onMessage");
	}

	/*
         * Utility method that attempts to locate and obtain a reference to a DSM.  If the
         * reference is non-null, upload the current registered services to it.
	 */
	private void reconnectLSMToDSM() {

                if(trace.isLogging())
                    trace.entry(0L, this, "reconnectLSMToDSM");

		try {

                        // connectLSMToDSM is invoked by reflection so that
                        // SecurityContextUtils.runAs can run it under smSecCtx. getMethod finds
                        // only public methods, so connectLSMToDSM must stay public with this name
                        // and no parameters, and the class name string must match this class.
                        Method method = Class.forName("com.syrerio.core.serviceManager.LocalServiceManager").getMethod("connectLSMToDSM", null);

			SecurityContextUtils.runAs(this, method, null, smSecCtx);

		} catch (Exception e) {
                        if(trace.isLogging())
                            trace.exception(512L, this, "reconnectLSMToDSM", e);
			message.exception(4L, this, "reconnectLSMToDSM", e);
		}

		// Whenever a DSM is set after the attempt, every cached record is offered to it again;
		// uploadServiceRec sends only the advertised ones.
		try {
			if (dsm != null) {
				uploadServiceRecs();
			} else {
				message.message(512L, this, "reconnectLSMToDSM", "RECONNECT_LSM_TO_DSM_FAILED");
			}
		} catch (Exception e) {
                        if(trace.isLogging())
                            trace.exception(512L, this, "reconnectLSMToDSM", e);
			message.exception(4L, this, "reconnectLSMToDSM", e);
		}
                if(trace.isLogging())
                    trace.exit(0L, this, "reconnectLSMToDSM");
	}

	/**
	 * Remove the Local Service Manager
	 * 
	 * @return true if remove request succeeded, false otherwise
	 */
	public boolean remove() {
		checkPermissions();
		return true;
	}

	/**
	 * This method is called by local dispatcher component to remove a
	 * specified service from LSM.
	 */
	public void removeService(Component component) {

                if(trace.isLogging())
                    trace.entry(0L, this, "removeService", component);

		try {
			ServiceManager.isAuthorized(UPDATE_RIGHT);
		} catch (InvalidServiceRequestException e) {
			message.exception(512L, this, "addService", e);
                        if(trace.isLogging())
                            trace.exception(512L, this, "addService", e);
			return;
		}

		// The component name and version select the records, and every cached record of that type
		// with an equal version is removed.
		String name = component.name;

		//try to remove this service from the LSM
		try {
			removeServiceRec(name, component.version);
		} catch (InvalidServiceRequestException e) {
                        if(trace.isLogging())
                            trace.exception(512L, this, "removeService", e);
			message.exception(4L, this, "removeService", e);
		}

                if(trace.isLogging())
                    trace.exit(0L, this, "removeService");
	}

	/**
	 * Utility method that removes the service records of the given type and version,
	 * deprecating the advertised ones at the DSM.
	 */
	private void removeServiceRec(String svcType, String version) throws InvalidServiceRequestException {
                if(trace.isLogging())
                    trace.entry(0L, this, "removeServiceRec");

		//contains the string form for the service proxy retrieved
		String externalProxy = null;

		if (svcType == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}
		
		if(trace.isLogging())
                    trace.text(0L, this, "removeServiceRec", svcType);
		
		if (svcType != null) {

			//contains the services of the same type
			Vector v = (Vector) serviceRecs.get(svcType);

			if (v != null) {
				int size = v.size();

				for (int i = 0; i < size; i++) {
					ServiceRec r = (ServiceRec) v.elementAt(i);
					if (ServiceTemplate.compareVersions(version, ((ServiceTemplate) r).getVersion())) {
						try {
							// Configuration is read for the requested version, not the record's
							// own. A missing node aborts with NO_CONFIG before this record is
							// removed.
							Preferences pref = getPreferenceNode(svcType, version);

							if (pref == null) {
								throw new InvalidServiceRequestException("NO_CONFIG", "com.syrerio.core.serviceManager.tms.fng_sm_msg", svcType, version, null);
							}

							// Only advertised services are deprecated at the DSM; unadvertised
							// ones are removed locally only.
							if (isAdvertised(pref)) {
								// deprecate the service refs associated with this service rec
								externalProxy = getStringFormOfProxy(r.getProxy());
								deprecateServiceRefFromDsm(externalProxy);
							}
						} catch (NullPointerException npe) {
						} catch (ExportException ee) {
							throw new InvalidServiceRequestException("EXPORT_PROXY_ERROR", "com.syrerio.core.serviceManager.tms.fng_sm_msg", r.toString(), ee);
						} catch (DsmCommunicationException dse) {
							throw new InvalidServiceRequestException("DEPRECATE_ERROR", "com.syrerio.core.serviceManager.tms.fng_sm_msg", r.toString(), dse);
                                                }
                                                // Reached after a successful deprecation, for an
                                                // unadvertised service, or after a
                                                // NullPointerException while deprecating.
                                                // ExportException and DsmCommunicationException
                                                // leave this record and all later ones in place.
                                                v.removeElementAt(i);
                                                // the following elements have shifted down by one
                                                i--;
                                                // size shrinks with the Vector so the loop bound
                                                // stays correct. For example, with 3 records,
                                                // removing index 1 re-examines the new index 1 and
                                                // stops before 2.
                                                size--;
                                        }
                                }
				synchronized (serviceRecs) {
					// A type with no records left is dropped from the map.
					if (v.size() == 0) {
                                                serviceRecs.remove(svcType);
                                        }
                                }
                        }
                }
                
                if(trace.isLogging())
                    trace.exit(0L, this, "removeServiceRec");
        }

	/**
	 * reset the dsmRef to null (used when the dsm is shut down)
	 */
	public void resetDsmRef() {
		// Clears every field that setDsmRef fills. Afterwards isDsmAlive is false, and onMessage
		// reconnects on any failover event because dsmOrbName is null.
		isDsmValid = false;
		dsm = null;
		dsmOrbName = null;
		dsmOid = null;
	}

	/**
	 * Restore the Local Service Manager.
	 * 
	 * @return true if restore operation succeeded, false otherwise
	 */
	public boolean restore() {
		checkPermissions();
		return true;
	}

	/**
	 * Save the current state of the Local Service Manager.
	 * 
	 * @return true if request succeeded, false otherwise
	 */
	public boolean saveState() {
		checkPermissions();
		return true;
	}

	/**
	 * Assigns the given DSM proxy as the DSM reference of this LSM if the DSM
	 * belongs to the same service manager scope and no valid reference is set yet.
	 */
	public void setDsmRef(Proxy dsmProxy) throws InvalidServiceRequestException {

                if(trace.isLogging())
                    trace.entry(0L, this, "setDsmRef", dsmProxy);

		if (dsmProxy == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

		// Calls the DSM remotely to read its scope. A remote failure propagates to the caller,
		// which in connectLSMToDSM counts as a failed attempt.
		if (getServiceManagerScope().equals(((IDistributedServiceManager) dsmProxy).getServiceManagerScope())) {
			// valid dsmRef!!
                        if(trace.isLogging()) {
                            String msg = "LSM and DSM are part of the same domain";
                            trace.text(1024L, this, "setDsmRef", msg);
                        }

			//if the dsm reference is not valid
			if (!isDsmValid) {
				dsm = (IDistributedServiceManager) dsmProxy;
				// dsmOrbName and dsmOid are read from the DSM once, here; onMessage and
				// uploadServiceRec use these stored values.
				dsmOrbName = dsm.getDsmOrbOidToString();
				dsmOid = dsm.getDsmOid();
				isDsmValid = true;
			} else {
                                if(trace.isLogging()) {
				    String msg = "No domain mismatch but DSM is not up and running ";
				    trace.text(1024L, this, "setDsmRef", msg);
                                }
			}
		} else {
			// wrong domain, give it back..
                        if(trace.isLogging()) {
			    String msg = "Domain mismatch LSM: ";
			    msg += getDomainName();
			    msg += " DSM: ";
			    msg += ((IDistributedServiceManager) dsmProxy).getServiceManagerScope();
			    msg += "\n";
			    trace.text(1024L, this, "setDsmRef", msg);
                        }
		}
                if(trace.isLogging()) 
                    trace.text(1024L, this, "setDsmRef", "DSM OrbName: " + dsmOrbName + " DSM OrbOid: " + dsmOid);
                if(trace.isLogging())
                    trace.exit(0L, this, "setDsmRef");
	}

	/** 
	 * This method stops the Local Service Manager 
	 */
	public void shutdown() {
		checkPermissions();

		// Interrupting the creator ends createSubscriber's retry loop, and the thread clears its
		// own field when it exits.
		synchronized (subscriberCreatorLock) {
			if (subscriberCreatorThread != null) {
				subscriberCreatorThread.interrupt();
			}
		}

                try {
                    if (subscriber != null) {
                            subscriber.close();
                    }
                } catch (Exception e) {
                    if(trace.isLogging())
                        trace.exception(512L, this, "shutdown", e);
                    message.exception(4L, this, "shutdown", e);
                }
                
                // Simply logout from the ACN.
                try{
                    // auAuthenticationCtx is set in startup. If startup never ran, the failure
                    // here is only logged.
                    auAuthenticationCtx.logout();
                    
                }catch (Exception e) {
                    message.exception(4L,this, "shutdown", e);
                }

		status = new Status(1);
	}

	/**
	 * Starts the specified named service residing in the local Service Manager 
	 */
	public void startService(String name, String version) throws Exception {

                if(trace.isLogging())
                    trace.entry(0L, this, "startService");
                
		// A null name is rejected with a plain Exception. Lookup and start errors also propagate
		// to the caller.
		if (name == null) {
			throw new Exception();
                }
		IAccessManager am = (IAccessManager) Directory.lookup("AccessManager");
                am.startService(name, version);

                if(trace.isLogging())
                    trace.exit(0L, this, "startService");
	}

	/** 
	 * This methods starts the Local Service Manager.
	 */
	public void startup() {
		checkPermissions();

		// initialize the service manager
		super.initialize();

                // creates the dsm change listener
                dsmChangeListener = new DSMPrimaryChangeListener();
                // The listener is registered before login and before the subscriber thread starts,
                // so a DSMPrimary change can trigger a reconnect from this point on.
                super.smShadow.addPropertyChangeListener(dsmChangeListener);
               
                if(trace.isLogging())
                    trace.entry(0L, this, "startup");

                try {                       
                    // Creates a AcnInitializeAction to login.
                    auAuthenticationCtx = new AuthenticationContext();
                    // Login failures are only logged. Startup continues with smSecCtx null, and
                    // later reconnects run with that context.
                    AccessController.doPrivileged(new AcnInitializeAction(auAuthenticationCtx, "system/services/principals/serviceManager"));
                    smSecCtx = auAuthenticationCtx.login();
                } catch (AuthenticationException e) {
                    message.exception(512L, this, "startup", e);
                } catch (java.security.PrivilegedActionException pe) {
                    Exception x = pe.getException();
                    message.exception(512L, this, "startup", x);
                }
		try {
			// Same single-creator rule as in onException.
			synchronized (subscriberCreatorLock) {
				if (subscriberCreatorThread == null) {
					subscriberCreatorThread = new Thread(new SubscriberCreator(), "subscriberCreator");
					subscriberCreatorThread.start();
				}
			}

		} catch (Exception e) {
                    if(trace.isLogging())
                            trace.exception(512L, this, "startup", e);
		}
		status = new Status(2);
                
                if(trace.isLogging())
                     trace.exit(0L, this, "startup");
	}

	/** 
	 * This method stops the specified named service residing
	 * in the local Service Manager
	 */
	public void stopService(String name, String version) {
                if(trace.isLogging()) {
                     trace.entry(0L, this, "stopService");
                }
                

		// All failures, including a missing AccessManager entry, are ignored.
		try {
			IAccessManager am = (IAccessManager) Directory.lookup("AccessManager");
			am.stopService(name, version);
		} catch (Exception e) {
		}
                if(trace.isLogging())
                    trace.exit(0L, this, "stopService");
	}

	/** 
	 * Called by local dispatcher component to notify local service manager
	 * that a specified service updated.  NOTE: This method unregisters 
	 * oldCmpnt from LSM and registers newCmpnt.
	 */
	public void updateService(Component oldComponent, Component newComponent) {

                if(trace.isLogging())
                    trace.entry(0L, this, "updateService", oldComponent, newComponent);

		try {
			ServiceManager.isAuthorized(UPDATE_RIGHT);
			updateServiceRec(oldComponent, newComponent);
		} catch (Exception e) {
                    if(trace.isLogging())
                            trace.exception(512L, this, "updateService", e);
                    message.exception(4L, this, "updateService", e);
                }

                if(trace.isLogging())
                    trace.exit(0L, this, "updateService");
	}

	/**
	 * Utility method to perform the actual work of updating the serviceRecs Hashtable
	 */
	private void updateServiceRec(Component oldCmpnt, Component newCmpnt) throws InvalidServiceInfoException, InvalidServiceRequestException {

                if(trace.isLogging()) 
                    trace.entry(0L, this, "updateService");

		if (oldCmpnt == null || newCmpnt == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
		}

                if(trace.isLogging())
                    trace.text(0L, this, "updateService", oldCmpnt.toString(), newCmpnt.toString());
		
		// The old component's name and version find the record to update. If none is cached, the
		// new component is added as a fresh record.
		ServiceRec r = getServiceRec(oldCmpnt.name, oldCmpnt.version);

		if (r == null) {
			r = new ServiceRec(newCmpnt.name, newCmpnt, newCmpnt.proxy);
			// Check if config attributes for service exist
			Preferences pref = getPreferenceNode(newCmpnt.name, newCmpnt.version);
			if (pref == null) {
				throw new InvalidServiceRequestException("NO_CONFIG", "com.syrerio.core.serviceManager.tms.fng_sm_msg", newCmpnt.name, newCmpnt.version, null);
			}
			// retrieve properties from repository and then update service record
			if (pref.nodeExists("properties")) {
				Preferences propertiesNode = pref.node("properties");

				java.util.Properties p = new java.util.Properties();
				String keys[] = propertiesNode.keys();
				for (int i = 0; i < keys.length; i++) {
					p.setProperty(keys[i], propertiesNode.get(keys[i], null));
				}
				((ServiceTemplate) r).setProperties(p);
			}

			// addServiceRec reads the configuration node and advertises the record if it is
			// configured to be advertised.
			addServiceRec(r);
		} else {
             
			String externalProxy = null;

			try {
				// The old proxy is deprecated at the DSM before the record changes, whether or not
				// the service is advertised. A failure leaves the record untouched.
				externalProxy = getStringFormOfProxy(r.getProxy());
				deprecateServiceRefFromDsm(externalProxy);
			} catch (ExportException ee) {
				throw new InvalidServiceRequestException("EXPORT_PROXY_ERROR", "com.syrerio.core.serviceManager.tms.fng_sm_msg", r.toString(), ee);
			} catch (DsmCommunicationException dse) {
				throw new InvalidServiceRequestException("DEPRECATE_ERROR", "com.syrerio.core.serviceManager.tms.fng_sm_msg", r.toString(), dse);
                        }

			// The record is updated in place. Type, version and properties stay those of the old
			// record; only the proxy and component change before it is advertised again.
			r.setProxy(newCmpnt.proxy);
			r.setCmpnt(newCmpnt);
			uploadServiceRec(r);
		}
                if(trace.isLogging())
                    trace.exit(0L, this, "updateServiceRec");
	}

	/*
         * Utility method to update the service reference in the DSM, reconnecting
         * to the DSM if the call fails because the DSM is not reachable.
	 */
	private void updateServiceRefFromDsm(ServiceTemplate svcInfo) throws InvalidServiceInfoException {

                if(trace.isLogging())
                    trace.entry(0L, this, "updateServiceRefFromDsm");

		try {
			// Follows the same reconnect rule as deprecateServiceRefFromDsm; an
			// InvalidServiceInfoException from the DSM passes through unchanged.
			dsm.updateServiceRef(svcInfo);
		} catch (InvalidServiceInfoException e1) {
			throw e1;
		} catch (Exception e) {
                        if(trace.isLogging())
                            trace.text(1024L, this, "getServicesFromDsm", "LSM-DSM reconnection is trigerred by Exception " + e.toString());
			if (e instanceof RuntimeRemoteException || e instanceof ObjectNotFoundException || e instanceof NullPointerException) {
				if (!isDsmAlive()) {
					reconnectLSMToDSM();
					if (dsm == null) {
						throw new InvalidServiceInfoException("DSM_DOWN", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null);
					}
					dsm.updateServiceRef(svcInfo);
				} else {
					throw new InvalidServiceInfoException("INVALID_SERVICE_INFO", "com.syrerio.core.serviceManager.tms.fng_sm_msg", svcInfo.toString(), e);
				}
			} else {
				throw new InvalidServiceInfoException("INVALID_SERVICE_INFO", "com.syrerio.core.serviceManager.tms.fng_sm_msg", svcInfo.toString(), e);
			}
		}
                if(trace.isLogging())
                    trace.exit(0L, this, "updateServiceRefFromDsm");
	}

	/*
	 * Utility method to auto register the service record in the DSM if the service
	 * is configured to be advertised.
	 */
	private void uploadServiceRec(ServiceRec r) throws InvalidServiceInfoException, InvalidServiceRequestException {

                if(trace.isLogging())
                    trace.entry(0L, this, "uploadServiceRec");

		if (r == null) {
			throw new InvalidServiceRequestException("NULL_PARAMETER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null, null);
                }

                if(trace.isLogging())
                    trace.text(0L, this, "uploadServiceRec", r.getType());               

		ServiceTemplate svcInfo = null;

		// Check if config attributes for service exist
		Preferences pref = getPreferenceNode(((ServiceTemplate) r).type, ((ServiceTemplate) r).version);
		// Every cached record must have configuration. A missing node throws NO_CONFIG even for
		// services that would not be advertised.
		if (pref == null) {
			throw new InvalidServiceRequestException("NO_CONFIG", "com.syrerio.core.serviceManager.tms.fng_sm_msg", ((ServiceTemplate) r).type, ((ServiceTemplate) r).version, null);
		}

		// Check if advertised
		if (isAdvertised(pref)) {
			// create service reference
			try {
				// The DSM receives the string form of the proxy, which getServiceFromDsm later
				// turns back into a proxy with newProxyFromStringForm.
				svcInfo = new ServiceTemplate(((ServiceTemplate) r).type, ((ServiceTemplate) r).version, ((ServiceTemplate) r).svcOid, getStringFormOfProxy(r.proxy), ((ServiceTemplate) r).properties);
			} catch (ExportException ee) {
				throw new InvalidServiceRequestException("EXPORT_PROXY_ERROR", "com.syrerio.core.serviceManager.tms.fng_sm_msg", r.toString(), ee);
			}
			// auto advertise in the DSM
			svcInfo.setDsmOid(dsmOid);
			updateServiceRefFromDsm(svcInfo);
		}
                if(trace.isLogging())
                    trace.exit(0L, this, "uploadServiceRec");
	}

	/*
         * Utility method that takes all the ServiceRecs from this LSM and registers
         * them in the DSM.
	 */
	private void uploadServiceRecs() throws InvalidServiceInfoException, InvalidServiceRequestException {

                if(trace.isLogging())
                    trace.entry(0L, this, "uploadServiceRecs");

		// Holds the serviceRecs lock for every remote call. The first record that fails stops the
		// upload of the rest, and the exception reaches reconnectLSMToDSM, which logs it.
		synchronized (serviceRecs) {

			Enumeration e = serviceRecs.elements();

			while (e.hasMoreElements()) {

				Vector v = (Vector) e.nextElement();
				Iterator i = v.iterator();

				while (i.hasNext()) {
					ServiceRec r = (ServiceRec) i.next();
					uploadServiceRec(r);
                                }
                        }
                }
                if(trace.isLogging())
                    trace.exit(0L, this, "uploadServiceRecs");
       }


   /**
    * The Listener that listens for changes to the DSMPrimary property
    */
    public class DSMPrimaryChangeListener implements java.beans.PropertyChangeListener {
	
		/**
		 * Synchronized on the listener, so overlapping change events reconnect one at a time.
		 */
		public synchronized void propertyChange(java.beans.PropertyChangeEvent evt){

         	if(trace.isLogging())
			 	trace.entry(0L, this, "propertyChange", evt.toString());
         	// get the source of the event
		 	Object source = evt.getSource();
		 	// retrieve the node name from which the property change took place
		 	if(source instanceof ExtendedPreferences){
			 	String nodeName = ((ExtendedPreferences) source).name();
			 	String key = evt.getPropertyName();
			 	String value = (String)evt.getNewValue();
			 	if(trace.isLogging())
			 		trace.text(0L,this,"propertyChange",key,value);

             	// A removed value (null) and changes to other keys are ignored.
             	if(value != null)
            	 	if (key.equals(DSM_PRIMARY)){
                    	if(trace.isLogging())
                           trace.text(1024L,this,"propertyChange", "Start the reconnection process");
                     	// The reset must come first. Otherwise connectLSMToDSM would keep the old
                     	// DSM while it still answers, and setDsmRef would refuse the new one.
                     	resetDsmRef();
                     	reconnectLSMToDSM();   	
                 	}
             } else {
             	if(trace.isLogging())
             		trace.exit(0L, this, "propertyChange", "source is not an ExtendedPreferences");
            	return;
         	}
         	if(trace.isLogging())
             	trace.exit(0L, this, "propertyChange"); 
    	}
   	}

	/**
	 * The thread that is used to create TES subscribers
	 * If TES fails it will try to create those subscribers
	 * that had previously failed.
	 */
	public class SubscriberCreator implements Runnable {

		public void run() {

                    if(trace.isLogging())
                        trace.entry(0L, this, "run");
                    
			try {
				// Blocks until a subscriber exists, TES is found unavailable, or the thread is
				// interrupted.
				createSubscriber();
			} catch (TESNotAvailableException tnae) {
                            if(trace.isLogging())
                                trace.exception(512L, this, "run", tnae);
			} finally {
				// Clearing the field under the lock lets onException start a fresh creator after
				// this one ends.
				synchronized (subscriberCreatorLock) {
					subscriberCreatorThread = null;
				}
			}
                        if(trace.isLogging())
                            trace.exit(0L, this, "run");
		}
	}
}
