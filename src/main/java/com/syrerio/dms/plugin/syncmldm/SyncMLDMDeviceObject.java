package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.BufferFullException;
import com.ibm.syncml.core.MissingMandatoryElementException;
import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlAlert;
import com.ibm.syncml.core.SmlChal;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlCred;
import com.ibm.syncml.core.SmlException;
import com.ibm.syncml.core.SmlFlag;
import com.ibm.syncml.core.SmlGeneric;
import com.ibm.syncml.core.SmlGetPut;
import com.ibm.syncml.core.SmlHeader;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlMsg;
import com.ibm.syncml.core.SmlResults;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.core.SmlTargetSource;
import com.ibm.syncml.core.SmlToolkit;
import com.ibm.syncml.subdtds.SmlMetInf;
import com.ibm.syncml.util.B64Data;
import com.ibm.syncml.util.BASE64Decoder;
import com.ibm.syncml.util.HMAC;
import com.ibm.syncml.util.MD5Authorization;
import com.ibm.syncml.util.SmlByteArray;
import com.ibm.syncml.util.SmlByteArrayWBXML;
import com.ibm.syncml.util.SmlByteArrayXML;
import com.ibm.syncml.util.SyncMLUtil;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.DeviceManagementServerServlet;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.plugin.syncmldm.util.DBBasicAuthorization;
import com.syrerio.dms.plugin.syncmldm.util.DBDeviceData;
import com.syrerio.dms.plugin.syncmldm.util.DBMD5Authorization;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMConstants;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMUtil;
import com.syrerio.dms.plugin.syncmldm.util.UriNode;
import com.syrerio.dms.plugin.syncmldm.util.UriTableMap;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

/**
 * This class holds the various information for a connection from a device.
 */
public class SyncMLDMDeviceObject {

	public static final String copyright = "\n\n" +
		"(C) Copyright Example Corp 2000, 2002" + "\n\n";

	HttpServletRequest httpReq = null;
	HttpServletResponse httpRsp = null;

	private String hostname = null;			// DNS or other hostname from HTTP req
	private String syncHdrSource = null;	// Device's unique SyncML DM ID
	private long postCounter = 1;			// HTTP POST counter
	private short contentType = 0;			// 0 = XML
	private Locale locale = null;

	//Remote user from the http request
 	private String httpRemoteUser = null;

 	//The status code of a client's credential  
 	private int clientCredentialStatus = 200;
 	
 	//The status code of a server's credential
 	private int serverCredentialStatus = 200; 
 	
 	//The value of next client's nonce
 	private byte[] clientNextNonce = null;

	//The value of next server's nonce	
	private byte[] serverNextNonce = null;

	private String syncSessionID = null;
	private long syncMsgID = 1;
	private long syncCmdID = 1;
	private boolean syncSessionEnding = false; //Set when a session is ending
	private int syncVersion = 1;			 	  // the SyncHdr version
	
	private TreeMap devInfoHash = null;     // a map of URI = nodes
	private TreeMap devInfoDiffHash = null; // a map of changed URI = nodes

	private boolean pkg1Flag = false;		// Indicates Package 1 is (has been) received
	private int maxMsgSize = 5000;			//default

	private SmlMsg reqMsg = null;
	private boolean sendFinalFlag = true;
	private boolean rcvFinalFlag = true;
	private SmlHeader replyHdr = null;
	private String respURI = null;
	private SmlMsg replyMsg = null;
	private SmlMsg previousReplyMsg = null;	// Reply sent last, kept to resend its commands
	private Vector replyItems = null;   //Reply commands to send

	// If true, the <Size> of a large object is placed in the Meta of the <Item>,
	//  otherwise in the Meta of the command.
	private static boolean sizeInItem = true;

	// Bookkeeping for removing <Size> after the first chunk has been sent:
	private boolean removeLOsize = false; //Need to remove Meta w Size from first chunk
	private boolean metaCreatedForSize = false; //Only valid when removeLOsize == true,
	                             //indicates Meta containing Size should be removed entirely
	private int maxObjSize = -1;

	/* The following are to be used by methods handling data chunking.
	*/
	private byte[] losendBytes = null;     // byte representation of String or OPAQUE
	private int losendIndex = -1;          // index of next byte to be sent
	private SmlCmd losendCmd = null;       // command being broken into chunks
	private int losendCmdOverhead = -1;    // size of command excepting data object
	private int sendChunkSize = 0;         // number of bytes to be sent in next chunk
	private short sendDataContentType = 500;

	private boolean isSendingLargeObject = false;
	private boolean isResendingLOchunk = false;

	// Receive large object using the following members:
	private boolean isReceivingLargeObject = false;
	private short recvElementID = 0;   // SmlCmd elementID to verify consistency of cmd
	private int recvSize = 0;
	private short recvContentType = 500;
	private StringBuffer recvStringBuf = null;
	private SmlByteArrayWBXML recvOpaqueBuf = null;

	// Possible return codes from receiveNextChunk:
	private static final int RECV_OK            = 0;
	private static final int RECV_SIZE_MISMATCH = 1;
	private static final int RECV_ERROR         = 2;

	// Parts of the Header
	private SmlTargetSource syncTarget = null;
	private SmlTargetSource syncSource = null;

	// static internal class variables to handle SyncML DM requests
	public static SyncMLDMReqPutHandler putHandler = null;
	public static SyncMLDMReqGetHandler getHandler = null;
	public static SyncMLDMReqStatusHandler statusHandler = null;
	public static SyncMLDMReqResultsHandler resultsHandler = null;
	public static SyncMLDMReqAlertHandler alertHandler = null;
	public static SyncMLDMReqAtomicHandler atomicHandler = null;
	public static SyncMLDMReqSequenceHandler sequenceHandler = null;
	public static SyncMLDMReqAddHandler addHandler = null;
	public static SyncMLDMReqCopyHandler copyHandler = null;
	public static SyncMLDMReqDeleteHandler deleteHandler = null;
	public static SyncMLDMReqExecHandler execHandler = null;
	public static SyncMLDMReqMapHandler mapHandler = null;
	public static SyncMLDMReqReplaceHandler replaceHandler = null;
	public static SyncMLDMReqSearchHandler searchHandler = null;
	public static SyncMLDMReqSyncHandler syncHandler = null;

	/**
	 * The handlers are shared by all device objects, so they must not hold any state for a single
	 * device.
	 */
	static
	{
		// Initialize SyncML DM command handlers
		putHandler = null;
		getHandler = null;
		statusHandler = null;
		resultsHandler = null;
		alertHandler = null;
		atomicHandler = null;
		sequenceHandler = null;
		addHandler = null;
		copyHandler = null;
		deleteHandler = null;
		execHandler = null;
		mapHandler = null;
		replaceHandler = null;
		searchHandler = null;
		syncHandler = null;

		getHandler = new com.syrerio.dms.plugin.syncmldm.SyncMLDMReqGetHandler();
		putHandler = new com.syrerio.dms.plugin.syncmldm.SyncMLDMReqPutHandler();
		statusHandler = new com.syrerio.dms.plugin.syncmldm.SyncMLDMReqStatusHandler();
		resultsHandler = new com.syrerio.dms.plugin.syncmldm.SyncMLDMReqResultsHandler();
		alertHandler = new com.syrerio.dms.plugin.syncmldm.SyncMLDMReqAlertHandler();
		atomicHandler = new com.syrerio.dms.plugin.syncmldm.SyncMLDMReqAtomicHandler();
		sequenceHandler = new com.syrerio.dms.plugin.syncmldm.SyncMLDMReqSequenceHandler();
		addHandler = new com.syrerio.dms.plugin.syncmldm.SyncMLDMReqAddHandler();
		copyHandler = new com.syrerio.dms.plugin.syncmldm.SyncMLDMReqCopyHandler();
		deleteHandler = new com.syrerio.dms.plugin.syncmldm.SyncMLDMReqDeleteHandler();
		execHandler = new com.syrerio.dms.plugin.syncmldm.SyncMLDMReqExecHandler();
		mapHandler = new com.syrerio.dms.plugin.syncmldm.SyncMLDMReqMapHandler();
		replaceHandler = new com.syrerio.dms.plugin.syncmldm.SyncMLDMReqReplaceHandler();
		searchHandler = new com.syrerio.dms.plugin.syncmldm.SyncMLDMReqSearchHandler();
		syncHandler = new com.syrerio.dms.plugin.syncmldm.SyncMLDMReqSyncHandler();
	}

	//---------------------------------------------------------
	// Create a new device object for the given SyncHdr source
	//---------------------------------------------------------
	public SyncMLDMDeviceObject(String syncHdrSource, String hostname, TreeMap devInfoHash, String user)
	{
		super();
		this.syncHdrSource = syncHdrSource;
		this.hostname = hostname;
		setDevInfo(devInfoHash); // updates the URI/nodes list
		// default HTTP POST counter is 1
		postCounter = 1;
		locale = Locale.getDefault();

		replyItems = new Vector();

		// A device without a known java class is a new device
		String devJavaClass = OMADMServlet.findSyncMLDMDeviceJavaClass(syncHdrSource);
		// A device whose java class is not yet known is treated as new.
		if(devJavaClass == null)
			newDevice = true;
		else
			newDevice = false;

		DMRASTraceLogger.debug(this, "ctor", 3, 
			"newDevice=" + newDevice);

		dmsDeviceID = SyncMLDMDeviceCommunicationManager.getPervasiveDeviceID(devJavaClass, syncHdrSource,
				devInfoHash,user);
	}

	// getter
	public String getHostname()
	{
		return hostname;
	}
	
	// getter
	public String getSyncHdrSource()
	{
		return syncHdrSource;
	}

	// getter
	public long getPostCounter()
	{
		return postCounter;
	}

	/**
	 * Increment the post counter
	 */
	public void incrementPostCounter()
	{
		postCounter++;
	}

	/**
	 * Return the URL of the current HTTP request, or null if it is malformed.
	 */
	public URL getRequestURL()
	{
		URL reqUrl = null;
		try
		{
			reqUrl = new URL(HttpUtils.getRequestURL(httpReq).toString());
		}
		catch (MalformedURLException urle)
		{
			DMRASTraceLogger.exception(this, "getRequestURL",
				3, urle);
		}

		return reqUrl;
	}

	/**
	 * Set or return the content type of the current context.
	 * 
	 * @param type - 0 for XML, 1 for WBXML
	 */
	public void setContentType(short type)
	{
		contentType = type;
	}

	public short getContentType()
	{
		return contentType;
	}

	/**
	 * Return true if the content type is XML 
	 */
	public boolean isXML()
	{
		return (0 == contentType);
	}

	/**
	 * Set the received HTTP Request for this SyncMLDMDeviceContext
	 * @param req 
	 */
	public void setHttpReq(HttpServletRequest req)
	{
		httpReq = req;

		// If there's credential data, we'll have a remote user
		httpRemoteUser = req.getRemoteUser();

	}

	/**
	 * Update the notification address for OSGi http post
	 * @param req the reference of the HTTP post request
	 */
	public void updateNotificationAddress(HttpServletRequest req){
		long devID = dmsDeviceID.getDeviceID();

		DMRASTraceLogger.entry(this, "updateNotificationAddress",
			3);

		// if OSGi http post notification is used, re-register notification address if changed
		if (OMADMServlet.deviceClassHasNotificationType(OMADMServlet.OSGI_HTTP_POST_NOTIF_TYPE, dmsDeviceID.getDeviceClassID()) &&
			pkg1Flag && devID != -1){ // -1 -> device is not connected to DMS
			String notificationType = OMADMServlet.getNotificationTypeForDevice(new Long(devID));
			String currAddr=req.getRemoteAddr();
			// A new device with no notification type is registered with the current address and
			// flag 1. A device with an OSGi type is updated only when tracking is on (a missing
			// setting counts as on) and the address differs.
			if ((notificationType == null) && newDevice){ 
				DMRASTraceLogger.debug(this, "updateNotificationAddress",
					3,
					"new device found and initialize notification attributes.");
					// initialize notification attributes if new device is found
				OMADMServlet.setOSGiNotificationAddress(new Long(devID), currAddr,
					1);
			}
			else if ((notificationType != null) && notificationType.equalsIgnoreCase(OMADMServlet.OSGI_HTTP_POST_NOTIF_TYPE)){ // notification has to be already registered
					//if remote address tracking is allowed, compare the IP address with previously saved one
					ArrayList list = OMADMServlet.getNotificationAttribs(new Long(devID));
					String clientAddrFromDatabase = OMADMServlet.getNotificationAttrib(list,OMADMServlet.CLIENT_ADDRESS);
					String autoTrack = OMADMServlet.getNotificationAttrib(list,OMADMServlet.AUTO_TRACK_IP_ADDRESS);
			
					DMRASTraceLogger.debug(this, "updateNotificationAddress",
						3,
						"autoTrack=" + autoTrack);

					if (((autoTrack == null) || autoTrack.equalsIgnoreCase("YES"))){
						if ( (clientAddrFromDatabase != null) && clientAddrFromDatabase.equalsIgnoreCase(currAddr)) {
							DMRASTraceLogger.debug(this, "updateNotificationAddress",
								3,
								"IP address unchanged. Do nothing!!!");
						} else {
							if(clientAddrFromDatabase == null){//previous ip address null, update IP on first connect
								DMRASTraceLogger.debug(this, "updateNotificationAddress",
									3,
									"IP address changed. old IP address=" + clientAddrFromDatabase );

								OMADMServlet.setOSGiNotificationAddress(new Long(devID), currAddr,
									2); 
							} else {
								// update the notification with changed address
								DMRASTraceLogger.debug(this, "updateNotificationAddress",
									3,
											"IP address changed. Update IP address. " +
											"databaseIPaddress="+clientAddrFromDatabase);

								OMADMServlet.setOSGiNotificationAddress(new Long(devID), currAddr,
									3);
							}
						}
					}
				}
			}
			DMRASTraceLogger.exit(this, "updateNotificationAddress",
				3);
	}

	/**
	 * Set the received HTTP Response for this SyncMLDMDeviceContext
	 * @param rsp 
	 */
	public void setHttpRsp(HttpServletResponse rsp)
	{
		httpRsp = rsp;
	}

