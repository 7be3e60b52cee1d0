package com.syrerio.dms.plugin.base;

import com.syrerio.dms.dmserver.DeviceManagementException;

/**
 * DeviceClassException is the top root of all the device class specific
 */

public class DeviceClassException extends DeviceManagementException
{
    public static final	String copyright = Copyright.copyright;
    private static final String copyrightString = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

    // Special returnCode for existing device classes
    public static final int EXPECT_FAILED_RETRY	= 4;

    /**
     * DeviceClassException constructor for VM usage
     */
    public DeviceClassException()	{
        super();
    }

    /**
     * DeviceClassException constructor for displayable message usage
     * @param message         - message
     */
    public DeviceClassException(String message)	{
        super(message);
    }

    private int spCode=0;

    /**
     * The message is left unset; callers read the code through getSpecialCode.
     */
    public DeviceClassException( int specialCode )	{
        spCode=specialCode;
    }

    public int getSpecialCode( )	{
        return spCode;
    }

}
