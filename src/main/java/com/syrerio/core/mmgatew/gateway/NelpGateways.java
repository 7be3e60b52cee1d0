package com.syrerio.core.mmgatew.gateway;

import com.ibm.logging.IGate;
import com.syrerio.ipop.client.NELNetworkObject;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * NelpGateways - Class to handle all the configured gateways.
 *
 */
public class NelpGateways implements AttributesListener, NelpConstants {

  private static final String sClassRevision =
    "@(#)70 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/NelpGateways.java, mm_gatew, tks_1.1.0 00/12/11 12:41:26";

  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Co.\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Example Co. 1999, 2001" +
    " All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Co.\n";


  public static int GENERIC = 0;
  public static int IP = 1;
  public static int SNMP = 2;

  private Vector gateways = null;
  private String gatewayType = null;
  private String serviceName = null;

  private com.syrerio.core.orb.info.ORBOid defaultGateway = null;
  private com.syrerio.core.orb.info.NamespaceOid nsi = null;

  private java.util.Properties p = null;
  private com.syrerio.core.orb.info.IInfoService iis = null;
  private com.syrerio.core.component.IAccessManager sm = null;
  private static com.syrerio.core.security.common.ISecurityContext sctxt = null;

  public static String CLASS_NAME = "com.syrerio.core.mmgatew.NelpGateways";

  private static com.ibm.logging.ILogger trace = com.syrerio.util.logging.LogManagerFactory.getTraceLogger("nelstrace");
  private static com.ibm.logging.ILogger message = com.syrerio.util.logging.LogManagerFactory.getMessageLogger("nelslog");

  static {
    // Set the Message logger message file to load.
    ((com.ibm.logging.ILoggerCfg) message).setMessageFile("com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");
  }

  /**
   * public constructor for class precursor
   */
  public NelpGateways() {
    // Only the list is created here; gatewayType, serviceName, the default gateway and the service
    // manager stay null, so this instance never finds a running gateway and never gets attribute
    // changes.
    gateways = new Vector();
  }

  /**
  public constructor for class NelpGateways
  @param A NelpAttributes object which has been loaded.
  */
  public NelpGateways(NelpAttributes theAttributes, NelpAttributeServer attributeServer, String gwType) {

    // gatewayType has to be set before any listener callback arrives, because attributeChanged
    // compares the node name against it.
    gatewayType = new String(gwType);
    gateways = new Vector();
    // The configured gateways are loaded before this object registers as a listener, so the list
    // has its initial contents before any update can reach it.
    loadGateways(theAttributes, gwType);
    loadDefaultGateways(theAttributes, gwType);

    // Add ourselves to the set of classes who want attribute changes.
    attributeServer.addAttributesListener(this);

    nsi = com.syrerio.core.orb.Orb.getNamespaceOid();
    p = new java.util.Properties();
    iis = com.syrerio.core.orb.info.InfoService.getInfoService();

    // These comparisons ignore case, as loadDefaultGateways and attributeChanged do, so the
    // service checked matches the default gateway chosen.
    if (gatewayType.equalsIgnoreCase("GatewaySNMP")) {
      serviceName = "GatewaySNMPService";
    }
    else if (gatewayType.equalsIgnoreCase("GatewayIP")) {
      serviceName = "GatewayIPService";
    }
    else {
      serviceName = "GatewayGenericService";
    }

    // Lookup service manager. 
    getServiceManager();
  }

  /**
  Utilty routine to add a list (Vector) of gateways (NelpGatewayElements)
  @param vector of gateway elements
  */
  private synchronized void addListOfGateways(Vector gws) {

    // Appends the elements in order and then empties the caller's vector, so the caller must not
    // reuse gws afterward.
    if (gws.isEmpty()) {
      return;
    }

    for (int i = 0; i < gws.size(); i++) {
      gateways.addElement(gws.elementAt(i));
    }
    gws.removeAllElements();
  }

  /**
   * This particular attributes listener is not interested in this
   * event, so it is empty.
   */
  public void attributeChanged(String attributes) {
  }

