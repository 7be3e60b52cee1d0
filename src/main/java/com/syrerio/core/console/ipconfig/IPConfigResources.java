package com.syrerio.core.console.ipconfig;

import java.util.ListResourceBundle;

/**
 * Texts of the IP configuration pages: the NAT explorer, its tables and the pages that create NATs
 * and wildcard ranges and edit the SNMP values of an address or of a NAT's defaults.
 */
public class IPConfigResources extends ListResourceBundle
{
  /**
   * Keys must stay unique: ListResourceBundle puts the pairs into a map, so a repeated key
   * silently replaces the earlier one. A key missing here makes getString throw
   * MissingResourceException. The titles holding {0} expect the caller to fill in a name.
   */
  private static final Object[][] contents = {
    { "NAVIGATE_ALL_TITLE", "IP Configuration" },
    { "ALL_NATS", "NATs" },
    { "DEFAULT_NAT", "Default NAT" },
    { "ADDRESSES", "IP Addresses" },
    { "WILDCARDS", "Wildcard Ranges" },
    { "NAT_COL_NAME", "NAT" },
    { "NAT_ID_LABEL", "NAT ID" },
    { "NAME_COL_LABEL", "Name" },
    { "ADDRESS_COL_LABEL", "IP Address" },
    { "WILDCARD_COL_LABEL", "Wildcard Range" },
    { "PORT_LABEL", "Port:" },
    { "RETRIES_LABEL", "Retries:" },
    { "TIMEOUT_LABEL", "Timeout (milliseconds):" },
    { "READ_CNAME_LABEL", "Read community name:" },
    { "WRITE_CNAME_LABEL", "Write community name:" },
    { "SEC_GROUP_LABEL", "Device security group:" },
    { "CUST_NAME_LABEL", "Customer name:" },
    { "USE_DEFAULT_LABEL", "Use default" },
    { "SNMP_SHEET_TITLE", "SNMP" },
    { "COMMUNITY_SHEET_TITLE", "Community Names" },
    { "SECURITY_SHEET_TITLE", "Security" },
    { "CREATE_NAT_TITLE", "Create NAT" },
    { "NAT_NAME_LABEL", "NAT name:" },
    { "CREATE_ADDRESS_TITLE", "Create IP Address or Range" },
    { "CREATE_NAT_ADDRESS_TITLE", "Create IP Address or Range in {0}" },
    { "RANGE_SHEET_TITLE", "Address" },
    { "RANGE_SHEET_DESC", "An IP address, or a range such as 10.22.* or 10.22.5-49" },
    { "WILDCARD", "Address or range:" },
    { "EDIT_ADDRESS_TITLE", "SNMP Values of {0}" },
    { "EDIT_DEFAULTS_TITLE", "Default SNMP Values" },
    { "EDIT_NAT_DEFAULTS_TITLE", "Default SNMP Values of {0}" } };

  /**
   * ListResourceBundle calls this once, on its first lookup, and builds its table from the
   * returned array.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
