/*
 * Serves as the server-side entry for a software distribution job on these devices. doJob traces
 * the job parameters, device parameters and job ID, then creates the protocol-level job and
 * attaches it to the device object. The device object must be a SyncMLDMDeviceObject or the casts
 * throw. doJob itself queues or sends no commands.
 */
package com.syrerio.dms.plugin.syncmldm.plus;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.SoftwareDistributionJob;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceObject;
import com.syrerio.dms.ras.DMRASTraceLogger;

public class PlusSyncMLDMSoftwareDistributionJob extends SoftwareDistributionJob {

    public static final String copyright =
        "\n\n(C) Copyright Example Company 2000, 2002\n\n";
    private static final String version = "1.0";

    public void doJob(Object deviceObject) throws DeviceManagementException {
        StringBuffer traceStr = new StringBuffer();
        traceStr.append("\n************************************");
        traceStr.append("\n DO Plus SoftwareDistribution JOB *");
        traceStr.append("\n************************************");
        traceStr.append("\nJOB PARMS=" + getJobParameters().toString());
        traceStr.append("\nDEV PARMS=" + getDeviceParameters().toString());
        traceStr.append("\nJOBID=" + getSubmittedJobID());
        DMRASTraceLogger.debug(this, "doJob", 3, traceStr.toString());
        // Passing this gives the new job its DeviceJob, whose submitted job ID the new job's
        // constructor traces.
        DMSPlusSoftwareDistributionJob swJob =
            new DMSPlusSoftwareDistributionJob(deviceObject, this);
        ((SyncMLDMDeviceObject) deviceObject).setDMSJob(swJob);
    }

    public String getVersion() {
        return version;
    }
}
