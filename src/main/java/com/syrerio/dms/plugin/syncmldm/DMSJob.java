package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlAtomicSequence;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlResults;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.subdtds.SmlMetInf;
import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMConstants;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMUtil;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base class for the SyncML DM job types.
 * All of the various job type subclasses derive from 
 * this class which is why it is abstract.
 * Allows all job types to have standard operation(s).
 * This class is NOT thread-safe.
 */
public abstract class DMSJob {
    public static final String copyright = "\n\n(C) Copyright Northwind Labs 2000, 2002\n\n";

	private static final String className = "com.syrerio.dms.plugin.syncmldm.DMSJob";
	
	/**
	 * The SyncMLDMDeviceObject that is wrapped with this
	 * DMSJob.
	 */
	protected SyncMLDMDeviceObject deviceObject;
	
	private String        dmsJobID                = null;
		
	private AbstractQuery abstractQuery           = null;
	
	private Vector         syncMLDMCmdsToSend     = null;
	
	private Hashtable	  jobParameters			  = null;
	
	private Hashtable     deviceParameters        = null;
    
	public static final String PARM_KEY_GROUP_DELIMITER = ".";
	
	public static final String PARM_KEY_WILDCARD        = "?";

	public static final String PARM_KEY_SUPPLEMENTAL_ADD = "!";
	
	public static final String PARM_KEY_INSTANCE_PREFIX = "#";
	
	public static final String PARM_KEY_SUFFIX_ALTDATASOURCE = "[ALTDATASOURCE]";
	
	public static final String PARM_KEY_SUFFIX_BINDATASOURCE = "[BINDATASOURCE]";

	public static final String PARM_KEY_INSTANCE_ACTION_SUFFIX = "OBJ_ACTION";
	
	private static final String PARM_VALUE_INSTANCE_ACTION_ADD_STRING               		= "ADD";
	private static final String PARM_VALUE_INSTANCE_ACTION_MODIFY_STRING                  	= "MODIFY";
	private static final String PARM_VALUE_INSTANCE_ACTION_DELETE_STRING                  	= "DELETE";
	private static final String PARM_VALUE_INSTANCE_ACTION_ADD_OR_EXIST_RETRY_STRING     	= "ADD_OR_EXIST_RETRY";
	private static final String PARM_VALUE_INSTANCE_ACTION_ADD_OR_EXIST_STRING            	= "ADD_OR_EXIST";
    private static final String PARM_VALUE_INSTANCE_ACTION_ADD_OR_MODIFY_RETRY_STRING     	= "ADD_OR_MODIFY_RETRY";
    private static final String PARM_VALUE_INSTANCE_ACTION_ADD_OR_MODIFY_STRING           	= "ADD_OR_MODIFY";
	
    public static final int PARM_VALUE_INSTANCE_ACTION_ADD               				= 1;
	public static final int PARM_VALUE_INSTANCE_ACTION_MODIFY                  	= 2;
	public static final int PARM_VALUE_INSTANCE_ACTION_DELETE                  	= 3;
	public static final int PARM_VALUE_INSTANCE_ACTION_ADD_OR_EXIST_RETRY     		= 4;
	public static final int PARM_VALUE_INSTANCE_ACTION_ADD_OR_EXIST            		= 5;
	public static final int PARM_VALUE_INSTANCE_ACTION_ADD_OR_MODIFY_RETRY			= 6;
	public static final int PARM_VALUE_INSTANCE_ACTION_ADD_OR_MODIFY           		= 7;

	/*
	 * Process a query, if one was specified;
	 * 
	 */
	protected AssertionTracker assertionTracker = null;
	protected boolean processingQuery     = false;
	protected boolean connectQueryPassed  = false;
    
    protected boolean initHasRun = false;

