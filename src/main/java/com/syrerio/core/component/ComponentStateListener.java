/*
 * Drives component startup and shutdown as the ORB moves between numbered states. On the first
 * upward event (state 0) it reads the runnable list through ConfigReader, builds a class loader
 * for the component manager from that manager's prerequisites and relativePath settings,
 * instantiates it and calls its startup. Each upward event then starts the components whose
 * startupState equals the new state, asking the failover agent first for components marked as
 * fault tolerant. Downward events stop the components whose shutdownState matches, and state 0
 * shuts the manager down and unbinds "AccessManager". The manager, access manager and failover
 * agent are held as Object and called only through invokeMethod. stateChange runs every transition
 * under the listener's own security context.
 */
package com.syrerio.core.component;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.orb.CacheClassLoader;
import com.syrerio.core.orb.OrbPermission;
import com.syrerio.core.orb.StateEvent;
import com.syrerio.core.orb.StateEventListener;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.lang.reflect.Method;
import java.net.URL;
import java.security.AccessController;
import java.util.StringTokenizer;
import java.util.Vector;

public class ComponentStateListener implements StateEventListener {
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
  private static final String sClassRevision="$Revision: @(#)61 1.2 orb/src/com/syrerio/core/component/ComponentStateListener.java, mm_comp, tks_1.1.0 00/12/18 16:18:24 $";

  /**
   * Last state reached; starts at -1 so the first event, state 0, compares greater and goes
   * through transitionUp.
   */
  private int orbState = -1;

  /**
   * Created by transitionUp(0) and cleared by transitionDown(0); transitions on nonzero states
   * dereference it and need it set.
   */
  private ConfigReader configReader = null;

  ILogger logger; // message logger

  private ILogger trace; // trace logger

  /**
   * Terminal state; replaced by the "terminalState" preference in transitionUp(0). Reaching it
   * releases the manager, access manager and failover agent references.
   */
  private int maxState = 7;

  /**
   * Set in transitionUp(0) to a new ComponentManager instance, or re-acquired in transitionDown
   * through the access manager when it is null.
   */
  private Object componentManager = null;

  /**
   * Looked up lazily as service "FailoverAgent" when the first fault-tolerant component is about
   * to start.
   */
  private Object ftAgent = null;

  /**
   * Target of getComponent and getService; on the way up it is the component manager itself, on
   * the way down it comes from a Directory lookup.
   */
  private Object accessManager = null;

  /**
   * Component versions sit under "/components" and deployment flags under "/usableComponents"
   * below this root.
   */
  private static final String MMCD_ROOT = "/com/syrerio/core/mmcd/inventory" ;

  private static final String MMCD_ROOT_COMPONENTS = MMCD_ROOT + "/components";

  /**
   * Logged in by the constructor; its security context is installed for the duration of each
   * stateChange.
   */
  private AuthenticationContext authContext = null;

  public ComponentStateListener() throws Exception {
    logger = LogManagerFactory.getMessageLogger("orb.componentStateListener");
    ((ILoggerCfg) logger).setMessageFile("com.syrerio.core.component.tms.FNG_cp_msg");

    // Trace logger
    trace = LogManagerFactory.getTraceLogger("orb.componentStateListener");

    // Acquire an authentication context. We'll need it throughout all the
    // startup actions we need to take. We access the CM service through the
    // unprivileged Directory.lookup method, so we need an active
    // security context set to get past the access manager.
    authContext = new AuthenticationContext();

    try {
      // The checked failure is unwrapped and rethrown cast to AuthenticationException, so callers
      // see the login failure rather than the PrivilegedActionException wrapper.
      AccessController.doPrivileged(new AcnInitializeAction(authContext, "system/services/principals/ComponentManager"));
    } catch (java.security.PrivilegedActionException pae) {
      AuthenticationException ae = (AuthenticationException) pae.getException();
      throw ae;
    }
    // Login follows initialization; the resulting security context is what stateChange later
    // installs.
    authContext.loginNoThread();

  }

