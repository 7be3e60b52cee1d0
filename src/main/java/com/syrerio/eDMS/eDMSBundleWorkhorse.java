/*
 * Starts and stops a device-management server inside an OSGi framework. start picks an HTTP port
 * and a host address, makes a working directory under the state location, publishes settings as
 * system properties, unpacks bundled zip resources, and opens a ServiceTracker that only matches
 * an HttpService on that port. When the tracker finds one, addingService registers four servlets
 * on it and then setUpWebServices registers the management API services, exporting them as web
 * services when asked to. removedService takes the servlets down again. setStateLocation must be
 * called before start, and the portNumber and localHost values that start sets are read later by
 * addingService.
 */
package com.syrerio.eDMS;

import com.ibm.pvcws.osgi.proxy.WebServiceProvider;
import com.syrerio.dms.api.osgi.DeviceJobManagerServiceOsgi;
import com.syrerio.dms.api.osgi.DeviceManagerServiceOsgi;
import com.syrerio.dms.api.osgi.JobManagerServiceOsgi;
import com.syrerio.dms.api.osgi.NamedQueryManagerServiceOsgi;
import com.syrerio.dms.api.osgi.SoftwareManagerServiceOsgi;
import com.syrerio.dms.dmserver.DeviceManagementServerServlet;
import com.syrerio.dms.enrollserver.DeviceEnrollmentServlet;
import com.syrerio.dms.plugin.syncmldm.OMADMServlet;
import com.syrerio.dms.ras.TraceServlet;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IPath;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpContext;
import org.osgi.service.http.HttpService;
import org.osgi.service.http.NamespaceException;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Acts as the tracker's customizer: the ServiceTracker built in start calls addingService,
 * modifiedService and removedService on this object.
 */
public class eDMSBundleWorkhorse implements ServiceTrackerCustomizer {

	public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

	/**
	 * Bundle context kept by start and reused by the tracker callbacks to get, release and
	 * register services.
	 */
	protected BundleContext context;

	/**
	 * Logger created in start and closed in stop; the other methods here write through it, so it
	 * must exist before the tracker opens.
	 */
	protected LogTracker log;

	/**
	 * Created and opened at the end of start, closed in stop.
	 */
	protected ServiceTracker tracker;

	/**
	 * Shared context passed with every servlet registration in addingService; built in start.
	 */
	protected HttpContext httpContext;

	/**
	 * Alias for the device management servlet; removedService unregisters by the same string, so
	 * the two uses must stay in step.
	 */
	protected String deviceManagementServerServletURI = "/dmserver/DeviceManagementServerServlet";

	protected String traceServletURI = "/dmserver/TraceServlet";

	/**
	 * Also joined into the GlobalEnrollmentServerURL parameter given to the device management
	 * servlet.
	 */
	protected String deviceEnrollmentServletURI = "/dmserver/DeviceEnrollmentServlet";

	protected String anOMADMServletURI = "/dmserver/SyncMLDMServlet";

   /**
    * Must be called before start, which builds the working directory from this path and fails with
    * a NullPointerException while it is still null.
    */
   protected void setStateLocation(IPath location){
      stateLocation = location;
   }

	/**
	 * Port as a decimal string, taken from the system property or chosen in start; used in the
	 * tracker filter, the servlet parameters and several system properties.
	 */
	private String portNumber = null;

	/**
	 * Numeric address of the local host, or the literal "localhost" when the address can't be
	 * resolved.
	 */
	private String localHost = null;

	/**
	 * Working directory under the state location; bundled files and WSDL documents are read from
	 * here.
	 */
	private File eDMSDir = null;

	/**
	 * Database folder inside the working directory; whether it exists decides if the database zip
	 * is unpacked.
	 */
	private File eDMSDBDir = null;

	private IPath stateLocation = null;
	
