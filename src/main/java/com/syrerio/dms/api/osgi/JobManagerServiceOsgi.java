package com.syrerio.dms.api.osgi;

import com.syrerio.dms.api.APIException;
import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.api.DeviceManager;
import com.syrerio.dms.api.DeviceManagerException;
import com.syrerio.dms.api.Job;
import com.syrerio.dms.api.JobManager;
import com.syrerio.dms.api.JobManagerService;
import com.syrerio.dms.api.Query;
import com.syrerio.dms.api.QueryUtils;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * This class defines access to all information about jobs in the Tivoli Device Manager system.
 * A job is a request to perform some operation on one or more target devices in the Tivoli Device Manager system. 
 * A job defines the following data:
 * <ul>
 * <li>The type of job to run, e.g. software distribution, query, etc.
 * <li>The device class type of the targets the job will run on.
 * <li>A selection criteria for the set of targets to run the job on, either specific devices or a query.
 * <li>Job parameters that govern the conduct of the job.
 * <li>Scheduling data for when to run the job.
 * </ul>
 */
public class JobManagerServiceOsgi
  implements JobManagerService {

/**
 * Every method here follows one pattern. It reads the JVM default locale, writes a trace entry,
 * delegates to a static JobManager or DeviceManager call, and turns an APIException into a
 * DeviceManagerException. The locale is the server default at call time, never one supplied by the
 * caller.
 */
public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

   /**
    * Create a new job.
    * 
    * @param job - A Job object to define the new job.
    * 
    * @return The job id is returned if the job is created.
    * 
    * @exception DeviceManagerException
    */
   public long createJob(Job job) throws DeviceManagerException {
      
         Locale locale = Locale.getDefault(); 
         // job.toString() runs before JobManager is reached, so a null job fails with
         // NullPointerException and nothing is created. The same holds for
         // createJobWithValidTargets, validateJob and updateJob.
         DMRASTraceLogger.entry(this, "createJob", 11,job.toString() + " Locale = " + locale);        

         try {  
            return JobManager.createJob(job);
         } catch (APIException apie) {
            // The locale is set before getMessage is read. Only the message text is carried over,
            // and the new exception has no cause, so the APIException's type and stack trace stop
            // here. Every catch block below follows the same rule.
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         } 
         
    }
    
    /** This operation creates a job after validating its target devices.
        
        @param inputJob - The job information.
        
        @return Element - Information about the invalid target devices, if any.
        
        @exception DeviceManagerException
    */
    public Element createJobWithValidTargets (Job inputJob) throws DeviceManagerException {
        Locale locale = Locale.getDefault(); 
        DMRASTraceLogger.entry(this, "createJobWithValidtargets", 11,inputJob.toString() + " Locale = " + locale);        

        try {  
            return JobManager.createJobWithValidTargets(inputJob);
        } catch (APIException apie) {
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
        } 
        
    }
   
      /** This operation tests the job parameters and does not create a job.
            
           @param job - Job info that is a candidate for creation.
      
           @exception DeviceManagerException
     */
     public void validateJob (Job job) throws DeviceManagerException {
         Locale locale = Locale.getDefault(); 
         DMRASTraceLogger.entry(this, "validateJob", 11,job.toString() + " Locale = " + locale);        

         try {  
            // Only validation runs here. A job that passes is not stored, so createJob must still
            // be called.
            JobManager.validateJob(job);
         } catch (APIException apie) {
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         } 
     }
   
   /**
    * This method updates an existing job.
    *  
    * @param inputJob Job info to update. It should have the job id.
    * 
    * @exception DeviceManagerException
    */
    public void updateJob(Job inputJob) throws DeviceManagerException {
          Locale locale = Locale.getDefault(); 
          DMRASTraceLogger.entry(this, "updateJob", 11, inputJob.toString() + " Locale = " + locale);        

          try {  
            // inputJob should carry the id of an existing job, and it is passed to JobManager as
            // given.
            JobManager.updateJob(inputJob);
         } catch (APIException apie) {
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         } 
   }
   
   /**
    * This operation gets all the information about the specified job.
    * Job parameters are moved into the job parameter map.
          
    * @param jobID - The identifier of the job whose information is wanted.
    * 
    * @return A Java Bean containing all the information about a job.
    * @exception DeviceManagerException
    */
    public Job getJob( long jobID) throws DeviceManagerException {
   
          Locale locale = Locale.getDefault(); 
          DMRASTraceLogger.entry(this, "getJob", 11, "jobID = " + jobID + " Locale = " + locale);        

          try {  
            // Parameters are moved, not shared. The map gets a new HashMap holding the same
            // entries, and the original field is cleared, so callers must read parameters only
            // from the map. When getJobParms() is null the map is left as JobManager set it. A
            // null job from JobManager fails with NullPointerException at the check below.
            Job job = JobManager.getJob(jobID);
            if (job.getJobParms() != null) {
               job.setJobParmsMap(new HashMap(job.getJobParms()));
               job.setJobParms(null);
            }
            return job;
         } catch (APIException apie) {
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         } 
   }

   /**
    * This operation lists the jobs matching the specified query parameters.
    * 
    * @param queryParm - Parameters to select all or a subset of the jobs.
    * @return - The list of jobs matching the query is returned.
    * @exception DeviceManagerException
    */
   public Job[] getJobsFromQuery (Query queryParm) throws DeviceManagerException {
      
          Locale locale = Locale.getDefault(); 
          DMRASTraceLogger.entry(this, "getJobsFromQuery", 11, "queryParm = " + queryParm + " Locale = " + locale);        

          try {  
            // queryParm supplies both the converted criteria and the row limit from
            // getMaxRecords(). countJobsFromQuery below uses only the criteria and ignores
            // getMaxRecords().
            AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);
            return JobManager.getJobsFromQuery(query,queryParm.getMaxRecords());
         } catch (APIException apie) {
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         } 
   }
   
   /** Returns the count of the rows found using a given query.
    *  
    *  @param queryParm.
    *  
    *  @return  Count of the rows found using the given query parm.
    *  
    *  @exception DeviceManagerException
    */
   public int countJobsFromQuery(Query queryParm ) throws DeviceManagerException {
         Locale locale = Locale.getDefault(); 
         DMRASTraceLogger.entry(this, "countJobsFromQuery", 11, "queryParm = " + queryParm + " Locale = " + locale);        

          try {  
            AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);
            return JobManager.countJobsFromQuery(query);
         } catch (APIException apie) {
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         } 

   }
   
   /**
   * This operation deletes the specified job.
   *
   * @param job_id -  The identifier of the job to be deleted.
   *
   * @return N/A.
   * @exception DeviceManagerException
   */  
  public void deleteJob( long job_id) throws DeviceManagerException {
      
         Locale locale = Locale.getDefault(); 
         DMRASTraceLogger.entry(this, "deleteJob", 11, "jobID = " + job_id + " Locale = " + locale);        

          try {  
            JobManager.deleteJob(job_id);
         } catch (APIException apie) {
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         } 

  }

  /**
   * This operation cancels the specified job.
   *
   * @param job_id  - The unique identifier of a job to be canceled.
   *
   * @return N/A.
   * @exception DeviceManagerException   
  */
   public void cancelJob( long job_id) throws DeviceManagerException {

          Locale locale = Locale.getDefault(); 
          DMRASTraceLogger.entry(this, "cancelJob", 11, "jobID = " + job_id + " Locale = " + locale);        
          
         try {  
            JobManager.cancelJob(job_id);
         } catch (APIException apie) {
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         } 


   }
    
     /**
     * This operation removes the specified job.
     * 
     * @param job_id  The unique identifier of a job to be removed.
     * 
     * @return N/A.
     * @exception DeviceManagerException   
     */
    public void removeJob( long job_id) throws DeviceManagerException {

          Locale locale = Locale.getDefault(); 
          DMRASTraceLogger.entry(this, "removeJob", 11, "jobID = " + job_id + " Locale = " + locale);        
          
         try {  
            JobManager.removeJob(job_id);
         } catch (APIException apie) {
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         } 
    
   
    }
    
    
    /**
    * This operation returns jobs related to a particular device.
    *
    * @param device_id  ID of a device.
    * 
    * @return The jobs of the device, or an empty array.
    * @exception DeviceManagerException
    */
   public Job[] getJobsForDevice( long device_id ) throws DeviceManagerException {
      Locale locale = Locale.getDefault(); 
      DMRASTraceLogger.entry(this, "getJobsForDevice", 11, "device_id = " + device_id + " Locale = " + locale);        

      try {  
      
         // A single criterion matches DEVICE_ID against the id as a decimal string, so device_id
         // 42 becomes the value "42". The condition goes straight to JobManager with a limit of 0
         // and is not passed through QueryUtils.
         com.syrerio.dms.api.QueryItem qi1 = new com.syrerio.dms.api.QueryItem();
         qi1.setAttribute("DEVICE_ID");
         qi1.setValue(new Long(device_id).toString());

         com.syrerio.dms.api.QueryCondition qc = new com.syrerio.dms.api.QueryCondition();
         qc.addCriteria(qi1);
         Job[] jobs = JobManager.getJobsFromQuery(qc,0);
         // A null result is replaced with an empty array, so this method never returns null.
         if (jobs == null)
            jobs = new Job[0];
         return jobs;
         
      } catch (APIException apie) {
         apie.setLocale(locale);
         throw new DeviceManagerException(apie.getMessage());
      } 
   }
   
   
    /** This operation returns the list of the device classes.
     * @param none
     * 
     * @return The names of the device classes.
     * 
     * @exception DeviceManagerException
     */
	public String[] getDeviceClasses() throws DeviceManagerException {
		Locale locale = Locale.getDefault(); 
		DMRASTraceLogger.entry(this, "getDeviceClasses", 11, " Locale = " + locale);        
 		
		try {  
            return JobManager.getDeviceClassNames();
	     } catch (APIException apie) {
	 		apie.setLocale(locale);
	  		throw new DeviceManagerException(apie.getMessage());
	     } 
		
   }
   
   
   /** This method returns the attribute names that can be used to build
       job queries.
   
       @param none
       
       @return  An array of query attribute names.
                                  
       @exception DeviceManagerException
   */
   public String[] getQueryAttributeNames() throws DeviceManagerException{
      Locale locale = Locale.getDefault(); 
      DMRASTraceLogger.entry(this, "getQueryAttributeNames", 11, " Locale = " + locale);        
      
    
      // Unlike most methods here, this call has no try block. Nothing here catches or localizes a
      // failure from JobManager, and it reaches the caller unchanged. The same holds for
      // getJobStatusValues, getJobIntervalUnits and getJobTargetScopeValues.
      return JobManager.getQueryAttributeNames();
  
 }
 
      /**
      * This method returns the job types for the specified device class.
      * 
      * @param  deviceClassName Name of the device class.
      * 
      * @return The job types of the device class.
      * 
      * @exception DeviceManagerException
      */
   public String[] getJobTypes( String deviceClassName ) throws DeviceManagerException {
        Locale locale = Locale.getDefault(); 
     
          DMRASTraceLogger.entry(this, "getJobTypes", 11, "deviceClassName = " + deviceClassName + " Locale = " + locale);        

            try {
                return JobManager.getDeviceClassJobTypes(deviceClassName);
        } catch (APIException apie) {
   
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         }     
   }

   public String[] getJobParmKeys(String deviceClassName, String jobType) throws DeviceManagerException 	 	 	 {

		Locale locale = Locale.getDefault(); 
		DMRASTraceLogger.entry(this, "getJobParmKeys", 11, "deviceClassName = " + deviceClassName + " jobType = " + jobType + " Locale = " + locale);        
	
        try {
            return JobManager.getJobParmKeys(deviceClassName, jobType);
		} catch (APIException apie) {
	 		
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         }     	 	 	 	  		 

   }
   
   
 
   public String getNotificationPolicy( String deviceClassName, String jobType ) throws DeviceManagerException {
       Locale locale = Locale.getDefault(); 
     
        DMRASTraceLogger.entry(this, "getNotificationPolicy", 11, "deviceClassName = " + deviceClassName + " jobType = " + jobType + " Locale = " + locale);        

        try {
                return JobManager.getNotificationPolicy(deviceClassName, jobType);
        } catch (APIException apie) {
   
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         }     
}
     
   public Element getJobParmMetaData(String deviceClassName, String jobType) throws DeviceManagerException {
       Locale locale = Locale.getDefault(); 
     
        DMRASTraceLogger.entry(this, "getJobParmMetaData", 11, "deviceClassName = " + deviceClassName + " jobType = " + jobType + " Locale = " + locale);        

        try {
                // The locale is also handed to JobManager here, not only used for error messages.
                // getJobParmChoices and lookupTranslatedString do the same.
                return JobManager.getJobParmMetaData(deviceClassName, jobType, locale);
        } catch (APIException apie) {
   
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         }     
   	
   }
     
   
   /**
    * This operation returns the the job completion states.
    *
    * @param none
    * 
    * @return The job completion values.
    * @exception DeviceManagerException
    */
   public String[] getJobStatusValues() throws DeviceManagerException{
  		Locale locale = Locale.getDefault(); 
		DMRASTraceLogger.entry(this, "getJobStatusValues", 11, " Locale = " + locale);        
		
 
      return JobManager.getJobCompletionValues();
  
 }

   /**
    * This operation returns the the job interval units.
    *
    * @param none
    * 
    * @return The job interval units.
    * @exception DeviceManagerException
    */
   public String[] getJobIntervalUnits() throws DeviceManagerException{
  		Locale locale = Locale.getDefault(); 
		DMRASTraceLogger.entry(this, "getJobIntervalUnits", 11, " Locale = " + locale);        
		
 
      return JobManager.getJobIntervalUnits();
  
 }
 
 /**
    * This operation returns the possible postures of 
    * job (actually target) enrollment.
    *
    * @param none
    * 
    * @return List of job enrollment postures.
    * @exception DeviceManagerException
    */
   public String[] getJobTargetScopeValues() throws DeviceManagerException{
  		Locale locale = Locale.getDefault(); 
		DMRASTraceLogger.entry(this, "getJobTargetScopeValues", 11, " Locale = " + locale);        
		
 
      return JobManager.getJobEnrollmentValues();
  
 }

   
   /** This operation returns names of all stored queries.
    *  
    *  @param none
    *  
    *  @return collection of query names.
    *  
    *  @exception DeviceManagerException
   */
   public String[] getNamedQueries() throws DeviceManagerException {
      Locale locale = Locale.getDefault(); 
     
      DMRASTraceLogger.entry(this, "getNamedQueries", 11, " Locale = " + locale);        

      try {  
          return JobManager.getNamedQueries();
      } catch (APIException apie) {
         apie.setLocale(locale);
         throw new DeviceManagerException(apie.getMessage());
      }
         
   }
   
   /*
    * This operation gets the allowable choices for a job parameter.
    *
    * @param parmKey
    * @param deviceClassName
    * @param jobType 
    * @param device_id
    * 
    * @return An array of allowable values.
    *
    * @exception  DeviceManagerException
    */
   public String[] getJobParmChoices(String parmKey, String deviceClassName, String jobType, long device_id )  throws DeviceManagerException {

      Locale locale = Locale.getDefault(); 
      DMRASTraceLogger.entry(this, "getJobParmChoices", 11, "parmKey = " + parmKey + "deviceClassName = " + deviceClassName + " jobType = " + jobType + " device_id = " + device_id + " Locale = " + locale);
    
      try {
          return JobManager.getJobParmChoices(parmKey, deviceClassName, jobType, device_id, locale);
      } catch (APIException apie) {
      
         apie.setLocale(locale);
         throw new DeviceManagerException(apie.getMessage());
      }         

   }
   
   /**This method looks up the translated strings for the given keys
   * of a resource bundle.
   * 
   *  @param keys  - array of keys for which value is wanted
   *  @param resourceName - name of the resource bundle
   *  
   * @return A list of values of specified keys
   * @exception DeviceManagerException
   */
   public String[] lookupTranslatedString(String[] keys, String resourceName ) throws DeviceManagerException {
      Locale locale = Locale.getDefault(); 
      
      // keys is concatenated as an array, so the trace shows the array's type and identity hash,
      // not the key values.
      DMRASTraceLogger.entry(this, "lookupTranslatedString", 11, "keys = " + keys + " resourceName = " + resourceName + " Locale = " + locale);
      
      try {
         return DeviceManager.lookupTranslatedString(keys, resourceName, locale);
       } catch (APIException apie) {

         apie.setLocale(locale);
         throw new DeviceManagerException(apie.getMessage());
      }              
   }
   
   
   /**Register the URL of an external application to be notified 
   * when a specified job achieves a specified state.
   * 
   * @param jobID unique key of a job
   * @param url  the absolute URL where the notification should be sent.
   * @param eventTypes the event types to be notified of
   *
   * @return notification ID of the registration.
   * @exception DeviceManagerException
   */
	
	
   	public long registerForJobEvent( long jobID, String url, String[] eventTypes ) throws DeviceManagerException {
	
		ArrayList al = null;
		Locale locale = Locale.getDefault(); 
		// eventTypes becomes an empty list when it is null, empty, or its first element is null.
		// Only the first element is checked, so {null, "B"} gives [] while {"A", null} gives [A,
		// null]. In every other case the list is a mutable copy, so later changes to eventTypes do
		// not reach JobManager.
		if ((eventTypes == null) || (eventTypes.length == 0 ) || (eventTypes[0] == null))
			al = new ArrayList();
		else
			al = new ArrayList (Arrays.asList( eventTypes ));

		// The list is built before tracing so the trace shows the event type values rather than
		// the array's identity hash.
		DMRASTraceLogger.entry(this, "registerForJobEvent", 11, "jobID = " + jobID  + " url = " + url  + " eventTypes = " + al  + " Locale = " + locale);

		try {  		
			return JobManager.registerForJobEvent(jobID, url, al);
		} catch( APIException e ) {  
		
		 	e.setLocale(locale);
         	throw new DeviceManagerException(e.getMessage());
      	} 

   	} //end of registerForJobEvent
		

   /**
   * This operation deregisters a previously registered notification.
   *
   * @param notification_id - The ID of a previously registered
   *        interest that is to be removed.
   *
   * @return N/A.
   * @exception DeviceManagerException
   */
   public void deregisterForJobEvent(long notification_id ) throws DeviceManagerException {

      Locale locale = Locale.getDefault(); 
      DMRASTraceLogger.entry(this, "deregisterForJobEvent", 11, "notification_id = " + notification_id + " Locale = " + locale);        
   
         try {  
            JobManager.deregisterForJobEvent(notification_id);
         } catch (APIException apie) {
            apie.setLocale(locale);
            throw new DeviceManagerException(apie.getMessage());
         } 
   }

   

}
