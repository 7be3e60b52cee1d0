package com.syrerio.tes.threadhelper;

import java.util.Enumeration;
import java.util.Vector;

public class TimerServer
/**
 * This class implements a periodic timer that notifies
 * its clients every second.
 *
 */
{
  private final static String COPYRIGHT =
    "\n" + "Licensed Materials - Property of Example Corp\n" + "\n" + "5698-TKS\n" + "\n" + "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + "\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with Example Corp.\n";
  private final static String sClassRevision =
    "$Revision: @(#)22 1.1 tes/src/com/syrerio/tes/threadhelper/TimerServer.java, mm_tes, tks_1.1.0 00/12/11 21:46:45 $";
	Vector clients = new Vector();
	boolean stopNow = false;
	ThreadHelper threadHelper;
	static TimerServer timerServer = null;
TimerServer()
/**
 * Instantiate a TimerServer.
 */
{
	try
	{
		// The timer loop runs on this helper's daemon thread.
		threadHelper =
			new ThreadHelper(this, "startTimer", new Object[0]);
	}
	catch (NoSuchMethodException ex)
	{
	}
}
public synchronized void addClient(TimerClient client)
/**
 * This adds a TimerClient to the queue of entities to
 * be notified every second.
 * @param client TimerClient
 */
{
	clients.addElement(client);
}
public static TimerServer getTimerServer()
/**
 * Returns the single TimerServer.
 */
{
	if (timerServer == null)
	{
		timerServer = new TimerServer();
	}
	return timerServer;
}
synchronized void pulse()
/**
 * Calls the onSecond() method in each client.
 */
{
	// The lock is held throughout, so addClient and removeClient from other threads wait until
	// every client has been called.
	Enumeration clientsToCall = clients.elements();
	while (clientsToCall.hasMoreElements())
	{
		((TimerClient)clientsToCall.nextElement()).onSecond();
	}
}
public synchronized void removeClient(TimerClient client)
/**
 * Remove a client from the queue.
 * @param client TimerClient
 */
{
	clients.removeElement(client);
}
void startTimer()
/**
 * Runs the timer loop, pulsing once a second until stopped.
 */
{
	// Each second is counted from the end of the previous pulse, so time spent in clients adds to
	// the period: a 200 ms pulse gives 1200 ms between pulses.
	while (!stopNow)
	{
		long currentTime = System.currentTimeMillis();
		long pulseTime = currentTime + 1000L;

		// Keeps sleeping until a full 1000 ms has passed, so an interrupt or early wakeup cannot
		// pulse early.
		do
		{
			try
			{
				Thread.sleep(pulseTime - currentTime);

			}
			catch (InterruptedException ignore)
			{
			}

			currentTime = System.currentTimeMillis();

		} while (currentTime < pulseTime);

		// A stop() during the sleep suppresses the pending pulse.
		if (stopNow)
		{
			return;
		}

		pulse();
	}
}
public void stop()
/**
 * Stops the TimerServer and clear the TimerServer
 * reference.
 */
{
	stopNow = true;
	// The next getTimerServer() call then builds a new server with a new thread.
	timerServer = null;
}
}