	/**
	 * Unpacks a zip stream into destinationFolder, recreating directory entries and overwriting
	 * files of the same name. A null stream is logged and ignored. Any exception stops extraction
	 * at that entry and is logged rather than thrown, so start carries on with whatever was
	 * already written; the stream is closed in the finally block either way.
	 */
	private void extractRequiredFiles(File destinationFolder,
			InputStream inputStream) {

		Msg msgr = new Msg();

		if (inputStream == null) {
			log.log(LogService.LOG_ERROR, msgr.getString(
					context.getBundle().getLocation()
							+ ": error null input stream:"));
			return;
		}
		ZipInputStream zstream = new ZipInputStream(inputStream);

		try {

			ZipEntry entry;
			while ((entry = zstream.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					new File(destinationFolder, entry.getName()).mkdir();
				} else {
					byte buffer[] = new byte[2048];
					File dest = new File(destinationFolder, entry.getName());
					// create directories
					(new File(dest.getParent())).mkdirs();
					// An existing file is removed first, so each extraction writes the zip's copy
					// from scratch.
					if (dest.exists()) {
						dest.delete();
					}
					FileOutputStream fos = new FileOutputStream(dest);
					BufferedOutputStream bos = new BufferedOutputStream(fos,
							2048);
					int count;

					// read returns -1 at the end of the current entry, not the whole zip, so this
					// copies one entry; a 5000-byte entry is written as 2048, 2048 and 904 bytes.
					while ((count = zstream.read(buffer, 0, 2048)) != -1) {
						bos.write(buffer, 0, count);
					}
					bos.flush();
					// Closed before the next entry, since each entry opens its own output file.
					bos.close();
				}
			}

		} catch (Exception e) {
			log.log(LogService.LOG_ERROR, msgr.getString(e.toString()));
		} finally {
			try {
				// A failure to close is ignored so it cannot hide the outcome of the extraction.
				zstream.close();
			} catch (Exception ee) {

			}
		}

	}

