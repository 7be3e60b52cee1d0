/*
 * Adapts the RDMI agent and browser message exchange to the device-management server's event
 * model. Each inbound message is bound to a held DeviceContext, turned into connection,
 * work-request, job-log, error and job-completion events through fire, and answered through the
 * RdmiOutputMessage stored on that context. Job steps such as scheduleJob, putFile or
 * executeCommand run in two passes keyed on the context's API marker: the first pass writes a
 * request into the output message and sets the marker to "return"; the next pass, once the agent's
 * reply is the input message, checks its status through checkReturnValues and sets "API_END".
 * Failures become an integer job completion status on the context, which connectFromAgent uses to
 * choose between sending a termination command, reporting completion and fetching the next job, or
 * disconnecting. File transfers split data into chunks, and the chunk index and call/return state
 * are packed into a numeric marker.
 */
package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.dmserver.DeviceConnectionEvent;
import com.syrerio.dms.dmserver.DeviceErrorEvent;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.DeviceJobMessageLogEvent;
import com.syrerio.dms.dmserver.DeviceJobProcessingCompleteEvent;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.DeviceRequestWorkEvent;
import com.syrerio.dms.dmserver.InventoryXMLHandler;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.dmserver.XMLFormatException;
import com.syrerio.dms.dmserver.profileBasedJobManagement.DeviceConnectionInfo;
import com.syrerio.dms.plugin.base.DeviceClass;
import com.syrerio.dms.plugin.base.DeviceClassException;
import com.syrerio.dms.plugin.base.DeviceContext;
import com.syrerio.dms.plugin.base.JobContent;
import com.syrerio.dms.plugin.base.JobContentCreator;
import com.syrerio.dms.plugin.base.JobExecutor;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Device class for RDMI agents. It also creates the per-job content objects used by the job
 * executor, so it serves both as the event source for the server and as the factory for
 * RdmiJobContent.
 */
public class RdmiDevice extends DeviceClass implements JobContentCreator {



    /**
     * Plugin version string. It is separate from the RDMI protocol version negotiated per device
     * context in checkProtocolVersion.
     */
    public String getVersion() {
        return "1.2";
    }


    /**
     * Maps a User-Agent name to this instance in the static table shared by every RdmiDevice. A
     * later registration under the same name replaces the earlier instance. A null name is only
     * reported on standard error and not stored, because Hashtable rejects null keys.
     */
    protected void registerHTTPUserAgentName(String httpUserAgentName) {
	if (httpUserAgentName == null) {
	    System.err.println("com.tivoil.dms.plugin.base.rdmi.RdmiDevice.registerHTTPUserAgentName: registering HTTP User-Agent name is null - the registration request is ignored.");
	} else {
	    httpUserAgentTable.put(httpUserAgentName, this);
	}
    }


    
    /**
     * Static lookup used to pick the device class for an incoming HTTP request by its User-Agent
     * header. It returns null when no instance registered that name. A null argument is not
     * guarded, and Hashtable.get throws NullPointerException on it.
     */
    public static RdmiDevice findDeviceClassByHTTPUserAgentName(String httpUserAgentName) {
	DMRASTraceLogger.debug(className,"findDeviceClassByHTTPUserAgentName", 3,"ENTER - httpUserAgentName:"+httpUserAgentName);	
	RdmiDevice devClass = (RdmiDevice) httpUserAgentTable.get(httpUserAgentName);
	DMRASTraceLogger.debug(className,"findDeviceClassByHTTPUserAgentName", 3,"EXIT - devClass:"+devClass);	
	return devClass;
    }

    
    /**
     * Makes sendJobTerminationCommand emit "terminateJob" instead of "endJob" with compFlag 0. It
     * also keeps deviceManagementExceptionHandler from suppressing termination for exception code
     * 3.
     */
    protected void enableTerminateJobAPI() {
	terminateJobAPIEnabled = true;
    }
    
    /**
     * Once enabled, connectFromAgent appends enrollment parameters for the device to every output
     * message it returns.
     */
    protected void enableDeviceEnrollment() {
	deviceEnrollmentEnabled = true;
    }

    /**
     * Handles a browser connection. It fires a single connection event with type 1, and any
     * response is written by listeners into the output message placed on the context. The context
     * is always deleted afterwards, so no job state survives between browser requests.
     */
    public RdmiOutputMessage connectFromBrowser(String deviceID, RdmiTransportInfo info, RdmiMessage inMsg)
    {
	DMRASTraceLogger.debug(this,"connectFromBrowser", 3,"ENTRY - inMsg:"+inMsg);	
	// parse input mssage and fire connect event to DM2.0
	RdmiOutputMessage outMsg = new RdmiOutputMessage();
	// The held context is used without a null check, unlike connectFromAgent, which returns null
	// when holding fails.
	DeviceContext pdc = holdDeviceContext(deviceID);
	
	try {
	    PervasiveDeviceID pdid = getPervasiveDeviceID(deviceID);
	    pdc.setInputMessage(inMsg);
	    pdc.setOutputMessage(outMsg);
	    URL servletUrl = new URL(info.getServletURL());
	    // The servlet URL from the transport info goes into the event so listeners can redirect or
	    // respond. A malformed URL skips the event and only produces an error event.
	    fire(new DeviceConnectionEvent(this, pdid, pdc, servletUrl, 1));
        } catch (MalformedURLException e) {
	    sendDeviceErrorEvent(pdc, e, ET_ERROR, "Invalid device communication servlet URL.");
	    DMRASTraceLogger.exception(this,"connectFromBrowser", 3, e);
	} catch (DeviceManagementException e) {
            sendDeviceErrorEvent(pdc, e, ET_ERROR, "Fail to process connection event.");
	    DMRASTraceLogger.exception(this,"connectFromBrowser", 3, e);
	} catch (Exception e) {
	    DMRASTraceLogger.debug(this,"connectFromBrowser", 3,"Unexpected exception "+ e.toString());
	}

	// Deletion runs after every outcome, including unexpected exceptions, which are only traced.
	deleteDeviceContext(deviceID);
	DMRASTraceLogger.debug(this,"connectFromBrowser", 3,"EXIT");
	return outMsg;
    }

    /**
     * Treats the device as known, so a check-job connection does not force creation of a new
     * device record.
     */
    public RdmiOutputMessage connectFromAgent(String deviceID, RdmiTransportInfo info, RdmiMessage inMsg)
    {
	return connectFromAgent(deviceID, info, inMsg, false);
    }


