package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlExec;
import com.ibm.syncml.core.SmlHeader;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.core.SmlTargetSource;
import com.ibm.syncml.util.SyncMLUtil;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * This is the Exec request handler.
 * Exec commands received from a device are answered with status 501.
 */
public class SyncMLDMReqExecHandler implements SyncMLDMReqHandler
{

 public static final String copyright = "\n\n" // linefeeds
   + "(C) Copyright IBM Corp 2000, 2002" // copyright
   +"\n\n";  // linefeeds


 /**
 *  Build the device command, not an action
 */
 public SmlCmd buildCmd(String filePath, String data)
 {
  // Builds one Exec item: the target path plus the data to pass to it.
  SmlItem execItem=new SmlItem();
  SmlTargetSource source = SyncMLUtil.createTargetLocURI(filePath);
  execItem.setTarget(source);
  execItem.setData(new PCData((short) 11,(short) 503,data));
  // Placeholder ID, expected to be replaced before the command is sent.
  PCData cmdData =
     new PCData((short) 7, (short) 503, "tmpCmdID");
  return new SmlExec(cmdData, execItem);

 }


 /**
 *  Reply to the current exec command of deviceObj with status 501
 */
 public void process(SyncMLDMDeviceObject deviceObj, SmlCmd cmd)
 {
  DMRASTraceLogger.debug(this,"process",3, "Process EXEC");
  
  // Exec from a device is never carried out; it always gets 501 back.
  int statusCode = 501;
  SmlHeader reqHdr = deviceObj.getReqMsgHdr();
  
  
  // The status refers back to the request's message and command IDs so the device can match the
  // reply.
  SmlStatus statusCmd =
    SyncMLUtil.createStatus(deviceObj.nextSyncCmdIDAsString(),
      reqHdr.getMsgID().getContentAsString(),
      cmd.getCmdID().getContentAsString(), "Exec", statusCode);
  
  // put status command in deviceObj replyCmds list
  deviceObj.addReplyCmd(statusCmd);
 }

}
