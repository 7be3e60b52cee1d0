package com.objectspace.lib.util;

import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.PrintStream;

/**
 *  Console logging for this package.  Provides a consistent mechanism
 *  for logging data to the screen or other PrintStream.  Three log levels
 *  can be set, reflecting varying degrees of logging detail
 */
public class Console 
{
    /**
     *  Log absolutely nothing
     */
    static public final int SILENT = 0;
    /**
     *  Log just exception information
     */
    static public final int EXCEPTIONS = 1;
    /**
     *  Log everything
     */
    static public final int VERBOSE = 2;
    /**
     *  If true, log the name of the thread writing the log message
     */
    public static boolean LogThread  = true;
    /**
     *  If true, log the time elapsed since class initialization
     */
    public static boolean LogTimestamp  = false;
    /**
     * Replaced only through setLogStream, which ignores null.
     */
    private static PrintStream LogStream = System.out;
    /**
     *  Log nothing by default
     */
    public static int LogLevel = SILENT;
    private static final long startTime = System.currentTimeMillis();   
    /**
     * Every message that passes the level check also goes to this trace logger.
     */
    private static ILogger tracer =
        LogManagerFactory.getTraceLogger("voyagerTracer"); 

    private static StringBuffer getBuffer () 
    {
        StringBuffer buffer = new StringBuffer (80);
        // With both flags off there is no bracketed prefix at all.
        if (!LogThread && !LogTimestamp) 
            return buffer;

        buffer.append ("[");  

        if (LogThread) 
            buffer.append ("thread: ").append (Thread.currentThread ().getName ());

        if (LogTimestamp) {
            if (LogThread)
                buffer.append ("; ");

            buffer.append ("time stamp: ").append (getTimestamp ());
        }

        buffer.append ("]  ");  

        return buffer;
    }
    public static PrintStream getLogStream () 
    {
        return LogStream;
    }
    private static float getTimestamp() {
        // Divides milliseconds by 100000, so 2500 ms elapsed shows as 0.025.
        return (System.currentTimeMillis() - startTime)/100000f;
    }

    private static final boolean log(int level) {
        // Level 0 is never logged, even at VERBOSE; a message logs when its level is at most
        // LogLevel, so EXCEPTIONS logs only level 1.
        return ((level > 0) && (level <= LogLevel));
    }

    public static void log(Object s, int level) 
    {
        if (log(level)) {
            StringBuffer buffer = getBuffer ();
            buffer.append (s);

            LogStream.println (buffer.toString ());  

            tracer.text(1024L,
                                "Voyager", "Message", " ", s);
        }
    }
    public static void logStackTrace (String s, Throwable t, int level)
    {
        if (log(level)) { 
            StringBuffer buffer = getBuffer ().append (s);  

            // Locks the stream so the header and stack trace of concurrent logStackTrace calls are
            // not interleaved; log() does not take this lock.
            synchronized (LogStream) {
                LogStream.println (buffer.toString ());  

                t.printStackTrace (LogStream);
            }
            tracer.exception(512L,
                                "Voyager", s, t);
        }
    }
    public static void logStackTrace(Throwable t)
    {
        logStackTrace (t, EXCEPTIONS);
    }
    public static void logStackTrace (Throwable t, int level)
    {
        if (log(level)) { 
            StringBuffer buffer = getBuffer ();

            synchronized (LogStream) {
                LogStream.println (buffer.toString ());  

                t.printStackTrace (LogStream);
            }
            tracer.exception(512L,
                                "Voyager", "Error", t);
        }
    }
    /**
     *  Set the log level
     *  @param  level  The level to set the log level to (0, 1, or 2)
     */
    public static void setLogLevel (int level) 
    {
        // Only 0 to 2 are accepted.
        if (level < SILENT || level > VERBOSE)
            throw new IllegalArgumentException (level + " is not a valid log level");

        LogLevel = level;
    }
    /**
     *  Set the log level
     *  @param  level  The level to set the log level to (SILENT, EXCEPTIONS, or VERBOSE)
     */
    public static void setLogLevel (String level) 
    {
        try {
            // look up the static field of that name on this class
            LogLevel = Console.class.getDeclaredField (level.toUpperCase ()).getInt (null);
            return;
        } catch (Exception e) { }

        throw new IllegalArgumentException (level + " is not a valid log level"); 
    }
    /**
     *  Set the PrintStream onto which logging output will be sent.  By default,
     *  this PrintStream is System.out
     *  @param  stream  The PrintStream that will receive logging output
     */
    public static void setLogStream (PrintStream stream) 
    {
        // A null stream leaves the current one in place.
        if (stream != null) 
            LogStream = stream;
    }
}
