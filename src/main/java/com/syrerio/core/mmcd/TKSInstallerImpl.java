/*
 * Drives a resumable upgrade of components on the local ORB and then checks the result on the
 * other target ORBs. A state number stored per ORB in the preferences registry picks the next step
 * in doNextTask: running the ordered upgrade steps, waiting for components to become usable,
 * recycling this ORB, deploying the ORB recycler, and finally watching the other ORBs until a
 * summary is printed. Registry, directory and distribution calls run under the security context
 * from initSecurity, restoring the caller's context in finally blocks. Finished steps are saved
 * under UpgradedSteps so a run after a recycle, pause or shutdown skips them. OrbRecycleHandler
 * limits how many ORBs are allowed to recycle at once.
 */
package com.syrerio.core.mmcd;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.LsmNotRunningException;
import com.syrerio.core.component.ResourceBundleClassLoader;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.IOrb;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbInfo;
import com.syrerio.core.orb.info.OrbsetInfo;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.core.service.StartServiceException;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.ex.LocalizedException;
import com.syrerio.util.logging.LogManagerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Offers a service to upgrade all Tivoli Kernel Services (TKS)
 * Components to newer versions.
 */

public class TKSInstallerImpl
	implements TKSInstallerInt, Runnable, PropertyChangeListener {

	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Examplesoft\n"
			+ "\n"
			+ "5698-TKS\n"
			+ "\n"
			+ "Copyright Examplesoft 2001 All Rights Reserved\n"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Examplesoft.\n"
	;
	
	private static final String sClassRevision =
	   "$Revision: @(#)04 1.7 orb/src/com/syrerio/core/mmcd/TKSInstallerImpl.java, mm_pnd, tks_1.1.0 01/05/18 14:15:44 $";


	/**
	 * Root preferences path for the installer. The per-ORB state and resumeState, the orbRecycler
	 * name, autoRecycleBootPrint and the UpgradeInfo, UpgradedSteps, DeploymentTargets and
	 * UpgradeHelpers nodes all live under this path followed by getShortVersion(), so each
	 * installer version reads and writes its own set of nodes.
	 */
	public static final String MY_STATE_CFG = "/com/syrerio/core/mmcd/TKSInstallerImpl";
	/**
	 * Component inventory root; deployOrbRecyclerToDeployedTargets appends the recycler's
	 * component name and version number to it to set runAutomatically in the .orbdefaults
	 * resource.
	 */
	public static final String MMCD_ROOT = "/com/syrerio/core/mmcd/inventory/components";
	/**
	 * Bundle name with two readers: the constructor hands it to the message logger, and
	 * NonTMSLogger loads it as a ResourceBundle for the client's locale, so a key missing from it
	 * makes NonTMSLogger stop writing to the client.
	 */
	public final static String MSG_FILE = "com.syrerio.core.mmcd.TKSInstaller";
	private ISecurityIdentity secID =
		new SecurityIdentity(
			1,
			"system/services/signOnTargets/KernelService");
	/**
	 * The account context used by TKSInstaller when logging into TKS.
	 */
	protected static AuthenticationContext authContext = null;
	/**
	 * Security context obtained by initSecurity after login. Methods that touch the registry,
	 * directory or distribution service save the thread's current context, install this one and
	 * restore the saved one in a finally block, so the caller's context is back even when they
	 * throw. It is static and shared by all instances and by OrbRecycleHandler.
	 */
	protected static ISecurityContext secContext = null;
	/**
	 * Becomes true only after loginNoThread and getSecurityContext succeed, so a failed login is
	 * attempted again the next time initSecurity runs.
	 */
	protected static boolean initializedSecurity = false;
	/**
	 * Static loggers reassigned by each constructor call. Message-logger calls are guarded by a
	 * null check because creation can fail, in which case the constructor only sets hasError.
	 */
	protected static ILogger trace;
	protected static ILogger logger;
	/**
	 * Shared by all instances and the inner classes; unlike logger it is used without a null
	 * check, so the constructor must have set it before any upgrade work starts.
	 */
	public static NonTMSLogger nonTMSLogger;

	/**
	 * Copy of the persisted state last read by doNextTask. getState and setState work on the
	 * registry, which is the value that survives a recycle; this field is only read by
	 * doNextTask's switch and its error message.
	 */
	protected int state = 0;
	/**
	 * Client writers set by listenForStatus, restart, rollback, uninstall and upgrade. A null
	 * clientOutputStream silences progress output; a null clientOutputStreamErr sends error
	 * messages to the message logger instead.
	 */
	protected Writer clientOutputStream;
	protected Writer clientOutputStreamErr;
	
	/**
	 * Locale for client messages. NonTMSLogger fills it with the default locale when it is null
	 * and clears it again when a message key is missing from the bundle.
	 */
	protected Locale clientLocale;
	protected final int ORB_RECYCLER_FINISHED_RECYCLE = 3;
	/**
	 * Base polling budget in minutes, read from the totalSleepTimeInMin preference with a default
	 * of 10 and kept current by propertyChange. doUpgrade raises it to at least 30 while it waits
	 * and restores it afterwards; verifyCompInUsableList uses this value minus 5, and the
	 * verify-on-other-ORBs methods multiply it by the number of running ORBs.
	 */
	protected int totalSleepTimeInMin = 10;
	/**
	 * Cleared by shutdown and set again by startup, restart and upgrade. Timer.isTimeToQuit, the
	 * jar and verifier wait loops, upgradeComponent and the recycle handler's loop read it to stop
	 * early.
	 */
	protected boolean keepGoing = true;
	/**
	 * Directories under the orb.baseDir system property, filled by the constructor;
	 * isCompFileExists looks for a component jar in cd, then boot, then cache.
	 */
	protected String cdDir = null;
	protected String bootDir = null;
	protected String cacheDir = null;
	protected String orbDir = null;

	/**
	 * IComponentDistributionService cached on first use by installComponent, uninstallComponent,
	 * rollback and upgradeComponent(String, ...); deployComponent, retractComponent and the
	 * three-argument upgradeComponent look it up again into a local variable each time.
	 */
	protected IComponentDistributionService cds = null;

	/**
	 * Thread created by startup to execute run(); upgrade refuses to start while it is alive, and
	 * hasStatus reports whether it is.
	 */
	private Thread work;

	/**
	 * Token handler for ORB recycle requests, created and started by startup or lazily by
	 * setOrbRecycleRequest. listWaitingQueue dereferences it, so one of those must have run first.
	 */
	protected OrbRecycleHandler orbRecycleHandler;

	/**
	 * ORBOids sorted by getRunningTargetOrbs into running and not-running lists. Verifiers are
	 * started only for the running ones; the not-running list is reported by printSummary but does
	 * not affect its result.
	 */
	protected Vector orbsRunning = new Vector();
	protected Vector orbsNotRunning = new Vector();
	/**
	 * Lists of TKSOrbUpgradeVerifier objects filled through the add methods above and reported by
	 * printSummary; a non-empty orbsFailedUpgrade makes the summary return false. clearVectors
	 * replaces all five lists before each verification pass.
	 */
	protected Vector orbsFailedUpgrade = new Vector();
	protected Vector orbsUpgradedAndRecycled = new Vector();
	protected Vector orbsUpgradedAndReadyToRecycle = new Vector();

	/**
	 * Sticky error flag: set on failure paths throughout the class and cleared only when a public
	 * entry point (startup, upgrade, restart, rollback, uninstall) begins new work.
	 */
	protected boolean hasError = false;
	/**
	 * Preferences node at MY_STATE_CFG; this object listens on it so a change to
	 * totalSleepTimeInMin takes effect without a restart.
	 */
	protected Preferences totalSleepTimeInMinPref = null;

	/**
	 * Last constructed instance, assigned at the end of the constructor even when earlier setup
	 * failed and hasError is true.
	 */
	public static TKSInstallerImpl singleton;

	/**
	 * Logger setup and security/configuration setup sit in separate try blocks, so a logging
	 * failure does not stop the login and configuration reads. A failure in either is printed and
	 * sets hasError, but the object is still built.
	 */
	public TKSInstallerImpl() {
		try {
			logger =
				LogManagerFactory.getMessageLogger("mmcd.TKSInstallerImpl");
			((ILoggerCfg) logger).setMessageFile(MSG_FILE);
			trace = LogManagerFactory.getTraceLogger("mmcd.TKSInstallerImpl");
			nonTMSLogger = new NonTMSLogger();
		} catch (Exception e) {
			hasError = true;
			e.printStackTrace();
		}
		try {
			// Login comes first in this block; if it throws, the preference listener, the
			// configured sleep time and the directory paths are all skipped, leaving
			// totalSleepTimeInMin at 10 and the directories null.
			initSecurity();
			totalSleepTimeInMinPref =
				ExtendedPreferences.forName(getMyCfgRes());
			totalSleepTimeInMinPref.addPropertyChangeListener(this);
			totalSleepTimeInMin =
				totalSleepTimeInMinPref.getInt("totalSleepTimeInMin", 10);
			// If orb.baseDir is not set, getProperty returns null and string concatenation turns
			// the paths into ones starting with the text null, such as null/cd on a
			// slash-separated system.
			orbDir = System.getProperty("orb.baseDir");
			cdDir = orbDir + File.separator + "cd";
			bootDir = orbDir + File.separator + "boot";
			cacheDir = orbDir + File.separator + "cache";
		} catch (Exception e) {
			hasError = true;
			e.printStackTrace();
		}
		singleton = this;
	}

	/**
	 * Adds a TKSOrbUpgradeVerifier to the vector.
	 * 
	 * @param bad TKSOrbUpgradeVerifier
	 */
	protected void addOrbFailedToUpgrade(TKSOrbUpgradeVerifier bad) {
		orbsFailedUpgrade.add(bad);
	}

	/**
	 * Adds a TKSOrbUpgradeVerifier to the vector.
	 * 
	 * @param good TKSOrbUpgradeVerifier
	 */
	protected void addOrbUpgradedAndReadyToRecycle(TKSOrbUpgradeVerifier good) {
		orbsUpgradedAndReadyToRecycle.add(good);
	}

	/**
	 * Adds a TKSOrbUpgradeVerifier to the vector.
	 * 
	 * @param good TKSOrbUpgradeVerifier
	 */
	protected void addOrbUpgradedAndRecycled(TKSOrbUpgradeVerifier good) {
		orbsUpgradedAndRecycled.add(good);
	}

	/**
	 * Clears the registry of upgraded steps.
	 */
	private void clearUpgradedSteps() throws IOException {
		// Emptying this node makes getUpgradeSteps(false) return every step again, so the next
		// upgrade starts from the first key. run calls it when the stored state is 0, and rollback
		// calls it after undoing the components.
		Preferences pref =
			ExtendedPreferences.forName(
				getMyCfgRes() + "/" + getShortVersion() + "/UpgradedSteps");
		pref.clear();
		pref.flush();
	}

	/**
	 * Clears the vectors.
	 */
	private void clearVectors() {
		// Called at the start of each verification pass so printSummary reports only ORBs found in
		// that pass; new Vector objects replace the old ones instead of clearing them in place.
		orbsRunning = new Vector();
		orbsNotRunning = new Vector();
		orbsFailedUpgrade = new Vector();
		orbsUpgradedAndRecycled = new Vector();
		orbsUpgradedAndReadyToRecycle = new Vector();
	}

	/**
	 * Creates a new NonTMSLogger.
	 * @return com.syrerio.core.mmcd.TKSInstallerImpl.NonTMSLogger
	 */
	protected NonTMSLogger createNonTMSLogger() {
		return new NonTMSLogger();
	}

	/**
	 * Creates a Timer object.
	 * 
	 * @param sleepInMin int
	 * @return com.syrerio.core.mmcd.TKSInstallerImpl.Timer
	 */
	protected Timer createTimer(int sleepInMin) {
		// Uses the larger of the request and the configured budget: with totalSleepTimeInMin at
		// 10, createTimer(5) yields a 10-minute Timer and createTimer(15) a 15-minute one.
		if (sleepInMin > totalSleepTimeInMin)
			return new Timer(sleepInMin);
		else
			return new Timer(totalSleepTimeInMin);
	}

	/**
	 * Deploys a component to the desired orb or orbset.
	 * 
	 * @param vc com.syrerio.core.mmcd.VersionedComponentConfigWrapper
	 * @param orbCfgWrapper com.syrerio.core.mmcd.OrbConfigWrapper
	 * @return boolean
	 */
	protected boolean deployComponent(
		VersionedComponentConfigWrapper vc,
		OrbConfigWrapper orbCfgWrapper)
		throws TKSInstallerException, InfoException {

		ISecurityContext saved = null;
		String oidName = "";
		// The current context is captured before the switch so the finally block can put it back
		// whether the deploy succeeds, fails or throws.
		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			nonTMSLogger.writeOutput(
				"DEPLOYING_COMP",
				vc.getName(),
				((BasicOrbConfigWrapper) orbCfgWrapper).getName());
			IComponentDistributionService cds = getCDS();
			// deploy returns a status object at once; the listener flips done when the action
			// completes or reports an error, and this thread polls it every 300 ms with no upper
			// time limit.
			PnDActionStatus actionStatus = cds.deploy(vc, orbCfgWrapper);
			StatusListener statusListener = new StatusListener();
			actionStatus.addPnDActionStatusListener(statusListener);
			while (statusListener.done == false)
				sleep(300);
			// The target is either a single ORB (ORBOid) or an orbset (OrbsetOid); the matching
			// info class supplies the display name used in the messages below.
			if (((BasicOrbConfigWrapper) orbCfgWrapper).getId()
				instanceof ORBOid)
				oidName =
					new OrbInfo(
						(ORBOid) ((BasicOrbConfigWrapper) orbCfgWrapper)
							.getId())
						.getName();
			else
				oidName =
					new OrbsetInfo(
						(OrbsetOid) ((BasicOrbConfigWrapper) orbCfgWrapper)
							.getId())
						.getName();

			// The exception thrown for an unsuccessful deploy lands in this method's own catch,
			// which wraps it again under the same message key with the first exception as its
			// cause.
			if (!statusListener.successful) {
				hasError = true;
				nonTMSLogger.writeError(
					"FAILED_TO_DEPLOY_COMP",
					vc.getName(),
					oidName);
				throw new TKSInstallerException(
					"FAILED_TO_DEPLOY_EXCEPTION",
					vc.getName());
			} else {
				if (logger != null && logger.isLogging())
					logger.message(
						1L,
						this,
						"TKSInstallerImpl.deployComponent",
						"COMP_IS_DEPLOYED",
						vc.getName(),
						oidName);
				nonTMSLogger.writeOutput("COMP_IS_DEPLOYED", vc.getName(), oidName);
				return true;
			}
		} catch (Exception e) {
			hasError = true;
			throw new TKSInstallerException(
				"FAILED_TO_DEPLOY_EXCEPTION",
				vc.getName(),
				e);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
	}

	/**
	 * Deploys an ORB Recycler to ORBs that have deployment targets.
	 * 
	 */
	protected boolean deployOrbRecyclerToDeployedTargets()
		throws TKSInstallerException, InfoException, IOException {

		ISecurityContext saved = null;
		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			// State 5 is stored before any work so that, if this step is interrupted, doNextTask
			// comes back here on the next call.
			setState(5);
			String name = getOrbRecycler();
			// The recycler's component name comes from the orbRecycler setting; without it the
			// step fails before anything is installed.
			if (name == null)
				throw new TKSInstallerException(
					"ORB_RECYCLER_NOT_FOUND",
					name);
			VersionedComponentConfigWrapper orbRecycler =
				new VersionedComponentConfigWrapper(name);
			String version = orbRecycler.getVersion().getNumber().toString();
			String compName = orbRecycler.getComponentName();
			// The recycler is installed, marked to run automatically, reset on the target ORBs and
			// deployed to the orbsInDefaultRegion orbset only when autoRecycleBootPrint is true;
			// otherwise this step just advances to state 6.
			if (isAutoRecycleBootPrint()) {
				installComponent(orbRecycler);
				String path =
					MMCD_ROOT + "/"
						+ compName
						+ "/"
						+ version;
				String resource = ".orbdefaults";
				// Sets runAutomatically for the recycler's name/version inventory node in the
				// .orbdefaults resource.
				putCfg(resource, path, "runAutomatically", "true");
				OrbsetOid oid = getOrbsetOid("orbsInDefaultRegion");
				OrbConfigWrapper orbsInDefaultRegion =
					new OrbConfigWrapper(oid);
				// Resets state to 0 and okToRecycle and autoRecycleBootPrint to false on each ORB
				// returned by getTargetOrbs(false) before the recycler reaches them.
				setOrbRecyclerState(0);
				deployComponent(orbRecycler, orbsInDefaultRegion);
			}
			// State 6 makes doNextTask go on to the check on the other ORBs, the recycler check
			// being chosen when autoRecycleBootPrint is true.
			setState(6);
			return doNextTask();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
	}

	/**
	 * Based on the state of TKSInstaller, determine the next action.
	 * 
	 * @return boolean
	 */
	private boolean doNextTask()
		throws TKSInstallerException, InfoException, IOException {

		// The state is re-read from the registry on each call, so the value a step has just stored
		// picks the next step. Steps that store a new state and call back here chain the whole
		// upgrade within one call; the chain ends when a step returns without recursing, for
		// example after a pause, a recycle or a failure.
		state = getState();
		switch (state) {
			// States 0 and 1 run the pending upgrade steps; 1 is also the resume state stored
			// before a recycle, pause or shutdown inside doUpgrade, so the remaining steps
			// continue after the restart.
			case 0 :
			case 1 :
				return doUpgrade();
			// States 2 and 3 wait for the upgraded components to become usable on this ORB; 3 is
			// what a timed-out wait leaves behind, so calling upgrade again retries the wait.
			case 2 :
			case 3 :
				return verifyCompInUsableList();
			// State 4 recycles this ORB and stores 5 as its resume state, so the recycler
			// deployment runs once the ORB is back.
			case 4 :
				return recycleID(5);
			case 5 :
				return deployOrbRecyclerToDeployedTargets();
			// States 6, 7 and 11 run the check on the other target ORBs; 11 is stored when that
			// check fails or is cut short, so a later call repeats it.
			case 6 :
			case 7 :
			case 11 :
				if (isAutoRecycleBootPrint()) {
					return verifyOrbRecyclerOnOtherOrbs();
				} else {
					return verifyUpgradeOnOtherOrbs();
				}
			// State 8 marks a successful check; it is rewritten as 12 and the recursive call
			// returns true at case 12.
			case 8 :
				setState(12);
				doNextTask();
				return true;
			case 12 :
				return true;
			// States not listed here, including 9, 13 and 14, are rejected; run and upgrade
			// replace those three with the stored resume state before calling this method.
			default :
				throw new TKSInstallerException(
					"INVALID_STATE_EXCEPTION",
					String.valueOf(state));
		}
	}

	/**
	 * Runs the pending upgrade steps: installs and upgrades components,
	 * executes helpers, and handles recycle, pause and shutdown steps.
	 * 
	 */

	private boolean doUpgrade()
		throws TKSInstallerException, IOException {

		ISecurityContext saved = null;
		String step = null;
		// Captured before anything can raise totalSleepTimeInMin, so the finally block restores
		// the configured value on exit, including after the shutdown branch that raises it to 30.
		int originalSleepTimeInMin = totalSleepTimeInMin;

		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			// State 1 is recorded as soon as work starts, so a failure part-way leaves the upgrade
			// resumable here.
			setState(1);
			// Only steps not yet saved under UpgradedSteps, ordered by their numeric keys.
			Vector upgradeSteps = getUpgradeSteps(false);
			Enumeration steps = upgradeSteps.elements();
			UpgradeStepInfo upgradeStepInfo = null;
			VersionedComponentConfigWrapper vc = null;

			int taskNum = 0;
			boolean found = false;
			boolean needToRecycle = false;
			boolean needToPause = false;
			boolean needToShutdown = false;

			String aKey = "";
			String largestKey = "";
			int i = 0;
			// largestKey is the key of the last pending step and only feeds the second argument of
			// the TASK progress message, next to the current key; with pending keys 4 to 9 the
			// pairs are 4 and 9, 5 and 9, and so on.
			if (upgradeSteps != null && upgradeSteps.size() != 0) {
				upgradeStepInfo =
					(UpgradeStepInfo) upgradeSteps.elementAt(
						upgradeSteps.size() - 1);
				largestKey = upgradeStepInfo.getKey();
			}

			// Each step is classified by its name. A name containing @ is a component; otherwise
			// RECYCLE, PAUSE and SHUTDOWN prefixes are markers that end the loop, a com.syrerio
			// prefix names a helper class, and anything else is treated as a component name.
			while (steps.hasMoreElements()) {
				found = false;
				taskNum++;
				upgradeStepInfo = (UpgradeStepInfo) steps.nextElement();
				step = upgradeStepInfo.getName();
				aKey = upgradeStepInfo.getKey();

				nonTMSLogger.writeBlankLine();
				nonTMSLogger.writeOutput("TASK", aKey, largestKey);

				// Breaking out keeps step and aKey pointing at this marker, so the code after the
				// loop can save the marker as done before acting on it.
				if (step.startsWith("RECYCLE")) {
					needToRecycle = true;
					break;
				} else if (
					step.startsWith("PAUSE")
						&& upgradeStepInfo.isComponent() == false) {
					needToPause = true;
					break;
				} else if (
					step.startsWith("SHUTDOWN")
						&& upgradeStepInfo.isComponent() == false) {
					needToShutdown = true;
					break;
				} else if (
					step.startsWith("com.syrerio")
						&& upgradeStepInfo.isComponent() == false) {

					nonTMSLogger.writeOutput("EXECUTE_HELPER", step);
					// Only a class whose simple name starts with TKSHelper is run, for example
					// com.syrerio.a.TKSHelperX; a com.syrerio name ending in some other class name
					// is skipped without being saved, so it stays pending.
					int index = step.lastIndexOf(".");
					String lastWord = step.substring(index + 1, step.length());
					if (lastWord.startsWith("TKSHelper") == true) {
						try {
							// The helper is loaded by name and created with its public no-argument
							// constructor; it must implement TKSHelperInt, and any failure,
							// including the cast, becomes FAILED_TO_EXECUTE_HELPER.
							Class helperClass = Class.forName(step);
							TKSHelperInt helper =
								(TKSHelperInt) helperClass.newInstance();
							helper.specialAction();
							// Saved only after specialAction returns, so a helper that throws is
							// run again on the next attempt.
							saveUpgradedStep(aKey, step);
						} catch (Exception helperEx) {
							hasError = true;
							throw new TKSInstallerException(
								"FAILED_TO_EXECUTE_HELPER",
								step,
								helperEx);
						}
					}
				} else { // install Component
					vc = new VersionedComponentConfigWrapper(step);
					Object[] parms = {
						new Integer(taskNum).toString(),
						new Integer(upgradeSteps.size()).toString()};
						
					// installComponent also returns true for a component that is already
					// installed; a false result ends doUpgrade with false and leaves state 1.
					if (installComponent(vc) == true) {
						
						// wait at least 30 minutes for the component's jar file
						int origTotalSleepTimeInMin = totalSleepTimeInMin;
						if (totalSleepTimeInMin < 30)
							totalSleepTimeInMin = 30;
						try {
							Timer timer = new Timer(totalSleepTimeInMin);
							boolean timeToQuit = false;
							while (found == false && timeToQuit == false) {
								found = isCompFileExists(vc.getName());
								if (found == false)
									timeToQuit = timer.isTimeToQuit();
							}
						} finally {
							// The configured budget is put back even if the file check throws.
							totalSleepTimeInMin = origTotalSleepTimeInMin;
						}
						// keepGoing is false after shutdown; leaving the loop here sets none of
						// the marker flags, so the code below still stores state 2 and moves on to
						// the usability check.
						if (keepGoing == false)
							break;

						else if (found) {
							// The step is saved only after upgradeComponent has finished without
							// throwing; its value is the component name, which is what
							// getUpgradeSteps matches against.
							upgradeComponent(aKey, vc);
							saveUpgradedStep(aKey, vc.getName());
						} else
							throw new TKSInstallerException(
								"FAILED_TO_INSTALL_COMP",
								step);
					} else
						return false;
				}
			}

			// The RECYCLE marker is saved before recycling, so after the restart it is no longer
			// pending; resume state 1 brings the next call back into doUpgrade for the remaining
			// steps.
			if (needToRecycle) {
				saveUpgradedStep(aKey, step);
				return recycleID(1);
			} else if (needToPause) {
				// A pause saves the marker, stores resume state 1 and state 13, and returns true;
				// the next upgrade, resume or run call maps 13 back to 1 and continues after the
				// marker.
				if (logger != null && logger.isLogging())
					logger.message(
						1L,
						this,
						"TKSInstallerImpl.installComponent",
						"PAUSE",
						step);
				nonTMSLogger.writeOutput("PAUSE", step);
				saveUpgradedStep(aKey, step);
				setResumeState(1);
				setState(13);
				return true;
			} else if (needToShutdown) {
				if (logger != null && logger.isLogging())
					logger.message(
						1L,
						this,
						"TKSInstallerImpl.installComponent",
						"SHUTDOWN");
				// Before recording the shutdown, each saved component desired on this ORB is given
				// time to become usable; each wait can last totalSleepTimeInMin minus 5 minutes,
				// at least 25 here because of the raise below, and its result is not checked.
				Vector upgradedSteps = getUpgradedSteps();
				Enumeration upgradedEnum = upgradedSteps.elements();
				OrbConfigWrapper orbCfgWrapper =
					new OrbConfigWrapper(Orb.getOid());
				// wait at least 30 minutes for the components to become usable
				originalSleepTimeInMin = totalSleepTimeInMin;
				if (totalSleepTimeInMin < 30)
					totalSleepTimeInMin = 30;
				while (upgradedEnum.hasMoreElements()) {
					upgradeStepInfo =
						(UpgradeStepInfo) upgradedEnum.nextElement();
					vc =
						new VersionedComponentConfigWrapper(
							upgradeStepInfo.getName());
					if (upgradeStepInfo.isComponent()) {
						if (orbCfgWrapper.isDesired(vc)) {
							verifyCompInUsableList(vc, Orb.getOid());
						}
					}
				}
				// Records state 14 with resume state 1 and returns true; this branch writes the
				// SHUTDOWN message but does not itself stop the ORB.
				nonTMSLogger.writeOutput("SHUTDOWN");
				saveUpgradedStep(aKey, step);
				setResumeState(1);
				setState(14);
				return true;
			}

			// Reached when all pending steps ran without a marker; state 2 hands over to the
			// usability check.
			setState(2);
			return doNextTask();
		} catch (Exception e) {
			hasError = true;
			throw new TKSInstallerException(
				"FAILED_TO_INSTALL_COMP",
				step,
				e);
		} finally {
			totalSleepTimeInMin = originalSleepTimeInMin;
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
	}

	/**
	 * Looks up the Component Distribution Service.
	 * @return IComponentDistributionService
	 */
	protected IComponentDistributionService getCDS()
		throws
			NamingException,
			LsmNotRunningException,
			NoServiceAvailableException,
			InvalidServiceRequestException,
			StartServiceException  {
		
			
		// Obtained through the AccessManager with no version and no ORB oid, so getComponent asks
		// for the service by name only.
		IComponentDistributionService cds =
			(IComponentDistributionService) getComponent("ComponentDistributionService",
				   null,
				   null);
		return cds;
	}

	/**
	 * Retrieves the value of the property key given the resource name,
	 * the override path, property key, and default value.
	 * @return java.lang.String
	 * @param resource java.lang.String
	 * @param path java.lang.String
	 * @param key java.lang.String
	 * @param defaultVal java.lang.String
	 */
	protected String getCfg(
		String resource,
		String path,
		String key,
		String defaultVal)
		throws IOException {

		ISecurityContext saved = null;
		Preferences pref;

		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			// A null resource reads the shared node at path; a non-null resource, such as the
			// OrbInfo string used by getState and getResumeState, reads that resource's own values
			// at the same path.
			if (resource == null)
				pref = ExtendedPreferences.forName(path);
			else
				pref = ExtendedPreferences.forName(resource, path);
			return pref.get(key, defaultVal);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
	}

	/**
	 * Get an IComponent instance.
	 * 
	 */
	protected IComponent getComponent(
		String name,
		String version,
		ORBOid orbOid)
		throws
			NamingException,
			LsmNotRunningException,
			NoServiceAvailableException,
			InvalidServiceRequestException,
			StartServiceException {

		IAccessManager sm =
			(IAccessManager) Directory.lookup("AccessManager");
		// Without an ORB oid the AccessManager is asked for the service by name and version; with
		// one, the service is requested on that ORB.
		if (orbOid == null)
			return (IComponent) sm.getService(name, version);
		else
			return (IComponent) sm.getServiceByOrbOid(orbOid, name, version);
	}

	/**
	 * Returns one or more deployment targets.
	 * 
	 * @return java.lang.String[]
	 * @param key java.lang.String
	 */

	protected String[] getDeploymentTargets(String key) throws IOException {

		if (logger != null && logger.isLogging())
			logger.message(
				1L,
				this,
				"TKSInstallerImpl.upgradeComponent",
				"LOOKUP_DEPLOYMENT_TARGET",
				key);

		// The DeploymentTargets value for a key is a list of orbset names separated by semicolons.
		// For a value a;b this returns {a, b}; StringTokenizer skips empty tokens, so a;;b gives
		// the same two names and an empty value gives an empty array. Null is returned only when
		// the key is absent.
		String path =
			getMyCfgRes()
				+ "/"
				+ getShortVersion()
				+ "/DeploymentTargets";
		String targets = getCfg(null, path, key, null);
		if (targets != null) {
			StringTokenizer tokens = new StringTokenizer(targets, ";");
			String[] deploymentTargets = new String[tokens.countTokens()];
			int i = 0;
			while (tokens.hasMoreTokens()) {
				deploymentTargets[i] = tokens.nextToken();
				i++;
			}
			return deploymentTargets;
		}
		return null;
	}

	/**
	 * Inherited description from IComponent.
	 * 
	 * @return com.syrerio.util.DisplayableText
	 */
	public DisplayableText getDescription() {
		return new DisplayableText("TKS Installer ");
	}

	/**
	 * Returns an TKSHelper for the key.
	 * @return TKSHelperInt
	 * @param key java.lang.String
	 */
	protected TKSHelperInt getHelper(String key) throws Exception {

		String path =
			getMyCfgRes()
				+ "/"
				+ getShortVersion()
				+ "/UpgradeHelpers";
		String className = getCfg(null, path, key, null);
		// A name starting with com.syrerio is used as a full class name. Any other name is resolved
		// in this class's package.
		if (className != null) {
			Class helperClass = null;
			if (className.startsWith("com.syrerio"))
				helperClass = Class.forName(className);
			else {
				String pkgName = this.getClass().getPackage().getName();
				helperClass =
					Class.forName(pkgName + "." + className);
			}
			// The class needs a public no-argument constructor and must implement TKSHelperInt;
			// otherwise the reflection or cast exception propagates to the caller.
			TKSHelperInt helper = (TKSHelperInt) helperClass.newInstance();
			return helper;
		}
		return null;
	}

	/**
	 * Inherited description from IManagedResource.
	 * 
	 * @return java.lang.String
	 */
	public String getMyCfgRes() {
		return MY_STATE_CFG;
	}

	/**
	 * Inherited description from IName.
	 * 
	 * @return java.lang.String
	 */
	public String getName() {
		return "TKSInstallerImpl";
	}

	/**
	 * Returns a non-depot URL for this ORB.
	 * @return URL
	 */

	private URL getNonDepotURL()
		throws MalformedURLException, TKSInstallerException {

		// Returns the first URL in the collection's own iteration order; an empty collection
		// throws URL_NOT_FOUND_EXCEPTION.
		Collection urls =
			new DepotOrbConfigWrapper(Orb.getOid()).getNonOrbParentDepotURLs();
		Object[] nonDepotURLS = urls.toArray();
		if (nonDepotURLS != null && nonDepotURLS.length != 0) {
			return (URL) nonDepotURLS[0];
		} else
			throw new TKSInstallerException(
				"URL_NOT_FOUND_EXCEPTION",
				"");
	}

	/**
	* Returns a Vector of the component names in the upgrade info.
	* Only Components are returned.
	* 
	* @return java.util.Vector
	*/

	protected Vector getOnlyComponents() {

		Preferences pref =
			ExtendedPreferences.forName(
				getMyCfgRes() + "/" + getShortVersion() + "/UpgradeInfo");
		// Uses the same @ test as getUpgradeSteps but keeps the order of pref.keys() instead of
		// sorting by the numeric keys, and drops commands. uninstall and rollback walk this list
		// from its end.
		String[] keys = pref.keys();
		Vector components = new Vector();
		String value = "";
		String key = "";

		for (int i = 0; i < keys.length; i++) {
			key = keys[i];
			value = pref.get(key, null);
			if (value != null) {
				if (value.indexOf("@") > -1)
					components.add(value);
			}
		}
		return components;
	}

	/**
	 * Returns the name of the ORB Recycler to be deployed.
	 * 
	 * @return java.lang.String
	 */
	protected String getOrbRecycler() throws IOException {

		// The recycler's versioned name is stored under orbRecycler at the version node; the
		// result is null when it is not configured.
		String path = getMyCfgRes() + "/" + getShortVersion();
		return getCfg(
			null,
			path,
			"orbRecycler",
			null);
	}

	/**
	 * Get an instance of OrbsetOid by specifying the name of the ORBSet.
	 * 
	 */
	private OrbsetOid getOrbsetOid(String orbsetName)
		throws InfoException {

		ISecurityContext saved = null;
		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			// Resolved by name in the current namespace of the info service.
			IInfoService infoService = InfoService.getInfoService();
			NamespaceOid namespaceOid = infoService.getCurrentNamespace();

			OrbsetOid orbSetOid;
			orbSetOid = infoService.getOrbsetByName(orbsetName, namespaceOid);
			return orbSetOid;
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
	}

	/**
	 * Returns the resume state which the ORB will be in when the ORB starts to run.
	 */
	public int getResumeState() throws IOException, InfoException {

		ISecurityContext saved = null;
		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			OrbInfo orbInfo = new OrbInfo(Orb.getOid());
			String path = getMyCfgRes() + "/" + getShortVersion();
			// Read from the per-ORB entry with the OrbInfo string as resource; defaults to 0 when
			// never stored, and a non-numeric stored value makes the Integer conversion throw
			// NumberFormatException.
			String state =
				getCfg(
					orbInfo.toString(),
					path,
					"resumeState",
					String.valueOf(0));
			return new Integer(state).intValue();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
	}

	/**
	 * Sorts the given target ORBs into running and not running ORBs.
	 */

	private void getRunningTargetOrbs(Vector orbs)
		throws InfoException, TKSInstallerException {

		// A null argument computes the target ORBs itself with getTargetOrbs(false). Results are
		// appended to orbsRunning and orbsNotRunning without clearing them, so callers run
		// clearVectors first.
		if (orbs == null) {
			orbs = getTargetOrbs(false); //get all non-ID target ORBs
		}
		Enumeration e = orbs.elements();
		ORBOid orbOid;
		if (logger != null && logger.isLogging())
			logger.message(
				1L,
				this,
				"TKSInstallerImpl.getRunningTragetOrbs",
				"DETERMINE_RUNNING_ORBS");
		nonTMSLogger.writeOutput("DETERMIND_RUNNING_ORBS");
		while (e.hasMoreElements()) {
			orbOid = (ORBOid) e.nextElement();
			OrbInfo orbInfo = new OrbInfo(orbOid);

			try {
				// An ORB counts as running only when its ORB object can be looked up and is not in
				// shutdown state; a shutdown state or any lookup or call failure puts it in the
				// not-running list, and such ORBs get no verifier.
				IOrb orb = (IOrb) lookup(orbOid, "ORB");
				if (orb.isOrbInShutdownState() == false) {
					orbsRunning.add(orbOid);
					if (logger != null && logger.isLogging())
						logger.message(
							1L,
							this,
							"TKSInstallerImpl.getRunningTragetOrbs",
							"ORB_RUNNING",
							orbInfo.getName());
					nonTMSLogger.writeOutput("ORB_RUNNING", orbInfo.getName());
				} else {
					orbsNotRunning.add(orbOid);
					if (logger != null && logger.isLogging())
						logger.message(
							1L,
							this,
							"TKSInstallerImpl.getRunningTragetOrbs",
							"ORB_NOT_RUNNING",
							orbInfo.getName());
					nonTMSLogger.writeOutput("ORB_NOT_RUNNING", orbInfo.getName());
				}
			} catch (Exception ex) {
				orbsNotRunning.add(orbOid);
				if (logger != null && logger.isLogging())
					logger.message(
						4L,
						this,
						"TKSInstallerImpl.getRunningTragetOrbs",
						"ORB_NOT_RUNNING",
						orbInfo.getName());
				nonTMSLogger.writeOutput("ORB_NOT_RUNNING", orbInfo.getName());
			}
		}
		if (logger != null && logger.isLogging())
			logger.message(
				4L,
				this,
				"TKSInstallerImpl.getRunningTragetOrbs",
				"NUM_RUNNING_ORBS",
				String.valueOf(orbsRunning.size()));
	}

	/**
	 * Inherited description from IVersion.
	 * 
	 * @return java.lang.String
	 */
	public String getShortVersion() {
		return TKSInstallerImpl_Version.getVersion();
	}

	/**
	 * Retrieves an instance of TKSInstaller.
	 * 
	 * @return com.syrerio.core.mmcd.TKSInstallerImpl
	 */
	public static TKSInstallerImpl getSingleton() {
		return singleton;
	}

	/**
	 * Returns the state of TKSInstaller.
	 */
	public int getState() throws IOException, InfoException {

		ISecurityContext saved = null;
		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			OrbInfo orbInfo = new OrbInfo(Orb.getOid());
			String path = getMyCfgRes() + "/" + getShortVersion();
			// Read from this ORB's own entry, with OrbInfo as the resource, so each ORB keeps its
			// own state; a value never stored reads as 0, which starts a new upgrade.
			String state =
				getCfg(
					orbInfo.toString(),
					path,
					"state",
					String.valueOf(0));
			return new Integer(state).intValue();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
	}

	/**
	 * Inherited description from IManagedResource.
	 * 
	 * @return com.syrerio.core.component.Statistics
	 */
	public Statistics getStats() {
		return null;
	}

	/**
	 * Inherited description from IManagedResource.
	 * 
	 * @return com.syrerio.core.component.Status
	 */
	public Status getStatus() {
		return new Status(2, 2);
	}

	/**
	 * Collects the ORBs that the components of the upgrade steps are deployed to.
	 * Returns a Vector of ORBOids.
	 * 
	 * @param includeIDOrbs boolean
	 * @return Vector
	 */

	private Vector getTargetOrbs(boolean includeIDOrbs)
		throws InfoException, TKSInstallerException {

		// Walks all steps, finished or not, and collects distinct ORBOids from each component's
		// deployment targets. Orbset targets are expanded into members, and members or direct ORB
		// targets in the installationDepotOrbset are left out. The flag only decides whether a
		// target equal to the installationDepot orbset is expanded: false skips it entirely.
		Vector upgradeSteps = getUpgradeSteps(true);
		Enumeration e = upgradeSteps.elements();
		Vector orbs = new Vector();
		OrbsetOid idOrbsetOid = getOrbsetOid("installationDepot");
		IInfoService infoService = InfoService.getInfoService();
		while (e.hasMoreElements()) {
			UpgradeStepInfo upgradeStepInfo = (UpgradeStepInfo) e.nextElement();
			if (upgradeStepInfo.isComponent()) {
				VersionedComponentConfigWrapper vc =
					new VersionedComponentConfigWrapper(
						upgradeStepInfo.getName());
				List list = vc.getDeploymentTargets();
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					OrbConfigWrapper orbCfgWrapper =
						(OrbConfigWrapper) iterator.next();
					Oid oid = ((BasicOrbConfigWrapper) orbCfgWrapper).getId();
					ArrayList members = null;
					if (includeIDOrbs == true) {
						if (oid instanceof OrbsetOid) {
							members =
								infoService.evaluateOrbset(
									(OrbsetOid) oid,
									true);
						} else if (
							oid instanceof ORBOid
								&& isIDOrb((ORBOid) oid) == false) {
							// Vector.contains compares with ORBOid.equals, keeping one entry per
							// ORB even when several components or orbsets name it.
							if (orbs.contains(oid) == false)
								orbs.add(oid);
						}
					} else { // not includeIDOrbs
						if (oid instanceof OrbsetOid
							&& ((OrbsetOid) oid).equals(idOrbsetOid) == false) {
							members =
								infoService.evaluateOrbset(
									(OrbsetOid) oid,
									true);
						} else if (
							oid instanceof ORBOid
								&& isIDOrb((ORBOid) oid) == false) {
							if (orbs.contains(oid) == false)
								orbs.add(oid);
						}
					}
					// Example: a target orbset with members A and B, where B is in
					// installationDepotOrbset, plus a direct target A, yields just [A].
					if (members != null) {
						for (int i = 0; i < members.size(); i++) {
							oid = (ORBOid) members.get(i);
							if (orbs.contains((ORBOid) oid) == false
								&& isIDOrb((ORBOid) oid) == false) {
								orbs.add(oid);
							}
						}
					}
				}
			}
		}
		return orbs;
	}

	/**
	* Returns a vector containing the UpgradeStepInfo objects read from the registry.
	* 
	* @return java.util.Vector
	*/

	public Vector getUpgradeSteps(boolean getAll) {
		Preferences pref =
			ExtendedPreferences.forName(
				getMyCfgRes() + "/" + getShortVersion() + "/UpgradeInfo");

		// UpgradeInfo keys are step numbers and values are step names. Each value is placed at the
		// array index given by its key, so the keys must be exactly 0 to n-1 for n entries; a
		// non-numeric key throws NumberFormatException.
		String[] keys = pref.keys();
		Vector upgradeSteps = new Vector(keys.length);
		// order the upgrade steps by their numeric keys
		String[] tempComps = new String[keys.length];
		int index;
		String value = "";
		String key = "";

		for (int i = 0; i < keys.length; i++) {
			key = keys[i];
			value = pref.get(key, null);
			if (value != null) {
				index = new Integer(key).intValue();
				tempComps[index] = value;
			}
		}
		// Array order is key order, so the vector lists steps 0, 1, 2 and so on regardless of the
		// order pref.keys() returned.
		for (int i = 0; i < tempComps.length; i++) {
			// check if it's a component name.  If it is, store it in the
			// working vector.
			if (tempComps[i].indexOf("@") > -1)
				upgradeSteps.add(
					new UpgradeStepInfo(String.valueOf(i), tempComps[i], true));
			else // must be a command
				upgradeSteps.add(
					new UpgradeStepInfo(
						String.valueOf(i),
						tempComps[i],
						false));
		}
		
		// For each saved step, the pending step with the same key and name is removed. Example:
		// steps 0 a@1, 1 RECYCLE, 2 b@2 with 0 and 1 saved leaves only step 2. A saved key whose
		// name no longer matches does not remove that step.
		if (getAll == false) { // need to get rid of upgraded components

			Vector upgradedSteps = getUpgradedSteps();
			if (upgradedSteps != null) {
				Enumeration e = upgradedSteps.elements();

				while (e.hasMoreElements()) {
					UpgradeStepInfo upgradedStep =
						(UpgradeStepInfo) e.nextElement();
					int index2 = -1;
					for (int j = 0; j < upgradeSteps.size(); j++) {
						UpgradeStepInfo newStep =
							(UpgradeStepInfo) upgradeSteps.elementAt(j);
						if (upgradedStep.equals(newStep)) {
							index2 = j;
							break;
						}
					}
					if (index2 > -1) {
						upgradeSteps.remove(index2);
					}
					// The saved step is removed from its own vector and the enumeration recreated,
					// so each pass consumes one saved entry until none remain.
					upgradedSteps.remove(upgradedStep);
					e = upgradedSteps.elements();
				}
				return upgradeSteps;
			}
		}
		return upgradeSteps;
	}

	/**
	* Returns a vector containing the UpgradeStepInfo objects of the
	* upgraded steps read from the registry.
	* 
	* @return java.util.Vector
	*/

	public Vector getUpgradedSteps() {
		// Reads the node written by saveUpgradedStep: the key is the step number, the value the
		// step or component name.
		Preferences pref =
			ExtendedPreferences.forName(
				getMyCfgRes()
					+ "/"
					+ getShortVersion()
					+ "/UpgradedSteps");
		Vector upgradedSteps = null;
		if (pref != null) {
			String[] keys = pref.keys();
			// Sized by the largest key, since a step that is not saved leaves a gap in the keys.
			int size = 0;
			for (int i = 0; i < keys.length; i++)
				size = Math.max(size, new Integer(keys[i]).intValue() + 1);
			String[] tempComps = new String[size];
			upgradedSteps = new Vector(keys.length);
			int index = 0;
			for (int i = 0; i < keys.length; i++) {
				index = new Integer(keys[i]).intValue();
				String value = pref.get(keys[i], null);
				tempComps[index] = value;
			}

			// Null slots are the gaps left by unsaved keys and are skipped; the rest are returned
			// in key order, with the same @ test marking components.
			for (int i = 0; i < tempComps.length; i++) {
				String value = tempComps[i];
				if (value != null) {
					// check if it's a component name.  If it is, store it in
					// the working vector.
					if (value.indexOf("@") > -1)
						upgradedSteps.add(
							new UpgradeStepInfo(
								String.valueOf(i),
								value,
								true));
					else // must be a command
						upgradedSteps.add(
							new UpgradeStepInfo(
								String.valueOf(i),
								value,
								false));
				}
			}
			return upgradedSteps;
		}
		return upgradedSteps;
	}

	/**
	 * Returns the version of TKSInstaller.
	 * 
	 * @return java.lang.String
	 */
	public String getVersion() {
		return TKSInstallerImpl_Version.getFullVersion();
	}

	/**
	 * Returns whether an error has occurred.
	 * @return boolean
	 */
	public boolean hasError() {
		return hasError;
	}

	/**
	 * Whether there is work in progress or not.
	 * 
	 */
	public boolean hasStatus() {
		// True while the thread started by startup is still executing run().
		if (work != null && work.isAlive())
			return true;
		else
			return false;
	}

	/**
	 * Uses AuthenticationContext to login to TKS.
	 */
	protected static void initSecurity() throws Exception {
		try {
			// Skipped once a login has succeeded, since the flag and both contexts are static and
			// shared by all instances.
			if (!initializedSecurity) {
				if (trace != null && trace.isLogging()) {
					trace.entry(
						0L,
						"TKSInstallerImpl",
						"initSecurity");
				}
				authContext = new AuthenticationContext();
				// Initialize the account context
				AccessController.doPrivileged(
					new AcnInitializeAction(
						authContext,
						"system/services/principals/TKSInstallerImpl"));

				// Login runs after the context has been initialized with the installer's principal
				// path under doPrivileged; the security context is taken from it only once login
				// returns.
				authContext.loginNoThread();
				secContext = authContext.getSecurityContext();
				initializedSecurity = true;
			}
		} finally {
			if (trace != null && trace.isLogging()) {
				trace.exit(
					0L,
					"TKSInstallerImpl",
					"initSecurity");
			}
		}
	}

	/**
	 * Install a component using Component Distribution Service.
	 * 
	 * @param vc com.syrerio.core.mmcd.VersionedComponentConfigWrapper
	 * @return boolean
	 */
	protected boolean installComponent(VersionedComponentConfigWrapper vc)
		throws TKSInstallerException {

		try {
			// An already installed component returns true without contacting the distribution
			// service, which lets a resumed upgrade pass over components installed earlier.
			if (vc.isInstalled() == false) {
				if (logger != null && logger.isLogging())
					logger.message(
						1L,
						this,
						"TKSInstallerImpl.installComponent",
						"INSTALLING_COMP",
						vc.getName());

				nonTMSLogger.writeOutput("INSTALLING_COMP", vc.getName());
				if (cds == null)
					cds = getCDS();
				// The component is installed from the first non-depot URL of this ORB's depot
				// configuration; the call is asynchronous and the listener is polled every 300 ms
				// until done.
				PnDActionStatus actionStatus = cds.install(vc, getNonDepotURL());
				StatusListener statusListener = new StatusListener();

				actionStatus.addPnDActionStatusListener(statusListener);
				while (statusListener.done == false)
					sleep(300);
				if (statusListener.successful == true) {

					if (logger != null && logger.isLogging())
						logger.message(
							1L,
							this,
							"TKSInstallerImpl.installComponent",
							"COMP_IS_INSTALLED",
							vc.getName());
					nonTMSLogger.writeOutput("COMP_IS_INSTALLED", vc.getName());
					return true;
				} else {
					hasError = true;
					nonTMSLogger.writeError(
						"FAILED_TO_INSTALL_COMP",
						vc.getName());
					// An unsuccessful install throws when the listener captured an exception and
					// returns false otherwise; the thrown exception is wrapped again by the catch
					// below.
					if (statusListener.currentException != null)
						throw new TKSInstallerException(
							"FAILED_TO_INSTALL_EXCEPTION",
							vc.getName(),
							statusListener.currentException);
					else
						return false;
				}
			} else {
				nonTMSLogger.writeOutput("COMP_ALREADY_INSTALLED", vc.getName());
				if (logger != null && logger.isLogging())
					logger.message(
						1L,
						this,
						"TKSInstallerImpl.installComponent",
						"COMP_ALREADY_INSTALLED",
						vc.getName());
				//component is already installed, return true
				return true;
			}
		} catch (Exception e) {
			hasError = true;
			throw new TKSInstallerException(
				"FAILED_TO_INSTALL_EXCEPTION",
				vc.getName(),
				e);
		}
	}

	/**
	 * Returns a boolean as the value of the <b>autoRecycleBootPrint</b> property.
	 * 
	 * @return boolean
	 */
	public boolean isAutoRecycleBootPrint() throws IOException {

		String path = getMyCfgRes() + "/" + getShortVersion();
		String value = getCfg(null, path, "autoRecycleBootPrint", "false");
		// Only the exact string true counts; True, TRUE or any other text reads as false, and a
		// missing value defaults to false.
		if (value.equals("true"))
			return true;
		else
			return false;
	}

	/**
	 * Examines whether a jar file for a component exists in
	 * the cd, cache, or boot directories.
	 * 
	 * @return boolean
	 * 
	 */
	private boolean isCompFileExists(String compName) {
		boolean foundFile = false;
		if (logger != null && logger.isLogging())
			logger.message(
				1L,
				this,
				"TKSInstallerImpl.isCompFileExists",
				"VERIFY_COMP_IN_DIRECTORY",
				compName);

		// The jar is named after the component: for a component named c, the first hit among
		// cd/c.jar, boot/c.jar and cache/c.jar under orb.baseDir is reported with its path.
		String path = cdDir + File.separator + compName + ".jar";
		File file = new File(path);
		if (file.exists()) 
			foundFile = true;
		else { // check if jar file is in the boot folder
			path = bootDir + File.separator + compName + ".jar";
			file = new File(path);
			if (file.exists()) 
				foundFile = true;
			else { // check if jar file is in the cache folder
				path = cacheDir + File.separator + compName + ".jar";
				file = new File(path);
				if (file.exists()) 
					foundFile = true;
			}
		}
		if (foundFile) {
			if (logger != null && logger.isLogging())
				logger.message(
					1L,
					this,
					"TKSInstallerImpl.isCompFileExists",
					"FOUND_COMP_IN_DIRECTORY",
					compName,
					path);
			nonTMSLogger.writeOutput(
				"FOUND_COMP_IN_DIRECTORY",
				compName,
				path);
		}
		return foundFile;
	}

	/**
	 * Checks if the given ORB is an ID ORB.  If ORBOid is not given, then checks the local
	 * ORB.  Returns true if the ORB is an ID ORB and false otherwise.
	 * 
	 * @return boolean
	 * @param orbOid com.syrerio.core.orb.info.ORBOid
	 */
	private boolean isIDOrb(ORBOid orbOid)
		throws InfoException, TKSInstallerException {

		// Membership is tested against the installationDepotOrbset orbset. A null orbOid tests the
		// local ORB; if the orbset cannot be found, the method throws instead of answering.
		OrbsetOid orbSetOid = getOrbsetOid("installationDepotOrbset");
		if (orbSetOid != null) {
			IInfoService infoService = InfoService.getInfoService();
			if (orbOid == null) {
				if (infoService.isMemberOfOrbset(orbSetOid, Orb.getOid())
					== true) {
					return true;
				} else {
					return false;
				}
			} else {
				if (infoService.isMemberOfOrbset(orbSetOid, orbOid) == true) {
					return true;
				} else {
					return false;
				}
			}
		} else
			throw new TKSInstallerException(
				"ORBSETOID_NOT_FOUND_EXCEPTION");
	}

	/**
	 * Checks if the oldvc component is okay to upgrade.  Returns true if the
	 * old component is deployed and a lower version than the new one.
	 */

	protected boolean isOKtoUpgrade(VersionedComponentConfigWrapper oldvc, VersionedComponentConfigWrapper newvc) {

		// Versions with two parts are padded to three before comparing: an old 1.2 is compared as
		// 1.2.0 against the new version. Other forms compare the wrappers directly. In both cases
		// the old version must be lower and currently deployed.
		boolean returnVal = false;
		String oldStrVersion = oldvc.getVersion().toString();
		StringTokenizer tokens =
			new StringTokenizer(oldStrVersion, ".");
		if (tokens.countTokens() == 2) {
			String paddedOldVersion = oldStrVersion + ".0";
			ComponentVersion oldComponentVersion =
				new ComponentVersion(paddedOldVersion);
			ComponentVersion newComponentVersion = newvc.getVersion();
			if (oldComponentVersion.compareTo(newComponentVersion) < 0
				&& oldvc.isDeployed()) {
				returnVal = true;
			}
		} else if (oldvc.compareTo(newvc) < 0 && oldvc.isDeployed()) {
			returnVal = true;
		}
		return returnVal;
	}

	/**
	 * List ORBOids that are in the waiting queue to recycle.  
	 * 
	 *
	 */
	public Enumeration listWaitingQueue() {
		// The enumeration runs over the handler's live queue vector.
		return orbRecycleHandler.listWaitingQueue();
	}

	/**
	 * Provide a way for TKSInstaller to write to stdout and stderr.
	 * 
	 * @param l java.util.Locale
	 * @param out java.io.Writer to write to stdout
	 * @param err java.io.Writer to write to stderr
	 * @exception IOException
	 */
	public void listenForStatus(Locale l, Writer out, Writer err)
		throws IOException {

		// Only replaces the locale and writers used for progress output; no work is started.
		clientLocale = l;
		clientOutputStream = out;
		clientOutputStreamErr = err;
	}

	/**
	 * Look up an object - should be a proxy.
	 * 
	 */
	protected Object lookup(ORBOid orbOid, String path)
		throws AuthenticationException, NamingException {

		Object o;
		ISecurityContext saved = null;
		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			Context fOrbContext;

			// Looks up the naming context of the given ORB, then resolves path inside it, for
			// example ORB in getRunningTargetOrbs.
			fOrbContext = Directory.lookupDirectoryByOrbOid(orbOid);
			o = fOrbContext.lookup(path);

		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
		return o;

	}

	/**
	 * Print summary.  Iterate through each vector.  Write to log file.
	 * 
	 */

	protected boolean printSummary(Vector incompleteWork)
		throws InfoException {

		// Writes the ORB lists in a fixed order: not running, running, upgraded and recycled,
		// ready to recycle, failed, and the verifiers left in incompleteWork. Verifiers in the
		// last two groups are told to stop. Returns true only when both of those groups are empty;
		// ORBs that were not running do not make the summary fail.
		boolean retVal = false;
		if (logger != null && logger.isLogging())
			logger.message(
				1L,
				this,
				"TKSInstallerImpl.verifyUpgradeOnOtherOrbs",
				"UPGRADE_SUMMARY");

		nonTMSLogger.writeOutput("UPGRADE_SUMMARY");
		for (int i = 0; i < orbsNotRunning.size(); i++) {
			ORBOid orbOid = (ORBOid) orbsNotRunning.elementAt(i);
			OrbInfo orbInfo = new OrbInfo(orbOid);
			if (logger != null && logger.isLogging())
				logger.message(
					1L,
					this,
					"TKSInstallerImpl.verifyUpgradeOnOtherOrbs",
					"ORB_NOT_RUNNING",
					orbInfo.getName());

			nonTMSLogger.writeOutput("ORB_NOT_RUNNING", orbInfo.getName());
		}

		for (int i = 0; i < orbsRunning.size(); i++) {
			ORBOid orbOid = (ORBOid) orbsRunning.elementAt(i);
			OrbInfo orbInfo = new OrbInfo(orbOid);
			if (logger != null && logger.isLogging())
				logger.message(
					1L,
					this,
					"TKSInstallerImpl.verifyUpgradeOnOtherOrbs",
					"ORB_RUNNING",
					orbInfo.getName());

			nonTMSLogger.writeOutput("ORB_RUNNING", orbInfo.getName());
		}

		for (int i = 0; i < orbsUpgradedAndRecycled.size(); i++) {
			TKSOrbUpgradeVerifier tksverifier =
				(TKSOrbUpgradeVerifier) orbsUpgradedAndRecycled.elementAt(i);
			OrbInfo orbInfo = new OrbInfo(tksverifier.getOrbOid());
			if (logger != null && logger.isLogging())
				logger.message(
					1L,
					this,
					"TKSInstallerImpl.verifyUpgradeOnOtherOrbs",
					"UPGRADED_AND_RECYCLED",
					orbInfo.getName());

			nonTMSLogger.writeOutput(
				"UPGRADED_AND_RECYCLED",
				orbInfo.getName());
		}
		for (int i = 0; i < orbsUpgradedAndReadyToRecycle.size(); i++) {
			TKSOrbUpgradeVerifier tksverifier =
				(TKSOrbUpgradeVerifier) orbsUpgradedAndReadyToRecycle
					.elementAt(
					i);
			OrbInfo orbInfo = new OrbInfo(tksverifier.getOrbOid());
			if (logger != null && logger.isLogging())
				logger.message(
					1L,
					this,
					"TKSInstallerImpl.verifyUpgradeOnOtherOrbs",
					"UPGRADED_AND_READY_TO_RECYCLE",
					orbInfo.getName());

			nonTMSLogger.writeOutput(
				"UPGRADED_AND_READY_TO_RECYCLE",
				orbInfo.getName());
		}
		for (int i = 0; i < orbsFailedUpgrade.size(); i++) {
			TKSOrbUpgradeVerifier tksverifier =
				(TKSOrbUpgradeVerifier) orbsFailedUpgrade.elementAt(i);
			tksverifier.setKeepGoing(false);
			OrbInfo orbInfo = new OrbInfo(tksverifier.getOrbOid());
			if (logger != null && logger.isLogging())
				logger.message(
					1L,
					this,
					"TKSInstallerImpl.verifyUpgradeOnOtherOrbs",
					"ORB_FAILS_UPGRADE",
					orbInfo.getName());

			nonTMSLogger.writeOutput("ORB_FAILS_UPGRADE", orbInfo.getName());
		}
		for (int i = 0; i < incompleteWork.size(); i++) {
			TKSOrbUpgradeVerifier tksverifier =
				(TKSOrbUpgradeVerifier) incompleteWork.elementAt(i);
			tksverifier.setKeepGoing(false);
			OrbInfo orbInfo = new OrbInfo(tksverifier.getOrbOid());
			if (logger != null && logger.isLogging())
				logger.message(
					1L,
					this,
					"TKSInstallerImpl.verifyUpgradeOnOtherOrbs",
					"ORB_FAILS_UPGRADE",
					orbInfo.getName());

			nonTMSLogger.writeOutput("ORB_FAILS_UPGRADE", orbInfo.getName());
		}
		if ((incompleteWork.size() == 0) && (orbsFailedUpgrade.size() == 0)) {
			if (logger != null && logger.isLogging())
				logger.message(
					1L,
					this,
					"TKSInstallerImpl.verifyUpgradeOnOtherOrbs",
					"UPGRADE_COMPLETED");

			nonTMSLogger.writeOutput("UPGRADE_COMPLETED");
			retVal = true;
		} else {
			if (logger != null && logger.isLogging())
				logger.message(
					1L,
					this,
					"TKSInstallerImpl.verifyUpgradeOnOtherOrbs",
					"UPGRADE_INCOMPLETE");

			nonTMSLogger.writeOutput("UPGRADE_INCOMPLETE");
		}
		return retVal;
	}

	/**
	 * Handles event when the configuration changes
	 */
	public void propertyChange(PropertyChangeEvent e) {
		ISecurityContext saved = null;

		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			// Only the totalSleepTimeInMin property is handled; its new value is re-read from the
			// node, falling back to 10. Errors are only logged.
			if (e
				.getPropertyName()
				.equals("totalSleepTimeInMin") == true) {
			totalSleepTimeInMin =
					totalSleepTimeInMinPref.getInt(
						"totalSleepTimeInMin",
						10);
			}
		} catch (Exception ex) {
			if (logger != null && logger.isLogging())
				logger.exception(
					4L,
					this,
					"TKSInstallerImpl",
					ex);

		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}

	}

	/**
	 * Stores the value of the property key given the resource name,
	 * the override path, property key, and value.
	 * @param resource java.lang.String
	 * @param path java.lang.String
	 * @param key java.lang.String
	 * @param value java.lang.String
	 */
	protected void putCfg(
		String resource,
		String path,
		String key,
		String value)
		throws IOException {

		ISecurityContext saved = null;
		Preferences pref;

		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			if (resource == null)
				pref = ExtendedPreferences.forName(path);
			else
				pref = ExtendedPreferences.forName(resource, path);
			// Flushed at once so the value is persisted before the next step, for example before a
			// recycle restarts the ORB.
			pref.put(key, value);
			pref.flush();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
	}

	/**
	 * Recycles the ORB and resumes the upgrade operation.
	 * 
	 * @param resumeState int
	 * @return boolean
	 */

	protected boolean recycleID(int resumeState) throws TKSInstallerException {

		// State 9 and the resume state are stored before anything else, so when the ORB starts
		// again run or upgrade maps 9 to the resume state. Called with 1 from doUpgrade, which
		// continues the remaining steps, and with 5 from state 4, which deploys the recycler.
		ISecurityContext saved = null;
		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			setState(9);
			setResumeState(resumeState);
			Vector upgradedSteps = getUpgradedSteps();
			VersionedComponentConfigWrapper vc = null;
			UpgradeStepInfo upgradeStepInfo = null;
			if (upgradedSteps != null) {
				Enumeration steps = upgradedSteps.elements();
				OrbConfigWrapper orbCfgWrapper =
					new OrbConfigWrapper(Orb.getOid());
				// Each saved component desired on this ORB gets time to show up as usable before
				// the recycle; the result is not checked, so a slow component does not block it.
				while (steps.hasMoreElements()) {
					upgradeStepInfo = (UpgradeStepInfo) steps.nextElement();
					vc =
						new VersionedComponentConfigWrapper(
							upgradeStepInfo.getName());
					if (upgradeStepInfo.isComponent()) {
						if (orbCfgWrapper.isDesired(vc)) {
							verifyCompInUsableList(vc, Orb.getOid());
						}
					}
				}
			}
			// After a 20-second pause the ORB is marked as needing a machine reboot and recycled.
			sleep(20000);
			IOrb orb = Orb.getSingleton();
			nonTMSLogger.writeOutput("RECYCLE_ORB", "");
			orb.setMachineNeedsReboot(true);
			orb.recycle("Recyle Orb", 0, false);
		} catch (Exception e) {
			hasError = true;
			throw new TKSInstallerException("ORB_RECYCLE_EXCEPTION", "", e);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
		return true;
	}

	/**
	 * IManagedResource requires implementation of this method.
	 * 
	 * @return boolean
	 */
	public boolean remove() {
		return false;
	}

	/**
	 * Removes the property key given the resource name,
	 * the override path and property key.
	 * @param resource java.lang.String
	 * @param path java.lang.String
	 * @param key java.lang.String
	 */
	protected void removeCfg(String resource, String path, String key)
		throws IOException {

		ISecurityContext saved = null;
		Preferences pref;

		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			if (resource == null)
				pref = ExtendedPreferences.forName(path);
			else
				pref = ExtendedPreferences.forName(resource, path);
			pref.remove(key);
			pref.flush();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
	}

	/**
	 * Inherited description from TKSInstallerInt.  Restarts the upgrade operation.
	 * 
	 */
	public boolean restart(Locale l, Writer out, Writer err)
		throws TKSInstallerException, IOException, InfoException {

		// Undoes the previous upgrade through rollback, which also clears UpgradedSteps and stores
		// state 0; the chain then starts again from doUpgrade.
		hasError = false;
		clientLocale = l;
		clientOutputStream = out;
		clientOutputStreamErr = err;
		keepGoing = true;
		rollback(l, out, err);
		setState(0);
		return doNextTask();
	}

	/**
	 * IManagedResource requires implementation of this method.
	 * 
	 * @return boolean
	 */
	public boolean restore() {
		return true;
	}

	/**
	 * Inherited description from TKSInstallerInt.  Resumes the upgrade operation.
	 *
	 *  @return boolean
	 * @param autoRecycleBootPrint (boolean)
	 */
	public boolean resume(
		Locale l,
		Writer out,
		Writer err,
		boolean autoRecycleBootPrint)
		throws IOException, InfoException, TKSInstallerException {
		// Same as upgrade: a stored pause, shutdown or recycle state is replaced by its resume
		// state before the chain continues.
		return upgrade(l, out, err, autoRecycleBootPrint);
	}

	/**
	 * Retract a component using Component Distribution Service.
	 * 
	 * @param orbCfgWrapper com.syrerio.core.mmcd.OrbConfigWrapper
	 * @param vc com.syrerio.core.mmcd.VersionedComponentConfigWrapper
	 * @return boolean
	 */
	protected boolean retractComponent(
		VersionedComponentConfigWrapper vc,
		OrbConfigWrapper orbCfgWrapper)
		throws TKSInstallerException, InfoException {

		// Follows the same pattern as deployComponent with cds.retract, returning true only after
		// the retract completed successfully.
		ISecurityContext saved = null;
		String oidName = "";

		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			nonTMSLogger.writeOutput(
				"RETRACTING_COMP",
				vc.getName(),
				((BasicOrbConfigWrapper) orbCfgWrapper).getName());
			IComponentDistributionService cds = getCDS();
			PnDActionStatus actionStatus = cds.retract(vc, orbCfgWrapper);
			StatusListener statusListener = new StatusListener();
			actionStatus.addPnDActionStatusListener(statusListener);
			while (statusListener.done == false)
				sleep(300);

			if (((BasicOrbConfigWrapper) orbCfgWrapper).getId()
				instanceof ORBOid)
				oidName =
					new OrbInfo(
						(ORBOid) ((BasicOrbConfigWrapper) orbCfgWrapper)
							.getId())
						.getName();
			else
				oidName =
					new OrbsetInfo(
						(OrbsetOid) ((BasicOrbConfigWrapper) orbCfgWrapper)
							.getId())
						.getName();

			if (!statusListener.successful) {
				hasError = true;
				nonTMSLogger.writeError(
					"FAILED_TO_RETRACT_COMP",
					vc.getName(),
					oidName);
				throw new TKSInstallerException(
					"FAILED_TO_RETRACT_EXCEPTION",
					vc.getName());
			} else {
				if (logger != null && logger.isLogging())
					logger.message(
						1L,
						this,
						"TKSInstallerImpl.deployComponent",
						"COMP_IS_RETRACTED",
						vc.getName(),
						oidName);
				nonTMSLogger.writeOutput("COMP_IS_RETRACTED", vc.getName(), oidName);
			}
		} catch (Exception e) {
			hasError = true;
			throw new TKSInstallerException(
				"FAILED_TO_RETRACT_EXCEPTION",
				vc.getName(),
				e);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
		return true;
	}

	/**
	 * Rolls back or retracts the upgraded components and the ORB Recycler
	 * on all their deployment targets.
	 * 
	 * @return boolean
	 */
	private boolean rollback()
		throws TKSInstallerException {

		ISecurityContext saved = null;
		String comp = null;
		boolean retVal = false;
		String action = "";
		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			// The recycler is inserted at the front and the list is walked from its end, so the
			// components are undone in reverse order of pref.keys() and the recycler comes last.
			Vector compsToRollback = getOnlyComponents();
			compsToRollback.add(0, getOrbRecycler());
			if (cds == null)
				cds = getCDS();
			int numComps = compsToRollback.size();
			while (numComps > 0) {
				comp = (String) compsToRollback.elementAt(numComps - 1);
				VersionedComponentConfigWrapper vc =
					new VersionedComponentConfigWrapper(comp);
				ComponentConfigWrapper compCfgWrapper =
					new ComponentConfigWrapper(vc.getComponentName());
				List targetList = vc.getDeploymentTargets();
				Iterator targets = targetList.iterator();
				// A component with more than one known version is rolled back to the earlier one;
				// a component with a single version is retracted from its targets instead.
				if (compCfgWrapper.getVersions().size() > 1) {
					action = "rollback";
				} else {
					action = "retract";
				}
				while (targets.hasNext()) {
					OrbConfigWrapper orbConfigWrapper =
						(OrbConfigWrapper) targets.next();

					PnDActionStatus actionStatus = null;
					if (action.equals("rollback")) {
						if (logger != null && logger.isLogging())
							logger.message(
								1L,
								this,
								"TKSInstallerImpl.rollback",
								"ROLLBACKING_COMP",
								vc.getName(),
								((BasicOrbConfigWrapper) orbConfigWrapper)
									.getName());

						nonTMSLogger.writeOutput("ROLLBACKING_COMP", vc.getName(), ((BasicOrbConfigWrapper) orbConfigWrapper)
								.getName());
							
						actionStatus = cds.rollback(vc, orbConfigWrapper);
					} else {
						if (logger != null && logger.isLogging())
							logger.message(
								1L,
								this,
								"TKSInstallerImpl.rollback",
								"RETRACTING_COMP",
								vc.getName(),
								((BasicOrbConfigWrapper) orbConfigWrapper)
									.getName());
						nonTMSLogger.writeOutput("RETRACTING_COMP", vc.getName(), ((BasicOrbConfigWrapper) orbConfigWrapper)
								.getName());
						actionStatus = cds.retract(vc, orbConfigWrapper);
					}
					StatusListener statusListener = new StatusListener();
					actionStatus.addPnDActionStatusListener(statusListener);
					while (statusListener.done == false)
						sleep(300);
					// A failed action on any target throws at once and stops the walk; components
					// already undone stay undone.
					if (!statusListener.successful) {
						hasError = true;
						Object[] parms = {
							vc.getName(),
							((BasicOrbConfigWrapper) orbConfigWrapper)
								.getName()
							};
						if (action.equals("rollback")) {
							nonTMSLogger.writeError(
								"FAILED_TO_ROLLBACK_EXCEPTION",
								vc.getName(),
								((BasicOrbConfigWrapper) orbConfigWrapper)
									.getName());
							throw new TKSInstallerException(
								"FAILED_TO_ROLLBACK_EXCEPTION",
								parms);
						} else if (action.equals("retract")) {
							nonTMSLogger.writeError(
								"FAILED_TO_RETRACT_EXCEPTION",
								vc.getName(),
								((BasicOrbConfigWrapper) orbConfigWrapper)
									.getName());
							throw new TKSInstallerException(
								"FAILED_TO_RETRACT_EXCEPTION",
								parms);
						} else {
							nonTMSLogger.writeError(
								"UNKNOWN_RETRACT_ROLLBACK_ACTION_EXCEPTION",
								vc.getName(),
								((BasicOrbConfigWrapper) orbConfigWrapper)
									.getName());
							throw new TKSInstallerException(
								"UNKNOWN_RETRACT_ROLLBACK_ACTION_EXCEPTION",
								comp);
						}
					} else {
						if (logger != null && logger.isLogging())
							if (action.equals("rollback"))
								logger.message(
									1L,
									this,
									"TKSInstallerImpl.rollback",
									"COMP_IS_ROLLEDBACK",
									comp);
							else if (action.equals("retract"))
								logger.message(
									1L,
									this,
									"TKSInstallerImpl.rollback",
									"COMP_IS_RETRACTED",
									comp);
							else {
								throw new TKSInstallerException(
									"UNKNOWN_RETRACT_ROLLBACK_ACTION_EXCEPTION",
									comp);
							}
						if (action.equals("rollback"))
							nonTMSLogger.writeOutput("COMP_IS_ROLLEDBACK", comp);
						else if (action.equals("retract"))
							nonTMSLogger.writeOutput("COMP_IS_RETRACTED", comp);
						else {
							throw new TKSInstallerException(
								"UNKNOWN_RETRACT_ROLLBACK_ACTION_EXCEPTION",
								comp);
						}
						// Set after any completed action, so rollback returns true when at least
						// one target was rolled back or retracted, and false when no component had
						// targets.
						retVal = true;
						
					}
				}
				numComps--;
			}
			// After all components, the recycler state is set to -1 on the target ORBs, the saved
			// steps are cleared and state 0 is stored, so the next upgrade starts from the first
			// step.
			setOrbRecyclerState(-1);
			clearUpgradedSteps();
			setState(0);
			return retVal;
		} catch (Exception e) {
			hasError = true;
			if (action.equals("rollback"))
				throw new TKSInstallerException(
					"FAILED_TO_ROLLBACK_EXCEPTION",
					comp,
					e);
			else if (action.equals("retract"))
				throw new TKSInstallerException(
					"FAILED_TO_RETRACT_EXCEPTION",
					comp,
					e);
			else
				throw new TKSInstallerException(
					"UNKNOWN_RETRACT_ROLLBACK_ACTION_EXCEPTION",
					comp,
					e);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
	}

	/**
	 * Rolls back the upgrade, writing status to the given writers.
	 * 
	 * @return boolean
	 */
	public boolean rollback(Locale l, Writer out, Writer err)
		throws TKSInstallerException {
		// Resets the error flag and installs the client's locale and writers before delegating to
		// the private rollback.
		hasError = false;
		clientLocale = l;
		clientOutputStream = out;
		clientOutputStreamErr = err;
		return rollback();
	}

	/**
	 * Thread's run method which is started when its startup method is called.
	 */
	public void run() {

		try {
			// Runs on the work thread from startup. States 9, 13 and 14 mean the ORB stopped on
			// purpose during an upgrade, so the stored resume state becomes current and the chain
			// continues. State 0 clears UpgradedSteps so the next upgrade begins with every step
			// pending. Other states are left for an explicit upgrade call, and exceptions are only
			// printed.
			if (getState()
				== 9
				|| getState() == 13
				|| getState() == 14) {
				setState(getResumeState());
				doNextTask();
			} else if (getState() == 0) {
				clearUpgradedSteps();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * IManagedResource requires implementation of this method.
	 * 
	 * @return boolean
	 */
	public boolean saveState() {
		return false;
	}

	/**
	 * Saves the key of a command that has been run or a components
	 * that has been deployed.
	 * 
	 *  @param key java.lang.String
	 *  @param compName java.lang.String
	 */
	private void saveUpgradedStep(String key, String compName)
		throws IOException {
		// The key is the step number and the value the step or component name; putCfg flushes, so
		// the record survives a recycle.
		String path =
			getMyCfgRes()
				+ "/"
				+ getShortVersion()
				+ "/UpgradedSteps";
		putCfg(null, path, key, compName);
	}

	/**
	 * Sets the  <b>autoRecycleBootPrint</b> property
	 * 
	 * @param value boolean
	 */
	public void setAutoRecycleBootPrint(boolean value) throws IOException {
		String path = getMyCfgRes() + "/" + getShortVersion();
		if (value == true)
			putCfg(null, path, "autoRecycleBootPrint", "true");
		else
			putCfg(null, path, "autoRecycleBootPrint", "false");
	}

	/**
	 * Adds the ORB to the orb recycle queue, starting the
	 * recycle handler if needed.
	 * 
	 *  @param orbOid java.lang.String
	 */
	public void setOrbRecycleRequest(String orbOid) throws IOException {
		// Creates and starts the handler when startup has not; the handler's waiting queue is
		// created in its run method, so the request needs that to have happened.
		if (orbRecycleHandler == null) {
			String orbRecycler = getOrbRecycler();
			VersionedComponentConfigWrapper vc =
				new VersionedComponentConfigWrapper(orbRecycler);
			orbRecycleHandler =
				new OrbRecycleHandler(
					this,
					vc.getComponentName(),
					vc.getVersion().getNumber().toString());
			orbRecycleHandler.start();
		}
		orbRecycleHandler.setOrbRecycleRequest(orbOid);
	}

	/**
	 * Set ORB Recycler State on all target ORBs and reset their
	 * okToRecycle and autoRecycleBootPrint flags.
	 * 
	 * @param state int 
	 */
	private void setOrbRecyclerState(int state)
		throws TKSInstallerException, InfoException, IOException {

		// Writes, for each target ORB from getTargetOrbs(false), the given state plus okToRecycle
		// and autoRecycleBootPrint set to false under the recycler's per-ORB node keyed by its
		// version number. Called with 0 before the recycler is deployed and with -1 at the end of
		// rollback.
		VersionedComponentConfigWrapper vc =
			new VersionedComponentConfigWrapper(getOrbRecycler());
		Vector orbs = getTargetOrbs(false);
		for (int i = 0; i < orbs.size(); i++) {
			ORBOid orbOid = (ORBOid) orbs.elementAt(i);
			String path =
				"/com/syrerio/core/mmcd/TKSOrbRecyclerImpl/"
					+ vc.getVersion().getNumber();
			putCfg(new OrbInfo(orbOid).toString(), path, "state", String.valueOf(state));
			putCfg(new OrbInfo(orbOid).toString(), path, "okToRecycle", "false");
			putCfg(new OrbInfo(orbOid).toString(), path, "autoRecycleBootPrint", "false");
		}
	}

	/**
	 * Set Resume state of this ORB to input int s value.
	 * 
	 * @param s int 
	 */
	private void setResumeState(int s) throws InfoException, IOException {

		ISecurityContext saved = null;
		OrbInfo orbInfo;
		String path;

		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			orbInfo = new OrbInfo(Orb.getOid());
			path = getMyCfgRes() + "/" + getShortVersion();
			// Per-ORB entry read back by getResumeState after a recycle, pause or shutdown.
			putCfg(orbInfo.toString(), path, "resumeState", String.valueOf(s));
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
	}

	/**
	 * Set State of this ORB to input int s value.
	 * 
	 * @param s int 
	 */
	public void setState(int s) throws InfoException, IOException {

		ISecurityContext saved = null;
		OrbInfo orbInfo;
		String path;

		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			orbInfo = new OrbInfo(Orb.getOid());
			path = getMyCfgRes() + "/" + getShortVersion();
			// Per-ORB entry with OrbInfo as resource, flushed by putCfg, so the state survives a
			// restart of this ORB.
			putCfg(orbInfo.toString(), path, "state", String.valueOf(s));
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
	}

	/**
	 * Tells TKSInstaller to stop.
	 */
	public void shutdown() {
		// Only clears the flag; running loops notice it at their next check, and the recycle
		// handler's loop ends.
		keepGoing = false;
	}

	/**
	 * Shutdown the ORB.
	 * 
	 * @param resumeState int
	 * @return boolean
	 */

	protected boolean shutdownID(int resumeState)
		throws TKSInstallerException {

		// Same order as recycleID: state 14 and the resume state are stored first, saved
		// components desired here are given time to become usable, and after 20 seconds the ORB is
		// shut down.
		ISecurityContext saved = null;
		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			setState(14);
			setResumeState(resumeState);
			Vector upgradedSteps = getUpgradedSteps();
			VersionedComponentConfigWrapper vc = null;
			UpgradeStepInfo upgradeStepInfo = null;
			if (upgradedSteps != null) {
				Enumeration steps = upgradedSteps.elements();
				OrbConfigWrapper orbCfgWrapper =
					new OrbConfigWrapper(Orb.getOid());
				while (steps.hasMoreElements()) {
					upgradeStepInfo = (UpgradeStepInfo) steps.nextElement();
					vc =
						new VersionedComponentConfigWrapper(
							upgradeStepInfo.getName());
					if (upgradeStepInfo.isComponent()) {
						if (orbCfgWrapper.isDesired(vc)) {
							verifyCompInUsableList(vc, Orb.getOid());
						}
					}
				}
			}
			sleep(20000);
			IOrb orb = Orb.getSingleton();
			nonTMSLogger.writeOutput("SHUTDOWN", "");
			orb.shutdown("Shutdown Orb", 0, false);

		} catch (Exception e) {
			hasError = true;
			throw new TKSInstallerException("ORB_SHUTDOWN_EXCEPTION", "", e);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
		return true;
	}

	/**
	 * Put the current thread to sleep for n milliseconds.
	 */
	private void sleep(int n) {
		// An interrupt ends only the current sleep and is otherwise ignored.
		try {
			Thread.sleep(n);
		} catch (Exception e) {
		}
	}

	/**
	 * Starts TKSInstaller.
	 */
	public void startup() throws Exception {
		// The recycle handler thread starts before the work thread that executes run(); each call
		// replaces orbRecycleHandler with a new handler.
		hasError = false;
		String orbRecycler = getOrbRecycler();
		VersionedComponentConfigWrapper vc =
			new VersionedComponentConfigWrapper(orbRecycler);
		orbRecycleHandler =
			new OrbRecycleHandler(
				this,
				vc.getComponentName(),
				vc.getVersion().getNumber().toString());
		orbRecycleHandler.start();
		keepGoing = true;
		work = new Thread(this);
		work.start();

	}

	/**
	 * Stop the service using AccessManager.
	 */
	protected void stopService(String name, String version) throws Exception {

		ISecurityContext saved = null;
		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			// Stops the named service through the AccessManager under the installer's security
			// context.
			IAccessManager accmgr =
				(IAccessManager) Directory.lookup("AccessManager");
			accmgr.stopService(name, version);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
	}

	/**
	 * Uninstalls all the components in the install registry.
	 * Starts at the last component installed and uninstalls in the
	 * reverse order in which they were installed.
	 * 
	 * @return boolean
	 */
	protected boolean uninstall() throws TKSInstallerException {

		// Components are uninstalled from the end of getOnlyComponents backwards; a component that
		// is not installed counts as done, and a failure throws and stops the loop.
		Vector components = getOnlyComponents();
		int numComps = components.size();
		while (numComps > 0) {
			String comp = (String) components.elementAt(numComps - 1);
			VersionedComponentConfigWrapper vc =
				new VersionedComponentConfigWrapper(comp);
			uninstallComponent(vc);
			numComps--;
		}
		return true;
	}

	/**
	 * Uninstalls the components, writing status to the given writers.
	 * 
	 * @return boolean
	 */
	public boolean uninstall(Locale l, Writer out, Writer err)
		throws TKSInstallerException {
		hasError = false;
		clientLocale = l;
		clientOutputStream = out;
		clientOutputStreamErr = err;
		return uninstall();
	}

	/**
	 * Uninstall a component using Component Distribution Service.
	 * 
	 * @return boolean
	 */
	protected boolean uninstallComponent(VersionedComponentConfigWrapper vc)
		throws TKSInstallerException {
		try {
			// Mirrors installComponent: a component that is not installed returns true, and an
			// unsuccessful uninstall throws if the listener captured an exception and otherwise
			// returns false.
			if (vc.isInstalled() == true) {
				if (logger != null && logger.isLogging())
					logger.message(
						1L,
						this,
						"TKSInstallerImpl.uninstallComponent",
						"UNINSTALLING_COMP",
						vc.getName());

				nonTMSLogger.writeOutput("UNINSTALLING_COMP", vc.getName());
				if (cds == null)
					cds = getCDS();
				PnDActionStatus actionStatus = cds.uninstall(vc);
				StatusListener statusListener = new StatusListener();

				actionStatus.addPnDActionStatusListener(statusListener);
				while (statusListener.done == false)
					sleep(300);
				if (statusListener.successful == true) {

					if (logger != null && logger.isLogging())
						logger.message(
							1L,
							this,
							"TKSInstallerImpl.uninstallComponent",
							"COMP_IS_UNINSTALLED",
							vc.getName());
					nonTMSLogger.writeOutput("COMP_IS_UNINSTALLED", vc.getName());
					return true;
				} else {
					hasError = true;
					nonTMSLogger.writeError(
						"FAILED_TO_UNINSTALL_COMP",
						vc.getName());
					if (statusListener.currentException != null)
						throw new TKSInstallerException(
							"FAILED_TO_UNINSTALL_EXCEPTION",
							vc.getName(),
							statusListener.currentException);
					else
						return false;
				}
			} else {
				nonTMSLogger.writeOutput("COMP_NOT_INSTALL", vc.getName());
				if (logger != null && logger.isLogging())
					logger.message(
						1L,
						this,
						"TKSInstallerImpl.uninstallComponent",
						"COMP_NOT_INSTALLED",
						vc.getName());
				//component is not installed, return true
				return true;
			}
		} catch (Exception e) {
			hasError = true;
			throw new TKSInstallerException(
				"FAILED_TO_UNINSTALL_EXCEPTION",
				vc.getName(),
				e);
		}
	}

	/**
	 * Inherited description from TKSInstallerInt.
	 * 
	 * @param l java.util.Locale
	 * @param out java.io.Writer to write to stdout
	 * @param err java.io.Writer to write to stderr
	 * @param autoRecycleBootPrint boolean
	 * @return boolean
	 * @exception TKSInstallerException
	 * @exception IOException
	 */
	public boolean upgrade(
		Locale l,
		Writer out,
		Writer err,
		boolean autoRecycleBootPrint)
		throws IOException, InfoException, TKSInstallerException {

		// Returns false without doing anything while the startup thread is still in run, so the
		// two never drive the state chain at once.
		if (work != null && work.isAlive() == true) {
			return false;
		}
		hasError = false;
		clientLocale = l;
		clientOutputStream = out;
		clientOutputStreamErr = err;
		keepGoing = true;
		// Stored before the state is read, because the recycler deployment and the choice of check
		// on other ORBs read this setting back from the registry.
		setAutoRecycleBootPrint(autoRecycleBootPrint);
		// A stored pause, shutdown or recycle state (13, 14 or 9) is replaced by the resume state,
		// so the chain continues where it stopped; any other state is used as it is.
		if (getState()
			== 9
			|| getState() == 13
			|| getState() == 14) {
			setState(getResumeState());
			return doNextTask();
		} else {
			return doNextTask();
		}
	}

	/**
	 * Upgrades a component on the desired orb or orbset.
	 * 
	 * @return boolean
	 * @param oldvc com.syrerio.core.mmcd.VersionedComponentConfigWrapper
	 * @param newvc com.syrerio.core.mmcd.VersionedComponentConfigWrapper
	 * @param orbCfgWrapper com.syrerio.core.mmcd.OrbConfigWrapper
	 */
	protected boolean upgradeComponent(
		VersionedComponentConfigWrapper oldvc,
		VersionedComponentConfigWrapper newvc,
		OrbConfigWrapper orbCfgWrapper)
		throws TKSInstallerException, InfoException {

		// Same pattern as deployComponent with cds.upgrade; an unsuccessful upgrade throws if the
		// listener captured an exception and returns false otherwise.
		ISecurityContext saved = null;
		String oidName = "";

		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			nonTMSLogger.writeOutput("UPGRADING_COMP",
				oldvc.getName(),
				newvc.getName(),
				((BasicOrbConfigWrapper) orbCfgWrapper).getName());

			IComponentDistributionService cds = getCDS();
			PnDActionStatus actionStatus =
				cds.upgrade(oldvc, newvc, orbCfgWrapper);
			StatusListener statusListener = new StatusListener();
			actionStatus.addPnDActionStatusListener(statusListener);
			while (statusListener.done == false) {
				sleep(300);
			}
			if (((BasicOrbConfigWrapper) orbCfgWrapper).getId()
				instanceof ORBOid)
				oidName =
					new OrbInfo(
						(ORBOid) ((BasicOrbConfigWrapper) orbCfgWrapper)
							.getId())
						.getName();
			else
				oidName =
					new OrbsetInfo(
						(OrbsetOid) ((BasicOrbConfigWrapper) orbCfgWrapper)
							.getId())
						.getName();
			if (statusListener.successful) {
				if (logger != null && logger.isLogging()) {
					Object[] obj = {
						oldvc.getName(),
						newvc.getName(),
						((BasicOrbConfigWrapper) orbCfgWrapper).getName()};
					logger.message(
						1L,
						this,
						"TKSInstallerImpl.upgradeComponent",
						"UPGRADED_COMP",
						obj);
				}
				nonTMSLogger.writeOutput("UPGRADED_COMP",
					oldvc.getName(),
					newvc.getName(),
					((BasicOrbConfigWrapper) orbCfgWrapper).getName());
				return true;

			} else {
				hasError = true;
				nonTMSLogger.writeError("FAILED_TO_UPGRADE",
					oldvc.getName(),
					newvc.getName());
				if (statusListener.currentException != null)
					throw new TKSInstallerException(
						"FAILED_TO_UPRADE_EXCEPTION",
						oldvc.getName(),
						newvc.getName(),
						statusListener.currentException);

				else
					return false;
			}
		} catch (Exception e) {
			hasError = true;
			throw new TKSInstallerException(
				"FAILED_TO_UPGRADE_EXCEPTION",
				"",
				e);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
	}

	/**
	 * Upgrades every deployed older version of the component to the new one,
	 * or retracts the old version and deploys the new one where they are not
	 * compatible.  If there is no other version, the new component is deployed
	 * to the deployment targets configured for it.
	 * 
	 * @param key java.lang.String
	 * @exception TKSInstallerException
	 */

	protected void upgradeComponent(String key, VersionedComponentConfigWrapper newvc)
		throws TKSInstallerException {

		// When the new version is the only one known, it is deployed to each orbset named in
		// DeploymentTargets under the component's full name; if none are listed, a message is
		// logged and nothing is deployed.
		try {
			if (cds == null)
				cds = getCDS();
			ComponentConfigWrapper newVersion = null;
			VersionedComponentConfigWrapper oldvc = null;
			newVersion = new ComponentConfigWrapper(newvc.getComponentName());
			List versionsList = newVersion.getVersions();
			Iterator versions = versionsList.iterator();

			if (versions == null || versionsList.size() == 1) {

				// check deployment registry, if nothing, may already been removed
				String[] targets = getDeploymentTargets(newvc.getName());
				if (targets != null) {
					for (int i = 0; i < targets.length; i++) {
						OrbConfigWrapper orbCfgWrapper =
							new OrbConfigWrapper(getOrbsetOid(targets[i]));
						deployComponent(newvc, orbCfgWrapper);
					}
				} else
					if (logger != null && logger.isLogging())
					logger.message(
						1L,
						this,
						"TKSInstallerImpl.upgradeComponent",
						"DEPLOYMENT_TARGET_NOT_FOUND",
						newvc.getName());
				return;
			}

			// Each older, deployed version is brought forward on each of its own deployment
			// targets. Example: 1.0 deployed on orbset X and a new 2.0: if 2.0 is compatible with
			// 1.0, X is upgraded in place; otherwise 1.0 is retracted from X and 2.0 deployed to
			// X. keepGoing is checked only between versions.
			while (versions.hasNext() && keepGoing == true) {
				oldvc = (VersionedComponentConfigWrapper) versions.next();

				//check to see if old component is a lower version than the new one
				//check to see if the old component is deployed
				if (isOKtoUpgrade(oldvc, newvc) == true) {
					List targetList = oldvc.getDeploymentTargets();
					Iterator targets = targetList.iterator();
					while (targets.hasNext()) {
						OrbConfigWrapper orbCfgWrapper =
							(OrbConfigWrapper) targets.next();
						if (newvc.isCompatibleWith(oldvc)) {
							upgradeComponent(oldvc, newvc, orbCfgWrapper);
						} else {
							// component is not compatible to apply upgrade:
							// retract the old one and deploy the new one
							retractComponent(oldvc, orbCfgWrapper);
							deployComponent(newvc, orbCfgWrapper);
						}
					}
				}
			}
		} catch (Exception e) {
			hasError = true;
			throw new TKSInstallerException(
				"FAILED_TO_UPGRADE_EXCEPTION",
				"",
				e);
		}
	}

	/**
	 * Verify that all the upgraded components desired on this ORB are listed
	 * in the Usable section of the ORB Registry.
	 * If components are still missing when the timer runs out, the
	 * missing ones are reported.
	 * 
	 * @return boolean
	 */

	private boolean verifyCompInUsableList()
		throws
			TKSInstallerException,
			IOException,
			InfoException {

		// State 3 is stored before waiting, so a timeout leaves the upgrade resumable here.
		setState(3);
		Vector upgradeSteps = getUpgradeSteps(true);
		OrbConfigWrapper orbCfgWrapper = new OrbConfigWrapper(Orb.getOid());
		// The outer budget is totalSleepTimeInMin minus 5 minutes, 5 with the default of 10. The
		// inner per-component wait has the same budget and is not counted by this Timer, so the
		// total wait can exceed it. With a setting of 5 or less the Timer quits at its first
		// check, and the loop makes a single pass.
		Timer timer = new Timer(totalSleepTimeInMin - 5);
		boolean timeToQuit = false;
		while (upgradeSteps.size() != 0 && timeToQuit == false) {
			// Iterating over a clone lets resolved steps be removed from upgradeSteps during the
			// pass. Commands and components not desired on this ORB drop out in the first pass; a
			// desired component drops out once it shows as usable.
			Vector temp = (Vector) upgradeSteps.clone();
			Enumeration e = temp.elements();
			while (e.hasMoreElements()) {
				UpgradeStepInfo upgradeStepInfo =
					(UpgradeStepInfo) e.nextElement();
				if (upgradeStepInfo.isComponent()) { // it's a component
					String comp = upgradeStepInfo.getName();
					VersionedComponentConfigWrapper vc =
						new VersionedComponentConfigWrapper(comp);
					if (orbCfgWrapper.isDesired(vc)) {
						if (verifyCompInUsableList(vc, Orb.getOid()))
							upgradeSteps.remove(upgradeStepInfo);
					} else { // not a desired component - remove it
						upgradeSteps.remove(upgradeStepInfo);
					}
				} else {
					upgradeSteps.remove(upgradeStepInfo);
				}
			}
			if (upgradeSteps.size() > 0)
				timeToQuit = timer.isTimeToQuit();
		}
		// When all components are usable, state 4 leads to recycling this ORB. Otherwise each
		// missing component is reported, hasError is set and false is returned with state 3 left
		// in place.
		if (upgradeSteps.size() == 0) {
			setState(4);
			return doNextTask();
		} else {
			hasError = true;
			Enumeration e = upgradeSteps.elements();
			while (e.hasMoreElements()) {
				UpgradeStepInfo upgradeStepInfo =
					(UpgradeStepInfo) e.nextElement();
				if (upgradeStepInfo.isComponent())
					nonTMSLogger.writeOutput(
						"COMP_IS_NOT_USABLE",
						upgradeStepInfo.getName(),
						new OrbInfo(Orb.getOid()).getName());
			}
		}
		return false;
	}

	/**
	 * Waits until the component is listed as usable on the given ORB.
	 * Returns true at once if the component is not desired on that ORB.
	 * 
	 */

	protected boolean verifyCompInUsableList(VersionedComponentConfigWrapper vc,
		ORBOid orbOid)
		throws TKSInstallerException, InfoException {

		boolean inUsableList = false;

		OrbConfigWrapper orbCfgWrapper = new OrbConfigWrapper(orbOid);
		// A component not desired on the ORB counts as usable at once.
		if (orbCfgWrapper.isDesired(vc) == false) {
			return true;
		}

		DepotOrbConfigWrapper depotCfgWrapper = new DepotOrbConfigWrapper(orbOid);

		// Checks with growing sleeps of 10 s, 20 s, 30 s and so on. With the default of 10 minutes
		// the budget is 5 minutes (300,000 ms), reached after 8 sleeps totalling 360,000 ms; with
		// 30 minutes the 25-minute budget takes 17 sleeps.
		Timer timer = new Timer(totalSleepTimeInMin - 5, 10000);
		boolean timeToQuit = false;
		OrbInfo orbInfo = new OrbInfo(orbOid);
		while (inUsableList == false && timeToQuit == false) {
			Collection c = depotCfgWrapper.getUsableComponents();
			// Membership uses the collection's contains, that is, the wrapper's equals.
			if (c.contains(vc)) {
				inUsableList = true;
				if (logger != null && logger.isLogging())
					logger.message(
						1L,
						this,
						"TKSInstallerImpl.verifyCompInUsableList",
						"COMP_IS_USABLE",
						vc.getName(),
						orbInfo.getName());

			} else {
				if (logger != null && logger.isLogging())
					logger.message(
						1L,
						this,
						"TKSInstallerImpl.verifyCompInUsableList",
						"COMP_IS_NOT_USABLE",
						vc.getName(),
						orbInfo.getName());
			}
			if (inUsableList == false)
				timeToQuit = timer.isTimeToQuit();
		}
		return inUsableList;
	}

	/**
	 * Checks the ORB Recycler state on all running target ORBs.
	 * When the waiting time runs out, the summary is printed.
	 * 
	 * @return boolean
	 */

	protected boolean verifyOrbRecyclerOnOtherOrbs()
		throws TKSInstallerException, InfoException, IOException {

		boolean retVal = false;
		ISecurityContext saved = null;
		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			// State 7 is stored on entry; success stores 8 and finishes the chain, while failure
			// or a shutdown stores 11 so the next upgrade call repeats this check.
			setState(7);
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			clearVectors();
			Vector targetNonIDOrbs = getTargetOrbs(false);
			getRunningTargetOrbs(targetNonIDOrbs);
			Vector work = new Vector();
			TKSOrbUpgradeVerifier verifier;
			ORBOid orbOid;
			// One verifier per running target ORB, each told to check its ORB recycler state; ORBs
			// that were not running get none.
			for (int i = 0; i < orbsRunning.size(); i++) {
				orbOid = (ORBOid) orbsRunning.elementAt(i);
				verifier = new TKSOrbUpgradeVerifier(orbOid, this);
				verifier.checkOrbRecyclerState();
				work.add(verifier);
			}
			Enumeration e;
			// The budget scales with the number of running ORBs: 10 minutes for each of 4 ORBs
			// gives 40 minutes. Each pass sleeps 30 s besides the Timer's own growing sleeps, so
			// real time runs past the budget. With no running ORBs, work is empty and the summary
			// is printed at once.
			Timer timer = new Timer(totalSleepTimeInMin * orbsRunning.size());

			while (work.size() != 0
				&& timer.isTimeToQuit() == false
				&& keepGoing == true) {
				Vector temp = (Vector) work.clone();
				e = temp.elements();
				while (e.hasMoreElements()) {
					TKSOrbUpgradeVerifier tksverifier =
						(TKSOrbUpgradeVerifier) e.nextElement();
					// Verifiers whose isAlive() is false are finished and leave the work list;
					// those still alive when time runs out go to printSummary as incomplete.
					if (tksverifier.isAlive() == false) {
						work.remove(tksverifier);
					}
				}
				sleep(30000);
			}
			// After shutdown the remaining verifiers are stopped and no summary is printed; retVal
			// stays false, so state 11 is stored.
			if (keepGoing == false) {
				for (int i = 0; i < work.size(); i++) {
					TKSOrbUpgradeVerifier tksverifier =
						(TKSOrbUpgradeVerifier) work.elementAt(i);
					tksverifier.setKeepGoing(false);
				}
			} else
				retVal = printSummary(work);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
		// Done outside the try, so the caller's security context is already restored when the
		// chain continues.
		if (retVal == true) {
			setState(8);
			doNextTask();
		} else
			setState(11);
		return retVal;
	}

	/**
	 * Get all the running target ORBs, create a TKSOrbUpgradeVerifier for each and check
	 * if components have been upgraded.
	 *  
	 * @return boolean
	 */

	protected boolean verifyUpgradeOnOtherOrbs()
		throws InfoException, TKSInstallerException, IOException {

		// Same flow as verifyOrbRecyclerOnOtherOrbs, but each verifier checks the upgraded
		// components on its ORB; doNextTask picks this one when autoRecycleBootPrint is false.
		boolean retVal = false;
		ISecurityContext saved = null;
		saved = SecurityContextUtils.getCurrentSecurityContext();
		try {
			setState(7);
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			clearVectors();
			Vector targetNonIDOrbs = getTargetOrbs(false);
			getRunningTargetOrbs(targetNonIDOrbs);
			Vector work = new Vector();
			TKSOrbUpgradeVerifier verifier;
			ORBOid orbOid;
			for (int i = 0; i < orbsRunning.size(); i++) {
				orbOid = (ORBOid) orbsRunning.elementAt(i);
				verifier = new TKSOrbUpgradeVerifier(orbOid, this);
				verifier.checkUpgradedComponents();
				work.add(verifier);
			}
			Enumeration e;
			Timer timer = new Timer(totalSleepTimeInMin * orbsRunning.size());

			while (work.size() != 0
				&& timer.isTimeToQuit() == false
				&& keepGoing == true) {
				Vector temp = (Vector) work.clone();
				e = temp.elements();
				while (e.hasMoreElements()) {
					TKSOrbUpgradeVerifier tksverifier =
						(TKSOrbUpgradeVerifier) e.nextElement();
					if (tksverifier.isAlive() == false) {
						work.remove(tksverifier);
					}
				}
				sleep(30000);
			}
			if (keepGoing == false) {
				for (int i = 0; i < work.size(); i++) {
					TKSOrbUpgradeVerifier tksverifier =
						(TKSOrbUpgradeVerifier) work.elementAt(i);
					tksverifier.setKeepGoing(false);
				}
			} else
				retVal = printSummary(work);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
		if (retVal == true) {
			setState(8);
			doNextTask();
		} else
			setState(11);
		return retVal;
	}

	/**
	 * Connects an asynchronous PnDActionStatus to the polling loops in this class: done becomes
	 * true on an error or when the completed count reaches the total, and successful only in the
	 * second case.
	 */
	class StatusListener implements IPnDActionStatusListener {
		boolean successful = false;
		boolean done = false;
		Exception currentException;
		String defaultMsg = "";

		public void errorOccurred(PnDActionStatusEvent event) {

			PnDActionStatus currentStatus =
				(PnDActionStatus) event.getSource();

			// Unwraps nested LocalizedExceptions down to the innermost cause, so a wrapper around
			// a wrapper around an IOException leaves the IOException here; a non-localized
			// exception or one without a nested exception stops the walk.
			currentException = currentStatus.getCurrentException();
			while (currentException != null) {
				if (currentException instanceof LocalizedException
					&& ((LocalizedException) currentException).getNestedException() != null)
					currentException =
						((LocalizedException) currentException)
							.getNestedException();
				else
					break;
			}
			successful = false;
			done = true;
			// A failure to write the abort message is only printed; done and successful are
			// already set, so the polling loop still ends.
			try {

				if (null != currentException) {
					defaultMsg = currentException.toString();
				} else {
					defaultMsg = "";
				}
				nonTMSLogger.writeError("CLI_ACTION_ABORTED", defaultMsg);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		public void statusChanged(PnDActionStatusEvent event) {

			PnDActionStatus currentStatus =
				(PnDActionStatus) event.getSource();

			int totalTaskCount = currentStatus.getTotalTaskCount();
			int completedTaskCount = currentStatus.getCompletedTaskCount();

			nonTMSLogger.writeOutput(
				"CLI_X_OF_Y_TAKS_COMPLETE",
				String.valueOf(completedTaskCount),
				String.valueOf(totalTaskCount));
			// Completion is judged by counts: 3 of 3 tasks marks success, and a total of 0 marks
			// success on the first status event.
			if (completedTaskCount >= totalTaskCount) {
				successful = true;
				done = true;
			}
		}
	}

	/**
	 * One upgrade step: key is the step number as a string, name the component or command name,
	 * and isComponent reflects whether the name contains @.
	 */
	class UpgradeStepInfo {
		boolean isComponent;
		String key;
		String name;

		public UpgradeStepInfo(String key, String name, boolean isComponent) {
			this.key = key;
			this.name = name;
			this.isComponent = isComponent;
		}

		/**
		 * Overloads rather than overrides equals(Object), so Vector.contains and remove(Object)
		 * still compare by identity; getUpgradeSteps calls this method directly in its own loop to
		 * match key and name.
		 */
		public boolean equals(UpgradeStepInfo upgradeStepInfo) {
			if (upgradeStepInfo.getName().equals(getName())
				&& upgradeStepInfo.getKey().equals(getKey()))
				return true;
			else
				return false;
		}

		public String getKey() {
			return this.key;
		}

		public String getName() {
			return this.name;
		}

		public boolean isComponent() {
			return this.isComponent;
		}
	}

	/**
	 * A pending recycle request; as an inner class it is built by the static handler through
	 * owner.new.
	 */
	class OrbRecycleRequester {
		String orbOid;
		long timeStamp;
		Date expDate;

		public OrbRecycleRequester(String orbOid, long timeStamp, int tokenExpireInMin
			) {
			this.orbOid = orbOid;
			this.timeStamp = timeStamp;
			// The expiration counts from when the object is built; a lenient Calendar carries
			// minute overflow into the hour, so 14:55 plus 10 minutes becomes 15:05.
			Calendar future = Calendar.getInstance();
			future.set(
				Calendar.MINUTE,
				future.get(Calendar.MINUTE) + tokenExpireInMin);
			this.expDate = future.getTime();
		}

		public Date getExpirationDate() {
			return this.expDate;
		}

		public String getOrbOid() {
			return this.orbOid;
		}

		public long getTimestamp() {
			return this.timeStamp;
		}
	}

	/**
	 * Thread that limits how many ORBs may recycle at once. Requests are persisted under
	 * OrbRecycleRequests as ORB oid mapped to timestamp, reloaded and sorted oldest first when the
	 * thread starts, and handed one of numOfRecycleTokens slots in turn. A slot holder's ORB gets
	 * okToRecycle set to true on the recycler's node; the slot frees when that flag is cleared or
	 * the token expires.
	 */
	static class OrbRecycleHandler
		extends Thread
		implements PropertyChangeListener {
		private final TKSInstallerImpl owner;
		TKSInstallerImpl parent;
		/**
		 * Read when run starts and on change; the token slot array is sized from it once in run,
		 * so a later change does not resize it.
		 */
		int numOfRecycleTokens;
		int tokenExpireInMin;
		OrbRecycleRequester[] tokenHolders;
		Preferences pref;
		Preferences requestersPref;
		Vector waitingQueue;
		String orbRecyclerPath;

		public OrbRecycleHandler(TKSInstallerImpl owner, String orbRecyclerName,
			String orbRecyclerVersion) {
			this.owner = owner;
			this.numOfRecycleTokens = 5;
			this.tokenExpireInMin = 10;
			pref = null;
			requestersPref = null;
			// Per-ORB node of the recycler component, built from its name and version number,
			// where okToRecycle is set and read.
			orbRecyclerPath = "/com/syrerio/core/mmcd/" + orbRecyclerName + "/" + orbRecyclerVersion;
			
		}

		private void getAllRequesters() {

			ISecurityContext saved = null;
			saved = SecurityContextUtils.getCurrentSecurityContext();
			try {
				SecurityContextUtils.setCurrentSecurityContext(secContext);
				// Rebuilds the queue from the registry; a request without a stored timestamp gets
				// the current time. The expiration of each rebuilt requester counts from now, not
				// from the stored timestamp.
				waitingQueue = new Vector();
				String orbOid = "";
				long timeStamp = 0;
				String value = "";
				OrbRecycleRequester requester;
				String[] keys = requestersPref.keys();
				if (keys == null)
					return;
				for (int i = 0; i < keys.length; i++) {
					orbOid = keys[i];
					value = requestersPref.get(orbOid, null);
					if (value == null)
						timeStamp = System.currentTimeMillis();
					else
						timeStamp = new Long(value).longValue();
					requester =
						owner.new OrbRecycleRequester(
							orbOid,
							timeStamp,
							tokenExpireInMin);
					waitingQueue.add(requester);
				}
			} finally {
				SecurityContextUtils.setCurrentSecurityContext(saved);
			}

		}

		/**
		 * Returns a cfg value in a specified resource.
		 * 
		 *  @return int
		 * @param key java.lang.String
		 * @param defaultValue int
		 */
		private int getCfgInt(String key, int defaultValue) {

			ISecurityContext saved = null;
			saved = SecurityContextUtils.getCurrentSecurityContext();
			try {
				SecurityContextUtils.setCurrentSecurityContext(secContext);
				return pref.getInt(key, defaultValue);
			} finally {
				SecurityContextUtils.setCurrentSecurityContext(saved);
			}

		}

		/**
		 * Returns the next requester.  Returns null if there's no more in the waiting queue.
		 * 
		 * @return com.syrerio.core.mmcd.TKSInstallerImpl.OrbRecycleRequester
		 */
		public OrbRecycleRequester getNextRequester() {

			// Takes the oldest entry from the front of the queue; null when the queue is empty,
			// which leaves that slot empty until a later pass.
			if (waitingQueue.size() > 0) {
				OrbRecycleRequester requester =
					(OrbRecycleRequester) waitingQueue.elementAt(0);
				waitingQueue.remove(0);
				return requester;
			}
			return null;
		}

		/**
		 * Returns true once the okToRecycle flag of this ORB is no longer set.
		 * 
		 * @return boolean
		 * @param orbOid java.lang.String
		 */
		private boolean isOrbFinishedRecycle(String orbOid) {

			// Finished means the okToRecycle flag on the ORB's recycler node is false or absent;
			// setOKToRecycle sets it to true when the token is granted.
			Preferences pref = ExtendedPreferences.forName(orbOid, orbRecyclerPath);
			boolean value = pref.getBoolean("okToRecycle", false);
			if (value)
				return false;
			else
				return true;
		}

		/**
		 * Returns true if time is up and false otherwise.
		 * 
		 *  @return boolean
		 * @param expirationDate (java.util.Date)
		 */
		private boolean isTimeExpired(Date expirationDate) {
			Date currentTime = Calendar.getInstance().getTime();
			// Strictly after: a check at the exact expiration instant still counts as not expired.
			if (currentTime.after(expirationDate))
				return true;
			else
				return false;
		}

		/**
		 * Returns an enumeration of ORBOids in the waiting queue.
		 * 
		 * @return java.util.Enumeration
		 */
		public Enumeration listWaitingQueue() {
			return waitingQueue.elements();
		}

		/**
		 * Process requesters
		 */
		private void processRequesters() {
			// Loops until the installer's keepGoing is false. An empty slot takes the next
			// requester and grants it; a filled slot is released, its persisted request removed
			// and the slot refilled once the ORB finished or the token expired. After each slot it
			// sleeps 30 s, so a pass over 5 slots takes about 2.5 minutes. Exceptions are printed
			// and the loop goes on.
			while (this.owner.keepGoing == true) {
				try {
					for (int i = 0; i < this.tokenHolders.length; i++) {
						OrbRecycleRequester aTokenHolder = tokenHolders[i];
						if (aTokenHolder == null) {
							tokenHolders[i] = getNextRequester();
							if (tokenHolders[i] != null)
								setOKToRecycle(tokenHolders[i].getOrbOid());
						} else {
							try {
								if (isOrbFinishedRecycle(aTokenHolder.getOrbOid())
									== true
									|| isTimeExpired(aTokenHolder.getExpirationDate())
										== true) {
									removeRequester(aTokenHolder);
									tokenHolders[i] = getNextRequester();
									if (tokenHolders[i] != null)
										setOKToRecycle(
											tokenHolders[i].getOrbOid());
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						this.sleep(30000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void propertyChange(PropertyChangeEvent event) {

			// Matched on the property name's ending; only the counters are updated, and the slot
			// array keeps the size it had when run started.
			if (event.getPropertyName().endsWith("recycleTokens"))
				this.numOfRecycleTokens =
					getCfgInt("recycleTokens", 5);
			else if (event.getPropertyName().endsWith("tokenExpireInMin"))
				this.tokenExpireInMin =
					getCfgInt("tokenExpireInMin", 10);
		}

		/**
		 * Removes the OrbRecycleRequester from orb recycle registry.
		 * 
		 * @param requester OrbRecycleRequester
		 */
		private void removeRequester(OrbRecycleRequester requester)
			throws IOException {

			ISecurityContext saved = null;
			saved = SecurityContextUtils.getCurrentSecurityContext();
			try {
				SecurityContextUtils.setCurrentSecurityContext(secContext);
				// Removes only the persisted request; the in-memory queue entry was already taken
				// out by getNextRequester.
				requestersPref.remove(requester.getOrbOid());
				requestersPref.flush();
			} finally {
				SecurityContextUtils.setCurrentSecurityContext(saved);
			}
		}

		/**
		 * Loads the saved recycle requests and hands out recycle tokens
		 * until TKSInstaller is told to stop.
		 */
		public void run() {

			ISecurityContext saved = null;
			saved = SecurityContextUtils.getCurrentSecurityContext();
			try {
				SecurityContextUtils.setCurrentSecurityContext(secContext);
				// Both preference nodes are opened before the counters are read and the slots
				// allocated, and the queue is loaded and sorted before processing starts. The
				// listener is removed when processing ends after keepGoing turns false.
				String path =
					"/com/syrerio/core/mmcd/TKSInstallerImpl/" 
						+ TKSInstallerImpl_Version.getVersion()
						+ "/OrbRecycleRequests";
				requestersPref = ExtendedPreferences.forName(path);
				pref = ExtendedPreferences.forName(owner.getMyCfgRes());
				this.numOfRecycleTokens = getCfgInt("recycleTokens", 5);
				this.tokenExpireInMin = getCfgInt("tokenExpireInMin", 10);
				pref.addPropertyChangeListener(this);
				tokenHolders = new OrbRecycleRequester[numOfRecycleTokens];
				getAllRequesters();
				sort();
				processRequesters();
				pref.removePropertyChangeListener(this);
			} finally {
				SecurityContextUtils.setCurrentSecurityContext(saved);
			}

		}

		/**
		 * Saves the OrbRecycleRequester in the orb recycle registry.
		 * 
		 * @param requester OrbRecycleRequester
		 */
		private void saveRequester(OrbRecycleRequester requester)
			throws IOException {

			ISecurityContext saved = null;
			saved = SecurityContextUtils.getCurrentSecurityContext();
			try {
				SecurityContextUtils.setCurrentSecurityContext(secContext);
				// Persists the request as ORB oid mapped to its timestamp so getAllRequesters can
				// restore the queue after a restart.
				requestersPref.put(
					requester.getOrbOid(),
					String.valueOf(requester.getTimestamp()));
				requestersPref.flush();
			} finally {
				SecurityContextUtils.setCurrentSecurityContext(saved);
			}
		}

		/**
		 * Set OK to recycle flag to true for the ORB Recycler of orbOid.
		 * 
		 */
		private void setOKToRecycle(String orbOid) throws IOException {

			// Granting a token means writing okToRecycle=true on the ORB's recycler node and
			// flushing it; isOrbFinishedRecycle reads the same flag back.
			Preferences pref = ExtendedPreferences.forName(orbOid, orbRecyclerPath);
			pref.put("okToRecycle", "true");
			pref.flush();
			if (TKSInstallerImpl.logger != null && logger.isLogging())
				logger.message(
					1L,
					this,
					"TKSInstallerImpl.setOKToRecyle",
					"OK_TO_RECYCLE",
					orbOid);
		}

		/**
		 * Adds the ORB to the waiting queue and saves the request.
		 * 
		 *  @param orbOid java.lang.String
		 */
		protected void setOrbRecycleRequest(String orbOid) throws IOException {

			// New requests are appended with the current time and are not sorted in, so they
			// follow the entries already queued; the request is persisted so it survives a
			// restart.
			OrbRecycleRequester requester =
				owner.new OrbRecycleRequester(
					orbOid,
					System.currentTimeMillis(),
					tokenExpireInMin);
			waitingQueue.add(requester);
			saveRequester(requester);
			if (TKSInstallerImpl.logger != null && logger.isLogging())
				logger.message(
					1L,
					this,
					"TKSInstallerImpl.setOrbRecycleRequest",
					"REQUEST_ORB_RECYCLE",
					orbOid);

		}

		/**
		 * Sorts the waiting queue based on requester's timestamp.
		 * 
		 */
		public void sort() {
			// Using insertion sort method
			int size = waitingQueue.size();
			int i;
			int j;
			OrbRecycleRequester requester, requester2, temp;

			// Insertion sort by ascending timestamp. The inner loop moves only entries with a
			// strictly larger timestamp, so equal timestamps keep their order. Example: timestamps
			// 30, 10, 20 become 10, 20, 30.
			for (i = 1; i < size; i++) {
				requester = (OrbRecycleRequester) waitingQueue.elementAt(i);
				requester2 = (OrbRecycleRequester) waitingQueue.elementAt(i - 1);
				if (requester.getTimestamp() <= requester2.getTimestamp()) {
					temp = requester;
					j = i - 1;
					requester2 = (OrbRecycleRequester) waitingQueue.elementAt(j);
					while (j >= 0
						&& requester2.getTimestamp() > temp.getTimestamp()) {
						waitingQueue.set(j + 1, requester2);
						j--;
						if (j >= 0)
							requester2 = (OrbRecycleRequester) waitingQueue.elementAt(j);
					}
					waitingQueue.set(j + 1, temp);
				}
			}
		}
	}

	// end of OrbRecycleHandler

	/**
	 * Utility class to sleep before calling isTimeToQuit.  Keeps track of the number of retries.
	 * If it's time to quit, then the thread should exit the call that uses this class.
	 */

	class Timer {
		/**
		 * Counts polls against a wait budget. A call that does not quit sleeps retryCounter times
		 * unit milliseconds, so sleeps grow 5 s, 10 s, 15 s for a unit of 5000. The budget is
		 * checked before sleeping, so the total slept can exceed it by up to one sleep. Example:
		 * the 10-minute budget of 600,000 ms is reached after exactly 15 sleeps, and the 16th call
		 * quits.
		 */
		int retryCounter;
		int unit;
		int sleepFor;
		int totalSleepTimeSoFar;
		int totalSleepTime;

		Timer() {
			retryCounter = 0;
			unit = 5000; // milliseconds
			totalSleepTimeSoFar = 0;
			totalSleepTime = 600000; // 10 minutes
		}

		Timer(int totalSleepTimeInMin) {
			retryCounter = 0;
			unit = 5000; // milliseconds
			totalSleepTimeSoFar = 0;
			// Minutes to milliseconds in int arithmetic, which stays in range up to 35,791
			// minutes. A budget of 0 or less quits at the first call.
			totalSleepTime = totalSleepTimeInMin * 60 * 1000;
		}

		Timer(int totalSleepTimeInMin, int sleep) {
			retryCounter = 0;
			unit = sleep; // in milliseconds
			totalSleepTimeSoFar = 0;
			totalSleepTime = totalSleepTimeInMin * 60 * 1000;
		}

		protected boolean isTimeToQuit() {

			// The enclosing installer's keepGoing ends any wait at the next call after shutdown.
			if (totalSleepTimeSoFar >= totalSleepTime
				|| keepGoing == false) {
				return true;
			} else {
				retryCounter++;
				sleepFor = retryCounter * unit;
				sleep(sleepFor);
				totalSleepTimeSoFar += sleepFor;
				return false;
			}
		}
	}

	/**
	 * Writes localized progress and error messages to the client's writers. Each call loads
	 * MSG_FILE for clientLocale through the bundle class loader and formats it with MessageFormat.
	 * A message key missing from the bundle clears clientLocale and clientOutputStream, so client
	 * output stops until a public entry point sets the writers again.
	 */
	class NonTMSLogger {

		boolean isLogging() {
			return true;
		}

		String localizeAndFormat(String key) throws MissingResourceException {
			String formattedLocalizedString;

			if (clientLocale == null) {
				clientLocale = Locale.getDefault();
			}
			ResourceBundle bundle =
				ResourceBundle.getBundle(
					MSG_FILE,
					clientLocale,
					ResourceBundleClassLoader.getBundleClassLoader());

			String localizedString = bundle.getString(key);
			// Formatting even without arguments applies MessageFormat's quoting, so a doubled
			// apostrophe in the bundle text prints as one.
			formattedLocalizedString =
				MessageFormat.format(localizedString, new Object[] {
			});
			return formattedLocalizedString;
		}

		String localizeAndFormat(String key, String arg1)
			throws MissingResourceException {
			String formattedLocalizedString;

			if (clientLocale == null) {
				clientLocale = Locale.getDefault();
			}
			ResourceBundle bundle =
				ResourceBundle.getBundle(
					MSG_FILE,
					clientLocale,
					ResourceBundleClassLoader.getBundleClassLoader());

			String localizedString = bundle.getString(key);

			formattedLocalizedString = MessageFormat.format(localizedString, arg1);
			return formattedLocalizedString;
		}

		String localizeAndFormat(String key, String arg1, String arg2)
			throws MissingResourceException {
			String formattedLocalizedString;

			if (clientLocale == null) {
				clientLocale = Locale.getDefault();
			}
			ResourceBundle bundle =
				ResourceBundle.getBundle(
					MSG_FILE,
					clientLocale,
					ResourceBundleClassLoader.getBundleClassLoader());

			String localizedString = bundle.getString(key);

			formattedLocalizedString = MessageFormat.format(localizedString, arg1, arg2);
			return formattedLocalizedString;
		}

		String localizeAndFormat(String key, String arg1, String arg2, String arg3)
			throws MissingResourceException {
			String formattedLocalizedString;

			if (clientLocale == null) {
				clientLocale = Locale.getDefault();
			}
			ResourceBundle bundle =
				ResourceBundle.getBundle(
					MSG_FILE,
					clientLocale,
					ResourceBundleClassLoader.getBundleClassLoader());

			String localizedString = bundle.getString(key);

			formattedLocalizedString = MessageFormat.format(localizedString, arg1, arg2, arg3);
			return formattedLocalizedString;
		}

		protected void message(long type, Object obj, String s1, String key,
			String parm) {
			try {
				logger.message(type, obj, s1, key, parm);
			} catch (MissingResourceException e) {
				e.printStackTrace();
			}
		}

		void writeBlankLine() {

			try {
				if (clientLocale != null && clientOutputStream != null) {
					// A new auto-flushing PrintWriter wraps the client writer on each call, so the
					// line is flushed at once; println of a newline writes two line breaks.
					PrintWriter p = new PrintWriter(clientOutputStream, true);
					p.println("\n");
				}
			} catch (MissingResourceException e) {
				clientLocale = null;
				clientOutputStream = null;
			}
		}

		void writeError(String key, String arg1)
			throws MissingResourceException, IOException {
			String formattedLocalizedString;

			try {
				formattedLocalizedString = localizeAndFormat(key, arg1);
				// Error text is written to the error writer without a line break; without an error
				// writer it goes to the message logger.
				if (clientOutputStreamErr != null)
					clientOutputStreamErr.write(formattedLocalizedString);
				else
					logger.message(
						4L,
						this,
						"output",
						key,
						formattedLocalizedString);
			} catch (MissingResourceException e) {
				// On a missing key the raw argument is logged instead of a formatted message.
				clientLocale = null;
				clientOutputStream = null;
				logger.message(4L, this, "output", key, arg1);
			}
		}

		void writeError(String key, String arg1, String arg2)
			throws MissingResourceException, IOException {
			String formattedLocalizedString;

			try {
				formattedLocalizedString = localizeAndFormat(key, arg1, arg2);
				if (clientOutputStreamErr != null)
					clientOutputStreamErr.write(formattedLocalizedString);
				else
					logger.message(4L, this, "output", formattedLocalizedString);

			} catch (MissingResourceException e) {
				clientLocale = null;
				clientOutputStream = null;
				logger.message(4L, this, "output", key, arg1, arg2);
			}
		}

		void writeOutput(String key) {
			String formattedLocalizedString;

			try {
				formattedLocalizedString = localizeAndFormat(key);
				// clientLocale is non-null after localizeAndFormat, so output depends only on a
				// client writer being set.
				if (clientLocale != null && clientOutputStream != null) {
					PrintWriter p = new PrintWriter(clientOutputStream, true);
					p.println(formattedLocalizedString);
				}
			} catch (MissingResourceException e) {
				clientLocale = null;
				clientOutputStream = null;
			}
		}

		void writeOutput(String key, String arg1) {
			String formattedLocalizedString;

			try {
				formattedLocalizedString = localizeAndFormat(key, arg1);
				if (clientLocale != null	&& clientOutputStream != null) {				
					PrintWriter p = new PrintWriter(clientOutputStream, true);
					p.println(formattedLocalizedString);
				}
			} catch (MissingResourceException e) {
				clientLocale = null;
				clientOutputStream = null;
			}
		}

		// TKSOrbUpgradeVerifier passes its one argument in an array.
		void writeOutput(String key, Object[] args) {
			// Only the first array element is written; an empty array throws
			// ArrayIndexOutOfBoundsException.
			writeOutput(key, String.valueOf(args[0]));
		}

		void writeOutput(String key, String arg1, String arg2) {
			String formattedLocalizedString;

			try {
				formattedLocalizedString = localizeAndFormat(key, arg1, arg2);
				// Unlike the shorter overloads, this one checks only the writer before printing.
				if (clientOutputStream != null) {
					PrintWriter p = new PrintWriter(clientOutputStream, true);
					p.println(formattedLocalizedString);
				}
			} catch (MissingResourceException e) {
				clientLocale = null;
				clientOutputStream = null;
			}
		}

		void writeOutput(String key, String arg1, String arg2, String arg3) {
			String formattedLocalizedString;
			Object[] parms = { arg1, arg2, arg3 };
			try {
				formattedLocalizedString = localizeAndFormat(key, arg1, arg2, arg3);

				if (clientOutputStream != null) {
					PrintWriter p = new PrintWriter(clientOutputStream, true);
					p.println(formattedLocalizedString);
				}
			} catch (MissingResourceException e) {
				clientLocale = null;
				clientOutputStream = null;
			}
		}
	}
}
