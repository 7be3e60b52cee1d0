package com.syrerio.core.mmgatew.gateway;

import com.syrerio.correlator.IEventProcessor;
import com.syrerio.correlator.engine.providers.generic.Rule;

/**
 * Defines the methods that implement a centralized SNMP Manager API.  
 * The centralized SNMP Management capability is designed to allow Gateways
 * Providers, etc. to utilize SNMP functionality from one central location, the
 * SnmpManager.  The SnmpManager creates and maintains a session (or 
 * multiple sessions) with one or more SNMP devices depending upon the 
 * configuration information and the demands of the Provider(s) which are using
 * the SnmpManager. 
 * 
 * The length of the inactive timeout of the sessions can be set from within
 * the Providers using the SnmpManager via the ISnmpManager interface.
 */

public interface ISnmpManager {

    /**
     * These are return codes from snmpExecute and related calls. Only SUCCESS means the operation
     * went through.
     */
    int SUCCESS = 0;
    int SESSION_EXISTS_ERROR = 1;
    int INCORRECT_PDU = 2;
    int PDU_ERROR = 3;
    int SESSION_CREATION_ERROR = 4;
    int NO_RESULT_YET = 5;
    int NO_LISTENER = 6;
    int PENDING = 7;
    /**
     * These are opType values for snmpExecute. They share numbers with the status codes above, so
     * the meaning depends on which argument the value is used as.
     */
    int SET = 1;
    int GET = 2;
    int GETNEXT = 3;
    /**
     * These are index constants. Several share the value 0 and are distinguished only by context.
     */
    int DATA = 0;
    int STATUS_DETAIL = 0;
    int STATUS = 1;
    int NEXT_OID = 2;
    int NUM_RESULTS = 3;
    int GET_SEQREQ = 0;
    int GET_GLOB = 1;

    /**
     * These defaults apply to sessions the manager creates. getDefaultRemotePort,
     * getDefaultRetries and getDefaultTimeout return them.
     */
    void changeDefaultRemotePort(int remotePort);
    void changeDefaultRetries(int retries);
    void changeDefaultTimeout(int timeout);

    /**
     * Method to close all SnmpSession(s) the SnmpManager currently has open 
     * regardless of whether they are currently held by any Provider.
     * 
     * @return boolean value, "true" if it was able to close all SnmpSessions 
     * or "false" if it could not.
     * @see com.syrerio.snmp.SnmpSession
     */
    boolean closeAllSessions();


    /**
     * Method to close a SnmpSession the SnmpManager currently has open.
     * 
     * @param AOid is the Object originating the request.
     * @return boolean value, "true" if it was able to close the SnmpSession 
     * or "false" if it could not.
     * @see com.syrerio.snmp.SnmpSession
     */
    boolean closeSession(Long AOid);

    /**
     * Method to get the default port on SNMP devices.
     * 
     * @return int value of the default port number.
     */
    int getDefaultRemotePort();

    /**
     * Method to get the default retries for the SNMP session with
     * the remote SNMP devices.
     * 
     * @return int value of the default SNMP retries.
     */
    int getDefaultRetries();

    /**
     * Method to get the default timeout for the SNMP session with
     * the remote SNMP devices.
     * 
     * @return int value of the default SNMP timeout.
     */
    int getDefaultTimeout();

    /**
     * This command gets a SnmpSession to a remote device on behalf of a 
     * Provider.
     * 
     * @param AOid is the object making the request
     * @param sessionID is the local ID of the session
     * 
     * @return SnmpDeviceSession Object, may be null
     */
    SnmpDeviceSession getSession(Long AOid, String sessionID);

    /**
     * This command gets a list of requested SnmpSessions to a remote device
     * on behalf of the Provider.
     * 
     * @param AOid is the object making the request
     * 
     * @return SnmpDeviceSession[] Object as an array
     */
    SnmpDeviceSession[] getSessions(Long AOid);

    /**
     * Method to close a listener for Traps from a device.
     * 
     *  @param sessionID is the local ID of the session
     * 
     *  @return boolean value, "true" if it was able to close the listener or 
     * false if it could not.
     * 
     * @see #addTrapListener(String, IEventProcessor)
     */
    boolean removeTrapListener(String sessionID);

    /**
     * Method to set the trace level for Trap logging
     */
    void setCorrelatorTrace(int trace);

    /**
     * Method to set the inactive timeout for SnmpSessions.
     * 
     * @param idleTimeout is the amount of idle time allowed on the 
     * SnmpSessions until an inactive timeout causes them to close.
     */
    void setSessionInactiveTimeout(int idleTimeout);

    /**
     * Method to set the trace level for SNMP
     */
    void setSnmpTrace(int trace);

    /**
     * This is the SNMP Manager's interface, which accepts requests for Sets, 
     * Gets, and GetNexts.  It should be supplied with the type of operation 
     * to be executed via the opType which uses one of the above values,
     * SET, GET, and GETNEXT
     * 
     * @param AOid is the object making the request
     * @param sessionID is the local ID of the session
     * @param opType is the type of operation to execute 
     * @param objIds is an Object[] of OIDs converted to strings like this: 
     *    "1.3.6.1.2.1.25.4.2.1.2"
     * @param values is an Object[] with the correct type for its associated OID
     * 
     * @return int status value, such as SUCCESS, SESSION_EXISTS_ERROR or
     * SESSION_CREATION_ERROR.
     */
    int snmpExecute(Long AOid, String sessionID, int opType, Object[] objIds, Object[] values);

    /**
     * Method to add a listener for Traps from a device.
     * 
     * @param sessionID is the local ID of the session for a device
     * @param pns is the IEventProcessor object of the calling class
     * 
     * @return boolean value, "true" if it was able to add the listener or 
     * "false" if it could not.
     * 
     * @see #removeTrapListener(String)
     */
    boolean addTrapListener(
          String sessionID, 
          IEventProcessor pns);

    /**
     * Method to add a listener for Traps from a device. This should be passed a
     * correlator Rule object which has the trigger set.
     * 
     * @param cRule is the correlator Rule object which has the trigger set
     * @param Listener is the IEventProcessor for this device.
     * 
     * @return boolean value, "true" if it was able to add the listener or 
     * "false" if it could not.
     * 
     * @see #removeTrapListener(String)
     */
    boolean addTrapListener(
          Rule cRule, 
          IEventProcessor Listener);

}
