/*
 * Builds Copy commands from a source path and a target path, and answers Copy commands received
 * from a device. buildCmd creates a generic command whose single item carries both the source
 * LocURI and the target LocURI. process does not perform the copy. It queues a status reply of 501
 * that refers to the request's message ID and the received command's ID, numbered with the device
 * object's next command ID.
 */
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

public class SyncMLDMReqCopyHandler implements SyncMLDMReqHandler {

    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    public SmlCmd buildCmd(String source, String target) {
       SmlGeneric smlCopy = null;
       Vector items = new Vector();
       
        // Build the copy command
        PCData cmdData = new PCData((short) 7, 
             (short) 503, "tempCmdID");    
        smlCopy = new SmlGeneric((short) 9, cmdData, items);     
           
        // Source and target sit in the same item, so each Copy built here moves exactly one node.
        SmlItem item = new SmlItem();
        SmlTargetSource sourceURI = SyncMLUtil.createSourceLocURI(source);
        item.setSource(sourceURI);
        SmlTargetSource targetURI = SyncMLUtil.createTargetLocURI(target); 
        item.setTarget(targetURI);
        items.addElement(item);
     
       return smlCopy;
    }
         
    public void process( SyncMLDMDeviceObject deviceObj,
                         SmlCmd               cmd )
    {
       DMRASTraceLogger.debug(this, "process",
          3, "Process COPY");
       SmlStatus statusCmd;
       
       SmlHeader reqHdr = deviceObj.getReqMsgHdr();
       
       int statusCode = 501;
       // The message ID and command ID references tie this status to the received Copy; the status
       // itself takes its own ID from the device object.
       statusCmd = SyncMLUtil.createStatus(deviceObj.nextSyncCmdIDAsString(), 
                                               reqHdr.getMsgID().getContentAsString(), 
                                               cmd.getCmdID().getContentAsString(), 
                                               "Copy", 
                                               statusCode);
       deviceObj.addReplyCmd(statusCmd);
       
    }
    
    
}
