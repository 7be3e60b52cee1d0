package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.dmserver.DeviceJob;

/**
 * Supplies the device's connection type string as the measured metric for profile comparisons.
 */
public class ConnectionTypeMeasuredMetricRetriever implements MeasuredMetricRetriever {
    
    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    private static final String copyrightLong = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    
    public String getMeasuredMetric(DeviceConnectionInfo deviceConnectionInfo, DeviceJob deviceJob) {
        // Returns "UNKNOWN" when the connection type was not given at construction.
        return deviceConnectionInfo.getConnectionType();
    }

}
