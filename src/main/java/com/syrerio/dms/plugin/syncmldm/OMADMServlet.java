package com.syrerio.dms.plugin.syncmldm;

import com.ibm.logging.MessageCatalog;
import com.ibm.logging.MessageLogger;
import com.ibm.omacp.CPDecoderFactory;
import com.ibm.omacp.CPToolkit;
import com.ibm.omacp.ProvisioningDoc;
import com.ibm.omacp.WBXMLByteArray;
import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlException;
import com.ibm.syncml.core.SmlFlag;
import com.ibm.syncml.core.SmlGeneric;
import com.ibm.syncml.core.SmlHeader;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlMsg;
import com.ibm.syncml.core.SmlTargetSource;
import com.ibm.syncml.core.SmlToolkit;
import com.ibm.syncml.subdtds.SmlMetInf;
import com.ibm.syncml.util.B64Data;
import com.ibm.syncml.util.Bootstrap;
import com.ibm.syncml.util.Package0;
import com.ibm.syncml.util.SyncMLUtil;
import com.syrerio.dms.common.CipherUtils;
import com.syrerio.dms.common.CommonConfig;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmapi.WhereList;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.dmserver.notification.DeviceJobID;
import com.syrerio.dms.dmserver.notification.DeviceJobIDArray;
import com.syrerio.dms.dmserver.notification.NotificationManager;
import com.syrerio.dms.dmserver.notification.NotificationMessage;
import com.syrerio.dms.dmserver.notification.NotificationProvider;
import com.syrerio.dms.dmserver.notification.NotificationStatus;
import com.syrerio.dms.dmserver.notification.NotificationStatusListener;
import com.syrerio.dms.plugin.syncmldm.util.DBDeviceData;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMUtil;
import com.syrerio.dms.plugin.syncmldm.util.UriTableMap;
import com.syrerio.dms.ras.DMRASLoggers;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

public class OMADMServlet extends HttpServlet implements NotificationProvider, NotificationStatusListener { 

    public static final String   copyright =
    "\n\n" +
    "(C) Copyright IBM Corp 2000, 2002" +
    "\n\n";

    /** May be used to identify the class, methods and strings
    used in this class. */
    private static final String className =
            "com.syrerio.dms.plugin.syncmldm.OMADMServlet";

    public static SmlToolkit syncMLToolkit = null;
    public static CPToolkit cpToolkit = null;

    private static Hashtable syncMLDMDeviceObjectList = null;

    private static boolean supportContentTypeXmlFlag = true;
    private static boolean supportContentTypeWbxmlFlag = true;
    private static Locale locale = null;
    
    private static MessageLogger msgLogger;
    private static MessageCatalog cat = null;
    public final static String MSG_BUNDLE = "com.syrerio.dms.plugin.syncmldm.OMADMServletMsgs";

    /** Used for internal lookup of plugins by deviceClassID. */
    private static Hashtable registeredSyncMLDMPluginsByClassID = null;
    private static Hashtable notificationTypesByClassID = null;
    
    /** Used to find pre-instantiated objects by className.
    *   This is used to decide which device class will claim a device.
    *   All registered device classes are instantiated when the servlet starts. */
    private static Hashtable registeredSyncMLDMPluginsByClassName = null;
    private static Hashtable deviceClassIDsByClassName = null;
    
    /** A comma-delimited list of device class IDs which is used in 
     *   findSyncMLDMDeviceJavaClass to find devices which are valid SyncML DM plugins.
     */
    private static String deviceClassIdForWhere = "";

    // session ID used in package 0 notifications
    private static int notifSessionID = 1;

    // parameter key of the credential checking parameter
    static private String CREDENTIAL_PARAMETER_KEY = "CheckCredentials";
    static private boolean credentialChecking = true;
    static public final String CRED_PARM_VALUE_NONE = "none";
    static public final String CRED_PARM_VALUE_BASIC = "basic";
    static public final String CRED_PARM_VALUE_MD5 = "md5";
    static public final String CRED_PARM_VALUE_HMAC = "hmac";
    
    static public final String DEFAULT_KEY = "DEFAULT_KEY";
    static public final String BOGUS_USER = "#BOGUS_USER";
    
    static public String OSGI_HTTP_POST_NOTIF_TYPE = "OSGiHttpPost";
    static public String AUTO_TRACK_IP_ADDRESS = "AUTO_TRACK_IP_ADDRESS";
    static public String CLIENT_ADDRESS = "CLIENT_ADDRESS";
    static public String CLIENT_PORT = "CLIENT_PORT";
    static public String OSGI_DEFAULT_CLIENT_PORT = "8777";

    // minimum cred secure transport
    static private String MIN_CRED_SECURE_TRANSPORT_PARAMETER_KEY = "MinCredSecureTransport";
    static private HashMap minCredSecureTransport = null;

    // minimum cred insecure transport
    static private String MIN_CRED_INSECURE_TRANSPORT_PARAMETER_KEY = "MinCredInsecureTransport";
    static private HashMap minCredInsecureTransport = null;

    // indicator of whether HTTP basic authentication is required
    static private String HTTP_BASIC_AUTH_REQUIRED_PARAMETER_KEY = "HTTPBasicAuthRequired";
    static private HashMap httpBasicAuthRequired = null;
    
    static public String NO = "no";
    static public String YES = "yes";
    
    // minimum WTLS security level
    static private String MIN_WTLS_SECURITY_PARAMETER_KEY = "MinWTLSSecurity";
    static private HashMap minWTLSSecurity = null;
    
    // whether auto-enrollment is allowed
    static private String ALLOW_AUTO_ENROLL_PARAMETER_KEY = "AllowAutoEnroll";
    static private HashMap allowAutoEnroll = null;
    
    // legal values of the AllowAutoEnroll parm
    static public String ALLOW_AUTO_ENROLL_VALUE_NONE = "none";
    static public String ALLOW_AUTO_ENROLL_VALUE_HTTPBASIC = "httpbasic";
    static public String ALLOW_AUTO_ENROLL_VALUE_ALL = "all";
    
    // default values used for auto-enrollment
    private static String DEFAULT_AUTO_ENROLL_SERVER_ID_PARAMETER_KEY = "DefaultServerID";
    private static String DEFAULT_AUTO_ENROLL_SERVER_ID_VALUE = "IBM";
    private static HashMap defaultAutoEnrollServerID = null;
    private static String DEFAULT_AUTO_ENROLL_SERVER_PWD_PARAMETER_KEY = "DefaultServerPwd";
    private static String DEFAULT_AUTO_ENROLL_SERVER_PWD_VALUE = "IBM";
    private static HashMap defaultAutoEnrollServerPwd = null;
    private static String DEFAULT_AUTO_ENROLL_NOTIF_HANDLER_PARAMETER_KEY = "DefaultNotifHandler";
    private static String DEFAULT_AUTO_ENROLL_NOTIF_HANDLER_VALUE = "WAPPushv12";
    private static HashMap defaultAutoEnrollNotifHandler = null;

    private static String connectURL = null;
    private static String connectPort = null;

    public static final int NOTIF_CLIENT_ADDRESS_INIT = 1;
    public static final int NOTIF_CLIENT_ADDRESS_INSERT = 2;
    public static final int NOTIF_CLIENT_ADDRESS_UPDATE = 3;

    /**
    Servlet init.
    */
    public void init(ServletConfig config) throws ServletException {
        // super.init must run first so the config is stored for the rest of the servlet.
        super.init(config);
        String initParmValue = null;
        locale = Locale.getDefault();
        // These maps are recreated on each init before loadDMSPlugins adds per-class entries.
        // Global values are added afterwards under DEFAULT_KEY.
        minCredSecureTransport = new HashMap();
        minCredInsecureTransport = new HashMap();
        minWTLSSecurity = new HashMap();
        httpBasicAuthRequired = new HashMap();
        allowAutoEnroll = new HashMap();
        defaultAutoEnrollServerID = new HashMap();
        defaultAutoEnrollServerPwd = new HashMap();
        defaultAutoEnrollNotifHandler = new HashMap();

        msgLogger = DMRASLoggers.getMessageLogger();
        
        // Load the RAS properties message file into an object to provide
        // access to message strings displayed to the administrator.  Handle
        // the case where the required message file is unavailable.
        try {
            // A missing message catalog aborts init with ServletException, and the servlet does
            // not start.
            cat = new MessageCatalog(msgLogger.getMessageFile());
        } catch (MissingResourceException e) {
            System.out.println ("The RAS message file, "+msgLogger.getMessageFile() +
                ", was not found.  " +      
           "Localized RAS messages cannot be displayed.\n");
            throw new javax.servlet.ServletException("Required RAS message catalog not found - " +
            msgLogger.getMessageFile());
        }
        // Log the start up to the RAS log.
        msgLogger.msg(1, this,"init",  "DYM6400I_STARTING_MSG",MSG_BUNDLE);

        // The lookup tables must exist before loadDMSPlugins fills them.
        registeredSyncMLDMPluginsByClassID = new Hashtable();
        notificationTypesByClassID = new Hashtable();
        registeredSyncMLDMPluginsByClassName = new Hashtable();
        deviceClassIDsByClassName = new Hashtable();

        // load the plugins and their plugin specific parms
        loadDMSPlugins(config);

        DMRASTraceLogger.debug(this, "init", 3, "init");       
     
        DMRASTraceLogger.debug(this, "init", 3, "Process servlet init-parms");       
        // connectURL and connectPort are written into bootstrap messages as the server address.
        // They are built from the proxy settings, not from the incoming request.
        connectURL = CommonConfig.getDMSProxyProtocol() + "://"+ CommonConfig.getDMSProxyHostname() +"/dmserver/OMADMServlet";
        connectPort = CommonConfig.getDMSProxyPort();
        DMRASTraceLogger.debug(this, "init", 3, "The connect URL is " +connectURL);       
        DMRASTraceLogger.debug(this, "init", 3, "The connect port is " +connectPort);       

        // read in global servlet parms
        initParmValue = config.getInitParameter(CREDENTIAL_PARAMETER_KEY);

        // process HTTP basic authentication required parm
        initParmValue = config.getInitParameter(HTTP_BASIC_AUTH_REQUIRED_PARAMETER_KEY);
        if (initParmValue != null) {
            DMRASTraceLogger.debug(this, "init", 3, "HTTPBasicAuthRequired parameter = " + initParmValue);
            // Values are compared in lower case, so "YES" and "Yes" are accepted.
            initParmValue = initParmValue.toLowerCase();
            if (initParmValue.equals(YES)) {
                httpBasicAuthRequired.put(DEFAULT_KEY, initParmValue);
            }
            else if (initParmValue.equals(NO)) {
                httpBasicAuthRequired.put(DEFAULT_KEY, initParmValue);
            }
            else {
                DMRASTraceLogger.debug(this, "init", 3, "Invalid value for HTTPBasicAuthRequired parameter: " + initParmValue);
                // An invalid value falls back to "no". When the parm is absent there is no
                // DEFAULT_KEY entry, and the getter returns null.
                httpBasicAuthRequired.put(DEFAULT_KEY, NO);
            }
        }

        // process AllowAutoEnroll parm
        initParmValue = config.getInitParameter(ALLOW_AUTO_ENROLL_PARAMETER_KEY);
        if (initParmValue != null) {
            DMRASTraceLogger.debug(this, "init", 3, "AllowAutoEnroll parameter = " + initParmValue);
            initParmValue = initParmValue.toLowerCase();
            if (initParmValue.equals(ALLOW_AUTO_ENROLL_VALUE_NONE)) {
                allowAutoEnroll.put(DEFAULT_KEY, initParmValue);
            }
            else if (initParmValue.equals(ALLOW_AUTO_ENROLL_VALUE_ALL)) {
                allowAutoEnroll.put(DEFAULT_KEY, initParmValue);
            }
            else if (initParmValue.equals(ALLOW_AUTO_ENROLL_VALUE_HTTPBASIC)) {
                allowAutoEnroll.put(DEFAULT_KEY, initParmValue);
            }
            else {
                DMRASTraceLogger.debug(this, "init", 3, "Invalid value for AllowAutoEnroll parameter: " + initParmValue);
                // An invalid value falls back to "none". When the parm is absent there is no
                // DEFAULT_KEY entry.
                allowAutoEnroll.put(DEFAULT_KEY, ALLOW_AUTO_ENROLL_VALUE_NONE);
            }
        }

        // process DefaultServerID parm
        initParmValue = config.getInitParameter(DEFAULT_AUTO_ENROLL_SERVER_ID_PARAMETER_KEY);
        if (initParmValue != null) {
            DMRASTraceLogger.debug(this, "init", 3, "DefaultAutoEnrollServerID parameter = " + initParmValue);
            defaultAutoEnrollServerID.put(DEFAULT_KEY, initParmValue);
        }
        else {
            // Unlike the other parms, the server ID, password and notification handler always get
            // a DEFAULT_KEY entry, using the built-in default when the parm is absent.
            defaultAutoEnrollServerID.put(DEFAULT_KEY, DEFAULT_AUTO_ENROLL_SERVER_ID_VALUE);
        }

        // process DefaultServerPwd parm
        initParmValue = config.getInitParameter(DEFAULT_AUTO_ENROLL_SERVER_PWD_PARAMETER_KEY);
        if (initParmValue != null) {
            DMRASTraceLogger.debug(this, "init", 3, "DefaultAutoEnrollServerPwd parameter = " + initParmValue);
            defaultAutoEnrollServerPwd.put(DEFAULT_KEY, initParmValue);
        }
        else {
            defaultAutoEnrollServerPwd.put(DEFAULT_KEY, DEFAULT_AUTO_ENROLL_SERVER_PWD_VALUE);
        }

        // process DefaultAutoEnrollNotifHandler parm
        initParmValue = config.getInitParameter(DEFAULT_AUTO_ENROLL_NOTIF_HANDLER_PARAMETER_KEY);
        if (initParmValue != null) {
            DMRASTraceLogger.debug(this, "init", 3, "DefaultAutoEnrollNotifHandler parameter = " + initParmValue);
            defaultAutoEnrollNotifHandler.put(DEFAULT_KEY, initParmValue);
        }
        else {
            defaultAutoEnrollNotifHandler.put(DEFAULT_KEY, DEFAULT_AUTO_ENROLL_NOTIF_HANDLER_VALUE);
        }

        // Process the minimum cred. level parms

        initParmValue = config.getInitParameter(MIN_CRED_SECURE_TRANSPORT_PARAMETER_KEY);
        if (initParmValue != null) {
            initParmValue = initParmValue.toLowerCase();
            if ((initParmValue.equals(CRED_PARM_VALUE_NONE )) 
                    || (initParmValue.equals(CRED_PARM_VALUE_BASIC ))
                    || (initParmValue.equals(CRED_PARM_VALUE_MD5 ))
                    || (initParmValue.equals(CRED_PARM_VALUE_HMAC ))) {
                DMRASTraceLogger.debug(this, "init", 3, "Minimum Cred. Secure Transport=" + initParmValue);   
                minCredSecureTransport.put(DEFAULT_KEY, initParmValue);
            }
            else {
                DMRASTraceLogger.debug(this, "init", 3, "Invalid value for Minimum Cred. Secure Transport=" + initParmValue);   
                // An invalid secure-transport value falls back to the weakest level, "none".
                minCredSecureTransport.put(DEFAULT_KEY, CRED_PARM_VALUE_NONE);
            }
        }

        initParmValue = config.getInitParameter(MIN_CRED_INSECURE_TRANSPORT_PARAMETER_KEY);
        if (initParmValue != null) {
            initParmValue = initParmValue.toLowerCase();
            if ((initParmValue.equals(CRED_PARM_VALUE_NONE )) 
                    || (initParmValue.equals(CRED_PARM_VALUE_BASIC ))
                    || (initParmValue.equals(CRED_PARM_VALUE_MD5 ))
                    || (initParmValue.equals(CRED_PARM_VALUE_HMAC ))) {
                DMRASTraceLogger.debug(this, "init", 3, "Minimum Cred. Insecure Transport=" + initParmValue);   
                minCredInsecureTransport.put(DEFAULT_KEY, initParmValue);
            }
            else {
                DMRASTraceLogger.debug(this, "init", 3, "Invalid value for Minimum Cred. Insecure Transport=" + initParmValue);   
                // An invalid insecure-transport value falls back to the strictest level, "hmac".
                minCredInsecureTransport.put(DEFAULT_KEY, CRED_PARM_VALUE_HMAC);
            }
        }

        initParmValue = config.getInitParameter(MIN_WTLS_SECURITY_PARAMETER_KEY);
        if (initParmValue != null) {
            // An unparsable value is stored as 1. When the parm is absent nothing is stored, and
            // no minimum applies.
            int initParmValueInt = 1;
            try {
                initParmValueInt = Integer.parseInt(initParmValue);
            } catch (NumberFormatException nfx) {
                DMRASTraceLogger.debug(this, "init", 3, "Invalid value for Minimum WTLS Security=" + initParmValue);   
            }
            DMRASTraceLogger.debug(this, "init", 3, "Minimum WTLS Security=" + initParmValueInt);
            minWTLSSecurity.put(DEFAULT_KEY, new Integer(initParmValueInt));  
        }

        // set the default SyncML decoders if none are configured
        String XMLParser = System.getProperty("syncml.xml.decoder");
        // The decoder properties are set only when absent, so a value given on the JVM command
        // line wins.
        if (XMLParser == null) {
            System.setProperty("syncml.xml.decoder", "com.ibm.syncml.decoder.XML4JSAXDecoder");
        }
        String WBXMLParser = System.getProperty("syncml.wbxml.decoder");
        if (WBXMLParser == null) {
            System.setProperty("syncml.wbxml.decoder", "com.ibm.syncml.decoder.WbxmlSAXDecoder");
        }

        syncMLToolkit = new SmlToolkit(locale);
        syncMLDMDeviceObjectList = new Hashtable();

        CPDecoderFactory.setXMLDecoder("com.ibm.omacp.XML4JSAXDecoder");
        // The CP toolkit is created once per JVM and survives destroy. The decoder setting is
        // applied on every init.
        if (null == cpToolkit) {
            cpToolkit = new CPToolkit();
        }

        DMRASTraceLogger.debug(this, "init", 3, "JAVA WORKING DIR="+System.getProperty("user.dir"));       
    }

