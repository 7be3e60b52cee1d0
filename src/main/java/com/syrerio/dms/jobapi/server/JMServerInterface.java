package com.syrerio.dms.jobapi.server;

import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.PervasiveDeviceID;

/**
 * Operations the job manager offers the server for picking, tracking and completing device jobs.
 */
public interface JMServerInterface
{
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	String copyrightNotice = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	/**
	 * These completion codes are passed as result_in to jobCompleted; their values start at 1 and
	 * have no gaps up to 11.
	 */
	int OK = 1;	/* job completed without error */
	int REJECTED = 2;			/* job was rejected */
	/**
	 * FAILED_RETRY means the job may run again, while FAILED_NO_RETRY ends it without a retry.
	 */
	int FAILED_RETRY = 3;		/* job failed and may be retried */
	int FAILED_NO_RETRY = 4;   /* job failed and is not retried */
	int DELAYED = 5;         /* job delayed */
	int MESSAGE_LOGGED = 6;  /* a message has been logged */
	int DELETED = 7;         /* job has been deleted */
	/**
	 * DELAYED_BY_SERVER is kept separate from DELAYED so a delay set by the server can be told
	 * apart from any other delay.
	 */
	int DELAYED_BY_SERVER = 8/* job delayed by the server */;
	int CONDITION_NOT_MET = 9/* job condition was not met */;
	/**
	 * STARTED and IN_PROGRESS report progress on the device and do not report a final result.
	 */
	int STARTED = 10			/* Job started on device */;
	int IN_PROGRESS = 11		/* Job running on device */;

	/*
	 * init
	 *		initializes the job manager
	 */
	void init ();

	/*
	 * workToDo
	 *		checks whether there is work to do for the device
	 */
	boolean workToDo (PervasiveDeviceID deviceID_in);

	/*
	 * getActiveJob
	 *		returns the job currently active for the device, or null if there is none
	 */
	DeviceJob getActiveJob (PervasiveDeviceID deviceID_in);


	/*
	 * removeEligibleJob
	 *		removes the given job from the jobs eligible for the device
	 */
	DeviceJob removeEligibleJob (PervasiveDeviceID deviceID_in, long jobId);

	/*
	 * getJobForDevice
	 *		returns a job to be sent to the device
	 */
	DeviceJob getJobForDevice (PervasiveDeviceID deviceID_in, long jobCutoff_io);

	/*
	 * isJobActive
	 *		Returns true if the jobID is the current active job
	 */
	boolean isJobActive (PervasiveDeviceID deviceID_in, long jobID_in);


	/*
	 * jobCompleted
	 *		notifies the job manager of the completion of a job with the given result
	 */
	boolean jobCompleted (PervasiveDeviceID deviceID_in, long jobID_in, int result_in);


	/*
	 * jobCompleted
	 *		Same as the method above, but takes additional error logging information.
	 */ 
	boolean jobCompleted (PervasiveDeviceID deviceID_in, long jobID_in,
						  int result_in, String errorMsgID_in, Object[] errorMsgArgs_in);

	/*
	 * Method: CompleteFailedJob
	 *
	 *		completes a failed job with the given completion status and message
	 */
	void CompleteFailedJob(PervasiveDeviceID pervasiveDeviceID_in,
		DeviceJob deviceJob_in, int completionStatus_in,	String message_id_in, Object[] message_params_in);

	/*
	 * Method: CompleteAsyncJob
	 *
	 *		completes an asynchronous job with the given completion status and message
	 */
	void CompleteAsyncJob(PervasiveDeviceID pervasiveDeviceID_in,
		DeviceJob deviceJob_in, int completionStatus_in,	String message_id_in, Object[] message_params_in);


	/*
	 * Function: logMessage
	 * Synopsis: logs a message with the given message id and parameters for the device and job
	 */
	void logMessage(PervasiveDeviceID pervasiveDeviceID_in, DeviceJob deviceJob_in, int command_in,
		String message_id_in, Object[] message_params_in);

	/*
	 * flushActiveJob
	 *		clears the active job of the device
	 */
	void flushActiveJob (PervasiveDeviceID deviceID_in);


	/*
	 * Function: refreshCacheOfEligibleJobs
	 *
	 * Synopsis:
	 * This method constructs a cached list of eligible jobs for this device.
	 */
	void refreshCacheOfEligibleJobs(PervasiveDeviceID pervasiveDeviceID_in);


	/*
	 * Function: assignJobsToDevice
	 *
	 * Synopsis:
	 * assigns jobs to the device
	 */
	void  assignJobsToDevice(PervasiveDeviceID pervasiveDeviceID_in) throws DeviceManagementException;


	/*
	 * Function   : callResultsHandler
	 *
	 * Description:
	 * 	invokes the results handler of a job with the given results and results data
	 */
	void callResultsHandler (DeviceJob dj_in, PervasiveDeviceID ID_in, String results_in, String resultsHandler_in, Object resultsData_in)
		throws DeviceManagementException;

}
