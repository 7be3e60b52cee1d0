package com.syrerio.core.mmcd;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.objectspace.voyager.Proxy;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.UnauthorizedRuntimeException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.core.service.IService;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;

import javax.naming.NamingException;

/**
 * This is an implementation of the IComponentDistributionService. The
 * responsibility of this service is to handle the installation and
 * management of the lifecycle of components. The
 * IComponentDistributionService can be used to add additional installation
 * participants to the ComponentDistributionService, to deploy a component into
 * an HTTP accessible repository area plus add the component to the requested orb.
 * ComponentDistributionService has access to the Security Service Manager.
 *
 */

public class ComponentDistributionService implements IComponentDistributionService, IService, Constants, Runnable  {
	private static final String COPYRIGHT =
			 "\n" + "Licensed Materials - Property of Example Corp\n" + "\n"
				+ "5698-TKS\n" + "\n"
				+ "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + "\n"
				+ "US Government Users Restricted Rights - "
				+ "Use, duplication or disclosure\n"
				+ "restricted by GSA ADP Schedule Contract with Example Corp.\n";
		
		private static final String sClassRevision =
			 "$Revision: @(#)25 1.1 orb/src/com/syrerio/core/mmcd/ComponentDistributionService.java, mm_pnd, tks_1.1.0 00/12/11 20:19:32 $";

	//Trace and Log
	static final String TRACE_NAME = "cds.ComponentDistributionTrace";
	static final String LOG_NAME = "cds.ComponentDistributionLog";
	private static ILogger trace =
		LogManagerFactory.getTraceLogger(TRACE_NAME);
	/**
	 * The static block below sets the message file before any instance can log through this
	 * logger.
	 */
	private static ILogger log =
		LogManagerFactory.getMessageLogger(LOG_NAME);
	static {
		((ILoggerCfg) log).setMessageFile(
			"com.syrerio.core.mmcd.tms.FNG_pd_msg");
	}

	//Security
	private static ISecurityIdentity secID =
		new SecurityIdentity(1,
			"system/services/signOnTargets/KernelService");
	/**
	 * isAuthorized checks this right against the fixed identity secID, not an identity taken from
	 * the caller.
	 */
	private static AccessRight install = new AccessRight("install");

	//used to close service
	private boolean keepgoing = true;

	Collection participants = new Vector();

	//The label string to look up messages for UI client
	private static String MSG_FILE = "com.syrerio.core.mmcd.CDSLabelsBundle";
	
	/**
	 * Shared by all instances. initSecurity fills these once. The flag is set only after login
	 * succeeds, so a failed login is tried again by the next instance.
	 */
	private static AuthenticationContext authContext = null;
	private static ISecurityContext cdsSecContext = null;
	private static boolean initializedSecurity = false;

	/**
	 * A security failure is only printed. The instance is still built, and cdsSecContext may stay
	 * null.
	 */
	public ComponentDistributionService() {
		try {
			initSecurity();
		} catch (Exception e) {e.printStackTrace();}
		
	}

	/**
	 * Creates the installation depot orbset in the current namespace and joins the discovered depot orb to it.
	 */
	private void createInstallationDepotWithCurrentOrb() throws InfoException, Exception {
		// The orbset takes the configured depot name and is created in the current namespace, not
		// the depot orb's own.
		IInfoService infoService = getInfoService();
		ORBOid installationDepotOrbOid = (ORBOid) discoverDepotOrb().getId();
		NamespaceOid currentNamespaceOid = infoService.getCurrentNamespace();
		OrbsetOid installationDepotOid = InfoService.allocOrbsetId(currentNamespaceOid);
		infoService.createOrbset(installationDepotOid, getInstallationDepotOrbsetName(), null);
		infoService.joinOrbset(installationDepotOid, installationDepotOrbOid, false);
	}

