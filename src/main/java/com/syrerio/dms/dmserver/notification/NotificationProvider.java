package com.syrerio.dms.dmserver.notification;

/**
 * Notification Provider to handle the status updates of the 
 * other sources as well as the JobManager.
 */
public interface NotificationProvider extends NotificationConstants {
	static final public String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	/**
	 * Receives the device jobs along with a class name, which goes to the implementation as given.
	 */
	abstract public void processDeviceJobs(DeviceJobID[] jobs, String classname);
}
