/*
 * Runs one SNMP get, getnext or set, or a trap listener add or remove, against a network object
 * through a gateway service, and collects the answers in a result vector. The public get, getnext
 * and put methods refuse to start unless the object is in state 1, then go through issueCommand,
 * which resets, verifies the target, stores the OID and any data, and calls execute. For sets,
 * execute checks the data against the OIDs before gatewayExecute. getPackage turns the shared OID
 * array, data, command mode, community names and, for trap commands, the rule and listener into
 * the package that is sent on. Answers come back through the synchronized setResult methods into
 * localResults, which BuildResultSet sizes.
 */
package com.syrerio.core.mmgatew.gateway;

import com.syrerio.core.security.AccessRight;
import com.syrerio.correlator.IEventProcessor;
import com.syrerio.ipop.client.NELNetworkObject;

import java.util.Vector;

public class ActionObjectSNMP extends ActionObject implements IActionObjectSNMP {

	private static final String sClassRevision = "$Revision: @(#)13 1.29 gatew/src/com/syrerio/core/mmgatew/gateway/ActionObjectSNMP.java, mm_gatew, mm_gatew_dev 00/06/28 16:13:58 $";
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n" + 
	"\n" + 
	"5698-TKS\n" + 
	"\n" + 
	"Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + 
	"\n" + 
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
	"restricted by GSA ADP Schedule Contract with Example Corp.\n";

	/**
	 * Null until overridden; getPackage passes both names to every package unchanged, null or not.
	 */
	private String Setcommunityname = null;
	private String Getcommunityname = null;

	/**
	 * Trimmed OIDs from the last setOid. execute reads them for the data count check and
	 * getPackage sends them.
	 */
	private String[] SnmpOidArray = null;

	/**
	 * The rule and listener are attached to packages only for commands 4 and 5.
	 */
	String trapRule;
	IEventProcessor trapListener;

	private int Port;


	/**
	 * Kept in 0..1 by setCommandMode and ORed into the low bits of the package mode.
	 */
	private int cMode = 0;

	private static final String CLASS_NAME = "com.syrerio.core.mmgatew.gateway.ActionObjectSNMP";



	public ActionObjectSNMP() throws Exception {
		super();
	}


	public ActionObjectSNMP(NELNetworkObject indata, int request) throws Exception {

		super();
		VerifyPacket(indata, (NELNetworkObject) null, request);
	}

	/**
	 * Trap constructor: the request is verified first, then the rule is copied, so a null rule
	 * throws NullPointerException from new String only after verification has passed.
	 */
	public ActionObjectSNMP (NELNetworkObject indata,int request,String rule,IEventProcessor RuleListener) throws Exception
	{
		super();
		if (trcLogger.isLogging() )
			trcLogger.text(1024L, CLASS_NAME, "<ActionObjectSNMP>", "ActionObjectSNMP trap constructor. Request:" + request);
		VerifyPacket(indata, (NELNetworkObject) null, request);

		this.trapRule = new String (rule );
		this.trapListener = RuleListener;
	}


	public ActionObjectSNMP  (String indata,int request) throws Exception
	{
		super();
		VerifyPacket(indata, (String) null, request);
	}
 

	public ActionObjectSNMP  (String indata,int request,String rule,IEventProcessor RuleListener) throws Exception
	{
		super();
		if (trcLogger.isLogging() )
			trcLogger.text(1024L, CLASS_NAME, "<ActionObjectSNMP>", "ActionObjectSNMP trap constructor: request " + request);
		VerifyPacket(indata, (String) null, request);

		this.trapRule = new String (rule );
		this.trapListener = RuleListener;
	}



	/**
	 * With addTo false, localResults is replaced by size placeholder results (status 1), so that
	 * setResult can fill slots by index. With addTo true, one more placeholder is appended. A
	 * negative size makes the Vector constructor throw IllegalArgumentException.
	 */
	public void BuildResultSet(boolean addTo,int  size)
	{
		if (trcLogger.isLogging() )
			trcLogger.entry(1024L, CLASS_NAME, "<BuildResultSet>");

		if (addTo == false)
		{
			this.localResults = new Vector(size, 1);
			for (int j = 0; j != size; j++)
				this.localResults.addElement(new SnmpActionResult(1));
		}
		else
			this.localResults.addElement(new SnmpActionResult(1));

		if (trcLogger.isLogging() )
			trcLogger.exit(1024L, CLASS_NAME, "<BuildResultSet>");

	}


