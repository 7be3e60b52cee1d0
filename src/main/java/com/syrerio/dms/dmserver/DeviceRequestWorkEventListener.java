package com.syrerio.dms.dmserver;

/**
 * Implementations of this interface process <i>DeviceRequestWorkEvent</i>s.
 */
public interface DeviceRequestWorkEventListener
{
	public String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
	/**
	 * Processes a request for work for a device.
	 *
	 * @param deviceRequestWorkEvent The event.
	 * @throws DeviceManagementException Thrown when the event can not be processed.
	 */
	public void process( DeviceRequestWorkEvent deviceRequestWorkEvent ) throws DeviceManagementException;
}