	/**
	 * This method installs a new PnDAction into the Scheduler that will deploy a VersionedComponent to an Orb. It is synchronous.
	 * @param targetVc
	 * @param targetOrb
	 */
	public PnDActionStatus deploy(VersionedComponent targetVc, OrbInterface targetOrb)
		throws Exception {
			
		// Authorization comes before the context switch, so a refused call throws without touching
		// the caller's context.
		isAuthorized();

		// The caller's context is saved and the service's own context is set. The saved one is
		// restored in finally, even when scheduling throws. The public methods below follow the
		// same pattern.
		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			PnDAction a = new DeployComponentAction(targetVc, targetOrb);
			schedule(a);
			return ((PnDAction) a).getPnDActionStatus();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
	/**
	 * Might be time to re-design our approach to this. This method tries to work out what
	 * orb is the "Installation Orb" (a.k.a. InstallDepot.) It works by looking at current Orb
	 * and iterating backwards through the parent tree of depots until the next one up is itself.
	 */
	private DepotOrbConfigWrapper discoverDepotOrb() {
		// Walks up the parent depots until the chosen parent equals the depot itself. The chain
		// must end in such a depot, as the loop has no other exit.
		DepotOrbConfigWrapper previousDOCW = null;
		DepotOrbConfigWrapper lastFound = null;

		// Start from the depots known to the current ORB.
		OrbConfigWrapper o = new OrbConfigWrapper();
		Collection c = o.getComponentDepots();
		if (c.isEmpty() == false) {
			ArrayList lc = new ArrayList(c);
			Object cddcw = lc.get(1);
			lastFound = (DepotOrbConfigWrapper) cddcw;
		}

		while (!lastFound.equals(previousDOCW)) {
			previousDOCW = lastFound;
			ArrayList preferedOrbs = new ArrayList(previousDOCW.getParentDepots());
			lastFound = (DepotOrbConfigWrapper) preferedOrbs.get(1);
		}
		return lastFound;
	}
	IAccessManager getAccessManager() throws NamingException, Exception {
		return (IAccessManager) Directory.lookup("AccessManager");
	}
	protected static AuthenticationContext getAuthenticationContext() {
		return authContext;
	}
	/**
	 * Creates the installation depot orbset from the configured parent depots, or from the current orb if none are configured.
	 */
	protected OrbsetOid getCalculatedInstallationDepotOrbsetOid() throws InfoException {
		OrbsetOid answer = null;
		// parentDepots may be empty, and then this orb alone forms the depot.
		List installationDepots = getFirstInstallationDepotOids();
		if (installationDepots.isEmpty()) {
			installationDepots.add(Orb.getOid());
		}

		ORBOid any = (ORBOid) installationDepots.get(0);
		// The orbset is allocated in the namespace of the first depot, and every depot then joins
		// it.
		NamespaceOid nsOid = getInfoService().getNamespaceOf(any);

		answer = InfoService.allocOrbsetId(nsOid);
		// Every call creates a new orbset. The name is fixed here and matches the default of
		// installationDepotOrbsetName.
		getInfoService().createOrbset(answer, "installationDepotOrbset", null);
		Iterator idIterator = installationDepots.iterator();
		while (idIterator.hasNext()) {
			getInfoService().joinOrbset(answer, (ORBOid) idIterator.next(), false);
		}
		return answer;
	}
	/**
	 * Provides a hook to allow override of the default resource path.
	 */
	protected String getConfigPath() {
		// Preference path of the .orbdefaults node that getPref reads and putPref writes.
		return "/com/syrerio/core/mmcd/inventory/";
	
	}
	/**
	 * Returns the service's description
	 */
	public DisplayableText getDescription() {
		return new DisplayableText(
			MSG_FILE,
			"componentName",
			"ComponentDistributionService - used to distribute components throughout the installation");
	}

	protected List getFirstInstallationDepotOids() throws InfoException {
		// parentDepots holds ';'-separated oid strings, and each one is mapped to its orb.
		// StringTokenizer skips empty tokens, so "a;;b" yields two.
		StringTokenizer tokenizer = getTokenizerForPref("parentDepots");
		List answer = new ArrayList();
		while (tokenizer.hasMoreTokens()) {
			answer.add(getInfoService().getOrbOf(Oid.fromString(tokenizer.nextToken())));
		}
		return answer;
	}
	/**
	 * Returns the fully-qualified path (Actually a URL, but string
	 * representation.)
	 *
	 * @return the full path of the Versioned Component
	 */
	public String getFullPath(VersionedComponent targetVc)
		throws MalformedURLException, Exception {
		
		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);
			// getFullURL switches contexts itself. Each level restores the context it saw, so the
			// nesting still ends in the caller's context.
			String answerString = getFullURL(targetVc).toString();
			return answerString;
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
	/**
	 * Returns the fully-qualified url of the VersionedComponent
	 *
	 * @return the full URL of the Versioned Component
	 */
	public URL getFullURL(VersionedComponent targetVc)
		throws MalformedURLException, Exception {
			
		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);
			DepotOrbConfigWrapper installDepot = this.getInstallationDepot();
			// evaluateOrbset must return an ArrayList here, or the cast throws ClassCastException.
			ArrayList installDepotMembers = (ArrayList) getInfoService().evaluateOrbset((OrbsetOid) installDepot.getId(), true);

			URL base;
			if (installDepotMembers.isEmpty()) {
				// We may be in a mode where we do not yet have the CDS Orbset set up.
				Preferences pref = ExtendedPreferences.forName(".allorbs", "/com/syrerio/core/mmcd/inventory/");
				// This fallback needs at least one entry in componentDepots; with an empty value
				// nextToken throws NoSuchElementException. Only the first entry is used.
				String idOids = pref.get("componentDepots", "");
				StringTokenizer st = new StringTokenizer(idOids, ";");
				String idOid = st.nextToken();
				OrbConfigWrapper ocw = new OrbConfigWrapper(Oid.fromString(idOid));
				base = ocw.getURL();
			} else {
				base = installDepot.getURL();
			}
			String vcPath = (String) targetVc.getRelativePath().get(0);
			URL answer = new URL(base, vcPath);
			return answer;
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
	private IInfoService getInfoService() {
		return (IInfoService) InfoService.getInfoService();
	}
	/**
	 * This method returns an Orb that provides access to the Installation Depot Orb.
	 *
	 * @return DepotOrbConfigWrapper
	 * @exception ComponentDistributionServiceException
	 */
	public DepotOrbConfigWrapper getInstallationDepot() throws ComponentDistributionServiceException {
		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);
		
			DepotOrbConfigWrapper answer = null;
	
			try {
				OrbsetOid installationDepotOid = getInstallationDepotOrbsetOid();
	
				answer = new DepotOrbConfigWrapper(installationDepotOid);
			} catch (Exception e) {
				// Every failure reaches the caller under this one message key.
				throw new ComponentDistributionServiceException("COULD_NOT_DETERMINE_INSTALLATION_DEPOT", MSG_FILE, e);
			}
			return answer;
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}