    /* Return the value of the global credential parameter. */
    public static boolean isCredentialCheckingEnabled () {
        return (credentialChecking);
    }

    /**
     * Find the Java class name which will be used to handle a particular SyncML DM device.
     *
     * @param deviceName the unique ID for a device to be used on SyncML DM sessions.
     * @return the FULL java class name to use for handling this device.
     */
    public static String findSyncMLDMDeviceJavaClass(String deviceName) {
        String s = null;		
        DMRASTraceLogger.debug(1048576L, className ,
        		"findSyncMLDMDeviceJavaClass", 3, "Query DMS DEVICE table for DEVICE_NAME=" + deviceName);
		
        try {
			ArrayList list = new ArrayList(); // list of selected columns
			list.add("DEVICE_CLASS_ID"); // add just DEVICE_CLASS_ID column
			// escape quotes so the device name cannot alter the query
			String quotedName = (deviceName == null) ? null : deviceName.replace("'", "''");
			// get a list of HashMaps
			list = DM_API.read("DEVICE", list, "WHERE " +"DEVICE_NAME"+
				" = '" +quotedName+"' AND "
                +"DEVICE_CLASS_ID"+" IN ( "+deviceClassIdForWhere+" )",
				null, 1L);   
			// The method returns null when no matching device row is found.
			if (list != null && list.size() > 0) { 
				HashMap DC_obj = (HashMap)list.get(0);  
	            s = (String)registeredSyncMLDMPluginsByClassID.get(DC_obj.get("DEVICE_CLASS_ID"));
	            DMRASTraceLogger.debug( className ,
                		       		"findSyncMLDMDeviceJavaClass", 3,"\nDevice Name   ="+ DC_obj.get("DEVICE_NAME") +
                    "\n       ClassID="+ DC_obj.get("DEVICE_CLASS_ID") +
                    "\n       JavaClass="+s );
	            if (list.size() > 1) {
	                DMRASTraceLogger.debug(className ,
            		       		"findSyncMLDMDeviceJavaClass", 3,"\nDevice Name   ="+ DC_obj.get("DEVICE_NAME") +
                        "\n       ClassID="+ DC_obj.get("DEVICE_CLASS_ID") +
                        "\n       JavaClass="+s  +
                        "\n       FOUND AT LEAST ONE OTHER MATCHING DEVICE CLASS!");
	            }
	        }
		} catch(Exception x) {
	        // Any exception, including a failed query, is only traced, and the method returns
	        // null.
	        DMRASTraceLogger.debug(className ,
    		       		"findSyncMLDMDeviceJavaClass", 3,"Exception"+x.toString());
		}
        return(s);
    }

    /**
     * Get the device class ID for a current plugin.
     *
     * @param className full path java class name of plugin to find.
     * @return deviceClassID as long value for the className, or -1 if not found.
     */
    public static long getDeviceClassID(String className) {
        long retVal = -1;
        Long classID = null;

        // Any class name not registered by loadDMSPlugins gives -1.
        classID = (Long)deviceClassIDsByClassName.get(className);
        if (classID != null) {
            retVal = classID.longValue();
        }
        return retVal;
    }

    /** Send the parsed settings hashtable to all plugins, and see if anyone wants to claim the
     *  device.
     *  @param devInfoHash the collected parameters from the current devInfo message.
     *  @return the name of the class which wants to claim the device, or
     *      com.syrerio.dms.plugin.syncmldm.BaseOMADM if no device class claims it.
     */
    public static String claimDevice(String deviceName, TreeMap devInfoHash) {
        String s = null;        
        int claimSize = -1;
        int tempClaimSize = -1;
        
        DMRASTraceLogger.debug(className ,
        		"claimDevice", 3, "Claim Device");
        String classname = null;
        // Every registered plugin instance is asked to score the DevInfo. Hashtable enumeration
        // order is unspecified, so when two plugins tie for the highest score, the winner is
        // whichever is met first.
        for (Enumeration e = registeredSyncMLDMPluginsByClassName.keys(); e.hasMoreElements() ;) {
            classname = ((String)e.nextElement());
            DMRASTraceLogger.debug(className ,
            		"claimDevice", 3, "classname="+classname);
            Object tempObject = registeredSyncMLDMPluginsByClassName.get(classname);			
            tempClaimSize = ((SyncMLDMDeviceCommunicationManager)tempObject).claimDevice(devInfoHash);			
            // The comparison is strict, so a later plugin must beat the current best, not just
            // equal it, to take over.
            if (tempClaimSize > claimSize) {
                s = classname;
                claimSize = tempClaimSize;
                DMRASTraceLogger.debug(className ,
                		"claimDevice", 3, "Claim Device claimDevice="+claimSize+"  JavaClass="+s);
            }
        }
        // A best score of 0 or less counts as unclaimed. Scores {A:0, B:-1} fall back to
        // BaseOMADM, while {A:1, B:0} pick A.
        if (claimSize <= 0 || (s == null)) {
            s = "com.syrerio.dms.plugin.syncmldm.BaseOMADM";
        }
	    return(s);
    }

    /**
     * Get a specific DDF attribute for a given URI.
     * @param deviceClass fully qualified class name of device for org search.
     * @param uri String which is the full path LocURI that was used by the device in a DevInfo or Results message
     * @param attrib the name of the attribute to get
     * @return String value of the attribute, or null if deviceClass not found
     */
    public static String getDDFAttrib(String deviceClass, String uri, String attrib) {
        String retVal = null;
        // The method returns null for an unknown class name. A null name throws
        // NullPointerException from Hashtable.get.
        SyncMLDMDeviceCommunicationManager devClass = (SyncMLDMDeviceCommunicationManager)registeredSyncMLDMPluginsByClassName.get(deviceClass);                
        if (devClass != null) {        
            retVal = devClass.getDDFAttrib(uri, attrib);
        }
        return retVal;
    }

    /** 
     * Get the Uri Table map for a given device driver.  
     * @param deviceClass fully qualified class name of device for org search.
     * @return UriTableMap object for the deviceClass (null if deviceClass not found.)
     */    
    public static UriTableMap getUriTableMap(String deviceClass) {
        UriTableMap retVal = null; 
        SyncMLDMDeviceCommunicationManager devClass = (SyncMLDMDeviceCommunicationManager)registeredSyncMLDMPluginsByClassName.get(deviceClass);
   
        if (devClass != null) {
            retVal = devClass.getUriTableMap();
        }
        return retVal;
    }

    public static SyncMLDMDeviceCommunicationManager getDeviceClass(String deviceClass) {
        SyncMLDMDeviceCommunicationManager devClass = null;
        devClass = (SyncMLDMDeviceCommunicationManager)registeredSyncMLDMPluginsByClassName.get(deviceClass);                
        return devClass;
    }

    public static SyncMLDMDeviceCommunicationManager getDeviceClass(long deviceClassID) {
        SyncMLDMDeviceCommunicationManager devClass = null;
        // An unregistered ID makes the inner get return null. Hashtable.get(null) then throws
        // NullPointerException.
        devClass = getDeviceClass((String)registeredSyncMLDMPluginsByClassID.get(new Long(deviceClassID)));                
        return devClass;
    }

