package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.SmlCmd;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Non-blocking job which is sent as a notification
 * to a device client for user input.
 */
public class DMSNotificationJob extends DMSJob {
	
    public static final String copyright = "\n\n(C) Copyright Northwind Labs 2000, 2002\n\n";

    /**
	 * The SyncMLDMDeviceObject that is wrapped with this
	 * DMSJob; set by the constructor.
	 */
	private SyncMLDMDeviceObject deviceObject;

    public static final String UI_MODE_ATTRIB             = "UI_MODE";
    
    /**
     * Wrap the given device object and DeviceJob.
     */
    public DMSNotificationJob(Object deviceObject, DeviceJob dj) {
        super(dj);
        this.deviceObject = (SyncMLDMDeviceObject)deviceObject;
    	DMRASTraceLogger.debug(1048576L, this,
    			"ctor", 3,
    			"DMSNotificationJob with DMS JobID=" + dj.getSubmittedJobID());
    }
    
    public void init() {
    	
    }
    
    /**
     * Does nothing.
     * 
     * @see com.syrerio.dms.plugin.syncmldm.DMSJob#process(com.ibm.syncml.core.SmlCmd)
     */
    public void process(SmlCmd cmd) {
    	
    }

    public boolean complete(int completionStatus) {
    	DMRASTraceLogger.debug(1048576L, this,
    			"complete", 3,
                "DMSNotificationJob complete");
        // Always completes with status 1, whatever completionStatus is passed.
        return SyncMLDMDeviceCommunicationManager.completeJob(deviceObject, 1);
    }
}
