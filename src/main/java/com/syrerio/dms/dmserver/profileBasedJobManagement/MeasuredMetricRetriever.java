package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.dmserver.DeviceJob;

/**
 * An interface for defining classes that extract a specific field of DeviceJob
 * or DeviceConnectionInfo objects to use in Profile Element evaluation.  Implementations
 * of this interface are used by JobSchedulingProfileElement_Simple objects to extract information
 * from DeviceJob objects in order to determine their boolean value.
 **/
public interface MeasuredMetricRetriever
{
          /**
           * Implementations return the metric as a string, which BooleanOperation subclasses parse
           * as needed, as floats for ordering or booleans for OR.
           */
          public static final String copyright = "\n\n" +
"(C) Copyright IBM Corp 2000, 2002\n\n"  ;
    public static final String copyrightLong = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

    /**
     * Retrieves and returns the measured metric based on the DeviceJob, DeviceConnectionInfo, etc.
     * @param   deviceConnectionInfo
     *                                              The DeviceConnectionInfo object for the Device to receive the target device job.
     * @param   deviceJob
     *                                              The DeviceJob object that will be used in profile element evaluation.  This
     *                                              object contains information that can be extracted by classes that implement
     *                                              this interface, depending on the entity being conditionally managed
     *                                              (the job, connection, energy level, etc.).
     * @return                                      The actual measured metric.
     */    
    public String getMeasuredMetric(DeviceConnectionInfo deviceConnectionInfo, DeviceJob deviceJob);
}
