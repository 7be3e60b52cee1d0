package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.GiveMeAccess;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceCommunicationManager;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceObject;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is the DMS Job associated with the 
 * SyncMLDMDeviceCommunicationManager.
 *
 */
public class ChooseSoftwareToLoadJob extends BaseJob {
	public static final String copyright =
"\n\n(C) Copyright Acme Systems 2000, 2002\n\n";
   	
	// The device object representing the device that is being managed.
	protected SyncMLDMDeviceObject deviceObject;

	// URIs of the OSGi software distribution subtree
	protected static final String SWDistNode = "./OSGi/SWDist";
	protected static final String HasNode = SWDistNode + "/Has";
	protected static final String RESOURCESNode = HasNode + "/Resources";
	protected static final String SERVICESNode = HasNode + "/Services";
	protected static final String PACKAGESNode = HasNode + "/Packages";
	protected static final String AvailableSoftwareNode = SWDistNode + "/AvailableForLoad";
	protected static final String EndOfSoftwareListLeaf = SWDistNode + "/EndOfSoftwareList";
	protected static final String AvailableSoftwareVersion = "/Version";
    protected static final String AvailableSoftwareDescription = "/Description";
    protected static final String AvailableSoftwareID = "/ID";
    protected static final String AvailableSoftwareName = "/Name";
    protected static final String URL_OF_SOFTWARE_PACKAGE_INTERIOR_NODE = SWDistNode + "/URLOfSoftwarePackage";
    protected static final String SOFTWARE_STATUS_CODE_LEAF = SWDistNode + "/Results/Status/Code";
    protected static final String SOFTWARE_STATUS_MESSAGE_LEAF = SWDistNode + "/Results/Status/Message";
    protected static final String SOFTWARE_STATUS_LAST_COMMAND_LEAF = SWDistNode + "/Results/Status/LAST_COMMAND";
    
	
   	/**
	 * Constructor
	 * Specified by the instantiating and loading mechanism used in the
	 * SyncMLDMDeviceCommunicationManager.
	 * 
	 * @param deviceObject The DeviceObject representing the SyncMLDMDeviceObject being managed.
	 * @param dj The DeviceJob associated with the DeviceObject.
	 */
	public ChooseSoftwareToLoadJob(Object deviceObject, DeviceJob dj) {
		super(dj);
		this.deviceObject = (SyncMLDMDeviceObject) deviceObject;

		DMRASTraceLogger.debug(this, "ctor", 3, "DMS JobID=" + dj.getSubmittedJobID());
	}
	
