package com.syrerio.core.console.logging;

import com.ibm.logging.AllMaskFilter;
import com.ibm.logging.AnyMaskFilter;
import com.ibm.logging.ExcludeMaskFilter;
import com.ibm.logging.IFilter;
import com.ibm.logging.IGate;
import com.ibm.logging.IHandler;
import com.ibm.logging.ILogger;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.util.logging.ILogManager;
import com.syrerio.util.logging.IReadLogRecords;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Utility methods for getting the handlers and loggers of an ORB's
 * log manager.
 */

final public class RasPfAllLogManagers
{
    /**
     * Defined to prevent instantiation.
     */
    private RasPfAllLogManagers() {}

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Northwind Software\n\n" + "5698-TKS\n\n" + "Copyright Northwind Software 1999, 2001 All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with Northwind Software.\n";


    /**
     * Source revision of this class.
     */
    private static final String sClassRevision = "$Revision: @(#)61 " +
                                                "1.1 " +
                                                 "mac/src/com/syrerio/core/console/logging/RasPfAllLogManagers.java, mm_mac, tks_1.1.0 " +
                                                 "00/12/11 16:01:44 $";
    private static final String CLASS_NAME = RasPfAllLogManagers.class.getName();

    /** Method name of getAllHandlers for tracing */
    private static final String GET_ALLHANDLERS = "getAllHandlers";

    /** Method name of getViewHandlers for tracing */
    private static final String GET_VIEWHANDLERS = "getViewHandlers";

    /** Method name of getAllMsgLoggers for tracing */
    private static final String GET_ALLMSGLOGGERS = "getAllMsgLoggers";

    /** Method name of getAllTraceLoggers for tracing */
    private static final String GET_ALLTRACELOGGERS = "getAllTraceLoggers";

    /** Parenthesis constants */
    private static final String LEFT_PARAN = "(",
            RIGHT_PARAN = ")";

    /**
     * Returns true if it appears the handler can handle messages.
     */
    private static boolean acceptMessages(IHandler handler)
    {
        boolean acceptMessages = true;
        // The handler is cast to IGate to read its filters; a handler that is not an IGate throws
        // ClassCastException here.
        Enumeration filters = ((IGate)handler).getFilters();

        // If we're still processing and there are more filters...
        while (acceptMessages && filters.hasMoreElements())
        {
            IFilter nextFilter = (IFilter)filters.nextElement();

            if (nextFilter instanceof AnyMaskFilter)
            {
                // Reject the handler if it accepts none of the severity bits.
                long logMask = ((AnyMaskFilter)nextFilter).getMaskValue();

                // The low four bits of the mask are treated as the message severity bits; an
                // any-mask with none of them set can never pass a message, so the handler is
                // rejected.
                if ((logMask & 0xfL) == 0L)
                {
                    acceptMessages = false;
                }
            }
            // Check for Exclude filter - disallowed values.
            else if (nextFilter instanceof ExcludeMaskFilter)
            {
                long logMask = ((ExcludeMaskFilter)nextFilter).getMaskValue();

                // Reject the handler if all severity bits are excluded.
                if ((logMask & 0xfL) == 15L)
                {
                    acceptMessages = false;
                }
            }
            // Check for All filter - required values.
            else if (nextFilter instanceof AllMaskFilter)
            {
                long logMask = ((AllMaskFilter)nextFilter).getMaskValue();

                // Only an all-mask with no severity bit is rejected here; a mask that requires
                // several severity bits at once is still accepted.
                if ((logMask & 0xfL) == 0L)
                {
                    acceptMessages = false;
                }
            }
        } // end while more filters
        return acceptMessages;
    } // acceptMessages

    /**
     * Gets all handlers from the given ORB.
     *
     * @return a vector of all handlers in the ORB's LogManager
     * @param anOrb the ORB to use
     * @see ILogManager
     * @see IHandler
     */
    public static Vector getAllHandlers(Orb anOrb)
    {
        // Entry and exit tracing is written only when the trace logger is on and the given mask is
        // loggable, so the methods return the same result either way.
        if (((IGate)RasPfLoggers.TraceLogger).isLogging() &&
            PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49280L))
           {
             RasPfLoggers.TraceLogger.entry(49152L,
                                      CLASS_NAME,
                                      GET_ALLHANDLERS,
                                      anOrb);
           }

        Vector v = new Vector();
        // A null or stopped ORB gives no log manager, so the result is then an empty vector rather
        // than null.
        ILogManager oclm = getOrbLogManager(anOrb);

        if (oclm != null)
        {
            Enumeration e = oclm.getHandlers();
            // The counter is only incremented and is never read, so it does not affect the result.
            int i = 0;

            while (e.hasMoreElements())
            {
                i++;
                v.addElement(e.nextElement());
            }
        }

