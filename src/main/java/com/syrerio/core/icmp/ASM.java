package com.syrerio.core.icmp;

import com.ibm.logging.ILogger;

/**
 * java encapsulation for the native ASM routines
 */
public class ASM 
{
  static final String sClassRevision = "@(#)26 1.1 icmp/src/com/syrerio/core/icmp/ASM.java, mm_icmp, tks_1.1.0 12/11/00 12:50:25";
  
  private final static String COPYRIGHT =
  "\nLicensed Materials - Property of Acme Systems"
  + "\n"
  + "\n5698-TKS"
  + "\n"
  + "\nCopyright Acme Systems 1999, 2001 All Rights Reserved"
  + "\n"
  + "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
  + "\nrestricted by GSA ADP Schedule Contract with Acme Systems."
  + "\n";
  
  private static String classname = "ASM";
  private static String msgfile = "com.syrerio.core.icmp.tms.FNG_icmp_msg";
  private static ILogger message = IcmpConstants.message;
  private static ILogger trace = IcmpConstants.trace;
  /**
   * Set only after a successful load; the flag is not synchronized, so two threads racing on the
   * first call may both call System.loadLibrary.
   */
  private static boolean loaded = false;
  
  /**
   * load the ping library
   * @throws RuntimeException the library will not load
   * @throws SecurityException there is a security violation in loading the library
   */

  public static void loadPingLibrary() throws RuntimeException, SecurityException
  {
    final String method = "<loadPingLibrary>";
    
    // Once a load has succeeded, later calls return at once; the flag is set only after
    // System.loadLibrary returns, so a failed load is retried on the next call.
    if (loaded)
    {
      return;
    }
    else
    {
      try
      {
        if (trace.isLogging())
        {
          trace.text( (1024), classname, method, "Attempting to load the ping library" );
        }
        
        // Resolves "ping" to the platform library name on java.library.path, for example
        // libping.so or ping.dll.
        System.loadLibrary("ping");
        
        if (trace.isLogging())
        {
          trace.text( (1024), classname, method, "PING_LIB_LOADED", msgfile );
        }

        loaded = true;
        return;
      }
      catch(SecurityException se)
      {
        if (trace.isLogging())
        {
          trace.text( (512), classname, method, "Error loading ping library: " + se.toString());
        }
        
        // A SecurityException is logged and rethrown unchanged, so callers see the original
        // exception.
        throw se;
      }
      catch(UnsatisfiedLinkError le)
      {
        if (trace.isLogging())
        {
          trace.text( (512), classname, method, "Error loading ping library: " + le.toString());
        }
        
        // UnsatisfiedLinkError is turned into a RuntimeException, so callers can catch one
        // unchecked exception type whatever the cause of the link failure.
        throw new RuntimeException("ping library not found");
      }
    }
  }

  /**
   * get trace data from a destination address
   * @param sourceAddr the ip address in binary that we want to trace from
   * @param destAddr the ip address in binary that we want to trace to
   * @param numpackets the number of packets to send at each hop
   * @param timeoutmillis the length of time in milliseconds to wait to give up
   * @param frequency the time in milliseconds to wait between packets
   * @param packetsize the size of the packets
   * @param listener a class that implements HopListener - called for each intermediate and dest endpoint
   */
  
  public native void getTrace(int sourceAddr, 
                              long destAddr, 
                              int numpackets, 
                              long timeoutmillis, 
                              int frequency, 
                              int packetsize, 
                              HopListener listener);

  /**
   * get latency measurements
   * @param sourceAddr the ip address in binary from which the trace is originating
   * @param destAddr the ip address in binary to which the trace is being sent
   * @param numpackets the number of packets to send at each hop
   * @param timeoutmillis the length of time in milliseconds to wait to give up
   * @param frequency the time in milliseconds to wait between packets
   * @param packetsize the size of the packets
   * @param listener class that implements LatencyListener interface - called when data obtained
   */
  
  public native void getLatency(int sourceAddr,
                                long destAddr,
                                int numpackets,
                                long timeoutmillis,
                                int frequency,
                                int packetsize,
                                LatencyListener listener);
}