	/**
	 * Everything the tracker callbacks read (log, context, portNumber, localHost, eDMSDir,
	 * httpContext) is set before tracker.open, because opening can call addingService at once for
	 * an HttpService that is already registered.
	 */
	public void start(BundleContext c) throws Exception {

		Msg msgr = new Msg();
		this.log = new LogTracker(c, System.err);
		this.context = c;

		// figure out which port to use for this Web server
		Properties props = System.getProperties();
		this.portNumber = System.getProperty("org.osgi.service.http.port");

		// A port is only searched for when the property is absent or empty; a supplied value is
		// used as given.
		if ((portNumber == null) || (portNumber.equals(""))) {
			// try ports from 8765 upward, then fall back to any free port
			int port = 8765;
			Socket sock = new Socket();
			// The first ten passes try to bind a socket on consecutive ports; the eleventh asks
			// ServerSocket(0) for any free port. Each failure adds one, so if 8765 is busy and
			// 8766 binds, the port is 8766; if all eleven fail, the loop ends with 8776.
			for (int i = 0; i < 11; ++i) {
				try {
					if (i < 10) {
						sock.bind(new InetSocketAddress(InetAddress
								.getLocalHost(), port));
						sock.close();
					} else {
						ServerSocket ss = new ServerSocket(0);
						port = ss.getLocalPort();
						ss.close();
					}
					break;
				} catch (IllegalArgumentException e) {
					port = port + 1;
				} catch (IOException ee) {
					port = port + 1;
				}
			}

			portNumber = Integer.toString(port);
			// The chosen port is written back to the standard OSGi HTTP port property, so later
			// reads of that property agree with the filter built below.
			props.setProperty("org.osgi.service.http.port", portNumber);
		}

		localHost = "localhost";
		// prefer the local host address if it can be resolved
		try {
			// Replaces the "localhost" default only when the local address resolves.
			localHost = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException uhe) {
		}

		// make sure we have a data directory
		eDMSDir = new File(stateLocation.toFile() ,".temp/com.syrerio.eDMS" );
		// mkdirs also creates the missing parents under the state location.
		if (!eDMSDir.exists())
			eDMSDir.mkdirs();
		eDMSDBDir = new File(eDMSDir, "db");
		// Published before the database zip is unpacked, so other code can find the database
		// folder by this property.
		System.getProperties().setProperty("eDMS.DB_DIR",
				eDMSDBDir.getAbsolutePath());

		String deploymentDirectory = eDMSDir.getAbsolutePath();

		log.log(LogService.LOG_INFO, msgr.getString("THE DIR = "
				+ eDMSDir.getAbsolutePath()));
		log.log(LogService.LOG_INFO, msgr
				.getString("localhost:port = " + localHost + ":" + portNumber));

		// Initialize global RAS variables.
		System.setProperty("WAS_DMS_HOSTNAME", localHost);
		System.setProperty("WAS_DMS_LOCAL_PORT", portNumber);
		System.setProperty("WAS_SERVER_LOG_ROOT", deploymentDirectory);
		System.setProperty("WAS_DMS_CLASSES_DIR", deploymentDirectory);
		// The proxy host and port are the same local values used above.
		System.setProperty("WAS_DMS_PROXY_PORT", portNumber);
		System.setProperty("WAS_DMS_PROXY_HOSTNAME", localHost);
		System.setProperty("WAS_DMS_PROXY_PROTOCOL", "http");
		System.setProperty("WAS_DMS_ALLOW_INTERACTIOVE_JOBS", "false");
		System.setProperty("WAS_DMS_RFC70_SUPPORT", "true");
		System.setProperty("WAS_DMS_ALLOW_TO_GET_FRAGMENT_FROM_HOST", "true");
		System.setProperty("WAS_DMS_SKIP_NATIVE_SW_VALIDATION", "true");

		// load the logging engine early, if it is available
		try {
			// Only loads the class if it is on the classpath; its absence is ignored.
			Class.forName("com.ibm.logging.LogUtil");
		} catch (ClassNotFoundException e) {
		}

		// create HttpContext
		httpContext = new HttpContext() {
			// Lets every request through to the servlet, for all servlets registered with this
			// context.
			public boolean handleSecurity(HttpServletRequest req,
					HttpServletResponse resp) {
				return true;
			}

			public URL getResource(final String name) {
				return (URL) AccessController
						.doPrivileged(new PrivilegedAction() {
							public Object run() {
								//
								// Adjust the name argument.
								//
								String aName = name;
								// Class.getResource treats a name with no leading slash as
								// relative to this class's package; adding one makes the lookup
								// start at the root.
								if (aName.charAt(0) != '/')
									aName = "/" + aName;
								//
								// Only search for the resource locally.
								//
								return getClass().getResource(aName);
							}
						});
			}

			// Returning null leaves the choice of MIME type to the HttpService, as the HttpContext
			// contract allows.
			public String getMimeType(String name) {
				return null;
			}
		};

		// unpack the bundled files, and the database if not yet present
		InputStream inputStream = this.getClass().getResourceAsStream(
				"/extractMe.zip");
		// Bundled files are unpacked on every start, replacing earlier copies.
		extractRequiredFiles(eDMSDir, inputStream);
		inputStream = this.getClass().getResourceAsStream("/db.ZIP");

		// The database zip is only unpacked when the database folder is absent, so a database from
		// earlier runs is kept.
		if (!(eDMSDBDir.exists())) {
			extractRequiredFiles(eDMSDir, inputStream);
		}

		// Matches only an HttpService whose http.port property equals the port chosen above.
		Filter filter = c.createFilter("(&"
				+ "(objectClass=org.osgi.service.http.HttpService)"
				+ " (http.port=" + this.portNumber + ")" + ")");

		// when the tracker finds a matching HttpService, the addingService
		// method in this object will be called
		tracker = new ServiceTracker(c, filter, this);

		// start the ServiceTracker, which will cause an immediate query for an
		// HttpService
		tracker.open();
	}

	/**
	 * Closing the tracker calls removedService for a tracked HttpService, taking the servlets down
	 * before the log closes.
	 */
	public void stop(BundleContext c) throws Exception {
		tracker.close();
		log.close();
	}

