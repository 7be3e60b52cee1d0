/*
 * Firmware update job that, when run, traces its job ID, job parameters and device parameters. It
 * then wraps the device object and itself in a DMSFirmwareUpdateJob and attaches that to the
 * device object. doJob itself only hands the work over.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.SoftwareDistributionJob;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * @see com.syrerio.dms.dmserver.SoftwareDistributionJob
 */

public  class	SyncMLDMFirmwareUpdateJob	extends
    SoftwareDistributionJob {
    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    private static final String copyrightString = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

	public String getVersion(){
		return "1.0";
	}

    public SyncMLDMFirmwareUpdateJob() {}
     

    /**
     * @param deviceObject
     * (Object)
     */
    public void doJob(Object deviceObject) throws DeviceManagementException {

	// The trace text is assembled on every call, without checking whether the trace level is
	// enabled.
	StringBuffer sb = new StringBuffer();
	sb.append("OMA DM Firmware Update Job:");
	sb.append("\nJOBID=" + getSubmittedJobID());
	sb.append("\nJOB PARMS=" + getJobParameters().toString());
	sb.append("\nDEV PARMS=" + getDeviceParameters().toString());
	DMRASTraceLogger.debug(this, "doJob",
		3, sb.toString()); 

	// The device object must be a SyncMLDMDeviceObject; any other type makes the cast below throw
	// ClassCastException.
	DMSFirmwareUpdateJob swdJob = new DMSFirmwareUpdateJob(deviceObject, this);
        ((SyncMLDMDeviceObject)deviceObject).setDMSJob(swdJob);

    }
    
}