	/**
	 * Builds the commands that publish the software available for load
	 * to the device.
	 * 
	 * @see com.syrerio.dms.plugin.syncmldm.osgi.BaseJob#init()
	 */
	public void init() {
		DMRASTraceLogger.debug(this, "init", 3, "");

		PervasiveDeviceID pervasiveDeviceID = deviceObject.getDmsPervasiveDeviceID();

		// When the validator class name is absent, or the class cannot be loaded or cast, the
		// default validator is used and the error is only logged.
		String softwareValidatorClassName = (String) getJobParameters().get("SoftwareValidatorClassName");
		SoftwareValidator softwareValidator = new DefaultSoftwareValidator();
		if (softwareValidatorClassName != null) {
			try {
				softwareValidator = (SoftwareValidator) Class.forName(softwareValidatorClassName).newInstance();
			}
			catch(Exception e) {
				DMRASTraceLogger.exception(this, "init", 3, e);
			}
		}
		
		
		
		ArrayList softwareArrayList = new ArrayList();
		// Command IDs for this job start at this value; it is not incremented anywhere in the
		// shown code.
		long commandId = 500000;
		try {
			// The device class name is joined straight into the WHERE clause, so a quote in it
			// changes the query.
			softwareArrayList = DM_API.read("BundleSoftwareView", null, "WHERE DEVICE_CLASS_NAME = '" + pervasiveDeviceID.getDeviceCommunicationManagerShortClassName() + "' AND JOB_TYPE = 'CHOOSE_SW_TO_LOAD'", null, -1);			
			ArrayList softwareArrayList2 = new ArrayList();
			Iterator softwareHashMaps = softwareArrayList.iterator();
					
					
			// Open the ACL, then delete and re-create the available software node
			boolean serverHandleACL = true;
			if (serverHandleACL) {
				addSyncMLDMCmd(deviceObject.replaceHandler.buildCmd(deviceObject, AvailableSoftwareNode
						+ "?prop=ACL", "Add=*&Get=*&Replace=*&Delete=*", null, null, null, true));
			}
			addSyncMLDMCmd(deviceObject.deleteHandler.buildCmd(AvailableSoftwareNode));
			addSyncMLDMCmd(deviceObject.addHandler.buildCmd(deviceObject, AvailableSoftwareNode, "", "text/plain", "0", "node"));
			while (softwareHashMaps.hasNext()) {
				HashMap softwareHashMap = (HashMap) softwareHashMaps.next();
				
				Long softwareID = (Long) softwareHashMap.get("SW_ID");
				
				if (softwareValidator.isValid(softwareID)) {
					String softwareIDAsString = softwareID.toString();
					String softwareName = (String) softwareHashMap.get("SW_NAME");
					String softwareDescription = (String) softwareHashMap.get("SW_DESCRIPTION");
					// A missing description, version or name becomes the empty string so its length
					// can be sent as "0".
					if (softwareDescription == null) { 
						softwareDescription = "";
					}
					if (softwareName == null) {
						softwareName = "";
					}
					String softwareVersion = (String) softwareHashMap.get("SW_VERSION");
					if (softwareVersion == null) {
						softwareVersion = "";
					}
					// Each software entry becomes a child node named by its SW_ID, for example
					// SW_ID 42 gives "./OSGi/SWDist/AvailableForLoad/42".
					String softwareNodeName = AvailableSoftwareNode + "/" + softwareIDAsString;
					DMRASTraceLogger.debug(this, "init", 3, "SoftwareID = " + softwareID + " : SoftwareName = " + softwareName + " Software Node Name = " + softwareNodeName);
					addSyncMLDMCmd(deviceObject.addHandler.buildCmd(deviceObject, softwareNodeName,"","text/plain", "0","node"));
					addSyncMLDMCmd(deviceObject.addHandler.buildCmd(deviceObject, softwareNodeName + AvailableSoftwareDescription,softwareDescription,"text/plain", String.valueOf(softwareDescription.length()),"chr"));
					addSyncMLDMCmd(deviceObject.addHandler.buildCmd(deviceObject, softwareNodeName + AvailableSoftwareVersion, softwareVersion,"text/plain",String.valueOf(softwareVersion.length()),"chr"));
					addSyncMLDMCmd(deviceObject.addHandler.buildCmd(deviceObject, softwareNodeName + AvailableSoftwareName,softwareName,"text/plain", String.valueOf(softwareName.length()),"chr"));
				}
			}
			
			String correlater = (String) getJobParameters().get(AlertCommandProcessor.getCorrelaterJobParameterKey());
			if (correlater != null) {
				// A correlater means this job answers a client issued ALERT:
				// report the "So Far So Good" status and send the correlater back.
				String statusCode = Integer.toString(1);
				String statusMessage = "So Far So Good";
				addSyncMLDMCmd(deviceObject.replaceHandler.buildCmd(deviceObject, AlertCommandProcessor.getCLientCommandStatusCodeSyncMLDMClientLeaf(),statusCode,"text/plain",String.valueOf(statusCode.length()),"chr"));
				addSyncMLDMCmd(deviceObject.replaceHandler.buildCmd(deviceObject, AlertCommandProcessor.getCLientCommandStatusMessageSyncMLDMClientLeaf(),statusMessage,"text/plain",String.valueOf(statusMessage.length()),"chr"));
				addSyncMLDMCmd(deviceObject.replaceHandler.buildCmd(deviceObject, AlertCommandProcessor.getCorrelaterSyncMLDMClientLeaf(),correlater,"text/plain",String.valueOf(correlater.length()),"chr"));
		}
			// The Get of the end-of-list leaf is always queued last, after all entries and any
			// correlater replies.
			addSyncMLDMCmd(deviceObject.getHandler.buildCmd(EndOfSoftwareListLeaf));
		}
		catch(Exception e) {
			DMRASTraceLogger.exception(this, "init", 3, e);
			e.printStackTrace();
		}
		}

	
	/**
	 * Called when DMS is "completing" the job.
	 * 
	 * @return true if the completion is successful.
	 * 
	 * @see com.syrerio.dms.plugin.syncmldm.osgi.BaseJob#complete()
	 */
	public boolean complete(int statusCode) {
		DMRASTraceLogger.debug(this, "complete", 3, "");

		String message = null;
		String statusFromClient = null;
		boolean returnCode;
		
		// The switch only runs when statusCode is 1, so it never remaps a value; other codes pass
		// through to completeJob unchanged.
		if (statusCode == 1) {
			try {
				switch (statusCode) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						break;
					default:
						statusCode = 4;
				}
			}
			catch(Exception e)  {
				DMRASTraceLogger.debug(this, "complete", 3, e.toString());
				e.printStackTrace();
				statusCode = 4;
				message = e.toString();
			}
		}

		returnCode = SyncMLDMDeviceCommunicationManager.completeJob(deviceObject,statusCode);
		
		// Refresh GiveMeAccess now that this job has completed, so that
		// the DM Client can run any new jobs in the job queue.
		PervasiveDeviceID pervasiveDeviceID = deviceObject.getDmsPervasiveDeviceID();
		// This must come after completeJob so that the refreshed eligible-job list no longer
		// contains this job.
		GiveMeAccess.refreshCacheOfEligibleJobs(pervasiveDeviceID);
		
		return(returnCode);
		
	}

}
