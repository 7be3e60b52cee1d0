/*
 * Adds a single current cache to the factory. The constructor builds that cache from the model
 * and, if asked, starts an auto-refresh helper that is handed this object. stop ends the helper
 * and installs a fresh, unloaded cache. The immediate-update methods forward to the helper.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.ras.DMRASTraceLogger;

public class JobDelayPolicyCacheManager_n_Factory extends JobDelayPolicyCacheFactory implements JobDelayPolicyCacheManager {
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;
	private JobDelayPolicyCache jobDelayPolicyCache = null ;
	private AutoRefreshOfJobDelayPolicyCache autoRefreshOfJobDelayPolicyCache = null ;
	
	public JobDelayPolicyCacheManager_n_Factory(JobDelayPolicyCache modelOfCacheToCreate, boolean autoRefreshRequired) {
		super(modelOfCacheToCreate, autoRefreshRequired) ;
		// May be null if reflective creation failed.
		jobDelayPolicyCache = createJobDelayPolicyCache() ;
		if (autoRefreshRequired)  {
			autoRefreshOfJobDelayPolicyCache = new AutoRefreshOfJobDelayPolicyCache("1",this) ;
		}
	}
	
	public JobDelayPolicyCache getJobDelayPolicyCache() {
		return jobDelayPolicyCache ;
	}
	
	public void setJobDelayPolicyCache(JobDelayPolicyCache newJobDelayPolicyCache)  {
		jobDelayPolicyCache = newJobDelayPolicyCache ;
	}
	
	/**
	 * Requires that auto refresh was requested and stop has not run. Otherwise the helper field is
	 * null and this throws NullPointerException.
	 */
	public void requestImmediateCacheUpdate() {
		autoRefreshOfJobDelayPolicyCache.requestImmediateUpdate() ;
	}

	public boolean immediateUpdateRequestsFulfilled() {
		return autoRefreshOfJobDelayPolicyCache.immediateUpdateRequestsFulfilled() ;
	}
	
	public void stop() {
		if (autoRefreshOfJobDelayPolicyCache != null) {
			autoRefreshOfJobDelayPolicyCache.stop() ;
			autoRefreshOfJobDelayPolicyCache = null ;
			// Runs only when a helper was active, so a second stop call changes nothing.
			jobDelayPolicyCache = createJobDelayPolicyCache() ;	
		}
	}	
	

	protected void finalize() throws Throwable {
		DMRASTraceLogger.entry(this, "finalize", 0);
		stop() ;
		DMRASTraceLogger.exit (this, "finalize", 0);
	}

}
