/*
 * Keeps configuration preferences as subcontexts of a per-namespace "/cfg" tree in a JNDI
 * directory; getDirectoryDataStore hands out one instance per function name. Readiness drives the
 * rest: slashAvailable probes the directory and builds the caching event context, and the ready
 * listeners registered here then attach one passthrough naming listener per namespace context and
 * switch event queueing. Directory events come back through PassthroughNamingListener and are
 * applied, under PreferencesLock, to cached DirectoryPreferences or SwitchedPreferences. Directory
 * calls run under one shared security context from initSecurity, mostly through reflective Method
 * handles passed to SecurityContextUtils.runAs. Two timer tasks re-run the availability probe and
 * reconcile the listeners.
 */
package com.syrerio.core.configuration;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.objectspace.voyager.RuntimeRemoteException;
import com.syrerio.core.directory.DirNoSlashException;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.directory.spi.DirEventsDisabledException;
import com.syrerio.core.directory.spi.DirRetryException;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.OddJobs;
import com.syrerio.util.StringQuoter;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.impl.BasePreferences;
import com.syrerio.util.configuration.impl.ConfigurationIOException;
import com.syrerio.util.configuration.impl.DataStore;
import com.syrerio.util.configuration.impl.PersistedPreferences;
import com.syrerio.util.configuration.impl.PreferencesCache;
import com.syrerio.util.configuration.impl.PreferencesLock;
import com.syrerio.util.ex.LocalizedException;
import com.syrerio.util.j2sdk13.TimerTask;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.InsufficientResourcesException;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.event.EventContext;
import javax.naming.event.NamespaceChangeListener;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingExceptionEvent;
import javax.naming.event.NamingListener;
import javax.naming.event.ObjectChangeListener;

