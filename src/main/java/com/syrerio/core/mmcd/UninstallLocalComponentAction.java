package com.syrerio.core.mmcd;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class UninstallLocalComponentAction implements LocalComponentAction {

  private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n" + "\n" + "5698-TKS\n" + "\n" + "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + "\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String sClassRevision = "$Revision: @(#)90 1.1 orb/src/com/syrerio/core/mmcd/UninstallLocalComponentAction.java, mm_pnd, tks_1.1.0 00/12/11 20:13:25 $";

  // trace and message logger
  final static String TRACE_NAME = "cds.DepotInstallerTrace";

  final static String MSG_NAME = "cds.ComponentDistributionLog";

  private static ILogger trace = LogManagerFactory.getTraceLogger(TRACE_NAME);

  private static ILogger msg = LogManagerFactory.getMessageLogger(MSG_NAME);

  // this boolean is used to determine whether or not this action should attempt
  // to
  // continue on irrespective of failure of prerequisites
  private boolean keepgoing = false;

  // this is the name of the component whose jar file we intend to actually
  // uninstall from the disk
  private String componentName;

  // this is the repository directory in which we expect the component files
  // to reside; the relative paths from the VCCW of componentName are
  // resolved against it
  private String localPath;

  // removeXML determines whether or not we invoke the code that removes
  // the component XML file from the init directory
  private boolean removeXML = false;

  /**
   * Message file initialization.
   */
  static {
    ((ILoggerCfg) msg).setMessageFile("com.syrerio.core.mmcd.tms.FNG_pd_msg");
  }

  /**
   * Constructor.
   */
  public UninstallLocalComponentAction(String name) {
    if (trace.isLogging()) {
      trace
          .entry(128L,
              "UninstallLocalComponentAction",
              "UninstallLocalComponentAction_constructor");
    }

    this.componentName = name;

    // need to get the current depot first, then query it for the repository
    // name
    DepotOrbConfigWrapper odw = (DepotOrbConfigWrapper) OrbConfigWrapper.getCurrentOrbConfig();
    this.localPath = odw.getRepositoryDirName();

    if (trace.isLogging()) {
      trace
          .exit(256L,
              "UninstallLocalComponentAction",
              "UninstallLocalComponentAction_constructor");
    }
  }

  /*
   * Constructor which allows one to determine whether of not the update of the
   * repository XML file should be included in this action.
   */
  public UninstallLocalComponentAction(String name, boolean r) {
    if (trace.isLogging()) {
      trace
          .entry(128L,
              "UninstallLocalComponentAction",
              "UninstallLocalComponentAction_constructor");
    }

    this.componentName = name;
    // When r is false this flag stays false, the same as the one-argument constructor.
    this.removeXML = r;

    // need to get the current depot first, then query it for the repository
    // name
    DepotOrbConfigWrapper odw = (DepotOrbConfigWrapper) OrbConfigWrapper.getCurrentOrbConfig();
    this.localPath = odw.getRepositoryDirName();

    if (trace.isLogging()) {
      trace
          .exit(256L,
              "UninstallLocalComponentAction",
              "UninstallLocalComponentAction_constructor");
    }
  }

  /*
   * Returns true if, and only if, no desired component still needs this
   * component as a static prerequisite.
   */
  public boolean arePrereqsMet() {

    if (trace.isLogging()) {
      trace.entry(128L, "UninstallLocalComponentAction", "arePrereqsMet");
    }

    /*
     * To check to see if we should still include this component in our
     * configuration, we have to go through all of the desired available
     * components and see if their static prereqs contain this guy. If so we
     * can not uninstall this component, otherwise we can uninstall this guy.
     */
    VersionedComponentConfigWrapper vccw = new VersionedComponentConfigWrapper(componentName);

    OrbConfigWrapper ocw = new OrbConfigWrapper();
    // The cast throws ClassCastException when this is not a depot configuration.
    Collection desiredComponents = ((DepotOrbConfigWrapper) ocw).getDesiredAvailableComponents();

    Iterator it_desired = desiredComponents.iterator();
    while (it_desired.hasNext()) {
      VersionedComponentConfigWrapper thisComponent = (VersionedComponentConfigWrapper) it_desired
          .next();
      List prereqs = thisComponent.getStaticPrerequisites();
      // Relies on VersionedComponentConfigWrapper equality, since vccw is a fresh object and not
      // the instance held in the list.
      if (prereqs.contains(vccw)) {
        if (trace.isLogging()) {
          // Both arguments log this component's name; the component that still needs it is not
          // recorded.
          trace.text(1024L, this, "arePrereqsMet",
              "Cannot uninstall {0} because component {1} still needs this component.",
              componentName, vccw.getName());
          trace.exit(256L, "UninstallLocalComponentAction", "arePrereqsMet");
        }
        // The first dependant found ends the scan; an empty desired list means the prerequisites
        // are met.
        return false;
      }
    }

    // if we got here, then it means that we're ok to go ahead and uninstall
    // this guy
    if (trace.isLogging()) {
      trace.text(1024L, this, "arePrereqsMet",
          "All prereqs have been met for uninstalling {0}.", componentName);
      trace.exit(256L, "UninstallLocalComponentAction", "arePrereqsMet");
    }
    return true;
  }

  /*
   * This method returns true if and only if the current component we're
   * referring to is this guy.
   */
  public boolean equals(UninstallLocalComponentAction lca) {

    // An overload, not an override of Object.equals, so collections that call equals(Object) still
    // use identity; it throws NullPointerException for a null argument or when either name is
    // null.
    if (this.getComponentName().equals(lca.getComponentName())) {
      return true;
    } else
      return false;
  }

  /**
   * This method returns the name of the component managed by this action.
   * 
   * @return String containing the name of the component.
   */
  public String getComponentName() {
    return this.componentName;
  }

  /**
   * Gets the amount of time it will force the component to sleep after which
   * time it will retry the action.
   * 
   * @param numberDelays the number of delays allowed so far
   * 
   * @return the number of seconds to wait
   */
  public int getDelayAmount(int numberDelays) {
    // numberDelays is not used: every retry waits the same configured delay, 30 seconds unless
    // set.
    Preferences p = Preferences.forClass(this);
    return p.getInt("retryDelayInSeconds", 30);
  }

  /**
   * This method returns the maximum number of times we can run the action
   * before ceasing to attempt to have the component uninstalled.
   * 
   * @return the number of retry attempts for this action.
   */
  public int getMaxNumberRetries() {
    Preferences p = Preferences.forClass(this);

    // Falls back to 10 attempts when the preference is absent.
    return p.getInt("maxNumberRetriesForAction", 10);
  }

  /*
   * Returns true if component is uninstalled, false if component still exists
   */
  public boolean getStatus() {

    if (trace.isLogging()) {
      trace.entry(128L, "UninstallLocalComponentAction", "getStatus");
      trace.text(1024L, this, "run", "Uninstall action for component {0} has started.",
          componentName);
    }

    VersionedComponentConfigWrapper cw = new VersionedComponentConfigWrapper(componentName);
    Collection jars = cw.getRelativePath();

    // first get the depot component and make sure that the component is
    // out of the list of available components, then check that none of its
    // files remain in the repository
    DepotOrbConfigWrapper thisDepot = new DepotOrbConfigWrapper();
    // Checked before the files: while the component stays in the available list, status is false
    // even when every file is gone.
    if (thisDepot.getAvailableComponents().contains(
        new VersionedComponentConfigWrapper(componentName))) {

      // i.e., if this component is still in the viable available
      // components, return false
      if (trace.isLogging()) {
        trace.text(1024L, this, "getStatus", "The component " + componentName
            + " is still in the depots available list.");
        trace.exit(256L, "UninstallLocalComponentAction", "getStatus");
      }
      return false;
    }

    // An empty path collection leaves only the availability check to decide the status.
    Iterator thisJar = jars.iterator();
    while (thisJar.hasNext()) {
      String jarFileName = (String) thisJar.next();
      // Each relative path is resolved against the repository directory captured at construction,
      // not the current one.
      File compFile = new File(localPath, jarFileName);
      if (compFile.exists()) {

        // if the file exists, then there's some file sitting out there
        // related
        // to this component
        if (trace.isLogging()) {
          trace.text(1024L, this, "getStatus", "A jar file for component "
              + componentName + " still exists.");
          trace.exit(256L, "UninstallLocalComponentAction", "getStatus");
        }

        return false;
      }
    }
    if (trace.isLogging()) {
      trace.text(1024L, this, "arePrereqsMet",
          "All prereqs have been met for uninstalling {0}.", componentName);
      trace.exit(256L, "UninstallLocalComponentAction", "getStatus");
    }
    return true;
  }

  /**
   * Gets the hashcode for this guy, equal to the XOR of the component name and
   * the name of this class.
   * 
   * @return hashcode for this class
   */
  public int hashCode() {
    // Mixing in the class name keeps this hash apart from other action types on the same
    // component; a null componentName throws NullPointerException here.
    return this.componentName.hashCode() ^ this.getClass().getName().hashCode();
  }

  /*
   * After uninstalling the component we need to remove it from the Depot's
   * list
   * of available components.
   */
  private void removeFromAvailableList() {
    DepotOrbConfigWrapper thisDepot = new DepotOrbConfigWrapper();
    try {
      thisDepot.removeAvailableComponent(new VersionedComponentConfigWrapper(componentName));
    } catch (IOException ioe) {
      trace.text(1024L, this, "run", "Removing " + componentName + " from the list"
          + " of available components failed due to an IOException.");
      trace.exception(512L, this, "removeFromAvailableList", ioe);
    }
  }

  /*
   * Uninstall guy. No return value
   */
  public void run() {
    if (trace.isLogging()) {
      trace.entry(128L, "UninstallLocalComponentAction",
          "UninstallLocalComponentAction_run");
    }

    // get the component files we're talking about here
    VersionedComponentConfigWrapper cw = new VersionedComponentConfigWrapper(componentName);
    Collection jars = cw.getRelativePath();

    File compFile = null;
    Iterator thisJar = jars.iterator();
    // this uninstalls all of the jar files associated with this component

    while (thisJar.hasNext()) {
      // localPath is the base directory and each entry a path under it.
      compFile = new File(localPath, (String) thisJar.next());
      if (compFile.exists()) {
        // The message is issued once per file found, so a component with several files logs it
        // several times.
        msg.message(2L, "UninstallLocalComponentAction", "run",
            "UNINSTALL_REMOVE_COMPONENT", componentName);
        if (trace.isLogging()) {
          trace.text(1024L, "UninstallLocalComponentAction", "run",
              "Deleting jar file " + compFile.toString() + " during uninstall of " + componentName);
        }

        // The boolean result of delete is ignored, so a file that cannot be deleted is caught only
        // by getStatus, which still sees it on disk.
        compFile.delete();
      } else {
        if (trace.isLogging()) {
          trace.text(1024L, "UninstallLocalComponentAction", "run",
              "Failed to find the file " + compFile.toString() + " associated with "
                  + componentName + ".");
        }
      }
    }

    // and here is where we need to remove this component from the list
    // we'll call a method in doing this
    removeFromAvailableList();
    if (trace.isLogging()) {
      trace.exit(256L, "UninstallLocalComponentAction",
          "UninstallLocalComponentAction_run");
    }
  }

}
