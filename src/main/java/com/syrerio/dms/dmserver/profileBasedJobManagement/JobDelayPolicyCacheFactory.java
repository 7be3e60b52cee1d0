/*
 * Makes new caches by reflectively instantiating the runtime class of a model cache given at
 * construction, so each result has the model's concrete type but is a separate, empty instance.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.ras.DMRASTraceLogger;

public class JobDelayPolicyCacheFactory {
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;
	private Class jobDelayPolicyCacheFactoryModelClass = null ;


	public JobDelayPolicyCacheFactory(JobDelayPolicyCache modelOfCacheToCreate, boolean autoRefreshRequired) {
		// Only the class is kept, not the model instance or its contents.
		jobDelayPolicyCacheFactoryModelClass = modelOfCacheToCreate.getClass() ;
	}
	
	private JobDelayPolicyCacheFactory() {} 
	
	public JobDelayPolicyCache createJobDelayPolicyCache() {
		JobDelayPolicyCache newCache = null ;
		try {
			// This needs an accessible no-argument constructor. Any failure is logged and gives
			// null.
			newCache = (JobDelayPolicyCache)jobDelayPolicyCacheFactoryModelClass.newInstance();
		}catch (Exception e) {
			DMRASTraceLogger.exception(
				this,
				"createJobDelayPolicyCache", 
				0,
				e );		
			newCache = null ;
		} 
		return newCache ;
	}
}
