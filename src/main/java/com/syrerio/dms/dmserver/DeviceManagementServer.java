package com.syrerio.dms.dmserver;

/**
 * A <i>DeviceManagementServer</i> listens to the work, connection, job and error events of devices.
 */
public interface DeviceManagementServer 
			extends DeviceRequestWorkEventListener, 
					DeviceConnectionEventListener, 
					DeviceJobProcessingCompleteEventListener,
                    DeviceJobMessageLogEventListener,
                    DeviceJobFailEventListener,
                    DeviceJobAsyncEventListener,
                    DeviceErrorEventListener
{
	/**
	 * A field in an interface is implicitly public static final, so this text is a constant shared
	 * by every implementation.
	 */
	public String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

	/**
	 * Returns the version of the Device Management Server.
	 *
	 * @return The version of the server.
	 */
    public String getVersion ();
}
