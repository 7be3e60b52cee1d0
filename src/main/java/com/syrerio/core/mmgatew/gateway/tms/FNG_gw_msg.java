/*
 * Maps fixed string keys to the English texts used for NelService and gateway status messages,
 * error reports, command-line help and security labels, through the standard ListResourceBundle
 * lookup. Each public constant holds a key whose value is the same as its own name, so code can
 * use the constant instead of spelling out the key. The contents table pairs each key with its
 * text. ListResourceBundle reads that table through getContents and builds its key-to-text map on
 * the first lookup, so this class needs no setup of its own. Texts with {0} are MessageFormat
 * patterns; the bundle returns them unchanged, and the caller fills in the argument after lookup.
 */
package com.syrerio.core.mmgatew.gateway.tms;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle loads this class by its fully qualified name using the implicit public
 * no-argument constructor. A subclass for a given locale, named with a suffix such as _fr, would
 * take precedence for that locale and fall back to this class for any keys it lacks.
 */
public class FNG_gw_msg extends ListResourceBundle
{
    private static final String COPYRIGHT = "Licensed Materials  Property of IBM 5698-TKS Copyright IBM Corp. 2000 All Rights Reserved US Government Users Restricted Rights  Use, duplication or disclosure  restricted by GSA ADP Schedule Contract with IBM Corp.";
   /** The strings in the FNG_gw_msg bundle are used to communicate
     *  information about the state of the NelService and the Gateway Services.
     */

    public static final String START_NELP = "START_NELP";
    /**
     * NelService lifecycle keys. Only the already-running text carries an identifier prefix; the
     * starting, stopping and stopped texts are plain sentences.
     */
    public static final String STOPPING_NELP = "STOPPING_NELP";
    public static final String NELP_STOPPED = "NELP_STOPPED";
    public static final String NEL_IS_RUNNING = "NEL_IS_RUNNING";
    public static final String NO_DATABASE = "NO_DATABASE";
    /**
     * The component keys map to short names rather than full sentences. Their texts have no {0}
     * slot and no identifier prefix, so they can be dropped into other patterns as an argument.
     */
    public static final String NELCOMPONENT = "NELCOMPONENT";
    public static final String NO_ENDPOINT = "NO_ENDPOINT";
    public static final String SNMPCOMPONENT = "SNMPCOMPONENT";
    public static final String IPCOMPONENT  = "IPCOMPONENT";
    public static final String GENERICCOMPONENT  = "GENERICCOMPONENT";
    public static final String SNMPMANAGERCOMPONENT  = "SNMPMANAGERCOMPONENT";

    /**
     * Both configuration texts expect one argument in slot {0}. If such a text is formatted
     * without an argument, MessageFormat leaves the literal {0} in the output instead of failing.
     */
    public static final String NO_CONFIG_OBJECT = "NO_CONFIG_OBJECT";
    public static final String DATA_FORMAT_ERROR = "DATA_FORMAT_ERROR";

    /**
     * Plain access and security failure texts with no arguments and no identifier prefix.
     */
    public static final String ACCESS_DENIED = "ACCESS_DENIED";
    public static final String SECURITY_ERROR = "SECURITY_ERROR";