  /**
   * Resolves a class by name for the reflective argument-type arrays below; a missing class
   * surfaces as NoClassDefFoundError rather than a checked exception.
   */
  static Class class$(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException forName) {
      throw new NoClassDefFoundError(forName.getMessage());
    }
  }

  /**
   * Called once the ORB reaches state 1; the "lsm" component is fetched through the access manager
   * with no version, and the call is skipped when none is returned.
   */
  void connectLSMToDSM() throws Throwable {
    final Object smCallback = getComponent("lsm", null);
    if (smCallback != null) invokeMethod(smCallback, "connectLSMToDSM", null, null);
  }

  /**
   * Scans the components whose startupState is 0 for the "cm" entry and returns its version. The
   * result is null both when no such entry exists and when the runnable list key had no '@' part;
   * configReader must already be read.
   */
  private String findComponentManagerVersion() {
    Vector v = configReader.getComponents(0, ConfigReader.START);

    if (v != null) {
      java.util.Iterator i = v.iterator();
      ConfigData d;
      while (i.hasNext()) {
        d = (ConfigData) (i.next());
        if (d.name.equals("cm")) {
          return d.version;
        }
      }
    }
    return null;
  } // findComponentManagerVersion ()

  /**
   * Picks a version of component name from its version children under ".orbdefaults"; only
   * children that have keys and pass isDeployed are considered, scanning from the end of the
   * sorted array. A null request yields the first such child's name, or null. Otherwise a child
   * wins when its compatible-version list contains the request; if the list holds only the
   * request's dateless form, that dateless form is returned. Example: request "2.0-7", child "2.1"
   * listing "2.0" gives list [2.0, 2.1]; "2.0-7" is absent but "2.0" is present, so "2.0" is
   * returned. With no match the request comes back unchanged.
   */
  private String findLatestCompatibleVersion(String name, String version) {
    Preferences p = ExtendedPreferences.forName(
        ".orbdefaults",
        MMCD_ROOT + "/components/" + name);
    Preferences[] children = p.children();
    String versionNoDate = null;

    // The dateless form is everything before the first '-', so "1.1-7" becomes "1.1".
    if ((version != null) && (version.indexOf('-') != -1))
      versionNoDate = version.substring(0, version.indexOf('-'));

    // No known versions: the request is returned as given, possibly null.
    if (children.length == 0) return version;

    // Both loops walk from the last element of this order downward and return on the first hit.
    java.util.Arrays.sort(children, VersionHelper.getVersionComparator());
    if (version == null) {
      for (int i=children.length-1; i >= 0; i--) {
        if (children[i].keys().length != 0 && isDeployed(name, children[i].name()))
          return children[i].name();
      } 
      return null;
    } else {
      for (int i=children.length-1; i >= 0; i--) {
        if (children[i].keys().length != 0 && isDeployed(name, (children[i].name()))) {
          Vector v = getComponentCompatibleVersions(children[i], false);
          if (v != null) {
            if (v.indexOf(version) != -1)
              return children[i].name();
            else if (versionNoDate != null && v.indexOf(versionNoDate) != -1)
              return versionNoDate;
          }
        }
      } 
      return version;
    }
  } // findLatestCompatibleVersion()

  /**
   * Reflective getComponent(String, String) on the access manager; a null version is passed
   * through as is.
   */
  Object getComponent(String name, String version) throws Throwable {
    final Class[] argTypes = {ComponentStateListener.class$("java.lang.String"), ComponentStateListener.class$("java.lang.String")};
    final Object[] args = {name, version};
    return invokeMethod(accessManager, "getComponent", argTypes, args);
  }

  /**
   * Builds the ';'-separated compatibleVersions entries, then the node's own name and its dateless
   * form. Example: node "3.0-5" with "2.0;2.5" yields [2.0, 2.5, 3.0-5, 3.0]. When filtering,
   * entries not deployed for the parent node's name are removed, walking backwards so removals do
   * not shift entries still to be checked.
   */
  private Vector getComponentCompatibleVersions(Preferences node, boolean filterUnDeployed) {
    String version;
    Vector res = new Vector();
    String compver = node.get("compatibleVersions", null);

    // Compatible versions are separated by ';'
    if (compver != null) {
      StringTokenizer st = new StringTokenizer(compver, ";");
      while (st.hasMoreTokens()) {
        res.add(st.nextToken());
      }
    }
    version = node.name();
    res.add(version);
    // Also keep versions without the date
    if (version.indexOf('-') != -1)
      res.add(version.substring(0, version.indexOf('-')));

    if (filterUnDeployed) {
      // Filter versions not currently deployed
      int size = res.size();
      for (int i = size-1; i >= 0; i--) {
        if (!isDeployed(node.parent().name(), (String) res.elementAt(i)))
          res.removeElementAt(i);
      }
      return res;
    } else {
      return res;
    }
  } // getComponentCompatibleVersions()

  private String getComponentDepotURL() {
    // An unset orb.baseDir concatenates as the text "null", giving "file:null/boot".
    String def, baseDir = System.getProperty("orb.baseDir");

    // Boot code is loaded from the boot directory below the ORB base directory
    def = "file:" + baseDir + "/boot";

    return def;
  } // getComponentDepotURL ()

  private Preferences getComponentNode(String name, String version) {
    // Looks in the ".orbdefaults" scope; a null result means no configuration, which callers log
    // and treat as a stop.
    return VersionHelper.getConfigurationNode(
        ".orbdefaults",
        MMCD_ROOT_COMPONENTS,
        name,
        version,
        false);
  }

  Object getService(String name, String version) throws Throwable {
    final Class[] argTypes = {ComponentStateListener.class$("java.lang.String"), ComponentStateListener.class$("java.lang.String")};
    final Object[] args = {name, version};
    return invokeMethod(accessManager, "getService", argTypes, args);
  }

  /**
   * Looks up a public method by exact parameter types (null means no parameters).
   * InvocationTargetException is unwrapped so callers receive the target's own exception; lookup
   * and access failures propagate unchanged.
   */
  Object invokeMethod(final Object target, final String method, final Class[] argTypes, final Object[] args) throws Throwable {
    Method m = target.getClass().getMethod(method, argTypes);
    try {
      return m.invoke(target, args);
    } catch (final java.lang.reflect.InvocationTargetException ite) {
      throw ite.getTargetException();
    }
  }

  private boolean isDeployed(String name, String version) {
    Preferences pref = ExtendedPreferences.forName(MMCD_ROOT + "/usableComponents/");
    String key = null;

    if (version != null) {
      key = pref.get(name + "@" + version, null);
      if (key == null) {
        int index = version.indexOf('-');
        if (index != -1) {
          key = pref.get(name + "@" + version.substring(0, index), null);
          if (key == null)
            return false;
          else
            return true;
        }
        return false;
      }
      return true;
    }
    return false;
  } // isDeployed ()

  /**
    * Gets FT supported
    */
  private boolean isFaultToleranceSupported(String name, String version) {
    // The lookup passes true as its last flag, unlike getComponentNode. new Boolean(String) is
    // true only for "true" in any case, and any Throwable is logged and read as not supported.
    try {
      Preferences prefs = VersionHelper.getConfigurationNode(
        ".orbdefaults",
        "/com/syrerio/core/failover/supported",
        name,
        version,
        true);
      if (prefs == null) {
        return false;
      } else {
        Boolean isFaultTolerant = new Boolean(prefs.get("supportsFailover", "false"));
        return isFaultTolerant.booleanValue();
      }
    } catch (Throwable e) {
      if (logger != null)
        logger.exception(4L, this,
            "isFaultToleranceSupported", e);
    }
    return false;
  }

  /**
   * Recursively feeds class-loader URLs for node p and its prerequisites. Plain prerequisites
   * recurse with the caller's useComponentCL; same-class-loader prerequisites recurse with true so
   * their paths land in comp. Prerequisites are handled before p's own relativePath, so their URLs
   * are added to the loaders first.
   */
  private void resolveDependencies(Preferences p, CacheClassLoader main, CacheClassLoader comp, boolean useComponentCL) {
    String preq = p.get("prerequisites", null);
    String sreq;

    if (preq != null) {
      StringTokenizer st = new StringTokenizer(preq, ";");
      while (st.hasMoreTokens()) {
        String name = st.nextToken();
        String version = null;
        int i = name.indexOf('@');
        Preferences pf;

        // Entries read "name" or "name@version", split at the first '@'; without a version the
        // newest deployed one is chosen.
        if (i != -1) {
          version = name.substring(i+1);
          name = name.substring(0, i);
        }
        version = findLatestCompatibleVersion(name, version);
        pf = getComponentNode(name, version);
        if (pf == null) {
          logger.message(
            4L,
            this, "resolveDependencies", "NO_CONFIG_FOR_COMPONENT",
            name,
            version);
          // Returning here also skips the remaining prerequisites, all same-class-loader
          // prerequisites and this node's own paths.
          return;
        }

        resolveDependencies(pf, main, comp, useComponentCL);
      }
    }

    /**
      * Same-class-loader prerequisites are loaded into the component class loader
      */
    sreq = p.get("sameClassLoaderPrerequisites",null);

    if (sreq != null) {
      StringTokenizer st = new StringTokenizer(sreq, ";");
      while(st.hasMoreTokens()) {
        String name = st.nextToken();
        String version = null;
        int i = name.indexOf('@');
        Preferences pf;
  
        if (i != -1) {
          version = name.substring(i+1);
          name = name.substring(0, i);
        }
        version = findLatestCompatibleVersion(name, version);
        pf = getComponentNode(name, version);
        if (pf == null) {
          logger.message(
            4L,
            this, "resolveDependencies", "NO_CONFIG_FOR_COMPONENT",
            name, version);
          return;
        }
  
        resolveDependencies(pf, main, comp, true);
      }
    }

    // Only these component types are accepted
    int t = p.getInt("type", 0);
    // A missing "type" reads as 0 and is rejected; a rejected node logs its parent and grandparent
    // names with the type and contributes no URLs.
    if (t != 1 &&
        t != 2 &&
        t != 3 &&
        t != 6 && t!= 13) {
      logger
          .message(
            4L,
            this,
            "resolveDependencies",
            "INVALID_COMPONENT_TYPE",
            new Object[] {p.parent().parent().name(),
              p.parent().name(), new Integer(t)});
      return;
    }

    /**
      * Add the relativePath of each element to the URL that the (component|main)
      * class loader uses.
      */
    String rpath = p.get("relativePath", null);
    if (rpath != null) {
      StringTokenizer st = new StringTokenizer(rpath, ";");
      while(st.hasMoreTokens()) {
        String s = st.nextToken();
        try {
          // Each entry is appended to the depot URL: with orb.baseDir "/srv/orb" and entry
          // "lib/a.jar" this gives "file:/srv/orb/boot/lib/a.jar". Types 1 and 13, or any type
          // when useComponentCL is true, go to comp; the rest go to main.
          URL u = new URL(getComponentDepotURL() + "/" + s);

          // Types 1 and 13 always go to the component class loader
          if ((t != 1) &&
              (t != 13) &&
              !useComponentCL)
            main.addLoader(u);
          else
            comp.addLoader(u);
        } catch (Throwable t1) {
          // A bad entry is logged and the remaining entries are still added.
          logger.exception(4L, this, "resolveDependencies", t1);
        }
      }
    }
  }

  /**
   * Reflective call on the failover agent; its result is unboxed as Boolean.
   */
  boolean shouldFTComponentStart(String name, String version) throws Throwable {
    final Class[] argTypes = {ComponentStateListener.class$("java.lang.String"), ComponentStateListener.class$("java.lang.String")};
    final Object[] args = {name, version};
    return ((Boolean) invokeMethod(ftAgent, "shouldFTComponentStart", argTypes, args)).booleanValue();
  }

  void shutdown() throws Throwable {
    // Runs the manager's shutdown with this class's privileges. Exceptions propagate, wrapped by
    // doPrivileged in PrivilegedActionException; any other Throwable is logged and swallowed. The
    // logged "this" is the anonymous action.
    AccessController.doPrivileged(
      new java.security.PrivilegedExceptionAction() {
        public Object run() throws Exception {
          try {
            invokeMethod(componentManager, "shutdown", null, null);
          } catch (Exception e) {
            throw e;
          } catch (Throwable t) {
            logger.exception(4L, this, "run", t);
          }
          return null;
        }
      }
    );
  }

  void startComponent(String name, String version) throws Throwable {
    final Class[] argTypes = {ComponentStateListener.class$("java.lang.String"), ComponentStateListener.class$("java.lang.String")};
    final Object[] args = {name, version};
    invokeMethod(componentManager, "startComponent", argTypes, args);
  }

  void startup() throws Throwable {
    // Same privileged pattern as shutdown: exceptions propagate wrapped, errors are logged and
    // swallowed.
    AccessController.doPrivileged(
      new java.security.PrivilegedExceptionAction() {
        public Object run() throws Exception {
          try {
            invokeMethod(componentManager, "startup", null, null);
          } catch (Exception e) {
            throw e;
          } catch (Throwable t) {
            logger.exception(4L, this, "run", t);
          }
          return null;
        }
      }
    );
  }

  public void stateChange(StateEvent e) {
    // Callers need OrbPermission "ComponentStateListener"; without it an AccessControlException is
    // thrown before any state changes.
    AccessController.checkPermission(new OrbPermission("ComponentStateListener"));

    ISecurityContext context = SecurityContextUtils.getCurrentSecurityContext();
    // The previous context is restored in finally, even when a transition throws.
    SecurityContextUtils.setCurrentSecurityContext(authContext.getSecurityContext());

    try {
      int state = e.getNewState();
      // Only a strictly higher state goes up; an equal state goes down. Example: orbState 3 and
      // event 3 runs transitionDown(3), stopping components whose shutdownState is 3.
      if (state > orbState)
        transitionUp(state);
      else
        transitionDown(e.getNewState());
    } finally {
      SecurityContextUtils.setCurrentSecurityContext(context);
    }
  }

  void stopComponent(String name, String version) throws Throwable {
    final Class[] argTypes = {ComponentStateListener.class$("java.lang.String"), ComponentStateListener.class$("java.lang.String")};
    final Object[] args = {name, version};
    // Ok to throw exceptions on this function, caller will catch and log
    invokeMethod(componentManager, "stopComponent", argTypes, args);
  }

  /**
   * Negative states return before orbState is updated.
   */
  private void transitionDown(int state) {
    if (((IGate) trace).isLogging())
      trace.text(262144L, this, "transitionDown", "New State " + state);

    /* Negative states are ignored */
    if (state < 0)
      return;

    // The reference is null after reaching maxState; it is rebuilt from the Directory, and the
    // proxy returned for "cm" is unwrapped with getLocal. On failure nothing is stopped and
    // orbState keeps its old value.
    if (componentManager == null) {
      try {
        accessManager = com.syrerio.core.directory.Directory.lookup("AccessManager");
        componentManager = ((com.objectspace.voyager.Proxy) getComponent("cm", null)).getLocal();
      } catch (Throwable e) {
        logger.exception(4L, this, "transitionDown", e);
        return;
      }
    }

    if (state != 0) {
      Vector v = configReader.getComponents(state, ConfigReader.STOP);
      java.util.Iterator i = v.iterator();
      ConfigData cD;
      while (i.hasNext()) {
        cD = (ConfigData)i.next();
        try {
          stopComponent(cD.name, cD.version);
        } catch (Throwable ex1) {
          // Matched by class name, so a component that was never started is stopped silently while
          // other failures are logged.
          if (!ex1.getClass().getName().equals(
                      "com.syrerio.core.component.ComponentNotFoundException")) {
            logger.message(
              4L,
              this,
              "transitionDown",
              "STOPCOMPONENT_FAILED",
              cD.name, cD.version);
            logger.exception(
              4L,
              this,
              "transitionDown",
              ex1);
          }
        }
      }
    }//if (state != 0)
    else {
      try {
        // Shutdown and unbind are guarded separately, so the unbind still runs when shutdown
        // fails.
        shutdown();
      } catch (Throwable t) {
        logger.exception(4L, this, "transitionDown", t);
      }

      try {
        // Remove the access manager from the directory
        com.syrerio.core.directory.Directory.unbind("AccessManager");
      } catch (Throwable e) {
        logger.exception(4L, this, "transitionDown", e);
      }
    }

    orbState = state;

    // if we are at state 0 then clean up references
    if (orbState == 0) {
      // After state 0 the logger and reader are gone too, so the listener is not set up for
      // another startup.
      componentManager = null;
      logger = null;
      ftAgent = null;
      accessManager = null;
      configReader = null;
    }
  }

  /**
   * Only the exact target state is processed: going from 0 to 3 starts components whose
   * startupState is 3, not those at 1 or 2.
   */
  private void transitionUp(int state) {
    if (state == 0) {
      // the first call to transition
      // at this point we read the config data

      if (((IGate) trace).isLogging())
        trace.text(262144L, this, "transitionUp", "Reading config");
      configReader = new ConfigReader();
      // A false result is only logged; readConfig as written returns true.
      if (!configReader.readConfig())
        logger.message(
          4L,
          this,
          "transitionUp",
          "ERROR_READING_CONFIG");

      Preferences pref = ExtendedPreferences.forName("/com/syrerio/core/orb");
      // Falls back to 7 when "terminalState" is absent.
      maxState = pref.getInt("terminalState", 7);

      try {
        // Requires this class to have been loaded by a CacheClassLoader; otherwise the cast fails
        // and is logged by the catch below.
        final CacheClassLoader thisLoader = (CacheClassLoader) getClass().getClassLoader();

        String version = findComponentManagerVersion();
        final Preferences cmPref = getComponentNode("cm", version);
        if (cmPref == null) {
          logger.message(4L, this, "transitionUp", "NO_CONFIG_FOR_CM");
          return;
        }
        // New loader built on this class's loader; it receives the manager's component-loader
        // paths.
        CacheClassLoader loader = new CacheClassLoader(thisLoader);

        /**
          * This will cause the prerequisites and relativePath elements of the
          * configuration data to be read (in the context of the user who is
          * running the ComponentManager)
          */
        resolveDependencies(cmPref, thisLoader, loader, false);

        final Class cmClass = loader.loadClass("com.syrerio.core.component.ComponentManager");
        // A failed instantiation is logged and leaves componentManager null; startup then fails on
        // the null target, and that failure is logged by the catch below.
        componentManager =
          java.security.AccessController.doPrivileged(
            new java.security.PrivilegedAction() {
          public Object run() {
            try {
              return cmClass.newInstance();
            } catch (Throwable t) {
              logger.exception(1L, this, "transitionUp", t);
            }
            return null;
          }
        });

        startup();
        logger.message(
          1L,
          this,
          "transitionUp",
          "STARTED_COMPONENT_MANAGER",
          cmPref.name());
      } catch (Throwable cmException) {
        logger.message(
          4L,
          this,
          "transitionUp",
          "EXCEPTION_STARTING_CM");
        logger.exception(
          4L,
          this,
          "transitionUp",
          cmException);
      }

      // From here getComponent and getService go to the manager itself, even when it failed to
      // start and is null.
      accessManager = componentManager;
    }

    if (((IGate) trace).isLogging())
      trace.text(262144L, this, "transitionUp", "New State " + state);
    // Runs for state 0 as well, so components other than "cm" with startupState 0 start right
    // after the manager.
    Vector v = configReader.getComponents(state, ConfigReader.START);
    java.util.Iterator i = v.iterator();
    ConfigData cD;
    while (i.hasNext()) {
      cD = (ConfigData)i.next();
      String name = cD.name;
      String version = cD.version;
      // "cm" was already started above.
      if (!"cm".equals(name)) {
        // if the component has indicated that it is supported, check to see
        // if FT thinks we should start it. This will require that the FTA
        // is running first.
        if (isFaultToleranceSupported(name, version)) {
          try {
            if (ftAgent == null) {
              try {
                // A failed lookup leaves ftAgent null: the component is started anyway and the
                // lookup is retried for the next fault-tolerant component.
                ftAgent = getService("FailoverAgent", null);
              } catch (Throwable e) {
                ftAgent = null;
              }
            }
            // Only an explicit false from the agent skips the start; an exception from the agent
            // is logged and the component is still started.
            if (ftAgent != null && !shouldFTComponentStart(name, version)) {
              continue;
            }
          } catch (Throwable e) {
            logger.exception(
              4L,
              this,
              "transitionUp",
              e);
          }
        }
        try {
          // Each failure is logged, and the loop goes on with the remaining components.
          startComponent(name, version);
        } catch (Throwable ex1) {
          logger.message(
            4L,
            this,
            "transitionUp",
            "STARTUP_FAILED",
            name, version);
          logger.exception(
            4L,
            this,
            "transitionUp",
            ex1);
        }
      }
    }

    orbState = state;

    if (orbState == 1) {
      try {
        // Needs accessManager, which is still set at state 1 unless 1 is also maxState.
        connectLSMToDSM();
      } catch (Throwable t) {
        logger.exception(4L, this, "transitionUp", t);
      }
    }

    // Releasing these forces transitionDown to look them up again through the Directory.
    if (orbState == maxState) {
      logger.message(
        1L,
        this,
        "transitionUp",
        "ORB_STARTUP_COMPLETE");

      // clean up references
      componentManager = null;
      accessManager = null;
      ftAgent = null;
    }

  }
}
