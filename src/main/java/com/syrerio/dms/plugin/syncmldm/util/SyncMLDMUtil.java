/*
 * Builds and reads parts of SyncML DM messages for the device plugin and feeds the results into
 * job logging and the inventory database. Headers are created from version, session and message
 * IDs. Command items are turned into TreeMaps of UriNode keyed by a ./-prefixed URI. Status and
 * Results commands become job log messages through
 * SyncMLDMDeviceCommunicationManager.logMessageForJob. Collected nodes become InventoryUpdate
 * lists, and device info is written into the DEVICE and SYNCDM_DEVINFO tables. Each item's format
 * and type come from its own Meta when present, else from the command's Meta, else default to chr
 * and text/plain. The logging and database methods are static synchronized, so calls to them are
 * serialized across threads on the class lock.
 */
package com.syrerio.dms.plugin.syncmldm.util;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlGeneric;
import com.ibm.syncml.core.SmlHeader;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlMsg;
import com.ibm.syncml.core.SmlResults;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.core.SmlTargetSource;
import com.ibm.syncml.subdtds.SmlMetInf;
import com.ibm.syncml.util.B64Data;
import com.ibm.syncml.util.SmlByteArray;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.dmserver.InventoryUpdate;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceCommunicationManager;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceObject;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class contains the following utility methods
 *      1. createHdr: This method creates a Hdr Tag and returns it
 *      2. quickParseForDevInfo: This method parses a SyncML message and looks for item sources under ./DevInfo
 *                               and creates a TreeMap with all the Uri's that match.
 *      3. getMgmtTreeResultsData: This method parses a Results command and returns a TreeMap
 *                                 that maps each source Uri to a UriNode holding its format, type and data.
 *      4. stripPCData: This method gets a String Data from PCData tag.
 *      5. stripPCDataBinary: This method gets a base64 String Data from a binary PCData tag.
 *      6. buildMsgParms: builds a Object[] with the given objects
 *      7. logSyncMLDMUIAlertData: This method logs a UI Alert Data in a SyncML Status tag object
 *                                 in the jobs table.
 *      8. logSyncMLDMStatusMessageForJob: This method logs the status codes into the jobs table
 *      9. logSyncMLDMResultsMessageForJob: This method logs the Results into the jobs table
 *     10. getFirstURI: This method returns the first Uri of a list of Uri's
 *     11. getURIWithDotSlash: This method adds a ./ to the Uri sent into it if it is missing
 *     12. isURIMatch: This method compares two URI's and returns true or false, treating a missing
 *               leading ./ as present.
 *     13. getNLSKeyForMessageParm: This method prefixes the Message Parameter so that it
 *         will be picked up as a NLS Key.
 *     14. getStatusCodeForMessageParm: This method generates and returns the NLS key for a Status code.
 *     15. buildMgmtTreeInvUpdateList, updateDeviceTable, updateDevInfoTable: inventory and database updates.
 */
public class SyncMLDMUtil {
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * Passed as the class-name argument to every DMRASTraceLogger call in this class.
     */
    private static final String className = "com.syrerio.dms.plugin.syncmldm.util.SyncMLDMUtil";

    //  Maximum length of result data shown in a logged message
    private static final int MAX_MESSAGE_LOG_DATA_SIZE = 80;

    //  Status Code NLSKEY PREFIX
    private static final String STATUSCODE_PREFIX = "STATUSCODE_";

    /**
     * Only syncmlVersion 2 selects the "1.2" and "DM/1.2" strings for both the DTD and protocol
     * versions; any other value (0, 1, 3) falls to "1.1" and "DM/1.1". The session and message IDs
     * are wrapped in PCData as given, and target and source go into the header unchanged.
     */
    public static SmlHeader createHdr(String sessionID, String messageID, SmlTargetSource target,
            SmlTargetSource source, int syncmlVersion) {
        SmlHeader hdr = null;
        PCData verDTD = null;
        PCData verProto = null;
        if(syncmlVersion==2){
            verDTD = new PCData((short) 45, (short) 503, "1.2");
            verProto = new PCData((short) 46, (short) 503, "DM/1.2");
        } else{
            verDTD = new PCData((short) 45, (short) 503, "1.1");
            verProto = new PCData((short) 46, (short) 503, "DM/1.1");
                }
        PCData sID = new PCData((short) 32, (short) 503, sessionID);
        PCData mID = new PCData((short) 23, (short) 503, messageID);
        hdr = new SmlHeader(verDTD, verProto, sID, mID, target, source);
        return hdr;
    }