    // Security
    public static final String GWICMP_NAME = "GWICMP_NAME";
    /**
     * Security keys come in _NAME and _DESC pairs. The NAME text is a short identifier such as
     * gatewayICMP or deviceRead, and the DESC text is a readable description of it. A NAME text is
     * the value returned under its key, so editing it changes that returned string, not just
     * wording shown to a user.
     */
    public static final String GWICMP_DESC = "GWICMP_DESC";
    public static final String GWSNMP_NAME = "GWSNMP_NAME";
    public static final String GWSNMP_DESC = "GWSNMP_DESC";
    public static final String GWTYPE_NAME = "GWTYPE_NAME";
    public static final String GWTYPE_DESC = "GWTYPE_DESC";
    public static final String GW_NAME = "GW_NAME";
    public static final String GW_DESC = "GW_DESC";
    public static final String DEVEXE_NAME = "DEVEXE_NAME";
    public static final String DEVEXE_DESC = "DEVEXE_DESC";
    public static final String DEVREAD_NAME = "DEVREAD_NAME";
    public static final String DEVREAD_DESC = "DEVREAD_DESC";
    public static final String DEVWRITE_NAME = "DEVWRITE_NAME";
    public static final String DEVWRITE_DESC = "DEVWRITE_DESC";
    public static final String DEVOWNER_NAME = "DEVOWNER_NAME";
    public static final String DEVOWNER_DESC = "DEVOWNER_DESC";
    public static final String DEVADDRS_NAME = "DEVADDRS_NAME";
    public static final String DEVADDRS_DESC = "DEVADDRS_DESC";
    public static final String DEV_NAME = "DEV_NAME";
    public static final String DEV_DESC = "DEV_DESC";

    /**
     * The text ends with two spaces and a newline, so whatever is printed after it starts on a new
     * line.
     */
    public static final String GATEWAY_STOPPED = "GATEWAY_STOPPED";

    // IP Gateway Service Related Properties
    public static final String START_GATEWIP = "START_GATEWIP";
    /**
     * The IP, SNMP and generic service groups each have the same five keys: starting, already
     * running, started, start failed and stopped. Only the already-running and start-failed texts
     * carry identifier prefixes, and the stopped texts end without a period.
     */
    public static final String IPIS_RUNNING = "IPIS_RUNNING";
    public static final String IP_STARTUP = "IP_STARTUP";
    public static final String IP_START_FAILED = "IP_START_FAILED";
    public static final String IP_STOP = "IP_STOP";

    // SNMP Gateway Service Related Properties
    public static final String START_GATEWSNMP = "START_GATEWSNMP";
    public static final String SNMPIS_RUNNING = "SNMPIS_RUNNING";
    public static final String SNMP_STARTUP = "SNMP_STARTUP";
    public static final String SNMP_START_FAILED = "SNMP_START_FAILED";
    public static final String SNMP_STOP = "SNMP_STOP";
    /**
     * These two keys extend the SNMP service group, and both texts carry identifier prefixes.
     * AO_ILLEGAL_COMMAND is declared here rather than with the other AO_ keys, and its row in the
     * table sits in the same place; table order has no effect on lookup.
     */
    public static final String CANT_START_SNMP = "CANT_START_SNMP";
    public static final String AO_ILLEGAL_COMMAND = "AO_ILLEGAL_COMMAND";

    // Generic Gateway Service Related Properties
    public static final String START_GATEWGEN = "START_GATEWGEN";
    public static final String GENIS_RUNNING = "GENIS_RUNNING";
    public static final String GEN_STARTUP = "GEN_STARTUP";
    public static final String GEN_START_FAILED = "GEN_START_FAILED";
    public static final String GEN_STOP = "GEN_STOP";

