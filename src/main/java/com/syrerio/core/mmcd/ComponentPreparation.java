/*
 * Prepares a versioned component for deployment, retraction, upgrade or rollback. It installs the
 * component through the component manager to obtain its class loader, can load a per-component
 * deploy/retract script class from that loader, and can run the component's basic test. The
 * constructor reads the component's inventory preference node, decides whether scripts and the
 * basic test apply, then builds the class loader, and it throws if that fails. Callers then use
 * the pre methods as gates, the post methods as hooks, runBasicTest as a check and cleanup to
 * uninstall what createClassLoader installed. The fields installOK, comp, cl and script are set
 * during construction and read by these later calls.
 */
package com.syrerio.core.mmcd;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.component.IMonitorableComponent;
import com.syrerio.core.component.TestStatus;
import com.syrerio.core.directory.Directory;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Collection;
import java.util.Iterator;

public class ComponentPreparation
{
  private static final String COPYRIGHT = "\n" +
    "Licensed Materials - Property of Examplesoft\n" + "\n" +
    "5698-TKS\n" + "\n" +
    "Copyright Examplesoft 1999, 2001 All Rights Reserved\n" + "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Examplesoft.\n";

  private static final String sClassRevision = "$Revision: @(#)98 1.2 orb/src/com/syrerio/core/mmcd/ComponentPreparation.java, mm_pnd, tks_1.1.0 01/01/09 17:13:29 $";  

  static final String TRACE_NAME   = "cds.LocalInstallerTrace";
  static final String MESSAGE_NAME = "cds.ComponentDistributionLog";

  private static ILogger trace   = LogManagerFactory.getTraceLogger(TRACE_NAME);
  private static ILogger msg     = LogManagerFactory.getMessageLogger(MESSAGE_NAME);

  static {
    ((ILoggerCfg)msg).setMessageFile(
      "com.syrerio.core.mmcd.tms.FNG_pd_msg");
  }

  /**
   * Component being prepared; its name and version number key the preference node and every
   * component manager call.
   */
  private VersionedComponent vc;
  private Preferences pref;
  /**
   * Jar URLs, passed unchanged to every script hook.
   */
  private Collection urls;
  /**
   * Set only by loadScripts when a script class name is configured; the hooks touch it only while
   * scriptsEnabled is true.
   */
  private IDeployRetractPreparation script;
  private boolean scriptsEnabled;
  private boolean basicTestEnabled;
  private ClassLoader cl;
  /**
   * True when the component manager reported a successful install in createClassLoader; cleanup
   * uninstalls only in that case.
   */
  private boolean installOK = false;
  /**
   * Component info fetched after the install; it supplies the class loader, the type checked by
   * cleanup and runBasicTest, and the instance that is tested.
   */
  private com.syrerio.core.component.Component comp;

  public ComponentPreparation(VersionedComponent vccw, Collection jarUrls,
                              boolean tryBasicTest)
    throws Exception
  {
    if (trace.isLogging())
      trace.entry(0L, "ComponentPreparation",
        "ComponentPreparation");

    vc = vccw;
    urls = jarUrls;

    // The node path is the inventory path plus component name and version number, so component X
    // at version 2 uses .../components/X/2; getClassName reads the deployRetractClass key from it.
    pref = ExtendedPreferences.forName(
      ".orbdefaults",
      "/com/syrerio/core/mmcd/inventory/components/"+
      vc.getComponentName()+"/"+vc.getVersion().getNumber().toString());

    if (trace.isLogging())
      trace.text(1024L, "ComponentPreparation",
        "ComponentPreparation",
        "Using pref node {0} for new component {1}",
        pref.fullName(),
        vc.getName());

    // Must come after pref is assigned, since getClassName reads pref; an absent or empty
    // deployRetractClass turns every script hook into a no-op.
    scriptsEnabled = !getClassName().equals("");

    // The caller's request only counts when basicTestEnabled() also agrees, which checks the
    // global switch and the component type.
    basicTestEnabled = tryBasicTest && basicTestEnabled();

    // Both flags must already be set here, because buildClassLoader uses them to decide whether to
    // install the component at all.
    try {
      buildClassLoader();
    } catch (Exception e) {
      msg.message(4L, "ComponentPreparation", "constr",
        "COMPONENT_EXCEPTION_DURING_DEPLOYMENT", vccw.getName());
      msg.exception(4L, "ComponentPreparation", "constr", e);
      // Rethrown after logging, so construction fails rather than leaving an object with no usable
      // loader.
      throw e;
    }

    if (trace.isLogging())
      trace.exit(0L, "ComponentPreparation",
        "ComponentPreparation");
  }

