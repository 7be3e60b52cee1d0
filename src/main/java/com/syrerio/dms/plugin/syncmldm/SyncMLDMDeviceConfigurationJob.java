package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.DeviceConfigurationJob;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * SyncMLDMDeviceConfigurationJob class
 *
 * This class launches configuration jobs within the server.
 * The execution logic is in DMSDeviceConfigurationJob (the actual
 * job class of this launcher)
 *
 *
 */
public class SyncMLDMDeviceConfigurationJob extends DeviceConfigurationJob {

    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * Doesn't do anything
     */
    public SyncMLDMDeviceConfigurationJob() {
        super();
    }


    /**
     * Returns the version ("1.0") of this job type.
     */
    public String getVersion() {
        // This fixed value identifies the job type version; it must match what the server expects
        // for this job.
        return "1.0";
    }

    /**
     * Perform the Configuration job specified on the device.
     *
     * This doJob method just creates its DMSDeviceConfigurationJob
     * object, setting the SyncMLDMDeviceObject's DMS job to it.
     * That new DMSDeviceConfigurationJob handles all the work setting up
     * and launching a pending job on the device;
     * it is the companion class to this one.
     *
     * @param deviceObject - is the DMS device object
     *  which has this job needing to be processed
     * @exception com.syrerio.dms.dmserver.DeviceManagementException
     */
    public void doJob(Object deviceObject) throws DeviceManagementException {
        // log DMS config job info (in debug)

        if (DMRASTraceLogger.isLoggable(524288L)) {

            StringBuffer sb = new StringBuffer();
            sb.append("Config Job:");

            sb.append("\nJOBID="+getSubmittedJobID());
            sb.append("\nJOB PARMS="+getJobParameters().toString());
            sb.append("\nDEV PARMS="+getDeviceParameters().toString());

            DMRASTraceLogger.debug(this,"doJob", 3, sb.toString());
        }

        // Create and set the DMSDeviceConfigurationJob on the
        // SyncMLDMDeviceObject.  The new class handles all of
        // the actual work of executing the job
        DMSDeviceConfigurationJob configJob = new DMSDeviceConfigurationJob(deviceObject, this);
        ((SyncMLDMDeviceObject)deviceObject).setDMSJob(configJob);
    }
}
