package com.syrerio.core.mmcd;

import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.mmcd.util.FileUtilities;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.OrbInfo;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.service.ServiceStatus;
import com.syrerio.si.ISilentIbmHttpdInstaller;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.AccessController;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class DepotComponentInstaller extends ComponentInstaller implements IComponent, PropertyChangeListener, Runnable {

	private final static String COPYRIGHT = "\nLicensed Materials - Property of IBM" + "\n" + "\n5698-TKS" + "\n"
			+ "\nCopyright IBM Corp. 1999, 2001 All Rights Reserved" + "\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure" + "\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp." + "\n";

	private static final String sClassRevision = "$Revision: @(#)63 1.1.1.1 orb/src/com/syrerio/core/mmcd/DepotComponentInstaller.java, mm_pnd, tks_1.1.0 01/01/16 09:05:59 $";

	private static final String timeDelayKey = "pollingIntervalInMinutes";

	private int delayInterval;

	private boolean keepgoing = false;

	private boolean listenersUp = false;

	private static LocalComponentActionQueue lcaq;

	private Preferences depotPref;

	private Preferences sdiPref;

	private static String MSG_FILE = "com.syrerio.core.mmcd.DepotLabelsBundle";

	private ComponentListChange clc;

	private static AuthenticationContext authContext = null;

	private boolean initializeSecurity = false;

	public DepotComponentInstaller() {
		super("cds.DepotInstallerTrace", "cds.ComponentDistributionLog");

		if (trace.isLogging())
			trace.entry(128L, "DepotComponentInstaller", "DepotComponentInstaller_constructor");

		// set default values
		delayInterval = 1440;

		sdiPref = Preferences.forClass(this);

		depotPref = ExtendedPreferences.forName("/com/syrerio/core/mmcd/inventory/desiredAvailableComponents/");

		if (trace.isLogging())
			trace.exit(256L, "DepotComponentInstaller", "DepotComponentInstaller_constructor");
	}

	private boolean checkConfig() {

		if (trace.isLogging())
			trace.entry(128L, "DepotComponentInstaller", "DepotComponentInstaller_checkConfig");

		boolean rc = true;
		try {
			// Writes defaults for the polling interval and for the install and uninstall action
			// retry settings. The instance-based default calls take the settings from throwaway
			// actions.
			setupDefaultConfigValue(this, timeDelayKey, String.valueOf(delayInterval));

			LocalComponentAction lca = new InstallLocalComponentAction("dummy");

			setupDefaultConfigValue(lca, "maxNumberRetriesForAction", String.valueOf(lca
					.getMaxNumberRetries()));
			setupDefaultConfigValue(lca, "retryDelayInSeconds", String.valueOf(lca
					.getDelayAmount(0)));
			lca = null;

			lca = new UninstallLocalComponentAction("dummy");

			setupDefaultConfigValue(lca, "maxNumberRetriesForAction", String.valueOf(lca
					.getMaxNumberRetries()));
			setupDefaultConfigValue(lca, "retryDelayInSeconds", String.valueOf(lca
					.getDelayAmount(0)));
			lca = null;

			checkDepotConfig();

			// check to make sure we don't update every time we reboot
			if (sdiPref.getBoolean("firstTime", true)) {
				updateDesiredAvailable();

				sdiPref.putBoolean("firstTime", false);

				sdiPref.flush();
			}

		} catch (Exception e) {
			if (trace.isLogging()) {
				trace.text(1024L, "DepotComponentInstaller", "checkConfig",
						"Depot Initialization failed basic setup.  Must retry.");
				trace.exception(512L, "DepotComponentInstaller", "checkConfig", e);
			}

			rc = false;
		}

		if (trace.isLogging())
			trace.exit(256L, "DepotComponentInstaller", "DepotComponentInstaller_checkConfig");

		return rc;
	}

	//
	// checkDepotConfig() throws an exception is can not be resolved
	//
	protected void checkDepotConfig() throws Exception {
		if (trace.isLogging())
			trace.entry(128L, "DepotComponentInstaller", "checkDepotConfig");

		OrbConfigWrapper ocw = new OrbConfigWrapper();

		String repositoryDir = ((DepotOrbConfigWrapper) ocw).getRepositoryDirName();
		String pendingDir = ((DepotOrbConfigWrapper) ocw).getPendingDir();
		Collection parentList = ((DepotOrbConfigWrapper) ocw).getParentDepots();

		// Setup default repositoryDir
		String defaultRepositoryDir = new StringBuffer(String.valueOf(System.getProperty("orb.baseDir"))).append(
				System.getProperty("file.separator")).append("cd").toString();

		// The configured value, not defaultRepositoryDir, is stored. createDirectory below still
		// receives the original value, which is empty in this case.
		if (repositoryDir.equals("")) {
			((DepotOrbConfigWrapper) ocw).setRepositoryDirName("$ORBBASEDIR/cd");
		}
		// create the directory
		createDirectory(repositoryDir);

		// Setup default pendingDir
		if (pendingDir.equals("")) {
			if (trace.isLogging()) {
				trace.text(1024L, this, "checkDepotConfig",
						"Component Distribution: The pending directory is not set! Setting up a defualt.");
			}
			((DepotOrbConfigWrapper) ocw).setPendingDir("$ORBBASEDIR/tmp");
		}
		// create the directory
		createDirectory(pendingDir);

		// Setup parentDepot
		if (parentList.isEmpty()) {
			if (trace.isLogging()) {
				trace.text(1024L, this, "checkDepotConfig",
						"You did not configure any parent software depots! Using this as the parent.");
			}

			((DepotOrbConfigWrapper) ocw).addParentDepot(new OrbConfigWrapper());
		}

		// The web server is used unless the useWebServer preference is false.
		boolean useWebServer = sdiPref.getBoolean("useWebServer", true);
		if (useWebServer == true) {
			setupWebUrl(ocw);
		} else {
			setupFileUrl(ocw);
		}
		if (trace.isLogging())
			trace.exit(256L, "DepotComponentInstaller", "checkDepotConfig");
	}

	//
	// configureWebServer() throws an exception if it cannot resolve the web server problems
	//
	private void configureWebServer(String urlString, String dirName, String aliasName) throws Exception {
		if (trace.isLogging()) {
			trace.entry(128L, "DepotComponentInstaller", "configureWebServer");
		}

		IAccessManager am = (IAccessManager) Directory.lookup("AccessManager");

		ISilentIbmHttpdInstaller si = (ISilentIbmHttpdInstaller) am.getComponent("SilentIbmHttpdInstaller", null);

		URL u = new URL(urlString);

		boolean restart = false;
		int status = si.serviceStatus();

		if (trace.isLogging()) {
			trace.text(1024L, "DepotComponentInstaller", "setupWebUrl",
					"web server status is {0}", new Integer(status));
		}

		// setup web server if it isn't running for some reason
		// or if it has problems
		// but don't setup the web server if we can't get off the floor
		if (status == 0 || status == 5) {
			if (si.isCurrentInstallComplete()) {
				if (trace.isLogging()) {
					trace
							.text(1024L, "DepotComponentInstaller", "setupWebUrl",
									"the install worked -- either the web server isn't running or has a problem");
				}

				// try to start things back up
				si.restartService();
				restart = true;

				Thread.sleep(5000);

				if (trace.isLogging()) {
					trace.text(1024L, "DepotComponentInstaller", "setupWebUrl",
							"successfully started the web server");
				}
			}
		}

		status = si.serviceStatus();
		// Any status other than 3 after the restart attempt ends in an exception, which makes
		// checkConfig fail and be retried.
		if (status == 3) {
			if (trace.isLogging()) {
				trace.text(1024L, "DepotComponentInstaller", "setupWebUrl",
						"the web server is currently active");
			}

			// If the server was just restarted, the URL is tested first. When it already answers,
			// no directory access is added.
			if (restart) {
				if (trace.isLogging()) {
					trace.text(1024L, "DepotComponentInstaller", "setupWebUrl",
							"the web server is active because of a restart");
				}

				// maybe the web server was setup and ready to go
				// or maybe it was setup after a previous restart
				try {
					testUrl(u);
					if (trace.isLogging()) {
						trace.exit(256L, "DepotComponentInstaller", "configureWebServer");
					}
					return;
				} catch (Exception e) {
					if (trace.isLogging()) {
						trace.text(1024L, "DepotComponentInstaller", "setupWebUrl",
								"the web server is active but is not configured for TKS");
					}
				}
			}

			// add the directory access to the web server config
			if (si.addDirectoryAccess("The directory component jar files are hosted from "
					+ "by the Tivoli Kernel Services Component Depot", dirName, aliasName, true)) {
				if (trace.isLogging()) {
					trace.text(1024L, "DepotComponentInstaller", "setupWebUrl",
							"addDirectoryAccess to web server worked.");
				}

				// test out our new setup
				testUrl(u);

				if (trace.isLogging()) {
					trace.text(1024L, "DepotComponentInstaller", "setupWebUrl",
							"testing the addDirectoryAccess to web server succeeded");
				}

				if (trace.isLogging()) {
					trace.exit(256L, "DepotComponentInstaller", "configureWebServer");
				}
			} else {
				if (trace.isLogging()) {
					trace.text(1024L, "DepotComponentInstaller", "configureWebServer",
							"adding the alias to the web server failed");
				}

				throw new Exception("Problem adding access to directory in web server config.");
			}
		} else {
			throw new Exception("Web server is not functional yet.");
		}

	}

	//
	// coolDown method is normally called when something has occurred and we need a
	// little time to recover
	//
	private void coolDown(long s) throws Exception {
		// An interrupted sleep counts as a shutdown only when keepgoing is false. Otherwise the
		// wait simply ends early.
		try {
			Thread.sleep(s);
		} catch (Exception e) {
			if (!keepgoing) {
				throw new Exception("Shutdown has been issued");
			}
		}

	}

	private Collection getCompleted(OrbConfigWrapper ocw) {
		Collection desired = ((DepotOrbConfigWrapper) ocw).getDesiredAvailableComponents();
		Collection available = ((DepotOrbConfigWrapper) ocw).getAvailableComponents();

		// retainAll changes the collection returned by getDesiredAvailableComponents in place. The
		// result is the desired components that are also available.
		desired.retainAll(available);

		return desired;
	}

	/**
	 * getDescription() - return description of this component
	 * 
	 * @return DisplayableText - description of this component
	 */
	public DisplayableText getDescription() {
		// Return component description

		return new DisplayableText(MSG_FILE, "componentName",
				"DepotComponentInstaller - provides any needed components to client servers");
	}

	/**
	 * getName() - return name of this component
	 * 
	 * @return String - name of this component
	 */
	public String getName() {
		// Return component name

		return "DepotComponentInstaller";
	}

	public static LocalComponentActionQueue getQueue() {
		return lcaq;
	}

	/**
	 * getRequisiteComponents() - get any components that this component is dependent on
	 * 
	 * @return java.util.Vector containing Strings of requisite components. null if none exist.
	 */
	public Vector getRequisiteComponents() {
		// Null means no requisite components (not an empty object)

		return null;
	}

	/**
	 * getStats() - return statistics for this component
	 * 
	 * @return Statistics - statistics for this component
	 */
	public Statistics getStats() {
		// Build new statistics

		Status s = new Status(2, 2);
		// lcaq is null until startup has run.
		return new Statistics(s, lcaq.getQueueSize());
	}

	/**
	 * getStatus() - return status for this component
	 * 
	 * @return Status - status for this component
	 */
	public Status getStatus() {
		// Build new status

		Status s = new Status(2, 2);

		return s;
	}

	/**
	 * getVersion() - return the version of this component
	 * 
	 * @return String - version for this component
	 */
	public String getVersion() {
		// Return component version

		return DepotComponentInstaller_Version.getFullVersion();
	}

	private void initSecurity() throws Exception {
		// initializeSecurity is per instance, but authContext is static, so a second instance
		// replaces the shared context.
		if (!initializeSecurity) {
			authContext = new AuthenticationContext();
			AccessController.doPrivileged(new AcnInitializeAction(authContext,
					"system/services/principals/DepotComponentInstaller"));
			authContext.login();
			initializeSecurity = true;
		}

	}

	/**
	 * isCompatibleVersion() - tests for compatibility of this component with the given version
	 * 
	 * @return true - every version is treated as compatible.
	 */
	public boolean isCompatibleVersion(String version) {
		// Just return true.

		return true;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (trace.isLogging())
			trace.entry(128L, "DepotComponentInstaller", "DepotComponentInstaller_propertyChange");

		// Reads the interval in minutes, defaulting to 1440. The event argument is ignored, so run
		// can call this with null.
		delayInterval = sdiPref.getInt("pollingIntervalInMinutes", 1440);

		if (trace.isLogging())
			trace.exit(256L, "DepotComponentInstaller", "DepotComponentInstaller_propertyChange");

	}

	/**
	 * remove() - attempt to remove this component's data from storage
	 * 
	 * @return true - yes, successful removal, otherwise false.
	 */
	public boolean remove() {
		// Since we don't save any state ourselves, we fib.

		return true;
	}

	/**
	 * restore() - attempt to restore data for this component from storage
	 * 
	 * @return true - yes, successful restoral, otherwise false.
	 */
	public boolean restore() {
		// Since we don't save any state ourselves, we fib.

		return true;
	}

	public void run() {

		if (trace.isLogging())
			trace.entry(128L, "DepotComponentInstaller", "DepotComponentInstaller_run");

		boolean firstTry = true;
		int retries = 0;

		// checkConfig runs first, so it is evaluated once even when keepgoing is false. The loop
		// then retries every 60 seconds until the config works or shutdown clears keepgoing.
		while (!checkConfig() && keepgoing) {
			if (firstTry && keepgoing) {
				msglogger.message(0x2, "DepotComponentInstaller", "run", "FIRST_CONFIG_WRITE_ERROR", getName());
				firstTry = false;
			} else {
				// After the first failure, DEPOT_INIT_ERROR is logged on retries 0, 30, 60 and so
				// on, about once every 30 minutes at the 60-second sleep.
				if (retries++ % 30 == 0)
					msglogger.message(0x4, "DepotComponentInstaller", "run", "DEPOT_INIT_ERROR");
			}

			try {
				// only cooldown for delay if we are still
				// keepgoing. otherwise, we will hang on startup
				if (keepgoing)
					Thread.sleep(60000);
			} catch (Exception e) {
				if (trace.isLogging())
					trace.exception(512L, "DepotComponentInstaller", "run", e);
			}
		}

		// firstTry is false only if at least one checkConfig attempt failed, so this message
		// appears only after a recovery.
		if (!firstTry && keepgoing)
			msglogger.message(0x2, "DepotComponentInstaller", "run", "CONFIG_UPDATE_COMPLETED", getName());

		// Listeners are registered only after the config succeeds. listenersUp tells shutdown
		// whether there is anything to remove.
		if (keepgoing) {
			sdiPref.addPropertyChangeListener(this);
			depotPref.addPropertyChangeListener(clc);
			listenersUp = true;
		}

		//
		// Start the main loop
		//
		while (keepgoing) {
			// The polling interval and component list are reread on every pass, so a changed
			// interval takes effect on the next sleep.
			propertyChange(null);
			clc.propertyChange(null);

			try {
				// delayInterval is in minutes. The default 1440 gives 60000 * 1440 = 86,400,000
				// ms, one day. This is int arithmetic, so intervals above 35791 minutes overflow.
				Thread.sleep(60000 * delayInterval);

				ComponentStorageCleaner csc = new ComponentStorageCleaner();
				csc.removeDepotComponentFilesNotRequired();
			} catch (InterruptedException e) {
				if (trace.isLogging())
					trace.exception(512L, "DepotComponentInstaller", "run", e);
			}
		}
		if (trace.isLogging())
			trace.exit(256L, "DepotComponentInstaller", "DepotComponentInstaller_run");
	}

	/**
	 * saveState() - save the state of this component to storage
	 * 
	 * @return true - yes, successful save, otherwise false.
	 */
	public boolean saveState() {
		// Since we don't save any state ourselves, we fib.

		return true;
	}

	private void setupFileUrl(OrbConfigWrapper depot) throws IOException {
		if (trace.isLogging()) {
			trace.entry(128L, "DepotComponentInstaller", "setupFileUrl");
		}

		// This is the fallback when the depot URL is missing, unreadable or not a file URL. It is
		// stored with a trailing slash.
		String fileUrl = "file:$ORBBASEDIR/orb.1/cd/";
		URL tmpUrl;

		// Try to get the default URL for this depot
		try {
			tmpUrl = ((DepotOrbConfigWrapper) depot).getURL();
			if (tmpUrl.getProtocol().equals("file")) {
				fileUrl = tmpUrl.toString();
				// The trailing slash is stripped before testing. When testing fails, the slash is
				// added back as the URL is stored.
				if (fileUrl.endsWith("/")) {
					fileUrl = fileUrl.substring(0, fileUrl.length() - 1);
					if (trace.isLogging()) {
						trace.text(1024L, "DepotComponentInstaller", "setupFileUrl",
								"file url is {0}", fileUrl);
					}
				}
			} else {
				((DepotOrbConfigWrapper) depot).setURL(new StringBuffer(String.valueOf(fileUrl)).append("/")
						.toString());
			}
		} catch (Exception e) {
			((DepotOrbConfigWrapper) depot).setURL(new StringBuffer(String.valueOf(fileUrl)).append("/").toString());
		}

		try {
			// testUrl casts the connection to HttpURLConnection. A file URL fails that cast, so
			// this path ends up in the catch and rewrites the URL each time.
			testUrl(new URL(fileUrl));

			if (trace.isLogging()) {
				trace.text(1024L, "DepotComponentInstaller", "setupFileUrl",
						"file url is working");
			}
		} catch (Exception e) {
			if (trace.isLogging()) {
				trace.text(1024L, "DepotComponentInstaller", "setupFileUrl",
						"file URL needs to be set");
			}

			((DepotOrbConfigWrapper) depot).setURL(new StringBuffer(String.valueOf(fileUrl)).append("/").toString());
		}

		if (trace.isLogging()) {
			trace.exit(256L, "DepotComponentInstaller", "setupFileUrl");
		}
	}

	private void setupWebUrl(OrbConfigWrapper depot) throws Exception {
		// Security is set up before any web server work because configureWebServer uses the
		// AccessManager. initSecurity logs in only once per instance.
		initSecurity();
		if (trace.isLogging()) {
			trace.entry(128L, "DepotComponentInstaller", "setupWebUrl");
		}

		OrbInfo oi = new OrbInfo(Orb.getOid());

		String hostName = oi.getHostName();
		String aliasName = sdiPref.get("webServerDirectoryAliasName", "Repository");
		String webUrl = new StringBuffer("http://").append(hostName).append("/").append(aliasName).toString();

		// Try to get the default URL for this depot
		try {
			String tmpUrl = ((DepotOrbConfigWrapper) depot).getURL().toString();
			if (tmpUrl.startsWith("http")) {
				webUrl = tmpUrl;
				if (webUrl.endsWith("/")) {
					webUrl = webUrl.substring(0, webUrl.length() - 1);
					if (trace.isLogging()) {
						trace.text(1024L, "DepotComponentInstaller", "setupWebUrl",
								"web url is {0}", webUrl);
					}
				}
			} else {
				((DepotOrbConfigWrapper) depot).setURL(new StringBuffer(String.valueOf(webUrl)).append("/").toString());
			}

		} catch (Exception e) {
			((DepotOrbConfigWrapper) depot).setURL(new StringBuffer(String.valueOf(webUrl)).append("/").toString());
		}

		try {
			if (trace.isLogging()) {
				trace.text(1024L, "DepotComponentInstaller", "setupWebUrl",
						"web url is {0}", webUrl);
			}

			testUrl(new URL(webUrl));

			if (trace.isLogging()) {
				trace.text(1024L, "DepotComponentInstaller", "setupWebUrl",
						"web server is up and running fine");
			}
		} catch (Exception e) {
			if (trace.isLogging()) {
				trace.text(1024L, "DepotComponentInstaller", "setupWebUrl",
						"web server needs some setup");
			}

			// If the URL test fails, the web server is configured for the repository directory,
			// and any exception here fails checkConfig.
			configureWebServer(webUrl, ((DepotOrbConfigWrapper) depot).getRepositoryDirName(), aliasName);
		}

		if (trace.isLogging()) {
			trace.exit(256L, "DepotComponentInstaller", "setupWebUrl");
		}

	}

	public void shutdown() {

		if (trace.isLogging())
			trace.entry(128L, "DepotComponentInstaller", "DepotComponentInstaller_shutdown");

		// keepgoing is cleared first so that run's loops stop and an interrupted coolDown reports
		// shutdown.
		keepgoing = false;

		// lcaq is created only in startup, so calling shutdown before startup fails here.
		lcaq.shutdown();

		if (listenersUp) {
			sdiPref.removePropertyChangeListener(this);
			depotPref.removePropertyChangeListener(clc);
		}

		if (trace.isLogging())
			trace.exit(256L, "DepotComponentInstaller", "DepotComponentInstaller_shutdown");

	}

	public void startup() {

		if (trace.isLogging())
			trace.entry(128L, "DepotComponentInstaller", "DepotComponentInstaller_startup");

		// The queue is static and replaced on each startup. getQueue returns whichever instance
		// started last.
		lcaq = new LocalComponentActionQueue();

		keepgoing = true;

		clc = new ComponentListChange(0, lcaq);

		Thread serviceThread = new Thread(this, "DepotComponentInst");
		// The service thread is a daemon, so it does not keep the JVM alive.
		serviceThread.setDaemon(true);
		serviceThread.start();

		if (trace.isLogging())
			trace.exit(256L, "DepotComponentInstaller", "DepotComponentInstaller_startup");

	}

	public ServiceStatus status() {
		// Build new status

		return new ServiceStatus(2);
	}

	//
	// testUrl() throws various execptions if it can not reach the web server specified by the URL
	//
	private void testUrl(URL u) throws Exception {

		// Only HTTP URLs work here. Anything other than response 200 throws, as do connection
		// errors, so callers treat every throw as "not reachable".
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();

		int i = conn.getResponseCode();
		if (i != 200) {
			if (trace.isLogging()) {
				String txt = new StringBuffer("Response code from testing ").append(u.toString()).append(" is ")
						.append(i).toString();
				trace.text(1024L, "DepotComponentInstaller", "testUrl", txt);
			}

			throw new Exception(new StringBuffer("Failed to connect to web server ").append(u.toString()).toString());
		}
	}

	private void updateDesiredAvailable() throws Exception {
		if (trace.isLogging())
			trace.entry(128L, "DepotComponentInstaller", "updateDesiredAvailable");

		IAccessManager am = (IAccessManager) Directory.lookup("AccessManager");

		IComponentDistributionService cds = (IComponentDistributionService) am.getComponent(
				"ComponentDistributionService", null);

		// Add only jar files to the list
		JarFileFilter jff = new JarFileFilter();

		DepotOrbConfigWrapper depot = cds.getInstallationDepot();

		OrbConfigWrapper ocw = new OrbConfigWrapper();

		// The repository directory comes from this orb's config wrapper, while the components are
		// added to the installation depot returned by the distribution service.
		String repositoryDir = ((DepotOrbConfigWrapper) ocw).getRepositoryDirName();

		Collection jars = jff.recursiveJarFileSearch(repositoryDir, "");

		Collection completed = getCompleted(ocw);

		// for each component, try to configure it to be owned by this depot
		Iterator components = jars.iterator();
		String fileName = "";
		int index = 0;

		while (components.hasNext()) {
			fileName = (String) components.next();

			// extract the XML from the jar file and create a component
			InputStream is = FileUtilities.getComponentXML(new File(repositoryDir, fileName));

			if (is != null) {
				PndXmlDomTree dom = new PndXmlDomTree(is);

				VersionedComponentConfigWrapper vc = new VersionedComponentConfigWrapper(new StringBuffer(String
						.valueOf(dom.getComponentName())).append("@").append(dom.getComponentVersion()).toString());

				// Components that are both desired and available are skipped, so a rerun does not
				// add them again.
				if (!completed.contains(vc)) {
					depot.addDesiredAvailableComponent(vc);
					((DepotOrbConfigWrapper) ocw).addAvailableComponent(vc);

					if (trace.isLogging())
						trace.text(1024L, "DepotComponentInstaller", "updateDesiredAvailable",
								"Configuring component {0} to be on this depot.", vc.getName());
				}

				// Add to the index
				index++;

				// verify coalescing if we just added the first component
				if (index == 1) {
					int x = 0;
					// Waits for the depot's desired list and this orb's desired and available
					// lists to agree. It checks only once, after the first jar that yields
					// component XML, and retries every 10 seconds. Attempt 10 logs a warning.
					// Attempt 100 shuts the component down and throws, so checkConfig fails and
					// run keeps retrying while keepgoing is still true.
					while (verifyCoalescing(depot, ocw) == false) {
						if (trace.isLogging()) {
							trace.text(1024L, "DepotComponentInstaller",
									"updateDesiredAvailable",
									"Coalescing between the depot and the ID orbset is not working. Attempt {0}",
									new Integer(x));
						}

						if (x == 10) {
							msglogger.message(0x2, "DepotComponentInstaller", "updateDesiredAvailable",
									"NO_COALESCING_FROM_ID_ORBSET");
						} else if (x == 100) {
							msglogger.message(0x4, "DepotComponentInstaller", "updateDesiredAvailable",
									"INITIALIZATION_FAILED");

							shutdown();

							throw new Exception("Shutting down");
						}

						x++;

						coolDown(10000);
					}
				}
				// The stream is not closed if verifyCoalescing's loop throws.
				is.close();
			} else {
				msglogger.message(0x2, "DepotComponentInstaller", "updateDesiredAvailable", "INVALID_COMPONENT",
						fileName);
			}
		}

		if (trace.isLogging()) {
			trace.text(1024L, "DepotComponentInstaller", "updateDesiredAvailable",
					"Just added {0} components to this depot!", new Integer(index));

			trace.exit(256L, "DepotComponentInstaller", "updateDesiredAvailable");
		}
	}

	/**
	 * Returns true only when this orb's desired list holds all of the depot's desired list, and
	 * the depot's desired list holds all of this orb's available components.
	 */
	private boolean verifyCoalescing(DepotOrbConfigWrapper orbset, OrbConfigWrapper orb) {
		boolean coalesce = true;

		Collection desiredFromOrbset = orbset.getDesiredAvailableComponents();
		Collection desiredFromOrb = ((DepotOrbConfigWrapper) orb).getDesiredAvailableComponents();
		Collection available = ((DepotOrbConfigWrapper) orb).getAvailableComponents();

		if (!(desiredFromOrb.containsAll(desiredFromOrbset)) || !(desiredFromOrbset.containsAll(available))) {
			coalesce = false;
		}

		return coalesce;
	}

	
}
