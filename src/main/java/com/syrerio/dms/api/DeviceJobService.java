package com.syrerio.dms.api;

import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.apache.soap.Constants;
import org.apache.soap.SOAPException;
import org.w3c.dom.Element;

/**
 * This class implements the device job service methods.
 *
 */

public class DeviceJobService implements APIConstants, DMRASConstants {
	/**
	 * Copyright statement string literal.
	 */
	public final static String copyright = "\n\n(C) Copyright Example Company 2000, 2002\n\n";

	private static final String API_MSG_FILE = "com.syrerio.dms.api.APIExceptionMsgs";


	/** Create a device job entry
	* @param jobID The job ID
	* @param deviceID The device_id for the device
	* @exception  java.lang.Exception
	* @see com.syrerio.dms.api.Device
	* @see DeviceJobService
	*/
	public void createDeviceJob(long jobID, long deviceID, Locale locale)
		throws Exception {



		DMRASTraceLogger.entry(this, "createDeviceJob", 11,
			"jobID = " + jobID + " device_id = " + deviceID + " Locale = " + locale);


		try {
			// Only APIException is turned into a SOAP fault. Any other exception leaves this
			// method as it was thrown. The same pattern holds in every method of this class.
			DeviceJobManager.createDeviceJob(jobID, deviceID);
		} catch(APIException e ) {

			// The caller's locale is set on the exception before its message is read, so the fault
			// carries the message built after that call. Every catch block keeps this order.
			e.setLocale(locale);

			// The fault code is the server fault code with ".DeviceJobService" appended. Every
			// method uses the same code, so the message text is the only thing that tells one
			// failure from another.
			throw new SOAPException(Constants.FAULT_CODE_SERVER + ".DeviceJobService", e.getMessage());
		}
	}

	  /** Get DeviceJob for a given job ID
	* @param jobID job ID
	* @param deviceID device ID
	* @return DeviceJob record for a given jobId and a deviceId
	* @exception  java.lang.Exception
	* @see DeviceJob
	*/
	public DeviceJob getDeviceJob(long jobID, long deviceID, Locale locale)
		throws Exception {

		DMRASTraceLogger.entry(this, "getDeviceJob", 11,
			"jobID = " + jobID + " deviceID = " + deviceID + " Locale = " + locale);

		try {
			return (DeviceJobManager.getDeviceJob(jobID, deviceID, locale));
		} catch(APIException e ) {

			e.setLocale(locale);

			throw new SOAPException(Constants.FAULT_CODE_SERVER + ".DeviceJobService", e.getMessage());
		}
	}