    /**
     * Main agent entry point, called once per HTTP exchange. Its outcome is either a command for
     * the agent written into outMsg, or a disconnect. deleteDC records whether the context is to
     * be deleted (disconnect) or only released so the next exchange continues the same job. The
     * branches choose between replaying a deferred error, dispatching an informCltState client
     * state, or treating the message as the reply to the previous API call.
     */
    public RdmiOutputMessage connectFromAgent(String deviceID, RdmiTransportInfo info, RdmiMessage inMsg, boolean isNewDevice)
    {
	DMRASTraceLogger.debug(this,"connectFromAgent", 3,"ENTRY");	
	// parse input mssage and fire connect event to DM2.0
	RdmiOutputMessage outMsg = new RdmiOutputMessage();
	boolean deleteDC = false;
	// Holding the context serializes access for this device ID; every exit after a successful hold
	// ends in deleteDeviceContext or releaseDeviceContext.
	DeviceContext pdc = holdDeviceContext(deviceID);
	// If no context can be held, null is returned instead of an output message, and nothing is
	// released.
	if (pdc == null) {
	   return null;
	}
	try {
	    // Copy the transport information of the agent/browser into the device context.
	    info.setValuesToDeviceContext(pdc);

	    // The user name from the transport is copied onto both the device ID and the context so
	    // events carry the authenticated HTTP user.
	    PervasiveDeviceID pdid = getPervasiveDeviceID(deviceID);
	    pdid.setUserName(info.getUserName());
	    String cmd = inMsg.getCommand();

	    // A missing command becomes "" so the equals checks below cannot throw. An empty command
	    // is also how the pending-error branch is recognised.
	    if (cmd == null) {
		cmd = "";
	    }

	    URL servletUrl;
            boolean needToSendJobTerminationCommand = false;
	    boolean errorOnCompleteJob = false;

	    // Input and output messages must be on the context before any event fires, because
	    // listeners and the API methods read the reply and write the next request through the
	    // context.
	    pdc.setInputMessage(inMsg);
	    pdc.setOutputMessage(outMsg);
 	    pdc.setHttpUser(info.getUserName());

	    // Check if we have pending error to be sent after sendJobTerminationCommand.
	    if (cmd.equals("") && getPendingError(pdc) != 0) {
		// Now process next job
		if (getNextJob(pdc, pdid) == false) {
		    // Reached when the agent sends an empty command while a deferred error is stored,
		    // which is the acknowledgement of the termination command sent earlier. Completion is
		    // reported now, and the device disconnects when no next job is handed out. The pending
		    // error is then cleared so the next exchange takes the normal path.
		    deleteDC = true;
		}
		// clear pending error in DC
		clearPendingError(pdc);
	    } else {
		boolean errorFound = false;
		// An error message key reported by the agent overrides the exception-derived key in
		// deviceManagementExceptionHandler, which only fills one in when the key is still null.
		if (inMsg.containsKey(RdmiDevice.P_JOBERRORMESSAGE)) {
		    pdc.setErrorMsgKey((String) inMsg.get(RdmiDevice.P_JOBERRORMESSAGE));
		}
    
		Vector errorParms = new Vector();
    
		int i;
		// Collects jobErrorParm_0 to jobErrorParm_2. Missing indexes are skipped rather than
		// ending the loop, so jobErrorParm_0 and jobErrorParm_2 give a two-element array. Nothing
		// is set when none are present.
		for (i=0; i<RdmiDevice.MAX_JOB_ERROR_PARMS; i++) {
		    if (inMsg.containsKey(RdmiDevice.P_JOBERRORPARM + "_" + i)) {
			errorParms.addElement(new String((String) inMsg.get(RdmiDevice.P_JOBERRORPARM + "_" + i)));
		    }
		}
		if (errorParms.size() > 0) {
		    pdc.setErrorMsgParms(errorParms.toArray());
		}
    
		// A single unnumbered info message takes parameters jobInfoParm_0 to _2 and is logged as
		// its own event before any numbered messages.
		if (inMsg.containsKey(RdmiDevice.P_JOBINFOMESSAGE)) {
		    Vector infoParms = new Vector();
		    for (i=0; i<RdmiDevice.MAX_JOB_INFO_PARMS; i++) {
			if (inMsg.containsKey(RdmiDevice.P_JOBINFOPARM + "_" + i)) {
			    infoParms.addElement(new String((String) inMsg.get(RdmiDevice.P_JOBINFOPARM + "_" + i)));
			}
		    }
		    fire(new DeviceJobMessageLogEvent(this, pdid, pdc, (String) inMsg.get(RdmiDevice.P_JOBINFOMESSAGE), infoParms.toArray()));
		}
		/* support multiple numbered info messages, each with its own numbered parameters */
		i = 1;
		// Numbered info messages start at jobInfoMessage_1 and stop at the first missing index.
		// Each one takes parameters jobInfoParm_i_1, _i_2, and so on until a gap. For example, _1
		// and _2 present and _4 present gives two events, and _4 is ignored.
		while (inMsg.containsKey(RdmiDevice.P_JOBINFOMESSAGE + "_" + i)) {
		    Vector infoParms = new Vector();
		    int j=1;
		    while (inMsg.containsKey(RdmiDevice.P_JOBINFOPARM + "_" + i + "_" + j)) {
			// The index j is incremented inside the get call, so the containsKey test on the next
			// pass looks at the following parameter.
			infoParms.addElement(new String((String) inMsg.get(RdmiDevice.P_JOBINFOPARM + "_" + i + "_" + j++)));
		      }
		    fire(new DeviceJobMessageLogEvent(this, pdid, pdc, (String) inMsg.get(RdmiDevice.P_JOBINFOMESSAGE + "_" + i), infoParms.toArray()));
		    i++;
		}
    
    		// queryJobStatus "no" turns off the connect query and forces a termination command
    		// further down, provided a completion status has been set by then.
    		if (inMsg.containsKey(P_QUERYJOBSTATUS)) {
    		    String tempStr = (String) inMsg.get(P_QUERYJOBSTATUS);
    		    if (tempStr.equals("no")) {
    			pdc.setConnectQuery(false);
    			needToSendJobTerminationCommand = true;
    		    }
    		}
		//need to save inventory data for getInventory job
		if (inMsg.containsKey(RdmiDevice.P_INVENTORYRESULTS)) {
		    String invResults = (String)inMsg.get(RdmiDevice.P_INVENTORYRESULTS);
		    if (invResults == null) {
			DMRASTraceLogger.debug(this,"connectFromAgent", 3,"invResults = (null)");
		    } else {
			DMRASTraceLogger.debug(this,"connectFromAgent", 3,"invResults = " + invResults);
			try {
			    ArrayList invList = InventoryXMLHandler.ConvertXMLInventoryToArrayList(invResults, null);
			    pdc.setJobResults(invList);
			} catch (XMLFormatException ex) {
                            pdc.setErrorMsgKey("INVENTORY_XML_FORMAT_ERROR");
			}
		    }
		}
		// For informCltState, a success status is written first. Branches that fail overwrite it
		// or add their own error handling.
		if (cmd.equals(C_CLIENT_INFO)) {
		    outMsg.put(P_STATUSCODE, Integer.toString(RC_SUCCESS));
                    outMsg.put(P_STATUSLEVEL, Integer.toString(getStatusLevel(RC_SUCCESS)));
		    clearPendingError(pdc);
		    int clientState = -1;
		    try {
			// Integer.parseInt also throws NumberFormatException for a missing value, so an absent
			// or non-numeric cltState leaves -1 and falls to the default branch.
			clientState = Integer.parseInt((String) inMsg.get(P_CLIENTSTATE));
		    } catch (NumberFormatException ignore) {
		    }
		    switch (clientState) {
			// Idle agent: leftover job context is flushed, the chunk size and the protocol and CPU
			// details are taken from this message, and a work request of type 1 asks for a new
			// job. A failed version check skips the request and goes through the exception
			// handler.
			case CS_IDLE:
			    // Flush all the job context objects associated with this device.
			    JobExecutor.flushJobContext(pdc);
			    // update max putfile message size if it is specified by agent
			    updateMaxPutFileMessageSize(inMsg);

			    /* check RDMI protocol version */
			    try {
				checkProtocolVersion(pdc, inMsg);
                                checkCPUType(pdc, inMsg);

				fire(new DeviceRequestWorkEvent(this, pdid, pdc, 1));
			    } catch (DeviceManagementException ex) {
				DMRASTraceLogger.debug(this,"connectFromAgent", 3,"Fail to process request job event.");
				needToSendJobTerminationCommand = deviceManagementExceptionHandler(pdc, ex);
			    }
			    break;
			// The agent asks to continue a job. A checkpoint-restart request must be recorded
			// before the type 2 work request, so the executor can skip steps that already
			// finished.
			case CS_REQUESTJOB:
			    // check CheckPoint-Restart request
			    checkPointRestart(pdc, inMsg);

			    try {
				fire(new DeviceRequestWorkEvent(this, pdid, pdc, 2));
			    } catch (DeviceManagementException ex) {
				DMRASTraceLogger.debug(this,"connectFromAgent", 3,"Fail to process continue job event.");
				needToSendJobTerminationCommand = deviceManagementExceptionHandler(pdc, ex);
			    }
			    break;
			// The agent reports that a job finished. Its status values are checked first, and the
			// continue request fires only when that check left the completion status at 0.
			// Otherwise errorOnCompleteJob keeps the termination command from being sent below.
			case CS_COMPLETEJOB:
			    try {
				errorOnCompleteJob = checkReturnValuesOnCompleteJob(pdc);
				if (errorOnCompleteJob == false) {
				    fire(new DeviceRequestWorkEvent(this, pdid, pdc, 2));
				}
			    } catch (DeviceManagementException ex) {
				DMRASTraceLogger.debug(this,"connectFromAgent", 3,"Fail to process continue job event.");
				needToSendJobTerminationCommand = deviceManagementExceptionHandler(pdc, ex);
			    }
			    break;
			// Check-job: a connection event is fired with any devConnState text the agent
			// supplied, and the context is always deleted afterwards. The isNewDevice flag only
			// takes effect here.
			case CS_CHECKJOB:
			    servletUrl=null;
			    try {
				servletUrl = new URL(info.getServletURL());
				pdid.setForceNewDevice(isNewDevice);
				DeviceConnectionInfo devConnInfo = null;
				//accept devConnState info if sent by agent
				if (inMsg.containsKey(RdmiDevice.P_DEVCONN_STATE)) {
				    devConnInfo = new DeviceConnectionInfo((String)inMsg.get(RdmiDevice.P_DEVCONN_STATE), pdid);
				} else {
				    devConnInfo = new DeviceConnectionInfo(pdid);
				}
				fire(new DeviceConnectionEvent(this, pdid, pdc, servletUrl, 1, devConnInfo));
			    } catch (MalformedURLException e) {
				sendDeviceErrorEvent(pdc, e, ET_ERROR, "Invalid device communication servlet URL.");
				DMRASTraceLogger.exception(this,"connectFromAgent", 3, e);
				// errorFound skips completion handling below, because the connection was never
				// processed.
				errorFound = true;
			    } catch (DeviceManagementException ex) {         
				sendDeviceErrorEvent(pdc, null, ET_ERROR, "Error in informCltState(checkJob)");            
				DMRASTraceLogger.debug(this,"connectFromAgent", 3,"Fail to process connection event.");
			    }
			    deleteDC = true;
			    break;
			// Unknown client state, including the -1 from unparsable input. The agent gets status
			// 603, whose level is 2 in getStatusLevel, and the cached job context is flushed
			// before disconnecting.
			default:
			    sendDeviceErrorEvent(pdc, null, ET_ERROR, "Invalid client state is informed.");
			    outMsg.put(P_STATUSCODE, Integer.toString(E_INVALID_CLIENTSTATE));
			    outMsg.put(P_STATUSLEVEL, Integer.toString(getStatusLevel(E_INVALID_CLIENTSTATE)));
			    ///////////////////////////////////////////////////////////////////
                            // flush the cache of device context before other erroneous
                            // connection event takes place
                            JobExecutor.flushJobContext(pdc);
                            ///////////////////////////////////////////////////////////////////

			    deleteDC = true;
			    errorFound = true;
		    }
		} else {
		    // Any command other than informCltState is the agent's reply to the previous API call,
		    // so the executor is asked to continue the current job (type 2). That re-enters the
		    // API method, which now finds marker "return".
		    try {
			fire(new DeviceRequestWorkEvent(this, pdid, pdc, 2));
		    } catch (DeviceManagementException ex) {
    			DMRASTraceLogger.debug(this,"connectFromAgent", 3,"Fail to process continue job event.");
			needToSendJobTerminationCommand = deviceManagementExceptionHandler(pdc, ex);
		    }
		}
		// Nonzero completion status means the job ended in this exchange, either because it was
		// set by an exception handler, by checkReturnValues, or by the executor.
		if (errorFound == false && pdc.getJobCompletionStatus() != 0) {
		    // Checking if we have any running job (when raise exception, etc).
		    // If so, we have to issue job termination command.
		    boolean errorPended = false;
		    // A termination command is sent only when the completion check did not already report
		    // an error, and when either a handler or queryJobStatus asked for it, or the status is
		    // 5 or 4.
		    if (errorOnCompleteJob == false && (needToSendJobTerminationCommand || pdc.getJobCompletionStatus() == 5 || pdc.getJobCompletionStatus() == 4)) {
			// Command is not informCltState message or
			// job was stopped/halted.  We can uniformly send endJob/terminateJob
			// command.
			pdc.setConnectQuery(true);
			// The connect query is switched back on because the next exchange has to carry the
			// agent's acknowledgement of the termination command.
			errorPended = sendJobTerminationCommand(pdc);
		    }

		    // When a termination command went out, the completion status is stored as a pending
		    // error and reported only after the agent answers with an empty command, the first
		    // branch of this method. Otherwise completion is reported immediately.
		    if (errorPended) {
			// we have to defer sending error code and parameter
			// until after endJob/terminateJob command/response is issued and acknowledged error
			setPendingError(pdc);
		    } else {
			// We have no command to send.
			// Now process next job
			if (getNextJob(pdc, pdid) == false) {
			    deleteDC = true;
			}
		    }
		}
	    }
	    
	    // on connectFromAgent, if no job to process, and disconnect from agent or tell agent to disconnect.
	    if (deleteDC) {
		// Disconnect path: a connection event of type 2 fires before the context is deleted, so
		// listeners still see the context. A malformed URL silently skips it.
		DMRASTraceLogger.debug(this,"connectFromAgent", 3,"DEVICE DISCONNECT EVENT");
		// send DeviceConnectionEvent ET_DISCONNECTED
		try {
		    servletUrl=null;
		    servletUrl = new URL(info.getServletURL());
		    fire(new DeviceConnectionEvent(this, pdid, pdc, servletUrl, 2));
		} catch (MalformedURLException e) {
		    // ignore
		} catch (DeviceManagementException e) {
		    sendDeviceErrorEvent(pdc, e, ET_ERROR, "Fail to process disconnect event.");
		    DMRASTraceLogger.exception(this,"connectFromAgent", 3, e);
		} catch (Exception e) {
		    DMRASTraceLogger.debug(this,"connectFromAgent", 3,"Unexpected exception "+ e.toString());
		}
	    }
	} catch (Exception e) {
	    // Any other exception forces a disconnect and is reported as an error event with its text.
	    DMRASTraceLogger.debug(this,"connectFromAgent", 3,"Unexpected exception: "+ e);
	    deleteDC = true;
	    sendDeviceErrorEvent(pdc, e, ET_ERROR, e.toString());
	}

        // The negotiated protocol version is stamped on every reply, including error replies, and
        // defaults to RDMI1.3 when none was negotiated.
        String protoVersion = getProtocolVersion(pdc);
	outMsg.setProtocolVersion(protoVersion);

        // Deleting drops all job state for the device. Releasing keeps it for the agent's next
        // exchange.
        if (deleteDC) {
	    deleteDeviceContext(deviceID);
	} else {
	    releaseDeviceContext(deviceID);
	}

	if(deviceEnrollmentEnabled){
	   outMsg.setDeviceEnrollmentParams(deviceID, info);
	}

	DMRASTraceLogger.debug(this,"connectFromAgent", 3,"EXIT");
	return outMsg;
    }


    /**
     * Reads cltStateInfo_1 as the restart request, _2 as the step to restart at and _3 as the byte
     * offset. A request value of 0 means no putFile restart and returns at once. A missing offset
     * counts as 0. For example, values 1, 4 and 51200 ask the executor to skip to step 4 and
     * resume its transfer at byte 51200. Missing or non-numeric _1 or _2 make parseInt throw, and
     * the request is silently dropped.
     */
    protected void checkPointRestart(DeviceContext pdc, RdmiMessage msg) {

	try {
	    int requestingRestart = Integer.parseInt((String)msg.get(RdmiDevice.P_CLIENTSTATE + "Info_1"));
	    if (requestingRestart == NOT_PUTFILE_RESTART) {
		return;
	    }
	    int restartStep = Integer.parseInt((String)msg.get(RdmiDevice.P_CLIENTSTATE + "Info_2"));
	    String offsetString = (String)(msg.get(RdmiDevice.P_CLIENTSTATE + "Info_3"));
	    int restartFileOffset = 0;
	    if (offsetString != null) {
	    restartFileOffset = Integer.parseInt(offsetString);
	    }

	    JobExecutor.requestSkippingJobSteps(pdc, requestingRestart, restartStep, restartFileOffset);

	} catch (NumberFormatException ignore) {
	}
    }
    

