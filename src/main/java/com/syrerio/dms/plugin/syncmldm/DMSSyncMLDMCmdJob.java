/*
 * Turns a job's flat parameter map into SyncML DM commands for one device, queues them, then
 * gathers the device's replies. init reads each parameter key, picks the command type and rank
 * from it, and lets the matching handler consume every key for that command. Each built command is
 * filed under its number in a no-group, atomic or sequence map, with some data fetched from a URL
 * first. Once the numbers check out as 1..n, init walks them in order and queues the commands,
 * wrapping runs of atomic or sequence members in one group command. process records the status and
 * results replies, and complete pushes the collected results to device inventory before ending the
 * job.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlExec;
import com.ibm.syncml.core.SmlResults;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.util.BASE64Encoder;
import com.ibm.syncml.util.SyncMLUtil;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.DeviceManagementServerServlet;
import com.syrerio.dms.plugin.base.util.URLEncoder;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMConstants;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMUtil;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class DMSSyncMLDMCmdJob extends DMSJob
{
	public static final String copyright =  "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

	/**
     * Contains the name of the class associated with this procedure.
     */
    private static final String className = "com.syrerio.dms.plugin." +
    "syncmldm.DMSSyncMLDMCmdJob";

    /**
     * Grouping codes read from a _CMD_GROUP parameter; MULTIPLE and INVALID share this block but
     * are states of commandsSeen, kept negative so they can never equal a command code below.
     */
    private static final int
        NO_GROUP       = 0,   // group = none
        ATOMIC_GROUP   = 1,   // group = atomic
        SEQUENCE_GROUP = 2,   // group = sequential
        MULTIPLE    = -2,
        INVALID     = -1;

    /**
     * Command type codes, all positive; updateCmdsSeen relies on any positive value meaning that
     * exactly one command type has been seen so far.
     */
    private static final int
        NONE        = 0,
        CMD_ADD     = 1,
        CMD_ALERT   = 2,
        CMD_COPY    = 3,
        CMD_DELETE  = 4,
        CMD_EXEC    = 5,
        CMD_GET     = 6,
        CMD_REPLACE = 7,
        CMD_MODREG  = 8; 
        // if adding more: change MULTIPLE & INVALID values as required
        
    public static final String ADD_OR_MODIFY = "ADD_OR_MODIFY";
    /**
     * Values the _CMD_OPERATION parameter of a MODREG command is compared against: ADD_OR_MODIFY
     * builds an Add and DELETE builds a Delete.
     */
    public static final String DELETE = "DELETE";


    /**
     * NONE until the first command is parsed, then that command's code while only one type has
     * been seen, then MULTIPLE for good; commandNumber uses it to decide whether rank may stand in
     * for a missing command number.
     */
    private int commandsSeen = NONE;
    private SyncMLDMDeviceObject deviceObject;
    /**
     * A copy of the job parameters, so consume can remove keys without touching the map that
     * getJobParameters returned.
     */
    private Map jobParams = null;
    /**
     * Live key view of jobParams, so removing a key here also removes its mapping; init loops
     * until this view is empty.
     */
    private Set keyset = null;
    /**
     * Outputs of dataFromURL: after a successful call exactly one is non-null, the string for
     * character or base64 data and the bytes for raw binary.
     */
    private String stringFromURL = null;
    private byte[] bytesFromURL = null;
    /**
     * Each map keys commands by their command number; a number may appear in only one of the three
     * maps, which cmdnumSet enforces by holding their union.
     */
    private SortedMap atomicList = new TreeMap();  // Map of Integer command ID to SmlCmd
    private SortedMap seqList = new TreeMap();     // Map of Integer command ID to SmlCmd
    private SortedMap nogroupList = new TreeMap(); // Map of Integer command ID to SmlCmd
    private SortedSet cmdnumSet = new TreeSet();    // Set of Integer command number
	/**
	 * Management tree results merged from every results reply, read by complete to update the
	 * inventory.
	 */
	private TreeMap resultsData = null;


    /**
     * The object argument must be the SyncMLDMDeviceObject this job targets; the cast fails on
     * anything else.
     */
    public DMSSyncMLDMCmdJob(Object o, DeviceJob dj) 
    {
        super(dj);
        deviceObject = (SyncMLDMDeviceObject) o;
        DMRASTraceLogger.debug(this, "ctor", 3, "DMSSyncMLDMCmdJob with DMS JobID=" + dj.getSubmittedJobID());
    }

    /**
     * Cleared at the start of init so a second call does not mix in commands left from an earlier
     * one.
     */
    private void initGroupingLists() 
    {
        atomicList.clear();
        seqList.clear();
        nogroupList.clear();
        cmdnumSet.clear();
    }

    /**
     * Runs in two phases: every parameter is first validated and built into a command held in the
     * grouping maps, and only then are commands queued, so a bad parameter fails the job with
     * nothing queued. Errors are reported through the device object's status fields rather than
     * thrown.
     */
    public void init()
    {
    	DMRASTraceLogger.debug(this, "init", 3, "***** DMSSyncMLDMCmdJob init");
        initGroupingLists();
        commandsSeen = NONE;
        jobParams = new HashMap(getJobParameters());
        keyset = jobParams.keySet();
        
        try {
            if (jobParams.size() == 0) {
                throw new BadParamException("DYM6474E_NO_JOB_PARMS");
            }

            // Each pass takes any remaining key, and the handler for its command removes every key
            // for that rank, so the next pass starts on a different command; HashMap order is
            // unspecified, which is why command numbers, not parse order, fix the send order.
            while (!keyset.isEmpty()) {
                // get next command
                DMRASTraceLogger.debug(1048576L, this, "init", 3, "Getting next command from job params");
                String key = (String) (keyset.iterator().next());
                // The rank selects which numbered set of keys the handler reads; for example rank
                // 2 for ADD makes cmdADD read keys starting 2#ADD.
                int rank = rankFromKey(key);
                int cmd = commandFromKey(getParmKeyStripInstance(key));
                // Recorded before the handler runs, so commandNumber already sees this command's
                // type when it checks for a job that mixes types.
                updateCmdsSeen(cmd);
                switch (cmd) {
                    case CMD_ADD:       cmdADD(rank);     break;
                    case CMD_ALERT:     cmdALERT(rank);   break;
                    case CMD_COPY:      cmdCOPY(rank);    break;
                    case CMD_DELETE:    cmdDELETE(rank);  break;
                    case CMD_EXEC:      cmdEXEC(rank);    break;
                    case CMD_GET:       cmdGET(rank);     break;
                    case CMD_REPLACE:   cmdREPLACE(rank); break;
                    case CMD_MODREG: 	cmdMODREG(rank);  break;
                    default:
                        throw new UnsupportedOperationException("BUG: Unrecognized cmd value = " + cmd);
                }
            }  // end of command job parameter processing
            DMRASTraceLogger.debug(this, "init", 3, "All commands processed");
            // The command numbers must come out as exactly 1..n with no gaps; see checkCmdNums.
            if (!checkCmdNums()) {
                throw new BadParamException("DYM6450E_BAD_CMD_NUMBER_SET");
            }
        }  // end of try around command processing loop
        catch (BadParamException e) {
            // Status code 4 together with the message key and its parameters marks the job failed;
            // the method returns before the queueing phase runs.
            deviceObject.jobStatusCode = 4;
            deviceObject.jobStatusMsg = e.key();
            deviceObject.jobStatusParams = e.params();
            DMRASTraceLogger.debug(this, "init", 3, 
                "Bad params, job failed. Key = '" + deviceObject.jobStatusMsg + ", param = " + 
                (deviceObject.jobStatusParams.length > 0 ? deviceObject.jobStatusParams[0] : "(null)"));
            return;
        }
        
        // Second phase: v collects a run of consecutive grouped commands and currentGroup says
        // which kind the run is. Walking the numbers in ascending order, an ungrouped command
        // flushes any pending run as one atomic or sequence command before it is queued alone. For
        // example, 1 and 2 atomic, 3 ungrouped and 4 sequence queue Atomic(1,2), then 3, then
        // Sequence(4) after the loop.
        Vector v = new Vector();
        int currentGroup = NO_GROUP;
        SmlCmd cmd = null;
        Iterator it = cmdnumSet.iterator();            
        while (it.hasNext()) {
            Integer cmdNum = (Integer) it.next();
            if ((cmd = (SmlCmd) nogroupList.get(cmdNum)) != null) {
                if (currentGroup == SEQUENCE_GROUP) {
                    if (!v.isEmpty()) {
                        DMRASTraceLogger.debug(1048576L, this, "init", 
                            3, v.size() + " Sequence commands queued.");
                        addSyncMLDMCmd(deviceObject.sequenceHandler.buildCmd(v));
                        v = new Vector();
                    }
                } else if (currentGroup == ATOMIC_GROUP) {
                    if (!v.isEmpty()) {
                        DMRASTraceLogger.debug(1048576L, this, "init", 
                            3, v.size() + " Atomic commands queued.");
                        addSyncMLDMCmd(deviceObject.atomicHandler.buildCmd(v));
                        v = new Vector();
                    }
                }
                // Queued on its own, and currentGroup is reset so the next grouped command starts
                // a fresh run.
                addSyncMLDMCmd(cmd);
                currentGroup = NO_GROUP;
            } else {
                if ((cmd = (SmlCmd) seqList.get(cmdNum)) != null) {
                    if (currentGroup == NO_GROUP) {
                        v.add(cmd);
                    } else if (currentGroup == SEQUENCE_GROUP) {
                        v.add(cmd);
                    } else if (currentGroup == ATOMIC_GROUP) {
                        if (!v.isEmpty()) {
                            DMRASTraceLogger.debug(1048576L, this, "init", 
                                3, v.size() + " Atomic commands queued.");
                            addSyncMLDMCmd(deviceObject.atomicHandler.buildCmd(v));
                            v = new Vector();
                            v.add(cmd);
                        }
                    }
                    currentGroup = SEQUENCE_GROUP;
                } else {
                    if ((cmd = (SmlCmd) atomicList.get(cmdNum)) != null) {
                        if (currentGroup == NO_GROUP) {
                            v.add(cmd);
                        } else if (currentGroup == ATOMIC_GROUP) {
                            v.add(cmd);
                        } else if (currentGroup == SEQUENCE_GROUP) {
                            if (!v.isEmpty()) {
                                DMRASTraceLogger.debug(1048576L, this, "init", 
                                    3, v.size() + " Sequence commands queued.");
                                addSyncMLDMCmd(deviceObject.sequenceHandler.buildCmd(v));
                                v = new Vector();
                                v.add(cmd);
                            }
                        }
                        currentGroup = ATOMIC_GROUP;
                    }
                }
            }
        }  // end of iterator over command vector
        // A run still open when the numbers end is flushed here, since no ungrouped command
        // followed to close it.
        if (currentGroup == SEQUENCE_GROUP) {  // ends in Sequence (last command not in a group)
            if (!v.isEmpty()) {
                DMRASTraceLogger.debug(1048576L, this, "init", 
                    3, v.size() + " Sequence commands queued.");
                addSyncMLDMCmd(deviceObject.sequenceHandler.buildCmd(v));
            }
        } else if (currentGroup == ATOMIC_GROUP) { // ends in Atomic (last command not in a group)
            if (!v.isEmpty()) {
                DMRASTraceLogger.debug(1048576L, this, "init", 
                    3, v.size() + " Atomic commands queued.");
                addSyncMLDMCmd(deviceObject.atomicHandler.buildCmd(v));
            }
        }

        DMRASTraceLogger.debug(1048576L, this, "init", 3, "***** init COMPLETE");
            
    }  // end of init method

    /**
     * Returns the value, or null when the key is absent, and removes the key so the init loop does
     * not revisit it; handlers consume every key they might use, even ones they then ignore, for
     * that reason.
     */
    private String consume(String key)
    {
        String val = (String) jobParams.get(key);
        keyset.remove(key);
        return val;
    }

    /*
     * If a CMD_NUMBER is specified: use it.
     * If none is specified: cmdnum == rank
     * If the command type can be determined: allow multiple occurrences of that command
     * If the command type cannot be determined: only one occurrence of the command with that rank. 
     *     To relax this, you need to use the grouping mechanism.
     */    
    private int commandNumber(String cmdNumStr, int cmd, 
        int rank, String badKey, String missingKey, String cmdKey) throws BadParamException
    {
        // An explicit number that is not a positive integer is rejected with badKey, including one
        // getCmdNumber could not parse and returned -1 for. Without a number, rank is used only
        // while every command so far is this type. For example, a job holding ADD and GET reaches
        // MULTIPLE, and whichever is parsed second fails with missingKey if it lacks a number.
        int cmdNum;
        if (cmdNumStr != null) {
            cmdNum = getCmdNumber(cmdNumStr);
            if (cmdNum < 1) {
                throw new BadParamException(badKey, cmdNumStr, cmdKey);
            }
        } else {
            if ((NONE != commandsSeen) && (cmd != commandsSeen)) {
                throw new BadParamException(missingKey, cmdKey);
            }
            cmdNum = rank;
            if (cmdNum < 1) {
                throw new BadParamException("DYM6453E_BAD_RANK_P",
                    Integer.toString(rank));
            }
        }
        return cmdNum;
    }

    private static void checkForMissing(String s, String errorKey) throws BadParamException
    {
        // A blank or whitespace-only value counts as missing, as does null.
        if ((null == s) || s.trim().equals("")) {
            throw new BadParamException(errorKey);
        }
    }

    private static void checkForMissing(String s, String errorKey, String cmdKey) throws BadParamException
    {
        if ((null == s) || s.trim().equals("")) {
            throw new BadParamException(errorKey, cmdKey);
        }
    }

    private void cmdALERT(int rank) throws BadParamException
    {
        DMRASTraceLogger.debug(1048576L, this, "cmdALERT", 3, "ALERT command");
        // Keys are read first under the rank#ALERT prefix; for rank 1 the bare ALERT prefix is
        // used instead when no type is found there, so single-command jobs can omit the prefix.
        String cmdRank = rank + "#" + "ALERT";
        String typeStr = consume(cmdRank + "_TYPE");
        if ((rank == 1) && (typeStr == null)) {
            cmdRank = "ALERT";
            typeStr = consume(cmdRank + "_TYPE");
        }

        String groupStr  = consume(cmdRank + "_CMD_GROUP");
        String cmdNumStr = consume(cmdRank + "_CMD_NUMBER");
        String data      = consume(cmdRank + "_DATA");
        String mindt     = consume(cmdRank + "_PARM_MINDT");
        String maxdt     = consume(cmdRank + "_PARM_MAXDT");
        String it        = consume(cmdRank + "_PARM_IT");
        String maxlen    = consume(cmdRank + "_PARM_MAXLEN");
        String et        = consume(cmdRank + "_PARM_ET");
        String dr        = consume(cmdRank + "_PARM_DR");

        Vector parms = new Vector();

        // Each if here is independent despite the brace layout. MINDT and MAXDT are added for any
        // type, MAXLEN, IT and ET only for type 3, and DR for any type but 1, each only when
        // present.
        if (mindt != null) {
            parms.add("MINDT=" + mindt);
        } if (maxdt != null) {
            parms.add("MAXDT=" + maxdt);
        } if (maxlen != null && typeStr.equals("3")) {
            parms.add("MAXLEN=" + maxlen);
        } if (it != null && typeStr.equals("3")) {
            parms.add("IT=" + it);
        } if (et != null && typeStr.equals("3")) {
            parms.add("ET=" + et);
        } if (dr != null && !typeStr.equals("1")) {
            parms.add("DR=" + dr);
        }

        // User Choices: Handles choices 1 to 20 currently.
        String[] userChoices = new String[20];
        String choice;
        int choiceIndex = 0;
        // Scans CHOICE_1 to CHOICE_20 and packs the ones present to the front: CHOICE_1 and
        // CHOICE_3 land at indexes 0 and 1, and unused slots stay null.
        for (int i = 1; i < 21; i++) {
            choice = consume(cmdRank + "_PARM_CHOICE_" + i);
            if (choice != null) {
                userChoices[choiceIndex] = choice;
                DMRASTraceLogger.debug(this, "cmdAlert", 3, "User Choice is: " + choice);
                choiceIndex ++;
            }
        }

        int cmdNum = commandNumber(cmdNumStr, CMD_ALERT, rank, "DYM6457E_BAD_CMD_NUMBER_P", 
            "DYM6458E_MISSING_CMD_NUMBER", 
            SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_ALERT"));

        checkForMissing(data, "DYM6461E_MISSING_ALERT_DATA");

        checkForMissing(typeStr, "DYM6460E_MISSING_ALERT_TYPE");

        int type;
        try {
            type = Integer.parseInt(typeStr);
        } catch (NumberFormatException e) {
            throw new BadParamException("DYM6459E_BAD_ALERT_TYPE_P", typeStr);
        }
        String s;
        // Types 1 to 5 map onto the codes 1100 to 1104 passed to the alert handler; any other
        // number is rejected with the same error as an unparseable type.
        switch (type) {
            case 1:
                s = String.valueOf(1100);
                DMRASTraceLogger.debug(this, "cmdAlert", 3, "Display alert");
                break;
            case 2:
                s = String.valueOf(1101);
                DMRASTraceLogger.debug(this, "cmdAlert", 3, "confirmation alert");
                break;
            case 3:
                s = String.valueOf(1102);
                DMRASTraceLogger.debug(this, "cmdAlert", 3, "Display alert");
                break;
            case 4:
                s = String.valueOf(1103);
                DMRASTraceLogger.debug(this, "cmdAlert", 3, "Display alert");
                break;
            case 5:
                s = String.valueOf(1104);
                DMRASTraceLogger.debug(this, "cmdAlert", 3, "Display alert");
                break;
            default:
                throw new BadParamException("DYM6459E_BAD_ALERT_TYPE_P", typeStr);
        }
        SmlCmd cmd = deviceObject.alertHandler.buildCmd(s, null, data, parms, userChoices);
        addToGroupingList(cmd, groupStr, cmdNum);  // throws BadParamException
    }

    private void cmdADD(int rank) throws BadParamException
    {
        DMRASTraceLogger.debug(1048576L, this, "cmdADD", 3, "ADD command");
        // Same prefix rule as cmdALERT, keyed on the target URI: rank 1 falls back to the bare ADD
        // prefix.
        String cmdRank = rank + "#" + "ADD";
        String targetURI = consume(cmdRank + "_ITEM_1_TARGET_URI");
        if ((rank == 1) && (targetURI == null)) {
            cmdRank = "ADD";
            targetURI = consume(cmdRank + "_ITEM_1_TARGET_URI");
        }

        String groupStr  = consume(cmdRank + "_CMD_GROUP");
        String cmdNumStr = consume(cmdRank + "_CMD_NUMBER");
        String metaType = consume(cmdRank + "_ITEM_1_METATYPE");
        String metaFormat = consume(cmdRank + "_ITEM_1_METAFORMAT");
        String data = consume(cmdRank + "_ITEM_1_DATA");

        int cmdNum = commandNumber(cmdNumStr, CMD_ADD, rank, "DYM6457E_BAD_CMD_NUMBER_P", 
            "DYM6458E_MISSING_CMD_NUMBER", 
            SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_ADD"));
        
        checkForMissing(targetURI, "DYM6463E_MISSING_TARGET_URI", SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_ADD"));

        // The format defaults to chr; a null DATA becomes empty except for node format, where it
        // stays null.
        if (null == metaFormat) {
            metaFormat = "chr";
        }
        if ((null == data) && !metaFormat.equals("node")) {
            DMRASTraceLogger.debug(1048576L, this, "cmdADD", 3, "null Data in Add command");
            data = "";
        }
        SmlCmd cmd;
        // Formats ending in from URL treat DATA as a URL; dataFromURL fetches it and returns the
        // format to hand the builder. For example, bin from URL on an XML device becomes b64 with
        // the data in stringFromURL.
        if (metaFormat.endsWith("from URL")) {
            checkForMissing(data, "DYM6466E_MISSING_DATA_URL", 
                	   SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_ADD"));
            metaFormat = dataFromURL(metaFormat, data);  // if it gets here, a URL was specified w/legit metaFormat
            if (stringFromURL != null) {
                cmd = SyncMLDMDeviceObject.addHandler.buildCmd(deviceObject, targetURI, 
                                                               stringFromURL, metaType, null, metaFormat);
            } else {
                cmd = SyncMLDMDeviceObject.addHandler.buildCmd(deviceObject, targetURI, 
                                                               bytesFromURL, metaType, null, metaFormat);
            }
        } else {         
        cmd = SyncMLDMDeviceObject.addHandler.buildCmd(deviceObject, targetURI,
                                                       data, metaType, null, metaFormat);
        }
        
        addToGroupingList(cmd, groupStr, cmdNum);  // throws BadParamException
    }    
    
    private void cmdMODREG(int rank) throws BadParamException
    {
        DMRASTraceLogger.debug(1048576L, this, "cmdMODREG", 3, "MODREG command");

        SmlCmd cmd = null;
        String cmdRank = rank + "#" + "MODREG";
        String targetURI = consume(cmdRank + "_ITEM_1_TARGET_URI");
        if ((rank == 1) && (targetURI == null)) {
            cmdRank = "MODREG";
            targetURI = consume(cmdRank + "_ITEM_1_TARGET_URI");
        }

        // Registry edits are always ungrouped and take no command number; -1 makes
        // addToGroupingList use one past the highest ungrouped number, for example 4 when
        // ungrouped 1 and 3 already exist.
        String groupStr  = Integer.toString(NO_GROUP);
        String metaType = "";
        String metaFormat = consume(cmdRank + "_ITEM_1_METAFORMAT");
        String data = consume(cmdRank + "_ITEM_1_DATA");
        String operation = consume(cmdRank + "_CMD_OPERATION");

        int cmdNum = -1;
        
        checkForMissing(targetURI, "DYM6463E_MISSING_TARGET_URI", SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_MODREG"));
        
        // map the registry path below ./Registry
        targetURI = targetURI.replace('\\', '/');
        // For example HKLM\Software\App becomes ./Registry/HKLM/Software/App, while a path already
        // starting with / only gets the prefix.
        if (!targetURI.startsWith("/")) {
            targetURI = "/" + targetURI;
        }
        targetURI = "./Registry" + targetURI;
        
        if (null == metaFormat) {
            metaFormat = "chr";
        }
        
        if ((null == data) && !metaFormat.equals("node")) {
            DMRASTraceLogger.debug(1048576L, this, "cmdMODREG", 3, "null Data in Add command");
            data = "";
        }
      
        // ADD_OR_MODIFY builds an Add through the same path as cmdADD, URL data included, with an
        // empty meta type; DELETE builds a Delete of the mapped path.
        if (operation.equals(ADD_OR_MODIFY)) {
            if (metaFormat.endsWith("from URL")) {
                checkForMissing(data, "DYM6466E_MISSING_DATA_URL", 
                    		SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_MODREG"));
                metaFormat = dataFromURL(metaFormat, data);	// if it gets here, a URL was specified w/legit metaFormat
                if (stringFromURL != null) {
                    cmd = SyncMLDMDeviceObject.addHandler.buildCmd(deviceObject, targetURI,
                        	stringFromURL, metaType, null, metaFormat);
                } else {
                    cmd = SyncMLDMDeviceObject.addHandler.buildCmd(deviceObject, targetURI,
                        	bytesFromURL, metaType, null, metaFormat);
                }
            } else {
                cmd = SyncMLDMDeviceObject.addHandler.buildCmd(deviceObject, targetURI,
                        data, metaType, null, metaFormat);
            }
        } else if (operation.equals(DELETE)) {
            cmd = SyncMLDMDeviceObject.deleteHandler.buildCmd(targetURI);
        }    
        
        addToGroupingList(cmd, groupStr, cmdNum);  // throws BadParamException
    }       

    private void cmdCOPY(int rank) throws BadParamException
    {
        DMRASTraceLogger.debug(1048576L, this, "cmdCOPY", 3, "COPY command");
        String cmdRank = rank + "#" + "COPY";
        String targetURI = consume(cmdRank + "_ITEM_1_TARGET_URI");
        if ((rank == 1) && (targetURI == null)) {
            cmdRank = "COPY";
            targetURI = consume(cmdRank + "_ITEM_1_TARGET_URI");
        }

        String groupStr  = consume(cmdRank + "_CMD_GROUP");
        String cmdNumStr = consume(cmdRank + "_CMD_NUMBER");
        String sourceURI = consume(cmdRank + "_ITEM_1_SOURCE_URI");

        // Both the target and source URI are checked after the command number, so a bad number is
        // the error reported first.
        int cmdNum = commandNumber(cmdNumStr, CMD_COPY, rank, "DYM6457E_BAD_CMD_NUMBER_P", 
            "DYM6458E_MISSING_CMD_NUMBER", 
            SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_COPY"));
        
        checkForMissing(targetURI, "DYM6463E_MISSING_TARGET_URI", SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_COPY"));

        checkForMissing(sourceURI, "DYM6465E_MISSING_SOURCE_URI", SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_COPY"));

        SmlCmd cmd = SyncMLDMDeviceObject.copyHandler.buildCmd(sourceURI, targetURI);

        addToGroupingList(cmd, groupStr, cmdNum);  // throws BadParamException
    }

    private void cmdDELETE(int rank) throws BadParamException
    {
        DMRASTraceLogger.debug(1048576L, this, "cmdDELETE", 3, "DELETE command");
        String cmdRank = rank + "#" + "DELETE";
        String targetURI = consume(cmdRank + "_ITEM_1_TARGET_URI");
        if ((rank == 1) && (targetURI == null)) {
            cmdRank = "DELETE";
            targetURI = consume(cmdRank + "_ITEM_1_TARGET_URI");
        }

        String groupStr  = consume(cmdRank + "_CMD_GROUP");
        String cmdNumStr = consume(cmdRank + "_CMD_NUMBER");

        int cmdNum = commandNumber(cmdNumStr, CMD_DELETE, rank, "DYM6457E_BAD_CMD_NUMBER_P", 
            "DYM6458E_MISSING_CMD_NUMBER", 
            SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_DELETE"));

        checkForMissing(targetURI, "DYM6463E_MISSING_TARGET_URI", SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_DELETE"));


        SmlCmd cmd = deviceObject.deleteHandler.buildCmd(targetURI);
        
        addToGroupingList(cmd, groupStr, cmdNum);  // throws BadParamException
    }

    private void cmdEXEC(int rank) throws BadParamException
    {
        DMRASTraceLogger.debug(1048576L, this, "cmdEXEC", 3, "EXEC command");
        String cmdRank = rank + "#" + "EXEC";
        String targetURI = consume(cmdRank + "_ITEM_1_TARGET_URI");
        if ((rank == 1) && (targetURI == null)) {
            cmdRank = "EXEC";
            targetURI = consume(cmdRank + "_ITEM_1_TARGET_URI");
        }

        String groupStr   = consume(cmdRank + "_CMD_GROUP");
        String cmdNumStr  = consume(cmdRank + "_CMD_NUMBER");
        String data       = consume(cmdRank + "_ITEM_1_DATA");
        String corr       = consume(cmdRank + "_ITEM_1_CORRELATOR");

        int cmdNum = commandNumber(cmdNumStr, CMD_EXEC, rank, "DYM6457E_BAD_CMD_NUMBER_P", 
            "DYM6458E_MISSING_CMD_NUMBER", 
            SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_EXEC"));

        checkForMissing(targetURI, "DYM6463E_MISSING_TARGET_URI", SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_EXEC"));

        // The command is built before the correlator check and is discarded along with the job if
        // that check fails.
        SmlCmd cmd = SyncMLDMDeviceObject.execHandler.buildCmd(targetURI, data);
        
        // A correlator needs a protocol version above 1; at version 1 or less the job fails,
        // naming the correlator key and the version string.
        if (corr != null) {
            if (deviceObject.getSyncVersion() <= 1) {
                throw new BadParamException("DYM6484E_NOT_SUPPORTED_IN_OMADM_VERSION", 
                    cmdRank + "_ITEM_1_CORRELATOR", SyncMLUtil.getOMADMVersionString(deviceObject.getSyncVersion()));
            } else {
                PCData correlator = SyncMLUtil.createCorrelator(corr);
                ((SmlExec)cmd).setCorrelator(correlator);
            }
        }

        addToGroupingList(cmd, groupStr, cmdNum);  // throws BadParamException
    }

    private void cmdGET(int rank) throws BadParamException
    {
        DMRASTraceLogger.debug(1048576L, this, "cmdGET", 3, "GET command");
        String cmdRank = rank + "#" + "GET";
        String targetURI = consume(cmdRank + "_ITEM_1_TARGET_URI");
        if ((rank == 1) && (targetURI == null)) {
            cmdRank = "GET";
            targetURI = consume(cmdRank + "_ITEM_1_TARGET_URI");
        }

        String groupStr  = consume(cmdRank + "_CMD_GROUP");
        String cmdNumStr = consume(cmdRank + "_CMD_NUMBER");

        // Unlike the other handlers, GET checks the target before the command number, so a job
        // with both problems reports the missing target.
        checkForMissing(targetURI, "DYM6463E_MISSING_TARGET_URI", SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_GET"));

        int cmdNum = commandNumber(cmdNumStr, CMD_GET, rank, "DYM6457E_BAD_CMD_NUMBER_P", 
            "DYM6458E_MISSING_CMD_NUMBER", 
            SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_GET"));

        SmlCmd cmd = SyncMLDMDeviceObject.getHandler.buildCmd(targetURI);

        addToGroupingList(cmd, groupStr, cmdNum);  // throws BadParamException
    }

    private void cmdREPLACE(int rank) throws BadParamException
    {
        DMRASTraceLogger.debug(1048576L, this, "cmdReplace", 3, "REPLACE command");
        String cmdRank = rank + "#" + "REPLACE";
        String targetURI = consume(cmdRank + "_ITEM_1_TARGET_URI");
        if ((rank == 1) && (targetURI == null)) {
            cmdRank = "REPLACE";
            targetURI = consume(cmdRank + "_ITEM_1_TARGET_URI");
        }

        String groupStr  = consume(cmdRank + "_CMD_GROUP");
        String cmdNumStr = consume(cmdRank + "_CMD_NUMBER");
        String altDataSource = consume(cmdRank + "_ITEM_1_ALTDATASOURCE");
        String data = consume(cmdRank + "_ITEM_1_DATA");

        int cmdNum = commandNumber(cmdNumStr, CMD_REPLACE, rank, "DYM6457E_BAD_CMD_NUMBER_P", 
            "DYM6458E_MISSING_CMD_NUMBER", 
            SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_REPLACE"));

        checkForMissing(targetURI, "DYM6463E_MISSING_TARGET_URI", SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_REPLACE"));

        // A null DATA becomes empty, so a plain Replace always carries data.
        if (null == data) {
            DMRASTraceLogger.debug(1048576L, this, "cmdREPLACE", 3, "null Data in Replace command");
                data = "";
        }
         
        SmlCmd cmd;
        // URL data is chosen by an ALTDATASOURCE ending in from URL, not by the format; the value
        // dataFromURL returns is passed as the last builder argument, where the plain call passes
        // null.
        if ((altDataSource != null) && altDataSource.endsWith("from URL")) {	
      		checkForMissing(data, "DYM6466E_MISSING_DATA_URL", 
                    	   SyncMLDMUtil.getNLSKeyForMessageParm("SYNCMLDM_CMD_REPLACE"));
            altDataSource = dataFromURL(altDataSource, data);  // if it gets here, a URL was specified w/legit metaFormat
            if (stringFromURL != null) {
                cmd = SyncMLDMDeviceObject.replaceHandler.buildCmd(deviceObject, targetURI, 
                                                                   stringFromURL, null, null, altDataSource);
            } else {
                cmd = SyncMLDMDeviceObject.replaceHandler.buildCmd(deviceObject, targetURI,
                                                                   bytesFromURL, null, null, altDataSource);
            }
        } else {
            cmd = SyncMLDMDeviceObject.replaceHandler.buildCmd(deviceObject, targetURI,
                         data, null, null, null);
        }
        addToGroupingList(cmd, groupStr, cmdNum);  // throws BadParamException
    }

    /**
     * Files cmd under cmdNum in the map chosen by groupStr: no group, atomic or sequence, with any
     * other grouping failing. A -1 number becomes one past the highest key in that map, or 1 if
     * the map is empty. A number already used in this map, or in any other map through the shared
     * cmdnumSet, fails as a duplicate.
     */
    private void addToGroupingList(SmlCmd cmd, String groupStr, int cmdNum) throws BadParamException
    {
        SortedMap list;
        switch (getCmdGrouping(groupStr)) {
            case NO_GROUP:
                list = nogroupList;
                break;
            case ATOMIC_GROUP:
                list = atomicList;
                break;
            case SEQUENCE_GROUP:
                list = seqList;
                break;
            default:
                throw new BadParamException("DYM6452E_BAD_GROUPING_P", groupStr);
        }
        if (cmdNum == -1) {
            // use the number after the highest one already in the list
            if (list.size() > 0) {
                Integer highestKey = (Integer) list.lastKey();
                cmdNum = highestKey.intValue() + 1;
            } else {
                cmdNum = 1;
            }
        }
        Integer cmdNumI = new Integer(cmdNum);
        if (list.put(cmdNumI, cmd) != null) {
            throw new BadParamException("DYM6451E_DUPLICATE_CMD_NUMBER_P", Integer.toString(cmdNum));
        }
        if (!cmdnumSet.add(cmdNumI)) {
            throw new BadParamException("DYM6451E_DUPLICATE_CMD_NUMBER_P", Integer.toString(cmdNum));
        }
    }

    private boolean checkCmdNums()
    {
        // Since the set holds distinct integers, a first value of 1 and a last value equal to the
        // size together mean the numbers are exactly 1..n. Example: {1,2,4} has size 3 and last 4,
        // so it fails, while {1,2,3} passes.
        if ((cmdnumSet.size()  == ((Integer) cmdnumSet.last()).intValue()) &&
             ((Integer) cmdnumSet.first()).intValue() == 1) {    
            return true;
        }
        DMRASTraceLogger.debug(this, "checkCmdNums", 3, 
            "ERROR: bad command number set; size = " + cmdnumSet.size() + ", first = " + 
            cmdnumSet.first() + ", last = " + cmdnumSet.last());
        return false;
    }

    /**
     * Handles replies from the device: element ID 37 is treated as a status and 30 as results, as
     * the casts show, and every other element is ignored.
     */
    public void process(SmlCmd cmd)
    {
        DMRASTraceLogger.debug(1048576L, this, "",
            3, "DMSSyncMLDMCmdJob process");
		int statusCode=200;
        switch (cmd.getElementID()) {
           case 37:
                SmlStatus statusCmd = (SmlStatus) cmd;

                String statusData = (statusCmd.getData()).getContentAsString();
                String cmdRef = (statusCmd.getCmdRef()).getContentAsString();
				// Statuses referring to the header are skipped; the others default to 200 when
				// their data is not an integer, so an unparseable status counts as success.
				if (!SyncMLDMConstants.SYNCHDR_STATUS_CMDREF.equals(cmdRef))
				{
                	try {
			            statusCode = Integer.parseInt(statusData);
		            } catch (NumberFormatException nfx) {
			            DMRASTraceLogger.debug(this, "process", 3, "statusCode invalid integer!!!!!!");
					}
                	if (statusCode!=200)
                	{
                		// Failures other than 401 and 407 are logged against the job; a 200 status
                		// answering an Alert instead logs the user interface data it carries.
                		if (statusCode!=401 && statusCode != 407){
							SyncMLDMUtil.logSyncMLDMStatusMessageForJob(deviceObject, statusCmd, false);
                		}
                	}
                	else
                	{
	                	if (statusCmd.getCmd().getContentAsString().equals("Alert")) {
                			DMRASTraceLogger.debug(this, "process", 3, "Logging value from alert status command");
   	                		SyncMLDMUtil.logSyncMLDMUIAlertData(deviceObject, statusCmd);
                		}
                	}
				}
                break;
			case 30:
				// Results from several replies accumulate, and a key present in more than one
				// keeps the latest value; every results reply is logged whether or not it held
				// tree data.
				TreeMap result = SyncMLDMUtil.getMgmtTreeResultsData(cmd);
				if (result != null)
				{
					if (resultsData == null)
						resultsData = new TreeMap(result);
					else
						resultsData.putAll(result);
				}
				// log the results message
				SyncMLDMUtil.logSyncMLDMResultsMessageForJob(deviceObject, (SmlResults)cmd);
				break;
			default:
				break;
        }
    }

    /**
     * When any tree results arrived, they are turned into inventory updates for this device. A
     * DeviceManagementException there is only traced, so the job is still completed and
     * completeJob's answer is returned.
     */
    public boolean complete(int statusCode)
    {

		try
		{
			if (resultsData != null && resultsData.size() >0)
			{
				ArrayList invUpdateList = SyncMLDMUtil.buildMgmtTreeInvUpdateList(resultsData, "SYNCDM_TREE");
				if (invUpdateList !=null && invUpdateList.size()>0)
				{
					DeviceManagementServerServlet.getDeviceManagementAPIWrapper()
						.updateInventoryOfDevice(deviceObject.getDmsPervasiveDeviceID(), invUpdateList, "UPDATE");
					
				}

			}
		}
		catch (DeviceManagementException dme)
		{
			DMRASTraceLogger.debug(this, "complete", 3, "ERROR!! CONNECTING!!!");
		}


        DMRASTraceLogger.debug(1048576L, this, "complete", 
            3, "DMSSyncMLDMCmdJob complete");
        return SyncMLDMDeviceCommunicationManager.completeJob(deviceObject, statusCode);
    }

    /**
     * Fetches urlname and decides the format handed to the command builder; both outputs are reset
     * first so a previous command's data never carries over. bin from URL gives base64 text and
     * b64 for an XML device, or raw bytes and bin otherwise; chr from URL decodes UTF-8 and gives
     * chr; any other format fails.
     */
    private String dataFromURL(String metaFormat, String urlname) throws BadParamException
    {
        stringFromURL = null;
        bytesFromURL = null;
        DMRASTraceLogger.debug(1048576L, this, "dataFromURL", 3, "URL = " + urlname + ", format = " + metaFormat);
        try {
            byte[] content = getContent(urlname);
            if (DMRASTraceLogger.isLoggable(1048576L)) {
                DMRASTraceLogger.debug(this, "dataFromURL", 3, content.length + " bytes read from URL");
            }
            if (metaFormat.equals("bin from URL")) {
                if (deviceObject.isXML()) {
                    stringFromURL = new String(BASE64Encoder.encode(content));
                    return "b64";
                } else {
                    bytesFromURL = content;
                    return "bin";
                }
            } else     /* metaFormat must be "chr from URL" */ {
                if (!metaFormat.equals("chr from URL"))
                    throw new BadParamException("DYM6456E_INVALID_METAFORMAT_P",
                            metaFormat);

              try {
                stringFromURL = new String(content, "UTF-8");
              } catch (UnsupportedEncodingException e) {
				// This is never hit
				throw new RuntimeException("Unsupported encoding exception for UTF-8");
              }
              return "chr";
           }  
        }catch (IOException iox) {
            DMRASTraceLogger.exception(this, "dataFromURL", 3, iox);
            // key should be standardized, not cmd specific
            throw new BadParamException("DYM6455E_CANNOT_READ_URL_P", urlname);
        }
    }

	/**
	 * Reads the content of the given URL into a byte array.
	 */
	public static synchronized byte[] getContent(String srcURL) throws IOException
	{
		// Static and synchronized, so fetches from every instance run one at a time on the class
		// lock.
		String encoding = "UTF-8";
		URL url = null;
		boolean dolog = DMRASTraceLogger.isLoggable(1048576L);

		try 
		{
			//encode URL
			URL temp = new URL(srcURL);
            String proto= temp.getProtocol();

            // For http and https URLs the file part is re-encoded with UTF-8 while protocol, host
            // and port are kept; other protocols are used as given, and a malformed URL becomes an
            // IOException.
            if (proto!=null && proto.startsWith("http"))
            {
                url = new URL(temp.getProtocol(), temp.getHost(), temp.getPort(), URLEncoder.encodePath(new URL(srcURL).getFile(), encoding));
            }
            else
            url = temp;

			if (dolog)
				DMRASTraceLogger.debug(1048576L, className, "getContent", 3, "encoded url:" + url);
		}
		catch (MalformedURLException e)
		{
			throw new IOException("Bad URL");
		}
		URLConnection conn = url.openConnection();
		// getContent is called before the response check, and for text types its result is read as
		// the body stream.
		Object obj = conn.getContent();

		if (conn instanceof HttpURLConnection)
		{
			HttpURLConnection httpConn = (HttpURLConnection)conn;
			int resp = httpConn.getResponseCode();
			// Any status outside 200 to 299 fails; for example 404 / 100 is 4.
			if (resp / 100 != 2) // not a 2xx response
				throw new IOException("Bad response from HTTP server: " + resp +
								" URL: " + url.toString());
		}
		String contentType = conn.getContentType();
		
		if (dolog)
			DMRASTraceLogger.debug(1048576L, className, "getContent", 3, "URL contentType = " + contentType);

		// Text types are read from the getContent object in 4096-byte chunks until a read returns
		// no bytes.
		if (contentType.startsWith("text/"))  // handle text types
		{
			BufferedInputStream bis = new BufferedInputStream((java.io.InputStream) obj);	
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte[] buff = new byte[4096];

			int bytesRead;
			try {
				while ((bytesRead = bis.read(buff)) > 0) {
          	            	bos.write(buff, 0, bytesRead);
				}
			} catch (IOException e) {
				throw new IOException("Read file failed.");
			}
			bos.close();
			bis.close();

			byte data[] = bos.toByteArray();
			bos = null;
			bis = null;
			conn = null;
			url = null;
			return data;
		}

		else  // handle non-text types
		{	
			int bytesRead = 0;
			int bytesToRead = 4096;				// 4k byte blocks

			int contentLength = conn.getContentLength();
         	if (dolog)
			{
				String msg = "**** contentLength = " + contentLength; 
				DMRASTraceLogger.debug(1048576L, className, "getContent", 3, msg);
			}
			InputStream dataFile = conn.getInputStream();
			ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
			byte[] buff = new byte[bytesToRead];
			int offset = 0;

			// read in blocks; stop at the declared length if known, otherwise at end of stream
			while (contentLength < 0 || offset < contentLength)
			{
				if (dolog)
				{
					String msg = "**** offset = " + offset + "**** bytesRead = " + bytesRead; 
					DMRASTraceLogger.debug(1048576L, className, "getContent", 3, msg);
				}

				int len = bytesToRead;
				// Each read is clamped to what remains of the declared length; for 10000 bytes the
				// reads ask for 4096, 4096 and then 1808.
				if (contentLength >= 0 && contentLength - offset < len)
					len = contentLength - offset;

				bytesRead = dataFile.read(buff, 0, len);
				// An early end of stream stops the loop, so a body shorter than its declared
				// length is returned short rather than failing.
				if (bytesRead == -1)
					break;

				dataBuffer.write(buff, 0, bytesRead);
				offset = offset + bytesRead;				//bump the offset pointer
			}

			dataFile.close();
			dataFile = null;
			conn = null;
			url = null;

			return dataBuffer.toByteArray();
		}

	}  // end of getContent()	

    /**
     * A missing or non-numeric group falls back to no group; any other number is passed through
     * for addToGroupingList to check.
     */
    private static int getCmdGrouping(String cmdGrouping)
    {
        if (null == cmdGrouping) {
            return NO_GROUP;
        }
        try {
            return Integer.parseInt(cmdGrouping);
        } catch (NumberFormatException e) {
            DMRASTraceLogger.debug(className, "getCmdGrouping", 3, 
                "ERROR: bad command grouping = '" + cmdGrouping + "'");
            return NO_GROUP;
        }
    }

    /**
     * Returns -1 for missing or non-numeric input, which commandNumber rejects as not positive.
     */
    private static int getCmdNumber(String cmdNumber)
    {
        if (null == cmdNumber) {
            return -1;
        }
        try {
            return Integer.parseInt(cmdNumber);
        } catch (NumberFormatException e) {
            DMRASTraceLogger.debug(className, "getCmdNumber", 3, 
                "ERROR: bad command number = '" + cmdNumber + "'");
            return -1;
        }
    }
    
    /**
     * Keys starting ALERT carry no rank prefix and count as rank 1; otherwise the key's instance
     * is used, with 0 treated as 1, matching the bare-prefix fallback each handler applies to rank
     * 1.
     */
    private static int rankFromKey(String s) throws BadParamException
    {
        if (s.startsWith("ALERT")) {
            return 1;
        }
        int i = getParmKeyInstance(s);
        if (i == 0) {
            i = 1;
        }
        return i;
    }

    /**
     * Expects the key with its instance removed and matches by first letter and then by prefix, so
     * for example ADD_ITEM_1_DATA gives CMD_ADD; a key naming no known command fails the job.
     */
    private static int commandFromKey(String s) throws BadParamException
    {        
        switch (s.charAt(0)) {
            case 'A':
                if (s.startsWith("ADD")) {
                    return CMD_ADD;
                }
                if (s.startsWith("ALERT")) {
                    return CMD_ALERT;
                }
                break;
            case 'C':
                if (s.startsWith("COPY")) {
                    return CMD_COPY;
                }
                break;
            case 'D':
                if (s.startsWith("DELETE")) {
                    return CMD_DELETE;
                }
                break;
            case 'E':
                if (s.startsWith("EXEC")) {
                    return CMD_EXEC;
                }
                break;
            case 'G':
                if (s.startsWith("GET")) {
                    return CMD_GET;
                }
                break;
            case 'M':
                if (s.startsWith("MODREG")) {
                    return CMD_MODREG;
                }
                break;
            case 'R':
                if (s.startsWith("REPLACE")) {
                    return CMD_REPLACE;
                }
                break;
        }
        throw new BadParamException("DYM6449E_UNRECOGNIZED_CMD_IN_PARAM_KEY_P", s);
    }

    /**
     * Moves commandsSeen forward: NONE or INVALID takes the first command, a repeat of the same
     * type changes nothing, and a different type turns a single type into MULTIPLE, which then
     * stays. For example ADD, ADD, GET gives CMD_ADD, CMD_ADD, MULTIPLE.
     */
    private void updateCmdsSeen(int cmd)
    {
        if (commandsSeen == cmd) {
            return;
        }
        switch (commandsSeen) {
            case MULTIPLE:
                return;
            case NONE:
            case INVALID:
                commandsSeen = cmd;
                return;
            default:
                if (commandsSeen > 0) {
                    commandsSeen = MULTIPLE;
                    return;
                }
                throw new RuntimeException("BUG: Unexpected value of commandsSeen = " + commandsSeen);
        }
    }
}  // end of DMSSyncMLDMCmdJob class