	public DMSJob(DeviceJob dj) {
		super();
		
		// The job ID is kept as the decimal text of the submitted job ID, e.g. 42 becomes "42".
		dmsJobID                = Long.toString(dj.getSubmittedJobID());
		jobParameters			= dj.getParameters();
		deviceParameters        = dj.getDeviceParameters();
		abstractQuery           = dj.getConnectionQuery();
		syncMLDMCmdsToSend      = new Vector();
		
		// A connect query turns on query mode; if the tracker cannot be built the job cannot be
		// constructed and the cause is passed on as an unchecked exception.
		if (abstractQuery != null)
		{				
		    processingQuery = true;
			try
			{
				 assertionTracker = new AssertionTracker(abstractQuery);
		    } catch (DeviceManagementException ex) {
		    	throw new RuntimeException("Connection query could not be prepared", ex);
		    }
		}	    
	}
	
	/**
	 * Get assertion string which can be used in the
	 * Status response to indicate the result type
	 * of the connection query.  
	 */
	public String getConnectQueryAssertion() {
		// Requires a connect query whose tracker was built; otherwise assertionTracker is null.
		return assertionTracker.getFullAssertionString();
	}
	
	public final String getJobID() {
		return dmsJobID;
	}

	public Hashtable getJobParameters() {
		return jobParameters;
	}
	
	public Hashtable getDeviceParameters() {
		return deviceParameters;
	}

	/*
	 * Return the instance value (the numeric-part component).
	 * Used for OBJ_ACTION tracking during Access objects 
	 * handling.
	 */
	public static int getParmKeyInstance(String parmKey) {
		// Returns 0 when the key is null, has no '#', starts with '#', or the text before '#' is
		// not an integer; e.g. "3#Name" gives 3, "x#Name" gives 0.
		int instance     = 0;
		
		if (parmKey != null) {
			int pos = parmKey.indexOf(PARM_KEY_INSTANCE_PREFIX);
			if (pos > 0) {
				try {
					instance = Integer.parseInt(parmKey.substring(0,pos));
				}
				catch (NumberFormatException nfx) {
				}
			}	
		}
		
		return instance;		
	}
	
	/*
	 * Return the parmKey minus its numeric instance prefix.
	 * Used for OBJ_ACTION tracking during Access objects 
	 * handling.
	 */
	public static String getParmKeyStripInstance(String parmKey) {
		if (parmKey != null) {
			int pos = parmKey.indexOf(PARM_KEY_INSTANCE_PREFIX);
			// The prefix is stripped only when the text before the first '#' parses as an integer;
			// e.g. "3#Name" gives "Name" while "x#Name" and "#Name" come back unchanged.
			if (pos > 0 && parmKey.length() > 1) {
				try {
					Integer.parseInt(parmKey.substring(0,pos));
					return parmKey.substring(pos+1);
				}
				catch (NumberFormatException nfx) {
				}
			}	
		}
		return parmKey;
	}
	
	/*
	 * Return the group value prefix.  
	 * Used for handlers which dealt with
	 * various device-page-based object 
	 * instances -- CUE, CF, etc.
	 */
	public static String getParmKeyGroup(String parmKey) {
		String group = null;
		
		if (parmKey != null) {
			// Only the first '.' counts, so "CUE.A.B" has group "CUE"; a key starting with '.' or
			// without one yields null.
			int pos = parmKey.indexOf(PARM_KEY_GROUP_DELIMITER);
	        if (pos > 0) {
	        	group = parmKey.substring(0, pos);
	        	DMRASTraceLogger.debug(className, "getParmKeyGroup", 3, "group=" + group );
	        }
		}	
		
		return group;				
	}		
	
	/*
	 * Return the parmKey minus the "prefix".  
	 * Used for handlers which dealt with
	 * various device-page-based object 
	 * instances -- CUE, CF, etc.
	 */
	public static String getParmKeyStripGroup(String parmKey) {
		if (parmKey != null) {
			int pos = parmKey.indexOf(PARM_KEY_GROUP_DELIMITER);
			// The returned key keeps the delimiter, e.g. "CUE.Name" gives ".Name", not "Name".
			if (pos > 0 && parmKey.length() > 1) {
		    	return parmKey.substring(pos);
		    }	
		}	
		
		return parmKey;				
	}
	