    /**
     * Rewrites the pending reply into a termination command for the running job. Only the return
     * codes are kept, so any half-built request is discarded. It returns true only when a job ID
     * was found. With job ID 0 nothing is added, and the caller reports completion immediately.
     */
    protected boolean sendJobTerminationCommand(DeviceContext pdc) {
	// job was not completed and now we have error code
	// and error message.  We should issue endJob/termiateJob
	// command, and set DM2.0 job status according to the received
	// error code from agent.  After job termination is completed,
	// we send error message to the user.
	boolean errorPended = false;
	RdmiOutputMessage outMsg = (RdmiOutputMessage)pdc.getOutputMessage();

	outMsg.clearExceptReturnCodes();

	long jobID = JobExecutor.getRunningJobID(pdc);
	if (jobID != 0L) {
	    if (terminateJobAPIEnabled) {
		outMsg.put("cmd", "terminateJob");
	    } else {
		outMsg.put("cmd", "endJob");
		outMsg.put("compFlag", "0");
	    }
	    outMsg.put("jobID", String.valueOf(jobID));

	    errorPended = true;
	} 

	return errorPended;
    }
    

    /**
     * Pending error state lives in the device context, so it survives releaseDeviceContext between
     * exchanges but not deleteDeviceContext.
     */
    private void clearPendingError(DeviceContext dc) {
	dc.setUniqueObject(PENDING_ERROR_KEY, null);
    }
    
    /**
     * Stores the current completion status, not a message. The error key and parameters stay on
     * the context until notifyJobComplete clears them.
     */
    private void setPendingError(DeviceContext dc) {
	Integer errorCode = new Integer(dc.getJobCompletionStatus());
	dc.setUniqueObject(PENDING_ERROR_KEY, errorCode);
    }
    
    /**
     * Zero means nothing is pending, which matches "no completion status" elsewhere.
     */
    private int getPendingError(DeviceContext dc) {
	Integer errorCode = (Integer) dc.getUniqueObject(PENDING_ERROR_KEY);
	if (errorCode == null) {
	    return 0;
	} else {
	    return errorCode.intValue();
	}
    }
    
    /**
     * Reports completion, and only when the completion listener returns true does it fire a type 1
     * work request for the next job. It returns that listener result, and callers delete the
     * context when it is false.
     */
    private boolean getNextJob(DeviceContext pdc, PervasiveDeviceID pdid) {

	boolean getNextJob = notifyJobComplete(pdc);
	if (getNextJob) {
	    try {
		fire(new DeviceRequestWorkEvent(this, pdid, pdc, 1));
	    } catch (DeviceManagementException e) {
		DMRASTraceLogger.debug(this,"getNextJob", 3,"Fail to process request job event.");
		// The termination flag from the handler is dropped here: the handler's completion status
		// and error key stay on the context for the next exchange.
		deviceManagementExceptionHandler(pdc, e);
	    }
	}
	return getNextJob;
    }


    /**
     * Reports the exception, then maps it to a completion status. For RdmiException, codes 1 and 5
     * give 4, 6 gives 3, 7 gives 2, and 3 and any other code give 5. For DeviceClassException,
     * special code 4 gives 4 and others give 5; any other exception gives 5. It returns false only
     * for RdmiException code 3 when terminateJob is disabled, which suppresses the termination
     * command. For example, code 3 with terminateJob disabled yields status 5 and false.
     */
    public boolean deviceManagementExceptionHandler(DeviceContext pdc, DeviceManagementException e) {

	boolean needToSendJobTerminationCommand = true;
	
	sendDeviceErrorEvent(pdc, e, ET_ERROR, e.toString());
	DMRASTraceLogger.exception(this,"deviceManagementExceptionHandler", 3, e);
	if (e instanceof RdmiException) {
	    switch (((RdmiException)e).errorCode) {
	    case 1:
	    case 5:
		pdc.setJobCompletionStatus(4);
		break;
	    case 3:
		if (terminateJobAPIEnabled == false) {
		    // Terminate Job is not enabled, so no job termination command is sent
		    needToSendJobTerminationCommand = false;
		}
		// falls through
	    default:
		pdc.setJobCompletionStatus(5);
		break;
	    case 6:
		pdc.setJobCompletionStatus(3);
		break;
	    case 7:
		pdc.setJobCompletionStatus(2);
		break;
	    }
	    // An error key already on the context, such as one reported by the agent, takes
	    // precedence. Otherwise the exception's own key is used, or the generic RDMI_ERROR_MSG
	    // with the exception text as its only parameter.
	    if (pdc.getErrorMsgKey() == null) {
		String errKey = ((RdmiException)e).getErrorMsgKey();
		if (errKey != null) {
		    pdc.setErrorMsgKey(errKey);
		    pdc.setErrorMsgParms(((RdmiException)e).getErrorMsgParms());
		} else {
		    pdc.setErrorMsgKey("RDMI_ERROR_MSG");
		    Object[] errParms = new Object[1];
		    errParms[0] = new String(((RdmiException)e).toString());
		    pdc.setErrorMsgParms(errParms);
		}
	    }
	} else if (e instanceof DeviceClassException) {
	    if (((DeviceClassException)e).getSpecialCode() == 4) {
		pdc.setJobCompletionStatus(4);
	    } else {
		pdc.setJobCompletionStatus(5);
	    }
	} else {
	    pdc.setJobCompletionStatus(5);
	}

	return needToSendJobTerminationCommand;
    }


    /**
     * Maps completion status to the event type: 1 gives 1, 2 gives 2, 3 gives 5, 4 gives 3, 6
     * gives 9, and anything else, including 5 and 0, gives 4. A non-empty error key forces type 4
     * regardless, so status 2 with key INVENTORY_XML_FORMAT_ERROR is sent as type 4. It returns
     * the listener's answer on whether another job follows, and false if firing throws.
     */
    public boolean notifyJobComplete(DeviceContext pdc) {

	boolean getNextJob = false;
	int eventType;

	switch (pdc.getJobCompletionStatus()) {
	case 1:
	    eventType = 1;
	    break;
	case 2:
	    eventType = 2;
	    break;
	case 3:
	    eventType = 5;
	    break;
	case 4:
	    eventType = 3;
	    break;
	case 6:
	    eventType = 9;
	    break;
	default:
	    eventType = 4;
	    break;
	}
    
	DMRASTraceLogger.debug(this,"notifyJobComplete", 3," send job complete event. eventType = ("+eventType+")");
	try {
	    if ((pdc.getErrorMsgKey() != null) && (pdc.getErrorMsgKey().equals("") == false)) {
		eventType = 4;
	    }
	    DeviceJobProcessingCompleteEvent completeEvent;
	    /* job results from getInventory job */
	    if (pdc.getJobResults() == null) {
		completeEvent = new DeviceJobProcessingCompleteEvent(this, pdc.getPervasiveDeviceID(), pdc, eventType);
	    } else {
		DMRASTraceLogger.debug(this,"notifyJobComplete", 3,"sending job complete.  jobResultsLength = " + pdc.getJobResults().toString().length());
		completeEvent = new DeviceJobProcessingCompleteEvent(this, pdc.getPervasiveDeviceID(), pdc, eventType, pdc.getJobResults()); 
	    }
	    completeEvent.setMessageKey(pdc.getErrorMsgKey());
	    completeEvent.setMessageParms(pdc.getErrorMsgParms());
	    getNextJob = fire(completeEvent);
	    // clear the return result once notifyJobComplete is called.
	    pdc.setJobResults(null);
	    pdc.setErrorMsgKey(null);
	    pdc.setErrorMsgParms(null);
	    
	} catch (DeviceManagementException dme) {
	    sendDeviceErrorEvent(pdc, dme, ET_ERROR, "Fail to process job completion event.");
	}
	// Flush all the job context objects associated with this device.
	JobExecutor.flushJobContext(pdc);

	return getNextJob;
    }


    /**
     * Fires an error event tied to the context. A null message becomes "" before firing. A failure
     * to deliver the event is only traced, so callers on error paths never receive a second
     * exception from here.
     */
    public void sendDeviceErrorEvent(DeviceContext pdc, Throwable errObj, long type, String msg) {
	DMRASTraceLogger.debug(this,"sendDeviceErrorEvent", 3,"sendDeviceErrorEvent Parms: "+this.getClass().getName() + ": send error event. deviceID = ("+pdc.getDeviceID()+"), msg = ("+msg+")");
	if (msg == null) { msg = ""; }
	try {
	    if (errObj == null) {
		fire(new DeviceErrorEvent(this, pdc.getPervasiveDeviceID(), pdc, type, msg));
	    } else {                         
		fire(new DeviceErrorEvent(this, pdc.getPervasiveDeviceID(), pdc, type, msg, errObj));
	    }
	} 
	catch (DeviceManagementException e) {
	    DMRASTraceLogger.exception(this,"sendDeviceErrorEvent", 3,  e);
	}
    }

    /**
     * Servlet-side failures, which arrive outside an agent exchange. Without a held context only a
     * bare error event keyed by device ID is sent. With one, an open URL reader is closed, and a
     * running job is completed with status 4 and the context deleted. When there is no running job
     * the context is just released, so the hold taken by findAndHoldDeviceContext is not left in
     * place.
     */
    public void sendDeviceErrorEventFromServlet(String deviceID, Throwable errObj, long type, String msg) {
	DMRASTraceLogger.debug(this,"sendDeviceErrorEventFromServlet", 3,"Error - "+errObj);

	DeviceContext pdc = findAndHoldDeviceContext(deviceID);
	if (pdc == null) {
	    // device context is not created yet.  Just send device error event without device context.
	    PervasiveDeviceID pdid = getPervasiveDeviceID(deviceID);
	    try {
		if (errObj == null) {
		    fire(new DeviceErrorEvent(this, pdid, deviceID, type, msg));
		} else {
		    fire(new DeviceErrorEvent(this, pdid, deviceID, type, msg, errObj));
		}
	    } catch (DeviceManagementException e) {
		DMRASTraceLogger.exception(this,"sendDeviceErrorEventFromServlet", 3, e);
		return;
	    }
	} else {
	    sendDeviceErrorEvent(pdc, errObj, type, msg);

	    long jobID = JobExecutor.getRunningJobID(pdc);
	    RdmiFileUrlReader reader = getReader(pdc);
	    if (reader != null) {
		DMRASTraceLogger.debug(this,"sendDeviceErrorEventFromServlet", 3,"close reader");
		try {
		    reader.close();
		} catch (IOException ioe) {
		}
	    }
	    if (jobID != 0L) {
		pdc.setJobCompletionStatus(4);
		notifyJobComplete(pdc);
		deleteDeviceContext(deviceID);
	    } else {
		DMRASTraceLogger.debug(this,"sendDeviceErrorEventFromServlet", 3,"job id is not found though device context exists");
		// releasing device context to avoid deadlock.
		releaseDeviceContext(deviceID);
	    }
	}
	return;
    }



    /**
     * Turns the pending reply into a redirect of type 2 to the enrollment server and includes the
     * short class name of the device communication manager. Status 600 goes with it, which
     * getStatusLevel rates level 2.
     */
    public void redirectToEnrollmentServer(Object deviceContext, PervasiveDeviceID pdid, URL enrollmentServer) throws DeviceManagementException {

        if (enrollmentServer == null) {
	    throw new DeviceManagementException("Enrollment server URL is null.");
	}
	DeviceContext pdc = (DeviceContext) deviceContext;
	RdmiOutputMessage msg = (RdmiOutputMessage) pdc.getOutputMessage();
	msg.setRedirect(2, enrollmentServer.toExternalForm());
	msg.setShortClassName(pdc.getPervasiveDeviceID().getDeviceCommunicationManagerShortClassName());
	msg.put(P_STATUSCODE, Integer.toString(E_INVALID_DEVICEID));
	msg.put(P_STATUSLEVEL, Integer.toString(getStatusLevel(E_INVALID_DEVICEID)));
	DMRASTraceLogger.debug(this,"redirectToEnrollmentServer", 3,"url:"+enrollmentServer.toExternalForm());
	DMRASTraceLogger.debug(this,"redirectToEnrollmentServer", 3,"set short Device Name to " + msg.getShortClassName());
    }


