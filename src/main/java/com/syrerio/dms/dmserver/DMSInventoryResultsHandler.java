/*
 * Stores one device's inventory job results when the status is exactly "OK" and the result list is
 * non-empty. Only the first element's type is examined, and it picks the mode for the whole list.
 * InventoryUpdate elements are applied as "UPDATE", any other type as "REPLACE". The
 * list-of-devices overload has an empty body.
 */
package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * DMSInventoryResultsHandler class is responsible for 
 * processing Inventory results.  
 * 
 */
public class DMSInventoryResultsHandler implements ResultsHandlerInterface {

    public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

    public void handleResults(Object results, ArrayList deviceNames, String deviceClassName, long jobID, String jobCompStatus, String message, String jobType, HashMap job_parms) throws DeviceManagementException 
    {
        
    }
        
public void handleResults(Object results, PervasiveDeviceID pervasiveDeviceID, long jobID, String jobCompStatus, String message, String jobType, HashMap job_parms) throws DeviceManagementException 
    {
	DMRASTraceLogger.entry(this,"handleResults",0,"Entry - " +
			"pervasiveDeviceID = " + pervasiveDeviceID + " jobID = " + jobID + " jobtype = " + jobType);
	    
	// The cast requires results to be an ArrayList or null.
	ArrayList inventoryData = (ArrayList)results;
			 					
	if (jobCompStatus.equals("OK"))
	{
	    if ((inventoryData != null) && (inventoryData.size()>0))
	    {
			
			// all good, update the device inventory table 
			if(inventoryData.get(0) instanceof InventoryUpdate)
			{
				DeviceManagementServerServlet.getDeviceManagementAPIWrapper().updateInventoryOfDevice(pervasiveDeviceID,results,"UPDATE");
			}
			else
			{
				DeviceManagementServerServlet.getDeviceManagementAPIWrapper().updateInventoryOfDevice(pervasiveDeviceID,results,"REPLACE");
			}
		    }
	    }
	
	DMRASTraceLogger.exit(this,"handleResults",0);
    }
}