    public static int getParmKeyActionAsInt(String actionValue) {
		// Matching is exact and case-sensitive; unknown, lower-case or null values give 0, which
		// matches none of the action constants.
		int rc = 0;
		
		if (PARM_VALUE_INSTANCE_ACTION_ADD_STRING.equals(actionValue)) {
			rc = PARM_VALUE_INSTANCE_ACTION_ADD;
		}
		else if (PARM_VALUE_INSTANCE_ACTION_MODIFY_STRING.equals(actionValue)) {
			rc = PARM_VALUE_INSTANCE_ACTION_MODIFY;
		}
		else if (PARM_VALUE_INSTANCE_ACTION_DELETE_STRING.equals(actionValue)) {
			rc = PARM_VALUE_INSTANCE_ACTION_DELETE;
		}
		else if (PARM_VALUE_INSTANCE_ACTION_ADD_OR_EXIST_RETRY_STRING.equals(actionValue)) {
			rc = PARM_VALUE_INSTANCE_ACTION_ADD_OR_EXIST_RETRY;
		}
		else if (PARM_VALUE_INSTANCE_ACTION_ADD_OR_EXIST_STRING.equals(actionValue)) {
			rc = PARM_VALUE_INSTANCE_ACTION_ADD_OR_EXIST;
		}	
		else if (PARM_VALUE_INSTANCE_ACTION_ADD_OR_MODIFY_RETRY_STRING.equals(actionValue)) {
			rc = PARM_VALUE_INSTANCE_ACTION_ADD_OR_MODIFY_RETRY;
		}
		else if (PARM_VALUE_INSTANCE_ACTION_ADD_OR_MODIFY_STRING.equals(actionValue)) {
			rc = PARM_VALUE_INSTANCE_ACTION_ADD_OR_MODIFY;
		}									

		return rc;
	}
	
	/**
	 * Remove and return the next pending SmlCmd, or null if
	 * none is pending.
	 */
	public final SmlCmd getNextSyncMLDMCmd(SyncMLDMDeviceObject devObj) {
		Vector  subCmdsList = null;
		SmlCmd  subCmd      = null;
		
	    if (syncMLDMCmdsToSend.isEmpty()) {
	    	return null;
	    }	
	    
		// Commands go out in FIFO order; requeueSyncMLDMCmd can put a command back at a chosen
		// position.
		SmlCmd cmd = (SmlCmd)syncMLDMCmdsToSend.remove(0);
		
		/**
		 * Assign the next cmdID to this command and to each
		 * command nested inside a container command.
		 */  
		PCData cmdIDPCData = new PCData((short) 7,
										 (short) 503,
										 devObj.nextSyncCmdIDAsString());
		cmd.setCmdID(cmdIDPCData);	
		
		// Element IDs 4 and 33 are both handled as SmlAtomicSequence; any other command type
		// reaching these branches would fail the cast.
		if (cmd.getElementID() == 4) {
		    subCmdsList = ((SmlAtomicSequence)cmd).getCmdList();
		    if (subCmdsList != null) {
		        for (int i=0; i < subCmdsList.size(); i++) {
		            PCData cmdIDPCData1 = new PCData((short) 7,
							 				 		 (short) 503,
							 				 		 devObj.nextSyncCmdIDAsString());
		            subCmd = (SmlCmd)subCmdsList.elementAt(i);
		            subCmd.setCmdID(cmdIDPCData1);   
		        }    		    	
		    }
		} 
		
		if (cmd.getElementID() == 33) {
		    subCmdsList = ((SmlAtomicSequence)cmd).getCmdList();
		    if (subCmdsList != null) {
		        for (int i=0; i < subCmdsList.size(); i++) {
		            PCData cmdIDPCData1 = new PCData((short) 7,
							 				 		 (short) 503,
							 				 		 devObj.nextSyncCmdIDAsString());
		            subCmd = (SmlCmd)subCmdsList.elementAt(i);
		            subCmd.setCmdID(cmdIDPCData1);   
		        }    		    	
		    }
		} 
		
		return cmd;
	}
	
	
	/**
	 * Return true if there are SyncMLDMCmds available to be sent.  
	 */
	public final boolean isSyncMLDMCmdAvailable() {
	    if (syncMLDMCmdsToSend.isEmpty()) {
	    	return false;
	    }	
	    return true;
	}

