package com.syrerio.core.mmgatew.gateway;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.correlator.Correlator;
import com.syrerio.correlator.CorrelatorException;
import com.syrerio.correlator.ICorrelator;
import com.syrerio.correlator.IEventProcessor;
import com.syrerio.correlator.engine.IRuleManager;
import com.syrerio.correlator.engine.providers.generic.Rule;
import com.syrerio.correlator.parser.ParserException;
import com.syrerio.snmp.SnmpMetaPDU;
import com.syrerio.snmp.SnmpPDU;
import com.syrerio.snmp.SnmpSession;
import com.syrerio.snmp.SnmpSessionFactory;
import com.syrerio.snmp.SnmpV1API;
import com.syrerio.snmp.utils.Queue;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class SimpleSnmpManager implements ISnmpManager, PropertyChangeListener {

	    private static final String COPYRIGHT =
	        "\nLicensed Materials - Property of Example Corp\n\n" +
	        "5698-TKS\n\n" +
	        "Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n" +
	        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	        "restricted by GSA ADP Schedule Contract with Example Corp.\n";
	    
	    private static final String sClassRevision = 
	        "$Revision: @(#)20 1.1.1.2 gatew/src/com/syrerio/core/mmgatew/gateway/SimpleSnmpManager.java, mm_gatew, tks_1.1.0 2/16/01 15:57:36";

	
    // Main Data Members

    private static final String  CLASS_NAME = "com.syrerio.core.mmgatew.gateway.SimpleSnmpManager";

	public final int TIMEOUT_DEFAULT = 180000;  // ms 

	public static final String MSGFILE = "com.syrerio.core.mmgatew.snmp.tms.FNG_gs_msg";

	// value to be sent if configuration property is not available
	public final int NOT_USED = -1;
	public final int DEFAULT_TRAP_PORT = 162;

	Hashtable 	actionObjects = new Hashtable();
	private int 		queueSize;
	private int 		maxSessions;
	
	private String 		defaultGetCommunityName = null;
	private String 		defaultSetCommunityName = null;
	private String 		labelsLocation = "./";
	private int			sessionInactiveTimeout = TIMEOUT_DEFAULT;  // ms 
	private long   		lastCheckedTimeouts    = -1;	
	private int   		defaultTimeout	   = -1;
	private int   		defaultRetries	   = -1;
	
	private int   		defaultRemotePort  = NOT_USED;
	private int   		trapPort	       = DEFAULT_TRAP_PORT;
	public ICorrelator correlator 		   = null;
	private Hashtable 	parameters = null;
	private Preferences pref = null;
	
	static SimpleSnmpManager snmpManager = null;
    
    private static ILogger log   = null;
    private static ILogger trace = null;


	static {
	    log   = LogManagerFactory.getMessageLogger("SnmpManagerLogger");
	    trace = LogManagerFactory.getTraceLogger(  "SnmpManagerTracer");


        ((ILoggerCfg)log).setMessageFile("com.syrerio.core.mmgatew.gateway.tms.FNG_gs_msg");
	}


	public  SimpleSnmpManager()
		throws Exception
	{

		// Loads defaults and registers this instance as a listener on the preferences; a
		// failure later in the constructor removes that listener again.
		get_config_data();

		// Must run after get_config_data so the correlator listens on the configured trap port
		// rather than the default 162.
		setUpCorrelator(trapPort);

		try
		{
			// Runs after the correlator is set up and before the singleton is registered, so if it
			// fails snmpManager stays unset and a later getInstance retries.
			SnmpV1API.initialize(-1);
		}
		catch (Exception e)
		{
            log.exception(4L, CLASS_NAME, "<SimpleSnmpManager>", e);
            if (((IGate)trace).isLogging()) {
                trace.text(512L, CLASS_NAME, "<SimpleSnmpManager>",
                		"SnmpV1API initialization failed");

            }
			pref.removePropertyChangeListener(this);
			throw new CreateSnmpManagerException();
		}

		// register this instance as the singleton
		snmpManager = this;
        if (((IGate)trace).isLogging()) {
            trace.text(1024L, CLASS_NAME, "<SimpleSnmpManager>",
            		"SnmpV1API initialization completed.\nCorrelator initiialization completed.");
        }

	}

/**
 * adds a trap listener to the SnmpManager with a ready-made rule.
 * @return boolean if the addition of the trap Listener was successful.
 * @param rule com.syrerio.correlator.engine.providers.generic.Rule the rule for the listener.
 * @param callback IEventProcessor
 */
public boolean addTrapListener(Rule rule, IEventProcessor callback)
{
	// Check that we are defined with the appropriate listen port
	setUpCorrelator(trapPort);

	try {
        if (((IGate)trace).isLogging()) {
            trace.text(1024L, CLASS_NAME, "<addTrapListener>",
            "SimpleSnmpManager.addTrapListener() :" +
		             "\n\t rule.getStringForm(): " + rule.getStringForm() +
		             "\n\t rule.getRuleID(): " + rule.getRuleID()
		             );
        }
		// The rule is replaced if one with the same identity exists, so re-adding updates the
		// callback rather than duplicating it.
		correlator.addOrReplaceRule(rule.getStringForm(), callback, null);
        return true; 
	} catch (ParserException pe) {
		log.exception(4L, this, "addTrapListener", pe);
		return false;
	} catch (Exception e) {
		log.exception(4L, this, "addTrapListener", e);
        trace.stackTrace(0L, CLASS_NAME, "<addTrapListener>");
		return false;
	}
}

/**
 * adds a trap listener to the SnmpManager with a rule string.
 * @return boolean  if the addition of the trap Listener was successful.
 * @param rule java.lang.String correlation rule for the listener.
 * @param callback IEventProcessor
 */
	public boolean addTrapListener( String rule,  IEventProcessor callback )
	{
	setUpCorrelator(trapPort);

	try
	{
		correlator.addOrReplaceRule(rule, callback, null);
		if (((IGate)trace).isLogging())
		{
			dumpCorrelatorRules();
		}
		return true;
	} catch (ParserException pe) {
		trace.text(512L, CLASS_NAME, "<addTrapListener>", pe.getMessage());
		log.exception(4L, CLASS_NAME, "<addTrapListener", pe);
		return false;
    } catch (Exception e) {
		trace.text(512L, CLASS_NAME, "<addTrapListener>", e.getMessage());
		log.exception(4L, CLASS_NAME, "<addTrapListener>", e);
		return false;
	}
}

//---------------------------------------------------------------------------
// Method:       changeDefaultRemotePort
// Description:  Sets the new default SNMP remote (agent) port
// Parameters:   int remotePort - new remote (agent) port
// Returns:      none
//---------------------------------------------------------------------------
	public void changeDefaultRemotePort(int remotePort) {
	// -1 is accepted as "not used"; zero and other negatives are silently ignored.
	if ((remotePort == -1) || (remotePort > 0)) 
		defaultRemotePort = remotePort;	}

//---------------------------------------------------------------------------
// Method:       changeDefaultRetries
// Description:  Sets the new default SNMP retries
// Parameters:   int retries - retry count
// Returns:      none
//---------------------------------------------------------------------------
	public void changeDefaultRetries(int retries) {
	if ((retries == -1) || (retries > 0))
		defaultRetries = retries;	}

//---------------------------------------------------------------------------
// Method:       changeDefaultTimeout
// Description:  Sets the new default SNMP timeout
// Parameters:   int timeout - new timeout
// Returns:      none
//---------------------------------------------------------------------------
	public void changeDefaultTimeout(int timeout) {
	if ((timeout == -1) || (timeout > 0))
		defaultTimeout = timeout;	}

//---------------------------------------------------------------------------
// Method:       checkSessionTimeout
// Description:  Closes SnmpSession if it is too old
// Parameters:   SnmpDeviceSession object
// Returns:      true   if the session was successfully closed
//               false  
//---------------------------------------------------------------------------
private boolean checkSessionTimeout(SnmpDeviceSession sds, String IP)
{
long curTime = System.currentTimeMillis();

            // Session has been inactive longer than the inactivity timeout
            if (((curTime - sds.sessionLastUsed)) > sessionInactiveTimeout) 
			if (closeSession(sds))
				return true;
            
    return false;
}

//---------------------------------------------------------------------------
// Method:       checkTimeouts
// Description:  Clears all snmpSessions that exceed the inactivity timeout 
// Parameters:   none
// Returns:      none
//---------------------------------------------------------------------------
	private void checkTimeouts() {
// Hashtable enumerations are not fail-fast, but entries added or removed concurrently may or may
// not be visited.
Enumeration actionObjectKeys = actionObjects.keys();
Enumeration deviceKeys = null;
Hashtable deviceSessions = null;
SnmpDeviceSession sds = null;
String deviceKey = null;

    // For each Action Object ___________________
    while (actionObjectKeys.hasMoreElements())
    {
    // Get DeviceSessions Hashtable
    deviceSessions =  (Hashtable) actionObjects.get(
        (Long) actionObjectKeys.nextElement());
    
    deviceKeys = deviceSessions.keys();

        // For each device Session for AO ______________
        while (deviceKeys.hasMoreElements())
        {
            deviceKey = (String) deviceKeys.nextElement();
            sds = (SnmpDeviceSession) deviceSessions.get(deviceKey);
            checkSessionTimeout(sds, deviceKey);    
        }
    }
    // Recorded so callers can tell when the last sweep ran; no shown code reads it.
    lastCheckedTimeouts = System.currentTimeMillis();   }

/**
 * This method closes and removes all SnmpSessions by iterating through all
 *  SnmpSessions for each action object (AO).<BR>   
 * none.
 * @return	boolean: always true
 */
public boolean closeAllSessions()
{
Long AOidKey = null;
Enumeration e = actionObjects.keys();

	while (e.hasMoreElements())
	{
		// Keys come from a live Hashtable enumeration while closeSession removes them; Hashtable's
		// keys() enumeration tolerates this removal.
		AOidKey = (Long) e.nextElement();
		closeSession(AOidKey);
	}
	return true;
}

//---------------------------------------------------------------------------
// Method:       closeSession
// Description:  Releases the response queue of a snmpSession 
// Parameters:   SnmpDeviceSession sds
// Returns:      boolean: true if a snmp session was given;
//                        false,otherwise
//---------------------------------------------------------------------------
private boolean closeSession(SnmpDeviceSession sds)
{
    boolean closed = false;

    // Make sure there is a SnmpDeviceSession available
    if (sds != null)
    {
    	closed = true;
        // Only the response queue is dropped; the session object and its Hashtable entry remain,
        // so later sends on it go to a null queue.
        sds.rspQ = null;
    }
    return closed;
}

/**
 * closeSession(Long AOidKey): Closes and removes the snmpSessions for a given AO	
 * @return	boolean: always false
 * @param	AOid	Action Object Id
 *
 */
public boolean closeSession(Long AOid)
{
	boolean closed = false;

	//Make sure there is a SnmpDeviceSession available
	Hashtable deviceSessions = (Hashtable) actionObjects.get(AOid);
	if (deviceSessions != null)
	{
    	Collection values = deviceSessions.values();
    	Iterator it = values.iterator();
		
		while(it.hasNext())
		{
			closeSession((SnmpDeviceSession) it.next());
		}
	}

	// Removes the AO entry even when it had no sessions, so the call is safe for unknown ids.
	actionObjects.remove(AOid);
	// Never set true, so this always returns false regardless of what was closed.
	return closed;
	}

//---------------------------------------------------------------------------
// Method:       createSession
// Description:  establish snmp session(s) with one or more snmpAgents
// Parameters:   Long AOid; string[] IP address; boolean; int;Queue
// Returns:      true if the sessions were created without error;
//				 false, otherwise
//---------------------------------------------------------------------------
	/**
	 *	createSession(Long AOid, string[] IP address;boolean;Queue rspQ)- 
	 * establish snmp session(s) with one or more snmpAgents
	 * @return:		true if the sessions were created without error;
	 *				false, otherwise
	 * @param	AOid Action Object Id
	 * @param	IPAddress[] array of ip addresses to be snmp managed
	 * @param	closeSession boolean if closing session
	 * @param 	getCommunityName	String: community name for snmp get
	 * @param	setCommunityName	String: community name for snmp set 
	 * @param	retries             int: no. of times to resend snmp
	 * @param	timeout				int: timeout for snmp session
	 * @param 	option				int: for giving various options for snmp generations
	 * @param	rspQ				queue for the connection
				
	*/
	public boolean createSession(Long AOid, String[] IPAddress, boolean closeSession,
		String getCommunityName, String setCommunityName, int retries,
		int timeout, int option, Queue rspQ)
	{
SnmpDeviceSession sds = null;

boolean rc = false;
SnmpSession session = null;
Hashtable snmpDeviceSessions = null;

        if (((IGate)trace).isLogging())
            trace.text(1024L, CLASS_NAME, "<createSession>",
            	"Entered create session: " +
            	"\nAOid -> " + AOid);

        rc = true;

	if ( actionObjects == null ) actionObjects = new Hashtable();

	// An existing table for this AO is reused so sessions already open for some of the addresses
	// are kept, and only new addresses get sessions.
	snmpDeviceSessions = (Hashtable) actionObjects.get(AOid);

	if (snmpDeviceSessions != null)
	{
        if (((IGate)trace).isLogging())
	            trace.text(1024L, CLASS_NAME, "<createSession>",
	            		"SnmpManager: Found snmpDeviceSession for this aoid." +
	            		"New hashtable to be created.");		}
	else
	{
        if (((IGate)trace).isLogging())
                trace.text(1024L, CLASS_NAME, "<createSession>",
                		"SnmpManager: snmpDeviceSeesions exists for this aoid.");
		snmpDeviceSessions = new Hashtable();
		actionObjects.put(AOid, snmpDeviceSessions);
	}

	// For each IP Address
	for (int i=0; i<IPAddress.length; i++)
	{
		// There can be a null address in the device ip address array
		if (IPAddress[i] != null)
		{
			// Keyed by the address string, so the same device written two ways gets two sessions;
			// a repeated address in the array reuses the first one and ignores the new queue,
			// option and community names.
			sds = (SnmpDeviceSession) snmpDeviceSessions.get(IPAddress[i]);

			if (sds == null) 
			{ 
				// Create a new one if there isn't one already in Hashtable
                if (((IGate)trace).isLogging())
		            trace.text(1024L, CLASS_NAME, "<createSession>",
                		"No existing session.  Creating one for:" +
                		"\nIp Address -> \t" + IPAddress[i]
                		);

                sds = new SnmpDeviceSession();
		
				try
				{
					// Uses the manager-wide default remote port, not a per-call port; -1 is passed
					// through when no port is configured. The retries and timeout arguments are
					// not applied here.
					session = SnmpSessionFactory.makeSession(
						IPAddress[i], defaultRemotePort,
						getCommunityName != null ? getCommunityName : defaultGetCommunityName,
						setCommunityName != null ? setCommunityName : defaultSetCommunityName);
    	                if (((IGate)trace).isLogging())
            		    	trace.text(1024L, CLASS_NAME, "<createSession>",
            		    		"Snmp session created");	
					sds.session = session;
					sds.rspQ = rspQ;
					sds.AOid = AOid;
					sds.option = option;
					sds.sessionLastUsed = System.currentTimeMillis();
	
					snmpDeviceSessions.put(IPAddress[i], sds);
				}
				catch (Exception e)
				{
                    log.exception(4L, CLASS_NAME, "<createSession>", e);
                    // One failing address marks the whole call false but the loop continues, so
                    // sessions for the other addresses are still created.
                    rc = false;
                    if (((IGate)trace).isLogging()) {
            	        trace.text(512L, CLASS_NAME, "<createSession>", 
            	        		"SnmpManager.createSession() failed\n\tAOid: " + AOid +
                              "\n.  Return code set to false");
                        dumpAoid(actionObjects);
                        dumpSnmpDeviceSessions(snmpDeviceSessions);
                    }
				}
			}
            else
            {
        		if (((IGate)trace).isLogging())
                {
    	                trace.text(1024L, CLASS_NAME, "<createSession>", "Round an existing snmp session for IP address "+
                                   IPAddress[i]);
                }
            }
		}
	}
    
	return rc;
}

/**
 * Sends asynchronously; the reply goes to the queue given at createSession, so a session closed by
 * closeSession sends with a null queue.
 */
private void doAction(SnmpPDU pdu, SnmpDeviceSession sds)
{
    sds.session.send(pdu, sds.rspQ);
}

private void dumpAoid(Hashtable someObjects)
{
String message = "Number of keys: " + someObjects.size() + "\n" +
                 "Number of values: "+ someObjects.values().size() + "\n" +
                 "HashTable Elements: ";


    Enumeration elements = someObjects.elements();

    while (elements.hasMoreElements())
    {
        message += "\n\t" +  (Hashtable) elements.nextElement();
    }
    trace.text(2L, CLASS_NAME, "dump", message);
}

void dumpCorrelatorRules()
{
	// Casts the correlator to IRuleManager; a null correlator throws here.
	Object[] rules = ((IRuleManager)correlator).getAllRules().toArray();

	if (rules.length != 0)
	{
		String message ="SimpleSnmpManager-> dump correlator rules.";

		for (int i = 0; i < rules.length; i++)
		{
			message += "\t             Rule[" + i + "]: " + rules[i].toString();	
		}
        trace.text(1024L, CLASS_NAME, "<dumpCorrelatorRules>", message);
	}
	else
	{
		String message ="SimpleSnmpManager-> dump correlator rules/t      NO rules defined.";
        trace.text(1024L, CLASS_NAME, "<dumpCorrelatorRules>", message);
	}
}

private void dumpDefaultProperties(){
		String message = "SnmpManager DefaultProperties:" +
                         "\n\tqueueSize: " + queueSize +
                         "\n\tmaxSessions: " + maxSessions +
                         "\n\tdefaultGetCommunityName: " + defaultGetCommunityName +
                         "\n\tdefaultSetCommunityName: " + defaultSetCommunityName +
                         "\n\tlabelsLocation: " + labelsLocation +
                         "\n\tdefaultRemotePort: " + defaultRemotePort +
		                 "\n\ttrapPort: " + trapPort +
                         "\n\tdefaultTimeout: " + defaultTimeout +
                         "\n\tdefaultRetries: " + defaultRetries;
		trace.text(1024L, CLASS_NAME, "<dumpDefaultProperties>", message);
}

private void dumpSnmpDeviceSessions(Hashtable someObjects)
{
	String message = "Number of keys: " + someObjects.size() + "\n" +
	"Number of values: "+ someObjects.values().size() + "\n" +
	"HashTable Elements: ";


	Enumeration elements = someObjects.elements();
	SnmpDeviceSession ele;

	while (elements.hasMoreElements())
	{
		ele = (SnmpDeviceSession) elements.nextElement();
		// The prefix is put before the accumulated message each time, so element order in the
		// output is reversed.
		message = "\n\t" + message + ele.dump();
	}

	trace.text(2L, CLASS_NAME, "dump", message);
}
	//---------------------------------------------------------------------------
// Method:       get
// Description:  Extracts information from the snmpAgent and maps it into the
//               rspQ (passed on the createSession()) in the SnmpDeviceSession object
// Parameters:   SnmpDeviceSession; Object[]; int
// Returns:      0 if successful; -1 for an unknown session option
//---------------------------------------------------------------------------
/**
 * get(SnmpDeviceSession sds, Object[] oid, int action)-
 * Extracts information from the snmpAgent and maps it into the rspQ 
 * (passed on the createSession()) in the SnmpDeviceSession object
 * @param 	:sds SnmpDeviceSession
 * @param 	:oid Object[]
 * @param 	:action int 			
 * @return	:int '0' if successful; 
 */
public int get(SnmpDeviceSession sds, Object[] oid, int action)
{
	// option 0 sends one PDU per OID, option 1 sends all OIDs in one PDU; any other option sends
	// nothing and returns -1.
	switch (sds.option)
	{
		case 0:
		// Send each varbind in its own PDU
		for (int i=0; i<oid.length; i++)
		{
			SnmpPDU pdu = sds.session.makePDU();

			// PDU operation depends on the requested action
			if (action == 2)	
				pdu.operation = 0;
			else
				pdu.operation = 1;
		    ((SnmpMetaPDU) pdu).addVarBind(oid[i].toString());
			doAction(pdu, sds);
		}
		break;

		case 1:
		// Send the whole varbind array in a single PDU
		{
			SnmpPDU pdu = sds.session.makePDU();

			// PDU operation depends on the requested action
			if (action == 2)	
				pdu.operation = 0;
			else
		        pdu.operation = 1;

            for (int i=0; i<oid.length; i++)
                ((SnmpMetaPDU) pdu).addVarBind(oid[i].toString());
            doAction(pdu, sds);
        }
        break;

	default:
        trace.text(4L, this, "SnmpManager.get", "Bad Option");
    	return -1;
	}
    
	return 0;
}

	public int getDefaultRemotePort() {
	return defaultRemotePort;	}

	public int getDefaultRetries() {
	return defaultRetries;	}

	public int getDefaultTimeout() {
	return defaultTimeout;	}

/**
 * getInstance: returns the one instance of the SnmpManager	
 * @return SimpleSnmpManager: the singleton instance of the SnmpManager
 */
public static SimpleSnmpManager getInstance()
throws CreateSnmpManagerException
{
    if (((IGate)trace).isLogging())
        trace.text(1024L, CLASS_NAME, "<getInstance>",
        	"getInstance invoked to onstruct a SimpleSnmpManager.");

    // Not synchronized; two first calls at the same time can each build a manager, and the
    // constructor assigns snmpManager itself, so the last one to finish wins.
    if (snmpManager == null)
	{
    // First time an instance is asked for make one.
		try{
            if (((IGate)trace).isLogging())
                trace.text(1024L, CLASS_NAME, "<getInstance>",
                	"First time to construct the manager.....");
			snmpManager = new SimpleSnmpManager();
		}catch(Exception e){ 
            log.exception(4L, CLASS_NAME, "<getInstance>", e);
            if (((IGate)trace).isLogging())
                trace.text(512L, CLASS_NAME, "<getInstance>",
    		"getInstance failed to construct another SimpleSnmpManager.");
			throw new CreateSnmpManagerException();
        }
	}
	return snmpManager;
}

//---------------------------------------------------------------------------
// Method:       getSession
// Description:  Returns the SnmpDeviceSession for a specified IP address and AO
// Parameters:   	Long 			- AOid
//					String			- ipAddress
// Returns:      SnmpDeviceSession
//---------------------------------------------------------------------------
/**
 * getSession( Long AOid, String ipAddress): returns the session for given ipaddress		
 * @param	 AOid - Action Object id
 * @param	 ipAddress - ip address
 * @return	 SnmpDeviceSession: session corresponding to the aoid and ipaddress
  */
public SnmpDeviceSession getSession( Long AOid, String ipAddress)
{
	Hashtable deviceSessions = (Hashtable) actionObjects.get(AOid);

	if (deviceSessions != null)
	{
		return (SnmpDeviceSession) deviceSessions.get(ipAddress);
	}
	return null;
}

//---------------------------------------------------------------------------
// Method:       getSessions
// Description:  Returns the SnmpDeviceSessions for a specified AO
// Parameters:   	Long 			- AOid
// Returns:      SnmpDeviceSessions[]
//---------------------------------------------------------------------------
/**
 * getSessions(Long AOid): returns all sessions		
 * @param	 AOid - Action Object id
 * @return	 SnmpDeviceSession array: all sessions for the ao 
  */
public SnmpDeviceSession[] getSessions(Long AOid)
	{
	Collection values = null;

	Hashtable deviceSessions = (Hashtable) actionObjects.get(AOid);

	if (deviceSessions != null)	{
		values = deviceSessions.values();}

	if (values != null) 
	{
		// A one-element array is only a type hint; toArray returns a new array if there are more
		// sessions, and with no sessions the result is this array with a single null, not an empty
		// array.
		SnmpDeviceSession[] sdsArray = new SnmpDeviceSession[1];
		
		sdsArray = (SnmpDeviceSession[])values.toArray(sdsArray);

	return sdsArray;
	}
	
	return null;
}

private void get_config_data()
{

SnmpMgrConfigData smcd = new SnmpMgrConfigData();

	Preferences oldPref = pref;
	pref = SnmpManagerConfig.getConfigurationData(smcd);

	// The configuration values are converted with the Integer constructor, which unboxes or parses
	// them; a non-numeric string makes this throw and abort loading.
	queueSize = new Integer(smcd.queueSize).intValue();
	maxSessions = new Integer(smcd.maxSessions).intValue();
	defaultGetCommunityName = smcd.getCommunityName;
	defaultSetCommunityName = smcd.setCommunityName;
	labelsLocation = smcd.labelsLocation;
	defaultRemotePort = new Integer(smcd.remotePort).intValue();
	trapPort = new Integer(smcd.trapPort).intValue();
	defaultTimeout = new Integer(smcd.timeOut).intValue(); 
	defaultRetries = new Integer(smcd.retries).intValue(); 
    // Called on every reload, including from propertyChange; the listener is added only when the
    // preferences object differs from the one already listened on.
    if (pref != oldPref)
        pref.addPropertyChangeListener(this);

	if (((IGate)trace).isLogging())
		dumpDefaultProperties();
}

public void propertyChange(PropertyChangeEvent evt)
{
	// reload the configuration
	get_config_data();
	if (((IGate)trace).isLogging())
		dumpDefaultProperties();
}

/**
 * removeTrapListener(String id) - removes the rule
 * from the correlator.
 * @return boolean 	false if the correlator failed to delete the rule; true otherwise. 
 * @param id String		the id of the rule to be deleted from
 * the correlator.
 */
public boolean removeTrapListener(String id)
{
	try
	{

	// A null correlator is only traced, and the method still returns true as if the rule were
	// removed.
	if (correlator == null)
	{
        trace.text(512L, CLASS_NAME, "<removeTrapListener>",
        	"Correaltor is not valid (null value).\n  Rule " +
        	id + " was not deleted.");
	}
	else
	{
        if (((IGate)trace).isLogging())
        {
			dumpCorrelatorRules();
            trace.text(1024L, CLASS_NAME, "<removeTrapListener>",
            	"The rule being deleted..." + id);
        }
        		((IRuleManager)correlator).deleteRule(id);
	}
	return true;
	}
	catch (CorrelatorException e)
	{
	log.exception(4L, CLASS_NAME, "<SimpleSnmpManager>", e);
	}
	return false;
}

//---------------------------------------------------------------------------
// Method:       set
// Description:  modifies information in the snmpAgent. Updates the rspQ
//               (passed on the createSession()) in the SnmpDeviceSession object
// Parameters:   SnmpDeviceSession; Object[] oids; Object[] values to be set; int
// Returns:      '0' if successful; 
//---------------------------------------------------------------------------
	/**
 * set(SnmpDeviceSession sds, Object[] oid, Object[] data, int action):
 * modifies information in the snmpAgent.
 * (passed on the createSession()) in the SnmpDeviceSession object
 * @param 	:sds SnmpDeviceSession
 * @param 	:oid: Object[]
 * @param   :data Object[]
 * @param 	:action int
 * @return 	:0 if successful		
 */
public int set(SnmpDeviceSession sds, Object[] oid, Object[] data, int action)
{
	switch (sds.option)
	{
		case 0:
		// Send each varbind in its own PDU
		for (int i=0; i<oid.length; i++)
		{
			SnmpPDU pdu = sds.session.makePDU();
			// Set uses PDU operation 3 for both options; the action argument is not consulted.
			pdu.operation = 3;
			((SnmpMetaPDU) pdu).addVarBind(oid[i].toString(), (Serializable)data[i]);
			doAction(pdu, sds);
		}
    	break;

		case 1:
		// Send all varbinds together in a single PDU

            SnmpPDU pdu = sds.session.makePDU();
            pdu.operation = 3;
            for (int i=0; i<oid.length; i++)
            	((SnmpMetaPDU) pdu).addVarBind(oid[i].toString(), (Serializable)data[i]);
            doAction(pdu, sds);
            break;

		default: 
			trace.text(4L, this, "SnmpManager.set", "bad mode");

			return -1;
	}
    
	return 0;	
}

/**
 * setCorrelatorTrace(int traceMask) - Sets the tracing for the correlator
 * A value greater than 0 sets the "engine.provider.trace" parameter to true,
 * anything else sets it to false.
 * @param traceMask 	greater than 0 = produce trace output
 */
	public void setCorrelatorTrace(int traceMask)
	{
        if (((IGate)trace).isLogging())
            trace.text(1024L, CLASS_NAME, "<setCorrelatorTrace>",
            	"Correlator tracing entered-> value is " + traceMask );
	
	try
	{
		// Only a positive mask turns tracing on; zero and negatives turn it off. A null correlator
		// lands in the catch below.
		if (traceMask > 0)
			correlator.changeParameters("engine.provider.trace", "true");
		else
			correlator.changeParameters("engine.provider.trace", "false");
	}
	catch (Exception e)
	{
        trace.text(1024L, CLASS_NAME, "<setCorrelatorTrace>",
            	"Correlator tracing failed. Exception is " + e.getMessage() );
		if (correlator == null)
		{
			trace.text(1024L, CLASS_NAME, "<setCorrelatorTrace>",
            		"Correlator is null");
		}
		log.exception(4L, CLASS_NAME, "<setCorrelatorTrace>", e);
	}
}

//---------------------------------------------------------------------------
// Method:       setSessionInactiveTimeout
// Description:  Sets the SnmpSession inactivity timeout
// Parameters:   int ms - number of milliseconds that defines a useful session
// Returns:      none
//---------------------------------------------------------------------------
public void setSessionInactiveTimeout(int ms)
{
	// Zero or negative values are ignored, keeping the previous timeout.
	if (ms > 0) {
		sessionInactiveTimeout = ms;	}
}

/**
 * setSnmpTrace(int traceMask) - Sets the tracing for the snmp API
 * 0 calls stopTrace(), and anything else calls
 * startTrace(System.out)
 * @param traceMask 	0= no tracing. Anything else = produce debug messages to
 * System.out
 */
public void setSnmpTrace(int traceMask)
{
    if (((IGate)trace).isLogging())
            trace.text(1024L, CLASS_NAME, "<setSnmpTrace>", 
            	"Changing trace level for the SNMP Service: " + traceMask);

    // Only exactly zero stops tracing; any other value, negative included, starts it to standard
    // output.
    if (traceMask == 0)
        SnmpV1API.stopTrace();
    else
        SnmpV1API.startTrace(System.out);
	}

 	//---------------------------------------------------------------------------
	// Method:       setUpCorrelator
	// Description:  Sets up the correlator listening on the given trap port
	// Parameters:   int trapPort
	// 				 if the new trapPort is different then the old one,
	// 				 then the correlator's listen port is changed.
	// Returns:      true if successful; false otherwise
	//---------------------------------------------------------------------------
	private boolean setUpCorrelator(int trapPort){
	int oldTrapPort = 0;
	if (parameters != null)
	{
	

		// The stored listen port is the one the correlator was first created with;
		// changeParameters never updates this table, so after one port change every later call
		// with the new port compares against the old value and re-sends the change.
		oldTrapPort =  new Integer( (String)parameters.get("engine.provider.listenPort")).intValue();
        if (((oldTrapPort != trapPort)) && (correlator != null) )
		{	try
			{
				correlator.changeParameters("engine.provider.listenPort", String.valueOf(trapPort));
			} catch (Exception e) {
			log.exception(4L, CLASS_NAME, "<setUpCorrelator>", e);
			return false;
			}
		}
		return true;
	}

	// Reached only on the first call, while parameters is still null; from then on the correlator
	// is reused and only its listen port may change.
	parameters = new Hashtable();
	parameters.put("engine.provider", "com.syrerio.correlator.engine.providers.snmpTrap.Engine");

	// Stored as a String because the branch above reads it back with a String cast.
	parameters.put("engine.provider.listenPort", new Integer(trapPort).toString());
	parameters.put("parser.provider", "com.syrerio.correlator.parser.providers.snmpTrap.Parser");
	
	String labelsLoc = "classpath:/com/syrerio/core/mmgatew/gateway/labels.txt";
	parameters.put("parser.provider.labels", labelsLoc);
    trace.text(1024L, CLASS_NAME, "<setUpCorrelatr>",
    	"Setting the snmpReceiverBuffer to true.");
	parameters.put("engine.provider.snmpReceiverBuffer", "true");

	try
	{
        if (((IGate)trace).isLogging())
                trace.text(1024L, CLASS_NAME, "<setUpCorrelatr>",
                	"Creating the correlator");
		// If creation throws, parameters stays set while correlator stays null, so later calls
		// take the early branch, skip the port change and report success without creating a
		// correlator.
		correlator = Correlator.create(parameters);
		return true;
	}
	catch (Exception e)
	{
	log.exception(4L, CLASS_NAME, "<setUpCorrelator>", e);
	trace.text(512L, CLASS_NAME, "<setUpCorrelator>", e.getMessage());
	return false;
	}
}

/**
 * Shuts down the SnmpManager in an orderly fashion. This method calls
 * closeAllSessions & SnmpV1API.terminate() and clears the correlator rules.
 *
 */
public void shutdown(){
	//is closing all sessions too harsh?
	//what if the DCS side thinks it has a valid session, and it really doesn't?
	closeAllSessions();
	SnmpV1API.terminate();
	pref.removePropertyChangeListener(this);
	// Clearing the singleton lets the next getInstance build a fresh manager, which reloads
	// configuration and creates a new correlator.
	snmpManager = null;    
    ((IRuleManager)correlator).clear();
    // Methods that use the correlator without a null check, such as addTrapListener's callers of
    // dumpCorrelatorRules, rely on setUpCorrelator having rebuilt it; after shutdown parameters is
    // still set, so setUpCorrelator will not recreate it.
    correlator = null;
}

/**
 * Does nothing; the SnmpManager is constructed and the SnmpV1API
 * initialized in the constructor.
 *
 */
public void startup()
{
}
//---------------------------------------------------------------------------
// Method:       snmpExecute
// Description:  execute a snmp command for an action object
// Parameters:   Long 		AOid
//				 String		ipAddress
//				 int		action
//               Object[]	oid
//				 Object[]	data
// Returns:      int
//---------------------------------------------------------------------------
/**
 * snmpExecute(Long AOid, String ipAddress, int action, Object[] oid, Object[] data)
 * @param AOid  	Action Object id
 * @param ipAddress	Hardware address
 * @param action    Snmp command to be executed
 * @param oid       the oids for the snmp command
 * @param data      the values to be set
 */

	public int snmpExecute(Long AOid, String ipAddress, int action, Object[] oid, Object[] data)
	{
		int rc = 0;

		// Class to hold Session, Queue, etc
		SnmpDeviceSession sds = null;

		// Get snmp Device Session for this action object
		Hashtable snmpDeviceSessions = (Hashtable) actionObjects.get(AOid);

		if (snmpDeviceSessions == null)
		{
			trace.text(4L, this, "snmpExecute", "No snmpDeviceSession for AOid: " + AOid);

			return -1;
		} else {
			// Also returns -1 when the device has no session for this AO, so callers cannot tell
			// the two failures apart by code.
			sds = (SnmpDeviceSession) snmpDeviceSessions.get(ipAddress);
			if (sds == null) {
				trace.text(4L, this, "snmpExecute", "Null snmpDeviceSession for AOid: " + AOid);

				return -1;
			}
		}

		// action 1 is a set, 2 and 3 are gets; anything else returns -1 without sending.
		switch (action)
		{
			case 1: 
				rc = set(sds, oid, data, action);
				break;

			case 2:
			case 3: 
				rc = get(sds, oid, action);
				break;

			default:	
				rc = -1;
				break;
		}	
		return rc;
	}
}
