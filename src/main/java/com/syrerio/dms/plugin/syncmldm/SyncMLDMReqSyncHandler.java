/*
 * Answers every incoming Sync command with a Status carrying the fixed code 500, a fresh command
 * ID from the device object, the request header's MsgID and the Sync's own CmdID, and queues it on
 * the reply; the Sync's content is never read.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlHeader;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.util.SyncMLUtil;
import com.syrerio.dms.ras.DMRASTraceLogger;

/** This is the incoming handler for the sync command
 *
 * 
 */

public class SyncMLDMReqSyncHandler implements SyncMLDMReqHandler 
{

	public static final String copyright =
	"\n\n(C) Copyright Example Software 2000, 2002\n\n";

	public SyncMLDMReqSyncHandler() 
	{ 
	}
	public void process(SyncMLDMDeviceObject deviceObj, SmlCmd cmd) 
	{
		DMRASTraceLogger.debug(this, "process", 3, "Process SYNC");
		
		SmlHeader reqHdr = deviceObj.getReqMsgHdr();
		int statusCode = 500;
		SmlStatus statusCmd = SyncMLUtil.createStatus(
		  deviceObj.nextSyncCmdIDAsString(), 
		  reqHdr.getMsgID().getContentAsString(), 
		  cmd.getCmdID().getContentAsString(), 
		  "Sync", statusCode);		
		
		deviceObj.addReplyCmd(statusCmd);
	}
}
