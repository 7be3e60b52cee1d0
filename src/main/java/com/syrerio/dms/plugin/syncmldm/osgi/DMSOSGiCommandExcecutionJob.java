package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceObject;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Class which extends DeviceJob.  This plugin job manages communication between DMServer
 * and client(s) for an OSGi Command Execution Task.  It runs in DMServer.
 * 
 */
public class DMSOSGiCommandExcecutionJob extends DeviceJob {
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * (Required) Tells the version of this plugin for use during registration.
     */
    private static final String version = "1.0";

    /**
     * (Required) Tells the version of this plugin for use during registration.
     */
    public String getVersion() {
        return version;
    }
    

    /**
     * (Required) Entry point for this DMServer plugin to manage a DMS Job.  Creates the job
     * object and hands it to the device object.
     * @param deviceObject - the device
     */
    public void doJob(Object deviceObject) throws DeviceManagementException {
        // The job and device parameters and the job ID are traced before the job object is built,
        // so they appear even if construction fails.
        StringBuffer sb = new StringBuffer();
        sb.append("\n**********************************");
        sb.append("\n* DO DMSOSGiCommandExcecutionJob *");
        sb.append("\n**********************************");
        sb.append("\nJOB PARMS="+getJobParameters().toString());
        sb.append("\nDEV PARMS="+getDeviceParameters().toString());
        sb.append("\nJOBID="+getSubmittedJobID());
        DMRASTraceLogger.debug(this, "doJob", 3, sb.toString());
        
        // The job object does nothing on its own. The device object runs it once setDMSJob hands
        // it over. The cast assumes this plugin is only given SyncML DM device objects.
        OSGiCommandExcecutionJob job = new OSGiCommandExcecutionJob(deviceObject, this);
        ((SyncMLDMDeviceObject)deviceObject).setDMSJob(job);
    }
    
}
