package com.syrerio.dms.dmserver;

import com.ibm.logging.MessageCatalog;
import com.ibm.logging.MessageLogger;
import com.syrerio.dms.api.API_Manager;
import com.syrerio.dms.api.ServiceUtils;
import com.syrerio.dms.common.CommonConfig;
import com.syrerio.dms.common.DBOperation;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmserver.event.DMSEvent;
import com.syrerio.dms.dmserver.event.DMSEventManager;
import com.syrerio.dms.dmserver.notification.NotificationManager;
import com.syrerio.dms.dmserver.profileBasedJobManagement.DeviceConnectionInfo;
import com.syrerio.dms.dmserver.profileBasedJobManagement.JobDelayPolicyCache;
import com.syrerio.dms.dmserver.profileBasedJobManagement.JobProfileManager;
import com.syrerio.dms.jobapi.server.JMServer;
import com.syrerio.dms.jobapi.server.JMServerInterface;
import com.syrerio.dms.plugin.base.DeviceContext;
import com.syrerio.dms.plugin.syncmldm.osgi.OSGiBundleCacheManager_n_Factory;
import com.syrerio.dms.plugin.syncmldm.osgi.utilities.OsgiBundleTool;
import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASLoggers;
import com.syrerio.dms.ras.DMRASTraceLogger;
import com.syrerio.dms.sm.SubscriptionManager;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.TimeZone;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class implements the Device Management Server.
 * @see    DeviceConnectionEvent
 * @see    DeviceRequestWorkEvent  
 * @see    DeviceCommunicationManager
 * @see    DeviceManagementServer
 * @see    DMRASConstants
 */
public class DeviceManagementServerServlet extends HttpServlet implements DeviceManagementServer, DMRASConstants {
  public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";


  /**
   * Proxy address built in init from proxy_hostname and proxy_port, which fall back to the local
   * host and local port when they are not configured.
   */
  private HostAndPort                            proxyServerHostAndPort = null;
  /**
   * Local address built in init from the DMS hostname and local port; init registers this address
   * unless registration is turned off, and setServerHostAndPort can replace it.
   */
  private HostAndPort                            localServerHostAndPort = null;

  /**
   * Server identifier shared through static accessors; it stays 0 until setDMS_Server_ID is
   * called.
   */
  private static long 								    DMS_Server_ID = 0;

  /**
   * Class name in initAtStartup for which a ClassNotFoundException is not reported on the console.
   */
  private static final String	CLASS_TO_INIT_AT_STARTUP	= "classToInitAtStartup";

  // package prefixes of the classes that may appear in a serialized Command
  private static final String[] ALLOWED_CLASS_PREFIXES = {
    "com.syrerio.dms.", "java.lang.", "java.util.", "java.net.", "java.math.", "java.sql.", "java.io."
  };

  /**
   * Created once in init, either with the default constructor or with a JobDelayPolicyCache class
   * named by a servlet parameter; process(DeviceRequestWorkEvent) asks it whether each active job
   * should be delayed, and destroy stops it.
   */
  private static JobProfileManager        jobProfileManager = null;

  /**
   * Maps a PervasiveDeviceID to the PervasiveDeviceID that was looked up through the device
   * management API, so later events can copy its device ID, class, owner, groups and flags; a
   * connect drops the entry and the next work or job event adds it back.
   */
  private static Hashtable  pervasiveDeviceIDCache = new Hashtable();

  // OSGI inventory definition cache
  private static Map inventoryDefinitionCache = Collections.synchronizedMap(new HashMap());

  // OSGI Inventory - mapping caches between Java class names and short class names,
  // used to look up the collector and inventory class names.
  private static Hashtable  javaClassNameToShortClassNameMappingCache = new Hashtable();
  private static Hashtable  shortClassNameToJavaClassNameMappingCache = new Hashtable();

  /**
   * Refresher of pervasiveDeviceIDCache, assigned only through the static setters; destroy stops
   * it and swaps in an empty cache.
   */
  private static AutoRefreshOfPervasiveDeviceIDCache  autoRefreshOfPervasiveDeviceIDCache = null;
  /**
   * Created in init with the mapping-cache interval and this servlet; destroy stops it and resets
   * both class-name mapping tables.
   */
  private static AutoRefreshOfMappingCachesAndDeviceCommunicationManagers 
                    autoRefreshOfMappingCachesAndDeviceCommunicationManagers =null;

  /**
   * Proxy settings read in init; host, port and protocol default to the local host, the local port
   * and http, and proxy_path stays null when it is unset or equals default_proxy_path.
   */
  private String  proxy_hostname,
                  proxy_port,
                  proxy_protocol,
                        proxy_path = null;

  /**
   * Proxy path value that init handles as if no path had been configured.
   */
  private final static String default_proxy_path = "/authProxyDmsUrl";

  /**
   * The local host name must be configured or init fails; local_port defaults to 80.
   */
  private String  local_hostname,
                  local_port;
  /**
   * URL of this server as seen through the proxy, built in init from proxy protocol, host, port
   * and path; it is null when those parts do not form a valid URL.
   */
  private URL     authProxyDmsUrl = null;

  /**
   * Static, so the API wrappers and the job profile manager are created by the first successful
   * init in the class loader only; destroy does not reset it.
   */
  private static boolean onetimeinit_done = false;

  // allows customized versions of DeviceManagementAPI to be plugged in.
  private static DeviceManagementAPIWrapper deviceManagementAPIWrapper = null;

  /**
   * Job API implementation chosen by the jmServerFullyQualifiedClassName parameter; every job
   * lookup, assignment, completion and log call in the process methods goes through it.
   */
  private static JobAPIWrapper     jobAPIWrapper = null;


  // Message loggers
    static private MessageLogger msgLogger;
  /**
   * Job messages are written only when EnableJobLogging is exactly "true"; any other value, or no
   * value, turns job logging off.
   */
  static private MessageLogger jobLogger;

  // This is the message catalog to use when reading messages from the
  // resource bundle.
    static private MessageCatalog cat = null;

  // A hashtable to remember DeviceConnectionInfos for PervasiveDeviceIDs
  private static Hashtable deviceConnectionInfoCache = new Hashtable();

  // flag to indicate whether or not the DMServlet is running (destroy sets it false)
  private static boolean dmServerServletRunning = false;

  // Resource bundle of the RAS messages
  public final static String MSG_BUNDLE = "com.syrerio.dms.dmserver.DeviceManagementServlet"; 

  /**
   * see if the Device Management Server Servlet is running
   * @return true if the servlet is running
   */
  public static boolean getDMServerServletRunning()
  { return     dmServerServletRunning; }

