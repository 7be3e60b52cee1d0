package com.syrerio.core.mmcd;

import com.ibm.logging.ILogger;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;
import java.io.File;
import java.io.IOException;

/**
 * Base of the local and depot component installers: their loggers and the setup of their
 * directories and default settings.
 */
public abstract class ComponentInstaller
{
    protected ILogger trace;
    protected ILogger msglogger;

    public ComponentInstaller(String traceLoggerName, String msgLoggerName)
    {
        trace = LogManagerFactory.getTraceLogger(traceLoggerName);
        msglogger = LogManagerFactory.getMessageLogger(msgLoggerName);
    }

    /** Creates the directory and its parents if they do not exist. */
    protected void createDirectory(String dirName)
    {
        // A null or empty name is ignored without a trace entry.
        if (dirName == null || dirName.length() == 0)
            return;
        File dir = new File(dirName);
        // Failure is only traced, never thrown, so callers go on without the directory; an
        // existing directory is left alone.
        if (!dir.isDirectory() && !dir.mkdirs() && trace.isLogging())
            trace.text(1024L, this, "createDirectory", "Could not create the directory {0}.", dirName);
    }

    /** Writes value under key into the settings of owner's package, unless key is already set. */
    protected void setupDefaultConfigValue(Object owner, String key, String value)
    {
        Preferences pref = Preferences.forClass(owner);
        // An existing value is never overwritten, so only the first call for a key writes the
        // default.
        if (pref.get(key, null) != null)
            return;
        pref.put(key, value);
        try
        {
            // If flushing fails, this is only traced; the value may then not be stored for later
            // runs.
            pref.flush();
        }
        catch (IOException e)
        {
            if (trace.isLogging())
                trace.exception(512L, this, "setupDefaultConfigValue", e);
        }
    }
}