public class DirectoryDataStore
  extends DataStore
{
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
  private static final String sClassRevision = "$Revision: @(#)24 1.1.1.2 orb/src/com/syrerio/core/configuration/DirectoryDataStore.java, mm_config, tks_1.1.0 01/05/03 17:22:36 $";
  private static final String CLASS_NAME = "com.syrerio.core.configuration.DirectoryDataStore";
  /**
   * Shared with DirectoryPreferences; every trace call below is guarded by isLogging through the
   * IGate cast, so trace strings are only built when tracing is on.
   */
  static ILogger trcLogger = DirectoryPreferences.trcLogger;
  /**
   * Becomes true only after login and every reflective lookup in initSecurity have succeeded; any
   * failure leaves it false, so the next initSecurity call tries the whole sequence again.
   */
  static boolean securityInitialized = false;
  static ISecurityContext securityContext = null;
  /**
   * Reflective handles to Context, DirContext, NameParser and caching-context methods, filled
   * lazily by initSecurity and invoked through SecurityContextUtils.runAs so that each call runs
   * under securityContext.
   */
  static Method cDestroySubcontext;
  static Method cGetNameParser;
  static Method cList;
  static Method cLookup;
  static Method dcCreateSubcontext;
  static Method dcGetAttributes;
  static Method dcModifyAttributes;
  static Method npParse;
  static Method dLookup;
  static Method idccBind;
  static Method ccUncache;
  static Method cdcPrefetch;
  /**
   * Fixed segment between namespace and resource; a context name has the form "/" + namespace +
   * "/cfg/" + resource + path.
   */
  protected static final String defDir = "/cfg";
  /**
   * Shared quoter that getContextName applies and that getFullname and getResource undo before
   * parsing.
   */
  static DirectoryDataStore.DirectoryContextQuoter dcq = new DirectoryDataStore.DirectoryContextQuoter();
  /**
   * Registry of stores keyed by function name; guarded by synchronizing on the map itself in
   * getDirectoryDataStore and uncacheAll.
   */
  static Map ddss = new HashMap(5);
  /**
   * Delays in milliseconds handed to OddJobs.schedule: 60000 for the availability recheck and
   * 300000 for listener reconciliation.
   */
  protected static final long SLASH_CHECK_INTERVAL = 60000L;
  protected static final long RECONCILE_LISTENER_INTERVAL = 300000L;
  /**
   * Stays null until slashAvailable gets a NameNotFoundException from its probe; the listener and
   * directory methods dereference it, so they rely on that probe having succeeded first.
   */
  protected CachingEventDirContext initialDirContext;
  
  /**
   * Written only by setDirectoryStarted; while it is false, slashAvailable reports the directory
   * unavailable, CheckSlash stops rescheduling itself and ReconcileListeners skips its work.
   */
  private boolean directoryServicesStarted = false;
  /**
   * Context names whose next removal event must be swallowed because deleteDirs removed them
   * itself; objectRemoved consumes each entry once.
   */
  protected Set ignoreObjectRemove = new HashSet(11);
  /**
   * A non-empty set overrides DataStore's readiness, so isReady then answers by membership alone.
   * The priority-5 ready callback puts in a fresh Object that equals no resource, so every
   * resource reads as not ready until the set is cleared again.
   */
  protected Set readyResources = new HashSet(11);
  /**
   * Listen context name mapped to its PassthroughNamingListener, or to null when events are
   * disabled; a present key, even one holding null, stops addListenerNoLock and reconcileListeners
   * from registering again.
   */
  protected Map passthroughs = new HashMap(5);
  /**
   * Resources that should be listened to; kept through not-ready periods so the ready callback and
   * reconcileListeners can re-register their contexts.
   */
  protected Set listenResources = new HashSet(11);
  /**
   * Set the first time slashAvailable logs DIRECTORY_UNAVAILABLE and not cleared anywhere here, so
   * that message appears at most once per store.
   */
  protected boolean loggedDirUnavaliable = false;
  /**
   * Keeps DIRECTORY_EVENTS_UNAVAILABLE to one message until notReady or a fully successful
   * reconcileListeners pass clears it.
   */
  protected boolean loggedEventsUnavailable = false;
  /**
   * Added only while setDirectoryStarted waits for the ready notification to reach it.
   */
  protected DirectoryDataStore.RendezvousReadyListener rrl = new DirectoryDataStore.RendezvousReadyListener();
  protected DirectoryDataStore.CheckSlash slashChecker = new DirectoryDataStore.CheckSlash(this);
  
  /**
   * Does the heavy work on readiness changes: on loss it tears down every directory listener, and
   * on gain it re-registers listeners for all listenResources.
   */
  protected DirectoryDataStore.ReadyListener priority5Listener = new DirectoryDataStore.ReadyListener()
  {
    public int getPriority()
    {
      return 5;
    }
    
    // Schedules the availability recheck first, then drops every registered listener under the
    // service security context; the caller's context is restored in the finally block.
    public void notReady(DataStore.ReadyEvent re)
    {
      OddJobs.schedule(DirectoryDataStore.this.slashChecker, 60000L);
      DirectoryDataStore.this.readyResources.clear();
      DirectoryDataStore.this.loggedEventsUnavailable = false;
      DirectoryDataStore.initSecurity();
      ISecurityContext tempsc = SecurityContextUtils.getCurrentSecurityContext();
      try
      {
        SecurityContextUtils.setCurrentSecurityContext(DirectoryDataStore.securityContext);
        Iterator i = DirectoryDataStore.this.passthroughs.values().iterator();
        while (i.hasNext())
        {
          try
          {
            NamingListener nl = (NamingListener)i.next();
            if (nl != null) {
              DirectoryDataStore.this.initialDirContext.removeNamingListener(nl);
            }
            // The entry leaves the map only after removeNamingListener succeeded, so a listener
            // whose removal threw stays in passthroughs.
            i.remove();
          }
          catch (NamingException ne)
          {
            ne.printStackTrace();
          }
        }
      }
      finally
      {
        SecurityContextUtils.setCurrentSecurityContext(tempsc);
      }
    }

    // readyResources is cleared and given a placeholder so that isReady reports every resource not
    // ready; that is why addListenerNoLock is called with checkIsReady false here.
    public void ready(DataStore.ReadyEvent re)
    {
      OrbLogging.msgLogger.message(1L, this, "ready", "DIRECTORY_AVAILABLE");

      DirectoryDataStore.this.readyResources.clear();
      DirectoryDataStore.this.readyResources.add(new Object());
      DirectoryDataStore.this.initialDirContext.setQueueEvents(true);

      DirectoryDataStore.initSecurity();
      // Several resources can map to one namespace context, for example two resources whose
      // namespace strings share a last segment, so a context that failed once is not tried again
      // in this pass.
      Set failed = new HashSet();

      Iterator i = DirectoryDataStore.this.listenResources.iterator();
      while (i.hasNext())
      {
        Object resource = i.next();
        String context = DirectoryDataStore.this.listenContextName(resource);
      
        if (!failed.contains(context))
        {
          // DirEventsDisabledException and NameNotFoundException skip the resource without marking
          // its context failed; any other NamingException logs the events message once and marks
          // the context failed.
          try
          {
            DirectoryDataStore.this.addListenerNoLock(resource, false);
          }
          catch (DirEventsDisabledException ex) {}
          catch (NameNotFoundException e) {}
          catch (NamingException ne)
          {
            if (!DirectoryDataStore.this.loggedEventsUnavailable)
            {
              DirectoryDataStore.this.loggedEventsUnavailable = true;
              OrbLogging.msgLogger.message(2L, this, "ready", "DIRECTORY_EVENTS_UNAVAILABLE", DirectoryDataStore.this.getMessage(ne));
            }
            failed.add(context);
            if (((IGate)DirectoryDataStore.trcLogger).isLogging()) {
              DirectoryDataStore.trcLogger.text(512L, this, "ready", new StringBuffer().append("Adding Listener (from missed set) FAILED! ").append(context).append(" ").append(ne).toString());
            }
          }
        }
      }
    }
  };

  /**
   * Clears readyResources on both transitions so that isReady falls back to DataStore's own
   * answer; on ready it also undoes the event queueing that the priority-5 ready callback turned
   * on.
   */
  protected DirectoryDataStore.ReadyListener priority0Listener = new DirectoryDataStore.ReadyListener()
  {
    public int getPriority()
    {
      return 0;
    }
    
    public void notReady(DataStore.ReadyEvent re)
    {
      DirectoryDataStore.this.readyResources.clear();
    }
    
    public void ready(DataStore.ReadyEvent re)
    {
      DirectoryDataStore.this.readyResources.clear();
      DirectoryDataStore.this.initialDirContext.setQueueEvents(false);
    }
  };
  
  /**
   * Created at field initialization and first scheduled by the constructor; after each run it
   * reschedules itself.
   */
  protected DirectoryDataStore.ReconcileListeners listenerReconciler = new DirectoryDataStore.ReconcileListeners(this);
  
  /**
   * Resources whose subtree beginResynch has prefetched into initialDirContext; endResynch
   * uncaches and removes them again.
   */
  Set cachedResources;
  /**
   * Class objects filled lazily through classFor when initSecurity builds the parameter lists for
   * getMethod.
   */
  static Class stringClass;
  static Class attributesClass;
  static Class modificationItemArrayClass;
  static Class stringArrayClass;
  static Class attributesArrayClass;
  static Class cachingContextClass;
  static Class nameClass;
  static Class cachingDirContextClass;
  
  /**
   * Schedules listener reconciliation and registers both ready listeners before any readiness
   * check, so that later setReady calls find them in place.
   */
  protected DirectoryDataStore(String function)
  {
    super(function);
    OddJobs.schedule(listenerReconciler, 300000L);
    cachedResources = new HashSet();
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.entry(2048L, this, "<init>", function);
    }
    addReadyListener(priority5Listener);
    addReadyListener(priority0Listener);
    if (directoryServicesStarted)
    {
      if (slashAvailable()) {
        setReady(true);
      } else {
        OddJobs.schedule(slashChecker, 60000L);
      }
    }
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.exit(2048L, this, "<init>", function);
    }
  }

  /**
   * Lock-taking wrapper; addListenerNoLock must be called only by code that already holds
   * PreferencesLock or runs inside a ready callback.
   */
  protected void addListener(Object resource)
    throws NamingException
  {
    PreferencesLock.acquire();
    try
    {
      addListenerNoLock(resource, true);
    }
    finally
    {
      PreferencesLock.release();
    }
  }

  /**
   * Records the resource, then registers at most one subtree listener (EventContext scope 2) per
   * namespace context; a context already in passthroughs, or a resource not yet ready when
   * checkIsReady is set, ends the call after the bookkeeping.
   */
  protected void addListenerNoLock(Object resource, boolean checkIsReady)
    throws NamingException
  {
    if (!listenResources.contains(resource)) {
      listenResources.add(resource);
    }
    String context = listenContextName(resource);
    
    if (passthroughs.containsKey(context)) {
      return;
    }
    if ((checkIsReady) && (!isReady(resource, "/"))) {
      return;
    }
    DirectoryDataStore.PassthroughNamingListener pnl = new DirectoryDataStore.PassthroughNamingListener();
    initSecurity();
    ISecurityContext tempsc = SecurityContextUtils.getCurrentSecurityContext();
    try
    {
      SecurityContextUtils.setCurrentSecurityContext(securityContext);
      // The map entry is written only after addNamingListener returns, so a failed registration
      // leaves no key and can be retried later.
      initialDirContext.addNamingListener(context, 2, pnl);
      passthroughs.put(context, pnl);
      if (((IGate)trcLogger).isLogging()) {
        trcLogger.text(1024L, this, "addListenerNoLock", new StringBuffer().append("added listener to to context: ").append(context).toString());
      }
    }
    catch (DirEventsDisabledException deede)
    {
      // A null value marks the context as handled, so no further attempts are made until notReady
      // or reconcileListeners removes the key.
      passthroughs.put(context, null);
    }
    catch (NameNotFoundException nnfe)
    {
      // The namespace context does not exist yet: it is created, and the registration is retried
      // through addListener.
      buildContext(context, null);
      addListener(resource);
    }
    finally
    {
      SecurityContextUtils.setCurrentSecurityContext(tempsc);
    }
  }
  
  /**
   * Prefetches the resource's whole context into the caching directory context once per resource,
   * with the name parsed by the context's own NameParser. A NamingException marks the store not
   * ready and is rethrown as IOException; other failures are only printed and leave the resource
   * out of cachedResources.
   */
  protected void beginResynch(Object resource)
    throws IOException
  {
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.entry(0L, this, "beginResynch", resource);
    }
    try
    {
      if (!cachedResources.contains(resource))
      {
        initSecurity();

        NameParser np = (NameParser)SecurityContextUtils.runAs(
          initialDirContext, cGetNameParser, 
          new Object[] { "" }, securityContext);
        Name n = (Name)SecurityContextUtils.runAs(
          np, npParse, 
          new Object[] { getContextName(resource, "/") }, securityContext);
        

        long start = System.currentTimeMillis();
        SecurityContextUtils.runAs(initialDirContext, cdcPrefetch, 
          new Object[] { n }, securityContext);
        if (((IGate)trcLogger).isLogging()) {
          trcLogger.text(131072L, this, "beginResynch", 
            new StringBuffer().append("search(").append(getContextName(resource, "/")).append("): ").append(System.currentTimeMillis() - start).append("ms").toString());
        }
        
        // Added only after a successful prefetch, so a failed resource is prefetched again on the
        // next beginResynch.
        cachedResources.add(resource);
      }
    }
    catch (InvocationTargetException ite)
    {
      Throwable t = ite.getTargetException();
      if ((t instanceof NamingException))
      {
        namingException((NamingException)t);
        if (((IGate)trcLogger).isLogging()) {
          trcLogger.text(1024L, this, "beginResynch", new StringBuffer().append("prefetch of ").append(getContextName(resource, "/")).append(" failed: ").append(t).toString());
        }
        throwIOException((NamingException)t);

      }
      else
      {
        t.printStackTrace();
      }
    }
    catch (IllegalAccessException iae)
    {
      iae.printStackTrace();
    }
    finally
    {
      if (((IGate)trcLogger).isLogging()) {
        trcLogger.exit(0L, this, "beginResynch");
      }
    }
  }
    
  /**
   * Creates a subcontext with the given attributes, creating missing ancestors by recursion. For
   * "/ns/cfg/r/a/b" with "/ns/cfg/r/a" absent, the first attempt fails with NameNotFoundException,
   * "/ns/cfg/r/a" is built, then "/ns/cfg/r/a/b" is created again. A name that already exists is
   * accepted silently when attrs is null or empty.
   */
  void buildContext(String contextName, Attributes attrs)
    throws NamingException
  {
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.entry(1024L, this, "buildContext", contextName, attrs);
    }
    try
    {
      try
      {
        initSecurity();
        long start = System.currentTimeMillis();
        SecurityContextUtils.runAs(
          initialDirContext, dcCreateSubcontext, 
          new Object[] { contextName, attrs }, securityContext);
        if (((IGate)trcLogger).isLogging()) {
          trcLogger.text(131072L, this, "buildContext", 
            new StringBuffer().append("createSubcontext(").append(contextName).append("): ").append(System.currentTimeMillis() - start).append("ms").toString());
        }
      }
      catch (InvocationTargetException ite)
      {
        Throwable t = ite.getTargetException();
        if ((t instanceof NameNotFoundException))
        {
          // the parent context is missing: create it first, then retry
          int slash = contextName.lastIndexOf('/');
          if (slash < 0) {
            // A name without any slash has no parent to create, so the original failure is
            // rethrown.
            throw ((NamingException)t);
          }
          buildContext(contextName.substring(0, slash), null);
          initSecurity();
          long start = System.currentTimeMillis();
          try
          {
            SecurityContextUtils.runAs(
              initialDirContext, dcCreateSubcontext, 
              new Object[] { contextName, attrs }, securityContext);
          }
          catch (InvocationTargetException ite2)
          {
            t = ite2.getTargetException();
            if ((t instanceof NamingException)) {
              throw ((NamingException)t);
            }
            OrbLogging.msgLogger.exception(512L, this, "buildContext", t);
            // Wraps a non-naming failure in a NamingException that keeps only the message chain
            // built by getMessage.
            throwNamingException(t);
          }
          if (((IGate)trcLogger).isLogging()) {
            trcLogger.text(131072L, this, "buildContext", 
              new StringBuffer().append("createSubcontext(").append(contextName).append("): ").append(System.currentTimeMillis() - start).append("ms").toString());
          }
        }
        else
        {
          if ((t instanceof NamingException)) {
            throw ((NamingException)t);
          }
          OrbLogging.msgLogger.exception(512L, this, "buildContext", t);
          throwNamingException(t);
        }
      }
    }
    catch (IllegalAccessException iae)
    {
      iae.printStackTrace();
      if (((IGate)trcLogger).isLogging()) {
        trcLogger.exception(1024L, this, "buildContext", iae);
      }
      throwNamingException(iae);

    }
    catch (RuntimeRemoteException rre)
    {
      if (((IGate)trcLogger).isLogging()) {
        trcLogger.exception(1024L, this, "buildContext", rre);
      }
      throw rre;

    }
    catch (NameAlreadyBoundException nabe)
    {
      // an existing context is only a problem when attributes were to be set
      if ((attrs != null) && (attrs.size() != 0))
      {
        if (((IGate)trcLogger).isLogging()) {
          trcLogger.text(1024L, this, "buildContext", getMessage(nabe));
        }
        throw nabe;

      }
    }
    catch (NamingException ne)
    {
      if (((IGate)trcLogger).isLogging()) {
        trcLogger.text(1024L, this, "buildContext", getMessage(ne));
      }
      throw ne;
    }
    finally
    {
      if (((IGate)trcLogger).isLogging()) {
        trcLogger.exit(0L, this, "buildContext");
      }
    }
  }
  
  /**
   * Walks the switch cache from the resource's root down each "/"-separated segment of name,
   * creating missing children and calling copyToFile(false) at each step. For "/a/b" it visits "a"
   * and then "b"; for "/" there are no tokens and the root itself is returned. name must start
   * with "/".
   */
  SwitchedPreferences buildSwitchedPref(Object res, String name)
    throws IOException
  {
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.text(32L, this, "buildSwitchedPref", new StringBuffer().append("building ").append(name).append(" for ").append(res).toString());
    }
    StringTokenizer st = new StringTokenizer(name.substring(1), "/");
    SwitchedPreferences sp = null;
    sp = (SwitchedPreferences)PreferencesCache.getCache("switch").get(res, "/");
    
    while (st.hasMoreTokens()) {
      sp = (SwitchedPreferences)sp.child(st.nextToken(), false);
      sp.copyToFile(false);
    }
    return sp;
  }
  
  /**
   * Turns a missing class into NoClassDefFoundError so that the lazy Class fields can be filled
   * inside an expression.
   */
  static Class classFor(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException forName) {
      throw new NoClassDefFoundError(forName.getMessage());
    }
  }
  
  /**
   * Destroys a context and reports success when it is gone, including when it was already absent.
   * With ignoreEvent the name is registered before the destroy call, so the listener's removal
   * event is swallowed. Any other NamingException marks the store not ready and returns false.
   */
  boolean deleteDirs(String contextName, boolean ignoreEvent)
  {
    boolean ret = false;
    try
    {
      if (ignoreEvent) {
        ignoreObjectRemove.add(contextName);
      }
      initSecurity();
      long start = System.currentTimeMillis();
      SecurityContextUtils.runAs(
        initialDirContext, cDestroySubcontext, 
        new Object[] { contextName }, securityContext);
      if (((IGate)trcLogger).isLogging()) {
        trcLogger.text(131072L, this, "deleteDirs", 
          new StringBuffer().append("destroySubcontext(").append(contextName).append("): ").append(System.currentTimeMillis() - start).append("ms").toString());
      }
      ret = true;
    }
    catch (InvocationTargetException ite)
    {
      Throwable t = ite.getTargetException();
      if ((t instanceof NameNotFoundException))
      {
        ret = true;
      }
      else if ((t instanceof NamingException))
      {
        namingException((NamingException)t);
        if (((IGate)trcLogger).isLogging()) {
          trcLogger.exception(1024L, "com.syrerio.core.configuration.DirectoryDataStore", "deleteDirs", t);
        }
        ret = false;
      }
      else
      {
        t.printStackTrace();
        ret = false;
      }
    }
    catch (IllegalAccessException iae)
    {
      iae.printStackTrace();
      ret = false;
    }
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.exit(1024L, "com.syrerio.core.configuration.DirectoryDataStore", "deleteDirs");
    }
    return ret;
  }
    
  /**
   * Works on an array copy because endResynch(resource) removes entries from cachedResources while
   * the loop runs.
   */
  protected void endResynch()
  {
    Object[] resources = cachedResources.toArray();
    for (int i = 0; i < resources.length; i++) {
      endResynch(resources[i]);
    }
  }
  
  /**
   * Drops a resource's prefetched subtree from the caching context; the resource leaves
   * cachedResources only when uncache succeeded, and a NamingException marks the store not ready.
   */
  protected void endResynch(Object resource)
  {
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.entry(0L, this, "endResynch", resource);
    }
    try
    {
      initSecurity();
      NameParser np = (NameParser)SecurityContextUtils.runAs(
        initialDirContext, cGetNameParser, 
        new Object[] { "" }, securityContext);
      Name n = (Name)SecurityContextUtils.runAs(
        np, npParse, 
        new Object[] { getContextName(resource, "/") }, securityContext);
      
      SecurityContextUtils.runAs(
        initialDirContext, ccUncache, 
        new Object[] { n }, securityContext);
      cachedResources.remove(resource);
    }
    catch (InvocationTargetException ite)
    {
      Throwable t = ite.getTargetException();
      if ((t instanceof NamingException)) {
        namingException((NamingException)t);
      } else {
        t.printStackTrace();
      }
    }
    catch (IllegalAccessException iae)
    {
      iae.printStackTrace();
    }
    finally
    {
      if (((IGate)trcLogger).isLogging()) {
        trcLogger.exit(0L, this, "endResynch");
      }
    }
  }
  
  /**
   * Every path reports authority 1; setAuthority refuses changes.
   */
  public int getAuthority(Object resource, String pathName)
  {
    return 1;
  }
  
  /**
   * Last path segment: "/a/b" gives "b"; a name with no slash is returned whole.
   */
  protected String getChildName(String fullname)
  {
    String childname = null;
    childname = fullname.substring(fullname.lastIndexOf("/") + 1);
    return childname;
  }

  /**
   * For resource string "r", namespace "ns" and fullname "/x/y" this builds "/ns/cfg/r/x/y";
   * fullname "/" gives "/ns/cfg/r". The result is passed through dcq before use.
   */
  protected String getContextName(Object res, String fullname)
  {
    String resStr = ResourceHandler.getDefaultHandler().resourceToString(res);
    
    String nsStr = getNamespaceString(res);
    return dcq.quote(new StringBuffer().append("/").append(nsStr).append(defDir).append("/").append(resStr).append(fullname.equals("/") ? "" : fullname).toString());
  }
  
  /**
   * Creation happens under the ddss lock, so concurrent callers with the same function name get
   * the same instance.
   */
  public static DirectoryDataStore getDirectoryDataStore(String function)
  {
   
    synchronized (ddss)
    {
      DirectoryDataStore dds = (DirectoryDataStore)ddss.get(function);
      if (dds == null)
      {
        dds = new DirectoryDataStore(function);
        ddss.put(function, dds);
      }
      return dds;
    }
  }
  
  /**
   * Inverse of getContextName for the path part. For "/ns/cfg/r/x/y", indexOf("/cfg") is 3, so
   * resStart is 3 + 4 + 1 = 8 (the "r"); the next slash is at 9, giving "/x/y". "/ns/cfg/r" has no
   * later slash and yields "/". A failure is traced and the result stays empty.
   */
  protected String getFullname(String contextName)
  {
    String fullName = "";
    try
    {
      contextName = dcq.unquote(contextName);
      int resStart = contextName.indexOf(defDir) + defDir.length() + 1;
      int resEnd = contextName.indexOf('/', resStart);
      fullName = resEnd > 0 ? contextName.substring(resEnd) : "/";
    }
    catch (Exception e)
    {
      if (((IGate)trcLogger).isLogging()) {
        trcLogger.exception(1024L, this, "getFullname", e);
      }
    }
    return fullName;
  }
  
  /**
   * Builds "Class: message" and appends root causes and target exceptions recursively, e.g.
   * "NamingException: x, root cause: IOException: y".
   */
  protected String getMessage(Throwable t)
  {
    String text = new StringBuffer().append(t.getClass().getName()).append(": ").append(t.getMessage()).toString();
    if ((t instanceof NamingException))
    {
      Throwable t2 = ((NamingException)t).getRootCause();
      if (t2 != null) {
        text = new StringBuffer().append(text).append(", root cause: ").append(getMessage(t2)).toString();
      }
    }
    else if ((t instanceof InvocationTargetException))
    {
      Throwable t2 = ((InvocationTargetException)t).getTargetException();
      if (t2 != null) {
        text = new StringBuffer().append(text).append(", target exception: ").append(getMessage(t2)).toString();
      }
    }
    return text;
  }
  
  /**
   * Last dot-separated segment of the resource's string for Oid resources, otherwise of the ORB's
   * own Oid; "a.b.c" gives "c".
   */
  protected static String getNamespaceString(Object resource) {
    if ((resource instanceof Oid))
    {
      String resStr = ResourceHandler.getDefaultHandler().resourceToString(resource);
      return resStr.substring(resStr.lastIndexOf('.') + 1);
    }

    String orbStr = Orb.getOid().toString();

    return orbStr.substring(orbStr.lastIndexOf('.') + 1);
  }
  
  /**
   * "/a/b" gives "/a"; "/a" first gives "" and is turned into "/"; "/" itself has no parent and
   * yields null.
   */
  protected String getParentName(String fullname) {
    String parentname = null;
    if (!fullname.equals("/"))
    {
      parentname = fullname.substring(0, fullname.lastIndexOf("/"));
      if (parentname.equals("")) {
        parentname = "/";
      }
    }
    return parentname;
  }
  
  /**
   * Extracts the resource segment and converts it back: "/ns/cfg/r/x/y" and "/ns/cfg/r" both give
   * "r". The event handlers catch the IllegalArgumentException that the conversion can raise for
   * names that are not resources.
   */
  protected Object getResource(String contextName)
  {
    String resStr = "";
    try
    {
      contextName = dcq.unquote(contextName);
      int resStart = contextName.indexOf(defDir) + defDir.length() + 1;
      int resEnd = contextName.indexOf('/', resStart);
      resStr = resEnd > 0 ? contextName.substring(resStart, resEnd) : contextName.substring(resStart);
    }
    catch (Exception e)
    {
      if (((IGate)trcLogger).isLogging()) {
        trcLogger.exception(1024L, this, "getResource", e);
      }
    }
    return ResourceHandler.getDefaultHandler().stringToResource(resStr);
  }
  
  /**
   * Logs in once as the configuration principal and stores the resulting security context, then
   * resolves every reflective Method handle. Any checked failure is printed and leaves
   * securityInitialized false, so each later call repeats the attempt.
   */
  static void initSecurity()
  {
    if (!securityInitialized)
    {
      try
      {
        AuthenticationContext aContext = new AuthenticationContext();
        AccessController.doPrivileged(new AcnInitializeAction(aContext, "system/services/principals/configuration"));

        aContext.loginNoThread();
        securityContext = aContext.getSecurityContext();
        if (((IGate)trcLogger).isLogging()) {
          trcLogger.text(1024L, "com.syrerio.core.configuration.DirectoryDataStore", "<init>", new StringBuffer().append("securityContext ").append(securityContext).toString());
        }
      
        // Most of the handles below take a single String argument and share this parameter list.
        Class[] paramTypes = { stringClass != null ? stringClass : (stringClass = classFor("java.lang.String")) };
        
        // Each group is skipped when a handle in it is already set, and every handle is still
        // checked on its own before lookup.
        if (cLookup == null)
        {
          Class c = Class.forName("javax.naming.Context");
          if (cDestroySubcontext == null) {
            cDestroySubcontext = c.getMethod("destroySubcontext", paramTypes);
          }
          if (cGetNameParser == null) {
            cGetNameParser = c.getMethod("getNameParser", paramTypes);
          }
          if (cList == null) {
            cList = c.getMethod("list", paramTypes);
          }
          if (cLookup == null) {
            cLookup = c.getMethod("lookup", paramTypes);
          }
        }
        if (dcModifyAttributes == null) {
          Class c = Class.forName("javax.naming.directory.DirContext");
          if (dcCreateSubcontext == null) {
            dcCreateSubcontext = c.getMethod("createSubcontext", new Class[] { stringClass != null ? stringClass : (stringClass = classFor("java.lang.String")), 
              attributesClass != null ? attributesClass : (attributesClass = classFor("javax.naming.directory.Attributes")) });
          }
          
          if (dcGetAttributes == null) {
            dcGetAttributes = c.getMethod("getAttributes", paramTypes);
          }
          if (dcModifyAttributes == null) {
            dcModifyAttributes = c.getMethod("modifyAttributes", new Class[] { stringClass != null ? stringClass : (stringClass = classFor("java.lang.String")), 
              modificationItemArrayClass != null ? modificationItemArrayClass : (modificationItemArrayClass = classFor("[Ljavax.naming.directory.ModificationItem;")) });
          }
        }
        if (npParse == null) {
          Class c = Class.forName("javax.naming.NameParser");
          if (npParse == null) {
            npParse = c.getMethod("parse", paramTypes);
          }
        }
        if (idccBind == null) {
          Class c = Class.forName("com.syrerio.core.directory.spi.IDirConfigCtx");
          if (idccBind == null) {
            idccBind = c.getMethod("bind", new Class[] { stringArrayClass != null ? stringArrayClass : (stringArrayClass = classFor("[Ljava.lang.String;")), 
              attributesArrayClass != null ? attributesArrayClass : (attributesArrayClass = classFor("[Ljavax.naming.directory.Attributes;")) });
          }
        }
        if (dLookup == null) {
          Class c = Class.forName("com.syrerio.core.directory.Directory");
          if (dLookup == null) {
            dLookup = c.getMethod("lookup", paramTypes);
          }
        }
        if (ccUncache == null) {
          Class c = cachingContextClass != null ? cachingContextClass : (cachingContextClass = classFor("com.syrerio.core.configuration.CachingContext"));
          if (ccUncache == null) {
            ccUncache = c.getMethod("uncache", new Class[] { nameClass != null ? nameClass : (nameClass = classFor("javax.naming.Name")) });
          }
        }
        if (cdcPrefetch == null) {
          Class c = cachingDirContextClass != null ? cachingDirContextClass : (cachingDirContextClass = classFor("com.syrerio.core.configuration.CachingDirContext"));
          if (cdcPrefetch == null) {
            cdcPrefetch = c.getMethod("prefetch", new Class[] { nameClass != null ? nameClass : (nameClass = classFor("javax.naming.Name")) });
          }
        }
        // Set only after every lookup has succeeded, so a partial failure leaves the remaining
        // null handles to be looked up again.
        securityInitialized = true;

      }
      catch (PrivilegedActionException pae)
      {
        Exception e = pae.getException();
        e.printStackTrace();
      }
      catch (AuthenticationException ae)
      {
        ((LocalizedException)ae).printStackTrace();
      }
      catch (ClassNotFoundException cnfe)
      {
        cnfe.printStackTrace();
      }
      catch (NoSuchMethodException nsme)
      {
        nsme.printStackTrace();
      }
      catch (SecurityException se)
      {
        se.printStackTrace();
      }
    }
  }
  
  /**
   * Forces the switched root of every listened resource in the given namespace context to discard
   * its cached timestamp; used when that context's listener has failed.
   */
  void invalidateCachedTimestamps(String context)
  {
    Iterator i = listenResources.iterator();
    while (i.hasNext())
    {
      Object resource = i.next();
      if (context.equals(listenContextName(resource)))
      {
        SwitchedPreferences sp = (SwitchedPreferences)PreferencesCache.getCache("switch").get(resource, "/");

        sp.invalidateCachedTimestamp();
      }
    }
  }
  
  /**
   * Membership in readyResources decides readiness whenever the set is non-empty; otherwise
   * DataStore's own answer is used.
   */
  public boolean isReady(Object resource, String pathName)
  {
    boolean result;
    
    if (readyResources.isEmpty())
    {
      result = super.isReady(resource, pathName);
    }
    else
    {
      result = readyResources.contains(resource);
      // Even a ready resource reports paths under "/com/syrerio/util/logging/" that contain
      // "directory" as not ready.
      if ((result) && (pathName.startsWith("/com/syrerio/util/logging/")) && (pathName.indexOf("directory") >= 0))
      {
        if (((IGate)trcLogger).isLogging()) {
          trcLogger.text(1024L, this, "isReady", new StringBuffer().append("saying ").append(pathName).append(" not ready (hack)").toString());
        }
        result = false;
      }
    }
    
    return result;
  }
  
  /**
   * Unions the resource names listed under this namespace's "/cfg" context with the resources held
   * in the function's preferences cache. Listing failures are printed; only naming errors without
   * a NameNotFoundException root cause mark the store not ready.
   */
  public Object[] listResources()
  {
    Set result;
    result = result = new HashSet();
    try {
      initSecurity();
      NamingEnumeration ne = (NamingEnumeration)SecurityContextUtils.runAs(
         initialDirContext, cList, 
         new Object[] { new StringBuffer().append("/").append(Orb.getNamespaceOid().toString().substring(2)).append(defDir).toString() }, securityContext);
      try {
        while (ne.hasMore()) {
          NameClassPair ncp = (NameClassPair)ne.next();
          try {
            // Names that cannot be converted to a resource are traced and skipped rather than
            // ending the listing.
            result.add(ResourceHandler.getDefaultHandler().stringToResource(ncp.getName()));
          }
          catch (IllegalArgumentException iae)
          {
            if (((IGate)trcLogger).isLogging()) {
              trcLogger.exception(1024L, this, "listResource", iae);
            }
          }
        } 
      } catch (NamingException ne2) {
        ne2.printStackTrace();
      }

    } catch (InvocationTargetException ite)
    {
      Throwable t = ite.getTargetException();
      if ((t instanceof NameNotFoundException))
      {
        t.printStackTrace();
      }
      else if ((t instanceof NamingException))
      {
        if (((NamingException)t).getRootCause() instanceof NameNotFoundException) {
          t.printStackTrace();
        }
        else
        {
          namingException((NamingException)t);
        }
      } else {
        t.printStackTrace();
      } 
    }
    catch (IllegalAccessException iae) {
      iae.printStackTrace();
    } 
    
    // Cached resources are added even when the directory listing failed, so the result is never
    // short of what the cache holds.
    PreferencesCache cache = PreferencesCache.getCache(function);
    Set resSet = new HashSet();
    cache.forEach(new DirectoryDataStore.CollectResources(resSet));
    result.addAll(resSet);

    return result.toArray(new Object[result.size()]);
  }
  
  /**
   * Namespace-level context, e.g. "/ns/cfg"; every resource with the same namespace string shares
   * it and so shares one listener. Unlike getContextName, this name is not quoted.
   */
  protected String listenContextName(Object resource)
  {
    return new StringBuffer().append("/").append(getNamespaceString(resource)).append(defDir).toString();
  }
  
  /**
   * Logs DIRECTORY_UNAVAILABLE only when the inherited queuedReady flag is set, but always calls
   * setReady(false), which runs the notReady callbacks.
   */
  protected void namingException(NamingException ne)
  {
    if (queuedReady)
    {
      String msg = getMessage(ne);
      OrbLogging.msgLogger.message(2L, this, "namingException", "DIRECTORY_UNAVAILABLE", msg);
      if (((IGate)trcLogger).isLogging()) {
        trcLogger.exception(2L, this, "namingException", ne);
      }
    }
    setReady(false);
  }
  
  /**
   * Removes the passthrough entry whose listener reported the failure, invalidating cached
   * timestamps for its context, so that reconcileListeners will register a new listener later. A
   * ConcurrentModificationException restarts the whole pass.
   */
  public void namingExceptionThrown(NamingExceptionEvent evt, DirectoryDataStore.PassthroughNamingListener ptnl)
  {
    PreferencesLock.acquire();
    try
    {
      Iterator i = passthroughs.entrySet().iterator();
      while (i.hasNext())
      {
        Map.Entry me = (Map.Entry)i.next();
        if (me.getValue() == ptnl)
        {
          invalidateCachedTimestamps((String)me.getKey());
          i.remove();
          if (((IGate)trcLogger).isLogging()) {
            trcLogger.text(1024L, this, "namingExceptionThrown", String.valueOf(String.valueOf(evt)));
          }
          if (!loggedEventsUnavailable)
          {
            loggedEventsUnavailable = true;
            OrbLogging.msgLogger.message(2L, this, "ready", "DIRECTORY_EVENTS_UNAVAILABLE", getMessage(evt.getException()));
          }
        }
      }
    }
    catch (ConcurrentModificationException cme) {
      namingExceptionThrown(evt, ptnl);

    }
    finally
    {
      PreferencesLock.release();
    }
  }
  
  /**
   * Applies an add event: events for resources whose root is not cached are ignored. An already
   * cached node is reported to its parent and refreshed; otherwise the switched chain down to the
   * parent is built and the new child is created and copied to file.
   */
  public void objectAdded(NamingEvent ne)
  {
    String name = ne.getNewBinding().getName();
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.text(32L, this, "objectAdded", name);
    }
    PreferencesLock.acquire();
    try
    {
      PreferencesCache cache = PreferencesCache.getCache(function);
      if (cache == null) {
        return;
      }
      
      Object resO = null;
      try
      {
        resO = getResource(name);
      }
      catch (IllegalArgumentException iae)
      {
        if (((IGate)trcLogger).isLogging()) {
          trcLogger.exception(1056L, this, "objectAdded", iae);
        }
        return;
      }
      if (cache.get(resO, "/") == null)
      {
        if (((IGate)trcLogger).isLogging()) {
          trcLogger.text(1056L, this, "objectAdded", new StringBuffer().append("root not in cache, skipping event for ").append(name).toString());
        }
        return;
      }
      
      DirectoryPreferences child = (DirectoryPreferences)cache.get(resO, getFullname(name));
      String childName = getChildName(getFullname(name));
      if (child != null)
      {
        DirectoryPreferences parent = (DirectoryPreferences)child.parent();
        if (parent != null) {
          parent.objectAdded(childName);
        }
        child.objectChanged();
      }
      else
      {
        try
        {
          SwitchedPreferences parent = buildSwitchedPref(resO, getParentName(getFullname(name)));
          parent.dir.objectAdded(childName);
          SwitchedPreferences sp = (SwitchedPreferences)parent.child(childName, false);
          sp.copyToFile(false);
        }
        catch (IOException ioe)
        {
          if (((IGate)trcLogger).isLogging()) {
            trcLogger.exception(32L, this, "objectAdded", ioe);
          }
        }
      }
    }
    finally
    {
      PreferencesLock.release();

    }
    
  }
  
  /**
   * Refreshes the cached node named by the event, or builds the switched chain down to it when it
   * is not cached; events whose resource root is not cached are ignored.
   */
  public void objectChanged(NamingEvent ne)
  {
    String name = ne.getNewBinding().getName();
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.text(32L, this, "objectChanged", name);
    }
    PreferencesLock.acquire();
    try
    {
      PreferencesCache cache = PreferencesCache.getCache(function);
      if (cache == null) {
        return;
      }
      
      Object resO = null;
      try
      {
        resO = getResource(name);
      }
      catch (IllegalArgumentException iae)
      {
        if (((IGate)trcLogger).isLogging()) {
          trcLogger.exception(1056L, this, "objectChanged", iae);
        }
        return;
      }
      if (cache.get(resO, "/") == null)
      {
        if (((IGate)trcLogger).isLogging()) {
          trcLogger.text(1056L, this, "objectChanged", new StringBuffer().append("root not in cache, skipping event for ").append(name).toString());
        }
        return;
      }

      DirectoryPreferences dp = (DirectoryPreferences)cache.get(resO, getFullname(name));
      if (dp != null) {
        dp.objectChanged();
      } else {
        try
        {
          buildSwitchedPref(resO, getFullname(name));
        }
        catch (IOException ioe)
        {
          if (((IGate)trcLogger).isLogging()) {
            trcLogger.exception(32L, this, "objectChanged", ioe);
          }
        }
      }
      
    }
    finally
    {
      PreferencesLock.release();

    }
    
  }
  
  /**
   * Applies a removal event unless deleteDirs asked for it to be ignored. A cached node has its
   * cached subtree removed depth-first and is then removed from its parent; an uncached node is
   * removed through the parent's switched preferences. Every exception is traced and swallowed.
   */
  public void objectRemoved(NamingEvent ne)
  {
    String name = ne.getNewBinding().getName();
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.text(32L, this, "objectRemoved", name);
    }
    PreferencesLock.acquire();
    try
    {
      if (ignoreObjectRemove.remove(name))
      {
        if (((IGate)trcLogger).isLogging()) {
          trcLogger.exit(32L, this, "objectRemoved", new StringBuffer().append("previously told to ignore removal of ").append(name).toString());
        }
        return;
      }
      
      PreferencesCache cache = PreferencesCache.getCache(function);
      if (cache == null) {
        return;
      }
      
      Object resO = null;
      try
      {
        resO = getResource(name);
      }
      catch (IllegalArgumentException iae)
      {
        if (((IGate)trcLogger).isLogging()) {
          trcLogger.exception(1056L, this, "objectRemoved", iae);
        }
        return;
      }
      if (cache.get(resO, "/") == null)
      {
        if (((IGate)trcLogger).isLogging()) {
          trcLogger.text(1056L, this, "objectRemoved", new StringBuffer().append("root not in cache, skipping event for ").append(name).toString());
        }
        return;
      }
      
      DirectoryPreferences dp = (DirectoryPreferences)cache.get(resO, getFullname(name));
      if (dp != null)
      {
        // Descendants go first so that the parent learns of this node's removal only after its
        // whole subtree is gone.
        objectRemovedRec(dp, cache);
        if (dp.parent() != null) {
          ((DirectoryPreferences)dp.parent()).objectChildRemoved(dp.name());
        }
      }
      else
      {
        SwitchedPreferences sp = buildSwitchedPref(resO, 
          getParentName(getFullname(name)));
        sp.dir.objectChildRemoved(getChildName(getFullname(name)));
      }
    }
    catch (Exception e)
    {
      if (((IGate)trcLogger).isLogging()) {
        trcLogger.exception(1056L, this, "objectRemoved", e);
      }
    }
    finally
    {
      PreferencesLock.release();

    }
    
  }
  
  /**
   * Depth-first over the cache: each child's own subtree is removed before the child is removed
   * from bp. bp itself stays attached to its parent; the caller handles that.
   */
  void objectRemovedRec(BasePreferences bp, PreferencesCache cache)
  {
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.text(524320L, this, "objectRemovedRec", new StringBuffer().append("removing ").append(((ExtendedPreferences)bp).resource()).append(":").append(bp.fullName()).toString());
    }
    Set children = cache.getChildren(bp);
    Iterator i = children.iterator();
    while (i.hasNext())
    {
      BasePreferences child = (BasePreferences)i.next();
      objectRemovedRec(child, cache);
      
      ((DirectoryPreferences)bp).objectChildRemoved(child.name());
    }
  }
  
  /**
   * Renames are only traced; no cached preferences are changed.
   */
  public void objectRenamed(NamingEvent ne)
  {
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.text(32L, this, "objectRenamed", ne.getNewBinding().getName());
    }
  }
  
  /**
   * Makes passthroughs match the namespace contexts of ready listen resources. With keys
   * {"/a/cfg", "/b/cfg"} and ready resources in "/a/cfg" and "/c/cfg", it adds "/c/cfg" and
   * removes "/b/cfg". Returns false if any add or removal failed.
   */
  protected boolean reconcileListeners()
  {
    PreferencesLock.acquire();
    try
    {
      boolean result = true;
      boolean issuedEventsAvailMsg = false;
      Set toRemove = new HashSet();
      toRemove.addAll(passthroughs.keySet());
      Set failed = new HashSet();
      Iterator i = listenResources.iterator();
      while (i.hasNext())
      {
        Object resource = i.next();
        if (isReady(resource, "/"))
        {
          String context = listenContextName(resource);
          toRemove.remove(context);
          // Contexts holding a null entry count as present, so an events-disabled context is not
          // retried while its key remains.
          if ((!passthroughs.containsKey(context)) && (!failed.contains(context))) {
            try
            {
              if (((IGate)trcLogger).isLogging()) {
                trcLogger.text(1024L, this, "reconcileListeners", new StringBuffer().append("attempting to add listener for ").append(context).toString());
              }
              addListener(resource);

              // DIRECTORY_EVENTS_AVAILABLE is logged at most once per pass, on the first
              // successful add.
              if (!issuedEventsAvailMsg)
              {
                OrbLogging.msgLogger.message(1L, this, "reconcileListeners", "DIRECTORY_EVENTS_AVAILABLE");
                issuedEventsAvailMsg = true;

              }
              // Once the listener is in place, ready is sent to the switched root of every
              // listened resource in that context.
              resynchSwitchedPreferences(context);

            }
            catch (NamingException ne)
            {
              failed.add(context);
              if (((IGate)trcLogger).isLogging()) {
                trcLogger.exception(1024L, this, "reconcileListeners", ne);
              }
              result = false;
            }
          }
        }
      }
      // The events-unavailable message is re-armed only when every add in this pass succeeded.
      if (result) {
        loggedEventsUnavailable = false;
      }
      
      initSecurity();
      ISecurityContext tempsc = SecurityContextUtils.getCurrentSecurityContext();
      try
      {
        SecurityContextUtils.setCurrentSecurityContext(securityContext);
        Iterator i1 = toRemove.iterator();
        while (i1.hasNext())
        {
          String context = (String)i1.next();
          NamingListener nl = (NamingListener)passthroughs.get(context);
          try
          {
            if (nl != null) {
              initialDirContext.removeNamingListener(nl);
            }
            passthroughs.remove(context);

          }
          catch (NamingException ne)
          {
            result = false;
            ne.printStackTrace();
          }
        }
      }
      finally
      {
        SecurityContextUtils.setCurrentSecurityContext(tempsc);
      }
      
      return result;
    }
    finally
    {
      PreferencesLock.release();
    }
  }
  
  /**
   * Stops listening for a resource; the context's listener is removed only when no other listened
   * resource maps to the same namespace context. Example: resources r1 and r2 both in "/ns/cfg";
   * removing r1 keeps the listener and removing r2 then drops it.
   */
  protected void removeListener(Object resource)
    throws NamingException
  {
    PreferencesLock.acquire();
    try
    {
      if (listenResources.remove(resource))
      {
        String context = listenContextName(resource);
        DirectoryDataStore.PassthroughNamingListener pnl = 
          (DirectoryDataStore.PassthroughNamingListener)passthroughs.get(context);
        // No live listener (none registered, or events disabled) means nothing to deregister; a
        // null entry stays in passthroughs.
        if (pnl == null) {
          return;
        }
        boolean removeListener = true;
        Iterator i = listenResources.iterator();
        while (i.hasNext())
        {
          String s = listenContextName(i.next());
          if (s.equals(context))
          {
            removeListener = false;
            break;
          }
        }
        if (removeListener)
        {
          initSecurity();
          ISecurityContext tempsc = SecurityContextUtils.getCurrentSecurityContext();
          try
          {
            SecurityContextUtils.setCurrentSecurityContext(securityContext);
            initialDirContext.removeNamingListener(pnl);
            passthroughs.remove(context);
            if (((IGate)trcLogger).isLogging()) {
              trcLogger.text(1024L, this, "removeListener", new StringBuffer().append("removed listener from context: ").append(context).toString());
            }
          }
          catch (DirEventsDisabledException deede) {}catch (NameNotFoundException nnfe)
          {
            if (((IGate)trcLogger).isLogging()) {
              trcLogger.exception(1024L, this, "removeListener", nnfe);
            }
          }
          finally
          {
            SecurityContextUtils.setCurrentSecurityContext(tempsc);
          }
        }
      }
    }
    finally
    {
      PreferencesLock.release();
    }
  }
  
  /**
   * Stops listening, deletes the resource's whole directory tree and only then drops it from the
   * function cache, so a failed delete leaves the cache untouched. A NamingException marks the
   * store not ready and becomes an IOException.
   */
  public void removeResource(Object resource)
    throws IOException
  {
    String resStr = ResourceHandler.getDefaultHandler().resourceToString(resource);

    PreferencesLock.acquire();
    try
    {
      removeListener(resource);
      if (!deleteDirs(getContextName(resource, "/"), false)) {
        throw new IOException(new StringBuffer().append("could not remove ").append(resStr).toString());
      }
      PreferencesCache.getCache(function).remove(resource);

    }
    catch (NamingException ne)
    {
      namingException(ne);
      throwIOException(ne);

    }
    finally
    {
      PreferencesLock.release();
    }
  }
 
  /**
   * Sends a ready event to the switched root of every listened resource in the given namespace
   * context.
   */
  void resynchSwitchedPreferences(String context)
  {
    Iterator i = listenResources.iterator();
    while (i.hasNext())
    {
      Object resource = i.next();
      if (context.equals(listenContextName(resource)))
      {
        SwitchedPreferences sp = (SwitchedPreferences)PreferencesCache.getCache("switch").get(resource, "/");

        sp.ready(new DataStore.ReadyEvent(this));
      }
    }
  }
  
  /**
   * Returns the cached root node, or on first use creates, marks and caches a new root for the
   * resource; a cached root gets createdFromCache instead of created.
   */
  public PersistedPreferences root(Object resource)
  {
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.entry(0L, this, "root", resource);
    }
    DirectoryPreferences dp = (DirectoryPreferences)PreferencesCache.getCache(function).get(resource, "/");
    if (dp == null)
    {
      dp = new DirectoryPreferences(null, "", resource, function);
      dp.created();
      PreferencesCache.getCache(function).put(dp);
    }
    else
    {
      dp.createdFromCache();
    }
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.exit(0L, this, "root");
    }
    return dp;
  }
  
  /**
   * Authorities are fixed (see getAuthority), so any attempt to change one is refused.
   */
  public void setAuthority(Object resource, String pathName, int auth)
  {
    throw new UnsupportedOperationException();
  }
  

  /**
   * Records whether directory services are running. When started and the probe succeeds, the call
   * blocks until the ready notification reaches rrl; when the probe fails it schedules CheckSlash.
   * Passing false only clears the flag.
   */
  public void setDirectoryStarted(boolean state)
  {
    directoryServicesStarted = state;
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.text(1024L, "com.syrerio.core.configuration.DirectoryDataStore", "setDirectoryStarted", new StringBuffer().append("state: ").append(state).toString());
    }
    if (directoryServicesStarted)
    {
      if (slashAvailable())
      {
        addReadyListener(rrl);
        setReady(true);
        // block until the ready notification has gone through all listeners
        for (;;)
        {
          try
          {
            rrl.waitUntilReady();
            break;
          }
          catch (InterruptedException e)
          {
            // An interrupt is swallowed and the wait resumed, so this method returns only after
            // rrl's ready callback has run.
            continue;
          }
        }
        removeReadyListener(rrl);
      }
      else
      {
        OddJobs.schedule(slashChecker, 60000L);
      }
    }
  }
  
  /**
   * Adding a resource makes the set non-empty, which also switches isReady to membership-only
   * answers for all resources.
   */
  protected void setResourceReady(Object resource, boolean ready)
  {
    if (ready) {
      readyResources.add(resource);
    } else {
      readyResources.remove(resource);
    }
  }
  
  /**
   * Probes with a lookup of a name expected to be absent: NameNotFoundException means the
   * directory is answering, and on the first such answer initialDirContext is built around the
   * root event context. Finding the name, or any other naming error, counts as unavailable.
   * Returns true only when no failure was recorded.
   */
  protected boolean slashAvailable()
  {
    if (!directoryServicesStarted) {
      return false;
    }
    Throwable why = null;
    initSecurity();
    ISecurityContext tempsc = SecurityContextUtils.getCurrentSecurityContext();
    try
    {
      // probe the directory: a NameNotFoundException means it is answering
      SecurityContextUtils.setCurrentSecurityContext(securityContext);
      Directory.lookup("/somethingnotthere");
      why = new Error("found /somethingnotthere");
      OrbLogging.msgLogger.exception(4L, this, "slashAvailable", why);

    }
    catch (NameNotFoundException nnfe)
    {
      if (initialDirContext == null)
      {
        try
        {
          EventContext ec = (EventContext)Directory.lookup("");
          initialDirContext = new CachingEventDirContext(new RetryEventDirContext(ec));
          initialDirContext.setAutoSpackle(true);

        }
        catch (NamingException ne)
        {
          why = ne;
          OrbLogging.msgLogger.exception(4L, this, "slashAvailable", why);
        }
      }
    }
    catch (DirNoSlashException dnse)
    {
      // These three unavailability signals are recorded without an exception log; the single
      // DIRECTORY_UNAVAILABLE message below covers them.
      why = dnse;
    }
    catch (DirRetryException dre)
    {
      why = dre;
    }
    catch (InsufficientResourcesException ire)
    {
      why = ire;
    }
    catch (NamingException ne)
    {
      why = ne;
      OrbLogging.msgLogger.exception(4L, this, "slashAvailable", why);
    }
    finally
    {
      // Restores the caller's security context whichever path the probe took.
      SecurityContextUtils.setCurrentSecurityContext(tempsc);
    }
    if ((why != null) && (!loggedDirUnavaliable))
    {
      OrbLogging.msgLogger.message(2L, this, "slashAvailable", "DIRECTORY_UNAVAILABLE", getMessage(why));
      loggedDirUnavaliable = true;
    }
    
    return why == null;
  }
  
  /**
   * InvalidNameException becomes a ConfigurationIOException carrying the ILLEGAL_NODE_NAME message
   * key and the original exception; everything else becomes a plain IOException with the
   * getMessage chain.
   */
  protected void throwIOException(Throwable t)
    throws IOException
  {
    if ((t instanceof InvalidNameException))
    {
      throw new ConfigurationIOException("ILLEGAL_NODE_NAME", "com.syrerio.util.configuration.impl.tms.FNG_cf_msg", (Exception)t);
    }

    throw new IOException(getMessage(t));
  }
    
  /**
   * Always throws; the original exception survives only as text in the message.
   */
  protected void throwNamingException(Throwable t)
    throws NamingException
  {
    throw new NamingException(getMessage(t));
  }
  

  /**
   * Runs endResynch on every registered store while holding the registry lock.
   */
  protected static void uncacheAll()
  {
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.entry(0L, "com.syrerio.core.configuration.DirectoryDataStore", "uncacheAll");
    }
    synchronized (ddss)
    {
      Iterator i = ddss.values().iterator();
      while (i.hasNext()) {
        ((DirectoryDataStore)i.next()).endResynch();
      }
    }
    if (((IGate)trcLogger).isLogging()) {
      trcLogger.exit(0L, "com.syrerio.core.configuration.DirectoryDataStore", "uncacheAll");
    }
  }
  

  /**
   * Cache visitor that adds each visited preference's resource to the given set; duplicates
   * collapse because the target is a Set.
   */
  class CollectResources
    implements PreferencesCache.Action
  {
    private BasePreferences bp;
    private Set set;
    
    CollectResources(Set s)
    {
      set = s;
      // With a null argument the resources go into a private set the caller never sees.
      if (s == null) {
        set = new HashSet();
      }
    }
    
    public void process(BasePreferences bp)
    {
      set.add(((ExtendedPreferences)bp).resource());
    }
  }
  
  /**
   * One-shot rendezvous: its ready callback sets a flag and wakes the waiter. Integer.MIN_VALUE is
   * the lowest priority an int can give.
   */
  static class RendezvousReadyListener
    implements DataStore.ReadyListener
  {
    /**
     * The array serves both as the monitor and as the flag holder; once set to true the flag stays
     * true.
     */
    boolean[] readyInvoked = new boolean[1];
    
    public int getPriority()
    {
      return Integer.MIN_VALUE;
    }
    
    public void notReady(DataStore.ReadyEvent re) {}
    
    public void ready(DataStore.ReadyEvent re)
    {
      synchronized (readyInvoked)
      {
        readyInvoked[0] = true;
        readyInvoked.notify();
      }
    }
    
    public void waitUntilReady()
      throws InterruptedException
    {
      synchronized (readyInvoked)
      {
        while (!readyInvoked[0]) {
          readyInvoked.wait();
        }
      }
    }
  }
  
  /**
   * Rechecks directory availability; it marks the store ready on success and otherwise reschedules
   * itself with a 60000 ms delay, stopping once directoryServicesStarted is false.
   */
  static class CheckSlash
    extends TimerTask
  {
    private final DirectoryDataStore dataStore;
    

    CheckSlash(DirectoryDataStore dataStore)
    {
      this.dataStore = dataStore;      
    }
    
    public void run()
    {
      if (dataStore.directoryServicesStarted)
      {
        if (dataStore.slashAvailable()) {
          dataStore.setReady(true);
        } else {
          OddJobs.schedule(this, 60000L);
        }
      }
    }
  }
  
  /**
   * Escapes only characters below a space (control characters such as tab or newline) with a
   * backslash, leaving "/" untouched so path separators keep their meaning.
   */
  static class DirectoryContextQuoter
    extends StringQuoter
  {
    DirectoryContextQuoter()
    {
      super('\\');
    }
    
    protected boolean needsQuoting(char c)
    {
      return c < ' ';
    }
  }
  
  /**
   * Forwards every directory event to the owning store; on a failure it passes itself along so the
   * store can find and drop the matching passthroughs entry.
   */
  class PassthroughNamingListener
    implements NamingListener, ObjectChangeListener, NamespaceChangeListener
  {
    public void namingExceptionThrown(NamingExceptionEvent evt)
    {
      DirectoryDataStore.this.namingExceptionThrown(evt, this);
    }
    
    public void objectAdded(NamingEvent evt)
    {
      DirectoryDataStore.this.objectAdded(evt);
    }
    
    public void objectChanged(NamingEvent evt)
    {
      DirectoryDataStore.this.objectChanged(evt);
    }
    
    public void objectRemoved(NamingEvent evt)
    {
      DirectoryDataStore.this.objectRemoved(evt);
    }
    
    public void objectRenamed(NamingEvent evt)
    {
      DirectoryDataStore.this.objectRenamed(evt);
    }
  }
  
  /**
   * Runs reconcileListeners only when the directory is started and answering, but reschedules
   * itself with a 300000 ms delay on every run, whatever the outcome.
   */
  static class ReconcileListeners
    extends TimerTask
  {
    private final DirectoryDataStore dataStore;
    
    public void run()
    {
      if ((dataStore.directoryServicesStarted) && (dataStore.slashAvailable())) {
        dataStore.reconcileListeners();
      }
      OddJobs.schedule(this, 300000L);
    }
    
    ReconcileListeners(DirectoryDataStore dataStore)
    {
      this.dataStore = dataStore;      
    }
  }
}
