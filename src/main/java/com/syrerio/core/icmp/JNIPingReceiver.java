/*
 * Runs a thread whose run makes one native receive call, passing it the ICMP socket descriptor and
 * the timeout watcher. JNIPinger.init creates this thread after the watcher, because the watcher
 * is handed in here. JNIPinger.shutdown stops the thread. run returns only when the native call
 * returns, since no Java loop surrounds it.
 */
package com.syrerio.core.icmp;

import com.ibm.logging.ILogger;

/**
 * Encapsulate the thread which receives JNI Pings
 */

class JNIPingReceiver extends Thread
{
  static final String sClassRevision = "@(#)28 1.1 icmp/src/com/syrerio/core/icmp/JNIPingReceiver.java, mm_icmp, tks_1.1.0 12/11/00 12:50:46";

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
  
  /**
   * Comes from nativeICMPInit in JNIPinger.init. A negative value never reaches here, because init
   * returns before creating this thread when rc < 0.
   */
  private int icmpsd;
  private JNIPingTimeoutWatcher pingTimeoutWatcher;
  private String classname = "JNIPingReceiver";
  private String msgfile = "com.syrerio.core.icmp.tms.FNG_icmp_msg";
  private ILogger message = IcmpConstants.message;
  private ILogger trace = IcmpConstants.trace;
  
  /**
   * Constructor.
   * @param icmpsdIn the ICMP socket descriptor to receive on
   * @param pingTimeoutWatcherIn the watcher that is handed the received pings
   */
  
  public JNIPingReceiver(int icmpsdIn, JNIPingTimeoutWatcher pingTimeoutWatcherIn)
  {
    pingTimeoutWatcher = pingTimeoutWatcherIn;
    icmpsd = icmpsdIn;
  }
  
  private native void nativeReceivePings(int sd, JNIPingTimeoutWatcher pingTimeoutWatcher);

  public void run()
  {
 	 final String method = "JNIPingReceiver.run";
     setPriority(NORM_PRIORITY + 1);
	  
	  if (trace.isLogging())
	  {
	    trace.text( (1024), classname, method, "Starting ping receiver thread." );
	  }

      nativeReceivePings(icmpsd, pingTimeoutWatcher);
  }
}
