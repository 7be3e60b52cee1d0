package com.syrerio.util.logging;

/**
 * The trace logger of the log manager: a com.ibm.logging.TraceLogger that the manager
 * names, configures and lists.
 */
public class TraceLogger extends com.ibm.logging.TraceLogger {

    public TraceLogger() {
        super();
    }

    /**
     * LocalLogManager uses this constructor; name is the key the logger is listed under.
     */
    public TraceLogger(String name) {
        super(name);
    }

    public TraceLogger(String name, String description) {
        super(name, description);
    }
}
