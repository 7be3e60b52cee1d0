package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceCommunicationManager;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceObject;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Class which extends DMSOSGiSoftwareDistributionJob. This plugin job manages
 * bundle installation  with additional native code installation steps. It runs in DMServer.
 */
public class DMSNativeBundleSoftwareDistributionJob extends DMSOSGiSoftwareDistributionJob {
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    static final String MSGKEY_NATIVE_SW_DIST_BUNDLE_RESULTS = "NATIVE_SW_DIST_BUNDLE_RESULTS";
    static final String MSGKEY_NATIVE_SW_DIST_RESULTS = "NATIVE_SW_DIST_RESULTS";
    static final String MSGKEY_NATIVE_SW_DIST_EXCEPTION = "NATIVE_SW_DIST_EXCEPTION";

    private String captureCommandOutput = null; // will be YES/NO Replaced with value from Job parms

    // additional native code information the client returns
    protected static final String NATIVE_SOFTWARE_RESULTS_NODE = "./OSGi/SWDist/Results/Native";
    // The following are appended to NATIVE_SOFTWARE_RESULTS_NODE + "/"+ i   where i is bundle URL number
    protected static final String URL_RELATIVE_PATH = "/URL";
    protected static final String BUNDLE_NAME_RELATIVE_PATH = "/BundleName";
    protected static final String BUNDLE_VERSION_RELATIVE_PATH = "/BundleVersion";
    protected static final String MSGKEY_RELATIVE_PATH = "/MsgKey";
    protected static final String MSGPARMS_RELATIVE_PATH = "/MsgParms";
    // The following are appended to NATIVE_SOFTWARE_RESULTS_NODE + "/"+ i   where i is bundle URL number ie 0, 1, 2, 3
    // indicates we are accessing the native code installation results for the ith url/bundle
    protected static final String NATIVE_SOFTWARE_RESULTS_PRE_INSTALL_NODE = "/PreInstall";
    protected static final String NATIVE_SOFTWARE_RESULTS_INSTALL_NODE = "/Install";
    protected static final String NATIVE_SOFTWARE_RESULTS_POST_INSTALL_NODE = "/PostInstall";
    // The following are appended to NATIVE_SOFTWARE_RESULTS_NODE + "/"+ i
    // the output path nodes for the pre install command (same for install command and post install)
    protected static final String PRE_INSTALL_STDOUT_RELATIVE_PATH = "/PreInstall/stdout";
    protected static final String PRE_INSTALL_STDERR_RELATIVE_PATH = "/PreInstall/stderr";
    protected static final String PRE_INSTALL_EXIT_VALUE_RELATIVE_PATH = "/PreInstall/exitValue";
    protected static final String INSTALL_STDOUT_RELATIVE_PATH = "/Install/stdout";
    protected static final String INSTALL_STDERR_RELATIVE_PATH = "/Install/stderr";
    protected static final String INSTALL_EXIT_VALUE_RELATIVE_PATH = "/Install/exitValue";
    protected static final String POST_INSTALL_STDOUT_RELATIVE_PATH = "/PostInstall/stdout";
    protected static final String POST_INSTALL_STDERR_RELATIVE_PATH = "/PostInstall/stderr";
    protected static final String POST_INSTALL_EXIT_VALUE_RELATIVE_PATH = "/PostInstall/exitValue";
    
    // constants for viewer display
    protected static final String NOT_RETURNED = "NOT_RETURNED";
    protected static final String NOT_REQUESTED = "NOT_REQUESTED";
    protected static final String UNKNOWN = "UNKNOWN";
    
    /**
     * Constructor
     * @param deviceObject - object for current device
     * @param dj - the device job for this distribution
     */
    public DMSNativeBundleSoftwareDistributionJob(Object deviceObject, DeviceJob dj) {
        super(deviceObject, dj);
        DMRASTraceLogger.debug(this, "native...constructor", 3, "morgan....... new code.......");
    }

