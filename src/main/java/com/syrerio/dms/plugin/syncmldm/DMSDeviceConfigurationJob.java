package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.util.BASE64Encoder;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMConstants;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMUtil;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/*
 * Description: DMSDeviceConfigurationJob is a job that defines several
 * actions that can be applied to a nodes management object.
 */
public class DMSDeviceConfigurationJob extends DMSJob {

   public static final String copyright =

                    "\n\n(C) Copyright Example Software 2000, 2002\n\n";

   private SyncMLDMDeviceObject deviceObject;
   
   // holds commands to issue, a tree map of pending commands
   // maintained sorted by the target URI
   private TreeMap<String, SmlCmd> issuedCmds = new TreeMap<String, SmlCmd>();   
   
   // holds DELETE commands, until we have a chance to remove commands that are
   // not needed
   private TreeMap<String, SmlCmd> deleteCmds = new TreeMap<String, SmlCmd>();   

   // holds URI prefixes and prefix replacements for "wildcard" MO URI
   private HashMap<String, String> wildcards = new HashMap<String, String>();

   // holds action associated with each group
   private HashMap<String, Integer> actions = new HashMap<String, Integer>();

   // holds the action of the command built for each target URI, so that a
   // status is evaluated with the action of the command it refers to
   private HashMap<String, Integer> cmdActions = new HashMap<String, Integer>();

   // holds supplemental "add" targets that will be issued to ensure that parent
   // nodes are created
   private HashMap<String, String> supplementalAdds = new HashMap<String, String>();

   // holds remaining job parameters -- that is, parameters that are concrete
   // targets, where each parameter key is a URI and value is
   // value to be assigned with action specified by the OBJ_ACTION attribute
   private TreeMap<String, String> jobParams = null;
   private Set keyset = null;
   private int action;

   // holds data read from URL content
   private String stringFromURL = null;
   private byte[] bytesFromURL = null;

	private static final String DM12AccountGroup = "DM12ACC";
	private static final String DM12_MO_URI = ".MO_URI";
	private static final String DM12_NAME = ".NAME";
	private static final String DM12_APPADDRNODENAME = ".APPADDRNAME";
	private static final String DM12_PORTNODENAME = ".PORTNAME";
	private static final String DM12_APPAUTHNODENAME = ".APPAUTHNODENAME";

	private static final String DM12_APPID = ".APPID";
	private static final String DM12_SERVERID = ".SERVERID";
	
	private static final String DM12_ADDR = ".ADDR";
	private static final String DM12_ADDRTYPE = ".ADDRTYPE";
	private static final String DM12_PORTNBR = ".PORTNBR"; 
	
	private static final String DM12_AUTHLEVEL = ".AUTHLEVEL";

	private static final String DM12_AUTHTYPE = ".AUTHTYPE";
	private static final String DM12_AUTHNAME = ".AUTHNAME";
	private static final String DM12_AUTHSECRET = ".AUTHSECRET";
	private static final String DM12_AUTHDATA = ".AUTHDATA";

	private String DM12URI = null;
   private String DM12Name = null;
	private String DM12AppAddrNodeName = null;
	private String DM12PortNodeName = null;
	private String DM12AppAuthNodeName = null;

	/**
	 * Builds commands from the job parameters in init(); process() sets the device job status from
	 * the returned Status commands and complete() hands the final status on. deviceObject must be
	 * a SyncMLDMDeviceObject, or the cast throws ClassCastException.
	 */
	public DMSDeviceConfigurationJob(Object deviceObject, DeviceJob dj) {
		
		super(dj);

		this.deviceObject = (SyncMLDMDeviceObject) deviceObject;
		DMRASTraceLogger.debug(1048576L,
			this,
			"ctor",
			3,
			"DMSDeviceConfigurationJob with DMS JobID=" + dj.getSubmittedJobID());
	}