	/**
	 * Set the received SyncML Request Msg for this SyncMLDMDeviceContext.
	 * @param msg 
	 */
	public void setReqMsg(SmlMsg msg)
	{
		// Capture important items of interest while processing
		//  the commands in the context of this object
		PCData metaData = null;
		SmlMetInf meta = null;
		String maxMsgSizeType = null;
		reqMsg = msg;

		// The session ID and version of each request feed the reply header built below.
		syncSessionID = reqMsg.getHeader().getSessionID().getContentAsString();
		syncVersion = reqMsg.getHeader().getVersion();

		reqMsg.getHeader().getSource().getLocURI().getContentAsString();

		if (reqMsg.getHeader().getRespURI() != null) 
		{
			// Replies go to the client's RespURI when it supplies one, otherwise to its Source
			// LocURI.
			syncTarget = SyncMLUtil.createSourceLocURI(reqMsg.getHeader().getRespURI().getContentAsString());
		}
		else
		{
			syncTarget = new SmlTargetSource((short) 42,
				reqMsg.getHeader().getSource().getLocURI());
		}

		// The reply Source is taken from the first request's Target only, and kept for the rest of
		// the session.
		if (syncSource == null)
 		{
			syncSource = reqMsg.getHeader().getTarget();
			syncSource.setElementID((short) 35);
		}

		if (reqMsg.getHeader().getSource().getLocName() != null)
		{
			DMRASTraceLogger.debug(
				524288L,
				this, "setReqMsg", 3, 
				"Source LocName = " + reqMsg.getHeader().getSource().getLocName().getContentAsString());
		}

		if (reqMsg.getHeader().getTarget().getLocName() != null)
		{
			DMRASTraceLogger.debug(
				524288L,
				this, "setReqMsg", 3, 
				"target LocName = " + reqMsg.getHeader().getTarget().getLocName().getContentAsString());

		}

		// Is SMLMetInf's maxMsgSize present?
		metaData = reqMsg.getHeader().getMeta();
		if (metaData != null)
		{
			meta = (SmlMetInf)metaData.getContentAsSubDTD();
			if (meta.getMaxMsgSize() != null)
				maxMsgSizeType = meta.getMaxMsgSize().getContentAsString();
			if (maxMsgSizeType != null)
			{
				try
				{
					// A maxMsgSize that cannot be parsed keeps the previous value (5000 by
					// default).
					maxMsgSize = Integer.parseInt(maxMsgSizeType);

					DMRASTraceLogger.debug(this, "setReqMsg",
						3, "maxMsgSize=" + maxMsgSizeType);
				}
				catch (NumberFormatException e)
				{
					DMRASTraceLogger.debug(this, "setReqMsg",
						3, "Bad maxMsgSize value");
				}
			}
			if (meta.getMaxObjSize() != null)
			{
				String mosStr = meta.getMaxObjSize().getContentAsString();
				if (mosStr == null)
					DMRASTraceLogger.debug(this, "setReqMsg",
						3, "Null maxObjSize string");
				else
				{
					try
					{
						int mos = Integer.parseInt(mosStr);
						// A zero or negative maxObjSize is ignored, because setMaxObjSize rejects
						// values below 1.
						if (mos > 0)
						{
							setMaxObjSize(mos);

							DMRASTraceLogger.debug(this, "setReqMsg",
								3, "maxObjSize=" + mosStr);
						}
						else
							DMRASTraceLogger.debug(this, "setReqMsg",
								3,
								"WARNING: Nonpositive maxObjSize ignored." +
								" Value = " + mos + ", string = " + mosStr);
					}
					catch (NumberFormatException e)
					{
						DMRASTraceLogger.debug(this, "setReqMsg",
							3,
							"ERROR: NumberFormatException parsing maxObjSize." +
							" String '" + mosStr + "'" +
							", exception = " + e);
					}
				}
			}
		}

		replyHdr = SyncMLDMUtil.createHdr(getSyncSessionID(), 
			String.valueOf(getSyncMsgID()), syncTarget, syncSource,
			getSyncVersion());

		// A RespURI set by the server earlier in the session is copied into every new reply
		// header.
		if (respURI != null)
		{
			// <RespURI> found, need to set in reply to the source
			PCData respURIData = new PCData((short) 29, 
				(short) 503, respURI);

			replyHdr.setRespURI(respURIData);
		}
	}

	public SmlMsg getReqMsg()
	{
		return reqMsg;
	}

	public SmlHeader getReqMsgHdr()
	{
		return reqMsg.getHeader();
	}

	/**
	 * Set the locale for this SyncMLDMDeviceContext.
	 * The RFC4646 format (e.g. "en", "en-US"), with optional qualifications
	 *	separated by a comma is assumed.  (The additional qualifications are
	 *	ignored.)
	 * If lang is null, the default locale is used.
	 * @param lang an RFC4646 language tag, with optional qualifications separated
	 *	by commas (e.g. "en-US,fr").  lang may be null to specify the default locale.
	 */
	public void setLocale(String lang)
	{
		int comma;
		int dash;

		if (lang == null)
		{
			locale = Locale.getDefault();
		}
		else
		{
			// Only the first of comma-separated tags is used. Example: "en-US,fr" gives language
			// "en" and country "US".
			if ((comma = lang.indexOf(',')) != -1)
			{
				lang = lang.substring(0, comma);
			}
			// A tag without a dash gives a locale with no country. Example: "de".
			if ((dash = lang.indexOf('-')) == -1)
			{
				locale = new Locale(lang, "");
			}
			else
			{
				locale = new Locale(lang.substring(0, dash), lang.substring(dash + 1));
			}
		}
	}

	public Locale getLocale()
	{
		return locale;
	}

	public String getHttpRemoteUser()
	{
		return httpRemoteUser;
	}

	//---------------------------------------
	// Main processing routine to handle a SyncML DM message.
	//---------------------------------------
	public void process(OMADMServlet sServlet, SmlMsg reqMsg)
	{
		setSendFinalFlag(false);
		setRcvFinalFlag(false);

		SmlFlag finalFlagRcv = reqMsg.getFinal();
		// Final (element 14) from the client allows Final in the reply. Without it, both flags
		// stay false and an Alert asking for more is added later.
		if ((finalFlagRcv != null) && (finalFlagRcv.getElementID()==14)) 
		{
			setRcvFinalFlag(true);
			setSendFinalFlag(true);
		}

		/*
		 * Step 2 - process all of the commands
		 */
		Vector cmds = getReqMsg().getCmdList();
		if (cmds != null)
		{
			SmlCmd cmd = null;
			PCData pcdata = null;
			int j = 0;
			Enumeration e = null;
			e = cmds.elements();
			while (e.hasMoreElements())
			{
				j++;
				cmd = (SmlCmd)e.nextElement();

				// Large object handling applies to all commands except Status and Alert
				if ((cmd.getElementID() != 37) && (cmd.getElementID() != 2))
				{
					if (isReceivingLargeObject())
					{
						// We are receiving consecutive chunks of a large object.
						if(cmd.itemCount() < 1)
						{
							// Bad SyncMLDM from client
							DMRASTraceLogger.debug(this, "process",
								3, 
								"ERROR: cmd without Item received while receiving large object");
							SmlCmd alertCmd = alertHandler.buildCmd(
								String.valueOf(1225),
								nextSyncCmdIDAsString());
							addReplyCmd(alertCmd);
							continue;
						}

						// get item from this cmd, should be next chunk of sent object
						SmlItem it = (SmlItem)cmd.getItemList().firstElement();

						// The absence of MoreData marks the last chunk.
						boolean isLast = (it.getMoreData() == null);

						// Check size of cmd and add to existing data object
						int rc = receiveNextChunk(cmd, isLast);

						if (RECV_OK != rc)
						{
							// Something wrong: Size mismatch or internal error
							if (RECV_SIZE_MISMATCH == rc)
								addStatusReplyCmd(reqMsg, cmd,
									424);
							else
							{
								// Error has already been logged
								SmlCmd alertCmd = alertHandler.buildCmd(
									String.valueOf(1225),
									nextSyncCmdIDAsString());
								addReplyCmd(alertCmd);
							}

							// Any receive failure abandons the whole object. The next command with
							// MoreData starts a new object.
							isReceivingLargeObject = false;
							continue;
						}

						if (!isLast)
						{
							// Next chunk
							DMRASTraceLogger.debug(this, "process",
								3,
								"Next chunk received.");

							// An intermediate chunk is acknowledged with 213 and not dispatched.
							// The handler runs only once, with the assembled data, after the last
							// chunk.
							addStatusReplyCmd(reqMsg, cmd, 
								213);

							// Skip rest of command processing
							continue;
						}

						// Last chunk
						DMRASTraceLogger.debug(this, "process",
							3,
							"Last chunk successfully received.");

						// Clear flag and continue command processing
						isReceivingLargeObject = false;
					}
					else if ((cmd.itemCount() > 0) &&
						(((SmlItem)cmd.getItemList().firstElement()).getMoreData() != null))
					{
						// This is the first chunk of an object being received
						DMRASTraceLogger.debug(this, "process",
							3,
							"Receiving first chunk of large object");

						// The first chunk is buffered and acknowledged but not dispatched. On
						// failure no Status is queued and the command is dropped.
						if (receiveFirstChunk(cmd))
						{
							isReceivingLargeObject = true;

							addStatusReplyCmd(reqMsg, cmd, 
								213);

							// Skip rest of command processing
							continue;
						}

						// Error has already been logged
						DMRASTraceLogger.debug(this, "process",
							3,
							"ERROR receiving initial chunk; large object receiving is terminated");
						continue;
					}
				}

				DMRASTraceLogger.debug(1048576L, this, 
					"process", 3,
					"Processing cmd " + cmd.getElementID());

				// Pass the command to its handler
				switch (cmd.getElementID())
				{
					case 1:
					{
						addHandler.process(this, (SmlCmd)cmd);
						break;
					}
					case 9:
					{
						copyHandler.process(this, (SmlCmd)cmd);
						break;
					}
					case 12:
					{
						deleteHandler.process(this, (SmlCmd)cmd);
						break;
					}
					case 13:
					{
						execHandler.process(this, (SmlCmd)cmd);
						break;
					}
					case 15:
					{
						getHandler.process(this, (SmlCmd)cmd);
						break;
					}
					case 20:
					{
						mapHandler.process(this, (SmlCmd)cmd);
						break;
					}
					case 27:
					{
						putHandler.process(this, (SmlCmd)cmd);
						break;
					}
					case 28:
					{
						replaceHandler.process(this, (SmlCmd)cmd);
						break;
					}
					case 30:
					{
						resultsHandler.process(this, (SmlCmd)cmd);
						break;
					}						
					case 31:
					{
						searchHandler.process(this, (SmlCmd)cmd);
						break;
					}	
					case 33:
					{
						sequenceHandler.process(this, (SmlCmd)cmd);
						break;
					}						
					case 37:
					{
						statusHandler.process(this, (SmlCmd)cmd);
						break;
					}	
					case 38:
					{
						syncHandler.process(this, (SmlCmd)cmd);
						break;
					}						
					case 2:
					{
						alertHandler.process(this, (SmlCmd)cmd);
						break;
					}						
					case 4:
					{
						atomicHandler.process(this, (SmlCmd)cmd);
						break;
					}						
				}
			}//End of processing all of the commands
		}
		else 
		{
			DMRASTraceLogger.debug(this, "process",
				3, "NO CMDS!");
		}

		/*
		 * Step 3 - process the DMS jobs for this device.
		*/
		boolean moreJobs = jobsAvailable;
		while (moreJobs)
		{
			moreJobs = false;

			// The first job is requested only when connected and no job is held. A job carried
			// over from an earlier message in this session is kept.
			if (dmsConnectFlag && (dmsJob == null)) //Are we connected, but need to get the first job?
			{
				DMRASTraceLogger.debug(this, "process",
					3, "Requesting the next dmsJob");

				SyncMLDMDeviceCommunicationManager.requestJob(this);

				if(dmsJob == null)
				{
					DMRASTraceLogger.debug(this, "process",
						3, "No DMS jobs available");

					break;
				}

				DMRASTraceLogger.debug(this, "process",
					3, "Init'ing DMS job");

				// A job with a connect query is initialized only after the query passes, which the
				// check below handles on a later pass.
				if (!dmsJob.hasConnectQuery())
				{
					// No connect query, initialize the job now
					dmsJob.init();
					dmsJob.setInitHasRun(true);
				}//   (else the job is initialized when the connect query passes)
			}

			// Initialize the job once its connect query has passed
			if((dmsJob != null) && !dmsJob.sendQuery() && dmsJob.hasConnectQuery() &&
				dmsJob.getConnectQueryPassed() && !dmsJob.getInitHasRun())
			{
				dmsJob.init();
				dmsJob.setInitHasRun(true);
			}

			// Process dmsJob if not null
			if(dmsJob != null)
			{
				// Handle the connect query if here and failed
				if(dmsJob.hasConnectQuery() && !dmsJob.getConnectQueryPassed() &&
					!dmsJob.isProcessingQuery())
				{
					DMRASTraceLogger.debug(
						1048576L, this, "process",
						3,
						"Condition not met = " +
							dmsJob.getConnectQueryAssertion());

					jobStatusMsg = "INF_CONNECTQUERY_FAIL";
				    jobStatusCode = 9;
					jobStatusParams = new String[1];
					jobStatusParams[0] = dmsJob.getConnectQueryAssertion();

					dmsJob.resetSyncMLDMCmdsToSend();
					moreJobs = SyncMLDMDeviceCommunicationManager.completeJob(this, 9);
				}
				// Complete the job if it failed permanently or has nothing left to do
				else if ((4 == jobStatusCode) ||
					(!dmsJob.isSyncMLDMCmdAvailable() && (previousReplyMsg == null) &&
					!isSendingLargeObject && !isReceivingLargeObject && getRcvFinalFlag()))
				{
					DMRASTraceLogger.debug(
						1048576L, this, "process",
						3,
						"!!!!!!!!completionCode = " + jobStatusCode);

					moreJobs = dmsJob.complete(jobStatusCode);
				}

				//Reset members for next job
				jobStatusCode = 1;
				jobStatusMsg = "";
				jobStatusParams = null;
			}
		}

		/*
		 * Step 4 - send reply to the device
		 */
		if (sendSyncMLResponse(this.httpRsp))
		{
			replySent();

			//Increment the MsgId so the next response is with a higher MsgID
			incrementSyncMsgID();

			// Clean up only if the reply was sent OK
			if (syncSessionEnding)
				sessionCleanup();
		}
	}

