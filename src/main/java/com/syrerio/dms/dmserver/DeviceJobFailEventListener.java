package com.syrerio.dms.dmserver;

/**
 * Listener for DeviceJobFailEvent, called when a job fails.
 *
 *
 */
public interface DeviceJobFailEventListener
{
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

	/**
	 * Process a DeviceJobFailEvent
	 *
	 * @param event Event object sent to the listener
	 * @exception device manager exception
	 */
	public void process(DeviceJobFailEvent event) throws DeviceManagementException;
}