    /**
     * Redirect of type 1 to another management server, with status 606 (level 0) and the target
     * URL also under srvURL.
     */
    public void redirectToDeviceManagementServer(Object deviceContext, PervasiveDeviceID pdid, URL deviceManagementServer) throws DeviceManagementException {

        if (deviceManagementServer == null) {
	    throw new DeviceManagementException("Device management server URL is null.");
	}

	DeviceContext pdc = (DeviceContext) deviceContext;
	RdmiOutputMessage msg = (RdmiOutputMessage) pdc.getOutputMessage();
	msg.setRedirect(1, deviceManagementServer.toExternalForm());
	msg.put(P_STATUSCODE, Integer.toString(RC_JOB_FOUND));
	msg.put(P_STATUSLEVEL, Integer.toString(getStatusLevel(RC_JOB_FOUND)));
	msg.put(RdmiDevice.P_SERVER_URL, deviceManagementServer.toExternalForm());
	DMRASTraceLogger.debug(this,"redirectToDeviceManagementServer", 3,"url:"+deviceManagementServer.toExternalForm());
    }


    /**
     * Maps a status code to a level by its hundreds group. Level 0 counts as success, 1 as
     * retryable and 2 as failure in checkReturnValues, and -1 means not listed. Examples: 0 to 99
     * give 0, 104 gives 2, 107 gives 0, 421 gives 1, 423 gives 2, 424 gives 1, 505 gives 1, 507
     * gives 0, 608 gives 1, and anything in 200 to 299 or above 799 gives -1. Integer division
     * truncates toward zero, so -1 to -99 also land in group 0 and give 0.
     */
    protected int getStatusLevel(int statusCode) {
        // determine the status level base on status code
        int major = statusCode / 100;
        switch (major) {
            default:
                break;
            case 0:
                return 0;
            case 1:
                switch (statusCode) {
                    default:
                        break;
                    case 100:
                    case 101:
                    case 102:
                    case 103:
                        return 1;
                    case 104:
                        return 2;
                    case 107:
                        return 0;
                }
                break;
            case 3:
                switch (statusCode) {
                    default:
                        break;
                    case 300:
                    case 301:
                    case 302:
                        return 0;
                    case 303:
                        return 2;
                }
                break;
            case 4:
                switch (statusCode) {
                    default:
                        break;
                    case 400:
                    case 401:
                    case 402:
                    case 403:
                    case 404:
                    case 405:
                        return 2;
                    case 406:
                    case 407:
                    case 408:
                    case 409:
                        return 0;
                    case 410:
                    case 411:
                        return 2;
                    case 421:
                        return 1;                        
                    case 422:
                    case STATUSCODE_EXPECT_REJECT:
                        return 2;
                    case STATUSCODE_EXPECT_DELAY:
                        return 1;                        
                }
                break;
            case 5:
                switch (statusCode) {
                    default:
                        break;
                    case 500:
                    case 501:
                    case 502:
                    case 503:
                    case 504:
                        return 2;
                    case STATUSCODE_DELAYED:
                        return 1;
                    case STATUSCODE_REJECTED:
                        return 2;
                    case STATUSCODE_CONDITION_NOT_MET:
                        return 0;
                }
                break;
            case 6:
                switch (statusCode) {
                    default:
                        break;
                    case 600:
                    case 601:
                    case 602:
                    case 603:
                    case 604:
                    case 605:
                        return 2;
                    case 606:
                        return 0;
                    case 607:
                        return 2;
                    case 608:
                        return 1;
                }
                break;
            case 7:
                switch (statusCode) {
                    default:
                        break;
                    case 700:
                    case 701:
                        return 1;
                    case 702:
                        return 2;
                }
                break;
        }
        return -1;
    }


    /**
     * Delegates to the property set, so the IANA-to-Java charset table comes from RdmiProperties.
     */
    public String getJavaEncodingName(String IANACharset) {
	return devProps.getJavaConverterName(IANACharset);
    }


    /**
     * For a completeJob report, cltStateInfo_1 carries the status code and _2 the level, with
     * missing values counting as "0". They are put into a temporary table that stands in as the
     * input message while checkReturnValues runs, and the real message is restored afterwards.
     * Thrown codes map 5 to status 4, 6 to 3, 7 to 2 and others to 5. For example, code 506 sets
     * status 2 directly and the method returns true.
     */
    protected boolean checkReturnValuesOnCompleteJob(DeviceContext dc) {

	boolean errorCheckStatus = false;

	// 
	// Hashtable has quite different format from JobSchedule's
	// response.  Re-create a compatible Hashtable and
	// pass it to checkReturnValues.
	// 
	RdmiMessage saveMsg = (RdmiMessage) dc.getInputMessage(); // save it temporarily
	String level = (String) saveMsg.get(RdmiDevice.P_CLIENTSTATE + "Info_2");
	if (level == null) {
	    level = "0"; // default
	}
	String code = (String) saveMsg.get(RdmiDevice.P_CLIENTSTATE + "Info_1");
	if (code == null) {
	    code = "0"; // default
	}
	Hashtable h = new Hashtable();
	h.put(P_STATUSLEVEL, level);
	h.put(P_STATUSCODE, code);
	dc.setInputMessage(h);

	try {
	    checkReturnValues(dc);
	} catch (RdmiException e) {
	    int stat;

	    switch (e.errorCode) {
	    case 5:
		stat = 4;
		break;
	    case 6:
		stat = 3;
		break;
	    case 7:
		stat = 2;
		break;
	    default:
		stat = 5;
		break;
	    }
	    dc.setJobCompletionStatus(stat);

	}
	
	dc.setInputMessage(saveMsg); // restore old inMsg
	
	// Any nonzero status counts, including one set before this call, so an earlier failure also
	// suppresses the continue request.
	if (dc.getJobCompletionStatus() != 0) {
	    errorCheckStatus = true;
	}

	return errorCheckStatus;
    }



    /**
     * Reads statusCode through the comm API and applies job-specific codes first. 506, 505 and 507
     * set completion status 2, 3 or 6 without throwing, while 423 and 424 throw codes 7 and 6.
     * Everything else goes by getStatusLevel: level 1 throws code 5, any other nonzero level
     * throws code 3. For unlisted codes (-1) the reply's own statusLevel is used when present, so
     * code 250 with statusLevel 1 throws 5, and without statusLevel throws 3.
     */
    protected void checkReturnValues(DeviceContext dc) throws RdmiException {

	Hashtable hash = (Hashtable) dc.getInputMessage();
	int statusCode = commAPI.checkReturnValues(hash);

	
	// check for job status specific 
	if (statusCode == STATUSCODE_REJECTED) {
	    // job has been rejected
	    DMRASTraceLogger.debug(this,"checkReturnValues", 3,"job has been rejected");
	    dc.setJobCompletionStatus(2);
	} else if (statusCode == STATUSCODE_DELAYED) {
	    // job has been delayed
	    DMRASTraceLogger.debug(this,"checkReturnValues", 3,"job has been delayed");
	    dc.setJobCompletionStatus(3);
	} else if (statusCode == STATUSCODE_CONDITION_NOT_MET) {
	    // connection query condition not met
	    DMRASTraceLogger.debug(this,"checkReturnValues", 3,"job connection query condition not met");
	    dc.setJobCompletionStatus(6);
	} else if (statusCode == STATUSCODE_EXPECT_REJECT) {
	    DMRASTraceLogger.debug(this,"checkReturnValues", 3,"job will be rejected rc="+statusCode);
	    throw new RdmiException(7);
	} else if (statusCode == STATUSCODE_EXPECT_DELAY) {
	    DMRASTraceLogger.debug(this,"checkReturnValues", 3,"job will be delayed rc="+statusCode);
	    throw new RdmiException(6);
	} else {
	    int statusLevel = getStatusLevel(statusCode);
	    if (statusLevel != 0) {
		// check for retryable error
		// determine base on status code or statusCode overridden by statusLevel in response message if exist
		if (statusLevel == -1) {
		    // A statusLevel in the reply that is not a number makes parseInt throw
		    // NumberFormatException, which callers do not catch as RdmiException.
		    String str = (String) hash.get(P_STATUSLEVEL);
		    if (str != null) {
			statusLevel = Integer.parseInt(str);
		    }
		}
		if (statusLevel == 1) {
		    DMRASTraceLogger.debug(this,"checkReturnValues", 3,"job has been failed(retryable) rc="+statusCode);
		    throw new RdmiException(5);
		} else if (statusLevel != 0) {
		    DMRASTraceLogger.debug(this,"checkReturnValues", 3,"job has been failed rc="+statusCode);
		    throw new RdmiException(3);
		}
	    }
	}    
    }


    /**
     * Chooses the overload by the negotiated version: RDMI1.0 uses the allowUserSelection form,
     * and later versions use the conditionQuery form with query 0. Both use a package size of 1
     * and an empty package name.
     */
    public void scheduleJob(DeviceContext dc, long jobID) throws DeviceClassException 
    {
	// Passing the negotiated version back in always matches, so this only returns it.
	String protocolVersion = checkSpecifiedProtocolVersion(dc, getProtocolVersion(dc));
	if (protocolVersion.equals(RDMI_PROTOCOL_VERSION_1_0)) {
	    scheduleJob(dc, jobID, false, false, 1, "", protocolVersion);
	} else {
	    // downgrade to R1.1 interface
	    scheduleJob(dc, jobID, false, 0, 1, "", protocolVersion);
	}
    }


    /**
     * The caller's version must equal the negotiated one, or checkSpecifiedProtocolVersion throws
     * RdmiException code 2.
     */
    public void scheduleJob(DeviceContext dc, long jobID, String protocolVersion) throws DeviceClassException 
    {
	protocolVersion = checkSpecifiedProtocolVersion(dc, protocolVersion);
	if (protocolVersion.equals(RDMI_PROTOCOL_VERSION_1_0)) {
	    scheduleJob(dc, jobID, false, false, 1, "", protocolVersion);
	} else {
	    // downgrade to R1.1 interface
	    scheduleJob(dc, jobID, false, 0, 1, "", protocolVersion);
	}
    }


    public void scheduleJob(DeviceContext dc, long jobID, boolean rebootRequired,
			    boolean allowUserSelection, int size, String packageName)
	throws DeviceClassException {

	scheduleJob(dc, jobID, rebootRequired, allowUserSelection, size, packageName, getProtocolVersion(dc));
    }

    /**
     * Two-pass step. Any marker other than "return" builds the scheduleJob request at time "NOW"
     * into the output table and sets "return". The following pass checks the agent's reply and
     * sets "API_END". If the check throws, the marker stays at "return" and the exception reaches
     * the executor.
     */
    public void scheduleJob(DeviceContext dc, long jobID, boolean rebootRequired,
			    boolean allowUserSelection, int size, String packageName, String protocolVersion)
	throws DeviceClassException {

	protocolVersion = checkSpecifiedProtocolVersion(dc, protocolVersion);
	String marker = dc.getApiMarker();
	DMRASTraceLogger.debug(this,"scheduleJob", 3, marker);
	if (marker.equals(MARKER_RETURN) == false) {
            if (packageName == null) { packageName = ""; }
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    commAPI.scheduleJob(hash, String.valueOf(jobID), "NOW", (allowUserSelection ? 1 : 0),
				(rebootRequired ? 1 : 0), 
				size, packageName, protocolVersion);
	    dc.setApiMarker(MARKER_RETURN);
	} else {
	    checkReturnValues(dc);
	    dc.setApiMarker("API_END");
	}
    }

    public void scheduleJob(DeviceContext dc, long jobID, boolean rebootRequired,
				    int conditionQuery, int size, String packageName)
	throws DeviceClassException {
    
	scheduleJob(dc, jobID, rebootRequired, conditionQuery, size, packageName, 
		    getProtocolVersion(dc));
    }

