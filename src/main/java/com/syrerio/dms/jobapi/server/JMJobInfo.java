/*
 * Holds the attributes of a job that the job manager works with, set and read through plain
 * accessors that do no checking. Equality and hashing look only at the job ID, so two instances
 * with the same ID but different types or priorities are equal and are treated as one key in hash
 * sets and maps. toString shows the ID, type, priority, interval and interval unit, and leaves out
 * the other fields.
 */
package com.syrerio.dms.jobapi.server;

import java.sql.Timestamp;
import java.util.Date;

/**
 * JMJobInfo objects holds what job related info the Job Manager needs to operate.
 */

public class JMJobInfo
{
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private static final String copyrightNotice = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	private long id;			/* The id of the job */
	private String type;                 /* The job type  */
	private long priority;               /* The priority of this job */
	private long interval;
	private String intervalUnit;
	/**
	 * Null until setResultsHandler is called.
	 */
	private String resultsHandler = null;
	private String enrollmentJob;
	private Timestamp submittedTime;
	private	Date activationTime;
	private String sendNotification;
	/**
	 * Keeps -1 until setConnectionQueryId is called.
	 */
	private long connectionQueryId = -1L;
	
	public void setId(long newId)
	{
		id = newId;
	}
	
	public void setType(String newType)
	{
		type = newType;
	}
	
	public void setPriority(long newPriority)
	{
		priority = newPriority;
	}
	
	public void setInterval(long newInterval)
	{
		interval = newInterval;
	}
	
	public void setIntervalUnit(String unit)
	{
		intervalUnit = unit;
	}
	
	public void setResultsHandler(String handler)
	{
		resultsHandler = handler;
	}
	
	public void setEnrollmentJob(String enrollment)
	{
		enrollmentJob = enrollment;
	}
	
	public void setSubmittedTime(Timestamp ts)
	{
		submittedTime = ts;
	}

	public void setActivationTime(Date time)
	{
		activationTime = time;
	}
	
	public void setSendNotification(String notification)
	{
		sendNotification = notification;
	}
	
	public void setConnectionQueryId(long id)
	{
		connectionQueryId = id;
	}
	
	public long getId()
	{
		return id;
	}
	
	public String getType()
	{
		return type;
	}
		
	public long getPriority()
	{
		return priority;
	}
	
	public long getInterval()
	{
		return interval;
	}
	
	public String getIntervalUnit()
	{
		return intervalUnit;
	}
	
	public String getResultsHandler()
	{
		return resultsHandler;
	}
	
	public String getEnrollmentJob()
	{
		return enrollmentJob;
	}
	
	public Timestamp getSubmittedTime()
	{
		return submittedTime;
	}
	
	public Date getActivationTime()
	{
		return activationTime;
	}
	
	public String getSendNotification()
	{
		return sendNotification;
	}
	
	public long getConnectionQueryId()
	{
		return connectionQueryId;
	}
	
	/**
	 * isInstance accepts this class or a subclass and returns false for null, so comparing with
	 * null gives false instead of throwing.
	 */
	public boolean equals(Object obj)
	{
		// hashCode is also derived from the id, so hash-based collections use this id equality.
		if (getClass().isInstance(obj) == true)
			return (id == ((JMJobInfo)obj).getId());
		else
			return false;
	}
	
	public int hashCode()
	{
		// Folds the 64-bit ID into 32 bits by XORing its high and low halves, the same way
		// Long.hashCode does; ID 5 gives 5, and ID 4294967296 (2^32) gives 1.
		return (int)(id ^ (id >>> 32));
	}
	
	public String toString()
	{
		return(" JobID = " + id + " Job type = " + type + " Job priority = " +
		       priority + " Job interval = " + interval + " Job interval unit = " + intervalUnit + " ");
	}
}
