/*
 * Retracts one component from the local orb, either removing it or rolling it back to the older
 * version remembered as its upgrade target. run builds the source from the deployed config, and
 * calculateTargets either picks a rollback target or throws to refuse the action. The refusal
 * cases are an upgrade in progress and a core component. After that, run drives a fixed sequence:
 * pre scripts, boot directory, usable and runnable lists, reboot flags, cleanup, component
 * manager, post scripts and patch manager. The per-run fields source, target, rollback and
 * applyChanges are set in run and read by the private helpers. Any failure is kept for getProblem,
 * while arePrereqsMet and getStatus check the orb config on their own.
 */
package com.syrerio.core.mmcd;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.component.ComponentNotFoundException;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.component.InvalidComponentRequestException;
import com.syrerio.core.component.policy.util.BootUpdater;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.version.VersionObj;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.naming.NamingException;

/**
 * This works in much the same way as the UpgradeLocalComponentAction.
 * The main difference is that this will always rollback to the previous
 * version if possible.
 */
public class RetractLocalComponentAction
    implements LocalComponentAction
{

  private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n\n" +
      "5698-TKS\n\n" +
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";


  /**
   * This revision string of this class
   */
  private final static String sClassRevision =
      "$Revision: @(#)87 1.3.1.3 orb/src/com/syrerio/core/mmcd/RetractLocalComponentAction.java, mm_pnd, tks_1.1.0 01/05/03 15:33:12 $";

  /**
   * Names of the trace logger and the message logger, which are created once in the static block
   * and shared by every instance.
   */
  static final String TRACE_NAME = "cds.LocalInstallerTrace";
  static final String MESSAGE_NAME = "cds.ComponentDistributionLog";
  private static ILogger trace;
  private static ILogger msg;

  static {
    // The message logger is cast to its configuration interface so that message keys such as
    // COMPONENT_MANAGER_FAILED resolve against the named message file.
    trace = LogManagerFactory.getTraceLogger(TRACE_NAME);
    msg = LogManagerFactory.getMessageLogger(MESSAGE_NAME);
    ((ILoggerCfg)msg).setMessageFile("com.syrerio.core.mmcd.tms.FNG_pd_msg");
  }

  /**
   * The only identity of the action: equals and hashCode use it, and every config wrapper built
   * here starts from it.
   */
  private String componentName;
  /**
   * Inventory preference node, read in run only for patchesEnabled; the retry and core-component
   * settings come from the class node via Preferences.forClass instead.
   */
  private Preferences pref;
  /**
   * Failure from the last run, or null when that run raised nothing, including a run stopped by a
   * pre script.
   */
  private Throwable problem;

  /**
   * Per-run state: run and calculateTargets set these, and the private helpers read them, so the
   * helpers assume source and, on rollback, target are already set.
   */
  private transient boolean rollback;
  private transient DeployedVersionedComponent source;
  private transient DeployedVersionedComponent target;
  /**
   * Stays true unless patches are enabled and the patch manager says otherwise; when false, the
   * access manager is never asked to stop or upgrade anything.
   */
  private transient boolean applyChanges = true;
  private transient boolean patchesEnabled = true;

  /**
   * Only stores the name and opens the inventory node; nothing is looked up until arePrereqsMet,
   * getStatus or run.
   */
  public RetractLocalComponentAction (String name)
  {
    componentName = name;
    pref = ExtendedPreferences.forName("/com/syrerio/core/mmcd/inventory/");
  }

  public boolean arePrereqsMet ()
  {
    if (trace.isLogging()) {
      trace.entry(128L, "RetractLocalComponentAction", "arePrereqsMet");
    }
    // need to check if this component is needed by any others.  return false if this condition is true.
    VersionedComponentConfigWrapper vccw = new VersionedComponentConfigWrapper(componentName);
    OrbConfigWrapper ocw = new OrbConfigWrapper();
    // retrieve all usable components
    Collection usableComponents = ocw.getUsableComponents();
    // Scans the static prerequisite list of each usable component; the first one that contains
    // this component's wrapper, matched through List.contains and so equals, makes the method
    // return false.
    for(Iterator it_usable = usableComponents.iterator(); it_usable.hasNext();)
    {
      VersionedComponentConfigWrapper prereq = (VersionedComponentConfigWrapper)it_usable.next();
      List prereqs = prereq.getStaticPrerequisites();
      if (prereqs.contains(vccw))
      {
        if(trace.isLogging())
        {
          trace.text(1024L, "RetractLocalComponentAction", "arePrereqsMet",
                     "Cannot retract {0} because component {1} still needs this component.", componentName, prereq.getName());
          trace.exit(256L, "RetractLocalComponentAction", "arePrereqsMet");
        }
        return false;
      }
    }
    if(trace.isLogging())
    {
      trace.text(1024L, "RetractLocalComponentAction", "arePrereqsMet",
                 "All prereqs have been met for retracting {0}.", componentName);
      trace.exit(256L, "RetractLocalComponentAction", "arePrereqsMet");
    }
    return true;
  }

  private void calculateTargets() throws Exception
  {
    // determines whether this retract is a rollback to an older version
    rollback = false;
    // The next steps narrow both config sets to versions of the source's own component. Example:
    // versions 1.0, 1.1 and 1.2 exist, 1.2 is usable, and 1.1 and 1.2 are desired; desiredComps
    // becomes [1.1], the desired versions not yet usable.
    OrbConfigWrapper ocw = new OrbConfigWrapper();
    Collection versions = ((VersionedComponent)source).getComponent().getVersions();
    Collection usableComponents = ocw.getUsableComponents();
    usableComponents.retainAll(versions);
    Collection desiredComponents = ocw.getDesiredComponents();
    desiredComponents.retainAll(versions);
    desiredComponents.removeAll(usableComponents);
    ArrayList desiredComps = new ArrayList(desiredComponents);
    if(trace.isLogging())
      trace.text(1024L,this,"calculateTargets", "Determine correct action based on desired list: " +desiredComps.toString());
    // A desired version compatible with the source counts as an upgrade in progress, so this
    // throws, and run stores the exception as its problem without changing anything.
    VersionedComponent newerCompatible = getNewerCompatible(desiredComps);
    if (newerCompatible != null) {
        if(trace.isLogging())
          trace.text(1024L, "RetractLocalComponentAction", "calculateSources",
                  "It looks like {0} is being upgraded to {1}", ((VersionedComponent)source).getName(), newerCompatible.getName());
        throw new Exception("Upgrade will be handled be the UpgradeLocalComponentAction");
    }
    VersionedComponent olderCompatible = getOlderCompatible(desiredComps);
    if (olderCompatible != null) {
      // The target is the upgrade target remembered for the source, not olderCompatible. Rollback
      // is chosen only when both have the same component name; otherwise control falls through to
      // the core-component check.
      DeployedVersionedComponent configTarget = source.getUpgradeTarget();
      if(trace.isLogging()) {
        trace.text(1024L, this, "calculateTargets", "remembered target is "+((VersionedComponent)configTarget).getName());
        trace.text(1024L, this, "calculateTargets", "calculated target is "+olderCompatible.getName());
      }
      if (((VersionedComponent)source).getComponentName().equals(((VersionedComponent)configTarget).getComponentName())) {
        rollback = true;
        target = configTarget;
        if(trace.isLogging()) {
          trace.text(1024L, this, "calculateTargets", "Rollback detected from "+((VersionedComponent)source).getName()+" to "+((VersionedComponent)target).getName());
        }
        return;
      }
    }
    // if neither upgrade or rollback, then we can allow retract to occur if not a core component...
    Preferences p = Preferences.forClass (this);
    // Plain retract: the semicolon-separated names from the coreComponentNames class preference
    // are never retracted, and a match throws before any script or config change.
    String configuredCore = p.get ("coreComponentNames",
        "LocalComponentInstaller;cm;lsm;SecurityDirectoryClient;AuthenticationClient;AZNEngine;CliService;SDSRemoteService;SecurityCacheService");
    Collection coreComponents = getCollectionFromStringList (configuredCore, ";");
    if (coreComponents.contains(((VersionedComponent)source).getComponentName())) {
      // do not retract this component!
      if(trace.isLogging()) {
        trace.text(1024L, this, "calculateTargets", "Do not retract this core component! "+((VersionedComponent)source).getName());
      }
      throw new Exception("Retract is not being performed for " + ((VersionedComponent)source).getName() + " because it is a core component.");
    }
  }

  private void callComponentManager()
  {
    if(trace.isLogging())
      trace.entry(128L, "RetractLocalComponentAction", "callComponentManager");
    // Only components of type 1 are passed to the access manager; other types get only the config
    // and file changes made in run.
    if (((VersionedComponent)source).getType() == 1) {
      try {
        new OrbConfigWrapper();
        if (rollback) {
          if(trace.isLogging())
            trace.text(1024L, "RetractLocalComponentAction", "callComponentManager",
                     "The component {0} is rolling back to {1}.", componentName, ((VersionedComponent)target).getName());
          upgradeComponent(source);
          if(trace.isLogging())
            trace.text(1024L, "RetractLocalComponentAction", "callComponentManager",
                     "Rollback from {0} to {1} was just issued to component manager.", componentName, ((VersionedComponent)target).getName());
        }
        else {
          uninstallComponent(source);
          if(trace.isLogging())
            trace.text(1024L, "RetractLocalComponentAction", "callComponentManager",
                     "Uninstall for {0} was just issued to component manager.", componentName);
        }
      }
      catch (Exception e) {
          // Failures are logged and swallowed, so run still goes on to the post scripts and patch
          // manager updates after a component manager failure.
          if(trace.isLogging())
            trace.exception(512L, "RetractLocalComponentAction", "callComponentManager", e);
          msg.message(2L, "RetractLocalComponentAction", "callComponentManager", "COMPONENT_MANAGER_FAILED", componentName);
          msg.exception(2L, "RetractLocalComponentAction", "callComponentManager", e);
      }
    }
    if(trace.isLogging())
      trace.exit(256L, "RetractLocalComponentAction", "callComponentManager");
  }

  public boolean equals (RetractLocalComponentAction lca)
  {
    // Compares names only; a null argument throws NullPointerException when its name is read.
    if (getComponentName().equals(lca.getComponentName()))
      return true;
    return false;
  }

  private DepotOrbConfigWrapper findBestDepot (DepotActions da, VersionedComponent vc)
        throws InfoException, MalformedURLException{
    return da.findGoodDepotForComponent(vc);
  }

  public Collection getCollectionFromStringList(String list, String delim) {
    ArrayList answer = new ArrayList();
    // StringTokenizer skips empty tokens, so "a;b;;c" with ";" gives [a, b, c] and an empty string
    // gives an empty list.
    StringTokenizer st = new StringTokenizer(list, delim);
    while (st.hasMoreTokens()) {
        answer.add(st.nextToken());
    }
    return answer;
  }

  public String getComponentName ()
  {
    return componentName;
  }

  private String getCurrentVersion(DeployedVersionedComponent old) {
    return ((VersionedComponent)old).getVersion().getNumber().toString();
  }

  public int getDelayAmount (int numberDelays) {
    Preferences pref = Preferences.forClass (this);
    // Returns the configured delay, 30 by default, whatever the value of numberDelays.
    return pref.getInt ("retryDelayInSeconds", 30);
  }

  public int getMaxNumberRetries () {
    Preferences pref = Preferences.forClass (this);
    // Retry limit from the class preference, 10 by default.
    return pref.getInt ("maxNumberRetriesForAction", 10);
  }

  private VersionedComponent getNewerCompatible(List desired) {
    // Sorts the caller's list in place in reverse natural order and returns the first element that
    // reports itself compatible with the source.
    Collections.sort(desired, Collections.reverseOrder());
    for (Iterator comps = desired.iterator(); comps.hasNext();) {
      VersionedComponent answer = (VersionedComponent) comps.next();
      if (answer.isCompatibleWith(source)) {
        return answer;
      }
    }
    return null;
  }

  private VersionedComponent getOlderCompatible(List desired) {
    Collections.sort(desired, Collections.reverseOrder());
    for (Iterator comps = desired.iterator(); comps.hasNext();) {
      VersionedComponent answer = (VersionedComponent) comps.next();
      // Tests compatibility in the opposite direction from getNewerCompatible: the source must
      // accept the candidate.
      if (((VersionedComponent)source).isCompatibleWith(answer)) {
        return answer;
      }
    }
    return null;
  }

  public String getProblem ()
  {
    // Gives an empty string when the last run raised nothing.
    if (problem == null)
      return "";
    return problem.toString();
  }

  public boolean getStatus ()
  {
    if(trace.isLogging())
      trace.entry(128L, "RetractLocalComponentAction", "getStatus");
    VersionedComponentConfigWrapper vc = new VersionedComponentConfigWrapper(componentName);
    Collection usables = OrbConfigWrapper.getCurrentOrbConfig().getUsableComponents();
    // Counts as retracted once the name no longer matches any usable component in the current orb
    // config.
    if (usables.contains(vc))
    {
        if(trace.isLogging())
        {
          trace.text(1024L, "RetractLocalComponentAction", "getStatus", "Status = not retracted");
          trace.exit(256L, "RetractLocalComponentAction", "getStatus");
        }
        return false;
    }
    else
    {
        if(trace.isLogging())
        {
          trace.text(1024L, "RetractLocalComponentAction", "getStatus", "Status = retracted");
          trace.exit(256L, "RetractLocalComponentAction", "getStatus");
        }
        return true;
    }
  }

  private URL[] getUrls(VersionedComponent vc)
          throws ClassNotFoundException, MalformedURLException, InfoException
  {
    DepotActions da = new DepotActions();
    findBestDepot(da, vc);
    Collection urls = da.getURLsFromDepotForComponent(da.findGoodDepotForComponent(vc), vc);
    // Builds a URL array through reflection with one slot per depot URL, filled in the
    // collection's iteration order.
    URL[] urlArray = (URL[])Array.newInstance(Class.forName("java.net.URL"), urls.size());
    int i = 0;
    for (Iterator itUrls = urls.iterator(); itUrls.hasNext(); )
      Array.set(urlArray, i++, (URL)itUrls.next());
    return urlArray;
  }

  public int hashCode ()
  {
    // XOR of the name hash with the class-name hash, so actions equal by name also hash alike.
    return componentName.hashCode() ^ getClass().getName().hashCode();
  }

  private void removeJarFiles () {
    VersionedComponentConfigWrapper vccw = new VersionedComponentConfigWrapper(componentName);
    List l = vccw.getRelativePath();
    for (Iterator listItem = l.iterator(); listItem.hasNext();) {
      // Each relative path is resolved under lib in the orb.baseDir directory; missing files are
      // skipped, and the result of delete is not checked.
      File f = new File(System.getProperty("orb.baseDir"),"lib/"+(String)listItem.next());
      if (f.exists()) {
        f.delete();
      }
    }
  }

  public void run ()
  {
    if(trace.isLogging())
    {
      trace.entry(128L, "RetractLocalComponentAction", "RetractLocalComponentAction_run");
      trace.text(1024L, "RetractLocalComponentAction", "run", "Retract action for component {0} has started.", componentName);
    }
    // Cleared first so that a run ending at a refused pre script leaves getProblem empty.
    problem = null;
    Collection sourceDepotUrls = null;
    Collection targetDepotUrls = null;
    try
    {
      // initialize configuration settings
      patchesEnabled = pref.getBoolean("patchesEnabled", true);

      // obtain source and target components
      source = new DeployedVersionedComponentConfigWrapper(componentName);
      // Throws for an upgrade in progress or a core component, which sends control to the catch
      // block before anything below runs.
      calculateTargets();

      // get urls to source and target components
      DepotActions sourceda = new DepotActions();
      // Depot URLs are gathered before any change is made, so a depot lookup failure ends the run
      // with the config untouched.
      sourceDepotUrls = sourceda.getURLsFromDepotForComponent(sourceda.findGoodDepotForComponent(source), source);
      ComponentPreparation sourcecp = new ComponentPreparation(source, sourceDepotUrls, false);
      ComponentPreparation targetcp = null;
      DepotActions targetda = null;
      // targetcp stays null unless this is a rollback, and every later use of it sits behind a
      // rollback check.
      if (rollback)
      {
        targetda = new DepotActions();
        targetDepotUrls = targetda.getURLsFromDepotForComponent(targetda.findGoodDepotForComponent(target), target);
        targetcp = new ComponentPreparation(target, targetDepotUrls, false);
      }

      // execute prepreparation scripts
      if (runPreScripts(sourcecp, targetcp))
      {
        // find out if the patch manager should apply deployment changes
        if (patchesEnabled)
        {
          // When patches are disabled this line is skipped and applyChanges keeps its earlier
          // value, true for a new action.
          applyChanges = VersionObj.getInstance().applyChanges();
          if(trace.isLogging())
            trace.text(1024L, "RetractLocalComponentAction", "run", "The patch manager flag to apply deployment changes is set to: {0}", new Boolean(applyChanges));
        }

        if (rollback)
        {
          BootUpdater bootUpdater = new BootUpdater();
          boolean changesMade = bootUpdater.rollbackCompInBootDir(((VersionedComponent)target).getName());
          if (changesMade && trace.isLogging())
          {
            trace.text(1024L, this, "run","Changes were made to the boot directory");
          }
        }

        // update config files and (possibly) call component manager
        OrbConfigWrapper ocw = new OrbConfigWrapper();
        // The target becomes usable before the runnable list is updated, and the source is removed
        // from the usable set only after that.
        if (rollback)
          ocw.addUsableComponent(target);
        updateRunnableList();
        ocw.removeUsableComponent(source);
        if (rollback )  {
          // target2 is built from the target's full name and source2 from the source's full name.
          VersionedComponentConfigWrapper2 target2 = new VersionedComponentConfigWrapper2(target.getName());
          VersionedComponentConfigWrapper2 source2 = new VersionedComponentConfigWrapper2(((VersionedComponent)source).getName());
          // Either side needing a reboot goes on the installer's reboot list and sets the orb
          // flag. Because this happens before callComponentManager, upgradeComponent may then skip
          // the live rollback.
          if ( target2.doesUpgradeRequireReboot()  || source2.doesUpgradeRequireReboot() ) {
            if( target2.doesUpgradeRequireReboot())
              LocalComponentInstaller.addToRebootList(target);
            if( source2.doesUpgradeRequireReboot())
              LocalComponentInstaller.addToRebootList(source);
            Orb orb = Orb.getSingleton();
            if( !orb.getMachineNeedsReboot())
              orb.setMachineNeedsReboot(true);
          }
        }

        // perform clean-up on files and directories
        if (rollback)
          targetcp.cleanup(true);
        sourcecp.cleanup(true);
        callComponentManager();

        // execute postpreparation scripts
        runPostScripts(sourceDepotUrls, targetDepotUrls);

        // update patch manager if applicable
        if (patchesEnabled)
        {
          // The patch manager is told about the added target before the removed source.
          if (rollback)
            VersionObj.getInstance().componentAdded(((VersionedComponent)target).getName());
          VersionObj.getInstance().componentRemoved(((VersionedComponent)source).getName());
        }
      }
      else
      {
        if(trace.isLogging())
        {
          trace.text(1024L, "RetractLocalComponentAction", "run", "The pre retract/rollback script returned false so we cannot continue.");
          trace.exit(256L, "RetractLocalComponentAction", "run");
        }
      }
    }
    catch (Throwable t)
    {
      // Any Throwable, including the refusals thrown by calculateTargets, ends the run here and is
      // kept for getProblem.
      trace.text(1024L, "RetractLocalComponentAction", "run", "The retract failed with the exception below.  It'll get rescheduled...");
      trace.exception(512L, "RetractLocalComponentAction", "run", t);
      problem = t;
    }
    finally
    {
      if(trace.isLogging())
        trace.exit(256L, "RetractLocalComponentAction", "run");
    }
  }

  private void runPostScripts(Collection sourceUrls, Collection targetUrls) throws Exception
  {
    // Builds fresh preparations from the URLs gathered in run. On rollback, the target's
    // postRollback runs first with cleanup(false), then the source's with cleanup(true).
    if (rollback)
    {
      // execute postrollback scripts
      ComponentPreparation finish = new ComponentPreparation(target, targetUrls, false);
      finish.postRollback(source, target);
      finish.cleanup(false);
      finish = new ComponentPreparation(source, sourceUrls, false);
      finish.postRollback(source, target);
      finish.cleanup(true);
      finish = null;
      if(trace.isLogging()) trace.text(1024L, "RetractLocalComponentAction", "runPostScripts", "postRollback method was run for target component.");
    }
     else
     {
       ComponentPreparation finish = new ComponentPreparation(source, sourceUrls, false);
       finish.postRetract();
       finish.cleanup(true);
       if(trace.isLogging()) trace.text(1024L, "RetractLocalComponentAction", "runPostScripts", "postRetract method was run.");
     }
  }

  private boolean runPreScripts(ComponentPreparation sourcecp, ComponentPreparation targetcp) throws Exception
  {
    if (rollback)
    {
      // Both scripts must agree, and the target's script is not run if the source's script
      // refuses.
      if (sourcecp.preRollback(source, target))
      {
        if(trace.isLogging()) {
          trace.text(1024L, "RetractLocalComponentAction", "runPreScripts", "preRollback method was run and returned true for the source!");
        }
        if (targetcp.preRollback(source, target))
        {
          if(trace.isLogging()) {
            trace.text(1024L, "RetractLocalComponentAction", "runPreScripts", "preRollback method was run and returned true for the target!");
          }
          return true;
        }
        else
        {
          // A refusal logs PRERETRACT_FAILED for the target or PREROLLBACK_FAILED for the source;
          // a refused plain retract is written only to trace.
          msg.message (2L, "RetractLocalComponentAction", "runPreScripts", "PRERETRACT_FAILED", componentName);

          if(trace.isLogging()) {
            trace.text(1024L, "RetractLocalComponentAction", "runPreScripts", "preRollback method was run and returned false for the target!"); }
          return false;
        }
      }
      else
      {
        msg.message (2L, "RetractLocalComponentAction", "runPreScripts", "PREROLLBACK_FAILED", componentName);
        if(trace.isLogging()) {
          trace.text(1024L, "RetractLocalComponentAction", "runPreScripts", "preRollback method was run and returned false for the source!"); }
        return false;
      }
    }
    else
    {
      if (sourcecp.preRetract())
      {
        if(trace.isLogging()) {
          trace.text(1024L, "RetractLocalComponentAction", "runPreScripts", "preRetract method was run and returned true!."); }
        return true;
      }
      else
      {
        if(trace.isLogging()) {
          trace.text(1024L, "RetractLocalComponentAction", "runPreScripts", "preRetract method was run and returned false!  Retract failed."); }
        return false;
      }
    }
  }

  /**
   * This method uninstalls a component by stopping it through the
   * access manager.  Nothing is done if the component is not
   * installed.
   *
   * @param vc is the component to stop.
   */
  private void uninstallComponent (VersionedComponent vc)
    throws InvalidComponentRequestException, ComponentNotFoundException, ClassNotFoundException, NamingException
  {
    if (applyChanges)
    {
      // Any exception from looking up the installed name and version is taken to mean the
      // component is not installed, and the method returns without stopping anything.
      IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
      try {
        am.getComponent(vc.getComponentName(), vc.getVersion().getNumber().toString());
      } catch (Exception e) {
        // the component does not appear to be installed.
        if(trace.isLogging())
        {
          trace.text(1024L, "RetractLocalComponentAction", "uninstallComponent", "Component {0} is not installed.", componentName);
          trace.exception(512L, "RetractLocalComponentAction", "uninstallComponent", e);
        }
        return;
      }
      am.stopComponent(vc.getComponentName(), vc.getVersion().getNumber().toString());
    }
  }

  private void updateRunnableList () throws IOException
  {
    // update the component manager's runnable list
    if(((VersionedComponent)source).getType() == 1)
    {
      // Only type 1 components set to run automatically are touched: the source is removed from
      // the runnable list and, on rollback, the target is added.
      VersionedComponentConfigWrapper vc = new VersionedComponentConfigWrapper(componentName);
      if (vc.getRunAutomatically())
      {
        if(trace.isLogging()) trace.text(1024L, "RetractLocalComponentAction", "callComponentManager", "Removing component {0} from the component manager's runnable list.", componentName);
        CMRunnableList rl = new CMRunnableList();
        rl.remove(source);
        if (rollback)
        {
          if(trace.isLogging()) trace.text(1024L, "RetractLocalComponentAction", "callComponentManager",
                   "Adding component {0} to the component manager's runnable list.", ((VersionedComponent)target).getName());
          rl.add(target);
        }
      }
    }
  }

  private void upgradeComponent (VersionedComponent oldVersion)
      throws InvalidComponentRequestException, ComponentNotFoundException, ClassNotFoundException, NamingException {
    if (Orb.getSingleton().getMachineNeedsReboot()) {
      // While the orb awaits a reboot, the rollback is skipped if any component on the reboot list
      // is also in the target's withAllPrerequisites collection. The intersection is taken on a
      // copy, so the shared reboot list stays unchanged.
      ArrayList compsNeedingReboot = new ArrayList (LocalComponentInstaller.getRebootList());
      Collection compsToLoad = ((VersionedComponent) target).withAllPrerequisites();

      compsNeedingReboot.retainAll(compsToLoad);
      if(!compsNeedingReboot.isEmpty()) {

        if(trace.isLogging()) {
          trace.text(1024L, "DeployLocalComponent", "upgradeComponent", "Component {0} can not be rolled back because these components require the orb to be restarted: {1}", target, compsNeedingReboot);
        }
        msg.message (2L,"DeployLocalComponentAction", "upgradeComponent", "COMPONENT_ROLLBACK_REQUIRES_REBOOT", componentName);
        return;
      }
    }
    if (applyChanges)
    {
      IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
      try {
        // Installation is checked through oldVersion, but the upgrade call below always uses the
        // source and target fields; run passes source, so both refer to the same component.
        am.getComponent(oldVersion.getComponentName(), oldVersion.getVersion().getNumber().toString());
      } catch (Exception e) {
        // the component does not appear to be installed.
        if(trace.isLogging())
        {
          trace.text(1024L, "RetractLocalComponentAction", "uninstallComponent", "Component {0} is not installed.", componentName);
          trace.exception(512L, "RetractLocalComponentAction", "uninstallComponent", e);
        }
        return;
      }
      // The component manager is fetched from the access manager under the name cm with a null
      // version, then asked to move the component from the source version to the target version.
      IComponentManager cm = (IComponentManager)am.getComponent("cm", null);
      cm.upgrade(((VersionedComponent)source).getComponentName(), ((VersionedComponent)source).getVersion().getNumber().toString(), ((VersionedComponent)target).getVersion().getNumber().toString(), null);
    }
  }
}
