package com.syrerio.dms.api;

/**
 * Exception thrown by the remote manager services (the *ManagerService interfaces); it carries
 * the already localized text of the underlying APIException.
 */
public class DeviceManagerException extends Exception {
    public DeviceManagerException() {
        super();
    }

    /**
     * The message is stored as given; nothing here looks it up or localizes it.
     */
    public DeviceManagerException(String message) {
        super(message);
    }
}
