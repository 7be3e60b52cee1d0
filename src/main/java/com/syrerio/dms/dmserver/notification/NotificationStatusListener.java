package com.syrerio.dms.dmserver.notification;

/**
 * A NotificationStatusListener receives status and retry information
 * for notifications sent out by Device Management.
 */

public interface NotificationStatusListener extends NotificationConstants
{

	public static final String copyright =
		 "\n\n(C) Copyright Example Software 2000, 2002\n\n";
 

	/**
	 * Input is an array of 1 or more Notification Statuses
	 * @param status array of Notification Status objects,
	 * indicating completion status of notifications previously
	 * submitted.
	 */
	public void receiveStatus( NotificationStatus status[] );

}
