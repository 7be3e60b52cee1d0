/*
 * Handles a client alert that asks for one software package to be distributed. The second alert
 * item carries the package ID, and an optional third item carries the correlator. The two are then
 * submitted together as an SW_DIST job for the device.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlItem;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.HashMap;
import java.util.Vector;

public class RequestSoftwareDistributionAlertCommandProcessor extends AlertCommandProcessor {

	public static final String copyright = "\n\n"+
	"(C) Copyright Sample Vendor 2000, 2002\n\n";

	private static final String copyrightLong = "\n\n" +
	"(C) Copyright Sample Vendor 2000, 2002"+
	"\n\n";

	
    /**
     * USED to process the alert command coming from the client.
     * @param cmd com.ibm.syncml.core.SmlCmd
     * @param pervasiveDeviceID com.syrerio.dms.dmserver.PervasiveDeviceID
     */
    public void process(SmlCmd cmd, PervasiveDeviceID pervasiveDeviceID) {
    	final String methodName = "process";
    	
    	DMRASTraceLogger.debug(this, methodName, 3, "ENTRY");
    	
    	Vector itemsList = cmd.getItemList() ;
    	
    	int numberOfItems = itemsList.size();
    	
    	// With fewer than two items there is no software ID, so no job is submitted at all.
    	if (numberOfItems>=2) {
    		SmlItem c_item = (SmlItem)itemsList.elementAt(1) ;
    		String softwareID = c_item.getData().getContentAsString();
    		DMRASTraceLogger.debug(this, methodName, 3, "SoftwareID = " + softwareID);
    		HashMap jobParms = new HashMap();
    		// The ID is passed on as the raw string content of the item and is not checked here.
    		jobParms.put("DMS__ID_OF_SOFTWARE_PACKAGE", softwareID);
    		// The correlator must be set before submitJobForDevice so that it applies to this job.
    		if (numberOfItems>=3) {
    			setCorrelater(((SmlItem)itemsList.elementAt(2)).getData().getContentAsString());
    		}
    		submitJobForDevice(pervasiveDeviceID, "SW_DIST", jobParms);
    	}
    	DMRASTraceLogger.debug(this, methodName, 3, "EXIT");
    }
}
