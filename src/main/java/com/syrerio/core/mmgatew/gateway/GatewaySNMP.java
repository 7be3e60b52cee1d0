/*
 * Runs the SNMP gateway as a managed service. Startup creates a security ID, a dispatch queue and
 * its dispatcher, then starts the shared SimpleSnmpManager and registers trap listeners from two
 * sources: the in-memory table in ActionObjectSnmpPackage and the persisted preferences under the
 * traps path. The status field moves between stopped, starting and running, and drives isAlive,
 * getStatus and getCliStatus. Shutdown returns the status to stopped and drops the manager. The
 * trace-mask setters forward to the manager only while one exists, and the privileged operations
 * call checkAccess or checkPermission from Gateway before acting.
 */
package com.syrerio.core.mmgatew.gateway;

import com.ibm.logging.IRecordType;
import com.objectspace.voyager.Namespace;
import com.objectspace.voyager.Proxy;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.component.TestStatus;
import com.syrerio.core.failover.monitor.IPullMonitor;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.service.IService;
import com.syrerio.correlator.IEventProcessor;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Gateway SNMP service class
 */

public class GatewaySNMP
    extends
    Gateway
    implements IService, IGatewaySNMP, IPullMonitor, IRecordType

{
  /**
   * Used as the source name in every trace and log call of this class.
   */
  private final static String CLASS_NAME =
    "com.syrerio.core.mmgatew.gateway.GatewaySNMP";

  public final static String GATEWAY_SNMP_PATHNAME =
                                                                  "/com/syrerio/core/mmgatew/gateway/GatewaySNMP";
  /**
   * Preferences node whose keys are trap rules and whose values are encoded listener names; it is
   * read and pruned during startup.
   */
  public final static String GATEWAY_SNMP_TRAP_PATHNAME = "/com/syrerio/core/mmgatew/gateway/GatewaySNMP/traps";

  // Revision information
  private final static String sClassRevision =
      "$Revision: @(#)88 1.21 gatew/src/com/syrerio/core/mmgatew/gateway/GatewaySNMP.java, mm_gatew, mm_gatew_dev 00/08/14 15:17:04 $";

  // Gateway SNMP local message format
  private static ResourceBundle clibundle = 
          ResourceBundle.getBundle("com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");

  private long AoID;

  // Service variables

  private Dispatch serviceDispatch = null;
  /**
   * Stays -1 when the no-argument constructor is used; the other constructor stores the given
   * driver id.
   */
  private int id;
  // 1 = stopped, 2 = running, 3 = starting
  private int status = 1;

  /**
   * Set in startup and cleared in shutdown; the trace setters and shutdown check it for null
   * before calling it.
   */
  protected SimpleSnmpManager manager = null;

  IGatewaySNMP igw;

  private static int driverId;

  static final String TRACE_NAME = "GatewaySNMP";


  /**
   * Unlike the other constructor, this one does no access check and does not export or bind a
   * proxy.
   */
  public GatewaySNMP()
  {
        this.id = -1;
        GatewaySNMPTrace.initLogging();
        this.AoID = 0;
        // this is needed because Gateway doesn't know its MsgLogTrace..
        trace = GatewaySNMPTrace.trace;
        log = GatewaySNMPTrace.log;
  }
  /**
  * Standard GatewayService constructor
  * @param driverId the GatewayService's ID
  * @exception Exception
  */
  GatewaySNMP(int driverId)
    throws Exception
  {
    // The access check runs before the export, so a caller who fails it never gets an object bound
    // in the namespace.
    super.checkAccess();
    GatewaySNMPTrace.trace.text(64L,
                                this, "GatewaySNMP.constructor", "start");

    this.id = driverId;
    // The exported proxy, not this object, is what gets bound under "GatewaySNMP" for remote
    // lookup.
    igw = (IGatewaySNMP)Proxy.export(this);
    Namespace.bind("GatewaySNMP",igw);

    this.AoID = 0;

    // this is needed because Gateway doesn't know its MsgLogTrace..
    trace = GatewaySNMPTrace.trace;
    log = GatewaySNMPTrace.log;

  }
  public TestStatus basicTest()
  {
    return ( null );
  }
  public TestStatus fullTest()
  {
    return ( null );
  }
  /**
  * Returns the current status
  * @return
  */
  public String getCliStatus()
    throws Exception
  {
    super.checkPermission(readRight);
    String msg = null;
    // Only status 2 counts as running. Both stopped (1) and starting (3) produce
    // NOT_RUNNING_STATE; the format arguments are the service name and a newline.
    if (status == 2)
      msg = new String (MessageFormat.format
          (clibundle.getString("RUNNING_STATE"),
           new String[] {"GatewaySNMPService", "\n" }));
    else
      msg = new String (MessageFormat.format
          (clibundle.getString("NOT_RUNNING_STATE"),
           new String[] {"GatewaySNMPService", "\n" }));
    return(msg);
  }
  public DisplayableText getDescription()
  {
    return (
      new DisplayableText("com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg",
      "SNMPCOMPONENT", "GatewaySNMP"));
  }
  public Statistics getDetailedStats()
  {
    return ( null );
  }
  public DispatchExecute getExecuteObject(ActionObjectPackage synchChunk )
  {
    // Assumes synchChunk is an ActionObjectSnmpPackage; any other package type fails the cast with
    // ClassCastException.
    return( (DispatchExecute) (new DispatchSNMPExecute((ActionObjectSnmpPackage)synchChunk)));
  }
  public int getGatewayCacheSize()
    throws Exception
  {
    super.checkPermission(readRight);
    return 0;
  }
   /**
   * Returns a GatewayStatus object as defined by the API
   * @param item - the name of the item of which to inquire
   * @return
   * @exception Exception
   */
  public GatewayStatus getGatewaySpecificItem(String item)
    throws Exception
  {
    super.checkPermission(readRight);
    GatewayStatus lineStatus = new GatewayStatus(item);
    // IPACKETSINPROCESS is the only item recognized; every other name yields contents "NOTVALID".
    // The count comes from serviceDispatch, which is assigned only in startup.
    if(item.equals("IPACKETSINPROCESS") )
    {
      lineStatus.setContents(new Integer ( serviceDispatch.getCommandsInProcess()).toString());
      return lineStatus;
    }
    lineStatus.setContents("NOTVALID");
    return lineStatus;
  }
  /**
  * Method implemented to return unique service name as required by <code>IService</code> interface.
  * @return
  */
  public String getName()
  {
    return "GatewaySNMPService";
  }
  public Vector getRequisiteComponents()
  {
    return( null );
  }
  public Statistics getStats()
  {
    return ( null );
  }

  /**
  * Implemented to return the service status as required by the <code>IService</code> interface.
  * @return
  */
  public Status getStatus()
  {
    GatewaySNMPTrace.trace.text(1024L, CLASS_NAME,
      "<status>", "Returning service status of " + status + ".");

    return new Status( 2, status );
  }

  /**
   * Return the version of this component.
   * @return
   */
  public String getVersion()
  {
    return (GatewaySNMPService_Version.getFullVersion());
  }
  void initSvcName() {
    // Sets Gateway's svcName to "GatewaySNMPService".
    super.svcName = this.getName();
  };


  public boolean isAlive()
  {
     return(status == 2);

  }
  /**
  * Tell the caller if the supplied version string is compatible
  * with this component version.
  * @param version
  * @return always true
  */
  public boolean isCompatibleVersion(String version)
  {
    // no version to check it against yet...
    return (true);
  }
  public boolean remove()
  {
    super.checkAccess();
    return( true );
  }
  AccessRight requiredRight(int op)
  {
    // Operation 1 maps to the write right; every other operation code maps to the read right.
    if (op == 1)
      return DeviceSecurity.writeRight;
    else
      return DeviceSecurity.readRight;
  }
  public boolean restore()
  {
    super.checkAccess();
    return( true );
  }
  public boolean saveState()
  {
    super.checkAccess();
    return ( true );
  }
  /**
  *  Enables the tracing of correlator
  */
  public void setCorrelatorTrace(int traceMask)
  {
    if(this.manager!=null)
      manager.setCorrelatorTrace(traceMask);
  }

  /**
  *  Enables the tracing of snmp calls
  */
  public void setSnmpTrace(int traceMask)
  {
    if (this.manager!=null)
      this.manager.setSnmpTrace(traceMask);
  }

  /**
  * Stops the service and its SNMP manager.
  */
  public void shutdown()
  {
    super.checkAccess();
    GatewaySNMPTrace.log.msg(1024L, CLASS_NAME,
                "<shutdown>", "SNMP_STOP", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");

    // Status is marked stopped before the manager is shut down, so isAlive reports false even if
    // manager.shutdown throws.
    status = 1;

    if(this.manager!=null)
      manager.shutdown();
    // With the manager cleared, setSnmpTrace and setCorrelatorTrace do nothing until the next
    // startup.
    manager=null;
  }
  /**
  * Starts the service, its dispatcher and the SNMP manager, and
  * re-registers the known trap listeners.
  */
  public void startup()
    throws Exception
  {
   super.checkAccess();
    GatewaySNMPTrace.log.msg(1L, CLASS_NAME,
      "<startup>", "START_GATEWSNMP", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");

    // A repeat call while running logs and returns without rebuilding the queue or the manager;
    // only status 2 is checked here.
    if (status == 2)
    {
      GatewaySNMPTrace.log.msg(1L, CLASS_NAME,
        "<startup>", "SNMPIS_RUNNING", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");
      return ;
    }

    try
    {
      // Now, assign the local security ID...
      status = 3;
      // If createSecId throws, the outer catch sets status back to 1 and rethrows.
      super.thisSecId = super.createSecId("SNMP");

      // Running is set before the manager has started; a later manager failure reaches the outer
      // catch, which resets status to 1.
      status = 2;

      // Each startup replaces the queue and its dispatcher. The dispatcher is registered both as
      // the queue callback and with Gateway.
      super.serviceQueue = new DispatchQueue();

      // Create the dispatcher serving the service queue
      serviceDispatch = new Dispatch(super.serviceQueue, this, GatewaySNMPTrace.trace,GatewaySNMPTrace.log);
      super.serviceQueue.setDispatchCallback(serviceDispatch);
      super.setDispatch(serviceDispatch);


        try // to start the SNMP manager
        {
          this.manager = SimpleSnmpManager.getInstance();
          manager.startup();
          // Synchronize local listener table
          Hashtable list = ActionObjectSnmpPackage.localListeners;
          // The shared table may be null, in which case only the persisted listeners are
          // registered.
          if (list != null) {
            String rule;
            IEventProcessor obj;
            Enumeration rules = list.keys();
            GatewaySNMPTrace.trace.text(1024L, CLASS_NAME,
              "<startup>", "listener hashtable size: " + list.size());
            while (rules.hasMoreElements()) {
              rule = (String)rules.nextElement();
              obj = (IEventProcessor)list.get(rule);
              GatewaySNMPTrace.trace.text(1024L, CLASS_NAME,
                "<startup>", "add local listener back: ("+rule+", "+obj+")");
              try {
                // The hashCode call acts as a liveness probe. If it or addTrapListener throws, the
                // rule is dropped from the shared table instead of failing startup.
                obj.hashCode();
                manager.addTrapListener(rule, obj);
              } catch (Exception e) {
                list.remove(rule);
                GatewaySNMPTrace.trace.text(1024L, CLASS_NAME,
                  "<startup>", "listener is gone: ("+rule+", "+obj+")");
              }
            }
          }

            // Synchronize listeners from persistence
            Preferences pref=null;
            try 
            {
              // An IllegalArgumentException leaves pref null, so persisted listeners are skipped
              // and startup continues.
              pref =
                  ExtendedPreferences
                    .forName(GatewaySNMP.GATEWAY_SNMP_TRAP_PATHNAME);
            }catch(IllegalArgumentException e)
            {
              GatewaySNMPTrace.trace.text(512L, CLASS_NAME,
              "<strtup>", "Exception looking up trap node: "+e );
            }
            if (pref !=null)
            {
              String keys[]=pref.keys();
              if (keys!=null)
              {
                for (int i=0; i<keys.length; i++)
                {
                  String rule=keys[i];
                  // A missing value comes back null, which makes the tokenizer throw; the catch
                  // below then removes the key.
                  String str= pref.get(keys[i],null);
                  IEventProcessor listener=null;
                  try
                  {
                      // the stored value holds the listener's name as dot-separated char codes
                      StringTokenizer tok = new StringTokenizer(str, ".");
                      // Each dot-separated token is parsed as an int and cast to one char. For
                      // example, "65.66" gives two tokens and the namespace name "AB".
                      int size = tok.countTokens();
                      char[] charArr = new char[size];
                      for (int j=0;j<size;j++)
                         charArr[j] = (char)Integer.parseInt(tok.nextToken());
                      String exForm = new String(charArr);
                      // Any failure in parsing, lookup, the Proxy cast, the remote probe or
                      // registration lands in the catch, which deletes the key from preferences.
                      Object obj = Namespace.lookup(exForm);
                      ((Proxy)obj).remoteHashCode();
                      manager.addTrapListener(rule, (IEventProcessor)obj);
                   }catch(Exception e)
                   {
                     GatewaySNMPTrace.trace.text(512L, CLASS_NAME,
                      "<startup>", "Exception lookingup trapListeners "+e );
                      pref.remove(keys[i]);
                   }
                }
             }
           }
        } catch (Exception e) {
          GatewaySNMPTrace.trace.text(512L, CLASS_NAME,
            "<startup>", "Exception starting the snmp manager."+e.getMessage());
          GatewaySNMPTrace.log.msg(4L, CLASS_NAME,
            "<startup>", "CANT_START_SNMP", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");
          // This GatewayException is caught by the outer catch, which sets status to 1 and logs
          // SNMP_START_FAILED before rethrowing it.
          throw new GatewayException("CANT_START_SNMP", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg", null);
        }

        GatewaySNMPTrace.log.msg(1024L, CLASS_NAME,
                "<startup>", "SNMP_STARTUP", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");

    }
    catch(Exception e)
    {
      status = 1;

      GatewaySNMPTrace.log.msg(512L,
        CLASS_NAME, "<startup>", "SNMP_START_FAILED", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");

      GatewaySNMPTrace.log.exception(4L,
        CLASS_NAME, "<startup>", e);
      GatewaySNMPTrace.trace.text(512L,
        CLASS_NAME, "<startup>", "Exception during Gateway SNMP startup.");

      // The caller receives the original exception, whether it is a GatewayException or one raised
      // while setting up the security ID or dispatcher.
      throw e;
    }
  } // startup
}