    /**
     * Same two-pass flow, with the conditionQuery value sent where the other form sends the
     * user-selection flag.
     */
    public void scheduleJob(DeviceContext dc, long jobID, boolean rebootRequired,
				    int conditionQuery, int size, String packageName, String protocolVersion)
	throws DeviceClassException {

	protocolVersion = checkSpecifiedProtocolVersion(dc, protocolVersion);
	String marker = dc.getApiMarker();
	DMRASTraceLogger.debug(this,"scheduleJob", 3, marker);
	if (marker.equals(MARKER_RETURN) == false) {
            if (packageName == null) { packageName = ""; }
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    commAPI.scheduleJob(hash, String.valueOf(jobID), "NOW", conditionQuery,
				(rebootRequired ? 1 : 0), 
				size, packageName, protocolVersion);
	    dc.setApiMarker(MARKER_RETURN);
	} else {
	    checkReturnValues(dc);
	    dc.setApiMarker("API_END");
	}
    }
    
    
    /**
     * We can schedule a job including a set of meta software package file.
     */	
    public int[] scheduleJob(DeviceContext dc, long jobID, boolean rebootRequired,
				     boolean allowUserSelection, int size, String packageName, 
				     RdmiMetaPackageFile metaPackageFile)
	throws DeviceClassException {

	return scheduleJob(dc, jobID, rebootRequired, allowUserSelection, size, packageName, 
				     metaPackageFile, getProtocolVersion(dc));
    }


    /**
     * For a meta package, the user selection returned by the agent is read only when the reply was
     * accepted (status 0) and a package was given. The call pass, and a rejected or delayed reply,
     * return null.
     */
    public int[] scheduleJob(DeviceContext dc, long jobID, boolean rebootRequired,
				     boolean allowUserSelection, int size, String packageName, 
				     RdmiMetaPackageFile metaPackageFile, String protocolVersion)
	throws DeviceClassException {

	protocolVersion = checkSpecifiedProtocolVersion(dc, protocolVersion);
	String marker = dc.getApiMarker();
	if (marker.equals(MARKER_RETURN) == false) {
	    DMRASTraceLogger.debug(this,"scheduleJob", 3, "scheduleJob: API call");
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    commAPI.scheduleJob(hash, String.valueOf(jobID), "NOW", metaPackageFile, protocolVersion);
	    dc.setApiMarker(MARKER_RETURN);
	} else {
	    DMRASTraceLogger.debug(this,"scheduleJob", 3, "scheduleJob: API return");
	    checkReturnValues(dc);
            int[] userSelection = null;
	    if((dc.getJobCompletionStatus() == 0) && 
	       (metaPackageFile != null)){
		Hashtable ht = (Hashtable) dc.getInputMessage();
		userSelection = commAPI.getScheduleJobUserSelection(ht);
	    }
	    dc.setApiMarker("API_END");
            return userSelection;
	}
	return null;
    }
 



    /**
     * RDMI1.0 takes the older form without maintenance mode or job type, and that form reads the
     * version from the context again. Other versions go to the meta-package form with no package.
     * The version argument is not checked against the negotiated one before this comparison.
     */
    public void scheduleJob(DeviceContext dc, long jobID, boolean rebootRequired, boolean maintenanceMode,
			    boolean allowUserSelection, int size, String packageName,
			    String protocolVersion, int jobType)
	throws DeviceClassException {

	if (protocolVersion.equals(RDMI_PROTOCOL_VERSION_1_0)) {
	    scheduleJob(dc, jobID, rebootRequired, allowUserSelection, size, packageName);
	} else {
	    scheduleJob(dc, jobID, rebootRequired, maintenanceMode, allowUserSelection, size, packageName, null,
			protocolVersion, jobType);
	}
    }


    /**
     * We can schedule a job including a set of meta software package file.
     */	
    public int[] scheduleJob(DeviceContext dc, long jobID, boolean rebootRequired, boolean maintenanceMode,
			     boolean allowUserSelection, int size, String packageName, 
			     RdmiMetaPackageFile metaPackageFile, String protocolVersion, int jobType)
	throws DeviceClassException {

	// The version check runs only in the call pass, so a mismatch is caught before anything is
	// sent.
	String marker = dc.getApiMarker();
	if (marker.equals(MARKER_RETURN) == false) {
	    DMRASTraceLogger.debug(this,"scheduleJob", 3, "scheduleJob: API call");
	    protocolVersion = checkSpecifiedProtocolVersion(dc, protocolVersion);
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    int rebootFlag = (rebootRequired ? 1 : 0);
	    commAPI.scheduleJob(hash, String.valueOf(jobID), "NOW", protocolVersion, 
				String.valueOf(rebootFlag), packageName, metaPackageFile, String.valueOf(jobType)); 
	    // maintenanceMode is added after the comm API builds the request, so it is sent as an
	    // extra key as "1" or "0".
	    hash.put("maintenanceMode", (maintenanceMode ? "1" : "0"));
	    dc.setApiMarker(MARKER_RETURN);
	} else {
	    DMRASTraceLogger.debug(this,"scheduleJob", 3, "scheduleJob: API return");
	    checkReturnValues(dc);
            int[] userSelection = null;
            if((dc.getJobCompletionStatus() == 0) && (metaPackageFile != null)) {
		Hashtable ht = (Hashtable) dc.getInputMessage();
		userSelection = commAPI.getScheduleJobUserSelection(ht);
	    }
	    dc.setApiMarker("API_END");
            return userSelection;
	}
	return null;
    }
 


    /**
     * Two-pass startJob request for the given job ID, checked against the negotiated version.
     */
    public void startJob(DeviceContext dc, long jobID, String protocolVersion) throws DeviceClassException 
    {
	protocolVersion = checkSpecifiedProtocolVersion(dc, protocolVersion);
	String marker = dc.getApiMarker();
	DMRASTraceLogger.debug(this,"startJob", 3, marker);
	if (marker.equals(MARKER_RETURN) == false) {
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    commAPI.startJob(hash, String.valueOf(jobID), protocolVersion);
	    dc.setApiMarker(MARKER_RETURN);
	} else {
	    checkReturnValues(dc);
	    dc.setApiMarker("API_END");
	}
    }


    /**
     * Two-pass endJob. The version is not checked here, and the reboot flag is sent as 1 or 0.
     */
    public void endJob(DeviceContext dc, long jobID, boolean rebootRequired) throws DeviceClassException 
    {
	String marker = dc.getApiMarker();
	DMRASTraceLogger.debug(this,"endJob", 3, marker);
	if (marker.equals(MARKER_RETURN) == false) {
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    commAPI.endJob(hash, String.valueOf(jobID), (rebootRequired ? 1 : 0));
	    dc.setApiMarker(MARKER_RETURN);
	} else {
	    checkReturnValues(dc);
	    dc.setApiMarker("API_END");
	}	
    }
    
	
    /**
     * Preference keys are renamed into RDMI names, then sent as "key=value" strings. An empty
     * table ends the step at once with no round trip to the agent. The order of entries follows
     * Hashtable enumeration, not insertion.
     */
    public void setPreferences(DeviceContext dc, Hashtable prefs) throws DeviceClassException 
    {
	String marker = dc.getApiMarker();
	DMRASTraceLogger.debug(this,"setPreferences", 3, marker);
	if (marker.equals(MARKER_RETURN) == false) {
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    // convert key name from MDS to RDMI
	    prefs = devProps.convertPreferenceKeyNames(prefs);
	    // create setProperties String array.
	    int size = prefs.size();
	    String[] props = new String[size];
	    Enumeration e = prefs.keys();
	    int i=0;
	    while (e.hasMoreElements()) {
		String key = (String) e.nextElement();
		props[i++] = key + "=" + (String) prefs.get(key);
	    }
	    if (i > 0 ) { 
		commAPI.setProperties(hash, i, props);
		dc.setApiMarker(MARKER_RETURN);
	    } else {
		dc.setApiMarker("API_END");
	    }
	} else {
	    checkReturnValues(dc);
	    dc.setApiMarker("API_END");
	}
    }
 
    
    /**
     * Two-pass inventory request. The agent returns the scan under inventoryResults, which
     * connectFromAgent parses into the job results.
     */
    public void getInventory(DeviceContext dc, String scantype, String scantables, String fileExtensions)
	throws DeviceClassException 
    {
	String marker = dc.getApiMarker();
	DMRASTraceLogger.debug(this,"getInventory", 3, marker);
	if (marker.equals(MARKER_RETURN) == false) {
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    commAPI.getInventory(hash, scantype, scantables, fileExtensions);
	    dc.setApiMarker(MARKER_RETURN);
	} else {
	    checkReturnValues(dc);
	    dc.setApiMarker("API_END");
	}	
    }
 

    /**
     * A null or empty target path completes the step without contacting the agent.
     */
    public void removeFile(DeviceContext dc, String targetPath) throws DeviceClassException 
    {
	String marker = dc.getApiMarker();
	DMRASTraceLogger.debug(this,"removeFile", 3, marker);
	if ((targetPath == null) || targetPath.equals("")) {
	    dc.setApiMarker("API_END");
	}
	else {
	    if (marker.equals(MARKER_RETURN) == false) {
		Hashtable hash = (Hashtable) dc.getOutputMessage();
		commAPI.removeFile(hash, targetPath);
		dc.setApiMarker(MARKER_RETURN);
	    } else {
		checkReturnValues(dc);
		dc.setApiMarker("API_END");
	    }	
	}
    }


    /**
     * Splits the command line on whitespace and joins tokens back together across a quoted span,
     * keeping the quotes. For example, "a b.exe" -x "y z" gives the command "a b.exe" with
     * arguments -x and "y z". Runs of whitespace inside quotes shrink to one space, and an
     * unclosed quote absorbs the rest of the line.
     */
    public void executeCommand(DeviceContext dc, String commandLine, boolean synch)
	throws DeviceClassException 
    {

	String marker = dc.getApiMarker();
	DMRASTraceLogger.debug(this,"executeCommand", 3, marker);
	if ((commandLine == null) || commandLine.equals("")) {
	    dc.setApiMarker("API_END");
	    return;
	}
	StringTokenizer st = new StringTokenizer(commandLine);

	// A line of only whitespace has no tokens and also ends the step without a request.
	if (st.countTokens() <= 0) {
	    dc.setApiMarker("API_END");
	    return;
        }
	if (marker.equals(MARKER_RETURN) == false) {
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    Vector argsVec = new Vector();

	    DMRASTraceLogger.debug(this,"executeCommand", 3, "commandLine = "+commandLine);

	    String command = st.nextToken();		

	    if (command.startsWith("\"")) {
		while (st.hasMoreTokens() && (!command.endsWith("\""))) {
		    command = command + " " + st.nextToken();
		}
	    }

	    DMRASTraceLogger.debug(this,"executeCommand", 3, "command = "+command);

	    while (st.hasMoreTokens()) {
		String currArg = new String(st.nextToken());

		if (currArg.startsWith("\"")) {
		    while (st.hasMoreTokens() && (!currArg.endsWith("\""))) {
			currArg = currArg + " " + st.nextToken();
		    }
		}

		DMRASTraceLogger.debug(this,"executeCommand", 3, "currArg = "+currArg);

		argsVec.addElement(currArg);
	    }

	    int nArgs = argsVec.size();
	    String[] params = new String[nArgs];
	    Object[] argsArray = argsVec.toArray();

	    for (int i=0; i<nArgs; i++) {
		params[i] = (String) argsArray[i];
	    }

	    // The reboot flag is always sent as 0 from this method.
	    int noReboot = 0;
	    commAPI.executeCommand(hash, noReboot, command, nArgs, params, synch);
	    dc.setApiMarker(MARKER_RETURN);
	} else {
	    checkReturnValues(dc);
	    dc.setApiMarker("API_END");
	}	
    }


    /**
     * Create multiple directories under the target
     * @param	dc	DeviceContext
     * @param	dirList	List of directories to be created, separated by space
     * @exception	DeviceClassException
     */
    public void createDirsCommand(DeviceContext dc, String dirList)
	throws DeviceClassException 
    {

	// Directory names are passed through as one space-separated string. Splitting is left to the
	// comm API.
	String marker = dc.getApiMarker();
	DMRASTraceLogger.debug(this,"createDirsCommand", 3, marker);

	if ((dirList == null) || dirList.equals("")) {
	    dc.setApiMarker("API_END");
	    return;
	}

 	if (marker.equals(MARKER_RETURN) == false) {
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    commAPI.createDirsCommand(hash, dirList);
	    dc.setApiMarker(MARKER_RETURN);
	} else {
	    checkReturnValues(dc);
	    dc.setApiMarker("API_END");
	}	
    }


