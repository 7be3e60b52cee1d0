package com.syrerio.util.logging;

import com.ibm.logging.IRecordType;

/**
 * Constants of the logging configuration: the record types, the kinds of logging
 * elements, where their configuration is kept and the system properties read.
 */
public interface ILogConstants extends IRecordType {

    /** Kinds of logging elements (the node under LOGGING_ROOT_PATH holding each kind). */
    public static final int MESSAGE_LOGGER_TYPE = 1;
    /**
     * LocalLogManager only tests for MESSAGE_LOGGER_TYPE; any other value is handled as trace.
     */
    public static final int TRACE_LOGGER_TYPE = 2;
    public static final int HANDLER_TYPE = 3;
    public static final int FILTER_TYPE = 4;

    /** Preferences node of the logging configuration: message/, trace/, handler/, filter/. */
    public static final String LOGGING_ROOT_PATH = "/com/syrerio/util/logging/";

    /** System property: directory of the log files (default: the working directory). */
    public static final String LOG_DIR_PROPERTY = "com.syrerio.util.logging.logDir";

    /** System property / boot.properties key: class of the log manager. */
    public static final String LOG_MANAGER_CLASS_PROPERTY = "com.syrerio.util.logging.LogManagerClass";
}