    /**
     * Scans every command in the message but reads only those with element ID 28, cast to
     * SmlGeneric, and keeps each item whose normalized source URI begins with ./DevInfo. The
     * result is empty when the message has no command list. Because TreeMap.put overwrites, a
     * later item with the same URI replaces an earlier one, and keys come back in string order.
     */
    public static TreeMap quickParseForDevInfo(SmlMsg msg) {
        TreeMap hash = new TreeMap();
        Vector cmds = msg.getCmdList();
        if (cmds != null) {
            SmlCmd cmd = null;
            PCData tempPCData = null;
            int j = 0;
            Enumeration e = null;
            for (e = cmds.elements(); e.hasMoreElements();) {
                j++;
                cmd = (SmlCmd) e.nextElement();
                switch (cmd.getElementID()) {
                case 28:
                    {
                        Vector itemList = ((SmlGeneric) cmd).getItemList();
                        SmlItem item = null;
                        SmlMetInf cmdMetInf =null;
                        String cmdMetaFormat=null;
                        String cmdMetaType=null;
                        SmlMetInf itemMetInf =null;
                        String itemMetaFormat=null;
                        String itemMetaType=null;
                        PCData data = null;
                        String dataValue = null;
                        UriNode uriNode = null;
                        // Command-level defaults: with no Meta at all both values default; with a
                        // Meta that lacks only a format or only a type, just the missing one
                        // defaults.
                        if (((SmlGeneric) cmd).getMeta()==null) {
                            cmdMetaFormat="chr";
                            cmdMetaType = "text/plain";
                        }
                        else {
                            cmdMetInf=(SmlMetInf) ((SmlGeneric) cmd).getMeta().getContentAsSubDTD();
                            if ((cmdMetInf != null) && cmdMetInf.getFormat()!=null) {
                                cmdMetaFormat = cmdMetInf.getFormat().getContentAsString();
                            }
                            else {
                                cmdMetaFormat="chr";
                            }
                            if ((cmdMetInf != null) && cmdMetInf.getType()!=null) {
                                cmdMetaType = cmdMetInf.getType().getContentAsString();
                            }
                            else {
                                cmdMetaType = "text/plain";
                            }
                        }
                        Enumeration e2 = itemList.elements();
                        for (; e2.hasMoreElements();) {
                            item = (SmlItem) e2.nextElement();
                            // Reset for each item so an item without data never carries over the
                            // previous item's value.
                            dataValue = null;
                            if (item.getSource() != null) {
                                String source = item.getSource().getLocURI().getContentAsString();
                                // Normalizing before the prefix test means "DevInfo/Man" and
                                // "./DevInfo/Man" both match and are both stored under the key
                                // "./DevInfo/Man".
                                source = getURIWithDotSlash(source);
                                // A plain prefix test, so ./DevInfo itself and any URI that starts
                                // with these characters is kept.
                                if (source.startsWith("./DevInfo")) {
                                    // Item Meta overrides the command values field by field; a
                                    // missing format or type is inherited from the command.
                                    if (item.getMeta()==null) {
                                        itemMetaFormat=cmdMetaFormat;
                                        itemMetaType=cmdMetaType;
                                    }
                                    else {
                                        itemMetInf=(SmlMetInf) item.getMeta().getContentAsSubDTD();
                                        if ((itemMetInf != null) && itemMetInf.getFormat()!=null) {
                                            itemMetaFormat = itemMetInf.getFormat().getContentAsString();
                                        }
                                        else {
                                            itemMetaFormat=cmdMetaFormat;
                                        }
                                        if ((itemMetInf != null) && itemMetInf.getType()!=null) {
                                            itemMetaType = itemMetInf.getType().getContentAsString();
                                        }
                                        else {
                                            itemMetaType = cmdMetaType;
                                        }
                                    }
                                    // Only format "bin" is base64 encoded; every other format is
                                    // read as a string. With limit 4000 and truncate false, a
                                    // longer value becomes null, yet the node is still stored with
                                    // null data.
                                    if("bin".equals(itemMetaFormat)){
                                        data = item.getData();
                                        if (data!=null){
                                        dataValue = stripPCDataBinary(data,4000,false);
                                }
                                    } else {
                                        data = item.getData();
                                        if (data!=null){
                                        dataValue = stripPCData(data,4000,false);
                            }
                            }
                                    uriNode = new UriNode(source, itemMetaFormat, itemMetaType, dataValue);
                                    hash.put(source, uriNode);
                    }
                }
                    }
                        break;
                    }
                default:
                    break;
                }
            }
        }
        return hash;
    }