  /**
   * Initialization
   */
  public void init(ServletConfig config) throws ServletException {
    // Set first, so getDMServerServletRunning already reports true while the rest of init runs,
    // and it stays true even if init later throws.
    dmServerServletRunning = true;

    String enablejoblogging = config.getInitParameter("EnableJobLogging");
    // default value of the AUTO_ENROLL setting
    String    autoenroll_dflt = config.getInitParameter("AutoEnrollDefault");
    // A missing AutoEnrollDefault means TRUE; upper-casing makes "true" and "false" in any case
    // match the check before the AUTO_ENROLL insert.
    if(autoenroll_dflt == null) autoenroll_dflt = "true";
    autoenroll_dflt = autoenroll_dflt.toUpperCase();

	 String	globalEnrollmentServerURL_s = config.getInitParameter("GlobalEnrollmentServerURL");
    
       // Initialize the message logger for the code in this package.
       DMRASLoggers.setToServerJVM();
       try {
         // The catalog is required: every localized message below, including the missing-host
         // message, comes from it, so init fails without it.
         cat = new MessageCatalog(MSG_BUNDLE);

       }
       catch (MissingResourceException e) {
         System.out.println("The RAS message file, " + MSG_BUNDLE + ", was not found.  Localized RAS messages cannot be displayed.\n");
         throw new ServletException("Required RAS message catalog not found - "+MSG_BUNDLE);
       }

    // Instantiate a message logger instance in the DMRASLoggers class with the "message" logger type.
    msgLogger = DMRASLoggers.getMessageLogger();
    msgLogger.setMessageFile (MSG_BUNDLE);

    // Instantiate a message logger instance in the DMRASLoggers class with the "job" logger type.
    jobLogger = DMRASLoggers.getJobLogger();
    jobLogger.setMessageFile(MSG_BUNDLE);

    // only write job messages to the job log if EnableJobLogging is "true"
       if (enablejoblogging != null && enablejoblogging.equals("true")) {
       jobLogger.setLogging(true);
    }else {
       jobLogger.setLogging(false);
    }


    DMRASTraceLogger.entry(this, "init", 0);     

    // Starts with an empty connection-info cache, so a work request from a device that has not
    // connected since this init finds no DeviceConnectionInfo.
    deviceConnectionInfoCache.clear();

    local_hostname = CommonConfig.getDMSHostname();
    // The DMS hostname is the one required address setting; every other host, port or protocol
    // below has a default.
    if(local_hostname == null) {
      System.err.println(cat.getMessage("DMS_HOST_PARM_MISSING"));
      msgLogger.message(4L, this, "init","DMS_HOST_PARM_MISSING");
      throw new ServletException(cat.getMessage("DMS_HOST_PARM_MISSING"));
    }
    // Defaults cascade: the proxy host falls back to the local host, the proxy port to the local
    // port (which itself falls back to 80), and the protocol to http.
    proxy_hostname = CommonConfig.getDMSProxyHostname();
    if(proxy_hostname == null) {
      proxy_hostname = local_hostname;
    }
    local_port = CommonConfig.getDMSLocalPort();
    if(local_port == null) {
      local_port = "80";
    }
    proxy_port = CommonConfig.getDMSProxyPort();
    if(proxy_port == null) {
      proxy_port = local_port;
    }
    proxy_protocol = CommonConfig.getDMSProxyProtocol();
    if(proxy_protocol == null) {
      proxy_protocol = "http";
    }

      proxy_path = CommonConfig.getDMSProxyPath();
      // A path equal to the default is dropped, so the redirect in process(DeviceConnectionEvent)
      // takes the branch that keeps the device communication manager's own protocol and port.
      if (proxy_path != null && proxy_path.equals(default_proxy_path)){
         proxy_path = null;
      }

    // A port that is not a number, such as "80a", makes parseLong throw, and init fails with the
    // missing-host message.
    try {
          proxyServerHostAndPort =
                 new HostAndPort(proxy_hostname, Long.parseLong(proxy_port));
          localServerHostAndPort =
                 new HostAndPort(local_hostname, Long.parseLong(local_port));
      }
      catch(Exception e) {
        System.err.println(cat.getMessage("DMS_HOST_PARM_MISSING"));
        msgLogger.message(4L, this, "init","DMS_HOST_PARM_MISSING");
      throw new ServletException(cat.getMessage("DMS_HOST_PARM_MISSING"));
    }
    try {
    String path = proxy_path;
    if (path == null){
       path = "";
    }
        authProxyDmsUrl =
              new URL(proxy_protocol, proxy_hostname,
                        Integer.parseInt(proxy_port), path);
    }
    catch (MalformedURLException e) {
      // A malformed URL is only traced; the servlet keeps running with a null authProxyDmsUrl.
      authProxyDmsUrl = null;
          DMRASTraceLogger.debug(262144L, this, "init",0,"authProxuURL is not a valid url - "+e.getMessage());
    }

    if(!onetimeinit_done ) {  // executed on FIRST construction only.....
      String     deviceManagementAPIFQCN = config.getInitParameter("deviceManagementAPIFullyQualifiedClassName");
      // Without the parameter the default DeviceManagementAPIImplementation is loaded; the named
      // class needs a public no-argument constructor and must implement DeviceManagementAPI, or
      // the catch below fails init.
      if(deviceManagementAPIFQCN == null) deviceManagementAPIFQCN = "com.syrerio.dms.dmserver.DeviceManagementAPIImplementation";
      try {
          deviceManagementAPIWrapper = new DeviceManagementAPIWrapper((DeviceManagementAPI)Class.forName(deviceManagementAPIFQCN).newInstance());
		// A global enrollment server is set only when it is configured; a malformed URL fails init
		// through the same catch.
		if(globalEnrollmentServerURL_s != null )
		   {  deviceManagementAPIWrapper.setGlobalEnrollmentServer(new URL(globalEnrollmentServerURL_s));
		   }
      } catch (Exception e) {
         DMRASTraceLogger.exception(this, "init", 0,e);
         System.err.println(e.toString());
           throw new ServletException(e.toString());
      }
      String     jobAPIFQCN = config.getInitParameter("jmServerFullyQualifiedClassName");
     String  interactivejobsales_string;
     boolean interactivejobssales;
      interactivejobsales_string = config.getInitParameter("InteractiveJobsAreSupported");
          // Interactive jobs stay enabled unless the parameter is exactly "FALSE"; "false" or any
          // other text leaves them on.
          if ((interactivejobsales_string == null) || (!interactivejobsales_string.equals("FALSE"))) {
               interactivejobssales = true;
          }
          else {
               interactivejobssales = false;
          }
      // Set statically on JMServer before the job API class is instantiated below.
      JMServer.setInteractiveJobsSupported(interactivejobssales);
      
      if(jobAPIFQCN == null) jobAPIFQCN = "com.syrerio.dms.jobapi.server.JMServer";
      try {
          jobAPIWrapper = new JobAPIWrapper((JMServerInterface)Class.forName(jobAPIFQCN).newInstance());
          } catch (Exception e) {
            DMRASTraceLogger.exception(this, "init", 0,e);
            System.err.println(e.toString());
            throw new ServletException(e.toString());
      }
      // Runs only on this first pass; servlet instances created later reuse the same wrapper.
      jobAPIWrapper.init();
      String     jobDelayPolicyCacheFQCN = config.getInitParameter("jobDelayPolicyCacheFullyQualifiedClassName");
          String             jobDelayPolicyCacheAutoRefreshRequired_s = config.getInitParameter("jobDelayPolicyCache_autoRefreshRequired");
          boolean            jobDelayPolicyCacheAutoRefreshRequired;
          // Same rule as for interactive jobs: only the exact text "FALSE" turns off auto-refresh
          // of the delay policy cache.
          if ((jobDelayPolicyCacheAutoRefreshRequired_s == null) || (!jobDelayPolicyCacheAutoRefreshRequired_s.equals("FALSE"))) {
               jobDelayPolicyCacheAutoRefreshRequired = true;
          }
          else {
               jobDelayPolicyCacheAutoRefreshRequired = false;
          }
          try {
         // With no custom cache class the default constructor is used, and the auto-refresh flag
         // read above is not passed on.
         if(jobDelayPolicyCacheFQCN == null) jobProfileManager = new JobProfileManager();
         else {
           // The named delay policy class needs a public no-argument constructor and must
           // implement JobDelayPolicyCache; any failure stops init.
           jobProfileManager = new JobProfileManager((JobDelayPolicyCache)Class.forName(jobDelayPolicyCacheFQCN).newInstance(), jobDelayPolicyCacheAutoRefreshRequired);
         }
      } catch (Exception e) {
          DMRASTraceLogger.exception(this, "init", 0,e);
          System.err.println(e.toString());
          throw new ServletException(e.toString());
      }

      // Set only after all three objects exist; if any step threw, the next init runs the whole
      // block again.
      onetimeinit_done = true;
    }

 // Runs only for TRUE or FALSE; any other AutoEnrollDefault, such as "YES", leaves DMS_SETTING
 // untouched.
 if (autoenroll_dflt != null && (autoenroll_dflt.equals("TRUE") || autoenroll_dflt.equals("FALSE"))) {
        DBRequest dbReq = new DBRequest();
        String    query_sql = null;
        String    insert_sql = null;
        ArrayList res = null;

        try {
        query_sql =
           "SELECT SETTING_KEY from DMS_SETTING where SETTING_KEY = 'AUTO_ENROLL'";
        // The insert happens only when no AUTO_ENROLL row exists, so a value already stored in the
        // database wins over the servlet parameter on every later start.
        res = dbReq.processSelect(query_sql, 1L);
        if(res == null || res.size() <= 0) {
                 insert_sql =
           "INSERT into DMS_SETTING (SETTING_KEY, SETTING_VALUE) VALUES('AUTO_ENROLL', '"+
                 autoenroll_dflt+"')";
            dbReq.processInsert(insert_sql);
        }
        }catch (DMCommonException dmc) {
            // Database errors are only traced; init continues without the default setting.
            DMRASTraceLogger.exception(this, "init", 0, dmc);
        }
    }

    // Add processing for the push properties file used to configure push proxy urls.   Check
      // to see if the System property push.properties-file has already been set - and if so leave it alone.
      // Otherwise set it up to point to the push.properties file in the dms classes dir.
      String  parm = System.getProperty("push.properties-file");
      if (parm != null)
      {
      DMRASTraceLogger.debug(this, "init", 0,
          "System property push.properties-file = "+parm);
      }
      else {   // system property has not been set - point it to the dms classes dir
       parm = CommonConfig.getDMSClassesDir();
      if (parm != null) {
         // For a classes directory of /opt/dms/classes on a system whose separator is '/', the
         // property becomes /opt/dms/classes/push.properties.
         parm = parm+File.separator+"push.properties";
           System.setProperty("push.properties-file", parm);
             DMRASTraceLogger.debug(this, "init", 0,
            "Set system property push.properties-file = "+parm);
      }
      else { // dms classes dir not known - push.properties file not set
            DMRASTraceLogger.debug(262144L,this, "init", 0,
                 "CommonConfig.getDMSClassesDir returns null!!!");
        }
      }

    String    pollinterval_s = config.getInitParameter("eventNotificationPollInterval");
    if(pollinterval_s != null) {
        DMRASTraceLogger.debug(this, "init", 0,
           "eventNotificationPollInterval = "+pollinterval_s);
        // 300 is used only when the parameter is present but not a number; with no parameter
        // DMSEventManager.init is not called here at all.
        int   pollinterval = 300;
        try {
             pollinterval = Integer.parseInt(pollinterval_s);
        } catch (NumberFormatException e) {
            DMRASTraceLogger.exception(this, "init", 0, e);
        }
        DMSEventManager.init(pollinterval);
    }

    // Process parm that controls the osgi bundle cache refresh interval
    String    refreshinterval_s = config.getInitParameter("OSGiBundleCacheRefreshInterval");
    if( refreshinterval_s != null ){
      try {
        // The interval text is passed on unparsed; any exception it causes is printed and init
        // continues.
        OSGiBundleCacheManager_n_Factory.setTimeBetweenRefreshesInMilliseconds(refreshinterval_s);
      }catch ( Exception ee ){     ee.printStackTrace();      }
   }

   String  EDMS_disable_OSGiChecksumsOnBundleRegistrationAndDownload_string
      = config.getInitParameter("EDMS_DISABLE_OSGI_CHECKSUMS_ON_BUNDLE_REGISTRATION_AND_DOWNLOAD");
   boolean  EDMS_disable_OSGiChecksumsOnBundleRegistrationAndDownload = false;
   // Unlike the other flags this one ignores case and defaults to false, so OsgiBundleTool
   // receives true only when the parameter reads TRUE in some case.
   if( EDMS_disable_OSGiChecksumsOnBundleRegistrationAndDownload_string != null 
   	&&
   	EDMS_disable_OSGiChecksumsOnBundleRegistrationAndDownload_string.equalsIgnoreCase("TRUE"))
   		EDMS_disable_OSGiChecksumsOnBundleRegistrationAndDownload = true;
   try
   {
   	OsgiBundleTool.setDisableOSGiChecksumsOnBundleRegistrationAndDownload(
   		EDMS_disable_OSGiChecksumsOnBundleRegistrationAndDownload);
   }catch(Exception ee)
   {	ee.printStackTrace();	}

    //Load and initialize the ';'-separated classes specified by parameter initAtStartup
    String classesToInit = config.getInitParameter("initAtStartup");
    if ( null != classesToInit )
    {
         int		nextSeparatorIndex	= 0;
         String		name				= null;
        
         // Takes one ';'-separated name per pass: " a.B ; ;c.D" yields "a.B", then an empty
         // segment that is skipped after trimming, then "c.D", and the loop ends once the
         // remainder is empty.
         while ( classesToInit.length() > 0 ) {
         nextSeparatorIndex 	= classesToInit.indexOf(';');
         if ( nextSeparatorIndex == -1 ) {
              name = classesToInit;
              classesToInit = "";
         } else {
              name = classesToInit.substring(0, nextSeparatorIndex);
                 classesToInit = classesToInit.substring(nextSeparatorIndex+1);
         }
         name = name.trim();
         if ( name.length() > 0 ) {
              try {
                   Class classToInit 	= Class.forName(name);
                   // A null parameter-type array asks for a public init taking no arguments.
                   // Invoking it with a null target works only for a static method; an instance
                   // method makes invoke throw NullPointerException, which is caught below.
                   Method initMethod 	= classToInit.getMethod("init",null);

                   initMethod.invoke(null,null);
                  } 
                  catch (ClassNotFoundException classE) {
                      // Errors are printed per class and the loop moves on, so a bad entry never
                      // stops init or the classes listed after it.
                      if ( !name.equals(CLASS_TO_INIT_AT_STARTUP) ) {
                           System.out.println("class "+name+" not found");
                      }
                  } 
                  catch (NoSuchMethodException methodE) {
                      System.out.println("class "+name+" does not have an init method");
                  } 
                  catch (SecurityException securityE) {
                      System.out.println("class "+name+" got a security when init method retrieved");
                  } 
                catch (NullPointerException nullPointerE) {
                    System.out.println("class "+name+" does not have a static init method");
                 } 
                 catch (Exception e) {
                     e.printStackTrace();
                  }
              }	//	end if ( name.length() > 0 ) 
         }	//	end while loop

    }	//	end if ( null != classesToInit)

    try {
        String    autoRefreshOfPervasiveDeviceIDCacheIntervalInHours = config.getInitParameter("AutoRefreshOfPervasiveDeviceIDCacheIntervalInHours");
        if(autoRefreshOfPervasiveDeviceIDCacheIntervalInHours == null || autoRefreshOfPervasiveDeviceIDCacheIntervalInHours.equals("0")) {
            autoRefreshOfPervasiveDeviceIDCacheIntervalInHours = "24";
        }

      // a missing or 0 interval defaults to 24 hours; "NEVER" is passed on as is
      String    autoRefreshOfMappingCachesIntervalInHours = config.getInitParameter("AutoRefreshCacheOfMappingCachesIntervalInHours");
      if(autoRefreshOfMappingCachesIntervalInHours == null || autoRefreshOfMappingCachesIntervalInHours.equals("0")) {
        autoRefreshOfMappingCachesIntervalInHours = "24";
        }
        if(autoRefreshOfMappingCachesIntervalInHours.equals("NEVER")) {
          autoRefreshOfMappingCachesIntervalInHours= "NEVER";
      }
      // Created on every init, not only the first one, and handed this servlet instance.
      autoRefreshOfMappingCachesAndDeviceCommunicationManagers =
        new AutoRefreshOfMappingCachesAndDeviceCommunicationManagers(autoRefreshOfMappingCachesIntervalInHours, this);

      String    registrationOfDMServerNotRequired_parm = config.getInitParameter("registrationOfDMServerNotRequired");
      // Registration of the local address is skipped only when the parameter is exactly "TRUE"; an
      // exception from it, or from building the refresher above, fails init.
      if (registrationOfDMServerNotRequired_parm == null || !registrationOfDMServerNotRequired_parm.equals("TRUE")) {
        deviceManagementAPIWrapper.registerDeviceManagementServer(localServerHostAndPort);
      }
    } catch (Exception e) {
      DMRASTraceLogger.exception(this, "init", 0,e);
      throw new ServletException(e.toString());
    }
    
    // Reuses the interval variable for job notifications; NotificationManager.init runs only when
    // this parameter is present, with 300 as the fallback for an interval that is not a number.
    pollinterval_s = config.getInitParameter("deviceJobNotificationPollInterval");
    if(pollinterval_s != null){
        DMRASTraceLogger.debug(this, "init",
                     0,
                     "deviceJobNotificationPollInterval = "+pollinterval_s);
        int pollinterval = 300;
        try{
            pollinterval = Integer.parseInt(pollinterval_s);
        }catch(NumberFormatException numberformatE){
            DMRASTraceLogger.debug(262144L, this, "init",
                             0,
                             "invalid deviceJobNotificationPollInterval defaults to "+pollinterval);
        }
        String pollnumber_s = config.getInitParameter("deviceJobNotificationPollNumberOfJobs");
        // 1000 applies both when the job count is missing and when it is not a number.
        int pollnumber = 1000;
        if(pollnumber_s == null) {  //use default
            DMRASTraceLogger.debug(this, "init",
                             0,
                             "deviceJobNotificationPollNumberOfJobs defaults to "+pollnumber);
        } else {
            DMRASTraceLogger.debug(this, "init",
                             0,
                             "deviceJobNotificationPollNumberOfJobs = "+pollnumber_s);
            try{
                pollnumber = Integer.parseInt(pollnumber_s);
            }catch(NumberFormatException numberformatE){
                DMRASTraceLogger.debug(262144L, this, "init",
                                 0,
                                 "invalid deviceJobNotificationPollNumberOfJobs defaults to "+pollnumber);
            }
        }
        // Notifications are tied to local_hostname, not to the proxy host.
        NotificationManager.init(local_hostname, pollinterval, pollnumber);
    }

    // initialize the API cache
    API_Manager.initCache();

    DMRASTraceLogger.exit(this, "init",0);

    // Logged only after every step above has succeeded; an earlier ServletException leaves this
    // message unwritten.
    msgLogger.message(1L, this, "init","DMS_SERVLET_STARTED");

    return;
  }