	private OrbsetOid getInstallationDepotOid() throws InfoException, Exception {
		IInfoService infoService = getInfoService();

		// Looked up by the configured name. If absent, it is created and looked up again, and null
		// is returned if it is still not found.
		OrbsetOid idOid = infoService.getOrbsetByName(getInstallationDepotOrbsetName(), null);
		if (idOid == null) {
			getCalculatedInstallationDepotOrbsetOid();
			idOid = infoService.getOrbsetByName(getInstallationDepotOrbsetName(), null);
		}
		return idOid;
	}

	private String getInstallationDepotOrbsetName() {
		Preferences preferences = Preferences.forPackage(this);
		return preferences.get("installationDepotOrbsetName", "installationDepotOrbset");
	}

	/**
	 * Returns the OrbsetOid of this service's installation depot.
	 */
	public OrbsetOid getInstallationDepotOrbsetOid() throws ComponentDistributionServiceException {
		OrbsetOid answer = null;
		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			try {
				// The return inside try still runs the finally that restores the caller's context.
				answer = getInstallationDepotOid();
				return answer;
			} catch (InfoException ie1) {
				// Maybe we should fail here? It is not likely to correct itself.
				try {
					// On an InfoException the orbset is rebuilt and its oid saved to preferences.
					answer = getCalculatedInstallationDepotOrbsetOid();
				} catch (InfoException ie2) {

					// An exception thrown from this handler is not caught by the sibling catch
					// (Exception) below; it reaches the caller.
					ComponentDistributionServiceException cdsException = new ComponentDistributionServiceException(EMPTY_STRING, MSG_FILE, ie2);
					throw cdsException;
				}
				try {
					// A failed save is ignored, so the next call takes this same path again.
					setInstallationDepotOrbsetOid(answer);
				} catch (IOException ie) {
					// If this can't be set, we will run again, simulating an unavailable info service.
				}
			} catch (Exception e) {
				// Any other exception is only logged, and null is returned.
				log.exception(
					4L,
					this,
					"\nComponentDistributionService.getInstallationDepotOrbsetOid",
					e);
			}
		} finally {
			// Restore the caller's security context.
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
		return answer;
	}

