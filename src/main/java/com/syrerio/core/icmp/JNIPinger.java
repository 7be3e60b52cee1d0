/*
 * Sends ICMP echo requests through native code and routes each result either to a PingListener or
 * to a blocked caller. The static block loads the native library when the class initializes. init
 * opens the socket and starts the timeout watcher and receiver threads, and it must succeed before
 * any send, because the send methods use the watcher and descriptor it sets. shutdown closes the
 * socket and stops both threads, and finalize calls it.
 */
package com.syrerio.core.icmp;

import com.ibm.logging.ILogger;

import java.math.BigInteger;
import java.net.InetAddress;

/**
 * Ping implementation that relies on nativeICMP c routines.
 * Ping is a class which pings IP hosts. <br>
 */
public class JNIPinger 
{
    static final String sClassRevision = "@(#)27 1.1 icmp/src/com/syrerio/core/icmp/JNIPinger.java, mm_icmp, tks_1.1.0 12/11/00 12:50:36";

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
	 * init treats any value other than -1 as already initialized.
	 */
	private int icmpsd = -1;
	private static short DEFAULT_TTL = 255;
	private JNIPingTimeoutWatcher pingTimeoutWatcher;
	private Thread pingTimeoutWatcherThread;
	private JNIPingReceiver pingReceiverThread;
  private String classname = "JNIPinger";
  private String msgfile = "com.syrerio.core.icmp.tms.FNG_icmp_msg";
  private ILogger message = IcmpConstants.message;
  private ILogger trace = IcmpConstants.trace;

	static
	{
  	final String classname = "JNIPinger";
	  final String method = "JNIPinger static block";
  	final String msgfile = "com.syrerio.core.icmp.tms.FNG_icmp_msg";
	  final ILogger message = IcmpConstants.message;
	  final ILogger trace = IcmpConstants.trace;

	  // If the library is missing, UnsatisfiedLinkError fails class initialization. Unlike
	  // ASM.loadPingLibrary, there is no loaded flag and no conversion to RuntimeException.
	  System.loadLibrary("ping");

	  message.msg( (1), classname, method, "PING_LIB_LOADED", msgfile );
	}

	protected void finalize() throws Throwable
	{
		shutdown();
		super.finalize();
	}

	/**
	 * Returns 0 on success or when already initialized. Returns -1 when nativeICMPInit fails,
	 * leaving icmpsd at -1 so init can be retried. Being synchronized, two callers cannot both
	 * pass the -1 check.
	 */
	public synchronized int init(PingListener pingListenerIn)
	{
  	final String method = "init";

	  if (trace.isLogging())
	  {
	    trace.entry( (0), classname, method );
	  }

		if (icmpsd != -1)
		{
		  message.msg( (1), classname, method, "ICMP_ALREADY_INITED", msgfile );

		  if (trace.isLogging())
		  {
	  		trace.text( (1024), classname, method, "JNIPinger is already initialized." );
  			trace.exit( (0), classname, method);
		  }
			return 0;
		}
		int rc = nativeICMPInit();
		if (rc < 0)
		{
		  if (trace.isLogging())
		  {
			trace.text( (1024), classname, method, "JNIPinger is initialization failed in native code." );
	  		trace.exit( (0), classname, method );
		  }
			return -1;
		}
		icmpsd = rc;

	  if (trace.isLogging())
	  {
	    trace.text( (1024), classname, method, "Spawning and starting timeout watcher thread." );
	  }
	  pingTimeoutWatcher = new JNIPingTimeoutWatcher(pingListenerIn);
	  pingTimeoutWatcherThread = new Thread(pingTimeoutWatcher);
	  pingTimeoutWatcherThread.start();

	  if (trace.isLogging())
	  {	  
	    trace.text( (1024), classname, method, "Spawning and starting ping receiver thread." );
	  }

	  pingReceiverThread = new JNIPingReceiver(icmpsd, pingTimeoutWatcher);

	  pingReceiverThread.start();

	  if (trace.isLogging())
	  {
	    trace.exit( (0), classname, method );
	  }
		return 0;
	}

	private synchronized native int nativeICMPInit();

	private synchronized native void nativeICMPShutdown(int sd);

	private synchronized native int nativeSendPing(int sd, int address, short requestID, short ttl);

	/**
	 * Sends a ping and returns. The listener is later called with either
	 * the response or the timeout of the request.
	 * @param dest the host to ping
	 * @param timeoutMillis the time in milliseconds to wait for the response
	 */
  
