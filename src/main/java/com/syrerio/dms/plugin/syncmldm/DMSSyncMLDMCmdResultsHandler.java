/*
 * A results handler whose two handleResults overloads return at once, ignoring every argument and
 * never throwing. getInventoryFromConfigParms always returns an empty list. So any job routed here
 * gives no inventory change.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.dmserver.ResultsHandlerInterface;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** 
 * Results handler for client-requested commands; the results
 * it receives are ignored.
 */
public class DMSSyncMLDMCmdResultsHandler implements ResultsHandlerInterface {

    public static final String copyright = "\n\n(C) Copyright Northwind Labs 2000, 2002\n\n";

    private static Map job_parms_table = Collections.synchronizedMap(new HashMap());
    
 	/**
 	 * This is the multi-device form, taking device names and a device class name instead of a
 	 * single PervasiveDeviceID.
 	 */
 	public void handleResults(Object results, ArrayList deviceNames, String deviceClassName, long jobID, String jobCompStatus, String message, String jobType, HashMap job_parms) throws DeviceManagementException
 	{
		return;
 	}
 	 
	public void handleResults(Object results, PervasiveDeviceID pervasiveDeviceID, long jobID, String jobCompStatus, String message, String jobType, HashMap job_parms) throws DeviceManagementException 
	{
		
		return;
	}
	    

    /**
     * Returns an empty inventory list.
     */
	public ArrayList getInventoryFromConfigParms(PervasiveDeviceID pervasiveDeviceID, HashMap job_parms, String jobType) 
	{
		// The map is created empty and nothing is put into it, so copying its values below always
		// yields an empty list. The list is new on each call, so callers may change it.
		HashMap update_table = new HashMap();

		DMRASTraceLogger.exit(this, "getInventoryFromConfigParms", 3);
		
		return new ArrayList(update_table.values());
	}
}
