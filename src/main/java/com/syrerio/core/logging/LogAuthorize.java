/*
 * Checks whether a given access right is granted on the "system/services/Logging" resource through
 * SecurityServiceManager. authorize reports a plain allow or deny as true or false, and turns the
 * two resource lookup exceptions into LogAuthorizationException, logging a warning first in the
 * unresolved case. Entry, decision and exit trace records are written only while the trace logger
 * is enabled.
 */
package com.syrerio.core.logging;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.NoSuchResourceException;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.UnresolvedResourceException;
import com.syrerio.util.logging.LogManagerFactory;

public class LogAuthorize
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS"
		+ "\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved"
		+ "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
		+ "\nrestricted by GSA ADP Schedule Contract with Sample Vendor\n";

	private static final String sClassRevision = "$Revision: @(#)38 1.1 orb/src/com/syrerio/core/logging/LogAuthorize.java, mm_log, tks_1.1.0 00/12/11 18:42:21 $";

	/**
	 * The trace and message loggers are fetched once, in static initializers, when the class
	 * loads, and every call to authorize shares them.
	 */
	private static ILogger trace = null;
	static
	{
		trace = LogManagerFactory.getTraceLogger("log.managerTrace");
	}

	private static ILogger logger = null;
	static
	{
		logger = LogManagerFactory.getMessageLogger("log.msgLogger");
	}

	private static String MESSAGE_FILE = "com.syrerio.core.logging.tms.FNG_log_msg";

	/**
	 * Rights for reading, deleting and configuring logs that callers pass to authorize.
	 */
	public static AccessRight logRead_AR = new AccessRight("logRead");
	public static AccessRight logDelete_AR = new AccessRight("logDelete");
	public static AccessRight logConfigure_AR = new AccessRight("logConfigure");

  public static boolean authorize(AccessRight ar) throws LogAuthorizationException
	{
		String methodName = "authorize";
		boolean isAuthorized = false;

		// Each trace call is guarded by isLogging, so no trace records are built while tracing is
		// off.
		if (((IGate)trace).isLogging())
		{
			trace.entry(128L,"LogAuthorize",methodName);
		}
		try
		{
			// A false answer from the security service is an ordinary deny: it is reported by
			// returning false, not by throwing.
			if (!SecurityServiceManager.isAuthorized(ar, 1, "system/services/Logging"))
			{
				if (((IGate)trace).isLogging())
				{
					trace.text(1024L,"LogAuthorize",methodName, "call not authorized");
				}
			}
			else
			{
				isAuthorized = true;
				if (((IGate)trace).isLogging())
				{
					trace.text(1024L,"LogAuthorize",methodName, "call authorized");
				}
			}
    }
    catch (UnresolvedResourceException ure)
    {
		 // Only the unresolved case logs a warning before wrapping; both cases keep the security
		 // exception as the cause of the thrown LogAuthorizationException.
		 logger.msg(4L, "LogAuthorize", methodName, "UNRESOLVED_WARN", MESSAGE_FILE);
		 LogAuthorizationException ne = new LogAuthorizationException("UNRESOLVED_WARN",
			                                                               MESSAGE_FILE,
		                                                               ure);
		 throw ne;
    }
		catch (NoSuchResourceException nsre)
		{
			LogAuthorizationException ne = new LogAuthorizationException("NO_RESOURCE_ERROR",
				                                                           MESSAGE_FILE,
			                                                           nsre);
			throw ne;
		}
		finally
		{
			// Runs on both the normal return and the two throws, so every entry trace record gets
			// a matching exit record.
			if (((IGate)trace).isLogging())
			{
				trace.exit(256L,"LogAuthorize","authorize");
			}
		}

		return isAuthorized;
	}

}
