/*
 * Handles HTTP device enrollment requests. It reads the device class, device name, user name, DMS
 * URL and optional attributes from the request and lets a custom handler, chosen per device class
 * or else the default, pre-process them. It then creates or reuses a Device record through DM_API
 * and, when enabled, submits a device configuration job. init must run first: it copies the
 * servlet init parameters into init_parms, sets up the message logger and catalog, and builds the
 * default handler, all of which service relies on. Most failures end with a 4xx or 5xx status and
 * an ErrorMsg header. Success returns 200 with the DMS URL in a Location header and, when the
 * server supplied the device name, a DeviceName=... body.
 */
package com.syrerio.dms.enrollserver;

import com.ibm.logging.MessageCatalog;
import com.ibm.logging.MessageLogger;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmserver.DeviceManagementServerServlet;
import com.syrerio.dms.ras.DMRASLoggers;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("serial")
public class DeviceEnrollmentServlet extends HttpServlet implements DMAPIConstants {
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

	// Default custom device enrollment handler.
	private CustomDeviceEnrollmentClass customDeviceEnrollmentObj;
	// Define flag whether a default device configuration job is to be submitted
	private boolean submitDeviceConfigurationJobEnabled = false;
	// Define Collections to hold Custom device enrollment classes.
	private Map dcDeviceEnrollmentClasses = Collections.synchronizedMap(new HashMap());
	// Holds servlet initialization parameters.
	private HashMap init_parms = new HashMap();
	// Logs localized messages.
	private MessageLogger msgLogger;
	// Holds localized messages
	private static MessageCatalog cat = null;
	
	/**
	 * Request parameter names. The device class name is the only parameter that is never
	 * re-decoded with the client charset.
	 */
	private static final String DeviceClassShortName = "DeviceClassShortName";
	private static final String UniqueIDWithinDCM = "UniqueIDWithinDCM";
	private static final String UserName = "UserName";
	
	/**
	 * Optional request or pre-processing parameters, stored on the Device record as SERVER_ID and
	 * SERVER_PASSWORD.
	 */
	public static final String OMA_DM_SERVER_ID_URL_PARM = "OMADMServerID";
	public static final String OMA_DM_SERVER_PWD_URL_PARM = "OMADMServerPwd";

	/**
	 * Required request parameter whose value is returned in the Location header on success.
	 */
	private static final String DMSURL = "DMSURL";
	/**
	 * When the device name equals this value, service reuses a free name or has DM_API generate
	 * one instead of inserting under the given name.
	 */
	private static final String DEVICE_NAME_UNKNOWN = "DEVICE_NAME_UNKNOWN";
	/**
	 * Init parameter naming the default handler class. Prefixed with a device class short name it
	 * names that class's own handler, e.g. key "XCustomDeviceEnrollmentClassName" for device class
	 * "X".
	 */
	private static final String CUSTOMDEVICEENROLLMENTCLASSNAME = "CustomDeviceEnrollmentClassName";
	/**
	 * Init parameter that enables job submission; only the exact, case-sensitive value "true"
	 * enables it.
	 */
	private static final String SUBMITDEFAULTDEVICECONFIGURATIONJOB = "SubmitDefaultDeviceConfigurationJob";

	// Response header carrying the DMS URL when enrollment is successful.
	private static final String LOCATION = "Location";
	// Holds error message when enrollment is unsuccessful.
	private static final String ERRORMSG = "ErrorMsg";
	// Holds name of the device returned from DMS.
	private static final String DEVICENAME = "DeviceName";

	/**
	 * Method: init
	 * 
	 * Initializes server.
	 * 
	 * @param config servlet configuration
	 * @exception ServletException
	 */
	public void init(ServletConfig config) throws ServletException {
		// All init parameters are kept, because service looks up per-class handler names in
		// init_parms at request time.
		Enumeration e = config.getInitParameterNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			init_parms.put(name, config.getInitParameter(name));
		}
		String customDeviceEnrollmentClassName = (String) init_parms.get(CUSTOMDEVICEENROLLMENTCLASSNAME);
		String submitDefaultDeviceConfigurationJob = (String) init_parms.get(SUBMITDEFAULTDEVICECONFIGURATIONJOB);

		// Reuses the device management servlet's logger when it has one; otherwise points the RAS
		// loggers at this server JVM and loads the named message file.
		MessageLogger msgl = DeviceManagementServerServlet.getMessageLogger();
		if (msgl == null) {
			DMRASLoggers.setToServerJVM();
			msgl = DMRASLoggers.getMessageLogger();
			msgl.setMessageFile("com.syrerio.dms.dmserver.DeviceManagementServlet");
		}