	/**
	 * Turns the job parameters into SyncML DM commands and queues them on the command heap in
	 * target URI order. Any BadParamException ends the job with status code 4 and queues nothing
	 * from this call.
	 */
	public void init() {
		DMRASTraceLogger.debug(1048576L,
			this,
			"init",
			3,
			"DMSDeviceConfigurationJob init");

		String key = null;
		String value = null;
		
		// copy the params into a tree map
		jobParams = new TreeMap<String, String> (getJobParameters());
		// keyset is a live view of jobParams, so every keyset.remove() below also removes the
		// entry from jobParams. The loop ends only when every key has been consumed.
		keyset = jobParams.keySet();
		
		try {
		
			if (jobParams.size() == 0) {
				// this job must have parameters
				throw new BadParamException("DYM6474E_NO_JOB_PARMS");
			}

			// Must run after keyset is set, because it removes the OBJ_ACTION keys from keyset so
			// they are not turned into commands.
			initWildcardsAndActions(getJobParameters());
			
			int instance = 0;
			String group = null;
			String keyCopy = null;
			String actionKey = null;
			Integer actionValue = null;
			String altDataSourceValue = null;
			boolean isAltDataSource = false;
			// Set only when a key has an alternate data source and never reset, so a later plain
			// key passes the format of an earlier URL to createCmd, which ignores it when
			// isAltDataSource is false.
			String altDataMetaFormat = ""; //preload with empty string
			
			// loop through the remaining property list and add a command
			// for each.  Additional "ADD" commands are created where
			// "!" is placed in the middle of a URI (to force creation of intermediate
			// nodes).
			while (!(keyset.isEmpty())) {
				// Reset per key so one key's URL source does not carry over to the next.
				altDataSourceValue = null;
				isAltDataSource = false;
				
				// take the first remaining key; it is removed from the keyset below
				key = (String) keyset.iterator().next();

				// check if we have a URL here
				if (key.endsWith("[BINDATASOURCE]")) {
					isAltDataSource = true;
					altDataSourceValue = "bin from URL";
					DMRASTraceLogger.debug(1048576L,
					this,
				    "init",
				    3,
				    "BinDataSource key=" + key);
				}			
				// check if we have an alternative data source for this parameter
				if (keyset.contains(key + "[ALTDATASOURCE]")) {
					isAltDataSource = true;
					// The companion key holds the meta format ("chr from URL" or "bin from URL")
					// and the key's own value is the URL. Its removal keeps it from becoming a
					// command of its own.
					altDataSourceValue = (String) jobParams.get(key + "[ALTDATASOURCE]");
					DMRASTraceLogger.debug(1048576L,
					this,
				    "init",
				    3,
				    "AltDataSource value=" + altDataSourceValue);

					keyset.remove(key + "[ALTDATASOURCE]");
					
				}
				value = (String) jobParams.get(key);
				DMRASTraceLogger.debug(1048576L,
					this,
					"init",
					3,
					"Inside DMSConfig.... key = " + key + " value="
						+ ((key.endsWith(DM12_AUTHSECRET) || key.endsWith(DM12_AUTHDATA)) ? "********" : value));

				// The key must be removed before the DM12 branch below tests keyset.contains, so
				// the current key is not looked up as a sibling.
				keyset.remove(key);
				keyCopy = new String(key);
				// Key form is "<instance>#<group>.<uri>", for example "0#DM_TYPE./a/b". The
				// instance and group select the OBJ_ACTION and wildcard entries.
				instance = getParmKeyInstance(key); // capture the instance
				key = getParmKeyStripInstance(key); // strip instance from key
				group = getParmKeyGroup(key); // capture the group assignment
				key = getParmKeyStripGroup(key); // strip the group assignment from key
				
				// strip off the BINDATASOURCE marker so the MO URI is the CMD target
				if (key.endsWith("[BINDATASOURCE]")) {
					key = key.substring(0, key.length() - "[BINDATASOURCE]".length());
				}
				
				// capture the action assigned this MO URI group
				actionKey = Integer.toString(instance) + "#" + group + "." 
					+ "OBJ_ACTION";
				// A per-instance action such as "0#DM_TYPE.OBJ_ACTION" takes precedence, and the
				// group-wide "DM_TYPE.OBJ_ACTION" is the fallback.
				actionValue = (Integer) actions.get(actionKey);

				if (actionValue == null) {
					actionKey = group + "." + "OBJ_ACTION";
					actionValue = (Integer) actions.get(actionKey);
				}

				if (actionValue == null) {
					// must have a valid action
					throw new BadParamException("DYM6469E_MISSING_ACTION");
				}
		
				// action is a field, so process() reads the action of the last key handled here
				// for a status whose target is not one of the commands built here.
				action = actionValue.intValue();

				// handle special case with ! support where we need to 
				// create intermediate nodes
				if ((action == 1) ||
						(action == 4) ||
						(action == 5) ||
						(action == 6) ||
						(action == 7)) {
					handleSupplementalAdds(action, instance, group, key);
				}
					
				if (isAltDataSource) {
					// Reads the URL now so createCmd can use stringFromURL or bytesFromURL. An
					// unreadable URL or an unknown format fails the whole job.
					altDataMetaFormat = dataFromURL(altDataSourceValue, value);					
				}

				// note that we don't do this for a DM12 acct
				if (group.equalsIgnoreCase(DM12AccountGroup) == false)
				{

					createCmd(action, getURI(instance, group, key),
							value, isAltDataSource, altDataMetaFormat);

				}
				else
				{
					//we need to enforce order on the creation of a DMAcc
					// according to the SyncML-DM 1.2 spec
		
					DMRASTraceLogger.debug(1048576L,
						this,
						"init",
						3,
						"Starting DM 1.2 Acct Config");

					// For the DM12ACC group every account setting is pulled out of keyset on the
					// first such key, whichever key comes first, so the commands come out in one
					// fixed order. Later DM12ACC keys, if any remain, reuse the stored URI and
					// names.
					if (DM12URI == null) {
						if (key.equals(DM12_MO_URI)) {
							DM12URI = value;
						}
						else
						if (keyset.contains(DM12AccountGroup + ".MO_URI"))
						{
							DM12URI = (String) jobParams.get(DM12AccountGroup + ".MO_URI");
							keyset.remove(DM12AccountGroup + ".MO_URI");
						}//if
						DMRASTraceLogger.debug(1048576L,
							this,
							"init",
							3,
							"Got MO URI: " + DM12URI);
					}//if DM12URI
					
					// The account node is created only once, when the name is first found. If
					// neither MO_URI nor NAME is given, the URI contains the text "null".
					if (DM12Name == null)
					{
						if (key.equals(DM12_NAME)) {
							DM12Name = value;
						}
						if (keyset.contains(DM12AccountGroup + ".NAME")) {
							DM12Name = (String) jobParams.get(DM12AccountGroup + ".NAME");
							keyset.remove(DM12AccountGroup + ".NAME");
						}//if

						DMRASTraceLogger.debug(1048576L,
							this,
							"init",
							3,
							"Got Acct name: " + DM12Name);
						
						//now we can create this acct node
						create12Cmd(action, DM12URI + "/" + DM12Name, null, true);
							
					}//if DM12Name
					
					String baseURI = DM12URI + "/" + DM12Name + "/";
					String currentURI = baseURI;

					//parm - used to hold the paramter we are going to put at the URI
					String parm = null;
					
					if (key.equals(DM12_APPID) || keyset.contains(DM12AccountGroup + DM12_APPID)) {
						if (key.equals(DM12_APPID)) {
							parm = value;
						}
						else
						 {
							parm = (String) jobParams.get(DM12AccountGroup + DM12_APPID);
							keyset.remove(DM12AccountGroup + DM12_APPID);
						}
						
						create12Cmd(action, currentURI + "AppID", parm, false);
						DMRASTraceLogger.debug(1048576L,
							this,
							"init",
							3,
							"Got appID: " + parm);
						
					}//if DM12_APPID
		
					if (key.equals(DM12_SERVERID) || keyset.contains(DM12AccountGroup + DM12_SERVERID)) {
						if (key.equals(DM12_SERVERID)) {
							parm = value;
						}
						else {
							parm = (String) jobParams.get(DM12AccountGroup + DM12_SERVERID);
							keyset.remove(DM12AccountGroup + DM12_SERVERID);
						}
						
						create12Cmd(action, currentURI + "ServerID", parm, false);
						DMRASTraceLogger.debug(1048576L,
							this,
							"init",
							3,
							"Got server id: " + parm);					
					}//if DM12_SERVERID
					
					// The AppAddr node is created on every DM12ACC key. The TreeMap put replaces
					// the earlier command for the same URI, so it is issued only once.
					currentURI = baseURI + "AppAddr";
					
					//create AppAddr node 
					create12Cmd(action, currentURI, null, true);

					//capture the AppAddr URI node name
					
					if (key.equals(DM12_APPADDRNODENAME) || keyset.contains(DM12AccountGroup + DM12_APPADDRNODENAME)) {
						
						if (key.equals(DM12_APPADDRNODENAME)) {
							DM12AppAddrNodeName = value;
						}
						else {
							DM12AppAddrNodeName = (String) jobParams.get(DM12AccountGroup + DM12_APPADDRNODENAME);
							keyset.remove(DM12AccountGroup + DM12_APPADDRNODENAME);
						}
						
						// Addr, AddrType and Port are nested under the AppAddr node name, so they
						// are skipped entirely when APPADDRNAME is not supplied.
						create12Cmd(action, currentURI + "/" + DM12AppAddrNodeName, null, true);
		
						DMRASTraceLogger.debug(1048576L,
							this,
							"init",
							3,
							"Got app addr node name: " + DM12AppAddrNodeName);
											
						currentURI = currentURI + "/" + DM12AppAddrNodeName + "/";
							
						//do addr
						if (key.equals(DM12_ADDR) || keyset.contains(DM12AccountGroup + DM12_ADDR)) {
							
							if (key.equals(DM12_ADDR)) {
								parm = value;
							}
							else {
								parm = (String) jobParams.get(DM12AccountGroup + DM12_ADDR);
								keyset.remove(DM12AccountGroup + DM12_ADDR);
							}
							
							create12Cmd(action, currentURI + "Addr", parm, false);
							DMRASTraceLogger.debug(1048576L,
								this,
								"init",
								3,
								"Got Addr: " + parm);
						}//if DM12_ADDR
						
						// do addr type
						if (key.equals(DM12_ADDRTYPE) || keyset.contains(DM12AccountGroup + DM12_ADDRTYPE)) {
							
							if (key.equals(DM12_ADDRTYPE)) {
								parm = value;
							}
							else {
								parm = (String) jobParams.get(DM12AccountGroup + DM12_ADDRTYPE);
								keyset.remove(DM12AccountGroup + DM12_ADDRTYPE);					
							}
							
							create12Cmd(action, currentURI + "AddrType", parm, false);
							DMRASTraceLogger.debug(1048576L,
								this,
								"init",
								3,
								"Got addr type: " + parm);
						}//if DM12_ADDRTYPE
						
						
						//create the Port node
						create12Cmd(action, currentURI + "Port", null, true);
						
						currentURI = currentURI + "Port";
			
			
						//capture the Port node name
						if (key.equals(DM12_PORTNODENAME) || keyset.contains(DM12AccountGroup + DM12_PORTNODENAME)) {
							
							if (key.equals(DM12_PORTNODENAME)) {
								DM12PortNodeName = value;
							}
							else {
								DM12PortNodeName = (String) jobParams.get(DM12AccountGroup + DM12_PORTNODENAME);
								keyset.remove(DM12AccountGroup + DM12_PORTNODENAME);					
							}
							
							create12Cmd(action, currentURI + "/" + DM12PortNodeName, null, true);
							DMRASTraceLogger.debug(1048576L,
								this,
								"init",
								3,
								"Got Port node name: " + DM12PortNodeName);
			
							currentURI = currentURI + "/" + DM12PortNodeName + "/";
			
							//do PortNbr.
							if (key.equals(DM12_PORTNBR) || keyset.contains(DM12AccountGroup + DM12_PORTNBR)) {
													
								if (key.equals(DM12_PORTNBR)) {
									parm = value;
								}
								else {
									parm = (String) jobParams.get(DM12AccountGroup + DM12_PORTNBR);
									keyset.remove(DM12AccountGroup + DM12_PORTNBR);					
								}
								
								create12Cmd(action, currentURI + "PortNbr", parm, false);
								DMRASTraceLogger.debug(1048576L,
									this,
									"init",
									3,
									"got port number: " + parm);
				
							}//if PORTNBR
						}//if DM12_PORTNODENAME
					}//if DM12_APPADDRNODENAME
					
					//create the App Auth Node
					currentURI = baseURI + "AppAuth";
					
					create12Cmd(action, currentURI, null, true);
		
					//capture the App Auth node name; the auth settings
					//are only processed when it is given
					if (key.equals(DM12_APPAUTHNODENAME) || keyset.contains(DM12AccountGroup + DM12_APPAUTHNODENAME)) {
						
						if (key.equals(DM12_APPAUTHNODENAME)) {
							DM12AppAuthNodeName = value;
						}
						else {
							DM12AppAuthNodeName = (String) jobParams.get(DM12AccountGroup + DM12_APPAUTHNODENAME);
							keyset.remove(DM12AccountGroup + DM12_APPAUTHNODENAME);					
						}
						
						create12Cmd(action, currentURI + "/" + DM12AppAuthNodeName, null, true);
						DMRASTraceLogger.debug(1048576L,
							this,
							"init",
							3,
							"got app auth node naem: " + DM12AppAuthNodeName);
		
						currentURI = currentURI + "/" + DM12AppAuthNodeName + "/";
						
						//do auth level
						if (key.equals(DM12_AUTHLEVEL) || keyset.contains(DM12AccountGroup + DM12_AUTHLEVEL)) {
												
							if (key.equals(DM12_AUTHLEVEL)) {
								parm = value;
							}
							else {
								parm = (String) jobParams.get(DM12AccountGroup + DM12_AUTHLEVEL);
								keyset.remove(DM12AccountGroup + DM12_AUTHLEVEL);					
							}
							
							create12Cmd(action, currentURI + "AAuthLevel", parm, false);
							DMRASTraceLogger.debug(1048576L,
								this,
								"init",
								3,
								"got auth level: " + parm);
			
						}//if AUTHLEVEL
						
						//do auth type
						if (key.equals(DM12_AUTHTYPE) || keyset.contains(DM12AccountGroup + DM12_AUTHTYPE)) {
												
							if (key.equals(DM12_AUTHTYPE)) {
								parm = value;
							}
							else {
								parm = (String) jobParams.get(DM12AccountGroup + DM12_AUTHTYPE);
								keyset.remove(DM12AccountGroup + DM12_AUTHTYPE);					
							}
							
							create12Cmd(action, currentURI + "AAuthType", parm, false);
							DMRASTraceLogger.debug(1048576L,
								this,
								"init",
								3,
								"got auth type: " + parm);
			
						}//if AUTHTYPE

						//do auth name
						if (key.equals(DM12_AUTHNAME) || keyset.contains(DM12AccountGroup + DM12_AUTHNAME)) {
												
							if (key.equals(DM12_AUTHNAME)) {
								parm = value;
							}
							else {
								parm = (String) jobParams.get(DM12AccountGroup + DM12_AUTHNAME);
								keyset.remove(DM12AccountGroup + DM12_AUTHNAME);					
							}
							
							create12Cmd(action, currentURI + "AAuthName", parm, false);
							DMRASTraceLogger.debug(1048576L,
								this,
								"init",
								3,
								"got auth name: " + parm);
			
						}//if AUTHNAME
						
						//do auth secret
						if (key.equals(DM12_AUTHSECRET) || keyset.contains(DM12AccountGroup + DM12_AUTHSECRET)) {
												
							if (key.equals(DM12_AUTHSECRET)) {
								parm = value;
							}
							else {
								parm = (String) jobParams.get(DM12AccountGroup + DM12_AUTHSECRET);
								keyset.remove(DM12AccountGroup + DM12_AUTHSECRET);					
							}
							
							create12Cmd(action, currentURI + "AAuthSecret", parm, false);
							DMRASTraceLogger.debug(1048576L,
								this,
								"init",
								3,
								"got auth secret");		
			
						}//if AUTHSECRET		
						
						//do auth data
			
						if (key.equals(DM12_AUTHDATA) || keyset.contains(DM12AccountGroup + DM12_AUTHDATA)) {
												
							if (key.equals(DM12_AUTHDATA)) {
								parm = value;
							}
							else {
								parm = (String) jobParams.get(DM12AccountGroup + DM12_AUTHDATA);
								keyset.remove(DM12AccountGroup + DM12_AUTHDATA);					
							}
							
							create12Cmd(action, currentURI + "AAuthData", parm, false);
							DMRASTraceLogger.debug(1048576L,
								this,
								"init",
								3,
								"got auth data");					
						}//if AUTHDATA
					}//if DM12_APPAUTHNODENAME

				}//else DM12ACC
			} // while

			// remove the delete commands that are already included in another
			// delete command, i.e. deletes of nodes below a node that is deleted
			// itself.  For example:
			//
			//   - Execute delete command: ./DeviceSpecificApp/EmailServer
			//   - Execute delete command: ./DeviceSpecificApp/EmailServer/PreIndoc
			//   - Execute delete command: ./DeviceSpecificApp/EmailServer/PreIndoc/IAR
			//
			// only the first one is issued.

			
			if ((deleteCmds != null) && (deleteCmds.size() != 0)) {
		 
				//holds the deleteCmds to be removed from the heap
				TreeMap<String, String> notNeededDeletes = new TreeMap<String, String>();
			
				Iterator deleteIterator = deleteCmds.keySet().iterator();

				//do we have more elements?
				while (( deleteIterator.hasNext())) {
					// grab the next element
					String targetURI = (String) deleteIterator.next();

					DMRASTraceLogger.debug(this,
							"init",
							3,
							"Delete cmds URI=" + targetURI);
					
					// do we already know that we need to remove this?
					if (notNeededDeletes.containsKey(targetURI)) 
					{
						continue;
					}

					// walk the sorted URIs starting at this one
					Iterator tailIterator = (new TreeMap<String, SmlCmd>(deleteCmds.tailMap(targetURI)))
							                                               .keySet().iterator();

					while (tailIterator.hasNext()) {

						String targetURI2 = (String) tailIterator.next();

						if (!(targetURI2.equals(targetURI))) { 
							// dont delete the same command
							if (targetURI2.startsWith(targetURI + "/")) { 
								notNeededDeletes.put(targetURI2, targetURI2);
							}
						}
					}
				}
				
				Iterator notNeededIterator = deleteCmds.keySet().iterator();
				
				while (notNeededIterator.hasNext()) {
					
					String targetURI = (String) notNeededIterator.next();
					DMRASTraceLogger.debug(this,
							"init",
							3,
							"Delete cmd not needed URI=" + targetURI);										

					// if we decided not to drop it, then add to the Q
					if (!notNeededDeletes.containsKey(targetURI)) 
					{
						SmlCmd cmd = (SmlCmd) deleteCmds.get(targetURI);

						DMRASTraceLogger.debug(this,
							"init",
							3,
							"Delete cmds Actually add to Q =" + targetURI);					

						// Surviving deletes share issuedCmds with adds and replaces. A delete with
						// the same URI as another command replaces that command.
						issuedCmds.put(targetURI, cmd);
					}//if

				} // while

			} // if deleteCmds size != 0


			// now add to the DMC command heap all of our commands
			if ((issuedCmds != null) && (issuedCmds.size() != 0)) {

				Iterator issuedIterator = issuedCmds.keySet().iterator();

				// copy the commands so that they are properly ordered
				while (( issuedIterator.hasNext())) {
					// grab the next element
					String targetURI = (String) issuedIterator.next();
					SmlCmd cmd = (SmlCmd) issuedCmds.get(targetURI);
		
					// Iteration follows TreeMap order, so commands are queued sorted by target
					// URI.
					addSyncMLDMCmd(cmd);
				}
				
			}
		
		} 
		//if we throw a BadParamException, then we set the job to fail
		//and display the proper message that comes with this exception
		catch (BadParamException e) {
			// Status code 4 marks the job failed. The message key and parameters come from the
			// exception.
			deviceObject.jobStatusCode = 4;
			deviceObject.jobStatusMsg = e.key();
			deviceObject.jobStatusParams = e.params();
			DMRASTraceLogger.debug(this,
					"init",
					3,
					"Bad params, job failed. Key = \'" + deviceObject.jobStatusMsg + 
					", param = " + ((deviceObject.jobStatusParams.length > 0) ?
							deviceObject.jobStatusParams[0] : "(null)"));
		}
	}

