package com.syrerio.core.configuration;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.util.logging.LogManagerFactory;

/**
 * Loggers of the ORB configuration classes.
 */
public class OrbLogging
{
	/**
	 * Resource name of the message file the message logger reads its texts from.
	 */
	static final String MSG_FILE = "com.syrerio.core.configuration.tms.FNG_cf_msg";

	public static ILogger msgLogger;
	public static ILogger trcLogger;

	static {
		msgLogger = LogManagerFactory.getMessageLogger("cfg.logger");
		((ILoggerCfg) msgLogger).setMessageFile(MSG_FILE);
		trcLogger = LogManagerFactory.getTraceLogger("cfg.tracer");
	}
}