		msgLogger = msgl;
		// Without the catalog no localized error text can be built, so a missing message file
		// makes init fail.
		try {
                        cat = new MessageCatalog(msgLogger.getMessageFile());
                } catch (MissingResourceException e1) {
        		DMRASTraceLogger.debug(this,"init",7,"The RAS message file, " + msgLogger.getMessageFile() + ", was not found.  "
			+ "Localized RAS messages cannot be displayed.");
                        throw new javax.servlet.ServletException("Required RAS message catalog not found - " + msgLogger.getMessageFile());
                }

		if (customDeviceEnrollmentClassName != null) {
			// The named class must have a no-argument constructor and be a
			// CustomDeviceEnrollmentClass. Any failure, including a bad cast, is caught and turned
			// into a ServletException so the servlet does not start.
			try {
                		customDeviceEnrollmentObj = (CustomDeviceEnrollmentClass) Class.forName(customDeviceEnrollmentClassName).newInstance();
			} catch (Exception ex) {
				DMRASTraceLogger.exception(this, "init", 7, ex);
				System.err.println("DeviceEnrollmentServlet error - " + ex.getMessage());
				msgLogger.message(4L, this, "init", "DMS_ENROLL_INIT_FAILED", ex.getMessage());
				throw new javax.servlet.ServletException(cat.getMessage("DMS_ENROLL_INIT_FAILED", customDeviceEnrollmentClassName));
				}
			}
		else
			{
                customDeviceEnrollmentObj = new CustomDeviceEnrollmentClass();
		}