	/**
	 * Returns whether the supplied credential type meets the server minimum. The order is none <
	 * basic < md5 < MAC, and a stronger type satisfies a weaker requirement. A null type always
	 * fails.
	 */
	private boolean isSuppliedAuthTypeSufficient(String cred)
	{
		// Check supplied credentials to see if they are sufficient to meet
		// server's requirement
		if (cred != null)
		{
			if (serverReqClientAuthenticationType.equals("none"))
				return true;

			if (serverReqClientAuthenticationType.equals("basic"))
			{
				if ("syncml:auth-basic".equals(cred) || 
					"syncml:auth-md5".equals(cred) ||
					"syncml:auth-MAC".equals(cred))
					return true;
				return false;
			}
			if (serverReqClientAuthenticationType.equals("md5"))
			{
				if ("syncml:auth-md5".equals(cred) || 
					"syncml:auth-MAC".equals(cred))
					return true;
				return false;
			}
			if (serverReqClientAuthenticationType.equals("hmac"))
			{
				if ("syncml:auth-MAC".equals(cred))
					return true;
				return false;
			}
		}
		return false;
	}

	/**
	 * Check the client's HMAC credentials against the received message
	 */
	private void checkClientHMAC(String hmacHdr, byte[] inbuf)
	{
		// A missing HMAC header leaves the status and type unchanged.
		if (hmacHdr != null)
		{
			actualClientAuthenticationType = "syncml:auth-MAC";

			Hashtable hmacHash = HMAC.parseHMACHeader(hmacHdr);

			String clientID = DBDeviceData.getClientID(
				String.valueOf(
					getDmsPervasiveDeviceID().getDeviceID()));

			String clientPwd = DBDeviceData.getClientPwd(
				String.valueOf(
					getDmsPervasiveDeviceID().getDeviceID()));

			byte[] clientNonce = DBDeviceData.getClientNonce(
				String.valueOf(
					getDmsPervasiveDeviceID().getDeviceID()));

			// The MAC is checked against the MD5 of the stored client id and password, the stored
			// client nonce and the raw request bytes. The body must therefore be the exact bytes
			// received.
			if (!HMAC.validate((String)(hmacHash.get("mac")),
				MD5Authorization.encodePwd(clientID, clientPwd),
				clientNonce, inbuf))
			{
				setClientCredentialStatus(401);
				incrementClientPwdFailCount();

				DMRASTraceLogger.debug(this, "process",
					3,
					"HMAC CREDENTIALS FAILED!");
			}
			else
			{
				setClientCredentialStatus(200);
				clientDeviceAuthenticated = true;
				resetClientPwdFailCount();

				DMRASTraceLogger.debug(this, "process",
					3,
					"HMAC CREDENTIALS PASSED!");
			}
		}
	}

	private String getUserFromHMAC(String hmacHdr)
	{
		String retUser = null;
		if (hmacHdr != null)
		{
			Hashtable hmacHash = HMAC.parseHMACHeader(hmacHdr);
			retUser = (String)(hmacHash.get("username"));
		}
		return retUser;
	}

	private String getClientNonceAsB64String()
	{
		String nonce = null;
		B64Data b64Data = null;

		try
		{
			b64Data = new B64Data(DBDeviceData.getClientNonce(
				String.valueOf(
					getDmsPervasiveDeviceID().getDeviceID())), false);
			nonce = new String(b64Data.getEncodedBytes()).trim();
		}
		catch (IOException iox)
		{
			// ignore
		}
		return nonce;
	}

	/**
	 * Each call generates and records a new nonce that replaces any unsaved one. It is only saved
	 * by saveClientNextNonce.
	 */
	private String getClientNextNonceAsB64String()
	{
		String nonce = null;
		byte[] nextNonce = null;

		nextNonce = DBDeviceData.generateNonce();
		setClientNextNonce(nextNonce);

		B64Data b64Data = null;

		try
		{
			b64Data = new B64Data(nextNonce, false);
			nonce = new String(b64Data.getEncodedBytes()).trim();
		}
		catch (IOException iox)
		{
			// ignore
		}
		return nonce;
	}

	/**
	 * Check SyncML credentials from SyncML Header against the server security policy
	 *  and assign a return status code (e.g. 200, 212, 401, 407) to a Status command
	 *  for the SyncHdr which is returned to the client.
	 */
	public int checkClientCredentials(String hmacHdr, byte[] inbuf, HttpServletRequest req)
	{
		Vector sourceRefList = new Vector();
		Vector targetRefList = new Vector();
		SmlHeader reqHdr = getReqMsgHdr();
		SmlChal challenge = null;
		DMRASTraceLogger.debug(this, "checkClientCredentials",
			3, 
			"checkClientCredentials");

		// check if HTTP basic authentication is required

		String httpAuthRequired = OMADMServlet.getHTTPBasicAuthRequired(dmsDeviceID);

		String authType = req.getAuthType();

		// When HTTP Basic is required but missing, the SyncHdr Status is 401 without a challenge,
		// and SyncML credentials are not checked at all.
		if (OMADMServlet.YES.equals(httpAuthRequired) &&
			((authType == null) || !authType.equals("BASIC")))
		{
			OMADMServlet.msgLoggerMsg(
				4L, this,
				"DYM6407E_HTTP_BASIC_AUTH_REQUIRED",
				getDevInfoDevID(),
				dmsDeviceID.getDeviceCommunicationManagerShortClassName());

			clientCredentialStatus = 401;

			SmlStatus statusCmd = 
				SyncMLUtil.createStatus(nextSyncCmdIDAsString(),
					reqHdr.getMsgID().getContentAsString(), 
					SyncMLDMConstants.SYNCHDR_STATUS_CMDREF, "SyncHdr", 
					clientCredentialStatus);

			if (reqHdr.getSource().getLocURI() != null)
			{
				PCData sourceRef = new PCData((short) 36, 
					(short) 503, reqHdr.getSource().getLocURI().getContentAsString());

				sourceRefList.addElement(sourceRef);
				statusCmd.setSourceRefList(sourceRefList);
			}
			if (reqHdr.getTarget().getLocURI() != null)
			{
				PCData targetRef = new PCData((short) 43, 
					(short) 503, reqHdr.getTarget().getLocURI().getContentAsString());

				targetRefList.addElement(targetRef);
				statusCmd.setTargetRefList(targetRefList);
			}
			addStatusForSyncHdrToReplyCmd(statusCmd);

			return clientCredentialStatus;
		}

		// Determine the minimum credentials required from the client
		if (isSecureTransport())
		{
			serverReqClientAuthenticationType = OMADMServlet.getMinCredSecureTransport(dmsDeviceID);

		} else
		{
			serverReqClientAuthenticationType = OMADMServlet.getMinCredInsecureTransport(dmsDeviceID);
		}
		// A request that already passed HTTP Basic, when Basic is not required, needs no SyncML
		// credentials.
		if ((httpAuthRequired == null || httpAuthRequired.equals(OMADMServlet.NO)) && (authType != null) &&
			authType.equals("BASIC"))
		{
			serverReqClientAuthenticationType = "none";
		}

		// The device must be connected (enrolled) first
		if (!dmsConnectFlag)
		{
			OMADMServlet.msgLoggerMsg(
				4L, this,
				"DYM6405E_DEVICE_NOT_ENROLLED",
				getDevInfoDevID());

			clientCredentialStatus = 401;

			SmlStatus statusCmd = 
				SyncMLUtil.createStatus(nextSyncCmdIDAsString(),
					reqHdr.getMsgID().getContentAsString(), 
					SyncMLDMConstants.SYNCHDR_STATUS_CMDREF, "SyncHdr", 
					clientCredentialStatus);

			if (reqHdr.getSource().getLocURI() != null)
			{
				PCData sourceRef = new PCData((short) 36, 
					(short) 503, reqHdr.getSource().getLocURI().getContentAsString());

				sourceRefList.addElement(sourceRef);
				statusCmd.setSourceRefList(sourceRefList);
			}
			if (reqHdr.getTarget().getLocURI() != null)
			{
				PCData targetRef = new PCData((short) 43, 
					(short) 503, reqHdr.getTarget().getLocURI().getContentAsString());

				targetRefList.addElement(targetRef);
				statusCmd.setTargetRefList(targetRefList);
			}
			addStatusForSyncHdrToReplyCmd(statusCmd);

			return clientCredentialStatus;
		}

		// If device authenticated on previous message only, credentials must be checked again
		if (clientDeviceAuthenticated && (clientCredentialStatus == 200))
		{
			clientDeviceAuthenticated = false;
			resetClientPwdFailCount();
			DMRASTraceLogger.debug(1048576L, this, "checkClientCredentials",
				3, "client only authenticated for last message, need to reverify credentials");
		}

		// First handle any HMAC credentials
		checkClientHMAC(hmacHdr, inbuf);

		String srcLocUri = reqHdr.getSource().getLocURI().getContentAsString();

		// Determine the authentication method from the Cred info
		//  unless HMAC was set from the header or client has been authenticated
		if ((actualClientAuthenticationType != "syncml:auth-MAC") &&
			(OMADMServlet.isCredentialCheckingEnabled()) && !clientDeviceAuthenticated)
		{
			if (reqHdr.getCred() != null)
			{
				PCData metaData = reqHdr.getCred().getMeta();
				SmlMetInf meta = (SmlMetInf)metaData.getContentAsSubDTD();
				String metaType = meta.getType().getContentAsString();

				actualClientAuthenticationType = metaType;
			}
		}

		// 212 marks the client authenticated without any credentials being checked.
		if (serverReqClientAuthenticationType.equals("none"))
		{
			// Not checking credentials -- set to OK
			clientCredentialStatus = 212;
			clientDeviceAuthenticated = true;
		}

		// Go through the logic to determine if credentials are OK and set
		//  the status code appropriately
		if (! serverReqClientAuthenticationType.equals("none") && 
			OMADMServlet.isCredentialCheckingEnabled() &&
			(!OMADMServlet.isCredentialCheckingEnabled() || !clientDeviceAuthenticated))
		{
			// The supplied type must be at least as strong as the server minimum (see
			// isSuppliedAuthTypeSufficient). A weaker or missing type goes to the
			// missing-credentials branch and gets 407 with a challenge.
			if (!clientDeviceAuthenticated && (actualClientAuthenticationType != null) &&
				isSuppliedAuthTypeSufficient(actualClientAuthenticationType))
			{
				DMRASTraceLogger.debug(1048576L, this, "checkClientCredentials",
					3, "$$$$$$$$$$$$$$$$$ are we checking for credentials?");

				String credData = null;
				if (reqHdr.getCred() != null)
				{
					credData = reqHdr.getCred().getData().getContentAsString();
				}
				String locName = "";
				if (reqHdr.getSource().getLocName() != null)
				{
					locName = reqHdr.getSource().getLocName().getContentAsString();
				}
				DMRASTraceLogger.debug(1048576L, this, "checkClientCredentials",
					3, "$$$$$$$$$$$$$$$$$$$$$ check for authentication type");
	 			if (actualClientAuthenticationType.equals("syncml:auth-basic"))
				{
					DMRASTraceLogger.debug(1048576L, this, "checkClientCredentials",
						3, "BASIC");

					DMRASTraceLogger.debug(1048576L, this, "checkClientCredentials",
						3, "$$$$$$$$$ check basic authorization....srcLocUri = " + srcLocUri);

					if (! DBBasicAuthorization.isClientAuthorized(
							String.valueOf(
								getDmsPervasiveDeviceID().getDeviceID()),
								credData))
					{
						DMRASTraceLogger.debug(1048576L, this, "checkClientCredentials",
							3, "$$$$$$$$$$$$$$$$$$$$$$$$$$ send basic challenge back");

						clientCredentialStatus = 401;

						challenge =
							SyncMLUtil.createMetaChal("syncml:auth-basic", "b64");

						incrementClientPwdFailCount();
					}
					else
					{
						clientCredentialStatus = 212;
						clientDeviceAuthenticated = true;
						resetClientPwdFailCount();
					}
				}
				else if (actualClientAuthenticationType.equals("syncml:auth-md5"))
				{
					DMRASTraceLogger.debug(1048576L, this, "checkClientCredentials",
						3, "MD5");

					if (! DBMD5Authorization.isClientAuthorized(
							String.valueOf(
								getDmsPervasiveDeviceID().getDeviceID()),
							locName, credData, true))
					{
						clientCredentialStatus = 401;

						challenge =
							SyncMLUtil.createMetaChal("syncml:auth-md5", "b64", getClientNonceAsB64String());

						incrementClientPwdFailCount();

					}
					else
					{
						DMRASTraceLogger.debug(this, "checkClientCredentials",
							3, "AUTHORIZED - Send back client next nonce");
						clientCredentialStatus = 212;
						clientDeviceAuthenticated = true;
						resetClientPwdFailCount();
					}
				}
				else if (actualClientAuthenticationType.equals("syncml:auth-MAC"))
				{
					// HMAC credentials that reach this point have failed validation
					DMRASTraceLogger.debug(1048576L, this, "checkClientCredentials",
						3, "HMAC");

					clientCredentialStatus = 401;

					challenge =
						SyncMLUtil.createMetaChal("syncml:auth-MAC", "b64", getClientNonceAsB64String());

					incrementClientPwdFailCount();
				}
			}
			else
			{
				DMRASTraceLogger.debug(1048576L, this, "checkClientCredentials",
					3, "$$$$$$$$$$$$$$$$$$$$ device not authenticated and did not send credentials");

				if (serverReqClientAuthenticationType.equals("basic"))
				{
					DMRASTraceLogger.debug(1048576L, this, "checkClientCredentials",
						3, "$$$$$$$$$$$$$$$$$$$$$$$ send back missing credentials challenge");

					clientCredentialStatus = 407;
					challenge =
						SyncMLUtil.createMetaChal("syncml:auth-basic", "b64");
					incrementClientPwdFailCount();
				}
				else if (serverReqClientAuthenticationType.equals("md5"))
				{
					clientCredentialStatus = 407;
					challenge =
						SyncMLUtil.createMetaChal("syncml:auth-md5", "b64", getClientNonceAsB64String());
					incrementClientPwdFailCount();
				}
				else if (serverReqClientAuthenticationType.equals("hmac"))
				{
					clientCredentialStatus = 407;
					challenge =
						SyncMLUtil.createMetaChal("syncml:auth-MAC", "b64", getClientNonceAsB64String());
					incrementClientPwdFailCount();
				}
			}
		}
		else
		{
			resetClientPwdFailCount();
			DMRASTraceLogger.debug(1048576L, this, "checkClientCredentials",
				3, "$$$$$$$$$$$$$$$$$$ credentials are OK!");
		}

		// After an MD5 success in package 1, a next nonce is issued as a challenge. replySent
		// saves it as the client nonce only when the status is 200.
		if (clientCredentialStatus == 212)
		{
			if (this.isPkg1() && 
			    "syncml:auth-md5".equals(actualClientAuthenticationType))
			{
				/*
				 * Send next nonce in package 2 if client sent MD5 session authentication in package 1
				 */
				DMRASTraceLogger.debug(1048576L, this, "checkClientCredentials",
					3, "MD5 session auth - send NextNonce in Pkg 2");
				challenge = SyncMLUtil.createMetaChal("syncml:auth-md5", "b64", getClientNextNonceAsB64String());
			}
		}
		else if (clientCredentialStatus == 200)
		{
			DMRASTraceLogger.debug(1048576L, this, "checkClientCredentials",
				3, 
				"Device Auth for - send NextNonce");
			if ("syncml:auth-md5".equals(actualClientAuthenticationType))
			{
				DMRASTraceLogger.debug(1048576L, this, "checkClientCredentials",
					3, "MD5 message auth - send NextNonce");
				challenge = SyncMLUtil.createMetaChal("syncml:auth-md5", "b64", getClientNextNonceAsB64String());
			}
			else if ("syncml:auth-MAC".equals(actualClientAuthenticationType))
			{
				DMRASTraceLogger.debug(1048576L, this, "checkClientCredentials",
					3, 
					"HMAC message auth - send NextNonce");
				challenge = SyncMLUtil.createMetaChal("syncml:auth-MAC", "b64",  getClientNextNonceAsB64String());
			}
		}

		// After 6 failures in a row (PWFAIL_MAX_BEFORE_LOCKOUT), the Status goes out without a
		// challenge, the session is marked ending, and the counter is reset for the next session.
		if(getClientPwdFailCount() >= PWFAIL_MAX_BEFORE_LOCKOUT)
		{
			// Send the SyncHdr Status without a challenge and end the session
			DMRASTraceLogger.debug(this, "checkClientCredentials",
				3, "***** Maximum client credential challenges reached.  Will not challenge anymore for this session.");

			SmlStatus statusCmd = 
				SyncMLUtil.createStatus(nextSyncCmdIDAsString(),
					reqHdr.getMsgID().getContentAsString(), 
					SyncMLDMConstants.SYNCHDR_STATUS_CMDREF, "SyncHdr", 
					clientCredentialStatus);

			if (reqHdr.getSource().getLocURI() != null)
			{
				PCData sourceRef = new PCData((short) 36, 
					(short) 503, reqHdr.getSource().getLocURI().getContentAsString());

				sourceRefList.addElement(sourceRef);
				statusCmd.setSourceRefList(sourceRefList);
			}
			if (reqHdr.getTarget().getLocURI() != null)
			{
				PCData targetRef = new PCData((short) 43, 
					(short) 503, reqHdr.getTarget().getLocURI().getContentAsString());

				targetRefList.addElement(targetRef);
				statusCmd.setTargetRefList(targetRefList);
			}
			addStatusForSyncHdrToReplyCmd(statusCmd);

			syncSessionEnding = true;
			resetClientPwdFailCount();
		}
		else
		{
			SmlStatus statusCmd = 
				SyncMLUtil.createStatus(nextSyncCmdIDAsString(),
					reqHdr.getMsgID().getContentAsString(), 
					SyncMLDMConstants.SYNCHDR_STATUS_CMDREF, "SyncHdr", 
					clientCredentialStatus);

			if (challenge != null)
			{
				statusCmd.setChal(challenge);
			}

			if (reqHdr.getSource().getLocURI() != null)
			{
				PCData sourceRef = new PCData((short) 36, 
					(short) 503, reqHdr.getSource().getLocURI().getContentAsString());

				sourceRefList.addElement(sourceRef);
				statusCmd.setSourceRefList(sourceRefList);
			}
			if (reqHdr.getTarget().getLocURI() != null)
			{
				PCData targetRef = new PCData((short) 43, 
					(short) 503, reqHdr.getTarget().getLocURI().getContentAsString());

				targetRefList.addElement(targetRef);
				statusCmd.setTargetRefList(targetRefList);
			}
			addStatusForSyncHdrToReplyCmd(statusCmd);
		}

		DMRASTraceLogger.debug(this, "checkClientCredentials",
			3, "***** check credentials returnCode = " + clientCredentialStatus);

		return clientCredentialStatus;
	}

