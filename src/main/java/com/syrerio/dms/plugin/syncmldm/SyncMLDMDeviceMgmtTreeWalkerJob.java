package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * MgmtTreeWalker job implementation class.
 *
 *
 */
public class SyncMLDMDeviceMgmtTreeWalkerJob extends DeviceSyncMLDMMgmtTreeWalkerJob {

    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String version = "1.0";

    public SyncMLDMDeviceMgmtTreeWalkerJob() {
        super();
    }

    /**
     * Return the version of this job.
     *
     * @return the version of this job type in string form
     */
    public String getVersion() {
        // Returns the fixed "1.0" held in the version field.
        return version;
    }

    /**
     * Submit MgmtTreeWalker job to the device.
     *
     * @param deviceObject - the DMS device object which has this job pending
     * @exception com.syrerio.dms.dmserver.DeviceManagementException
     */
    public void doJob(Object deviceObject) throws DeviceManagementException {
        // log DMS job info (in debug)

        if (DMRASTraceLogger.isLoggable(524288L)) {

            StringBuffer sb = new StringBuffer();
            sb.append("MgmtTreeWalker JOB *");

            sb.append("\nJOBID="+getSubmittedJobID());
            sb.append("\nJOB PARMS="+getJobParameters().toString());
            sb.append("\nDEV PARMS="+getDeviceParameters().toString());

            DMRASTraceLogger.debug(this,"doJob", 3, sb.toString());
        }
        // As with configuration jobs, the work runs only after this object is set as the device's
        // current DMS job.
        DMSDeviceMgmtTreeWalkerJob invJob = new DMSDeviceMgmtTreeWalkerJob(deviceObject, this);
        ((SyncMLDMDeviceObject)deviceObject).setDMSJob(invJob);
    }
}
