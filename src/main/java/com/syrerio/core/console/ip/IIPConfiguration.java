/*
 * Holds the preference node paths and the key strings that the IP Driver property panels pass to
 * ConfigCache.getPreferenceItem to reach each stored setting. The constants are only names: the
 * default value and the editor for each setting come from the panel that reads it.
 */
package com.syrerio.core.console.ip;

/**
 * The IIPConfiguration interface provides the symbolic names for elements
 * of the configuration.
 */
public interface IIPConfiguration {

    /**
     * Persistent access to the configuration properties.
     */
    public static final String CONFIG_NODE = "/com/syrerio/mmip/ipdriver/config";

    /**
     * Persistent access to the scope properties.
     */
    public static final String SCOPE_NODE = "/com/syrerio/mmip/ipdriver/scope";
    
    /**
     * Persistent access keys to the configuration properties.
     */
    public static final String KEY_UNSOLICITED_PING_ENABLED = "unsolicitedPingDiscoveryEnabled";
    /**
     * The ARP, ping spread and route table groups each have an enabled key, an interval key and an
     * at-time key. Of the ARP group, the interval key is the one edited on the ARP Table page.
     */
    public static final String KEY_ARP_TABLE_DISCOVERY_ENABLED = "arpTableDiscoveryEnabled";
    public static final String KEY_ARP_TABLE_DISCOVERY_INTERVAL = "arpTableDiscoveryInterval";
    public static final String KEY_ARP_TABLE_DISCOVERY_AT_TIME = "arpTableDiscoveryAtTime";
    public static final String KEY_PING_SPREAD_DISCOVERY_ENABLED = "pingSpreadDiscoveryEnabled";
    public static final String KEY_PING_SPREAD_DISCOVERY_INTERVAL = "pingSpreadDiscoveryInterval";
    public static final String KEY_PING_SPREAD_DISCOVERY_AT_TIME = "pingSpreadDiscoveryAtTime";
    /**
     * The ping spread interval, mask and between-pings keys back the three fields of the Ping
     * Spray page.
     */
    public static final String KEY_PING_SPREAD_PINGS_INTERVAL = "pingSpreadIntervalBetweenPings";
    public static final String KEY_PING_SPREAD_MASK = "pingSpreadMask";
    public static final String KEY_ROUTE_TABLE_DISCOVERY_ENABLED = "routeTableDiscoveryEnabled";
    public static final String KEY_ROUTE_TABLE_DISCOVERY_INTERVAL = "routeTableDiscoveryInterval";
    public static final String KEY_ROUTE_TABLE_DISCOVERY_AT_TIME = "routeTableDiscoveryAtTime";
    /**
     * The stored string is maxRouteTablePoll, which does not follow the constant's name, so search
     * persisted data by that string.
     */
    public static final String KEY_NUM_OF_ROUTE_POLL = "maxRouteTablePoll";
    /**
     * Edited on the DHCP Nodes page together with the dhcp key below.
     */
    public static final String KEY_DHCP_NODE_DOWN_DELETE_INTERVAL = "dhcpNodeDownDeleteInterval";
    public static final String KEY_NODE_DOWN_DELETE_INTERVAL = "nodeDownDeleteInterval";
    public static final String KEY_NUMBER_OF_THREAD = "numberOfThread";
    public static final String KEY_DO_UNNUMBERED_IP = "doUnnumberedIp";
    public static final String KEY_UNMANAGE_NONSNMP = "unmanageNonsnmp";
    public static final String KEY_MANAGE_ALL_NETWORKS = "manageAllNetworks";
    public static final String KEY_SNMP_STATUS_POLL_ENABLED = "snmpStatusPollEnabled";
    public static final String KEY_DHCP = "dhcp";

    /**
     * Persistent access keys in the scope.
     */
    public static final String KEY_SEEDS = "seeds";
    public static final String KEY_ID = "id";
}
