/*
 * Runs a background thread that keeps the job delay policy cache current, swapping in a freshly
 * loaded cache through the shared manager/factory. The thread wakes every check interval and
 * refreshes when an immediate update was asked for or a full refresh interval of checks has
 * passed. The constructor starts the thread itself, so the object is live as soon as it is built.
 * stop() clears the loop flag and interrupts the sleep to end the thread. requestImmediateUpdate()
 * sets the flag and immediateUpdateRequestsFulfilled() reports once it has been cleared.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.ras.DMRASTraceLogger;

class AutoRefreshOfJobDelayPolicyCache implements Runnable {
    
    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

    private JobDelayPolicyCacheManager_n_Factory jobDelayPolicyCacheManager_n_Factory = null;
    /**
     * Created with the object but started only at the end of the public constructor, after the
     * interval and factory are set.
     */
    private Thread thread = new Thread(this);
    
    private static final int DEFAULT_INTERVAL_IN_MINUTES = 5;
    private long timeBetweenRefreshesInMilliseconds = DEFAULT_INTERVAL_IN_MINUTES * 60 * 1000;
    
    // How often the thread checks whether an immediate update of the cache was requested.
    public static final long DEFAULT_INTERVAL_CHECK_FOR_IMMEDIATE_UPDATE_REQUESTS_IN_SECONDS = 10;
    private long timeBetweenImmediateUpdateRequestChecksInMilliseconds = 1000 * DEFAULT_INTERVAL_CHECK_FOR_IMMEDIATE_UPDATE_REQUESTS_IN_SECONDS;
    public static final long DEFAULT_RETRY_INTERVAL_AFTER_FAILURE_IN_MILLISECONDS = 3*60*1000; // 3 minutes
    
    private boolean notStopped = true;
    /**
     * Starts true so the first pass of the loop runs the refresh check at once instead of waiting
     * a full interval.
     */
    private boolean immediateUpdateRequested = true;
    
    private AutoRefreshOfJobDelayPolicyCache() {
    }
    
    /**
     * An unparsable or null interval string falls back to 5 minutes; "10" gives 10 * 60 * 1000 =
     * 600000 ms.
     */
    AutoRefreshOfJobDelayPolicyCache(String timeBetweenRefreshesInMinutes, JobDelayPolicyCacheManager_n_Factory theJobDelayPolicyCacheManager_n_Factory) {
        DMRASTraceLogger.entry(this, "ctor", 0, "ENTRY timeBetweenRefreshesInMinutes = " + timeBetweenRefreshesInMinutes);
        jobDelayPolicyCacheManager_n_Factory = theJobDelayPolicyCacheManager_n_Factory;
        try {
            timeBetweenRefreshesInMilliseconds = Integer.parseInt(timeBetweenRefreshesInMinutes) * 60 * 1000;
        } catch(Exception e) {
            timeBetweenRefreshesInMilliseconds = DEFAULT_INTERVAL_IN_MINUTES * 60 * 1000;
        }
        thread.setName("AutoRefreshOfJobDelayPolicyCache");
        thread.start();
        DMRASTraceLogger.exit(this, "ctor", 0);
    }
    
    void stop() {
        DMRASTraceLogger.entry(this, "stop", 0);
        notStopped = false;
        // The interrupt cuts short the current sleep so the loop sees the cleared flag without
        // waiting out the interval.
        thread.interrupt();
        DMRASTraceLogger.exit(this, "stop", 0);
    }
    
    public void run() {
        DMRASTraceLogger.entry(this, "run", 0);
        // number of checks that make up one full refresh interval
        long numbedOfImmediateUpdateRequestsPerAutoRefreshInterval = timeBetweenRefreshesInMilliseconds / timeBetweenImmediateUpdateRequestChecksInMilliseconds;
        long numberOfImmediateUpdateChecksSinceLastRefresh = 0;
        while (notStopped) {
            long timeToWaitInMilliseconds = timeBetweenImmediateUpdateRequestChecksInMilliseconds;
            numberOfImmediateUpdateChecksSinceLastRefresh ++;
            try {
                if (!notStopped)
                    break;
                if (immediateUpdateRequested || (numberOfImmediateUpdateChecksSinceLastRefresh >= numbedOfImmediateUpdateRequestsPerAutoRefreshInterval)) {
                    // A new cache is built and fully loaded before it replaces the old one, so the
                    // swap happens only when the current cache reports it needs updating.
                    if (jobDelayPolicyCacheManager_n_Factory.getJobDelayPolicyCache().needsUpdating()) {
                        JobDelayPolicyCache newJobDelayPolicyCache = jobDelayPolicyCacheManager_n_Factory.createJobDelayPolicyCache();
                        newJobDelayPolicyCache.load();
                        jobDelayPolicyCacheManager_n_Factory.setJobDelayPolicyCache(newJobDelayPolicyCache);
                    }
                    // Reset only after a pass that did not throw; on failure the request flag
                    // stays set, so the next pass tries again.
                    numberOfImmediateUpdateChecksSinceLastRefresh = 0;
                    synchronized(this) {
                        immediateUpdateRequested = false;
                    }
                }
            } catch(Exception e) {
                DMRASTraceLogger.debug(this, "run", 0, "EXCEPTION " + e.toString() + " JobDelayPolicyCache not updated");
                e.printStackTrace();
                // retry interval after a failure
                timeToWaitInMilliseconds = DEFAULT_RETRY_INTERVAL_AFTER_FAILURE_IN_MILLISECONDS;
            }
            try {
                Thread.sleep(timeToWaitInMilliseconds);
            } catch (InterruptedException e) {
            }
        }
        DMRASTraceLogger.exit(this, "run", 0);
    }
    
    /**
     * Only raises the flag; the refresh itself happens on the background thread at its next check,
     * up to 10 seconds later.
     */
    public synchronized void requestImmediateUpdate() {
        immediateUpdateRequested = true;
    }
    
    /**
     * True once the background thread has cleared the flag after a refresh pass that completed
     * without an exception.
     */
    public boolean immediateUpdateRequestsFulfilled() {
        return !immediateUpdateRequested;
    }

}