  /**
   * This routine is invoked to indicate an attribute has changed.
   * A change on the node of this gateway type updates the gateway definition;
   * a change of the matching default gateway attribute sets the default gateway.
   * @param  node  A String which contains the node name.
   * @param  attribute  A String which contains the name of the attribute which changed.
   * @param  value  A String which contains the new value.
   */
  public void attributeChanged(String node, String attribute, String value) {

    // A change on the node named after this gateway type carries the gateway OID as the attribute
    // and the definition as the value; a null value removes that gateway.
    if (node.equalsIgnoreCase(gatewayType)) {
      updateGateway(attribute, value);
    }
    else if (((attribute.equalsIgnoreCase("DefaultGatewaySNMP") && gatewayType.equalsIgnoreCase("GatewaySNMP")) ||
      (attribute.equalsIgnoreCase("DefaultGatewayIP") && gatewayType.equalsIgnoreCase("GatewayIP")) ||
      (attribute.equalsIgnoreCase("DefaultGatewayGeneric") && gatewayType.equalsIgnoreCase("GatewayGeneric")))) {
      setDefaultGateway(value);
    }
  }

  /**
  Accessor method to return the Vector containing the gateways.
  @return Vector containing NelpGatewayElements.
  */
  public Vector getAllGateways() {
    return gateways;
  }

  /**
  Accessor methods to obtain the default gateway to be used by the selector,
  when no other gateway can be found.
  */
  public com.syrerio.core.orb.info.ORBOid getDefaultGateway() {
    return defaultGateway;
  }

  public com.syrerio.core.orb.info.ORBOid getDefaultGateway(String gwType) {
    // The reference test also returns the default gateway when both gwType and gatewayType are
    // null, which is the case for an instance built with the no-argument constructor.
    if (gwType == gatewayType || (gwType != null && gwType.equals(gatewayType))) {
      return defaultGateway;
    }
    return null;
  }

  /*
   *	Method to obtain a gateway overload that defaults
   *	to considering all gateways, rather than relying on the Gateway
   *	description host name.
   *	@param ip 	The possibly fully qualified host ip address of the host
   *			 	needing a gateway.
   *	@param natid	The nat that the target machine has been assigned.
   *	@return the ORBOid of the gateway.
   */
  public com.syrerio.core.orb.info.ORBOid getGateway(String ip, int natid) {
    // Default to considering all gateways.
    return getGateway(ip, natid, true);
  }

  /**
  Method to obtain a gateway to access the hosts with
  the described ip address.
  @param ip 	The possibly fully qualified host ip address of the host
  requiring a gateway.
  @param natid	The nat that the target machine has been assigned.
  @param anyHost	true	The gateway host name is irrelevant.
  false	The gateway host name should match the ip address.
  @return the ORBOid of the gateway, or null if none was found.
  */
  public com.syrerio.core.orb.info.ORBOid getGateway(String ip, int natid, boolean anyHost) {

    NelpGatewayElement bestGW = null;

    int bestVal = 0;

    // A gateway is a candidate only if it matches the nat, has the ip in scope, its gateway
    // service answers as running and, when anyHost is false, its address equals ip.
    for (int i = 0; i < gateways.size(); i++) {

      NelpGatewayElement gw = (NelpGatewayElement) gateways.elementAt(i);
      if (!gw.matchNat(natid)) {
        continue;
      }
      if (!gw.inScope(ip)) {
        continue;
      }
      // isRunning makes a remote service lookup, so it is tested after the two local checks to
      // keep lookups to a minimum.
      if (!isRunning(gw.getOid())) {
        continue;
      }

      if (!anyHost && !gw.getGatewayAddr().equals(ip)) {
        continue;
      }

      // Save the most specific subnet.  This will be accomplished
      // by taking a binary representation of the netmask into an int.
      StringTokenizer tokens = new StringTokenizer(gw.getSubnetMask(), ".");

      int val = 0;
      while (tokens.hasMoreTokens()) {
        int node = Integer.parseInt(tokens.nextToken());
        val = val << 8;
        val = val | node;
      }
      // The first candidate is always taken. After that, a candidate replaces it only if its mask
      // value is strictly greater, so on a tie the earlier gateway in the list wins. Once bestVal
      // is 0, the next candidate replaces it regardless of its mask.
      if (!(bestVal == 0)) {
        if (val != 0) {
          if (val > bestVal) {
            bestVal = val;
            bestGW = gw;
          }
        }
      }
      else {
        // Only choice so far.
        bestVal = val;
        bestGW = gw;
      }
    }
    if (((IGate) trace).isLogging()) {
      if ((bestGW != null)) {
        trace.text(1024L, CLASS_NAME, "<getGateway>",
          "the best gateway is: " + bestGW.getGatewayAddr());
      }
      else {
        trace.text(1024L, CLASS_NAME, "<getGateway>", "cannot find a gateway for " + ip);
      }
    }

    if (bestGW != null) {
      return bestGW.getOid();
    }
    return null;
  }


