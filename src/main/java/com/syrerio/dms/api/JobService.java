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
 * 
 * Job service for SOAP clients.
 * 
 * @see com.syrerio.dms.api.Job
 *      
 */
public class JobService implements APIConstants,DMRASConstants
{
	/**
	 * copyright
	 */
	public static final String copyright =
		"\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
	/**
	 *	exception message file name 
	 */
	private static final String API_MSG_FILE = "com.syrerio.dms.api.APIExceptionMsgs";
	/**
	 * 	<p>
	 * 	This method creates a job.  
	 * </p>
	 *
			
	@param 	job to be created
	@param  locale of calling method to use for messages
	@return a db ID for the job
	@exception SOAPException, SOAP fault
	*/
	public long createJob(Job job, Locale locale) throws Exception
		{
			// The trace call runs before the try block, so a null job throws NullPointerException
			// here from job.toString() and reaches the caller unconverted rather than as a SOAP
			// fault.
			DMRASTraceLogger.entry(this, "createJob", 11,
			"job =  " + job.toString() + " locale = " + locale);
			try {
				// Every service method uses one mapping: a checked APIException keeps its own
				// message but is localized to the caller's locale first, then rethrown as a server
				// SOAP fault tagged ".JobService".
				return JobManager.createJob(job);
			}
			catch (APIException e) {
				e.setLocale(locale);
				// Only the message text crosses into the fault; the APIException itself and its
				// stack are not attached.
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
			catch (Exception ee) {
				// Any other exception is printed and wrapped as INTERNAL_ERROR from the API
				// message file, so callers only ever see a SOAPException from inside the try
				// block.
				ee.printStackTrace();
				// The empty third argument means the INTERNAL_ERROR message gets no substitution
				// text; the original exception is carried only as the cause.
				APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
				ae.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
			}
		}
	/**
	 * <p> creates a job with target details on devices that the job is valid for.
	 *  </p>
	 * 		
	@param 	job to be created
	@param  locale of calling method to use for messages
	@return an Element representation of XML document if no exception occurs. XML document contains xml description of job creation
	@exception SOAPException, SOAP fault
	@see com.syrerio.dms.api.Job
	*/
	public Element createJobWithValidTargets(Job job, Locale locale) throws Exception
	{	
		DMRASTraceLogger.entry(this, "createJobWithValidTargets", 11,
			"job =  " + job.toString() + " locale = " + locale);
		try {
			// The returned Element describes the created job and its targets; its structure comes
			// from JobManager.
			return JobManager.createJobWithValidTargets(job);
		}
		catch (APIException e) {
			e.setLocale(locale);
			throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
		}
		catch (Exception ee) {
			ee.printStackTrace();
			APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
			ae.setLocale(locale);
			throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
		}
	}
		/**
		 *<p> 
		 * validates the job to be created.  Throws a SOAPException if
		 * a problem is found.
		 * </p>
		@param 	job to verify
		@param   locale of calling method to use for messages
		@return none
		@exception SOAPException, SOAP fault, thrown only if problems are found
		*/
		public void validateJob(Job job,Locale locale) throws Exception
		{
			DMRASTraceLogger.entry(this, "validateJob", 11,
			"job =  " + job.toString() + " locale = " + locale);	
			try {
				// Returns normally when the job is valid; any problem surfaces only as a thrown
				// exception.
				JobManager.validateJob(job);
			}
			catch (APIException e) {
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
			catch (Exception ee) {
				ee.printStackTrace();
				APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
				ae.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
			}
		}
		/**
		 *<p> 
		 * Updates a job.
		 * Throws a SOAPException if a problem is found.
		 * </p>
		@param 	job to update
		@param  locale of calling method to use for messages
		@return none
		@exception SOAPException, SOAP fault
		*/
		public void updateJob(Job job, Locale locale) throws Exception
		{	
			DMRASTraceLogger.entry(this, "updateJob", 11,
			"job =  " + job.toString() + " locale = " + locale);
			try {
				JobManager.updateJob(job);
			}
			catch (APIException e) {
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
			catch (Exception ee) {
				ee.printStackTrace();
				APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
				ae.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
			}
		}

		/**
		 *<p> get a job based on job ID
		 * </p>
		 * 
		@param 	jobID to use to retrieve job
		@param  locale of calling method to use for messages
		@return job
		@exception SOAPException, SOAP fault
		*/
		public Job getJob(long jobID, Locale locale) throws Exception
		{	
			
			DMRASTraceLogger.entry(this, "getJob", 11,
			"jobID = " + jobID + " locale = " + locale);
			try {
				return JobManager.getJob(jobID);
			}
			catch (APIException e) {
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
			catch (Exception ee) {
				ee.printStackTrace();
				APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
				ae.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
			}
		}
		/**
		 * <p>
		 * Get an array of jobs for the given query.
		 * </p>
		@param  queryParm to use in getting jobs
		@param  locale locale of the calling method to use when building any message or exception
		@return an array of jobs
		@exception SOAPException, SOAP fault
		*/
		public Job[] getJobsFromQuery( Query queryParm, Locale locale) throws Exception
		{
			
			// A null queryParm fails in this trace call with NullPointerException, outside the
			// fault mapping below.
			DMRASTraceLogger.entry(this, "getJobsFromQuery", 11,
			"queryParm = " + queryParm.toString() + " locale = " + locale);


			try {
				// The client-side Query is converted first, so a conversion error is reported
				// through the same fault path as a lookup error.
				AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);
				// The record limit comes from the caller's query rather than from this service.
				Job[] jobs = JobManager.getJobsFromQuery(query, queryParm.getMaxRecords());
				return jobs;
			}
			catch (APIException e) {
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
			catch (Exception ee) {
				ee.printStackTrace();
				APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
				ae.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
			}

		}
		/**
		 *<p> 
		 * Get count of jobs for the given query.
		 * </p>
		@param queryParm query to use to count jobs
		@param   locale of calling method to use for messages
		@return count of jobs
		@exception SOAPException, SOAP fault
		*/
		public int countJobsFromQuery(Query queryParm, Locale locale) throws Exception{

			DMRASTraceLogger.entry(this, "countJobsFromQuery", 11,
			"queryParm = " + queryParm.toString() + " locale = " + locale);

			try {
				// Counting uses the same conversion as getJobsFromQuery, so a query gives a count
				// matching the jobs it would return.
				AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);
				return JobManager.countJobsFromQuery(query);
			}
			catch (APIException e) {
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
			catch (Exception ee) {
				ee.printStackTrace();
				APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
				ae.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
			}
		}
		/**
		 *<p> 
		 * Deletes a job.
		 * </p>
		@param  job_id to delete
		@param  locale of calling method to use for messages
		@return none
		@exception SOAPException, SOAP fault
		*/
		public void deleteJob(long job_id, Locale locale) throws Exception
		{
			DMRASTraceLogger.entry(this, "deleteJob", 11,
			"job_id = " + job_id + " locale = " + locale);
			try {
				JobManager.deleteJob(job_id);
			}
			catch (APIException e) {
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
			catch (Exception ee) {
				ee.printStackTrace();
				APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
				ae.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
			}
		}
		/**
		 *<p> 
		 *  Cancels a job.
		 * </p>
		 * 
		@param  job_id to cancel
		@param  locale of calling method to use for messages
		@return none
		@exception SOAPException, SOAP fault
		*/
		public void cancelJob(long job_id, Locale locale) throws Exception
		{	
			DMRASTraceLogger.entry(this, "cancelJob", 11,
			"job_id = " + job_id + " Locale = " + locale);
			try {
				JobManager.cancelJob(job_id);
			}
			catch (APIException e) {
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
			catch (Exception ee) {
				ee.printStackTrace();
				APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
				ae.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
			}
		}
		/**
		 *<p> 
		 *  Removes a job.
		 * </p>
		@param  job_id to remove
		@param  locale of calling method to use for messages
		@return none
		@exception SOAPException, SOAP fault
		*/
		public void removeJob(long job_id, Locale locale) throws Exception
		{	
			DMRASTraceLogger.entry(this, "removeJob", 11,
			"job_id = " + job_id + " Locale = " + locale);
			try {
				JobManager.removeJob(job_id);
			}
			catch (APIException e) {
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
			catch (Exception ee) {
				ee.printStackTrace();
				APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
				ae.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
			}
		}
		/**
		 *<p> 
		 * to retrieve array of jobs for device
		 * </p>
		@param  device_id ID of device to get jobs for
		@param  locale of calling method to use for messages
		@return array of jobs, empty if none are found
		@exception SOAPException, SOAP fault
		*/
		public Job[] getJobsForDevice(long device_id, Locale locale) throws Exception
		{
			
			DMRASTraceLogger.entry(this, "getJobsForDevice", 11,
			"device_id = " + device_id + "Locale = " + locale);

			try {
				// A single-criterion query on DEVICE_ID is built here instead of taking a Query
				// from the client; for device 42 the value sent is the string "42".
				QueryItem qi1 = new QueryItem();
				qi1.setAttribute("DEVICE_ID");
				qi1.setValue((new Long(device_id)).toString());
				QueryCondition qc = new QueryCondition();
				qc.addCriteria(qi1);
				// Zero is passed as the record limit, unlike getJobsFromQuery which takes the
				// limit from the caller.
				Job[] jobs = JobManager.getJobsFromQuery(qc, 0);
				// A null result becomes an empty array so callers never receive null, as the
				// method contract promises.
				if (jobs == null) {
					jobs = new Job[0];
				}
				return jobs;
				
			}
			catch (APIException e) {
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
			catch (Exception ee) {
				ee.printStackTrace();
				APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
				ae.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
			}
		
		}
		/**
		 *<p> 
		 * retrieve a String array of device class names.
		 *			@param  locale of calling method to use for messages
		@return string array
		@exception SOAPException, SOAP fault
		*/
		public String[] getDeviceClasses(Locale locale) throws Exception 
		{	
				
			DMRASTraceLogger.entry(this, "getDeviceClasses", 11,
			"Locale = " + locale);

			try {
				return JobManager.getDeviceClassNames();
			}
			catch (APIException e) {
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
			catch (Exception ee) {
				ee.printStackTrace();
				APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
				ae.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
			}
			
		}
		/**
		 *<p> 
		 * retrieve a String array of query attribute names for the job attributes.
			@param  locale of calling method to use for messages
		@return string array
		@exception SOAPException, SOAP fault
		*/
		public String[] getQueryAttributeNames(Locale locale) throws Exception 
		{
			DMRASTraceLogger.entry(this, "getQueryAttributeNames", 11,
			"Locale = " + locale);
			// There is no try block here: any exception from JobManager leaves this method
			// unconverted and not localized.
			return JobManager.getQueryAttributeNames();
			
		}
		/** 
		 * <p><b>retrieve a String array of job types</b> for the device class.
		 * </p>
		 * @param   deviceClassName to get DeviceClassJobTypes
		 * @param  locale of calling method to use for messages
  		 * @return an array of Strings, each representing a job type.
		 * @exception SOAPException, SOAP fault
		 * @see #getDeviceClasses(Locale)
		 * @see #getJobParmKeys(String,String,Locale)
		 */
		 public String[] getJobTypes(String deviceClassName, Locale locale) throws Exception
		 {
			 DMRASTraceLogger.entry(this, "getJobTypes", 11,
			 "deviceClassName = " + deviceClassName + " Locale = " + locale);
			 
			 try {
				 return JobManager.getDeviceClassJobTypes(deviceClassName);
			 }
			 catch (APIException e) {
				 e.setLocale(locale);
				 throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			 }
			 catch (Exception ee) {
				 ee.printStackTrace();
				 APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
				 ae.setLocale(locale);
				 throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
			 }
		 }

		/**
		 * <p>
		 * Retrieve a String array of the parm keys for the job type
		 * of the specified device class.
		 * </p>
		 * @param   deviceClassName   name of device class to get job data for
		   @param   jobType  job type to get parm keys for
		   @param  locale of calling method to use for messages
		@return string array
		@exception SOAPException, SOAP fault
		*/
		
		public String[] getJobParmKeys(String deviceClassName, String jobType, Locale locale) throws Exception
		{
			DMRASTraceLogger.entry(this, "getJobParmKeys", 11,
			"deviceClassName = " + deviceClassName + " jobType = " + jobType + " Locale = " + locale);		

			try{
				return JobManager.getJobParmKeys(deviceClassName, jobType);
			}
			catch(APIException e)
			{
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
				APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
				ae.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
			}
		}
		/**
		 * <p>
		 * Retrieve the name of the notification policy
		 * for the job type of the specified device class.
		 * </p>
		 * @param   deviceClassName   name of device class to get job data for
		   @param   jobType  gets Policy for jobtype
    	@param  locale of calling method to use for messages
		@return notification policy of device class
		@exception SOAPException, SOAP fault
		
		*/
		public String getNotificationPolicy(String deviceClassName, String jobType, Locale locale) throws Exception
		{
			DMRASTraceLogger.entry(this, "getNotificationPolicy", 11,
			"deviceClassName = " + deviceClassName + " jobType = " + jobType + " Locale = " + locale);		
		
			try{
				return JobManager.getNotificationPolicy(deviceClassName, jobType);
			}
			catch(APIException e)
			{
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
				APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
				ae.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
			}
			
		}
		/**
		 * <p><b>  Retrieve metadata for job parameters </b>
		 * This method will return parm info for the given job type.
		 * </p>
		 * @param   deviceClassName   
         * @param   jobType   
		 * @param  locale of calling method to use for messages
   		 * @return an Element representation of XML document if no exception occurs. XML document contains xml description of job parm data
          * @exception SOAPException, SOAP fault
		 */
			public Element getJobParmMetaData(String deviceClassName, String jobType, Locale locale) throws Exception{


				DMRASTraceLogger.entry(this, "getJobParmMetaData", 11,
				"deviceClassName = " + deviceClassName + " jobType = " + jobType + " Locale = " + locale);

			
			try {
				// Only APIException is converted to a fault; any other exception propagates as
				// thrown. The locale is also passed down so the metadata can be localized.
				return JobManager.getJobParmMetaData(deviceClassName, jobType, locale);
			}
			catch (APIException e) {
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
		}
		/**
		 * <p>
		 * Retrieve the list of job completion values that can be used in queries.
		 * </p>	
		@param  locale of calling method to use for messages
		@return string array of Job completion values
		@exception SOAPException, SOAP fault
		*/
		public String[] getJobStatusValues(Locale locale) throws Exception {

			
			DMRASTraceLogger.entry(this, "getJobStatusValues", 11,
			"Locale = " + locale);	
		
			// The method is named for status values but returns completion values; there is no
			// fault mapping.
			return JobManager.getJobCompletionValues();
		}

		/**
		 * <p>
		 * Retrieve a String array of job interval units.
		 * </p>
		@param  locale of calling method to use for messages
		@return string array
		@exception SOAPException, SOAP fault
		*/
		public String[] getJobIntervalUnits(Locale locale) throws Exception {
	
			DMRASTraceLogger.entry(this, "getJobIntervalUnits", 11,
			"Locale = " + locale);	
			return JobManager.getJobIntervalUnits();
		}

		/**
		 * <p>Retrieve a String array of the enrollment values
		 * </p>
		@param  locale of calling method to use for messages
		@return string array
		@exception SOAPException, SOAP fault
		*/

		public String[] getJobTargetScopeValues(Locale locale) throws Exception {
			
			DMRASTraceLogger.entry(this, "getJobTargetScopeValues", 11,
			"Locale = " + locale);	
			// Target scope values are served from the enrollment value list, with no fault
			// mapping.
			return JobManager.getJobEnrollmentValues();
		}
		/**
		 * <p>
		 * Returns an array of the named queries. </p>
		@param  locale of calling method to use for messages
		@return string array
		@exception SOAPException, SOAP fault
		*/
		
		public  String[] getNamedQueries(Locale locale) throws Exception{

			DMRASTraceLogger.entry(this, "getNamedQueries", 11,
			"Locale = " + locale);	
			try {
				return JobManager.getNamedQueries();
			}
			catch (APIException e) {
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
			catch (Exception ee) {
				ee.printStackTrace();
				APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
				ae.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", ae.getMessage());
		}
		}
		/** 
		 * <p><b>retrieve list of possible choices for a specific job parm</b>.
		 * </p>
		@param	parmKey		key of the job parm you want to retrieve choices for
		@param	deviceClassName device class name of the desired job.
		@param	jobType job type of the desired job.
		@param	device_id ID of device, for use in discovering choices
		@param  locale of calling method to use for messages
		@return a string array of choices for the parm
		@exception SOAPException, SOAP fault
		*/
		 public String[] getJobParmChoices(String parmKey, String deviceClassName, String jobType, long device_id, Locale locale) throws Exception {

			DMRASTraceLogger.entry(this, "getJobParmChoices", 11,
		 	"parmKey = " + parmKey + " deviceClassName = " + deviceClassName + " jobType = " + jobType + " device_id + " + device_id + " Locale = " + locale);
			try {
				// The device ID is passed along so choices can be found from the device; only
				// APIException is converted.
				return JobManager.getJobParmChoices(parmKey, deviceClassName,jobType, device_id, locale);
			}
			catch (APIException e) {
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
		}
		/**
		 *
		 *	<p><b>Lookup any keys to see if translated values can be returned.</b>
		 * </p>
			@param  keyArray array of keys
			@param resourceName string identifier of resource bundle to search
			@param  locale of calling method to use for messages
		@return an array of string values
		@exception SOAPException, SOAP fault
		*/
		public String[] LookupTranslatedString(String [] keyArray, String resourceName, Locale locale) throws Exception
		 {
			 DMRASTraceLogger.entry(this, "LookupTranslatedString", 11,
			 "keys = " + keyArray + " resourceName = " + resourceName + "  locale = " + locale);
					 try {
						 // Translation is delegated to DeviceManager even though this is the job
						 // service; only APIException is converted.
						 return DeviceManager.lookupTranslatedString(keyArray, resourceName, locale);
					 }
					 catch (APIException e) {
						 e.setLocale(locale);
						 throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
					 }
		 }
		/**
		 * <p><b> Register a client notification callback endpoint</b> for events of the given types on the indicated job.
		 * A null or empty event type array, or one whose first entry is null, registers with no event types.</p>

		@param 	jobID job to register for
		@param 	callbackServiceURL the endpoint to which notifications will be sent
		@param	jobEventTypes for this notification
		@param  locale of calling method to use for messages
		@return ID of the job  registration
		@exception SOAPException, SOAP fault
		*/
		public long registerForJobEvent(long jobID, String callbackServiceURL, String [] jobEventTypes, Locale locale) throws Exception
		{
			ArrayList jobEventTypesA;
			// Only the first entry is checked for null; if it is null the whole array is dropped,
			// even when later entries are set.
			if ((jobEventTypes == null) || (jobEventTypes.length == 0) || (jobEventTypes[0] == null))
				jobEventTypesA = new ArrayList();
			else
				jobEventTypesA = new ArrayList(Arrays.asList(jobEventTypes));
			// Tracing runs after normalization so the log shows the list actually sent to
			// JobManager.
			DMRASTraceLogger.entry(this, "registerForJobEvent", 11,
			"job_id = " + jobID + " URL  = " + callbackServiceURL + "eventTypes = " + jobEventTypesA + " Locale = " + locale);
			try {
				return JobManager.registerForJobEvent(jobID, callbackServiceURL, jobEventTypesA);
			}
			catch (APIException e) {
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
		}
		/**
		 *<p> 
		 * Deregister for notifications
		 * </p>
		 * 
		@param	notification_id to deregister the notification with
		@param  locale of calling method to use for messages
		@return none
		@exception SOAPException, SOAP fault
		*/
		public void deregisterForJobEvent( long notification_id, Locale locale) throws Exception
		{
			DMRASTraceLogger.entry(this, "deregisterForJobEvent", 11,
			"notification_id = " + notification_id + " Locale = " + locale);
			try {
				// Only APIException is converted to a fault here; other exceptions propagate as
				// thrown.
				JobManager.deregisterForJobEvent(notification_id);
			}
			catch (APIException e) {
				e.setLocale(locale);
				throw new SOAPException(Constants.FAULT_CODE_SERVER + ".JobService", e.getMessage());
			}
		}

}