	/**
	 * Registers the local manager service, then the five management API services. With web
	 * services on and a provider present, each service carries properties including its pid and
	 * WSDL text, and two marshal factories are added; otherwise the services are registered
	 * without properties.
	 */
	private void setUpWebServices(BundleContext c) {
		Msg msgr = new Msg();
		Properties props = System.getProperties();
		// Read from the system properties; only a value equal to "true", in any case, turns on the
		// web service branch.
		String WS = props.getProperty("com.syrerio.eDMS.webservices");

		try {
			// Registered in both modes, ahead of the choice below; a failure here is only logged.
			c
					.registerService(
							(eDMSLocalManagerServiceClass == null ? (eDMSLocalManagerServiceClass = classForName("com.syrerio.eDMS.eDMSLocalManagerService"))
									: eDMSLocalManagerServiceClass).getName(),
							new eDMSLocalManagerServiceImpl(), null);

		} catch (Exception e) {
			log.log(LogService.LOG_ERROR, msgr.getString(e.toString()));
		}

		// getProvider is checked here so the later calls in this branch find a provider; without
		// one, the else branch runs.
		if ((WS != null) && (WS.equalsIgnoreCase("true")) && (getProvider(c) != null)) {

			getProvider(c).exportPid("DeviceManagerService");

			Hashtable pvcwsProperties = new Hashtable();
			pvcwsProperties.put("service.pid", "DeviceManagerService");
			pvcwsProperties.put("SERVER_SIDE", "true");
			// wsdl can be left with default
			pvcwsProperties.put("com.ibm.pvcws.wsdl", "");

			// If reading fails, the WSDL property keeps the empty string and LOCAL_SERVICE is left
			// unset.
			try {
				BufferedReader br = new BufferedReader(new FileReader(eDMSDir
						+ "/DeviceManagerService.wsdl"));
				StringBuffer buffer = new StringBuffer();
				String line;

				// readLine drops line endings, so the WSDL is stored as a single joined line.
				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}

				pvcwsProperties.put("com.ibm.pvcws.wsdl", buffer.toString());
				pvcwsProperties.put("LOCAL_SERVICE", "true");
			} catch (IOException ioe) {
				log.log(LogService.LOG_ERROR, msgr
						.getString("Read WSDL file - " + ioe));
			}
			// The interface name comes from a Class loaded once and cached in the static field.
			c
					.registerService(
							(deviceManagerServiceClass == null ? (deviceManagerServiceClass = classForName("com.syrerio.dms.api.DeviceManagerService"))
									: deviceManagerServiceClass).getName(),
							new DeviceManagerServiceOsgi(), pvcwsProperties);
			getProvider(c).exportPid("DeviceManagerService");
			log.log(LogService.LOG_INFO, msgr
					.getString("DeviceManagerService has been exported as a web service"));

			// The same read-and-register steps repeat for each of the next four services; only the
			// pid, WSDL file name and implementation change.
			getProvider(c).exportPid("JobManagerService");

			pvcwsProperties = new Hashtable();
			pvcwsProperties.put("service.pid", "JobManagerService");
			pvcwsProperties.put("SERVER_SIDE", "true");
			// wsdl can be left with default
			pvcwsProperties.put("com.ibm.pvcws.wsdl", "");

			try {
				BufferedReader br = new BufferedReader(new FileReader(eDMSDir
						+ "/JobManagerService.wsdl"));
				StringBuffer buffer = new StringBuffer();
				String line;

				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}

				pvcwsProperties.put("com.ibm.pvcws.wsdl", buffer.toString());
				pvcwsProperties.put("LOCAL_SERVICE", "true");
			} catch (IOException ioe) {
				log.log(LogService.LOG_ERROR, msgr
						.getString("Read WSDL file - " + ioe));
			}
			
			c
					.registerService(
							(jobManagerServiceClass == null ? (jobManagerServiceClass = classForName("com.syrerio.dms.api.JobManagerService"))
									: jobManagerServiceClass).getName(),
							new JobManagerServiceOsgi(), pvcwsProperties);
			getProvider(c).exportPid("JobManagerService");
			log.log(LogService.LOG_INFO, msgr
					.getString("JobManagerService has been exported as a web service"));

			getProvider(c).exportPid("NamedQueryManagerService");

			pvcwsProperties = new Hashtable();
			pvcwsProperties.put("service.pid", "NamedQueryManagerService");
			pvcwsProperties.put("SERVER_SIDE", "true");
			// wsdl can be left with default
			pvcwsProperties.put("com.ibm.pvcws.wsdl", "");

			try {
				BufferedReader br = new BufferedReader(new FileReader(eDMSDir
						+ "/NamedQueryManagerService.wsdl"));
				StringBuffer buffer = new StringBuffer();
				String line;

				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}