	/** Retrieve device job status details given a query
	* @param queryParm A <code>Query</code> object
	* @return DeviceJob Array<code>DeviceJob</code> objects
	* @exception  java.lang.Exception
	* @see com.syrerio.dms.api.Query
	* @see com.syrerio.dms.api.DeviceJob
	*/
	public DeviceJob[] getDeviceJobsFromQuery(Query queryParm, Locale locale)
		throws Exception {

		// queryParm is dereferenced here, outside the try block. A null query fails with a
		// NullPointerException rather than a SOAP fault.
		DMRASTraceLogger.entry(this, "getDeviceJobsFromQuery", 11,
			"queryParm =  " + queryParm.toString() + " Locale = " + locale);

		try {
	    
			AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);

			DeviceJob[] devicejobs = null;

			// The record limit comes from queryParm, not from the converted query, so it is passed
			// separately.
			devicejobs = DeviceJobManager.getDeviceJobsFromQuery(query, queryParm.getMaxRecords(), locale);

			// Callers always receive an array, never null. "No matches" is returned as a
			// zero-length array.
			if(devicejobs == null){

				//Send empty array if null.
				devicejobs = new DeviceJob[0];
			}

			return(devicejobs);

		} catch(APIException e ) {

			e.setLocale(locale);

			throw new SOAPException(Constants.FAULT_CODE_SERVER + ".DeviceJobService", e.getMessage());
		}

	}

	/**
	* This routine counts the number of job/devices that satisfy the
	* job/device selection criteria
	* @return integer The number of job/devices satisfying the selection criteria.
	* @param queryParm A queryParm is an object containing all data
	* needed to execute a job/device selection query.
	* @exception  java.lang.Exception
	* @see DeviceJobService
	*/

	public int countDeviceJobsFromQuery(Query queryParm, Locale locale)
		throws Exception {

		DMRASTraceLogger.entry(this, "contDeviceJobsFromQuery", 11,
			"queryParm = " + queryParm.toString() + " Locale = " + locale);

		try {
			// The count uses only the converted query. The record limit in queryParm plays no part
			// here.
			AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);

			return (DeviceJobManager.countDeviceJobsFromQuery(query));
		} catch(APIException e ) {

			e.setLocale(locale);

			throw new SOAPException(Constants.FAULT_CODE_SERVER + ".DeviceJobService", e.getMessage());
		}

	}

	/** Delete a DevJob from the DevJob table
	* @param job_id Unique identifier for DevJob
	* @param device_id Unique identifier for a device
	* @exception  java.lang.Exception
	* @see DeviceJobService
	*/
	public void deleteDeviceJob(long job_id, long device_id, Locale locale )
		throws Exception {		

		DMRASTraceLogger.entry(this, "deleteDeviceJob", 11,
			"job_id = " + job_id + " device_id = " + device_id + " Locale = " + locale);


		try {
			DeviceJobManager.deleteDeviceJob(job_id, device_id);
			
			
		} catch(APIException e ) {

			e.setLocale(locale);

		
			throw new SOAPException(Constants.FAULT_CODE_SERVER + ".DeviceJobService", e.getMessage());
		}


	}

	 /** Get device job status data
	 * @param job_id Unique identifier for the job
	 * @param device_id Unique identifier for the device
	 * @return XML DOM	Element containing the job status data.
	 * @exception  java.lang.Exception
	 * @see DeviceJobService
	 */
	public Element getDeviceJobStatus(long job_id, long device_id, Locale locale)
			throws Exception {

		DMRASTraceLogger.entry(this, "getDeviceJobStatus", 11,
			"job_id = " + job_id + " device_id = " + device_id + " Locale = " + locale);

		try {
			return(DeviceJobManager.getDeviceJobStatusData(job_id, device_id, locale));

		} catch(APIException e ) {

			e.setLocale(locale);

			throw new SOAPException(Constants.FAULT_CODE_SERVER + ".DeviceJobService", e.getMessage());
		}
	}

	  /** Get a job status summary for a given job
	* @param job_id job ID
	* @return XML element containing summary status about a job.
	* @exception  java.lang.Exception
	* @see DeviceJobService
	*/
	public Element getDeviceJobSummary(long job_id, Locale locale)
			throws Exception {

		DMRASTraceLogger.entry(this, "getDeviceJobSummary", 11,
			"job_id =  " + job_id + " Locale = " + locale);

		try {
			return(DeviceJobManager.getDeviceJobSummary(job_id, locale));

		} catch(APIException e ) {

			e.setLocale(locale);

			throw new SOAPException(Constants.FAULT_CODE_SERVER + ".DeviceJobService", e.getMessage());
		}

	}

	 /** Get JobService search attributes for Query execution
	* @return String[]
	* @exception  java.lang.Exception
	* @see DeviceJobService
	* @see com.syrerio.dms.api.DeviceJob
	*/

	public String[] getQueryAttributeNames(Locale locale)
		throws Exception {

		DMRASTraceLogger.entry(this, "getQueryAttributeNames", 11,
			"Locale = " + locale);

		// There is no try block, so failures from the manager propagate unconverted. The locale is
		// used only for tracing.
		return(DeviceJobManager.getQueryAttributeNames());

	}


	  /** Get list of job completion status values
	* @return  String array of job completion status values
	* @exception  java.lang.Exception
	* @see DeviceJobService
	*/

	public String[] getDeviceJobCompletionValues(Locale locale)
            throws Exception {

		DMRASTraceLogger.entry(this, "getDeviceJobCompletionValues", 11,
			"Locale = " + locale);

		// As in getQueryAttributeNames, there is no try block and the locale is only traced.
		return(DeviceJobManager.getDeviceJobCompletionValues());
	}

	  /** Register for device job completion
	* @param jobID job ID
	* @param deviceID unique identifier for the device
	* @param url URL of the notification listener application
	* @param status job status values (@see getDeviceJobCompletionValues)
	* the listener is interested in being informed of
	* @return long unique identifier for this registration request
	* @exception  java.lang.Exception
	* @see DeviceJobService
	*/
	public long registerForJobCompletion(long jobID, long deviceID, String url, String[] status, Locale locale)
             throws Exception {

		ArrayList jobCompStatus;

		// A null array, an empty array and an array whose first element is null all register with
		// an empty status list. Only the first element is checked, so nulls in later positions are
		// passed on in the list.
		if(status == null || status.length == 0 || status[0] == null ) {
			jobCompStatus = new ArrayList((ArrayList)(new ArrayList()));
		}
		else {
			// Arrays.asList gives a fixed-size view of the caller's array. The ArrayList
			// constructors copy it into a list that can grow and is separate from that array.
			jobCompStatus = new ArrayList((ArrayList)(new ArrayList(Arrays.asList(status))));
		}

		DMRASTraceLogger.entry(this, "registerForJobCompletion", 11,
			"job_id = " + jobID + "  device_id = " + deviceID + " URL  = " + url + " status = " + jobCompStatus + " Locale = " + locale);

		try {
			// The same manager method serves both registration kinds, and the first argument
			// selects the kind. This "completion" string must match the one passed in
			// deregisterForJobCompletion.
			return(DeviceJobManager.registerForJobCompletion("completion", jobID, deviceID, url, jobCompStatus));
		} catch(APIException e ) {

			e.setLocale(locale);

			throw new SOAPException(Constants.FAULT_CODE_SERVER + ".DeviceJobService", e.getMessage());
		}

	}

	   /** Cancel registration for  device job completion
	* @param notification_id unique identifier for this registration notification
	* @exception  java.lang.Exception
	* @see DeviceJobService
	*/
	public void deregisterForJobCompletion(long notification_id, Locale locale)
		throws Exception {

		DMRASTraceLogger.entry(this, "deregisterForJobCompletion", 11,
			"notification_id = " + notification_id + " Locale = " + locale);

		try {
			// The kind string must be the same one used at registration, here "completion".
			DeviceJobManager.deregisterForJobCompletion("completion", notification_id);
		} catch(APIException e ) {

			e.setLocale(locale);

			throw new SOAPException(Constants.FAULT_CODE_SERVER + ".DeviceJobService", e.getMessage());
		}

	}

	/** Register an interactive job
	* @param jobID job ID
	* @param deviceID unique identifier for the device
	* @param url URL of the notification listener application
	* @param status job status values (@see getDeviceJobCompletionValues)
	* the listener is interested in being informed of
	* @return long unique identifier for this registration request
	* @exception  java.lang.Exception
	* @see DeviceJobService
	*/
	public long registerInteractiveJob(long jobID, long deviceID, String url, String[] status, Locale locale)
             throws Exception {

		ArrayList jobCompStatus;

		if(status == null || status.length == 0 || status[0] == null ) {
			jobCompStatus = new ArrayList((ArrayList)(new ArrayList()));
		}
		else {
			jobCompStatus = new ArrayList((ArrayList)(new ArrayList(Arrays.asList(status))));
		}

		DMRASTraceLogger.entry(this, "registerInteractiveJob", 11,
			"job_id = " + jobID + "  device_id = " + deviceID + " URL  = " + url + " status = " + jobCompStatus + " Locale = " + locale);
		try {
			// Interactive registration is the same call with the kind "interactive". It must match
			// the string used in deregisterInteractiveJob.
			return(DeviceJobManager.registerForJobCompletion("interactive", jobID, deviceID, url, jobCompStatus));
		} catch(APIException e ) {

			e.setLocale(locale);

			throw new SOAPException(Constants.FAULT_CODE_SERVER + ".DeviceJobService", e.getMessage());
		}

	}

	/** Cancel Interactive job registration
	 * @param notification_id unique identifier for this registration
	 * @exception  java.lang.Exception
	 * @see DeviceJobService
	 */
	public void deregisterInteractiveJob(long notification_id, Locale locale)
		throws Exception {

		DMRASTraceLogger.entry(this, "deregisterInteractiveJob", 11,
			"notification_id = " + notification_id + " Locale = " + locale);
		try {
			// The kind string must be the same one used at registration, here "interactive".
			DeviceJobManager.deregisterForJobCompletion("interactive", notification_id);
		} catch(APIException e ) {

			e.setLocale(locale);

			throw new SOAPException(Constants.FAULT_CODE_SERVER + ".DeviceJobService", e.getMessage());
		}

	}

}
