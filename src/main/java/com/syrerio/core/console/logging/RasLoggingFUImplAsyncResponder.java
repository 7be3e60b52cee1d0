package com.syrerio.core.console.logging;

import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;

/**
 * This class provides a handler for callback results from another PF featurelets' IFmkAction
 * implementation when a service action was issued from the RAS LoggingFU.
 * This class reports an exception if a throwable is returned.
 *
 * @see com.syrerio.core.console.logging.RasLoggingFUImpl
 */
public final class RasLoggingFUImplAsyncResponder extends APfResponder {


//------------------------------------------
//  C L A S S   I D E N T I F I E R S
//------------------------------------------

private static final String COPYRIGHT                =
 "\nLicensed Materials - Property of Acme\n" +
 "\n5698-TKS\n" +
 "\nCopyright Acme Corp. 1999, 2001 All Rights Reserved\n" +
 "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
 "restricted by GSA ADP Schedule Contract with Acme Corp.\n";

private static final String sClassRevision           = "$Revision: @(#)03 1.1 mac/src/com/syrerio/core/console/logging/RasLoggingFUImplAsyncResponder.java, mm_mac, tks_1.1.0 00/12/11 16:11:13 $";

private static final String CLASS_NAME               = RasLoggingFUImplAsyncResponder.class.getName();

private static final String PERFACTION_FAILED        = "FNGMC0410E";

private static final String HANDLETHROWABLE          = "handleThrowable";

//----------------------------------
//  C L A S S   F I E L D S
//----------------------------------
private IFmkContext context_;

private Object resource_;


/**
 * Creates a responder for the given context and the resource the action was issued on.
 */

RasLoggingFUImplAsyncResponder(IFmkContext context, Object resource) {

  context_ = context;

  resource_ = resource;
} // RasLoggingFUImplAsyncResponder()

/**
 * Cancellation and success need no handling; only failures are reported.
 */
public void handleCancelled() {}

public void handleRespond() {}

/**
 * The action's exception is reported with the same message ID and the same parameter layout
 * (action, resource, message) that the synchronous failures in RasLoggingFUImpl use.
 */
public void handleThrowable() {

     System.out.println("handleThrowable in RasLoggingFUImpl!");

  Throwable t = getThrowable();

  if (RasPfLoggers.TraceLogger.isLogging() &&
      PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16544L)) {
    RasPfLoggers.TraceLogger.entry(16416L, CLASS_NAME,
                              HANDLETHROWABLE, t.getMessage());
  } // if tracing



  // resource_ is the object given to invokeAsyncAction, which may be null; the array is passed to
  // the reporter as it stands.
  Object[] parms = { RasLoggingFUImpl.ACTION_MODLOG, resource_, t.getMessage() };

  RasLoggingGUIErrorReporter.reportError(context_, t, 4L, true,
	                         CLASS_NAME,
                                 HANDLETHROWABLE,
                                 PERFACTION_FAILED,
					     parms); 
  t.printStackTrace();

  if (RasPfLoggers.TraceLogger.isLogging() &&
      PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16672L)) {
    RasPfLoggers.TraceLogger.exit(16416L, CLASS_NAME,
                             HANDLETHROWABLE);
  } // if tracing
} // handleThrowable()

} // RasLoggingFUImplAsyncResponder class