    // Action Object Related Properties
    public static final String AO_LOG_STARTED="AO_LOG_STARTED";
    /**
     * Action-object texts all start with an identifier prefix. Some end with a newline, some with
     * a space and a newline, and others with nothing, so printed output only breaks lines after
     * the first two kinds.
     */
    public static final String AO_ADDRESS_FAILURE = "AO_ADDRESS_FAILURE";
    public static final String AO_NOT_IMPLEMENTED = "AO_NOT_IMPLEMENTED";
    public static final String AO_NO_RESOLVED_ADDRESSES = "AO_NO_RESOLVED_ADDRESSES";
    public static final String AO_ALL_RESOLVED_ADDRESSES = "AO_ALL_RESOLVED_ADDRESSES";
    public static final String AO_DATA_REQUIRED = "AO_DATA_REQUIRED";
    /**
     * AO_DATA_MUST_MATCH and AO_UNEQUAL_ARGS report count mismatches. Neither takes an argument,
     * so the actual counts do not appear in the text.
     */
    public static final String AO_DATA_MUST_MATCH = "AO_DATA_MUST_MATCH";
    public static final String AO_DATA_NOT_NEEDED = "AO_DATA_NOT_NEEDED";
    public static final String AO_OID_FORMAT = "AO_OID_FORMAT";
    public static final String AO_INCORRECT_COMMAND = "AO_INCORRECT_COMMAND";
    public static final String AO_DATA_CONTENT = "AO_DATA_CONTENT";
    public static final String AO_ADDRESS_REQUIRED = "AO_ADDRESS_REQUIRED";
    public static final String AO_INCORRECT = "AO_INCORRECT";
    public static final String AO_LISTENER_ALTERED ="AO_LISTENER_ALTERED";
    public static final String AO_RESULT_LISTENER_ALTERED ="AO_RESULT_LISTENER_ALTERED";
    public static final String AO_UNEQUAL_ARGS = "AO_UNEQUAL_ARGS";
    public static final String AO_INCORRECT_MODE = "AO_INCORRECT_MODE";
    public static final String AO_COMMAND_REQUIRED="AO_COMMAND_REQUIRED";
    public static final String AO_INCOMPLETE_ARGS="AO_INCOMPLETE_ARGS";
    public static final String AO_INTERNAL_ERROR="AO_INTERNAL_ERROR";
    public static final String AO_ILLEGAL_ADDRESS_TYPE="AO_ILLEGAL_ADDRESS_TYPE";
    public static final String AO_NO_NEL_SERVICE="AO_NO_NEL_SERVICE";
    public static final String AO_UNEXPLAINED_NEL="AO_UNEXPLAINED_NEL";
    public static final String AO_NOT_IN_IDLE="AO_NOT_IN_IDLE";
    public static final String AO_NEL_NOT_AVAILABLE="AO_NEL_NOT_AVAILABLE";
    public static final String AO_NOT_GATEWAY="AO_NOT_GATEWAY";
    public static final String AO_GATEWAY_ERROR="AO_GATEWAY_ERROR";
    public static final String AO_NOT_IDLE="AO_NOT_IDLE";
    /**
     * Both texts take the IP address in {0} and have no identifier prefix, unlike the other AO_
     * keys. They differ only in the stated reason: no gateway was resolved, or the security check
     * failed.
     */
    public static final String AO_ADDRESS_NOT_SENT="AO_ADDRESS_NOT_SENT";
    public static final String AO_ADDRESS_NOT_SENT_SEC="AO_ADDRESS_NOT_SENT_SEC";


    // Specific Format Properties for IP
    public static final String WHICH_GATEWAY = "WHICH_GATEWAY";
    /**
     * Each of these texts takes one argument in {0}. POSSIBLE ends with a colon and a newline so
     * that a list of commands can follow directly on the next line.
     */
    public static final String POSSIBLE = "POSSIBLE";
    public static final String NOT_RUNNING = "NOT_RUNNING";

    // Properties to provide user instruction at IP and SNMP CLI level
    public static final String NEED_GATEWAY = "NEED_GATEWAY";
    /**
     * The embedded newline followed by a space puts the second sentence on its own line, indented
     * by one space.
     */
    public static final String NEED_IP = "NEED_IP";