	/*
	* This method is called for each URI group, one per action.  It processes the
	* URI to determine if the wildcard character "!" is in the path, and if
	* so, then it creates an add command for each such intermediate node.  An
	* add command is issued only once per resolved URI.
	*/
	public void handleSupplementalAdds(int action, int instance, String group, String key) throws BadParamException {

			// start at the left and move right
			StringTokenizer st = new StringTokenizer(key, "/");
			
			StringBuffer tempUri = new StringBuffer();
			String temp = null;
			String newURI = null;
	
			while (st.hasMoreTokens()) {
				String token = (String)st.nextToken();
				if (token.endsWith("!")) {
				
					temp = token;	
	
					// convert this to a fully qualified URI
					newURI = getURI(instance, group, tempUri.toString() + "/" + temp);
					
					// already added, don't add to cmd heap
					if (!(supplementalAdds.containsKey(newURI))){
						supplementalAdds.put(newURI, "");
						createCmd(action, newURI, null, false,null);
					}
					
					tempUri.append(temp);
	
				}
				else {
					// build the URI
					tempUri.append(token);
				}
				tempUri.append("/");
			}
	
	}

	/**
	 * Builds one command of a DM 1.2 account. node=true makes an interior node with no value, and
	 * otherwise a "chr" leaf. Adds and replaces are keyed by URI in issuedCmds, and a later
	 * command for the same URI replaces an earlier one. Deletes are held in deleteCmds until
	 * init() prunes them. Any other action value builds nothing.
	 */
	public void create12Cmd(int action, String URI, String value, boolean node) {
		String type = null;
		cmdActions.put(URI, new Integer(action));
		
		if ((action == 1) ||
				(action == 4) ||
				(action == 5) ||
				(action == 6) ||
				(action == 7)) {

			if (node) {
				type = "node";
			}
			else {
				type = "chr";
			}
			
			SmlCmd cmd =
				SyncMLDMDeviceObject.addHandler.buildCmd(deviceObject, URI, value, null, null, type);

			issuedCmds.put(URI, cmd);
			
		} else if (action == 2) {

			SmlCmd cmd =
				SyncMLDMDeviceObject.replaceHandler.buildCmd(deviceObject, URI, value, null, null, null, true);

			// replaceHandler may return null, in which case nothing is queued for this URI.
			if (cmd != null) {
				issuedCmds.put(URI, cmd);
			}
		} else if (action == 3) {
			deleteCmds.put(URI, SyncMLDMDeviceObject.deleteHandler.buildCmd(URI));
		}
	}



