/*
 * Command job that logs its job ID and job and device parameters when that trace level is on. It
 * then builds a DMSSyncMLDMCmdJob for the device object and attaches it there. The device object
 * must be a SyncMLDMDeviceObject, or the cast throws ClassCastException.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Device-specific SyncML DM command job.
 */
public class SyncMLDMCmdJob extends DeviceSyncMLDMCmdJob {

	public static final String copyright = 
		"\n\n" +
		"(C) Copyright Sample Vendor 2000, 2002" +
		"\n\n";
	
	private static final String copyrightString =   "\n\n" +
                                                    "(C) Copyright Sample Vendor 2000, 2002" +
                                                    "\n\n";

	public String getVersion()
	{
		return "1.0";
	}

 
	public void doJob(Object deviceObject) throws DeviceManagementException {
		  
		// The message is only built when this trace level is enabled, so the parameter toString
		// calls are skipped otherwise.
		if (DMRASTraceLogger.isLoggable(524288L)) {
			StringBuffer logbuffer = new StringBuffer();
			logbuffer.append("SyncMLDM Command Job:");
			logbuffer.append("\nJOBID=" + getSubmittedJobID());
			logbuffer.append("\nJOB PARMS=" + getJobParameters().toString());
			logbuffer.append("\nDEV PARMS=" + getDeviceParameters().toString());
			DMRASTraceLogger.debug(this, "doJob", 3, logbuffer.toString());
		}

		// create the job
		DMSSyncMLDMCmdJob configJob = new DMSSyncMLDMCmdJob(deviceObject, this);
		
		// store the job with the device object
		((SyncMLDMDeviceObject)deviceObject).setDMSJob(configJob);
	}
}
