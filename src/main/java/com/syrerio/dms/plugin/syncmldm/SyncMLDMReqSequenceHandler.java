package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlAtomicSequence;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlHeader;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.util.SyncMLUtil;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Vector;

/**
 * This is the Sequence request handler.
 * Sequence commands received from a device are answered with status 501.
 */
public class SyncMLDMReqSequenceHandler implements SyncMLDMReqHandler
{

 public static final String copyright = "\n\n" // linefeeds
   + "(C) Copyright IBM Corp 2000, 2002" // copyright
   +"\n\n";  // linefeeds


 /**
 *  Build the device command, not an action
 */
 public SmlCmd buildCmd(Vector seqItems)
 {
    SmlAtomicSequence sequence = null;
    // Placeholder ID, expected to be replaced before the command is sent.
    PCData cmdIDPCDataSeq = new PCData((short) 7, (short) 503, "tempCmdID");
                                        
    // The commands in seqItems are wrapped unchanged, in the caller's order.
    sequence = new SmlAtomicSequence((short) 33, cmdIDPCDataSeq, seqItems);
    
    return sequence;
 }
 
 /**
 *  Reply to the current sequence command of deviceObj with status 501
 */
 public void process(SyncMLDMDeviceObject deviceObj, SmlCmd cmd)
 {
  DMRASTraceLogger.debug(this,"process",3, "Process SEQUENCE");
  
  // Sequence from a device is never carried out; it always gets 501 back, and the commands inside
  // it get no status of their own here.
  int statusCode = 501;
  SmlHeader reqHdr = deviceObj.getReqMsgHdr();
  
  
  SmlStatus statusCmd =
    SyncMLUtil.createStatus(deviceObj.nextSyncCmdIDAsString(),
      reqHdr.getMsgID().getContentAsString(),
      cmd.getCmdID().getContentAsString(), "Sequence", statusCode);
  
  // put status command in deviceObj replyCmds list
  deviceObj.addReplyCmd(statusCmd);
 }    
    
}