  /**
   * The destroy method for this servlet
   */

  public void destroy() {
       // Cleared first, so callers of getDMServerServletRunning see the servlet as stopped before
       // the caches and the database are torn down.
       dmServerServletRunning = false; // servlet no longer running

    DMRASTraceLogger.entry(this, "destroy", 0); 
    // The device ID cache is swapped for a new empty table only when a refresher was set;
    // otherwise the existing entries remain.
    if (autoRefreshOfPervasiveDeviceIDCache != null) {
      autoRefreshOfPervasiveDeviceIDCache.stop();
      autoRefreshOfPervasiveDeviceIDCache = null;
      setPervasiveDeviceIDCache(new Hashtable());
    }
      if (autoRefreshOfMappingCachesAndDeviceCommunicationManagers != null) {
          autoRefreshOfMappingCachesAndDeviceCommunicationManagers.stop();
          //clear mapping caches
          autoRefreshOfMappingCachesAndDeviceCommunicationManagers = null;
          setJavaClassNameToShortClassNameMappingCache(new Hashtable());
          setShortClassNameToJavaClassNameMappingCache(new Hashtable());
      }
      // Stopped before the database shutdown that follows.
      if (jobProfileManager != null)
         jobProfileManager.stop();
    // close the database
    DBOperation.shutdownDatabase();
      msgLogger.message(1L, this, "destroy",
                "DMS_SERVLET_ENDED");
      
    DMRASTraceLogger.exit(this, "destroy", 0); 
  }