    /**
     * Applies the same Meta resolution and data extraction as quickParseForDevInfo, but to one
     * command with element ID 30, cast to SmlResults, and with no URI filter. Any other element ID
     * yields an empty map. Items without a source are skipped.
     */
    public static TreeMap getMgmtTreeResultsData(SmlCmd cmd) {
        TreeMap hash = new TreeMap();
        PCData tempPCData = null;
        switch (cmd.getElementID()) {
        case 30:
            {
                Vector itemList = ((SmlResults) cmd).getItemList();
                SmlItem item = null;
                SmlMetInf cmdMetInf =null;
                String cmdMetaFormat=null;
                String cmdMetaType=null;
                SmlMetInf itemMetInf =null;
                String itemMetaFormat=null;
                String itemMetaType=null;
                PCData data = null;
                String dataValue = null;
                UriNode uriNode = null;
				if (((SmlResults) cmd).getMeta()==null) {
					cmdMetaFormat="chr";
					cmdMetaType = "text/plain";
                }
				else {
					cmdMetInf=(SmlMetInf) ((SmlResults) cmd).getMeta().getContentAsSubDTD();
					if ((cmdMetInf != null) && cmdMetInf.getFormat()!=null) {
						cmdMetaFormat = cmdMetInf.getFormat().getContentAsString();
                }
				else {
						cmdMetaFormat="chr";
					}
					if ((cmdMetInf != null) && cmdMetInf.getType()!=null) {
						cmdMetaType = cmdMetInf.getType().getContentAsString();
					}
					else {
						cmdMetaType = "text/plain";
				}
				}
                Enumeration e2 = itemList.elements();
                for (; e2.hasMoreElements();) {
                    item = (SmlItem) e2.nextElement();
                    dataValue = null;
                    if (item.getSource() != null) {
                        String source = item.getSource().getLocURI().getContentAsString();
                        // Keys use the ./ form, so a later lookup by URI must normalize the same
                        // way, for example through getURIWithDotSlash.
                        source = getURIWithDotSlash(source);
                            if (item.getMeta()==null) {
                                itemMetaFormat=cmdMetaFormat;
                                itemMetaType=cmdMetaType;
                            }
                            else {
                                itemMetInf=(SmlMetInf) item.getMeta().getContentAsSubDTD();
                                if ((itemMetInf != null) && itemMetInf.getFormat()!=null) {
                                    itemMetaFormat = itemMetInf.getFormat().getContentAsString();
                    }
                    else {
                                    itemMetaFormat=cmdMetaFormat;
                                }
                                if ((itemMetInf != null) && itemMetInf.getType()!=null) {
                                    itemMetaType = itemMetInf.getType().getContentAsString();
                                }
                                else {
                                    itemMetaType = cmdMetaType;
                    }
                            }
                        // Binary data is stored base64 encoded; other formats keep their string
                        // content. Anything over 4000 characters becomes null rather than being
                        // cut.
                        if("bin".equals(itemMetaFormat)){
                            data = item.getData();
                            if (data!=null){
                            dataValue = stripPCDataBinary(data,4000,false);
                            }
                        } else {
                            data = item.getData();
                            if (data!=null){
                            dataValue = stripPCData(data,4000,false);
                    }
                    }
                        uriNode = new UriNode(source, itemMetaFormat, itemMetaType, dataValue);
                        hash.put(source, uriNode);
                    }
                }
                break;
            }
        default:
            break;
        }
        return hash;
    }

    /**
     * A maxLength of 0 turns the length check off, so the whole string content is returned, or
     * null for null data.
     */
    public static String stripPCData(PCData data) {
        return stripPCData(data, 0, false);
    }

    /**
     * Returns null for null data or null content. A maxLength of 0 or less means no limit. A
     * longer string is cut to maxLength when truncate is true and dropped to null when it is
     * false. Example: "abcdef" with 4 and true gives "abcd"; with 4 and false it gives null.
     */
    public static String stripPCData(PCData data, int maxLength, boolean truncate) {
        String s = null;
        if (data != null) {
            s = data.getContentAsString();
            if (s != null) {
                if (maxLength > 0) {
                    if (s.length() > maxLength) {
                        if (truncate){
                            s = s.substring(0, maxLength);
                        } else {
                            s = null;
                        }
                    }
                }
            }
        }
        return s;
    }

    /**
     * Reads the raw bytes, base64 encodes them with B64Data and applies the same limit rules as
     * stripPCData. The limit counts encoded characters, not raw bytes; plain base64 turns every 3
     * bytes into 4 characters. An IOException is caught and ignored, so the caller gets null when
     * it occurs before s is set.
     */
    public static String stripPCDataBinary(PCData data, int maxLength, boolean truncate) {
        String s = null;
        if (data != null) {
            try{
            SmlByteArray sba = data.getContentAsByteArray();
            if (sba != null) {
                byte[] ba = sba.toByteArray();
                B64Data tempB64 = new B64Data(ba, false);
                // Builds the String with the platform default charset, which is harmless here
                // because base64 output is ASCII.
                s = new String(tempB64.getEncodedBytes());

                if (maxLength > 0) {
                    if (s.length() > maxLength) {
                        if (truncate){
                            s = s.substring(0, maxLength);
                        } else {
                            s = null;
                        }
                    }
                }
            }
            }catch(IOException iox){
            }
        }
        return s;
    }


    /**
     * Packs the arguments, in order and nulls included, into the Object[] form that
     * logMessageForJob takes as message parameters; the overloads below do the same for two, three
     * and four values.
     */
    public static Object[] buildMsgParms(Object item1){
        Object[] o = new Object[1];
        o[0] = item1;
        return o;
    }

