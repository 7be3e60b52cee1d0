package com.syrerio.dms.dmserver;

/**
 * Adds nothing to DeviceJob; it exists as a separate abstract type for notification jobs.
 */
public abstract class NotificationJob
	extends DeviceJob
{
	public static final String copyright = "\n\n(C) Copyright Acme Software 2000, 2002\n\n";
}