  /**
   * Returns true only when the global basicTestEnabled preference, which defaults to true, is on
   * and the component is of type 1; every other combination gives false.
   */
  private boolean basicTestEnabled()
  {
    if (ExtendedPreferences.forName(
        "/com/syrerio/core/mmcd/DeployLocalComponentAction").
        getBoolean("basicTestEnabled", true)) {
      if (trace.isLogging())
        trace.text(1024L, "ComponentPreparation",
          "basicTestEnabled", "basicTest is enabled.  Here we go...");
      if (vc.getType() == 1) {
        if (trace.isLogging())
          trace.text(1024L, "ComponentPreparation",
            "basicTestEnabled",
            "basicTest is enabled for this type of component (implementation)");
        return true;
      }
      if (trace.isLogging())
        trace.text(1024L, "ComponentPreparation",
          "basicTestEnabled",
          "basicTest not used for any component except implementation.");
    } else if (trace.isLogging())
      trace.text(1024L, "ComponentPreparation",
        "basicTestEnabled",
        "basicTest is disabled.");
    return false;
  }

  public void buildClassLoader()
    throws Exception
  {
    // The loader is needed both to load the script class and to reach an installed instance for
    // the basic test; when neither applies, nothing is installed and cl, comp and installOK stay
    // unset.
    if (scriptsEnabled || basicTestEnabled) {
      createClassLoader();
      if (cl == null) 
        if (trace.isLogging())
          trace.text(1024L, "ComponentPreparation",
            "buildClassLoader",
            "ClassLoader is null -- not sure what to do");
    }

    // Runs after createClassLoader because loadScripts loads the script class through cl.
    if (scriptsEnabled) {
      loadScripts();
    }
  }

  /**
   * Uninstalls the version that createClassLoader installed, but only when that install succeeded
   * and the component is of type 1; a component configured to run automatically stays installed
   * unless force is true.
   */
  public void cleanup(boolean force)
    throws Exception
  {
    if (trace.isLogging())
      trace.entry(0L, "ComponentPreparation", "cleanup");

    if (installOK && comp.componentType == 1) {
      VersionedComponentConfigWrapper vccw = 
        new VersionedComponentConfigWrapper(vc);
      if (!vccw.getRunAutomatically() || force) {
        IAccessManager am = 
          (IAccessManager)Directory.lookup("AccessManager");
        IComponentManager cm = 
          (IComponentManager)am.getComponent("cm", null);
        cm.uninstall(vc.getComponentName(),
                     vc.getVersion().getNumber().toString());
        if (trace.isLogging())
          trace.text(1024L, "ComponentPreparation", "cleanup",
            "uninstall issued for component"+vc.getComponentName()+
            " at version "+vc.getVersion().getNumber().toString());
      }
    }

    if (trace.isLogging())
      trace.exit(0L, "ComponentPreparation", "cleanup");
  }

