/*
 * Plug-in job for a text SMS whose init and process do nothing, so all its effect is in complete,
 * which reports the device object given to the constructor to
 * SyncMLDMDeviceCommunicationManager.completeJob.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.SmlCmd;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.ras.DMRASTraceLogger;

public class DMSTextSMSJob extends DMSJob {

    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    private SyncMLDMDeviceObject deviceObject;

    public static final String TEXT_SMS_DIALING_NUMBER_PARM		= "TEXT_SMS_DIALING_NUMBER";
    public static final String TEXT_SMS_MSG_PARM				="TEXT_SMS_MSG";


    public DMSTextSMSJob(Object anObject, DeviceJob deviceJob) {
        super(deviceJob);
        // The caller must pass a SyncMLDMDeviceObject, or this cast throws ClassCastException.
        deviceObject = (SyncMLDMDeviceObject)anObject;
        DMRASTraceLogger.debug(1048576L, this, "ctor", 3, "DMSTextSMSJob with DMS JobID=" + deviceJob.getSubmittedJobID());
    }

    //init and process methods do nothing
    public void init(){

    }
    
    public void process(SmlCmd cmd){
    
    }

    //this job always succeeds, so simply mark the job as complete when complete is called
    public boolean complete(int jobStatusCode){
        DMRASTraceLogger.debug(1048576L, this, "complete", 3, "DMSTextSMSJob complete");
        // Passes the literal 1 and ignores the jobStatusCode argument.
        boolean bReturn = SyncMLDMDeviceCommunicationManager.completeJob(deviceObject, 1);
        return bReturn;
    }
    
}
