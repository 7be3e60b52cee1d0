/*
 * Decides whether to hold back a device job. It looks up a delay policy under the job device's
 * communication manager short class name and evaluates it. A missing policy means no delay. Before
 * each lookup it blocks until the current cache reports it is up to date. Each instance owns one
 * cache manager built at construction.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.ras.DMRASTraceLogger;

public class JobProfileManager {

	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;
	private static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;

	/**
	 * Static, so every instance shares it. Assigning it in a constructor or setter changes the
	 * model for all managers created afterwards.
	 */
	private static JobDelayPolicyCache modelOfCacheToCreate = new DMSJobDelayPolicyCache() ; 
	private JobDelayPolicyCacheManager_n_Factory jobDelayPolicyCacheManager_n_Factory ;

	public JobProfileManager() {
		init(true) ;
	}

	public JobProfileManager(JobDelayPolicyCache jobDelayPolicyCacheModel, boolean autoRefreshRequired) {
		modelOfCacheToCreate = jobDelayPolicyCacheModel ;	
		init(true) ;
	}

	private void init(boolean autoRefreshRequired) {
		jobDelayPolicyCacheManager_n_Factory = new JobDelayPolicyCacheManager_n_Factory(modelOfCacheToCreate, autoRefreshRequired) ;	
	}
	public void stop() {
		if (jobDelayPolicyCacheManager_n_Factory != null) {
			jobDelayPolicyCacheManager_n_Factory.stop() ;	
		}
	}		

	/**
	 * Affects only managers built after this call, because init has already read the model for
	 * this instance.
	 */
	protected void setModelOfJobDelayPolicyCache (JobDelayPolicyCache jobDelayPolicyCache) {
		modelOfCacheToCreate = jobDelayPolicyCache ;
	}

	public boolean delayJob(DeviceJob deviceJob, DeviceConnectionInfo deviceConnectionInfo){
		JobDelayPolicyCache jobDelayPolicyCache = getJobDelayPolicyCache() ;			
		
		JobDelayPolicy jobDelayPolicy = 
			jobDelayPolicyCache.getJobDelayPolicy(		
				deviceJob.getPervasiveDeviceID().getDeviceCommunicationManagerShortClassName());		
			DMRASTraceLogger.debug(
				this,
				"delayJob",
				0,
				"&&&&jobDelayPolicy = "+jobDelayPolicy) ;
		DMRASTraceLogger.debug(
			this,
			"delayJob",
			0,
			"Deviceconnectioninfo = "+deviceConnectionInfo) ;
		DMRASTraceLogger.debug(
			this,
			"delayJob",
			0,
			"deviceJob = "+deviceJob) ;
		boolean returnValue ;
		if (jobDelayPolicy != null) {
			returnValue = jobDelayPolicy.evaluate(deviceConnectionInfo, deviceJob) ;	
		}
		else {
			returnValue = false ;
		}	
		return returnValue ;
	}
	
	private JobDelayPolicyCache getJobDelayPolicyCache() {
		JobDelayPolicyCache returnValue = 
			jobDelayPolicyCacheManager_n_Factory.getJobDelayPolicyCache() ;
		// Polls once a second and rereads the cache each round, since the refresher may swap in a
		// new instance. Interrupts are swallowed, and the loop continues for as long as
		// needsUpdating stays true.
		while (returnValue.needsUpdating()) {
			DMRASTraceLogger.debug(
				1048576L,
				this,
				"getJobDelayPolicyCache",
				0,
				"Waiting for the cache to load....") ;
			try {
				Thread.sleep(1000) ;
			} catch (java.lang.InterruptedException e)  {}
			returnValue = jobDelayPolicyCacheManager_n_Factory.getJobDelayPolicyCache() ;
		}
		return returnValue ;
	}

	public String toString() {
		String returnValue = new StringBuffer()
			.append( "%%% ")
			.append(getJobDelayPolicyCache().toString())
			.append( " %%%")
			.toString() ;
		return returnValue ;
	}
}
