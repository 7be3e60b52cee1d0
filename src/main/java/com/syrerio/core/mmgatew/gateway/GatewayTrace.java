package com.syrerio.core.mmgatew.gateway;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Vector;

/**
  * This class is the place to hold the trace facilities of the Gateway
  * Internal Services.
  *
 */
abstract public class GatewayTrace  
{
   /**
    * Revision marker kept as a constant in the class; nothing in this class reads it.
    */
   private static final String sClassRevision = "$Revision: @(#)97 1.4 gatew/src/com/syrerio/core/mmgatew/gateway/GatewayTrace.java, mm_gatew, mm_gatew_dev 00/06/14 09:13:09 $";

   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n"   +
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

      // Used to select the type of debugging done
   private static int DEBUG_FLAG = 0;
   /**
    * These are single-bit masks with the same values as in GatewaySNMPTrace, but each class keeps
    * its own DEBUG_FLAG.
    */
   public static int DEVELOPMENT = 0x80000000;
   public static int UNEXPECTED = 0x40000000;
   public static int THREAD = 0x20000000;
   public static int TIMING = 0x10000000;
   public static int TIMING2 = 0x08000000;
   public static int SNMP = 0x00000001;
   public static int PING = 0x00000002;
   public static int DISCOVERY = 0x00000004;
   public static int TRACE_ROUTE  = 0x00000008;
   public static int WAKE_ON_LAN = 0x00000010;
   public static int REACHABLE = 0x00000020;
   public static int STATUSPOLL = 0x00000800;

      // Loggers
   public static ILogger log;
   /**
    * trace is null until initLogging runs, and isTracing needs it to be set.
    */
   public static ILogger trace;

   /**
   * Initialize our loggers.
   * 
   */
   public static void initLogging() {
      // These logger names differ from GatewaySNMPTrace, so this class gets its own pair of
      // loggers.
      log = LogManagerFactory.getMessageLogger("GatewayGenericLog");
      trace = LogManagerFactory.getTraceLogger("GatewayGeneric");
		((ILoggerCfg)log).setMessageFile(
         "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");

      // Without a trace logger the method returns after the message logger has been configured.
      if (trace == null) {
         return;
      }

      // The startup line is only written when the trace gate is open.
      if (((IGate)trace).isLogging()) {
         trace.text(64L, "com.syrerio.core.mmgatew.gateway.Debug", 
                  "static_initializer",  "Static initializer " + "has run");
      }

   }

/**Determine whether the GatewayTrace.trace logger 
   * is logging and the supplied message is enabled.  
   * @param levelFromInsert
   * @param debugFlag
   * @return A boolean that indicates whether the supplied message is 
   *         enabled for Trace.  True indicates that it is enabled. 
   * @see GatewayTrace#trace
   * @see com.ibm.logging.IGate#isLogging
   */

public static final boolean isTracing(long levelFromInsert,
                                    int debugFlag) {
      // levelFromInsert is not used. The result needs the logger to be on and debugFlag to share a
      // bit with the mask, for example TIMING against TIMING|THREAD gives true.
      return ((IGate)trace).isLogging() &&
             (DEBUG_FLAG & debugFlag) != 0;
}

/**
   * Used to select the type of debugging being done.
   * @param debugFlags
   */
   public static final void setDebugMask(Vector debugFlags) {
	// The mask is replaced rather than merged, so an empty vector clears all categories.
	DEBUG_FLAG = 0;
      for (int i=0; i < debugFlags.size(); i++) {
         // Elements must be Strings. Names are matched exactly, and names that are not recognised
         // are ignored.
         String flag = (String)debugFlags.elementAt(i);
         if (flag.equals("unexpected")) {
            DEBUG_FLAG |= UNEXPECTED;
         } else if (flag.equals("thread")) {
            DEBUG_FLAG |= THREAD;
         } else if (flag.equals("snmp")) {
            DEBUG_FLAG |= SNMP;
         } else if (flag.equals("ping")) {
            DEBUG_FLAG |= PING;
         } else if (flag.equals("discovery")) {
            DEBUG_FLAG |= DISCOVERY;
         } else if (flag.equals("wake_on_lan")) {
            DEBUG_FLAG |= WAKE_ON_LAN;
         } else if (flag.equals("trace_route")) {
            DEBUG_FLAG |= TRACE_ROUTE;
         } else if (flag.equals("timing")) {
            DEBUG_FLAG |= TIMING;
         } else if (flag.equals("timing2")) {
            DEBUG_FLAG |= TIMING2;
         } else if (flag.equals("reachable")) {
            DEBUG_FLAG |= REACHABLE;
         }
      } // for
   }
}       // End Class GatewayTrace
