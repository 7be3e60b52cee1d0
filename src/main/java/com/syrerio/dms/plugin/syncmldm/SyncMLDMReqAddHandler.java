/*
 * Builds Add commands to send to a device and answers Add commands received from one. The two
 * public buildCmd overloads wrap string or binary payloads in PCData and delegate to a private
 * builder. That builder fills missing type, format and size from the device description of the
 * target node, attaches them as meta when any is known, and adds one item addressed to the target.
 * process does not apply an incoming Add; it only queues a status reply with code 501.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlGeneric;
import com.ibm.syncml.core.SmlHeader;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.core.SmlTargetSource;
import com.ibm.syncml.subdtds.SmlMetInf;
import com.ibm.syncml.util.SmlByteArrayWBXML;
import com.ibm.syncml.util.SyncMLUtil;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Vector;

public class SyncMLDMReqAddHandler implements SyncMLDMReqHandler {

    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    /*********************************************************************************************************
     * New ADD command
     *********************************************************************************************************/
    public SmlCmd buildCmd(  SyncMLDMDeviceObject deviceObj,
                             String target,
                             String sdata,
                             String mType,
                             String mSize,
                             String mFormat )
    {
       PCData pcdata = null;
       // A null string leaves the payload null, so the built command carries no data.
       if ( sdata != null )
       {
          pcdata = new PCData( (short) 11, (short) 503, sdata );       
       }
              
       return buildCmd( deviceObj, target, pcdata, mType, mSize, mFormat );     
    }
         
         
                             
    public SmlCmd buildCmd(  SyncMLDMDeviceObject deviceObj,
                             String target,
                             byte[] bdata,
                             String mType,
                             String mSize,
                             String mFormat )
    {
       PCData pcdata = null;
       if ( bdata != null )
       {
          // Binary payloads are written into an SmlByteArrayWBXML buffer rather than converted to
          // a string.
          SmlByteArrayWBXML sbaw = new SmlByteArrayWBXML();
          sbaw.write( bdata, 0, bdata.length );
          
          pcdata = new PCData( (short) 11, sbaw );       
       }
              
       return buildCmd( deviceObj, target, pcdata, mType, mSize, mFormat );     
    }     
                             
                             
                                                
    private SmlCmd buildCmd(  SyncMLDMDeviceObject deviceObj,
                              String target,
                              PCData data,
                              String mType,
                              String mSize,
                              String mFormat )
    {
        SmlGeneric smlAdd = null;
        Vector items = new Vector();
        boolean metaDataAvailable = false;

        // Missing meta values are taken from the device description
        if (mType == null) {
	    mType = deviceObj.getDDFAttrib(target, "DFType");
        }

        if(mFormat == null) {
	    mFormat = deviceObj.getDDFAttrib(target, "DFFormat");    
        }	
   
        if (mSize == null) {
	    mSize = deviceObj.getDDFAttrib(target, "Size");
        } 

        // Build the Add command
        PCData cmdData = new PCData((short) 7, 
            (short) 503, "tempCmdID");
        SmlMetInf meta = new SmlMetInf();    
        
        // Each known value sets metaDataAvailable, so meta is attached only when at least one of
        // type, size or format is non-null after the lookups.
        if (mType != null) {
            PCData metaType = new PCData((short) 64, 
               (short) 503, mType);
            meta.setType(metaType);
            metaDataAvailable = true;
        }

        if (mSize != null) {
            PCData metaSize = new PCData((short) 63,
               (short) 503, mSize);
            meta.setSize(metaSize);     
            metaDataAvailable = true;
        }

        if (mFormat != null) {
            PCData metaFormat = new PCData((short) 52,
              (short) 503, mFormat);
            meta.setFormat(metaFormat);
            metaDataAvailable = true;
        }                  
      
        smlAdd = new SmlGeneric((short) 1, cmdData, items);    
        
        SmlItem item = new SmlItem();
        
        // Data goes on the item only when the format is known, is not "node", and a payload
        // exists. So format "node", or a format still null after the lookup, gives an item with a
        // target and no data.
        if ((mFormat != null) && (!mFormat.equals("node")) && (data != null)) {
             item.setData(data);
        }

        SmlTargetSource targetURI = SyncMLUtil.createTargetLocURI(target);
        
        item.setTarget(targetURI);
        // The single item is added to the vector that was handed to the command's constructor
        // above.
        items.addElement(item);
        if (metaDataAvailable) {
            PCData metaData = new PCData((short) 22, meta);
            smlAdd.setMeta(metaData);
        }
                 
       return smlAdd;
    }
    
    public void process(SyncMLDMDeviceObject deviceObj,
                        SmlCmd cmd)
    {
       DMRASTraceLogger.debug(this, "process",
          3, "Process ADD");
       SmlStatus statusCmd;

       // Only the request header's message ID and the received command's ID are read. The reply
       // gets a fresh command ID from the device object and is queued with addReplyCmd.
       SmlHeader reqHdr = deviceObj.getReqMsgHdr();

       int statusCode = 501;
       statusCmd = SyncMLUtil.createStatus(deviceObj.nextSyncCmdIDAsString(),
           reqHdr.getMsgID().getContentAsString(),
           cmd.getCmdID().getContentAsString(),
           "Add", statusCode);
       deviceObj.addReplyCmd(statusCmd);
      
    }

}
