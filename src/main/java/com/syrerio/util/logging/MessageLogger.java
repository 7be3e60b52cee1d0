package com.syrerio.util.logging;

/**
 * The message logger of the log manager: a com.ibm.logging.MessageLogger that the
 * manager names, configures and lists.
 */
public class MessageLogger extends com.ibm.logging.MessageLogger {

    public MessageLogger() {
        super();
    }

    /**
     * LocalLogManager uses this constructor; name is the key the logger is listed under.
     */
    public MessageLogger(String name) {
        super(name);
    }

    public MessageLogger(String name, String description) {
        super(name, description);
    }
}
