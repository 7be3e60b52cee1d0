package com.syrerio.core.mmgatew.gateway;

/**
 * This is the configuration data that the SnmpManager uses. The 
 * following is the basic information that is retrieved from the datastore:
 * 
 *         String queueSize = null;           //queue list size
 *         String acceptAsyncCmnds = null;    //Accept Asynchronous remote 
 * commands
 *         String acceptSyncCmnds = null;     //Accept Synchronous remote 
 * commands
 *         String maxSessions = null;         //Maximum number of sessions held
 * open.
 *         String getCommunityName = null;    //SNMP get community name for this
 * SnmpSession
 *         String setCommunityName = null;    //SNMP set community name for this
 * SnmpSession
 *         String labelsLocation = null;      //Location of the labels.txt file
 *         String remotePort = null;          //SNMP Get/Set remote port
 *         String trapPort = null;            //Trap listener port for this 
 * Manager
 *         String timeOut = null;             //SNMP timeout
 *         String retries = null;             //Maximum number of retries
 */
public class SnmpMgrConfigData {

    private static final String COPYRIGHT =
          "\nLicensed Materials - Property of IBM\n" +
          "\n" +
          "5698-TKS\n" +
          "\n" +
          "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n"        +
          "\n" +
          "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
          "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /**
     * All values are kept as strings exactly as stored. Callers convert numbers and booleans
     * themselves.
     */
    public String queueSize = null;           //queue list size
    public String acceptAsyncCmnds = null;    //Accept Asynchronous remote 
    //commands
    public String acceptSyncCmnds = null;     //Accept Synchronous remote 
    //commands
    public String maxSessions = null;         //Maximum number of sessions held 
    //open.
    public String getCommunityName = null;    //SNMP get community name for this
    //SnmpSession
    public String setCommunityName = null;    //SNMP set community name for this
    //SnmpSession
    public String labelsLocation = null;      //Location of the labels.txt file
    /**
     * Port, timeout and retries may hold "-1" when nothing is configured.
     */
    public String remotePort = null;          //SNMP Get/Set remote port
    public String trapPort = null;            //Trap listener port for this 
    //Manager
    public String timeOut = null;             //SNMP timeout
    public String retries = null;             //Maximum number of retries

    /**
     * Dump the Object to the User so they can see the contents of the Object.
     * @return String of SnmpMgrConfigData.
     */
    public String toString() {
        // Prints every field, including nulls, one per line.
        String message = new String(
                "SnmpMgrConfigData: " +
                "\n\tqueueSize: "         + queueSize +
                "\n\tacceptAsyncCmnds: "  + acceptAsyncCmnds +
                "\n\tacceptSyncCmnds: "   + acceptSyncCmnds +
                "\n\tmaxSessions: "       + maxSessions +
                "\n\tgetCommunityName: "  + getCommunityName +
                "\n\tsetCommunityName: "  + setCommunityName +
                "\n\tlabelsLocation: "    + labelsLocation +
                "\n\tremotePort: "        + remotePort +
                "\n\ttrapPort: "          + trapPort +
                "\n\ttimeOut: "           + timeOut +
                "\n\tretries: "           + retries +
                "\n");
        return message;
    }
}
