package com.syrerio.dms.api;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * This class represents the Job structure for the Device Manager APIs.
 */

public class Job
    implements java.io.Serializable
{
    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

   /**
    * The unique identifier for this job
    */
    long jobID;

   /**
    * The unique identifier of the job type
    */

    String jobType;

   /**
    * The unique identifier of the device class
    */

    String deviceClassName;

   /**
    * The date the job will be run.
    */

    java.util.Date activationDate;

   /**
    * The time the job will be run.
    */

    java.util.Calendar activationTime;

   /**
    * The date the submission of the job expires.
    */
    java.util.Date expirationDate;

   /**
    * The time the submission of the job will expire.
    */
    java.util.Calendar expirationTime;

   /**
    * The date the job was submitted to the system.
    */
    java.util.Date submittedDate;

   /**
    * The time the job was submitted to the system.
    */
    java.util.Calendar submittedTime;

   /**
    * The query for selecting the devices that
    * the job will be run against.
    */
    Query query = null;
    /**
     * The query objects stay null until they are set, and toString leaves them out while they are
     * null.
     */
    Query connectionQuery = null;

   /**
    * defines the criteria to be used to locate devices
    */
    String queryCriteria;
    /**
     * The criteria strings are independent of the query objects; setting one does not change the
     * other.
     */
    String connectionQueryCriteria;

   /**
    * A description of the job to be run.
    */
    String jobDescription;

   /**
    * defines the priority of this job.
    */
    int jobPriority;

   /**
    * defines the status of the job
    */
    String jobStatus;

   /**
    * defines the unit for the interval at which the job runs.
    */
    String jobIntervalUnit;

   /**
    * defines the interval at which the job runs, if any.
    */
    int jobInterval;

   /**
    * defines the target scope for this job.
    */
    String jobTargetScope;

   /**
    * defines the devices that this job is targetted to run against.
    */
    long  [] devicesForJob;
    /**
     * The ids and the names are set independently; nothing keeps their lengths or order in step.
     */
    String [] deviceNamesForJob;


   /**
    * defines the notification setting for this job.
    */
    String sendNotification;

   /**
    * job parameters as a Hashtable
    */

    Hashtable jobParms;

   /**
    * job parameter key/value pairs that are specific to the job type
    * and are passed to the job to control its behavior.
    */

    HashMap jobParmsMap = null;

   /**
     * name of the device group with which this job is associated
     */

    String deviceGroupName;



   /**
    * Set the job id
    * @param job_id This job's id
    */

    public void setJobID(long job_id) {
       jobID = job_id;
       return;
    }

   /**
    * Get the job id
    */

    public long getJobID() {
       return jobID;
    }

   /**
    * Set the job type
    * @param job_type This job's type
    */

    public void setJobType(String job_type) {
       jobType = job_type;
       return;
    }

   /**
    * Get the job type
    */

    public String getJobType() {
       return jobType;
    }

   /**
    * Set the job device class name
    * @param device_class_name This job's device class name
    */

    public void setDeviceClassName(String device_class_name) {
       deviceClassName = device_class_name;
       return;
    }

   /**
    * Get the job device class name
    */

    public String getDeviceClassName() {
       return deviceClassName;
    }

   /**
     * Set the job activation date
     * @param activation_date Job activation date
     */

    public void setActivationDate(Date activation_date) {
        // Date is mutable and is stored by reference, so later changes by the caller also change
        // this job's value.
        activationDate = activation_date;
        return;
    }

   /**
     * Set the job activation time
     * @param activation_time Job activation time
     */

    public void setActivationTime(Calendar activation_time) {
        // The Calendar is stored by reference, the same as the Date fields.
        activationTime = activation_time;
        return;
    }
   /**
    * Get the job activation date
    */

    public Date getActivationDate() {
       return activationDate;
    }
   /**
    * Get the job activation time
    */

    public Calendar getActivationTime() {
       return activationTime;
    }

   /**
     * Set the job expiration date
     * @param expiration_date Job expiration date
     */

    public void setExpirationDate(Date expiration_date) {
       expirationDate = expiration_date;
        return;
    }

   /**
     * Set the job expiration time
     * @param expiration_time Job expiration time
     */

    public void setExpirationTime(Calendar expiration_time) {
        expirationTime = expiration_time;
        return;
    }
   /**
     * Get the job expiration date
     */

    public Date getExpirationDate() {
       return expirationDate;
    }
   /**
     * Get the job expiration time
     */

    public Calendar getExpirationTime() {
       return expirationTime;
    }

   /**
     * Set the job submitted date
     * @param submitted_date Job submitted date
     */

    public void setSubmittedDate(Date submitted_date) {
       submittedDate = submitted_date;
        return;
    }

   /**
     * Set the job submitted time
     * @param submitted_time Job submitted time
     */

    public void setSubmittedTime(Calendar submitted_time) {
        submittedTime = submitted_time;
        return;
    }
   /**
     * Get the job submitted date
     */

    public Date getSubmittedDate() {
       return submittedDate;
    }
   /**
     * Get the job submitted time
     */

    public Calendar getSubmittedTime() {
       return submittedTime;
    }



   /**
    * Set the query for this job.
    * @param  query_parm The query as an object
    */

    public void setQuery(Query query_parm) {
        query = query_parm;
    }

   /**
    * Set the connection query for this job.
    * @param  query_parm The query as an object
    */

    public void setConnectionQuery(Query query_parm) {
        connectionQuery = query_parm;
    }

   /**
    * Return the query object for this job.
    */

    public Query getQuery () {
        return query;
    }

   /**
    * Return the connection query object for this job.
    */

    public Query getConnectionQuery () {
        return connectionQuery;
    }

   /**
    * Set the query criteria for this job.
    * @param  query_criteria The query criteria for this job
    */

    public void setQueryCriteria(String query_criteria) {
        queryCriteria = query_criteria;
    }

   /**
    * Set the connection query criteria for this job.
    * @param  query_criteria The connection query criteria for this job
    */

    public void setConnectionQueryCriteria(String query_criteria) {
        connectionQueryCriteria = query_criteria;
    }


   /**
    * Return the query criteria for this job.
    */

    public String getQueryCriteria () {
        return queryCriteria;
    }

   /**
    * Return the connection query criteria for this job.
    */

    public String getConnectionQueryCriteria () {
        return connectionQueryCriteria;
    }

   /**
    * Set the job description
    * @param job_description This job's description
    */

    public void setJobDescription(String job_description) {
       jobDescription = job_description;
       return;
    }


   /**
    * Get the job description
    */

    public String getJobDescription() {
       return jobDescription;
    }

   /**
    * Set the job priority
    * @param job_priority This job's priority
    */

    public void setJobPriority(int job_priority) {
       // Any int is accepted; no range is enforced here.
       jobPriority = job_priority;
       return;
    }

   /**
    * Get the job priority
    */

    public int getJobPriority() {
       return jobPriority;
    }

   /**
    * Set the job status
    * @param job_status This job's status
    */

    public void setJobStatus(String job_status) {
       jobStatus = job_status;
       return;
    }

   /**
    * Get the job status
    */

    public String getJobStatus() {
       return jobStatus;
    }

   /**
    * Set the job interval unit
    * @param job_interval_unit This job's interval unit
    */
    public void setJobIntervalUnit(String job_interval_unit) {
       jobIntervalUnit = job_interval_unit;
       return;
    }

   /**
    * Get the job interval unit
    */

    public String getJobIntervalUnit() {
       return jobIntervalUnit;
    }

   /**
    * Set the job interval
    * @param job_interval This job's interval
    */

    public void setJobInterval(int job_interval) {
       // No check ties the interval to jobIntervalUnit; zero or a negative value is stored as
       // given.
       jobInterval = job_interval;
       return;
    }

   /**
    * Get the job interval
    */

    public int getJobInterval() {
       return jobInterval;
    }

   /**
    * Set the job target scope
    * @param job_target_scope target scope
    */

    public void setJobTargetScope(String job_target_scope) {
       jobTargetScope = job_target_scope;
       return;
    }

   /**
    * Get the job target scope
    */

    public String getJobTargetScope() {
       return jobTargetScope;
    }


   /**
    * Set the target devices for the job
    * @param deviceList device ids
    */

    public void setDevicesForJob(long [] deviceList) {
       // The array is kept by reference, not copied, so later changes by the caller appear in this
       // job.
       devicesForJob = deviceList;
       return;
    }

   /**
    * Get the target devices for the job
    */

    public long [] getDevicesForJob() {
       // This returns the internal array itself, so changes made through the result change this
       // job.
       return devicesForJob;
    }

   /**
    * Set the target devices for the job
    * @param deviceNamesList device names
    */

    public void setDeviceNamesForJob(String [] deviceNamesList) {
       deviceNamesForJob = deviceNamesList;
       return;
    }

   /**
    * Get the target devices for the job
    */

    public String [] getDeviceNamesForJob() {
       return deviceNamesForJob;
    }


   /**
    * Get the target device id for the job
    * @param i index into array
    */

    public long getDevicesForJob(int i) {
       // No bounds or null check is made. A null array throws NullPointerException, and an index
       // outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
       return devicesForJob[i];
    }

   /**
    * Set a target device for the job
    * @param i index into array
    * @param value value of device at index i
    */

    public void setDevicesForJob(int i, long value) {
       // This writes into the array that was passed to setDevicesForJob, so the caller holding
       // that array sees the change. The array must already exist and be long enough, because it
       // is never grown here.
       devicesForJob[i] = value;
       return;
    }

   /**
    * Get the target device name for the job
    * @param i index into array
    */

    public String getDeviceNamesForJob(int i) {
       // This has the same rules as the id accessor: the array must be set and i must be in range.
       return deviceNamesForJob[i];
    }

   /**
    * Set a target device name for the job
    * @param i index into array
    * @param value name of device at index i
    */

    public void setDeviceNamesForJob(int i, String value) {
       // This changes the caller's array in place, the same as the indexed id setter. A null array
       // or an out-of-range index throws.
       deviceNamesForJob[i] = value;
       return;
    }

   /**
    * Set the notification setting for this job
    * @param send_notification This job's notification setting
    */

    public void setSendNotification(String send_notification) {
       sendNotification = send_notification;
       return;
    }

   /**
    * Get the notification setting for this job
    * @return notification setting for this job
    */

    public String getSendNotification() {
       return sendNotification;
    }


   /**
    * Set the job parms
    * @param job_parms Hashtable containing the job parms
    */

    public void setJobParms(Hashtable job_parms) {
        // jobParms and jobParmsMap are stored separately. Setting one does not update the other,
        // and toString prints both.
        jobParms = job_parms;
        return;
    }

   /**
    * Set the job parms
    * @param job_parms HashMap containing the job parms
    */

    public void setJobParmsMap(HashMap job_parms) {
        jobParmsMap = job_parms;
        return;
    }

   /**
    * Get the job parms
    * @return Hashtable containing the job parms
    */

    public Hashtable getJobParms() {
        return jobParms;
    }

   /**
    * Get the job parms
    * @return HashMap containing the job parms
    */

    public HashMap getJobParmsMap() {
        return jobParmsMap;
    }

   /**
    * Set the deviceGroupName
    * @param group_name String containing deviceGroupName
    */

    public void setDeviceGroupName(String group_name) {
        deviceGroupName = group_name;
        return;
    }

   /**
    * Get the deviceGroupName
    * @return String containing the deviceGroupName
    */

    public String getDeviceGroupName() {
        return deviceGroupName;
    }

   /**
    * Convert the job to a string.
    * @return the job as a string value.
    */
    public String toString()
    {
        // The output is one line, with each field shown as " name - value".
        StringBuffer stb = new StringBuffer();

        stb.append("Job: ");
        stb.append(" jobID - ").append(jobID);
        stb.append(" jobType - ").append(jobType);
        stb.append(" deviceClassName - ").append(deviceClassName);

        // Calendar and Date values print through their own toString, so a Calendar shows its full
        // internal state, not a formatted time.
        stb.append(" activationTime - ").append(activationTime);
        stb.append(" expirationTime - ").append(expirationTime);
        stb.append(" submittedTime - ").append(submittedTime);
        stb.append(" activationDate - ").append(activationDate);
        stb.append(" expirationDate - ").append(expirationDate);
        stb.append(" submittedDate - ").append(submittedDate);

        // The query objects are skipped when null, while every other field is appended
        // unconditionally and shows "null" when unset.
        if (query != null) stb.append(" query - ").append(query.toString());
        if (connectionQuery != null) stb.append(" connectionQuery - ").append(connectionQuery.toString());
        stb.append(" queryCriteria - ").append(queryCriteria);
        stb.append(" connectionQueryCriteria - ").append(connectionQueryCriteria);

        stb.append(" jobDescription - ").append(jobDescription);
        stb.append(" jobPriority - ").append(jobPriority);
        stb.append(" jobStatus - ").append(jobStatus);
        stb.append(" jobIntervalUnit - ").append(jobIntervalUnit);
        stb.append(" jobInterval - ").append(jobInterval);
        stb.append(" jobTargetScope - ").append(jobTargetScope);
        // An empty or null device id array prints the same "[]", so the output cannot tell the two
        // cases apart.
        if ((devicesForJob == null) || (devicesForJob.length <= 0)) {
            stb.append(" devicesForJob - []");
        }
        else {
            // Each id is boxed into a list so that it prints as "[5, 7]" and not as an array
            // reference. For ids 5 and 7 this appends " devicesForJob - [5, 7]".
            ArrayList al = new ArrayList();
            for ( int i = 0; i < devicesForJob.length; i++ ) {

                al.add(new Long(devicesForJob[i]));
            }
            String str = new StringBuffer().append(" devicesForJob - ").append(al).toString();
            stb.append(str);
        }
        if ((deviceNamesForJob == null) || (deviceNamesForJob.length <= 0)) {
            stb.append(" deviceNamesForJob - []");
        }
        else {
            // The names are copied into a list for the same reason: two names "a" and "b" print as
            // "[a, b]".
            ArrayList al = new ArrayList();
            for ( int i = 0; i < deviceNamesForJob.length; i++ ) {

                al.add(deviceNamesForJob[i]);
            }
            String str = new StringBuffer().append(" deviceNamesForJob - ").append(al).toString();
            stb.append(str);
        }
        stb.append( " sendNotification - ").append(sendNotification);
        stb.append( " jobParmsMap  - ").append(jobParmsMap);
        stb.append( " jobParms  - ").append(jobParms);
        stb.append( " deviceGroupName - " ).append(deviceGroupName);

        return stb.toString();
    }
}
