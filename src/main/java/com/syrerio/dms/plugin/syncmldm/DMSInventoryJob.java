package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlResults;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.subdtds.SmlMetInf;
import com.syrerio.dms.common.DataMap;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.InventoryReplace;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMConstants;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMUtil;
import com.syrerio.dms.plugin.syncmldm.util.UriTableMap;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This is the Inventory Job class for the SyncML DM Device Manager Server Plug-in.
 * It extends the Plug-in's DMSJob class.
 */

public class DMSInventoryJob extends DMSJob {

    public static final String copyright =
    "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

    /**
     * The wildcard maps below hold the resolution state: unresolved holds pending wildcard URIs,
     * beingResolved maps a fetched parent to its wildcard URI, and resolvedURIs maps each concrete
     * URI to its base.
     */
    private Vector resolvedURIsToGet = new Vector();
    private Object deviceObject;
    private TreeMap inventoryList = new TreeMap();
    private boolean devinfFlag = false;
    UriTableMap utm = null;
    private boolean inventoryDone = false;

    private TreeMap resolvedURIs = new TreeMap();
    private TreeMap unresolvedURIsToGet = new TreeMap();
    private TreeMap beingResolvedURIsToGet = new TreeMap();
    
    // SyncTerminal File Scan info...
    public static final String FILE_SCAN_PARAMETERS = "./Inventory/FileScanParms";

	/**
	 * These strings mirror the text that init() builds inline; changing one without the other
	 * makes the two differ.
	 */
	public static final String FILE_SCAN_XML_BEGIN="<Tivoli>\n" +
	  "<Inventory>\n" +
	  "<Software>\n" +
	  "<Technology Name=\"File Scan\"/>\n" +
	  "<Technology Name=\"Basic\"/>\n" +
	  "<Technology Name=\"Header\"/>\n";

	public static final String FILE_SCAN_XML_END=
	  "</Software>\n" +
	  "</Inventory>\n" +
	  "</Tivoli>\n";

	/**
	 * The "File Mask" value is a placeholder that stops any file from being scanned when the job
	 * names no mask.
	 */
	public static final String FILE_SCAN_DEFAULT_MASK = 
	  "<Technology Name=\"Include Directory\" Value=\"/Program Files/\"/>\n" +
	  "<Technology Name=\"Mask Type\" Value=\"Include\"/>\n" +
	  "<Technology Name=\"File Mask\" Value=\"NO_FILES_WILL_BE_SCANNED\"/>\n";

	public static final String DO_QUICK_CHECKSUM="<Technology Name=\"Quick\"/>\n";
	public static final String DO_FULL_CHECKSUM="<Technology Name=\"Crc32\"/>\n";
	public static final String DO_MD5_CHECKSUM="<Technology Name=\"Md5\"/>\n";


    /**
     * This constructor initializes this DMSInventoryJob instance.
     * <p>
     */
    public DMSInventoryJob(Object deviceObject, DeviceJob dj) {
        super(dj);
        
        this.deviceObject = deviceObject;
        devinfFlag = false;
        DMRASTraceLogger.debug(this,"ctor",3,
                                "DMSInventoryJob with DMS JobID="+
                                dj.getSubmittedJobID());
    }

    /**
     * Utility to build parameter info for File Scan table
     *
     * @param baseJobParmName - base name of parameter
     * @return list of parameter values
     */
     
    public ArrayList getParmList(String baseJobParmName){

       ArrayList retVal = new ArrayList();
       // pick that parm that could be specified w/o the sequence ID
       Hashtable jobParms = getJobParameters();
       String currParmValue = (String)jobParms.get(baseJobParmName);
       int currPos = 0;
       if(currParmValue != null) {
          retVal.add(currParmValue);
       }

       // sequenced parms "<n>#<name>"; always checks at least the first 5
       do {
          // Sequenced parameters are named "<n>#<name>", starting at 0. Gaps among 0 to 4 are
          // allowed; past 4 the first missing index ends the scan. For example, only "2#X" set
          // gives one value, and "0#X" to "6#X" set gives seven.
          currParmValue = (String)jobParms.get(currPos+"#"+
                                               baseJobParmName);
          if(currParmValue != null) {
             retVal.add(currParmValue);
          }
          currPos++;
       }
       while((currParmValue != null) || (currPos <5));
       return retVal;

    }
    