	/**
	 * Extract the user name from the client's credentials (or the HTTP remote user)
	 *  and set it on the device ID.
	 */
	public void extractUserFromClientCredentials(String hmacHdr, byte[] inbuf, HttpServletRequest req)
	{
		SmlHeader reqHdr = getReqMsgHdr();
		DMRASTraceLogger.debug(this, "extractUserFromClientCredentials",
			3, 
			"extractUserFromClientCredentials");

		// The user name defaults to the one already on the device ID and is replaced only when the
		// credentials provide one.
		String userName = dmsDeviceID.getUserName();

		// Determine the authentication method from the Cred info
		//  unless HMAC was set from the header or client has been authenticated
		if (hmacHdr != null)
		{
			actualClientAuthenticationType = "syncml:auth-MAC";
		}

		reqHdr.getSource().getLocURI().getContentAsString();
		if ((actualClientAuthenticationType != "syncml:auth-MAC") &&
			(OMADMServlet.isCredentialCheckingEnabled()) && !clientDeviceAuthenticated)
		{
			if (reqHdr.getCred() != null)
			{
				PCData metaData = reqHdr.getCred().getMeta();
				SmlMetInf meta = (SmlMetInf)metaData.getContentAsSubDTD();
				String metaType = meta.getType().getContentAsString();

				actualClientAuthenticationType = metaType;
			}
		}

		String credData = null;
		if (reqHdr.getCred() != null)
		{
			credData = reqHdr.getCred().getData().getContentAsString();
		}
		String locName = "";
		if (reqHdr.getSource().getLocName() != null)
		{
			locName = reqHdr.getSource().getLocName().getContentAsString();
		}
		if (actualClientAuthenticationType == null)
		{
			if (req.getRemoteUser() != null)
			{
				userName = req.getRemoteUser();
				DMRASTraceLogger.debug(1048576L, this, "extractUserFromClientCredentials",
					3, 
					"remote http Auth User = " + userName);
			}
			else
			{
				DMRASTraceLogger.debug(this, "",
					3, 
					"No auth credentials passed.  Username cannot be extracted.");
			}
		}
		else if (actualClientAuthenticationType.equals("syncml:auth-basic"))
		{
			DMRASTraceLogger.debug(1048576L, this, "extractUserFromClientCredentials",
				3, 
				"BASIC");

			// Basic credentials are the Base64 of "name:password". Splitting at the last colon
			// lets the name itself contain colons. Example: "a:b:pw" gives the user "a:b".
			String basicCreds = new String(BASE64Decoder.decode(credData.getBytes()));

			if (basicCreds.lastIndexOf(':') != -1)
			{
				// extract name
				userName = basicCreds.substring(0, basicCreds.lastIndexOf(':'));
			}
			if ((userName == null || userName.length() == 0) && (req.getRemoteUser() != null))
			{
				userName = req.getRemoteUser();
			}
		}
		else if (actualClientAuthenticationType.equals("syncml:auth-md5"))
		{
			DMRASTraceLogger.debug(1048576L, this, "extractUserFromClientCredentials",
				3, 
				"MD5");

			// For MD5, the user name comes from the header Source LocName, and the HTTP remote
			// user is used only as a fallback.
			if (locName != null && locName.length() > 0)
			{
				userName = locName;
			}
			else if (req.getRemoteUser() != null)
			{
				userName = req.getRemoteUser();
			}
		}
		else if(actualClientAuthenticationType.equals("syncml:auth-MAC"))
		{
			DMRASTraceLogger.debug(1048576L, this, "extractUserFromClientCredentials",
				3, 
				"HMAC");
			String hmacUser = getUserFromHMAC(hmacHdr);
			if (hmacUser != null)
			{
				userName = hmacUser;
			}
		}

		((SyncMLDMDeviceID)dmsDeviceID).setUserName(userName);

		DMRASTraceLogger.debug(this, "extractUserFromClientCredentials",
			3, "***** extract userName = " + userName);
	}

	/**
	 * Convenience method to get data for a particular URI, otherwise null
	 */
	public String getUriData(String uri)
	{
		String data = null;

		if (devInfoHash != null)
		{
			UriNode uriNode = (UriNode)devInfoHash.get(uri);
			if (uriNode != null)
			{
				// getData() bytes become a String in the platform default charset.
				data = new String(uriNode.getData());
				return data;
			}
		}
		return data;
	}
	public String getDevInfoMan()
	{
		return getUriData("./DevInfo/Man");
	}
	
	public String getDevInfoMod()
	{
		return getUriData("./DevInfo/Mod");
	}
		
	public String getDevInfoDevID()
	{
		return getUriData("./DevInfo/DevId");
	}
	
	public String getDevInfoLang()
	{
		return getUriData("./DevInfo/Lang");
	}

	public String getDevInfoDMV()
	{
		return getUriData("./DevInfo/DmV");
	}

	public String getSyncSessionID ()
	{
		return syncSessionID;
	}

	public long getSyncMsgID()
	{
		return syncMsgID;
	}
	
	public void incrementSyncMsgID()
	{
		syncMsgID++;
	}

	public long nextSyncCmdID()
	{
		// Returns the current ID, then advances it. IDs start at 1 per resetSyncCmdID.
		return syncCmdID++;
	}

	public String nextSyncCmdIDAsString()
	{
		return String.valueOf(nextSyncCmdID());
	}
	
	public void resetSyncCmdID()
	{
		syncCmdID = 1;
	}

	public void setSyncSessionEnding(boolean flag)
	{
		syncSessionEnding = flag;
	}

	public boolean getSyncSessionEnding()
	{
		return syncSessionEnding;
	}
	
	/**
	 * Set the Credentials for this reply.
	 * @param cred
	 */
	public void addCredToReplyHdr(SmlCred cred)
	{
		replyHdr.setCred(cred);
	}

	// reset the client password failure counter to zero to allow
	//  for more challenges
	private void resetClientPwdFailCount()
	{
		clientPwdFailCount = 0;
	}

	// return the client password failure count
	public int getClientPwdFailCount()
	{
		return clientPwdFailCount;
	}

	// increment the client password failure counter
	private void incrementClientPwdFailCount()
	{
		clientPwdFailCount++;
	}

	// reset the challenge server counter to zero
	public void resetChallengeServerCount()
	{
		challengeServerCount = 0;
	}

	// return the challenge server count
	public int getChallengeServerCount()
	{
		return challengeServerCount;
	}

	// increment the challenge server counter
	public void incrementChallengeServerCount()
	{
		challengeServerCount++;
	}

	/**
	 * Set the location name of the source in the reply header.
	 * @param locName name identifying the source of this message
	 */
	public void addLocNameToReplyHdr(String locName)
	{
		PCData locNamePCData = new PCData(
			(short) 18, (short) 503, locName);

		replyHdr.getSource().setLocName(locNamePCData);
	}

	public void addRespURIToReplyHdr(String uri)
	{
		respURI = uri;
	
		PCData respURIData = new PCData((short) 29, 
			(short) 503, respURI);

		replyHdr.setRespURI(respURIData);
	}

	/**
	 * Set the final flag on the outgoing message.
	 * @param flag
	 */
	public void setSendFinalFlag(boolean flag)
	{
		sendFinalFlag = flag;
	}

	public void setRcvFinalFlag(boolean flag)
	{
		rcvFinalFlag = flag;

	}

	public boolean getRcvFinalFlag()
	{
		return rcvFinalFlag;
	}

	/**
	 * Add a reply command to this object's reply area.
	 * A trailing Alert is kept at the end of the queue.
	 */
	public void addReplyCmd(SmlCmd smlCmd)
	{
		int size = replyItems.size();

		// A trailing Alert stays the last command, so it goes out after everything queued later.
		if (size > 0 && replyItems.lastElement() instanceof SmlAlert)
		{
			replyItems.add(size - 1, smlCmd);
		}
		else
		{
			replyItems.add(smlCmd);
		}
	}

	/**
	 * Add command to the beginning of the reply queue.  Used for
	 *  the Status of the SyncHdr.
	 */
	public void addStatusForSyncHdrToReplyCmd(SmlCmd smlCmd)
	{
		// The SyncHdr Status goes to the front, so it is encoded first in the reply.
		replyItems.insertElementAt(smlCmd, 0);
	}


	/**
	 * Method PrintReplyQ.
	 */
	public void PrintReplyQ()
	{
		if (DMRASTraceLogger.isLoggable(1048576L))
		{
			DMRASTraceLogger.debug(1048576L, this, "PrintReplyQ",
				3, "ReplyQ=");
			Enumeration e = replyItems.elements();
			while (e.hasMoreElements())
			{
				PrintSmlCmd((SmlCmd)e.nextElement());
			}
			DMRASTraceLogger.debug(1048576L, this, "PrintReplyQ",
				3, "--------------- end ReplyQ");
		}
	}

