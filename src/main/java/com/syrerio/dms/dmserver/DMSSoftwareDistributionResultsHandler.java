/*
 * Applies the results of a finished software distribution job to the stored inventory of one
 * device. Only the per-device handleResults does any work. On an "OK" status with a non-empty
 * result list, it passes the whole result object to the device management API wrapper. It picks an
 * incremental update or a full replacement from the type of the list's first element. The overload
 * that takes device names ignores its input.
 */
package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class DMSSoftwareDistributionResultsHandler implements
    ResultsHandlerInterface {
    public static final String copyright = com.syrerio.dms.common.Copyright.COPYRIGHT;


    /**
     * Empty body, so results delivered for a list of device names change no inventory.
     */
    public void handleResults(Object results, ArrayList deviceNames,
                              String deviceClassName, long jobID,
                              String jobCompStatus, String message,
                              String jobType, HashMap job_parms)
                                  throws DeviceManagementException {
    }

    public void handleResults(Object results,
                              PervasiveDeviceID pervasiveDeviceID,
                              long jobID, String jobCompStatus, String message,
                              String jobType, HashMap job_parms)
                                  throws DeviceManagementException {
        DMRASTraceLogger.entry(this, "handleResults", 0,
                               "Entry - pervasiveDeviceID = " +
                               pervasiveDeviceID + " jobID = " + jobID +
                               " jobtype = " + jobType);
        // The cast runs before the status test, so a non-null results object must be an ArrayList
        // even for a failed job, or a ClassCastException is thrown; null passes through to the
        // size check.
        ArrayList inventoryData = (ArrayList) results;

        // only successful jobs update the inventory
        if (!jobCompStatus.equals("OK")) {
            DMRASTraceLogger.exit(this, "handleResults", 0);
            return;
        }
        if ((inventoryData != null) && (inventoryData.size() > 0)) {
            // Only the first element decides the mode: an InventoryUpdate there means "UPDATE" and
            // anything else means "REPLACE". The original results object is passed unchanged in
            // both cases.
            if (inventoryData.get(0) instanceof InventoryUpdate) {
                //call updateInventoryOfDevice method of deviceManagement api
                DeviceManagementServerServlet.getDeviceManagementAPIWrapper().
                    updateInventoryOfDevice(pervasiveDeviceID, results,
                                            "UPDATE");

            }
            else {
                //call updateInventoryOfDevice method of deviceManagement api to replace the inventory
                DeviceManagementServerServlet.getDeviceManagementAPIWrapper().
                    updateInventoryOfDevice(pervasiveDeviceID, results,
                                            "REPLACE");
            }

        }
        DMRASTraceLogger.exit(this, "handleResults", 0);
    }
}
