package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.dmserver.DeviceManagementServerServlet;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Thread that reloads the OSGi bundle cache periodically, or sooner when an
 * immediate update has been requested.
 *
 */
class AutoRefreshOfOSGiBundleCache implements Runnable {

	public final static String copyright = "\n\n(C) Copyright Example Software Inc 2000, 2002\n\n";
	/**
	 * We use a OSGiBundleCacheManager_n_Factory to create new caches and hand them out.
	 */
	 private OSGiBundleCacheManager_n_Factory osgiBundleCacheManager_n_Factory = null;

	/**
	 * Where we do the work
	 */
	private Thread thread = new Thread(this);

	/*
	 * Default time period for refreshing the OSGiBundleCache (5 minute)
	 */
	private static final int DEFAULT_INTERVAL_IN_MINUTES = 5;

	/**
	 * The number of millisecodns between Updates being done to the cache.
	 */
	private long timeBetweenRefreshesInMilliseconds = DEFAULT_INTERVAL_IN_MINUTES * (1000 * 60);

    /**
     * Immediate requests for update to this class can be made by calling @requestImmediateUpdate()
     * - this means that the users will not have to wait for AutoRefreshOfOSGiBundleCache
     * to refresh the cache.  AutoRefreshOfOSGiBundleCache will sleep for this amount of
     * time and check if immediate updates is required.  If it is, it will set
     * immediateUpdateRequested == false immediately after the updated is load.
     *
     */
    public static final long DEFAULT_INTERVAL_CHECK_FOR_IMMEDIATE_UPDATE_REQUESTS_IN_SECONDS = 10;

    /**
     * With the defaults, 10 000 ms checks against a 300 000 ms refresh give 30 checks per
     * scheduled refresh.
     */
    private long timeBetweenImmediateUpdateRequestChecksInMilliseconds =
        DEFAULT_INTERVAL_CHECK_FOR_IMMEDIATE_UPDATE_REQUESTS_IN_SECONDS * 1000;

	/**
	 * Retry interval after a failed refresh (3 minutes)
	 */
	public static final long DEFAULT_RETRY_INTERVAL_AFTER_FAILURE_IN_MILLISECONDS = 1000 * 60 * 3;

	/**
	 * Cleared to end the run loop.
	 */
	private boolean notStopped = true;

    /**
     * Set by requestImmediateUpdate(), cleared once the cache has been checked.
     */
    private boolean immediateUpdateRequested = true;

	private AutoRefreshOfOSGiBundleCache() {
		// Should not happen, use ctor with timePeriod parm
	}

	/**
	 * The interval is parsed as an int of milliseconds; any parse failure, including null, falls
	 * back to 5 minutes.
	 */
	AutoRefreshOfOSGiBundleCache(String theTimeBetweenRefreshesInMilliseconds, OSGiBundleCacheManager_n_Factory theOSGiBundleCacheManager_n_Factory) {
		DMRASTraceLogger.debug(this, "ctor", 3, "ENTRY theTimeBetweenRefreshesInMilliseconds = " + theTimeBetweenRefreshesInMilliseconds);
		osgiBundleCacheManager_n_Factory = theOSGiBundleCacheManager_n_Factory;
		try {
			timeBetweenRefreshesInMilliseconds = Integer.parseInt(theTimeBetweenRefreshesInMilliseconds);
		} catch (Exception e) {
			timeBetweenRefreshesInMilliseconds = DEFAULT_INTERVAL_IN_MINUTES * (1000 * 60);
		}
		// Load the cache before the thread starts
		loadCache();
		thread.setName("AutoRefreshOfOSGiBundleCache");
		thread.start();
		DMRASTraceLogger.debug(this, "ctor", 3, "EXIT");
	}

	/**
	 * Ends the run loop and interrupts the thread.
	 */
	void stop() {
		DMRASTraceLogger.debug(this, "stop", 3, "ENTRY");
		notStopped = false;
		thread.interrupt();
		DMRASTraceLogger.debug(this, "stop", 3, "EXIT");
	}

	/**
	 * Loads a new OSGiBundleCache from the factory and sets it into the factory.
	 */
	private void loadCache() {
		// A new cache is loaded in full before it is set into the factory, so readers keep the old
		// cache until then.
		OSGiBundleCache newOSGiBundleCache = osgiBundleCacheManager_n_Factory.createOSGiBundleCache();
		newOSGiBundleCache.load();
		// This will set the new cache into the Factory.
		osgiBundleCacheManager_n_Factory.setOSGiBundleCache(newOSGiBundleCache);
	}

	public void run() {
		DMRASTraceLogger.debug(this, "run", 3, "ENTRY");
		// How many immediate update checks make up one refresh interval
		long numbedOfImmediateUpdateRequestsPerAutoRefreshInterval =
		    timeBetweenRefreshesInMilliseconds / timeBetweenImmediateUpdateRequestChecksInMilliseconds;

		// Number of checks done since the last refresh
		long numberOfImmediateUpdateChecksSinceLastRefresh = 0;

		long timeToWaitInMilliseconds;
		while(notStopped) {
		    // Check for immediate updates required - this is the smallest amount of time we will
	        // sleep
		    if (timeBetweenImmediateUpdateRequestChecksInMilliseconds < timeBetweenRefreshesInMilliseconds) {
		        timeToWaitInMilliseconds = timeBetweenImmediateUpdateRequestChecksInMilliseconds;
		    } else {
		        timeToWaitInMilliseconds = timeBetweenRefreshesInMilliseconds;
		    }
		    numberOfImmediateUpdateChecksSinceLastRefresh++;
			try {
			    // The thread stops itself once the server servlet is no longer running.
			    if (!DeviceManagementServerServlet.getDMServerServletRunning()) {
			        stop();
			    }
			    if (!notStopped) break;
			    // Update on an immediate request, or once numbedOfImmediateUpdateRequestsPerAutoRefreshInterval
			    // checks have been done since the last update
			    if ( (immediateUpdateRequested) || (numberOfImmediateUpdateChecksSinceLastRefresh >= numbedOfImmediateUpdateRequestsPerAutoRefreshInterval)) {
			        // A requested or scheduled check loads only when the current cache reports it
			        // needs updating.
			        if (osgiBundleCacheManager_n_Factory.getOSGiBundleCache().needsUpdating()) {
			            // This may throw Exception - but it should be caught.
			            loadCache();
			        }
			        numberOfImmediateUpdateChecksSinceLastRefresh = 0;
			        synchronized (this) {
			            immediateUpdateRequested = false;
			        }
			    }
			} catch (Exception e) {
			    // if this fails - just leave the old osgiBundle cache in place.
				DMRASTraceLogger.debug(this, "run", 3, "EXCEPTION " + e.toString() + " osgiBundleCache not updated");
				e.printStackTrace();
				// After a failure the next wait is 3 minutes instead of the usual check interval,
				// and the old cache stays in place.
				timeToWaitInMilliseconds = DEFAULT_RETRY_INTERVAL_AFTER_FAILURE_IN_MILLISECONDS;
			}
			try {
			    Thread.sleep(timeToWaitInMilliseconds);
			} catch (InterruptedException e) {
			}
		}
		DMRASTraceLogger.debug(this, "run", 3, "EXIT");
	}

	/**
	 * Requests that the cache be checked for updates at the next check.
	 */
    public synchronized void requestImmediateUpdate() {
        immediateUpdateRequested = true;
    }

    /**
     * Use this to check if all immediate update requests have been fulfilled.
     *
     */
    public boolean immediateUpdateRequestsFulfilled() {
        return !immediateUpdateRequested;
    }

}