    public static Object[] buildMsgParms(Object item1,
                                             Object item2) {
        Object[] o = new Object[2];
        o[0] = item1;
        o[1] = item2;
        return o;
    }

    public static Object[] buildMsgParms(Object item1,
                                             Object item2,Object item3) {
        Object[] o = new Object[3];
        o[0] = item1;
        o[1] = item2;
        o[2] = item3;
        return o;
    }

    public static Object[] buildMsgParms(Object item1,
                                             Object item2,Object item3,Object item4){
        Object[] o = new Object[4];
        o[0] = item1;
        o[1] = item2;
        o[2] = item3;
        o[3] = item4;
        return o;
    }

    /**
     * Logs one DYM6490I message per item in the status, with the item's data string as the only
     * parameter, and writes a debug trace of the same value. An empty item list logs nothing.
     */
    public static synchronized void logSyncMLDMUIAlertData(SyncMLDMDeviceObject devObj, SmlStatus statusCmd){
        String msgKey = "DYM6490I_UI_ALERT_RESPONSE";
        Vector v = statusCmd.getItemList();
        for (int i = 0; i < v.size(); i++) {
            SmlItem item = (SmlItem) v.elementAt(i);
            DMRASTraceLogger.debug(className, "logSyncMLDMUIAlertData", 3,
                "Alert Data Returned: " + item.getData().getContentAsString());
            SyncMLDMDeviceCommunicationManager.logMessageForJob(devObj, msgKey, buildMsgParms(item.getData().getContentAsString()));
        }
        return;
    }

    /**
     * Logs the outcome of one Status as a job message whose key depends on the referenced command
     * name. Null input and unknown command names log nothing. Example: a Replace status with
     * target ref "./a" and data "404" logs DYM6439I with ("./a", "#NLSKEY#STATUSCODE_404", 404).
     */
    public static synchronized void logSyncMLDMStatusMessageForJob(SyncMLDMDeviceObject devObj, SmlStatus statusCmd, boolean logSuccess){
        String msgKey = null;
        Object[] msgParms = null;
        if (statusCmd==null){
            return;
        }
        statusCmd.getCmdRef().getContentAsString();
        String cmdValue=statusCmd.getCmd().getContentAsString();
        Vector targetURIList=statusCmd.getTargetRefList();
        Vector sourceURIList=statusCmd.getSourceRefList();
        int statusCode=0;
        String statusData=statusCmd.getData().getContentAsString();
        // Non-numeric status data leaves statusCode at 0. Since 0 is not 200, such a status is
        // logged even when logSuccess is false.
        try{
            statusCode=Integer.parseInt(statusData);
        }catch(NumberFormatException nfx){
            DMRASTraceLogger.debug(className, "getUriTableList", 3,
                 "statusCode invalid integer!!!!!!" );
        }
        // Status 200 is dropped unless logSuccess is set. This test runs before the command name
        // is checked.
        if((statusCode==200) && !logSuccess){
            return;
        }
        if(cmdValue==null){
            return;
        }
        // Add, Delete, Get and Replace log the first target ref; Copy logs the first source ref,
        // then the first target ref; Alert, Atomic, Exec and Sequence log only the code. Every
        // branch ends with the NLS key for the code and the numeric code.
        if ("Alert".equals(cmdValue)){
                msgKey = "DYM6431I_SYNCMLDM_UI_ALERT_STATUS_CODE";
                msgParms = buildMsgParms(getStatusCodeForMessageParm(statusCode),
                                 new Integer(statusCode));
            }
                 else
            if ("Add".equals(cmdValue)){
                    msgKey = "DYM6432I_SYNCMLDM_ADD_STATUS_CODE";
                    msgParms = buildMsgParms(getFirstURI(targetURIList),
                                 getStatusCodeForMessageParm(statusCode),
                                 new Integer(statusCode));
                }
            else
                if ("Atomic".equals(cmdValue)){
                        msgKey = "DYM6433I_SYNCMLDM_ATOMIC_STATUS_CODE";
                        msgParms = buildMsgParms(getStatusCodeForMessageParm(statusCode),
                                     new Integer(statusCode));
                    }
                else
                    if ("Copy".equals(cmdValue)){
                            msgKey = "DYM6434I_SYNCMLDM_COPY_STATUS_CODE";
                            msgParms = buildMsgParms(getFirstURI(sourceURIList),
                                                getFirstURI(targetURIList),
                                             getStatusCodeForMessageParm(statusCode),
                                             new Integer(statusCode));
                        }
            else
                if ("Delete".equals(cmdValue)){
                                msgKey = "DYM6435I_SYNCMLDM_DELETE_STATUS_CODE";
                                msgParms = buildMsgParms(getFirstURI(targetURIList),
                                                 getStatusCodeForMessageParm(statusCode),
                                             new Integer(statusCode));
                            }
                else
                    if ("Exec".equals(cmdValue)){
                                    msgKey = "DYM6436I_SYNCMLDM_EXEC_STATUS_CODE";
                                    msgParms = buildMsgParms(getStatusCodeForMessageParm(statusCode),
                                                     new Integer(statusCode));
                                }
                    else
                        if ("Get".equals(cmdValue)){
                                        msgKey = "DYM6437I_SYNCMLDM_GET_STATUS_CODE";
                                        msgParms = buildMsgParms(getFirstURI(targetURIList),
                                                 getStatusCodeForMessageParm(statusCode),
                                             new Integer(statusCode));
                                }
                        else
                            if ("Replace".equals(cmdValue)){
                                            msgKey = "DYM6439I_SYNCMLDM_REPLACE_STATUS_CODE";
                                            msgParms = buildMsgParms(getFirstURI(targetURIList),
                                                             getStatusCodeForMessageParm(statusCode),
                                                         new Integer(statusCode));
                            }
                            else
                                if ("Sequence".equals(cmdValue)){
                                                msgKey = "DYM6440I_SYNCMLDM_SEQUENCE_STATUS_CODE";
                                                msgParms = buildMsgParms(getStatusCodeForMessageParm(statusCode),
                                                        new Integer(statusCode));
                        }
                                    else
                                    {
                                            //  don't know what it is, its not an error so be silent.
                                            return;
                        }
        if (msgKey!=null){
            SyncMLDMDeviceCommunicationManager.logMessageForJob(devObj, msgKey, msgParms);
        }
        return;
    }

