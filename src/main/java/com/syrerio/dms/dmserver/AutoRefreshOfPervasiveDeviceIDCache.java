/*
 * Empties the pervasive device ID cache on a background thread by installing a fresh Hashtable,
 * first right after the constructor starts the thread and then once per interval. The interval is
 * parsed from hours and falls back to 24 hours when parsing fails. A failure while replacing the
 * cache shortens the next wait to five minutes. stop clears notStopped and interrupts the sleep to
 * end the loop.
 */
package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Hashtable;

class AutoRefreshOfPervasiveDeviceIDCache implements Runnable
{
	public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
	private Thread thread = new Thread(this);
	
	private long timeBetweenRefreshesInMilliseconds = (2 * 60 * 60 * 1000); // 2 hours.	
	public final static String DEFAULT_INTERVAL_IN_HOURS = "24";
	public final static long DEFAULT_RETRY_INTERVAL_AFTER_FAILURE_IN_MILLISECONDS = 5 * 60000; // 5 minutes in milliseconds;
	
	private boolean notStopped = true;	

	private AutoRefreshOfPervasiveDeviceIDCache()
	{
		// So that no one can create instances of this class using the default constructor.
	}

	/**
	 * Most important constructor.
	 */
	AutoRefreshOfPervasiveDeviceIDCache(String timeBetweenRefreshesInHours)
	{
		DMRASTraceLogger.entry(this, "AutoRefreshOfPervasiveDeviceIDCache", 0, "timeBetweenRefreshesInHours = " + timeBetweenRefreshesInHours);
		try
		{
			// Int arithmetic means up to 596 hours fit; for example "2" yields 7,200,000 ms.
			timeBetweenRefreshesInMilliseconds = (Integer.parseInt(timeBetweenRefreshesInHours) * 60 * 60 * 1000);
		}
		catch (Exception e)
		{
			timeBetweenRefreshesInMilliseconds = (Integer.parseInt(DEFAULT_INTERVAL_IN_HOURS) * 60 * 60 * 1000); // Default to 24 hours
		}

		thread.setName("AutoRefreshOfPervasiveDeviceIDCache");
		thread.start();
		DMRASTraceLogger.exit(this, "AutoRefreshOfPervasiveDeviceIDCache", 0);
	}

	
	void stop()
	{
		DMRASTraceLogger.entry(this, "stop", 0);
		notStopped = false;
		thread.interrupt();
		DMRASTraceLogger.exit(this, "stop", 0);
	}
	
	
	public void run()
	{
		DMRASTraceLogger.entry(this, "run", 0);
		while (notStopped)
		{
			long timeToWaitInMilliseconds = timeBetweenRefreshesInMilliseconds;

			try
			{
				if (! notStopped)
				{
					break;
				}
				
				// Each pass discards every cached ID; nothing is reloaded here.
				DeviceManagementServerServlet.setPervasiveDeviceIDCache(new Hashtable());
			}
			catch (Exception e)
			{
				DMRASTraceLogger.exception(this, "run", 0, e);
				timeToWaitInMilliseconds = DEFAULT_RETRY_INTERVAL_AFTER_FAILURE_IN_MILLISECONDS;
			}

			try
			{
				Thread.sleep(timeToWaitInMilliseconds);
			}
			catch (InterruptedException e)
			{
				// Eat the exception
			}
		}
		DMRASTraceLogger.exit(this, "run", 0);
	}
}