    /**
     * query the device configuration
     * @param	dc	DeviceContext
     * @param	assertString	for assert command
     * @exception	DeviceClassException
     */
    public void assertCommand(DeviceContext dc, String assertString) throws DeviceClassException 
    {

	// Empty input ends the step without a request. Otherwise the query view is converted by
	// getAssertArray before the static comm call.
	String marker = dc.getApiMarker();
	DMRASTraceLogger.debug(this,"preProcess", 3, marker);

	if ((assertString == null) || assertString.equals("")) {
	    dc.setApiMarker("API_END");
	    return;
	}

 	if (marker.equals(MARKER_RETURN) == false) {
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    RdmiCommApi.assertCommand(hash, getAssertArray(assertString));
	    dc.setApiMarker(MARKER_RETURN);
	} else {
	    checkReturnValues(dc);
	    dc.setApiMarker("API_END");
	}	
    }


    /**
    * This method will take a query view of the form:
    * 'key'='value'^.../system/sys0/filesystem/fs0/capacity%'key'='value'^etc
    * and place the values into a 2D array
    */
    public static String[][] getAssertArray(String assertString)
    {
        // Each %-separated group is split on ^ into a row whose element 0 is the count of fields,
        // and row 0 holds the row count in [0][0]. For example, "a^b^c%d^e^f^g" gives rows
        // ["3",a,b,c] and ["4",d,e,f,g], and [0][0] is "2". Rows keep their own lengths; only row
        // 0 is sized to the longest row, here 5. A group with fewer than three fields becomes the
        // single-element row ["0"].
        int highWater = 0;
        StringTokenizer queryViewStr = new StringTokenizer(assertString, "%");
        Vector qvVec = new Vector();
        if (queryViewStr.countTokens() <= 0) {
            loadAssertVector(assertString, qvVec, "^");
        }
        else {
            while (queryViewStr.hasMoreTokens()) {
                Vector qfVec = new Vector();
                String qvCommand = queryViewStr.nextToken();
                loadAssertVector(qvCommand, qfVec, "^");

                int nArgs = qfVec.size()+1;
                if (nArgs>highWater) {
                    highWater = nArgs;
                }

                String[] queryField = new String[nArgs];
                Object[] qfArray = qfVec.toArray();
                queryField[0] = Integer.toString(nArgs-1);
                for (int i=1; i<nArgs; i++) {
                    queryField[i] = (String) qfArray[i-1];
                }
                qvVec.addElement(queryField);
            }
        }

        int nArgs = qvVec.size()+1;
        String[][] queryView = new String[nArgs][highWater];
        Object[] qvArray = qvVec.toArray();
        queryView[0][0] = Integer.toString(nArgs-1);
        for (int i=1; i<nArgs; i++) {
            queryView[i] = (String[]) qvArray[i-1];
        }
        return queryView;
    }


    /**
    * This method loads a Vector with the tokenized values of the
    * string argument separated by the tokenizer argument.
    * Example: 'key'='value'^...
    * loadAssertVector(assertString, qfVec, "^");
    */
    public static void loadAssertVector(String assertString, Vector vec, String token)
    {
        // Fewer than three tokens empties the vector, discarding elements it already had, instead
        // of adding a partial list.
        StringTokenizer queryTokens = new StringTokenizer(assertString, token);
        int tokenCount = queryTokens.countTokens();
        if (tokenCount < 3) {
            vec.setSize(0);
        }
        else {
            for (int i=0; i<tokenCount; i++) {
                vec.addElement(queryTokens.nextToken());
            }
        }
    }


    /**
     * pre process job service
     * @param	dc	DeviceContext
     * @param	command	preProcess command
     * @param	targetString	file/path for preProcess command
     * @exception	DeviceClassException
     */
    public void preProcess(DeviceContext dc, String command, String targetString)
	throws DeviceClassException 
    {

	// Both the command and the target must be non-empty, or the step ends without contacting the
	// agent.
	String marker = dc.getApiMarker();
	DMRASTraceLogger.debug(this,"preProcess", 3, marker);

	if ((command == null) || command.equals("") || (targetString == null) || targetString.equals("")) {
	    dc.setApiMarker("API_END");
	    return;
	}

 	if (marker.equals(MARKER_RETURN) == false) {
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    commAPI.preProcess(hash, command, targetString);
	    dc.setApiMarker(MARKER_RETURN);
	} else {
	    checkReturnValues(dc);
	    dc.setApiMarker("API_END");
	}	
    }

    /**
     * post process job service
     * @param	dc	DeviceContext
     * @param	command	postProcess command
     * @param	targetString	file/path for postProcess command
     * @exception	DeviceClassException
     */
    public void postProcess(DeviceContext dc, String command, String targetString)
	throws DeviceClassException 
    {

	// Same rules as preProcess, with a postProcess request.
	String marker = dc.getApiMarker();
	DMRASTraceLogger.debug(this,"postProcess", 3, marker);

	if ((command == null) || command.equals("") || (targetString == null) || targetString.equals("")) {
	    dc.setApiMarker("API_END");
	    return;
	}

 	if (marker.equals(MARKER_RETURN) == false) {
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    commAPI.postProcess(hash, command, targetString);
	    dc.setApiMarker(MARKER_RETURN);
	} else {
	    checkReturnValues(dc);
	    dc.setApiMarker("API_END");
	}	
    }


    /**
     * The open reader is stored in the context so later chunk passes of the same transfer continue
     * from it. Passing null forgets it without closing it.
     */
    protected void registerReader(DeviceContext dc, RdmiFileUrlReader reader) {
        // needed later for putFileBody to perform read
        dc.setUniqueObject(KEY_PUTTING_FILE, reader);
    }


    protected RdmiFileUrlReader getReader(DeviceContext dc) {
	return (RdmiFileUrlReader) dc.getUniqueObject(KEY_PUTTING_FILE);
    }

    
    /**
     * A positive maxPutFileSize from the agent changes the chunk size on this instance, so it
     * applies to later transfers of every device served by it; a transfer under way keeps the size
     * it started with. Missing or non-positive values are ignored.
     */
    protected void updateMaxPutFileMessageSize(Hashtable hash) {
	try {
	    // A missing value makes parseInt throw, and that is swallowed together with any other
	    // parse failure.
	    int v = Integer.parseInt((String) hash.get("maxPutFileSize"));
	    if (v > 0) {
		maxPutFileMessageSize = v;
		DMRASTraceLogger.debug(this,"updateMaxPutFileMessageSize", 3,"max size of one put file buffer size is changed to " + v);
	    }
	} catch (Exception e) {
	}
    }


    
    /**
     * This method returns the putFile marker based on what the
     * marker value is.
     */
    protected int getPutFileMarker(DeviceContext dc) throws DeviceClassException 
    {
	// Marker values: "API_START" gives 0, and a number gives itself. "API_END" throws
	// DeviceClassException because the transfer already finished. Any other text, such as
	// "return", makes parseInt throw NumberFormatException.
	String marker = dc.getApiMarker();
	int offset=0;
	if (marker.equals("API_START")) {
	    offset = 0;
	} else if (marker.equals("API_END")) {
	    throw new DeviceClassException();
	} else {
	    offset = Integer.parseInt(marker);
	}
	return offset;
    }

    
    /**
     * This method stores the next putFile marker, derived from the
     * transfer offset and the call/return state, and returns it.
     */
    protected int updatePutFileMarker(DeviceContext dc, int offset, boolean isReturn) throws DeviceClassException 
    {
	// The marker is 2 times the chunk index, plus 1 after a request pass or plus 2 after a reply
	// pass. After chunk 0 is sent the marker is 1, which is odd and means a reply is awaited.
	// After its reply it becomes 2, and halving 2 gives chunk 1 to send next.
	offset *= 2;
	if (isReturn) {
	    offset++;
	}
	offset++;
	dc.setApiMarker(Integer.toString(offset));
	return offset;
    }


    protected boolean isPutFileMarkerReturn(DeviceContext dc) throws DeviceClassException 
    {
	// An odd marker means the last pass sent a chunk, so this pass handles the agent's reply.
	int offset = getPutFileMarker(dc);
	return (offset%2 == 1);
    }