	public boolean OverrideGetCommunityName(String newname)
	{
		this.Getcommunityname = newname;
		return true;
	}

	public boolean OverrideSetCommunityName(String newname)
	{
		this.Setcommunityname = newname;
		return true;
	}


	/**
	 * Get for one OID uses command 2. Any failure in issueCommand, including a bad OID, is
	 * rethrown as AO_INCORRECT with the original exception as cause. The first vector element must
	 * be a SnmpActionResult array, and only its first entry is returned.
	 */
	public SnmpActionResult SNMPget(String source,String oid ) throws IncorrectModeException 
	{
		Vector result = null;

		// Requests run one at a time: any state other than 1 is refused with AO_NOT_IDLE before
		// anything is reset.
		if (getAOState() != 1)
		{
			trcLogger.text(512L, CLASS_NAME, "<SNMPget>", "Action object is currently processing a command " +
			" and cannot support multiple requests.  ");
			throw new IncorrectModeException("AO_NOT_IDLE", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg", null);
		}


		try
		{
			result = this.issueCommand(source, 2, oid, (Object)null);
			SnmpActionResult ret[] = (SnmpActionResult [])result.firstElement();
			return(ret[0]);
		}
		catch (Exception e)
		{
			trcLogger.text(512L, CLASS_NAME, "<SNMPget>", "Exception caught: " + e.getMessage() + "\n" + "Throwing IncorrectModeException out.");
			throw new IncorrectModeException("AO_INCORRECT", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg", e);
		}	

	}


	/**
	 * Same flow as SNMPget, but with command 3.
	 */
	public SnmpActionResult SNMPgetnext(String source,String oid ) throws IncorrectModeException 
	{
		Vector result = null;

		if (getAOState() != 1)
		{
			trcLogger.text(512L, CLASS_NAME, "<SNMPgetnext>", "Action object is currently processing a command " +
			" and cannot support multiple requests.  ");
			throw new IncorrectModeException("AO_NOT_IDLE", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg", null);
		}

		try {
			result = issueCommand(source, 3, oid, (Object)null);
			SnmpActionResult ret[] = (SnmpActionResult [])result.firstElement();
			return(ret[0]);
		}
		catch (Exception e)
		{
			trcLogger.text(512L, CLASS_NAME, "<SNMPgetnext>", "Exception caught: " + e.getMessage() + "\n" + "Throwing IncorrectModeException out.");
			throw new IncorrectModeException("AO_INCORRECT", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg", e);
		}	

	}

	/**
	 * Set uses command 1. Data is stored only when non-null, and execute then requires one data
	 * value for the single OID.
	 */
	public SnmpActionResult SNMPput(String source,String oid, Object data) throws IncorrectModeException 
	{
		Vector result = null;

		if (getAOState() != 1)
		{
			trcLogger.text(512L, CLASS_NAME, "<SNMPput>", "Action object is currently processing a command " +
			" and cannot support multiple requests.  ");
			throw new IncorrectModeException("AO_NOT_IDLE", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg", null);
		}

		try {
			result = issueCommand(source, 1, oid, data);
			SnmpActionResult ret[] = (SnmpActionResult [])result.firstElement();
			return(ret[0]);
		}
		catch (Exception e)
		{
			trcLogger.text(512L, CLASS_NAME, "<SNMPput>", "Exception caught: " + e.getMessage() + "\n" + "Throwing IncorrectModeException out.");
			throw new IncorrectModeException("AO_INCORRECT", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg", e);
		}	

	}




	/**
	 * For command 1, data must be non-null and have exactly as many entries as argss, the OID
	 * array: one OID with two values gives AO_DATA_MUST_MATCH. For any other command, data is
	 * rejected, and only commands 2 and 3 pass.
	 */
	private void certifyData(Object[] data,Object[] argss) throws IncorrectModeException,Exception 
	{
		String msg = null;
		if (trcLogger.isLogging() )
		{
			if (data == null)
				msg = "No data provided.\n";
			else
				msg = "Size of data objects provided is " + data.length + "\n";

			if (argss == null)
				msg += "No arguments provided.\n";
			else
				msg += "Size of arguements provided are " + argss.length + "\n";

			trcLogger.text(1024L, CLASS_NAME, "<certifyData>", msg);
		}

		if (getCommand() == 1)
		{
			if ( data == null)
				throw new IncorrectModeException("AO_DATA_REQUIRED", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg", null);

			if ( data.length != argss.length)
				throw new IncorrectModeException("AO_DATA_MUST_MATCH", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg", null);
			return;
		}
		else if (data != null) {
			throw new IncorrectModeException("AO_DATA_NOT_NEEDED","com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg",null);
		}


		switch (getCommand() ){

			case 2:
			case 3:
				break;

			default:
				throw new IncorrectModeException("AO_DATA_REQUIRED","com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg",null);
		}
	}



	/**
	 * SnmpOidArray is replaced by trimmed copies before the loop, so when a null entry throws, the
	 * field already holds a partly filled array. An empty array passes and leaves no OIDs.
	 */
	private boolean certifyOid(String[] OidArgs) throws IncorrectModeException 
	{

		if (OidArgs == null)
		{
			if (trcLogger.isLogging() )
				trcLogger.text(512L, CLASS_NAME, "<certifyOid>","No oids were returned .");
			throw new IncorrectModeException("AO_OID_FORMAT", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg", null);
		}

		SnmpOidArray = new String[OidArgs.length];

		for (int js = 0; js != OidArgs.length; ++js)
		{
			if (OidArgs[js] == null || (SnmpOidArray[js]=OidArgs[js].trim())  == null)
			{
				if (trcLogger.isLogging() )
					trcLogger.text(512L, CLASS_NAME, "<certifyOid>","Either an empty oid array or the oid did not parse well.");
				throw new IncorrectModeException("AO_OID_FORMAT", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg", null);
			}

		}
		return true;
	}


	/**
	 * Only sets are checked here; every other command goes straight to gatewayExecute.
	 */
	public Vector execute() throws Exception {

		if (getCommand() == 1)
			certifyData(getDataArray(),SnmpOidArray);

		
		return gatewayExecute();
		
		
	}

	public int getActionObjectType() {
		return 0;
	}

	public int getCommandMode() {
		return cMode;
	}

	public String getGatewayServiceName() {
		return "GatewaySNMPService";
	}

	/**
	 * The mode keeps cMode in the low bits and the upper 16 bits of gatewayFlag: with gatewayFlag
	 * 0x00030005 and cMode 1, the mode is 0x00030000 | 1 = 0x00030001.
	 */
	public Object getPackage(NELNetworkObject MyObject) {

		ActionObjectSnmpPackage SnmpPackage = new ActionObjectSnmpPackage(MyObject, null, getCommandMode() | (this.gatewayFlag & 0xffff0000), getCommand(), getRetries(), getTimeout(), SnmpOidArray	, 
		getDataArray(), null, this);
		if (getCommand() == 4 || getCommand() ==  5)
			SnmpPackage.setRule(trapRule, trapListener);

		SnmpPackage.setCommunityNames(Setcommunityname,Getcommunityname);
		return SnmpPackage;
	}


	/**
	 * Returns a copy of the rule, or null when none was set.
	 */
	public String getTrapRule()
	{
		if (trapRule == null) return null;
		return new String(trapRule);
	}
 
	/*
	**	This method issues a command for the given device, oid and data (whether
	**	or not it is needed)
	*/
	private Vector issueCommand(String source, int command, String oid, Object data)  throws Exception
	{
		// Steps in order: reset, then verify the source for this command, store the OID (which can
		// throw AO_OID_FORMAT), store any data, and only then execute.
		reset();
		Vector result = new Vector(1, 1);

		VerifyPacket(source, (String)null, command);
		setOid(oid);
		if (data != null) setData(data);  // data is an option argument depending on the type
		// The vector made above is discarded; the caller gets execute's vector.
		result = execute();
		return(result);


	}


	/**
	 * Only sets (command 1) need the write right; every other command, trap commands included,
	 * needs the read right.
	 */
	AccessRight requiredRight(int command )
	{
		if (command == 1)
			return DeviceSecurity.writeRight;

		return DeviceSecurity.readRight;
	}

	/**
	 * Only 0 and 1 are accepted; any other value is logged and refused, and the earlier mode
	 * stays.
	 */
	public boolean setCommandMode(int commandMode) {
		
		if (commandMode < 0 || commandMode > 1) {
			trcLogger.text(512L, CLASS_NAME, "<setCommandMode>", "Unsupported command mode " + commandMode + " specified.  Previous value still set.");
			return false;
		}
		
		cMode = commandMode;
		return true;
	}

	/**
	 * Null is refused; otherwise the OID becomes a one-element array and is trimmed, so " 1.3.6 "
	 * is stored as "1.3.6".
	 */
	public void setOid(String oid)  throws IncorrectModeException {

		if (oid == null)
		{
			throw new IncorrectModeException("AO_OID_FORMAT", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg", null);
		}

		String SnmpOid =new String(oid); 
		SnmpOidArray = new String[1]; 
		SnmpOidArray[0] = SnmpOid;
		certifyOid(SnmpOidArray);
	}


	public void setOid(String[] oid)  throws IncorrectModeException {
		certifyOid(oid); //perform all checks
	}

	/**
	 * Negative numbers are refused and leave Port unchanged; zero is accepted.
	 */
	public boolean setPort(int PortNumber)
	{
		if (PortNumber < 0)
			return false;

		Port = PortNumber;
		return true;
	}


	/**
	 * Stores one answer at index, and a null answer becomes a placeholder with status 1. The index
	 * must fall within the slots made by BuildResultSet. An out-of-range index or an object that
	 * is not a SnmpActionResult is logged and swallowed, and the slot keeps its old value.
	 */
	public synchronized void setResult(int index, Object RemoteResult)
	{
		if (trcLogger.isLogging() )
			trcLogger.entry(1024L, CLASS_NAME, "<setResult>");

		try
		{
			SnmpActionResult ver = (SnmpActionResult)RemoteResult;

			if (ver != null)
				localResults.setElementAt(ver, index);
			else
				localResults.setElementAt(new SnmpActionResult(1), index);


		}//try
		catch(Exception e){                    // trap all exceptions
			trcLogger.stackTrace(1024L, CLASS_NAME, "<setResult>");
			trcLogger.exception(1024L, CLASS_NAME, "<setResult>", e);
		}

		if (trcLogger.isLogging() )
			trcLogger.exit(1024L, CLASS_NAME, "<setResult>");
	}



	/**
	 * The whole array goes into one slot, which is the form SNMPget and the similar methods unpack
	 * with firstElement. A null array gets a single placeholder instead, and cast or index errors
	 * are logged and swallowed.
	 */
	public synchronized void  setResult(int index, Object[] GatewayResult)
	{
		if (trcLogger.isLogging() )
			trcLogger.entry(1024L, CLASS_NAME, "<setResult[]>");

		try
		{
			SnmpActionResult[] RemoteResult =  (SnmpActionResult[])GatewayResult;

			if (RemoteResult != null)
				localResults.setElementAt(RemoteResult, index);
			else
				localResults.setElementAt(new SnmpActionResult(1), index);


		}//try
		catch(Exception e){                    // trap all exceptions
			trcLogger.stackTrace(1024L, CLASS_NAME, "<setResult[]>");
			trcLogger.exception(1024L, CLASS_NAME, "<setResult[]>", e);
		}

		if (trcLogger.isLogging() )
			trcLogger.exit(1024L, CLASS_NAME, "<setResult[]>");
	}


	/**
	 * The rule must not be null; new String throws NullPointerException on null.
	 */
	public void setTrapRule(String rule)
	{
		this.trapRule = new String (rule );
	}

	public boolean setValidateMode(boolean value) {
		return true;
	}

	/**
	 * Accepts commands 1 through 5, the set, get, getnext and trap add and remove codes used in
	 * this class. Any other code is logged and refused.
	 */
	public boolean validateCommand(int command) {

		if (command >= 1 && command <= 5)
			return true;

		if (trcLogger.isLogging() )
			trcLogger.text(512L, CLASS_NAME, "<validateCommand>", "Command " + command + " is not valid.");
		return false;
	}

}