  /**
   * This method will return a privileged security context required to access services.
   * The only method currently in use is the lookup of the
   * AccessManager 'kernel service'.  This method will return a context
   * for a system principal as a requirement of doing this lookup.
   * @return A security context to privately call services.
   * @exception Exception Thrown if the security context cannot be obtained.
   */
  private com.syrerio.core.security.common.ISecurityContext getPrivilegedSecCtxt() throws Exception {

    // The privileged context is stored in a static field, so every instance shares the first
    // successful login.
    Exception cause;
    if (sctxt != null)
      return sctxt;

    try {
      // try to get privileged security context
      com.syrerio.core.security.acn.client.AuthenticationContext actxt =
        new com.syrerio.core.security.acn.client.AuthenticationContext();

      // initialize context for nels
      java.security.AccessController.doPrivileged(
        new com.syrerio.core.security.common.AcnInitializeAction(
          actxt,
          "system/services/principals/nels/NELS"));

      // log in, then get context
      actxt.loginNoThread();
      sctxt = actxt.getSecurityContext();
    }

    // catch general exception
    catch (Exception e) {
      cause = e;

      // peel off privileged action exception part
      if (cause instanceof java.security.PrivilegedActionException) {
        java.security.PrivilegedActionException pae = (java.security.PrivilegedActionException) cause;
        // Unwraps PrivilegedActionException so the caller sees the exception that was actually
        // thrown inside doPrivileged.
        cause = pae.getException();
      }

      // rethrow
      throw cause;
    }

    // all ok
    return sctxt;
  }



  /**
   * This method will obtain a proxy to the service manager in order to be able to
   * query the status of other 'application' level services.  This is used to verify
   * that a gateway is running on a ManagedNode.
   * @return a boolean, true if we were able to obtain a reference, false otherwise.
   */
  private boolean getServiceManager() {

    String method = "<getServiceManager>";
    // Switch to the 'Kernel Service' operator in order to obtain
    // references to services.
    com.syrerio.core.security.common.ISecurityContext saved_sctxt = null;
    com.syrerio.core.security.common.ISecurityContext priv_sctxt = null;

    try {
      // Save the current context.
      // Get a privileged context for a system principal, so that the
      // following service query will always be authorized.
      saved_sctxt = com.syrerio.core.security.common.SecurityContextUtils.getCurrentSecurityContext();
      priv_sctxt = getPrivilegedSecCtxt();
      trace.text(1024L, CLASS_NAME, method, "Setting security context to KernelService role.");
      // The thread's security context is switched only for the directory lookup. The finally block
      // puts the caller's context back even when the lookup fails.
      com.syrerio.core.security.common.SecurityContextUtils.setCurrentSecurityContext(priv_sctxt);
      sm =
        (com.syrerio.core.component.IAccessManager) com.syrerio.core.directory.Directory.lookup("AccessManager");
    }
    catch (Exception ne) {
      trace.text(512L, CLASS_NAME, method, "Exception looking up service manager:" + ne.getMessage());
      trace.stackTrace(0, CLASS_NAME, method);
      sm = null;
      return false;
    }
    finally {
      // restore the original context
      trace.text(1024L, CLASS_NAME, method, "Restoring original security context.");
      com.syrerio.core.security.common.SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
    }
    return true;
  }

