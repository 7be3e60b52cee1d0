package com.syrerio.tes.mqseries;

import com.ibm.logging.ILogger;
import com.ibm.mq.MQException;
import com.syrerio.util.logging.LogManagerFactory;

import javax.jms.JMSException;

/**
 * Class to analyze <code>JMSException</code> objects returned by MQ Series calls. For the purposes
 * of the TES, when these exceptions are encountered, they are assumed to be a result of the server
 * being down. <br>
 * <br>
 * To prevent excessive audit logs, this module will only report once on a failure. It will be re-armed whenever a
 * connection is successfully made to any server.
 */
public class MQExceptionAnalyzer {
  /**
   * JMS error codes treated as meaning the server is down.
   */
  private static final String[] errorCodes = {"MQJMS2008", "MQJMS2002", "MQJMS3011", "MQJMS3009"};

  /**
   * MQ reason codes, read from a linked MQException, that are also treated as server down.
   */
  private static final int[] reasonCodes = {2009, 2195, 2059};

  /**
   * Static and unsynchronized, so it is shared by all factories in the JVM; concurrent callers may
   * log the report more than once.
   */
  private static boolean failureReported = false;

  /**
   * A <code>Logger</code> object used for trace logging.
   */
  private static final ILogger trcLogger;

  /**
   * A <code>Logger</code> object used for message logging.
   */
  private static final ILogger msgLogger;

  /**
   * Name of the message logger
   */
  private static final String MSG_LOGGER_NAME = "tesMessageLogger";

  /**
   * Name of the trace logger
   */
  private static final String TRC_LOGGER_NAME = "tesTraceLogger";

  private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Corp\n\n" + "5698-TKS\n\n"
          + "Copyright Example Corp. 1999, 2001 " + "All Rights Reserved\n\n"
          + "US Government Users Restricted Rights - Use, duplication or " + "disclosure\n"
          + "restricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String sClassRevision =
      "$Revision: @(#)13 1.1 tes/src/com/syrerio/tes/mqseries/MQExceptionAnalyzer.java, mm_tes, tks_1.1.0 00/12/11 21:45:08 $";

  static {
    trcLogger = LogManagerFactory.getTraceLogger(TRC_LOGGER_NAME);
    msgLogger = LogManagerFactory.getMessageLogger(MSG_LOGGER_NAME);
  }

  static void connectionMade() {
    // Called after any successful connect so the next outage is reported again.
    failureReported = false;
  }

  /**
   * Return if this exception indicates the server is down.
   * 
   * @param jmse The exception
   * 
   * @return True if this looks like a "server down" event
   */
  public static boolean isServerDown(JMSException jmse) {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, "MQExceptionAnalyzer", "isServerDown", jmse);
    }

    boolean retval = false;
    String error = jmse.getErrorCode();

    // Checks run in turn (error code, then MQ reason code, then a linked IllegalStateException),
    // each only if the earlier ones found no match.
    if (error != null) {
      for (int i = 0; i < errorCodes.length; i++)
        if (error.equals(errorCodes[i]))
          retval = true;
    }

    // instanceof is false for a null linked exception, so no null check is needed.
    if (!retval && jmse.getLinkedException() instanceof MQException) {
      MQException mqe = (MQException) jmse.getLinkedException();

      for (int i = 0; i < reasonCodes.length; i++)
        if (reasonCodes[i] == mqe.reasonCode)
          retval = true;
    }

    if (!retval && jmse.getLinkedException() instanceof javax.jms.IllegalStateException) {
      retval = true;
    }

    // Logs only the first detected outage until connectionMade resets the flag; the return value
    // is true on every matching call.
    if (retval && !failureReported) {
      failureReported = true;

      if (msgLogger.isLogging()) {
        msgLogger.msg(4L, "MQExceptionAnalyzer", "isServerDown", "SERVER_DOWN",
            "com.syrerio.tes.tms.FNG_tes_msg");
      }
    }

    if (trcLogger.isLogging()) {
      trcLogger.exit(0L, "MQExceptionAnalyzer", "isServerDown", new Boolean(
          retval));
    }

    return retval;
  }
}
