package com.syrerio.util.logging;

import com.ibm.logging.IHandler;
import com.ibm.logging.ILogger;
import com.ibm.logging.LogUtil;

/**
 * Gives out the loggers of the process by name. They belong to one log manager, a
 * LocalLogManager unless the system property com.syrerio.util.logging.LogManagerClass or
 * setLogManagerClass names another class.
 */
public class LogManagerFactory {

    private static final String DEFAULT_LOG_MANAGER_CLASS = "com.syrerio.util.logging.LocalLogManager";

    private static ILogManager logManager;

    private LogManagerFactory() {
    }

    public static ILogger getMessageLogger(String name) {
        return getLogManager().getMessageLogger(name);
    }

    public static ILogger getTraceLogger(String name) {
        return getLogManager().getTraceLogger(name);
    }

    /**
     * @return the handler of that name, or null
     */
    public static IHandler getHandler(String name) {
        return getLogManager().getHandler(name);
    }

    /**
     * This lock is shared with setLogManagerClass, so making the first manager and replacing it
     * cannot interleave.
     */
    public static synchronized ILogManager getLogManager() {
        if (logManager == null) {
            // a local manager first: another manager may itself ask for loggers while it is made
            logManager = new LocalLogManager();
            // With the default class name this returns at once, since the local manager already
            // has that class.
            setLogManagerClass(System.getProperty(ILogConstants.LOG_MANAGER_CLASS_PROPERTY, DEFAULT_LOG_MANAGER_CLASS));
        }
        return logManager;
    }

    /**
     * Makes an instance of className the log manager. Loggers handed out before stay in use:
     * a LocalLogManager takes them over from the previous manager. When the class cannot be
     * instantiated the current manager is kept.
     */
    public static synchronized void setLogManagerClass(String className) {
        // Naming the current class does nothing, so a repeated call keeps the manager and its
        // loggers.
        if (className == null || (logManager != null && logManager.getClass().getName().equals(className)))
            return;
        ILogManager previous = logManager;
        ILogManager manager = create(className);
        if (manager == null)
            return;
        // Only a local-to-local change carries loggers over. Another manager starts with none of
        // them, and loggers handed out earlier keep their objects.
        if (previous instanceof LocalLogManager && manager instanceof LocalLogManager)
            ((LocalLogManager) manager).adopt((LocalLogManager) previous);
        logManager = manager;
    }

    private static ILogManager create(String className) {
        try {
            Class c;
            try {
                // The factory's loader comes first, then the context loader for classes only the
                // application sees. Any Throwable, linkage errors included, keeps the current
                // manager.
                c = Class.forName(className, true, LogManagerFactory.class.getClassLoader());
            }
            catch (ClassNotFoundException e) {
                c = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
            }
            return (ILogManager) c.getDeclaredConstructor().newInstance();
        }
        catch (Throwable t) {
            LogUtil.errorMsg("Cannot create the log manager " + className + ": " + t);
            return null;
        }
    }
}
