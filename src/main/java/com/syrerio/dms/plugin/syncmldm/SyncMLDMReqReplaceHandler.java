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

import java.util.Enumeration;
import java.util.Vector;

/**
 * This is the Replace request handler.
 * Replace commands received from a device are acknowledged with status 200
 * when the client credentials are accepted.
 */
public class SyncMLDMReqReplaceHandler implements SyncMLDMReqHandler
{

  public static final String copyright =
    "\n\n" // linefeeds
    + "(C) Copyright IBM Corp 2000, 2002" // copyright
    + "\n\n"; // linefeeds

  /**
   * Build the device command
   */
  public SmlCmd buildCmd(SyncMLDMDeviceObject deviceObj, String target, String sdata, String mType, String mSize, String mFormat)
  {
    PCData pcdata = null;
   
    // Null text leaves the item without data; meta data is still filled in.
    if (sdata != null)
    {
      pcdata = new PCData((short) 11, (short) 503, sdata);
    }
   
    // This form never drops node targets.
    return buildCmd(deviceObj, target, pcdata, mType, mSize, mFormat, false);
  }

  /**
   * Build the device command
   */
  public SmlCmd buildCmd(SyncMLDMDeviceObject deviceObj, String target, String sdata, String mType, String mSize, String mFormat, boolean nullIfNode)
  {
    PCData pcdata = null;

    if ( sdata != null )
    {
      pcdata = new PCData((short) 11, (short) 503, sdata);
    }
    
    return buildCmd(deviceObj, target, pcdata, mType, mSize, mFormat, nullIfNode);
  }


  /**
   * Build the device command
   */

  public SmlCmd buildCmd(SyncMLDMDeviceObject deviceObj, String target, byte[] bdata, String mType, String mSize, String mFormat)
  {
    PCData pcdata = null;

    if ( bdata != null)
    {
      SmlByteArrayWBXML sbaw = new SmlByteArrayWBXML();
      // The whole array is copied into the WBXML buffer; an empty array still gives an empty data
      // element rather than none.
      sbaw.write(bdata,0,bdata.length);
    
      pcdata = new PCData((short) 11,sbaw);
    }
    
    // This form never drops node targets.
    return buildCmd( deviceObj, target, pcdata, mType, mSize, mFormat, false );
  }

  /**
   * Build the device command
   */
  public SmlCmd buildCmd(SyncMLDMDeviceObject deviceObj,
    String target,
    PCData data,
    String mType,
    String mSize,
    String mFormat,
    boolean nullIfNode)
  {
    SmlGeneric replaceCmd = null;
    boolean metaDataAvailable = false;

    /*
    * Meta data not given by the caller is taken from the device description.
    */

    if	(mType == null && target.indexOf('?') == -1) {
      mType = deviceObj.getDDFAttrib(target,"DFType");
    }

    if	(mFormat == null && target.indexOf('?') == -1) {
      mFormat = deviceObj.getDDFAttrib(target,"DFFormat");
    }

    // Size is looked up even for targets holding '?', unlike type and format.
    if ( mSize == null ) {
      mSize = deviceObj.getDDFAttrib(target,"Size");
    }

    // On request, a replace of a node is treated as a no-op
    if ((mFormat != null)
      && (mFormat.equals("node"))
      && (nullIfNode))
    {
      return null;
    }


    // Placeholder ID, expected to be replaced before the command is sent.
    PCData cmdIDPCData = new PCData((short) 7, (short) 503, "tempCmdID");
    Vector items = new Vector();
    SmlMetInf meta = new SmlMetInf();
    
    if ( mType != null )
    {
      PCData metaType = new PCData((short) 64, (short) 503, mType);
      meta.setType(metaType);
      metaDataAvailable = true;
    }
    
    if ( mSize != null )
    {
      PCData metaSize = new PCData((short) 63, (short) 503, mSize);
      meta.setSize(metaSize);
      metaDataAvailable = true;
    }
    
    if ( mFormat != null )
    {
      PCData metaFormat = new PCData((short) 52, (short) 503, mFormat);
      meta.setFormat(metaFormat);
      metaDataAvailable = true;
    }
    
    SmlItem item = new SmlItem();
    SmlTargetSource targetURI = SyncMLUtil.createTargetLocURI(target);
    item.setTarget(targetURI);
    
    if ( data != null )
    {
      item.setData(data);
    }
    
    items.addElement(item);
    replaceCmd = new SmlGeneric((short) 28, cmdIDPCData, items);
    
    // Meta is attached only if at least one of type, size or format is known; otherwise the
    // command carries no Meta element.
    if ( metaDataAvailable )
    {
      PCData metaData = new PCData((short) 22, meta);
      replaceCmd.setMeta(metaData);
    }
    
    return replaceCmd;
      
  }

  /**
   * Process the current replace command within deviceObj
   */
  public void process(SyncMLDMDeviceObject deviceObj, SmlCmd cmd)
  {
    Vector sourceRefList = new Vector();
    Vector targetRefList = new Vector();

    Vector itemList = ((SmlGeneric) cmd).getItemList();
    Enumeration e;
    SmlItem item = null;
    PCData data = null;

    PCData finalStatus = null;

    int j = 0;
    int statusCode = 200;
    SmlHeader reqHdr = deviceObj.getReqMsgHdr();
    SmlStatus statusCmd =
      SyncMLUtil.createStatus(deviceObj.nextSyncCmdIDAsString(),
        reqHdr.getMsgID().getContentAsString(),
        cmd.getCmdID().getContentAsString(), "Replace", statusCode);

    int credentialStatus = deviceObj.getClientCredentialStatus();
    // 200 and 212 both count as authenticated; any other credential code is sent back as the
    // status of this Replace.
    if (credentialStatus == 200 || credentialStatus == 212)
    {

      e = itemList.elements();

      // No item is applied; every item, DevInfo or not, ends with status 200, so an empty list
      // also gives 200.
      while (e.hasMoreElements())
      {
        j++;

        item = (SmlItem) e.nextElement();

        // Replaces of the device information are accepted as they are
        if ( ((item.getSource() != null))
         && (item.getSource().getLocURI().getContentAsString().startsWith("./DevInfo")))
        {
          statusCode = 200;
          continue;
        }

        // All other items are accepted as well
        statusCode = 200;
      } /* while(e.hasMoreElements()) */

      finalStatus = new PCData((short) 11,(short) 503,String.valueOf(statusCode));
    } /* if Status.OK  (authorized then ...) */
    else // Authorization (or other credential) failure
    {
      // Report the credential status instead
      finalStatus = new PCData((short) 11, (short) 503, String.valueOf(credentialStatus));
    }


    statusCmd.setData(finalStatus);
    // The Replace status is queued only once, after the final code is known.
    deviceObj.addReplyCmd(statusCmd);
  }

  /*
    * --------------------------------------------------------------
    * Convert from PCData to string, returning the string
    */


  private String stripPCData(PCData data)
  {
    String s = null;
    if (data != null)
    {
      s = data.getContentAsString();
    }

    return s;
  }

}
