package com.syrerio.core.logging;

import com.ibm.logging.IHandler;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.LogUtil;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.util.Enumeration;

/**
 * MessageLogger is a central facility for logging messages.  
 * Records are tagged with the account and principal of the current
 * security context before they are passed to the handlers.
 * For more api definitions see the com.ibm.logging package doc.
 */

public class MessageLogger extends
                           com.syrerio.util.logging.MessageLogger
{


   private static final String    COPYRIGHT = "\nLicensed Materials - Property of Example Vendor Inc.\n\n5698-TKS\n\nCopyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";
    
    private static final String    sClassRevision = "$Revision: @(#)36 1.1 orb/src/com/syrerio/core/logging/MessageLogger.java, mm_log, tks_1.1.0 00/12/11 18:42:00 $";
    /**
     * MessageLogger constructor to create an unnamed logger.
     */
    public MessageLogger() {
        super();
    }
    /**
     * MessageLogger constructor with only the name of the
     * logger supplied.
     * 
     * @param name The String containing the name of this logger.
     */
    public MessageLogger(String name)
    {
        super(name);
    }
    /**
     * MessageLogger constructor with both the name and description
     * of the logger supplied.
     * 
     * @param name The String containing the name of this logger.
     * @param description The String containing a description of
     *         the application component being logged.
     */
    public MessageLogger(String name, String description)
    {
        super(name, description);
    }


    /**
     * Sends a LogRecord to configured handlers, subject to additional
     * filtering by each handler.
     * 
     * @param record   The log record
     */
    public void log(ILogRecord record) 
    {

		// A null record, or one this logger rejects, is dropped without being tagged and without
		// reaching any handler.
		if (record != null && isLoggable(record)) {
			// The account and principal of the current security context are set on the record as
			// attributes, so every handler sees them. Null values are skipped, not stored.
			ISecurityContext securityContext = SecurityContextUtils.getCurrentSecurityContext();
			if (securityContext != null) {
				String acct = null;
				String principal = null;
				principal = securityContext.getPrincipalName();
				acct = securityContext.getSignableProperty("account");
				if (acct != null) {
					record.setAttribute("account", acct);
				}
				if (principal != null) {
					record.setAttribute("principal", principal);
				}
			}
            IHandler handler;

            Enumeration e = this.getHandlers();

            // if no handlers available then complain about it.
            if (!e.hasMoreElements()) {
                // handlerFailures limits the no-handlers error to one message. It resets only
                // after a later call finds at least one handler.
                if (handlerFailures == 0) {
                    LogUtil.errorMsg(LogUtil.msgs.getMessage("ERR_NO_HANDLERS", this.getName()));
                    handlerFailures++;
                }
                return;
            }

            while (e.hasMoreElements()) {
                handler = (IHandler) e.nextElement();
                if (handler.isLoggable(record)) {
                    // Each handler applies its own filter, and the record goes only to handlers
                    // that accept it. The logger's synchronous setting is passed through.
                    handler.logRecord(record, isSynchronous());
                }

            }

            // This point is reached only when at least one handler was present, so the next empty
            // handler list reports its error again.
            handlerFailures = 0;
        }
    }
}
