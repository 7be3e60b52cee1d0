/*
 * Bootstrap job that, when run, wraps the given device object in a DMSBootstrapJob and attaches it
 * to that device object. The device object must be a SyncMLDMDeviceObject, or the cast throws
 * ClassCastException.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.BootstrapJob;
import com.syrerio.dms.dmserver.DeviceManagementException;

public class SyncMLDMBootstrapJob extends BootstrapJob {
	public final static String copyright = 
	"\n\n" +
	"(C) Copyright Sample Vendor 2000, 2002" +
	"\n\n";  
	
	private static final String version = "1.0";

	public String getVersion()
	{
		return version;
	}
	
	public void doJob(Object deviceObject) throws DeviceManagementException {
		// create the job
		DMSBootstrapJob bootstrapJob = new DMSBootstrapJob(deviceObject, this);
		
		// store the job with the device object
		((SyncMLDMDeviceObject)deviceObject).setDMSJob(bootstrapJob);
	}
}
