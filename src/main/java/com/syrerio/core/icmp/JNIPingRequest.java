/*
 * Holds one outstanding ping: its destination, send time, deadline, 16-bit request ID and result
 * slot. JNIPingTimeoutWatcher queues the request by timeoutTime and finds it again by requestID
 * when a reply comes. When wait is true, JNIPinger.sendPingWait blocks on dest until roundtripTime
 * changes.
 */
package com.syrerio.core.icmp;

import com.ibm.logging.ILogger;

import java.net.InetAddress;

class JNIPingRequest
{
  	static final String sClassRevision = "@(#)29 1.1 icmp/src/com/syrerio/core/icmp/JNIPingRequest.java, mm_icmp, tks_1.1.0 12/11/00 12:50:57";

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
	 * These are sentinel results. The watcher sets TIME_OUT when the request expires, and INVALID
	 * means no result yet.
	 */
	public static int TIME_OUT = -1;
	public static int INVALID = -2;
	private static short globalRequestID = 0;
	public long sentTime;
	public long timeoutTime;
	public InetAddress dest;
	public Short requestID;
	public int roundtripTime;
	public boolean wait;
  private String classname = "JNIPingRequest";
  private String msgfile = "com.syrerio.core.icmp.tms.FNG_icmp_msg";
  private ILogger message = IcmpConstants.message;
  private ILogger trace = IcmpConstants.trace;

	public JNIPingRequest(InetAddress destIn, long timeoutMillis)
	{
  	final String method = "JNIPingRequest.<init>";

		sentTime = System.currentTimeMillis();
		timeoutTime = sentTime + timeoutMillis;
		dest = destIn;
		requestID = new Short(getGlobalRequestID());
		roundtripTime = INVALID;
		wait = false;

	  if (trace.isLogging())
	  {
		trace.text(1024, classname, method,
			"Created a ping request (dest: " + destIn.getHostAddress() +
			"; timeout: " + timeoutMillis + "ms). ID = " + requestID);
	  }
	}

	/**
	 * Counts up to Short.MAX_VALUE and then wraps to 1, so ID 0 is never issued. For example,
	 * after 32767 the next ID is 1. Ping spreads send 0, and the watcher treats an unmatched 0 as
	 * unsolicited.
	 */
	private synchronized short getGlobalRequestID()
	{
		if (globalRequestID < Short.MAX_VALUE)
			globalRequestID++;
		else
			globalRequestID = 1;
		return globalRequestID;
	}
}
