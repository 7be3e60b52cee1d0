package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMUtil;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Retrieves a registry subtree from the device and stores
 * it as inventory.
 */	
public class DMSRegistryRetrievalJob extends DMSDeviceMgmtTreeWalkerJob {

    public static final String copyright = "\n\n(C) Copyright Northwind Labs 2000, 2002\n\n";

	private static final String copyrightLong="\n\n(C) Copyright Northwind Labs 2000, 2002\n\n";
	
    public DMSRegistryRetrievalJob(Object deviceObject, DeviceJob dj) {
        super(deviceObject, dj);
        // Caps data size for this job at 4000, replacing the walker's value set by the superclass
        // constructor.
        maxDataSize = 4000;
    }
    
    /**
     * Clean up and massage the target URI so that it is
     * rooted under the Registry node.
     */	
    String cleanupTargetURI(String uri) {
        // Example: "Software\App" becomes "./Registry/Software/App" before the base class cleanup.
        String retVal = uri;
        
        // Convert backslashes to forward slashes
        retVal = retVal.replace('\\','/');
        // Guarantee path starts with '/'
        if (!retVal.startsWith("/")) { 
            retVal = "/" + retVal;
        }
        // Add our namespace root path
        retVal = "./Registry" + retVal;
        // Let the base class finish the cleanup
        retVal = super.cleanupTargetURI(retVal);

        return retVal;
    }
    
    /**
     * On success, delete the stored tree and then report
     * the fresh data.
     */
    public boolean complete(int statusCode) {
		DMRASTraceLogger.debug(1048576L, this,
			"complete", 3, 
			"DMSRegistryRetrievalJob complete");
        // Only status 1 replaces the stored tree; other statuses complete the job without touching
        // the database or sending inventory.
        if(statusCode == 1) {
        	DBRequest dbReq = new DBRequest();
            // Escape single quotes so the path cannot break out of the SQL literal
            String escapedTargetURI = origTargetURI == null ? null : origTargetURI.replace("'", "''");
            // Escape LIKE wildcards so the path is matched literally
            String likePrefix = escapedTargetURI == null ? null
                    : escapeLikePattern(escapedTargetURI);
            boolean endsWithSeparator = likePrefix != null
                    && (likePrefix.endsWith("/") || likePrefix.endsWith("\\"));
            // Match the node itself and its descendants only, never a sibling sharing the same prefix
            String pathMatch = endsWithSeparator
                    ? "PATH LIKE '" + likePrefix + "%' ESCAPE '!'"
                    : "(PATH = '" + escapedTargetURI + "' OR PATH LIKE '" + likePrefix + "/%' ESCAPE '!'"
                      + " OR PATH LIKE '" + likePrefix + "\\%' ESCAPE '!')";
            String cleanTree = "DELETE FROM REGISTRY " 
                                 + "WHERE DEVICE_ID = " + deviceObject.getDmsPervasiveDeviceID().getDeviceID()
                                 + " AND " + pathMatch;
            // A failed delete is only traced; the job still completes and the new inventory is
            // still sent.
            try {
            	dbReq.processDelete(cleanTree);
            } catch (DMCommonException dmc) {
            	DMRASTraceLogger.debug(this, "complete", 3,
            		"Unable to delete registry path tree.  Exception - " + dmc.getMessage());
            }
            return SyncMLDMDeviceCommunicationManager.completeJob(deviceObject, statusCode, SyncMLDMUtil.buildMgmtTreeInvUpdateList(uriNodes, "REGISTRY", false));
        }
        return SyncMLDMDeviceCommunicationManager.completeJob(deviceObject, statusCode);
    }

}
