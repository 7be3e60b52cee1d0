package com.syrerio.core.mmgatew.gateway;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

/**
 * This class pulls from the local datastore all the information that pertains
 * to the SnmpManager and returns this information to the caller.
 */

public class SnmpManagerConfig {
    
    /**
     * All keys are read from and written to this single preferences node.
     */
    private static final String CONFIG_NODE = "/com/syrerio/core/mmgatew/snmp/SnmpManager";
    private static final String DEFAULT_QUEUE_SIZE = "3";
    private static final String DEFAULT_ACCEPT_ASYNC_CMNDS = "true";
    private static final String DEFAULT_ACCEPT_SYNC_CMNDS = "true";
    private static final String DEFAULT_MAX_SESSIONS = "5";
    private static final String DEFAULT_GET_COMMUNITY_NAME = "public";
    private static final String DEFAULT_SET_COMMUNITY_NAME = "public";
    private static final String DEFAULT_LABELS_LOCATION = "labels.txt";
    /**
     * A value of -1 means no explicit value was configured for these settings, as opposed to a
     * real port, timeout or retry count.
     */
    private static final String DEFAULT_REMOTE_PORT = "-1";
    private static final String DEFAULT_TRAP_PORT = "162";
    private static final String DEFAULT_TIMEOUT = "-1";
    private static final String DEFAULT_RETRIES = "-1";
    
    // Configuration Node
    private static Preferences pref;

    private static final String COPYRIGHT =
          "\nLicensed Materials - Property of IBM\n" +
          "\n" +
          "5698-TKS\n" +
          "\n" +
          "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n"  +
          "\n" +
          "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
          "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /**
     * Gets the default configuration information for the SnmpManager.
     * @param smcd is the SnmpMgrConfigData object in which configuration 
     * information is returned to the caller
     * @return Preferences returned
     */
    protected static synchronized Preferences 
          getConfigurationData(SnmpMgrConfigData smcd) {
            
        String queueSize = null;           //queue list size
        String retries = null;             //Number of automatic retries
        String acceptAsyncCmnds = null;    //Accept Asynchronous remote commands
        String acceptSyncCmnds = null;     //Accept Synchronous remote commands
        String maxSessions = null;         //Maximum number of sessions held 
        //open.
        String getCommunityName = null;    //SNMP get community name for this
        //SnmpSession
        String setCommunityName = null;    //SNMP set community name for this
        //SnmpSession
        String labelsLocation = null;      //Location of the labels.txt file
        String remotePort = null;          //SNMP Get/Set remote port
        String trapPort = null;            //Trap listener port for this Manager
        String timeOut = null;             //SNMP timeout

        // The sentinel is the literal "error". A stored value equal to "error" is treated as
        // missing and replaced by its default.
        String badConfig = new String("error");
            
        // Uses a local node, separate from the static pref field.
        Preferences pref = ExtendedPreferences.forName(CONFIG_NODE); 
            
        //Get the configuration data for this SnmpManager.
        queueSize = pref.get("queueSize", badConfig);
        acceptAsyncCmnds = pref.get("acceptAsyncCmnds", badConfig);
        acceptSyncCmnds = pref.get("acceptSyncCmnds", badConfig);
        maxSessions = pref.get("maxSessions", badConfig);
        getCommunityName = pref.get("defaultGetCommunityName", badConfig);
        setCommunityName = pref.get("defaultSetCommunityName", badConfig);
        labelsLocation = pref.get("labelsFileLocation", badConfig);
        remotePort = pref.get("defaultRemotePort", badConfig);
        trapPort = pref.get("defaultTrapPort", badConfig);
        timeOut = pref.get("defaultTimeOut", badConfig);
        retries = pref.get("defaultRetries", badConfig);
            
        //If any of the configuration information has no value then give it 
        //a default value.
        if (queueSize.equals(badConfig)) {
            queueSize = DEFAULT_QUEUE_SIZE;
        }
        if (acceptAsyncCmnds.equals(badConfig)) {
            acceptAsyncCmnds = DEFAULT_ACCEPT_ASYNC_CMNDS;
        }
        if (acceptSyncCmnds.equals(badConfig)) {
            acceptSyncCmnds = DEFAULT_ACCEPT_SYNC_CMNDS;
        }
        if (maxSessions.equals(badConfig)) {
            maxSessions = DEFAULT_MAX_SESSIONS;
        }
        if (getCommunityName.equals(badConfig)) {
            getCommunityName = DEFAULT_GET_COMMUNITY_NAME;
        }
        if (setCommunityName.equals(badConfig)) {
            setCommunityName = DEFAULT_SET_COMMUNITY_NAME;
        }
        if (labelsLocation.equals(badConfig)) {
            labelsLocation = DEFAULT_LABELS_LOCATION;
        }
        if (remotePort.equals(badConfig)) {
            remotePort = DEFAULT_REMOTE_PORT;
        }
        if (trapPort.equals(badConfig)) {
            trapPort = DEFAULT_TRAP_PORT;
        }
        if (timeOut.equals(badConfig)) {
            timeOut = DEFAULT_TIMEOUT;
        }
        if (retries.equals(badConfig)) {
            retries = DEFAULT_RETRIES;
        }
 
        //Save that data in the SnmpMgrConfigData object to return to caller.
        smcd.queueSize = queueSize;
        smcd.acceptAsyncCmnds = acceptAsyncCmnds;
        smcd.acceptSyncCmnds = acceptSyncCmnds; 
        smcd.maxSessions = maxSessions;
        smcd.getCommunityName = getCommunityName;
        smcd.setCommunityName = setCommunityName;
        smcd.labelsLocation = labelsLocation;
        smcd.remotePort = remotePort;
        smcd.trapPort = trapPort;
        smcd.timeOut = timeOut;
        smcd.retries = retries;
        
        return pref;
    }