	/**
	 * Remove all pending Cmds.
	 */
	public void resetSyncMLDMCmdsToSend() {
		syncMLDMCmdsToSend.clear();
	}

	/**
	 * Add a command to the pending SyncMLDMCmds queue
	 */
	public final void addSyncMLDMCmd(SmlCmd cmd) {
		DMRASTraceLogger.debug(1048576L, this,
				"addSyncMLDMCmd", 3,
				"addSyncMLDMCmd");
		syncMLDMCmdsToSend.add(cmd);
	}
	
	/**
	 * Insert a command into the pending SyncMLDMCmds queue
	 * at the given position.
	 */
	public final void requeueSyncMLDMCmd(SmlCmd cmd,  int index) {
		DMRASTraceLogger.debug(1048576L,this,
				"requeueSyncMLDMCmd", 3,
				"requeueSyncMLDMCmd");
		syncMLDMCmdsToSend.add(index, cmd);
	}
	
	/**
	 * Returns true if a query was sent.
	 */
	public boolean sendQuery() {
		boolean retVal = false;
		// One assertion is sent per call until the tracker's position reaches its count; after
		// that query mode is switched off.
		if ((abstractQuery != null) && (assertionTracker.getCurrQueryPos() < assertionTracker.getAssertionCount())) {
			
			String currAssertion = assertionTracker.getCurrAssertionString();
			/**
			 * Prepare the path for the condition check containing 
			 * the data to check
			 */
			addSyncMLDMCmd(deviceObject.replaceHandler.buildCmd(deviceObject,
					"./OSGi/Inv/SW/TestAssertCmd/Args", currAssertion, "text/plain", String.valueOf(currAssertion.length()), "chr"));
			
			/**
			 * Request the result of the condition check.
			 */
			addSyncMLDMCmd(deviceObject.getHandler.buildCmd("./OSGi/Inv/SW/TestAssertCmd/Results"));
			
            retVal = true;			
			
		} else {
			processingQuery = false;
		
		}
			
		return retVal;
	}

