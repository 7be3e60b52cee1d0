package com.syrerio.core.console.gateway;

import java.util.ListResourceBundle;

/**
 * Texts of the gateway and NEL pages: the gateway service settings, the gateway scopes of the NEL
 * service, its default gateways and the ORB browser.
 */
public class GatewayResources extends ListResourceBundle
{
  /**
   * A key ending in _COL is a table column header. The same key without it labels the matching
   * form field, and that text ends with a colon. GATEWAY_SCOPE and GATEWAY_SCOPE_TITLE now hold
   * the same text under separate keys. Button texts that end in "..." open a page.
   */
  private static final Object[][] contents = {
    { "GENERAL", "General" },
    { "NUM_OF_THREADS", "Number of threads:" },
    { "NUM_OF_QUEUES", "Number of queues:" },
    { "GATEWAY_PING", "Ping" },
    { "PING_DATA_SIZE", "Data size (bytes):" },
    { "PING_MAXIMUM_HOP_COUNT", "Most hops:" },
    { "PING_TIMEOUT", "Timeout (milliseconds):" },
    { "PING_TIME_TO_LIVE", "Time to live:" },
    { "REQUIRES_RESTART", "The changes take effect when the service is started again." },
    { "GATEWAY_SCOPE", "Gateway Scope" },
    { "GATEWAY_SCOPE_TITLE", "Gateway Scope" },
    { "DEFAULT_GATEWAYS", "Default Gateways" },
    { "DEFAULT_GATEWAYS_DESC", "The default gateway of each service takes the requests for addresses that no gateway scope covers." },
    { "GATEWAY_SNMP_SERVICE", "SNMP Gateway" },
    { "GATEWAY_IP_SERVICE", "IP Gateway" },
    { "GATEWAY_SERVICE", "Gateway service:" },
    { "GATEWAY_SERVICE_COL", "Gateway Service" },
    { "ORBID", "ORB:" },
    { "ORBID_COL", "ORB" },
    { "NAMESPACE", "Namespace" },
    { "IPADDRESS", "IP Address" },
    { "GATEWAY_IP_ADDRESS", "Gateway address:" },
    { "SUBNET_MASK", "Subnet mask:" },
    { "SUBNET_MASK_COL", "Subnet Mask" },
    { "NAT_ID", "NAT ID" },
    { "NAT_NAME", "NAT:" },
    { "NAT_NAME_COL", "NAT" },
    { "BROWSE", "Browse..." },
    { "FIND", "Find" },
    { "GATEWAY_BROWSE_ORBS_TITLE", "Browse ORBs" },
    { "ENDPOINT_CACHE_SIZE", "Endpoint cache size:" },
    { "ENDPOINT_AGING", "Endpoint cache aging (minutes):" },
    { "DEFAULT_BANDWIDTH", "Default bandwidth:" },
    { "DEFAULT_QOS_LEVEL", "Default quality of service level:" },
    { "IGNORE_QOS", "Ignore the quality of service" },
    { "ADD", "Add..." },
    { "EDIT", "Edit..." },
    { "REMOVE", "Remove" } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