	/**
	 * Builds the command for one parameter. With an alternate data source the content comes from
	 * the last dataFromURL call: text when stringFromURL is set, bytes otherwise. The action codes
	 * match create12Cmd.
	 */
	public void createCmd(int action, String key, String value, boolean isAltDataSource, String altDataMetaFormat) {
		cmdActions.put(key, new Integer(action));
		if ((action == 1) ||
				(action == 4) ||
				(action == 5) ||
				(action == 6) ||
				(action == 7)) {
			if (isAltDataSource) {
				if (stringFromURL != null) {
					issuedCmds.put(key, SyncMLDMDeviceObject.addHandler
							.buildCmd(deviceObject, key, stringFromURL, null, null, altDataMetaFormat));
				} else {
					issuedCmds.put(key, SyncMLDMDeviceObject.addHandler
							.buildCmd(deviceObject, key, bytesFromURL, null, null, altDataMetaFormat));
				}
			} else {
				issuedCmds.put(key, SyncMLDMDeviceObject.addHandler
						.buildCmd(deviceObject, key, value, null, null, null));
			}
		} else if (action == 2) {
			
			SmlCmd cmd = null;
			
			if (isAltDataSource) {
				if (stringFromURL != null) {
					cmd = SyncMLDMDeviceObject.replaceHandler
							.buildCmd(deviceObject, key, stringFromURL, null, null, altDataMetaFormat, true);
				} else {
					// The binary replace uses the buildCmd overload without the trailing flag that
					// the text forms pass.
					cmd = SyncMLDMDeviceObject.replaceHandler
							.buildCmd(deviceObject, key, bytesFromURL, null, null, altDataMetaFormat);				
				}
			} else {
				cmd = SyncMLDMDeviceObject.replaceHandler
						.buildCmd(deviceObject, key, value, null, null, null, true);
			}
			
		   if (cmd != null) {
		   	issuedCmds.put(key, cmd);
		   }
		} else if (action == 3) {
			deleteCmds.put(key, SyncMLDMDeviceObject.deleteHandler.buildCmd(key));
		}
	}

