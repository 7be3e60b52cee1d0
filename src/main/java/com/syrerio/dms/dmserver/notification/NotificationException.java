/*
 * Exception for notification failures; each constructor forwards the message, the ejb argument and
 * none, one, two or an array of parameters to LocalizedException, always adding null as the final
 * argument.
 */
package com.syrerio.dms.dmserver.notification;

import com.syrerio.dms.ras.LocalizedException;

public class NotificationException extends LocalizedException {
	public static final String copyright = "\n\n(C) Copyright Example Software Ltd 2000, 2002\n\n";
	public NotificationException(String msg, String ejb) {
		super(msg, ejb, null);
	}
	public NotificationException(String msg, String ejb, Object parm1) {
		super(msg, ejb, parm1, null);
	}
	public NotificationException(String msg, String ejb, Object parm1, Object parm2) {
		super(msg, ejb, parm1, parm2, null);
	}
	public NotificationException(String msg, String ejb, Object[] parms) {
		super(msg, ejb, parms, null);
	}
}
