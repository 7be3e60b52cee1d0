/*
 * Records the outcome of a software removal job in one device's inventory. The per-device
 * handleResults acts only on an "OK" status with a non-empty result list. It sends the whole list
 * to the device management API wrapper as an "UPDATE" when the first element is an
 * InventoryUpdate, and as a "REPLACE" otherwise. The device-list overload does nothing.
 */
package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class DMSSoftwareRemovalResultsHandler implements
    ResultsHandlerInterface {
    public static final String copyright = com.syrerio.dms.common.Copyright.COPYRIGHT;


    /**
     * Empty body: removal results for a list of named devices leave every inventory as it was.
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
                               "pervasiveDeviceID = " + pervasiveDeviceID +
                               " jobID = " + jobID + " jobtype = " + jobType);

        // A non-null results object that is not an ArrayList throws ClassCastException here,
        // before jobCompStatus is checked; a null results object skips the update below.
        ArrayList inventoryData = (ArrayList) results;
        // only successful jobs update the inventory
        if (!jobCompStatus.equals("OK")) {
            DMRASTraceLogger.exit(this, "handleResults", 0);
            return;
        }
        if ( (inventoryData != null) && (inventoryData.size() > 0)) {
            // The mode is chosen from element 0 alone; later elements are not inspected, and the
            // API receives the full results object.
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