    /**
     * init is called to initialize this Inventory job. It retrieves the URIs
     * for the tables to inventory from the device's UriTableMap, queues a
     * File Scan request if requested, queues Get commands for resolved URIs
     * and starts resolving the URIs that contain wildcards.
     */
    public void init() {
        String[] uris = null;
        String resolvedURI = null;
        int indexOfWildcard = -1;

        utm =  ((SyncMLDMDeviceObject)deviceObject).getUriTableMap();

        uris = utm.getUriTableList(getJobParameters());

        // Handle SyncTerminal FileScan here
        //
        // The file scan is only done when DMS__INV_SCAN_TABLES_PARM
        // contains "UNMATCHED_FILES"
        //
        String scanTypes = (String)getJobParameters().get("DMS__INV_SCAN_TABLES_PARM");
        boolean doFileScan = false;

        int i = 0;
        if (scanTypes != null) {
           StringTokenizer st = new StringTokenizer(scanTypes,", ");
           while (st.hasMoreElements()) {
              // Only the presence of the token is used; the count in i is later overwritten by the
              // loops below.
              if (st.nextToken().equalsIgnoreCase("UNMATCHED_FILES")) {
                 doFileScan = true;
                 break;
              }
              i++;
           }
        }

        if (doFileScan == true) {
            String fileScanXML = "<Tivoli>\n" +
                                "<Inventory>\n" +
                                "<Software>\n" +
                                "<Technology Name=\"File Scan\"/>\n" +
                                "<Technology Name=\"Basic\"/>\n" +
                                "<Technology Name=\"Header\"/>\n";
            boolean maskSpecified = false;

            String checksumFlag = (String)getJobParameters().get("CHECKSUM_QUICK");
            if ((checksumFlag != null)&&(checksumFlag.equalsIgnoreCase("on"))){
               fileScanXML += DO_QUICK_CHECKSUM;
            }
            checksumFlag = (String)getJobParameters().get("CHECKSUM_FULL");
            if ((checksumFlag != null)&&(checksumFlag.equalsIgnoreCase("on"))){
               fileScanXML += DO_FULL_CHECKSUM;
            }
            checksumFlag = (String)getJobParameters().get("CHECKSUM_MD5");
            if ((checksumFlag != null)&&(checksumFlag.equalsIgnoreCase("on"))){
               fileScanXML += DO_MD5_CHECKSUM;
            }

            ArrayList parms = getParmList("FILE_SCAN_INCLUDE_PATH");
            for(i=0;i<parms.size();i++){
               fileScanXML += "<Technology Name=\"Include Directory\" Value=\""+(String)parms.get(i) +"\"/>\n";
               maskSpecified = true;
            }
            parms = getParmList("FILE_SCAN_EXCLUDE_PATH");
            for(i=0;i<parms.size();i++){
               fileScanXML += "<Technology Name=\"Exclude Directory\" Value=\""+(String)parms.get(i) +"\"/>\n";
               maskSpecified = true;
            }
            parms = getParmList("FILE_SCAN_INCLUDE_MASK");
            for(i=0;i<parms.size();i++){
               fileScanXML += "<Technology Name=\"Mask Type\" Value=\"Include\"/>\n";
               fileScanXML += "<Technology Name=\"File Mask\" Value=\""+(String)parms.get(i) +"\"/>\n";
               maskSpecified = true;
            }
            parms = getParmList("FILE_SCAN_EXCLUDE_MASK");
            for(i=0;i<parms.size();i++){
               fileScanXML += "<Technology Name=\"Mask Type\" Value=\"Exclude\"/>\n";
               fileScanXML += "<Technology Name=\"File Mask\" Value=\""+(String)parms.get(i) +"\"/>\n";
               maskSpecified = true;
	    }

            // With no path or mask given, the default mask is sent, and its file mask matches no
            // files, so the scan still runs but returns no files.
            if (maskSpecified == false){
               fileScanXML += FILE_SCAN_DEFAULT_MASK;
               SyncMLDMDeviceCommunicationManager.logMessageForJob((SyncMLDMDeviceObject)deviceObject, 
                               "DYM6481I_FILE_MASK_NOT_SPECIFIED", null);
            }
            fileScanXML += "</Software>\n" +
                            "</Inventory>\n" +
                            "</Tivoli>\n";
            DMRASTraceLogger.debug(this, "init", 
                               3, "fileScanXML = "+fileScanXML);
            SyncMLDMDeviceObject deviceObject = (SyncMLDMDeviceObject) this.deviceObject;
            // The scan request is queued before any Get command for the tables.
            addSyncMLDMCmd(SyncMLDMDeviceObject.replaceHandler.
                         buildCmd((SyncMLDMDeviceObject)deviceObject,FILE_SCAN_PARAMETERS,fileScanXML,null,null,null));
        }
		
		for(i=0; i < uris.length; i++){
            // look for DevInfo ...
            if (uris[i].startsWith("./DevInfo")){
                // yes we found a devinfo just set a flag
                devinfFlag = true;
            } else {
           
                // look for wildcards in the uri ..
                indexOfWildcard = uris[i].indexOf('?');
                // Wildcard URIs are resolved later, one level at a time; plain URIs are fetched at
                // once and recorded as their own base.
                if(indexOfWildcard != -1){
                    // there are wildcards so we put them in the unresolved list
                    DMRASTraceLogger.debug(1048576L,
                                    this,"init",3,
                                    "Unresolved to get URI="+uris[i]);
                    unresolvedURIsToGet.put(uris[i], uris[i]);
                } else {
                    resolvedURIs.put(uris[i], uris[i]);
                    SyncMLDMDeviceObject deviceObject = (SyncMLDMDeviceObject) this.deviceObject;
                    addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(uris[i]));
                }
            }
        } 

