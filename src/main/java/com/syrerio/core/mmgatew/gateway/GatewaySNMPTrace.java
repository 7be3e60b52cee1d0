package com.syrerio.core.mmgatew.gateway;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Vector;

    /**
     * This class serves the sole purpose of defining a series of constants
     * and initializing the loggers. It is used by classes that access
     * either loggers or trace points. 
     *
     * @see com.ibm.logging.IGate#isLogging
     * @see com.ibm.logging.ILoggerCfg#setMessageFile(String)
     * @see com.syrerio.util.logging.LogManagerFactory#getMessageLogger(String)
     * @see com.syrerio.util.logging.LogManagerFactory#getTraceLogger(String)
     */
abstract public class GatewaySNMPTrace {
   /**
    * Revision marker kept as a constant in the class; nothing in this class reads it.
    */
   private static final String sClassRevision = "$Revision: @(#)70 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/GatewaySNMPTrace.java, mm_gatew, mm_gatew_dev 00/06/14 08:50:03 $";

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
    * Each constant is a single bit, so several can be combined with OR. 0x80000000 is the sign
    * bit, which makes this value negative as an int.
    */
   public static int DEVELOPMENT = 0x80000000;
   public static int UNEXPECTED = 0x40000000;
   public static int THREAD = 0x20000000;
   public static int TIMING = 0x10000000;
   public static int TIMING2 = 0x08000000;
   /**
    * The low bits select subsystems and the high bits select kinds of detail. The two ranges do
    * not overlap, so a mask can mix both.
    */
   public static int SNMP = 0x00000001;
   public static int PING = 0x00000002;
   public static int DISCOVERY = 0x00000004;
   public static int TRACE_ROUTE  = 0x00000008;
   public static int WAKE_ON_LAN = 0x00000010;
   public static int REACHABLE = 0x00000020;
   /**
    * No name in setDebugMask sets this bit, and none sets DEVELOPMENT either. They are reachable
    * only by callers that test with them.
    */
   public static int STATUSPOLL = 0x00000800;
  
      // Loggers
   public static ILogger log;
   /**
    * Both loggers stay null until initLogging runs. isTracing dereferences trace, so initLogging
    * must have run first.
    */
   public static ILogger trace;

      /**
       * Initialize our loggers.
       * 
       */
   public static void initLogging() {
      // The message file is attached only when a logger was returned. A null log is left as null
      // and not replaced.
      log = LogManagerFactory.getMessageLogger("GatewaySNMPLog");
      if (log != null) {
         ((ILoggerCfg)log).setMessageFile(
            "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");
      }

      // If no trace logger is available the method stops here, leaving log set up but trace null.
      trace = LogManagerFactory.getTraceLogger("GatewaySNMP");
      if (trace == null) {
         return;
      }

      // The startup line is written only when the trace gate is already open, so nothing is
      // emitted when tracing is off.
      if (((IGate)trace).isLogging()) {
         trace.text(64L, "com.syrerio.core.mmgatew.gateway.Debug", 
                  "static_initializer",  "Static initializer " + "has run");
      }
   }

      /**
       * Determine whether the GatewaySNMPTrace.trace logger 
       * is logging and the supplied message is enabled.  
       * @param levelFromInsert
       * @param debugFlag
       * @return A boolean that indicates whether the supplied message is 
       *         enabled for Trace.  True indicates that it is enabled. 
       * @see #trace
       * @see com.ibm.logging.IGate#isLogging
       */
   public static final boolean isTracing(long levelFromInsert,
                                       int debugFlag) { 
      // The level argument is not consulted. The result is true only when the logger is logging
      // and at least one bit of debugFlag is in the current mask. For example, a mask of SNMP|PING
      // (0x3) and a debugFlag of PING (0x2) give true.
      return ((IGate)trace).isLogging() &&
             (DEBUG_FLAG & debugFlag) != 0;
   }

      /**
       * Used to select the type of debugging being done.
       * @param debugFlags
       */
   public static final void setDebugMask(Vector debugFlags) {
	  // Resetting first makes each call replace the previous mask rather than add to it. An empty
	  // vector turns every category off.
	  DEBUG_FLAG = 0;
      for (int i=0; i < debugFlags.size(); i++) {
         // Every element must be a String. Matching is exact and case-sensitive, names that are
         // not recognised are skipped, and a repeated name sets the same bit again with no further
         // effect.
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

}       // End Class GatewaySNMPTrace
