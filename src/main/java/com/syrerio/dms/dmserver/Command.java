/*
 * Abstract message whose process method carries out the command and returns a Response.
 */
package com.syrerio.dms.dmserver;

public abstract class Command extends Message {

    public static final String copyright =
            "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    protected Command() {
    }

    public abstract Response process()
            throws DeviceManagementException, Exception;

}  //  end "Command" class