    /**
     * Logs one DYM6438I message per Results item, with parameters in this order: source URI, type,
     * format, and a display form of the data. The URI is taken as sent, without ./ normalization,
     * and is null when the item has no source. Item Meta overrides command Meta field by field, as
     * in the parse methods.
     */
    public static synchronized void logSyncMLDMResultsMessageForJob(SyncMLDMDeviceObject devObj, SmlResults resultsCmd){
        String msgKey = null;
        Object[] msgParms = null;
        Vector itemsList =null;
        Enumeration e=null;
        SmlItem item = null;
        if (resultsCmd==null){
            return;
        }
        itemsList=resultsCmd.getItemList();
        e=itemsList.elements();
        SmlMetInf cmdMetInf =null;
        String cmdMetaFormat=null;
        SmlMetInf itemMetInf =null;
        String itemMetaFormat=null;
        String cmdMetaType=null;
        String itemMetaType=null;
        String sourceURI=null;
        String data=null;

        if (resultsCmd.getMeta()==null) {
            cmdMetaFormat="chr";
            cmdMetaType = "text/plain";
        }
        else {
            cmdMetInf=(SmlMetInf) resultsCmd.getMeta().getContentAsSubDTD();
            if ((cmdMetInf != null) && cmdMetInf.getFormat()!=null) {
                cmdMetaFormat = cmdMetInf.getFormat().getContentAsString();
            }
            else {
                cmdMetaFormat="chr";
            }
            if ((cmdMetInf != null) && cmdMetInf.getType()!=null) {
                cmdMetaType = cmdMetInf.getType().getContentAsString();
            }
            else {
                cmdMetaType = "text/plain";
            }
        }
        while (e.hasMoreElements()) {
            // Reset for each item so the values from the previous item cannot leak into this
            // message.
            sourceURI=null;
            data=null;
                item=(SmlItem)e.nextElement();
                if(item.getSource()!=null){
                    sourceURI=item.getSource().getLocURI().getContentAsString();
                }
                if (item.getMeta()==null) {
                    itemMetaFormat=cmdMetaFormat;
                    itemMetaType=cmdMetaType;
                }
                else {
                    itemMetInf=(SmlMetInf) item.getMeta().getContentAsSubDTD();
                    if ((itemMetInf != null) && itemMetInf.getFormat()!=null) {
                        itemMetaFormat = itemMetInf.getFormat().getContentAsString();
                    }
                    else {
                        itemMetaFormat=cmdMetaFormat;
                    }
                    if ((itemMetInf != null) && itemMetInf.getType()!=null) {
                        itemMetaType = itemMetInf.getType().getContentAsString();
                    }
                    else {
                        itemMetaType = cmdMetaType;
                    }
                }
            // Unlike the parse methods, both bin and b64 formats are treated as binary here, and
            // the content is replaced by the DATA_BINARY key instead of being shown.
            if("bin".equals(itemMetaFormat) || "b64".equals(itemMetaFormat)){
                    data=getNLSKeyForMessageParm("DATA_BINARY");
                }
                else{
                    if(item.getData()!=null){
                        // PCData content types 501-503 are readable as strings, 504 needs conversion
                        switch (item.getData().getContentType()) {
                            case 501:
                            case 502:
                            case 503:
                                data=item.getData().getContentAsString();
                                break;
                            case 504:
                                try{
                                PCData tempPCData = item.getData().toStringContent();
                                data=tempPCData.getContentAsString();
                                break;
                                }
                                catch(Exception x){
                                }
                            default:
                                break;
                        }
                 }
                }
                // Null data is shown as the DATA_NULL key. Longer data is cut to its first 80
                // characters plus "...", so a 100-character value is logged as 83 characters.
                if(data==null){
                    data=getNLSKeyForMessageParm("DATA_NULL");
                }
                else if(data.length()>MAX_MESSAGE_LOG_DATA_SIZE){
                    StringBuffer temp=new StringBuffer();
                    temp.append(data.substring(0,MAX_MESSAGE_LOG_DATA_SIZE));
                    temp.append("...");
                    data=temp.toString();
                }
                msgKey = "DYM6438I_SYNCMLDM_GET_DATA";
                msgParms = buildMsgParms(sourceURI,
                                             itemMetaType,
                    itemMetaFormat,
                                             data);
            if (msgKey!=null){
                SyncMLDMDeviceCommunicationManager.logMessageForJob(devObj, msgKey, msgParms);
             }
        }
        return;
    }