    /**
     * Method used to request certain additional information from client after it attempts to install bundles. 
     * For native code installation attempts, information to be returned is captured native code install result messages.  
     * 
     */
    protected void requestCompletionInformation() {
        // request information from client the client will be able to send back
        String urlNode;
        DMRASTraceLogger.debug(this, "requestCompletionInformation", 3,"numberOfURLs="+numberOfURLs);
        // request bundle install information
        super.requestCompletionInformation();
        // request information specifically for native code install
        Hashtable jobParameters = getJobParameters();
        // CAPTURE_OUTPUT must be present in the job parameters, because it is dereferenced without
        // a null check here and again in logBundleRunResults. Any value other than YES, in any
        // letter case, skips stdout and stderr.
        captureCommandOutput = (String) jobParameters.get("CAPTURE_OUTPUT");
        // Node indexes run from 0 to numberOfURLs-1. They must match the indexes read back in
        // complete(), since results are looked up by these exact paths.
        for (int i=0; i<numberOfURLs; i++) {
        	urlNode = NATIVE_SOFTWARE_RESULTS_NODE + "/"+ i;
        	addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(urlNode + URL_RELATIVE_PATH));
        	addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(urlNode + BUNDLE_NAME_RELATIVE_PATH));
        	addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(urlNode + BUNDLE_VERSION_RELATIVE_PATH));
        	addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(urlNode + MSGKEY_RELATIVE_PATH));
        	// Four message parameter slots are requested per bundle. logBundleMessage reads the
        	// same four but passes at most three to the log message.
        	for (int j=0; j<4; j++) {
        		addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(urlNode + MSGPARMS_RELATIVE_PATH+"/"+ j));
        	}
        	// just always retrieve exit values
        	addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(urlNode + PRE_INSTALL_EXIT_VALUE_RELATIVE_PATH));
        	addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(urlNode + INSTALL_EXIT_VALUE_RELATIVE_PATH));
        	addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(urlNode + POST_INSTALL_EXIT_VALUE_RELATIVE_PATH));
            // only get command output if requested
            if (captureCommandOutput.equalsIgnoreCase("YES")) {
            	addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(urlNode + PRE_INSTALL_STDOUT_RELATIVE_PATH));
            	addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(urlNode + PRE_INSTALL_STDERR_RELATIVE_PATH));
            	addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(urlNode + INSTALL_STDOUT_RELATIVE_PATH));
            	addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(urlNode + INSTALL_STDERR_RELATIVE_PATH));
            	addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(urlNode + POST_INSTALL_STDOUT_RELATIVE_PATH));
            	addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(urlNode + POST_INSTALL_STDERR_RELATIVE_PATH));
            }
        	
        }
    }

    /**
     * Method called after the client checks in and responds with information about its attempt 
     * to install bundles or does not respond with this information.
     * @param statusCode - the status of the job
     * @return the result of the superclass completion
     */
    public boolean complete(int statusCode) {
    	DMRASTraceLogger.debug(this, "complete", 3,"statusCode="+statusCode +" results="+results);
        message = null;
        jobStatusParams = null;
        // Native results are only examined for status code 1. Any other status goes straight to
        // the superclass unchanged.
        if (statusCode == 1) {
            try {
                statusFromClient = (String)results.get("./OSGi/SWDist/Results/Status/Code");
                // Without a status code from the client there is no way to tell which bundles were
                // attempted, so no per-bundle messages are logged.
                if (statusFromClient == null) {
                    // cannot set any messages for bundles since we do not know which were installed
                } else {
                    // was able to get results or status
                    for (int i=0; i<numberOfURLs; i++) {
                        String urlNode = NATIVE_SOFTWARE_RESULTS_NODE + "/"+ i;
                        // The loop stops at the first URL whose software ID or bundle info is
                        // missing. Later bundles then get no messages, even if their results are
                        // present.
                        if (!logBundleInfo(urlNode, i)) {
                        	break;
                        }
                        // log the message result of trying to install ith bundle
                        logBundleMessage(urlNode, i);
                        logBundleRunResults(urlNode, i); 
                    }
                }
                
            } catch (Exception e) { 
                DMRASTraceLogger.debug(this, "complete", 3, e.toString());
                e.printStackTrace();
                statusCode = 4;
                message = MSGKEY_NATIVE_SW_DIST_EXCEPTION;
                jobStatusParams = new String[1];
                jobStatusParams[0] = e.toString();
            }
        }

        DMRASTraceLogger.debug(this, "complete", 3, "before call super class msg=" + deviceObject.jobStatusMsg);
        // The superclass always runs last, whatever the outcome, so message and jobStatusParams
        // set above reach it. They are reset to null at entry so values from an earlier call do
        // not leak through.
        boolean completed = super.complete(statusCode);
        DMRASTraceLogger.debug(this, "complete", 3, "after call super class msg=" + deviceObject.jobStatusMsg);
        
        return completed;
    }


	/**
	 * Method to extract a requested result from the results property map.  A result is either a trace: 
	 * the outputted contents of a outputted stream or diagnostic information (exit value).  It may not 
	 * be present if it was never requested (diagnostic details) or output was never created.
	 * In all these cases, a NOT_RETURNED string (constant) is returned 
	 * to be displayed in the log viewer for this result, otherwise the result as returned from client is returned.   
	 * @param resultLeaf - the node path of the result
	 * @return the result value, or NOT_RETURNED if absent
	 */
	private String processOutputResult(String resultLeaf) {
    	DMRASTraceLogger.debug(this, "processOutputResult", 3, "**************************** result leaf" + resultLeaf);
		// A missing key covers both output that was never requested from the client and output the
		// client never produced. Both are shown as NOT_RETURNED.
		String processedResult = (String)results.get(resultLeaf);
		if (processedResult == null) {
			processedResult = NOT_RETURNED;
		}
		return processedResult;
	}
     
	/**
	 * Method to log the basic bundle information.  Used to form the log message for whether or not this 
	 * client attempted this bundle set and succeeded to install them or not.
	 * Log information consists of URLNUmber, SoftwareID, bundle name, version and url
	 * 
	 * @param urlNode  -the node for the ith bundle request for information
	 * @param urlNumber - which url (and corresponding bundle) this refers to
	 * @return false if the software ID or bundle information could not be found
	 */
	private boolean logBundleInfo(String urlNode, int urlNumber) {
		// success starts true, so this check always passes. The result depends only on the two
		// lookups below.
		boolean success = true;
		if (success) {
	        // get information about this bundle
	        Long softwareID = getSoftwareIDByURLNumber(urlNumber); 	// may return -1
	        // getSoftwareIDByURLNumber signals an unknown URL number with -1. Auto-unboxing here
	        // would throw if it returned null instead.
	        if (softwareID < 0) {
	        	success = false;
	        } else {
		        OSGiBundleInfo bundle = getBundleInfoByURLNumber( urlNumber);
		        if (bundle == null) {
		        	success = false;
		        } else {
			        String bundleName = bundle.getBundleName();
			        String bundleVersion = bundle.getBundleVersion();
			
			        String url = getURLByURLNumber( urlNumber);
			        
			        // The order is fixed by the message key's parameters: URL number, software ID,
			        // bundle name, bundle version, URL.
			        String msgParms[] = new String[5];
			        msgParms[0] = ""+urlNumber;
			        msgParms[1] = ""+softwareID;         
			        msgParms[2] = bundleName;                
			        msgParms[3] = bundleVersion;          
			        msgParms[4] = url;                                   
			        SyncMLDMDeviceCommunicationManager.logMessageForJob(deviceObject, MSGKEY_NATIVE_SW_DIST_BUNDLE_RESULTS, msgParms);
		        }
	        }
		}
        return success;
	}
	
	/**
	 * Method to log the completion message of whether the code was able to successfully retrieve and install 
	 * bundle (based on what client has done and returned as results).  
	 * 
	 * @param urlNode  -the node for the ith bundle request for information
	 * @param urlNumber - which url (and corresponding bundle) this refers to
	 */
	private void logBundleMessage(String urlNode, int urlNumber) {
		// examine result diagnostics about progress of download and install of this bundle
		HashMap parmList = new HashMap(); // contains Integer keys and String values
		String msgKey = (String)results.get(urlNode+ MSGKEY_RELATIVE_PATH);
		// A bundle with no message key is treated as not attempted and logs nothing.
		if (msgKey != null) {
			// if the message key has a value, then this bundle was one that was attempted, 
			// if no key then not one that was attempted
	        String str = null;
	        for (int i=0; i<4; i++) {
	        	str = urlNode +  MSGPARMS_RELATIVE_PATH+"/"+ String.valueOf(i);
	        	str = (String)results.get(str);
		    	DMRASTraceLogger.debug(this, "logBundleMessage", 3, "str:"+str+" :"+i);    	
	        	// Parameters are read in index order and stop at the first gap. For example, if
	        	// slots 0 and 2 exist but slot 1 does not, only slot 0 is used.
	        	if (str == null) {
	        		break;
	        	} else {
	        		parmList.put(new Integer(i), str);
	        	}
	        }
	        String msgParms[] = null;
	        // With no parameters, msgParms stays null rather than becoming an empty array. With
	        // one or two, the remaining of the three slots are padded with "". For example, 1
	        // found becomes {p0, "", ""}, and a fourth found parameter is dropped.
	        if (parmList.size()>0) {
	        	msgParms = new String[3];
		        for (int i=0; i<parmList.size() && i<msgParms.length; i++) {
		        	msgParms[i] = (String)parmList.get(new Integer(i));
		        }
		        // set remaining to blank
		        for (int i=parmList.size(); i<msgParms.length; i++) {
		        	msgParms[i] = "";
		        }
	        }
	        SyncMLDMDeviceCommunicationManager.logMessageForJob(deviceObject, msgKey, msgParms);
		}
	}
	
	/**
	 * Method to log the results of running native code install,  pre install, install and post install 
	 * commands.  Log information consists of URL Number, exit value, stdout and stderr of each commands 
	 * if requested and obtainable.
	 * 
	 * @param urlNode  -the node for the ith bundle request for information
	 * @param urlNumber - which url (and corresponding bundle) this refers to
	 */
	private void logBundleRunResults(String urlNode, int urlNumber) {
        // Ten fields, in order: URL number, then exit value, stdout and stderr for each of the
        // pre-install, install and post-install phases.
        String msgParms[] = new String[10];
        msgParms[0] = ""+urlNumber;
        msgParms[1] = processOutputResult(urlNode + PRE_INSTALL_EXIT_VALUE_RELATIVE_PATH );
        // When capture is off, output fields show NOT_REQUESTED so the viewer can tell them apart
        // from output that was requested but not returned (NOT_RETURNED).
        msgParms[2] = NOT_REQUESTED;
        msgParms[3] = NOT_REQUESTED;
        if (captureCommandOutput.equalsIgnoreCase("YES")) {
        	msgParms[2] = processOutputResult(urlNode + PRE_INSTALL_STDOUT_RELATIVE_PATH );
        	msgParms[3] = processOutputResult(urlNode + PRE_INSTALL_STDERR_RELATIVE_PATH );
        	}
        msgParms[4] = processOutputResult(urlNode + INSTALL_EXIT_VALUE_RELATIVE_PATH );
        msgParms[5] = NOT_REQUESTED;
        msgParms[6] = NOT_REQUESTED;
        if (captureCommandOutput.equalsIgnoreCase("YES")) {
        	msgParms[5] = processOutputResult(urlNode + INSTALL_STDOUT_RELATIVE_PATH );
        	msgParms[6] = processOutputResult(urlNode + INSTALL_STDERR_RELATIVE_PATH );
        	}
        msgParms[7] = processOutputResult(urlNode + POST_INSTALL_EXIT_VALUE_RELATIVE_PATH );
        msgParms[8] = NOT_REQUESTED;
        msgParms[9] = NOT_REQUESTED;
        if (captureCommandOutput.equalsIgnoreCase("YES")) {
        	msgParms[8] = processOutputResult(urlNode + POST_INSTALL_STDOUT_RELATIVE_PATH );
        	msgParms[9] = processOutputResult(urlNode + POST_INSTALL_STDERR_RELATIVE_PATH );
        	}
        SyncMLDMDeviceCommunicationManager.logMessageForJob(deviceObject, MSGKEY_NATIVE_SW_DIST_RESULTS, msgParms);
	}

	
}