	/**
	 * Initialize class level wildcard and action maps.  Note that these maps are 
	 * per "group" (combination of type instance # and DM Type) where the instance # in the
	 * key is pre-pended to the token, i.e., "0#DM_TYPE.OBJ_ACTION".
	 */
	public void initWildcardsAndActions(Hashtable propList) {
		String key = null;
		String value = null;
		
		int size = ((propList != null) ? propList.size() : 0);
	
		if (size != 0) {
			// loop through the property list and record wildcards and actions
			for (Enumeration e = propList.keys(); e.hasMoreElements(); ) {
				
				key = (String) e.nextElement();
				value = (String) propList.get(key);
			
				if (key.endsWith("?")) {
					// a wildcard, store a reference to this for later use
					wildcards.put(key, value);
					//remove from keyset since it is not a target
					keyset.remove(key);
				} else if (key.endsWith(".OBJ_ACTION")) {
					// the action for this URI group
					actions.put(key, new Integer(getParmKeyActionAsInt(value)));
					//remove from keyset since we found an action
					keyset.remove(key);													
				}
			
			}
		}
	}

	/**
	 * This method will step through the URI, token by token seperated by "/".  Tokens
	 * that end with "?" will be replaced with a mapped value in the wildcards hashmap,
	 * using an instance sensitive key (falling back to the group key) built from the
	 * "/" seperated tokens up to the wildcard.  Tokens ending with the "!"
	 * character are used only in the creation of intermediate nodes and the "!" is
	 * stripped out for actual MO deployment.
	 */
	public String getURI(int instance, String group, String uri) throws BadParamException {
		StringBuffer finalUri = new StringBuffer();
		
		String token = null;
		StringBuffer tempUri = new StringBuffer();
		String wildcardUri = null;
		boolean nullValue = false;
		
		if (uri == null) {
			return uri;
		}

		StringTokenizer st = new StringTokenizer(uri, "/");
		
		while (st.hasMoreTokens()) {
			token = (String)st.nextToken();
			if (token.endsWith("?")) {
				//this is the wildcard! lookup the replacement here

				tempUri.append(token);				
				// The lookup key keeps any leading "/" of the group-stripped URI, so it must match
				// the way the wildcard parameter was spelled. Each segment before the wildcard is
				// appended to tempUri as written in the key, "!" included.
				wildcardUri = (String) wildcards.get( Integer.toString(instance) + "#" + group + tempUri.toString());
				if (wildcardUri == null) 
					wildcardUri = (String) wildcards.get(group + tempUri.toString());
				
				if (wildcardUri == null) {
					throw new BadParamException("DYM6470E_MISSING_WILDCARD",
							Integer.toString(instance)  + "#" + group + tempUri.toString());
				}
				else {
	
					finalUri = finalUri.append(wildcardUri);
				}
			} 
			else if (token.endsWith("!")) {
				tempUri.append(token);
				finalUri.append(token.substring(0, token.length() - 1));
			}
			else { 
				tempUri.append(token);
				finalUri.append(token);
			}
			tempUri.append("/");
			finalUri.append("/");
		}
	    
		String s = finalUri.toString();
		// Drops the trailing "/". For a URI with no tokens, lastIndexOf returns -1 and substring
		// throws StringIndexOutOfBoundsException.
		return s.substring(0, s.lastIndexOf('/'));
	}

