/*
 * Acts as the device-management plugin for devices reporting an OSGi model: claimDevice scores how
 * well a device fits, and handleClientEvent routes client alerts by the text of their first item
 * to one of three command processors registered at construction. One alert type is passed straight
 * to the superclass instead. Building an instance also starts the shared OSGi bundle cache.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlItem;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.plugin.syncmldm.plus.PlusSyncMLDM;
import com.syrerio.dms.plugin.syncmldm.util.UriNode;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

public class OSGiSyncMLDM extends PlusSyncMLDM {
    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n" ;
    public static final String VERSION = "1.8";

    /**
     * Maps a command string sent by the client to the processor that handles it; filled once in
     * the constructor.
     */
    private HashMap alertCommandProcessorHash = null;

    public OSGiSyncMLDM() {
	super();
	this.alertCommandProcessorHash =  new HashMap();
	this.alertCommandProcessorHash.put
	    ("RequestSoftwareList",
	     new RequestSoftwareListAlertCommandProcessor());
	this.alertCommandProcessorHash.put
	    ("RequestSoftware",
	     new RequestSoftwareDistributionAlertCommandProcessor());
	this.alertCommandProcessorHash.put
	    ("RequestOSGiBundleList",
	     new RequestOSGiBundleListAlertCommandProcessor());
        // Let's initialize the OSGi Bundle Cache
	DMSOSGiSoftwareDistributionJob.initOSGiBundleCache();
    }

    public String getVersion() {
	return VERSION;
    }

    /**
     * Returns the map itself, so a caller that adds or removes entries changes how later alerts
     * are dispatched.
     */
    protected HashMap getAlertCommandProcessorHash()
    {
	return alertCommandProcessorHash;
    }

    /**
     * Adds 50 when the manufacturer starts with a fixed prefix and 25 when the model starts with
     * "OSGi", so a full match scores 75 and a null map scores 0.
     */
    public int claimDevice(TreeMap devInfoHash) {
	DMRASTraceLogger.debug(this,
				"claimDevice",
				3,
				"Checking DevInfo in order to claimDevice");
	int matchCount = 0;
	if (devInfoHash != null) {
	    UriNode manNode = (UriNode)devInfoHash.get("./DevInfo/Man");
	    UriNode modNode = (UriNode)devInfoHash.get("./DevInfo/Mod");
	    String man = manNode.getData();
	    String mod = modNode.getData();
	    if ((man != null) && (man.startsWith("IBM")))
		{
		    matchCount += 50;
		}
	    if ((mod != null) && mod.startsWith("OSGi"))
		{
		    matchCount += 25;
		}
	}
	return matchCount;
    }

    protected void handleClientEvent(SmlCmd cmd,
				     PervasiveDeviceID pervasiveDeviceID,
				     int alertType)
    {
	DMRASTraceLogger.debug(this,
			    "handleClientEvent",
			    3,
			    "********************GOT EVENT***************************");
	DMRASTraceLogger.debug(this,
			    "handleClientEvent",
			    3,
			    "AlertCommandProcessorHash = " +
			    alertCommandProcessorHash);
	// This alert type skips the command lookup and is handled by the superclass.
	if(alertType == 0x4c2)
	    {
		super.handleClientEvent(cmd,
					pervasiveDeviceID,
					alertType);
		return;
	    }
	Vector itemsList = cmd.getItemList();
	DMRASTraceLogger.debug(this,
			    "handleClientEvent",
			    3,
			    "##############cmd =  " +
			    cmd +
			    "####################");
	DMRASTraceLogger.debug(this,
			    "handleClientEvent",
			    3,
			    "##############ITEM LIST =  " +
			    itemsList +
			    "####################");
	int numberOfItems = itemsList.size();
	// With no items nothing is dispatched.
	if(numberOfItems > 0)
	    {
		String command = (((SmlItem)itemsList.firstElement()).getData().getContentAsString());
		DMRASTraceLogger.debug(this,
				    "handleClientEvent",
				    3,
				    "Command = " +
				    command);
		AlertCommandProcessor alertCommandProcessor =
		    (AlertCommandProcessor)(alertCommandProcessorHash.get(command));
		DMRASTraceLogger.debug(this,
				    "handleClientEvent",
				    3,
				    "alertCommandProcessor = " +
				    alertCommandProcessor);
		// A command with no registered processor is dropped without error.
		if(alertCommandProcessor != null)
		    {
			alertCommandProcessor.process(cmd,
						      pervasiveDeviceID);
		    }
	    }
    }
}
