/*
 * Drives one software distribution exchange with a device over SyncML DM. init queues a Replace
 * that writes the package URL to its leaf, then Gets for the status code and status message
 * leaves. process stores each chr-format value the client returns in the results map, keyed by
 * source URI. complete turns those stored values into a final status code and message on the
 * device object. The constructor must run first, because it creates the results map and casts the
 * device object whose handlers build every command.
 */
package com.syrerio.dms.plugin.syncmldm.plus;

import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlResults;
import com.ibm.syncml.subdtds.SmlMetInf;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.plugin.syncmldm.DMSJob;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceCommunicationManager;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceObject;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class DMSPlusSoftwareDistributionJob extends DMSJob {

    public static final String copyright =
        "\n\n(C) Copyright Example Company 2000, 2002\n\n";

    /**
     * Cast once in the constructor. Its replace and get handlers build the queued commands, and
     * its jobStatusMsg field receives the final message.
     */
    protected SyncMLDMDeviceObject deviceObject;
    protected static final String URL_OF_SOFTWARE_PACKAGE_LEAF =
        "./OSGi/SWDist/URLOfSoftwarePackage";
    protected static final String SOFTWARE_STATUS_CODE_LEAF =
        "./OSGi/SWDist/Results/Status/Code";
    protected static final String SOFTWARE_STATUS_MESSAGE_LEAF =
        "./OSGi/SWDist/Results/Status/Message";
    /**
     * Maps a leaf URI to its returned string. process fills it and complete reads it using the two
     * status leaf constants as keys, so those constants must match the source URIs the client
     * reports.
     */
    protected HashMap results;

    public DMSPlusSoftwareDistributionJob(
        Object deviceObject,
        DeviceJob deviceJob) {

        super(deviceJob);
        // Created here so that process can store replies whatever order it is called in relative
        // to init.
        results = new HashMap();
        this.deviceObject = (SyncMLDMDeviceObject) deviceObject;
        DMRASTraceLogger.debug(
            this,
            "ctor",
            3,
            "DMS JobID=" + deviceJob.getSubmittedJobID());
    }

    /**
     * Queues the command that tells the client where the software package
     * is, followed by the requests for the completion information.
     */
    public void init() {

        DMRASTraceLogger.entry(this, "init", 3);
        // The parameter must be set before init, because the length call below is made on this
        // value; for a 20-character URL the size sent is "20".
        String urlOfSoftwarePackage = (String) getJobParameters().get("DMS__URL_OF_SOFTWARE_PACKAGE");

        // We must tell the client what the location of the software package is.
        addSyncMLDMCmd(
            deviceObject.replaceHandler.buildCmd(
            	deviceObject,
                URL_OF_SOFTWARE_PACKAGE_LEAF,
                urlOfSoftwarePackage,
                "text/plain",
                String.valueOf(urlOfSoftwarePackage.length()),
                "chr"));

        // Ask the client for completion information.
        requestCompletionInformation();
    }

    /**
     * Request the software distribution job completion information from the
     * client. Send a <Get> for each leaf.
     */
    protected void requestCompletionInformation() {
        DMRASTraceLogger.entry(this, "requestCompletionInformation", 3);
        // Both Gets are queued in the same call, code before message. Their replies come back
        // through process.
        addSyncMLDMCmd(
            deviceObject.getHandler.buildCmd(SOFTWARE_STATUS_CODE_LEAF));
        addSyncMLDMCmd(
            deviceObject.getHandler.buildCmd(SOFTWARE_STATUS_MESSAGE_LEAF));
    }

    public void process(SmlCmd cmd) {
        DMRASTraceLogger.debug(this, "process", 3, "");

        SmlItem smlItem = null;
        Vector items = null;
        String resultString = null;

        // Only the two cases below are handled; any other element ID is ignored apart from the
        // final trace.
        switch (cmd.getElementID()) {
            case 30 :
                DMRASTraceLogger.debug(this, "process", 3, "RESULTS");
                // The case traced as RESULTS treats the command as SmlResults and walks every
                // returned item.
                items = ((SmlResults) cmd).getItemList();
                Enumeration e = items.elements();
                while (e.hasMoreElements()) {
                    smlItem = (SmlItem) e.nextElement();
                    DMRASTraceLogger.debug(
                        1048576L,
                        this, "process", 3,
                        "SmlItem=" + smlItem);
                    // Only items whose meta format is chr are kept, so values in any other format
                    // never reach complete.
                    if (((SmlMetInf) smlItem
                        .getMeta()
                        .getContentAsSubDTD())
                        .getFormat()
                        .getContentAsString()
                        .equals("chr")) {
                        // A later item with the same source URI overwrites the earlier value.
                        results.put(
                            smlItem.getSource().getLocURI().getContentAsString(),
                            smlItem.getData().getContentAsString());
                    }
                }
                break;
            case 37 :
                // Status replies are only traced and change no stored state.
                DMRASTraceLogger.debug(this, "process", 3, "STATUS");
                break;
        }
        DMRASTraceLogger.debug(
            this,
            "process",
            3,
            "**********************Results = " + results);
    }

    /**
     * Completes the current job. If the job itself went well, the status
     * code and message reported by the client are used; otherwise the given
     * code is passed on unchanged.
     */
    public boolean complete(int codeIn) {
        DMRASTraceLogger.debug(this, "complete", 3, "");

        int rc = 0;
        String message = null;

        // A codeIn other than 1 skips the client values entirely and is passed on unchanged.
        if (codeIn == 1) {
            // Its OK to attempt to retrieve messages from client.
            String code = null; 
	        try {
	            code = (String) results.get(SOFTWARE_STATUS_CODE_LEAF);
	            // A missing or non-numeric code makes parseInt throw here, so the catch below sets
	            // rc to 4 and uses the exception text as the message.
	            rc = Integer.parseInt((String) results.get(SOFTWARE_STATUS_CODE_LEAF));
	            message = (String) results.get(SOFTWARE_STATUS_MESSAGE_LEAF);
	            
	            if (code != null)
	            {
		            if (message == null) {
		                message = "";
		            }
		            // Example: a client code of 3 is kept, while 0 or 7 falls through to the
		            // default and becomes 4.
		            rc = Integer.parseInt(code);
		            // Only the codes 1 to 5 are accepted from the client; anything else is a failure.
		            switch(rc) {
		            case 1:
		            case 2:
	            	case 3:
	            	case 4:
	            	case 5:
		            break;
		            default:
		            	rc = 4;
		            }
	            }
	        } catch (Exception e) {
	            DMRASTraceLogger.debug(this, "complete", 3, e.toString());
	            e.printStackTrace();
	            // Uses the same failure value, 4, as the switch default.
	            rc = 4;
	            message = e.toString();
	        }
        } 
        else
        {
        	rc = codeIn;
        }

        DMRASTraceLogger.debug(
            this,
            "complete",
            3,
            "statusCode = " + rc + " message=" + message);

        // Set before completeJob is called, so the message is already in place when the job is
        // completed. It stays null when codeIn is not 1.
        deviceObject.jobStatusMsg = message;
        return SyncMLDMDeviceCommunicationManager.completeJob(deviceObject, rc);
    }
}