    /**
     * Returns the string content of the first PCData in the list. A null or empty list gives "",
     * so message parameters built from a missing ref list are empty strings rather than null.
     */
    public static String getFirstURI(Vector URIList){
        PCData dataItem=null;
        String URI="";
        if(URIList!=null){
            Enumeration e1=URIList.elements();
            if(e1.hasMoreElements()){
                dataItem=(PCData)e1.nextElement();
                URI=dataItem.getContentAsString();
                return URI;
            }
        }
        return URI;
    }

    /*
    Makes URIs begin with ./ ("." itself is returned unchanged).
     */
    public static String getURIWithDotSlash(String uri){
        if (uri==null){
            return null;
        }
        if (uri.equals(".")){
            return uri;
        }
        // Only the exact two-character prefix counts, so "DevInfo/Mod" becomes "./DevInfo/Mod",
        // "/a" becomes ".//a" and ".." becomes "./..".
        if (!uri.startsWith("./")) {
            return "./"+uri;
        }
        return uri;
    }

    /*
         Prefix both URIs with ./ where missing and compare them for a match.
         */
    public static boolean isURIMatch(String uriOne, String uriTwo){
        // Two nulls match, and one null against a value does not.
        if ((uriOne==null) && (uriTwo==null)){
            return true;
        }
        if ((uriOne==null) && (uriTwo!=null)){
            return false;
    }
        else if ((uriOne!=null) && (uriTwo==null)){
            return false;
        }
        else if (uriOne.equals(uriTwo)){
            return true;
        }
        // Unlike getURIWithDotSlash, "." is also prefixed here, so "." matches "./.";
        // "DevInfo/Man" matches "./DevInfo/Man" because both become "./DevInfo/Man".
        String tempUriOne=new String(uriOne);
        String tempUriTwo=new String(uriTwo);
        if(!uriOne.startsWith("./")){
            tempUriOne = "./"+ tempUriOne;
        }
        if(!uriTwo.startsWith("./")){
            tempUriTwo = "./" + tempUriTwo;
        }
        if(tempUriOne.equals(tempUriTwo)){
            return true;
        }
        return false;
    }

    /**
     * Prepends the "#NLSKEY#" marker, so "DATA_NULL" becomes "#NLSKEY#DATA_NULL".
     */
    public static String getNLSKeyForMessageParm(String key){
        StringBuffer nlskey=new StringBuffer();
        nlskey.append("#NLSKEY#").append(key);
        return nlskey.toString();
    }

    /**
     * Appends the decimal code to the marked prefix: 404 gives "#NLSKEY#STATUSCODE_404", and a
     * negative code keeps its minus sign.
     */
    public static String getStatusCodeForMessageParm(int statuscode){
        StringBuffer nlskey=new StringBuffer(getNLSKeyForMessageParm(STATUSCODE_PREFIX));
        nlskey.append(statuscode);
        return nlskey.toString();
    }

    /**
     * Defaults attemptUpdate to true, so each row is built as an UPDATE.
     */
    public static synchronized ArrayList buildMgmtTreeInvUpdateList(TreeMap uriNodes, String tableName){
        return buildMgmtTreeInvUpdateList(uriNodes, tableName, true);
    }