				pvcwsProperties.put("com.ibm.pvcws.wsdl", buffer.toString());
				pvcwsProperties.put("LOCAL_SERVICE", "true");
			} catch (IOException ioe) {
				log.log(LogService.LOG_ERROR, msgr
						.getString("Read WSDL file - " + ioe));
			}
			c
					.registerService(
							(namedQueryManagerServiceClass == null ? (namedQueryManagerServiceClass = classForName("com.syrerio.dms.api.NamedQueryManagerService"))
									: namedQueryManagerServiceClass).getName(),
							new NamedQueryManagerServiceOsgi(), pvcwsProperties);
			getProvider(c).exportPid("NamedQueryManagerService");
			log.log(LogService.LOG_INFO, msgr
					.getString("NamedQueryManagerService has been exported as a web service"));

			getProvider(c).exportPid("DeviceJobManagerService");

			pvcwsProperties = new Hashtable();
			pvcwsProperties.put("service.pid", "DeviceJobManagerService");
			pvcwsProperties.put("SERVER_SIDE", "true");
			// wsdl can be left with default
			pvcwsProperties.put("com.ibm.pvcws.wsdl", "");

			try {
				BufferedReader br = new BufferedReader(new FileReader(eDMSDir
						+ "/DeviceJobManagerService.wsdl"));
				StringBuffer buffer = new StringBuffer();
				String line;

				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}

				pvcwsProperties.put("com.ibm.pvcws.wsdl", buffer.toString());
				pvcwsProperties.put("LOCAL_SERVICE", "true");
			} catch (IOException ioe) {
				log.log(LogService.LOG_INFO, msgr
						.getString("Read WSDL file - " + ioe));
			}
			c
					.registerService(
							(deviceJobManagerServiceClass == null ? (deviceJobManagerServiceClass = classForName("com.syrerio.dms.api.DeviceJobManagerService"))
									: deviceJobManagerServiceClass).getName(),
							new DeviceJobManagerServiceOsgi(), pvcwsProperties);
			getProvider(c).exportPid("DeviceJobManagerService");

			getProvider(c).exportPid("SoftwareManagerService");

			pvcwsProperties = new Hashtable();
			pvcwsProperties.put("service.pid", "SoftwareManagerService");
			pvcwsProperties.put("SERVER_SIDE", "true");
			// wsdl can be left with default
			pvcwsProperties.put("com.ibm.pvcws.wsdl", "");

			try {
				BufferedReader br = new BufferedReader(new FileReader(eDMSDir
						+ "/SoftwareManagerService.wsdl"));
				StringBuffer buffer = new StringBuffer();
				String line;

				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}

				pvcwsProperties.put("com.ibm.pvcws.wsdl", buffer.toString());
				pvcwsProperties.put("LOCAL_SERVICE", "true");
			} catch (IOException ioe) {
				log.log(LogService.LOG_INFO, msgr
						.getString("Read WSDL file - " + ioe));
			}
			c
					.registerService(
							(softwareManagerServiceClass == null ? (softwareManagerServiceClass = classForName("com.syrerio.dms.api.SoftwareManagerService"))
									: softwareManagerServiceClass).getName(),
							new SoftwareManagerServiceOsgi(), pvcwsProperties);
			getProvider(c).exportPid("SoftwareManagerService");

			log.log(LogService.LOG_INFO, msgr
					.getString("SoftwareManagerService has been exported as a web service"));

			/*
			 * Marshal factories that help serialize data over the web
			 * service wire; registered without properties.
			 */
			context
					.registerService(
							(classDescriberMarshalFactoryClass == null ? (classDescriberMarshalFactoryClass = classForName("com.ibm.pvcws.proxy.wsj2me.ClassDescriberMarshalFactory"))
									: classDescriberMarshalFactoryClass)
									.getName(), new HashMapMarshalFactory(),
							null);

			// Both factories are registered under the same interface name, so a lookup by that
			// name may return either.
			context
					.registerService(
							(classDescriberMarshalFactoryClass == null ? (classDescriberMarshalFactoryClass = classForName("com.ibm.pvcws.proxy.wsj2me.ClassDescriberMarshalFactory"))
									: classDescriberMarshalFactoryClass)
									.getName(), new CalendarMarshalFactory(),
							null);

		} else {
			// Same five services as above, with no properties and nothing exported.
			c
					.registerService(
							(namedQueryManagerServiceClass == null ? (namedQueryManagerServiceClass = classForName("com.syrerio.dms.api.NamedQueryManagerService"))
									: namedQueryManagerServiceClass).getName(),
							new NamedQueryManagerServiceOsgi(), null);
			c
					.registerService(
							(deviceManagerServiceClass == null ? (deviceManagerServiceClass = classForName("com.syrerio.dms.api.DeviceManagerService"))
									: deviceManagerServiceClass).getName(),
							new DeviceManagerServiceOsgi(), null);
			c
					.registerService(
							(jobManagerServiceClass == null ? (jobManagerServiceClass = classForName("com.syrerio.dms.api.JobManagerService"))
									: jobManagerServiceClass).getName(),
							new JobManagerServiceOsgi(), null);
			c
					.registerService(
							(softwareManagerServiceClass == null ? (softwareManagerServiceClass = classForName("com.syrerio.dms.api.SoftwareManagerService"))
									: softwareManagerServiceClass).getName(),
							new SoftwareManagerServiceOsgi(), null);
			c
					.registerService(
							(deviceJobManagerServiceClass == null ? (deviceJobManagerServiceClass = classForName("com.syrerio.dms.api.DeviceJobManagerService"))
									: deviceJobManagerServiceClass).getName(),
							new DeviceJobManagerServiceOsgi(), null);
		}
	}

	/**
	 * Looks up a WebServiceProvider on each call; returns null when none is registered.
	 */
	private WebServiceProvider getProvider(BundleContext c) {
		ServiceReference sr = c.getServiceReference(WebServiceProvider.class
				.getName());

		if (sr == null) {
			return null;
		}

		return (WebServiceProvider) c.getService(sr);
	}

	/**
	 * Registers the servlets on the tracked HttpService and returns it so the tracker keeps it. On
	 * a registration failure it returns null, which tells the tracker not to track this reference.
	 */
	public Object addingService(ServiceReference reference) {
		HttpService httpService = (HttpService) context.getService(reference);

		if (httpService != null) {
			Msg msgr = new Msg();
			try {
				// Start time, used below to log how long registration took.
				Calendar rightNow = Calendar.getInstance();
				log.log(LogService.LOG_INFO, msgr.getString(" ******************* calendarStartUp = " + rightNow.getTime()));

				// Create servlets and parameters for what is to be registered.
				
				OMADMServlet omadmServlet;
				Hashtable omadmDictionary;
				
				DeviceManagementServerServlet dmServerServlet = new DeviceManagementServerServlet();
				
				Hashtable dmServerDictionary = new Hashtable();
				dmServerDictionary.put("fullyQualifiedHostNameOfServer",
						localHost);
				dmServerDictionary.put("portNumberOfServer", portNumber);
				dmServerDictionary
						.put("jobDelayPolicyCacheFullyQualifiedClassName",
								"com.syrerio.dms.dmserver.profileBasedJobManagement.SIMJobDelayPolicyCache");
				dmServerDictionary.put("registrationOfDMServerNotRequired",
						"TRUE");
				dmServerDictionary.put("jobDelayPolicyCache_autoRefreshRequired",
						"FALSE");
				dmServerDictionary.put("AutoRefreshCacheOfMappingCachesIntervalInHours",
						"NEVER");
				dmServerDictionary.put("InteractiveJobsAreSupported",
						"FALSE");
				dmServerDictionary.put("eventNotificationPollInterval", "30");
				dmServerDictionary.put("initAtStartup",
						"com.syrerio.dms.api.APIEventListener;classToInitAtStartup");
				// A very large interval, so the bundle cache is in effect never refreshed.
				dmServerDictionary.put("OSGiBundleCacheRefreshInterval",
						"9999999999999");
				dmServerDictionary
						.put(
								"EDMS_DISABLE_OSGI_CHECKSUMS_ON_BUNDLE_REGISTRATION_AND_DOWNLOAD",
								"TRUE");
				// Joins the resolved host, the port and the enrollment alias into the enrollment
				// server URL.
				dmServerDictionary.put("GlobalEnrollmentServerURL", "http://"
						+ localHost + ":" + portNumber
						+ deviceEnrollmentServletURI);

				TraceServlet traceServlet = new TraceServlet();

				DeviceEnrollmentServlet deviceEnrollmentServlet = new DeviceEnrollmentServlet();

				Hashtable deviceDictionary = new Hashtable();
				deviceDictionary.put("CustomDeviceEnrollmentClassName",
						"com.syrerio.dms.enrollserver.CustomDeviceEnrollmentClass");
				deviceDictionary.put("SubmitDefaultDeviceConfigurationJob",
						"false");
				
				omadmServlet = new OMADMServlet();
				omadmDictionary = new Hashtable();
				
				// configure the servlet object
				omadmDictionary.put("MinCredSecureTransport", "basic");
				omadmDictionary.put("MinCredInsecureTransport", "none");
				omadmDictionary.put("MinWTLSSecurity", "4");
				omadmDictionary.put("HTTPBasicAuthRequired", "no");
				
				omadmDictionary.put("AllowAutoEnroll", "none");
				omadmDictionary.put("MinCredSecureTransport.OSGiSyncMLDM", "none");
				omadmDictionary.put("MinCredInsecureTransport.OSGiSyncMLDM", "none");
				omadmDictionary.put("HTTPBasicAuthRequired.OSGiSyncMLDM", "no");
				omadmDictionary.put("AllowAutoEnroll.OSGiSyncMLDM", "all");
				
				// register servlets
				httpService.registerServlet(deviceManagementServerServletURI,
						dmServerServlet, dmServerDictionary, httpContext);

				httpService.registerServlet(traceServletURI, traceServlet, null,
						httpContext);

				httpService.registerServlet(deviceEnrollmentServletURI,
						deviceEnrollmentServlet, deviceDictionary, httpContext);

				httpService.registerServlet(anOMADMServletURI,
						omadmServlet, omadmDictionary, httpContext);

				Calendar rightAtIFinish = Calendar.getInstance();
				log.log(LogService.LOG_INFO, msgr
						.getString("******************* calendarFinishUp = "
								+ rightAtIFinish.getTime()));
				// Integer division truncates, so 2500 ms is logged as 2 seconds.
				log
						.log(
								LogService.LOG_INFO,
								msgr
										.getString(" ******************* timeToGetUpInSeconds = "
												+ ((rightAtIFinish
														.getTimeInMillis() - rightNow
														.getTimeInMillis()) / 1000)));

				log.log(LogService.LOG_INFO, msgr
						.getString("eDMS servlets unregistered_4"));

			} catch (ServletException e) {
				// The root cause is logged when present, since it explains the failure better than
				// the wrapper.
				Throwable t = e.getRootCause();
				if (t == null)
					t = e;

				log.log(LogService.LOG_ERROR,
						"registerServlet ServletException", t);
				// Releases the service and clears the variable, so null is returned below.
				context.ungetService(reference);
				httpService = null;
			} catch (NamespaceException e) {
				Throwable t = e.getException();
				if (t == null)
					t = e;
				log.log(LogService.LOG_ERROR,
						"registerServlet NamespaceException", t);
				context.ungetService(reference);
				httpService = null;
			}
		}
		// Runs whether or not servlet registration succeeded.
		setUpWebServices(context);
		return httpService;
	}

	public void modifiedService(ServiceReference reference, Object service) {
	}

	/**
	 * Unregisters by the same aliases used in addingService, then releases the service obtained
	 * there.
	 */
	public void removedService(ServiceReference reference, Object service) {
		HttpService httpService = (HttpService) service;

		// unregister our servlets
		httpService.unregister(anOMADMServletURI);
		httpService.unregister(deviceEnrollmentServletURI);
		httpService.unregister(traceServletURI);
		httpService.unregister(deviceManagementServerServletURI);

		context.ungetService(reference);
		Msg msgr = new Msg();
		log.log(LogService.LOG_INFO, msgr.getString("eDMS servlets unregistered"));
	}

	// translate Exception into java.lang.NoClassDefFoundError
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Class cache, filled on first use by the conditional expressions in setUpWebServices.
	 */
	static Class eDMSLocalManagerServiceClass;

	static Class namedQueryManagerServiceClass;

	static Class deviceManagerServiceClass;

	static Class jobManagerServiceClass;

	static Class softwareManagerServiceClass;

	static Class deviceJobManagerServiceClass;

	/**
	 * Shared by both marshal factory registrations, so the second one reuses the Class loaded for
	 * the first.
	 */
	static Class classDescriberMarshalFactoryClass;

} // end of class
// eoFile
