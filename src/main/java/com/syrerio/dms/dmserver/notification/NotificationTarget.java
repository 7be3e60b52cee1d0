package com.syrerio.dms.dmserver.notification;

import java.util.Arrays;
import java.util.HashMap;

/**
 * An object of this class represents a device and the jobs that a
 * notification is targeted at, together with retry information.
 */

public class NotificationTarget
{
   public static final String copyright =
               "\n\n(C) Copyright Example Software 2000, 2002\n\n";

	private Long		notificationID;
	private Long		deviceID;
	private Long[]		jobIDs;
	private int			retries[];
	private HashMap		attributes = new HashMap();
	
	
   /**
   * Construct a NotificationTarget object
   * @param	notificationID notification ID
   * @param	deviceID device ID
   * @param	jobIDs job IDs
   * @param	retries retry values, one per job ID
   * @param	attributes HashMap of tag/value property pairs
   */
	public NotificationTarget
		( Long notificationID, Long deviceID, 
		  Long[] jobIDs, int[] retries, 
		  HashMap attributes )
   {
   	this.notificationID	= notificationID;
		this.deviceID		= deviceID;
		this.jobIDs		= jobIDs;
		this.retries		= retries;
		this.attributes	= attributes;
   }

	public Long getNotificationID()
	{
		return( notificationID );
	}

	public Long getDeviceID()
	{
		return( deviceID );
	}
	
	public Long[] getJobIDs()
	{
		return( jobIDs );
	}

	public int[] getRetries()
	{
		return( retries );
	}

	public HashMap getAttributes()
	{
		return( attributes );
	}


	/**
	 * jobIDs, retries and attributes must all be non-null here, because each is read without a
	 * check.
	 */
	public String toString()
	{
		String str="[";

		str += "NotificationID: " + notificationID;
		str += " deviceID: " + deviceID;
		str += Arrays.asList(jobIDs).toString();

		str += " retries: [";
		for ( int i = 0; i < retries.length; i++)
			str += " " + retries[i];
		str += "]";
		 
		str += " Attrs: " + attributes.toString() + "]";
		
		return( str );
	}
}
