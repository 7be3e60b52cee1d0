/*
 * Tracks outstanding ping requests in a list sorted by deadline and in a table keyed by request
 * ID, both guarded by this object's monitor. JNIPinger adds requests through addPingRequest.
 * removePingRequest matches a reply's ID in the table. run sleeps until the earliest deadline, and
 * checkForTimeouts then expires the due requests. For a request with wait set, the result is
 * written and dest is notified; otherwise the PingListener is called. Either way, this happens
 * with the monitor released.
 */
package com.syrerio.core.icmp;

import com.ibm.logging.ILogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Encapsulate the thread which searches for timed out ping requests.
 */

public class JNIPingTimeoutWatcher implements Runnable
{
    static final String sClassRevision = "@(#)30 1.1 icmp/src/com/syrerio/core/icmp/JNIPingTimeoutWatcher.java, mm_icmp, tks_1.1.0 12/11/00 12:51:08";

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
	 * Sorted ascending by timeoutTime, so index 0 is the next deadline. It holds the same requests
	 * as reqidHashtable, because every add and remove changes both.
	 */
	private Vector OutstandingPingList;
	/**
	 * Maps a requestID Short to its request, so a reply finds its request without a list scan.
	 */
	private Hashtable reqidHashtable;
	private PingListener listener;
  private String classname = "JNIPingTimeoutWatcher";
  private String msgfile = "com.syrerio.core.icmp.tms.FNG_icmp_msg";
  private ILogger message = IcmpConstants.message;
  private ILogger trace = IcmpConstants.trace;

	public JNIPingTimeoutWatcher(PingListener listenerIn)
	{
		OutstandingPingList = new Vector(100, 50);
		reqidHashtable = new Hashtable(100);
		listener = listenerIn;
	}

	public synchronized Short addPingRequest(JNIPingRequest request)
	{
		// notify is needed when the list was empty, because run is then in an untimed wait(), or
		// when a new request becomes the head, because run is then waiting on a later timeout.
		if (OutstandingPingList.isEmpty())
		{
			OutstandingPingList.addElement(request);
			reqidHashtable.put(request.requestID, request);
			notify();
		}
		else
		{
			// Scans back from the tail to keep the list sorted. Requests with equal timeouts keep
			// their arrival order, and a new earlier head wakes the timed wait in run.
			int i = OutstandingPingList.size();
			// For example, with deadlines [100, 200, 300] and a new 200, i stops at 2 because 200
			// > 200 is false. The list becomes [100, 200, new 200, 300].
			while ( (i > 0) && 
							(((JNIPingRequest)OutstandingPingList.elementAt(i-1)).timeoutTime > request.timeoutTime) )
			{
				i--;
			}
			OutstandingPingList.insertElementAt(request, i);
			if (i == 0)
			{
				notify();
			}
			reqidHashtable.put(request.requestID, request);
		}

		return request.requestID;
	}
	/**
	 * Each pass removes at most one expired head while holding the lock, then reports it with the
	 * lock released, so listener code never holds up addPingRequest or removePingRequest. The loop
	 * ends when the head is not yet due or the list is empty.
	 */
	private void checkForTimeouts()
	{
	  final String method = "checkForTimeouts";
	
		JNIPingRequest request = null;
		boolean callback = true;

		while (callback)
		{
			callback = false;

		  if (trace.isLogging())
		  {
		    trace.text( (1024), classname, method, "Checking for a timed out ping request." );
		  }

			synchronized (this)
			{
				if (OutstandingPingList.size() != 0)
				{
					request = (JNIPingRequest)OutstandingPingList.elementAt(0); 
					// Uses <=, so a deadline equal to now counts as expired; run likewise skips
					// waiting when the delay is 0.
					if (request.timeoutTime <= System.currentTimeMillis())
					{
						callback = true;
						reqidHashtable.remove(request.requestID);
						OutstandingPingList.removeElementAt(0);
					}
				}
			}

			if (callback) // With this.lock released
			{
			  if (trace.isLogging())
			  {
				trace.text( (1024), classname, method, "Dequeued a timed out ping request.");
			  }

				// sendPingWait waits on the dest monitor, so the result is written and notifyAll
				// is called inside that monitor.
				if (request.wait)
				{
					synchronized(request.dest)
					{
						request.roundtripTime = JNIPingRequest.TIME_OUT;
						request.dest.notifyAll();
					}
				}
				else
				{	
				  if (trace.isLogging())
				  {
					trace.text( (1024), classname, method, "Calling listener with timed out ping request." );
				  }

					listener.pingTimeOut(request.dest);

				}
			}
		}
	}

