package com.syrerio.dms.dmserver;

/**
 * Listener for DeviceJobProcessingCompleteEvent, called when processing of
 * a job is complete
 *
 *
 */
public interface DeviceJobProcessingCompleteEventListener
{
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

	/**
	 * Process a DeviceJobProcessingCompleteEvent
	 *
	 * @param event Event object sent to the listener
	 * @exception device manager exception
	 */
	public boolean process(DeviceJobProcessingCompleteEvent event) throws DeviceManagementException;
}