	protected OrbsetOid getInstallationDepotOrbsetOidFromConfiguration() throws InfoException {
		String oidString = getPref("installationDepotOrbsetOid");
		// An unset key reads as EMPTY_STRING and becomes an InfoException. A stored value is the
		// toString form written by setInstallationDepotOrbsetOid.
		if (oidString.equals(EMPTY_STRING)) {
			throw new InfoException(EMPTY_STRING, MSG_FILE);
		}
		return getInfoService().getOrbsetOf(Oid.fromString(oidString));
	}
	/**
	 * This method returns the list of installation participant in the service.
	 *
	 * @return List containing the participant names.
	 */
	public List getInstallationParticipantNames() {
		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			String paramString = getPref("installationParticipantNames");
			// Names are ';'-separated, and empty tokens are skipped. The list is new and mutable,
			// which registerInstallationParticipant relies on when it adds to it.
			StringTokenizer tokenizer = new StringTokenizer(paramString, ";");
			List answer = new ArrayList();
			while (tokenizer.hasMoreTokens()) {
				answer.add(tokenizer.nextToken());
			}
			return answer;
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
	/**
	 * Returns the collection of installed ComponentConfigWrapper objects.
	 *
	 * @return Collection containing installed ComponentConfigWrapper objects.
	 */
	public Collection getInstalledComponents() {
		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			return ComponentConfigWrapper.getInstalledComponents();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
	/**
	 * Returns the collection of installed top-level components.
	 *
	 * @return Collection containing the installed top-level components.
	 */
	public Collection getInstalledTopLevelComponents() {
		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			return ComponentConfigWrapper.getInstalledTopLevelComponents();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
	/**
	 * Returns the collection of installed Versioned Components
	 *
	 * @return List containing installed versioned components.
	 */
	public List getInstalledVersionedComponents() {
		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			return ComponentConfigWrapper.getInstalledVersionedComponents();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}

	}
	/**
	 * This method returns a JarFile on the VersionedComponent distribution target
	 *
	 * @return JarFile of the Versioned Component
	 */
	public JarFile getJarFile(VersionedComponent targetVc)
		throws IOException, Exception {
			
		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			return ((java.net.JarURLConnection) new URL("jar:" + getFullPath(targetVc) + "!/").openConnection()).getJarFile();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}

	}
	/**
	 * Returns the component name of this service
	 * @return From IService
	 */
	public String getName() {
		return "ComponentDistributionService";
	}
	/**
	 * This helper method removes the need to get explicitly a read/write config wrapper prior to a read.
	 *
	 * @param oid
	 */
	public OrbInterface getOrbInterface(Oid oid) {
		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			return new BasicOrbConfigWrapper(oid);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
	/**
	 * This helper method removes the need to get explicitly a read/write config wrapper prior to a read.
	 *
	 * @param orbOid
	 */
	public OrbInterface getOrbInterface(ORBOid orbOid) {

		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			return new BasicOrbConfigWrapper(orbOid);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
	/**
	 * This helper method removes the need to get explicitly a read/write config wrapper prior to a read.
	 *
	 * @param orbsetOid
	 */
	public OrbInterface getOrbInterface(OrbsetOid orbsetOid) {

		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			return new BasicOrbConfigWrapper(orbsetOid);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}

	protected Preferences getOrbdefaultsNode() {
		return ExtendedPreferences.forName(".orbdefaults", getConfigPath());
	}
	protected String getPref(String key) {
		// A missing key reads as EMPTY_STRING.
		return getOrbdefaultsNode().get(key, EMPTY_STRING);
	}
	/**
	 * Returns a list of other components for which this component
	 * depends upon.
	 *
	 * @return Vector
	 */
	public Vector getRequisiteComponents() {
		return new Vector();
	}

	IScheduler getScheduler() throws Exception {
		// Looked up through the AccessManager on every call, with no version requested.
		return (IScheduler) getService("PndScheduler", null);

	}
	private com.objectspace.voyager.Proxy getService(
		String name,
		String version)
		throws Exception {
		return (Proxy) getAccessManager().getService(name, version);
	}
	/**
	 * 	Returns statistics for the service.
	 */
	public Statistics getStats() {
		return new Statistics(new Status(2, 2), 2);
	}
	/**
	 * Returns the current status of this service.
	 */
	public Status getStatus() {
		return new Status(2, 2);
	}

	protected StringTokenizer getTokenizerForPref(String key) {
		return new StringTokenizer(getPref(key), ";");
	}

	/**
	 * Returns the version of this service
	 * @return From IService
	 */
	public String getVersion() {
		return ComponentDistributionService_Version.getFullVersion();
	}
	/**
	 * Returns the version information of a versioned component with the given name.
	 *
	 * @return the version information of the Versioned Component with the given name.
	 */
	public VersionedComponent getVersionedComponent(String vcName) {
		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			return new VersionedComponentConfigWrapper(vcName);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
protected static void initSecurity() throws Exception {
		
		try {
			if (!initializedSecurity) {
				
				if (((IGate) trace).isLogging()) {
					trace.entry(0L, "ComponentDistributionService", "initSecurity");
				}
			
				authContext = new AuthenticationContext();
			
				// doPrivileged runs the initialization with this code's own permissions rather
				// than those of the callers on the stack.
				AccessController.doPrivileged(
					new AcnInitializeAction(
						authContext,
						"system/services/principals/ComponentDistributionService"));
				authContext.loginNoThread();

				cdsSecContext = authContext.getSecurityContext();
				initializedSecurity = true;
			}
		} finally {
			// The exit trace is written even when initialization throws.
			if (((IGate) trace).isLogging()) {
				trace.exit(0L, "ComponentDistributionService", "initSecurity");
			}
		}
	}

	/**
	 * This method installs a new PnDAction into the Scheduler that will make a VersionedComponent available on a depot Orb. It is synchronous.
	 * @param targetVC
	 * @param targetOrb
	 * @return execution status
	 */
	public PnDActionStatus install(
		VersionedComponent targetVC,
		DepotOrbConfigWrapper targetOrb)
		throws Exception {
			
		isAuthorized();

		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			MakeAvailableComponentAction action =
				new MakeAvailableComponentAction(targetVC, targetOrb);

			schedule(action);
			return ((PnDAction) action).getPnDActionStatus();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
	/**
	 * This method installs a new PnDAction into the Scheduler that will distribute a VersionedComponent
	 * available from a URL into an Orb. It is synchronous.
	 *
	 * @param targetVc
	 * @param sourceURL
	 * @return execution status
	 */
	public PnDActionStatus install(VersionedComponent targetVc, URL sourceURL)
		throws Exception {
			
		isAuthorized();

		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			PnDAction a = new InstallComponentAction(targetVc, sourceURL);
			schedule(a);
			return ((PnDAction) a).getPnDActionStatus();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}

	}
	protected static void isAuthorized() throws Exception {
		try {
			if (((IGate) trace).isLogging()) {
				trace.entry(0L, "ComponentDistributionService", "isAuthorized");
			}
			
			boolean authorized =
				SecurityServiceManager.isAuthorized(install, secID);
	
			if (!authorized) {
				throw new UnauthorizedRuntimeException(
					"unauthorized",
					secID,
					install,
					null);
			}
			
		} finally {
			if (((IGate) trace).isLogging()) {
				trace.exit(0L, "ComponentDistributionService", "isAuthorized");
			}
		}
	}
	/**	Returns true if the given versioned component is installed within the installation depot.
	 *
	* @exception ComponentDistributionServiceException
	*/
	public boolean isAvailableOnInstallationDepot(VersionedComponent candidateVc)
		throws ComponentDistributionServiceException {
		
		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			// NB: This requires a loop over the depot members, which is heavy.
			boolean answer = false;
			Iterator idOids;
			try {
				idOids =
					getInfoService().evaluateOrbsetIterator((OrbsetOid) getInstallationDepotOrbsetOid(), false);
			} catch (InfoException ie) {
	
				ComponentDistributionServiceException
					cdsException = new ComponentDistributionServiceException(
						"COULD_NOT_DETERMINE_INSTALLATION_DEPOT_MEMBERS",
						ie);
	
				{
					throw cdsException;
				}
			}

			// Stops at the first depot whose available components contain the candidate, as judged
			// by its equals. With no depots the answer is false.
			while (answer == false && idOids.hasNext()) {
				Oid currentIdOid = (Oid) idOids.next();
				DepotOrbConfigWrapper currentDepot =
					new DepotOrbConfigWrapper(currentIdOid);
				answer = currentDepot.getAvailableComponents().contains(candidateVc);
			}
			return answer;
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
	/**
	 * Accepts any version.
	 */
	public boolean isCompatibleVersion(String version) {
		return true;
	}

	protected void putPref(String key, String value) throws IOException {
		getOrbdefaultsNode().put(key, value);
		// Flushed right after the write so the value is stored at once. An IOException from the
		// flush reaches the caller.
		getOrbdefaultsNode().flush();
	}

	/**
	 * Redeploy is not implemented; it only returns a new status.
	 */
	public PnDActionStatus redeploy(VersionedComponent targetVc, OrbInterface targetOrb)
		throws Exception {
			
		isAuthorized();

		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			// Nothing is scheduled. The new status has no tasks, so it reports 0% and never tells
			// a listener of completion.
			return new ActionStatus();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
	/**
	 *  Redeploy of a component (specified by name) to an Orb (specified by string oid) is not
	 *  implemented; it only returns a new status.
	 */
	public PnDActionStatus redeploy(String compName, String orbString) throws Exception {
			
		isAuthorized();

		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			return new ActionStatus();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}

	/**
	 * This method allows a component to register itself with the Component Distribution
	 * Service. If the component is not yet a member its name is added to the list of
	 * installation participant names, otherwise nothing is changed.
	 *
	 * @exception ComponentDistributionServiceException
	 *
	 */
	public void registerInstallationParticipant(IInstallationParticipant participant)
		throws ComponentDistributionServiceException {
			
		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			List participants = getInstallationParticipantNames();
			// Names are compared with equals. A name already present leaves the preference
			// untouched.
			if (participants.contains(participant.getName())) {
				return;
			}
			participants.add(participant.getName());
			try {
				// The whole list is written back and replaces the stored value.
				setInstallationParticipantNames(participants);
			} catch (IOException ie) {
				throw new ComponentDistributionServiceException(MSG_FILE, ie);
			}
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}

	/**
	 *	Remove this service.
	 */
	public boolean remove() {
		return true;
	}
	/**
	 *	Restores this service from its last known startup operation.
	 */
	public boolean restore() {
		return true;
	}
	/**
	 * This method installs a new PnDAction into the Scheduler that will retract a VersionedComponent from an Orb. It is synchronous.
	 * @param targetVC
	 * @param targetOrb
	 */
	public PnDActionStatus retract(VersionedComponent targetVC, OrbInterface targetOrb)
		throws Exception {
		
		isAuthorized();

		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			PnDAction action =
				new RetractComponentAction(
					targetVC,
					new OrbReadWriteConfigWrapper(targetOrb));
			schedule(action);
			return ((PnDAction) action).getPnDActionStatus();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
	/**
	 *  This methods retracts a component (specified by name) from an orb (specified by string oid).
	 *  It is synchronous.
	 */
	public PnDActionStatus retract(String compName, String orbString) throws Exception {
		
		isAuthorized();

		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			VersionedComponent vc = new VersionedComponentConfigWrapper(compName);
			Oid id = Oid.fromString(orbString);
			OrbInterface oi = new OrbReadWriteConfigWrapper(id);
			// This nests a second authorization check and context switch. The inner finally
			// restores the service context, and the outer one restores the caller's.
			return retract(vc, oi);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
	/**
	 * This method installs a new PnDAction into the Scheduler that will restore
	 * a currentVc to a prior version of the VersionedComponent to an Orb.
	 * It is synchronous.
	 *
	 * @param currentVc
	 * @param targetOrb
	 */
	public PnDActionStatus rollback(VersionedComponent currentVc, OrbInterface targetOrb)
		throws Exception {
			
		isAuthorized();

		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			PnDAction action = new RollbackComponentAction(currentVc, targetOrb);

			schedule(action);
			return ((PnDAction) action).getPnDActionStatus();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
		
	}
	public void run() {
		if (((IGate) trace).isLogging()) {
			trace.entry(0L, "ComponentDistributionService", "run");
		}
		// The .allorbs preferences for this class hold the initComplete flag. The flag is read
		// again each round, so the loop ends once it is true.
		Preferences initP = ExtendedPreferences.forClass(".allorbs", this);
		int i = 0;
		while (keepgoing) {

			if (!initP.getBoolean("initComplete", false)) {
				InitializeDeploys id =
					new InitializeDeploys(initP, "initComplete");

				if (((IGate) trace).isLogging()) {
					trace.text(
						1024L,
						"ComponentDistributionService",
						"run",
						"Initialization run #: " + i);
				}

				// Runs one round of initialization deploys on this thread.
				id.run();
				try {
					Thread.sleep(120000);
				} // sleep 2 minutes for next go round if needed
				catch (InterruptedException e) {
					// An interrupt ends the loop without another round.
					keepgoing = false;
				}
			} else {
				keepgoing = false;
			}
			i++;
		}
		if (((IGate) trace).isLogging()) {
			trace.exit(0L, "ComponentDistributionService", "run");
		}
	
	}
	public boolean saveState() {
		return true;
	}
	private void schedule(PnDAction a) throws Exception {
		try {
			getScheduler().schedule(a);

		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			System.out.println("Error getting scheduler.");
			// The cause is printed, not chained. Callers see only this message, whether the
			// scheduler lookup or the scheduling failed.
			throw new Exception("Can't get scheduler");
		}
	}

	/**
	 * Sets the OrbsetOid of this service's installation depot by writing it to the preferences.
	 *
	 * @param idOid
	 * @exception IOException
	 */
	public void setInstallationDepotOrbsetOid(OrbsetOid idOid) throws IOException {
		
		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			putPref("installationDepotOrbsetOid", idOid.toString());
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}

	void setInstallationParticipantNames(List l) throws IOException {
		Iterator i = l.iterator();
		StringBuffer buffer = new StringBuffer();
		while (i.hasNext()) {
			// Each name gets a trailing ';', so [a, b] becomes "a;b;". Reading skips the empty
			// last token, so the list reads back the same. A name containing ';' would read back
			// as two.
			buffer.append((String) i.next());
			buffer.append(";");
		}
		putPref("installationParticipantNames", buffer.toString());
	}
	/**
	 * Shutdown the service running.
	 */
	public void shutdown() {
		// Stops the initialization loop at its next check. A running round or a sleep is not cut
		// short.
		keepgoing = false;
	}

	/** Starts this service running.
		 * A daemon thread repeats the initialization deploys until they are marked complete.
		 */
	public void startup() throws Exception {
		// Reset so a service shut down earlier can start again. Each call starts a new thread.
		keepgoing = true;
		Thread t = new Thread(this, "ComponentDistrInit");
		// Daemon, so this thread does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}
	/**
	 * This method installs a new PnDAction into the Scheduler that will uninstall a VersionedComponent.
	 *
	 * @param targetVC the identity of the Versioned Component to uninstall
	 */
	public PnDActionStatus uninstall(VersionedComponent targetVC)
		throws Exception {
			
		isAuthorized();

		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			PnDAction a;
			a = new UninstallComponentAction(targetVC);
			schedule(a);

			return ((PnDAction) a).getPnDActionStatus();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
	/**
	 * This method installs a new PnDAction into the Scheduler that will upgrade currentVc to newVc to an Orb. It is synchronous.
	 *
	 * @param currentVc
	 * @param newVc
	 * @param o
	 */
	public PnDActionStatus upgrade(VersionedComponent currentVc, VersionedComponent newVc, OrbInterface o)
		throws Exception {
		
		isAuthorized();

		ISecurityContext cdsSecContext2 = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext);

			PnDAction a = new UpgradeComponentAction(currentVc, newVc, o);
			schedule(a);
			return ((PnDAction) a).getPnDActionStatus();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(cdsSecContext2);
		}
	}
}
