package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceObject;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * This class is the instantiator of the Osgi bundle control job.
 * The BundleControlJob is instantiated directly.
 * 
 * @see com.syrerio.dms.plugin.syncmldm.osgi.BundleControlJob for more 
 * information about what constitutes the Osgi bundle control job.
 * 
 *
 */
public class DMSBundleControlJob extends DeviceJob {
	public static final String copyright =
	   "\n\n(C) Copyright Acme Systems 2000, 2002\n\n";

	private static final String version = "1.0";

	
	/**
	 * Constructor not Needed
	 */
	public DMSBundleControlJob() {
		super();
	}

	/**
	 * The doJob method - a plugin interface required
	 * method.  For this class, this interface definition will
	 * simply instantiate the <code>BundleControlJob</code> job
     * and attach it to the device object.
     *  
     * @see com.syrerio.dms.dmserver.DeviceJob#doJob(java.lang.Object)
     */
	public void doJob(Object deviceObject) throws DeviceManagementException {
		StringBuffer sb = new StringBuffer();
		sb.append("\n**************************");
		sb.append("\n* DO DMSBundleControlJob *");
		// The closing banner line is one character longer than the opening one.
		sb.append("\n***************************");
		// Calls toString on both parameter maps directly, so a null map throws
		// NullPointerException here.
		sb.append("\nJOB PARMS=" + this.getJobParameters().toString());
		sb.append("\nDEV PARMS=" + this.getDeviceParameters().toString());
		sb.append("\nJOBID=" + getSubmittedJobID());
		
		DMRASTraceLogger.debug(this, "doJob", 3, sb.toString());
		
		// The new job is handed to the device object, which is then expected to drive it; doJob
		// does no other work itself.
		BundleControlJob job = new BundleControlJob(deviceObject, this);
		((SyncMLDMDeviceObject) deviceObject).setDMSJob(job);
	}

	/* (non-Javadoc)
	 * @see com.syrerio.dms.dmserver.DeviceJob#getVersion()
	 */
	public String getVersion() {
		return (version);
	}

}