  /**
   * Message processing method (1/4)
   * @param DeviceConnectionEvent&nbsp;- Connection Event<BR>
   */
  public void
  process(DeviceConnectionEvent deviceConnectionEvent)
  throws DeviceManagementException {
    String			    userid;
    DeviceConnectionInfo  deviceConnectionInfo;
    DeviceCommunicationManager deviceCommunicationManager;
    URL   enrollmentServer;
    DMSEvent    event = null;
    DBRequest dbReq = null;

    DMRASTraceLogger.entry(this, "processDeviceConnectionEvent",
                   0,deviceConnectionEvent);

    // The cached entry for this device is dropped just below, so the next work or job event looks
    // it up again through the device management API and sees any owner or new-device change made
    // here.
    PervasiveDeviceID    pervasiveDeviceID= deviceConnectionEvent.getPervasiveDeviceID();

    // delete from our cache
    pervasiveDeviceIDCache.remove(pervasiveDeviceID);

    // The agent's user name from the event's device ID; it feeds USER_ID for the subscription
    // check and, in case 206, becomes the device's new owner.
    userid = pervasiveDeviceID.getUserName();
    DMRASTraceLogger.debug(this, "processDeviceConnectionEvent",
                   0,
                   "Device Agent userid = "+userid);
    dbReq = new DBRequest();

    // Status 1 is a connect and 2 a disconnect; any other status is rejected with
    // DMS_CONNECT_EVENT_STATUS.
    switch (deviceConnectionEvent.getStatus()) {
    case 1:   // device connected
      deviceConnectionInfo   = deviceConnectionEvent.getDeviceConnectionInfo();
      deviceCommunicationManager = deviceConnectionEvent.getDeviceCommunicationManager();

      // Built only when a listener wants DeviceConnectEvent; it is posted after the switch, and
      // never if the subscription check throws.
      if (DMSEventManager.hasListener("DeviceConnectEvent")) {
          event = new DMSEvent();
          event.add("EventType", "DeviceConnectEvent");
      }

            // Only known devices go through the subscription check; an unknown device is sent to
            // its enrollment server in the else branch.
            if (deviceManagementAPIWrapper.pervasiveDeviceIDExists(pervasiveDeviceID)) {
                SubscriptionManager sm=null;
                try {
                    sm = SubscriptionManager.getSubscriptionManager();
                }catch (Exception sme) {
                    DMRASTraceLogger.exception(this, "processDeviceConnectionEvent", 0,sme);
                    throw new DeviceManagementException(sme.getMessage());
                }

                // build a map of params for the check on this connection
               HashMap connect_parms = new HashMap();
               // USER_ID and DEVICE_OWNER both come from the same getUserName value, so
               // canConnectDevice receives them equal.
               connect_parms.put("USER_ID",userid);
                   connect_parms.put("DEVICE_OWNER",pervasiveDeviceID.getUserName());
               connect_parms.put("DEVICE_ID",new Long(pervasiveDeviceID.getDeviceID()));
                   DMRASTraceLogger.debug(this, "processDeviceConnectionEvent", 0,
                         "agent USER_ID = "+userid);
               DMRASTraceLogger.debug(this, "processDeviceConnectionEvent", 0,
                         "DEVICE_OWNER = "+pervasiveDeviceID.getUserName());
               DMRASTraceLogger.debug(this, "processDeviceConnectionEvent", 0,
                         "DEVICE_ID = "+connect_parms.get("DEVICE_ID"));
               // HARD_RESET carries the device's force-new-device flag.
               connect_parms.put("HARD_RESET",new Boolean(pervasiveDeviceID.getForceNewDevice()));

                int rc = 0;
                try {
                    // An exception here is logged and rethrown as DMS_SM_METHOD_FAILED with the
                    // device name and user, so no jobs run and no connect event is posted.
                    rc = sm.canConnectDevice(connect_parms);
                }catch (Exception ee){
                    Object [] parms = new Object[4];
                    parms[0] = "canConnectDevice";
                    parms[1] = ee.getMessage();
                    parms[2] = pervasiveDeviceID.getUniqueIdentifierWithinDeviceCommunicationManager();
                    parms[3] = userid;
                    msgLogger.message(2L, this, "process", "DMS_SM_METHOD_FAILED", parms);
                    throw new DeviceManagementException("DMS_SM_METHOD_FAILED", MSG_BUNDLE, parms, null);
                }
                DMRASTraceLogger.debug(this, "processDeviceConnectionEvent", 0,
                           "CanConnectDevice = "+rc);
                boolean process_jobs = true;
                // Return codes: 201 connect normally, 202 fail, 203 connect without jobs, 204
                // redirect to enrollment, 205 delete then redirect, 206 change owner, 207 mark as
                // new, 208 look the device up again; any other code is logged and then handled
                // like 201.
                switch (rc) {
                  case 201:   // device may connect
                  break;
                    case 202:   // error
                    {
                    Object [] parms = new Object[4];
                    parms[0] = "canConnectDevice";
                    parms[1] = "error";
                    parms[2] = pervasiveDeviceID.getUniqueIdentifierWithinDeviceCommunicationManager();
                    parms[3] = userid;
                    msgLogger.message(2L, this, "process", "DMS_SM_METHOD_FAILED", parms);
                    throw new DeviceManagementException("DMS_SM_METHOD_FAILED", MSG_BUNDLE, parms, null);
                    }
                  case 203:   // connect without processing jobs
                     process_jobs = false;
                  break;
                  case 204:   // send the device to the enrollment server
                      // After a redirect process_jobs is false, so the job calls after this switch
                      // still run but the device is not sent back to this server.
                      enrollmentServer = deviceManagementAPIWrapper.getEnrollmentServer(pervasiveDeviceID);

                      deviceCommunicationManager.redirectToEnrollmentServer(deviceConnectionEvent.getDeviceContext(),
                                                                         pervasiveDeviceID,enrollmentServer);
                        DMRASTraceLogger.debug(this, "processDeviceConnectionEvent", 0,
                           "redirected to "+enrollmentServer);
                      process_jobs = false;
                  break;
                  case 205:   // delete the device and send it to the enrollment server
                      // First remove the device from our cache
                      pervasiveDeviceIDCache.remove(pervasiveDeviceID);
                      // A failed delete is only traced; the device is redirected to enrollment
                      // either way.
                      try {
                         String query_sql =
                            "DELETE FROM DEVICE WHERE DEVICE_ID = "+
                                pervasiveDeviceID.getDeviceID();
                         dbReq.processDelete(query_sql);
                      }catch (DMCommonException dmc) {
                         DMRASTraceLogger.exception(this, "processDeviceConnectionEvent",
                           0, dmc);
                      }
                      enrollmentServer = deviceManagementAPIWrapper.getEnrollmentServer(pervasiveDeviceID);

                      deviceCommunicationManager.redirectToEnrollmentServer(deviceConnectionEvent.getDeviceContext(),
                                                                         pervasiveDeviceID,enrollmentServer);
                      DMRASTraceLogger.debug(this, "processDeviceConnectionEvent", 0,
                           "redirected to "+enrollmentServer);
                        process_jobs = false;
                  break;
                  case 206:   // device transferred to the connecting user
                    // need to update the database with the new userId
                    if(userid != null) {
                          try {
                             // When owners are stored upper case the new owner is upper-cased
                             // before it reaches the ID objects and the database; if that check
                             // fails the name is kept as sent.
                             if (SubscriptionManager.isOwnerUpper() == true)
                               userid = userid.toUpperCase();
                             }catch (DMAPIException dma) {
                              DMRASTraceLogger.exception(this, "processDeviceConnectionEvent",
                           0, dma);
                        }
                       // Both the event's ID and any cached ID get the new owner, so later events
                       // that copy from the cache see it.
                       pervasiveDeviceID.setUserName(userid);
                           PervasiveDeviceID pvID = (PervasiveDeviceID)pervasiveDeviceIDCache.get(pervasiveDeviceID);
                           if(pvID != null) {
                              pvID.setUserName(userid);
                           }
                           try {
                             // is the entry in the database yet?
                             String query_sql = "SELECT DISTINCT 'AB' from DEVICE WHERE DEVICE_ID = "+
                                pervasiveDeviceID.getDeviceID();
                             // The query returns the literal text AB only when a DEVICE row
                             // exists; an empty or null result skips both the update and the
                             // DeviceUpdateEvent.
                             String ab = dbReq.processStringRequest(query_sql);
                             if(ab != null && ab.length() > 0) {
                                // adjustSingleQuote doubles every quote in the user name, so the
                                // name stays a single SQL string literal.
                                query_sql = "UPDATE DEVICE SET USER_NAME =  '"+
                                  adjustSingleQuote(userid)+"' WHERE DEVICE_ID = "+
                                  pervasiveDeviceID.getDeviceID();
                                dbReq.processUpdate(query_sql);

                           // send alert to the event queue
               String    friendly_name = "";
               query_sql =
                  "SELECT FRIENDLY_NAME from DEVICE where device_id = "+pervasiveDeviceID.getDeviceID();
                              // A failed friendly-name lookup leaves the name empty, but the
                              // update event is still posted.
                              try {
                  ArrayList list = dbReq.processSelect(query_sql, 1L);
                  if(list != null && list.size() > 0) {
                     HashMap   map = (HashMap)list.get(0);
                     friendly_name = (String)map.get("FRIENDLY_NAME");
                  }
                              }catch (DMCommonException dmc) {
                                 DMRASTraceLogger.exception(this, "processDeviceConnectionEvent",
                             0, dmc);
                              }
                              // Posted without checking for a listener; DeviceName and
                              // OldDeviceName carry the same identifier, because only the owner
                              // changed.
                              DMSEvent        event2 = new DMSEvent();
                              event2.add("EventType", "DeviceUpdateEvent");
                              event2.add("DeviceId", new Long(pervasiveDeviceID.getDeviceID()));
                              event2.add("DeviceClassId", new Long(pervasiveDeviceID.getDeviceClassID()));
                              event2.add("DeviceName", pervasiveDeviceID.getUniqueIdentifierWithinDeviceCommunicationManager());
                              event2.add("DeviceOwnerName", pervasiveDeviceID.getUserName());
                              event2.add("DeviceFriendlyName", friendly_name);
                              event2.add("OldDeviceName", pervasiveDeviceID.getUniqueIdentifierWithinDeviceCommunicationManager());
               DMSEventManager.postEvent(event2);
                             }
                           }catch (DMCommonException dmc) {
                              DMRASTraceLogger.exception(this, "processDeviceConnectionEvent",
                           0, dmc);
                           }
                        }
                  break;
                  case 207:   // device gets a new user - mark it as new
                      // First remove the device from our cache
                      pervasiveDeviceIDCache.remove(pervasiveDeviceID);

                      try {
                            // is the entry in the database yet?
                            String     query_sql = "SELECT DISTINCT 'AB' from DEVICE WHERE DEVICE_ID = "+
                                pervasiveDeviceID.getDeviceID();

                            // Runs only when the DEVICE row exists: one batch flags the device as
                            // new with an enrolment time and marks its active job as not in
                            // progress.
                            String     ab = dbReq.processStringRequest(query_sql);
                            if(ab != null && ab.length() > 0) {
                               // The database's clock is used, not this JVM's; processDate writes
                               // it as a GMT JDBC timestamp literal.
                               Date databaseCurrentTimestamp = dbReq.getDateTime();
                               ArrayList al = new ArrayList();
                               query_sql =
                                  "UPDATE DEVICE SET NEW_DEVICE='T', ENROLLED_TIMESTAMP="+
                                       processDate(databaseCurrentTimestamp) +
                                       " WHERE DEVICE_ID="+pervasiveDeviceID.getDeviceID();
                               al.add(query_sql);

               query_sql =
                  "UPDATE ACTIVE_JOB SET IN_PROGRESS = 'F' WHERE DEVICE_ID="+
                  pervasiveDeviceID.getDeviceID();
               al.add(query_sql);
                               dbReq.processBatch(al);

                               // send alert to the event queue
               String    friendly_name = "";
               query_sql =
                  "SELECT FRIENDLY_NAME from DEVICE where device_id = "+pervasiveDeviceID.getDeviceID();
                         try {
                  ArrayList list = dbReq.processSelect(query_sql, 1L);
                  if(list != null && list.size() > 0) {
                     HashMap   map = (HashMap)list.get(0);
                     friendly_name = (String)map.get("FRIENDLY_NAME");
                  }
                          }catch (DMCommonException dmc) {
                              DMRASTraceLogger.exception(this, "processDeviceErrorEvent",
                           0, dmc);
                          }
                        DMSEvent        event2 = new DMSEvent();
                              event2.add("EventType", "DeviceUpdateEvent");
                              event2.add("DeviceId", new Long(pervasiveDeviceID.getDeviceID()));
                              event2.add("DeviceClassId", new Long(pervasiveDeviceID.getDeviceClassID()));
                              event2.add("DeviceName", pervasiveDeviceID.getUniqueIdentifierWithinDeviceCommunicationManager());
                              event2.add("DeviceOwnerName", pervasiveDeviceID.getUserName());
                              event2.add("DeviceFriendlyName", friendly_name);
                              event2.add("OldDeviceName", pervasiveDeviceID.getUniqueIdentifierWithinDeviceCommunicationManager());
                        DMSEventManager.postEvent(event2);
                            }
                      }catch (DMCommonException dmc) {
                          DMRASTraceLogger.exception(this, "processDeviceConnectionEvent",
                           0, dmc);
                      }
                      // The in-memory new-device flag is set even when the row is missing or the
                      // batch failed.
                      pervasiveDeviceID.setNewDevice(true);
                  break;
                    case 208:   // re-add the device to the cache
                        // Drops the entry and then queries the device management API again for
                        // this device.
                        pervasiveDeviceIDCache.remove(pervasiveDeviceID);
                        deviceManagementAPIWrapper.pervasiveDeviceIDExists(pervasiveDeviceID);
                    break;
                    default:
                    DMRASTraceLogger.debug(this, "processDeviceConnectionEvent", 0,
                                         "unknown rc from canConnectDevice - "+rc);
                    // Unknown codes are logged as DMS_SM_METHOD_FAILED with the code itself, but
                    // they do not stop the connection.
                    Object [] parms = new Object[4];
                    parms[0] = "canConnectDevice";
                    parms[1] = new Integer(rc);
                    parms[2] = pervasiveDeviceID.getUniqueIdentifierWithinDeviceCommunicationManager();
                    parms[3] = userid;
                    msgLogger.message(2L, this, "process", "DMS_SM_METHOD_FAILED", parms);
                  break;
                }
               // Flush the active job of the device
               jobAPIWrapper.flushActiveJob(pervasiveDeviceID);
               // Set the time the device connected.
               deviceConnectionInfo.markConnectTime();
               // Assign any jobs directly to the device
               jobAPIWrapper.assignJobsToDevice(pervasiveDeviceID);
                // Every path that reaches here has already flushed the active job, stamped the
                // connect time and assigned jobs. Only a device that may process jobs and has work
                // is redirected back to this server.
                if (process_jobs && jobAPIWrapper.workToDo(pervasiveDeviceID)) {
                  URL   eNetworkDispatcherURL = deviceConnectionEvent.getURLOfDeviceCommunicationManager();
                  URL   url;
                  if(proxy_path != null )
                  {     try{
                         if(eNetworkDispatcherURL != null) {
                            url = new URL(proxy_protocol, proxy_hostname, Integer.parseInt(proxy_port),
                               proxy_path+eNetworkDispatcherURL.getFile());
                         } else {
                            url = null;
                         }
                        }catch (MalformedURLException e) {
                         DMRASTraceLogger.exception(this, "processDeviceConnectionEvent",
                           0, e);
                                throw new DeviceManagementException(e.getMessage());
                        }
                  }
                  else
                  {  try {
                         // Without a proxy path only the host is replaced by proxy_hostname;
                         // protocol, port and file come from the device communication manager's
                         // URL. A null manager URL gives a null redirect URL in both branches.
                         if(eNetworkDispatcherURL != null) {
                            url = new URL(eNetworkDispatcherURL.getProtocol(), proxy_hostname, eNetworkDispatcherURL.getPort(),
                                          eNetworkDispatcherURL.getFile());
                         } else {
                            url = null;
                         }
                    } catch (MalformedURLException e) {
                         DMRASTraceLogger.exception(this, "processDeviceConnectionEvent",
                           0, e);
                           throw new DeviceManagementException(e.getMessage());
                    }
                  }
                    // Cache the deviceConnectionInfo for deviceConnectionInfo.markFirstRequestForWorkTime()
                    deviceConnectionInfoCache.put(pervasiveDeviceID, deviceConnectionInfo);
                  // The connection info was cached just above, so the first work request after
                  // this redirect can find it and record its request time.
                  deviceCommunicationManager.redirectToDeviceManagementServer(deviceConnectionEvent.getDeviceContext(), pervasiveDeviceID, url);
                  DMRASTraceLogger.debug(this, "processDeviceConnectionEvent", 0,
                           "redirected to "+url);
                  // This break leaves the status switch, so deviceConnectionInfo.log() below is
                  // skipped; the work request handler logs the info once it marks the first
                  // request time.
                  break;
                }
                // Reached when the device is not redirected for work, so its connection info is
                // logged at once and never cached.
                deviceConnectionInfo.log();
            } else {
                // Unknown devices go to enrollment before any job processing, and no subscription
                // check is made.
                enrollmentServer = deviceManagementAPIWrapper.getEnrollmentServer(pervasiveDeviceID);
                deviceCommunicationManager.redirectToEnrollmentServer(deviceConnectionEvent.getDeviceContext(),
                                                                      pervasiveDeviceID,enrollmentServer);
                deviceManagementAPIWrapper.pervasiveDeviceIDExists(pervasiveDeviceID);   // refresh entry
                DMRASTraceLogger.debug(this, "processDeviceConnectionEvent", 0,
                           "redirected to "+enrollmentServer);
            }
          break;
          case 2:   // device disconnected
            // First remove the device from our Connection Cache
            this.deviceConnectionInfoCache.remove(pervasiveDeviceID);
            // With the connection info removed above, a later work request no longer marks or logs
            // this connection; the disconnect event is built only for listeners.
            if (DMSEventManager.hasListener("DeviceDisconnectEvent")) {
                event = new DMSEvent();
                event.add("EventType", "DeviceDisconnectEvent");
            }
            try {
            // If we are disconnecting - the bootstrap has been completed
                String sql = "UPDATE DEVICE SET BOOTSTRAPPED = 'T' WHERE DEVICE_ID = "+
                    pervasiveDeviceID.getDeviceID() + " AND BOOTSTRAPPED = 'F'";
                // Only rows still at 'F' change, so repeated disconnects do not rewrite the flag;
                // a failure is traced and the disconnect event still goes out.
                dbReq = new DBRequest();
                dbReq.processUpdate(sql);
            }catch (DMCommonException e) {
                DMRASTraceLogger.exception(this, "processDeviceConnectionEvent",
              0, e);
            }
          break;
          default:
              // The exception carries the device communication manager's short class name and the
              // unexpected status.
              PervasiveDeviceID DeviceID= deviceConnectionEvent.getPervasiveDeviceID();
              DMRASTraceLogger.debug(262144L, this, "processDeviceConnectionEvent", 0,
              "Invalid deviceRequestWorkEvent status = "+deviceConnectionEvent.getStatus());
              msgLogger.message(2L, this, "process",
                        "DMS_CONNECT_EVENT_STATUS",
                        DeviceID.getDeviceCommunicationManagerShortClassName(),
                        new Integer(deviceConnectionEvent.getStatus()));
              throw new DeviceManagementException("DMS_CONNECT_EVENT_STATUS", MSG_BUNDLE,
                        DeviceID.getDeviceCommunicationManagerShortClassName(),
                        new Integer(deviceConnectionEvent.getStatus()), null
                       );
    }
    // Only events built above reach here; connect and disconnect events both get the device ID and
    // class ID before posting.
    if(event != null) {
        // indicate successful device connectivity to event
        event.add("DeviceId", new Long(pervasiveDeviceID.getDeviceID()));
        event.add("DeviceClassId", new Long(pervasiveDeviceID.getDeviceClassID()));
        DMSEventManager.postEvent(event);
    }
    DMRASTraceLogger.exit(this, "processDeviceConnectionEvent",0,deviceConnectionEvent);

    return;
  }

