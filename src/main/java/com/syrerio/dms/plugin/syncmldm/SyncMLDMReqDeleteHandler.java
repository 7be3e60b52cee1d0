package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlGeneric;
import com.ibm.syncml.core.SmlHeader;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.core.SmlTargetSource;
import com.ibm.syncml.util.SyncMLUtil;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Vector;

/**
 * This is the Delete request handler.
 * Delete commands received from a device are answered with status 501.
 */
public class SyncMLDMReqDeleteHandler implements SyncMLDMReqHandler
{

 public static final String copyright = "\n\n" // linefeeds
   + "(C) Copyright IBM Corp 2000, 2002" // copyright
   +"\n\n";  // linefeeds

 /**
 *  Build the device command, not an action
 */
 public SmlCmd buildCmd( String target)
 {
  // The command is built with a placeholder command ID; the target item is added to the vector
  // after construction, so the command sees it only because it holds this same vector.
  SmlGeneric smlDelete = null;
    
  Vector items=new Vector();
  // Placeholder ID, expected to be replaced before the command is sent.
  PCData cmdData = new PCData((short) 7, (short) 503, "tempCmdID");
  smlDelete = new SmlGeneric((short) 12, cmdData,items);
  SmlItem item=new SmlItem();
  SmlTargetSource targetURI = SyncMLUtil.createTargetLocURI(target);
  item.setTarget(targetURI);
  items.addElement(item);
  
  return smlDelete;
 }
 
 /**
 *  Reply to the current delete command of deviceObj with status 501
 */
 public void process(SyncMLDMDeviceObject deviceObj, SmlCmd cmd)
 {
  DMRASTraceLogger.debug(this,"process",3, "Process DELETE");
  
  // Delete from a device is never carried out; it always gets 501 back.
  int statusCode = 501;
  SmlHeader reqHdr = deviceObj.getReqMsgHdr();
  
  
  // The reply takes the next command ID of this session and refers back to the request's message
  // ID and command ID, so the device can match it.
  SmlStatus statusCmd =
    SyncMLUtil.createStatus(deviceObj.nextSyncCmdIDAsString(),
      reqHdr.getMsgID().getContentAsString(),
      cmd.getCmdID().getContentAsString(), "Delete", statusCode);
  
  // put status command in deviceObj replyCmds list
  deviceObj.addReplyCmd(statusCmd);
 }

}
