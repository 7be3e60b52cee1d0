package com.syrerio.dms.plugin.syncmldm.osgi;

import com.ibm.syncml.core.SmlCmd;
import com.syrerio.dms.common.JobConstants;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmserver.GiveMeAccess;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 Abstract base for alert command processors that need to do processing on the DM Server.

 A processor can hold a correlater; jobs it submits for a device carry that correlater
 as a job parameter.
*/
public abstract class AlertCommandProcessor implements DMAPIConstants, JobConstants {

	public final static String copyright =
		"\n\n" +
		"(C) Copyright Example Software Inc 2000, 2002\n\n"
	;
    private final static String copyrightLong =
		"\n\n" +
        "(C) Copyright Example Software Inc 2000, 2002\n\n"
    ;

	/**
	 * This is the DMS Server correlater - might be null.
	 *
	 */
	private String correlater = null;

	/**
	 * Handles one alert command for the device; subclasses decide what to do with it and may set a
	 * correlater first.
	 */
	abstract public void process(SmlCmd cmd, PervasiveDeviceID PervasiveDeviceID);

	/**
	 * A null correlater means jobs are submitted without the correlater parameter.
	 */
	protected void setCorrelater(String theCorrelater) {
		correlater = theCorrelater;
	}

	public String getCorrelater() {
		return correlater;
	}


    /**
     * Sets up and submits a job through the DM API for the given device,
     * adding this class' correlater to the job parameters.
     *
     * @param jobType The type of job to submit
     * @param jobParms The job parameters
     */

    public void submitJobForDevice(
    		PervasiveDeviceID pervasiveDeviceID,
    		String jobType,
    		HashMap jobParms
    ) {
        DMRASTraceLogger.debug(this, "submitJobForDevice", 3, "ENTRY jobType = " + jobType + " jobParms = " + jobParms);
        // Add correlater
        HashMap jobParmsWithCorrelater = (HashMap)jobParms.clone();
        if (correlater != null) {
            jobParmsWithCorrelater.put(getCorrelaterJobParameterKey(), correlater);
        }

        // Create the Submitted_Job entry
    	Long devID = new Long(pervasiveDeviceID.getDeviceID());
    	ArrayList devices = new ArrayList();
    	devices.add(devID);
    	HashMap inputEntry = new HashMap();
    	inputEntry.put("DEVICE_CLASS_NAME", pervasiveDeviceID.getDeviceCommunicationManagerShortClassName());
        inputEntry.put("DEVICES", devices);
        inputEntry.put("JOB_TYPE", jobType);
        // Activation is backdated an hour and expiration set an hour ahead, so the job is eligible
        // at once and stays eligible for two hours.
        GregorianCalendar activationTime = new GregorianCalendar();
        activationTime.add(Calendar.HOUR, -1);
        GregorianCalendar expirationTime = new GregorianCalendar();
        expirationTime.add(Calendar.HOUR, 1);
        inputEntry.put("ACTIVATION_TIME", activationTime.getTime());
        inputEntry.put("EXPIRATION_TIME", expirationTime.getTime());
        inputEntry.put("JOB_PRIORITY", new Integer(1));
        inputEntry.put("JOB_PARMS", jobParmsWithCorrelater);
        // Submit the job, and get the ID of the job added.

        try {
            // The returned map is read for JOB_ID; a DMAPIException here is printed and passed
            // on to the caller as a RuntimeException, so the caller learns that the submit failed.
            HashMap allDevices = DM_API.insert("Submitted_Job",inputEntry);
            Long jobID = (Long) allDevices.get("JOB_ID");
            System.out.println("Job ID = " + jobID);
            // The job is only for this one device, so have GiveMeAccess refresh
            // its cache of eligible jobs for that device.
            GiveMeAccess.refreshCacheOfEligibleJobs(pervasiveDeviceID);
    	}
        catch (DMAPIException e){
            System.err.println("EXCEPTION: " + e);
            throw new RuntimeException("Submitting job failed: " + e, e);
        }
        DMRASTraceLogger.debug(this, "submitJobForDevice", 3, "EXIT");

    }
    // static final & convenience methods for keys and leaf names

	public static final String CORRELATER_JOB_PARAMETER_KEY = "DMS_CLIENT_CORRELATER";

	/**
	 * Key under which submitJobForDevice stores the correlater in JOB_PARMS.
	 */
	public static String getCorrelaterJobParameterKey() {
		return CORRELATER_JOB_PARAMETER_KEY;
	}


	/**
	 * SyncML DM tree leaves on the client for the correlater and the client command status code
	 * and message.
	 */
	public static final String SYNCML_DM_CLIENT_COMMAND_CORRELATER_LEAF = "./OSGi/Correlater";
	public static final String SYNCML_DM_CLIENT_COMMAND_STATUS_CODE_LEAF = "./OSGi/ClientCommandStatus/Code";
	public static final String SYNCML_DM_CLIENT_COMMAND_STATUS_MESSAGE_LEAF = "./OSGi/ClientCommandStatus/Message";

	public static String getCorrelaterSyncMLDMClientLeaf() {
		return SYNCML_DM_CLIENT_COMMAND_CORRELATER_LEAF;
	}

	public static String getCLientCommandStatusCodeSyncMLDMClientLeaf() {
		return SYNCML_DM_CLIENT_COMMAND_STATUS_CODE_LEAF;
	}

	public static String getCLientCommandStatusMessageSyncMLDMClientLeaf() {
		return SYNCML_DM_CLIENT_COMMAND_STATUS_MESSAGE_LEAF;
	}


}
