package com.syrerio.core.console.common.abstractfu;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.util.logging.LogManagerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * AbstractLoggers is used to maintain static access
 * to the RAS loggers used by the mac plugin.
 */
final public class AbstractLoggers
{

	  private static final String COPYRIGHT =
		"\n"
		+ "Licensed Materials - Property of Example Vendor\n"
		+ "\n"
		+ "5698-TKS\n"
		+ "\n"
		+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n"
		+ "\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String sClassRevision = "$Revision: @(#)86 1.1 mac/src/com/syrerio/core/console/common/abstractfu/AbstractLoggers.java, mm_mac, tks_1.1.0 00/12/11 13:40:03 $";

	/**
	 * The RAS message logger.
	 */
	public static final ILogger message =
        LogManagerFactory.getMessageLogger("mac.MessageLogger"); //$NON-NLS-1$

	/**
	 * The RAS trace logger.
	 */
	public static final ILogger trace =
        LogManagerFactory.getTraceLogger("mac.TraceLogger"); //$NON-NLS-1$

	/**
	 * Prevents instantiation.
	 */
	private AbstractLoggers()
	{
		super();
	}
	
	/**
	 * The static block runs once, when the class loads, after both loggers have been created. It
	 * tags both loggers with the local host.
	 */
	static
	{
		try
		{
			//Set local host in message logger and trace logger
			String hostName = InetAddress.getLocalHost().toString();
			// If the local host cannot be resolved, the exception is ignored and the loggers are
			// left without a client set.
			if (hostName != null)
			{
				((ILoggerCfg)message).setClient(hostName);
				((ILoggerCfg)trace).setClient(hostName);
			}
		}
		catch (UnknownHostException e)
		{
		}
	}

}
