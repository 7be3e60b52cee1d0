/*
 * Drives an orb through a persisted recycle workflow. A worker thread waits until the configured
 * recycle-condition components are usable on this orb. It then asks a configured handler component
 * for a recycle token, and the orb is recycled when that token arrives as an okToRecycle
 * preference change. Progress is kept as an integer state in a per-version preferences node,
 * stateCfg; its change listener starts a new worker when state becomes 0 and triggers the recycle
 * when okToRecycle turns true in state 2. startup must run first because it creates stateCfg and
 * registers the listener, and orbs in the installation depot orbset go straight to state 3 with no
 * worker. Every configuration and service access swaps in the shared security context obtained
 * once by initSecurity and restores the caller's context in a finally block.
 */
package com.syrerio.core.mmcd;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.LsmNotRunningException;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.orb.IOrb;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.ShutdownException;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbInfo;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.TivoliSecurityException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.core.service.StartServiceException;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.security.AccessController;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.NamingException;

public class TKSOrbRecyclerImpl implements TKSOrbRecyclerInt, Runnable,
		PropertyChangeListener {

  private static final String COPYRIGHT = 
    "\nLicensed Materials - Property of IBM\n"  +
    "\n5698-TKS\n"  +
    "\nCopyright IBM Corp. 2001 All Rights Reserved\n"  +
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"  +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)11 1.2 orb/src/com/syrerio/core/mmcd/TKSOrbRecyclerImpl.java, mm_pnd, tks_1.1.0 01/05/08 15:44:44 $";
  
  /**
   * Base preferences path: the constructor reads totalSleepTimeInMin from it directly, stateCfg
   * appends a slash and the short version, and the recycle conditions node appends two slashes,
   * the short version and /RecycleCondition.
   */
  public static final String MY_STATE_CFG = "/com/syrerio/core/mmcd/TKSOrbRecyclerImpl";

  
  /**
   * Set as the message file of the message logger in the constructor.
   */
  public static final String MSG_FILE = "com.syrerio.core.mmcd.TKSInstaller";


 
  private ISecurityIdentity secID = new SecurityIdentity(
			1,
			"system/services/signOnTargets/KernelService"); //$NON-NLS-1$

  /**
   * Shared by all instances; created and logged in once by initSecurity, which also derives
   * micSecContext from it.
   */
  protected static AuthenticationContext authContext = null;

  /**
   * Security context that every accessor installs around preference and service calls; it stays
   * null until initSecurity succeeds.
   */
  protected static ISecurityContext micSecContext = null;

  /**
   * Set only after login succeeds, so a failed initSecurity is attempted again on the next call.
   */
  private static boolean initializedSecurity = false;

  /**
   * Static, so each constructed instance replaces the loggers used by all instances; every use
   * checks for null and for isLogging first.
   */
  protected static ILogger trace = null;

  protected static ILogger logger = null;

  /**
   * Worker thread executing run(); it is created by startup, recycle and the state listener, and
   * its isAlive result makes recycle and restart refuse a second start.
   */
  private Thread work = null;

  /**
   * Wait budget in minutes for waitForRequiredComponentsInUsableList, loaded by the constructor
   * with 10 as default; static, so the value loaded by the most recent constructor applies.
   */
  protected static int totalSleepTimeInMin = 10;

  /**
   * Cooperative stop flag: Timer.isTimeToQuit returns true once it is false, and shutdown and the
   * state listener clear it; a waiting loop sees it only after its current sleep ends.
   */
  protected boolean keepGoing = true;

  /**
   * Per-version node holding state, okToRecycle, forceToRecycle, orbRecycleHandler, ID and
   * IDRebooted; null until initialize, so every reader needs startup to have run.
   */
  protected Preferences stateCfg = null;

  /**
   * Back-off helper: each isTimeToQuit call that does not quit sleeps retryCounter times unit
   * milliseconds, so sleeps go 5 s, 10 s, 15 s and so on, and as an inner class it reads the outer
   * keepGoing. With the default 600000 ms budget the total after n sleeps is 2500*n*(n+1) ms,
   * which reaches 600000 at n = 15, so the sixteenth call returns true.
   */
  class Timer {
    int retryCounter = 0;
    int unit = 5000;
    int sleepFor;
    int totalSleepTimeSoFar = 0;
    int totalSleepTime = 600000;

    Timer() {
    }

    Timer(int totalSleepTimeInMin) {
      // Converts minutes to milliseconds, e.g. 10 becomes 600000; 0 makes the first isTimeToQuit
      // call return true without sleeping.
      totalSleepTime = totalSleepTimeInMin * 60 * 1000;
    }

    protected boolean isTimeToQuit() {
      boolean b = false;

      // Checked before sleeping, so after the sleep that reaches the budget the caller gets one
      // more attempt. The last sleep is not shortened, so the total can pass the budget.
      if (totalSleepTimeSoFar >= totalSleepTime || keepGoing == false) {
        b = true;
      }
      else {
        retryCounter++;
        sleepFor = retryCounter * unit;

        sleep(sleepFor);
        totalSleepTimeSoFar = totalSleepTimeSoFar + sleepFor;
      }
      return (b);
    }

    /**
     * An interrupt ends Thread.sleep early with an exception that is swallowed here, while the
     * caller still adds the full sleepFor to the running total.
     */
    private void sleep(int n) {
      try {
        Thread.sleep(n);
      }
      catch (Exception x) {
      }
    }
  }

  /**
   * Sets up the loggers, then runs the one-time security login and loads totalSleepTimeInMin. A
   * logger setup failure is only printed; a security or configuration failure is logged and leaves
   * totalSleepTimeInMin at its current value.
   */
  public TKSOrbRecyclerImpl() {
    try {
			logger = LogManagerFactory
					.getMessageLogger("mmcd.TKSOrbRecyclerImpl"); //$NON-NLS-1$
      ((ILoggerCfg) logger).setMessageFile(MSG_FILE);
			trace = LogManagerFactory.getTraceLogger("mmcd.TKSOrbRecyclerImpl"); 
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // The caller's context is saved before micSecContext is installed and restored in finally; the
    // same pattern wraps every configuration and service access in this class.
    ISecurityContext saved  = SecurityContextUtils.getCurrentSecurityContext(); 
    Preferences pref; 
    try { 
      SecurityContextUtils.setCurrentSecurityContext(micSecContext); 
      TKSOrbRecyclerImpl.initSecurity ();
      // Read from the base node, because the per-version stateCfg is only opened later by
      // initialize.
      pref = ExtendedPreferences.forName(getMyCfgRes());
      totalSleepTimeInMin = pref.getInt("totalSleepTimeInMin", 10); //$NON-NLS-1$
    } catch (Exception e) {
       if((logger != null) && (((IGate)logger).isLogging())) { logger.exception(4L,this,"TKSOrbRecyclerImpl",e);}  //$NON-NLS-1$
    } finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
    
    
  }

  /**
   * Dispatches on the persisted state. In state 0 or 1 it waits for the recycle conditions, and on
   * success that wait sets state 2 and calls back into this method. In state 2 it asks the handler
   * for a token, falling back to the timed retry loop when the request returns false or throws.
   * Any other value, such as -1 for a fresh node or 3, ends with nothing done. Other exceptions
   * are logged and rethrown to run.
   */
  private void doNextTask() throws Exception {
    try {
      int currentState = getState();
      // 0/1: waiting for the recycle conditions, 2: ready to request a recycle
      switch (currentState) {
        case 0:
        case 1:
          waitForRequiredComponentsInUsableList();
          break;
        case 2:
          try {
            boolean b = requestOrbRecycle();
            if (b == false) {
              retryRequestOrbRecycle();
            }
          }
          catch (Exception x) {
            retryRequestOrbRecycle();
          }
          break;
        default:
          break;
      }
    }
    catch (Exception x) {
       if((logger != null) && (((IGate)logger).isLogging()))  { logger.exception(4L,this,"doNextTask",x);}  //$NON-NLS-1$
      throw x;
    }
  }

  /**
   * Passes null version and orb, so getComponent uses the orb-independent getService lookup.
   */
  private IComponentDistributionService getCDS() throws NamingException,
      LsmNotRunningException, NoServiceAvailableException,
      InvalidServiceRequestException, StartServiceException {
    IComponentDistributionService cds = (IComponentDistributionService) getComponent(
        "ComponentDistributionService", null, null); //$NON-NLS-1$
    return (cds);
  }

  /**
   * Reads one key from the node at path, placed inside resource when resource is non-null, and
   * returns null when the key is absent.
   */
  private String getCfg(String resource, String path, String key)
      throws IOException {
    ISecurityContext saved  = SecurityContextUtils.getCurrentSecurityContext();
    try {
      SecurityContextUtils.setCurrentSecurityContext(micSecContext);
      Preferences pref = null;
      if (resource == null) {
        pref = ExtendedPreferences.forName(path);
      }
      else {
        pref = ExtendedPreferences.forName(resource, path);
      }
      return (pref.get(key, null));
    } 
    finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
  }

  /**
   * Looks up the AccessManager in the directory and asks it for the named service: by name and
   * version alone when orbOid is null, or on the given orb otherwise. The cast to IComponent
   * raises ClassCastException for a service of another type.
   */
  private IComponent getComponent(String name, String version, ORBOid orbOid)
      throws NamingException, LsmNotRunningException,
      NoServiceAvailableException, InvalidServiceRequestException,
      StartServiceException {

    ISecurityContext saved  = SecurityContextUtils.getCurrentSecurityContext();
    try {
      SecurityContextUtils.setCurrentSecurityContext(micSecContext);
      IAccessManager sm = (IAccessManager) Directory
          .lookup("AccessManager"); //$NON-NLS-1$
      if (orbOid == null) {
        return ((IComponent) sm.getService(name, version));
      }
      else {
        return ((IComponent) sm.getServiceByOrbOid(orbOid, name, version));
      }
    } 
    finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
  }

  public DisplayableText getDescription() {
    return (new DisplayableText("TKSOrbRecyclerImpl")); //$NON-NLS-1$
  }

  public String getMyCfgRes() {
    return (MY_STATE_CFG);
  }

  public String getName() {
    return ("TKSOrbRecyclerImpl");   //$NON-NLS-1$
  }

  /**
   * Collects the values, not the keys, of every entry under the RecycleCondition node, skipping
   * null values and keeping the order of keys(). Each value is later parsed by
   * VersionedComponentConfigWrapper in waitForRequiredComponentsInUsableList.
   */
  protected Vector getOrbRecycleConditions() {
    ISecurityContext saved  = SecurityContextUtils.getCurrentSecurityContext();
    try {
      SecurityContextUtils.setCurrentSecurityContext(micSecContext);
      // For short version v the node is
      // /com/syrerio/core/mmcd/TKSOrbRecyclerImpl//v/RecycleCondition.
      String resource = getMyCfgRes() + "/" + "/" + getShortVersion()  //$NON-NLS-1$ //$NON-NLS-2$ 
          + "/RecycleCondition"; //$NON-NLS-1$
      Preferences pref = ExtendedPreferences.forName(resource);
      String keys[] = pref.keys();
      Vector comps = new Vector();

      for (int i = 0; i < keys.length; i++) {
        String value = pref.get(keys[i], null);
        if (value != null) {
          comps.add(value);
        }
      }
      return (comps);
    } 
    finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
  }

  /**
   * Resolves the orbset by name in the current namespace; the result may be null, which isIDOrb
   * turns into an exception.
   */
  private OrbsetOid getOrbsetOid(String orbsetName) throws InfoException {
    ISecurityContext saved  = SecurityContextUtils.getCurrentSecurityContext();
    try {
      SecurityContextUtils.setCurrentSecurityContext(micSecContext);
      IInfoService infoService = InfoService.getInfoService();

      NamespaceOid cns = infoService.getCurrentNamespace();
      OrbsetOid orbSetOid = infoService.getOrbsetByName(orbsetName, cns);
      return (orbSetOid);
    } 
    finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }

  }

  /**
   * The short version selects both the per-version stateCfg node and the RecycleCondition node.
   */
  public String getShortVersion() {
    return (TKSOrbRecyclerImpl_Version.getVersion());
  }

  /**
   * Uses -100 as the absent marker. A missing state is stored as -1 and returned, so doNextTask
   * treats a fresh node as idle; stateCfg must already exist.
   */
  public int getState() throws IOException, InfoException {
    ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
    try {
		  SecurityContextUtils.setCurrentSecurityContext(micSecContext);
     
			OrbInfo myOrbInfo = new OrbInfo(Orb.getOid());
			int state = stateCfg
					.getInt("state", -100); //$NON-NLS-1$
		  // no state stored yet
		  if(state == -100) {
		    state = -1;
				this.setState(state);
		  }
		  return(state);
    } 
    finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
  }

  public Statistics getStats() {
    return (null);
  }

  public Status getStatus() {
    return (new Status(2, 2));
  }

  public String getVersion() {
    return (TKSOrbRecyclerImpl_Version.getFullVersion());
  }

  /**
   * Performs the one-time login for the whole class. AcnInitializeAction runs under doPrivileged
   * to prepare authContext for the named principal, then loginNoThread logs in and the resulting
   * context is stored in micSecContext. Later calls return at once; an exception leaves the flag
   * false and propagates after the exit trace.
   */
  public static void initSecurity () throws Exception {

    try {
      if (!initializedSecurity) {
        if((trace != null) && (((IGate)trace).isLogging()))  { trace.entry(0L,"TKSOrbRecyclerImpl","initSecurity");} //$NON-NLS-1$ //$NON-NLS-2$
        authContext = new AuthenticationContext ();

        AccessController.doPrivileged (new AcnInitializeAction (
           authContext, "system/services/principals/TKSOrbRecyclerImpl"));          //$NON-NLS-1$
        authContext.loginNoThread ();
        micSecContext = authContext.getSecurityContext();
        initializedSecurity = true;
      }
    }
    finally {
      if((trace != null) && (((IGate)trace).isLogging()))  { trace.exit(0L,"TKSOrbRecyclerImpl","initSecurity");} //$NON-NLS-1$ //$NON-NLS-2$
    }
  }
  
  /**
   * Opens the per-version node as stateCfg and registers this object for its change events, which
   * propertyChange uses to react to state and okToRecycle. startup calls this before anything that
   * reads stateCfg.
   */
  private void initialize() throws InfoException, IOException {
    ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
    try {
      SecurityContextUtils.setCurrentSecurityContext(micSecContext);
      
		stateCfg = ExtendedPreferences.forName(getMyCfgRes() + "/" //$NON-NLS-1$
				+ getShortVersion());
		stateCfg.addPropertyChangeListener(this);
    } 
    finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
  }

  /**
   * Only the text true after trimming counts, case-sensitively: " true " gives true, while "TRUE"
   * or a missing key give false.
   */
  public boolean isForceToRecycle() throws IOException {
    ISecurityContext saved  = SecurityContextUtils.getCurrentSecurityContext();
    try {
      SecurityContextUtils.setCurrentSecurityContext(micSecContext);
      String value = stateCfg.get("forceToRecycle", "false"); //$NON-NLS-1$ //$NON-NLS-2$
      if (value.trim().equals("true")) { //$NON-NLS-1$
        return (true);
      }
      else {
        return (false);
      }
    } 
    finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
  }

  /**
   * Reports whether this orb belongs to installationDepotOrbset. A missing orbset raises
   * ORBSETOID_NOT_FOUND, which makes startup and recycleOrb fail.
   */
  private boolean isIDOrb() throws InfoException, Exception {
    OrbsetOid orbSetOid = getOrbsetOid("installationDepotOrbset");  //$NON-NLS-1$
    if (orbSetOid != null) {
      IInfoService infoService = InfoService.getInfoService();
      if (infoService.isMemberOfOrbset(orbSetOid, Orb.getOid())) {
        return (true);
      }
      else {
        return (false);
      }
    }
    else {
      throw (new TKSOrbRecyclerException("ORBSETOID_NOT_FOUND")); //$NON-NLS-1$
    }
  }

  /**
   * Reads the flag written by setIDRebooted, false when absent.
   */
  protected boolean isIDRebooted() {
    ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
    try {
      SecurityContextUtils.setCurrentSecurityContext(micSecContext);
      return (stateCfg.getBoolean("IDRebooted", false)); //$NON-NLS-1$
    } 
    finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
  }

  /**
   * Listener on stateCfg. An okToRecycle change whose stored value is true, arriving while state
   * is 2, is the recycle token and triggers recycleOrb with force true and allowReject false; in
   * other states it is ignored. A state change to 0, as written by restart, starts a new worker.
   * Exceptions are logged, not rethrown.
   */
  public void propertyChange(PropertyChangeEvent e) {
    ISecurityContext saved  = SecurityContextUtils.getCurrentSecurityContext();
    try {
      SecurityContextUtils.setCurrentSecurityContext(micSecContext);
      if (e.getPropertyName().equals("okToRecycle")) {  //$NON-NLS-1$
        boolean value = stateCfg.getBoolean("okToRecycle", false);  //$NON-NLS-1$ 
        if (value) {
          if (getState() == 2) {
            if ((logger != null) && (((IGate)logger).isLogging())) { logger.message(1L,this,"TKSOrbRecyclerImpl.propertyChange","GOT_RECYCLE_TOKEN");} //$NON-NLS-1$ //$NON-NLS-2$
            boolean force = true;
            boolean allowReject = false;
            recycleOrb(force, allowReject);
          }
        }
      }
      else if (e.getPropertyName().equals("state")) { //$NON-NLS-1$
        if (getState() == 0) {
    			 // An alive worker is asked to stop by clearing keepGoing and given a fixed 10
    			 // seconds; the thread is not joined.
    			 if(work != null && work.isAlive()) { 
						keepGoing = false;
						try {
							Thread.sleep(10000);
						}
						catch (Exception exc) {
						}
					}

          // keepGoing must be true again before the new worker starts, or its first Timer check
          // would quit at once.
          keepGoing = true;
          work = new Thread(this);
          work.start();
        }
      }
    }
    catch (Exception x) {
       if((logger != null) && (((IGate)logger).isLogging()))  { logger.exception(4L,this,"TKSOrbRecyclerImpl",x);} //$NON-NLS-1$
    }
    finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
  }

  /**
   * Counterpart of getCfg: writes one value and flushes it so it is stored at once.
   */
  private void putCfg(String resource, String path, String key, String value)
      throws IOException {
    ISecurityContext saved  = SecurityContextUtils.getCurrentSecurityContext();
    try {
      SecurityContextUtils.setCurrentSecurityContext(micSecContext);
      Preferences pref = null;
      if (resource == null) {
        pref = ExtendedPreferences.forName(path);
      }
      else {
        pref = ExtendedPreferences.forName(resource, path);
      }
      pref.put(key, value);
      pref.flush();
    } 
    finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
  }

  /**
   * Starts a worker that acts on the current persisted state, or throws ALREADY_STARTED while a
   * previous worker is alive.
   */
  public void recycle(boolean force, boolean allowReject) throws Exception {
    // work is set only in startup() and propertyChange; on installation depot orbs startup never
    // creates it, so it may still be null here.
    if(work != null && work.isAlive()) { 
      throw(new TKSOrbRecyclerException("ALREADY_STARTED")); //$NON-NLS-1$
    }
    else {
      keepGoing = true;
      work = new Thread(this);
      work.start();
    }
  }

  /**
   * On an installation depot orb only state 3 is recorded. Otherwise state 2 is flushed before the
   * orb is marked as needing a machine reboot and asked to recycle with allowReject passed
   * through, so a later startup finds state 2 and moves it to 3. Returns true whenever no
   * exception occurs; the four caught types are logged and rethrown.
   */
  private boolean recycleOrb(boolean force, boolean allowReject)
      throws javax.naming.NamingException, InfoException,
      TivoliSecurityException, IOException, ShutdownException, Exception {
    ISecurityContext saved  = SecurityContextUtils.getCurrentSecurityContext();
    try {
      SecurityContextUtils.setCurrentSecurityContext(micSecContext);

      if (isIDOrb() == true) {
        setState(3);
      }
      else {
        setState(2);
        IOrb orb = Orb.getSingleton();
        orb.setMachineNeedsReboot(true);
        orb.recycle("Recycle orb", 0, allowReject); //$NON-NLS-1$
      }
      return (true);
    }
    catch (ShutdownException sde) {
       if((logger != null) && (((IGate)logger).isLogging()))  { logger.exception(4L,this,"TKSOrbRecyclerImpl",sde);} //$NON-NLS-1$
      throw (sde);
    }
    catch (TivoliSecurityException tse) {
       if((logger != null) && (((IGate)logger).isLogging()))  { logger.exception(4L,this,"TKSOrbRecyclerImpl",tse);} //$NON-NLS-1$
      throw (tse);
    }
    catch (InfoException ie) {
       if((logger != null) && (((IGate)logger).isLogging()))  { logger.exception(4L,this,"TKSOrbRecyclerImpl",ie);} //$NON-NLS-1$
      throw (ie);
    }
    catch (IOException ioe) {
       if((logger != null) && (((IGate)logger).isLogging()))  { logger.exception(4L,this,"TKSOrbRecyclerImpl",ioe);} //$NON-NLS-1$
      throw (ioe);
    } 
    finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
  }

  public boolean remove() {
    return (false);
  }

  /**
   * Sends this orb's OrbInfo string to the component named by orbRecycleHandler and returns true;
   * the token comes back later as okToRecycle in propertyChange. Returns false after logging
   * ORB_RECYCLE_HANDLER_NOT_FOUND when the key is absent or the lookup yields null. Any exception
   * is wrapped as FAILED_ORB_RECYCLE_EXCEPTION with the cause as parameter.
   */
  private boolean requestOrbRecycle() throws TKSOrbRecyclerException {
    boolean retVal = false;
    ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
    try {
      SecurityContextUtils.setCurrentSecurityContext(micSecContext);

      // ask the configured orb recycle handler for a recycle token
      String orbRecycleHandler = stateCfg.get("orbRecycleHandler", null); //$NON-NLS-1$
      IOrb orb = Orb.getSingleton();
			// Set before the handler is checked, so the reboot flag is raised even when the
			// request returns false.
			orb.setMachineNeedsReboot(true);
      if (orbRecycleHandler != null) {
        VersionedComponentConfigWrapper vc = new VersionedComponentConfigWrapper(
            orbRecycleHandler);
        // The handler string is parsed into a trimmed component name and a version number rendered
        // as text for the lookup.
        TKSInstallerInt installer = (TKSInstallerInt) getComponent(vc
            .getComponentName().trim(),
            vc.getVersion().getNumber().toString(), null);
        if (installer != null) {
          OrbInfo orbInfo = new OrbInfo(Orb.getOid());
          installer.setOrbRecycleRequest(orbInfo.toString());
          if ((logger != null) && (((IGate)logger).isLogging())) { logger.message(1L,this,"TKSOrbRecyclerImpl.requestOrbRecycle","TOKEN_REQUEST_SUBMITTED" ); } //$NON-NLS-1$ //$NON-NLS-2$
          retVal = true;
        }
        else {
          if ((logger != null) && (((IGate)logger).isLogging())) {logger.message(1L,this,"TKSOrbRecyclerImpl.requestOrbRecycle","ORB_RECYCLE_HANDLER_NOT_FOUND",orbRecycleHandler);} //$NON-NLS-1$ //$NON-NLS-2$
        }
      }
      else {
        if ((logger != null) && (((IGate)logger).isLogging())) {logger.message(1L,this,"TKSOrbRecyclerImpl.requestOrbRecycle", "ORB_RECYCLE_HANDLER_NOT_FOUND",orbRecycleHandler); } //$NON-NLS-1$ //$NON-NLS-2$    
      }
    }
    catch (Exception x) {
      Object parm[] = new Object[] {x};
      throw (new TKSOrbRecyclerException("FAILED_ORB_RECYCLE_EXCEPTION", parm)); //$NON-NLS-1$
    }
    finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
    return (retVal);
  }

  /**
   * Refuses while a worker is alive; otherwise writes state 0, and the stateCfg listener's state-0
   * branch starts the worker that waits for the recycle conditions.
   */
  public void restart() throws Exception {
		if (work != null && work.isAlive()) {
			throw (new TKSOrbRecyclerException("ALREADY_STARTED")); //$NON-NLS-1$
    }
    else {
      setState(0);
    }
  }

  public boolean restore() {
    return (true);
  }

  /**
   * Repeats requestOrbRecycle until it returns true, treating false and exceptions alike. The
   * default Timer budget of 600000 ms does not follow totalSleepTimeInMin and allows sixteen
   * attempts. Progress goes to standard output, and on failure the state stays 2.
   */
  private void retryRequestOrbRecycle() {
    boolean found = false;

    Timer timer = new Timer();
    boolean timeToQuit = false;
    System.out.println("Failed to recyle orb, will attemp again");
    while (!found && !timeToQuit) {
      try {
        boolean b = requestOrbRecycle();
        if (b) {
          found = true;
        }
        else {
          timeToQuit = timer.isTimeToQuit();
        }
      }
      catch (Exception x) {
        timeToQuit = timer.isTimeToQuit();
      }
    }
    if (!found) {
			System.out.println("Failed to recyle orb after many attempts"); //$NON-NLS-1$
			} 
  }

  /**
   * Worker entry point: runs one doNextTask chain and ends. Exceptions are logged, not rethrown,
   * so a failed step leaves the persisted state where it stopped.
   */
  public void run() {
    try {
      keepGoing = true;
      doNextTask();
    }
    catch (Exception x) {
       if((logger != null) && (((IGate)logger).isLogging()))  { logger.exception(4L,this,"doNextTask",x);} //$NON-NLS-1$
    }
  }

  public boolean saveState() {
    return (false);
  }

  /**
   * Builds this component's identifier as name@version and asks the component distribution service
   * to retract it from this orb; every failure is swallowed without logging.
   */
  public void selfRetractAndUninstall() {
    try {
      VersionedComponentConfigWrapper vc = new VersionedComponentConfigWrapper(
          getName() + "@" + TKSOrbRecyclerImpl_Version.getVersion()); //$NON-NLS-1$
      OrbConfigWrapper orbCfgWrapper = new OrbConfigWrapper(Orb.getOid());
      IComponentDistributionService cds = getCDS();
      cds.retract(vc, orbCfgWrapper);
    }
    catch (Exception x) {
    }
  }

  /**
   * true records this orb's OrbInfo string under ID and sets IDRebooted to true; false empties ID
   * and sets IDRebooted to false. Both keys are flushed together.
   */
  public void setIDRebooted(boolean state) throws IOException, InfoException {
    ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
    try {
      SecurityContextUtils.setCurrentSecurityContext(micSecContext);

			if (state == true) {
				stateCfg.put("ID", new OrbInfo(Orb.getOid()).toString()); //$NON-NLS-1$
				stateCfg.put("IDRebooted", "true"); //$NON-NLS-1$ //$NON-NLS-2$
      }
      else {
				stateCfg.put("ID", ""); //$NON-NLS-1$ //$NON-NLS-2$
				stateCfg.put("IDRebooted", "false"); //$NON-NLS-1$ //$NON-NLS-2$
      }
      stateCfg.flush();
    } 
    finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
  }

  /**
   * Writes and flushes the state key, the one propertyChange watches; stateCfg must already exist.
   */
  public void setState(int s) throws InfoException, IOException {
    ISecurityContext saved  = SecurityContextUtils.getCurrentSecurityContext();
    try {
      SecurityContextUtils.setCurrentSecurityContext(micSecContext);

      OrbInfo myOrbInfo = new OrbInfo(Orb.getOid());
            stateCfg.putInt("state", s); //$NON-NLS-1$
     
     
      stateCfg.flush();
    } 
    finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
  }

  /**
   * Stops listening to stateCfg and asks any worker to stop. The worker is not interrupted, so a
   * running sleep finishes first; stateCfg must exist.
   */
  public void shutdown() {
    stateCfg.removePropertyChangeListener(this);

    keepGoing = false;
  }

  /**
   * Creates stateCfg and its listener first, because every later step reads it. Installation depot
   * orbs are parked in state 3 with no worker. Elsewhere a stored state 2 means the previous run
   * had reached the token request or the recycle, so it becomes state 3 with okToRecycle reset to
   * false. The worker then resumes waiting in state 0 or 1 and otherwise ends at once.
   */
  public void startup() throws Exception {
    initialize();
    if (isIDOrb() == true) {
      setState(3);
    }
    else {
      if ( getState() == 2 ) {
        setState(3);
        stateCfg.put("okToRecycle", "false"); //$NON-NLS-1$ //$NON-NLS-2$
        stateCfg.flush();
      }  
      work = new Thread(this);
      work.start();
    }

  }

  /**
   * Marks state 1, then polls until each recycle condition is usable or not desired here; each
   * pass walks a clone so comps can shrink during the walk, with Timer sleeps between passes.
   * Example: conditions A and B, with A usable and B not, leave comps as [B] and a 5 s sleep; once
   * B is usable, comps is empty and state 2 is written.
   */
  private void waitForRequiredComponentsInUsableList() throws IOException,
      InfoException, Exception {

    setState(1);

    Vector comps = getOrbRecycleConditions();
    Vector temp = (Vector) comps.clone();
    OrbConfigWrapper orbCfgWrapper = new OrbConfigWrapper(Orb.getOid());
    Timer timer = new Timer(totalSleepTimeInMin);
    boolean timeToQuit = false;
    while (comps.size() != 0 && !timeToQuit) {
      temp = (Vector) comps.clone();
      for (Enumeration e = temp.elements(); e.hasMoreElements();) {
        String comp = (String) e.nextElement();
        VersionedComponentConfigWrapper vc = new VersionedComponentConfigWrapper(
            comp);
        if (orbCfgWrapper.isDesired(vc) == true) {
          // Fetched again for each component, and contains relies on
          // VersionedComponentConfigWrapper equality.
          Collection c = orbCfgWrapper.getUsableComponents();
          if (c.contains(vc)) {
            if ((logger != null) && (((IGate)logger).isLogging())) { logger.message(1L,this,"TKSOrbRecyclerImpl.waitForRequiredComponentsInUsableList","COMP_IS_USABLE" ,comp, new OrbInfo(Orb.getOid()).toString());} //$NON-NLS-1$ //$NON-NLS-2$
            comps.remove(comp); // remove from the list of components not yet
                                // usable
            continue;
          }
          else {
            if ((logger != null) && (((IGate)logger).isLogging())) { logger.message(1L,this,"TKSOrbRecyclerImpl.waitForRequiredComponentsInUsableList","COMP_IS_NOT_USABLE" ,comp, new OrbInfo(Orb.getOid()).toString());} //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
        else {
          // not desired on this orb, nothing to wait for
          comps.remove(comp);
        }
      }
      // comps shrinks as the required components become usable

      if (comps.size() > 0) {
        timeToQuit = timer.isTimeToQuit();
      }
    }
    // A timeout or a stop request returns leaving state 1; an empty condition list skips the loop
    // and goes straight to state 2 and the token request.
    if (comps.size() == 0 && keepGoing) {
      setState(2);
      doNextTask();
    }
  }
}