  /**
   * This is a private interface which will be used to determine if
   * a particular NEL gateway service is running on a ManagedNode.
   * @param gw This is the Oid for the ManagedNode we want to query.
   * @return boolean true if we can figure out that the gateway is functioning,
   * false otherwise.
   */
  boolean isRunning(com.syrerio.core.orb.info.ORBOid gw) {

    String method = "<isRunning>";

    // If we don't have a service manager reference,
    // do it one more time and then punt.
    if (sm == null) {
      // This is one retry for each call; while the service manager stays unavailable, every
      // gateway is reported as not running.
      if (!getServiceManager()) {
        trace.text(1024L, CLASS_NAME, method,
          "Unable to get proxy to service manager.  Can't verify that "
          + gw.toString()
          + " has a functioning gateway.");
        return false;
      }
    }

    com.syrerio.core.security.common.ISecurityContext saved_sctxt = null;
    try {
      // Save the current context and switch to the privileged one.
      saved_sctxt = com.syrerio.core.security.common.SecurityContextUtils.getCurrentSecurityContext();
      if (((IGate) trace).isLogging()) {
        trace.text(1024L, CLASS_NAME, method, "Setting security context to KernelService role.");
      }
      // Uses the cached static context, which getServiceManager has already filled in because sm
      // is non-null at this point.
      com.syrerio.core.security.common.SecurityContextUtils.setCurrentSecurityContext(sctxt);
      // A gateway counts as running only when the service manager returns a service named
      // serviceName for that OID; if the lookup throws, it is also treated as not running.
      if (sm.getServiceByOrbOid(gw, serviceName, null) != null) {
        if (((IGate) trace).isLogging()) {
          trace.text(1024L, CLASS_NAME, method, "Gateway " + serviceName + " is running at " + gw.toString());
        }
        return true;
      }

    }
    catch (Exception e) {
      trace.stackTrace(0, CLASS_NAME, method);
      trace.text(512L, CLASS_NAME,
        method,
        "Exception attempting to getServiceByOrbOid:" + e.getMessage());
    }
    finally {
      if (((IGate) trace).isLogging()) {
        trace.text(1024L, CLASS_NAME, method, "Restoring original security context.");
      }
      com.syrerio.core.security.common.SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
    }
    if (((IGate) trace).isLogging()) {
      trace.text(1024L, CLASS_NAME, method, "Gateway " + serviceName + " is NOT running at " + gw.toString());
    }
    return false;
  }

  /**
  Utility routine to load the default gateway
  for the given gateway type from the attributes.
  @param theAttributes	NelpAttributes object already preloaded with
  attributes from the data source.
  */
  private synchronized void loadDefaultGateways(NelpAttributes theAttributes, String gwType) {
    // Set the default gateway.

    if (gwType.equalsIgnoreCase("GatewaySNMP")) {
      // The default gateway type is chosen ignoring case, and any type that is not SNMP or IP
      // falls back to the generic default gateway.
      setDefaultGatewayFromConfiguration(theAttributes.getDefaultSnmpGateway());
    }
    else if (gwType.equalsIgnoreCase("GatewayIP")) {
      setDefaultGatewayFromConfiguration(theAttributes.getDefaultIpGateway());
    }
    else {
      setDefaultGatewayFromConfiguration(theAttributes.getDefaultGenericGateway());
    }
  }


  /**
  Utlitity routine to load the initial set of gateways
  from the attributes.
  @param theAttributes	NelpAttributes object already preloaded with attributes
  from the data source.
  */
  private synchronized void loadGateways(NelpAttributes theAttributes, String gwType) {

    // This is a vector of String entries.
    Vector all = theAttributes.getGateways(gwType);

    for (int i = 0; i < all.size(); i++) {

      String aEntry = (String) all.elementAt(i);

      // Split up a vector full of gateway description strings
      // into a list of <gateway element> vectors.
      //
      // If the call returns a vector that contains distinct subnets
      // for a particular gateway, they should be added as entirely new
      // "gateways" to the base set of gateways maintained by this class.

      Vector gws = parseGatewayElements(aEntry);
      // One definition string can produce several elements, one for each subnet, and each is added
      // as a separate gateway.
      addListOfGateways(gws);
    }
  }

