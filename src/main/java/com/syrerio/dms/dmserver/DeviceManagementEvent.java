package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.EventObject;

/**
 * Abstract class that is the parent of all <i>DeviceManagementEvent</i> types.
 */
public abstract class DeviceManagementEvent
extends EventObject
{
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
	/**
	 * The <i>PervasiveDeviceID</i> of the device.
	 */
	private PervasiveDeviceID pervasiveDeviceID = null;
	
	/**
	 * Data related to the device that is carried with the event.
	 */
	private Object deviceContext = null;

	/**
	 * Creates a new <i>DeviceManagementEvent</i> object that is a parent of all <i>DeviceManagementEvent</i> types.
	 *
	 * @param source 			   The object upon which the Event initially occurred.
	 * @param pervasiveDeviceID	   The ID of the device.
	 * @param deviceContext        Data related to the device that is carried with the event.  
	 */
	public DeviceManagementEvent( Object source, PervasiveDeviceID pervasiveDeviceID, Object deviceContext )
	{
		// EventObject throws IllegalArgumentException on a null source, so the source must not be
		// null.
		super ( source );		
		DMRASTraceLogger.entry(this,"DeviceManagementEvent", 0);
		// The ID and the context are stored as given and may be null.
		this.pervasiveDeviceID = pervasiveDeviceID;
		this.deviceContext = deviceContext;
		DMRASTraceLogger.exit(this,"DeviceManagementEvent", 0);
	}	

	/**
	 * Returns the device ID.
	 * 
	 * @return The <i>PervasiveDeviceID</i> of the <i>Device</i>.
	 */
	public PervasiveDeviceID getPervasiveDeviceID()
	{
		return pervasiveDeviceID;
	}

	/**
	 * Returns the data related to the device that is carried with the event.
	 *
	 * @return The <i>Object</i> that represents the device context.
	 */
	 protected Object getDeviceContext()
	 {
	 	// Subclasses reach the context through this method, because the field is private.
	 	return deviceContext;
	 }
}