    /**
     * Sends one chunk or checks one reply per call, driven by the marker. For a byte array of
     * 250000 bytes and chunks of 102400: chunk 0 sends bytes 0 to 102399 (marker 1), its reply
     * makes the marker 2, chunk 1 sends the next 102400 bytes (marker 3), the reply makes it 4,
     * and chunk 2 sends the last 45200 bytes (marker 5). That final reply sets "API_END" and
     * closes any reader.
     */
    protected void putFileBody(DeviceContext dc, Object src, int totalSize, String targetPath, int restartByteOffset) throws DeviceClassException 
    {
	//temp code to enable failure scenario testing
	int __debugBreakPoint=0;
	// A negative restart offset is taken as a break position at the absolute value and the
	// transfer starts from byte 0. The chunk containing that byte reports a shortened actual size,
	// and later chunks throw special code 4, which deviceManagementExceptionHandler maps to
	// completion status 4.
	if (restartByteOffset < 0) {
	    __debugBreakPoint = -restartByteOffset;
	    restartByteOffset=0;
	    System.out.println("debug-brkpoint:" + __debugBreakPoint);
	}
	if (restartByteOffset != 0) {
	    DMRASTraceLogger.debug(this,"putFileBody", 3, "restart from byte:"+restartByteOffset);
	} else {
	    DMRASTraceLogger.debug(this,"putFileBody", 3, "start");
	}
	if (src == null) { 
	    throw new RdmiException(2);
	}
	if (totalSize <= 0) {
	    throw new RdmiException(2);
	}
	if (targetPath == null) { 
	    throw new RdmiException(2);
	}


	String marker = dc.getApiMarker();
	DMRASTraceLogger.debug(this,"putFileBody", 3, marker);
	
	boolean useURLString;

	if (src instanceof byte[]) {
	    useURLString = false;
	} else if ((src instanceof String) || (src instanceof StringBuffer)) {
	    useURLString = true;
	} else {
	    throw new RdmiException(2);
	}

	int offset = getPutFileMarker(dc);

	// A restart offset is accepted only on the first pass of a transfer, when the marker is still
	// API_START.
	if ((offset != 0) && (restartByteOffset != 0)) {
	    throw new RdmiException(2, "Unrecoverable error while restarting a job ofs:"+offset+",rstbyte:"+restartByteOffset);
	}

	// The chunk size is taken on the first pass and kept in the device context beside the chunk
	// index; this local hides the field, so a size that an agent reports meanwhile only applies to
	// later transfers.
	if (offset == 0) {
	    // The chunk size is stored on the first pass so that every later chunk and reply of this
	    // transfer uses the same value, which the index arithmetic below depends on.
	    dc.setUniqueObject(KEY_PUT_FILE_SIZE, new Integer(this.maxPutFileMessageSize));
	}
	int maxPutFileMessageSize = ((Integer) dc.getUniqueObject(KEY_PUT_FILE_SIZE)).intValue();

	RdmiFileUrlReader reader = null;


	if (offset == 0) {
	    if (useURLString) {
		int timeout = Integer.parseInt(devProps.get("Parameter.HTTPTimeoutInSecond"));
		// The HTTP timeout property must be a number, or parseInt throws before the reader is
		// opened.
		reader = new RdmiFileUrlReader((String) src, timeout, dc.getCodeset());
			
		try {
		    // A missing source is logged as a job message, then reported as RdmiException code 2.
		    // The catch below wraps it, like any other open failure, after closing the reader.
		    if (reader.foundFile() == false) {
			Vector infoParms = new Vector();
			infoParms.addElement((String) src);
			String foo = "WRN_FILE_NOT_FOUND";
			PervasiveDeviceID pdid = getPervasiveDeviceID(dc.getDeviceID());
			fire(new DeviceJobMessageLogEvent(this, pdid, dc, "WRN_FILE_NOT_FOUND", infoParms.toArray()));
			DMRASTraceLogger.debug(this,"putFileBody", 3,"url:"+(String)src+" not found");
			throw new RdmiException(2, "ERROR_OPENING_URL:" + (String)src);
		    }
		} catch (Exception e) {
		    DMRASTraceLogger.exception(this,"putFileBody", 3, e);
		    try {
			reader.close();
		    } catch (IOException ioe) {
		    }
		    throw new RdmiException("ERROR_OPENING "+(String)src, e);
		}
		registerReader(dc, reader);
	    }
	} else {
	    if (useURLString) {
		reader = getReader(dc);
	    }
	}


	boolean isReturn = isPutFileMarkerReturn(dc);
	boolean isLastTransfer = true;

	// From here on offset is the chunk index, not the raw marker.
	offset /= 2;

	if (useURLString) {

	    // For URL sources the reader's size replaces totalSize, so the value passed by the URL
	    // forms of putFile only has to pass the positive-size check. Sizes above Integer.MAX_VALUE
	    // are rejected because the offsets are int.
	    long lTotalSize = reader.getSize();
	    if (lTotalSize < 0 || lTotalSize > 0x7FFFFFFF) {
		throw new RdmiException(2);
	    }
	    totalSize = (int) lTotalSize;
	}

	if (restartByteOffset != 0) {
	    if(totalSize < restartByteOffset) {
		throw new RdmiException(2, "Unrecoverable error while restarting a job");
	    }
	    
	    if(offset == 0) {
		try {
		    if (useURLString) {
			reader.skip(restartByteOffset);
		    }
		} catch (IOException e) {
		    DMRASTraceLogger.debug(this,"putFileBody", 3,"error on seeking file");
		    try {
			reader.close();
		    } catch (IOException ioe) {
		    }
		    throw new RdmiException(e);
		}
	    }
	    else {
		DMRASTraceLogger.debug(this,"putFileBody", 3,
				       "unexpected restart on putfile - offset:" + offset + ", targetpath:"+ targetPath);
	    }

	    // Converts the restart byte into a chunk index plus a remainder. For 150000 with
	    // 102400-byte chunks this gives chunk 1 and remainder 47600. That chunk is then sent from
	    // byte 150000 with length 102400 minus 47600, which is 54800, and ends on the chunk
	    // boundary 204800.
	    offset = restartByteOffset/maxPutFileMessageSize;
	    restartByteOffset -= (maxPutFileMessageSize*offset);
	}
	else {
	    restartByteOffset = 0;
	}

	// Bytes left from the start of this chunk, capped at one chunk. Only an uncapped chunk is the
	// last one, so a file whose size is an exact multiple ends on a full chunk.
	int size = totalSize - offset*maxPutFileMessageSize;
	if (size > maxPutFileMessageSize) {
	    size = maxPutFileMessageSize;
	    isLastTransfer = false;
	}

	/* added for restartPutFile: take out up to the beginning byte of the restart */
	size -= restartByteOffset;

	int actualSize = size;

	// Within the chunk containing the break position, only the bytes before it count as the actual
	// size. For a break at 150000 in chunk 1, that is 150000 minus 102400, which is 47600, while
	// the full chunk is still read and sent.
	if(__debugBreakPoint > 0) {
	    if(__debugBreakPoint >= offset * maxPutFileMessageSize + restartByteOffset &&
	       __debugBreakPoint < offset * maxPutFileMessageSize + restartByteOffset + size) {
		actualSize = __debugBreakPoint - offset * maxPutFileMessageSize -restartByteOffset;
	    } else if(__debugBreakPoint < offset * maxPutFileMessageSize + restartByteOffset) {
		throw new DeviceClassException(4);
	    }
	}

        if (isReturn) {
	    checkReturnValues(dc);	    
	} else {
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    // For a URL the reader continues from where the previous chunk, or the skip, left it. A
	    // byte array is addressed directly by the computed position.
	    byte[] buf = new byte[size];
	    if (useURLString) {
		try {
		    reader.read(buf);
		} catch (IOException e) {
		    DMRASTraceLogger.debug(this,"putFileBody", 3,"error on reading file");
		    try {
			reader.close();
		    } catch (IOException ioe) {
		    }
		    throw new RdmiException(e);
		}
	    } else {
		System.arraycopy((byte[]) src, offset * maxPutFileMessageSize + restartByteOffset, buf, 0, size);
	    }
	    // The absolute byte position of the chunk is sent with its length and the total, so the
	    // agent can place each piece.
	    commAPI.putFile(hash, targetPath, offset * maxPutFileMessageSize + restartByteOffset, size, totalSize, buf);
	    // output adjusted size to send response message to DMPlugin with size consideration
	    ((RdmiOutputMessage)dc.getOutputMessage()).setActualSize(actualSize);

	}
	// Only the reply to the last chunk finishes the transfer. Every other pass advances the
	// marker, including a reply to a non-final chunk, which moves on to the next index.
	if (isLastTransfer && isReturn) {
            DMRASTraceLogger.debug(this,"putFileBody", 3,"last transfer");
	    dc.setApiMarker("API_END");

	    if (useURLString) {
		registerReader(dc, null);
	    }
	    if (useURLString) {
		try {
		    reader.close();
		} catch (IOException ioe) {
		}
	    }
	} else {
	    updatePutFileMarker(dc, offset, isReturn);
	}	
	DMRASTraceLogger.debug(this,"putFileBody", 3,"end");
    }
 

    
    /**
     * Byte-array transfer from byte 0. totalSize must be positive and no larger than the array.
     */
    public void putFile(DeviceContext dc, byte[] buf, int totalSize, String targetPath)
	throws DeviceClassException 
    {
	putFileBody(dc, buf, totalSize, targetPath, 0);
    }


    /**
     * A zero or negative restart offset becomes 0 here, so the negative break-position mode of
     * putFileBody cannot be reached through this form.
     */
    public void putFile_restart(DeviceContext dc, byte[] buf, int totalSize, String targetPath, int restartByteOffset)
	throws DeviceClassException 
    {
	DMRASTraceLogger.debug(this,"putFile_restart", 3,"");
	if (restartByteOffset <= 0) {
	    restartByteOffset=0;
	}
	putFileBody(dc, buf, totalSize, targetPath, restartByteOffset);
    }


    /**
     * URL transfer. The actual size is read from the URL reader on the first pass.
     */
    public void putFile(DeviceContext dc, String sourceUrl, String targetPath)
	throws DeviceClassException 
    {
	DMRASTraceLogger.debug(this,"putFile", 3,"");
	int IGNORED_VALUE=1;//ignored
	putFileBody(dc, sourceUrl, IGNORED_VALUE, targetPath, 0);
    }


    /**
     * Unlike the byte-array form, the restart offset is passed through unchanged, so a negative
     * value selects the break-position mode.
     */
    public void putFile_restart(DeviceContext dc, String sourceUrl, String targetPath, int restartByteOffset)
	throws DeviceClassException 
    {

	DMRASTraceLogger.debug(this,"putFile_restart", 3,"");
	int IGNORED_VALUE=1;//ignored

	putFileBody(dc, sourceUrl, IGNORED_VALUE, targetPath, restartByteOffset);
    }



    /**
     * Two-pass script step. The reply is only traced and never checked, so an agent-side failure
     * does not change the completion status.
     */
    public void doScript(DeviceContext dc, String script) throws DeviceClassException 
    {
	String marker = dc.getApiMarker();
	DMRASTraceLogger.debug(this,"doScript", 3, marker);
	if ((script == null) || script.equals("")) {
	    dc.setApiMarker("API_END");
	    return;
	}
 	if (marker.equals(MARKER_RETURN) == false) {
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    commAPI.doScript(hash, script);
	    dc.setApiMarker(MARKER_RETURN);
	} else {
	    /* This method does not check the return code; the status
	     * values are only traced.
             */
            Hashtable hash = (Hashtable) dc.getInputMessage();
	    String statusCode = (String)hash.get(P_STATUSCODE);
	    String statusLevel = (String)hash.get(P_STATUSLEVEL);
	    DMRASTraceLogger.debug(this,"doScript", 3,"Status Code: "+statusCode);
	    DMRASTraceLogger.debug(this,"doScript", 3,"Status Level: "+statusLevel);
	    dc.setApiMarker("API_END");
        }
    }


    /**
     * Whitespace-split variant without quote handling. When immediate is set, the request carries
     * immediate=1, and the reply pass returns the raw status code in a one-element array;
     * otherwise it returns 0 there. checkReturnValues runs first, so a failing code throws before
     * it can be returned.
     */
    public int[] executeCommand(DeviceContext dc, String commandLine, boolean afterReboot,
				boolean immediate) throws DeviceClassException 
    {

	String marker = dc.getApiMarker();
	DMRASTraceLogger.debug(this,"executeCommand", 3, marker);
	if ((commandLine == null) || commandLine.equals("")) {
	    dc.setApiMarker("API_END");
	    return null;
	}
	StringTokenizer st = new StringTokenizer(commandLine);
	
	if (st.countTokens() <= 0) {
	    dc.setApiMarker("API_END");
	    return null;
        }	    
	if (marker.equals(MARKER_RETURN) == false) {
	    Hashtable hash = (Hashtable) dc.getOutputMessage();
	    String command = st.nextToken();
	    int nArgs = st.countTokens();
	    String[] params = new String[nArgs];
	    for (int i=0; i<nArgs; i++) {
		params[i] = st.nextToken();
	    }
	    int noReboot = 0;
	    int ar = (afterReboot ? 1 : 0);
	    commAPI.executeCommand(hash, noReboot, command, nArgs, params, ar);
	    if (immediate) {
		hash.put("immediate", "1");
	    }
	    dc.setApiMarker(MARKER_RETURN);
	} else {
	    checkReturnValues(dc);
	    dc.setApiMarker("API_END");
	    int [] ret = new int[1];
	    if (immediate) {
		int statusCode = commAPI.checkReturnValues((Hashtable)dc.getInputMessage());
		ret[0] = statusCode;
	    } else {
		ret[0] = 0;
	    }
            return ret;
	}
	return null;
    }


    
    public void putFile(DeviceContext dc, String sourceUrl, String targetPath, String fileControl, boolean immediate)
	throws DeviceClassException 
    {
	int IGNORED_VALUE=1;//ignored
	// File-control options are attached only on request passes. fileControl needs at least three
	// &-separated tokens, each at least two characters long, because StringTokenizer.nextToken and
	// substring throw otherwise. From each token the first two characters are dropped: the rest of
	// the first gives the ACL value with type UnixDefault, the second the owner and the third the
	// group. An empty remainder leaves that option unset.
	if (isPutFileMarkerReturn(dc) == false) {
	    RdmiOutputMessage out = (RdmiOutputMessage) dc.getOutputMessage();			    
	    StringTokenizer st = new StringTokenizer(fileControl, "&");
	    String s = st.nextToken();
	    if (!((s.substring(2)).equals(""))) {
		out.setAclType("UnixDefault");
		out.setAclValue(s.substring(2));
	    }
	    s = st.nextToken();
	    if (!((s.substring(2)).equals(""))) {
		out.setPutFileOwner(s.substring(2));
	    }
	    s = st.nextToken();
	    if (!((s.substring(2)).equals(""))) {
		out.setPutFileGroup(s.substring(2));
	    }
	    if (immediate) {
		out.setPutFileImmediateOption("1");
	    }
	}
	putFileBody(dc, sourceUrl, IGNORED_VALUE, targetPath, 0);
    }

    public void putFile_restart(DeviceContext dc, String sourceUrl, String targetPath, String fileControl, boolean immediate, int restartOffset)
	throws DeviceClassException 
    {
	int IGNORED_VALUE=1;//ignored

	// Same option handling as the non-restart form, applied before a transfer that can resume at
	// restartOffset.
	if (isPutFileMarkerReturn(dc) == false) {
	    RdmiOutputMessage out = (RdmiOutputMessage) dc.getOutputMessage();			    
	    StringTokenizer st = new StringTokenizer(fileControl, "&");
	    String s = st.nextToken();
	    if (!((s.substring(2)).equals(""))) {
		out.setAclType("UnixDefault");
		out.setAclValue(s.substring(2));
	    }
	    s = st.nextToken();
	    if (!((s.substring(2)).equals(""))) {
		out.setPutFileOwner(s.substring(2));
	    }
	    s = st.nextToken();
	    if (!((s.substring(2)).equals(""))) {
		out.setPutFileGroup(s.substring(2));
	    }
	    if (immediate) {
		out.setPutFileImmediateOption("1");
	    }
	}
	putFileBody(dc, sourceUrl, IGNORED_VALUE, targetPath, restartOffset);
    }

