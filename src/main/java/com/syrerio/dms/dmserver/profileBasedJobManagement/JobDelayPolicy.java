/*
 * Wraps a single scheduling profile element, which may be a combined chain, so a device connection
 * and job can be checked against it.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.ras.DMRASTraceLogger;

public class JobDelayPolicy implements ProfileElementEvaluationInterface {

    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    private static final String copyrightLong = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

    private JobSchedulingProfileElement jobSchedulingProfileElement;
    
    public JobDelayPolicy(JobSchedulingProfileElement theJobSchedulingProfileElement) {
        jobSchedulingProfileElement = theJobSchedulingProfileElement;
    }
    
    /**
     * The decision comes entirely from the wrapped element; this method only traces entry and the
     * result.
     */
    public boolean evaluate(DeviceConnectionInfo deviceConnectionInfo, DeviceJob deviceJob) {
        DMRASTraceLogger.entry(this, "evaluate", 0);
        boolean returnValue = jobSchedulingProfileElement.evaluate(deviceConnectionInfo, deviceJob);
        DMRASTraceLogger.exit(this, "evaluate", 0, "*************************************EXIT - returnValue = " + returnValue);
        return returnValue;
    }
    
    /**
     * Double angle brackets mark where the policy starts and ends inside nested trace output.
     */
    public String toString() {
        return "<<" + jobSchedulingProfileElement.toString() + ">>";
    }
}
