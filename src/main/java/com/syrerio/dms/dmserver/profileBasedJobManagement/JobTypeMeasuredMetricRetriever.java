package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.dmserver.DeviceJob;

/**
 * Implementation of the MeasuredMetricRetriever interface that retrieves the job type
 * of a DeviceJob object.
 **/
public class JobTypeMeasuredMetricRetriever implements MeasuredMetricRetriever
{
          public static final String copyright = "\n\n" +
"(C) Copyright IBM Corp 2000, 2002\n\n"  ;
    private static final String copyrightLong = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

    /**
     * Returns the job type of the specified Device Job object
     */
    public String getMeasuredMetric(DeviceConnectionInfo deviceConnectionInfo, DeviceJob deviceJob)
    {
        // Throws NullPointerException if the job has no submitted job; deviceConnectionInfo is
        // ignored.
        return deviceJob.getSubmittedJob().getType();
    }

}
