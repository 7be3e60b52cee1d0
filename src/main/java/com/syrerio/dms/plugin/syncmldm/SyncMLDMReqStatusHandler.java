/*
 * Handles each Status command a device sends, after parsing its Data into a status code. While the
 * device object's jobStatusCode is 1, a SyncHdr status with code 200 or 212 has any announced
 * nonce stored. A SyncHdr status with 401 or 407 has its credential challenge answered. Any status
 * with 215 for a Sequence switches the job state. After that step a SyncHdr status clears the
 * device object's previous reply message. Every status is then forwarded to the device's current
 * DMSJob, if there is one. Server ID, password and nonces are read from and written to
 * DBDeviceData, keyed by the device ID as a string.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlCred;
import com.ibm.syncml.core.SmlHeader;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.subdtds.SmlMetInf;
import com.ibm.syncml.util.B64Data;
import com.ibm.syncml.util.BasicAuthorization;
import com.ibm.syncml.util.MD5Authorization;
import com.syrerio.dms.plugin.syncmldm.util.DBDeviceData;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.IOException;

/** This is the handler for the status command
 *
 * The status command is used to report the status of processing an operation such as
 * add, get, replace...The status command can also request an authentication challenge
 * with a chal tag.
 */

public class SyncMLDMReqStatusHandler implements SyncMLDMReqHandler 
{
	public static final String copyright=
	"\n\n(C) Copyright Example Software 2000, 2002\n\n";