    /**
     * Reads the configuration and prints it to the console.
     */
    public static void main(String[] args) {
        SnmpMgrConfigData smcd = new SnmpMgrConfigData();
        System.out.println("Get Config Data.");
        getConfigurationData(smcd);
        System.out.println(smcd);
     }
    
    /**
     * Sets the default configuration information for the SnmpManager.
     * @param smcd is the SnmpMgrConfigData object in which configuration 
     * information is returned to the caller
     */
    protected static synchronized void setConfigurationData(SnmpMgrConfigData smcd) {
        
        // Writes happen only when the node is absent. An existing node is left untouched, and smcd
        // is not filled in that case.
        Preferences pref = ExtendedPreferences.forName(CONFIG_NODE); 
        
        //If there is no configuration node: create one with defaults.
        if (!pref.nodeExists(CONFIG_NODE))  {
            System.out.println(
                    "No Configuration information for SnmpManager. "+
            "Creating it...");
            
              // Creates the node. The existence check is repeated because creation can fail.
              pref = pref.node(CONFIG_NODE);

              if (!pref.nodeExists(CONFIG_NODE)) {
                  System.out.println(
                    "Could not create SnmpManager Configuration. Giving up!");
                  return;
              }
              // Values are stored under these key names, and each result is assigned into smcd.
              smcd.queueSize = pref.put("queueSize", DEFAULT_QUEUE_SIZE);
              smcd.acceptAsyncCmnds = pref.put("acceptAsyncCmnds", DEFAULT_ACCEPT_ASYNC_CMNDS);
              smcd.acceptSyncCmnds = pref.put("acceptSyncCmnds", DEFAULT_ACCEPT_SYNC_CMNDS);
              smcd.maxSessions = pref.put("maxSessions", DEFAULT_MAX_SESSIONS);
              smcd.getCommunityName = pref.put("defaultGetCommunityName", DEFAULT_GET_COMMUNITY_NAME);
              smcd.setCommunityName = pref.put("defaultSetCommunityName", DEFAULT_SET_COMMUNITY_NAME);
              smcd.labelsLocation = pref.put("labelsFileLocation", DEFAULT_LABELS_LOCATION);
              smcd.remotePort = pref.put("defaultRemotePort", DEFAULT_REMOTE_PORT);
              smcd.trapPort = pref.put("defaultTrapPort", DEFAULT_TRAP_PORT);
              smcd.timeOut = pref.put("defaultTimeOut", DEFAULT_TIMEOUT);
              smcd.retries = pref.put("defaultRetries", DEFAULT_RETRIES);
         } 
        //Else it already exists.
    }
}