  /**
   * Message processing method (2/4)
   * @param DeviceRequestWorkEvent&nbsp;- Connection Event<BR>
   */
  public void
  process(DeviceRequestWorkEvent deviceRequestWorkEvent)
  throws DeviceManagementException
  {
    DeviceJob      deviceJob;

    DMRASTraceLogger.entry(this, "processDeviceRequestWorkEvent", 0,deviceRequestWorkEvent);

    PervasiveDeviceID pervasiveDeviceID= deviceRequestWorkEvent.getPervasiveDeviceID();

    // see if the device exists in the database
    // (request 1 = request for work, 2 = request to continue work)
    if(!pervasiveDeviceIDCache.containsKey(pervasiveDeviceID)) {
       // A device is cached only when the device management API knows it; for an unknown device
       // pvID below is null and no cached fields are copied.
       if (deviceManagementAPIWrapper.pervasiveDeviceIDExists(pervasiveDeviceID)) {
            DMRASTraceLogger.debug(this, "processDeviceRequestWorkEvent", 0,
             "Cache PID - "+pervasiveDeviceID.toString()+" uid = "+pervasiveDeviceID.getUserName());
            pervasiveDeviceIDCache.put(pervasiveDeviceID,pervasiveDeviceID);
            // if this is the first work request, check to see if any deviceprofiles are eligible
            if(deviceRequestWorkEvent.getRequest()== 1) {
                // Eligible jobs are refreshed only on a first request (1) that also had to load
                // the device, which is the case for the first work request after a connect cleared
                // the cache.
                jobAPIWrapper.refreshCacheOfEligibleJobs(pervasiveDeviceID);
            }
       }
    }

    // Copies device ID, class, new flag, owner, groups and profile-ignore flag from the cached
    // entry onto the event's own ID object, which the job calls below receive.
    PervasiveDeviceID pvID = (PervasiveDeviceID)pervasiveDeviceIDCache.get(pervasiveDeviceID);
    if(pvID != null) {
        pervasiveDeviceID.setDeviceID(pvID.getDeviceID());
        pervasiveDeviceID.setDeviceClassID(pvID.getDeviceClassID());
        pervasiveDeviceID.setNewDevice(pvID.getNewDevice());
        pervasiveDeviceID.setUserName(pvID.getUserName());
        pervasiveDeviceID.setGroupList(pvID.getGroupList());
        pervasiveDeviceID.setJobProfileIgnored(pvID.getJobProfileIgnored());
    }

    DeviceConnectionInfo  deviceConnectionInfo = (DeviceConnectionInfo)deviceConnectionInfoCache.get(pervasiveDeviceID);
    // Runs only while the rough bandwidth metric is -1: it records the time of the first request
    // for work and logs the connection info.
    if(deviceConnectionInfo != null && deviceConnectionInfo.getRoughBandwidthMetric()==-1){
         deviceConnectionInfo.markFirstRequestForWorkTime();

         DMRASTraceLogger.debug(this, "processDeviceRequestWorkEvent", 0,
                    "************ rough bw metric = "+deviceConnectionInfo.getRoughBandwidthMetric());
      deviceConnectionInfo.log();
    }

    deviceJob = jobAPIWrapper.getActiveJob(pervasiveDeviceID);
    // The delay policy applies only to a first request on a device not flagged to ignore job
    // profiles; a request to continue (2) runs the current job without it.
    if(deviceRequestWorkEvent.getRequest()== 1
       && !pervasiveDeviceID.getJobProfileIgnored()) {
       // see if we should bother with this device based on policy
       while (deviceJob != null && jobProfileManager.delayJob(deviceJob, deviceConnectionInfo)) {
          // delay the job, then get the next job and see whether we should bother with that one
            try {
          // Each delayed job is still preprocessed; a failure reports status 4 with the
          // exception's message key and parameters and ends the request without running any job.
          deviceJob.performPreProcessing();
            } catch (DeviceManagementException dme) {
                //Job failed
            DeviceJobProcessingCompleteEvent deviceJobProcessingCompleteEvent;

            deviceJobProcessingCompleteEvent =
                new DeviceJobProcessingCompleteEvent(this,
                                             pervasiveDeviceID,
                                             deviceRequestWorkEvent.getDeviceContext(),
                                             4,
                                             null);  //??Add ability to pass parms

              String key = dme.getKey();
              if(key != null && !key.equals("")) {
                    deviceJobProcessingCompleteEvent.setMessageKey(key);
                    deviceJobProcessingCompleteEvent.setMessageParms(dme.getParameters());
              }
              process(deviceJobProcessingCompleteEvent);
              DMRASTraceLogger.exit(this, "processDeviceRequestWorkEvent", 0,deviceRequestWorkEvent);
              return;
            }
            // The job was delayed by the server
            DeviceJobProcessingCompleteEvent deviceJobProcessingCompleteEvent;
            // Status 8 reports the job as DELAYED_BY_SERVER through the completion handler; the
            // next active job is then fetched and checked against the policy in turn.
            deviceJobProcessingCompleteEvent =
                 new DeviceJobProcessingCompleteEvent(this,
                                             pervasiveDeviceID,
                                             deviceRequestWorkEvent.getDeviceContext(),
                                             8,
                                             null);
          process(deviceJobProcessingCompleteEvent);
          deviceJob = jobAPIWrapper.getActiveJob(pervasiveDeviceID);
       }
    }
        // Runs the job left over after the delay loop, or the current job on a request to
        // continue.
        if(deviceJob != null) {
            // Preprocessing happens only on a first request; a failure there is reported and
            // returns exactly as in the delay loop.
            if(deviceRequestWorkEvent.getRequest()== 1) {
                try {
                    deviceJob.performPreProcessing();
                } catch (DeviceManagementException dme) {
                    //Job failed
                    DeviceJobProcessingCompleteEvent deviceJobProcessingCompleteEvent;
                    deviceJobProcessingCompleteEvent =
                        new DeviceJobProcessingCompleteEvent(this,
                                                             pervasiveDeviceID,
                                                             deviceRequestWorkEvent.getDeviceContext(),
                                                             4,
                                                             null);  //??Add ability to pass parms

                        String key = dme.getKey();
                        if(key != null && !key.equals("")) {
                            deviceJobProcessingCompleteEvent.setMessageKey(key);
                        deviceJobProcessingCompleteEvent.setMessageParms(dme.getParameters());
                        }
                    process(deviceJobProcessingCompleteEvent);
                    DMRASTraceLogger.exit(this, "processDeviceRequestWorkEvent", 0,deviceRequestWorkEvent);
                    return;
                }
            }
           // fill in the user name of the device context's PervasiveDeviceID
              if((deviceRequestWorkEvent.getDeviceContext() != null) &&
                   (deviceRequestWorkEvent.getDeviceContext() instanceof DeviceContext) &&
                   (((DeviceContext)deviceRequestWorkEvent.getDeviceContext()).getPervasiveDeviceID() != null) &&
                   (((DeviceContext)deviceRequestWorkEvent.getDeviceContext()).getPervasiveDeviceID().getUserName() == null)) {
                 ((DeviceContext)deviceRequestWorkEvent.getDeviceContext()).getPervasiveDeviceID().setUserName(((PervasiveDeviceID)pvID).getUserName());
              }
              // Message 10 is logged only on a first request, just before the job runs.
              if(deviceRequestWorkEvent.getRequest() == 1) {
                 jobAPIWrapper.logMessage(pervasiveDeviceID, deviceJob, 10,null, null);
          }
            // The job receives the device context; the block above gave it the cached owner name
            // when its own was null.
            deviceJob.doJob(deviceRequestWorkEvent.getDeviceContext());
        }
        else {
            // Finding no job on a request to continue is an error; finding none on a first request
            // simply returns.
            if(deviceRequestWorkEvent.getRequest()== 2) {
                DMRASTraceLogger.debug(262144L,this, "processDeviceRequestWorkEvent",
                                 0, "Device requested to continue a job which does not exist");
                throw new DeviceManagementException("DMS_NO_JOB_FOR_DEVICE", MSG_BUNDLE, pervasiveDeviceID.toString(), null);
            }
        }
    DMRASTraceLogger.exit(this, "processDeviceRequestWorkEvent", 0,deviceRequestWorkEvent);
    return;
  }

  /**
   * Message processing method (3/4)
   * @param DeviceJobProcessingCompleteEvent&nbsp;
   * - Work Complete event received from Pervasive Device Agent
   */

  public boolean
  process(DeviceJobProcessingCompleteEvent deviceJobProcessingCompleteEvent)
  throws DeviceManagementException
  {
    DeviceJob         deviceJob;
    String            jobStatusStr,
                      error_msg_key,
                      error_msg = null;
    int               jobStatus;
    Object            jobResults,
                      msg_parms[];

    DMRASTraceLogger.entry(this, "processDeviceJobProcessingCompleteEvent", 0,deviceJobProcessingCompleteEvent);

    PervasiveDeviceID pervasiveDeviceID = deviceJobProcessingCompleteEvent.getPervasiveDeviceID();
    /* see if we know about this device yet, if not look it up */
    if(!pervasiveDeviceIDCache.containsKey(pervasiveDeviceID)) {
       // Same lookup as for work requests; if the API does not know the device, pvID stays null
       // and the method returns false.
       if (deviceManagementAPIWrapper.pervasiveDeviceIDExists(pervasiveDeviceID)) {
            DMRASTraceLogger.debug(this, "processDeviceJobProcessingCompleteEvent", 0,
             "Cache PID - "+pervasiveDeviceID.toString()+" uid = "+pervasiveDeviceID.getUserName());
            pervasiveDeviceIDCache.put(pervasiveDeviceID,pervasiveDeviceID);
       }
    }

    PervasiveDeviceID pvID = (PervasiveDeviceID)pervasiveDeviceIDCache.get(pervasiveDeviceID);
    if(pvID == null) {
       DMRASTraceLogger.debug(262144L,this,
            "processDeviceJobProcessingCompleteEvent", 0,
            "Warning - JobProcessingCompleteEvent received but device not in cache");
        msgLogger.message(2L, this, "process",
            "DMS_JOB_COMPLETE_FOR_UNKNOWN_DEVICE",
          deviceJobProcessingCompleteEvent);
      DMRASTraceLogger.exit(this, "processDeviceJobProcessingCompleteEvent",
            0);
      // Returns false without touching any job.
      return false;
    }
    pervasiveDeviceID.setDeviceID(pvID.getDeviceID());
    pervasiveDeviceID.setDeviceClassID(pvID.getDeviceClassID());
    pervasiveDeviceID.setNewDevice(pvID.getNewDevice());
    pervasiveDeviceID.setUserName(pvID.getUserName());
    pervasiveDeviceID.setGroupList(pvID.getGroupList());
    pervasiveDeviceID.setJobProfileIgnored(pvID.getJobProfileIgnored());

    // see what Job is being processed for this device (-1 = any job)
    deviceJob = jobAPIWrapper.getJobForDevice(pervasiveDeviceID,
                        -1L);
    // Also returns false when the device has no job at all.
    if (deviceJob == null) {
       DMRASTraceLogger.debug(262144L,this, "processDeviceJobProcessingCompleteEvent",
            0,
            "Warning - JobProcessingCompleteEvent received but active job does not exist.");
        msgLogger.message(2L, this, "process", "DMS_NO_JOBS", pervasiveDeviceID);
      DMRASTraceLogger.exit(this, "processDeviceJobProcessingCompleteEvent",
            0);
      return false;
    }

    // Get event data
    jobResults = deviceJobProcessingCompleteEvent.getResults();
        error_msg_key = deviceJobProcessingCompleteEvent.getMessageKey();
    jobStatus = deviceJobProcessingCompleteEvent.getStatus();
    jobStatusStr = "";
    msg_parms = deviceJobProcessingCompleteEvent.getMessageParms();

    // Maps the numeric status to the text passed to the results handler; an unlisted status such
    // as 6 leaves the text empty and still goes to the handler.
    switch (jobStatus) {
    case 1:
      jobStatusStr = "OK";
      break;
    case 2:
      jobStatusStr = "REJECTED";
      break;
    case 3:
      jobStatusStr = "FAILED_RETRY";
      break;
    case 4:
      jobStatusStr = "FAILED_NO_RETRY";
      break;
    case 5:
      jobStatusStr = "DELAYED";
      break;
    case 8:
      jobStatusStr = "DELAYED_BY_SERVER";
      break;
    case 9:
      jobStatusStr = "CONDITION_NOT_MET";
      break;
    case 11:
      jobStatusStr = "IN_PROGRESS";
      break;
    default:
      break;
    }

    // post-process the results if the job was OK
    if (jobStatus == 1) {
        try {
          // Results are passed when present; otherwise the no-argument post-processing runs.
          if(jobResults != null) deviceJob.performPostProcessing(jobResults);
        else deviceJob.performPostProcessing();
        } catch (DeviceManagementException e) {
        // If device post-processing generates an exception -
        // Simulate JOB_FAILED_NO_RETRY
        jobStatusStr = "FAILED_NO_RETRY";
        // These values replace the device's own outcome for both the results handler and
        // jobCompleted, and the results are dropped.
        jobStatus = 4;
            jobResults = null;
              error_msg_key = "DMS_EXCEPTION";
              error_msg = e.getMessage();
              msg_parms = e.getParameters();
        }
    } else if ((jobStatus == 3            ||
                jobStatus == 4         ||
                jobStatus == 5                 ||
                jobStatus == 8       ||
                jobStatus == 2
               ) && deviceJobProcessingCompleteEvent.getMessageKey() != null
       ) {
          // Failure-like statuses that carry a message key are translated from the bundle named
          // after the device communication manager class plus Msgs, so a manager a.b.Mgr uses
          // a.b.MgrMsgs; statuses 9 and 11 are never translated.
          error_msg = GetMessage(error_msg_key,
                            msg_parms,
                                                     pervasiveDeviceID.getDeviceCommunicationManagerFullyQualifiedClassName() +"Msgs",
                                                     null);
        // Writes the translated text to the message log with the device and the submitted job ID.
        msgLogger.text(2L, deviceJobProcessingCompleteEvent.getPervasiveDeviceID().toString(),
             new Long(deviceJob.getSubmittedJobID()).toString(), error_msg);
    }

    try {
      // An in-progress job skips the results handler but still reaches jobCompleted with status
      // 11.
      if (!jobStatusStr.equals("IN_PROGRESS")) {
        jobAPIWrapper.callResultsHandler(deviceJob, pervasiveDeviceID, jobStatusStr, error_msg, jobResults);
      }
    } catch (DeviceManagementException e) {
        // If resultsHandler generates an exception -
        // Simulate JOB_FAILED_NO_RETRY
        msg_parms = null;
      jobStatusStr = "FAILED_NO_RETRY";
      jobStatus = 4;
        jobResults = null;
          error_msg_key = "DMS_EXCEPTION";
          error_msg = e.getMessage();
          msg_parms = e.getParameters();

          msgLogger.message(4L, this, "process", "DMS_RESULTS_HANDLER_FAILED", pervasiveDeviceID, error_msg);
    }


    // Gets the status, key and parameters as they stand after any override above; the boolean it
    // returns becomes this method's result.
    boolean     morework = jobAPIWrapper.jobCompleted(pervasiveDeviceID, deviceJob.getSubmittedJobID(), jobStatus, error_msg_key, msg_parms);

    DMRASTraceLogger.exit(this, "processDeviceJobProcessingCompleteEvent",
               0,
               deviceJobProcessingCompleteEvent);
    return morework;
  }