	/**
	 * Fetches urlname and stores the content in stringFromURL or bytesFromURL, clearing both
	 * first. Returns the meta format to send: "b64" for binary on an XML device, since the bytes
	 * must go as text, "bin" for binary otherwise, and "chr" for UTF-8 text.
	 */
	private String dataFromURL(String metaFormat, String urlname)
		throws BadParamException {
		
		stringFromURL = null;
		bytesFromURL = null;
		
		DMRASTraceLogger.debug(1048576L,
			this,
			"dataFromURL",
			3,
			"URL = " + urlname + ", format = " + metaFormat);

		try {

			byte[] content = DMSSyncMLDMCmdJob.getContent(urlname);
			if (DMRASTraceLogger.isLoggable(1048576L)) {
				DMRASTraceLogger.debug(this,
					"dataFromURL",
					3,
					(content.length) + " bytes read from URL");
			}
			if (metaFormat.equals("bin from URL")) {
				if (deviceObject.isXML()) {
					stringFromURL = new String(BASE64Encoder.encode(content));
					return "b64";
				}
				else {
					bytesFromURL = content;
					return "bin";
				}
			} else if (metaFormat.equals("chr from URL")) {
				try {
					stringFromURL = new String(content, "UTF-8");
					return "chr";
				} catch (UnsupportedEncodingException uee) {
					// This should never happen
					throw new RuntimeException("Unsupported encoding exception for UTF-8");
				}
			} else {
				throw new BadParamException("DYM6456E_INVALID_METAFORMAT_P", metaFormat);
			}
		}
		catch (IOException iox) {
			DMRASTraceLogger.exception(this, "dataFromURL", 3, iox);
			// A read failure is reported as a bad parameter, so init() fails the job rather than
			// letting the IOException escape.
			throw new BadParamException("DYM6455E_CANNOT_READ_URL_P", urlname);
		}
		
	}

