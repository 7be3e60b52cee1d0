package com.syrerio.dms.api;

import org.w3c.dom.Element;

/**
 * This class represents the Job Manager APIs to the Device Manager.
 */
public interface JobManagerService extends java.rmi.Remote {
    /**
     * Each interface declares its own copy of this constant.
     */
    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

   /**
    * Get the list of job types for a device class.
    * @return an array of strings that represent the job types
    *                for the device class.
    */
    String[] getJobTypes(String device_class)
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Cancel an already running job.
    * @param jobID Job id of job to be cancelled
    */
    void cancelJob( long jobID )
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Create a job object.
    * @param jobParm Job object with job parameters
    */
    long createJob( com.syrerio.dms.api.Job jobParm )
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Delete a job object.
    * @param jobID Job id of job to be deleted
    */
    void deleteJob( long jobID )
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Get list of job target scope values.
    */
   String [] getJobTargetScopeValues()
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Get list of job status values.
    */
   String [] getJobStatusValues()
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Get list of job interval units.
    */
   String [] getJobIntervalUnits()
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Get list of key for the job parms.
    * @param device_class_name The device class for which the keys are required.
    * @param job_type The job type for which the keys are required.
    * @return an array of strings that represent the job parm keys
    *                in the system.
    */
    String [] getJobParmKeys(String device_class_name, String job_type)
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Get list of keycodes for the job parm depending upon context of
    * the job and the device.
    * @param device_class_name The device class for which the keys are required.
    * @param job_type  The job type for which the keys are required.
    * @param job_parm_key The parm key name for which the value is required.
    * @param device_id The device id for which the keys are required.
    * @return an array of strings that represent the job parm keys
    *                in the system.
    */
    String [] getJobParmChoices( String device_class_name,
                              String job_type,
                              String job_parm_key,
                              long device_id)
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Validate job parms.
    * Validate job parms for completeness against the job parm metadata
    * defined for the job type.
    * @param jobParm Job parameters for the job
    */
    void validateJob( Job jobParm )
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Update job parms.
    * @param jobParm Job parameters for the job
    */
    void updateJob(  Job jobParm  )
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Return Job structure.
    * Return job structure for a given  job.
    * @param jobID Job id to be returned
    * @return Job structure
    */
    Job getJob( long jobID )
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Get jobs for a given device id.
    * Get all the jobs for a given device id.
   * @param deviceID the device id of interest
   * @return an array of the jobs
    */
    Job[] getJobsForDevice( long deviceID )
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Get job parameter meta data.
   * Get parameter metadata for a parm in a job type.
    * @param jobType the job type of interest.
    * @param locale the locale for which the data is wanted.
    * @return a DOM Element object containing the job parm meta data.
    */
    Element getJobParmMetaData( String jobType, String locale )
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Get the notification policy for the device class.
    */
    String getNotificationPolicy( String deviceClass, String locale )
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Get jobs for a given Query ID.
    * Get all the jobs for a given query ID.
    * @param query Query containing searching
    * criteria and search scope.
    * @return an array of the jobs
    */
    Job[] getJobsFromQuery( Query query )
        throws java.rmi.RemoteException, DeviceManagerException;

   /**
    * Count jobs for a given Query ID.
    * Count all the jobs for a given query ID.
    * @param query Query containing searching
    * criteria and search scope.
    * @return the number of jobs
   */
    int countJobsFromQuery( Query query )
        throws java.rmi.RemoteException, DeviceManagerException;

    /**
    * Register for job events.
    * This method will register for the given event.
    * @param device_id the device associated with the new event
    * @param registrant_id reference id for the registrant
    * @param eventTypeSelection the event types of interest
    * @return the id to associate with the notification request
    */
    long registerForJobEvent( long device_id, String registrant_id, String [] eventTypeSelection)
        throws java.rmi.RemoteException, DeviceManagerException;

    /**
     * The argument is meant to be the id returned by registerForJobEvent.
     */
    void deregisterForJobEvent( long registered_id )
        throws java.rmi.RemoteException, DeviceManagerException;

    /**
     * Like every method here, this is a remote call and may throw RemoteException.
     */
    String [] getNamedQueries()
        throws java.rmi.RemoteException, DeviceManagerException;

    /**
     * This returns the device class names that getJobTypes and getJobParmKeys take as arguments.
     */
    String[] getDeviceClasses()
       throws java.rmi.RemoteException, DeviceManagerException;

    /**
     * This returns the attribute names that can be used when building query criteria.
     */
    String [] getQueryAttributeNames()
        throws java.rmi.RemoteException, DeviceManagerException;

    /**
     * Every method here is remote, so each call can fail with RemoteException as well as
     * DeviceManagerException.
     */
    String [] lookupTranslatedString( String[] keys, String locale )
        throws java.rmi.RemoteException, DeviceManagerException;

    /**
     * This is declared separately from deleteJob and cancelJob; the three calls are distinct
     * operations of the service.
     */
    void removeJob( long jobID )
        throws java.rmi.RemoteException, DeviceManagerException;

}
