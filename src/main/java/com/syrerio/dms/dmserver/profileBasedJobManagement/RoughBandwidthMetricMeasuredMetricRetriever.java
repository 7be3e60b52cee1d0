package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.dmserver.DeviceJob;

/**
 * Measured metric retriever that uses the "rough bandwidth metric" value
 * of the device connection as the measured metric.
 */

public class RoughBandwidthMetricMeasuredMetricRetriever implements MeasuredMetricRetriever
{				
	/**
	 * The value is built from the result of getRoughBandwidthMetric through String.valueOf, so any
	 * primitive or object result is turned into its plain text form.
	 */
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	/**
	 * Callers get the metric as text, which lets different retrievers return values of any kind
	 * behind the same interface.
	 */
	private static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	
	/*
	 * Function: getMeasuredMetric
	 */
	public String getMeasuredMetric(DeviceConnectionInfo connectionInfo_in, DeviceJob dj_in)
	{
		// just return the rough bandwidth metric of this connection
		return String.valueOf(connectionInfo_in.getRoughBandwidthMetric());
	}
}