    // Specific Format Properties for AO IP
    public static final String AOGENERIC_NOTCREATED = "AOGENERIC_NOTCREATED";
    /**
     * The DUMP_ label texts pad each label with spaces so that all their colons line up in one
     * column. Each takes its value in {0} and ends with a newline. For example, formatting
     * DUMP_HOPS with 3 gives "Hops" padded to the colon, then " 3 " and a newline. DUMP_TRACEROUTE
     * has no slot and serves as the header line.
     */
    public static final String DUMP_STATUS = "DUMP_STATUS";
    public static final String AOIP_NOTCREATED = "AOIP_NOTCREATED";
    public static final String DUMP_TRACEROUTE = "DUMP_TRACEROUTE";
    public static final String DUMP_SOURCE = "DUMP_SOURCE";
    public static final String DUMP_DESTINATION = "DUMP_DESTINATION";
    public static final String DUMP_TIME = "DUMP_TIME";
    public static final String DUMP_HOPS = "DUMP_HOPS";
    public static final String DUMP_INFO = "DUMP_INFO";
    /**
     * NOT_ENOUGH and TOO_MANY end with the same sentence that REFERENCE holds on its own, "Refer
     * to list command for correct syntax." That sentence starts after an embedded newline, so it
     * prints on a separate line.
     */
    public static final String NOT_ENOUGH = "NOT_ENOUGH";
    public static final String REFERENCE = "REFERENCE";
    public static final String TOO_MANY = "TOO_MANY";
    /**
     * Three separate texts cover three community-name errors: the whole community information
     * missing, the CommunityName keyword missing, and the equals sign after it missing.
     */
    public static final String NEED_COMMUNITY = "NEED_COMMUNITY";
    public static final String NEED_COMMUNITYNAME = "NEED_COMMUNITYNAME";
    public static final String COMMUNITY_SYNTAX = "COMMUNITY_SYNTAX";
    public static final String SAMPLE_OID = "SAMPLE_OID";

    // Specific Format Properties for AO SNMP
    public static final String AOSNMP_NOTCREATED = "AOSNMP_NOTCREATED";

    // Generic Format Properties for CLI state and errors
    public static final String RUNNING_STATE = "RUNNING_STATE";
    /**
     * Both state texts take a name in {0}. For example, formatting RUNNING_STATE with the
     * IPCOMPONENT text gives "Gateway IP Service state:   RUNNING" followed by a newline.
     */
    public static final String NOT_RUNNING_STATE = "NOT_RUNNING_STATE";
    public static final String SNMP_CLI_FAILED = "SNMP_CLI_FAILED";
    /**
     * The {0} slot in SNMP_CLI_EXCEPTION is filled with an object. MessageFormat renders any
     * argument that is not a number or date through its toString, so an exception object prints as
     * its class name and message.
     */
    public static final String SNMP_CLI_EXCEPTION = "SNMP_CLI_EXCEPTION";
    public static final String WCMD_SYNTAX_ERROR = "WCMD_SYNTAX_ERROR";