    /**
     * Returns null for a null map; otherwise one InventoryUpdate per key, in TreeMap key order,
     * except REGISTRY keys with a null node. tableName must be non-null because equals is called
     * on it. A table name other than SYNCDM_TREE or REGISTRY still yields entries, with empty
     * where and row maps. The where map and the row map are fresh for each key.
     */
    public static synchronized ArrayList buildMgmtTreeInvUpdateList(TreeMap uriNodes, String tableName, boolean attemptUpdate) {
        if (uriNodes == null) {
            return null;
        }
        ArrayList invUpdateList = new ArrayList();
        String node = null;
        UriNode uriNode = null;
        InventoryUpdate invUpdate = null;
        Iterator i = uriNodes.keySet().iterator();
        while (i.hasNext()) {
            HashMap rowData = new HashMap();
            HashMap whereData = new HashMap();
            node = (String) i.next();
               // The URI is both the row value and the match key; META_FORMAT, META_TYPE and DATA
               // are left out of the row when null.
               if (tableName.equals("SYNCDM_TREE")) {
                rowData.put("URI", node);
             whereData.put("URI", node);
             uriNode = (UriNode) uriNodes.get(node);
                if (uriNode != null) {
                 if (uriNode.getFormat() != null) {
                     rowData.put("META_FORMAT", uriNode.getFormat());
                 }
                 if (uriNode.getType() != null) {
                     rowData.put("META_TYPE", uriNode.getType());
                 }
                 if (uriNode.getData() != null) {
                     rowData.put("DATA", uriNode.getData());
                 }
             }
            }
            else if (tableName.equals("REGISTRY")) {
                uriNode = (UriNode) uriNodes.get(node);
                if(uriNode==null){
                    continue;
                }
                // Strips the ./Registry prefix and turns slashes into backslashes, so
                // "./Registry/HKLM/Software" becomes the path "\HKLM\Software".
                if (node.startsWith("./Registry")) {
                    node = node.substring("./Registry".length());
                }
                // "./Registry" alone strips to "" and is stored as the root path "\".
                if(node.equals("")){
                    node="\\";
                }
                node = node.replace('/', '\\');
                rowData.put("PATH", node);
                whereData.put("PATH", node);
                if (uriNode.getFormat() != null) {
                    // The item's format, not its type, goes into the TYPE column.
                    rowData.put("TYPE", uriNode.getFormat());
                }
                if(uriNode.getData()!=null){
                    rowData.put("DATA",uriNode.getData());
                }
            }
            // attemptUpdate false switches every entry in the list to INSERT.
            String updateType = "UPDATE";
            if(false == attemptUpdate){
                updateType = "INSERT";
            }
            invUpdate = new InventoryUpdate(tableName, updateType, whereData, rowData);
            invUpdateList.add(invUpdate);
        }

        return invUpdateList;
    }

    // Doubles single quotes so the value can be placed inside a SQL string literal.
    private static String escapeSqlLiteral(String value){
        if (value == null) {
            return null;
        }
        // Example: "O'Neil" becomes "O''Neil"; null stays null.
        return value.replace("'", "''");
    }

    /**
     * First selects whether the stored MAKE or MODEL for the device differs from the values on
     * devObj, and writes an UPDATE only if one does. A null or empty value means the column should
     * be NULL. Returns the result of processUpdate, or 0 when nothing differs, no row exists or an
     * exception was logged.
     */
    public static synchronized int updateDeviceTable(SyncMLDMDeviceObject devObj){
        int retVal = 0;
        try{
            DBRequest dbRequest = new DBRequest();
            String make = escapeSqlLiteral(devObj.getDevInfoMan());
            String model = escapeSqlLiteral(devObj.getDevInfoMod());
            long dID = devObj.getDmsPervasiveDeviceID().getDeviceID();

            // Example: device 7 with make "ABC" and empty model gives "... DEVICE_ID=7 AND ((MAKE
            // != 'ABC' OR MAKE IS NULL) OR MODEL IS NOT NULL)".
            String sqlSelect = "SELECT DISTINCT 'A' FROM DEVICE WHERE DEVICE_ID=" + dID + " AND (";

            if (make != null && make.length() > 0) {
                // The IS NULL test is needed because != against a NULL column is never true in
                // SQL, so a stored NULL would otherwise count as unchanged.
                sqlSelect = sqlSelect + "(MAKE != '" + make + "' OR MAKE IS NULL) OR ";
            } else {
                sqlSelect = sqlSelect + "MAKE IS NOT NULL OR ";
            }

            if (model != null && model.length() > 0) {
                sqlSelect = sqlSelect + "(MODEL != '" + model + "' OR MODEL IS NULL)";
            } else {
                sqlSelect = sqlSelect + "MODEL IS NOT NULL";
            }
            sqlSelect = sqlSelect + ")";
            ArrayList results = dbRequest.processSelect(sqlSelect, 1L);

            // Any returned row means at least one column differs; the update then rewrites both
            // columns together.
            if (results != null && results.size() > 0) {
                String sqlUpdate = "UPDATE DEVICE SET ";
                if ((make == null) || (make.length() == 0)) {
                    sqlUpdate = sqlUpdate + "MAKE=NULL, ";
                } else {
                    sqlUpdate = sqlUpdate + "MAKE='" + make + "', ";
                }
                if ((model == null) || (model.length() == 0)) {
                    sqlUpdate = sqlUpdate + "MODEL=NULL ";
                } else {
                    sqlUpdate = sqlUpdate + "MODEL='" + model + "' ";
                }
                sqlUpdate = sqlUpdate + "WHERE DEVICE_ID=" + dID;

                retVal = dbRequest.processUpdate(sqlUpdate);
            }
        }catch(Exception e2) {
            DMRASTraceLogger.exception(className, "updateDeviceTable", 3, e2 );
        }
        return retVal;
    }

