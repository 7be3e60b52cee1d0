/*
 * Builds the Java-class-name/short-name mapping caches and creates device communication managers,
 * either once in the constructor when the interval is "NEVER" or repeatedly on a background thread
 * that the constructor starts. The thread's run loop calls loadTheCache and then sleeps for the
 * refresh interval, or for five minutes after a failure. stop clears notStopped and interrupts the
 * sleep so the loop ends. Managers live in a static Hashtable that each constructor call replaces
 * with an empty one, and a class name already in it is not created again on later refreshes.
 */
package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Enumeration;
import java.util.Hashtable;

class AutoRefreshOfMappingCachesAndDeviceCommunicationManagers implements Runnable
{
	public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
	private Thread thread = new Thread(this);
	private static Hashtable deviceCommunicationManagerCache;
	
	private long timeBetweenRefreshesInMilliseconds;
	public final static String DEFAULT_INTERVAL_IN_HOURS = "24";
	public final static long DEFAULT_RETRY_INTERVAL_AFTER_FAILURE_IN_MILLISECONDS = 5 * 60000; // 5 minutes in milliseconds;
	public final static String NEVER = "NEVER";
	private boolean neverRefresh = false;
	
	private boolean notStopped = true;	
	private DeviceManagementServerServlet deviceManagementServerServlet = null;

	private AutoRefreshOfMappingCachesAndDeviceCommunicationManagers()
	{
		// So that no one can create instances of this class using the default constructor.
	}

	/**
	 * Most important constructor.
	 */
	AutoRefreshOfMappingCachesAndDeviceCommunicationManagers(String timeBetweenRefreshesInHours, DeviceManagementServerServlet deviceManagementServerServlet)
	{
		DMRASTraceLogger.entry(this, "AutoRefreshOfMappingCachesAndDeviceCommunicationManagers", 0, "timeBetweenRefreshesInHours = " + timeBetweenRefreshesInHours);		
		this.deviceManagementServerServlet = deviceManagementServerServlet;

		deviceCommunicationManagerCache = new Hashtable();

		// With "NEVER" the cache is loaded once here and no thread is started; a load failure is
		// only printed.
		if (timeBetweenRefreshesInHours.equals(NEVER))
		{
			neverRefresh = true;
			try
			{
				loadTheCache();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try
			{
				// Hours are multiplied in int arithmetic before widening, so values up to 596
				// hours fit; for example "24" gives 86,400,000 ms. A non-numeric string falls back
				// to 24 hours.
				timeBetweenRefreshesInMilliseconds = (Integer.parseInt(timeBetweenRefreshesInHours) * 60 * 60 * 1000);
			}
			catch (Exception e)
			{
				timeBetweenRefreshesInMilliseconds = (Integer.parseInt(DEFAULT_INTERVAL_IN_HOURS) * 60 * 60 * 1000); // Default to 24 hours
			}

			thread.setName("AutoRefreshOfMappingCachesAndDeviceCommunicationManagers");
			thread.start();
		}
		DMRASTraceLogger.exit(this, "AutoRefreshOfMappingCachesAndDeviceCommunicationManagers", 0);
	}

	
	void stop()
	{
		DMRASTraceLogger.entry(this, "stop", 0);
		notStopped = false;
		thread.interrupt();
		DMRASTraceLogger.exit(this, "stop", 0);
	}
	
	
	private void loadTheCache()
		throws Exception
	{
		// The forward map is published before the reverse one is derived, so both servlet caches
		// are replaced on every call.
		Hashtable newJavaClassNameToShortClassNameMappingCache = DeviceManagementServerServlet.getDeviceManagementAPIWrapper().getNewJavaClassNameToShortClassNameMappingCache();
		DeviceManagementServerServlet.setJavaClassNameToShortClassNameMappingCache(newJavaClassNameToShortClassNameMappingCache);

		Hashtable newShortClassNameToJavaClassNameMappingCache = new Hashtable();
		for (Enumeration javaClassNames = newJavaClassNameToShortClassNameMappingCache.keys(); javaClassNames.hasMoreElements();)
		{
			String javaClassName = (String)javaClassNames.nextElement();
			// Inverts each entry; if two Java class names share a short name, whichever the
			// enumeration yields last wins.
			newShortClassNameToJavaClassNameMappingCache.put(newJavaClassNameToShortClassNameMappingCache.get(javaClassName), javaClassName);
		}
		DeviceManagementServerServlet.setShortClassNameToJavaClassNameMappingCache(newShortClassNameToJavaClassNameMappingCache);

		for (Enumeration deviceCommunicationManagers = DeviceManagementServerServlet.getDeviceManagementAPIWrapper().getDeviceCommunicationManagers(); deviceCommunicationManagers.hasMoreElements(); )
		{
			String deviceCommunicationManagerClassName = (String)deviceCommunicationManagers.nextElement();

			// Names that failed earlier were never cached, so they are attempted again on the next
			// refresh.
			if (! deviceCommunicationManagerCache.containsKey(deviceCommunicationManagerClassName))
			{
				try
				{
					DeviceCommunicationManager deviceCommunicationManager = (DeviceCommunicationManager)Class.forName(deviceCommunicationManagerClassName).newInstance();
					// The manager is cached before listener and version registration, so if either
					// of those throws, it stays cached and is not attempted again.
					deviceCommunicationManagerCache.put(deviceCommunicationManagerClassName, deviceCommunicationManager);
					deviceCommunicationManager.addListenersForAllEvents(deviceManagementServerServlet);
					String version = deviceCommunicationManager.getVersion();
					DeviceManagementServerServlet.getDeviceManagementAPIWrapper().registerDeviceClassVersion(version, deviceCommunicationManagerClassName);
				}
				catch (NoClassDefFoundError e)
				{
					// NoClassDefFoundError is an Error, not an Exception, so it needs its own
					// handler; both handlers log the class as not valid and move on to the next
					// name.
					DeviceManagementServerServlet.getMessageLogger().message(2L, this, "run", "DMS_DEVICECLASS_NOT_VALID", deviceCommunicationManagerClassName);
					e.printStackTrace();
				}
				catch (Exception e)
				{
					DeviceManagementServerServlet.getMessageLogger().message(2L, this, "run", "DMS_DEVICECLASS_NOT_VALID", deviceCommunicationManagerClassName);
					e.printStackTrace();
				}
			}
		}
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
				loadTheCache();
			}
			catch (Exception e)
			{
				DMRASTraceLogger.exception(this, "run", 0, e);
				// A failed load is retried after five minutes instead of waiting the full
				// interval.
				timeToWaitInMilliseconds = DEFAULT_RETRY_INTERVAL_AFTER_FAILURE_IN_MILLISECONDS;
			}

			if (neverRefresh)
			{
				break;
			}
			try
			{
				// An interrupt from stop ends the sleep early; the while test then sees notStopped
				// false and exits.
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