  public void
  process(DeviceJobFailEvent deviceJobFailEvent)
  throws DeviceManagementException
  {
    DeviceJob         deviceJob;
    String            jobStatusStr,
                      error_msg_key,
                      error_msg = null;
    int               jobStatus;
    Object            jobResults,
                      msg_parms[];

    DMRASTraceLogger.entry(this, "processDeviceJobFailEvent", 0,deviceJobFailEvent);
    long jobID = deviceJobFailEvent.getjobID();
    PervasiveDeviceID pervasiveDeviceID = deviceJobFailEvent.getPervasiveDeviceID();

    // Job IDs of zero or below are rejected before any lookup.
    if(jobID <= 0){
       DMRASTraceLogger.debug(262144L,this,
            "processDeviceJobFailEvent", 0,
            "Eligible Job not found for job to be failed -"
            +jobID+ " , PD = "+pervasiveDeviceID);
        throw new DeviceManagementException("DMS_NO_JOB_TO_FAIL", MSG_BUNDLE, new Long(jobID), pervasiveDeviceID, null);
    }


    /* see if we know about this device yet, if not look it up */
    if(!pervasiveDeviceIDCache.containsKey(pervasiveDeviceID)) {
       if (deviceManagementAPIWrapper.pervasiveDeviceIDExists(pervasiveDeviceID)) {
            DMRASTraceLogger.debug(this, "processDeviceJobFailEvent", 0,
             "Cache PID - "+pervasiveDeviceID.toString()+" uid = "+pervasiveDeviceID.getUserName());
            pervasiveDeviceIDCache.put(pervasiveDeviceID,pervasiveDeviceID);
       }
    }

    PervasiveDeviceID pvID = (PervasiveDeviceID)pervasiveDeviceIDCache.get(pervasiveDeviceID);
    if(pvID == null) {
       DMRASTraceLogger.debug(262144L,this, "processDeviceJobFailEvent",
            0, "JobFailEvent received but device not in cache");
        msgLogger.message(2L, this, "process",
            "DMS_JOB_COMPLETE_FOR_UNKNOWN_DEVICE", deviceJobFailEvent);
      DMRASTraceLogger.exit(this, "processDeviceJobFailEvent", 0);
      // An unknown device is logged and ignored rather than thrown.
      return;
    }
    pervasiveDeviceID.setDeviceID(pvID.getDeviceID());
    pervasiveDeviceID.setDeviceClassID(pvID.getDeviceClassID());
    pervasiveDeviceID.setNewDevice(pvID.getNewDevice());
    pervasiveDeviceID.setUserName(pvID.getUserName());
    pervasiveDeviceID.setGroupList(pvID.getGroupList());
    pervasiveDeviceID.setJobProfileIgnored(pvID.getJobProfileIgnored());

    /* if job is still active, we shouldn't be here */
    if(jobAPIWrapper.isJobActive(pervasiveDeviceID, jobID)){
        DMRASTraceLogger.debug(this, "processDeviceJobFailEvent", 0,
          "Aborting - job to be failed is active, id = "+jobID);
        // A job that is still active is left alone.
        return;
    }

    // Looks the job up by its exact ID, unlike the -1 lookup in the completion handler.
    deviceJob = jobAPIWrapper.getJobForDevice(pervasiveDeviceID, jobID);
    if(deviceJob == null) {
       DMRASTraceLogger.debug(262144L,this, "processDeviceJobFailEvent",
            0,
            "Eligible Job not found for job to be failed -"
            +jobID+ " , PD = "+pervasiveDeviceID);
        throw new DeviceManagementException("DMS_NO_JOB_TO_FAIL", MSG_BUNDLE, new Long(jobID), pervasiveDeviceID, null);
    }

    // Get event data
    jobResults = null;
        error_msg_key = deviceJobFailEvent.getMessageKey();
    jobStatus = deviceJobFailEvent.getStatus();
    jobStatusStr = "";
    msg_parms = deviceJobFailEvent.getMessageParms();

    // Any status other than 3 or 4 is logged and thrown as DMS_JOBFAIL_EVENT_STATUS before the
    // results handler runs.
    switch (jobStatus) {
    case 3:
      jobStatusStr = "FAILED_RETRY";
      break;
    case 4:
      jobStatusStr = "FAILED_NO_RETRY";
      break;
    default:
       DMRASTraceLogger.debug(262144L,this, "processDeviceJobFailEvent",
            0,
            "Invalid deviceJobFailEvent status = "+jobStatus);
        msgLogger.message(2L, this, "process",
            "DMS_JOBFAIL_EVENT_STATUS",
            pervasiveDeviceID.getDeviceCommunicationManagerShortClassName(),
            new Integer(deviceJobFailEvent.getStatus()));
              throw new DeviceManagementException("DMS_JOBFAIL_EVENT_STATUS", MSG_BUNDLE,
                        pervasiveDeviceID.getDeviceCommunicationManagerShortClassName(),
                        new Integer(deviceJobFailEvent.getStatus()), null
                       );
    }

    // Unlike completion events, any message key is translated here, whatever the status.
    if(error_msg_key != null) {
          error_msg = GetMessage(error_msg_key,
                                   msg_parms,
                             pervasiveDeviceID.getDeviceCommunicationManagerFullyQualifiedClassName() +"Msgs",
                             null);
        msgLogger.text(2L, deviceJobFailEvent.getPervasiveDeviceID().toString(),
             new Long(deviceJob.getSubmittedJobID()).toString(), error_msg);
    }

    try {
      // The results are always null for a failed job.
      jobAPIWrapper.callResultsHandler(deviceJob, pervasiveDeviceID, jobStatusStr, error_msg, jobResults);
    } catch (DeviceManagementException e) {
        // If resultsHandler generates an exception -
        // Simulate JOB_FAILED_NO_RETRY
        msg_parms = null;
      jobStatusStr = "FAILED_NO_RETRY";
      jobStatus = 4;
        jobResults = null;
          error_msg_key = "DMS_EXCEPTION";
          error_msg = e.getMessage();
          msg_parms = e.getParameters();
          msgLogger.message(4L, this, "process", "DMS_RESULTS_HANDLER_FAILED", pervasiveDeviceID, error_msg);
    }
    // Closes the failed job with the status and key as they stand after any results-handler
    // override.
    jobAPIWrapper.CompleteFailedJob(pervasiveDeviceID, deviceJob, jobStatus, error_msg_key, msg_parms);

    DMRASTraceLogger.exit(this, "processDeviceJobFailEvent", 0,
           deviceJobFailEvent);
    return;
  }


