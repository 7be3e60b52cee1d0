package com.syrerio.util.logging;

import com.ibm.logging.AnyMaskFilter;
import com.ibm.logging.ConsoleHandler;
import com.ibm.logging.FileHandler;
import com.ibm.logging.IFilter;
import com.ibm.logging.IFormatter;
import com.ibm.logging.IHandler;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.ibm.logging.LogUtil;
import com.ibm.logging.Logger;
import com.ibm.logging.MaskFilter;
import com.ibm.logging.TraceFormatter;
import com.ibm.logging.mgr.IManageable;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;

import java.io.File;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The log manager of one process. It creates each logger the first time its name is
 * asked for and connects it to the shared handlers.
 * <p>
 * Configuration: every logger gets the defaults first: message loggers are on and write
 * to the console ("console") and to &lt;logDir&gt;/msg.log ("messageFile"); trace loggers
 * are off and write to &lt;logDir&gt;/trace.log ("traceFile"). logDir is the system property
 * com.syrerio.util.logging.logDir (default "."). Once the configuration is ready (its
 * default resource is set, as Orb.runOrb does before it initializes the preferences) the
 * settings of the node /com/syrerio/util/logging/{message,trace}/&lt;name with '.' as '/'&gt;,
 * inherited from its groups as the console and the log CLI show them, replace the defaults
 * they name: isLogging, handlerNames and filterNames (filters made from their nodes under
 * filter/; handlers other than the defaults from their nodes under handler/: className and the
 * handler's settings). The loggers that deferMessageLogger / deferTraceLogger name keep the defaults;
 * loggers made before the configuration was ready get their settings with the next logger.
 */
public class LocalLogManager implements ILogManager, ILogConstants {

    /** name -> handler, formatter, filter, logger */
    protected Hashtable handlers = new Hashtable();
    protected Hashtable formatters = new Hashtable();
    protected Hashtable filters = new Hashtable();
    protected Hashtable messageLoggers = new Hashtable();
    protected Hashtable traceLoggers = new Hashtable();

    /** The host this manager runs on; loggers report it as their server. */
    protected String hostName;

    /** The manager's own loggers. */
    protected ILogger mLogger;
    protected ILogger tLogger;

    /** True once the loggers made before the configuration was ready have been configured. */
    private boolean preferencesRead;

    public LocalLogManager() {
        try {
            // getLocalHost fails when the host name cannot be resolved; "localhost" is then
            // reported as the server.
            hostName = InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e) {
            hostName = "localhost";
        }
        // Both names start with "log.", so they are deferred: building them never reads the
        // preferences and they keep the defaults.
        mLogger = getMessageLogger("log.msgLogger");
        tLogger = getTraceLogger("log.managerTrace");
    }

    public synchronized ILogger getMessageLogger(String name) {
        ILogger l = (ILogger) messageLoggers.get(name);
        if (l == null) {
            // The logger is put in the map before configure. That way the first configuration
            // pass, which walks messageLoggers, includes it. A lookup of the same name during
            // configuration, on this thread through the re-entrant monitor, then finds it instead
            // of making a second logger.
            l = new MessageLogger(name);
            messageLoggers.put(name, l);
            setAttributes(l, MESSAGE_LOGGER_TYPE, name);
            configure(l, MESSAGE_LOGGER_TYPE, name, deferMessageLogger(name));
        }
        return l;
    }

    public synchronized ILogger getTraceLogger(String name) {
        ILogger l = (ILogger) traceLoggers.get(name);
        if (l == null) {
            l = new TraceLogger(name);
            traceLoggers.put(name, l);
            setAttributes(l, TRACE_LOGGER_TYPE, name);
            configure(l, TRACE_LOGGER_TYPE, name, deferTraceLogger(name));
        }
        return l;
    }

    /**
     * @return the handler of that name, created on first use for the default handlers
     *         "console", "messageFile", "traceFile" and "serialMsgFile", else from its node
     *         under handler/; null otherwise
     */
    public synchronized IHandler getHandler(String name) {
        IHandler h = (IHandler) handlers.get(name);
        if (h == null) {
            // Default names are checked first, so a handler/ node can never replace "console",
            // "messageFile", "traceFile" or "serialMsgFile".
            h = createDefaultHandler(name);
            if (h == null)
                h = createConfiguredHandler(name);
            // A null result is not cached; an unknown name is looked up again on every call.
            if (h != null)
                handlers.put(name, h);
        }
        return h;
    }

    public synchronized IFormatter getMessageFormatter(String name) {
        return (IFormatter) formatters.get(name);
    }

    public Enumeration getMessageLoggers() {
        // clone() locks only the Hashtable, not the manager; the enumeration is a snapshot.
        return ((Hashtable) messageLoggers.clone()).elements();
    }

    public Enumeration getTraceLoggers() {
        return ((Hashtable) traceLoggers.clone()).elements();
    }

    public Enumeration getHandlers() {
        return ((Hashtable) handlers.clone()).elements();
    }

    public Enumeration getFormatters() {
        return ((Hashtable) formatters.clone()).elements();
    }

    public Enumeration getFilters() {
        return ((Hashtable) filters.clone()).elements();
    }

    /**
     * True for message loggers that must not be configured from the preferences: the
     * loggers of the logging and configuration layers, which are created while the
     * preferences are being read.
     */
    protected boolean deferMessageLogger(String name) {
        // The prefixes include the dot: "log.x" is deferred, "logger.x" is not.
        return name.startsWith("log.") || name.startsWith("cfg.") || name.startsWith("util.");
    }

    protected boolean deferTraceLogger(String name) {
        return name.startsWith("log.") || name.startsWith("cfg.") || name.startsWith("util.");
    }

    /**
     * Sets the attributes a new logger reports in its records.
     *
     * @param type MESSAGE_LOGGER_TYPE or TRACE_LOGGER_TYPE
     */
    protected void setAttributes(ILogger l, int type, String name) {
        ((IManageable) l).setName(name);
        ((ILoggerCfg) l).setServer(hostName);
    }

    /**
     * Applies the default configuration to a new logger, then its preferences unless deferred.
     */
    protected void configure(ILogger l, int type, String name, boolean deferred) {
        if (type == MESSAGE_LOGGER_TYPE) {
            addHandler(l, "console");
            addHandler(l, "messageFile");
            l.setLogging(true);
        }
        else {
            addHandler(l, "traceFile");
            l.setLogging(false);
        }
        // Until the default resource is set, loggers keep the defaults and get their settings
        // later. Deferred loggers never get them.
        if (deferred || ResourceHandler.getDefaultHandler().getDefaultResource() == null)
            return;
        // After the first pass each new logger is configured on its own.
        if (preferencesRead) {
            applyPreferences(l, type, name);
            return;
        }
        // The flag is set before the loops, so a logger created while they run is configured on
        // its own and does not start another pass.
        preferencesRead = true;
        // The pass walks a clone, because applyPreferences may create loggers and change the map
        // while it is being enumerated.
        for (Enumeration e = ((Hashtable) messageLoggers.clone()).keys(); e.hasMoreElements();) {
            String n = (String) e.nextElement();
            if (!deferMessageLogger(n))
                applyPreferences((ILogger) messageLoggers.get(n), MESSAGE_LOGGER_TYPE, n);
        }
        for (Enumeration e = ((Hashtable) traceLoggers.clone()).keys(); e.hasMoreElements();) {
            String n = (String) e.nextElement();
            if (!deferTraceLogger(n))
                applyPreferences((ILogger) traceLoggers.get(n), TRACE_LOGGER_TYPE, n);
        }
    }

    /**
     * Applies the keys isLogging, handlerNames and filterNames (names separated by blanks or
     * commas) of the logger's preferences; a key that is not set leaves the logger as it is.
     */
    private void applyPreferences(ILogger l, int type, String name) {
        try {
            Preferences p = node(type == MESSAGE_LOGGER_TYPE ? "message/" : "trace/", name);
            // An unset key keeps the current value, so a default of true stays true.
            l.setLogging(p.getBoolean("isLogging", l.isLogging()));
            String list = p.get("handlerNames", null);
            // handlerNames replaces the whole list, defaults included. An empty value leaves no
            // handler, and unknown names are skipped.
            if (list != null) {
                ((Logger) l).removeAllHandlers();
                for (StringTokenizer t = new StringTokenizer(list, " \t,"); t.hasMoreTokens();)
                    addHandler(l, t.nextToken());
            }
            list = p.get("filterNames", null);
            // Filters made from an earlier filterNames are removed too; an empty value leaves no
            // filter.
            if (list != null) {
                l.removeAllFilters();
                for (StringTokenizer t = new StringTokenizer(list, " \t,"); t.hasMoreTokens();) {
                    IFilter f = getFilter(t.nextToken());
                    if (f != null)
                        l.addFilter(f);
                }
            }
        }
        catch (Exception e) {
            // A failure part way, e.g. a filter class that cannot be made, keeps the settings
            // already applied; the remaining filters are not added.
            LogUtil.errorMsg("Cannot read the logging preferences of " + name + ": " + e);
        }
    }

    /**
     * @return the filter of that name, made on first use from its preferences: className (a
     *         filter with a (name, description) constructor), description and the mask of a
     *         mask filter (unset: every type); null if no className is set
     */
    private IFilter getFilter(String name) throws Exception {
        // Only successfully made filters are cached; a name without className is read again on
        // each use.
        IFilter f = (IFilter) filters.get(name);
        if (f == null) {
            Preferences p = node("filter/", name);
            String className = p.get("className", null);
            if (className == null)
                return null;
            f = (IFilter) Class.forName(className).getConstructor(new Class[] { String.class, String.class })
                    .newInstance(new Object[] { name, p.get("description", name) });
            if (f instanceof MaskFilter)
                ((MaskFilter) f).setMask(p.get("mask", f instanceof AnyMaskFilter ? "TYPE_ALL" : ""));
            filters.put(name, f);
        }
        return f;
    }

    /**
     * @return the node of a logging element, "a.b" being kind/a/b, seeing the keys of its groups
     *         and of the kind's node (kind: "message/", "trace/" or "filter/")
     */
    private Preferences node(String kind, String name) {
        // e.g. "a.b.c" with kind "message/" is the node /com/syrerio/util/logging/message/a/b/c.
        ExtendedPreferences p = ExtendedPreferences.forName(LOGGING_ROOT_PATH + kind + name.replace('.', '/'));
        // e.g. "a.b.c" gives 3: the levels a/b and a, and the kind's node.
        return p.inheritFromParents(new StringTokenizer(name, ".").countTokens());
    }

    /**
     * Takes over the loggers and handlers of the manager that was used before this one, so
     * that loggers already handed out stay the ones this manager lists and configures.
     */
    protected synchronized void adopt(LocalLogManager previous) {
        // The copy is made under previous's monitor, so previous cannot add an element during it.
        synchronized (previous) {
            // putAll overwrites this manager's own entries of the same names, e.g. the loggers and
            // handlers made in its constructor. The objects already handed out win.
            handlers.putAll(previous.handlers);
            formatters.putAll(previous.formatters);
            filters.putAll(previous.filters);
            messageLoggers.putAll(previous.messageLoggers);
            traceLoggers.putAll(previous.traceLoggers);
        }
        for (Enumeration e = messageLoggers.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            // Set again so that adopted loggers report this manager's host name.
            setAttributes((ILogger) messageLoggers.get(name), MESSAGE_LOGGER_TYPE, name);
        }
        for (Enumeration e = traceLoggers.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            setAttributes((ILogger) traceLoggers.get(name), TRACE_LOGGER_TYPE, name);
        }
        // The manager's own loggers are taken over as well, replacing the ones its constructor
        // made.
        mLogger = (ILogger) messageLoggers.get("log.msgLogger");
        tLogger = (ILogger) traceLoggers.get("log.managerTrace");
    }

    private void addHandler(ILogger l, String handlerName) {
        IHandler h = getHandler(handlerName);
        if (h != null)
            ((ILoggerCfg) l).addHandler(h);
    }

    private IHandler createDefaultHandler(String name) {
        // The property is read each time a handler is made; changing it affects only handlers made
        // afterwards.
        String logDir = System.getProperty(LOG_DIR_PROPERTY, ".");
        if (name.equals("console")) {
            ConsoleHandler h = new ConsoleHandler(name, "Messages on the console");
            // The console and messageFile share one formatter, "messageFormatter".
            h.addFormatter(getDefaultMessageFormatter());
            return h;
        }
        if (name.equals("messageFile")) {
            FileHandler h = new FileHandler(name, "Message log file", new File(logDir, "msg.log").getPath());
            h.addFormatter(getDefaultMessageFormatter());
            return h;
        }
        if (name.equals("traceFile")) {
            FileHandler h = new FileHandler(name, "Trace log file", new File(logDir, "trace.log").getPath());
            h.addFormatter(new TraceFormatter());
            return h;
        }
        if (name.equals("serialMsgFile"))
            return new SerialFileHandlerReader(name, "Serialized message log", new File(logDir, "msg.ser").getPath());
        return null;
    }

    /**
     * @return the handler made from the node handler/&lt;name with '.' as '/'&gt; (seeing the keys of
     *         its groups): className names a handler with a (name) constructor, every other key is
     *         a setting handed to its setConfig; null if the node names no class
     */
    private IHandler createConfiguredHandler(String name) {
        try {
            Preferences p = node("handler/", name);
            String className = p.get("className", null);
            if (className == null)
                return null;
            IHandler h = (IHandler) Class.forName(className).getConstructor(new Class[] { String.class })
                    .newInstance(new Object[] { name });
            Properties props = new Properties();
            String[] keys = p.keys();
            for (int i = 0; i < keys.length; i++) {
                // Every other key reaches setConfig as a string.
                if (!keys[i].equals("className"))
                    props.setProperty(keys[i], p.get(keys[i], ""));
            }
            h.setConfig(props);
            return h;
        }
        catch (Exception e) {
            // Failures are not cached: each later lookup retries and logs again.
            LogUtil.errorMsg("Cannot make the handler " + name + ": " + e);
            return null;
        }
    }

    private IFormatter getDefaultMessageFormatter() {
        // One per manager; adopt carries it over with the formatters map.
        IFormatter f = (IFormatter) formatters.get("messageFormatter");
        if (f == null) {
            f = new MessageFormatter("messageFormatter");
            formatters.put("messageFormatter", f);
        }
        return f;
    }
}
