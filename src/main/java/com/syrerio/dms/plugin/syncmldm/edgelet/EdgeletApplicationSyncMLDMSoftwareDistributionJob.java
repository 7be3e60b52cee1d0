/*
 * Entry point for an edgelet distribution job. doJob logs the job parameters, the device
 * parameters and the job ID, then hands the work to a DMSEdgeletApplicationSoftwareDistributionJob
 * attached to the device.
 */
package com.syrerio.dms.plugin.syncmldm.edgelet;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.SoftwareDistributionJob;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceObject;
import com.syrerio.dms.ras.DMRASTraceLogger;

public class EdgeletApplicationSyncMLDMSoftwareDistributionJob extends SoftwareDistributionJob {
    public static final String copyright =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String version = "1.0";

    public void doJob(Object deviceObject) throws DeviceManagementException {
        StringBuffer sb = new StringBuffer();
        sb.append("**************************************************");
        sb.append("* DO EdgeletApplication SoftwareDistribution JOB *");
        sb.append("**************************************************");
        // Both parameter getters must return non-null values, or the toString calls throw a
        // NullPointerException.
        sb.append("JOB PARMS=" + getJobParameters().toString());
        sb.append("DEV PARMS=" + getDeviceParameters().toString());
        sb.append("JOBID=" + getSubmittedJobID());

        DMRASTraceLogger.debug(this, "doJob", 3, sb.toString());

        // The device object must be a SyncMLDMDeviceObject, or the cast on the next line throws a
        // ClassCastException after the job has been built.
        DMSEdgeletApplicationSoftwareDistributionJob swJob = new DMSEdgeletApplicationSoftwareDistributionJob(deviceObject, this);

        ((SyncMLDMDeviceObject)deviceObject).setDMSJob(swJob);
    }

    public String getVersion() {
        return version;
    }
}
