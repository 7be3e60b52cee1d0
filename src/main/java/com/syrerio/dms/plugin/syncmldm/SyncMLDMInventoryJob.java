/*
 * Inventory job whose doJob traces its parameters only when that trace level is enabled. It then
 * attaches a DMSInventoryJob, built from the device object and this job, to the device object.
 * getVersion reports the fixed version constant.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.InventoryJob;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Inventory Job Class
 */

public  class SyncMLDMInventoryJob
    extends  InventoryJob {
    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    private static final String version = "1.0";

    /*
     * Job Specific code
     */
    public void doJob(Object deviceObj) throws DeviceManagementException {

	// The parameter dump is built only when the logger reports this level as loggable, so no
	// string building happens otherwise.
	if (DMRASTraceLogger.isLoggable(524288L)) {
          StringBuffer sb = new StringBuffer();
          sb.append("Inventory Job:" );
          sb.append("\nJOBID=" + getSubmittedJobID());
          sb.append("\nJOB PARMS=" + getJobParameters().toString());
          sb.append("\nDEV PARMS=" + getDeviceParameters().toString());
          DMRASTraceLogger.debug(this, "doJob", 3, sb.toString());
	}

        // The cast requires a SyncMLDMDeviceObject; setDMSJob hands the wrapped job to it.
        DMSInventoryJob invJob = new DMSInventoryJob(deviceObj, this);
        ((SyncMLDMDeviceObject)deviceObj).setDMSJob(invJob);
    }

    /* 
     * Tells the version
     */
    public String getVersion(){
        return version;
    }

}