    /**
     * Each pair gives the stopped and active wording for one status line. Both texts in a pair
     * share the same leading label and end with a newline, so either can take the same place in
     * the output.
     */
    public static final String QUEUE_STOPPED = "QUEUE_STOPPED";
    public static final String QUEUE_ACTIVE = "QUEUE_ACTIVE";
    public static final String DISPATCHER_STOPPED = "DISPATCHER_STOPPED";
    public static final String DISPATCHER_ACTIVE = "DISPATCHER_ACTIVE";
    /**
     * Unlike the command-line texts near them, these two address texts end with a period and no
     * newline.
     */
    public static final String CLI_BAD_ENDPOINT_ADDRESS = "CLI_BAD_ENDPOINT_ADDRESS";
    public static final String CLI_BAD_GATEWAY_ADDRESS = "CLI_BAD_GATEWAY_ADDRESS";
    /**
     * BAD_TRACE_VALUE ends with the same syntax reference sentence as the other command-line error
     * texts.
     */
    public static final String BAD_TRACE_VALUE = "BAD_TRACE_VALUE";
    /**
     * Plain text with no argument and no identifier prefix, ending in a newline.
     */
    public static final String ILLEGAL_RET_VALUE = "ILLEGAL_RET_VALUE";

/**
 * ListResourceBundle calls this when it first needs a key and caches the resulting map, so it is
 * not called on every lookup. It returns the shared static array itself, so any change a caller
 * makes to the array would affect every user of the class.
 */
public Object[][] getContents() {
    return contents;
}		
 /**
  * Each row is a pair of key and text. ListResourceBundle throws NullPointerException if a key or
  * text is null when it builds its map, and if a key appears twice the later row replaces the
  * earlier one. A key declared above but missing from this table makes getString throw
  * MissingResourceException.
  */
 private static final Object[][] contents = {

  {START_NELP, "The NelService is starting."},
  {STOPPING_NELP, "The NelService is stopping."},
  {NELP_STOPPED, "The NelService has stopped."},
  {NEL_IS_RUNNING, "FNGGW0004W The NelService is already running."},
  {NO_DATABASE, "FNGGW0005E NelService failed to start the IPOP service.  No database services are available."},
  {NELCOMPONENT, "Nel."},
  {NO_ENDPOINT, "FNGGW0007E Endpoints must be provided for the NelService to resolve."},
  {SNMPCOMPONENT, "Gateway SNMP Service"},
  {IPCOMPONENT, "Gateway IP Service"},
  {GENERICCOMPONENT, "Gateway Generic Service"},
  {SNMPMANAGERCOMPONENT, "SNMP Manager"},

  // Strings for configuration errors
  {NO_CONFIG_OBJECT, "Configuration variable {0} is not supported."},
  {DATA_FORMAT_ERROR, "Configuration value {0} is not formatted correctly."},

  {ACCESS_DENIED, "Access denied."},
  {SECURITY_ERROR, "Error retrieving resource from security database."},

  // Security
  {GWICMP_NAME, "gatewayICMP"},
  {GWICMP_DESC, "Access right to execute ICMP requests (ping, traceroute) on devices reached through this gateway"},
  {GWSNMP_NAME, "gatewaySNMP"},
  {GWSNMP_DESC, "Access right to execute SNMP requests (ping, traceroute) on devices reached through this gateway"},
  {GWTYPE_NAME, "gatewayType"},
  {GWTYPE_DESC, "The type of this gateway: IP, SNMP or Generic"},
  {GW_NAME, "Gateway"},
  {GW_DESC, "Gateway Service"},
  {DEVEXE_NAME, "deviceExe"},
  {DEVEXE_DESC, "Access right to issue requests that do not query or modify data to the devices in this group; used for ping and traceroute operations"},
  {DEVREAD_NAME, "deviceRead"},
  {DEVREAD_DESC, "Access right to issue data-querying requests to the devices in this group; used for SNMP GET and GETNEXT operations"},
  {DEVWRITE_NAME, "deviceWrite"},
  {DEVWRITE_DESC, "Access right to issue data-modifying requests to the devices in this group; used for SNMP SET operations"},
  {DEVOWNER_NAME, "deviceOwnerName"},
  {DEVOWNER_DESC, "The name of the organization that controls this device group"},
  {DEVADDRS_NAME, "deviceAddresses"},
  {DEVADDRS_DESC, "The network addresses of the devices included in this device group"},
  {DEV_NAME, "DeviceGroup"},
  {DEV_DESC, "A device or group of devices accessed through the NELS or Gateway Service"},

  {GATEWAY_STOPPED, "Gateway is stopped (not accepting new requests).  \n"},

  // IP Gateway Service Related Properties
  {START_GATEWIP, "Starting Gateway IP Service."},
  {IPIS_RUNNING, "FNGGW0101W The Gateway IP Service is already running."},
  {IP_STARTUP, "The Gateway IP Service has started successfully."},
  {IP_START_FAILED, "FNGGW0104E The Gateway IP Service failed to start."},
  {IP_STOP, "The Gateway IP Service has stopped"},
  
  // SNMP Gateway Service Related Properties
  {START_GATEWSNMP, "Starting Gateway SNMP Service."},
  {SNMPIS_RUNNING, "FNGGW0151W The Gateway SNMP Service is already running."},
  {SNMP_STARTUP, "The Gateway SNMP Service has started successfully."},
  {SNMP_START_FAILED, "FNGGW0153E The Gateway SNMP Service failed to start."},
  {SNMP_STOP, "The Gateway SNMP Service has stopped"},
  {CANT_START_SNMP, "FNGGW0155E The Gateway SNMP Service cannot start the SNMP Manager."},
  {AO_ILLEGAL_COMMAND,"FNGGW0156E Command not supported."},

  // Generic Gateway Service Related Properties
  {START_GATEWGEN, "Starting Gateway Generic Service."},
  {GENIS_RUNNING, "FNGGW0201W The Gateway Generic Service is already running."},
  {GEN_STARTUP, "The Gateway Generic Service has started successfully."},
  {GEN_START_FAILED, "FNGGW0203E The Gateway Generic Service failed to start."},
  {GEN_STOP, "The Gateway Generic Service has stopped"},

  {AO_LOG_STARTED,"FNGGW0251I Action Object has started the log."},
  {AO_ADDRESS_FAILURE,"FNGGW0252E Address translation failed.\n"},
  {AO_NOT_IMPLEMENTED,"FNGGW0253E Function is not implemented at the current time."},
  {AO_NO_RESOLVED_ADDRESSES,
  "FNGGW0254E No valid endpoint addresses are available to execute the command.\n"},
  {AO_ALL_RESOLVED_ADDRESSES,
  "FNGGW0255E All specified endpoint addresses cannot execute the command. \n"},
  {AO_DATA_REQUIRED,"FNGGW0256E A Data block is required to perform an Execute. \n"},
  {AO_DATA_MUST_MATCH,"FNGGW0257E Number of data arguments must match targets"},
  {AO_DATA_NOT_NEEDED,"FNGGW0258E Data is not needed for this command"},
  {AO_OID_FORMAT,"FNGGW0259E Format of supplied OID is incorrect"},
  {AO_INCORRECT_COMMAND,"FNGGW0260E Command is incorrect for this Action Object"},
  {AO_DATA_CONTENT,"FNGGW0261E Data content appears incorrect"},
  {AO_ADDRESS_REQUIRED,"FNGGW0262E Required target addresses are missing"},
  {AO_INCORRECT,"FNGGW0263E Incorrect"},
  {AO_LISTENER_ALTERED,"FNGGW0264E "},
  {AO_RESULT_LISTENER_ALTERED,"FNGGW0265E "},
  {AO_UNEQUAL_ARGS,"FNGGW0266E Both address sets must be equal in size"},
  {AO_INCORRECT_MODE,"FNGGW0267E Incorrect mode."},
  {AO_COMMAND_REQUIRED,"FNGGW0268E A command is required to perform an Execute"},
  {AO_INCOMPLETE_ARGS,"FNGGW0269E All arguments required for execution haven't been supplied"},
  {AO_INTERNAL_ERROR,"FNGGW0270E Index into addresses is out of range."},
  {AO_ILLEGAL_ADDRESS_TYPE,"FNGGW0271E Incorrect Address Type parameter passed"},
  {AO_NO_NEL_SERVICE,"FNGGW0272E Unable to find a Nel Service."},
  {AO_UNEXPLAINED_NEL,"FNGGW0273E Error attempting to locate the Nel Service."},
  {AO_NOT_IN_IDLE,"FNGGW0274E Must be in IDLE mode to execute the method."},
  {AO_NEL_NOT_AVAILABLE,"FNGGW0275E The NelService cannot be located for this ActionObject"},
  {AO_NOT_GATEWAY,"FNGGW0276E The supplied network address is required to be a Gateway"},
  {AO_GATEWAY_ERROR,"FNGGW0277E Cannot find any gateway for this ActionObject."},
  {AO_NOT_IDLE,"FNGGW0278E The action object is not currently idle.  This command cannot be processed while a request is in progress."}, 
  {AO_ADDRESS_NOT_SENT,"Request with IP address {0} is not being sent to a gateway. A gateway was not successfully resolved for this IP address."}, 
  {AO_ADDRESS_NOT_SENT_SEC,"Request with IP address {0} is not being sent to a gateway. The request failed due to security authorization."}, 

  // Specific Properties for IP Command Line Features
  {WHICH_GATEWAY, "Gateway {0} is not found."},
  {POSSIBLE, "Possible commands are supported for the {0}: \n"},
  {NOT_RUNNING, "Gateway {0} is not currently running.  \n"}, 

  // Properties to provide user instruction at IP and SNMP CLI level
  {NEED_GATEWAY, "Requires a target IP address to resolve a gateway. \n Refer to list command for correct syntax. \n"},
  {NEED_IP, "Requires a target IP address. \n Refer to list command for correct syntax. \n"},
  

  // Specific Properties for IP Action Object
  {AOGENERIC_NOTCREATED, "FAILURE: ActionObjectGeneric was not created"},
  {DUMP_STATUS, "Status:  {0}.  \n"},
  {AOIP_NOTCREATED, "FAILURE: ActionObjectIP was not created"},
  {DUMP_TRACEROUTE, "%%%%%  Dumping contents of Trace Route %%%%"},
  {DUMP_SOURCE, "Source                   : {0} \n"},
  {DUMP_DESTINATION, "Destination              : {0} \n"},
  {DUMP_TIME,  "Time                     : {0} \n"},
  {DUMP_HOPS, "Hops                     : {0} \n"},
  {DUMP_INFO, "Info                     : {0} \n"},
  {NOT_ENOUGH, "Insufficient number of arguments to process command.\n Refer to list command for correct syntax. \n"},
  {REFERENCE, "Refer to list command for correct syntax. \n"},
  {TOO_MANY, "More arguments are provided than are required \n Refer to list command for correct syntax. \n"},
  {NEED_COMMUNITY, "Missing Community Name Information in command line.\n"},
  {NEED_COMMUNITYNAME, "Missing 'CommunityName' keyword in command line.\n"},
  {COMMUNITY_SYNTAX, "Missing Syntax ( = after CommunityName) in command line.\n"},
  {SAMPLE_OID, "Sample list of MIB II Oids"},
  
  // Specific Properties for Action Object  SNMP
  {AOSNMP_NOTCREATED, "FAILURE: ActionObjectSNMP was not created"},

  // CLI state and error messages
  {RUNNING_STATE, "{0} state:   RUNNING\n"},
  {NOT_RUNNING_STATE, "{0} state:   NOT RUNNING\n"},
  {SNMP_CLI_FAILED, "SNMP request failed. \n No results were returned.\n  See trace for more information. \n"},
  {SNMP_CLI_EXCEPTION, "SNMP request failed. \n Exception  {0} returned.\n  See trace for more information. \n"},
  {WCMD_SYNTAX_ERROR, "Syntax error. \n Refer to list command for correct syntax. \n"},

  // Queue status
  {QUEUE_STOPPED, "Queue Status: stopped (not accepting new requests). \n"},
  {QUEUE_ACTIVE, "Queue Status: active. \n"},

  // Dispatcher status
  {DISPATCHER_STOPPED, "Dispatcher Status: stopped (not dispatching new requests). \n"},
  {DISPATCHER_ACTIVE, "Dispatcher Status: active. \n"},


   {CLI_BAD_ENDPOINT_ADDRESS, "The endpoint address is not valid and cannot be used to execute the command."},
   {CLI_BAD_GATEWAY_ADDRESS, "The gateway address is not valid and cannot be used to execute the command."},
   {BAD_TRACE_VALUE, "The trace value provided is not supported.\n Refer to list command for correct syntax. \n"},
   {ILLEGAL_RET_VALUE, "Internal error retrieving results. \n"},

  };
}