        // Starts the first round of expansions for the wildcard URIs collected above.
        findNextURIsToResolve();
    }

    /**
     * process is called to handle a SyncML DM Command Response Element.
     * Results are stored in the inventory list or used to resolve wildcard
     * URIs; error statuses are logged and the affected URI is marked as handled.
     *
     * @param cmd A SyncML DM Command which has been received.
     */
    public void process(SmlCmd cmd) {
        
        DMRASTraceLogger.debug( 1048576L,
                                this,"process",3,
                                "DMSInventoryJob process");

        
        SmlItem item = null;
        Vector itemsList = null;
        String token = null;
        String source = null;
        
        int statusCode = 200;

        switch (cmd.getElementID()){

        // Status
       case 37:
            SmlStatus statusCmd = (SmlStatus) cmd; 
            String statusData = statusCmd.getData().getContentAsString();
            String cmdRef = statusCmd.getCmdRef().getContentAsString();

            // The status for the SyncHdr carries no per-URI result, so it is skipped.
            if (!SyncMLDMConstants.SYNCHDR_STATUS_CMDREF.equals(cmdRef)) {
               try{                   
                  statusCode = Integer.parseInt(statusData);
               } catch(NumberFormatException nfx){
                  DMRASTraceLogger.debug(this,"process",3,
                  	   "statusCode invalid integer!!!!!!");
              }

              // 200 and the listed codes are not logged and do not end resolution; an unparsable
              // status stays 200 and is ignored the same way.
              if ((statusCode != 200)    // we don't need to report better status 
                 && (statusCode != 404)
                 && (statusCode != 407)
                 && (statusCode != 401)
                 && (statusCode != 405)) {
                 
                 SyncMLDMUtil.logSyncMLDMStatusMessageForJob(
                         (SyncMLDMDeviceObject)deviceObject, statusCmd, false);
                 // on error, mark this URI as handled and continue resolving
                 Vector targetURIList = statusCmd.getTargetRefList();
                 // The failed URI is handled as a node with no children, so anything waiting on it
                 // is dropped and later resolution can go on.
                 String badUri = SyncMLDMUtil.getFirstURI(targetURIList);
                 if (badUri != null) {
                    handleBeingResolvedURI(badUri, null);
                 }
                 findNextURIsToResolve();
              } 
              
            }

           break;

        // Results

        case 30:
            itemsList = ((SmlResults)cmd).getItemList();

            Enumeration e = itemsList.elements();

           SmlMetInf cmdMetInf = null;
           String cmdMetaFormat = null;

           SmlMetInf itemMetInf = null;
           String itemMetaFormat = null;


             // need to handle meta for command and items wrapper, so I will get
             // format from command and then use it if needed

            if (((SmlResults)cmd).getMeta() == null) {
              //if meta not provided, then we should assume chr type
              cmdMetaFormat = "chr";
            }
            else {
               cmdMetInf = (SmlMetInf)((SmlResults)cmd).getMeta().getContentAsSubDTD();
               // Results without meta or format are taken as "chr"; an item's own meta format
               // takes precedence over this value.
               if ((cmdMetInf == null) || (cmdMetInf.getFormat() == null)) {
                  // no format value so assume chr
                   cmdMetaFormat = "chr";
               }
               else {
                  cmdMetaFormat = cmdMetInf.getFormat().getContentAsString();
               }
            }

            while (e.hasMoreElements()){
                item = (SmlItem) e.nextElement();

                // If an item has no source, source keeps the value from the previous item in the
                // loop.
                if (item.getSource() != null) {
                   source = item.getSource().getLocURI().getContentAsString();
                }
                if (item.getMeta() == null) {
                   itemMetaFormat = cmdMetaFormat;
                }
                else {
                   itemMetInf = (SmlMetInf)item.getMeta().getContentAsSubDTD();
                   if ((itemMetInf == null) || (itemMetInf.getFormat() == null)) {
                      itemMetaFormat = cmdMetaFormat;
                   }
                   else {
                      itemMetaFormat = itemMetInf.getFormat().getContentAsString();
                   }
                }
                // A "node" result answers a Get on a parent and holds its child names, which drive
                // the wildcard expansion.
                if (itemMetaFormat.equals("node")) {
                    if (item.getData() != null) {
                       handleBeingResolvedURI(source, item.getData().getContentAsString());
                    }
                    else {
                       handleBeingResolvedURI(source, null);   // just mark as processed
                    }
                }
                else if (itemMetaFormat.equals("chr") ||
                         itemMetaFormat.equals("bool") ||
                         itemMetaFormat.equals("int") ){
                    // chr, bool and int values are stored as inventory data; other formats are ignored
                    DMRASTraceLogger.debug(1048576L,
                                this,"process",3,
                                "URI "+item.getSource().getLocURI().getContentAsString()+" = "+
                                                     resolvedURIs.get(item.getSource().getLocURI().getContentAsString()));
                   if (item.getData() != null) {
                       inventoryList.put(item.getSource().getLocURI().getContentAsString(),
                                  item.getData().getContentAsString());
                   }
                }
            }
            // Called after every Results so that URIs just returned to the pending list are
            // fetched.
            findNextURIsToResolve();

           break;

       default:

           break;

        }

    }

    /**
     * complete is called to finish handling this inventory command.
     * If devinfFlag is true then the DevInfo values of the device object
     * are added to the inventory and persisted in the device table.
     *
     * @param statusCode Status of job being complete.
     * @return the result of completing the job.
     */
    public boolean complete(int statusCode) {
        
        DMRASTraceLogger.debug( 1048576L,
                                this,"complete",3,
                                "DMSInventoryJob complete");


        // persist DevInfo is device table

        if(devinfFlag){

            inventoryList.put("./DevInfo/Man", 
                              ((SyncMLDMDeviceObject)deviceObject).getDevInfoMan());
            inventoryList.put("./DevInfo/Mod", 
                              ((SyncMLDMDeviceObject)deviceObject).getDevInfoMod());
            inventoryList.put("./DevInfo/DevId", 
                              ((SyncMLDMDeviceObject)deviceObject).getDevInfoDevID());
            inventoryList.put("./DevInfo/Lang", 
                              ((SyncMLDMDeviceObject)deviceObject).getDevInfoLang());
            inventoryList.put("./DevInfo/DmV", 
                              ((SyncMLDMDeviceObject)deviceObject).getDevInfoDMV());
            
            // Runs before the inventory is built, so the device table is updated even when
            // completing the job fails later.
            SyncMLDMUtil.updateDeviceTable(
               (SyncMLDMDeviceObject)deviceObject);
        }

        DataMap resultMap = utm.createDataMap(inventoryList);
        DMRASTraceLogger.debug( this,"complete",3,
                                "InventoryData = " + resultMap);

        ArrayList invReplaceList = new ArrayList();
        InventoryReplace invReplace = null;


       String tables[] = resultMap.getTableNames();

       // Default: Do kernel ("Node") table first

       for (int ii = 0; ii < tables.length; ii++) {
          if (utm.isInstanceTable(tables[ii]) == false) {
              invReplace = new InventoryReplace(tables[ii], resultMap.getRows(tables[ii]));
              invReplaceList.add(invReplace);
          }
       }
       for (int ii = 0; ii < tables.length; ii++) {
           if (utm.isInstanceTable(tables[ii]) == true) {
              invReplace = new InventoryReplace(tables[ii], resultMap.getRows(tables[ii]));
              invReplaceList.add(invReplace);
          }
       }


       // pass a complete InventoryReplace list
       
        return SyncMLDMDeviceCommunicationManager.completeJob(
            (SyncMLDMDeviceObject) deviceObject,statusCode,invReplaceList);
    }

    private void findNextURIsToResolve() {

        String uri = null;
        Iterator i = unresolvedURIsToGet.keySet().iterator();
        while (i.hasNext()) {
           uri = (String)i.next();
           // Only a URI whose single '?' is its last wildcard is expanded now; a URI with two or
           // more waits until an earlier expansion has rewritten its first '?' into concrete node
           // names.
           if (uri.indexOf('?') == uri.lastIndexOf('?')) {  // only one wildcard
              String parent = UriTableMap.unresolvedParentURI(uri); // strip eol wildcard
              // The parent is keyed in beingResolvedURIsToGet, so calling this method again after
              // every Status or Results never issues a second Get for a parent already in flight.
              if (beingResolvedURIsToGet.get(parent) == null) {
                 SyncMLDMDeviceObject deviceObject = (SyncMLDMDeviceObject) this.deviceObject;
                 addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(parent));
                 // Maps the parent that was fetched back to the wildcard URI it stands for;
                 // handleBeingResolvedURI looks the URI up by the Results source, which is this
                 // parent.
                 beingResolvedURIsToGet.put(parent, uri);
                 DMRASTraceLogger.debug( 1048576L,
                                this,"findNextURIsToResolve",3,
                                "Add a cmd to resolve children of "+parent+" to resolve "+uri);
              }
           }
        }

    }

    private void handleBeingResolvedURI(String uri, String children) {

       Vector siblings = new Vector();
       Vector toAdd = new Vector();
       Vector toRemove = new Vector();

       if (uri == null) return;

       // Removing the entry here means a second reply for the same parent finds nothing and
       // returns early, so children are never expanded twice.
       String replaceURI = (String)beingResolvedURIsToGet.remove(uri);

       String priorResolve = null;
       if (replaceURI == null) return;

       priorResolve = (String)resolvedURIs.get(replaceURI);
       // A URI not yet in resolvedURIs has no earlier base, so it becomes its own base.
       if (priorResolve == null) priorResolve = replaceURI;    // was a new base
       DMRASTraceLogger.debug(this, "handleBeingResolvedURI", 3,
                              "Resolved URI "+replaceURI+" to URI "+uri+
                              " and children "+children+"  prior resolve="+priorResolve);

       // The node data is a "/"-separated list of child names. For example, uri "./A" with
       // children "x/y" stores "./A/x"="x" and "./A/y"="y" in the inventory.
       if (children != null && children.length() > 0) {
          StringTokenizer st = new StringTokenizer(children, "/");
          while (st.hasMoreTokens()) {
            String s = (String)st.nextToken();
            siblings.add(s);
            DMRASTraceLogger.debug(this, "handleBeingResolvedURI", 3,
                              "inventory PUT, uri = "+uri+", prior="+priorResolve+"="+s);
            inventoryList.put(uri+"/"+s, s);
          }
       }

       // Check all the URI's to see if they are below this URI. If so, replace them with
       //    sibling equivalents and plug them back into the toGet list

       // resolvedURIs .. collection of uris and their "base" value
       // unresolvedURIsToGet .. uris that still need completion

       Iterator i = unresolvedURIsToGet.keySet().iterator();
       while (i.hasNext()) {
          String unresolved = (String)i.next();
          // Every pending URI that shares the text up to and including the first '?' of replaceURI
          // belongs to the same wildcard level and is expanded with the same children.
          if (unresolved.startsWith(firstUnresolvedURI(replaceURI) + "?")) {
             // so the base's are the same, the new URI is <base>/ + info from siblings + unresolved - replaceURI

             // but what is the base of the uri we are replacing?
             priorResolve = (String)resolvedURIs.get(unresolved);
             if (priorResolve == null) priorResolve = unresolved;  // must be the first time
             // All matching URIs are collected and removed after the loop, because changing
             // unresolvedURIsToGet while its key iterator is running would make the iterator fail.
             toRemove.add(unresolved);
             // The URI being resolved is itself only a child listing, already put into the
             // inventory above, so no new URIs are built from it.
             if (unresolved.equals(replaceURI)) continue;  // its children were stored above

             Enumeration e2 = siblings.elements();

             while(e2.hasMoreElements()) {
                // Replaces the prefix of length replaceURI with uri plus one child name. For
                // example, replaceURI "./A/?", unresolved "./A/?/B/?", uri "./A" and child "x"
                // give "./A/x/B/?".
                String newUri = uri+"/"+(String)e2.nextElement()+unresolved.substring(replaceURI.length());

                DMRASTraceLogger.debug(this, "handleBeingResolvedURI", 3,
                              "Replace URI="+unresolved+" with "+newUri);
                // A URI without '?' can be fetched at once; one that still has a wildcard goes
                // back into the pending list for the next round.
                if (newUri.indexOf('?') == -1) {
                   resolvedURIs.put(newUri, priorResolve);
                   SyncMLDMDeviceObject deviceObject = (SyncMLDMDeviceObject) this.deviceObject;
                   addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(newUri));
                }
                else {
                   resolvedURIs.put(newUri, priorResolve);
                   toAdd.add(newUri);
                }
             }
          }
       }

       Enumeration e1 = toRemove.elements();
       while (e1.hasMoreElements()) unresolvedURIsToGet.remove((String)e1.nextElement());
       Enumeration e2 = toAdd.elements();
       while (e2.hasMoreElements()) unresolvedURIsToGet.put((String)e2.nextElement(), "");

    }

    private String firstUnresolvedURI(String uri) {
       
       String parent = ".";
       int index = 0;
       if (uri == null) return null;
       index = uri.indexOf('?');
       // With no '?' the whole URI is the prefix, so startsWith matches only that URI and its
       // descendants.
       if (index == -1) return uri;

       parent = new String(uri.substring(0, index));
       return parent;
    }

}
