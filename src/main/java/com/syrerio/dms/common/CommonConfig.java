package com.syrerio.dms.common;

/**
 * This class provides access to configuration values
 * that are set as system properties. Each value is
 * read once and then cached.
 */
public class CommonConfig
{
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	
	// Names of the system properties read by this class
	public static final String WAS_SERVER_LOG_ROOT = "WAS_SERVER_LOG_ROOT";
	public static final String WAS_DMS_CLASSES_DIR = "WAS_DMS_CLASSES_DIR";
	public static final String WAS_DMS_HOSTNAME = "WAS_DMS_HOSTNAME";
	public static final String WAS_DMS_PROXY_HOSTNAME = "WAS_DMS_PROXY_HOSTNAME";
	public static final String WAS_DMS_PROXY_PROTOCOL = "WAS_DMS_PROXY_PROTOCOL";
	/**
	 * Ports and the timeout are returned as text; callers must parse them and handle null.
	 */
	public static final String WAS_DMS_PROXY_PORT = "WAS_DMS_PROXY_PORT";
	public static final String WAS_DMS_LOCAL_PORT = "WAS_DMS_LOCAL_PORT";
	public static final String WAS_DMS_PROXY_PATH = "WAS_DMS_PROXY_PATH";
	public static final String WAS_DMS_SELF_CARE_XML_PATH = "WAS_DMS_SELF_CARE_XML_PATH";
	public static final String WAS_DMS_CUST_CARE_XML_PATH = "WAS_DMS_CUST_CARE_XML_PATH";
	public static final String WAS_DMS_ALLOW_INTERACTIVE_JOBS = "WAS_DMS_ALLOW_INTERACTIVE_JOBS";
	public static final String WAS_DMS_INTERACTIVE_JOBS_TIMEOUT = "WAS_DMS_INTERACTIVE_JOBS_TIMEOUT";
	public static final String WAS_DMS_HELP_URL = "WAS_DMS_HELP_URL";
	public static final String WAS_DMS_RFC70_SUPPORT = "WAS_DMS_RFC70_SUPPORT";
	public static final String WAS_DMS_ALLOW_TO_GET_FRAGMENT_FROM_HOST = "WAS_DMS_ALLOW_TO_GET_FRAGMENT_FROM_HOST";
	public static final String WAS_DMS_SKIP_NATIVE_SW_VALIDATION = "WAS_DMS_SKIP_NATIVE_SW_VALIDATION";

	/**
	 * Returns the DMS log file directory set as system property.
	 */
	private static String logFileDir = null;
	public static  String getLogFileDir()
	{
		// Only a non-null value is cached. While the property is unset, every call reads it again,
		// so a later System.setProperty is seen; once a value is cached, later changes are
		// ignored.
		if (logFileDir == null)
		{
			logFileDir = System.getProperty(WAS_SERVER_LOG_ROOT);
		}
		return logFileDir;
	}


	/**
	 * Returns the DMS classes directory set as a system property.
	 */
	private static String dmsClassesDir = null;
	public static  String getDMSClassesDir()
		{
			if (dmsClassesDir == null)
			{
				dmsClassesDir = System.getProperty(WAS_DMS_CLASSES_DIR);
			}
			return dmsClassesDir;
		}


	/**
	 * Returns the DMS backend hostname set as system property.
	 */
	private static String dmsHostname = null;
	public static  String getDMSHostname()
	{
		if (dmsHostname == null)
		{
			dmsHostname = System.getProperty(WAS_DMS_HOSTNAME);
		}
		return dmsHostname;
	}


	private static String dmsProxyHostname = null;
	public static  String getDMSProxyHostname()
	{
		if (dmsProxyHostname == null)
		{
			dmsProxyHostname = System.getProperty(WAS_DMS_PROXY_HOSTNAME);
		}
		return dmsProxyHostname;
	}


	private static String dmsProxyPort = null;
	public static  String getDMSProxyPort()
	{
		if (dmsProxyPort == null)
		{
			dmsProxyPort = System.getProperty(WAS_DMS_PROXY_PORT);
		}
		return dmsProxyPort;
	}


	private static String dmsLocalPort = null;
	public static  String getDMSLocalPort()
	{
		if (dmsLocalPort == null)
		{
			dmsLocalPort = System.getProperty(WAS_DMS_LOCAL_PORT);
		}
		return dmsLocalPort;
	}

