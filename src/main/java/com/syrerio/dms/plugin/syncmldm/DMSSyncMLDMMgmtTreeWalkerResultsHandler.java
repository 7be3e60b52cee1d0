/*
 * Handles completion results for one device. The results must be a list of inventory data; when
 * the job status is "OK" and the list has entries, the whole list is passed to the server's API
 * wrapper as an inventory update. The multi-device overload ignores its input.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.DeviceManagementServerServlet;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.dmserver.ResultsHandlerInterface;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DMSSyncMLDMMgmtTreeWalkerResultsHandler implements ResultsHandlerInterface {

    public static final String copyright = "\n\n(C) Copyright Northwind Labs 2000, 2002\n\n";

    private static Map job_parms_table = Collections.synchronizedMap(new HashMap());
    
 	public void handleResults(Object results, ArrayList deviceNames, String deviceClassName, long jobID, String jobCompStatus, String message, String jobType, HashMap job_parms) throws DeviceManagementException
 	{
		return;
 	}
 	 
	public void handleResults(Object results, PervasiveDeviceID pervasiveDeviceID, long jobID, String jobCompStatus, String message, String jobType, HashMap job_parms) throws DeviceManagementException 
	{
		DMRASTraceLogger.debug(this, "handleResults", 3, "Entry - pervasiveDeviceID = " + pervasiveDeviceID + " jobID = " + jobID + " jobtype = " + jobType);
		// The cast comes before the status check, so a non-null result that is not an ArrayList
		// throws ClassCastException even for a failed job.
		ArrayList inventoryData = (ArrayList)results;

        // The match is exact and case-sensitive: "ok" or any other status ends the call with no
        // update. A null status throws NullPointerException.
        if(!jobCompStatus.equals("OK")) {
        	DMRASTraceLogger.exit(this, "handleResults", 3);
            return;
        }
        
        // A null or empty list skips the update call, so a job with no nodes leaves the stored
        // inventory untouched.
        if (inventoryData != null && inventoryData.size() > 0) {
    		DeviceManagementServerServlet.getDeviceManagementAPIWrapper().updateInventoryOfDevice(pervasiveDeviceID, results, "UPDATE");
		}
		
		DMRASTraceLogger.exit(this, "handleResults", 3);
	}
	
}
