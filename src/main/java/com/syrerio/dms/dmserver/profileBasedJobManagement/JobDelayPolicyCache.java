/*
 * Holds job delay policies in a map keyed by a name string, and decides when that map is stale by
 * comparing the change flag recorded at load time with the flag a subclass reports now. Subclasses
 * supply the current flag and the code that fills the map. The load method lets only one thread at
 * a time clear and refill the map, while other callers block until that thread finishes. Callers
 * check needsUpdating before reading policies.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.HashMap;

/**
	* Provides a simple in memory cache of the job delay policies,
	* keyed by device class name.
	*/

public abstract class JobDelayPolicyCache {

	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;
	private static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;

	protected HashMap jobDelayPolicies = new HashMap() ;
	/**
	 * Starts at -8888 and is protected, so a subclass load can record the flag it loaded. Until
	 * one does, needsUpdating is true for any current flag other than -8888.
	 */
	protected Long changeFlagWhenCacheWasLoaded = new Long(-8888) ; 
	
	/**
	 * Returns null when no policy is stored under the name, including while the map is cleared
	 * during a load.
	 */
	public JobDelayPolicy getJobDelayPolicy(String deviceClassName) {
		DMRASTraceLogger.debug(
			this,
			"getJobDelayPolicy",
			0,
			"DeviceClassName = "+deviceClassName) ;
									
		JobDelayPolicy returnValue =  (JobDelayPolicy)jobDelayPolicies.get(deviceClassName) ;
		DMRASTraceLogger.debug(
			this,
			"getJobDelayPolicy",
			0,
			"JobDelayPolicy = "+returnValue) ;
		return returnValue ;
	}
	
	public boolean needsUpdating() {
		Long currentChangeFlag = getCurrentChangeFlag() ;	
		boolean needsUpdating ;
		// A null flag counts as stale. Otherwise the cache is stale unless the values match: for
		// example, loaded 5 and current 5 gives false, while loaded 5 and current 6 gives true.
		if (currentChangeFlag != null) {
			needsUpdating = !changeFlagWhenCacheWasLoaded.equals(currentChangeFlag) ;
		}else {
			needsUpdating = true ;	
		}
		DMRASTraceLogger.debug(	
			this,
			"needsUpdating",
			0,
			"changeFlagWhenCacheWasLoaded = "+changeFlagWhenCacheWasLoaded+"currentChangeFlag = "+ currentChangeFlag) ;
		DMRASTraceLogger.debug(
			this,
			"needsUpdating",
			0,
			"needsUpdating = "+needsUpdating) ;
		return needsUpdating ;
	}
	

	protected abstract Long getCurrentChangeFlag() ;
	
	/**
	 * Read and written only while holding this object's monitor.
	 */
	private boolean loadInProgress = false ;
	
	public void load() {
		// Only the thread that runs the real load clears the map, under the lock; readers can
		// see it empty mid-load.
		boolean doLoad  ;
		DMRASTraceLogger.debug(
			1048576L,
			this,
			"load",
			0,
			"pre - sync1") ;
		synchronized (this) {
			DMRASTraceLogger.debug(
				1048576L,
				this,
				"load",
				0,
				"in - sync1") ;
			// The first caller claims the load. Every caller that arrives while it runs takes the
			// else branch and loads nothing itself.
			if (!loadInProgress) {
				loadInProgress = true ;
				doLoad = true ;
				clearCurrentCache() ;
			}
			else {
				//need to wait if true, not just load again.
				doLoad = false ;
				try {	
					DMRASTraceLogger.debug(
						1048576L,
						this,
						"load",
						0,
						"waiting") ;
					// wait releases the monitor so the loading thread can enter the second
					// synchronized block. There is no loop around it, so a single wakeup or an
					// interrupt makes this caller return.
					wait() ;
					DMRASTraceLogger.debug(
						1048576L,
						this,
						"load",
						0,
						"done waiting") ;
				} catch (java.lang.InterruptedException e) {
				    DMRASTraceLogger.debug(
						1048576L,
						this,
						"load",
						0,
						e.toString()) ;
					// problem occurred
					DMRASTraceLogger.debug(
						1048576L,
						this,
						"load",
						0,
						"done waiting 2") ;
				}
			}
		}
		if (doLoad) {
			DMRASTraceLogger.debug(
				1048576L,
				this,
				"load",
				0,
				" Pre real loading") ;
			// The finally block resets the flag and wakes waiters even if the subclass load
			// throws. Without it, a later load could never start and waiters would stay blocked.
			try {
			load_cacheSpecificImplementation() ;
			} finally {
			DMRASTraceLogger.debug(
				1048576L,
				this,
				"load",
				0,
				" Post real loading") ;
			DMRASTraceLogger.debug(
				1048576L,
				this,
				"load",
				0,
				"pre - sync2") ;
			synchronized (this) {
				DMRASTraceLogger.debug(
					1048576L,
					this,
					"load",
					0,
					"in - sync2 - pre notifyAll") ;
				loadInProgress = false ;
				notifyAll() ;
				DMRASTraceLogger.debug(
					1048576L,
					this,
					"load",
					0,
					"in - sync2 - post notifyAll") ;
			}
			}
		}
		else {
			DMRASTraceLogger.debug(
				1048576L,
				this,
				"load",
				0,
				"do load was false so exit") ;
	
		}
	}


	// Fills the cache; supplied by each concrete cache.
	protected abstract void load_cacheSpecificImplementation(); 
	

	/**
	 * Called by load while it holds the monitor, before the subclass refills the map.
	 */
	protected void clearCurrentCache() {
		DMRASTraceLogger.debug(
			1048576L,
			this,
			"clearCurrentCache",
			0,
			"Clearing Cache") ;
		jobDelayPolicies.clear() ;
	}	

	public String toString() {
		String returnValue = new StringBuffer()
			.append( "\n JobDelayPolicies = " )
			.append(jobDelayPolicies.toString())
			.toString() ;
			
		return returnValue ;
	}

}