	private static String dmsProxyProtocol = null;
	public static  String getDMSProxyProtocol()
	{
		if (dmsProxyProtocol == null)
		{
			dmsProxyProtocol = System.getProperty(WAS_DMS_PROXY_PROTOCOL);
		}
		return dmsProxyProtocol;
	}

		private static String dmsProxyPath = null;
		public static  String getDMSProxyPath()
		{
			if (dmsProxyPath == null)
			{
				dmsProxyPath = System.getProperty(WAS_DMS_PROXY_PATH);
			}
			return dmsProxyPath;
		}
				
	private static String dmsSelfCareXmlPath = null;
	public static  String getDMSSelfCareXmlPath()
	{
		if (dmsSelfCareXmlPath == null)
		{
			dmsSelfCareXmlPath = System.getProperty(WAS_DMS_SELF_CARE_XML_PATH);
		}
		return dmsSelfCareXmlPath;
	}

	
	private static String dmsCustCareXmlPath = null;
	public static  String getDMSCustCareXmlPath()
	{
		if (dmsCustCareXmlPath == null)
		{
			dmsCustCareXmlPath = System.getProperty(WAS_DMS_CUST_CARE_XML_PATH);
		}
		return dmsCustCareXmlPath;
	}
	
	private static String dmsInteractiveJobsTimeout = null;
	public static String getDMSInteractiveJobsTimeout()
	{
		if (dmsInteractiveJobsTimeout == null)
		{
			dmsInteractiveJobsTimeout = System.getProperty(WAS_DMS_INTERACTIVE_JOBS_TIMEOUT);
		}
		return dmsInteractiveJobsTimeout;
	}
	
	private static Boolean dmsAllowInteractiveJobs = null;
	public static Boolean getDMSAllowInteractiveJobs()
	{
		if (dmsAllowInteractiveJobs == null)
		{
			// new Boolean(null) is false, so an unset property is cached at once as FALSE, unlike
			// the getters below that return null. Only "true", in any case, gives TRUE.
			dmsAllowInteractiveJobs = new Boolean(System.getProperty(WAS_DMS_ALLOW_INTERACTIVE_JOBS));
		}
		return dmsAllowInteractiveJobs;
	}
	
	private static String helpUrl = null;
	public static String getDMSHelpUrl()
	{
		if (helpUrl == null)
		{
			helpUrl = System.getProperty(WAS_DMS_HELP_URL);
		}	
				
		return helpUrl;
	}
	
/**
 * Returns whether RFC70 is supported, set as system property.
 * Returns null if the property is not set.
 */
private static Boolean dmsRFC70Supported = null;

public static  Boolean getDMSRFC70Supported()
{
	if (dmsRFC70Supported == null)
	{
		String value = System.getProperty(WAS_DMS_RFC70_SUPPORT);
		// An unset property returns null and is read again on the next call. Any value other than
		// "true", in any case, is cached as FALSE.
		if (value != null)
		{
			dmsRFC70Supported = new Boolean(value);
		}
	}
	return dmsRFC70Supported;
}
		
	/**
	 * Returns whether Agent is allowed to get fragment from host,
	 * set as system property.
	 * Returns null if the property is not set.
	 */

	private static Boolean dmsAllowToGetFragmentFromHost = null;

	public static  Boolean getDMSAllowToGetFragmentFromHost()
	{
		if (dmsAllowToGetFragmentFromHost == null)
		{
			// As in getDMSRFC70Supported, null means unset, and a value such as "yes" becomes
			// FALSE.
			String value = System.getProperty(WAS_DMS_ALLOW_TO_GET_FRAGMENT_FROM_HOST);
			if (value != null)
			{
				dmsAllowToGetFragmentFromHost = new Boolean(value);
			}
		}
		return dmsAllowToGetFragmentFromHost;
	}


	/**
	 * Returns whether native software validation is skipped,
	 * set as system property.
	 * Returns null if the property is not set.
	 */
	private static Boolean dmsSkipNativeSwValidation = null;

	public static  Boolean getDMSSkipNativeSwValidation()
	{
		if (dmsSkipNativeSwValidation == null)
		{
			// As in getDMSRFC70Supported, null means unset, and any value other than "true"
			// becomes FALSE.
			String value = System.getProperty(WAS_DMS_SKIP_NATIVE_SW_VALIDATION);
			if (value != null)
			{
				dmsSkipNativeSwValidation = new Boolean(value);
			}
		}
		return dmsSkipNativeSwValidation;
	}
}
