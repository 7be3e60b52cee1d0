/*
 * Results handler that discards job results: both handleResults overloads have empty bodies.
 * Nothing is recorded for a single device or for a device list, and no exception is thrown.
 */
package com.syrerio.dms.dmserver;

import java.util.ArrayList;
import java.util.HashMap;

public class DefaultResultsHandler implements ResultsHandlerInterface {
    public static final String copyright = com.syrerio.dms.common.Copyright.COPYRIGHT;

    public void handleResults(Object results, PervasiveDeviceID pervasiveDeviceID, long jobID, String jobCompStatus,
                              String message, String jobType, HashMap job_parms) throws DeviceManagementException {
    }

    public void handleResults(Object results, ArrayList deviceNames,
                              String deviceClassName, long jobID,
                              String jobCompStatus, String message,
                              String jobType, HashMap job_parms) throws DeviceManagementException {
    }
}
