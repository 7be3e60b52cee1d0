package com.syrerio.dms.dmserver.notification;

/**
 * To send notification to the REAL device.
 * Notification via  i.e)
 *    SMS Notification, Email Notification, etc.
 */
abstract public class NotificationHandler implements NotificationConstants {
    static final public String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	/**
	 * Notify the message to the target
	 */
	public abstract void notify(NotificationMessage message, NotificationTarget[] targets);

	/**
	 * Notify the message to the target
	 */
	public abstract void notify(NotificationMessage message, NotificationTarget[] targets, NotificationStatusListener l);
	
	/**
     * Message Expiration minutes
     */
    public int getMessageStoredMinutes(){
    	// The base class stores messages for zero minutes. Subclasses that keep messages override
    	// this.
    	return 0;
    }

}