	public SyncMLDMReqStatusHandler() { }
	public void process(SyncMLDMDeviceObject deviceObj, SmlCmd cmd) 
	{
		DMRASTraceLogger.debug(1048576L, this, "process", 3, "Process STATUS");
		
		SmlStatus statusCmd = (SmlStatus)cmd;
		SmlHeader reqHdr = deviceObj.getReqMsgHdr();

		String cmdRef = statusCmd.getCmdRef().getContentAsString();
		String cmdValue = statusCmd.getCmd().getContentAsString();
		int statusCode = 0;
		String statusData = statusCmd.getData().getContentAsString();
		try
		{
			// A non-numeric Data value leaves statusCode at 0, which falls to the default case
			// below and, for the SyncHdr status, is still recorded as the server credential
			// status.
			statusCode = Integer.parseInt(statusData);		
		}
		catch(NumberFormatException nfx)
		{
			DMRASTraceLogger.debug(this, "process", 3, "statusCode invalid integer!!!!!!");
		}

		// Credential and nonce handling runs only while jobStatusCode is 1; handleNotExecutedError
		// sets it to 2 after a Sequence is reported as not executed, which turns this block off
		// for every later status.
		if(deviceObj.jobStatusCode == 1)
		{
			if(cmdRef.equals(SyncMLDMConstants.SYNCHDR_STATUS_CMDREF))
			{
				deviceObj.setServerCredentialStatus(statusCode);
			}
			switch (statusCode)
			{
				case 200:
					lookForNextNonce(cmdRef, statusCmd, deviceObj);
					break;
				case 212:
					lookForNextNonce(cmdRef, statusCmd, deviceObj);
					break;
				case 215: //ALERT_NOT_EXECUTED
					handleNotExecutedError(cmdValue, deviceObj);
					break;
				case 401:
					handleCredentialsError(cmdRef, statusCmd, deviceObj, reqHdr);
					break;
				case 407:
					handleCredentialsError(cmdRef, statusCmd, deviceObj, reqHdr);
					break;
				default:
					break;
			}
		}
		// This reset runs after the switch and whatever the job status, so a challenge answered by
		// handleCredentialsError has already requeued the reply commands before the previous reply
		// message is cleared.
		if(cmdRef.equals(SyncMLDMConstants.SYNCHDR_STATUS_CMDREF))
		{
			deviceObj.resetPreviousReplyMsg();
		}
		//find matching DMSjob, if any
		String msgRef = statusCmd.getMsgRef().getContentAsString();
		String cmdString = statusCmd.getCmdRef().getContentAsString();
		DMRASTraceLogger.debug(1048576L, this, "process", 3, "msgRef=" + msgRef + "   cmdRef=" + cmdRef + "   cmdString" + cmdString);
		DMSJob job = deviceObj.getDMSJob();
		if(job != null)
		{

			// While the job is running a query the status goes to processQuery, otherwise to
			// process.
			if(job.isProcessingQuery())
			{
				job.processQuery(cmd);
			}
			else
			{
				job.process(cmd);
			}
		}
		else
		{
			DMRASTraceLogger.debug(this, "process", 3, "No JOB to process received command");
		}
	}
	/**
	 * Acts only on the SyncHdr status. With a challenge it answers in the requested scheme and
	 * requeues the reply commands; without one it clears the previous reply message. Statuses for
	 * other commands are ignored here.
	 */
	public void handleCredentialsError(String cmdRef, SmlStatus statusCmd, SyncMLDMDeviceObject deviceObj, SmlHeader reqHdr)
	{
		//user name or password failed authentication
		//is this the synchdr status?
		if(cmdRef.equals(SyncMLDMConstants.SYNCHDR_STATUS_CMDREF))
		{
			if(statusCmd.getChal() != null) //client has challenged us
			{
				DMRASTraceLogger.debug(this, "handleCredentialsError", 3, "Client has challenged us for credentials");
				// The counter is checked before it is incremented, so if it starts at 0,
				// challenges one to six are answered and the seventh queues alert 1223, ends the
				// session, resets the counter and fails the job.
				if(deviceObj.getChallengeServerCount()>=6)
				{
					DMRASTraceLogger.debug(this, "handleCredentialsError", 3, "Over maximum client challenges for a session.  Send SESSION_ABORT.");
					//send SESSION_ABORT alert 1223
					deviceObj.addReplyCmd(SyncMLDMDeviceObject.alertHandler.buildCmd(
						String.valueOf(1223), deviceObj.nextSyncCmdIDAsString()));
					deviceObj.setSyncSessionEnding(true);
					deviceObj.resetChallengeServerCount();
					deviceObj.failDMSJob(true);
					return;
				}
				deviceObj.incrementChallengeServerCount();
				//read the authentication type requested by the challenge
				PCData chalMetaData = statusCmd.getChal().getMeta();
				SmlMetInf chalMeta = (SmlMetInf)chalMetaData.getContentAsSubDTD();
				// The MetInf Type names the requested scheme; a type matching none of the three
				// strings below gets no answer, although the challenge counter was already
				// incremented.
				String chalMetaType = chalMeta.getType().getContentAsString();
				reqHdr.getSource().getLocURI().getContentAsString();
				if(chalMetaType.equals("syncml:auth-basic"))
				{
					DMRASTraceLogger.debug(this, "handleCredentialsError", 3, "BASIC");
					deviceObj.setActualServerAuthType(chalMetaType);
					//place the login and pwd in the response message header wrapped in basic tags
					//get id/pwd from DM database table
					String b64BasicEnc = BasicAuthorization.encode(DBDeviceData.getServerID(String.valueOf(deviceObj.getDmsPervasiveDeviceID().getDeviceID())), DBDeviceData.getServerPwd(String.valueOf(deviceObj.getDmsPervasiveDeviceID().getDeviceID())));
					PCData credData = new PCData((short) 11, (short) 503, b64BasicEnc);
					SmlCred cred = new SmlCred(credData);
					PCData metaType = new PCData((short) 64, (short) 503, "syncml:auth-basic");
					PCData metaFormat = new PCData((short) 52, (short) 503, "b64");
					SmlMetInf meta = new SmlMetInf();
					meta.setType(metaType);
					meta.setFormat(metaFormat);
					PCData metaData = new PCData((short) 22, meta);
					cred.setMeta(metaData);
					deviceObj.addCredToReplyHdr(cred);

					//resend all request commands back from client
					deviceObj.requeueReplyCmds();
				}
				else if(chalMetaType.equals("syncml:auth-md5"))
				{
				 	DMRASTraceLogger.debug(this, "handleCredentialsError", 3, "MD5");
					deviceObj.setActualServerAuthType(chalMetaType);
					byte[] nextNonce = null;
					// A NextNonce in the challenge wins: if its Format is b64 it is decoded and
					// saved as this device's server nonce, otherwise its raw bytes are used for
					// this reply only. Without a NextNonce, the nonce saved earlier in
					// DBDeviceData is used.
					if(chalMeta.getNextNonce() != null)
					{
						nextNonce = chalMeta.getNextNonce().getContentAsString().getBytes();
						DMRASTraceLogger.debug(this, "handleCredentialsError", 3, "NextNonce= " + nextNonce);
						if(chalMeta.getFormat() != null && chalMeta.getFormat().getContentAsString().equals("b64"))
						{
							try
							{
								B64Data tempB64 = new B64Data(nextNonce, true);
								DMRASTraceLogger.debug(this, "handleCredentialsError", 3, "NextNonce= " + OMADMServlet.bytesToString(tempB64.getDecodedBytes()));
								nextNonce = tempB64.getDecodedBytes();
								DBDeviceData.setServerNonce(String.valueOf(deviceObj.getDmsPervasiveDeviceID().getDeviceID()), nextNonce);
							}
							catch(IOException iox)
							{
								// On a decode failure nextNonce keeps the undecoded bytes and
								// nothing is saved.
								DMRASTraceLogger.debug(this, "handleCredentialsError", 3, "IOException");
							}
						}
					}
					else
					{
						nextNonce = DBDeviceData.getServerNonce(String.valueOf(deviceObj.getDmsPervasiveDeviceID().getDeviceID()));
					}

					//place the login and pwd in the response message header wrapped in MD5 tags
					//get id/pwd from DM database table
					String sid = DBDeviceData.getServerID(String.valueOf(deviceObj.getDmsPervasiveDeviceID().getDeviceID()));

					// The server ID, password and chosen nonce go into MD5Authorization, and the
					// returned string becomes the credential data, labelled auth-md5 with b64
					// format.
					String b64Md5Enc = MD5Authorization.encodeB64(
					  sid, 
					  DBDeviceData.getServerPwd(String.valueOf(deviceObj.getDmsPervasiveDeviceID().getDeviceID())),
					  nextNonce);
					PCData credData = new PCData((short) 11, (short) 503, b64Md5Enc);
					SmlCred cred = new SmlCred(credData);
					PCData metaType = new PCData((short) 64, (short) 503, "syncml:auth-md5");
					PCData metaFormat = new PCData((short) 52, (short) 503, "b64");
					SmlMetInf meta = new SmlMetInf();
					meta.setType(metaType);
					meta.setFormat(metaFormat);
					PCData metaData = new PCData((short) 22, meta);
					cred.setMeta(metaData);
					deviceObj.addCredToReplyHdr(cred);
					// Only this branch also sets the reply header's LocName, to the same server ID
					// used in the digest.
					deviceObj.addLocNameToReplyHdr(sid);

					//resend all request commands back from client
					deviceObj.requeueReplyCmds();
				} //MD5
				else if(chalMetaType.equals("syncml:auth-MAC"))
				{
				 	DMRASTraceLogger.debug(this, "handleCredentialsError", 3, "HMAC");
					// This branch records the scheme and stores a decoded b64 nonce, but adds no
					// credential or LocName to the reply header before requeuing the commands.
					deviceObj.setActualServerAuthType(chalMetaType);
					byte[] nextNonce = null;
					if(chalMeta.getNextNonce() != null)
					{
						nextNonce = chalMeta.getNextNonce().getContentAsString().getBytes();
						DMRASTraceLogger.debug(this, "handleCredentialsError", 3, "NextNonce= " + nextNonce);
						if(chalMeta.getFormat() != null && chalMeta.getFormat().getContentAsString().equals("b64"))
						{
							try
							{
								B64Data tempB64 = new B64Data(nextNonce, true);
								DMRASTraceLogger.debug(this, "handleCredentialsError", 3, "NextNonce= " + OMADMServlet.bytesToString(tempB64.getDecodedBytes()));
								nextNonce = tempB64.getDecodedBytes();
								DBDeviceData.setServerNonce(String.valueOf(deviceObj.getDmsPervasiveDeviceID().getDeviceID()), nextNonce);
							}
							catch(IOException iox)
							{
								DMRASTraceLogger.debug(this, "handleCredentialsError", 3, "IOException");
							}
						}
					}
					deviceObj.requeueReplyCmds();
				}
			}
			else
			{
				// A 401 or 407 on the SyncHdr without a challenge only clears the previous reply
				// message; process clears it again after the switch.
				deviceObj.resetPreviousReplyMsg();
			}
		} //synchdr command issue
	}
	/**
	 * On 200 or 212, keeps a nonce that a SyncHdr challenge announces, only for the auth-md5 and
	 * auth-MAC types and only when it is b64 formatted. A MAC nonce is saved in DBDeviceData, an
	 * MD5 nonce only on the device object. A non-b64 nonce or a decode failure stores nothing.
	 */
	public void lookForNextNonce(String cmdRef, SmlStatus statusCmd, SyncMLDMDeviceObject deviceObj)
	{
		//is this the synchdr status?
		if(cmdRef.equals(SyncMLDMConstants.SYNCHDR_STATUS_CMDREF))
		{
			if(statusCmd.getChal() != null) //client has challenged us
			{
				PCData chalMetaData = statusCmd.getChal().getMeta();
				SmlMetInf chalMeta = (SmlMetInf)chalMetaData.getContentAsSubDTD();
				String chalMetaType = chalMeta.getType().getContentAsString();
				if(chalMetaType.equals("syncml:auth-md5") || chalMetaType.equals("syncml:auth-MAC"))
				{
					byte[] nextNonce = null;
					if(chalMeta.getNextNonce() != null)
					{
						nextNonce = chalMeta.getNextNonce().getContentAsString().getBytes();
						DMRASTraceLogger.debug(this, "lookForNextNonce", 3, "Future NextNonce= " + nextNonce);
						if(chalMeta.getFormat() != null && chalMeta.getFormat().getContentAsString().equals("b64"))
						{
							try
							{
								B64Data tempB64 = new B64Data(nextNonce, true);
								DMRASTraceLogger.debug(this, "lookForNextNonce", 3, "NextNonce= " + OMADMServlet.bytesToString(tempB64.getDecodedBytes()));								
								nextNonce = tempB64.getDecodedBytes();
								if(chalMetaType.equals("syncml:auth-MAC"))
									DBDeviceData.setServerNonce(String.valueOf(deviceObj.getDmsPervasiveDeviceID().getDeviceID()), nextNonce);
								else
									deviceObj.setServerNextNonce(nextNonce);
							}
							catch(IOException iox)
							{
								DMRASTraceLogger.debug(this, "lookForNextNonce", 3, "IOException");
							}
							
						}
					}
				} //MD5 or HMAC
			}
		} //synchdr command issue
	}
	public void handleNotExecutedError(String cmdValue, SyncMLDMDeviceObject deviceObj)
	{
			// Only a Sequence reported with 215 changes state; other commands reported with 215
			// are left to the job.
			if(cmdValue.equals("Sequence"))
			{
				deviceObj.jobStatusCode = 2;
			}
	}
}