	/**
	 * On an ID match, the request leaves both structures and is reported. With no match, for
	 * example a reply whose request already expired, the address is rebuilt. The listener then
	 * gets pingResponse for a nonzero ID or unsolicitedPing for ID 0.
	 */
	public void removePingRequest(int address, short reqID, int roundtripTime)
	{
  	final String method = "removePingRequest";

	  if (trace.isLogging())
	  {
	    trace.entry( (0), classname, method );
	  }

		JNIPingRequest request = null;

		synchronized(this)
		{
			request = (JNIPingRequest)reqidHashtable.remove(new Short(reqID));
			if (request != null)
			{
				OutstandingPingList.removeElement(request);
			}
		}
		if (request != null) // With lock released
		{
		  if (trace.isLogging())
		  {
			trace.text( (1024), classname, method, "Removed a ping request from the queue." );
		  }
		  if (request.wait)
		  {
			request.roundtripTime = roundtripTime;
			synchronized(request.dest)
			{
				request.dest.notifyAll();
			}
		  }
		  else
		  {
		  	if (trace.isLogging())
		  	{
		  	  trace.text( (1024), classname, method, "Calling listener after ping response." );
		  	}

			  listener.pingResponse(request.dest, roundtripTime);
		  }
		}
		else
		{ 
		  if (trace.isLogging())
		  {
			trace.text( (1024), classname, method, "No pending request with id: " + reqID);
		  }

			InetAddress dest;
			String destStr = ( ( (address >> 24) & 0xff) + "." + 
			                  ( (address >> 16) & 0xff) + "." +
			                  ( (address >> 8) & 0xff) + "." + 
			                  (address & 0xff) );

			try
			{
				dest = InetAddress.getByName(destStr);
				if (trace.isLogging())
				{
				  trace.text( (1024), classname, method, "Ping request address: " + dest.getHostAddress());
				}
			}
			catch (UnknownHostException e)
			{
				// On a bad address, the reply is logged and dropped without any listener call.
				message.msg( (2), classname, method, "INVALID_PING_DEST", msgfile );

				if (trace.isLogging())
				{	  
				  trace.text( (1024), classname, method, "Invalid address in ping packet." );
				  trace.exit( (0), classname, method );
				}
				return;
			}
		
			if (reqID != 0)
			{
				if (trace.isLogging())
				{
				  trace.text( (1024), classname, method, "Calling listener after ping timeout." );
				}

				listener.pingResponse(dest, roundtripTime);
			}
			else
			{
				if (trace.isLogging())
				{
				  trace.text( (1024), classname, method, "Calling listener with unsolicited ping." );
				}

				listener.unsolicitedPing(dest);
			}
		}

	  if (trace.isLogging())
	  {
	    trace.exit( (0), classname, method );
	  }
	}

	/**
	 * Never returns. An untimed wait ends on addPingRequest's notify, and a timed wait ends at the
	 * head's deadline or earlier when a new head arrives. Spurious or interrupted wakeups just
	 * lead to a checkForTimeouts call that finds nothing due.
	 */
	public void run()
	{
  	final String method = "run";

	  if (trace.isLogging())
	  {
	    trace.entry( (0), classname, method );
	  	trace.text( (1024), classname, method, "This method should never exit." );
	  }

		while (true)
		{
			synchronized(this)
			{
				if (OutstandingPingList.size() == 0)
				{
					try{wait();}
					catch (InterruptedException ie){}
				}
				else
				{
					JNIPingRequest r = (JNIPingRequest)OutstandingPingList.elementAt(0);
					// An already expired request is handled at once rather than waited on
					long delay = r.timeoutTime - System.currentTimeMillis ();
					if (delay > 0)
					{
						try
						{
							wait(delay);
						}
						catch (InterruptedException ie){}
					}
				}
			}

		  if (trace.isLogging())
		  {
	  		trace.text( (1024), classname, method, "Checking for ping request to dequeue." );
		  } 

			checkForTimeouts();
		}
	}
}
