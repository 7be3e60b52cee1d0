package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlHeader;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.util.SyncMLUtil;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * This is the Search request handler.
 * Search commands received from a device are answered with status 501.
 */
public class SyncMLDMReqSearchHandler implements SyncMLDMReqHandler
{

 public static final String copyright = "\n\n" // linefeeds
   + "(C) Copyright IBM Corp 2000, 2002" // copyright
   +"\n\n";  // linefeeds



 /**
 *  Reply to the current search command of deviceObj with status 501
 */
 public void process(SyncMLDMDeviceObject deviceObj, SmlCmd cmd)
 {
  DMRASTraceLogger.debug(this,"process",3, "Process SEARCH");
  
  // Search is not supported; it always gets 501 back.
  int statusCode = 501;
  SmlHeader reqHdr = deviceObj.getReqMsgHdr();
  
  
  SmlStatus statusCmd =
    SyncMLUtil.createStatus(deviceObj.nextSyncCmdIDAsString(),
      reqHdr.getMsgID().getContentAsString(),
      cmd.getCmdID().getContentAsString(), "Search", statusCode);
  
  // put status command in deviceObj replyCmds list
  deviceObj.addReplyCmd(statusCmd);
 }    
    
}
