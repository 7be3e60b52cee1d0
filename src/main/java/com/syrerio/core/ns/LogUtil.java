/*
 * Lazily builds one shared trace logger for the network security classes and hands the same
 * instance to every later caller. Its state lives in static fields, so it is shared by all users
 * of the class.
 */
package com.syrerio.core.ns;

import com.ibm.logging.ConsoleHandler;
import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.ibm.logging.TraceLogger;

/**
 *  Provides the trace logger for the network security classes.
 */
public class LogUtil
{
    private static final String sClassRevision="$Revision: @(#)04 1.1 orb/src/com/syrerio/core/ns/LogUtil.java, mm_ns, tks_1.1.0 00/12/11 20:33:20 $";

    private static ILogger traceLogger  = null;
    private static ILogger logger       = null;

    private static ConsoleHandler conHandler   = null;

    /**
     *  getTraceLogger
     */
    public static ILogger getTraceLogger() {
        // On the first call only, it attaches a console handler, switches logging on and removes
        // all filters, so every trace record passes.
        if (traceLogger == null) {
            traceLogger = new TraceLogger();
            conHandler = new ConsoleHandler();
            ((ILoggerCfg)traceLogger).addHandler(conHandler);
            ((IGate)traceLogger).setLogging(true);
            ((IGate)traceLogger).removeAllFilters();
        }
        return traceLogger;
    }
} // end of class LogUtil