  private void createClassLoader()
    throws Exception
  {
    if (trace.isLogging())
      trace.entry(0L, "ComponentPreparation",
                  "createClassLoader");

    IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
    IComponentManager cm = 
      (IComponentManager)am.getComponent("cm", null);
    // mucking records that the usable-component list was altered and must be restored;
    // thisIsUsable records whether vc was already usable, so that restoring does not remove it.
    boolean mucking = false;
    boolean thisIsUsable = false;
    OrbConfigWrapper ocw = new OrbConfigWrapper();
    Collection usableComponents = ocw.getUsableComponents();
    if (usableComponents.contains(vc))
      thisIsUsable = true;
    ComponentConfigWrapper2 componentCW = 
      new ComponentConfigWrapper2(vc.getComponentName());
    // These are the versions returned by otherVersionsCompatibleWith, cut down to those currently
    // usable; if any remain, they are swapped out for vc during the install and then put back.
    Collection versions = componentCW.otherVersionsCompatibleWith(vc);
    versions.retainAll(usableComponents);     
    // temporarily make this version usable in place of the compatible ones
    if (versions.size() != 0) {
      mucking = true;
      if (trace.isLogging())
        trace.text(1024L, "ComponentPreparation",
          "createClassLoader", "we're really mucking around with things now");

      ocw.addUsableComponent(vc);
      Iterator it = versions.iterator();
      while (it.hasNext()) {
        VersionedComponent newerVc = (VersionedComponent) it.next();
        ocw.removeUsableComponent(newerVc);
      }
    }

    if (mucking) {
      // The usable list is restored the same way on failure and on success, so it ends as it was
      // before; on failure the error is rethrown afterwards.
      try {
        // The fourth argument is true only on this path, where the usable list has been altered.
        installOK = cm.install(vc.getComponentName(),
                            vc.getVersion().getNumber().toString(),
                            null, true);
      } catch (Throwable e) {       
        if (!thisIsUsable)
          ocw.removeUsableComponent(vc);
        Iterator putBack = versions.iterator();
        while (putBack.hasNext()) {
          VersionedComponent newerVc = (VersionedComponent) putBack.next();
          ocw.addUsableComponent(newerVc);
        }
        throw e;
      }
      if (!thisIsUsable)
        ocw.removeUsableComponent(vc);
      Iterator putBack = versions.iterator();
      while (putBack.hasNext()) {
        VersionedComponent newerVc = (VersionedComponent) putBack.next();
        ocw.addUsableComponent(newerVc);
      }
    } else {
      installOK = cm.install(vc.getComponentName(),
                             vc.getVersion().getNumber().toString(),
                             null, false);
    }
    if (trace.isLogging()) {
      trace.text(1024L,
                 "ComponentPreparation",
                 "createClassLoader",
                 "installOK is set to " + installOK);
    }
    // Info is fetched whatever installOK says; a null result or a null loader throws, so a normal
    // return always leaves cl non-null.
    comp = cm.getComponentInfo(vc.getComponentName(),
      vc.getVersion().getNumber().toString());

    if (comp != null) {
      if (trace.isLogging())
        trace.text(1024L, "ComponentPreparation",
          "createClassLoader", "comp info {0}", comp.codeBase);
      cl = comp.loader;
      if (cl == null) {
        if (trace.isLogging())
          trace.text(1024L, "ComponentPreparation",
            "createClassLoader", "class loader received was null -- using the default");
        msg.message(4L, "ComponentPreparation", "createClassLoader",
          "COMPONENT_CLASSLOADER_NULL", vc.getName());
        throw new Exception("Null classloader trying to load new component");
      }
      if (trace.isLogging())
        trace.exit(0L, "ComponentPreparation", "createClassLoader");
      return;
    }
    msg.message(4L, "ComponentPreparation", "createClassLoader",
      "COMPONENT_INSTANCE_NULL", vc.getName());
    throw new Exception("Null component object trying to load new component");
  }

  /**
   * Returns the empty string when the node holds no script class name.
   */
  private String getClassName()
  {
    return pref.get("deployRetractClass", "");
  }

  private void loadScripts()
    throws Exception
  {
    if (trace.isLogging())
      trace.entry(0L, "ComponentPreparation",
                  "loadScripts");

    String scriptClassName = getClassName();
    if (!scriptClassName.equals("")) {
      if (trace.isLogging())
        trace.text(1024L, "ComponentPreparation",
                   "createClassLoader",
                   "The deploy/retract script for this component is: {0}. Loading...",
                   scriptClassName);
      // Loaded through the component's own loader; the class must implement
      // IDeployRetractPreparation and allow newInstance, otherwise the cast or the instantiation
      // throws.
      script = (IDeployRetractPreparation)
               cl.loadClass(scriptClassName).newInstance();
    } else {
      if (trace.isLogging())
        trace.text(
          1024L,
          "ComponentPreparation",
          "createClassLoader",
          "There is no deploy/retract script class for this component.");
    }

    if (trace.isLogging())
      trace.exit(0L, "ComponentPreparation",
        "loadScripts");
  }