	public synchronized void sendPing(InetAddress dest, long timeoutMillis)
	{
  	final String method = "sendPing";

		// The request is queued before the native send, so even an immediate reply finds its ID in
		// the table.
		JNIPingRequest request = new JNIPingRequest(dest, timeoutMillis);
		Short requestID = pingTimeoutWatcher.addPingRequest(request);
		BigInteger b = new BigInteger(dest.getAddress());

	  if (trace.isLogging())
	  {
	    StringBuffer buf = new StringBuffer( "Sending ping (dest: ");
	    buf.append( dest.getHostAddress() );
	    buf.append( "; timeout: " );
	    buf.append( timeoutMillis );
	  	buf.append( "ms). ID = " );
	  	buf.append( requestID );
	  	trace.text( (1048576L), classname, method, buf.toString() );
	  }
		nativeSendPing(icmpsd, b.intValue(), requestID.shortValue(), DEFAULT_TTL);
	}

	/**
	 * Sends a pingSpread and returns. The request ID is 0, so the ping
	 * receiver considers the reply unsolicited and hands it to
	 * listener.unsolicitedPing.
	 * @param dest the host to ping
	 */
  
	public synchronized void sendPingSpread(InetAddress dest)
	{
  	final String method = "sendPingSpread";

		BigInteger b = new BigInteger(dest.getAddress());

	  if (trace.isLogging())
	  {
	    StringBuffer buf = new StringBuffer( "Sending ping spread (dest: " );
	    buf.append( dest.getHostAddress() );
	    buf.append( ")" );
	  	trace.text( (1048576L), classname, method, buf.toString() );
	  }

		nativeSendPing(icmpsd, b.intValue(), (short)0, DEFAULT_TTL);
	}

	/**
	 * Sends a ping and waits for a return. Returns TIME_OUT (== -1) if the
	 * request timed out, INVALID (== -2) if the wait was interrupted, and
	 * otherwise the roundtrip time reported with the response.
	 * @param dest the host to ping
	 * @param timeoutMillis the time in milliseconds to wait for the response
	 */
  
	public int sendPingWait(InetAddress dest, long timeoutMillis)
	{
  	// Only setup and send hold this monitor, so other sends are not blocked while this caller
  	// waits.
  	final String method = "sendPingWait";
		final JNIPingRequest request;
		final Thread watcherThread;

		synchronized(this)
		{
			request = new JNIPingRequest(dest, timeoutMillis);
			request.wait = true;
			// Captured under the monitor, so the liveness check still works after shutdown nulls
			// the field.
			watcherThread = pingTimeoutWatcherThread;
			Short requestID = pingTimeoutWatcher.addPingRequest(request);
			BigInteger b = new BigInteger(dest.getAddress());

	  		if (trace.isLogging())
	  		{
	    		StringBuffer buf = new StringBuffer( "Sending ping (dest: " );
   			 	buf.append( dest.getHostAddress() );
   			 	buf.append( "; timeout: " );
	    		buf.append( timeoutMillis );
	    		buf.append( "ms). ID = " );
	    		buf.append( requestID );	  	
	    		trace.text( (1048576L), classname, method, buf.toString() );
	  		}
			nativeSendPing(icmpsd, b.intValue(), requestID.shortValue(), DEFAULT_TTL);
		}

		synchronized(request.dest)
		{
			try
			{
				// Loops past wakeups that leave the result unset, until a result is written or the
				// watcher thread is no longer alive. Math.max avoids wait(0), which has no limit,
				// so a timeoutMillis of 0 waits 1 ms per pass.
				while (request.roundtripTime == JNIPingRequest.INVALID && watcherThread.isAlive())
				{
					request.dest.wait(Math.max(timeoutMillis, 1));
				}
			}
			catch (InterruptedException ie){}
		}

		return request.roundtripTime;
	}

	/**
	 * Does nothing if init never succeeded, and a second call likewise finds pingTimeoutWatcher
	 * null and only logs.
	 */
	public synchronized void shutdown()
	{
		final String method = "shutdown";

		if (trace.isLogging())
		{
		  trace.entry( (0), classname, method );
		}

		if (pingTimeoutWatcher != null)
		{
		  if (trace.isLogging())
		  {
			trace.text( (1024), classname, method, "Closing the ICMP socket." );
		  }

	  	nativeICMPShutdown(icmpsd);
	  	icmpsd = -1;

		  if (trace.isLogging())
		  {
			trace.text( (1024), classname, method, "Terminating the timeout watcher thread." );
		  }

		  pingTimeoutWatcherThread.stop();
		  pingTimeoutWatcherThread = null;
		  pingTimeoutWatcher = null;

		  if (trace.isLogging())
		  {
			trace.text( (1024), classname, method, "Terminating the ping receiver thread." );
		  }

		  pingReceiverThread.stop();
		  pingReceiverThread = null;
		  icmpsd = -1;
		}

		if (trace.isLogging())
		{
		  trace.exit( (0), classname, method );
		}

	}
	
}
