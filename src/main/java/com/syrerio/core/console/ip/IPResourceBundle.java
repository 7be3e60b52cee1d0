package com.syrerio.core.console.ip;

import java.util.ListResourceBundle;

/**
 * Labels of the IP driver's property pages (general, scope, discovery, DHCP nodes, node status).
 */
public class IPResourceBundle extends ListResourceBundle
{
  /**
   * Labels by key. A text ending in a colon labels a value field, and the others are check boxes
   * or headings. getString throws MissingResourceException for an unknown key, so a key renamed
   * here must be renamed where it is looked up.
   */
  private static final Object[][] contents = {
    { "DRIVER_ID", "Driver ID:" },
    { "POLLING_THREADS", "Polling threads:" },
    { "MANAGE_NEW_NETWORKS", "Manage new networks" },
    { "SEEDS", "Seeds:" },
    { "SELECT_DISCOVERY", "Discovery Methods" },
    { "UNSOLICITED", "Discover nodes that send unsolicited pings" },
    { "USE_ARP_DISCOVERY", "Use ARP table discovery" },
    { "USE_PING_SPRAY", "Use ping spray discovery" },
    { "USE_ROUTE_TABLE", "Use routing table discovery" },
    { "POLL_TO_DISCOVER_NODES", "Poll ARP tables to discover nodes" },
    { "PING_TO_DISCOVER_NODES", "Ping to discover nodes" },
    { "INTERVAL_BETWEEN_PINGS", "Interval between pings:" },
    { "PING_SPRAY_MASK", "Ping spray mask:" },
    { "POLL_TO_DISCOVER_ROUTER", "Poll routing tables to discover routers" },
    { "MAX_ROUTING_ENTRIES", "Most routing table entries:" },
    { "UNNUMBERED_IP", "Discover unnumbered IP interfaces" },
    { "DHCP_RANGES", "DHCP address ranges:" },
    { "DELETE_NODES", "Delete nodes down for:" },
    { "MANAGE_WITH_SNMP", "Manage only nodes that answer SNMP" },
    { "USE_SNMP_TO_POLL", "Use SNMP to poll node status" } };

  /**
   * The array is returned as is, not a copy. ListResourceBundle reads the pairs from it when first
   * asked.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
