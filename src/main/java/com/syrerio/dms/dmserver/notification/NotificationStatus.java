package com.syrerio.dms.dmserver.notification;

import java.util.Arrays;

/**
 * A NotificationStatus object is used to convey the status
 * of an attempt to deliver a notification to a device as
 * well as whatever retry information, if any, that the
 * notification provider has.
 * A list of such objects is handed to a status listener via the
 * receiveStatus() method of the NotificationStatusListener interface.
 */

public class NotificationStatus
{
	public static final String copyright =
		 "\n\n(C) Copyright Example Software 2000, 2002\n\n";
 
	private Long notificationID;
	private Long deviceID;
	private Long jobIDs[];
	private int retries[];
	private int status;

	// Optional message information describing the status.
	
	private String messageKey;
	private Object[] messageParms;


      /**
       * Construct NotificationStatus object from Notification Target
       * object. Set status to input 'status'
       */
	public NotificationStatus( NotificationTarget target, int status )
	{
		// The job ID and retry arrays are shared with the target, not copied, so setRetry on this
		// status also changes the array the target returns from getRetries.
		this.notificationID	= target.getNotificationID();
		this.deviceID			= target.getDeviceID();
		this.jobIDs				= target.getJobIDs();
		this.retries			= target.getRetries();
		this.status				= status;
	}


	/**
   	 * Construct NotificationStatus object from detail
	 * parameters given.
	 */
	NotificationStatus
		( Long notificationID, Long deviceID, Long[] jobIDs,
		  int retries[], int status )
   {
   	// The arrays are kept by reference, so changes the caller makes to them later show up here.
   	this.notificationID = notificationID;
		this.deviceID = deviceID;
		this.jobIDs = jobIDs;
		this.retries = retries;
		this.status = status;
	}


   /**
	 * Construct NotificationStatus object from detail
	 * parameters given.
	 * This variant applies the same retry count to all jobs
	 * given.
	 */
	NotificationStatus
		( Long notificationID, Long deviceID, Long jobIDs[],
		  int retry, int status)
	{
		this.notificationID = notificationID;
		this.deviceID = deviceID;
		this.jobIDs = jobIDs;
		this.status = status;

		// Create an int array containing the same retry for each job ID
		retries = new int[jobIDs.length];
		for (int i = 0; i < jobIDs.length; i++)
		{
			retries[i] = retry;
		}
   }


	/**
	 *	@return Notification ID associated with this status
	 */
	public Long getNotificationID()
	{
		return notificationID;
	}

	
	/**
	 *	@return Device ID associated with this status
	 */
	public Long getDeviceID()
	{
		return deviceID;
	}

	
	/**
	 *	@return Job IDs associated with this status update
	 */
	public Long[] getJobIDs()
	{
		return jobIDs;
	}

	
	/**
	 *	@return Retry values for the job IDs
	 */
	public int[] getRetries()
	{
		return retries;
	}

	/**
         * Set the retry code for a specified retry parameter
		 * by the job index
		 * @param index		Job index into jobIDs retries arrays
         * @param retryCode		retry value
         */
	public void setRetry( int index, int retryCode )
	{

		if (retries != null) {
			if ( index > -1 && index < retries.length )
				retries[index] = retryCode;
		}
	}

	
	/**
	 *	@return Code indicating provider's completion status
	 *			for this device, job/retry
	 */
	public int getStatus()
	{
		return status;
	}


	/**
         *      @return NLS message key used to lookup message
	 *       associated with non-zero status code
         */
	public String getMessageKey()
	{
		return messageKey;
	}

	/**
         * Set the NLS message key associated with this status
	 * code for optional use in displaying, or logging the
	 * exception condition
         */
	public void setMessageKey( String messageKey )
	{
		this.messageKey = messageKey;
	}



	/**
         *      @return Array of parameter objects used to build
	 * message text associated with non-zero status code
         */
	public Object[] getMessageParms()
	{
		return messageParms;
	}

	/**
         * Set the array of parm objects associated with this status
	 * code for optional use in displaying, or logging the
	 * exception condition
         */
	public void setMessageParms( Object[] messageParms )
	{
		this.messageParms = messageParms;
	}



	/**
	 * String representation of this object for display and
	 * logging purposes.
	 */	
	public String toString()
	{
		String str="";

		str += "[notificationID:" + notificationID;
		str += " jobIDs: " + Arrays.asList(jobIDs).toString();
		str += " deviceID: " + deviceID;

		str += " retries: [";
			
		for( int i=0; i<retries.length; i++ )
		{
			str += "" + retries[i];
		}
		str += "]";

		str += " messageKey: " + messageKey + "]";
		
		return (str);

	}
	
}