  /**
  Parse a gateway definition string into a collection of gateway elements.
  @param entry	String containing gateway definition as obtained from a data source.
  @return a Vector of NelpGatewayElements.
  */

  private Vector parseGatewayElements(String entry) {

    trace.text(1024L, CLASS_NAME, "<parseGatewayElements>", entry);

    return NelpGatewayParser.parseGatewayElements(entry);
  }

  /**
  Utility routine to remove any gateways which are associated with key.
  @param key	A String which contains the OID value of a gateway.
  */
  private void removeGatewayElements(String key) {

    // Iterates backward so that removing an element does not shift any index still to be visited.
    // Keys are compared with the OID string ignoring case.
    for (int i = gateways.size() - 1; i >= 0; i--) {
      NelpGatewayElement ge = (NelpGatewayElement) gateways.elementAt(i);
      if (ge.getOid().toString().equalsIgnoreCase(key)) {
        gateways.removeElementAt(i);
      }
    }
  }

  /**
  not implemented, but should order gateways to ensure specific
  subnet gateways precede the non-specific gateways
  */
  private void reorderGateways() {
  }


  /**
  Insert gateway into the Selector list of Managed nodes.
  @param list of NELNetworkObjects
  */
  public void resolveGateways(NELNetworkObject[] ends)
  {
    for (int i = 0; i < ends.length; i++) {
      // Uses the overload that considers any host. If no gateway is found, null is stored, which
      // clears any previous gateway on that end.
      com.syrerio.core.orb.info.ORBOid gw = getGateway(ends[i].getIPAddressString(), ends[i].getPrivateNetworkID());

      // Insert gateway.
      ends[i].setGatewayOid(gw);
    }
  }

  /**
  Utility routine to set the default gateway for the selector
  @param gw	String containing the configuration string for the default gateway
  */
  public void setDefaultGateway(String gw) {

    // A null or empty string clears the default gateway; a string that does not parse as an OID
    // clears it too, rather than leaving the old value.
    if ((gw == null) || (gw == "") || (gw.length() == 0)) {
      defaultGateway = null;
      return;
    }
    try {
      defaultGateway = (com.syrerio.core.orb.info.ORBOid) com.syrerio.core.oid.Oid.fromString(gw);
    }
    catch (Exception e) {
      trace.text(1024L,
        CLASS_NAME,
        "<setDefaultgateway>",
        "Failure to convert orb string to orboid.\nForcing default Gateway to null.");
      defaultGateway = null;
    }
  }

  /**
  Utility routine to set the default gateway for the selector
  @param gw	String containing the configured default gateway
  */
  private void setDefaultGatewayFromConfiguration(String gw) {

    if ((gw == null) || (gw.length() == 0)) {
      setDefaultGateway(null);
    }
    else {
      setDefaultGateway(gw);
    }
  }

  /**
  Utility routine which will update the local gateways structure, given
  a particular new configuration entry (which may have changed).
  @param key	A String which contains the OID value of the gateway.
  @param value	A String which contains the updated gateway definition.
  */
  private void updateGateway(String key, String value) {

    if (value == null) // Indicates a deletion of the entry.
    {
      removeGatewayElements(key);
    }
    else {
      // When parsing returns null, the existing entries for this key are kept unchanged.
      Vector gws = NelpGatewayParser.parseGatewayElements(key, value);
      if (gws != null) {
        // We have a single gateway, with possibly multiple subnets.
        // we need to remove the old gateways from the list,
        // assuming we'll be adding the newly updated gateway.

        // Remove all of the gateways matching this one and then
        // add the new one.
        removeGatewayElements(key);

        // add the list of gateways to the current set of gateways..
        addListOfGateways(gws);
      }
    }
  }

}
