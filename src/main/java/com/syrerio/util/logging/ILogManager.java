package com.syrerio.util.logging;

import com.ibm.logging.IFormatter;
import com.ibm.logging.IHandler;
import com.ibm.logging.ILogger;

import java.util.Enumeration;

/**
 * A log manager owns the loggers, handlers, formatters and filters of a process; loggers
 * are looked up by name through LogManagerFactory.
 */
public interface ILogManager {

    /**
     * LocalLogManager makes one logger per name, on the first call, and returns that same one
     * afterwards.
     */
    public ILogger getMessageLogger(String name);

    public ILogger getTraceLogger(String name);

    /**
     * @return the handler of that name, or null when there is none
     */
    public IHandler getHandler(String name);

    /**
     * @return the message formatter of that name, or null when there is none
     */
    public IFormatter getMessageFormatter(String name);

    /**
     * LocalLogManager enumerates a copy, so loggers added meanwhile do not disturb the
     * enumeration.
     */
    public Enumeration getMessageLoggers();

    public Enumeration getTraceLoggers();

    public Enumeration getHandlers();

    public Enumeration getFormatters();

    public Enumeration getFilters();
}
