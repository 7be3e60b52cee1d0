/*
 * Runs a job that delivers a firmware package to a device over OMA DM. It writes the package name,
 * version and data or URL under the application's node in the device tree and then, depending on
 * the action, issues an Exec on Update, Download or DownloadAndUpdate. init validates the job
 * parameters, opens the package list and calls step1, which queues Get commands to learn which
 * nodes and leaves already exist. process consumes the device's Results and Status replies,
 * records what exists in flags and in baseURI, and calls step2 to queue the Add, Replace and Exec
 * commands. The step field and the add and exists flags are state shared across these phases.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlExec;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlResults;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.subdtds.SmlMetInf;
import com.ibm.syncml.util.BASE64Encoder;
import com.ibm.syncml.util.SyncMLUtil;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.plugin.base.DeviceClassException;
import com.syrerio.dms.plugin.base.SwdPackageFileException;
import com.syrerio.dms.plugin.syncmldm.util.Cache;
import com.syrerio.dms.plugin.syncmldm.util.CacheException;
import com.syrerio.dms.plugin.syncmldm.util.SimpleFileCache;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMConstants;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMUtil;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class DMSFirmwareUpdateJob extends DMSJob 
{
	public static final String copyright 
		= "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    /**
     * Node and leaf names under the application node. process matches reply tokens against them,
     * and step1, buildTree and sendFile append them to the node path.
     */
    static final String URI_LEAF_PKG_NAME = "PkgName";
    static final String URI_LEAF_PKG_VERSION = "PkgVersion";
    static final String URI_LEAF_PKG_DATA = "PkgData";
    static final String URI_LEAF_PKG_URL = "PkgURL";
	static final String URI_NODE_UPDATE = "Update";
	static final String URI_NODE_DOWNLOAD = "Download";
	static final String URI_NODE_DOWNLOADANDUPDATE = "DownloadAndUpdate";
	/**
	 * Package-content cache keyed by package URL plus indexes. loadFile reads it before fetching
	 * content and stores content after a fetch.
	 */
	private Cache fileCache = new SimpleFileCache();	
	private SyncMLDMDeviceObject deviceObject = null;
    /**
     * Stores content under the key with its size. A CacheException goes to the caller, and
     * loadFile only logs it.
     */
    public Object putCache(Object url, Object file, long fileSize) throws CacheException {
        return fileCache.put(url, file, fileSize);
    }

    /**
     * loadFile treats a null return from this lookup as a cache miss.
     */
    public Object getCache(Object url) {
        return fileCache.get(url);
    }

	/**
	 * Package list opened by setApplicationList. applIndex and fileIndex select the current
	 * application and file in it. Both at -1 means nothing has been loaded yet, which loadNextFile
	 * relies on to start at the first file.
	 */
	private SyncMLDMApplicationList sal = null;
	private int applIndex = -1;
	private int fileIndex = -1;
	/**
	 * Name of the file being loaded, kept so the failure message in loadFile can name it.
	 */
	private String putFileName;
	/**
	 * Content of the current file. loadNextFile fills it only for in-band packages, and
	 * processApplication writes it to the PkgData leaf.
	 */
	private byte[] jobData = null;
	/**
	 * Package URL given to setApplicationList. It is reused as the prefix of cache keys and in the
	 * cannot-read error raised by step1.
	 */
	private String salURL;
	/**
	 * Phase of the exchange. It is 1 while Get replies are being collected and 2 once the Add,
	 * Replace and Exec commands have been queued; process branches on it.
	 */
	private int step = 0;
	private boolean addRootNode = true;
    /**
     * Flags saying which nodes and leaves buildTree and sendFile should write. step1 resets the
     * name, version and data flags, and processApplication clears those the chosen action does not
     * need. process clears the interior-node flags when the device reports the node already
     * exists.
     */
    private boolean addPkgNameNode = true;
	private boolean addPkgVersionNode = true;
	private boolean addUpdateNode = true;
	private boolean addDownloadNode = true;
	private boolean addDownloadAndUpdateNode = true;
	private boolean addPkgDataNode = true;
	private boolean addDownloadPkgURLNode = true;
	private boolean addDownloadAndUpdatePkgURLNode = true;
	/**
	 * Set by process when a reply lists the leaf among a node's children. They make buildTree and
	 * sendFile use Replace instead of Add for that leaf.
	 */
	private boolean pkgNameNodeDataExists = false;
	private boolean pkgVersionNodeDataExists = false;
	private boolean pkgDataNodeDataExists = false;
	private boolean downloadPkgURLDataExists = false;
	private boolean downloadAndUpdatePkgURLDataExists = false;
	/**
	 * Built in the constructor from the submitted job ID and attached to each Exec this job
	 * queues.
	 */
	private PCData correlator = null;
	/**
	 * Job parameter key and its accepted values. init requires the key, and processApplication
	 * compares the value case-sensitively. Any value other than these three ends with no Exec
	 * queued.
	 */
	public final static String FUMO_PARM_ACTION = "FUMO_ACTION_PARM";
	public final static String FUMO_ACTION_DOWNLOADANDUPDATE = "DOWNLOADANDUPDATE";
	public final static String FUMO_ACTION_DOWNLOAD = "DOWNLOAD";
	public final static String FUMO_ACTION_UPDATE = "UPDATE";
	private String fumoAction = null;
	/**
	 * Paths of the application node and each ancestor, shallowest first, filled by
	 * buildCommandsForRootNode. A step 1 status of 200 removes an entry that exists, and buildTree
	 * adds whatever remains as interior nodes.
	 */
	private Vector baseURI = new Vector();
	
    /**
     * The passed device object must be a SyncMLDMDeviceObject, or the cast throws
     * ClassCastException.
     */
    public DMSFirmwareUpdateJob(Object deviceObject, DeviceJob dj)  
    {
        super(dj);

        // deviceObject needs to be cast to back to SyncMLDMDeviceObject
        this.deviceObject = (SyncMLDMDeviceObject)deviceObject;
        correlator = SyncMLUtil.createCorrelator(dj.getSubmittedJobID()+"");

		DMRASTraceLogger.debug(
			this, "ctor", 3,
			"OMA DM DMSFirmwareUpdateJob with DMS JobID=" + dj.getSubmittedJobID());
    }
	
	/**
	 * Validates the job parameters, opens the package list and starts step 1. A BadParamException
	 * from the checks, from step1 or from a failed package read becomes failed job status 4, with
	 * the exception's key and parameters on the device object. No BadParamException leaves the
	 * method.
	 */
	public void init()
	{
		final String METHOD = "init";
		DMRASTraceLogger.debug(
			this, METHOD, 3, 
			"OMA DM DMSFirmwareUpdateJob init");
			
		// Marks the job in progress before any check, so a failed check below overwrites it with
		// 4.
		deviceObject.jobStatusCode = 11;
		String pkg = null;
		
		// Get the SWD package name from the DeviceJob:
		Hashtable parms = getJobParameters();
		
		try 
		{
            // Rejects devices whose sync version is 1 or below, naming that version in the error.
            if (deviceObject.getSyncVersion() <= 1) 
            {
				throw new BadParamException("DYM6485E_JOB_NOT_SUPPORTED_IN_OMADM_VERSION", SyncMLUtil.getOMADMVersionString(deviceObject.getSyncVersion()));
            }
            
			// Get URL of SWD package to download in band
			
			// If there are no parms, throw an error
			if (parms.size() == 0)
			{
				throw new BadParamException("DYM6474E_NO_JOB_PARMS");
			}
			
			// If there are no SWD URL parms, throw an error
			pkg = (String)parms.get("DMS__URL_OF_SOFTWARE_PACKAGE");
			// An empty map and a map without the package URL fail with the same key.
			if (pkg == null)
			{
				throw new BadParamException("DYM6474E_NO_JOB_PARMS");
			}
			
			DMRASTraceLogger.debug(
				this, METHOD, 3,
				"*** URL = " + pkg);

			fumoAction = (String)parms.get(FUMO_PARM_ACTION);
			if (fumoAction == null) 
			{
				throw new BadParamException("DYM6474E_NO_JOB_PARMS");
			}
			
			DMRASTraceLogger.debug(
				this, METHOD, 3,
				"Operation to perform: " + fumoAction);
			
            // Only setApplicationList can raise DeviceClassException here, because step1 catches
            // its own. It becomes a cannot-read error naming the URL.
            try 
			{
                 // Go get the single SWD package
                 setApplicationList(pkg);
                 step1();
				 return;
           } 
            catch (DeviceClassException e) 
            
	       		{
	       			DMRASTraceLogger.exception(
	       				this, METHOD, 3, e);
	  	   			throw new BadParamException("DYM6455E_CANNOT_READ_URL_P", pkg);
	       		}
	
		}
		catch (BadParamException e)
		{
			// Set up exception handling for this job
			deviceObject.jobStatusCode = 4;
			deviceObject.jobStatusMsg = e.key();
			deviceObject.jobStatusParams = e.params();
	
			// Log the bad parameter exception
			DMRASTraceLogger.debug(
				this,
				METHOD, 3,
				"Bad params, job failed. Key = '"
				+ deviceObject.jobStatusMsg
				+ ", param = "
				+ (deviceObject.jobStatusParams.length > 0 ? deviceObject.jobStatusParams[0] : "(null)"));					
		}
       
	}
	
	/**
	 * Prefixes "./" unless the name already starts with it. For example "A/B" becomes "./A/B",
	 * while "./A/B" is returned unchanged.
	 */
	private String buildTreeUri (String interiorNodeName) 
	{
		StringBuffer finalURI = new StringBuffer();
		
		if (interiorNodeName != null && !interiorNodeName.startsWith("./"))
			finalURI.append("./");
			
		finalURI.append(interiorNodeName);
			
		return(finalURI.toString());
	}
	
	/**
	 * Applies the same prefix rule, then adds a slash and the leaf, so "A/B" with "PkgName" gives
	 * "./A/B/PkgName". The leaf may itself contain a slash, as "Update/PkgData" does.
	 */
	private String buildTreeUri (String interiorNodeName, String leafNodeName) 
	{
		StringBuffer finalURI = new StringBuffer();
		
		if (interiorNodeName != null && !interiorNodeName.startsWith("./"))
			finalURI.append("./");
			
		finalURI.append(interiorNodeName).append ("/").append(leafNodeName);

		return(finalURI.toString());
	}

	
	/**
	 * Queues an Exec with empty data on the named child of the application node, for example
	 * "./A/B/Update", tagged with the job correlator.
	 */
	private void addExecCommand (String node) 
	{
		final String METHOD = "addExecCommand";
		SmlExec exec 
			= (SmlExec)SyncMLDMDeviceObject.execHandler.buildCmd(
				buildTreeUri(sal.getNode(applIndex), node),
				"");
		exec.setCorrelator(correlator);
		addSyncMLDMCmd(exec);
		DMRASTraceLogger.debug(
			this, METHOD, 3,
			"Sending Exec on " + node + " with correlator " + correlator);
			
	}

	/**
	 * Queues the step 2 commands for the current application, chosen by fumoAction and the
	 * package's download mode. The flags cleared here stop buildTree and sendFile from writing
	 * nodes the chosen path does not use, so they must be cleared before those calls.
	 */
	private void processApplication(){
		final String METHOD = "processApplication";

		StringBuffer sb = new StringBuffer();
		sb.append("metaFormat = ").append(sal.getMetaFormat(applIndex));
		sb.append("\nmetaType = ").append(sal.getMetaType(applIndex));
		sb.append("\nURI = ").append(sal.getURI(applIndex, defaultURI(applIndex)));
		sb.append("\nnode = ").append(sal.getNode(applIndex));
		DMRASTraceLogger.debug (this, METHOD, 3, sb.toString());
		
		// UPDATE builds no tree and sends no data. Only the Exec on the Update node is queued.
		if (fumoAction.equals(FUMO_ACTION_UPDATE)) 
		{	
			DMRASTraceLogger.debug(
					this, METHOD, 3,
					"Processing Update Action");
			addDownloadNode = false;
			addDownloadAndUpdateNode = false;
			addDownloadPkgURLNode = false;
			addDownloadAndUpdatePkgURLNode = false;
			addPkgVersionNode = false;
			addPkgNameNode = false;
			addExecCommand("Update");
		}
		else 
		{
			// In-band: the package bytes go to Update/PkgData. Both PkgURL flags are cleared, so
			// sendFile falls through to its PkgData branch.
			if (sal.getDownloadInBand(applIndex)){
				DMRASTraceLogger.debug(
					this, METHOD, 3,
					"Doing inband download of package to pkgData");
				addDownloadNode = false;
				addDownloadAndUpdateNode = false;
				addDownloadPkgURLNode = false;
				addDownloadAndUpdatePkgURLNode = false;
				buildTree();
				
				/* put in-band data to pkgData node */
				if (sal.getMetaFormat(applIndex).equals("b64") || 
					(sal.getMetaFormat(applIndex).equals("bin") && deviceObject.isXML())) 
				{
					// The raw content bytes are base64 encoded directly.
					String jobData1 = new String(BASE64Encoder.encode(jobData));
					// Sent as base64 text with format b64, which selects sendFile's stringData
					// branch. This path also serves binary format on an XML-encoded device.
					sendFile(sal.getNode(applIndex),
							 null,
							 new String(jobData1),
							 sal.getMetaType(applIndex),
							 "b64");
				}
				else
				{
					// Other formats send the raw bytes, which selects sendFile's binaryData
					// branch.
					sendFile(sal.getNode(applIndex),
							 jobData,
							 null,
							 sal.getMetaType(applIndex),
							 sal.getMetaFormat(applIndex));
				}
				// An in-band DOWNLOAD stops after writing the data. Only DOWNLOADANDUPDATE adds
				// the Exec on Update.
				if(fumoAction.equals(FUMO_ACTION_DOWNLOADANDUPDATE)){
					DMRASTraceLogger.debug(
							this, METHOD,3, 
							"In band download complete... action was download and update");
					addExecCommand("Update");
				}
			}
			else{
				// Out-of-band: the package URI, or the job-based default from defaultURI, is
				// written as text to a PkgURL leaf. The matching Exec then follows.
				if (sal.getDownloadOutOfBand(applIndex)){
					DMRASTraceLogger.debug(
							this, METHOD, 3,
							"Processing Out of Band download");
					
					// Clearing the DownloadAndUpdate flags leaves addDownloadPkgURLNode set, so
					// sendFile writes Download/PkgURL.
					if(fumoAction.equals(FUMO_ACTION_DOWNLOAD)){
						DMRASTraceLogger.debug(
								this, METHOD, 3,
								"Download only, no update");
						addDownloadAndUpdateNode = false;
						addDownloadAndUpdatePkgURLNode = false;
						buildTree();						
						sendFile(sal.getNode(applIndex), null,
										 sal.getURI(applIndex, defaultURI(applIndex)), 
										 "chr",
										 sal.getMetaFormat(applIndex));
						addExecCommand("Download");
					}
					else{
						// Clearing the Download flags makes sendFile skip to its
						// DownloadAndUpdate/PkgURL branch.
						if(fumoAction.equals(FUMO_ACTION_DOWNLOADANDUPDATE)){
							DMRASTraceLogger.debug(
									this, METHOD, 3,
									"Action is Download and update");
							addDownloadNode = false;
							addDownloadPkgURLNode = false;
							buildTree();
							sendFile(sal.getNode(applIndex), null,
											 sal.getURI(applIndex, defaultURI(applIndex)), 
											 "chr",
											 sal.getMetaFormat(applIndex));
							addExecCommand("DownloadAndUpdate");
						}
					}
				}
				else{
					// A package with neither download mode gets no commands, only this log line.
					DMRASTraceLogger.debug(
						this, METHOD, 3,
						"We got a no download for a download operation.... this shouldn't happen");
				}
			}
		}
	}
	
	/**
	 * Starts the exchange for the next file. It advances to that file, then queues Gets on the
	 * Update, Download and DownloadAndUpdate nodes and their data leaves, and last on the
	 * application node and its ancestors. Results for those Gets reach process while step is 1.
	 */
	private void step1()
		throws BadParamException
	{				
		final String METHOD = "step1";
		step = 1;
		// Restores flags that processApplication may have cleared for a previous file. The
		// Download and DownloadAndUpdate flags are not reset here.
		addRootNode = true;
        addPkgNameNode = true;
        addPkgVersionNode = true;
		addPkgDataNode = true;
		try 
		{
			loadNextFile();
			addSyncMLDMCmd(
				SyncMLDMDeviceObject.getHandler.buildCmd(buildTreeUri(sal.getNode(applIndex), URI_NODE_UPDATE)));
			addSyncMLDMCmd(
				SyncMLDMDeviceObject.getHandler.buildCmd(buildTreeUri(sal.getNode(applIndex), URI_NODE_UPDATE+"/"+URI_LEAF_PKG_DATA)));
			addSyncMLDMCmd(
						SyncMLDMDeviceObject.getHandler.buildCmd(buildTreeUri(sal.getNode(applIndex), URI_NODE_DOWNLOAD)));
			addSyncMLDMCmd(
						SyncMLDMDeviceObject.getHandler.buildCmd(buildTreeUri(sal.getNode(applIndex), URI_NODE_DOWNLOAD+"/"+URI_LEAF_PKG_URL)));
			addSyncMLDMCmd(
						SyncMLDMDeviceObject.getHandler.buildCmd(buildTreeUri(sal.getNode(applIndex), URI_NODE_DOWNLOADANDUPDATE)));
			addSyncMLDMCmd(
						SyncMLDMDeviceObject.getHandler.buildCmd(buildTreeUri(sal.getNode(applIndex), URI_NODE_DOWNLOADANDUPDATE+"/"+URI_LEAF_PKG_URL)));
			buildCommandsForRootNode();
		}
		catch (DeviceClassException e)
		{
			DMRASTraceLogger.exception(this, METHOD, 3, e);
			// When loadNextFile runs out of files, applIndex has moved past the last application,
			// so the exception is only logged and nothing more is queued. For example, with one
			// application holding one file, the second call leaves applIndex at 1. Any earlier
			// failure becomes a cannot-read error.
			if (applIndex < sal.applications.length)
				throw new BadParamException("DYM6455E_CANNOT_READ_URL_P", salURL);
		}
	}
	/**
	 * Splits the application node path on slashes and queues a Get for each prefix, recording each
	 * one in baseURI. For "./A/B" the tokens are ".", "A" and "B": the dot sets the prefix to ".",
	 * then "./A" and "./A/B" are queued shallowest first. buildTree later adds them in that order,
	 * parents before children.
	 */
	private void buildCommandsForRootNode(){
		final String METHOD = "buildCommandsForRootNode";
		String rootNode = buildTreeUri(sal.getNode(applIndex));
		String tempNode = "";
		String tok = null;
		StringTokenizer strTok = new StringTokenizer(rootNode, "/");
		while(strTok.hasMoreElements()){
			tok = strTok.nextToken();
			if(! tok.equals(".")){
				tempNode += ( "/" + tok);
				baseURI.add(tempNode);
				addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(tempNode));
				DMRASTraceLogger.debug(
					this, METHOD, 3, 
					"Adding get for " + tempNode);
			}
			else{
				tempNode = ".";
			}
		}
	}
	/**
	 * Moves to phase 2 and queues the Add, Replace and Exec commands. process calls it on Results
	 * for the application node, or on a failure status for that node.
	 */
	private void step2()
	{
		step = 2;
		processApplication();
	}

	/**
	 * Handles one reply from the device. Element 30 is cast to SmlResults and answers the step 1
	 * Gets, element 37 is cast to SmlStatus, and anything else is ignored.
	 */
	public void process(SmlCmd cmd)
	{
		final String METHOD = "process";
		Vector itemsList = null;
		SmlItem item = null;
		String source = null;
		String token = null;
		DMRASTraceLogger.debug(
			this, METHOD,3, 
			"OMA DM DMSFirmwareUpdateJob process");

		// A status reply whose data is not a number keeps this value, so it is handled as 200.
		int statusCode = 200; // default
        switch (cmd.getElementID())
        {
        	case 30:
        		itemsList = ((SmlResults)cmd).getItemList();
        		Enumeration e = itemsList.elements();
				
				// RESULTS node may contain meta which applies to all nodes, unless there is further
				// override specified in the Item banch.
				SmlMetInf cmdMetInf = null;
				String cmdMetaFormat = null;
				String cmdMetaType = null;
				SmlMetInf itemMetInf = null;
				String itemMetaFormat = null;
				String itemMetaType = null;
				PCData data = null;
				String dataValue = null;
			
				// Format and type default to chr and text/plain at the command level. An item's
				// own meta overrides each field separately.
				if (((SmlResults)cmd).getMeta() == null)
				{
					// if no meta specified at the Results node level, set default
					cmdMetaFormat = "chr";
					cmdMetaType = "text/plain";
				}
				else
				{
					cmdMetInf = (SmlMetInf)((SmlResults)cmd).getMeta().getContentAsSubDTD();
					if (cmdMetInf != null && cmdMetInf.getFormat() != null)
					{
						cmdMetaFormat = cmdMetInf.getFormat().getContentAsString();
					}
					else	
					{
						// if no format specified in this tag, ensure default specified
						cmdMetaFormat = "chr";
					}
					if (cmdMetInf != null && cmdMetInf.getType() != null)
					{
						cmdMetaType = cmdMetInf.getType().getContentAsString();
					}
					else  // no meta type, set default
					{
						cmdMetaType = "text/plain";
					}
				}
				
        	while (e.hasMoreElements())
	        	{
	        		item = (SmlItem)e.nextElement();
				
					dataValue = null;
					// Items without a source are skipped entirely, including the step 2 check
					// below.
					if (item.getSource() != null)
		        {
	  	        		source = item.getSource().getLocURI().getContentAsString();
					
						// set this to incoming command meta, if specified
						if (item.getMeta() == null)
						{
							itemMetaFormat = cmdMetaFormat;
							itemMetaType = cmdMetaType;
						}
						else
						{
							itemMetInf = (SmlMetInf)item.getMeta().getContentAsSubDTD();
							if (itemMetInf == null || itemMetInf.getFormat() == null)
							{
								itemMetaFormat = cmdMetaFormat;
							}
							else
							{
								itemMetaFormat = itemMetInf.getFormat().getContentAsString();
							}
							if (itemMetInf == null || itemMetInf.getType() == null)
							{
								itemMetaType = cmdMetaType;
							}
							else
							{
								itemMetaType = itemMetInf.getType().getContentAsString();
							}
						}
					
						// An interior node's data lists its child names separated by slashes. Each
						// known name either marks the matching leaf as existing or stops buildTree
						// from adding the matching node.
						if (itemMetaFormat != null && itemMetaFormat.equals("node"))
						{
							// if data is tree node, parse out into segments
							if (item.getData() != null)
							{
								StringTokenizer st =
									new StringTokenizer(item.getData().getContentAsString(), "/");
								StringBuffer uri = null;
								while (st.hasMoreTokens())
								{
									token = st.nextToken();
									if (token.equals(URI_LEAF_PKG_NAME)){
										DMRASTraceLogger.debug(
											this,
											METHOD, 3,
											"Leaf pkgName exists");
										pkgNameNodeDataExists = true;
										continue;
									}
									if(token.equals(URI_LEAF_PKG_VERSION)){
										DMRASTraceLogger.debug(
											this,
											METHOD, 3,
											"Leaf pkgVersion exists");
										pkgVersionNodeDataExists = true;
										continue;
									}
									if(token.equals(URI_LEAF_PKG_DATA)){
										DMRASTraceLogger.debug(
											this,
											METHOD, 3,
											"Leaf pkgData exists");
										pkgDataNodeDataExists = true;
										continue;
									}
									if(token.equals(URI_NODE_DOWNLOAD)){
										DMRASTraceLogger.debug(
											this,
											METHOD, 3,
											"Node Download exists");
										addDownloadNode = false;
										continue;
										}
									if(token.equals(URI_NODE_UPDATE)){
										DMRASTraceLogger.debug(
											this,
											METHOD, 3,
											"Node Update exists");
										addUpdateNode = false;
										continue;
										}
									if(token.equals(URI_NODE_DOWNLOADANDUPDATE)){
										DMRASTraceLogger.debug(
											this,
											METHOD, 3,
											"Node DownloadAndUpdate exists");
										addDownloadAndUpdateNode = false;
										continue;
										}
									// PkgURL exists under both Download and DownloadAndUpdate, so
									// the reply's source decides which flag it sets. A source
									// ending in DownloadAndUpdate does not end in Download, so
									// both tests cannot match.
									if(source.endsWith(URI_NODE_DOWNLOAD) && token.equals(URI_LEAF_PKG_URL)){
										DMRASTraceLogger.debug(
											this,
											METHOD, 3,
											"Leaf Download/pkgURL exists");
										downloadPkgURLDataExists = true;
										continue;
										}
									if(source.endsWith(URI_NODE_DOWNLOADANDUPDATE) && token.equals(URI_LEAF_PKG_URL)){
										DMRASTraceLogger.debug(
											this,
											METHOD, 3,
											"Leaf DownloadAndUpdate/pkgURL exists");
										downloadAndUpdatePkgURLDataExists = true;
										continue;
										}
								}
							}
						}
						// The Get on the application node is queued last in step1, so its Results
						// end the existence checks. The source is compared with the node name as
						// stored in the package list.
						if(step == 1 && source.equals(sal.getNode(applIndex))){
							DMRASTraceLogger.debug(
			      			  this,
			      			  METHOD, 3
			      			  , "End of processing moving to step 2" );
							step2();
						}
        		  }
        	   }
            break;
        	case 37:
            		String statusData = null;
            		
            		// Need to analyze the Status to see if an error was returned. 
	                SmlStatus statusCmd = (SmlStatus)cmd;
	                // The status code arrives as text in the Data element. The command reference
	                // and the first target URI identify which command it answers.
	                statusData = statusCmd.getData().getContentAsString();
	                
	                String cmdRef = statusCmd.getCmdRef().getContentAsString();
	                Vector targetURIList = statusCmd.getTargetRefList();
	                
					String targetURI = SyncMLDMUtil.getFirstURI(targetURIList);
					
					DMRASTraceLogger.debug(
						this,
						METHOD, 3,
						"Got status for URI: " + targetURI);

				// ignore this status (SyncHdr status) - it simply indicates something wrong
				// with the header of what was sent in. 
				if (!SyncMLDMConstants.SYNCHDR_STATUS_CMDREF.equals(cmdRef))
				{
	                try
	                {
	                	statusCode = Integer.parseInt(statusData);
	                }
	                catch (NumberFormatException nfx)
	                {
						DMRASTraceLogger.debug(
							this,
							METHOD, 3,
			                "statusCode invalid integer!!!!!!");
	                }
	
					// In step 1 a 200 confirms an existing node, and removing it from baseURI
					// keeps buildTree from adding it again. For example, if ./A and ./A/B were
					// queued and only ./A exists, buildTree adds only ./A/B.
					if (step == 1)
					{
						if (statusCode == 200)
						{
							// Remove the targetURI (if it exists) from the list of base
							// elements which will have their existence tested, so that
							// only the missing nodes are created later
							int s = baseURI.size();
							baseURI.remove(targetURI);
							if (s > baseURI.size()) {
								DMRASTraceLogger.debug(
									this,
									METHOD, 3,
									"Removed " + targetURI + " from base element list");
							}
						}
						else 
						{
							// Any other failure on the application node itself, apart from 401 and
							// 407, means the node is missing. step 2 starts here instead of
							// waiting for Results, and buildTree adds every baseURI entry left.
							if (statusCode != 407 && statusCode != 401) 
							{
								if (targetURI.equals(sal.getNode(applIndex))){
									DMRASTraceLogger.debug(
										this,
										METHOD, 3,
										"Root node does not exist, moving to step 2");
										step2();
								}
							}
						}
					}
					else 
					{
						// In step 2, any code other than 200 or 213 marks the job failed with
						// status 4 and logs the status as a failure. Later statuses are still
						// processed.
						if (step == 2) 
						{
							// if this a failure to create the pkgData node 
							//(step 2) be sure to fail the job
			                if (statusCode != 200 && statusCode != 213)
			                {
				                deviceObject.jobStatusCode = 4;
					  
								// collect Status results into DM log
								SyncMLDMUtil.logSyncMLDMStatusMessageForJob(deviceObject, statusCmd, false);					  
			                }

				  		 DMRASTraceLogger.debug(
				  		 	this, METHOD, 3
				  			,"STEP=2, check URI" + targetURI + " vs. " 
				  			+ buildTreeUri(sal.getNode(applIndex), URI_LEAF_PKG_DATA) );
					
						 // A 200 on the URI built from the application node and the PkgData leaf
						 // logs success and calls step1 for the next file. A BadParamException
						 // from step1 fails the job the same way init does.
						 if (statusCode == 200 && targetURI != null &&
						 	 targetURI.equals (buildTreeUri(sal.getNode(applIndex), URI_LEAF_PKG_DATA)))
						 	 {
								// collect Status results into DM log
								SyncMLDMUtil.logSyncMLDMStatusMessageForJob(deviceObject, statusCmd, true);
							 					
								DMRASTraceLogger.debug(
									this,
									METHOD, 3,
									"new step 1");
							   try {
							   	  step1();
							   }
							   catch (BadParamException bpx)
							   {
							   		// Set up exception handling for this job
							   		deviceObject.jobStatusCode = 4;
							   		deviceObject.jobStatusMsg = bpx.key();
							   		deviceObject.jobStatusParams = bpx.params();
	
							   		// Log the bad parameter exception
							   		DMRASTraceLogger.debug(
							   			this, METHOD, 3,
							   			"Bad params, job failed. Key = '"
							   			+ deviceObject.jobStatusMsg
							   			+ ", param = "
							   			+ (deviceObject.jobStatusParams.length > 0 ? deviceObject.jobStatusParams[0] : "(null)"));
							   }
							 }
						}
					}
				}
                break;
        	default:
        		break;
        }
	}
		
	/**
	 * Maps status 1 to 11 before handing the job to completeJob. Every other code is passed
	 * through unchanged.
	 */
	public boolean complete(int statusCode)
	{
		final String METHOD = "complete";
    	
	 	if (statusCode == 1)
	 	{
		 	// job in progress, waiting for Alert message from device
		 	statusCode = 11;
	 	}
						
		DMRASTraceLogger.debug(
			this,
			METHOD, 3,
			"OMA DM DMSFirmwareUpdateJob complete, job is in progress waiting for Alert message");

	 	// complete the job with no errors at this point. we cannot know success until
	 	// the device responds with an Alert for this job.
	 	return  SyncMLDMDeviceCommunicationManager.completeJob(deviceObject, statusCode);						 
	}
	/**
	 * Queues Adds for the interior nodes left in baseURI, then Add or Replace for the PkgName and
	 * PkgVersion leaves, then Adds for whichever of the Update, Download and DownloadAndUpdate
	 * nodes still have their flags set. baseURI order puts ancestors before descendants, and
	 * processApplication calls this before sendFile writes the data leaf under these nodes.
	 */
	public void buildTree(){
		final String METHOD = "buildTree";
		DMRASTraceLogger.debug(
			this,METHOD, 3,
			"Starting to build the FUMO tree");
		for ( int i = 0; i < baseURI.size(); i++)
		{
			DMRASTraceLogger.debug(
				this, METHOD, 3,
				"Adding Node " + baseURI.elementAt(i));
				addSyncMLDMCmd(SyncMLDMDeviceObject.addHandler.buildCmd(deviceObject, (String)baseURI.elementAt(i), "", null, null, "node"));
		}
  		// Leaf values come from the package list's name and version for the current application,
  		// written as chr text/plain. Replace is used when step 1 saw the leaf, so an existing leaf
  		// is overwritten rather than added again.
  		if (addPkgNameNode)
        	{
			if(pkgNameNodeDataExists){
				DMRASTraceLogger.debug(
					this, METHOD, 3,
				  		"Replacing Data on pkg name leaf");
                		  	addSyncMLDMCmd(
                	        	   SyncMLDMDeviceObject.replaceHandler.buildCmd(
                	                	deviceObject,
                	                	buildTreeUri(sal.getNode(applIndex), URI_LEAF_PKG_NAME),
                	                	        sal.getAppName(applIndex),
                	                    "text/plain", null,
                	                	"chr"));
			}
			else{
				DMRASTraceLogger.debug(
					this, METHOD, 3,
				  		"Adding pkg name leaf");
                		  	addSyncMLDMCmd(
                	        	   SyncMLDMDeviceObject.addHandler.buildCmd(
                	                	deviceObject,
                	                	buildTreeUri(sal.getNode(applIndex), URI_LEAF_PKG_NAME),
                	                	        sal.getAppName(applIndex),
                	                    "text/plain", null,
                	                	"chr"));
			}
		}

		if (addPkgVersionNode)
        	{
			if(pkgVersionNodeDataExists){
				DMRASTraceLogger.debug(
					this, METHOD, 3,
                		        "Replacing data on pkg version leaf");
                			  addSyncMLDMCmd(SyncMLDMDeviceObject.
                            	  				  replaceHandler.buildCmd(
                                	        		   deviceObject,
                                	        		   buildTreeUri(sal.getNode(applIndex), URI_LEAF_PKG_VERSION),
                                	        		   sal.getAppVersion(applIndex),
                                	        		   "text/plain", null,
                                	        		   "chr"));
			}
			else{
				DMRASTraceLogger.debug(
					this, METHOD, 3,
                		        "Adding pkg version leaf");
                			  addSyncMLDMCmd(SyncMLDMDeviceObject.
                            	  				  addHandler.buildCmd(
                                	        		   deviceObject,
                                	        		   buildTreeUri(sal.getNode(applIndex), URI_LEAF_PKG_VERSION),
                                	        		   sal.getAppVersion(applIndex),
                                	        		   "text/plain", null,
                                	        		   "chr"));
			}
		}
		// addUpdateNode is cleared only by process. The Update node is therefore added whenever
		// its existence was not reported, including for out-of-band actions.
		if (addUpdateNode)
		{
				DMRASTraceLogger.debug(
					this, METHOD, 3,
						"Adding Update Node");
				addSyncMLDMCmd(
					SyncMLDMDeviceObject.addHandler.buildCmd(
							deviceObject,
							buildTreeUri(sal.getNode(applIndex), URI_NODE_UPDATE),
							"",null,null,"node"));
		}
		if (addDownloadNode)
		{
				DMRASTraceLogger.debug(
					this, METHOD, 3,
						"Adding Download Node");
				addSyncMLDMCmd(
					SyncMLDMDeviceObject.addHandler.buildCmd(
							deviceObject,
							buildTreeUri(sal.getNode(applIndex), URI_NODE_DOWNLOAD),
							"",null,null,"node"));
		}
		if (addDownloadAndUpdateNode)
		{
				DMRASTraceLogger.debug(
					this, METHOD, 3,
						"Adding Download and Update Node");
				addSyncMLDMCmd(
					SyncMLDMDeviceObject.addHandler.buildCmd(
							deviceObject,
							buildTreeUri(sal.getNode(applIndex), URI_NODE_DOWNLOADANDUPDATE),
							"",null,null,"node"));
		}
	}
	/**
	 * Writes the package URI or content to one leaf, chosen by the first flag still set:
	 * Download/PkgURL, then DownloadAndUpdate/PkgURL, then Update/PkgData. Replace is used where
	 * step 1 found the leaf and Add otherwise. If every flag is clear, nothing is queued.
	 */
	public void sendFile(String uri, byte[] binaryData, String stringData, String mtype, String mformat){
		final String METHOD = "sendFile";
		if(addDownloadPkgURLNode){
			DMRASTraceLogger.debug(
				this, METHOD, 3,
				"Adding or replacing out of band download data to download node");
			if(downloadPkgURLDataExists){
				addSyncMLDMCmd(SyncMLDMDeviceObject.
						replaceHandler.buildCmd(
						   deviceObject,
						   buildTreeUri(uri, URI_NODE_DOWNLOAD+"/"+URI_LEAF_PKG_URL),
						   stringData,
						   mtype, null,
						   mformat));
			}
			else{
				addSyncMLDMCmd(SyncMLDMDeviceObject.
						addHandler.buildCmd(
						   deviceObject,
						   buildTreeUri(uri, URI_NODE_DOWNLOAD+"/"+URI_LEAF_PKG_URL),
						   stringData,
						   mtype, null,
						   mformat));
			}
		}
		else{
			if(addDownloadAndUpdatePkgURLNode){
				DMRASTraceLogger.debug(
					this, METHOD, 3,
					"Adding or replacing out of band download data to download and update node");
				if(downloadAndUpdatePkgURLDataExists){
					addSyncMLDMCmd(SyncMLDMDeviceObject.
							replaceHandler.buildCmd(
							   deviceObject,
							   buildTreeUri(uri, URI_NODE_DOWNLOADANDUPDATE+"/"+URI_LEAF_PKG_URL),
							   stringData,
							   mtype, null,
							   mformat));
				}
				else{
					addSyncMLDMCmd(SyncMLDMDeviceObject.
							addHandler.buildCmd(
							   deviceObject,
							   buildTreeUri(uri, URI_NODE_DOWNLOADANDUPDATE+"/"+URI_LEAF_PKG_URL),
							   stringData,
							   mtype, null,
							   mformat));
				}
			}
			else{
				if(addPkgDataNode){
					DMRASTraceLogger.debug(
						this, METHOD, 3,
						"Adding or replacing pkg data for an in band download");
					if(pkgDataNodeDataExists){
						// Non-null binaryData takes precedence, and stringData is used only when
						// binaryData is null.
						if(binaryData != null){
		                		  	addSyncMLDMCmd(
		                	        	   SyncMLDMDeviceObject.replaceHandler.buildCmd(
		                	                	deviceObject,
		                	                	buildTreeUri(uri, URI_NODE_UPDATE+"/"+URI_LEAF_PKG_DATA),
		                	                	binaryData,
		                	                	mtype, null,
		                	                	mformat));
						}
						else{// stringData
			                		  	addSyncMLDMCmd(
		                	        	   SyncMLDMDeviceObject.replaceHandler.buildCmd(
		                	                	deviceObject,
		                	                	buildTreeUri(uri, URI_NODE_UPDATE+"/"+URI_LEAF_PKG_DATA),
		                	                	stringData,
		                	                	mtype, null,
		                	                	mformat));
						}
					}
					else{
						if(binaryData != null){
		                		  	addSyncMLDMCmd(
		                	        	   SyncMLDMDeviceObject.addHandler.buildCmd(
											deviceObject,
											buildTreeUri(uri, URI_NODE_UPDATE+"/"+URI_LEAF_PKG_DATA),
		                	                binaryData,
		                	                mtype, null,
		                	                mformat));
						}
						else{// stringData
			                		  	addSyncMLDMCmd(
		                	        	   SyncMLDMDeviceObject.addHandler.buildCmd(
											deviceObject,
											buildTreeUri(uri, URI_NODE_UPDATE+"/"+URI_LEAF_PKG_DATA),
											stringData,
		                	                mtype, null,
		                	                mformat));
						}
					}
				}
			}
		}
	}

	
	/**
	 * Opens the package list at the URL with UTF8 encoding and en_US locale, after giving it the
	 * device make, model, owner and current user. A package file error is rethrown as
	 * DeviceClassException, which init turns into a cannot-read error.
	 */
	public void setApplicationList(String url)
		throws DeviceClassException, BadParamException
	{
		final String METHOD = "setApplicationList";
		salURL = url;
		sal = new SyncMLDMApplicationList();
		try
		{
			String encoding = "UTF8";

			// Default is en_US.
			String locale = "en_US";

			sal.setMake(deviceObject.getDevInfoMan());
			sal.setModel(deviceObject.getDevInfoMod());
			sal.setOwner(deviceObject.getDmsPervasiveDeviceID().getUserName());
			sal.setCurrentUser(deviceObject.getHttpRemoteUser());
			
			DMRASTraceLogger.debug(
				this,
				METHOD, 3, 
				"setApplicationList(URL=" + url + " encoding="+encoding+" locale="+locale+")");

			sal.open(url, encoding, locale);
		}
		catch (SwdPackageFileException e)
		{
			DMRASTraceLogger.exception(
				this,
				METHOD, 3, e);

			throw new DeviceClassException(
				"Failed to create package list: " + e.toString());
		}
	}
	
	

	/**
	 * Checks both indexes against the package list, throwing before applIndex or fileIndex change
	 * if either is out of range. Asking for the pair already current returns without reloading.
	 */
	public void loadFile(int iAppl, int iFile)
		throws DeviceClassException, BadParamException
	{
		if (iAppl < 0 ||
		    iAppl >= sal.applications.length ||
		    iFile < 0 ||
		    iFile >= sal.applications[iAppl].files.length)
		{
			throw new DeviceClassException("Invalid index. Appl:"+iAppl+" File:"+iFile);
		}

		// Skip if already loaded
		if (iAppl == applIndex && iFile == fileIndex)
			return;

		applIndex = iAppl;
		fileIndex = iFile;
		loadFile();
	}

	/**
	 * Fetches content for the current indexes, trying the shared cache first. The key is the
	 * package URL followed by the two indexes as decimal text, so application 0, file 3 uses the
	 * URL plus "03". A failed cache store is only logged and the loaded content is still used. An
	 * IOException becomes a DeviceClassException.
	 */
	private void loadFile()
		throws DeviceClassException, BadParamException
	{
		final String METHOD = "loadFile";
		
		DMRASTraceLogger.debug(
			this, METHOD, 3, 
			"loadFile() ENTER ("+applIndex+","+fileIndex+")");

		// Cleared first so a failed read leaves no content from the previous file.
		jobData = null;

		try
		{
			putFileName =
				sal.applications[applIndex].files[fileIndex].name();
			DMRASTraceLogger.debug(
				this, METHOD, 3, 
				"Loading file content :" + putFileName);
			byte[] fileEntity;
			
			//get cache object
			if ((fileEntity= (byte[])getCache(salURL + applIndex + fileIndex)) != null) {
				DMRASTraceLogger.debug(
					this, METHOD, 3, 
					"SyncMLDM cache HIT! package url = " + salURL 
						  + "[" + applIndex + "]" + "[" + fileIndex + "]");
				jobData = fileEntity;
			}else {
				// get file content
				jobData = sal.applications[applIndex].files[fileIndex].getContent();
				try {
					putCache(salURL + applIndex + fileIndex, jobData, jobData.length);
					DMRASTraceLogger.debug(
					this, METHOD, 3, 
					"SyncMLDM Caching package url = " + salURL 
						  + "[" + applIndex + "]" + "[" + fileIndex + "]");
				}catch (CacheException ex) {
					DMRASTraceLogger.debug(
						this, METHOD, 3, 
						"SyncMLDM Cache loading failed. " + ex.getMessage() 
							+ " Package url = " + salURL 
							+ "[" + applIndex + "]" + "[" + fileIndex + "]");
				}
			}
		}
		catch (IOException e)
		{
			DMRASTraceLogger.debug(
				this, METHOD, 3, 
				"Load file("+putFileName+") failed:" + e.toString());
			
			throw new DeviceClassException("Load file("+putFileName+") failed:" + e.toString());
		}
		DMRASTraceLogger.debug(
			this, METHOD, 3, 
			"loadFile() EXIT");
	}

	/**
	 * Advances through files in order, wrapping to file 0 of the next application, and throws once
	 * past the last application. With two applications of two files each, the sequence is (0,0),
	 * (0,1), (1,0), (1,1), then the exception with applIndex at 2. Content is read only for
	 * in-band packages, since the out-of-band path writes only the URI.
	 */
	public void loadNextFile()
		throws DeviceClassException, BadParamException
	{
		if (applIndex == -1 && fileIndex == -1)
		{
			// Load first file
			applIndex = 0;
			fileIndex = 0;
		}
		else if (++fileIndex >= sal.applications[applIndex].files.length)
		{
			fileIndex = 0;
			if (++applIndex >= sal.applications.length)
				throw new DeviceClassException("No more file to load");
		}
		if(sal.getDownloadInBand(applIndex))
			loadFile();
	}

	/**
	 * Fallback package URI passed to getURI: the job ID as text, an underscore and the application
	 * index. For example, index 0 of job 57 gives "57_0".
	 */
	private String defaultURI(int applIndex)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(getJobID()).append("_").append(Integer.toString(applIndex));
		return sb.toString();
	}
}
