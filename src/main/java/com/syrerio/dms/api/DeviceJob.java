package com.syrerio.dms.api;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/*
 * This class represents a set of data for a specific job and device
 *
 */

public class DeviceJob implements Serializable  {

	/**
	* Copyright statement string literal.
	*/
	public final static String copyright = "\n\n(C) Copyright Example Company 2000, 2002\n\n";
	private final static String copyrightLong = "\n\n(C) Copyright Example Company 2000, 2002\n\n";

	/**
	 * Fields are package-private, so classes in this package can set them directly without going
	 * through the setters.
	 */
	long jobID;						/* job id */
	String jobType;						/* job type */
	String deviceClassName;					/* device class name */
	long deviceID;				    /* device id */
	String deviceName;					/* device name */
	String jobStatus;					/* status of the job for this device */
	String lastCompletionStatus;				/* last completion status */
	String completionMessage;				/* completion message */
	/**
	 * The run date and run time are kept in separate fields of different types. The setters never
	 * keep the two in step, so either one can be set without the other.
	 */
	Date nextJobRunDate;					/* next job run date */
	Calendar nextJobRunTime;				/* next job run time */
	/**
	 * The completion date and completion time, like the run date and time, are independent.
	 * Setting one leaves the other unchanged.
	 */
	Date lastCompletionDate; 				/* last completion date  */
	Calendar lastCompletionTime; 				/* last completion time */
	String deviceOwner;					/* device owner */
	String jobDescription;					/* job description */



	/**
	* Set JobID 
	* @param job_id
	*/
	public void setJobID(long job_id) {
		jobID = job_id;
	}
	
	/**
	* Get JobID 
	* @return jobID
	*/
	public long getJobID() {
		return jobID;
	}

	/**
	 * Set job type
	 * @param job_type
	 */
	public void setJobType(String job_type) {
		jobType = job_type;
	}
	
	/**
	 * Get job type
	 * @return jobType
	 */
	public String getJobType() {
		return jobType;
	}
	
	/**
	 * Set device class name  
	 * @param device_class_name
	 */
	public void setDeviceClassName(String device_class_name) {
		deviceClassName = device_class_name;
	}
	
	/**
	 * Get device class name
	 * @return deviceClassName
	 */
	public String getDeviceClassName() {
		return deviceClassName;
	}
	
	/**
	 * Set DeviceID
	 * @param device_id
	 */
	public void setDeviceID(long device_id) {
		deviceID = device_id;
	}
	
	/**
	 * Get device id
	 * @return deviceID
	 */
	public long getDeviceID() {
		return deviceID;
	}
	
	/**
	 * Set device name
	 * @param device_name
	 */
	public void setDeviceName(String device_name) {
		deviceName = device_name;
	}
	
	/**
	 * Get Device name
	 * @return deviceName
	 */
	public String getDeviceName() {
		return deviceName;
	}
	
	/**
	 * Set job status
	 * @param job_status
	 */
	public void setJobStatus(String job_status) {
		jobStatus = job_status;
	}
	
	/**
 	 * Get job status
	 * @return jobStatus
	 */
	public String getJobStatus() {
		return jobStatus;
	}

	/**
	 * Set job description
	 * @param job_description 
	 */
	public void setJobDescription(String job_description) {
		jobDescription = job_description;
	}
	
	/**
	 * Get job description
	 * @return jobDescription
	 */
	public String getJobDescription() {
		return jobDescription;
	}

	/**
	 * Set device owner
	 * @param device_owner
	 */
	public void setDeviceOwner(String device_owner) {
		deviceOwner = device_owner;
	}
	
	/**
	 * Get device owner
	 * @return deviceOwner
	 */
	public String getDeviceOwner() {
		return deviceOwner;
	}
	
	/** 
	 * Set last completion status
	 * @param last_completion_status
	 */
	public void setLastCompletionStatus(String last_completion_status) {
		lastCompletionStatus = last_completion_status;
	}
	
	/** 
	 * Get last completion status
	 * @return lastCompletionStatus
	 */
	public String getLastCompletionStatus() {
		return lastCompletionStatus;
	}
	
	/** 
	 * Set completion message
	 * @param completion_message
	 */
	public void setCompletionMessage(String completion_message) {
		completionMessage = completion_message;
	}
	
	
	/** 
	 * Get completion message
	 * @return completionMessage
	 */
	public String getCompletionMessage() {
		return completionMessage;
	}
	
	/** 
	 * Set next job run date
	 * @param next_job_run
	 */
	public void setNextJobRunDate(Date next_job_run) {
		// The reference is stored as given, with no copy. Later changes the caller makes to the
		// Date show through this object.
		nextJobRunDate = next_job_run;
	}
	
	/** 
	 * Set next job run time
	 * @param next_job_run
	 */
	public void setNextJobRunTime(Calendar next_job_run) {
		// The Calendar reference is stored, not copied. A caller that changes it after this call
		// also changes this job's value.
		nextJobRunTime = next_job_run;
	}
	
	/** 
	 * Get next job run date
	 * @return nextJobRunDate
	 */
	public Date getNextJobRunDate() {
		return nextJobRunDate;
	}
	
	/** 
	 * Get next job run time
	 * @return nextJobRunTime
	 */
	public Calendar getNextJobRunTime() {
		// Returns the stored Calendar itself, so changes by the receiver affect this object.
		return nextJobRunTime;
	}
	
	
	/** 
	 * Set last completion date
	 * @param last_completion_date
	 */
	public void setLastCompletionDate(Date last_completion_date) {
		lastCompletionDate = last_completion_date;
	}
	
	/** 
	 * Set last completion time
	 * @param last_completion_date
	 */
	public void setLastCompletionTime(Calendar last_completion_date) {
		lastCompletionTime = last_completion_date;
	}
	
	/** 
	 * Get last completion date
	 * @return lastCompletionDate
	 */
	public Date getLastCompletionDate() {
		return lastCompletionDate;
	}
	
	/** 
	 * Get last completion time
	 * @return lastCompletionTime
	 */
	public Calendar getLastCompletionTime() {
		return lastCompletionTime;
	}
	
	/**
 	 *   Diagnostic method that dumps the class contents
	 *  @return String
	 */
	public String toString()
	{
	    // Fields that are null print as "null". Date and Calendar values print in their own
	    // toString form, so the output is for diagnostics only.
	    StringBuffer stb = new StringBuffer ();

	    stb.append( "DeviceJob: " );
	    stb.append( " jobID - " ).append( jobID );
	    stb.append( " jobType - " ).append( jobType );
		stb.append( " deviceClassName - " ).append( deviceClassName );
		stb.append( " deviceID - " ).append( deviceID );
		stb.append( " deviceName - " ).append( deviceName );
		stb.append( " jobStatus - " ).append( jobStatus );
		stb.append( " lastCompletionStatus - " ).append( lastCompletionStatus );
		stb.append( " completionMessage - " ).append( completionMessage );
		stb.append( " nextJobRunDate - " ).append( nextJobRunDate );
		stb.append( " nextJobRunTime - " ).append( nextJobRunTime );
		stb.append( " lastCompletionDate - " ).append( lastCompletionDate );
		stb.append( " lastCompletionTime - " ).append( lastCompletionTime );
		stb.append( " deviceOwner - " ).append( deviceOwner );
		stb.append( " jobDescription - " ).append( jobDescription );
	    
	    return stb.toString ();
	}

	
}
