/*
 * Handles a client alert that asks the server to choose software for the device. process() takes
 * the correlator from the second alert item, if there is one, and submits a CHOOSE_SW_TO_LOAD job
 * whose parameters name this class as the software validator. isValid() accepts a software
 * database ID only when the OSGi bundle cache holds bundle info for it.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlItem;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.HashMap;
import java.util.Vector;

public class RequestOSGiBundleListAlertCommandProcessor extends AlertCommandProcessor implements SoftwareValidator {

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
    	
    	// With fewer than two items no correlator is set, but the job is still submitted.
    	if (numberOfItems>=2) {
    		
    		SmlItem c_item = (SmlItem)itemsList.elementAt(1) ;
    		
    		String encodedAlertCode= c_item.getData().getContentAsString();
    		setCorrelater(encodedAlertCode);
    	}
    	
    	HashMap jobParms = new HashMap();
    	// getClass() gives the runtime class, so a subclass would record its own name here.
    	jobParms.put("SoftwareValidatorClassName", this.getClass().getName());
    	this.submitJobForDevice(pervasiveDeviceID, "CHOOSE_SW_TO_LOAD", jobParms);
    	DMRASTraceLogger.debug(this, methodName, 3, "EXIT");

    }
    public boolean isValid(Long dbIDOfSoftware) {
    	   // constructed for its side effects only; the cache is reached through the static factory
    	   new DMSOSGiSoftwareDistributionJob(null, null);
    	   // True only when the cache finds bundle info for the ID; an unknown ID gives false.
    	   boolean returnValue = DMSOSGiSoftwareDistributionJob.getOsgiBundleCacheManager_n_Factory().getOSGiBundleCache().getOsgiBundleInfo(dbIDOfSoftware) != null;
    	   return returnValue;
    }
}