		// Any value other than "true", such as "TRUE" or a missing parameter, leaves job
		// submission off.
		if (submitDefaultDeviceConfigurationJob != null && submitDefaultDeviceConfigurationJob.equals("true")) {
			submitDeviceConfigurationJobEnabled = true;
			}
		else 
			{
			submitDeviceConfigurationJobEnabled = false;
			}
		}

	/**
	 * Method: service
	 * 
	 * Handles device enrollment requests.
	 * 
	 * @param req
	 * @param res
	 */
	public void service(HttpServletRequest req, HttpServletResponse res) {
		String deviceName = null;
		String userName = null;
		String password = null;
		String serialNumber = null;
		String model = null;
		String friendlyName = null;
		String description = null;
		String deviceStatus = null;
		String make = null;
		String notification_type = null;
		String dmServerID = null;
		String dmServerPwd = null;
		String[] parms = null;
		HashMap deviceAttrs = new HashMap();
		// Set only when the name came from reuse or generation; it decides whether the name is
		// written back in the response body and reset on a write failure.
		boolean deviceNameGenerated = false;
		Long deviceID = null;
		DMRASTraceLogger.debug(this, "service", 7, "Incoming service request from " + req.getRemoteAddr());
		res.setContentType("text/plain");
		Locale locale = req.getLocale();
		DMRASTraceLogger.debug(this, "service", 7, "Client locale =  " + locale);
		if(locale == null) 
		{
			// Falls back to the JVM default locale so the message catalog always has a locale.
			locale = Locale.getDefault();
		}
		res.setLocale(locale);
		// Keeps the current catalog so a failure to load one for the client locale leaves the
		// previous catalog in use.
		MessageCatalog save = cat;
		try {
			cat = new MessageCatalog(msgLogger.getMessageFile(), locale);
			if(cat == null)
			{
				cat = save;
			}
		}
		catch (Exception e1) {
			cat = save;
		}	
		// The header value is used whole as a charset name. If the JVM does not know that name,
		// each conversion below logs the exception and keeps the value as it came.
		String acceptCharset = req.getHeader("Accept-Charset");
		DMRASTraceLogger.debug(this, "service", 7, "Client charset = " + acceptCharset);
		if(acceptCharset == null)
		{
			acceptCharset = "ISO-8859-1";
		}

		String deviceClassName = req.getParameter(DeviceClassShortName);
	
		// The device class is required before anything else, since it selects the handler; an
		// empty value counts as missing and gives 400.
		if (deviceClassName == null || deviceClassName.length() == 0) {
			DMRASTraceLogger.debug(this, "service", 7, "DeviceClassName not passed in request.");
			msgLogger.message(4L, this, "service", "DMS_ENROLL_PARM_MISSING", DeviceClassShortName);
			try {
				res.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				res.setHeader(ERRORMSG, cat.getMessage("DMS_ENROLL_PARM_MISSING", DeviceClassShortName));
			} catch (Exception e2) {
				res.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
			return;
		}
	
		CustomDeviceEnrollmentClass dcCustomDeviceEnrollmentObj;
		// A per-class handler is used only when an init parameter
		// "<class>CustomDeviceEnrollmentClassName" exists.
		String dcDeviceEnrollmentClassName = (String) init_parms.get(deviceClassName + CUSTOMDEVICEENROLLMENTCLASSNAME);
	
		if (dcDeviceEnrollmentClassName != null) {
			// Handlers are created once per device class and cached in the shared map for later
			// requests.
			dcCustomDeviceEnrollmentObj = (CustomDeviceEnrollmentClass) dcDeviceEnrollmentClasses.get(deviceClassName);
			DMRASTraceLogger.debug(this, "service", 7, "Cached custom class = " + dcCustomDeviceEnrollmentObj);
			if (dcCustomDeviceEnrollmentObj == null) {
				try {
					dcCustomDeviceEnrollmentObj = (CustomDeviceEnrollmentClass) Class.forName(dcDeviceEnrollmentClassName).newInstance();
					dcDeviceEnrollmentClasses.put(deviceClassName, dcCustomDeviceEnrollmentObj);
				} catch (Exception ex) {
					DMRASTraceLogger.exception(this, "service", 7, ex);
					System.err.println("DeviceEnrollmentServlet error - " + ex.getMessage());
					msgLogger.message(4L, this, "service", "DMS_ENROLL_INIT_FAILED", ex);
					// On a load failure the default handler serves this request. Nothing is
					// cached, so the next request for that class tries to load it again.
					dcCustomDeviceEnrollmentObj = customDeviceEnrollmentObj;
					}
				}
			} 
		else {
			dcCustomDeviceEnrollmentObj = customDeviceEnrollmentObj;
			}
				
		DMRASTraceLogger.debug(this, "service", 7, "custom class = " + dcCustomDeviceEnrollmentObj);
		deviceName = req.getParameter(UniqueIDWithinDCM);
		if (deviceName != null) {
			try {
                        	// The value is turned back into its ISO-8859-1 bytes and decoded with
                        	// the client charset. For example, with UTF-8 an "é" that arrived as
                        	// the two characters "Ã©" becomes "é" again.
                        	deviceName = new String(deviceName.getBytes("ISO-8859-1"), acceptCharset);
                	}
                	catch (java.io.UnsupportedEncodingException ue)
                	{
                        	DMRASTraceLogger.exception(this, "service", 7, ue);
			}
                }
		// If the name is missing this reads "null:<class>". It is only used in logs and messages
		// until a reused or generated name rebuilds it.
		String longDeviceName = deviceName + ":" + deviceClassName;
		DMRASTraceLogger.debug(this, "service", 7, "Incoming device = " + longDeviceName);
		userName = req.getParameter(UserName);
		if (userName != null) {
			try {
                        	userName = new String(userName.getBytes("ISO-8859-1"), acceptCharset);
                	}
                	catch (java.io.UnsupportedEncodingException ue)
                	{
                        	DMRASTraceLogger.exception(this, "service", 7, ue);
			}
                }
		String dmsURL = req.getParameter(DMSURL);
		if (dmsURL != null) {
			try {
                        	dmsURL = new String(dmsURL.getBytes("ISO-8859-1"), acceptCharset);
                	}
                	catch (java.io.UnsupportedEncodingException ue)
                	{
                        	DMRASTraceLogger.exception(this, "service", 7, ue);
			}
                }
		DMRASTraceLogger.debug(this, "service", 7, "UserName = " + userName);
		deviceStatus = req.getParameter("DEVICE_STATUS");
		if (deviceStatus != null) {
			try {
                        	deviceStatus = new String(deviceStatus.getBytes("ISO-8859-1"), acceptCharset);
                	}
                	catch (java.io.UnsupportedEncodingException ue)
                	{
                        	DMRASTraceLogger.exception(this, "service", 7, ue);
			}
			DMRASTraceLogger.debug(this, "service", 7, "Optional parms: DevStatus = " + deviceStatus);
			}
		model = req.getParameter("MODEL");
		if (model != null) {
			try {
                        	model = new String(model.getBytes("ISO-8859-1"), acceptCharset);
                	}
                	catch (java.io.UnsupportedEncodingException ue)
                	{
                        	DMRASTraceLogger.exception(this, "service", 7, ue);
			}
			DMRASTraceLogger.debug(this, "service", 7, "Optional parms: Model = " + model);
			}
		serialNumber = req.getParameter("SERIAL_NUMBER");
		if (serialNumber != null) {
			try {
                        	serialNumber = new String(serialNumber.getBytes("ISO-8859-1"), acceptCharset);
                	}
                	catch (java.io.UnsupportedEncodingException ue)
                	{
                        	DMRASTraceLogger.debug(this, "service", 7, "Error converting parm to unicode  - " + ue);
			}
			DMRASTraceLogger.debug(this, "service", 7, "Optional parms: SerialNumber = " + serialNumber);
			}
		friendlyName = req.getParameter("FRIENDLY_NAME");
		if (friendlyName != null) {
			try {
                        	friendlyName = new String(friendlyName.getBytes("ISO-8859-1"), acceptCharset);
                	}
                	catch (java.io.UnsupportedEncodingException ue)
                	{
                        	DMRASTraceLogger.exception(this, "service", 7, ue);
			}
			DMRASTraceLogger.debug(this, "service", 7, "Optional parms: FriendlyName = " + friendlyName);
			}
		description = req.getParameter("DEV_DESCRIPTION");
		if (description != null) {
			try {
                        	description = new String(description.getBytes("ISO-8859-1"), acceptCharset);
                	}
                	catch (java.io.UnsupportedEncodingException ue)
                	{
                        	DMRASTraceLogger.exception(this, "service", 7, ue);
			} 
			DMRASTraceLogger.debug(this, "service", 7, "Optional parms: Description = " + description);
			}
		// Copies every parameter, decoded the same way except the device class, into a map passed
		// to the handler's pre-processing. Entries the handler adds or changes there later
		// override the request values. getParameter keeps only the first value of a repeated
		// parameter.
		HashMap req_parms = new HashMap();
		Enumeration parm_names = req.getParameterNames();
		while (parm_names.hasMoreElements()) {
			String key = (String) parm_names.nextElement();
			String val = req.getParameter(key);
			if(key.equals(DeviceClassShortName)) {}
			else {
				try {
					val = new String(val.getBytes("ISO-8859-1"), acceptCharset);
					} catch (java.io.UnsupportedEncodingException ue) {
					DMRASTraceLogger.exception(this, "service", 7, ue);
					}
				}
			req_parms.put(key, val);
			}
	
		// Call custom class to process enrollment request.
                
		if (dcCustomDeviceEnrollmentObj.deviceEnrollmentPreProcessing(req, req_parms) == false) {
			// get the error message from the custom class and pass it back in the http response
			String s = dcCustomDeviceEnrollmentObj.getErrorMessage();
			// With a handler error message the reply is 412 plus an ErrorMsg header; without one
			// the handler writes its own HTML body with the 412.
			DMRASTraceLogger.debug(this, "service", 7, "Pre-processing for " + longDeviceName + " failed - " + s);
			try {
				if (s != null) {
					msgLogger.message(2L, this, "service", "DMS_ENROLL_PRE_FAILED", longDeviceName, s);
					res.setStatus(HttpServletResponse.SC_PRECONDITION_FAILED);
					res.setHeader(ERRORMSG, s);
				} else {
					res.setStatus(HttpServletResponse.SC_PRECONDITION_FAILED);
					PrintWriter out = null;
					try {
						// The content type and locale are set before getWriter, since the writer's
						// encoding is fixed when it is obtained.
						res.setContentType("text/html");
						res.setLocale(locale);
						out = res.getWriter();		
                        		}
					catch (IOException ioe) {
                        	        	DMRASTraceLogger.exception(this, "service", 7, ioe);
                                		msgLogger.message(4L, this, "service", "DMS_ENROLL_RESP_FAILED", ioe.getMessage());
                                		return;
                        		}	
					dcCustomDeviceEnrollmentObj.getResponse(out);
					DMRASTraceLogger.debug(this, "service", 7, "Enrollment request for device "+ longDeviceName + " aborted.");
					}
				} catch (Exception e2) {
					// Any failure while building the error reply still leaves the 412 status.
					res.setStatus(HttpServletResponse.SC_PRECONDITION_FAILED);
					}
			return;
			}

		// A map value replaces the request value when the request value is missing, empty, or
		// different. Example: the request sends "abc", pre-processing stores "abc-1", so "abc-1"
		// is used. Because the map copy was decoded the same way, unchanged entries compare equal.
		String dev_attr = (String) req_parms.get(UniqueIDWithinDCM);
		if ((deviceName == null) || (deviceName.length() == 0) || ((dev_attr != null) && (!deviceName.equals(dev_attr)))) {
			deviceName = dev_attr;
			DMRASTraceLogger.debug(this, "service", 7, "DeviceName(from pre-processing method) = " + deviceName);
			}
		// Device name, user name and DMS URL are each required after pre-processing; the first one
		// missing or empty ends the request with 400.
		if ((deviceName == null) || (deviceName.length() == 0)) {
			DMRASTraceLogger.debug(this, "service", 7, "Device Name not passed in request.");
			msgLogger.message(4L, this, "service", "DMS_ENROLL_PARM_MISSING", UniqueIDWithinDCM);
			try {
				res.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				res.setHeader(ERRORMSG, cat.getMessage("DMS_ENROLL_PARM_MISSING", UniqueIDWithinDCM));
			} catch (Exception e5) {
				res.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
			return;
			}
		dev_attr = (String) req_parms.get(UserName);
		if ((userName == null) || (userName.length() == 0) || ((dev_attr != null) && (!userName.equals(dev_attr)))) {
			userName = dev_attr;
			DMRASTraceLogger.debug(this, "service", 7, "User Name(from pre-processing method) = " + userName);
			}
		if ((userName == null) || (userName.length() == 0)) {
			DMRASTraceLogger.debug(this, "service", 7, "User Name not passed in request from " + longDeviceName);
			msgLogger.message(4L, this, "service", "DMS_ENROLL_PARM_MISSING", UserName);
			try {
				res.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				res.setHeader(ERRORMSG, cat.getMessage("DMS_ENROLL_PARM_MISSING", UserName));
			} catch (Exception e5) {
				res.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
			return;
			}
		dev_attr = (String) req_parms.get(DMSURL);
		if ((dmsURL == null) || (dmsURL.length() == 0) || ((dev_attr != null) && (!dmsURL.equals(dev_attr)))) {
			dmsURL = dev_attr;
			DMRASTraceLogger.debug(this, "service", 7, "DMS URL(from pre-processing method) = " + dmsURL);
			}
		if ((dmsURL == null) || (dmsURL.length() == 0)) {
			DMRASTraceLogger.debug(this, "service", 7, "DMSURL not passed in request from " + longDeviceName);
			msgLogger.message(4L, this, "service", "DMS_ENROLL_PARM_MISSING", DMSURL);
			try {
				res.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				res.setHeader(ERRORMSG, cat.getMessage("DMS_ENROLL_PARM_MISSING", DMSURL));
			} catch (Exception e5) {
				res.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
			return;
			}
		DMRASTraceLogger.debug(this, "service", 7, "DMSURL = " + dmsURL);
		
		// Optional values follow the same override rule, but an empty string is kept. Notification
		// type, make, server ID and server password start null, so they come only from the map.
		dev_attr = (String) req_parms.get("DEVICE_STATUS");
		if ((deviceStatus == null) || ((dev_attr != null) && (!deviceStatus.equals(dev_attr)))) {
			deviceStatus = dev_attr;
			DMRASTraceLogger.debug(this, "service", 7, "Optional parms: DevStatus = " + deviceStatus);
			}
		dev_attr = (String) req_parms.get("MODEL");
		if ((model == null) || ((dev_attr != null) && (!model.equals(dev_attr)))) {
			model = dev_attr;
			DMRASTraceLogger.debug(this, "service", 7, "Optional parms: Model = " + model);
			}
		dev_attr = (String) req_parms.get("SERIAL_NUMBER");
		if ((serialNumber == null) || ((dev_attr != null) && (!serialNumber.equals(dev_attr)))) {
			serialNumber = dev_attr;
			DMRASTraceLogger.debug(this, "service", 7, "Optional parms: SerialNumber = " + serialNumber);
			}
		dev_attr = (String) req_parms.get("FRIENDLY_NAME");
		if ((friendlyName == null) || ((dev_attr != null) && (!friendlyName.equals(dev_attr)))) {
			friendlyName = dev_attr;
			DMRASTraceLogger.debug(this, "service", 7, "Optional parms: FriendlyName = " + friendlyName);
			}
		dev_attr = (String) req_parms.get("DEV_DESCRIPTION");
		if ((description == null) || ((dev_attr != null) && (!description.equals(dev_attr)))) {
			description = dev_attr;
			DMRASTraceLogger.debug(this, "service", 7, "Optional parms: Description = " + description);
			}
		dev_attr = (String) req_parms.get("NOTIFICATION_TYPE");
		if ((notification_type == null) || ((dev_attr != null) && (!notification_type.equals(dev_attr)))) {
			notification_type = dev_attr;
			DMRASTraceLogger.debug(this, "service", 7, "Optional parms: Notification_type = " + notification_type);
			}

		dev_attr = (String) req_parms.get("MAKE");
		if ((make == null) || ((dev_attr != null) && (!make.equals(dev_attr)))) {
			make = dev_attr;
			DMRASTraceLogger.debug(this, "service", 7, "Optional parms: make = " + make);
			}
		dev_attr = (String) req_parms.get(OMA_DM_SERVER_ID_URL_PARM);
		if ((dmServerID == null) || ((dev_attr != null) && (!dmServerID.equals(dev_attr)))) {
			dmServerID = dev_attr;
			DMRASTraceLogger.debug(this, "service", 7, "Optional parms: dmServerID = " + dmServerID);
			}
			
		dev_attr = (String) req_parms.get(OMA_DM_SERVER_PWD_URL_PARM);
		if ((dmServerPwd == null) || ((dev_attr != null) && (!dmServerPwd.equals(dev_attr)))) {
			dmServerPwd = dev_attr;
			// The password value is masked in the trace output.
			DMRASTraceLogger.debug(this, "service", 7, "Optional parms: dmServerPwd = ********");
			}
			

		// Save optional parameters upon enrollment.
		deviceAttrs.put("DEVICE_CLASS_NAME", deviceClassName);
		// Only optional attributes that have a value are stored on the Device record; device class
		// and user name are always stored.
		deviceAttrs.put("USER_NAME", userName);
		if (friendlyName != null)
			deviceAttrs.put("FRIENDLY_NAME", friendlyName);
		if (model != null)
			deviceAttrs.put("MODEL", model);
		if (serialNumber != null)
			deviceAttrs.put("SERIAL_NUMBER", serialNumber);
		if (description != null)
			deviceAttrs.put("DEV_DESCRIPTION", description);
		if (deviceStatus != null)
			deviceAttrs.put("DEVICE_STATUS", deviceStatus);
		if ((notification_type != null))
			deviceAttrs.put("NOTIFICATION_TYPE", notification_type);
		if ((make != null))
			deviceAttrs.put("MAKE", make);
		if (dmServerID != null)
			deviceAttrs.put("SERVER_ID", dmServerID);
		if (dmServerPwd != null)
			deviceAttrs.put("SERVER_PASSWORD", dmServerPwd);
	
		// Job parameters come from the handler; a null result leaves JOB_PARMS out of the job.
		HashMap jobParms = dcCustomDeviceEnrollmentObj.deviceEnrollmentJobParms();
		HashMap job_attrs = new HashMap();
		job_attrs.put("JOB_TYPE", "DEVICE_CFG");
		job_attrs.put("DEVICE_CLASS_NAME", deviceClassName);
		// Activation and expiration are fixed constants, not derived from the request.
		job_attrs.put("ACTIVATION_TIME", new GregorianCalendar(2001, 0, 1).getTime());
		job_attrs.put("EXPIRATION_TIME", new GregorianCalendar(2099, 11, 31).getTime());
		job_attrs.put("JOB_DESCRIPTION", "Device Config job for " + longDeviceName);
		job_attrs.put("JOB_PRIORITY", new Integer(5));
		if (jobParms != null) 
			job_attrs.put("JOB_PARMS", jobParms);
		// The sentinel name starts the reuse-or-generate path; any other name is inserted as
		// given.
		if (deviceName.equals(DEVICE_NAME_UNKNOWN)) {
			try {
				long devclassID = DM_API.getDeviceClassID(deviceClassName);
				// Reads the name, ID and modification time of this user's records in this device
				// class that are marked not in use. Single quotes in the user name are doubled so
				// the name stays one quoted SQL literal.
				ArrayList cols = new ArrayList();
				cols.add("DEVICE_NAME");
				cols.add("DEVICE_ID");
				cols.add("LAST_MODIFIED");
				// read the device names associated with the Device record
				String sql = "WHERE DEVICE_CLASS_ID = " + devclassID + " AND USER_NAME = '" + userName.replace("'", "''") + "' AND DEVICE_NAME_INUSE = 'F'";
				ArrayList device_names = DM_API.read("Device", cols, sql, null, -1L);
				// see if the device name can be re-used
				if (device_names.size() > 0) {
					// Candidates are tried in order, and the loop stops at the first one whose
					// in-use update succeeds. An update that throws moves on to the next
					// candidate.
					for (int i = 0; i < device_names.size() && !deviceNameGenerated; i++) {
						deviceName = (String) ((HashMap) device_names.get(i)).get("DEVICE_NAME");
						deviceID = (Long) ((HashMap) device_names.get(i)).get("DEVICE_ID");
						//update the device name in use flag
						HashMap map = new HashMap();
						// The update's WHERE clause also requires the flag to still be 'F', so it
						// only targets a record that is still free.
						map.put("DEVICE_NAME_INUSE", "T");
						sql = "WHERE DEVICE_ID = " + deviceID.longValue() + " AND DEVICE_NAME_INUSE = 'F'";
						try {
							DM_API.update("Device", map, sql);
							// TARGET_DEVCLASS_ID is added to the job only on this reuse path.
							if(submitDeviceConfigurationJobEnabled) {			
							   ArrayList devices = new ArrayList();
							   devices.add(deviceID);
							   job_attrs.put("DEVICES", devices);
							   job_attrs.put("TARGET_DEVCLASS_ID", new Long(devclassID));
							   DM_API.insert("Submitted_Job", job_attrs);
							   } 
							deviceNameGenerated = true;
						} catch (DMAPIException ioe) {
							//update of device name failed
						}
					}
				}
				// No free name was claimed, so a new record is inserted without DEVICE_NAME and
				// the name DM_API returns in the record is used.
				if (!deviceNameGenerated) {
					// Device name was not created...create the device record and device name using
					// DeviceManagementServer device name generation. 
					HashMap device_record = null;
					deviceAttrs.put("DEVICE_NAME_INUSE", "T");
					if(submitDeviceConfigurationJobEnabled) {  	
						// Check if AutoEnroll setting is on
						checkAutoEnrollOn();
		                                // The AutoEnroll check comes first, so a FALSE setting
		                                // aborts before any record is written.
		                                device_record = DM_API.insert("Device", deviceAttrs);
                		                Long dID = (Long) device_record.get("DEVICE_ID");
		                                // If the job insert fails, the new Device record is
		                                // deleted and the exception rethrown, so no device is left
		                                // behind without its job.
		                                try {
		                                    ArrayList devices = new ArrayList();
		                                    devices.add(dID);
		                                    job_attrs.put("DEVICES", devices);
		                                    DM_API.insert("Submitted_Job", job_attrs);
                			        } 
						catch (DMAPIException ex) {
                		                          String where = "WHERE DEVICE_ID=" + dID;
		                                          DM_API.delete("Device", where);
                			                  throw ex;
			                               }
						// The generated name is read back from the inserted record.
						deviceName = (String) device_record.get("DEVICE_NAME");
					   }
					else {
				   		// Check if AutoEnroll setting is on
						checkAutoEnrollOn();
						device_record = DM_API.insert("Device", deviceAttrs);
						deviceName = (String) device_record.get("DEVICE_NAME");
				 	}
					// The ID is kept so the in-use flag can be reset if writing the response
					// fails.
					deviceID = (Long) device_record.get("DEVICE_ID");
					deviceNameGenerated = true;
				}
				//create the device name constructed from the device name and device class
				longDeviceName = deviceName + ":" + deviceClassName; 
			} catch (DMAPIException dme) {
				// Device record not created - need to log error and return error code
				DMRASTraceLogger.exception(this, "service", 7, dme);
				// Any DM_API failure on this path, including AutoEnroll being off, ends the
				// request with 502 and the localized failure message.
				msgLogger.message(4L, this, "service", "DMS_ENROLL_DEVICE_FAILED", longDeviceName, dme.getMessage());
				try {
					res.setStatus(HttpServletResponse.SC_BAD_GATEWAY);
					res.setHeader(ERRORMSG,cat.getMessage("DMS_ENROLL_DEVICE_FAILED", longDeviceName, dme.getMessage()));
				} catch (Exception e3) {
					res.setStatus(HttpServletResponse.SC_BAD_GATEWAY);
					}
				return;
			}
		} 
		else {	
			// A known name is inserted as given and marked in use.
			deviceAttrs.put("DEVICE_NAME", deviceName);
			try {
				deviceAttrs.put("DEVICE_NAME_INUSE", "T");
				// Create the device record and, if enabled, submit a device
				// configuration job for it
				if (submitDeviceConfigurationJobEnabled) { 
					// Check if AutoEnroll setting is on
					checkAutoEnrollOn();
					HashMap dEntry = DM_API.insert("Device", deviceAttrs);
					Long dID = (Long) dEntry.get("DEVICE_ID");
					try {
						ArrayList devices = new ArrayList();
						devices.add(dID);
						job_attrs.put("DEVICES", devices);
						DM_API.insert("Submitted_Job", job_attrs);
						}
					catch (DMAPIException ex) {
						// Same rollback as on the generated-name path: the device is deleted when
						// its job cannot be submitted, then the error goes to the handler below.
						String where = "WHERE DEVICE_ID=" + dID;
						DM_API.delete("Device", where);
						throw ex;
						}
				} else {
					// Check if AutoEnroll setting is on
					checkAutoEnrollOn();
					// Without job submission only the Device record is inserted, still behind the
					// AutoEnroll check.
					DM_API.insert("Device", deviceAttrs);
					}
				} catch (DMAPIException dme) {
					// Check if that the DeviceName already exists for the Device Class
					boolean error_flag = true;
					/*
					 * 1. Check to see if a device record already exists for this device class and device name
					 *    -- verify whether the userName is the same;
					 *    -- if userName is the same do nothing;
					 * 2. If the userName is different update the userName for the device record.
					 */
					try {
						// The insert failed, so this looks for an existing record with this class
						// and name. Only an existing record whose user name is null or different
						// clears the error, after its user name is updated. A record with the same
						// user, or no record, still ends with 502.
						long devclassID = DM_API.getDeviceClassID(deviceClassName);
						ArrayList cols = new ArrayList();
						cols.add("DEVICE_ID");
						cols.add("USER_NAME");
						// Single quotes in the device name are doubled to keep it inside the
						// quoted literal.
						String sql = "WHERE DEVICE_CLASS_ID = " + devclassID + " AND DEVICE_NAME = '" + deviceName.replace("'", "''") + "'";
						ArrayList devices = DM_API.read("Device", cols, sql, null, -1L);
						if (devices.size() > 0) {
							HashMap device = (HashMap) devices.get(0); 
							String device_rec_userName = (String)device.get("USER_NAME");
							if ((device_rec_userName == null) || (!device_rec_userName.equals(userName))) {
								deviceID = (Long) device.get("DEVICE_ID");
								HashMap map = new HashMap();
								map.put("USER_NAME", userName);
								sql = "WHERE DEVICE_ID = " + deviceID.longValue();
								// Only the first matching record is examined.
								DM_API.update("Device", map, deviceID);
								error_flag = false;
								}
							}
						} catch (DMAPIException dme2) {}
					// The original insert error is the one reported; errors from the lookup itself
					// are ignored.
					if (error_flag) {
						DMRASTraceLogger.exception(this, "service", 7, dme);
						msgLogger.message(4L, this, "service", "DMS_ENROLL_DEVICE_FAILED", longDeviceName, dme.getMessage());
						try {
							res.setStatus(HttpServletResponse.SC_BAD_GATEWAY);
							res.setHeader(ERRORMSG,cat.getMessage("DMS_ENROLL_DEVICE_FAILED", longDeviceName, dme.getMessage()));
						} catch (Exception e4) {
							res.setStatus(HttpServletResponse.SC_BAD_GATEWAY);
							}
						return;
						}
					}
				}
		
		// Post-processing runs only after the Device record step succeeded.
		dcCustomDeviceEnrollmentObj.deviceEnrollmentPostProcessing(req);
		res.setStatus(HttpServletResponse.SC_OK);
		// The DMS URL tells the device where to go next.
		res.setHeader(LOCATION, dmsURL);
		if (deviceNameGenerated) {
			// The body "DeviceName=<name>" is written only when the server chose the name, so the
			// device learns it. The body is built in memory first so its byte length can be sent
			// as Content-Length.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(256);
			PrintWriter out = new PrintWriter(bytes, true);
			out.print(DEVICENAME + "=" + deviceName);
			out.close();
			res.setContentLength(bytes.size());
			try {
				bytes.writeTo(res.getOutputStream());
			}
			catch (IOException ioe) {
				// If the name cannot be sent, the in-use flag goes back to 'F' so a later request
				// for the same class and user can claim the name again.
				HashMap map = new HashMap();
				map.put("DEVICE_NAME_INUSE", "F");
				String sql = "WHERE DEVICE_ID = " + deviceID;
				try {
					DM_API.update("Device", map, sql); // reset the DEVICE_NAME_INUSE flag
				} catch (DMAPIException dme) {
					DMRASTraceLogger.exception(this, "service", 7, dme);
				}
				DMRASTraceLogger.exception(this, "service", 7, ioe);
				msgLogger.message(4L, this, "service", "DMS_ENROLL_RESP_FAILED", ioe.getMessage());
				return;
			}
		}
		
		DMRASTraceLogger.exit(this, "service", 7, "Enrollment request for device "+ longDeviceName + " completed.");
	}

	/**
	 * Method: destroy
	 * 
	 * Destroys the server.
	 */
	public void destroy() {
		// Only traces the shutdown; no state is released.
		DMRASTraceLogger.debug(this, "service", 7, "[DeviceEnrollmentServlet] destroy Device Enrollment servlet stopped.");
	}

	/**
	 * Throws when an AUTO_ENROLL setting row exists with value FALSE in any case. No row, or any
	 * other value, lets enrollment continue. Callers treat the exception like any other DM_API
	 * failure, which gives 502.
	 */
	private void checkAutoEnrollOn() throws DMAPIException
	{
		// 1. Check to see if AutoEnroll setting is defined; if not defined return
		String  wClause = "WHERE SETTING_KEY ='AUTO_ENROLL'";
		ArrayList settings = DM_API.read("DMS_SETTING", null, wClause, null, -1L);
		// A null or empty result means the setting is not defined, so enrollment is allowed.
		if(settings != null && settings.size() > 0)
		{
			for(int x=0;x < settings.size();x++)
			{
				// 2. Check if AutoEnroll is set to false; if so raise exception
				HashMap hm = (HashMap)settings.get(x);
				String key = (String)hm.get("SETTING_KEY");
				// The first row whose key matches, ignoring case, decides the result; later rows
				// are not checked.
				if(key.equalsIgnoreCase("AUTO_ENROLL"))
				{
					String value = (String)hm.get("SETTING_VALUE");
					if(value.equalsIgnoreCase("FALSE"))
					{
						// This message key is resolved through the DM_API exception message
						// bundle.
						throw new DMAPIException("AutoEnrollSetOff", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
					}
					else break;
				}
			}//endfor
		}//endif
	}//end method
	
}//end class
