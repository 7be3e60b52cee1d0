package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlHeader;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.util.SyncMLUtil;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * This is the Map request handler.
 * Map commands received from a device are answered with status 500.
 */
public class SyncMLDMReqMapHandler implements SyncMLDMReqHandler
{

  public static final String copyright = "\n\n" // linefeeds
    + "(C) Copyright IBM Corp 2000, 2002" // copyright
    + "\n\n"; // linefeeds
 /**
 *  Reply to the current map command of deviceObj with status 500
 */
 public void process(SyncMLDMDeviceObject deviceObj, SmlCmd cmd)
 {
  DMRASTraceLogger.debug(this,"process",3, "Process MAP");
  
  // Map is not supported; it always gets 500 back.
  int statusCode = 500;
  SmlHeader reqHdr = deviceObj.getReqMsgHdr();
  
  
  SmlStatus statusCmd =
    SyncMLUtil.createStatus(deviceObj.nextSyncCmdIDAsString(),
      reqHdr.getMsgID().getContentAsString(),
      cmd.getCmdID().getContentAsString(), "Map", statusCode);
  
  // put status command in deviceObj replyCmds list
  deviceObj.addReplyCmd(statusCmd);
 }    
    
}