    /**
     * Each job gets its own content object bound to the job and the device context.
     */
    public JobContent createJobContent(DeviceJob job, DeviceContext dc) {
	return new RdmiJobContent(job, dc);
    }


    /**
     * Scans protocolVersions_1 to protocolVersions_10 and stops at the first missing index. Each
     * entry overwrites the stored version, so the last listed entry wins, and an unrecognised last
     * entry stores null, which falls back to RDMI1.3. For example, _1 = RDMI1.6 and _2 = RDMI1.3
     * leaves RDMI1.3. With no entries, the previous value is kept.
     */
    protected void checkProtocolVersion(DeviceContext dc, Hashtable argumentsList) throws DeviceClassException 
    {
	// decide RDMI protocol level between NIM and MDS
	for (int i=0; i < 10; i++) {
	    String str = (String)argumentsList.get("protocolVersions_"+(i+1));
	    if (str == null) {
		break;
	    }
	    if (str.equals(RDMI_PROTOCOL_VERSION_1_6)) {
		dc.setUniqueObject(KEY_PROTOCOL_VERSION, RDMI_PROTOCOL_VERSION_1_6);
	    } else if (str.equals(RDMI_PROTOCOL_VERSION_1_5)) {
		dc.setUniqueObject(KEY_PROTOCOL_VERSION, RDMI_PROTOCOL_VERSION_1_5);
	    } else if (str.equals(RDMI_PROTOCOL_VERSION_1_3)) {
		dc.setUniqueObject(KEY_PROTOCOL_VERSION, RDMI_PROTOCOL_VERSION_1_3);
	    } else if (str.equals(RDMI_PROTOCOL_VERSION_1_2)) {
		dc.setUniqueObject(KEY_PROTOCOL_VERSION, RDMI_PROTOCOL_VERSION_1_2);
	    } else if (str.equals(RDMI_PROTOCOL_VERSION_1_1)) {
		dc.setUniqueObject(KEY_PROTOCOL_VERSION, RDMI_PROTOCOL_VERSION_1_1);
	    } else if (str.equals(RDMI_PROTOCOL_VERSION_1_0)) {
		dc.setUniqueObject(KEY_PROTOCOL_VERSION, RDMI_PROTOCOL_VERSION_1_0);
	    } else {
		dc.setUniqueObject(KEY_PROTOCOL_VERSION, null);
	    }
	}
    }


    protected String checkSpecifiedProtocolVersion(DeviceContext dc, String protocolVersion) throws RdmiException
    {
	// user can speficy/override RDMI protocol version instead of the RDMI protocol level
	// which was chosen by the above checkProtocolVersion() method.
	String ver = getProtocolVersion(dc);
	// getProtocolVersion never returns null, so this throws code 2 whenever the requested version
	// is null or differs from the negotiated one, and returns the negotiated version otherwise.
	if ((protocolVersion == null) || ((ver != null) && (!ver.equals(protocolVersion))))
	    throw new RdmiException(2);
        return(ver);
    }


    /**
     * True only for RDMI1.0 and RDMI1.1. A null argument throws NullPointerException.
     */
    public boolean isProtocolVersionUpToR1_1(String protocolVersion) {
	return protocolVersion.equals(RDMI_PROTOCOL_VERSION_1_0) || protocolVersion.equals(RDMI_PROTOCOL_VERSION_1_1);
    }
	

    /**
     * A version stored as null by checkProtocolVersion also falls back to the default.
     */
    public String getProtocolVersion(DeviceContext dc) {
	String ver = (String) dc.getUniqueObject(KEY_PROTOCOL_VERSION);
	if (ver == null) {
	    // default (or earliest) RDMI protocol level
	    ver = DEFAULT_PROTOCOL_VERSION;
	}
	return ver;
    }


   /**
     * This method returns true if the testProtocol is the same or later than the protocolVersion.
     * It only works for a single digit  version (like testProtocol="RDMI1.5", protocolVersion="RDMI1.3")
     * and does not work if its like "RDMI1.3.1"
     */
    public static boolean protocolAtLeast(String testProtocol, String protocolVersion) {
    
       // Both strings have the "RDMI" prefix dropped and the rest compared as floats, so "RDMI1.6"
       // against "RDMI1.5" gives 1.6 >= 1.5 and returns true. A version such as "RDMI1.10" parses
       // as 1.1.
       float fVer = Float.parseFloat(testProtocol.substring(RdmiDevice.PROTOCOL_PREFIX.length()));
       float fTest = Float.parseFloat(protocolVersion.substring(RdmiDevice.PROTOCOL_PREFIX.length()));
       
       if (fVer >= fTest) {
          return true;
       }
       
       return false;
    }
    
    protected void checkCPUType(DeviceContext dc, Hashtable argumentsList) throws DeviceClassException 
    {            
	// A missing processor entry stores null, so getCPUType falls back to the default.
	String cpuType = (String) argumentsList.get("processor");            
	dc.setUniqueObject(KEY_CPU_TYPE, cpuType);
    }

    public String getCPUType(DeviceContext dc)
    {            
	String cpuType = (String)dc.getUniqueObject(KEY_CPU_TYPE);
	if (cpuType == null) {
            // DEFAULT_CPU_TYPE is null in this class, so without a reported processor this returns
            // null.
            cpuType = DEFAULT_CPU_TYPE;
        }
        return cpuType;
    }
    

    // message command and parameter keys
    protected static final String C_CLIENT_INFO = "informCltState";
    protected static final String P_CONNSTATE = "connState";
    protected static final String P_CONNINFO = "connInfo";
    protected static final String P_CLIENTSTATE = "cltState";
    protected static final String P_STATEINFO = "cltStateInfo";
    protected static final String P_DEVCONN_STATE = "devConnState";
    public static final String P_INVENTORYRESULTS = "inventoryResults";
    public static final String P_JOBERRORMESSAGE = "jobErrorMessage";
    public static final String P_JOBERRORPARM = "jobErrorParm";
    /**
     * Error parameters are read only at indexes 0 to MAX_JOB_ERROR_PARMS - 1.
     */
    public static final int MAX_JOB_ERROR_PARMS = 3;
    public static final String P_JOBINFOMESSAGE = "jobInfoMessage";
    public static final String P_JOBINFOPARM = "jobInfoParm";
    public static final int MAX_JOB_INFO_PARMS = 3;
    public static final String P_QUERYJOBSTATUS = "queryJobStatus";

    // connection states
    protected static final int CONNSTAT_CONNECTED = 0;
    protected static final int CONNSTAT_ONLINE = 1;
    protected static final int CONNSTAT_DISCONNECTED = 2;

    // client states
    protected static final int CS_IDLE = 0;
    /**
     * Values of cltState in informCltState messages, dispatched by the switch in connectFromAgent.
     */
    protected static final int CS_REQUESTJOB = 1;
    protected static final int CS_COMPLETEJOB = 2;
    protected static final int CS_CHECKJOB = 3;
    protected static final int CS_MODE_REGULAR_REQUEST = 0;
    protected static final int CS_MODE_RECOVERY_REQUEST = 1;

    protected static final String P_STATUSCODE = "statusCode";
    protected static final String P_STATUSLEVEL = "statusLevel";
    protected static final String P_SERVER_URL = "srvURL";

    // status codes
    protected static final int RC_SUCCESS = 0;
    /**
     * The 423/424 codes make checkReturnValues throw codes 7 and 6. The 505/506/507 codes set
     * completion status 3, 2 and 6 without throwing.
     */
    protected static final int STATUSCODE_EXPECT_REJECT = 423;
    protected static final int STATUSCODE_EXPECT_DELAY = 424;
    protected static final int STATUSCODE_DELAYED = 505;
    protected static final int STATUSCODE_REJECTED = 506;
    protected static final int STATUSCODE_CONDITION_NOT_MET = 507;
    protected static final int E_INVALID_DEVICEID = 600;
    protected static final int E_INVALID_CONNSTATE = 601;
    protected static final int E_INVALID_CONNINFO = 602;
    protected static final int E_INVALID_CLIENTSTATE = 603;
    protected static final int E_INVALID_STATEINFO = 604;
    protected static final int E_INVALID_REGISTRY = 605;
    protected static final int RC_JOB_FOUND = 606;
    
    /**
     * Per-instance key under which the deferred completion status is stored in each device
     * context.
     */
    private String PENDING_ERROR_KEY = "rdmidevice.pending.error.key";
    /**
     * Event severity values passed to DeviceErrorEvent. They are mutable statics, shared by every
     * instance.
     */
    public static long ET_WARNING = 2L;
    public static long ET_ERROR = 4L;
    public static long ET_INFO = 1L;

    /**
     * Per-instance request builder and reply reader used by every API step, plus the property set
     * used for charset and preference-name conversion.
     */
    protected RdmiCommApi commAPI = new RdmiCommApi();
    protected RdmiProperties devProps = new RdmiProperties();

    /**
     * Marker value meaning a request was sent and the next pass must check the reply.
     */
    protected static final String MARKER_RETURN="return";	// to associate call and return of API
    protected static final String MARKER_PUTPRIVATEFILEPACKAGE="putPrivateFilePackage";	// file type

    // device context key of uniquely maintained object association
    private static final String KEY_PUTTING_FILE = "dc.putfile.reader";
    /**
     * Context key for the chunk size fixed at the start of a transfer.
     */
    private static final String KEY_PUT_FILE_SIZE = "dc.putfile.size";

    /**
     * Default chunk size for file transfers, 102400 bytes. A positive maxPutFileSize from an idle
     * agent replaces it for the whole instance.
     */
    protected int maxPutFileMessageSize=102400;
    /**
     * cltStateInfo_1 value meaning the restart request carries no putFile resume.
     */
    protected static final int NOT_PUTFILE_RESTART=0;// no putFile API execution on restart 

    // Output keys for revised status data
    private static final String OUT_STATUSCODE = "statusCode";
    private static final String OUT_STATUSLEVEL = "statusLevel";
    public static final String KEY_PROTOCOL_VERSION = "rdmi.protocol.version";

    public static final String PROTOCOL_PREFIX = "RDMI";
    public static final String RDMI_PROTOCOL_VERSION_1_6 = PROTOCOL_PREFIX + "1.6";
    public static final String RDMI_PROTOCOL_VERSION_1_5 = PROTOCOL_PREFIX + "1.5";
    public static final String RDMI_PROTOCOL_VERSION_1_3 = PROTOCOL_PREFIX + "1.3";
    public static final String RDMI_PROTOCOL_VERSION_1_2 = PROTOCOL_PREFIX + "1.2";
    public static final String RDMI_PROTOCOL_VERSION_1_1 = PROTOCOL_PREFIX + "1.1";
    public static final String RDMI_PROTOCOL_VERSION_1_0 = PROTOCOL_PREFIX + "1.0";
    /**
     * Used whenever no recognised version was negotiated for the context.
     */
    public static final String DEFAULT_PROTOCOL_VERSION = RDMI_PROTOCOL_VERSION_1_3;
                                                                                
    protected static final String KEY_CPU_TYPE = "rdmi.cpu.type";
    protected String DEFAULT_CPU_TYPE = null;

    /**
     * Both flags start off and are turned on only through the protected enable methods.
     */
    private boolean terminateJobAPIEnabled = false;
    private boolean deviceEnrollmentEnabled = false;

    public final static String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    private final static String copyrightString="\n\n(C) Copyright Example Corp 2000, 2002\n\n";

    private static final String className =  "com.syrerio.dms.plugin.base.rdmi.RdmiDevice";
    /**
     * Static and shared by every RdmiDevice instance. It is filled by registerHTTPUserAgentName
     * and read by findDeviceClassByHTTPUserAgentName.
     */
    private static Hashtable httpUserAgentTable = new Hashtable();
}
