package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Event that asks the Device Management Server to do work for a device.
 */
public class DeviceRequestWorkEvent
extends DeviceManagementEvent
{
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
	/**
	 * Requests a job for the device.
	 */
	public final static int DEVICE_REQUEST_JOB = 0x00000001;

	/**
	 * Requests that the current job of the device is continued.
	 */
	public final static int DEVICE_CONTINUE_JOB = 0x00000002;
	
   
	/**
	 * This particular event type.
	 */
	private int request = 0;


	/**
	 * Creates a <i>DeviceRequestWorkEvent</i> for a pervasiveDeviceID.
	 *
	 * @param source 			   The object upon which the Event initially occurred.
	 * @param pervasiveDeviceID    The ID of the device.
	 * @param deviceContext        Data related to the device that is carried with the event.
	 * @param request              The type of work that the DeviceManagementServer should do.
	 * @throws DeviceManagementException Declared for callers; not thrown here.
	 */
	public DeviceRequestWorkEvent(Object source, 
								  PervasiveDeviceID pervasiveDeviceID,
								  Object deviceContext,
							      int request )
	throws DeviceManagementException
	{
		// The parent constructor runs first and stores the source, the ID and the context.
		super( source, pervasiveDeviceID, deviceContext );
		DMRASTraceLogger.entry(this,"DeviceRequestWorkEvent", 0);
		// The value is not checked, so any int is accepted and kept.
		this.request = request;
		DMRASTraceLogger.exit(this,"DeviceRequestWorkEvent", 0);
	}	
	
	/**
	 * The work that should be done for the device.
	 * Normally either <i>DEVICE_REQUEST_JOB</i> or <i>DEVICE_CONTINUE_JOB</i>.
	 *
	 * @return The the type of work that should be done.
	 */
	public int getRequest()
	{
		return request;
	}

	/**
	 * Returns a string representation of this event: the request type ( "ERROR" if unknown )
	 * followed by the <i>PervasiveDeviceID</i>.
	 * 
	 * @return String representation of the current <i>DeviceRequestWorkEvent</i> instance.
	 */
	public String toString()
	{
		// Stays "ERROR" for any value that matches neither constant.
		String requestAsString = "ERROR";
		
		switch ( this.request )
		{
			case DEVICE_REQUEST_JOB: requestAsString = "DEVICE_REQUEST_JOB";
				break;
			case DEVICE_CONTINUE_JOB: requestAsString = "DEVICE_CONTINUE_JOB";
				break;
		}

		String returnValue = "DeviceRequestWorkEvent " + requestAsString + " " + this.getPervasiveDeviceID();
		return returnValue;
	}


}
