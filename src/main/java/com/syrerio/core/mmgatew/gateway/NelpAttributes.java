package com.syrerio.core.mmgatew.gateway;

import com.syrerio.util.configuration.ExtendedPreferences;
import java.util.Vector;

/**
 * The NEL service's view of its configuration: the gateways of each type, kept in the nodes
 * CONFIG_SNMP_NODE, CONFIG_IP_NODE and CONFIG_GENERIC_NODE as entries
 * "orbOid = net;mask;natId[:net;mask;natId...]", and the default gateway of each type, kept
 * in CONFIG_NODE under the KEY_DEFAULTGATEWAY* keys.
 */
public class NelpAttributes implements NelpConstants {

  /**
   * These stay empty and the defaults null when load is skipped, so a verify-only instance reports
   * no gateways.
   */
  private Vector snmpGateways = new Vector();
  private Vector ipGateways = new Vector();
  private Vector genericGateways = new Vector();
  private String defaultSnmpGateway = null;
  private String defaultIpGateway = null;
  private String defaultGenericGateway = null;

  /**
   * Loads the current configuration.
   */
  public NelpAttributes() {
    load();
  }

  /**
   * @param verifyOnly true when the object only checks new values (configuration veto), so
   * nothing is loaded.
   */
  public NelpAttributes(boolean verifyOnly) {
    if (!verifyOnly) {
      load();
    }
  }

  private void load() {
    snmpGateways = loadGateways(CONFIG_SNMP_NODE);
    ipGateways = loadGateways(CONFIG_IP_NODE);
    genericGateways = loadGateways(CONFIG_GENERIC_NODE);
    ExtendedPreferences pref = ExtendedPreferences.forName(CONFIG_NODE);
    defaultSnmpGateway = pref.get(KEY_DEFAULTGATEWAYSNMP, null);
    defaultIpGateway = pref.get(KEY_DEFAULTGATEWAYIP, null);
    defaultGenericGateway = pref.get(KEY_DEFAULTGATEWAYGENERIC, null);
  }

  /**
   * The entries of a gateway node, each as "orbOid:value".
   */
  private static Vector loadGateways(String node) {
    Vector v = new Vector();
    ExtendedPreferences pref = ExtendedPreferences.forName(node);
    String[] keys = pref.keys();
    // A node with no keys gives an empty Vector; keys whose value is null or empty are skipped.
    for (int i = 0; keys != null && i < keys.length; i++) {
      String value = pref.get(keys[i], null);
      if (value != null && value.length() > 0) {
        v.addElement(keys[i] + ":" + value);
      }
    }
    return v;
  }

  /**
   * @param gwType GatewaySNMP, GatewayIP or GatewayGeneric.
   * @return a Vector of gateway definition strings "orbOid:net;mask;natId[:...]".
   */
  public Vector getGateways(String gwType) {
    // Any type other than SNMP or IP, null included, falls through to the generic list. The stored
    // Vector itself is returned, not a copy.
    if (KEY_GATEWAYSNMP.equalsIgnoreCase(gwType)) {
      return snmpGateways;
    } else if (KEY_GATEWAYIP.equalsIgnoreCase(gwType)) {
      return ipGateways;
    }
    return genericGateways;
  }

  public String getDefaultSnmpGateway() {
    return defaultSnmpGateway;
  }

  public String getDefaultIpGateway() {
    return defaultIpGateway;
  }

  public String getDefaultGenericGateway() {
    return defaultGenericGateway;
  }

  /**
   * Checks a new value before the configuration store takes it.
   * @param node the last name of the changed node.
   * @param key the changed key.
   * @param value the new value, null or empty when the key is removed.
   * @throws NoSuchObjectException when the node or key is not one of the NEL service's.
   * @throws Exception when the value is not a valid gateway definition.
   */
  public void verifyAttr(String node, String key, String value) throws NoSuchObjectException, Exception {
    // Only the last path element is compared; a node without '/' is used whole.
    String nodeName = node.substring(node.lastIndexOf('/') + 1);
    if (nodeName.equalsIgnoreCase(KEY_GATEWAYSNMP) || nodeName.equalsIgnoreCase(KEY_GATEWAYIP)
        || nodeName.equalsIgnoreCase(KEY_GATEWAYGENERIC)) {
      // Removing or emptying a gateway entry is always accepted.
      if (value == null || value.length() == 0) {
        return;
      }
      // A null result from the parser marks the value as no valid gateway definition.
      if (NelpGatewayParser.parseGatewayElements(key, value) == null) {
        throw new GatewayException("DATA_FORMAT_ERROR", MSGFILE, key + "=" + value, null);
      }
    } else if (CONFIG_NODE.endsWith("/" + nodeName)) {
      if (!key.equalsIgnoreCase(KEY_DEFAULTGATEWAYSNMP) && !key.equalsIgnoreCase(KEY_DEFAULTGATEWAYIP)
          && !key.equalsIgnoreCase(KEY_DEFAULTGATEWAYGENERIC)) {
        throw new NoSuchObjectException("NO_CONFIG_OBJECT", MSGFILE, key, null);
      }
      // An empty value clears a default; any other value goes through Oid.fromString only so that
      // a malformed oid throws.
      if (value != null && value.length() > 0) {
        com.syrerio.core.oid.Oid.fromString(value);
      }
    } else {
      throw new NoSuchObjectException("NO_CONFIG_OBJECT", MSGFILE, node, null);
    }
  }
}
