/*
 * Answers Get commands from a device and builds outgoing Get commands. process queues one status
 * per Get, taking its command ID from the device object first, and for each item aimed at
 * ./DevInfo also queues a results command carrying this server's device information. The status
 * code starts at 200, becomes 501 once any item names another target, or 500 when a language is
 * given, and is written into the status only after every item is read. buildCmd makes a one-item
 * Get aimed at the given URI.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlGetPut;
import com.ibm.syncml.core.SmlHeader;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlResults;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.core.SmlTargetSource;
import com.ibm.syncml.subdtds.SmlDevInf;
import com.ibm.syncml.subdtds.SmlMetInf;
import com.ibm.syncml.util.SyncMLUtil;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This is the get request handler.
 *
 * Only requests for ./DevInfo are answered with results.
 */
public class SyncMLDMReqGetHandler implements SyncMLDMReqHandler
{

  public static final String copyright = "\n\n" // linefeeds
    + "(C) Copyright IBM Corp 2000, 2002" // copyright
    + "\n\n"; // linefeeds


  /**
   *  build the device command.
   */
  public SmlCmd buildCmd(String target)
  {
    SmlGetPut getCmd = null;
    Vector items = new Vector();

    // The command ID is a fixed placeholder string; unlike process, buildCmd draws no ID from a
    // device object.
    PCData cmdIDPCData = new PCData((short) 7, (short) 503, "tempCmdID");
    SmlItem item = new SmlItem();
    SmlTargetSource targetURI = SyncMLUtil.createTargetLocURI(target);

    item.setTarget(targetURI);
    items.addElement(item);

    getCmd = new SmlGetPut((short) 15, cmdIDPCData, items);
    return getCmd;
  }


  /**
   *  Process a get command received from the device.
   */
  public void process(SyncMLDMDeviceObject deviceObj, SmlCmd cmd)
  {
    DMRASTraceLogger.debug(this,"process",3, "Process GET");
    
    Vector sourceRefList = new Vector();
    Vector targetRefList = new Vector();
    SmlItem itemGet = null;

    int statusCode = 200;
    boolean statusQueued = false;
    
    SmlHeader reqHdr = deviceObj.getReqMsgHdr();
    Vector itemsList = ((SmlGetPut) cmd).getItemList();
    Enumeration e = itemsList.elements();
    
    // Created before any item is read, so it takes an earlier command ID than every results
    // command built below.
    SmlStatus statusCmd =
      SyncMLUtil.createStatus(deviceObj.nextSyncCmdIDAsString(),
        reqHdr.getMsgID().getContentAsString(),
        cmd.getCmdID().getContentAsString(), "Get", statusCode);
    
    // don't support LANG value for GET
    if ( ((SmlGetPut) cmd).getLang() == null )

    {
        // Not handling size or type at present
    
      while (e.hasMoreElements())
      {
        // A 501 set by an unsupported target is never reset, so for items ./DevInfo then ./Foo the
        // reply is the DevInfo results plus a status of 501.
        itemGet = (SmlItem) e.nextElement();
    
        // If the target is ./DevInfo
        if ( (itemGet.getTarget().getLocURI().getContentAsString()).equals("./DevInfo"))
        {
          // Device Information command
            DMRASTraceLogger.debug(this,"process",3, "Handle request for device information command");
          if (itemGet.getSource() != null)
          {
            PCData sourceRef = new PCData((short) 36, (short) 503, itemGet.getSource().getLocURI().getContentAsString());
            sourceRefList.addElement(sourceRef);
            statusCmd.setSourceRefList(sourceRefList);
          }
    
          if (itemGet.getTarget().getLocURI() != null)
          {
            PCData targetRef =
              new PCData((short) 43, (short) 503,
                itemGet.getTarget().getLocURI().getContentAsString());
            targetRefList.addElement(targetRef);
            statusCmd.setTargetRefList(targetRefList);
          }
    
    
          // Queued here so the status comes before its results in the reply list; statusQueued
          // keeps the end of the method from queuing it again.
          deviceObj.addReplyCmd(statusCmd);
          statusQueued = true;
    
          // Reply with a results command carrying the device information
          PCData cmdRef = new PCData((short) 8, (short) 503, cmd.getCmdID().getContentAsString());
          // With cmdRef, this points the results back to the Get being answered and to the message
          // that carried it.
          PCData msgRef = new PCData((short) 24, (short) 503, reqHdr.getMsgID().getContentAsString());
    
          SmlResults smlResults = null;
          Vector items = new Vector();
          PCData cmdData = new PCData((short) 7, (short) 503, deviceObj.nextSyncCmdIDAsString());
    
          PCData metaType = new PCData((short) 64, (short) 503,"application/vnd.syncml-devinf+xml");
          SmlMetInf meta = new SmlMetInf();
          meta.setType(metaType);
          PCData metaData = new PCData((short) 22, meta);
    
          PCData targetRefResults =
            new PCData((short) 43, (short) 503, "./DevInfo");
    
          smlResults = new SmlResults(cmdData, cmdRef, items);
          smlResults.setMsgRef(msgRef);
          smlResults.setMeta(metaData);

          //Set the device info
          PCData verDTD = new PCData((short) 103, (short) 503, "1.0");
          PCData devID = new PCData((short) 74, (short) 503, "TivoliSyncMLDMServer");
          PCData devType = new PCData((short) 76, (short) 503, "server");
          Vector datastoreList = new Vector();

          // The datastore list is empty, so only version, ID and type describe this server.
          SmlDevInf devInf = new SmlDevInf(verDTD, devID, devType, datastoreList);

          SmlItem item = new SmlItem();
          PCData devInfData = new PCData((short) 11, devInf);
          item.setData(devInfData);

          SmlTargetSource src = SyncMLUtil.createSourceLocURI("./DevInfo");
          item.setSource(src);

          items.addElement(item);

          // Results are dropped only when NoResults is present and its element ID is 26; if it is
          // absent, or has any other ID, they are sent.
          if ( ((SmlGetPut) cmd).getNoResults() != null )
          {
            if ( ((SmlGetPut) cmd).getNoResults().getElementID() != 26 )
            {
              deviceObj.addReplyCmd(smlResults);
            }
          }
    
          else {
            deviceObj.addReplyCmd(smlResults);
          }
        } /* if (Device Information command) */
        else {
            DMRASTraceLogger.debug(this,"process",3, "Handle regular get command");
          // Other targets are not implemented
            statusCode = 501;
        }
      } // while(e.hasMoreElements()) {
    }
    else // Lang specified - we do NOT support LANG value for GET
    {
      statusCode = 500;
    }
    // Reached with nothing yet queued when a language was given, the item list was empty, or no
    // item targeted ./DevInfo.
    if (!statusQueued)
    {
      deviceObj.addReplyCmd(statusCmd);
    }
    // Set after the loop, so the code stays 200 unless some item named another target or a
    // language was given.
    PCData finalStatus = new PCData((short) 11,(short) 503,String.valueOf(statusCode));
    statusCmd.setData(finalStatus);
  }
}
