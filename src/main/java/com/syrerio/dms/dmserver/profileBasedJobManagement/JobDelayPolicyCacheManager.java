/*
 * Exposes the current cache and lets a new one be swapped in.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

public interface JobDelayPolicyCacheManager {
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;
	public static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;
	public JobDelayPolicyCache getJobDelayPolicyCache() ;
	public void setJobDelayPolicyCache(JobDelayPolicyCache newJobDelayPolicyCache) ;
}