    /** 
     * Get an inherited parameter value from the servlet of plugins parm list.
     * The parm value may be in the servlet parms, or that of any of its inherited plugin or device classes.  This method
     * searches all the inherited classes to find the most specific parm value.
     * @param config the servlet config handle from which to get servlet parms
     * @param deviceClassName the initial device class name to start with.  This will be the most specific device class to search.  Typicallty a class defined in the DMS DEVICE_CLASS table.
     * @param servletParmName the servlet init parm name to search for, such as HTTPBasicAuthRequired.
     * @return parm value as String.  Null if not found in any class.  
     */
    public static String getInheritedServletParmValue(ServletConfig config, String deviceClassName, String servletParmName) {
        String retVal = null;       
        Class currClass = null;
    
        try {
            // The search walks from the named class up to Object, and the first hit wins, so a
            // parm for the subclass overrides one for its parent. For Foo extends Bar and parm
            // HTTPBasicAuthRequired it tries "HTTPBasicAuthRequired.Foo", then
            // "HTTPBasicAuthRequired.Bar", and so on. Only the simple class name is used, so
            // same-named classes in different packages share settings.
            currClass = Class.forName(deviceClassName);
            while (currClass != null) {
                String baseClassName = currClass.getName().substring(currClass.getName().lastIndexOf(".") + 1);
                // The unsuffixed global parm is never read here. That fallback comes from the
                // DEFAULT_KEY entries that init stores.
                retVal = config.getInitParameter(servletParmName + "." + baseClassName);
                if (retVal != null)
                    return retVal;
                currClass = currClass.getSuperclass();
            }
            return retVal;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return retVal;
    }

    /**
     * Search the DEVICE_CLASS table for SyncML DM plugins, register and instantiate them,
     * read their plugin specific servlet parms and register for notifications.
     */
    private void loadDMSPlugins(ServletConfig config) {
        DMRASTraceLogger.debug(this, "loadDMSPlugins", 3, "Load registered plugins");
 
        try {
            // get a list of HashMaps
            ArrayList list = DM_API.read("DEVICE_CLASS", null, null, null, -1L);
            // check if anything was returned
            if (list != null && list.size() > 0) {            
                Class tempClass = null;
                Class superClass = null;
                String pluginName = null;
                String pluginClassName = null;
                Long pluginDeviceClassID = null;
			    // Each row has its own try. A missing class, a class of the wrong type or a failed
			    // instantiation skips that row only, and loading continues with the next one.
			    for(int i = 0; i<list.size(); i++) {
                    // get the devClass record and its values
                    HashMap DC_obj = (HashMap)list.get(i);                    
                    pluginName = (String)DC_obj.get("DEVICE_CLASS_NAME"); 
                    pluginClassName = (String)DC_obj.get("DEVICE_JAVA_CLASS"); 
                    pluginDeviceClassID = (Long)DC_obj.get("DEVICE_CLASS_ID");
                    
		            DMRASTraceLogger.debug(this, "", 3, "Plugin Name=" +pluginName);
		            DMRASTraceLogger.debug(this, "", 3, "       Java="+pluginClassName);
                    DMRASTraceLogger.debug(this, "", 3, "       ClassID="+pluginDeviceClassID);
                    //here we verify that the subclass of a device class is indeed a SyncML DM plugin before registering it.
                    try {
                        tempClass = Class.forName(pluginClassName);                        
                        // The walk starts at the superclass, so only strict subclasses are
                        // registered, and the base class named in a row is never registered
                        // itself. The match is by class name string.
                        for (superClass = tempClass.getSuperclass();superClass != null;superClass = superClass.getSuperclass()) {
                            if (superClass.getName().equals("com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceCommunicationManager")) {
                                DMRASTraceLogger.debug(this, "loadDMSPlugins", 3, "Found SyncML DM subclass! ");
                                msgLogger.msg(1,this,"init", "DYM6402I_REGISTERED_PLUGIN_MSG",MSG_BUNDLE,pluginName);   
                                
                                //set up the lookup table for plugins
                                registeredSyncMLDMPluginsByClassID.put(pluginDeviceClassID, tempClass.getName());
                                ArrayList typesList = getNotificationTypes(pluginDeviceClassID);
                                notificationTypesByClassID.put(pluginDeviceClassID, typesList);
                                
                                //for the findSyncMLDMDeviceJavaClass method we have to serve up a list of valid DEVICE_CLASS_IDs.
                                if (deviceClassIdForWhere.length() == 0) {
                                    deviceClassIdForWhere = pluginDeviceClassID.toString();
                                }
                                else {
                                    deviceClassIdForWhere = deviceClassIdForWhere + ", " + pluginDeviceClassID.toString();
                                }
                                
                                // instantiate the plugin
                                Object tempObject = Class.forName(tempClass.getName()).newInstance();
                                //put instantiated plugin in the hash table 
                                registeredSyncMLDMPluginsByClassName.put(tempClass.getName(), ((SyncMLDMDeviceCommunicationManager)tempObject) );
                                deviceClassIDsByClassName.put(tempClass.getName(), pluginDeviceClassID);
                                
                                String initParmValue = null;
                                
                                // process read in parms for this class.  Then put them in the appropriate hashtables.  If any are null, they are not in the properties, so the defaults are used.
        
                                // process minimum cred parms for this plugin
                                initParmValue = getInheritedServletParmValue(config, pluginClassName, MIN_CRED_SECURE_TRANSPORT_PARAMETER_KEY);
                                if (initParmValue != null) {
                                    initParmValue = initParmValue.toLowerCase();
                                    if ((initParmValue.equals(CRED_PARM_VALUE_NONE )) 
                                            || (initParmValue.equals(CRED_PARM_VALUE_BASIC ))
                                            || (initParmValue.equals(CRED_PARM_VALUE_MD5 ))
                                            || (initParmValue.equals(CRED_PARM_VALUE_HMAC ))) {
                                        DMRASTraceLogger.debug(this, "loadDMSPlugins", 3, "Minimum Cred. Secure Transport=" + initParmValue);   
                                        minCredSecureTransport.put(pluginDeviceClassID, initParmValue);
                                    }
                                    else {
                                        DMRASTraceLogger.debug(this, "loadDMSPlugins", 3, "Invalid value for Minimum Cred. Secure Transport=" + initParmValue);   
                                    }
                                }
        
                                initParmValue = getInheritedServletParmValue(config, pluginClassName, MIN_CRED_INSECURE_TRANSPORT_PARAMETER_KEY);
                                if (initParmValue != null) {
                                    initParmValue = initParmValue.toLowerCase();
                                    if ((initParmValue.equals(CRED_PARM_VALUE_NONE )) 
                                            || (initParmValue.equals(CRED_PARM_VALUE_BASIC ))
                                            || (initParmValue.equals(CRED_PARM_VALUE_MD5 ))
                                            || (initParmValue.equals(CRED_PARM_VALUE_HMAC ))) {
                                        DMRASTraceLogger.debug(this, "loadDMSPlugins", 3, "Minimum Cred. Insecure Transport=" + initParmValue);   
                                        minCredInsecureTransport.put(pluginDeviceClassID, initParmValue);
                                    }
                                    else {
                                        DMRASTraceLogger.debug(this, "loadDMSPlugins", 3, "Invalid value for Minimum Cred. Insecure Transport=" + initParmValue);   
                                    }
                                }

                                initParmValue = getInheritedServletParmValue(config, pluginClassName, MIN_WTLS_SECURITY_PARAMETER_KEY);
                                if (initParmValue != null) {
                                    // An unparsable per-class WTLS value is stored as 0, whereas
                                    // an unparsable global value is stored as 1.
                                    int initParmValueInt = 0;
                                    try {
                                        initParmValueInt = Integer.parseInt(initParmValue);
                                    } catch (NumberFormatException nfx) {
                                        DMRASTraceLogger.debug(this, "loadDMSPlugins", 3, "Invalid value for Minimum WTLS Security=" + initParmValue);   
                                    }
                                    DMRASTraceLogger.debug(this, "loadDMSPlugins", 3, "Minimum WTLS Security=" + initParmValueInt);
                                    minWTLSSecurity.put(pluginDeviceClassID, new Integer(initParmValueInt));  
                                }

                                // process HTTP basic authentication required parm
                                initParmValue = getInheritedServletParmValue(config, pluginClassName, HTTP_BASIC_AUTH_REQUIRED_PARAMETER_KEY);
                                if (initParmValue != null) {
                                    DMRASTraceLogger.debug(this, "loadDMSPlugins", 3, "HTTPBasicAuthRequired." + pluginName + " parameter = " + initParmValue);
                                    initParmValue = initParmValue.toLowerCase();
                                    if (initParmValue.equals(YES)) {
                                        httpBasicAuthRequired.put(pluginDeviceClassID, initParmValue);
                                    }
                                    else if (initParmValue.equals(NO)) {
                                        httpBasicAuthRequired.put(pluginDeviceClassID, initParmValue);
                                    }
                                    else {
                                        // An invalid value is stored as "none". doPost only tests
                                        // for "yes", so for basic-auth purposes "none" acts like
                                        // "no".
                                        DMRASTraceLogger.debug(this, "loadDMSPlugins", 3, "Invalid value for HTTPBasicAuthRequired parameter: " + initParmValue);               httpBasicAuthRequired.put(pluginDeviceClassID, CRED_PARM_VALUE_NONE);
                                    }
                                }

                                // process AllowAutoEnroll parm
                                initParmValue = getInheritedServletParmValue(config, pluginClassName, ALLOW_AUTO_ENROLL_PARAMETER_KEY);
                                if (initParmValue != null) {
                                    DMRASTraceLogger.debug(this, "loadDMSPlugins", 3, "AllowAutoEnroll." + pluginName + " parameter = " + initParmValue);
                                    initParmValue = initParmValue.toLowerCase();
                                    if (initParmValue.equals(ALLOW_AUTO_ENROLL_VALUE_NONE)) {
                                        allowAutoEnroll.put(pluginDeviceClassID, initParmValue);
                                    }
                                    else if (initParmValue.equals(ALLOW_AUTO_ENROLL_VALUE_ALL)) {
                                        allowAutoEnroll.put(pluginDeviceClassID, initParmValue);
                                    }
                                    else if (initParmValue.equals(ALLOW_AUTO_ENROLL_VALUE_HTTPBASIC)) {
                                        allowAutoEnroll.put(pluginDeviceClassID, initParmValue);
                                    }
                                    else {
                                        // Unlike the credential parms, an invalid per-class
                                        // AllowAutoEnroll value is stored explicitly as "none" and
                                        // does not fall back to the global value.
                                        DMRASTraceLogger.debug(this, "loadDMSPlugins", 3, "Invalid value for AllowAutoEnroll parameter: " + initParmValue);
                                        allowAutoEnroll.put(pluginDeviceClassID, ALLOW_AUTO_ENROLL_VALUE_NONE);
                                    }
                                }

                                // process DefaultServerID parm
                                initParmValue = getInheritedServletParmValue(config, pluginClassName, DEFAULT_AUTO_ENROLL_SERVER_ID_PARAMETER_KEY);
                                if (initParmValue != null) {
                                    DMRASTraceLogger.debug(this, "loadDMSPlugins", 3, "DefaultServerID." + pluginName + " parameter = " + initParmValue);
                                    defaultAutoEnrollServerID.put(pluginDeviceClassID, initParmValue);
                                }

                                // process DefaultServerPwd parm
                                initParmValue = getInheritedServletParmValue(config, pluginClassName, DEFAULT_AUTO_ENROLL_SERVER_PWD_PARAMETER_KEY);
                                if (initParmValue != null) {
                                    DMRASTraceLogger.debug(this, "loadDMSPlugins", 3, "DefaultServerPwd." + pluginName + " parameter = " + initParmValue);
                                    defaultAutoEnrollServerPwd.put(pluginDeviceClassID, initParmValue);
                                }
                          
                                // process AutoEnrollNotifHandler parm
                                initParmValue = getInheritedServletParmValue(config, pluginClassName, DEFAULT_AUTO_ENROLL_NOTIF_HANDLER_PARAMETER_KEY);
                                if (initParmValue != null) {
                                    DMRASTraceLogger.debug(this, "loadDMSPlugins", 3, "DefaultAutoEnrollNotifHandler." + pluginName + " parameter = " + initParmValue);
                                    defaultAutoEnrollNotifHandler.put(pluginDeviceClassID, initParmValue);
                                }

                                // The superclass walk stops once a match is found, so each class
                                // is registered once.
                                break;
                            }
                        }
                    } catch(Exception x) {
                        DMRASTraceLogger.debug(this, "loadDMSPlugins", 3,"Exception"+x.toString());
	                }

                }
            }
            //register for notifications only if there is at least one plugin
            if (registeredSyncMLDMPluginsByClassID.size() > 0) {
                Object[] tempIDs = registeredSyncMLDMPluginsByClassID.keySet().toArray();
                Long[] deviceClassIDs = new Long[tempIDs.length];
                for (int i = 0; i < tempIDs.length; i++) {
                    deviceClassIDs[i] = (Long)tempIDs[i];                
                }                
                NotificationManager.addNotificationProvider(this, deviceClassIDs);
            }
        } catch(Exception x) {
            DMRASTraceLogger.debug(this, "loadDMSPlugins", 3,"Exception"+x.toString());
        }	
    }

    /** Callback from the notification manager.  Groups the jobs by device ID and sends each device
    *    a bootstrap notification for its bootstrap and OMA CP jobs, a text SMS for its text SMS jobs
    *    and a package 0 notification for all its other jobs.
    *		
    *    @param deviceJobs A list of DeviceJobID objects representing device jobs to be notified
    *<br>@param notificationType the requested notification type (e.g. WAPPushHttpPost)
    */
    public void processDeviceJobs(DeviceJobID[] deviceJobs, String notificationType) {
        DMRASTraceLogger.debug(this, "processDeviceJobs", 3, "number of device jobs = " + deviceJobs.length + ", notification type = " + notificationType);

        // convert to a DeviceJobIDArray where the jobIDs are grouped by device ID
        DeviceJobIDArray deviceJobIDs = new DeviceJobIDArray(deviceJobs);
        Long[] deviceIDs = deviceJobIDs.getDeviceIDs();

        // bump the session ID for the new notification
        notifSessionID++;
        // reset if we overflow a two byte session ID
        if (notifSessionID > 65535)
            notifSessionID = 1;

        // iterate over the devices, and notify each of its jobs
        for (int i = 0; i < deviceIDs.length; i++) {
            Long[] jobIDs = deviceJobIDs.getJobIDs(deviceIDs[i]);

            // arrayList of the bootstrap jobs for this device
            ArrayList aBootstrapJobIDs = new ArrayList();
            // arrayList of the text SMS jobs for this device
            ArrayList aTextSMSJobIDs = new ArrayList();
            // arrayList of the other jobs for this device
            ArrayList aOtherJobIDs = new ArrayList();
            String jobType = null;
            
            // create all the arrays of Job IDs for this device
            for (int x = 0; x < jobIDs.length; x++) {
                // get the job type for this JobID
                jobType = getJobType(jobIDs[x]);
                // A job whose type lookup returns null (no Submitted_Job row, or a read error)
                // joins no list. It gets no notification and no status update from this call.
                if (jobType != null) {
                    // BOOTSTRAP and OMA_CP jobs share one group, so a device gets at most one
                    // bootstrap push per call, whichever of the two types its jobs are.
                    if (jobType.equals("BOOTSTRAP") || jobType.equals("OMA_CP")) {
                        aBootstrapJobIDs.add(jobIDs[x]);
                    }
                    else if (jobType.equals("TEXT_SMS")) {
                        aTextSMSJobIDs.add(jobIDs[x]);
                    }
                    else {
                        aOtherJobIDs.add(jobIDs[x]);
                    }
                }
            }

            // send boostrap notifications for the bootstraps of this device
            bootstrapNotif: if (!aBootstrapJobIDs.isEmpty()) {
                DMRASTraceLogger.debug(this, "processDeviceJobs", 3, "sending a bootstrap notification to device id: " 
                        + deviceIDs[i] + " for jobs: " + aBootstrapJobIDs);                    

                // create all the device/jobID pairs with the common device ID
                DeviceJobID[] bootstrapDeviceJobs = new DeviceJobID[aBootstrapJobIDs.size()];
                int y = 0;
                Long jobId = null;
                for (Iterator it = aBootstrapJobIDs.iterator(); it.hasNext();) {
                    jobId = (Long) it.next();
                    bootstrapDeviceJobs[y] = new DeviceJobID(deviceIDs[i], jobId);
                    y++;
                }

                // do the bootstrap message
                String bootJobType = getJobType(jobId);
                int bootType = 1;
                String WAPUrl = null;
                String dmAcctURI = null;
                if ("OMA_CP".equals(bootJobType)) {
                    // get the CP bootstrap parms for this job
                    WAPUrl = getJobParm(deviceIDs[i], jobId, "OMA_CP_URL");
                    // For OMA_CP a blank or missing URL cannot be used, because type 2 needs a
                    // document to fetch. Every job in the group is failed, and the device gets no
                    // push.
                    if (WAPUrl == null || WAPUrl.trim().length() == 0) {
                        /* Fail missing url */
                        failBootstrapJobs(deviceIDs[i], aBootstrapJobIDs, "DYM6455E_CANNOT_READ_URL_P");
                        break bootstrapNotif;
                    }
                    bootType = 2;
                }
                else {
                    // get the DM1.2 or 1.1 bootstrap parms for this job
                    WAPUrl = getJobParm(deviceIDs[i], jobId, "BOOT_PARM_WAPURL");
                    // For a plain bootstrap a WAP URL takes precedence and gives type 2. Otherwise
                    // an account URI gives type 3, the DM 1.2 account. Otherwise type 1 writes a
                    // DM 1.1 account under ./SyncML/DMAcc.
                    if (WAPUrl != null && WAPUrl.trim().length() != 0) {
                        bootType = 2;
                    }
                    else {
                        dmAcctURI = getJobParm(deviceIDs[i], jobId, "BOOT_PARM_ACCOUNTURI");
                        if (dmAcctURI != null && dmAcctURI.trim().length() != 0) {
                            bootType = 3;
                        }
                        else {
                            bootType = 1;
                        }
                    }
                }

                byte[] bootMsg = null;
                try {
                    bootMsg = createBootstrapMessage(deviceIDs[i], jobId, bootType, WAPUrl,dmAcctURI);
                }
                catch(BadParamException bpx) {
                    // This fails only jobId, the job whose parameters built the message. The
                    // missing-URL and missing-PIN paths fail every job in the group.
                    SyncMLDMDeviceCommunicationManager.failJobStatus(deviceIDs[i].longValue(), jobId.longValue(), 4, bpx.key(), bpx.params());
                    break bootstrapNotif;
                }

                // get the bootstrap security type from the job parm
                String securityType = null;
                // Any security value other than NETWPIN, USERPIN or USERNETWPIN, including null,
                // falls through to a header with no MAC.
                if ("OMA_CP".equals(bootJobType)) {
                    // get the bootstrap security type from the OMA CP job parm
                    securityType = getJobParm(deviceIDs[i], jobId, "OMA_CP_SECURITY");
                }
                else {
                    // get the bootstrap security type from the job parm
                    securityType = getJobParm(deviceIDs[i], jobId, "BOOT_PARM_SECURITY");
                }
                
                // get the bootstrap content type based on the security from the job parm
                String bootContentType = null; 
                // The IMSI is stored under the NETWPIN attribute name. A missing value fails the
                // whole group before any header is built.
                if ("NETWPIN".equals(securityType)) {
                    // get the IMSI from the device notification attribute
                    String imsi = getNotificationAttrib(deviceIDs[i], "NETWPIN");
                    if (imsi == null) {
                        /* Fail missing NETWPIN */
                        failBootstrapJobs(deviceIDs[i], aBootstrapJobIDs, "DYM6480E_MISSING_NETWPIN");
                        break bootstrapNotif;
                    }
                    //convert to the IMSI to a semi-octet representation
                    byte[] semiOctetIMSI = Bootstrap.semiOctetIMSI(imsi);
                    DMRASTraceLogger.debug(1048576L, this, "processDeviceJobs", 
                            3, "After SemiOctet Conversion="+bytesToString(semiOctetIMSI));    
                    // now generate the bootstrap header with NETWPIN MAC
                    bootContentType = Bootstrap.getBootstrapHeaderNetwpin(imsi, bootMsg, bootType);
                }
                else if ("USERPIN".equals(securityType)) {
                    // get the USERPIN from the device notification attribute
                    String pin = getNotificationAttrib(deviceIDs[i], "USERPIN");
                    if (pin == null) {
                        /* Fail missing USERPIN */
                        failBootstrapJobs(deviceIDs[i], aBootstrapJobIDs, "DYM6479E_MISSING_USERPIN");
                        break bootstrapNotif;
                    }
                    // now generate the bootstrap header with USERPIN MAC
                    bootContentType = Bootstrap.getBootstrapHeaderUserpin(pin, bootMsg, bootType);
                }
                else if ("USERNETWPIN".equals(securityType)) {
                    // get the IMSI from the device notification attribute
                    String imsi = getNotificationAttrib(deviceIDs[i], "NETWPIN");
                    if (imsi == null) {
                        /* Fail missing NETWPIN */
                        failBootstrapJobs(deviceIDs[i], aBootstrapJobIDs, "DYM6480E_MISSING_NETWPIN");
                        break bootstrapNotif;
                    }

                    //convert to the IMSI to a semi-octet representation
                    byte[] semiOctetIMSI = Bootstrap.semiOctetIMSI(imsi);
                    DMRASTraceLogger.debug(1048576L, this, "processDeviceJobs", 
                            3, "After SemiOctet Conversion="+bytesToString(semiOctetIMSI));    
                    
                    // get the USERPIN from the device notification attribute
                    String pin = getNotificationAttrib(deviceIDs[i], "USERPIN");
                    if (pin == null) {
                        /* Fail missing USERPIN */
                        failBootstrapJobs(deviceIDs[i], aBootstrapJobIDs, "DYM6479E_MISSING_USERPIN");
                        break bootstrapNotif;
                    }
                    // now generate the bootstrap header with USERNETWPIN MAC
                    bootContentType = Bootstrap.getBootstrapHeaderUserNetwpin(imsi, pin, bootMsg, bootType);
                }
                else {
                    // now generate the bootstrap header without any MAC information
                    bootContentType = Bootstrap.getBootstrapHeaderNoSecurity(bootType);
                }
                // create the bootstrap notification message
                NotificationMessage bootstrapMessage = new NotificationMessage(bootMsg, bootContentType);
                DMRASTraceLogger.debug(1048576L, this, "processDeviceJobs", 
                        3, bootstrapMessage.toString());
            
                //determine if an application ID header is required
                if (bootType == 1)
                    //add an application ID header to the outgoing notification 
                    bootstrapMessage.addHeader("X-Wap-Application-Id", "urn:x-wap-application:syncml.dm;app-encoding=07");

                // send this notification out for the array of device/jobID pairs
                NotificationManager.notify(bootstrapMessage, bootstrapDeviceJobs, notificationType, this);
            }

            // send the text SMS notifications for the text SMS jobs of this device
            if (!aTextSMSJobIDs.isEmpty()) {
                DMRASTraceLogger.debug(this, "processDeviceJobs", 3, "sending Text SMS to device id: " 
                        + deviceIDs[i] + " for jobs: " + aTextSMSJobIDs);                    

                // create all the device/jobID pairs with the common device ID
                Long jobId = null;
                DeviceJobID[] textSMSDeviceJobs = new DeviceJobID[aTextSMSJobIDs.size()];
                int z = 0;
                for (Iterator it = aTextSMSJobIDs.iterator(); it.hasNext();) {
                    jobId  = (Long) it.next();
                    textSMSDeviceJobs[z] = new DeviceJobID(deviceIDs[i], jobId);
                    z++;
                }

                // get the text message from the job parms
                String textMsg = getJobParm(deviceIDs[i], jobId, "TEXT_SMS_MSG");
                if (textMsg == null || textMsg.trim().length() == 0) {
                    /* Fail missing TEXT_SMS_MSG */
                    SyncMLDMDeviceCommunicationManager.failJobStatus(deviceIDs[i].longValue(), jobId.longValue(),
                            4, "DYM6487E_MISSING_TEXT_MESSAGE");
                    // continue moves straight to the next device. This device's package 0 jobs are
                    // therefore not sent in this call, and only the last text job is failed.
                    continue;
                }

                //construct the notification message from the text message and send notifications for this device and its list of jobs
                DMRASTraceLogger.debug(1048576L, this, "processDeviceJobs", 
                        3, "Package 0 Notification for deviceID=" + deviceIDs[i]);
                NotificationMessage textMessage = new NotificationMessage(textMsg);
                // send this notification out for the array of device/jobID pairs
                NotificationManager.notify(textMessage, textSMSDeviceJobs, notificationType, this);
            }

            // send the package 0 notifications for the other jobs of this device
            if (!aOtherJobIDs.isEmpty()) {
                DMRASTraceLogger.debug(this, "processDeviceJobs", 3, "sending a package0 notification to device id: " 
                        + deviceIDs[i] + " for jobs: " + aOtherJobIDs);                    

                // create all the device/jobID pairs with the common device ID
                DeviceJobID[] package0DeviceJobs = new DeviceJobID[aOtherJobIDs.size()];
                int z = 0;
                Long jobId = null;
                for (Iterator it = aOtherJobIDs.iterator(); it.hasNext();) {
                    jobId  = (Long) it.next();
                    package0DeviceJobs[z] = new DeviceJobID(deviceIDs[i], jobId);
                    z++;
                }

                // create the package 0 message which will be used for all jobs of this device
                String deviceID = deviceIDs[i].toString();
                // Package 0 is built from this device's own server ID, password and nonce, so one
                // message can serve all its other jobs.
                String serverID = DBDeviceData.getServerID(deviceID);
                String serverPwd = DBDeviceData.getServerPwd(deviceID);
                byte[] serverNonce = DBDeviceData.getServerNonce(deviceID);
                Package0 package0 = new Package0(serverID, serverPwd, serverNonce);
        
                // set the UI mode byte from the device notification attributes
                package0.setUIMode((byte)getUIMode(deviceIDs[i], jobId));
        
                // set the session ID
                package0.setSessionID(notifSessionID);
        
                //construct the notification message from the package0 and send notifications for this device and its list of jobs
                DMRASTraceLogger.debug(1048576L, this, "processDeviceJobs", 
                        3, "Package 0 Notification for deviceID=" + deviceIDs[i] + " " + package0.toString());    
    
                // A single message is sent for all the other jobs of the device, not one per job.
                NotificationMessage package0Message = new NotificationMessage(package0.toByteArray(), "application/vnd.syncml.notification");
    
                //add the WAP push application ID header to the message
                package0Message.addHeader("X-Wap-Application-Id", "urn:x-wap-application:syncml.dm;app-encoding=07");
    
                // send this notification out for the array of device/jobID pairs
                NotificationManager.notify(package0Message, package0DeviceJobs, notificationType, this);
            }
        }
    }

    /** Fails every bootstrap job of a device with the given message key. */
    private void failBootstrapJobs(Long deviceID, ArrayList jobIDs, String key) {
        for (Iterator it = jobIDs.iterator(); it.hasNext();) {
            // Every job is failed with status 4, which is not retried.
            SyncMLDMDeviceCommunicationManager.failJobStatus(deviceID.longValue(), ((Long) it.next()).longValue(), 4, key);
        }
    }

    /** Determines the UI mode to be used for a Package 0 notification
    *    If the parameter is not found the default is to use background mode
    */
    private int getUIMode(Long deviceID, Long jobID) {
        // get the UI mode from the device notification table
        // use background mode if not found
        String value = null;
        value = getNotificationAttrib(deviceID, "UI_MODE");
        // The match is case-sensitive: NOT_SPECIFIED gives 0, BACKGROUND 1, INFORMATIVE 2 and
        // USER_INTERACTION 3. A missing attribute or any other text gives 1.
        if (value != null) {
            if (value.equals("NOT_SPECIFIED")) {
                return 0;
            }
            else if (value.equals("BACKGROUND")) {
                return 1;
            }
            else if (value.equals("INFORMATIVE")) {
                return 2;
            }
            else if (value.equals("USER_INTERACTION")) {
                return 3;
            }
        }
        // default to background mode
        return 1;
    }

    /**
    Get a job parameter from the internal Job_Parm table by job ID and a parm key value.
    @param jobID the DMS generated unique ID for the Job
    @param key the parm key identifier
    @return the String parm value, or null if not found
    */
    private String getJobParm(Long deviceID, Long jobID, String key) {
        DMRASTraceLogger.debug(1048576L, this, "getJobParm", 3, "Get a job parm");		
          
        HashMap DC_obj = null;
        
        try {
            // get a list of HashMaps
            ArrayList list = DM_API.read("Job_Parm", null, 
                    "WHERE JOB_ID" + " = " +jobID+" AND "                     
                    + "PARM_KEY" + " = '" +key+"'" ,
                null, -1L);   

            // Only the first matching row is used. The method returns null when there is no row or
            // the read fails.
            if (list != null && list.size() > 0) { 
                DC_obj = (HashMap)list.get(0);
                String v = (String)DC_obj.get("PARM_VALUE");
                return v;
            }            
        } catch(Exception x) {
            DMRASTraceLogger.debug(this, "getJobParm", 3,"Exception"+x.toString());
        }
        return null;		
    }

    /**
     * Get a device notification attribute from the internal Device_Notification table by deviceID and a key.
     * @param deviceID the DMS generated unique ID for the device
     * @param key the key identifier as attribute_name in the internal table
     * @return the String value, or null if not found
     */
    public static String getNotificationAttrib(Long deviceID, String key) {
        DMRASTraceLogger.debug(1048576L, className , "getNotificationAttrib", 3, "Get a notification attrib");		
          
        HashMap DC_obj = null;
        
        try {
            // get a list of HashMaps
            ArrayList list = DM_API.read("DEVICE_NOTIFICATION", null, 
                    "WHERE " + "DEVICE_ID" + " = " +deviceID
                    +" AND " + "ATTRIBUTE_NAME" + " = '" +key + "'",
                null, -1L);   

            // Only the first matching row is used. Its value is decrypted before it is returned,
            // and a decryption failure is caught and gives null.
            if (list != null && list.size() > 0) { 
                DC_obj = (HashMap)list.get(0);
                String v = (String)DC_obj.get("ATTRIBUTE_VALUE");
                // decrypt the string
                v = CipherUtils.decryptString(v);
                return (v);
            }            
        } catch(Exception x) {
            DMRASTraceLogger.debug(262144L, className , "getNotificationAttrib", 3,"Exception"+x.toString());
        }
        return null;
    }

    /**
     * Get a list of device notification attributes from the internal Device_Notification table by deviceID.
     * @param deviceID the DMS generated unique ID for the device
     * @return the ArrayList of HashMaps of all device notification attributes for the specified deviceID
     */
    public static ArrayList getNotificationAttribs(Long deviceID) {
        DMRASTraceLogger.debug(1048576L, className , "getNotificationAttribs", 3, "Get a notification attrib");		

        ArrayList list = null;        
        try {
            // get a list of HashMaps
            list = DM_API.read("DEVICE_NOTIFICATION", null, 
                    "WHERE " + "DEVICE_ID" + " = " + deviceID, null, -1L);   
        } catch(Exception x) {
            DMRASTraceLogger.debug(262144L, className , "getNotificationAttrib", 3,"Exception"+x.toString());
        }
        return list;
    }

    /**
     * Get a list of available notification attributes from the internal Device_Class_Notification table by deviceClassID.
     * @param deviceClassID the DMS generated unique ID for the device class
     * @return the ArrayList of HashMaps of device class notification attributes for the specified deviceClassID
     */
    public static ArrayList getNotificationTypes(Long deviceClassID) {
        DMRASTraceLogger.debug(1048576L, className , "getNotificationTypes", 3, "Get a notification attrib");		

        ArrayList list = null;        
        try {
            // get a list of HashMaps containing the list of notification types from this device class
            list = DM_API.read("DEVICE_CLASS_NOTIFICATION", null, 
                    "WHERE " + "DEVICE_CLASS_ID" + " = " + deviceClassID, null, -1L);   
        } catch(Exception x) {
            DMRASTraceLogger.debug(262144L, className , "getDeviceClassNotificationTypes", 3,"Exception"+x.toString());
        }
        return list;
    }

    /**
     * Get a device notification attribute from an already retrieved list.
     * @param list the array list returned from getNotificationAttribs above.
     * @param key the key identifier as attribute_name in the internal table
     * @return the String value, or null if not found
     */
    public static String getNotificationAttrib(ArrayList list, String key) {
        HashMap notif_obj = null;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                notif_obj = (HashMap)list.get(i);
                // Unlike the database lookup by key, this match ignores case. A row with a null
                // ATTRIBUTE_NAME throws NullPointerException here.
                if (((String)notif_obj.get("ATTRIBUTE_NAME")).equalsIgnoreCase(key)) {
                    String v = (String)notif_obj.get("ATTRIBUTE_VALUE");
                    // decrypt the string
                    v = CipherUtils.decryptString(v);
                    return (v);
                }
            }
        }
        return null;
    }

    /**
     * Get a device notification type from the device table notification_type column by deviceID.
     * @param deviceID the DMS generated unique ID for the device
     * @return the notification type
     */
    public static String getNotificationTypeForDevice(Long deviceID) {
        DMRASTraceLogger.debug(1048576L, className , "getDeviceNotificationTypeForDevice", 3, "get a notification attrib for device");		
        String s = null;
        ArrayList list = null;
        
        ArrayList selection = new ArrayList();
        selection.add("NOTIFICATION_TYPE");

        try {
            // get a list of HashMaps
            list = DM_API.read("DEVICE", selection, 
                    "WHERE " + "DEVICE_ID" + " = " +deviceID, null, 1L);   
        } catch(Exception x) {
            DMRASTraceLogger.debug(262144L, className , "getDeviceNotificationTypeForDevice", 3,"Exception"+x.toString());
        }
        if (list != null && list.size() > 0) { 
            //get the first HashMap - there should only be one
            HashMap notif_obj = (HashMap)list.get(0);
            s = (String)notif_obj.get("NOTIFICATION_TYPE");
            DMRASTraceLogger.debug(className , "getNotificationTypeForDevice", 3, "notif_obj="+notif_obj);
            // More than one row is only traced. The first row's value is returned.
            if (list.size() > 1) {
                DMRASTraceLogger.debug(262144L, className , 
                        "getNotificationTypeForDevice", 3, "Error: more than one device for this device ID="+ deviceID +" notif_obj="+notif_obj);
            }
        }
        return s;
    }

    /**
     * Check if a device class has a notification type capability.
     * @param notifType String representing the name of the notification to check for.
     * @param classID long value of the deviceClassID to check.
     * @return true if the device class has the capability for the specified notificationType in the DMS DB.
     */
    public static boolean deviceClassHasNotificationType(String notifType, long classID) {
        boolean retVal = false;

        // The types list is cached when plugins load, so DEVICE_CLASS_NOTIFICATION rows added
        // later are not seen until init runs again. Names are compared ignoring case, and an
        // unknown class returns false.
        ArrayList types = (ArrayList)notificationTypesByClassID.get(new Long(classID));
        if (types != null) {
            HashMap currRow;
            String currNotifType;
            for (int i = 0; i < types.size(); i++) {
                currRow = (HashMap)types.get(i);
                currNotifType = (String)currRow.get("NOTIFICATION_TYPE");
                if (currNotifType != null) {
                    if (currNotifType.equalsIgnoreCase(notifType)) {
                        retVal = true;
                        return retVal;
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Sets up the supplied address as the OSGi notification address.
     * @param deviceID The deviceID for the attribute to place in the internal DEVICE_NOTIFICATION table
     * @param address A String containing the syntax of the address to be stored (e.g. http://203.0.113.4:8777/events
     * @param action NOTIF_CLIENT_ADDRESS_INIT, NOTIF_CLIENT_ADDRESS_INSERT, or NOTIF_CLIENT_ADDRESS_UPDATE to 
     *                 indicate whether to set up the notification of the device, insert or update the address.
     */
    public static void setOSGiNotificationAddress(Long deviceID, String address, int action) {
        DMRASTraceLogger.entry(className , 
                "setOSGiNotificationAddress", 3, "deviceID=" + deviceID + " address=" + address + " action=" + action);

        try {
            // The caller must pick INSERT or UPDATE according to whether a CLIENT_ADDRESS row
            // already exists for the device. This method does not check.
            if (action == NOTIF_CLIENT_ADDRESS_INSERT) {
                // get a new notif hash for insertion
                HashMap newNotifHash = new HashMap();
                newNotifHash.put("DEVICE_ID", deviceID);
                newNotifHash.put("ATTRIBUTE_NAME", OMADMServlet.CLIENT_ADDRESS);
                newNotifHash.put("ATTRIBUTE_VALUE", address);
                DM_API.insert("DEVICE_NOTIFICATION", newNotifHash);
            }
            else if (action == NOTIF_CLIENT_ADDRESS_UPDATE) {
                // update existing values in the device notification table
                HashMap notifHash = new HashMap();
                notifHash.put("ATTRIBUTE_VALUE", address);
                DM_API.update("DEVICE_NOTIFICATION", notifHash, "WHERE " + "DEVICE_ID" + " = " + deviceID
                            + " AND " + "ATTRIBUTE_NAME" + " = '" + OMADMServlet.CLIENT_ADDRESS + "'");
            }
            else if (action == NOTIF_CLIENT_ADDRESS_INIT) {
                // get a new notif hash for update of the device
                HashMap deviceHash = new HashMap();
                HashMap notifHash = new HashMap();

                // set the values in the notification hash
                notifHash.put("NOTIFICATION_TYPE", OSGI_HTTP_POST_NOTIF_TYPE);
                notifHash.put(OMADMServlet.CLIENT_ADDRESS, address);
                notifHash.put(OMADMServlet.CLIENT_PORT, OMADMServlet.OSGI_DEFAULT_CLIENT_PORT );
                notifHash.put(OMADMServlet.AUTO_TRACK_IP_ADDRESS, "YES");

                // set the hash in the device hash
                deviceHash.put("NOTIFICATION", notifHash);
                // update the device
                DM_API.update("Device", deviceHash, deviceID);
            }
            else {
                // An unknown action writes nothing. It is only printed and traced.
                Exception x = new Exception("invalid action parameter of setOSGiNotificationAddress() action=" + action);
                x.printStackTrace();
                DMRASTraceLogger.debug(262144L, className , 
                        "setOSGiNotificationAddress", 3,"Exception"+ x.toString());
            }
        } catch(Exception x) {
            x.printStackTrace();
            DMRASTraceLogger.debug(262144L, className , 
                    "setOSGiNotificationAddress", 3,"Exception"+ x.toString());
        }
        DMRASTraceLogger.exit(className , "setOSGiNotificationAddress", 3);       
    }

    /** Create the bootstrap message for a particular bootstrap job.  According to the bootType,
     *  the method will generate a CP document from a URL, or will create the correct
     *  type of syncml message to explicitly tell the device its props.
     *  
     *  @param deviceID the deviceID of the target device
     *  @param jobID the jobID of the notification job (used to find parameters)
     *  @param bootType an int indicating the type of bootstrap to use
     *  @param WAPUrl the URL to read the provisioning document from (bootType 2)
     *  @param dmAcctURI the account root URI for a DM 1.2 bootstrap (bootType 3)
     *  @return byte[] the bootstrap message formatted for the proper content type.
     */
    private byte[] createBootstrapMessage(Long deviceID, Long jobID, int bootType, String WAPUrl,String dmAcctURI) throws BadParamException {
        String accountName = null;
        // Type 3 reads the DM 1.2 account parm. Types 1 and 2 read BOOT_PARM_DMACCOUNT, and type 2
        // never uses the name.
        if (bootType == 3)
            accountName = getJobParm(deviceID, jobID, "BOOT_PARM_DM12ACCOUNT");
        else
            accountName = getJobParm(deviceID, jobID, "BOOT_PARM_DMACCOUNT");
        // A blank or missing account name falls back to a fixed default.
        if (accountName == null || accountName.trim().length() == 0) {
            accountName = "IBM";	// use a default account name
        }	
            

        if (bootType == 2) {
            try {
                // create a CP document from the supplied URL
                byte[] content = null;
                try {
                    content = DMSSyncMLDMCmdJob.getContent(WAPUrl);
                } catch (java.io.IOException iox) {
                    DMRASTraceLogger.debug(1048576L, this, 
                            "createBootstrapMessage", 3, "IOException: " + iox);
                    // An unreadable URL is reported under the URL message key, naming the URL.
                    throw new BadParamException("DYM6455E_CANNOT_READ_URL_P", WAPUrl);
                }

                ProvisioningDoc doc = getOMACPToolkit().decode(content, (short) 0);
                byte[] b = doc.toWBXML();
                
                DMRASTraceLogger.debug(this, "createBootstrapMessage", 3, "Bootstrap WAP Profile data=\n" + WBXMLByteArray.bytesToString(b));
                DMRASTraceLogger.debug(this, "createBootstrapMessage", 3, doc.toXMLString());
    
                return b;
            }
            catch(BadParamException bpx) {
                // This rethrow keeps the URL-specific key instead of replacing it with the generic
                // message error below.
                throw bpx;
            }
            catch(Exception e) {
                DMRASTraceLogger.exception(this, "createBootstrapMessage", 3, e);
                msgLogger.exception(4L, this, "createBootstrapMessage", e);
                throw new BadParamException("DYM6483E_BOOTSTRAP_MESSAGE_ERROR", WAPUrl);
            }
        }
        else if (bootType == 3) {
            DMRASTraceLogger.debug(this, "createBootstrapMessage", 3, "Creating bootstrap message using 1.2 profile");      
            SmlTargetSource headerTarget = SyncMLUtil.createTargetLocURI(  DBDeviceData.getDeviceName(deviceID.toString()) );
            SmlTargetSource headerSource = SyncMLUtil.createSourceLocURI( connectURL );                                                                
            // Both message IDs are "0". The last argument is 2 here and 1 for the type 1 message,
            // so the two types get different headers.
            SmlHeader header = SyncMLDMUtil.createHdr(String.valueOf(0), String.valueOf(0), headerTarget, headerSource, 2);    
            
            // With dmAcctURI "DMAcc" and account "acct" the root becomes "./DMAcc/acct". A URI
            // that already starts with "./DMAcc" gives the same result.
            String dmAcctRoot = dmAcctURI+"/"+accountName;
            if(dmAcctRoot.indexOf("./") != 0)
                dmAcctRoot = "./"+dmAcctRoot;
            
            //Create the items of a single Add command
            Vector commands = new Vector();                
            // All items go into one Add command. Each interior node is listed before the leaves
            // under it, for example AppAddr, then its named child, then Addr.
            Vector items = new Vector();
            
            SmlItem item = null;
            SmlTargetSource itemTargetLocURI = null;
            PCData itemData = null;

            // create account
            item = new SmlItem();
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot); 
            SmlMetInf meta = new SmlMetInf();
            PCData metaFormat = new PCData((short) 52, (short) 503, "node");
            meta.setFormat(metaFormat);
            PCData metaData = new PCData((short) 22, meta);
            item.setTarget(itemTargetLocURI);
            item.setMeta(metaData);
            items.add(item);

            // set the AppID to "w7"
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, "w7");
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppID"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);

            //Add serverID
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, DBDeviceData.getServerID(deviceID.toString()));
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/ServerID"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);                    

            // create AppAddr
            item = new SmlItem();
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAddr"); 
            meta = new SmlMetInf();
            metaFormat = new PCData((short) 52, (short) 503, "node");
            meta.setFormat(metaFormat);
            metaData = new PCData((short) 22, meta);
            item.setTarget(itemTargetLocURI);
            item.setMeta(metaData);
            items.add(item);
            // create AppAddr-name
            item = new SmlItem();
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAddr/IBM");
            meta = new SmlMetInf();
            metaFormat = new PCData((short) 52, (short) 503, "node");
            meta.setFormat(metaFormat);
            metaData = new PCData((short) 22, meta);
            item.setTarget(itemTargetLocURI);
            item.setMeta(metaData);
            items.add(item);

            //Add Addr
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, connectURL);
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAddr/IBM/Addr"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);

            //Add AddrType
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, "URI");
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAddr/IBM/AddrType"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);

            // create Port
            item = new SmlItem();
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAddr/IBM/Port");
            meta = new SmlMetInf();
            metaFormat = new PCData((short) 52, (short) 503, "node");
            meta.setFormat(metaFormat);
            metaData = new PCData((short) 22, meta);
            item.setTarget(itemTargetLocURI);
            item.setMeta(metaData);
            items.add(item);
                    //  create Port-name
            item = new SmlItem();
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAddr/IBM/Port/IBM"); 
            meta = new SmlMetInf();
            metaFormat = new PCData((short) 52, (short) 503, "node");
            meta.setFormat(metaFormat);
            metaData = new PCData((short) 22, meta);
            item.setTarget(itemTargetLocURI);
            item.setMeta(metaData);
            items.add(item);                        
            //Add PortNbr
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, connectPort);
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAddr/IBM/Port/IBM/PortNbr"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);

        // create AppAuth
            item = new SmlItem();
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAuth"); 
            meta = new SmlMetInf();
            metaFormat = new PCData((short) 52, (short) 503, "node");
            meta.setFormat(metaFormat);
            metaData = new PCData((short) 22, meta);
            item.setTarget(itemTargetLocURI);
            item.setMeta(metaData);
            items.add(item);
            
            item = new SmlItem();
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAuth/CLCRED"); 
            meta = new SmlMetInf();
            metaFormat = new PCData((short) 52, (short) 503, "node");
            meta.setFormat(metaFormat);
            metaData = new PCData((short) 22, meta);
            item.setTarget(itemTargetLocURI);
            item.setMeta(metaData);
            items.add(item);
        // Add AAuthLevel
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, "CLCRED");
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAuth/CLCRED/AAuthLevel"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
        // Add AAuthType
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, "DIGEST"); 
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAuth/CLCRED/AAuthType"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
        // Add AAuthName
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, DBDeviceData.getClientID(deviceID.toString())); 
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAuth/CLCRED/AAuthName"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
        // Add AAuthSecret
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, DBDeviceData.getClientPwd(deviceID.toString())); 
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAuth/CLCRED/AAuthSecret"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
        // Add AAuthData
            item = new SmlItem();
            // The nonce is sent as Base64 text. If encoding fails, getNonceAsB64String returns
            // null and that null becomes the data.
            itemData = new PCData((short) 11, (short) 503, getNonceAsB64String(DBDeviceData.getClientNonce(deviceID.toString())));
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAuth/CLCRED/AAuthData"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);        
        // create AppAuth-SRVCRED
            item = new SmlItem();
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAuth/SRVCRED"); 
            meta = new SmlMetInf();
            metaFormat = new PCData((short) 52, (short) 503, "node");
            meta.setFormat(metaFormat);
            metaData = new PCData((short) 22, meta);
            item.setTarget(itemTargetLocURI);
            item.setMeta(metaData);
            items.add(item);
            
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, "SRVCRED");
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAuth/SRVCRED/AAuthLevel"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
            
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, "DIGEST");
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAuth/SRVCRED/AAuthType"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
            
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, DBDeviceData.getServerID(deviceID.toString()));
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAuth/SRVCRED/AAuthName"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
            
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, DBDeviceData.getServerPwd(deviceID.toString()));
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAuth/SRVCRED/AAuthSecret"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
            
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, getNonceAsB64String(DBDeviceData.getServerNonce(deviceID.toString())));
            itemTargetLocURI = SyncMLUtil.createTargetLocURI(dmAcctRoot + "/AppAuth/SRVCRED/AAuthData"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);  
            
            // The message has a single command, so command ID 1 is the only one used.
            PCData commandID = new PCData((short) 7, (short) 503, "1");    
            SmlGeneric smlAdd = new SmlGeneric((short) 1, commandID, items); 
            commands.add(smlAdd);                
            
            SmlMsg message = new SmlMsg(header, commands); 
            SmlFlag finalFlag = new SmlFlag( (short) 14); 
            message.setFinal(finalFlag);    

            // create a WBXML profile from scratch
            try {
                byte[] b = getSyncMLToolkit().encode(message, (short) 1, (short) 0);
                DMRASTraceLogger.debug(this, "createBootstrapMessage", 3, "Bootstrap Plain Profile data=\n" + bytesToString(b));
                DMRASTraceLogger.debug(this, "createBootstrapMessage", 3, message.toXMLString());
                return b;
            } catch (Exception e) {
                DMRASTraceLogger.exception(this, "createBootstrapMessage", 3, e);
                msgLogger.exception(4L, this, "createBootstrapMessage", e);
                // The parameter is the literal text "null", because there is no URL to report for
                // these types.
                throw new BadParamException("DYM6483E_BOOTSTRAP_MESSAGE_ERROR","null");
            }              
        }
        else {
            
            SmlTargetSource headerTarget = SyncMLUtil.createTargetLocURI(  DBDeviceData.getDeviceName(deviceID.toString()) );
            SmlTargetSource headerSource = SyncMLUtil.createSourceLocURI( connectURL );                                                                
            SmlHeader header = SyncMLDMUtil.createHdr(String.valueOf(0), String.valueOf(0), headerTarget, headerSource, 1);    
            
            //Create the items of a single Add command
            Vector commands = new Vector();                
            Vector items = new Vector();
            
            SmlItem item = null;
            SmlTargetSource itemTargetLocURI = null;
            PCData itemData = null;
    
            // create account
            item = new SmlItem();
            // Type 1 always writes under the fixed ./SyncML/DMAcc/<account> path. dmAcctURI is not
            // used.
            itemTargetLocURI = SyncMLUtil.createTargetLocURI("./SyncML/DMAcc/" + accountName); 
            SmlMetInf meta = new SmlMetInf();
            PCData metaFormat = new PCData((short) 52, (short) 503, "node");
            meta.setFormat(metaFormat);
            PCData metaData = new PCData((short) 22, meta);
            item.setTarget(itemTargetLocURI);
            item.setMeta(metaData);
            items.add(item);
    
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, connectURL);
            itemTargetLocURI = SyncMLUtil.createTargetLocURI("./SyncML/DMAcc/" + accountName + "/Addr"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
    
    
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, "1");
            itemTargetLocURI = SyncMLUtil.createTargetLocURI("./SyncML/DMAcc/" + accountName + "/AddrType"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
    
    
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, connectPort);
            itemTargetLocURI = SyncMLUtil.createTargetLocURI("./SyncML/DMAcc/" + accountName + "/PortNbr"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
    
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, DBDeviceData.getServerID(deviceID.toString()));
            itemTargetLocURI = SyncMLUtil.createTargetLocURI("./SyncML/DMAcc/" + accountName + "/ServerId"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
    
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, DBDeviceData.getServerPwd(deviceID.toString()));
            itemTargetLocURI = SyncMLUtil.createTargetLocURI("./SyncML/DMAcc/" + accountName + "/ServerPW"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
    
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, getNonceAsB64String(DBDeviceData.getServerNonce(deviceID.toString())));
            itemTargetLocURI = SyncMLUtil.createTargetLocURI("./SyncML/DMAcc/" + accountName + "/ServerNonce"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
    
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, DBDeviceData.getClientID(deviceID.toString()));
            itemTargetLocURI = SyncMLUtil.createTargetLocURI("./SyncML/DMAcc/" + accountName + "/UserName"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
    
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, DBDeviceData.getClientPwd(deviceID.toString()));
            itemTargetLocURI = SyncMLUtil.createTargetLocURI("./SyncML/DMAcc/" + accountName + "/ClientPW"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);
    
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, getNonceAsB64String(DBDeviceData.getClientNonce(deviceID.toString())));
            itemTargetLocURI = SyncMLUtil.createTargetLocURI("./SyncML/DMAcc/" + accountName + "/ClientNonce"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);        
            
            item = new SmlItem();
            itemData = new PCData((short) 11, (short) 503, new String(accountName));
            itemTargetLocURI = SyncMLUtil.createTargetLocURI("./SyncML/DMAcc/" + accountName + "/Name"); 
            item.setTarget(itemTargetLocURI);
            item.setData(itemData);
            items.add(item);    
            
            PCData commandID = new PCData((short) 7, (short) 503, "1");    
            SmlGeneric smlAdd = new SmlGeneric((short) 1, commandID, items); 
            commands.add(smlAdd);                
            
            SmlMsg message = new SmlMsg(header, commands); 
            SmlFlag finalFlag = new SmlFlag( (short) 14); 
            message.setFinal(finalFlag);    
    
            // create a WBXML profile from scratch
            try {
                byte[] b = getSyncMLToolkit().encode(message, (short) 1, (short) 0);
                DMRASTraceLogger.debug(this, "createBootstrapMessage", 3, "Bootstrap Plain Profile data=\n" + bytesToString(b));
                DMRASTraceLogger.debug(this, "createBootstrapMessage", 3, message.toXMLString());
                return b;
            } catch (Exception e) {
                DMRASTraceLogger.exception(this, "createBootstrapMessage", 3, e);
                msgLogger.exception(4L, this, "createBootstrapMessage", e);
                throw new BadParamException("DYM6483E_BOOTSTRAP_MESSAGE_ERROR","null");
            }            
        }
    }

    /** Generate a B64 String from the nonce.
     */
    private String getNonceAsB64String(byte[] n)
    {
        String nonce = null;
        B64Data b64Data = null;
        try {
            b64Data = new B64Data(n, false);
            // Trimming removes any whitespace the encoder adds around the Base64 text. An
            // IOException leaves the result null.
            nonce = new String(b64Data.getEncodedBytes()).trim();
        }
        catch(IOException iox) {
            ;
        }
        return nonce;
    }

    /**
     * Utility method to do a DMS database query the job type for a given job ID.
     *@param jobID the ID of the job in question
     *@return the job type of that jobID, or null.
     */
    private String getJobType(Long jobID) {
        String jobType = null;
        ArrayList where = new ArrayList();
        where.add(new WhereList("JOB_ID", jobID));
        ArrayList result = new ArrayList();
        try {
            String whereString = DM_API.createWhereClause("Submitted_Job", where);
            ArrayList selection = new ArrayList();
            selection.add("JOB_TYPE");
            result = DM_API.read("Submitted_Job", selection, whereString, null, -1L);
            // The method returns null when the job row is missing or the read fails. Callers treat
            // null as "skip this job".
            if (result != null && result.size() > 0) {  // we've got a job to process
                HashMap jobData = (HashMap)result.get(0); // move to the dmsJobID row, and set the data members
                jobType = (String)jobData.get("JOB_TYPE");
            }
        } catch (Exception e) {
            msgLogger.exception(4L, this,"getJobType",e);
        }
        return jobType;
    }

    public void receiveStatus(NotificationStatus[] status)
    {
        DMRASTraceLogger.debug(this, "receiveStatus", 3, "number of status = " + status.length);       

        for(int i=0;i<status.length;i++) {
            Long[] jobIDs = status[i].getJobIDs();
            // retryCodes is indexed in step with jobIDs, one entry per job.
            int[] retryCodes = status[i].getRetries();
            for(int j=0;j<jobIDs.length;j++) {
                String jobType = getJobType(jobIDs[j]);
                if (jobType != null) {
                    if (jobType.equals("BOOTSTRAP")) {
                        // For BOOTSTRAP jobs only the failure codes update the job. Status 3 is
                        // recorded as retryable and 4 as permanent, while 1 and 2 change nothing
                        // here.
                        if (status[i].getStatus() == 3) {
                            SyncMLDMDeviceCommunicationManager.failJobStatus(status[i].getDeviceID().longValue(), jobIDs[j].longValue(), 
                                    3, "DYM6441W_SYNCMLDM_BOOTSTRAP_FAILED_RETRY");
                        }  else if (status[i].getStatus() == 4) {                            
                            // fail the job permanently
                            SyncMLDMDeviceCommunicationManager.failJobStatus(status[i].getDeviceID().longValue(), jobIDs[j].longValue(),
                                    4, "DYM6442W_SYNCMLDM_BOOTSTRAP_FAILED");
                        }
                    
                    } else if (jobType.equals("NOTIFICATION")) {
                        if (status[i].getStatus() == 3) {
                            SyncMLDMDeviceCommunicationManager.failJobStatus(status[i].getDeviceID().longValue(), jobIDs[j].longValue(), 
                                    3, "DYM6445W_SYNCMLDM_NOTIFICATION_FAILED_RETRY");
                        } else if (status[i].getStatus() == 4) {
                            // fail the job permanently
                            SyncMLDMDeviceCommunicationManager.failJobStatus(status[i].getDeviceID().longValue(), jobIDs[j].longValue(),
                                    4, "DYM6446E_SYNCMLDM_NOTIFICATION_FAILED");                    
                        }
                    
                    
                    } else if (jobType.equals("OMA_CP")) {
                        // OMA CP jobs count both 1 and 2 as delivered, and only the permanent
                        // failure carries a message key.
                        if ((status[i].getStatus() == 1) || (status[i].getStatus() == 2)) {
                            // report the OMA CP job as delivered
                            DMRASTraceLogger.debug(this, "receiveStatus", 3, "delivered");
                            SyncMLDMDeviceCommunicationManager.asyncJobStatus(status[i].getDeviceID().longValue(), jobIDs[j].longValue(), 1, null, null);
                        } else if (status[i].getStatus() == 3) {
                            // report the OMA CP job as failed with retry
                            DMRASTraceLogger.debug(this, "receiveStatus", 3, "failed_retry");
                            SyncMLDMDeviceCommunicationManager.asyncJobStatus(status[i].getDeviceID().longValue(), jobIDs[j].longValue(), 3, null, null);
                        } else if (status[i].getStatus() == 4) {
                            // report the OMA CP job as failed without retry
                            DMRASTraceLogger.debug(this, "receiveStatus", 3, "failed_no_retry");
                            SyncMLDMDeviceCommunicationManager.asyncJobStatus(status[i].getDeviceID().longValue(), jobIDs[j].longValue(), 4, "DYM6488E_OMACP_BOOTSTRAP_FAILED", null);
                        }
                    }

                    // This applies to every job with a known type, not just bootstrap jobs. Jobs
                    // whose type lookup fails keep retry code 13.
                    if (retryCodes[j] == 13) {
                        // change a retry to a hold to prevent a retry
                        retryCodes[j] = 14;
                    }
                
                }
            }
            // Each status is logged once, after all its jobs have been handled.
            NotificationManager.logStatus(status[i]);
        }
    }

    public void destroy() {
        msgLogger.msg(1,this,"destroy",  "DYM6401I_STOPPING_MSG",MSG_BUNDLE);
        DMRASTraceLogger.debug(this,"destroy", 3,"destroy");       
        syncMLToolkit = null;
        // All cached device objects are dropped, so any session in progress is forgotten.
        syncMLDMDeviceObjectList.clear();
        syncMLDMDeviceObjectList = null;
    }

    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Devices must POST, so GET always gets 400 with no body.
        resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
    }

    public void service(HttpServletRequest req, HttpServletResponse rsp) {
        // After this step every request has an HTTP session, new or existing.
        HttpSession reqSession = req.getSession(false);
        
        if (reqSession == null) {
            DMRASTraceLogger.debug(this, "service", 3, "SyncMLDM Creating Session");
            reqSession = req.getSession(true);
        }
        else
            DMRASTraceLogger.debug(this, "service", 3, "SyncMLDM Existing Session");
        DMRASTraceLogger.debug(this, "service", 3, "SyncMLDM Session ID: " + reqSession.getId());
    
        // get cookies
        Cookie[] cookies = req.getCookies();
        if (cookies != null) {
            String cookieName;
            String cookieValue;
            for (int i = 0; i < cookies.length; i++) {
                cookieName = cookies[i].getName();
                cookieValue = cookies[i].getValue();
                DMRASTraceLogger.debug(this, "service", 3, "SyncMLDM Cookie: " + cookieName + " = " + cookieValue);
            }
        }
    
        try {
            // GET is answered 400 through doGet, and every method other than POST or GET gets 404.
            if (req.getMethod().equals("POST"))
                doPost(req, rsp);
            else if (req.getMethod().equals("GET"))
                doGet(req, rsp);
            else
                sendResponse(rsp, 404);
        } 
        catch(IOException ioe) {
            DMRASTraceLogger.debug(this, "service", 3, "IOException " + ioe.toString());
        }
    }

    /** Handles a SyncML DM message posted by a device.
    */
    public void doPost(HttpServletRequest req, HttpServletResponse rsp) throws IOException {
        int httpRC = HttpServletResponse.SC_NOT_FOUND; // assume error until success
        SyncMLDMDeviceObject deviceObj = null;

        String contentType = req.getContentType();
        int contentLength = req.getContentLength();
        req.getProtocol();
        String remoteHost = req.getRemoteHost();
        String remoteAddr = req.getRemoteAddr();
        String transferEncoding = req.getHeader("transfer-encoding");
        String lang = req.getHeader("Accept-Language");
        String hmacHdr = req.getHeader("x-syncml-hmac");
        String reqUrl = HttpUtils.getRequestURL(req).toString();
        String xNetworkInfo = req.getHeader("X-Network-Info");
        String reqEnc = req.getCharacterEncoding();

        if (DMRASTraceLogger.isLoggable(524288L)) {
            Enumeration e = null;
            StringBuffer sb = new StringBuffer();
            String s = null;

            // Dump HTTP headers to trace
            e = req.getHeaderNames();
            while(e.hasMoreElements()) {
                s = (String)e.nextElement();
                sb.append("\nHeader item: " + s + " = " + req.getHeader(s));
            }
            DMRASTraceLogger.debug(1048576L, this, "doPost", 3, "HTTP Headers="+sb.toString());    
            DMRASTraceLogger.debug(1048576L, this, "doPost", 3, "transfer-encoding = "+transferEncoding);    
            DMRASTraceLogger.debug(1048576L, this, "doPost", 3, "contentLength = "+contentLength);    
        }
        DMRASTraceLogger.debug(this, "doPost", 3, "req URI="+req.getRequestURI()+"   URL of req is "+ reqUrl);    

        // 0 = XML, 1 = WBXML
        short contentTypeEnum = 1;
        if (contentType != null) {
            if (contentType.startsWith("application/vnd.syncml.dm+xml")) {
                contentTypeEnum = 0;
            } else if (contentType.startsWith("application/vnd.syncml.dm+wbxml")) {
                contentTypeEnum = 1;
            }
        } 
        if ((contentTypeEnum != 0) && (contentTypeEnum != 1) ) {
            DMRASTraceLogger.debug(this, "doPost", 3, "Invalid HTTP Header Content-Type");
            sendResponse(rsp, httpRC);
            return;
        }
        DMRASTraceLogger.debug(1048576L,this, "doPost", 3, " getting ready to get input data");
        try {
            // get the entire request body
            byte[] inbuf = readHttpData(req.getInputStream(), contentLength);
            // A length mismatch is only traced. The bytes that were read are still parsed.
            if (inbuf.length != contentLength) {
                DMRASTraceLogger.debug(this, "doPost", 3,
                        "WARNING: Bytes actually read (" + inbuf.length + ") != header contentLength (" + contentLength + ")");
            }     

            // DEBUG ONLY
            if (DMRASTraceLogger.isLoggable(524288L)) {
                if (1 == contentTypeEnum) {
                    DMRASTraceLogger.debug(this, "doPost", 3,
                        "Request - Http Raw Data (WBXML) =\n" + bytesToString(inbuf));
                } else {
                    // The UTF-8 default applies only inside this trace block and does not affect
                    // decoding.
                    if (null == reqEnc) {
                        DMRASTraceLogger.debug(this, "doPost", 3,
                                "No character encoding specified in HTTP header; assuming UTF-8");
                        reqEnc = "UTF-8";
                    }
                    try {
                        DMRASTraceLogger.debug(this, "doPost", 3,
                                "Request - Http Raw Data (XML) =\n" + new String(inbuf, reqEnc));
                    } catch (UnsupportedEncodingException uee) {
                        DMRASTraceLogger.debug(this, "doPost", 3,
                                "Request - UnsupportedEncodingException on incoming encoding: " + reqEnc);                
                    }
                }
            } 
             
            DMRASTraceLogger.debug(1048576L,this, "doPost", 3, "About to parse request");
    
            // try to parse the request
            SmlMsg reqMsg = getSyncMLToolkit().decode(inbuf, contentTypeEnum);
            
            // The method answers 400 when the decoder returns null and does not create or touch
            // any device object.
            if (reqMsg == null) {            
                // quick error exit with a parsing error response code (400)
                DMRASTraceLogger.debug(this, "doPost", 3, "Bad Request");
                sendResponse(rsp, HttpServletResponse.SC_BAD_REQUEST);
                DMRASTraceLogger.debug(this, "doPost", 3, "Error Exit POST");
                return;
            }
    
            // Second DEBUG DUMP: the WBXML request as XML
            if (1 == contentTypeEnum && DMRASTraceLogger.isLoggable(1048576L)) {
                try {
                    byte[] logbuf = getSyncMLToolkit().encode(reqMsg, (short) 0, (short) 0);
                    String s = new String(logbuf, "UTF-8");
                    DMRASTraceLogger.debug(this,"doPost", 3, "Request as XML:");
                    DMRASTraceLogger.debug(this,"doPost", 3, s);
                } catch (Exception e) {
                    DMRASTraceLogger.debug(this,"doPost", 3, "Caught exception trying to convert WBXML to XML for log dump: " + e);
                }
            }
    
            // The source LocURI is the key into syncMLDMDeviceObjectList. Posts carrying the same
            // LocURI share one device object.
            String source = reqMsg.getHeader().getSource().getLocURI().getContentAsString();
    
            // quickly check the incoming message to see if it has any devInfo, as a reconnect that is correctly challenged will not have any.
            TreeMap devInfoHash = SyncMLDMUtil.quickParseForDevInfo( reqMsg );
            
            // is this a POST from a known device object?
            deviceObj = (SyncMLDMDeviceObject)OMADMServlet.syncMLDMDeviceObjectList.get(source);
            
            if (deviceObj == null) {                
                // create a new device object
                String userName = BOGUS_USER;
                deviceObj =  new SyncMLDMDeviceObject(source, remoteHost, devInfoHash, userName);
                deviceObj.setPkg1(true);

                // add the device object to our hash table of devices we are managing
                OMADMServlet.syncMLDMDeviceObjectList.put(source, deviceObj);    
            } else {
                //If we have DevInfo, assume we have a reconnect from a recently rebooted device.
                if (devInfoHash != null && devInfoHash.size() > 0) {                
                    // if there is HTTP session state associated with this device, clean it up
                    deviceObj.setHttpReq(req);
                    deviceObj.sessionCleanup();
                    deviceObj.setDevInfo(devInfoHash);
                    deviceObj.setPkg1(true);
                }
                else
                    deviceObj.setPkg1(false);
                
                // increment the POST counter
                deviceObj.incrementPostCounter();
                
                DMRASTraceLogger.debug(1048576L,this, "doPost", 3, "HTTP Reconnection (# " +
                        deviceObj.getPostCounter() + ") from " + remoteAddr);                           
            }
            
            // Reset the incoming CmdID order at the beginning of each POST
            // even if Pkg1 is not the first message in the POST
            deviceObj.resetSyncCmdID(); 

            // save the content type in the device object
            deviceObj.setContentType(contentTypeEnum);
            
            // save the HTTP request and response in the device object
            deviceObj.setHttpReq(req);
            // The request and response are stored on the shared device object, and process() works
            // from these.
            deviceObj.setHttpRsp(rsp);
            
            // save the client locale in the device object    
            deviceObj.setLocale(lang);
            
            // save the SyncML request message in the device object
            deviceObj.setReqMsg(reqMsg);
            
            // determine whether the transport is secure
            deviceObj.setSecureTransport(checkForSecureTransport(reqUrl, xNetworkInfo, deviceObj));
            
            // try to extract the user name from the client credentials of pkg 1
            if (deviceObj.getDmsPervasiveDeviceID().getUserName().equals(BOGUS_USER)) {
                deviceObj.extractUserFromClientCredentials(hmacHdr, inbuf, req);
            }

            // check if basic authentication is required for this device and connect the user only if it succeeded
            String httpAuthRequired = getHTTPBasicAuthRequired(deviceObj.getDmsPervasiveDeviceID()); 
            // Only the exact value "yes", lower-cased at load, demands HTTP basic auth. When no
            // value is set, or it is "no" or "none", the user is connected without it.
            if (YES.equals(httpAuthRequired)) {
                // if the HTTP header indicates basic authentication was performed and succeeded, connect the user to DMS
                String authType = req.getAuthType();
                // getAuthType reports "BASIC" when the container performed basic authentication.
                // Without it, no connection is made here.
                if ((authType != null) &&
                    (authType.equals("BASIC"))) {
                    deviceObj.dmsConnect();
                }
            }
            // Basic authentication is not required
            else {
                deviceObj.dmsConnect();
            }
    
            // see if the incoming notification address differs from what is in the dmDB
            deviceObj.updateNotificationAddress(req);

            // authorize the user
            int clientCredentialStatus = deviceObj.checkClientCredentials(hmacHdr, inbuf, req);
            // Only 200 and 212 are accepted. On any other status the device is disconnected, but
            // there is no return, so processing goes on.
            if ((clientCredentialStatus != HttpServletResponse.SC_OK) && (clientCredentialStatus != 212)) {
                // bad credentials
                DMRASTraceLogger.debug(this, "doPost", 3, "BAD CREDENTIALS!!");
                msgLogger.msg(4L, this, "init", "DYM6404E_DEVICE_CRED_FAILED", MSG_BUNDLE, deviceObj.getDevInfoDevID(), deviceObj.getActualClientAuthenticationType());
                // mark this device object as logged out so it gets cleaned up.
                deviceObj.dmsDisconnect();
            }

            // DEBUG 
            if (DMRASTraceLogger.isLoggable(524288L))
                DMRASTraceLogger.debug(this, "doPost", 3, "deviceObj=" + deviceObj.toString());
    
            // check again for some errors
            int enrollResponse = deviceObj.getEnrollmentResponseCode();
            
            // These four enrollment codes let the request proceed. Any other code is sent back as
            // the HTTP status and ends the request.
            if (enrollResponse == HttpServletResponse.SC_OK || enrollResponse == HttpServletResponse.SC_MOVED_TEMPORARILY
                    || enrollResponse == HttpServletResponse.SC_BAD_REQUEST || enrollResponse == HttpServletResponse.SC_BAD_GATEWAY) {
                // no errors therefore continue
                if (deviceObj.getEnrollmentWasPerformed()) {
                    // the enrollment was successfully performed so connect the session
                    // in an auto-redirect enrollment when 302 is returned, a session still must be connected concurrent with the 302.
                    if (enrollResponse == HttpServletResponse.SC_OK||enrollResponse == HttpServletResponse.SC_MOVED_TEMPORARILY)
                        deviceObj.dmsConnect();
                    // clear the enrollment performed flag for the next pass                           
                    deviceObj.setEnrollmentWasPerformed(false);
                }
            } else {
                // send error response
                sendResponse(rsp, enrollResponse);
                // clear the error code
                deviceObj.setEnrollmentResponseCode(HttpServletResponse.SC_OK);
                return;
            }
            
            // start of client dispatch code
            deviceObj.process(this, reqMsg);

            // if this is the first time we have heard from this device,
            // identifying it to ourselves, turn off the flag.
            if (deviceObj.isNewDevice())
                deviceObj.setNewDevice(false);
            // end of client dispatch code
            
            if (!deviceObj.getDMSConnectFlag() && deviceObj.getClientPwdFailCount() == 0) {
                // The device was not successfully connected to DMS AND there were
                // no attempts using a failed password.  Do NOT keep it in memory so that it can
                // be autodetected every time without chance of memory leaking.
                OMADMServlet.syncMLDMDeviceObjectList.remove(source);
            }
        } catch (IOException iox) {
            DMRASTraceLogger.debug(this, "doPost", 3, "Trouble reading input");
            iox.printStackTrace();
            msgLogger.msg(4L, this, "init", "DYM6403E_INTERNAL_ERROR_MSG", MSG_BUNDLE, iox);
            sendResponse(rsp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } catch (SmlException se) {
            DMRASTraceLogger.debug(this, "doPost", 3, "SmlException");
            se.printStackTrace();
            msgLogger.msg(4L, this, "init", "DYM6403E_INTERNAL_ERROR_MSG", MSG_BUNDLE, se);
            sendResponse(rsp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        DMRASTraceLogger.debug(1048576L,this, "doPost", 3, "Exit POST");
    }
      
    /**
    Read incoming HTTP data from the input stream by iterating on a [buffer]
    until the contentLength is met or the stream ends.
    */
    byte[] readHttpData(InputStream inputStream, int contentLength) throws IOException {    
        // Error check
        if (null == inputStream) {
            DMRASTraceLogger.debug(this,"",  3,"input stream is null");
            return new byte[0];
        }
    
        int avail = contentLength;
        // The servlet API reports -1 when the length is unknown, as with a chunked body. That case
        // and 0 both return an empty array without touching the stream, so doPost then hands zero
        // bytes to the decoder.
        if (avail < 1) { 
            DMRASTraceLogger.debug(this,"",  3,"input stream is empty");
            return new byte[0];
        }
    
        // Pull down the HTTP data in chunks, so that the buffer grows only with the data actually received
        int chunkSize = Math.min(avail, 8192);
        ByteArrayOutputStream inbuf = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int lenread = 0;

        // Continue pulling down data from the HTTP data input stream
        int moreread = 0;
        // Each read asks for no more than the bytes still owed, so the buffer never holds more
        // than contentLength bytes even if the stream carries more. A -1 from read ends the loop
        // early. A return of 0 just loops again.
        while(lenread < avail) {
            moreread = inputStream.read(chunk, 0, Math.min(chunk.length, avail - lenread));
            if (moreread < 0) {
                // the stream ended before contentLength bytes were read
                break;
            }
            inbuf.write(chunk, 0, moreread);
            lenread += moreread;
        } 
    
        // The input stream did not pull down all the data
        if (lenread < avail) {
            DMRASTraceLogger.debug(this,"",  3,"Data may be truncated: bytes read ("+lenread+") < bytes available ("+avail+")");
            if (lenread > 0) {
                // Return the HTTP data that was read
                return inbuf.toByteArray();
            } else {
                // Return an empty object
                return new byte[0];
            }
        }
        // Return the HTTP data
        return inbuf.toByteArray(); 
    }

    public static SmlToolkit getSyncMLToolkit() {
        return(syncMLToolkit);
    }

    public static CPToolkit getOMACPToolkit() {
        return(cpToolkit);    
    }

    public static void sendResponse(HttpServletResponse rsp, int httpRC) {
        rsp.setContentType("text/html");
        // The status is set with no body. The text/html type describes an empty response.
        rsp.setStatus(httpRC);
    }

    // builds the Accept header from the supported content types
    private static String getHttpAccept() {
        StringBuffer sb = new StringBuffer();

        if (supportContentTypeXmlFlag) {
            sb.append("application/vnd.syncml.dm+xml");
            sb.append(", ");
        }
        if (supportContentTypeWbxmlFlag) {
            sb.append("application/vnd.syncml.dm+wbxml");
            sb.append(", ");
        }
        sb.append("*/*");

        return(sb.toString());
    }

    public static void setSyncMLHttpHeaders(HttpServletResponse rsp, int contentType, int httpRC, String serverHMACHeader) {
        rsp.setHeader("Accept-Ranges", "bytes");
        rsp.setHeader("Cache-Control", "private");
        rsp.setHeader("Connection", "close");
    
        // support for HTTP Accept content type selection
        rsp.setHeader("Accept", getHttpAccept() );
        rsp.setHeader("Accept-Charset", "utf-8");
        rsp.setHeader("Accept-Language", "en");
    
        // Add the x-syncml-hmac HTTP header for clients which require this feature.
        if (serverHMACHeader != null) {
            DMRASTraceLogger.debug(className, "" ,  3, 
                    "Send HTTP HMAC header: " + serverHMACHeader);
            rsp.setHeader("x-syncml-hmac", serverHMACHeader);
        }
    
        // set status
        rsp.setStatus(httpRC);
        
        // set the content type: 1 = WBXML, otherwise XML
        switch(contentType) {
            case 1:
                rsp.setContentType("application/vnd.syncml.dm+wbxml; charset=\"UTF-8\"");
                break;
            default:
                rsp.setContentType("application/vnd.syncml.dm+xml; charset=\"UTF-8\"");
                break;
        }
    }

    private boolean checkForSecureTransport(String reqUrl, String xNetworkInfo, SyncMLDMDeviceObject deviceObj) {
        boolean rc = false;
        
        // First check for WTLS using the xNetworkInfo.  If not present, only then resort to the HTTP request
        // URL for https detection.
        if (xNetworkInfo != null) {
            int secLevel = 0;
            secLevel = parseXNetworkInfoSecurity(xNetworkInfo);
                        
            Integer minWTLS = getMinWTLSSecurity(deviceObj);
            // Both conditions must hold: a level at least the configured minimum, and the text
            // "secured" or "(Secure)" in the header. A null minimum, meaning neither the class nor
            // the global parm set one, lets any level pass. indexOf > 0 does not count a marker at
            // position 0. With a minimum of 1, a parsed level of 0 is rejected whatever the marker
            // says.
            if ((minWTLS == null || secLevel >= minWTLS.intValue())
                    && (xNetworkInfo.indexOf("secured") > 0 || xNetworkInfo.indexOf("(Secure)") > 0)) {
                return true;
            }
        } else if (reqUrl != null && reqUrl.startsWith("https")) 
            return true;
        return rc;
    }
    
    /** 
    * This function will parse X-Network-Info for: security=0..5.  This specifies the level
    * of security used by WTLS for this connection.
    * @param xNetworkInfo the WAP incoming header labeled X-Network-Info
    * @returns int 0..5 specifying 0 = nonsecure, 5 = full encryption
    */
    private int parseXNetworkInfoSecurity(String xNetworkInfo) {
        int level = 0; // default is not-secure
        String tag = "security=";
        
        if (xNetworkInfo != null) {
            // The substring starts just past "security=". If the tag is absent, indexOf gives -1,
            // so the cut starts at index 8 (-1 + 9) of the whole header.
            String s = xNetworkInfo.substring(xNetworkInfo.indexOf(tag) + tag.length());
            // parseInt needs the whole remainder to be digits. "bearer=CSD;security=3" gives 3,
            // but "security=3;secured" fails, and the level stays 0.
            try { level = Integer.parseInt(s); } catch(Exception x) {;}
        }
        return(level);
    }
    
    public static String getHTTPBasicAuthRequired(PervasiveDeviceID dmsDeviceID) {
        // get the return value for mapping device class to HTTP basic auth required
        String retVal = (String)httpBasicAuthRequired.get(new Long(dmsDeviceID.getDeviceClassID()));
        if (retVal == null)
            retVal = (String)httpBasicAuthRequired.get(DEFAULT_KEY);
        return(retVal);
    }
        
    public static String getMinCredSecureTransport(PervasiveDeviceID dmsDeviceID) {
        // get the return value for mapping device class to the minimum cred secure transport
        String retVal = (String)minCredSecureTransport.get(new Long(dmsDeviceID.getDeviceClassID()));
        if (retVal == null)
            retVal = (String)minCredSecureTransport.get(DEFAULT_KEY);
        return(retVal);
    }
    
    public static String getMinCredInsecureTransport(PervasiveDeviceID dmsDeviceID) {
        // get the return value for mapping device class to the minimum cred insecure transport
        String retVal = (String)minCredInsecureTransport.get(new Long(dmsDeviceID.getDeviceClassID()));
        if (retVal == null)
            retVal = (String)minCredInsecureTransport.get(DEFAULT_KEY);
        return(retVal);
    }
    
    public static Integer getMinWTLSSecurity(SyncMLDMDeviceObject dmsDeviceID) {
        // get the return value for mapping device class to the minimum WTLS security
        Integer retVal = (Integer)minWTLSSecurity.get(new Long(dmsDeviceID.getDmsPervasiveDeviceID().getDeviceClassID()));
        if (retVal == null)
            retVal = (Integer)minWTLSSecurity.get(DEFAULT_KEY);
        return(retVal);
    }
    
    public static String getAllowAutoEnroll(PervasiveDeviceID dmsDeviceID) {
        // get the return value for mapping device class to the allow auto-enroll setting
        String retVal = (String)allowAutoEnroll.get(new Long(dmsDeviceID.getDeviceClassID()));
        if (retVal == null)
            retVal = (String)allowAutoEnroll.get(DEFAULT_KEY);
        return(retVal);
    }
    
    public static String getDefaultAutoEnrollServerID(PervasiveDeviceID dmsDeviceID) {
        // get the return value for mapping device class to the default server ID
        // there is no default because it is either there or the autoenroll fails
        String retVal = (String)defaultAutoEnrollServerID.get(new Long(dmsDeviceID.getDeviceClassID()));
        return(retVal);
    }
    
    public static String getDefaultAutoEnrollServerPwd(PervasiveDeviceID dmsDeviceID) {
        // get the return value for mapping device class to the default server password
        // there is no default because it is either there or the autoenroll fails
        String retVal = (String)defaultAutoEnrollServerPwd.get(new Long(dmsDeviceID.getDeviceClassID()));
        return(retVal);
    }
    
    public static String getDefaultAutoEnrollNotifHandler(PervasiveDeviceID dmsDeviceID) {
        // get the return value for mapping device class to the default notif handler
        // there is no default because it is either there or the autoenroll fails
        String retVal = (String)defaultAutoEnrollNotifHandler.get(new Long(dmsDeviceID.getDeviceClassID()));
        return(retVal);
    }
    
    /**
    * Synchronized method for accessing the message logger to write an info message.
    * @param theClass The object making the trace. Can be null.
    * @param NLSKey
    */
    public static synchronized void msgLoggerMsg (long type, Object theClass, String NLSKey) {
        // The static lock serializes all callers onto the one shared message logger.
        msgLogger.msg( type, theClass, "",
          NLSKey,
          MSG_BUNDLE);
    }
    public static synchronized void msgLoggerMsg (long type, Object theClass, String NLSKey, String parm1) {
           msgLogger.msg( type, theClass, "",
           NLSKey,
           MSG_BUNDLE,  parm1);         
    }
    public static synchronized void msgLoggerMsg (long type, Object theClass, String NLSKey, String parm1, String parm2) {
           msgLogger.msg( type, theClass, "",
           NLSKey,
           MSG_BUNDLE, parm1, parm2);         
    }
       
    public static synchronized void msgLoggerMsg (String NLSKey, Exception e) {
       msgLogger.exception(4L,null, NLSKey,e);          
    }
    
    // Hex dump helpers for tracing.
   
    private static final char[] hexdigits = {
      '0', '1', '2', '3', '4', '5', '6', '7',
      '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

 public static String bytesToString(byte[] buffer, int start, int len) {
   char[] msg = new char[2 * len];
   for(int i = 0; i < len; i++) {
    byte b = buffer[start+i];
    // Masking with 0xf undoes sign extension, so (byte)0xFF gives "FF" rather than a negative
    // index. {0x0A, (byte)0xFF} becomes "0AFF".
    msg[2*i] = hexdigits[(b >> 4) & 0xf];
    msg[2*i+1] = hexdigits[b & 0xf];
   }
   return new String(msg);
 }
 public static String bytesToString(byte[] buffer) {
   return bytesToString(buffer, 0, buffer.length);
 }
    
}
