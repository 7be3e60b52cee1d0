package com.syrerio.dms.dmserver;

/**
 * Listener for DeviceJobMessageLogEvent, called when a device job message
 * is to be logged
 *
 *
 */
public interface DeviceJobMessageLogEventListener
{
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

	/**
	 * Process a DeviceJobMessageLogEvent
	 *
	 * @param event Event object sent to the listener
	 * @exception device manager exception
	 */
	public void process(DeviceJobMessageLogEvent event) throws DeviceManagementException;
}
