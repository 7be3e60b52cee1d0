package com.syrerio.dms.dmserver.notification;

/**
 * Status codes passed to listeners (1-4) and retry directives (11-14). The two ranges do not
 * overlap, so they can be told apart.
 */
public interface NotificationConstants {

	static final public String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	/*****************************
	 *
	 * The NotificationStatusListener status codes
	 *
	 *****************************/
	/**
	 * The notification has been delivered successfully to the target device.
	 */
	static final public int NOTIFICATION_DELIVERED = 1;

	/**
	 * The notification has been submitted to the target device notifier for delivery. 
	 * This notification may fail to be delivered later, and the notification should 
	 * be retried later as a failure notification if that occurs.
	 */
	static final public int NOTIFICATION_SUBMITTED = 2;

	/**
	 * The notification failed to be delivered on this try, but is to be retried.
	 */
	static final public int NOTIFICATION_FAILED_RETRY = 3;

	/**
	 * The notification failed to be notified.
	 */
	static final public int NOTIFICATION_FAILED_NO_RETRY = 4;

	/**
	 * No Retry
	 */
	static final public int RETRY_NONE = 11;
	/**
	 * Stop notifying and updating status to JobManager machine CI class.
	 */
	static final public int RETRY_STOP = 12;
	/**
	 * To notify the previous message, not the job-created message.
	 */
	static final public int RETRY_PREVIOUS_MESSAGE = 13;
	/**
	 * To notify the latest job-created message.
	 */
	static final public int RETRY_NEW_MESSAGE = 14;
}
