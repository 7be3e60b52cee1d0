/*
 * Declares one check over a properties map that may fail with NotificationException.
 */
package com.syrerio.dms.dmserver.notification;

import java.util.HashMap;

public interface NotificationHandlerValidation {
   static final public String copyright = "\n\n(C) Copyright Example Software Ltd 2000, 2002\n\n";

 	public void validate(HashMap properties) throws NotificationException;
}
