/*
 * Handles a client alert that asks for a software list. It takes the correlator from the second
 * item, if present, then submits a CHOOSE_SW_TO_LOAD job for the device.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlItem;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.HashMap;
import java.util.Vector;

public class RequestSoftwareListAlertCommandProcessor extends AlertCommandProcessor {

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
    	
    	// The correlator is optional; a one-item alert still leads to a job.
    	if (numberOfItems>=2) {
    		setCorrelater(((SmlItem)itemsList.elementAt(1)).getData().getContentAsString());
    	}
    	// The parameter map stays empty, so unlike the bundle-list processor no validator class
    	// name goes with the job.
    	HashMap jobParms = new HashMap();
    	submitJobForDevice(pervasiveDeviceID, "CHOOSE_SW_TO_LOAD", jobParms);
    	DMRASTraceLogger.debug(this, methodName, 3, "EXIT");
    }
}