        if (((IGate)RasPfLoggers.TraceLogger).isLogging() &&
            PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49408L))
        {
            RasPfLoggers.TraceLogger.exit(49152L, CLASS_NAME, GET_ALLHANDLERS);
        }

        return v;
    } // getAllHandlers

    /**
     * Gets all message loggers from the given ORB.
     *
     * @return a vector of all message loggers in the ORB's LogManager
     * @param anOrb the ORB to use
     * @see ILogManager
     * @see ILogger
     */
    public static Vector getAllMsgLoggers(Orb anOrb)
    {
        if (((IGate)RasPfLoggers.TraceLogger).isLogging() &&
            PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49280L))
           {
             RasPfLoggers.TraceLogger.entry(49152L,
                                      CLASS_NAME,
                                      GET_ALLMSGLOGGERS,
                                      anOrb);
           }

        Vector loggerVector = new Vector();
        ILogManager oclm = getOrbLogManager(anOrb);

        if (oclm != null)
        {
            Enumeration e = oclm.getMessageLoggers();

            while (e.hasMoreElements())
            {
                // The cast checks that each element is an ILogger, so any other element type
                // throws ClassCastException.
                loggerVector.addElement((ILogger)e.nextElement());
            }
        }

        if (((IGate)RasPfLoggers.TraceLogger).isLogging() &&
            PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49408L))
        {
            RasPfLoggers.TraceLogger.exit(49152L, CLASS_NAME, GET_ALLMSGLOGGERS);
        }

        return loggerVector;
    } // getAllMsgLoggers

    /**
     * Gets all trace loggers from the given ORB.
     *
     * @return a vector of all trace loggers in the ORB's LogManager
     * @param anOrb the ORB to use
     * @see ILogManager
     * @see ILogger
     */
    public static Vector getAllTraceLoggers(Orb anOrb)
    {
        if (((IGate)RasPfLoggers.TraceLogger).isLogging() &&
            PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49280L))
           {
             RasPfLoggers.TraceLogger.entry(49152L,
                                      CLASS_NAME,
                                      GET_ALLTRACELOGGERS,
                                      anOrb);
           }

        Vector loggerVector = new Vector();
        ILogManager oclm = getOrbLogManager(anOrb);

        if (oclm != null)
        {
            Enumeration e = oclm.getTraceLoggers();

            while (e.hasMoreElements())
            {
                loggerVector.addElement((ILogger)e.nextElement());
            }
        }

        if (((IGate)RasPfLoggers.TraceLogger).isLogging() &&
            PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49408L))
        {
            RasPfLoggers.TraceLogger.exit(49152L, CLASS_NAME, GET_ALLTRACELOGGERS);
        }

        return loggerVector;
    } // getAllTraceLoggers

    /**
     * Helper method to get the ORB's ILogManager.
     *
     * @param anOrb the ORB to query
     * @return the ORB's ILogManager, null if the ORB is null or not running.
     */
    private static ILogManager getOrbLogManager(Orb anOrb)
    {
        ILogManager oclm = null;
        // The log manager is asked for only while the ORB is running; a null ORB also returns null
        // here.
        if ((anOrb != null) && anOrb.isRunning())
        {
            oclm = anOrb.getLogManager();
        }
        else
        {
            oclm = null;
        }
        return oclm;
    } // getOrbLogManager


    /**
     * Gets log handlers from the given ORB which can be viewed.
     *
     * @param anOrb the ORB to use
     * @param onlyMessageHandlers a boolean where true means that only
     *   message handlers are returned and false means that all
     *   viewable handlers are returned.
     * @return a vector of handlers in the ORB's LogManager that are
     *   of type <code>IReadLogRecords</code>
     * @see ILogManager
     * @see IHandler
     * @see IReadLogRecords
     */
    public static Vector getViewHandlers(Orb anOrb,
                                         boolean onlyMessageHandlers)
    {
        if (((IGate)RasPfLoggers.TraceLogger).isLogging() &&
            PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49280L))
           {
             RasPfLoggers.TraceLogger.entry(49152L,
                                      CLASS_NAME,
                                      GET_VIEWHANDLERS,
                                      anOrb,
                                      new Boolean(onlyMessageHandlers));
           }

        Vector handlerVector = new Vector();
        ILogManager logManager = getOrbLogManager(anOrb);

        if (logManager != null)
        {
            Enumeration e = logManager.getHandlers();

            while (e.hasMoreElements())
            {
                Object nextHandler = e.nextElement();

                // Only handlers that implement IReadLogRecords are viewable; all other handlers
                // are skipped, whatever the flag says.
                if (nextHandler instanceof IReadLogRecords)
                {
                    if (!onlyMessageHandlers)
                    {
                        handlerVector.addElement(nextHandler);
                    }
                    else // only returning message handlers
                    {
                        // Now must check for correct filter.  We want messages only.
                        boolean hasMessageLevels = acceptMessages((IHandler)nextHandler);

                        if (hasMessageLevels)
                        {
                            handlerVector.addElement(nextHandler);
                        }
                    }
                }
            }
        }

        if (((IGate)RasPfLoggers.TraceLogger).isLogging() &&
            PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49408L))
        {
            RasPfLoggers.TraceLogger.exit(49152L, CLASS_NAME, GET_VIEWHANDLERS);
        }

        return handlerVector;
    } // getViewHandlers


} // class RasPfAllLogManagers