  public void process(DeviceJobAsyncEvent deviceJobAsyncEvent)
  throws DeviceManagementException{
    DeviceJob         deviceJob;
    String            jobStatusStr,
                      error_msg_key,
                      error_msg = null;
    int               jobStatus;
    Object            jobResults,
                      msg_parms[];

    DMRASTraceLogger.entry(this, "processDeviceJobAsyncEvent",
            0,deviceJobAsyncEvent);
    long jobID = deviceJobAsyncEvent.getjobID();
    PervasiveDeviceID pervasiveDeviceID = deviceJobAsyncEvent.getPervasiveDeviceID();

    // Rejected up front with DMS_NO_JOBS, the same key that is used when the job is not found
    // below.
    if(jobID <= 0){
      DMRASTraceLogger.debug(262144L,this,
                  "processDeviceJobAsyncEvent", 0,
                  "Job not found for asynchronous job to be completed -"
              +jobID+ " , PD = "+pervasiveDeviceID);
        throw new DeviceManagementException("DMS_NO_JOBS", MSG_BUNDLE, pervasiveDeviceID, null);
    }

    /* see if we know about this device yet, if not look it up */
    if(!pervasiveDeviceIDCache.containsKey(pervasiveDeviceID)) {
       if (deviceManagementAPIWrapper.pervasiveDeviceIDExists(pervasiveDeviceID)) {
            DMRASTraceLogger.debug(this, "processDeviceJobAsyncEvent",
                           0,
                           "Cache PID - "+pervasiveDeviceID.toString()+" uid = "+pervasiveDeviceID.getUserName());
            pervasiveDeviceIDCache.put(pervasiveDeviceID,pervasiveDeviceID);
       }
    }

    PervasiveDeviceID pvID = (PervasiveDeviceID)pervasiveDeviceIDCache.get(pervasiveDeviceID);
    if(pvID == null) {
       DMRASTraceLogger.debug(262144L,this, "processDeviceJobAsyncEvent",
                        0, "JobAsyncEvent received but device not in cache");
        msgLogger.message(2L, this, "process",
            "DMS_JOB_COMPLETE_FOR_UNKNOWN_DEVICE", deviceJobAsyncEvent);
      DMRASTraceLogger.exit(this, "processDeviceJobFailEvent", 0);
      return;
    }
    pervasiveDeviceID.setDeviceID(pvID.getDeviceID());
    pervasiveDeviceID.setDeviceClassID(pvID.getDeviceClassID());
    pervasiveDeviceID.setNewDevice(pvID.getNewDevice());
    pervasiveDeviceID.setUserName(pvID.getUserName());
    pervasiveDeviceID.setGroupList(pvID.getGroupList());
    pervasiveDeviceID.setJobProfileIgnored(pvID.getJobProfileIgnored());

    /* if job is still active, we shouldn't be here */
    pervasiveDeviceID.getDeviceID();
    // A job that is still active is not treated as asynchronous, and the event is dropped.
    if(jobAPIWrapper.isJobActive(pervasiveDeviceID, jobID)){
        DMRASTraceLogger.debug(this, "processDeviceJobAsyncEvent", 0,
        "Aborting - job to be completed is not asynchronous since it is active, id = "+jobID);
        return;
    }

    // Get event data
    jobResults = null;
        error_msg_key = deviceJobAsyncEvent.getMessageKey();
    jobStatus = deviceJobAsyncEvent.getStatus();
    jobStatusStr = "";
    msg_parms = deviceJobAsyncEvent.getMessageParms();

    // Only statuses 1 to 4 are accepted; any other value throws DMS_JOB_ASYNC_EVENT_STATUS.
    switch (jobStatus) {
       case 1:
          jobStatusStr = "OK";
        break;
       case 2:
          jobStatusStr = "REJECTED";
        break;
       case 3:
          jobStatusStr = "FAILED_RETRY";
        break;
        case 4:
          jobStatusStr = "FAILED_NO_RETRY";
        break;
        default:
            DMRASTraceLogger.debug(262144L,this, "processDeviceJobAsyncEvent",
                    0,
                    "Invalid deviceJobAsyncEvent status = "+jobStatus);
            msgLogger.message(2L, this, "process",
                        "DMS_JOB_ASYNC_EVENT_STATUS",
                        pervasiveDeviceID.getDeviceCommunicationManagerShortClassName(),
                        new Integer(deviceJobAsyncEvent.getStatus()));
            throw new DeviceManagementException("DMS_JOB_ASYNC_EVENT_STATUS", MSG_BUNDLE,
                        pervasiveDeviceID.getDeviceCommunicationManagerShortClassName(),
                        new Integer(deviceJobAsyncEvent.getStatus()), null
                       );
    }

    // The message is translated and logged with the event's job ID before the job is looked up, so
    // it is logged even when that lookup then fails.
    if(error_msg_key != null) {
          error_msg = GetMessage(error_msg_key,
                                   msg_parms,
                             pervasiveDeviceID.getDeviceCommunicationManagerFullyQualifiedClassName() +"Msgs",
                             null);
        msgLogger.text(2L, deviceJobAsyncEvent.getPervasiveDeviceID().toString(),
             new Long(jobID).toString(), error_msg);

    }
    new DBRequest();
    // look up the job
    deviceJob = jobAPIWrapper.getJobForDevice(pervasiveDeviceID, jobID);
    // A missing job throws DMS_NO_JOBS after the message has already been logged.
    if(deviceJob == null) {
       DMRASTraceLogger.debug(262144L,this, "processDeviceJobAsyncEvent",
            0,
            "Eligible Job not found for job to be failed -"
            +jobID+ " , PD = "+pervasiveDeviceID);
        throw new DeviceManagementException("DMS_NO_JOBS", MSG_BUNDLE, pervasiveDeviceID, null);
    }


    try {
      jobAPIWrapper.callResultsHandler(deviceJob, pervasiveDeviceID, jobStatusStr, error_msg, jobResults);
    } catch (DeviceManagementException e) {
        // If resultsHandler generates an exception -
        // Simulate JOB_FAILED_NO_RETRY
        msg_parms = null;
      jobStatusStr = "FAILED_NO_RETRY";
      jobStatus = 4;
        jobResults = null;
          error_msg_key = "DMS_EXCEPTION";
          error_msg = e.getMessage();
          msg_parms = e.getParameters();
          msgLogger.message(4L, this, "process", "DMS_RESULTS_HANDLER_FAILED", pervasiveDeviceID, error_msg);
    }

    // Completes the asynchronous job with the final status, key and parameters.
    jobAPIWrapper.CompleteAsyncJob(pervasiveDeviceID, deviceJob, jobStatus, error_msg_key, msg_parms);

    DMRASTraceLogger.exit(this, "processDeviceJobAsyncEvent", 0, deviceJobAsyncEvent);
    return;
  }

  // write a message to the jobs log
  /**
   * Message processing method
   * Process the JobMessageLog event and send the data to the job tracker
   * @param DeviceJobMessageLogEvent&nbsp;
   * - JobMessage event received from Pervasive Device Agent
   */
  public void
  process(DeviceJobMessageLogEvent deviceJobMessageLogEvent)
  throws DeviceManagementException {
    DeviceJob         deviceJob;
    String            jobStatusStr,
                      error_msg_key,
                      error_msg = null;
    Object            msg_parms[];
    DMRASTraceLogger.entry(this, "processDeviceJobMessageLogEvent", 0,deviceJobMessageLogEvent);
    long jobID = deviceJobMessageLogEvent.getJobID();
    PervasiveDeviceID pervasiveDeviceID = deviceJobMessageLogEvent.getPervasiveDeviceID();
    /* see if we know about this device yet, if not look it up */
    if(!pervasiveDeviceIDCache.containsKey(pervasiveDeviceID)) {
       if (deviceManagementAPIWrapper.pervasiveDeviceIDExists(pervasiveDeviceID)) {
            DMRASTraceLogger.debug(this, "processDeviceJobMessageLogEvent", 0,
             "Cache PID - "+pervasiveDeviceID.toString()+" uid = "+pervasiveDeviceID.getUserName());
            pervasiveDeviceIDCache.put(pervasiveDeviceID,pervasiveDeviceID);
       }
    }

    PervasiveDeviceID pvID = (PervasiveDeviceID)pervasiveDeviceIDCache.get(pervasiveDeviceID);
    // An unknown device is logged under DMS_JOB_COMPLETE_FOR_UNKNOWN_DEVICE and the message is
    // dropped.
    if(pvID == null) {
       DMRASTraceLogger.debug(this, "processDeviceJobMessageLogEvent", 0,
            "Warning - JobMessageLogEvent received but device not in cache");
        msgLogger.message(2L, this, "process",
            "DMS_JOB_COMPLETE_FOR_UNKNOWN_DEVICE",
          deviceJobMessageLogEvent);
      DMRASTraceLogger.exit(this, "processDeviceJobMessageLogEvent",
            0);
      return;
    }
    pervasiveDeviceID.setDeviceID(pvID.getDeviceID());
    pervasiveDeviceID.setDeviceClassID(pvID.getDeviceClassID());
    pervasiveDeviceID.setNewDevice(pvID.getNewDevice());
    pervasiveDeviceID.setUserName(pvID.getUserName());
    pervasiveDeviceID.setGroupList(pvID.getGroupList());
    pervasiveDeviceID.setJobProfileIgnored(pvID.getJobProfileIgnored());

    deviceJob = null;
    // Get event data
    deviceJob = jobAPIWrapper.getJobForDevice(pervasiveDeviceID, jobID);
    // A message for a job the device does not have is only traced.
    if(deviceJob == null) {
        DMRASTraceLogger.debug(this, "processDeviceJobMessageLogEvent", 0,
             "Warning - JobMessageLogEvent received but no job pending for device - "+jobID);
      DMRASTraceLogger.exit(this, "processDeviceJobMessageLogEvent",
            0);
      return;
    }

    error_msg_key = deviceJobMessageLogEvent.getMessageKey();
    error_msg     = null;
    jobStatusStr  = "MESSAGE_LOGGED";
    msg_parms     = deviceJobMessageLogEvent.getMessageParms();
    // Logs under code 6 with the message key and parameters as they arrived; nothing is translated
    // here.
    jobAPIWrapper.logMessage(pervasiveDeviceID, deviceJob, 6, error_msg_key, msg_parms);

    DMRASTraceLogger.exit(this, "processDeviceJobMessageLogEvent", 0,
           deviceJobMessageLogEvent);
    return;
  }

  /**
   * Message processing method (4/4)
   * @param DeviceErrorEvent
   */
  public void
  process(DeviceErrorEvent deviceErrorEvent)
  throws DeviceManagementException
  {
    DMRASTraceLogger.entry(this, "processErrorEvent",
                   0,deviceErrorEvent);

    PervasiveDeviceID  pervasiveDeviceID     = deviceErrorEvent.getPervasiveDeviceID();
    Throwable          exception             = deviceErrorEvent.getJavaExceptionOrError();
    String             severity = "UNKNOWN";

    // Types 1, 2 and 4 give INFORMATION, WARNING and ERROR; any other type keeps UNKNOWN in the
    // posted event, while the raw type is still used as the log level below.
    long     error_type = deviceErrorEvent.getType();
    if(error_type == 1L) {
          severity = "INFORMATION";
      }
    else if(error_type == 2L) {
          severity = "WARNING";
      }
    else if(error_type == 4L) {
          severity = "ERROR";
      }

    String msgOrKey = deviceErrorEvent.getMessageKey();
    String error_msg = "";
    // A message key is translated from the device communication manager's Msgs bundle; without a
    // key the event's plain description is used.
    if (msgOrKey != null) {
     error_msg = GetMessage(msgOrKey,
                             deviceErrorEvent.getMessageParms(),
                       pervasiveDeviceID.getDeviceCommunicationManagerFullyQualifiedClassName() +"Msgs",
                       null);
    }
    else {
    error_msg = deviceErrorEvent.getDescription();
    }

    // When an exception is present it is passed to the logger, and its toString is appended to the
    // text sent to listeners.
    if(exception == null) {
      msgLogger.text(deviceErrorEvent.getType(), deviceErrorEvent.getPervasiveDeviceID().toString(),
             "",
             error_msg);
    }
    else {
      msgLogger.text(deviceErrorEvent.getType(), deviceErrorEvent.getPervasiveDeviceID().toString(),
             "",
             error_msg, exception);
    }
    if(exception != null) error_msg = error_msg + " " + exception.toString();
      
    // Put the event on the queue
    if (DMSEventManager.hasListener("DeviceAsyncEvent")) {
        // is the device known to us
        if (deviceManagementAPIWrapper.pervasiveDeviceIDExists(pervasiveDeviceID)) {
            // Reached only when a listener wants DeviceAsyncEvent and the device is known; the
            // friendly name stays empty when the lookup fails.
            String    friendly_name = "";
            DBRequest dbReq = new DBRequest();
            String query_sql =
              "SELECT FRIENDLY_NAME from DEVICE where device_id = "+pervasiveDeviceID.getDeviceID();
            try {
              ArrayList list = dbReq.processSelect(query_sql, 1L);
              if(list != null && list.size() > 0) {
                 HashMap   map = (HashMap)list.get(0);
                 friendly_name = (String)map.get("FRIENDLY_NAME");
              }
            }catch (DMCommonException dmc) {
               DMRASTraceLogger.exception(this, "processDeviceErrorEvent",
                 0, dmc);
            }
           DMSEvent        event = new DMSEvent();
            event.add("EventType", "DeviceAsyncEvent");
            event.add("DeviceId", new Long(pervasiveDeviceID.getDeviceID()));
            event.add("DeviceClassId", new Long(pervasiveDeviceID.getDeviceClassID()));
            event.add("DeviceName", pervasiveDeviceID.getUniqueIdentifierWithinDeviceCommunicationManager());
            event.add("DeviceOwnerName", pervasiveDeviceID.getUserName());
            event.add("DeviceFriendlyName", friendly_name);
            event.add("DeviceEventSeverity", severity);
            // Messages longer than 3100 characters are cut to their first 3099, so a
            // 5000-character message arrives as 3099 characters.
            if(error_msg != null && error_msg.length() > 3100) {
              error_msg = error_msg.substring(0,3099);
            }
            event.add("DeviceEventMessage", error_msg);
          DMSEventManager.postEvent(event);
        }
        else {
            DMRASTraceLogger.debug(this,"DeviceErrorEvent", 0,
          "Device not known - "+pervasiveDeviceID);
        }
    }

    return;
  }

