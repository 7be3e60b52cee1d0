/*
 * Builds Atomic commands that group a caller-supplied vector of commands, and answers Atomic
 * commands received from a device. process queues a status reply of 501 and does nothing with the
 * nested commands. It reads only the request's message ID and the received command's ID, and takes
 * a fresh command ID from the device object.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlAtomicSequence;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlHeader;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.util.SyncMLUtil;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Vector;

public class SyncMLDMReqAtomicHandler implements SyncMLDMReqHandler {

    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    /*********************************************************************************************************
     * New ATOMIC command
     *********************************************************************************************************/

    public SmlCmd buildCmd(Vector atomicItems) {
        SmlAtomicSequence atomic = null;

        // Build the Atomic command
        PCData cmdIDPCDataAtomic = new PCData((short) 7, 
          (short) 503, "tempCmdID");

        // The caller supplies atomicItems already holding the commands to group; this method adds
        // nothing to it and uses a fixed command ID text.
        atomic = new SmlAtomicSequence((short) 4, cmdIDPCDataAtomic, atomicItems); 

        return atomic;
    }

    public void process(SyncMLDMDeviceObject deviceObj,
                        SmlCmd cmd)
    {
       DMRASTraceLogger.debug(this, "process",
          3, "Process ATOMIC");
       SmlStatus statusCmd;

       SmlHeader reqHdr = deviceObj.getReqMsgHdr();

       int statusCode = 501;
       statusCmd = SyncMLUtil.createStatus(deviceObj.nextSyncCmdIDAsString(),
           reqHdr.getMsgID().getContentAsString(),
           cmd.getCmdID().getContentAsString(),
           "Atomic", statusCode);
       deviceObj.addReplyCmd(statusCmd);

    }


}