	public void process(com.ibm.syncml.core.SmlCmd cmd) {
		
		DMRASTraceLogger.debug(1048576L, 
					  		   this,
					  		   "process",
					  		   3,
					  		   "DMSDeviceConfigurationJob process");
		
		SmlItem item = null;
		Vector itemsList = null;
		String token = null;
		int statusCode = 0;
		PCData target = null;
		String targetURI = null;
		String dataValue = null;

		switch (cmd.getElementID()) {

			// Only Status elements (ID 37) are handled here. All other element IDs are ignored.
			case 37:
				
				DMRASTraceLogger.debug(1048576L,
									   this,
					  				   "process",
					  				   3,
					  				   "Process device configuration status");

				SmlStatus statusCmd = (com.ibm.syncml.core.SmlStatus) cmd;
				String statusData = statusCmd.getData().getContentAsString();
				String msgCmd = statusCmd.getCmd().getContentAsString();
				String cmdRef = statusCmd.getCmdRef().getContentAsString();
				statusCmd.getTargetRefList();

				// skip the status for the SyncHdr
				if (!(SyncMLDMConstants.SYNCHDR_STATUS_CMDREF.equals(cmdRef))) {

					try {
						// If parsing fails, statusCode stays 0, which counts as an error below.
						statusCode = Integer.parseInt(statusData);
					} catch (NumberFormatException nfx) {
						DMRASTraceLogger.debug(this,
						   "process",
						   3,
						   "statusCode invalid integer!!!!!!");
						// do nothing
					}
					// don't set job status on success or auth challenge
					//401 = unauthorized, 407 = proxy auth required
					if (!((statusCode == 200)
							|| (statusCode == 401)
							|| (statusCode == 407))) {

                        // log detailed status info
                        SyncMLDMUtil.logSyncMLDMStatusMessageForJob(deviceObject, statusCmd, false);

                        // The branch is chosen by the action of the command this status refers to,
                        // found by its target; a status without a known target takes the last
                        // action processed in init().
                        Integer cmdAction = (Integer) cmdActions.get(SyncMLDMUtil.getFirstURI(statusCmd.getTargetRefList()));
                        int action = (cmdAction != null) ? cmdAction.intValue() : this.action;
                        if ((action == 1) ||
                            (action == 2)) {
                            deviceObject.jobStatusCode = 4;
                        } else if (action == 3) {
                            DMRASTraceLogger.debug(1048576L,
                                this,
                                "process",
                                3,
                                "Process delete command");
                            // check for ACL failure
                            if (statusCode == 425) {
                                // get the URI for the node that was being processed when the status was obtained
                                String uri = SyncMLDMUtil.getFirstURI(statusCmd.getTargetRefList());
                                DMRASTraceLogger.debug(1048576L,
                                    this,
                                    "process",
                                    3,
                                    "Process delete - permission denied   URI=" + uri);
                                if (deleteCmds.containsKey(uri)) {
                                    // issue Replace
                                    DMRASTraceLogger.debug(1048576L,
                                        this,
                                        "process",
                                        3,
                                        "Process delete - Replace ACL and delete again");
                                    SmlCmd newCmd =
                                    		SyncMLDMDeviceObject.replaceHandler
                                    		.buildCmd(
                                    			deviceObject,
                                    			uri+"?prop=ACL",
                                    			"Add=*&Get=*&Replace=*&Delete=*",
                                    			null,
                                    			null,
                                    			null,
                                    			true);
                                    // add it to the queue - so it can be issued
                                    addSyncMLDMCmd(newCmd);
                                    // issue Delete
                                    newCmd =
                                    		SyncMLDMDeviceObject.deleteHandler
											.buildCmd(uri);
                                    // add it to the queue - so it can be issued
                                    addSyncMLDMCmd(newCmd);
                                    // remove the reference from deleteCmds so that future
                                    // failures will not cause another attempt
                                    deleteCmds.remove(uri);
                            	}
							} else {
                                deviceObject.jobStatusCode = 4;
                            }
                        } else if ((action == 4) ||
                            (action == 5)) {

                            // Under actions 4 and 5, 418 (already exists) is not an error. Other
                            // errors give status 3 for action 4 and status 4 for action 5.
                            if (statusCode == 418) {
							// ignore 418 for an internal add/replace operation

                            } else if (action == 4) {
                                deviceObject.jobStatusCode = 3;
                            } else {
                                deviceObject.jobStatusCode = 4;
                            }
						}
					} // auth error or success
				} // SyncHdr status

				break;

			default:
				return;

		}
	}

	/**
	 * Completion is delegated to the communication manager, with the status fields set on
	 * deviceObject above.
	 */
	public boolean complete(int statusCode) {
		
		DMRASTraceLogger.debug(1048576L,
			this,
			"",
			3,
			"DMSDeviceConfigurationJob complete");
		
		return SyncMLDMDeviceCommunicationManager.completeJob(deviceObject, statusCode);
	}

}
