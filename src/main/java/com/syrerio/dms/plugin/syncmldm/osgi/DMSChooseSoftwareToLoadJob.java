package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceObject;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * 
 * This class is the instantiator of the choose software to load job.
 * The ChooseSoftwareToLoadJob is instantiated directly.
 * 
 * @see com.syrerio.dms.plugin.syncmldm.osgi.ChooseSoftwareToLoadJob for more 
 * information 
 *
 */
public class DMSChooseSoftwareToLoadJob extends DeviceJob {
	public static final String copyright =
	   "\n\n(C) Copyright Acme Systems 2000, 2002\n\n";
	
	private static final String version = "1.0";

	/**
	 * Constructor not Needed
	 */
	public DMSChooseSoftwareToLoadJob() {
		super();
	}

	/**
	 * The doJob method - a plugin interface required
	 * method.  For this class, this interface definition will
	 * simply instantiate the ChooseSoftwareToLoadJob job
     * that gets the ball rolling on the selection of software for
     * Load by a DM Client.
     *  
     * @see com.syrerio.dms.dmserver.DeviceJob#doJob(java.lang.Object)
     */
	public void doJob(Object deviceObject) throws DeviceManagementException {
		StringBuffer sb = new StringBuffer();
		sb.append("\n************************************");
		sb.append("\n* DO DMSChooseSoftwareToLoadJob *");
		sb.append("\n************************************");
		// Calls toString on the parameter maps directly, so a null job or device parameter map
		// throws NullPointerException.
		sb.append("\nJOB PARMS=" + this.getJobParameters().toString());
		sb.append("\nDEV PARMS=" + this.getDeviceParameters().toString());
		sb.append("\nJOBID=" + getSubmittedJobID());
		
		// The method name passed to the trace call is empty, unlike in the other job classes.
		DMRASTraceLogger.debug(this, "", 3, sb.toString());

		// Only builds the job and attaches it to the device object; the commands are built later
		// when the job's init runs.
		ChooseSoftwareToLoadJob job = new ChooseSoftwareToLoadJob(deviceObject, this);
		((SyncMLDMDeviceObject) deviceObject).setDMSJob(job);
	}

	/* (non-Javadoc)
	 * @see com.syrerio.dms.dmserver.DeviceJob#getVersion()
	 */
	public String getVersion() {
		return (version);
	}

}
