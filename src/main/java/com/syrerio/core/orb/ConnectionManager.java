/*
 * Holds six connection limits and idle times in one shared instance and pushes them into a global
 * managed-TCP case policy. Each setter stores its value and then calls updateCasePolicy. That
 * method reads the "connectionManagementEnable" flag from the package preferences. Only when the
 * flag is true does it fetch the "Connection Management" policy, replace its global CasePolicy
 * with all six current values, and set the policy back. While the flag is false, setters only
 * change fields; those values take effect at the next setter call made with the flag true.
 */
package com.syrerio.core.orb;

import com.ibm.logging.ILogger;
import com.objectspace.voyager.management.policy.IManageables;
import com.objectspace.voyager.management.policy.Manageables;
import com.objectspace.voyager.tcp.managed.CasePolicy;
import com.objectspace.voyager.tcp.managed.ManagedTcpPolicy;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

public class ConnectionManager
{

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Software\n\n5698-TKS\n\nCopyright Acme Software 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n";
  private static final String sClassRevision = "$Revision: @(#)15 1.1 orb/src/com/syrerio/core/orb/ConnectionManager.java, mm_orb, tks_1.1.0 00/12/11 18:19:15 $";
  private static final String CLASS_NAME = "com.syrerio.core.orb.ConnectionManager";
  static final String TraceName = "orb.VoyagerPolicy";

  /**
   * Every default is -1; what -1 means is up to CasePolicy, since nothing here interprets it.
   */
  public static final int DefaultMaxServerConnections = -1;
  public static final int DefaultMaxClientConnections = -1;
  public static final int DefaultMaxClientIdleConnections = -1;
  public static final int DefaultMaxLiveConnections = -1;
  public static final int DefaultClientIdleTime = -1;
  public static final int DefaultServerIdleTime = -1;


  int maxServerConnections = DefaultMaxServerConnections;
  int maxClientConnections = DefaultMaxClientConnections;
  int maxClientIdleConnections = DefaultMaxClientIdleConnections;
  int maxLiveConnections = DefaultMaxLiveConnections;
  int clientIdleTime = DefaultClientIdleTime;
  int serverIdleTime = DefaultServerIdleTime;

  private static ILogger logger = LogManagerFactory.getMessageLogger("orb.msgLogger");
  private static ILogger  trace   = LogManagerFactory.getTraceLogger(TraceName); 
  /**
   * Created eagerly when the class loads; with a private constructor, getSingleton is the only way
   * to reach an instance.
   */
  private static ConnectionManager singleton = new ConnectionManager();

  private ConnectionManager()
  {
  }

  public int getClientIdleTime()
  {
    return clientIdleTime;
  }

  public int getMaxClientConnections()
  {
      return maxClientConnections;
  }

  public int getMaxClientIdleConnections()
  {
    return maxClientIdleConnections;
  }

  public int getMaxLiveConnections()
  {
    return maxLiveConnections;
  }

  public int getMaxServerConnections()
  {
    return maxServerConnections;
  }


  public int getServerIdleTime()
  {
    return serverIdleTime;
  }

  public static ConnectionManager getSingleton()
  {
    return singleton;
  }


  /**
   * Each setter rebuilds the whole policy, so changing three values pushes three policies, and the
   * first two mix new and old values.
   */
  public void setClientIdleTime(int x)
  {
      clientIdleTime = x;
      updateCasePolicy();
  }

  public void setMaxClientConnections(int x)
  {
      maxClientConnections = x;
      updateCasePolicy();
  }

  public void setMaxClientIdleConnections(int x)
  {
    maxClientIdleConnections = x;
    updateCasePolicy();
  }

  public void setMaxLiveConnections(int x)
  {
    maxLiveConnections = x;
    updateCasePolicy();
  }

  public void setMaxServerConnections(int x)
  {
      maxServerConnections = x;
      updateCasePolicy();
  }

  public void setServerIdleTime(int x)
  {
      serverIdleTime = x;
      updateCasePolicy();
  }

  private void updateCasePolicy()
  {
      if (trace.isLogging())
          trace.entry(16384L, CLASS_NAME, "updateCasePolicy");
      // The flag is re-read on every update, so turning it on in preferences takes effect at the
      // next setter call; a missing key counts as false.
      Preferences config = Preferences.forPackage(this);

      boolean enable = config.getBoolean("connectionManagementEnable",
                                         false);

      if (enable) {
          if (trace.isLogging())
              trace.text(16384L, CLASS_NAME, "updateCasePolicy",
                         "ConnectionManagement enabled");
          IManageables manageables = Manageables.getManageables();
          // The policy under this name must be a ManagedTcpPolicy, or the cast throws
          // ClassCastException.
          ManagedTcpPolicy globalPolicy =
              (ManagedTcpPolicy) manageables.getPolicy("Connection Management");

          // The argument order differs from the field order: live, client idle count, server
          // count, server idle time, client count, client idle time. All are int, so swapping two
          // here would compile and silently exchange limits.
          globalPolicy.setGlobalCasePolicy(new CasePolicy(maxLiveConnections,
                                                          maxClientIdleConnections,
                                                          maxServerConnections,
                                                          serverIdleTime,
                                                          maxClientConnections,
                                                          clientIdleTime));

          // The policy is set back after the change so the registry is handed the updated object.
          manageables.setPolicy("Connection Management", globalPolicy);

          if (trace.isLogging())
              trace.text(16384L, CLASS_NAME, "updateCasePolicy",
                         "New case policy: " + globalPolicy.getGlobalCasePolicy());

      }
      else {
          if (trace.isLogging())
              trace.text(16384L, CLASS_NAME, "updateCasePolicy",
                         "ConnectionManagement not enabled");

      }
      // Exit is traced on both the enabled and disabled paths.
      trace.exit(16384L, CLASS_NAME, "updateCasePolicy");
  }
}
