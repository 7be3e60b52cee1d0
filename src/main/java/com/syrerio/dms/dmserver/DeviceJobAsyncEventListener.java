package com.syrerio.dms.dmserver;

/**
 * Listener for DeviceJobAsyncEvent.
 *
 *
 */
public interface DeviceJobAsyncEventListener
{
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

       /**
	 * Process a DeviceJobAsyncEvent
	 * this is called when a asynchronous job reports back that it has
	 *  completed.
	 *
	 * @param event Event object sent to the listener
	 * @exception device manager exception
	 */
	public void process(DeviceJobAsyncEvent event) throws DeviceManagementException;
}
