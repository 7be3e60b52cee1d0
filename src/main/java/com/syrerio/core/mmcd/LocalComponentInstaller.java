/*
 * Runs a background service thread that first waits until auto-deployment is recorded as complete
 * for this machine, then polls on a configurable interval. On each poll it re-reads its own
 * settings and triggers ComponentListChange, which is built on the shared static action queue.
 * startup creates the preference nodes, the queue and that listener before it starts the thread,
 * because run reads all of them. While running, the instance listens on its own preferences: a
 * change to a key ending in componentDepots gives each newly listed depot the desired components
 * it lacks. shutdown clears the run flag and removes listeners only if run got far enough to
 * register them.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.component.policy.util.BootUpdater;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.OrbInfo;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.core.service.ServiceStatus;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Service that makes sure the local machine has access to the correct set of components.
 */
public class LocalComponentInstaller extends ComponentInstaller
  implements IComponent, PropertyChangeListener, Runnable
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)74 1.3.1.1 orb/src/com/syrerio/core/mmcd/LocalComponentInstaller.java, mm_pnd, tks_1.1.0 01/05/04 07:23:32 $";

    /**
     * Set true by startup and false by shutdown; both the first-run wait loop and the polling loop
     * in run stop once it is false.
     */
    private boolean keepgoing = false;
    private boolean listenersUp = false; // listeners registered, must be removed on shutdown

    /**
     * Static, so getQueue and getStats see the queue created by the most recent startup; it is
     * null until startup runs.
     */
    private static LocalComponentActionQueue lcaq;
    /**
     * Key in lciPref whose integer value, in minutes, replaces delayInterval on every
     * propertyChange call.
     */
    private static final String timeDelayKey = "pollingIntervalInMinutes";
    /**
     * Minutes between polls; 1440 gives a sleep of 60000 * 1440 = 86,400,000 ms in run.
     */
    private int delayInterval = 1440; // default 24 hours

    private Preferences desiredPref; // desired components
    /**
     * Node for this class; holds the firstTime flag, the polling interval and the componentDepots
     * setting whose changes arrive in propertyChange.
     */
    private Preferences lciPref;
    private ComponentListChange clc;
    private static String MSG_FILE = "com.syrerio.core.mmcd.LCILabelsBundle";
    private boolean usableTried=false, usableUpdated=false;
    /**
     * AutoDeployment node read by the completion checks; it is assigned at the start of run, so
     * those checks work only on the service thread after that.
     */
    private Preferences initPref;

    // Array of components that need to be rebooted
    static private ArrayList rebootList = new ArrayList();

  /** 
   * Simple constructor.
   */
  public LocalComponentInstaller()
  {
    super("cds.LocalInstallerTrace", "cds.ComponentDistributionLog");
    if (trace.isLogging()) trace.entry(128L, "LocalComponentInstaller", "LocalComponentInstaller_constructor");

    if (trace.isLogging()) trace.exit(256L, "LocalComponentInstaller", "LocalComponentInstaller_constructor");
  }

  /**
   * Pull all of the components specified in the passed VersionedComponentConfigWrapper, and each of its 
   * prereqs, into the specified TreeSet.
   * 
   * @param set the TreeSet that is collecting the components
   * @param vc the VersionedComponentConfigWrapper to be traversed
   */
  private void addComponentsTo(TreeSet set, VersionedComponentConfigWrapper vc) {
    // The TreeSet keeps one copy of each component under its ordering, so a prerequisite shared by
    // several wrappers is added once.
    Set list = vc.withAllPrerequisites();
    set.addAll(list);
  }

  /**
   * Add the VersionedComponent to the shared require-reboot list.
   *
   */
  static public void addToRebootList(VersionedComponent component){
    // The list is a static ArrayList shared by every caller and never cleared in this class;
    // getRebootList returns this same list, not a copy.
    rebootList.add(component);
  }

  /**
   * True only when both the common deployment and the deployment for this machine's role are
   * complete; the common check runs first, so the role lookup is skipped when it already fails.
   */
  private boolean autoDeploysComplete() {
    if(!isCommonDeployComplete())
    {
      return false;
    }
    if(!isOrbDeployComplete())
    {
      return false;
    }
    return true;
  }

  /**
   * Splits both semicolon-separated strings and returns the entries of newDepots that are absent
   * from oldDepots, in their new order; for example old "a;b" and new "b;c;c" give [c, c], since
   * removeAll drops every match but keeps duplicates that have none. Empty tokens are skipped, and
   * both strings must be non-null.
   */
  private ArrayList calculateNewDepots(String oldDepots, String newDepots) {
    StringTokenizer oldst = new StringTokenizer(oldDepots, ";");
    StringTokenizer newst = new StringTokenizer(newDepots, ";");
    ArrayList old = new ArrayList();
    ArrayList current = new ArrayList();
    String aDepot = null;
    while (oldst.hasMoreTokens()) {
      aDepot = oldst.nextToken();
      old.add(aDepot);
    }
    while (newst.hasMoreTokens()) {
      aDepot = newst.nextToken();
      current.add(aDepot);
    }
    //all new depots are now in current and old in old ,
    //so just remove all of old from current, and what is left are new ones
    current.removeAll(old);
    return current;
  }

  /**
   * Returns true at once when firstTime is already false. Otherwise it succeeds only when
   * auto-deployment is complete and the flag is stored as false and flushed, so later startups
   * skip the wait; if the flush throws, false is returned and run retries a minute later.
   */
  private boolean checkConfig(int attempts) {
    if (trace.isLogging()) trace.entry(128L, "LocalComponentInstaller", "checkConfig");
		boolean rc = true;
    if (lciPref.getBoolean("firstTime", (true))) {
			if (autoDeploysComplete()) {
				try {
					lciPref.putBoolean("firstTime", false);
					lciPref.flush();
				} catch (Exception e) {
          rc = false;
				}
			} else {
        rc = false;
			}
    }
    if (trace.isLogging()) trace.exit(256L, "LocalComponentInstaller", "checkConfig");
		return rc;
  }

  public boolean getComponent(LocalComponentAction ca) {
    return true;
  }

  public DisplayableText getDescription() {
    return new DisplayableText(MSG_FILE, "componentName", "LocalComponentInstaller - Makes sure the local server has access to the correct set of components");
  }

  private IInfoService getInfoService()
	{
    return InfoService.getInfoService();
	}

  public String getName() {
    return "LocalComponentInstaller";
  }

  /**
   * Returns null before the first startup, since the queue is created there.
   */
  public static LocalComponentActionQueue getQueue() {
    return lcaq;
  }


  /**
   * Return the list of components that need to be rebooted.
   *
   */
  static public Collection getRebootList(){
    return rebootList;
  }

  public Vector getRequisiteComponents() {
    return null;
  }

  public Statistics getStats() {
		Status s = new Status(2, 2);
		// Needs startup to have created lcaq; the second value is the current number of queued
		// actions.
		return new Statistics(s, lcaq.getQueueSize());
  }


  public Status getStatus() {
		return new Status(2, 2);
  }

  public String getVersion() {
    return LocalComponentInstaller_Version.getFullVersion();
  }

  private void handleNewDepots(ArrayList newDepots) {
    if (trace.isLogging()) trace.entry(128L, "LocalComponentInstaller", "handleNewDepots");
    OrbConfigWrapper ocw = new OrbConfigWrapper();
    // Desired components are read once and compared against each new depot in turn.
    Collection desired = ocw.getDesiredComponents();
    
    DepotOrbConfigWrapper depot;
    Collection dAvailable;
    Iterator depots = newDepots.iterator();
    while (depots.hasNext()) {
      depot = new DepotOrbConfigWrapper(Oid.fromString((String)depots.next()));
      dAvailable = depot.getDesiredAvailableComponents();      
      //now, desired - avail give us those which should be in the new depot
      Collection missing = new ArrayList(desired);
      missing.removeAll(dAvailable);
      Iterator iter = missing.iterator();
      // An IOException for one depot is only traced, so the loop still moves on to the remaining
      // depots.
      try{
        if (trace.isLogging()) trace.text(1024L, "LocalComponentInstaller", "handleNewDepots", "Adding components to depot {0}", depot.getId().toString());
        depot.addAllDesiredAvailableComponents(missing);}
      catch (IOException e){
        if (trace.isLogging()) trace.exception(512L, "LocalComponentInstaller", "handleNewDepots",e);}

      
    }
    if (trace.isLogging()) trace.exit(256L, "LocalComponentInstaller", "handleNewDepots");
  }

  /**
   * Should we use this information to deploy this component?
   * 
   * @param component the name of the component in question
   * @return whether or not native code exists for this component on this operating system
   */
  public boolean hasNativeCode(String component) {
    return false;
  }

  private boolean isCommonDeployComplete()
  {
    return initPref.getBoolean("commonComplete",(false));
  }

  /**
   * Should we use the information in a component of this version?
   *
   * @param version the version to check
   * @return whether or not this is a compatible version
   */
  public boolean isCompatibleVersion(String version) {
    return true;
  }
  
  /**
   * Finds the ComponentDistributionService through the AccessManager and asks whether this ORB
   * belongs to the orbset named by the installation depot's id; the cast requires that id to be an
   * OrbsetOid, and any failure propagates to the caller.
   */
  private boolean isID() throws Exception
	{ 
  	IAccessManager am = (IAccessManager) com.syrerio.core.directory.Directory.lookup("AccessManager");
	  IComponentDistributionService cds = (IComponentDistributionService) am.getService("ComponentDistributionService", null);
		DepotOrbConfigWrapper depot = cds.getInstallationDepot();
		IInfoService is = getInfoService();
		return is.isMemberOfOrbset((OrbsetOid) depot.getId(), Orb.getOid());
	}

  private boolean isOrbDeployComplete()
  {
    
    try{
      OrbInfo info = new OrbInfo(Orb.getOid());
      String type = info.getType();

      // An installation-depot member uses idComplete whatever its type; otherwise server, console
      // and endpoint each have their own flag, any other type counts as complete, and an absent
      // flag counts as not complete.
      if(isID())
      {
        return initPref.getBoolean("idComplete", (false));
      }
      else if("server".equals(type))
      {
        return initPref.getBoolean("serverComplete", (false));
      }
      else if("console".equals(type))
      {
        return initPref.getBoolean("consoleComplete", (false));
      }
      else if("endpoint".equals(type))
      {
        return initPref.getBoolean("endpointComplete", (false));
      }
      else return true;
    }
    catch(Exception e)
    {
      // Any exception, such as a failed lookup in isID, is traced and reported as not complete, so
      // run keeps waiting.
      if (trace.isLogging()) trace.exception(512L, "LocalComponentInstaller", "isOrbDeployComplete",e);
    }
    return false;
  
  }
  
  public void propertyChange(PropertyChangeEvent evt) 
  {
    if (trace.isLogging()) trace.entry(128L, "LocalComponentInstaller", "LocalComponentInstaller_propertyChange");
    // Read on every call, including the null events run sends each poll, so an edited interval
    // takes effect at the next sleep; the current value is the fallback when the key is absent.
    delayInterval = lciPref.getInt(timeDelayKey, (delayInterval)); // user can modify
    // run passes null to refresh only the interval; a real event whose name ends in
    // componentDepots carries the old and new depot lists.
    if (evt != null && evt.getPropertyName().endsWith("componentDepots")) {
			updateDepots(evt);
    }
    if (trace.isLogging()) trace.exit(256L, "LocalComponentInstaller", "LocalComponentInstaller_propertyChange");
  }

  public boolean remove() {
    return true;
  }

  public boolean restore() {
    return true;
  }

  /**
   * This method is what the thread runs. 
   *
   */
  public void run() {
    if (trace.isLogging()) trace.entry(128L, "LocalComponentInstaller", "LocalComponentInstaller_run");
		int attempts = 0;
    // Must be set before checkConfig, which reads it through the completion checks.
    initPref= ExtendedPreferences.forName("/com/syrerio/core/mmcd/AutoDeployment");
    // Retries once a minute until configuration succeeds or shutdown clears keepgoing; checkConfig
    // is called before keepgoing is tested.
    for (attempts = 0; !checkConfig(attempts) && keepgoing; attempts++) {
			// Logs on attempts 0, 30, 60 and so on, which with 60-second sleeps is the first
			// failure and then about every half hour.
			if (attempts % 30 == 0) {
				msglogger.message(2L, "LocalComponentInstaller", "run", "DEFAULT_CONFIGURATION_ERROR");
			}
			try {
        Thread.sleep(60000);
			} catch (Exception e) {
        if (trace.isLogging()) trace.exception(512L, "LocalComponentInstaller", "run", e);
			}
		}
    if (!keepgoing) return; // shut down while waiting
		// Completion is reported only when at least one retry was needed.
		if (attempts > 0) {
			msglogger.message(2L, "LocalComponentInstaller", "run", "CONFIG_UPDATE_COMPLETED", getName());
    }

    // sanity-check the boot configuration
    BootUpdater boot = new BootUpdater();
    boot.performSanityChecks();
    boot = null;
    
    // start 'er up - remove these right before shutdown
    lciPref.addPropertyChangeListener(this);
    // Listeners are added only after the wait, and listenersUp records this so shutdown knows
    // whether to remove them.
    desiredPref.addPropertyChangeListener(clc);
    listenersUp = true;

    CMRunnableList cmrl = new CMRunnableList();
    while (keepgoing && !Thread.interrupted()) {
      try {
        if (trace.isLogging()) trace.text(1024L, this, "run", "keepgoing = "+keepgoing);
        // re-read the settings and the desired components on each poll
        propertyChange(null);
        clc.propertyChange(null);
        // The product is int arithmetic, so it stays correct only up to 35791 minutes; shutdown
        // does not interrupt this sleep, so the loop sees keepgoing false only when the sleep
        // ends.
        Thread.sleep(60000*delayInterval);
      } catch (InterruptedException e) {
        if (trace.isLogging()) {
          trace.exception(512L, this, "run", e);
          trace.text(1024L, this, "run", "InterruptedException received! Shutting down hopefully.");
          trace.exception(512L, "LocalComponentInstaller", "run", e);
        }
      }
    }
    if (trace.isLogging()) trace.exit(256L, "LocalComponentInstaller", "LocalComponentInstaller_run");
  }
  public boolean saveState() {
    return true;
  }

  public void shutdown() {
    if (trace.isLogging()) trace.text(1024L, this, "shutdown", "Shutdown called.");
    // run sees the flag only between sleeps, while the queue is shut down right away.
    keepgoing = false;
    lcaq.shutdown();
    if (listenersUp) {
			lciPref.removePropertyChangeListener(this);
      desiredPref.removePropertyChangeListener(clc);
    }
  }

  public void startup() {
    if (trace.isLogging()) trace.entry(128L, "LocalComponentInstaller", "LocalComponentInstaller_startup");
    
    // These must exist before the thread starts, since run reads lciPref, desiredPref and clc;
    // keepgoing is set before start for the same reason.
    desiredPref = ExtendedPreferences.forName("/com/syrerio/core/mmcd/inventory/desiredComponents/");
    lciPref = Preferences.forClass(this);

    lcaq = new LocalComponentActionQueue();
    clc = new ComponentListChange(1, lcaq);
    keepgoing = true;
    Thread serviceThread = new Thread(this, "LCI");
    // A daemon thread, so it does not keep the JVM running on its own.
    serviceThread.setDaemon(true);
    serviceThread.start();
  	if (trace.isLogging()) trace.exit(256L, "LocalComponentInstaller", "LocalComponentInstaller_startup");
  }

  public ServiceStatus status() {
		return new ServiceStatus(2);
  }

  private void trace(String msg, String method) {
    if (trace.isLogging()) trace.text(1024L, "LocalComponentInstaller", method, msg);
  }

	private void updateDepots(PropertyChangeEvent evt) {
    // Both values are cast to String, and calculateNewDepots then needs them non-null.
    String old = (String)evt.getOldValue();
    String current = (String)evt.getNewValue();
    ArrayList newDepots = calculateNewDepots(old, current);
    handleNewDepots(newDepots);
  }
}
