package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Defines the OMA Windows Registry Retrieval job for the GUI to the device management
 * tree walker plugin module.
 */
 public class RegistryRetrievalJob extends DeviceSyncMLDMMgmtTreeWalkerJob
 {
 	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    /** the version */
    private final static String version = "1.0";
    /**
     * creates the job passed to the plug-in when the user submits this job.
     */
     public void doJob(Object deviceObject) throws DeviceManagementException {
     	// if debug trace is on, dump the job and parameter information
     	if (DMRASTraceLogger.isLoggable(524288L)) {
     		// Built only when this trace level is on, so the string concatenation costs nothing
     		// otherwise.
     		StringBuffer sb = new StringBuffer();
     		sb.append("RegistryRetrievalJob JOB *");
     		sb.append("\nJOBID=" + getSubmittedJobID());
     		sb.append("\nJOB PARMS=" + getJobParameters().toString());
     		sb.append("\nDEV PARMS=" + getDeviceParameters().toString());
     		// The job and device parameter maps are printed with toString, so both must be
     		// non-null while tracing is on.
     		DMRASTraceLogger.debug(this, "", 3, sb.toString());
     	}
		// create a new OMA DM job object
		DMSDeviceMgmtTreeWalkerJob invJob = new DMSRegistryRetrievalJob(deviceObject,this);
		// set it in the device object
      ((SyncMLDMDeviceObject)deviceObject).setDMSJob(invJob);

   	}
    /**
    *
    * @return the version of this job as a String
    */
     public String getVersion() {
      // Static constant, so every instance reports the same version.
      return version;
    }

}
