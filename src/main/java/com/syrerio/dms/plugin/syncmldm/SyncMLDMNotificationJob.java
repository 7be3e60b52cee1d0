/*
 * Notification job whose doJob wraps the device object and itself in a DMSNotificationJob and
 * attaches it through setDMSJob. The device object must be a SyncMLDMDeviceObject, and getVersion
 * returns a fixed string.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.NotificationJob;

/**
 * Notification Job Class
 */

public  class SyncMLDMNotificationJob
    extends  NotificationJob {
    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    private static final String version = "1.0";


    /* 
     * Tells the version
     */
    public String getVersion(){
        return version;
    }

    /*
     * Job Specific code
     */
    public void doJob(Object deviceObj) throws DeviceManagementException {
        DMSNotificationJob notificationJob = new DMSNotificationJob(deviceObj, this);
        ((SyncMLDMDeviceObject)deviceObj).setDMSJob(notificationJob);
    }


}
