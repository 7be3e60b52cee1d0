/*
 * Pushes preference values into the Voyager runtime's thread manager, TCP transport and
 * distributed garbage collector, and into the connection manager, then keeps them in step with
 * later edits. startup gets the connection manager singleton and the root preferences. Each init
 * method then opens one preference node, registers the shared listener on it and applies that
 * node's current values through the matching setter. Later, MyPropChangeListener routes each
 * change event by comparing its source with the four stored nodes, re-parses the new text and
 * calls the same setter. Startup values and runtime changes therefore reach the runtime through
 * the same setters.
 */
package com.syrerio.core.orb;

import com.ibm.logging.ILogger;
import com.objectspace.voyager.ThreadManager;
import com.objectspace.voyager.tcp.TcpTransport;
import com.objectspace.voyager.vrmp.dgc.DGC;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class VoyagerPolicy implements IOrbConstants
{
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n" +
                                          "\n5698-TKS\n" +
                                          "\nCopyright Examplesoft 1999, 2001 All Rights Reserved\n" +
                                          "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                          "restricted by GSA ADP Schedule Contract with Examplesoft.\n";

  private final static String sClassRevision = "$Revision: @(#)14 1.1 orb/src/com/syrerio/core/orb/VoyagerPolicy.java, mm_orb, tks_1.1.0 00/12/11 18:19:04 $";

  static final String TraceName = "orb.VoyagerPolicy";

  /**
   * Root from which all four nodes are opened; assigned only in startup.
   */
  Preferences rootPrefs;
  /**
   * One listener instance is shared by all four nodes, so it must exist before any init method
   * registers it.
   */
  MyPropChangeListener propertyChangeListener;
  /**
   * Target of every connection setter; it stays null until startup assigns it, so those setters
   * cannot run earlier.
   */
  ConnectionManager cxnManager;

  /**
   * Each node field serves both as the source of initial values and as the identity the listener
   * compares event sources against with ==, so it must hold the same object the listener was
   * registered on.
   */
  Preferences threadsPrefs;
  final static String ThreadsPrefsName = "/com/syrerio/core/orb/voyager/thread";
  final static String MaxThreadsKey = "maxIdleThreads";
  /**
   * setMaxUserThreads also substitutes this value for any negative setting.
   */
  final static int DefaultMaxThreads = Integer.MAX_VALUE;

  Preferences transportPrefs;
  final static String TransportPrefsName = "/com/syrerio/core/orb/voyager/transport";
  final static String ServerListenBacklogKey = "serverListenBacklog";
  final static int DefaultServerListenBacklog = 50;

  Preferences proxyPrefs;
  final static String ProxyPrefsName = "/com/syrerio/core/orb/voyager/proxy";
  final static String DgcCycleTimeKey = "dgcCycleTime";
  /**
   * Used when the key is absent, empty or unparsable, and also by setDgcCycleTime in place of a
   * negative value.
   */
  final static long DefaultDgcCycleTime = 120000L;
  final static String DgcDiscardDelayTimeKey = "dgcDiscardDelayTime";
  final static long DefaultDgcDiscardDelayTime = 0L;
  final static String DgcForceGcKey = "dgcForceGC";
  final static boolean DefaultDgcForceGc = true;
  final static String DgcForceFinalizationKey = "dgcForceFinalization";
  final static boolean DefaultDgcForceFinalization = true;

  Preferences cxnPrefs;
  /**
   * The connection keys have no default constants: initConnectionGroup passes -1, and the setters
   * hand it to the connection manager unchanged.
   */
  final static String CxnPrefsName = "/com/syrerio/core/orb/voyager/connection";
  final static String MaxServerConnectionsKey = "maxServerConnections";
  final static String MaxClientConnectionsKey = "maxClientConnections";
  final static String MaxClientIdleConnectionsKey = "maxClientIdleConnections";
  final static String MaxLiveConnectionsKey = "maxLiveConnections";
  final static String ClientIdleTimeKey = "clientIdleTime";
  final static String ServerIdleTimeKey = "serverIdleTime";

  ILogger logger;
  ILogger trace;


  /**
   * Only obtains the loggers; no configuration is applied until startup runs.
   */
  public VoyagerPolicy()
  {
    logger = LogManagerFactory.getMessageLogger("orb.msgLogger");
    trace = LogManagerFactory.getTraceLogger(TraceName);
  }


  /**
   * A null value yields deflt; otherwise only a case-insensitive "true" gives true, so "TRUE"
   * gives true while "yes" or "1" gives false. Only the listener uses this; startup reads booleans
   * with prefs.getBoolean.
   */
  private boolean getBoolean(String val, boolean deflt)
  {
    boolean result = deflt;  // default value
    if (val != null)
    {
      if (val.equalsIgnoreCase("true"))
      {
        result = true;
      }
      else
      {
        result = false;
      }
    }

    return result;
  }


  /**
   * Reads the raw text with a null default so that a missing key falls through to deflt in the
   * string overload.
   */
  private long getLong(Preferences prefs, String key, long deflt)
  {
    String val = prefs.get(key, null);
    return getLong(val, deflt);
  }


  /**
   * Empty or unparsable text returns deflt, but negative numbers parse normally: "-5" returns -5,
   * and the DGC setters then replace it.
   */
  private long getLong(String val, long deflt)
  {
    long result = deflt;  // default value
    if ((val != null) && (val.length() > 0))
    {
      try
      {
        result = Long.parseLong(val);
      }
      catch (NumberFormatException e)
      {
        // use default value
      }
    }

    return result;
  }


  /**
   * Runs last in startup because its setters need cxnManager. Absent keys produce -1, which is
   * forwarded without any range check here.
   */
  private void initConnectionGroup()
  {
    cxnPrefs = rootPrefs.node(CxnPrefsName);
    cxnPrefs.addPropertyChangeListener(propertyChangeListener);
    setMaxServerConnections(cxnPrefs.getInt(MaxServerConnectionsKey, -1));
    setMaxClientConnections(cxnPrefs.getInt(MaxClientConnectionsKey, -1));
    setMaxClientIdleConnections(cxnPrefs.getInt(MaxClientIdleConnectionsKey, -1));
    setMaxLiveConnections(cxnPrefs.getInt(MaxLiveConnectionsKey, -1));
    setClientIdleTime(cxnPrefs.getInt(ClientIdleTimeKey, -1));
    setServerIdleTime(cxnPrefs.getInt(ServerIdleTimeKey, -1));
  }


  /**
   * The two time values go through this class's own long parser, because the preference node is
   * only read here with get, getInt and getBoolean.
   */
  private void initProxyGroup()
  {
    proxyPrefs = rootPrefs.node(ProxyPrefsName);
    proxyPrefs.addPropertyChangeListener(propertyChangeListener);

    setDgcCycleTime(getLong(proxyPrefs, DgcCycleTimeKey, DefaultDgcCycleTime));
    setDgcDiscardDelayTime(getLong(proxyPrefs, DgcDiscardDelayTimeKey, DefaultDgcDiscardDelayTime));
    setDgcForceGc(proxyPrefs.getBoolean(DgcForceGcKey, DefaultDgcForceGc));
    setDgcForceFinalization(proxyPrefs.getBoolean(DgcForceFinalizationKey, DefaultDgcForceFinalization));
  }


  private void initThreadsGroup()
  {
    threadsPrefs = rootPrefs.node(ThreadsPrefsName);
    threadsPrefs.addPropertyChangeListener(propertyChangeListener);

    setMaxUserThreads(threadsPrefs.getInt(MaxThreadsKey, DefaultMaxThreads));
  }


  private void initTransportGroup()
  {
    transportPrefs = rootPrefs.node(TransportPrefsName);
    transportPrefs.addPropertyChangeListener(propertyChangeListener);

    setServerListenBacklog(transportPrefs.getInt(ServerListenBacklogKey, DefaultServerListenBacklog));
  }


  private void setClientIdleTime(int x)
  {
    // The isLogging guard skips building the argument string when tracing is off; every setter
    // below follows the same pattern.
    if (trace.isLogging()) trace.entry(128L, "VoyagerPolicy", "setClientIdleTime", String.valueOf(x));

    // The value is forwarded as given; any clamping or meaning of negative values is left to the
    // connection manager.
    cxnManager.setClientIdleTime(x);

    if (trace.isLogging()) trace.exit(256L, "VoyagerPolicy", "setClientIdleTime");
  }


  private void setDgcCycleTime(long x)
  {
    if (trace.isLogging()) trace.entry(128L, "VoyagerPolicy", "setDgcCycleTime", String.valueOf(x));

    // For example, a stored "-1" parses to -1 and is replaced here by 120000 before it reaches
    // DGC.setCycleTime.
    if (x < 0L)
    {
      x = DefaultDgcCycleTime;
    }

    DGC.setCycleTime(x);

    if (trace.isLogging()) trace.exit(256L, "VoyagerPolicy", "setDgcCycleTime");
  }


  private void setDgcDiscardDelayTime(long x)
  {
    if (trace.isLogging()) trace.entry(128L, "VoyagerPolicy", "setDgcDiscardDelayTime", String.valueOf(x));

    // A negative delay falls back to 0, the same as an absent key.
    if (x < 0L)
    {
      x = DefaultDgcDiscardDelayTime;
    }

    DGC.setDiscardDelay(x);

    if (trace.isLogging()) trace.exit(256L, "VoyagerPolicy", "setDgcDiscardDelayTime");
  }


  private void setDgcForceFinalization(boolean b)
  {
    if (trace.isLogging()) trace.entry(128L, "VoyagerPolicy", "setDgcForceFinalization", String.valueOf(b));

    DGC.setForceFinalization(b);

    if (trace.isLogging()) trace.exit(256L, "VoyagerPolicy", "setDgcForceFinalization");
  }


  private void setDgcForceGc(boolean b)
  {
    if (trace.isLogging()) trace.entry(128L, "VoyagerPolicy", "setDgcForceGc", String.valueOf(b));

    DGC.setForceGC(b);

    if (trace.isLogging()) trace.exit(256L, "VoyagerPolicy", "setDgcForceGc");
  }


  private void setMaxClientConnections(int x)
  {
    if (trace.isLogging()) trace.entry(128L, "VoyagerPolicy", "setMaxClientConnections", String.valueOf(x));

    cxnManager.setMaxClientConnections(x);

    if (trace.isLogging()) trace.exit(256L, "VoyagerPolicy", "setMaxClientConnections");
  }


  private void setMaxClientIdleConnections(int x)
  {
    if (trace.isLogging()) trace.entry(128L, "VoyagerPolicy", "setMaxClientIdleConnections", String.valueOf(x));

    cxnManager.setMaxClientIdleConnections(x);

    if (trace.isLogging()) trace.exit(256L, "VoyagerPolicy", "setMaxClientIdleConnections");
  }


  private void setMaxLiveConnections(int x)
  {
    if (trace.isLogging()) trace.entry(128L, "VoyagerPolicy", "setMaxLiveConnections", String.valueOf(x));

    cxnManager.setMaxLiveConnections(x);

    if (trace.isLogging()) trace.exit(256L, "VoyagerPolicy", "setMaxLiveConnections");
  }


  private void setMaxServerConnections(int x)
  {
    if (trace.isLogging()) trace.entry(128L, "VoyagerPolicy", "setMaxServerConnections", String.valueOf(x));

    cxnManager.setMaxServerConnections(x);

    if (trace.isLogging()) trace.exit(256L, "VoyagerPolicy", "setMaxServerConnections");
  }


  private void setMaxUserThreads(int x)
  {
    if (trace.isLogging()) trace.entry(128L, "VoyagerPolicy", "setMaxUserThreads", String.valueOf(x));

    // A negative count becomes Integer.MAX_VALUE, matching the default when the key is absent.
    if (x < 0)
    {
      x = Integer.MAX_VALUE;
    }

    ThreadManager.setMaxIdleThreads(x);

    if (trace.isLogging()) trace.exit(256L, "VoyagerPolicy", "setMaxUserThreads");
  }


  private void setServerIdleTime(int x)
  {
    if (trace.isLogging()) trace.entry(128L, "VoyagerPolicy", "setServerIdleTime", String.valueOf(x));

    cxnManager.setServerIdleTime(x);

    if (trace.isLogging()) trace.exit(256L, "VoyagerPolicy", "setServerIdleTime");
  }


  private void setServerListenBacklog(int x)
  {
    if (trace.isLogging()) trace.entry(128L, "VoyagerPolicy", "setServerListenBacklog", String.valueOf(x));

    // For example, a stored "-10" becomes 50 before it reaches the TCP transport.
    if (x < 0)
    {
      x = DefaultServerListenBacklog;
    }

    TcpTransport.setServerListenBacklog(x);

    if (trace.isLogging()) trace.exit(256L, "VoyagerPolicy", "setServerListenBacklog");
  }


  /**
   * The order matters: the connection manager and listener must exist before the init methods use
   * them. Nodes are then processed as threads, transport, proxy, and connections last.
   */
  synchronized void startup()
  {
    if (trace.isLogging()) trace.entry(128L, "VoyagerPolicy", "startup");

    cxnManager = ConnectionManager.getSingleton();

    rootPrefs = Preferences.root();
    propertyChangeListener = new MyPropChangeListener();

    initThreadsGroup();
    initTransportGroup();
    initProxyGroup();
    initConnectionGroup();

    if (trace.isLogging()) trace.exit(256L, "VoyagerPolicy", "startup");
  }


  /**
   * Receives change events from all four nodes and reapplies a single key per event. It is an
   * inner class so it can reach the node fields and private setters of its enclosing instance.
   */
  class MyPropChangeListener implements PropertyChangeListener
  {
    public synchronized void propertyChange(PropertyChangeEvent event)
    {
      String propName = event.getPropertyName();
      // The cast assumes the preference layer reports new values as Strings; any other type throws
      // ClassCastException.
      String val = (String)event.getNewValue();
      Preferences prefs = (Preferences)event.getSource();

      // Events are dispatched by node identity, then by key; a key not listed under its node is
      // silently ignored.
      if (prefs == threadsPrefs)
      {
        // Max User Threads
        if (propName.equals(MaxThreadsKey))
        {
          try
          {
            // Integer.parseInt throws NumberFormatException on null as well as on non-numeric
            // text, so a removed or malformed value leaves the current thread setting in place.
            int newVal = Integer.parseInt(val);
            setMaxUserThreads(newVal);
          }
          catch(NumberFormatException e)
          {
            // ignore the change
          }
        }
      }
      else if (prefs == transportPrefs)
      {
        // Server Listen Backlog
        if (propName.equals(ServerListenBacklogKey))
        {
          try
          {
            int newVal = Integer.parseInt(val);
            setServerListenBacklog(newVal);
          }
          catch(NumberFormatException e)
          {
            // ignore the change
          }
        }
      }
      else if (prefs == proxyPrefs)
      {
        // Unlike the other nodes, null or unparsable values here fall back to the defaults through
        // getLong and getBoolean, so removing a proxy key restores its default instead of keeping
        // the last value.
        if (propName.equals(DgcCycleTimeKey))
        {
          setDgcCycleTime(getLong(val, DefaultDgcCycleTime));
        }
        else if (propName.equals(DgcDiscardDelayTimeKey))
        {
          setDgcDiscardDelayTime(getLong(val, DefaultDgcDiscardDelayTime));
        }
        else if (propName.equals(DgcForceGcKey))
        {
          // Any text other than "true" in any case turns the forced collection off; only a null
          // value restores the default of true.
          setDgcForceGc(getBoolean(val, DefaultDgcForceGc));
        }
        else if (propName.equals(DgcForceFinalizationKey))
        {
          setDgcForceFinalization(getBoolean(val, DefaultDgcForceFinalization));
        }
      }
      else if (prefs == cxnPrefs)
      {
        // Max Server Connections
        if (propName.equals(MaxServerConnectionsKey))
        {
          try
          {
            // Negative numbers parse and are forwarded unchanged, matching how startup passes -1
            // for absent keys.
            int newVal = Integer.parseInt(val);
            setMaxServerConnections(newVal);
          }
          catch(NumberFormatException e)
          {
            // ignore the change
          }
        }
        // Max Client Connections
        else if (propName.equals(MaxClientConnectionsKey))
        {
          try
          {
            int newVal = Integer.parseInt(val);
            setMaxClientConnections(newVal);
          }
          catch(NumberFormatException e)
          {
            // ignore the change
          }
        }
        // Max Client Idle Connections
        else if (propName.equals(MaxClientIdleConnectionsKey))
        {
          try
          {
            int newVal = Integer.parseInt(val);
            setMaxClientIdleConnections(newVal);
          }
          catch(NumberFormatException e)
          {
            // ignore the change
          }
        }
        // Max Live Connections
        else if (propName.equals(MaxLiveConnectionsKey))
        {
          try
          {
            int newVal = Integer.parseInt(val);
            setMaxLiveConnections(newVal);
          }
          catch(NumberFormatException e)
          {
            // ignore the change
          }
        }
        // Client Idle Time
        else if (propName.equals(ClientIdleTimeKey))
        {
          try
          {
            // Idle times are parsed as int, so a value outside the int range, such as
            // "3000000000", throws and the change is ignored.
            int newVal = Integer.parseInt(val);
            setClientIdleTime(newVal);
          }
          catch(NumberFormatException e)
          {
            // ignore the change
          }
        }
        // Server Idle Time
        else if (propName.equals(ServerIdleTimeKey))
        {
          try
          {
            int newVal = Integer.parseInt(val);
            setServerIdleTime(newVal);
          }
          catch(NumberFormatException e)
          {
            // ignore the change
          }
        }
      }
    }
  }
}
