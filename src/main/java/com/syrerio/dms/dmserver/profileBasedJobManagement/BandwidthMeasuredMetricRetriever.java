/*
 * Supplies the device's measured bandwidth in bits per second as a string for profile comparisons.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.dmserver.DeviceJob;

public class BandwidthMeasuredMetricRetriever implements MeasuredMetricRetriever {
    
    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    private static final String copyrightLong = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    
    public String getMeasuredMetric(DeviceConnectionInfo deviceConnectionInfo, DeviceJob deviceJob) {
        // An unset bandwidth stays at UNKNOWN_INT, so the result is "-1".
        return String.valueOf(deviceConnectionInfo.getBandwidthInBitsPerSecond());
    }

}
