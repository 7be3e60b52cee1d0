package com.syrerio.dms.dmserver.profileBasedJobManagement;

import java.util.HashMap;

/**
 * Cache for SIM job delay policies. The cache starts with an empty policy map
 * and a constant change flag.
 */

public class SIMJobDelayPolicyCache extends JobDelayPolicyCache
{
	
	/**
	 * The change flag never changes, so this cache is loaded once and then never seen as stale.
	 */
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	/*
	 * Function: load_cacheSpecificImplementation
	 *
	 * Loads the cache data of this implementation into memory.
	 */
	protected void load_cacheSpecificImplementation()
	{
		// Start with an empty policy map and remember the change flag at load time.
		// getCurrentChangeFlag always returns the same value for SIM job delay policies.
		jobDelayPolicies = new HashMap();
		// The flag is stored after the empty map is assigned, so a later staleness check compares
		// 1 with 1 and never reloads.
		changeFlagWhenCacheWasLoaded = getCurrentChangeFlag();
	}
	
	/*
	 * Function: getCurrentChangeFlag
	 *
	 * Returns the change flag used to determine whether the cached data is up-to-date.
	 * 
	 * @return a Long that reflects whether the current cache is up to date or not.
	 */
	protected  synchronized  Long getCurrentChangeFlag() {

		// a constant change flag means the cached data is always used once it is loaded
		return new Long(1);
	}
}