    /**
     * Follows the same compare-then-update pattern as updateDeviceTable for five SYNCDM_DEVINFO
     * columns. It only updates: when no row exists for the device the select returns nothing and 0
     * is returned. Exceptions are traced and also give 0.
     */
    public static synchronized int updateDevInfoTable(SyncMLDMDeviceObject devObj){
        int retVal = 0;
        try{
            DBRequest dbRequest = new DBRequest();
            String make = escapeSqlLiteral(devObj.getDevInfoMan());
            String model = escapeSqlLiteral(devObj.getDevInfoMod());
            String devid = escapeSqlLiteral(devObj.getDevInfoDevID());
            String lang = escapeSqlLiteral(devObj.getDevInfoLang());
            String dmv = escapeSqlLiteral(devObj.getDevInfoDMV());

            long dID = devObj.getDmsPervasiveDeviceID().getDeviceID();

            // Each value adds an OR clause. Every clause but the last ends in "OR " so that the
            // closing ")" completes the condition.
            String sqlSelect = "SELECT DISTINCT 'A' FROM SYNCDM_DEVINFO WHERE DEVICE_ID=" + dID + " AND (";
            if (make != null && make.length() > 0) {
                sqlSelect = sqlSelect + "(MANUFACTURER !='" + make + "' OR MANUFACTURER IS NULL) OR ";
            } else {
                sqlSelect = sqlSelect + "MANUFACTURER IS NOT NULL OR ";
            }

            if (model != null && model.length() > 0) {
                sqlSelect = sqlSelect + "(MODEL !='" + model + "' OR MODEL IS NULL) OR ";
            } else {
                sqlSelect = sqlSelect + "MODEL IS NOT NULL OR ";
            }
            if (devid != null && devid.length() > 0) {
                sqlSelect = sqlSelect + "(DEVID !='" + devid + "' OR DEVID IS NULL) OR ";
            } else {
                sqlSelect = sqlSelect + "DEVID IS NOT NULL OR ";
            }
            if (lang != null && lang.length() > 0) {
                sqlSelect = sqlSelect + "(LANG !='" + lang + "' OR LANG IS NULL) OR ";
            } else {
                sqlSelect = sqlSelect + "LANG IS NOT NULL OR ";
            }
            if (dmv != null && dmv.length() > 0) {
                sqlSelect = sqlSelect + "(DMV !='" + dmv + "' OR DMV IS NULL)";
            } else {
                sqlSelect = sqlSelect + "DMV IS NOT NULL ";
            }
            sqlSelect = sqlSelect + ")";
            ArrayList results = dbRequest.processSelect(sqlSelect, 1L);
            if (results != null && results.size() > 0) {
                // Every assignment but the last ends with ", ", and the WHERE clause starts with a
                // space, so the order of these appends must stay as it is.
                String sqlUpdate = "UPDATE SYNCDM_DEVINFO SET ";
                if ((make == null) || (make.length() == 0)) {
                    sqlUpdate = sqlUpdate + "MANUFACTURER=NULL, ";
                } else {
                    sqlUpdate = sqlUpdate + "MANUFACTURER ='" + make + "', ";
                }
                if ((model == null) || (model.length() == 0)) {
                    sqlUpdate = sqlUpdate + "MODEL=NULL, ";
                } else {
                    sqlUpdate = sqlUpdate + "MODEL='" + model + "', ";
                }
                if ((devid == null) || (devid.length() == 0)) {
                    sqlUpdate = sqlUpdate + "DEVID=NULL, ";
                } else {
                    sqlUpdate = sqlUpdate + "DEVID='" + devid + "', ";
                }
                if ((lang == null) || (lang.length() == 0)) {
                    sqlUpdate = sqlUpdate + "LANG=NULL, ";
                } else {
                    sqlUpdate = sqlUpdate + "LANG='" + lang + "', ";
                }
                if ((dmv == null) || (dmv.length() == 0)) {
                    sqlUpdate = sqlUpdate + "DMV=NULL";
                } else {
                    sqlUpdate = sqlUpdate + "DMV='" + dmv + "'";
                }

                sqlUpdate = sqlUpdate + " WHERE DEVICE_ID=" + dID;

                // Returns whatever processUpdate reports for the single UPDATE statement.
                retVal = dbRequest.processUpdate(sqlUpdate);
            }
        }catch(Exception e2) {
            DMRASTraceLogger.exception(className, "updateDevInfoTable", 3, e2 );
        }
        return retVal;
    }

}