  /**
   * Get the version of this object.
   * @return String -version of this Device Management Server object.
   */
  public String  getVersion() {
    return "1.00";
  }

  /**
   * The Servlet service method is called to receive a request to process.
   * It reads a serialized Command from the request and writes the serialized Response.
   * @param <B>req</B> - The HTTP request from the client
   * @param <B>res</B> the HTTP response
   */
  public void service(HttpServletRequest req, HttpServletResponse res)
                      throws IOException {

    Command           command;
    Response          response = null;

    DMRASTraceLogger.entry(this, "service", 0);

    req.getRemoteHost();

    try {
          // The stream checks each class in the serialized data with isAllowedClassName before
          // resolving it; a class outside the allowed prefixes throws InvalidClassException, and
          // the Command is never built.
          ObjectInputStream in = new ObjectInputStream(req.getInputStream()) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
              if (!isAllowedClassName(desc.getName())) {
                throw new InvalidClassException(desc.getName(), "class not allowed in a command");
              }
              return super.resolveClass(desc);
            }
          };
          // One Command per request: it is read, run through process, and its Response is written
          // back before the stream is closed.
          command = (Command)in.readObject();
      DMRASTraceLogger.debug(this, "service", 0, "Command = "+command);
          response = command.process();

          ObjectOutputStream out =
                 new ObjectOutputStream(res.getOutputStream());
          out.writeObject(response);
          out.close();
    }
    catch (Exception e) {
        // Any failure, including a rejected class or an error inside process, is traced and
        // printed, and the method returns normally without setting an error status.
        DMRASTraceLogger.exception(this, "service", 0, e);
      e.printStackTrace();
    }

    DMRASTraceLogger.exit(this, "service", 0);
    return;
  }

  private static boolean isAllowedClassName(String name) {
    if (name.startsWith("[")) {
      String base = name.substring(name.lastIndexOf('[') + 1);
      if (base.length() == 1) return true;   // array of a primitive type
      name = base.substring(1, base.length() - 1);
    }
    for (int i = 0; i < ALLOWED_CLASS_PREFIXES.length; i++) {
      if (name.startsWith(ALLOWED_CLASS_PREFIXES[i])) return true;
    }
    return false;
  }

  /**
   * Replaces the address that init built from the DMS hostname and local port.
   */
  public void setServerHostAndPort(HostAndPort newServerHostAndPort) {
    localServerHostAndPort = newServerHostAndPort;
  }

  public HostAndPort getServerHostAndPort() {
    return localServerHostAndPort;
  }

  public static long getDMS_Server_ID(){
     return DMS_Server_ID;
  }

  public static void setDMS_Server_ID(long serverId){
     DMS_Server_ID = serverId;
  }

  /**
   * Overrides the proxy URL computed in init, including a null one left by a malformed
   * configuration.
   */
  public void setAuthProxyDmsUrl(URL newAuthProxyDmsUrl) {
    authProxyDmsUrl = newAuthProxyDmsUrl;
  }

  public URL getAuthProxyDmsUrl() {
    return authProxyDmsUrl;
  }

  /**
   * see a deviceManagementAPIWrapper
   * @return the deviceManagementAPIWrapper
   */
  public static DeviceManagementAPIWrapper getDeviceManagementAPIWrapper(){   return deviceManagementAPIWrapper;   }

  /**
   * set the deviceManagementAPIWrapper
   * @param   newDeviceManagementAPIWrapper the wrapper to use
   */
  static void setDeviceManagementAPIWrapper(
      DeviceManagementAPIWrapper      newDeviceManagementAPIWrapper){
    // Package-private; every process call made after this reads the new wrapper, because they all
    // use this static field.
    deviceManagementAPIWrapper = newDeviceManagementAPIWrapper;
  }

  static JobAPIWrapper   getJobAPIWrapper(){
    return jobAPIWrapper;
  }

  /**
   * set the jobAPIWrapper
   * @param   newJobAPIWrapper the wrapper to use
   */
  static void setJobAPIWrapper(JobAPIWrapper      newJobAPIWrapper){
    // Package-private; replaces the job API used by all later process calls.
    jobAPIWrapper = newJobAPIWrapper;
  }

  /**
   * set/reset  the inventoryDefinitionCache hash used for OSGI Inventory
   * @param  newInventoryDefinitionCache is the hash
   * @see AutoRefreshOfMappingCachesAndDeviceCommunicationManagers
   */
  static void setInventoryDefinitionCache(Map newInventoryDefinitionCache){
    // Replaces the map reference rather than its contents, so code still holding the old map keeps
    // seeing the old entries.
    DeviceManagementServerServlet.inventoryDefinitionCache = newInventoryDefinitionCache;
  }

  /**
   * set/reset  the javaClassNameToShortClassNameMappingCache hash used for OSGI Inventory
   * @param  newJavaClassNameToShortClassNameMappingCache is the hash
   * @see AutoRefreshOfMappingCachesAndDeviceCommunicationManagers
   */
  static void setJavaClassNameToShortClassNameMappingCache(Hashtable newJavaClassNameToShortClassNameMappingCache){
    javaClassNameToShortClassNameMappingCache = newJavaClassNameToShortClassNameMappingCache;
  }

  /**
   * set/reset  the shortClassNameToJavaClassNameMappingCache hash used for OSGI Inventory
   * @param  newShortClassNameToJavaClassNameMappingCache is the hash
   * @see AutoRefreshOfMappingCachesAndDeviceCommunicationManagers
   */
  static void setShortClassNameToJavaClassNameMappingCache(Hashtable newShortClassNameToJavaClassNameMappingCache){
    shortClassNameToJavaClassNameMappingCache = newShortClassNameToJavaClassNameMappingCache;
  }

  /**
   * set the pervasiveDeviceIDCache
   * @param   newPervasiveDeviceIDCache is the hash table for use
   */
  public static void setPervasiveDeviceIDCache(Hashtable newPervasiveDeviceIDCache){
    // destroy calls this with a new empty table; the process methods read the field on every call,
    // so they use the new table at once.
    DeviceManagementServerServlet.pervasiveDeviceIDCache = newPervasiveDeviceIDCache;
  }

  /**
   * get the hash the used to store live pids connected to the dms
   * @return the pervasiveDeviceIDCache Hash
   */
  public static Hashtable getPervasiveDeviceIDCache(){
    // Returns the live table itself, so a caller's changes affect the lookups in the process
    // methods.
    return DeviceManagementServerServlet.pervasiveDeviceIDCache;
  }

    /**
   * get the inventoryDefinitionCache hash used for OSGI Inventory
   * @return the inventoryDefinitionCache hash
   */
  public static Map getInventoryDefinitionCache(){
    return inventoryDefinitionCache;
  }

    /**
   * get javaClassNameToShortClassNameMappingCache hash used for OSGI Inventory
   * @return the javaClassNameToShortClassNameMappingCache hash
   */
  static Hashtable getJavaClassNameToShortClassNameMappingCache(){
    return javaClassNameToShortClassNameMappingCache;
  }

    /**
   * get shortClassNameToJavaClassNameMappingCache hash used for OSGI Inventory
   * @return the shortClassNameToJavaClassNameMappingCache hash
   */
  static Hashtable getShortClassNameToJavaClassNameMappingCache(){
    return shortClassNameToJavaClassNameMappingCache;
  }

      // Methods for the message and job loggers
  public static MessageLogger getMessageLogger() {
    // Null until init or setLoggers has run.
    return msgLogger;
  }

   public static MessageLogger  getJobLogger() {
     return  jobLogger;
  }

  /**
   * set the autoRefreshOfPervasiveDeviceIDCache
   * @param   newAutoRefreshOfPervasiveDeviceIDCache object to use
   */
  public static void setAutoRefreshOfPervasiveDeviceIDCache(AutoRefreshOfPervasiveDeviceIDCache   newAutoRefreshOfPervasiveDeviceIDCache){
    autoRefreshOfPervasiveDeviceIDCache = newAutoRefreshOfPervasiveDeviceIDCache;
  }

  /**
   * set the autoRefreshOfPervasiveDeviceIDCache
   */
  private static void setRefreshOfPDIDC(AutoRefreshOfPervasiveDeviceIDCache   newAutoRefreshOfPervasiveDeviceIDCache){
    // Same assignment as setAutoRefreshOfPervasiveDeviceIDCache.
    autoRefreshOfPervasiveDeviceIDCache = newAutoRefreshOfPervasiveDeviceIDCache;
  }

  /**
   * set the autoRefreshOfMappingCachesAndDeviceCommunicationManagers
   * @param   newAutoRefreshOfMappingCachesAndDeviceCommunicationManagers object to use
   */
  public static void setAutoRefreshOfMappingCachesAndDeviceCommunicationManagers(
      AutoRefreshOfMappingCachesAndDeviceCommunicationManagers   newAutoRefreshOfMappingCachesAndDeviceCommunicationManagers){
    autoRefreshOfMappingCachesAndDeviceCommunicationManagers = newAutoRefreshOfMappingCachesAndDeviceCommunicationManagers;
  }

  // set up the message and job loggers
  public static void setLoggers(ServletConfig config) throws ServletException {
    // Static copy of init's logger setup: it fails when the message catalog is missing, and it
    // turns job logging on only for "true".
    String enablejoblogging = config.getInitParameter("EnableJobLogging");
    DMRASLoggers.setToServerJVM();
    try {
      cat = new MessageCatalog(MSG_BUNDLE);
    }
    catch (MissingResourceException e) {
      System.out.println("The RAS message file, " + MSG_BUNDLE + ", was not found.  Localized RAS messages cannot be displayed.\n");
      throw new ServletException("Required RAS message catalog not found - "+MSG_BUNDLE);
    }
    msgLogger = DMRASLoggers.getMessageLogger();
    msgLogger.setMessageFile (MSG_BUNDLE);
    jobLogger = DMRASLoggers.getJobLogger();
    jobLogger.setMessageFile(MSG_BUNDLE);
    if (enablejoblogging != null && enablejoblogging.equals("true")) {
       jobLogger.setLogging(true);
    }else {
       jobLogger.setLogging(false);
    }
  }


  public static String GetMessage(String msgkey,
                                  Object msg_parms[], String resource_file,
                                  Locale locale)
  {
     // resource_file names the bundle, which the process methods build as the device communication
     // manager's class name plus Msgs; a null locale is passed on as it is.
     return ServiceUtils.getTranslatedMessage(msgkey, msg_parms, resource_file, locale);
  }

  // doubles every single quote so the string can be used inside an SQL string literal
  public static String adjustSingleQuote(String input) {
   // Builds the result piece by piece, appending each segment up to and including a quote, then
   // one extra quote. For it's the first quote is at index 2, giving it'' and then s, so the
   // result is it''s. Null comes back null, and text without quotes is returned unchanged.
   if(input == null) return null;
   String result = "";
   int index = 0;
   int start_index = 0;
   while((index = input.indexOf('\'', start_index)) != -1) {
      result = result + input.substring(start_index, index+1) + "\'";
      start_index = index+1;
      // A quote as the last character ends the loop at once; the result already holds the doubled
      // quote and nothing is left to append.
      if(start_index == input.length()) return result;
   }
   result = result + input.substring(start_index);
   return result;
 }

 private String processDate(Object value) {
    // Creates a new formatter on every call; the value must be a Date or the cast below fails.
    SimpleDateFormat     formatter= new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");

        // timestamps are written in GMT, so set the timezone
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Wraps the GMT text in the JDBC timestamp escape {ts '...'} so it can be placed straight
        // into the UPDATE statement.
        String dval= "{ts '" + formatter.format((Date)value) + "'}";

        return dval;
    }


}