  public void postDeploy()
    throws InstantiationException, IllegalAccessException
  {
    // Each post hook does nothing when no script is configured.
    if (scriptsEnabled)
      script.postDeploy(urls);
  }

  public void postRetract()
    throws InstantiationException, IllegalAccessException
  {
    if (scriptsEnabled)
      script.postRetract(urls);
  }

  public void postRollback(VersionedComponent source, VersionedComponent target)
    throws InstantiationException, IllegalAccessException
  {
    if (scriptsEnabled)
      script.postRollback(urls, source, target);
  }

  public void postUpgrade(VersionedComponent source, VersionedComponent target)
    throws InstantiationException, IllegalAccessException
  {
    if (scriptsEnabled)
      script.postUpgrade(urls, source, target);
  }

  /**
   * Without a script every pre check returns true so that the caller proceeds; otherwise the
   * script's answer decides.
   */
  public boolean preDeploy()
    throws InstantiationException, IllegalAccessException
  {
    return scriptsEnabled
             ? script.preDeploy(urls)
             : true;
  }

  public boolean preRetract()
    throws InstantiationException, IllegalAccessException
  {
    return scriptsEnabled
             ? script.preRetract(urls)
             : true;
  }

  public boolean preRollback(VersionedComponent source, VersionedComponent target)
    throws InstantiationException, IllegalAccessException
  {
    return scriptsEnabled
             ? script.preRollback(urls, source, target)
             : true;
  }

  public boolean preUpgrade(VersionedComponent source, VersionedComponent target)
    throws InstantiationException, IllegalAccessException
  {
    return scriptsEnabled
             ? script.preUpgrade(urls, source, target)
             : true;
  }

  /**
   * Returns true when the test does not apply: it is disabled, the component is not of type 1, or
   * its instance is not an IMonitorableComponent. Returns false when basicTest reports a nonzero
   * status, or when any Exception is raised, which is logged rather than propagated.
   */
  public boolean runBasicTest()
  {
    if (trace.isLogging())
      trace.entry(0L, "ComponentPreparation",
        "runBasicTest");
    boolean rc = true;
    try {
      if (basicTestEnabled &&
          comp.componentType == 1) {
        if (comp.inst instanceof com.syrerio.core.component.IMonitorableComponent) {
          if (trace.isLogging())
            trace.text(1024L, "ComponentPreparation",
              "runBasicTest",
              "The component {0} appears to have a basicTest method.  " +
              "Let's try to run it.", vc.getName());
          IMonitorableComponent monitoring = 
            (IMonitorableComponent)comp.inst;
          TestStatus status = 
            monitoring.basicTest();
          // Status 0 counts as a pass, and any other value as a fail.
          if (status.getStatus() == 0) {
            if (trace.isLogging())
              trace.text(1024L, "ComponentPreparation",
                "runBasicTest", "The basicTest returned PASS");
          } else {
            if (trace.isLogging())
              trace.text(1024L, "ComponentPreparation",
                "runBasicTest", "The basicTest returned FAIL");
            rc = false;
          }
        }
      }
    } catch (Exception e) {
      if (trace.isLogging()) {
        trace.text(1024L, "ComponentPreparation",
          "runBasicTest",
          "Unable to run the basicTest for component {0}", vc.getName());
        trace.exception(1024L, "ComponentPreparation",
          "runBasicTest", e);
      }
      msg.exception(2L, "ComponentPreparation",
        "runBasicTest", e);
      rc = false;
    } 
    if (trace.isLogging())
      trace.exit(0L, "ComponentPreparation",
        "runBasicTest");
    return rc;
  }
}
