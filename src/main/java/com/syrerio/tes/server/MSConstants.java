package com.syrerio.tes.server;

/**
 * Contains certain constants needed by other classes in the
 * MSManager package.  The data contained within this interface
 * should be the same on all servers in a messaging service network.
 */
public interface MSConstants {

    /**
     * The name of the MessagingService Manager
     */
    public static final String NAME                          = "MSManager";

    /**
    * Logger to be used for logging general messages, warnings, errors
    */
    public static final String MSG_LOGGER_NAME               = "MSManagerMsg";

    /**
    * Logger to be used for logging trace messages
    */
    public static final String TRC_LOGGER_NAME               = "MSManagerTrc";

    /**
    * Name of the MSManager message file (for use by the CLI)
    */
    public static final String CLI_MESSAGE_FILE              = "com.syrerio.tes.server.MSManagerMsgs";

    /**
    * Name of the prerequisite message file
    */
    public static final String MESSAGE_FILE                  = "com.syrerio.tes.server.tms.FNG_ms_msg";

    /**
     * The text of the preferences entry to get/put the server hierarchy.
     */
    public static final String HIERARCHY_CONFIG = "ServerHierarchy";
}
