package com.syrerio.util.configuration.impl;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.util.logging.LogManagerFactory;

/**
 * Loggers of the configuration implementation.
 */
public class Logging {

    static final String MSG_FILE = "com.syrerio.util.configuration.impl.tms.FNG_cf_msg";

    static ILogger trcLogger;
    static ILogger msgLogger;

    static {
        trcLogger = LogManagerFactory.getTraceLogger("cfg.impl");
        msgLogger = LogManagerFactory.getMessageLogger("cfg.impl");
        ((ILoggerCfg) msgLogger).setMessageFile(MSG_FILE);
    }

/** @return o.toString(), or a placeholder if that fails */
    public static String safeToString(Object o) {
        if (o == null)
            return "null";
        try {
            return o.toString();
        } catch (RuntimeException e) {
            // A toString that throws falls back to class name and identity hash, the form
            // Object.toString uses.
            return o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));
        }
    }
}
