package com.syrerio.core.logging;

import com.ibm.logging.IHandler;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.LogUtil;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.util.Enumeration;

/**
 * Trace logger is a central facility for logging trace and debug messages.
 * Records are tagged with the account and principal of the current
 * security context before they are passed to the handlers.
 * For more api documentation see the com.ibm.logging package doc.
 */

public class TraceLogger extends
                        com.syrerio.util.logging.TraceLogger{

   private static final String    COPYRIGHT = "\nLicensed Materials - Property of Example Vendor Inc.\n\n5698-TKS\n\nCopyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";
    
    private static final String    sClassRevision = "$Revision: @(#)37 1.1 orb/src/com/syrerio/core/logging/TraceLogger.java, mm_log, tks_1.1.0 00/12/11 18:42:11 $";

      /**
       * Constructor for a TraceLogger class.
       */
     public TraceLogger()  {
         super();
      }
      
      /**
       * Constructor for a TraceLogger class with a name.
       */
     public TraceLogger(String name) {
         super(name);   
      }

     /**
       * Constructor for creating a TraceLogger object with a name and
       * a description.
       */
     public TraceLogger(String name, String desc)
      {
         super(name, desc);
      }

   public void log(ILogRecord record)
    {
    
        //check record if null, then continue
        if(record != null){
          /**
          * First the logger is asked if it is interested
          * in the record.  If it returns true then the record is passed
          * on to the handlers.
          */
            if(isLoggable(record)){
    
    		// As in MessageLogger, the current context's account and principal are set as
    		// attributes before any handler sees the record. Null values are not set.
    		ISecurityContext securityContext = SecurityContextUtils.getCurrentSecurityContext();
    		if ( securityContext != null ) {
    		      String acct = null;
    			  String principal = null;
    			  
    			  principal = securityContext.getPrincipalName();
    			  acct = securityContext.getSignableProperty("account");
    			   
    			  
    			  if(acct != null) 
    				  record.setAttribute("account",acct);
    	
    			  if(principal != null)
    				  record.setAttribute("principal",principal);
    		}

                /**
                 * The handlers are asked if they are interested in this
                 * record.  If so then they are asked to write that record.
                 */
                IHandler handler;
                
                /** get a list of all the handlers and if list is empty then report
                    that this logger has no handlers
                */
                Enumeration e = this.getHandlers();
                
                //if no handlers available then complain about it.
                if (!e.hasMoreElements()) {
                    // The error is printed only while handlerFailures is 0, so repeated calls
                    // without handlers report it once.
                    if(handlerFailures == 0){
                        //we only echo out the msg once until a handler is set and a write fails again
                        LogUtil.errorMsg(LogUtil.msgs.getMessage("ERR_NO_HANDLERS", this.getName()));
                        handlerFailures++;
                    }
                    return;
                }

                // Each handler decides for itself whether it accepts the record. Rejecting a
                // record is not counted as a failure.
                while(e.hasMoreElements()) {
                    handler = (IHandler)e.nextElement();
                    
                    if(handler.isLoggable(record)){
                        /* Try to write using the this handler */
                        handler.logRecord(record, isSynchronous());
                    }
				
                }
    
                // Resetting here re-arms the no-handlers message for the next time the handler
                // list is empty.
                handlerFailures = 0; //reset the counter since all successful writes completed
            
            }// if Logger is loggable
      
        } // if record object is not null
        
    }// end log method

}
