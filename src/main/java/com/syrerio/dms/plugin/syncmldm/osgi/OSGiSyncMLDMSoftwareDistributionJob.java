/*
 * Runs a software distribution job on a device managed over SyncML DM. initJob prepares the job
 * parameters and, if the superclass rejects them, records the failure instead of throwing; doJob
 * then hands a DMSOSGiSoftwareDistributionJob carrying that failure to the device object.
 * Afterwards performPostProcessing records each distributed package id as loaded software for the
 * device.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.DeviceManagementServerServlet;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.dmserver.SoftwareDistributionJob;
import com.syrerio.dms.jobapi.server.JMJobInfo;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceObject;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * On doJob attaches a DMSOSGiSoftwareDistributionJob to the SyncMLDMDeviceObject
 * so the job can proceed over the device's client sessions.
 */
public class OSGiSyncMLDMSoftwareDistributionJob extends SoftwareDistributionJob {

    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n" ;
    private static final String version = "1.0";

    /**
     * Job parameter key holding one or more package ids separated by SWID_DELIMITER.
     */
    private static final String DMS__ID_OF_SOFTWARE_PACKAGE = "DMS__ID_OF_SOFTWARE_PACKAGE";
    public static final String SWID_DELIMITER = ",";
    
	/**
	 * Status given to the device-side job when initJob failed; the message is replaced by the
	 * exception's message.
	 */
	protected int serverInitiatedStatusCode = 4;
	protected String serverInitiatedStatusMessage = "Error Detected At Server";
	private boolean jobFailedBeforeItStarted = false;

    /**
     * Calls on its superclass for init. If that fails, the job is initialized
     * again with placeholder values and marked as failed before it started,
     * keeping the failure message as the status message.
     */
	public void initJob(Hashtable jobParameters,
						Hashtable deviceParameters,
						long submittedJobID,
						PervasiveDeviceID pervasiveDeviceID,
						JMJobInfo submittedJob)
		throws DeviceManagementException {
		try {
			DMRASTraceLogger.debug(this, "initJob", 3,"jobParameters" + jobParameters);
			// The caller's Hashtable is changed in place. With more than one id a fixed package
			// URL is set before the superclass sees the parameters: "12,13" has two tokens and
			// gets the URL, while "12" is left as is.
			String sw_ids = (String) jobParameters.get(DMS__ID_OF_SOFTWARE_PACKAGE);
			if((sw_ids!=null)&&(!sw_ids.equals(""))) {
				StringTokenizer tok = new StringTokenizer(sw_ids,SWID_DELIMITER);
				if(tok.countTokens() > 1) {
					jobParameters.put("DMS__URL_OF_SOFTWARE_PACKAGE",
									  "http://SomeBogusServer/SomeBogusSW");
				}
			}
			super.initJob(jobParameters,
						  deviceParameters,
						  submittedJobID,
						  pervasiveDeviceID,
						  submittedJob);
		} catch (Exception e) {
			serverInitiatedStatusMessage = e.getMessage();
			// Only the first id is checked; a null or empty id gives no tokens, so new Long then
			// fails on it and the id parameter is replaced with a fixed number.
			String sw_id = (String) jobParameters.get(DMS__ID_OF_SOFTWARE_PACKAGE);
			StringTokenizer tok = new StringTokenizer(sw_id == null ? "" : sw_id,SWID_DELIMITER);
			if(tok.countTokens() > 0) { // Pick just the first id
				sw_id = tok.nextToken();
			}
			try {
				new Long(sw_id); // only checks that the id is numeric
			} catch (Exception reallyHosedID) {
				jobParameters.put(DMS__ID_OF_SOFTWARE_PACKAGE, "666");
			}
			jobParameters.put
				("DMS__URL_OF_SOFTWARE_PACKAGE",
				 "http://SomeBogusServer/SomeBogusSW");
			// The retry lets the superclass initialize with the adjusted parameters; its failure
			// is dropped and the job is marked failed either way.
			try {
				super.initJob(jobParameters,
							  deviceParameters,
							  submittedJobID,
							  pervasiveDeviceID,
							  submittedJob);
			} catch (Exception eIgore) {
				// ignore on purpose
			}
			jobFailedBeforeItStarted = true;
		}
    }

    /**
     * Creates the DMSOSGiSoftwareDistributionJob for this job and sets it on
     * the given SyncMLDMDeviceObject.
     */
	public void doJob(Object deviceObject) throws DeviceManagementException {
		StringBuffer sb = new StringBuffer();
		sb.append("************************************");
		sb.append("* DO " + this.getClass().getName());
		sb.append("************************************");
		sb.append("JOB PARMS="+this.getJobParameters().toString());
		sb.append("DEV PARMS="+this.getDeviceParameters().toString());
		sb.append("JOBID="+this.getSubmittedJobID());
		DMRASTraceLogger.debug(this, "doJob", 3, sb.toString());
		// A subclass can override newDMSOSGiSoftwareDistributionJob to supply its own job.
		DMSOSGiSoftwareDistributionJob swJob = newDMSOSGiSoftwareDistributionJob(deviceObject);
		if(jobFailedBeforeItStarted) {
			swJob.jobFailedBeforeItStarted
				(serverInitiatedStatusCode,
				 serverInitiatedStatusMessage);
		}
		((SyncMLDMDeviceObject)deviceObject).setDMSJob(swJob);
	}

    protected DMSOSGiSoftwareDistributionJob newDMSOSGiSoftwareDistributionJob(Object deviceObject) {
	return new DMSOSGiSoftwareDistributionJob(deviceObject, this);
    }

    public String getVersion() {
	return version;
    }

    /**
     * Parses each comma-separated id as a long and registers it for this device, so "12,13" adds
     * two packages. A non-numeric token throws NumberFormatException out of post-processing, and
     * packages added before it stay added.
     */
    private void performPostProcessing0() throws DeviceManagementException {
	long sw_id = 0;
	String sw_ids = (String) getJobParameters().get(DMS__ID_OF_SOFTWARE_PACKAGE);
	if(sw_ids!=null) {
	    DMRASTraceLogger.debug(
			1048576L,
			this,
			"performPostProcessing0",
			3,
			"DMS__IDS_OF_SOFTWARE_PACKAGE=" + sw_ids);
	    StringTokenizer tok = new StringTokenizer(sw_ids,SWID_DELIMITER);
	    while(tok.hasMoreTokens()) {
		sw_id = new Long(tok.nextToken()).longValue();
		DeviceManagementServerServlet.getDeviceManagementAPIWrapper().addPackageToListOfLoadedSoftware(
				getPervasiveDeviceID(),
				null,
				sw_id);
	    }
	}
    }
	/**
	 * Both overloads run the same routine between entry and exit trace calls.
	 */
	public void performPostProcessing() throws DeviceManagementException
 	{
	    DMRASTraceLogger.entry(this,
				   "performPostProcessing",
				   3);
	    performPostProcessing0();
	    DMRASTraceLogger.exit(this,
				  "performPostProcessing",
				  3);
 	}
	public void performPostProcessing(Object inventory) throws DeviceManagementException
 	{
	    DMRASTraceLogger.entry(this,
				   "performPostProcessing(Object)",
				   3);
	    performPostProcessing0();
	    DMRASTraceLogger.exit(this,
				  "performPostProcessing(Object)",
				  3);
 	}
}
