/*
 * doJob traces the job ID and parameters when that trace level is on, then wraps the device object
 * and this job in a DMSSyncMLDMScriptJob. It installs that wrapper as the device's DMSJob, to
 * which the status handler forwards incoming statuses.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.ras.DMRASTraceLogger;

public class SyncMLDMScriptJob extends DeviceSyncMLDMCmdJob
{
	public static final String copyright=
	"\n\n(C) Copyright Example Software 2000, 2002\n\n";

	private static final String copyrightString=
	"\n\n(C) Copyright Example Software 2000, 2002\n\n";

	public String getVersion() {
		return "1.0";
	}

	public void doJob(Object deviceObject)	throws DeviceManagementException
	{

		//add job specific to this device object
		if(DMRASTraceLogger.isLoggable(524288L))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("SyncMLDM Script Job:");
			sb.append("\nJOBID=" + getSubmittedJobID());
			sb.append("\nJOB PARMS=" + this.getJobParameters().toString());
			sb.append("\nDEV PARMS=" + this.getDeviceParameters().toString());
			DMRASTraceLogger.debug(this, "doJob", 3, sb.toString());
		}
		// The device object must be a SyncMLDMDeviceObject, or the cast below throws
		// ClassCastException.
		DMSSyncMLDMScriptJob scriptJob = new DMSSyncMLDMScriptJob(deviceObject, this);
		((SyncMLDMDeviceObject)deviceObject).setDMSJob(scriptJob);
	}

}