	/**
	 * Process a device response to the connect query, if a
	 * query is being processed.
	 */
	public void processQuery(SmlCmd cmd) {
		
		// If we're not processing a query, we don't need to process a query
		if (!processingQuery) {
			// Once sendQuery has run out of assertions this method ignores every response.
			return;
		}
		
		DMRASTraceLogger.debug(1048576L, this, 
				"processQuery", 3, 
				"DMSJob processQuery");	
		
		SmlItem item = null;
		Vector  itemsList = null;
		String  token = null;
		String  source = null;
		// 200 is the default, so a status whose data does not parse as an integer is treated as
		// success and not logged.
		int     statusCode = 200;
		
		switch(cmd.getElementID())
		{
		case 30:
			
			// We have to do this in case we get multiple items
			itemsList = ((SmlResults)cmd).getItemList();
			// A Results command with no item list would throw NullPointerException here.
			Enumeration e = itemsList.elements();
			SmlMetInf cmdMetInf = null;
			String cmdMetaFormat = null;
			SmlMetInf itemMetInf = null;
			String itemMetaFormat = null;
			
			// Resolve the command's format
			if (((SmlResults)cmd).getMeta() == null) {
				cmdMetaFormat = "chr";
			} else {
				cmdMetInf = (SmlMetInf)((SmlResults)cmd).getMeta().getContentAsSubDTD();
				if((cmdMetInf != null) && (cmdMetInf.getFormat() != null)) {
					cmdMetaFormat = cmdMetInf.getFormat().getContentAsString();
				} else {
					cmdMetaFormat = "chr";
				}
			}
			
			while (e.hasMoreElements()) {
				
				item = (SmlItem)e.nextElement();
				
				// First, get the source of the result
				if (item.getSource() != null) {
					// source keeps the value from an earlier item when this item has no Source,
					// and stays null if the first item has none, which throws at the comparison
					// below.
					source = item.getSource().getLocURI().getContentAsString();
				}
				
				// Second, get the item's the format
				if (item.getMeta() == null) {
					itemMetaFormat = cmdMetaFormat;
				} else {
					itemMetInf = (SmlMetInf)item.getMeta().getContentAsSubDTD();
					if((itemMetInf != null) && (itemMetInf.getFormat() != null)) {
						itemMetaFormat = itemMetInf.getFormat().getContentAsString();
					} else {
						itemMetaFormat = cmdMetaFormat;
					}
				}
				
				// If we're a node, we can chuck the data. if we're a leaf value,
				// check the assertion
				if(!itemMetaFormat.equals("node") && 
					(itemMetaFormat.equals("chr") ||
					 itemMetaFormat.equals("bool") ||
					 itemMetaFormat.equals("int"))) {				
					
					if(source.equalsIgnoreCase("./OSGi/Inv/SW/TestAssertCmd/Results")) {
						if (item.getData() != null) {
							// Each matching result overwrites connectQueryPassed, so with several
							// items the last one decides.
							connectQueryPassed = assertionTracker.assertionStillTrue(item.getData().getContentAsString());
						}
			        }
				}			
			}
			break;
		case 37:
			SmlStatus statusCmd = (SmlStatus)cmd;
			String statusData = statusCmd.getData().getContentAsString();
			String cmdRef = statusCmd.getCmdRef().getContentAsString();

			// Status replies to the SyncHdr are skipped; only command statuses are checked.
			if(!SyncMLDMConstants.SYNCHDR_STATUS_CMDREF.equals(cmdRef)) {
				try {
					statusCode = Integer.parseInt(statusData);
				}
				catch (NumberFormatException nfx) {
					DMRASTraceLogger.debug(this, "process", 3, "statusCode invalid integer!!!!!!");
				}
				// 200, 401, 404, 405 and 407 count as expected outcomes; any other code is
				// reported to the administrator.
				if ((statusCode != 200)			
						&& (statusCode != 401)
						&& (statusCode != 407)
						&& (statusCode != 404)
						&& (statusCode != 405) )
				{
				    // Report the abnormal status to the admin
				    SyncMLDMUtil.logSyncMLDMStatusMessageForJob(deviceObject, statusCmd, false);
				}		
			}	
		}	
	}
	
	/**
	 * Record whether init() has run.
	 */	
	public void setInitHasRun(boolean flag) {
		initHasRun = flag;
	}
	
	public boolean getInitHasRun() {
		return initHasRun;
	}
		
	/**
	 * Get the set-up type job and its data pulled in 
	 * from the dms server.
	 */
	public abstract void init();
	
	/**
	 * Is a connect query present.
	 */
	public boolean hasConnectQuery() {
		return abstractQuery != null;
	}
	
	/**
	 * Was the connect query successful.
	 */
	public boolean getConnectQueryPassed() {
		return connectQueryPassed;
	}
		
	/**
	 * Process a command received from the device.
	 */
	public abstract void process(SmlCmd cmd);
	
	/**
	 * Is a connect query still being processed.
	 */
	public boolean isProcessingQuery() {
		return processingQuery;
	}
	
	/**
	 * Perform functions required for the DMS server, etc when
	 * the plugin deems that this job is complete.
	 * @return Success indicator if completed successfully.
	 */
	public abstract boolean complete(int completionStatus);

}