	/**
	 * Method PrintSmlCmd.
	 * @param cmd
	 */
	public void PrintSmlCmd(SmlCmd cmd) 
	{
		if (DMRASTraceLogger.isLoggable(1048576L))
		{
			switch (cmd.getElementID())
			{
				case 1:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, "SML_ADD");
					break;
				case 2:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, 
						"SML_ALERT " + 
						((SmlAlert)cmd).getData().getContentAsString());
					break;
				case 4:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, "SML_ATOMIC");
					break;
				case 9:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, "SML_COPY");
					break;
				case 12:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, "SML_DELETE");
					break;
				case 13:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, "SML_EXEC");
					break;
				case 15:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, "SML_GET");
					break;
				case 20:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, "SML_MAP");
					break;
				case 27:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, "SML_PUT");
					break;
				case 28:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, "SML_REPLACE");
					break;
				case 30:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, "SML_RESULTS");
					break;
				case 31:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, "SML_SEARCH");
					break;
				case 33:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, "SML_SEQUENCE");
					break;
				case 37:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, "SML_STATUS " +
						((SmlStatus)cmd).getData().getContentAsString());
					break;
				case 38:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, "SML_SYNC");
					break;
				default:
					DMRASTraceLogger.debug(this, "PrintSmlCmd",
						3, 
						"Unknown elementID = " + cmd.getElementID());
					break;
			}
		}
	}

	public void requeueReplyCmds()
	{
		boolean dologL = DMRASTraceLogger.isLoggable(1048576L);
		if(dologL)
		{
			DMRASTraceLogger.debug(1048576L, this, "requeueReplyCmds",
				3, "Top of requeueReplyCmd()");
		}

		// Non-Status commands from the unacknowledged previous reply go back to the front of the
		// job queue in their original order. Status commands are dropped because they answered the
		// previous request.
		if(previousReplyMsg != null)
		{
			Vector prevReplyItems = previousReplyMsg.getCmdList();
			Enumeration e = null;
			PCData cmdIDPCData = null;
			int index = 0;

			SmlCmd cmd;
			e = prevReplyItems.elements();
			while (e.hasMoreElements())
			{
				if(dologL)
				{
					DMRASTraceLogger.debug(this, "requeueReplyCmds",
						3, "next cmd");
				}
				cmd = (SmlCmd)e.nextElement();
				// Status commands are not requeued
				if(!(cmd instanceof SmlStatus))
				{
					if(dologL)
					{
						DMRASTraceLogger.debug(this, "requeueReplyCmds",
							3, "cmd is not SmlStatus");
					}
					if(dmsJob != null)
					{
						if(dologL)
						{
							DMRASTraceLogger.debug(this, "requeueReplyCmds",
								3,
								"adding cmd to job, index " + index +
								", cmd = " + cmd.toString());
						}

						dmsJob.requeueSyncMLDMCmd(cmd,index);

						// While a large object is being sent, a requeue turns on resend mode, so
						// the job commands, including the chunk, are added through the normal
						// path.
						if (isSendingLargeObject)
							isResendingLOchunk = true; //Add commands after the next chunk

						index++;
					}
				}
			}
		
			// Cleared so that requeueing twice cannot duplicate commands.
			previousReplyMsg = null;
		}
	}

	public void resetPreviousReplyMsg()
	{
		previousReplyMsg = null;
	}

	//-------------------------------------------------
	// getSendableReplyMsg - build the reply message from the queued
	//  reply commands and job commands that fit, handling
	//  large object chunking.
	//-------------------------------------------------
	private SmlMsg getSendableReplyMsg()
	{
		PrintReplyQ();

		int overheadSize =
			SmlToolkit.encodingOverheadSizeUTF8(getContentType());
		// The SyncML body budget is the client's maxMsgSize minus the encoding overhead for the
		// current content type. Example: 5000 - 300 leaves 4700 bytes for commands.
		int smlMsgSize = maxMsgSize - overheadSize;

		replyMsg = new SmlMsg(replyHdr);

		boolean dologL = DMRASTraceLogger.isLoggable(1048576L);

		if(dologL)
		{
			DMRASTraceLogger.debug(this, "getSendableReplyMsg",
				3,
			"before startIncremental, maxMsgSize = " + maxMsgSize +
			", overheadSize = " + overheadSize +
			", smlMsgSize   = " + smlMsgSize);
		}

		// Initialize reply message body with amount of space (smlMsgSize) available
		//  for the SyncML commands
		try
		{
			replyMsg.startIncremental(smlMsgSize, contentType,
				"UTF-8");
		}
		catch (MissingMandatoryElementException mmex)
		{
			// If the incremental body cannot be started, the bare message is returned and nothing
			// is drained from replyItems.
			mmex.printStackTrace();
			return replyMsg;
		}

		if(dologL)
		{
			DMRASTraceLogger.debug(this, "getSendableReplyMsg",
				3,
				"after startIncremental, totalMsgSize = " +
				replyMsg.estimatedTotalMsgSize() + ", commandBufferSize = " + 
				replyMsg.commandBufferSize());
		}

		// Send next large object chunk if sending large object
		if (isSendingLargeObject() && !isResendingLOchunk)
		{
			DMRASTraceLogger.debug(1048576L, this,
				"getSendableReplyMsg", 3,
				"Preparing next chunk of large object");

			addStatusToReplyMsg();

			// <Size> is only sent with the first chunk
			if (removeLOsize)
			{
				if (sizeInItem)
				{
					if (metaCreatedForSize)
					{
						DMRASTraceLogger.debug(1048576L, this,
							"getSendableReplyMsg", 3,
							"removing entire Meta element containing Size");
						((SmlItem)losendCmd.getItemList().firstElement()).setMeta(null);
					}
					else
					{
						DMRASTraceLogger.debug(1048576L, this,
							"getSendableReplyMsg", 3,
							"removing just Size from Meta element");
						((SmlMetInf)((SmlItem)losendCmd.getItemList().firstElement()).
							getMeta().getContentAsSubDTD()).setSize(null);
					}
				}
				else
				{
					((SmlMetInf)losendCmd.getMeta().
						getContentAsSubDTD()).setSize(null);
				}

				removeLOsize = false;
			}

			// prepareNextSendChunk returns false on the last chunk. Final may be set only then,
			// because the client must not treat the package as complete in the middle of an
			// object.
			if (! prepareNextSendChunk(
				replyMsg.estimatedTotalMsgSize(), smlMsgSize))
			{
				DMRASTraceLogger.debug(1048576L, this,
					"getSendableReplyMsg", 3, "Last chunk");

				// last chunk
				sendFinalFlag = true;
				isSendingLargeObject = false;
			}
			else
			{
				DMRASTraceLogger.debug(1048576L, this,
					"getSendableReplyMsg", 3,
					"Not the last chunk");

				sendFinalFlag = false; // do not set Final if not last chunk
			}

			if (sendChunkSize > 0)
			{
				try
				{
					// Each chunk is a separate command in a new message, so it needs a fresh
					// CmdID.
					losendCmd.setCmdID(new PCData((short) 7, (short) 503, nextSyncCmdIDAsString()));
					replyMsg.addIncremental(losendCmd);

					DMRASTraceLogger.debug(1048576L, this,
						"getSendableReplyMsg", 3,
						"Chunk added to replyMsg");
				}
				catch (BufferFullException bfx)
				{
					DMRASTraceLogger.debug(this, "getSendableReplyMsg",
						3,
						"BUG: Buffer full exception sending large object");
				}
				catch (MissingMandatoryElementException e)
				{
					DMRASTraceLogger.debug(this, "getSendableReplyMsg",
						3,
						"BUG: Missing mandatory element exception sending large object");
				}
			}
			else
			{
				DMRASTraceLogger.debug(this, "getSendableReplyMsg",
					3,
					"WARNING: not sending any chunks since chunkSize = " +
					sendChunkSize);
			}

		} //End of isSendingLargeObject()
		else
		{
			if (isResendingLOchunk)
				DMRASTraceLogger.debug(1048576L, 
					this, "getSendableReplyMsg",
					3,
					"resendingLOchunk");

			int replyItemsSize = replyItems.size();	

			// Number of job commands tried to be added to reply msg
			int jobCmdsAttempted = 0;
			// Number of job commands added to reply msg
			int jobCmdsAdded = 0;

			try
			{
				// Add ALERT to reply msg that more ops follow
				if (! getRcvFinalFlag())
				{
					SyncMLDMReqAlertHandler alert = new SyncMLDMReqAlertHandler();
					addReplyCmd(alert.buildCmd(String.valueOf(1222),
						nextSyncCmdIDAsString()));
				}

				// Fit as many queued commands as will fit
				while (replyItems.size() != 0)
				{
					PrintSmlCmd((SmlCmd)replyItems.firstElement());
					replyMsg.addIncremental((SmlCmd)replyItems.firstElement());
					replyItems.removeElementAt(0);

					if(dologL)
					{
						DMRASTraceLogger.debug(this, "getSendableReplyMsg",
							3,
							"after addIncremental, totalMsgSize = " +
							replyMsg.estimatedTotalMsgSize() +
							", commandBufferSize = " + replyMsg.commandBufferSize() );
					}
				}

				if (dmsJob != null)
				{
					// Add job commands only when the final flag was received,
					//  or we are presently resending a large object chunk.
					if(getRcvFinalFlag() || isResendingLOchunk)
					{
						SmlCmd cmd;
						while ((cmd = dmsJob.getNextSyncMLDMCmd(this)) != null)
						{
							// addReplyCmd places the command before any trailing Alert. The queue
							// has been drained by the loop above, so firstElement() is this job
							// command.
							addReplyCmd(cmd); 
							PrintSmlCmd((SmlCmd)replyItems.firstElement());
							jobCmdsAttempted++;
							replyMsg.addIncremental(
								(SmlCmd)replyItems.firstElement());

							replyItems.removeElementAt(0);
							jobCmdsAdded++;

							if(dologL)
							{
								DMRASTraceLogger.debug(this, "getSendableReplyMsg",
									3,
										"after addIncremental, totalMsgSize = " +
										replyMsg.estimatedTotalMsgSize() +
										", commandBufferSize = " + replyMsg.commandBufferSize() );
							}

							// While resending, stop after a command that has MoreData
							if(isResendingLOchunk)
							{
								try
								{
									if(((SmlItem)cmd.getItemList().firstElement()).
										getMoreData() != null)
									{
										if(dologL)
										{
											DMRASTraceLogger.debug(this, "getSendableReplyMsg",
												3,
												"MoreData found" +
												 " during resend, no more commands will be added to reply.");
										}
										break;
									}
								}
								catch(NullPointerException e)
								{
									//Not a problem.
								}
							}
						}
					}
				}
			}
			catch (MissingMandatoryElementException mmex)
			{
				mmex.printStackTrace();
			}
			catch (BufferFullException bfx)
			{
				boolean cmdSent = false;

				if(DMRASTraceLogger.isLoggable(
					1048576L))
				{
					DMRASTraceLogger.debug(1048576L, this,
						"getSendableReplyMsg", 3,
						"after BufferFullException, totalMsgSize = " +
						replyMsg.estimatedTotalMsgSize() +
						", commandBufferSize = " + replyMsg.commandBufferSize());
				}

				String failMsg = null;

				// If the client supports large objects and we are not resending
				//  a chunk, try to send the first object chunk
				if (!isResendingLOchunk && isLargeObjectSupported())
				{
					DMRASTraceLogger.debug(this, "getSendableReplyMsg",
						3,
						"LOH is enabled -- checking for large object");

					// Check for large object and try to place in reply msg
					if (isLargeObject((SmlCmd)replyItems.firstElement()))
					{
						DMRASTraceLogger.debug(1048576L, this,
							"getSendableReplyMsg", 3,
							"Attempting to add first chunk of large object to reply msg");

						// Prepare command for sending in chunks
						if (prepareFirstSendChunk(replyMsg.estimatedTotalMsgSize(), smlMsgSize))
						{
							DMRASTraceLogger.debug(1048576L, this,
								"getSendableReplyMsg", 3,
								"First chunk prepared for sending");

							try
							{
								// Add first chunk of object
								replyMsg.addIncremental(losendCmd);

								DMRASTraceLogger.debug(1048576L, this,
									"getSendableReplyMsg", 3,
									"Chunk added to reply msg");

								cmdSent = true;

								setSendFinalFlag(false);

								// Removes the head command that was chunked. The chunk now travels
								// as losendCmd, which holds the same command object.
								replyItems.removeElementAt(
									replyItems.indexOf(replyItems.firstElement()));

								isSendingLargeObject = true;

								// Requests Size removal on the next chunk. Size was just added by
								// prepareFirstSendChunk.
								removeLOsize = true;
							}
							catch (BufferFullException e)
							{
								DMRASTraceLogger.debug(this, "getSendableReplyMsg",
									3,
									"ERROR (BUG): cmd too big even after large object chunking.");
							}
							catch (MissingMandatoryElementException mmex)
							{
								DMRASTraceLogger.debug(this, "getSendableReplyMsg",
									3,
									"ERROR: MissingMandatoryElementException adding chunked cmd to SmlMsg.");
								mmex.printStackTrace();
							}
						}
						else
						{	
							DMRASTraceLogger.debug(this, "getSendableReplyMsg",
								3,
								"ERROR: Preparation of first chunk failed");
						}
					}
					else
					{
						DMRASTraceLogger.debug(this, "getSendableReplyMsg",
							3,
							"Cmd cannot be treated as a large object");
						failMsg = "DYM6471E_SYNCMLDM_CMD_NOT_LO";
					}

				}
				else if (isResendingLOchunk)
				{
					DMRASTraceLogger.debug(this, "getSendableReplyMsg",
						3,
					"Msg full, but already resending LO chunk, so put command back on stack.");
				}
				else
				{
					DMRASTraceLogger.debug(this, "getSendableReplyMsg",
						3,
						"Msg full, but large object handling is not enabled.");
					failMsg = "DYM6473W_SYNCMLDM_NO_LO_CLIENT_SUPPORT";
				}

				// jobCmdsAttempted > jobCmdsAdded only when a job command triggered the overflow.
				// Queued reply commands that overflow are left in replyItems for the next message.
				if (!cmdSent && (jobCmdsAttempted > jobCmdsAdded))
				{
					//At least one attempt was made to add a job command to the reply msg
					//  and it failed.

					if (jobCmdsAdded > 0)	//At least one job command was successfully added
					{
						//Just put back the cmd that could not be added
						SmlCmd cmd = (SmlCmd)replyItems.firstElement();
	
						//Skip Status commands
						if((!(cmd instanceof SmlStatus)) && (dmsJob != null))
						{
							dmsJob.requeueSyncMLDMCmd(cmd,0);

							replyItems.removeElementAt(0);
						}
					}
					else	//Failed on first job command attempt -- command will never fit
					{
						DMRASTraceLogger.debug(this, "getSendableReplyMsg",
							3,
							"ERROR: Command too big to send, will be discarded. Cmd = " +
							((SmlCmd)replyItems.firstElement()).toString());

						replyItems.removeElementAt(0);
						jobStatusCode = 4;
						if (null != failMsg) {
							jobStatusMsg = failMsg;
						} else {
							jobStatusMsg = "DYM6472E_SYNCMLDM_CMD_TOO_BIG";
						}
						jobStatusParams = null;
					}
				}
			}

			// No job commands added and final flag set: the session ends
			if (0 == jobCmdsAdded)
			{
				if(sendFinalFlag)
					syncSessionEnding = true;
			}

			if (isResendingLOchunk)
				isResendingLOchunk = false;
		}

		replyMsg.endIncremental(sendFinalFlag);

		if(dologL)
		{
		DMRASTraceLogger.debug(this, "getSendableReplyMsg",
			3,
			"after endIncremental, totalMsgSize = "
				+ replyMsg.estimatedTotalMsgSize() + ", commandBufferSize = " +
				replyMsg.commandBufferSize());
		}

		return replyMsg;
	}

	/**
	 * Bookkeeping after the reply has been sent
	 */	
	public void replySent()
	{
		previousReplyMsg = replyMsg;

		// The new client nonce is saved only after a reply with status 200 under MD5 or MAC. Under
		// 212 or a failure, the old nonce stays valid.
		if ((clientCredentialStatus == 200) && 
			(("syncml:auth-md5".equals(actualClientAuthenticationType)) ||
			 ("syncml:auth-MAC".equals(actualClientAuthenticationType)))
		   )
		{
			saveClientNextNonce();
		}
	}
	
	//-------------------------------------------------------
	//  sendSyncMLResponse -- send the SyncML
	//    response to the client for the queued reply commands
	//-------------------------------------------------------
	public boolean sendSyncMLResponse(HttpServletResponse rsp)
	{
		boolean sentFlag = true;

		SmlMsg replyMsg = getSendableReplyMsg();

		// A job that failed without retry while the reply was built is completed here, before
		// encoding, and the status fields are reset.
		if (4 == jobStatusCode && dmsJob != null)
		{
			DMRASTraceLogger.debug(this, "sendSyncMLResponse",
				3, "Sending job completion message (failed, no retry)");
			dmsJob.complete(jobStatusCode);
			jobStatusCode = 1;
			jobStatusMsg = "";
			jobStatusParams = null;
		}

		byte[] buf = null;
		try
		{
			if(DMRASTraceLogger.isLoggable(1048576L))
			{
			DMRASTraceLogger.debug(1048576L, this, "sendSyncMLResponse",
				3,
				"just before encode, totalMsgSize      = " +
				replyMsg.estimatedTotalMsgSize() +
				", commandBufferSize = " + replyMsg.commandBufferSize() );
			}

			// The encode must come before the HTTP headers, because both the HMAC and the
			// Content-Length depend on the encoded bytes.
			buf =	OMADMServlet.getSyncMLToolkit().encode(replyMsg,
				getContentType(), (short) 0);

			// Only log if detailed tracing is enabled
			if (DMRASTraceLogger.isLoggable(1048576L))
			{
				if (getContentType() == 0)
				{
					try
					{
						DMRASTraceLogger.debug(this,
							"sendSyncMLResponse", 3,
							"Reply - Http Raw Data (XML) =\n" +
							new String(buf, "UTF-8"));
					}
					catch (UnsupportedEncodingException e)
					{
						DMRASTraceLogger.debug(this, "sendSyncMLResponse",
							3,
							"Reply - cannot log XML; UnsupportedEncodingException " +
							"converting byte buffer to UTF-8");
					}
				}
				else
				{
					DMRASTraceLogger.debug(
						this, "sendSyncMLResponse", 3,
						"Reply - Http Raw Data (WBXML) =\n" + OMADMServlet.bytesToString(buf));

					try
					{
						// Reencode as XML just for display
						byte[] logbuf = OMADMServlet.getSyncMLToolkit().encode(replyMsg, (short) 0, (short) 0);
						String s = new String(logbuf, "UTF-8");
						DMRASTraceLogger.debug(this, "sendSyncMLResponse", 3, "Reply as XML:");
						DMRASTraceLogger.debug(this, "sendSyncMLResponse", 3, s);
					}
					catch (Exception e)
					{
						DMRASTraceLogger.debug(this, "sendSyncMLResponse", 3, "Caught exception trying to convert WBXML to XML for log display: " + e);
					}
				}
			}

			String svrHMACHeader = null;
			// The server HMAC header is computed over the exact encoded bytes. buf must not change
			// after this point.
			if ("syncml:auth-MAC".equals(actualServerAuthenticationType))
			{
				String dmsDevId =
					String.valueOf(getDmsPervasiveDeviceID().getDeviceID());

				byte[]  nextNonce = DBDeviceData.getServerNonce(dmsDevId);
				DMRASTraceLogger.debug(this, "sendSyncMLResponse", 3, "NONCE for HMAC=" + OMADMServlet.bytesToString(nextNonce));

				String sid = DBDeviceData.getServerID(dmsDevId);
				String pwd = DBDeviceData.getServerPwd(dmsDevId);
				String uidPwd = MD5Authorization.encodePwd(sid, pwd);

				DMRASTraceLogger.debug(this, "sendSyncMLResponse", 3, "id=" + sid);
				svrHMACHeader = HMAC.generateHeader(sid, "MD5", uidPwd, nextNonce, buf);
			}

			OMADMServlet.setSyncMLHttpHeaders(rsp, getContentType(),
				200, svrHMACHeader);
			rsp.setContentLength(buf.length);
			if (DMRASTraceLogger.isLoggable(
					1048576L))
			{
				DMRASTraceLogger.debug(
					1048576L, this,
					"sendSyncMLResponse", 3,
					"encoded SmlMsg length = " + buf.length +
					", ACTUAL overhead size = " +
					(buf.length - replyMsg.commandBufferSize()) +
					", maxMsgSize = " + maxMsgSize);
			}

			// The estimate can miss the real encoded length. An oversized message is still sent
			// and only logged.
			if (buf.length > maxMsgSize)
			{
				DMRASTraceLogger.debug(this,"sendSyncMLResponse", 3, "ERROR: encoded SmlMsg length > maxMsgSize");
			}

			ServletOutputStream os = rsp.getOutputStream();
			os.write(buf);
		}
		catch (MissingMandatoryElementException mmee)
		{
			sentFlag = false;
			mmee.printStackTrace();
		}
		catch (SmlException se)
		{
			sentFlag = false;
			se.printStackTrace();
		}
		catch (IOException ioe)
		{
			sentFlag = false;
			ioe.printStackTrace();
		}	
		return sentFlag;
	}

	// SyncML DM Server and DM connection information
	private boolean clientDeviceAuthenticated = false;
	private boolean serverAuthenticated = false;

	private int clientPwdFailCount = 0;
	private int challengeServerCount = 0;

	/**
	 * After this many failures in a row, challenges stop for the session.
	 */
	private static final int PWFAIL_MAX_BEFORE_LOCKOUT = 6;
	public static final int CHALLENGE_SERVER_MAX_BEFORE_ABORT = 6;

	/** the minimum client credentials required by the server,
	 *  possible values: none, basic, md5, hmac */
	private String serverReqClientAuthenticationType = "basic";

	/** the server credentials requested by the client */
	private String clientReqServerAuthenticationType = "basic";
	private String actualClientAuthenticationType = null;

	private String actualServerAuthenticationType = null;

	private boolean secureTransport = false;

	private boolean credentialsSent = true;

	private int enrollmentResponseCode = 200;

	private boolean enrollmentWasPerformed = false;

	private boolean newDevice;
	
	public int jobStatusCode = 1;

	public String jobStatusMsg = "";

	public String[] jobStatusParams = null;

	private PervasiveDeviceID dmsDeviceID = null;
	private boolean dmsConnectFlag = false;

	private DMSJob dmsJob = null;
	// False until we know there's a job.
	private boolean jobsAvailable = false;

	public PervasiveDeviceID getDmsPervasiveDeviceID()
	{
		return dmsDeviceID;
	}

	public void setDMSJob(DMSJob job)
	{
		dmsJob = job;
	}

	public DMSJob getDMSJob()
	{
		return dmsJob;
	}

	/**
	 * Mark the current job as failed, with or without retry.
	 */
	public void failDMSJob(boolean retry)
	{
		if (dmsJob != null)
		{
			if (retry)
				jobStatusCode = 3;
			else
				jobStatusCode = 4;
		}
	}

	public boolean getDMSConnectFlag()
	{
		return dmsConnectFlag;
	}

	/**
	 * Connect the device to the DMS and update its inventory with changed device info.
	 */
	public void dmsConnect()
	{
		// When enrollment was performed, the connect runs again even if already connected, so that
		// inventory changed during enrollment is pushed.
		if ((!dmsConnectFlag || enrollmentWasPerformed) && dmsDeviceID != null)
		{
			try
			{
				SyncMLDMDeviceCommunicationManager.connect(this);

				ArrayList invUpdateList = SyncMLDMUtil.buildMgmtTreeInvUpdateList(devInfoDiffHash, "SYNCDM_TREE");
				if (invUpdateList != null && invUpdateList.size() > 0)
				{
					DeviceManagementServerServlet.getDeviceManagementAPIWrapper()
						.updateInventoryOfDevice(getDmsPervasiveDeviceID(), invUpdateList, "UPDATE");
					SyncMLDMUtil.updateDevInfoTable(this);
				}
				if (devInfoDiffHash != null && (devInfoDiffHash.containsKey("./DevInfo/Man")
					|| devInfoDiffHash.containsKey("./DevInfo/Mod")))
				{
					SyncMLDMUtil.updateDeviceTable(this);
				}
				dmsConnectFlag = true;
				// Changes are cleared only after a successful connect. After a
				// DeviceManagementException, they are pushed on the next attempt.
				devInfoDiffHash = null;
			}
			catch (DeviceManagementException dme)
			{
				DMRASTraceLogger.debug(this, "sendSyncMLResponse",
					3, "ERROR!! CONNECTING!!!");
			}
		}
	}

	public void dmsDisconnect()
	{
		if (dmsConnectFlag)
		{
			SyncMLDMDeviceCommunicationManager.disconnect(this);
			dmsConnectFlag = false;
		}
		// Chunking state is reset even when not connected, so a new session never resumes an old
		// object.
		isSendingLargeObject = false;
		isResendingLOchunk = false;
		isReceivingLargeObject = false;
	}

	public int getMaxMsgSize()
	{
		return maxMsgSize;
	}

	public void setMaxMsgSize(int maxMsgSize)
	{
		this.maxMsgSize = maxMsgSize;
	}

	public boolean isSecureTransport()
	{
		return secureTransport;
	}

	public void setSecureTransport(boolean secure)
	{
		secureTransport = secure;
	}

	void setEnrollmentResponseCode(int statusCode)
	{
		enrollmentResponseCode = statusCode;
	}

	int getEnrollmentResponseCode()
	{
		return enrollmentResponseCode;
	}

	void setEnrollmentWasPerformed(boolean val)
	{
		enrollmentWasPerformed = val;
	}

	boolean getEnrollmentWasPerformed()
	{
		return enrollmentWasPerformed;
	}

	void setNewDevice(boolean val)
	{
		newDevice = val;
	}

	boolean isNewDevice()
	{
		return newDevice;
	}

	int getClientCredentialStatus()
	{
		return clientCredentialStatus;
	}

	void setClientCredentialStatus(int status)
	{
		clientCredentialStatus = status;
	}

	int getServerCredentialStatus()
	{
		return serverCredentialStatus;
	}

	void setServerCredentialStatus(int status)
	{
		serverCredentialStatus = status;
	}

	String getActualClientAuthenticationType()
	{
		return actualClientAuthenticationType;
	}

	void setClientNextNonce (byte[] newNonce)
	{
		clientNextNonce = newNonce;
	}

	void setServerNextNonce(byte[] newNonce)
	{
		serverNextNonce = newNonce;
	}


	/**
	 * Set the device info nodes, recording the nodes that changed.
	 */
	public void setDevInfo(TreeMap devInfo)
	{
		// A null map leaves both the current and the changed device info unchanged.
		if (devInfo == null) return;

		// On the first set, every node counts as changed.
		if(devInfoHash == null)
		{
			devInfoDiffHash = devInfo;
		}
		else
		{
			devInfoDiffHash = new TreeMap();
			String key = null;
			String value = null;
			Iterator i = devInfo.keySet().iterator();

			while (i.hasNext())
			{
				UriNode uriNodeNew = (UriNode)devInfo.get(i.next());
				// Keys are normalized to the "./" form before comparison, so a node whose URI
				// differs only by that prefix still matches the stored entry.
				key = SyncMLDMUtil.getURIWithDotSlash(uriNodeNew.getUri());
				if (key != null)
				{
					if (!uriNodeNew.equals(devInfoHash.get(key)))
					{
						DMRASTraceLogger.debug(this, "setDevInfo",
							3,
							"Change to " + uriNodeNew.getUri() + " data=" +
							uriNodeNew.getData());

						devInfoDiffHash.put(key, uriNodeNew);
					}
				}
			}
		}

		devInfoHash = devInfo;
	}

	public TreeMap getDevInfo()
	{
		return devInfoHash;
	}

	/**
	 * Indicates if Package 1 has been received
	 */
	public boolean isPkg1()
	{
		return pkg1Flag;
	}

	public void setPkg1(boolean flag)
	{
		pkg1Flag = flag;
	}

	private void saveClientNextNonce()
	{
		// Store next nonce as current nonce
		if (clientNextNonce != null)
		{
			DMRASTraceLogger.debug(this, "saveClientNextNonce",
				3, 
				"&&& SAVE CLIENT NEXT NONCE &&&");
			DBDeviceData.setClientNonce(
				String.valueOf(
					getDmsPervasiveDeviceID().getDeviceID()),
				clientNextNonce);
				clientNextNonce = null;
		}
	}

	private void saveServerNextNonce()
	{
		// Store next nonce as current nonce
		if (serverNextNonce != null)
		{
			DBDeviceData.setServerNonce(
				String.valueOf(
					getDmsPervasiveDeviceID().getDeviceID()),
				serverNextNonce);

			serverNextNonce = null;
		}
	}


	/**
	 * Save nonces, disconnect and reset the session state.
	 */
	public void sessionCleanup()
	{
		// Save client's next nonce if not null
		saveClientNextNonce();

		// Save server's next nonce if not null and client is authenticated
		if (clientDeviceAuthenticated)
		{
			saveServerNextNonce();
		}

		dmsDisconnect();

		dmsJob = null;

		// Authentication, transport and auth-type state are reset because each session negotiates
		// them again.
		clientDeviceAuthenticated = false; //client may redo authentication in new session
		serverAuthenticated = true;

		secureTransport = false;

		syncSessionEnding = false;

		resetChallengeServerCount();

		actualClientAuthenticationType = null;
		actualServerAuthenticationType = null;

		reqMsg = null;
		replyHdr = null;
		replyMsg = null;
		respURI = null;

		if(replyItems != null)
		{
			replyItems.clear();
		}

		previousReplyMsg = null;

		this.httpReq = null;
		this.httpRsp = null;
		jobsAvailable = false;
	}

	public String getDDFAttrib(String uri, String attrib)
	{
		return OMADMServlet.getDDFAttrib(
			dmsDeviceID.getDeviceCommunicationManagerFullyQualifiedClassName(),
			uri, attrib);
	}

	public UriTableMap getUriTableMap()
	{
		return OMADMServlet.getUriTableMap(
			dmsDeviceID.getDeviceCommunicationManagerFullyQualifiedClassName());
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer(200);

		sb.append("\nSyncML DM Device Info ------------------");
		sb.append("\n   SyncML <Hdr> <Source>  :" + syncHdrSource);
		sb.append("\n   Hostname    :" + hostname);
		sb.append("\n   POST Counter:" + postCounter);
		sb.append("\n   Client Pwd Fail Counter:" + clientPwdFailCount);
		sb.append("\n   Challenge Server Counter:" + challengeServerCount);

		String s;

		switch (contentType)
		{
			case 0:
				s = "application/vnd.syncml.dm+xml";
				break;

			case 1:
				s = "application/vnd.syncml.dm+wbxml";
				break;

			default:
				s = "Unknown";
				break;
		}
		sb.append("\n   ContentType :" + contentType + " (" + s + ")");
		sb.append("\n   SecureTransport:" + secureTransport);
		sb.append("\n   Client:");
		sb.append("\n      ServerReqClientAuth:" + serverReqClientAuthenticationType);
		sb.append("\n      ActualClientAuth   :" + actualClientAuthenticationType);
		sb.append("\n      ClientDeviceAuth  :" + clientDeviceAuthenticated);
		sb.append("\n      ClientCredentialStatus  :" + clientCredentialStatus);

		sb.append("\n   Server:");
		sb.append("\n      ClientReqServerAuth:" + clientReqServerAuthenticationType);
		sb.append("\n      ActualServerAuth   :" + actualServerAuthenticationType);
		sb.append("\n      ServerAuth  :" + serverAuthenticated);
		sb.append("\n      ServerCredentialStatus  :" + serverCredentialStatus);

		sb.append("\n   MaxMsgSize  :" + maxMsgSize);
		sb.append("\n   MaxObjSize  :" + maxObjSize);
		sb.append("\n   Locale      :" + locale.toString());

		sb.append("\n   ./DevInfo/Man         :" + getDevInfoMan());
		sb.append("\n   ./DevInfo/Model       :" + getDevInfoMod());
		sb.append("\n   ./DevInfo/DevId       :" + getDevInfoDevID());
		sb.append("\n   ./DevInfo/Lang        :" + getDevInfoLang());
		sb.append("\n   ./DevInfo/DmV         :" + getDevInfoDMV());

		return sb.toString();
	}

	/**
	 * Return true while a large object is being sent to the client.
	 */
	private boolean isSendingLargeObject()
	{
		return isSendingLargeObject;
	}//end isSendingLargeObject()

	/**
	 * Add the queued Status and Alert commands to the current reply message.
	 */
	private void addStatusToReplyMsg()
	{
		try
		{
			int i = 0;
			while(i < replyItems.size())
			{
				SmlCmd cmd = (SmlCmd)replyItems.elementAt(i);
				switch(cmd.getElementID())
				{
					case 2:
					case 37:
						cmd.setCmdID(new PCData((short) 7,
							(short) 503, nextSyncCmdIDAsString()));
						replyMsg.addIncremental(cmd);

						replyItems.removeElementAt(i);

						if(DMRASTraceLogger.isLoggable(
							1048576L))
						{
							DMRASTraceLogger.debug(
								1048576L,
								this, "addStatusToReplyMsg",
								3,
								"after addIncremental of Status, totalMsgSize = " +
								replyMsg.estimatedTotalMsgSize() +
								", commandBufferSize = " + replyMsg.commandBufferSize() );
						}
						break;
					default:
						i++;
						DMRASTraceLogger.debug(
							this,
							"addStatusToReplyMsg",
							3,
							"Non-Status cmd " + cmd.getElementID() +
							" in queue not added to replyMsg");
				}
			}
		}
		catch(MissingMandatoryElementException mmex)
		{
			DMRASTraceLogger.debug(this, "addStatusToReplyMsg",
				3,
				"ERROR: MissingMandatoryElementException adding Status to replyMsg");
		}
		catch (BufferFullException bfx)
		{
			DMRASTraceLogger.debug(this, "addStatusToReplyMsg",
				3,
				"WARNING: BufferFullException adding Status to replyMsg");
		}
	}//end addStatusToReplyMsg

	/**
	 * Return the bytes of a PCData object in UTF-8 (contentType=CDATA or STRING)
	 *  or raw (contentType OPAQUE) format.
	 */
	private byte[] getPCDataBytes(PCData d) 
	{
		DMRASTraceLogger.debug(1048576L, this,
			"getPCDataBytes",
			3, "ENTRY");
		SmlByteArrayXML sba = new SmlByteArrayXML();

		// Strings become UTF-8 bytes and opaque data is copied raw. Any other type yields an empty
		// array, which prepareFirstSendChunk refuses as too small.
		switch(d.getContentType())
		{
			case 501:
			case 503:
				DMRASTraceLogger.debug(1048576L,
					this, "getPCDataBytes",
					3,
					"Extracting CDATA or STRING content");
				sba.write(d.getContentAsString());
				break;

			case 504:
				DMRASTraceLogger.debug(1048576L,
					this, "getPCDataBytes",
					3,
					"Extracting OPAQUE content");
				sba.write(d.getContentAsByteArray());
				break;

			default:
				DMRASTraceLogger.debug(this, "getPCDataBytes",
					3, 
					"ERROR: Content type " + d.getContentType() +
					" not supported");
				return new byte[0];
		}

		try
		{
			DMRASTraceLogger.debug(1048576L, this,
				"getPCDataBytes",
				3, "EXIT");
			return sba.toByteArray();
		}
		catch (IOException e)
		{
			DMRASTraceLogger.debug(this, "getPCDataBytes",
				3,
				"ERROR writing PCData to byte array");
			return new byte[0];
		}
	}

	/**
	 * Return the encoded size of a cmd in bytes, as WBXML or as UTF-8 XML
	 *  depending on the content type.
	 */
	private int encodedSize(SmlCmd cmd)
		throws SmlException, MissingMandatoryElementException
	{
		DMRASTraceLogger.debug(1048576L, this,
			"encodedSize", 3, "ENTRY");
		// WBXML size is the binary length. XML size counts UTF-8 bytes, not characters.
		if (getContentType() == 1)
		{
			return cmd.toWBXML().size();
		}
		else
		{
			// For XML, need the byte count, which may differ from the number of chars
			SmlByteArrayXML sbax = new SmlByteArrayXML();
			sbax.write(cmd.toXMLString());
			return sbax.size();
		}
	}

	/**
	 * Return the next chunk of the data currently being sent,
	 *  and increment losendIndex.
	 * @return PCData containing the next piece of the object being sent,
	 *  or null if the chunk size is not positive
	 */
	private PCData getSendChunk()
	{
		DMRASTraceLogger.debug(1048576L,
			this, "getSendChunk", 3,
			"ENTRY: sendChunkSize = " + sendChunkSize);

		PCData chunk = null;

		// special condition check
		if (sendChunkSize < 1)
		{
			DMRASTraceLogger.debug(1048576L,
				this, "getSendChunk", 3,
				"WARNING: sendChunkSize = " + sendChunkSize +
				", returning null");
			return null;
		}

		// Check data content type
		switch (sendDataContentType)
		{
			case 501:
			case 503:
				DMRASTraceLogger.debug(1048576L,
					this, "getSendChunk", 3,
					"Getting CDATA or STRING chunk");

				// Adjust size so the next chunk does not start in the middle
				//  of a UTF-8 character (continuation bytes are 10------)
				if(losendIndex + sendChunkSize < losendBytes.length)
				{
					int saveSize = sendChunkSize;
					while (sendChunkSize > 0 &&
					  ((losendBytes[losendIndex + sendChunkSize] &
					    0xff) >>> 6) == 0x02)
					{
						sendChunkSize--;
					}
					DMRASTraceLogger.debug(
						1048576L, this,
						"getSendChunk", 3,
						"After char boundary adjustment, sendChunkSize = " +
						sendChunkSize);

					// If every byte back to the start of the chunk is a continuation byte, the
					// full size is restored so that losendIndex still moves forward and chunking
					// cannot stall.
					if(sendChunkSize <= 0)
					{
						DMRASTraceLogger.debug(this, "getSendChunk",
							3,
							"ERROR: Suspicious string data. Chunk consists" +
							" entirely of UTF-8 continuation bytes (10------)." +
							" Sending entire chunk.");
						sendChunkSize = saveSize;
					}
				}

				try
				{
					chunk = new PCData((short) 11,
						(short) 501,
						new String(losendBytes, losendIndex, sendChunkSize, "UTF-8"));
				}
				catch(UnsupportedEncodingException e)
				{
					DMRASTraceLogger.debug(this, "getSendChunk",
						3,
						"BUG: UnsupportedEncodingException using encoding " +
						"UTF-8");
				}
				break;

			case 504:
				DMRASTraceLogger.debug(1048576L,
					this, "getSendChunk", 3,
					"Getting OPAQUE chunk");
				SmlByteArrayWBXML sba = new SmlByteArrayWBXML();
				sba.write(losendBytes, losendIndex, sendChunkSize);
				chunk = new PCData((short) 11, sba);
				break;

			default:
				DMRASTraceLogger.debug(this, "getSendChunk",
					3,
					"ERROR: Unsupported PCData content type " +
					sendDataContentType);
				break;
		}

		// update index to reflect this chunk
		losendIndex += sendChunkSize;

		DMRASTraceLogger.debug(1048576L, this,
			"getSendChunk", 3, "EXIT");
		return chunk;
	}

	/**
	 * Add a <Size> with the size of the large object to the Meta of the cmd.
	 */
	private boolean addSize(SmlCmd cmd, int size)
	{
		DMRASTraceLogger.debug(1048576L, this,
			"addSize", 3, "ENTRY");

		PCData pcsize =
			new PCData((short) 63, (short) 503,
				Integer.toString(size));

		// If <Meta> exists, just set the size
		if (cmd.getMeta() != null)
		{
			DMRASTraceLogger.debug(1048576L, this,
				"addSize", 3,
				"Updating size in existing Meta element");

			((SmlMetInf)cmd.getMeta().getContentAsSubDTD()).setSize(pcsize);
		}
		else
		{
			// no <Meta>.  Just create new one
			DMRASTraceLogger.debug(1048576L,
				this, "addSize", 3,
				"No Meta element; creating one");

			SmlMetInf meta = new SmlMetInf();
			meta.setSize(pcsize);
			PCData pcmeta = new PCData((short) 22,
				meta);
			switch (cmd.getElementID())
			{
				// A Meta element can be attached only to these command classes. Any other command
				// makes the size addition fail.
				case 1:
				case 9:
				case 12:
				case 28:
					((SmlGeneric)cmd).setMeta(pcmeta);
					break;
				case 15:
				case 27:
					((SmlGetPut)cmd).setMeta(pcmeta);
					break;
				case 30:
					((SmlResults)cmd).setMeta(pcmeta);
					break;
				default:
					DMRASTraceLogger.debug(this, "addSize",
						3,
						"ERROR: cannot add Meta to cmd with id = " +
						cmd.getElementID());

					return false;
			}
		}
		return true;
	}

	/**
	 * Add a <Size> with the size of the large object to the Meta of the Item.
	 */
	private void addSize(SmlItem it, int size)
	{
		DMRASTraceLogger.debug(1048576L, this,
			"addSize", 3, "ENTRY");

		PCData pcsize =
			new PCData((short) 63, (short) 503,
				Integer.toString(size));

		if (it.getMeta() != null)
		{
			DMRASTraceLogger.debug(1048576L, this,
				"addSize", 3,
				"Updating size in existing Meta element");

			((SmlMetInf)it.getMeta().getContentAsSubDTD()).setSize(pcsize);

			// The Meta element was already present, so only the Size is removed later
			metaCreatedForSize = false;
		}
		else
		{
			// no <Meta>.  Just create new one
			DMRASTraceLogger.debug(1048576L, this,
				"addSize", 3,
				"No Meta element; creating one");

			SmlMetInf meta = new SmlMetInf();
			meta.setSize(pcsize);
			it.setMeta(new PCData((short) 22,
				meta));
			metaCreatedForSize = true;
		}
	}

	/**
	 * Get the <Size> element from the Cmd's Meta or the Item's Meta,
	 * the Item's value taking precedence.
	 * @return the size, or -1 if not found
	 */
	private int getSize(SmlCmd cmd, SmlItem it)
	{
		int size = -1;

		if(cmd.getMeta() != null)
		{
			try
			{
				size = Integer.parseInt(
					((SmlMetInf)cmd.getMeta().getContentAsSubDTD()).
						getSize().getContentAsString());
			}
			catch (NullPointerException e)
			{
				DMRASTraceLogger.debug(this, "", 3,
					"ERROR: <Size> not found in <Item>: " + e);
			}
		}

		// The Item Size is read after the command Size, so it wins when both exist. If the Item
		// has none, the command value stays.
		try
		{
			size = Integer.parseInt(
				((SmlMetInf)it.getMeta().getContentAsSubDTD()).
				getSize().getContentAsString());
		}
		catch (NullPointerException e)
		{
			if(size == -1)
			{
				DMRASTraceLogger.debug(this, "", 3,
					"ERROR: <Size> not found in <Item>: " + e);
			}
		}
		return size;
	}

	/**
	 * Determine whether the cmd holds a large object, defined as having only one
	 *  <Item> element, and that the Item has a <Data> element.
	 */
	private boolean isLargeObject(SmlCmd cmd)
	{
		// Only a command with exactly one Item that holds Data can be chunked.
		if (cmd.itemCount() != 1)
		{
			DMRASTraceLogger.debug(this, "", 3,
				"Cmd cannot be handled by LOH; has " + cmd.itemCount() +
				" Items rather than 1");

			return false;
		}

		if (((SmlItem)cmd.getItemList().firstElement()).getData() == null)
		{
			DMRASTraceLogger.debug(this, "", 3,
				"Item does not contain large object; Data is null");
			return false;
		}

		DMRASTraceLogger.debug(this, "", 3,
			"Cmd is a valid large object");
		return true;
	}

	/**
	 * Prepare the first chunk of a large object to ship from the first
	 *  queued reply command, setting sendChunkSize to the maximum available.
	 * @return true if the first chunk was prepared
	 */
	private boolean prepareFirstSendChunk(int currentReplySize, int maxReplySize)
	{
		DMRASTraceLogger.debug(1048576L, this,
			"", 3,
			"ENTRY: currentReplySize = " + currentReplySize +
			", maxReplySize = " + maxReplySize);

		losendCmd = (SmlCmd)replyItems.firstElement();

		SmlItem it = (SmlItem)losendCmd.getItemList().firstElement();
		PCData data = it.getData();
		sendDataContentType = data.getContentType();

		// Convert content to a sequence of bytes (UTF-8 for strings)
		losendBytes = getPCDataBytes(data);
		losendIndex = 0;
		int objSize = losendBytes.length;

		DMRASTraceLogger.debug(this, "", 3,
			"Large object data size = " + objSize);

		// Objects under 2 bytes cannot be split into more than one chunk, so they are not chunked.
		if(objSize < 2)
		{
			DMRASTraceLogger.debug(this, "", 3,
				"Size of data object is less than 2; large object handling will not help");
			return false;
		}

		// A maxObjSize of -1 (not announced by the client) disables this check. Otherwise an
		// object larger than the client accepts is refused before anything is changed.
		if (maxObjSize > 0 && objSize > maxObjSize)
		{
			DMRASTraceLogger.debug(this, "", 3,
				"Object <Data> size > maxObjSize; object cannot be sent.");
			return false;
		}

		int cmdSize;
		try
		{
			cmdSize = encodedSize(losendCmd);
		}
		catch (MissingMandatoryElementException mme)
		{
			DMRASTraceLogger.debug(this, "", 3,
				"MissingMandatoryElementException encoding losendCmd: " + mme);
			return false;
		}
		catch (SmlException se)
		{
			DMRASTraceLogger.debug(this, "", 3,
				"SmlException encoding losendCmd: " + se);
			return false;
		}
		DMRASTraceLogger.debug(this, "", 3,
			"Total size of SmlCmd containing large object = " + cmdSize);

		// Estimated size of the elements added for large object handling
		//  (<Size>, <MoreData> and surrounding elements)
		int loElementsSize = 80;
		// Overhead is the encoded command minus the raw data, plus a fixed 80-byte allowance for
		// the Size, MoreData and wrapper elements that chunking adds. Example: a 12000-byte
		// command holding 11500 data bytes gives 12000 - 11500 + 80 = 580.
		losendCmdOverhead = cmdSize - objSize + loElementsSize;

		DMRASTraceLogger.debug(1048576L, this, "",
			3,
			"losendCmdOverhead = " + losendCmdOverhead);

		// The space left in this reply after the bytes already queued and the command overhead.
		// Example: 4800 - (1200 + 580) = 3020 data bytes in this chunk.
		sendChunkSize = (maxReplySize - (currentReplySize + losendCmdOverhead));

		DMRASTraceLogger.debug(this, "", 3,
			"chunk size = " + sendChunkSize);

		if (sendChunkSize < 1)
		{
			DMRASTraceLogger.debug(this, "", 3,
				"Nonpositive chunk size: command will not fit in this reply msg");
			return false;
		}

		// Size is added only after every early return has passed, so a refused object leaves its
		// command unchanged, apart from losend state that the next preparation overwrites.
		if (sizeInItem)
		{
			DMRASTraceLogger.debug(1048576L, this,
				"", 3, "Adding size to Item");

			addSize(it, objSize);
		}
		else
		{
			DMRASTraceLogger.debug(1048576L, this,
				"", 3, "Adding size to cmd");

			if (!addSize(losendCmd, objSize))
			{
				DMRASTraceLogger.debug(this, "", 3,
					"ERROR: Cannot add size to cmd");
				return false;
			}
		}

		// Add MoreData element to signal consecutive chunks of Data
		it.setMoreData(new SmlFlag((short) 48));

		// Add data element for first chunk
		it.setData(getSendChunk());

		DMRASTraceLogger.debug(1048576L, this, "",
			3, "EXIT");

		return true;
	}

	/**
	 * Prepare the next chunk of a large object to ship,
	 *  setting sendChunkSize to the maximum available.
	 * @return true if more chunks are to be sent.
	 */
	private boolean prepareNextSendChunk(int currentReplySize, int maxReplySize)
	{
		DMRASTraceLogger.debug(1048576L, this, "",
			3, "ENTRY");

		boolean moreChunks = true;

		SmlItem it = (SmlItem)losendCmd.getItemList().firstElement();

		// Uses the same overhead as the first chunk. The command keeps its shape between chunks,
		// apart from Size, which is removed after the first chunk is sent.
		sendChunkSize = maxReplySize - (currentReplySize + losendCmdOverhead);

		// A nonpositive size is only logged. getSendChunk then returns null and losendIndex does
		// not move, unless the last-chunk test below takes over.
		if (sendChunkSize < 1)
		{
			DMRASTraceLogger.debug(this, "", 3,
				"ERROR: sendChunkSize = " + sendChunkSize +
				", must be at least 1 to send next chunk");
		}
		
		// Do a check for last chunk
		if (losendIndex + sendChunkSize >= losendBytes.length)
		{
			sendChunkSize = losendBytes.length - losendIndex;

			DMRASTraceLogger.debug(1048576L, this,
				"", 3, "Adjusting size to " +
				sendChunkSize + " for last chunk");

			// Take off <MoreData> element
			it.setMoreData(null);
			moreChunks = false;
		}

		// Add data to Item
		it.setData(getSendChunk());

		DMRASTraceLogger.debug(1048576L, 
			this, "", 3, "EXIT");

		return moreChunks;
	}

	/**
	 * Set the maximum object size accepted by the client.
	 */
	private void setMaxObjSize(int n)
	{
		// Values below 1 are rejected here. "Unset" is represented by -1, through clearMaxObjSize.
		if (n < 1)
			throw new IllegalArgumentException();
		maxObjSize = n;
	}

	public void clearMaxObjSize()
	{
		maxObjSize = -1;
	}

	/**
	 * Getter for the maximum object size accepted by the client.
	 */
	public int maxObjSize()
	{
		return maxObjSize;
	}

	/**
	 * Return true while a large object is being received from the client.
	 */
	private boolean isReceivingLargeObject()
	{
		return isReceivingLargeObject;
		}//end isReceivingLargeObject()

	/**
	 * Receive first chunk of a large object.
	 * @param cmd SmlCmd being received
	 */
	private boolean receiveFirstChunk(SmlCmd cmd)
	{
		recvElementID = cmd.getElementID();
		SmlItem it = (SmlItem)cmd.getItemList().firstElement();
		recvSize = getSize(cmd, it);

		// A missing or nonpositive Size refuses the object, because the final length check needs
		// it.
		if(recvSize < 1)
		{
			DMRASTraceLogger.debug(this, "", 3,
				"ERROR getting large object <Size> from cmd.");
			return false;
		}	

		DMRASTraceLogger.debug(this, "", 3,
			"Expected size of large object = " + recvSize);

		PCData data = it.getData();
		if(null == data)
		{
			DMRASTraceLogger.debug(this, "", 3,
				"ERROR: no <Data> found in Cmd's <Item>");
			return false;
		}

		// Save content type
		recvContentType = data.getContentType();

		switch(recvContentType)
		{
			case 501:
			case 503:
				recvStringBuf = new StringBuffer(data.getContentAsString());
				DMRASTraceLogger.debug(this, "", 3,
					"Received " + recvStringBuf.length() +
					" bytes of string in first chunk");
				break;

			case 502:
				DMRASTraceLogger.debug(this, "", 3,
					"ERROR: data type CONTENT_EXTENSION not yet handled when receiving large objects");
				return false;

			case 504:
				SmlByteArray sba = data.getContentAsByteArray();
				recvOpaqueBuf = new SmlByteArrayWBXML(sba.getEncoding());
				recvOpaqueBuf.write(sba);
				DMRASTraceLogger.debug(this, "", 3,
					"Received " + recvOpaqueBuf.size() +
					" bytes of OPAQUE data in first chunk");
				break;

			default:
				DMRASTraceLogger.debug(this, "", 3,
					"ERROR: data type CONTENT_EXTENSION not yet handled when receiving large objects");
				return false;
		}

		return true;
	}//end receiveFirstChunk()

	private int receiveNextChunk(SmlCmd cmd, boolean isLast)
	{
		// Every later chunk must be the same command type and content type as the first.
		if(cmd.getElementID() != recvElementID)
		{
			DMRASTraceLogger.debug(this, "", 3,
				"ERROR: elementID (" + cmd.getElementID() + ") does not match" +
				" elementID of first chunk (" + recvElementID + ")");
			return RECV_ERROR;
		}

		PCData data =
			((SmlItem)cmd.getItemList().firstElement()).getData();
		if(null == data)
		{
			DMRASTraceLogger.debug(this, "", 3,
				"ERROR: no <Data> found in <Item>");
			return RECV_ERROR;
		}

		if(data.getContentType() != recvContentType)
		{
			DMRASTraceLogger.debug(this, "", 3,
				"ERROR: contentType (" + data.getContentType() + ") does not match" +
				" contentType of first chunk (" + recvContentType + ")");
			return RECV_ERROR;
		}

		switch(recvContentType)
		{
			case 501:
			case 503:
				// Add string chunk to string buffer
				recvStringBuf.append(data.getContentAsString());
				DMRASTraceLogger.debug(this, "", 3,
					"Next String chunk received; receive buffer has " +
					recvStringBuf.length() + " characters.");

				// Each character takes at least one UTF-8 byte, so more characters
				//  than the expected size can never match it
				if(recvStringBuf.length() > recvSize)
				{
					DMRASTraceLogger.debug(this, "", 3,
						"ERROR: Size mismatch: " +
						recvStringBuf.length() + " characters received; expecting " +
						recvSize + " bytes");
					recvStringBuf = null;
					return RECV_SIZE_MISMATCH;
				}

				if(isLast)
				{
					String recvString = recvStringBuf.toString();
					int bytelen;
					try
					{
						bytelen = recvStringBuf.toString().getBytes("UTF-8").length;
					}
					catch (UnsupportedEncodingException e)
					{
						throw new IllegalArgumentException(
							"BUG: UTF-8 encoding not supported by java.lang.String.getBytes()");
					}

					// Check size of buffer against expected size
					if(bytelen != recvSize)
					{
						DMRASTraceLogger.debug(this, "", 3,
							"ERROR: Size mismatch on final chunk: " +
							bytelen + " string bytes received; expecting " + 
							recvSize);
						return RECV_SIZE_MISMATCH;
					}

					// The last command's Data gets the whole object, so its handler sees the full
					// content.
					data.setContent(recvString);

					DMRASTraceLogger.debug(this, "", 3,
						"Final String chunk received, total object size is OK.");
				}
				break;

			case 504:
				recvOpaqueBuf.write(data.getContentAsByteArray());
				DMRASTraceLogger.debug(this, "", 3,
					"Next OPAQUE chunk received; buffer has " +
					recvOpaqueBuf.size() + " bytes.");

				// Opaque data is counted in bytes, so an overrun is exact at every chunk.
				if(recvOpaqueBuf.size() > recvSize)
				{
					DMRASTraceLogger.debug(this, "", 3,
						"ERROR: Size mismatch: " +
						recvOpaqueBuf.size() + " opaque bytes received; expecting " +
						recvSize);
					recvOpaqueBuf = null;
					return RECV_SIZE_MISMATCH;
				}

				if(isLast)
				{
					// Check size of buffer against expected size
					if(recvOpaqueBuf.size() != recvSize)
					{
						DMRASTraceLogger.debug(this, "", 3,
							"ERROR: Size mismatch on final chunk: " +
							recvOpaqueBuf.size() + " opaque bytes received; expecting " + 
							recvSize);
						return RECV_SIZE_MISMATCH;
					}

					// Set content of <Data> to the whole object
					data.setContent(recvOpaqueBuf);

					DMRASTraceLogger.debug(this, "", 3,
						"Final OPAQUE chunk received, total object size is OK.");
				}
				break;

			default:
				DMRASTraceLogger.debug(this, "", 3,
					"BUG: bad recvContentType (" + recvContentType + ")");
				return RECV_ERROR;
		}

		return RECV_OK;
	}//end receiveNextChunk()
	
	/**
	 * Add a reply Status cmd for a received chunk.
	 */
	private void addStatusReplyCmd(SmlMsg msg, SmlCmd cmd, int statusCode)
	{
		String s = null;

		// Only Add, Copy, Replace and Results are expected to be chunked. Any other command still
		// gets a Status, named "Unexpected".
		switch (cmd.getElementID())
		{
			case 1:
				s = "Add";
				break;
			case 9:
				s = "Copy";
				break;
			case 28:
				s = "Replace";
				break;
			case 30:
				s = "Results";
				break;
			default:
				s = "Unexpected";
				DMRASTraceLogger.debug(this, "", 3,
					"ERROR (BUG): Unexpected cmdId " + cmd.getElementID());
				break;
		}

		addReplyCmd(SyncMLUtil.createStatus(nextSyncCmdIDAsString(),
			msg.getHeader().getMsgID().getContentAsString(),
			cmd.getCmdID().getContentAsString(), s, statusCode));
	}//end addStatusReplyCmd();
	
	/**
	 * Convenience method to determine if large object handling is
	 * supported by the client. If an exception occurs,
	 * large object handling is reported as unavailable.
	 */
	public boolean isLargeObjectSupported()
	{
		boolean flag = false;
		long tempID = 0;

		// With no device ID, large objects count as unsupported.
		if(dmsDeviceID == null)
			return flag;

		tempID = dmsDeviceID.getDeviceID();
		try
		{	
			ArrayList list = DM_API.read("SYNCDM_DEVDETAIL",null,
				"WHERE DEVICE_ID = " + tempID,null,-1L);
			
			if (list!=null && list.size() > 0)
			{
				HashMap DC_obj = (HashMap)list.get(0);
			
				// Only the exact string "true" in the LRGOBJ column enables chunking. Any
				// exception also counts as unsupported.
				String value = (String) DC_obj.get("LRGOBJ");
			
				if(value != null && value.equals("true"))
					return true; 
			}
		}
		catch (Exception x)
		{
			DMRASTraceLogger.debug(this, "", 3,
				"Exception: " + x.toString());
		}
		return flag;
	}

	public void setActualServerAuthType(String authType)
	{
		actualServerAuthenticationType = authType;
	}
	/**
	 * return device sync version 
	 */
	public int getSyncVersion()
	{
		return syncVersion;
	}

	public void setJobsAvailable(boolean jobsAvail)
	{
		jobsAvailable = jobsAvail;
	}
}
