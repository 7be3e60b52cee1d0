/*
 * Reports a job's submitted priority as a string for comparison, for example 3 becomes "3". The
 * connection info is not read.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.dmserver.DeviceJob;

public class JobPriorityMeasuredMetricRetriever implements MeasuredMetricRetriever {
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;
	private static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;
	
	public String getMeasuredMetric(DeviceConnectionInfo deviceConnectionInfo, DeviceJob deviceJob) {
		return String.valueOf(deviceJob.getSubmittedJob().getPriority());
	}		

}
