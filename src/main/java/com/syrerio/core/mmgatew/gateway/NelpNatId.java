package com.syrerio.core.mmgatew.gateway;

import com.ibm.logging.IGate;

/**
 * NelpNatId - This routine will read the predefined list of nat ids and
 * return the text identifier (i.e. "Germany") for a input integer
 * nat id.
 */
public class NelpNatId implements AttributesListener, NelpConstants {

  private static final String sClassRevision =
    "$Revision: @(#)93 1.2 gatew/src/com/syrerio/core/mmgatew/gateway/NelpNatId.java, mm_gatew, mm_gatew_dev 00/02/04 15:58:04 $";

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


  private java.util.Hashtable theIds = null;

  private com.ibm.logging.ILogger trace = null;

  private static String CLASS_NAME = "com.syrerio.core.mmgatew.gatew.NelpNatId";

  /**
   * zero ctor
   */
  public NelpNatId() {
  }

  /**
  public constructor for class NelpNatId
  */
  public NelpNatId(NelpAttributeServer as) {

    // The table maps nat name to nat id string, for example "Germany" to "2". It stays empty if
    // the preferences cannot be read, and in that case this object is never registered as a
    // listener.
    theIds = new java.util.Hashtable();
    String[] keys = null;

    trace = com.syrerio.util.logging.LogManagerFactory.getTraceLogger("nelstrace");
    com.syrerio.util.configuration.ExtendedPreferences pref = null;

    try {

      pref = com.syrerio.util.configuration.ExtendedPreferences.forName(
        ".allorbs",
        "/resources/ip/nats");
        
      if (pref == null)
      {
       if (((IGate) trace).isLogging()) {
         trace.text(1024L,
           CLASS_NAME,
           "<NelpNatId>",
           "The preferences node does not exist.");
       }
       return;
      }

      keys = pref.keys();
      if (keys == null) {
        if (((IGate) trace).isLogging()) {
          trace.text(1024L,
            CLASS_NAME,
            "<NelpNatId>",
            "No keys are stored in the nat ids node.");
        }
        return;
      }
    }
    catch (Exception e) {
      trace.text(1024L,
        CLASS_NAME,
        "<NelpNatId>",
        new StringBuffer("Unexpected exception reading nat id node data. ").append(
          e.getMessage()).toString());
      trace.stackTrace(0, CLASS_NAME, "<NelpnatId>");
      return;
    }

    for (int i = 0; i < keys.length; i++) {

      String key = keys[i];
      // An entry whose value is missing or not numeric is logged and skipped, so the table holds
      // only values that parsed as integers at load time.
      String value = pref.get(key, null);
      try {
        // Only numeric nat ids are kept.
        Integer.parseInt(value);
        theIds.put(key, value);
      }
      catch (Exception e) {
        trace.text(512L,
          CLASS_NAME,
          "<NelpNatId>",
          new StringBuffer("The configuration has an illegally defined nat id.").append(
            value).append(".  It will be ignored.").toString());
      }
    }
    try {
      as.addAttributesListener(this);
    }
    catch (Exception e) {
      if (((IGate) trace).isLogging()) {
        trace.text(1024L,
          CLASS_NAME,
          "<NelpNatId>",
          "Couldn't add us as a listener for nat ids.");
      }
      return;
    }
    if (((IGate) trace).isLogging()) {
      trace.text(1024L, CLASS_NAME, "<NelpNatId>", dump());
    }
  }

  /**
   * This listener is not interested in this event, so it is empty.
   * @param attribute A String which contains the attributes.
   */
  public void attributeChanged(String attribute) {
    // do nothing
  }

  /**
   * This routine is called by the attribute server whenever an
   * attribute which is handled by this class may have changed.
   *
   * To avoid synchronization, we have a dependency on the semantics
   * of java.util.Hashtable - it has a synchronized put & get.
   * If another data structure is ever used, we will have to add
   * synhronization.
   * @param node A String which contains the modified node name.
   * @param attribute A String which contains the Id to be associated as a nat id.
   * (i.e. 'Germany')
   * @param value A String which contains the value for the key.  (i.e. 2)
   */
  public void attributeChanged(String node, String attribute, String value) {

    // Updates made here are stored without the numeric check done at load time; getNatName then
    // skips any entry that does not parse, and validateNat(String) returns -1 for it.
    if (node.equalsIgnoreCase("Nats")) {

      if (value == null || value.length() == 0 || value.equals("")) {
        // no value...remove existing key.
        theIds.remove(attribute);
        return;
      }
      theIds.put(attribute, value);
    }
    return;
  }

  /**
   * This routine simply returns a string representing the entire set of nat ids.
   * The data does not change very often, so this string should be cached by the
   * client of this routine (if it is actually used).
   * @return a String which contains the entire set of nat id name pairs.
   */
  public String dump() {

    if ((theIds == null) || theIds.isEmpty()) {
      return new String("There are no configured nat ids.");
    }
    java.util.Enumeration ee = theIds.keys();
    String msg = " ";
    String nat;
    String natDescription;
    while (ee.hasMoreElements()) {
      natDescription = (String) ee.nextElement();
      nat = (String) theIds.get(natDescription);
      msg = msg + natDescription + " = " + nat + "\n ";
    }
    return new String(msg);
  }

  /**
   * getNatName returns the name associated with the integer nat.
   *@param natId the related integer nat id
   *@return a String the the name of the particular nat id description.
   *(eg. Germany).  Null is returned if the description could not be found.
   */
  public String getNatName(int natId) {

    String natName = null;
    int id = 0;

    // Hashtable.contains tests values, not keys, so this asks whether any name maps to the string
    // form of natId.
    if (theIds.contains(String.valueOf(natId))) {
      // Have to search for it by the value, since
      // We're using a unique natname for the key.
      java.util.Enumeration k = theIds.keys();
      while (k.hasMoreElements()) {
        natName = (String) k.nextElement();
        try {
          // If a value does not parse, id keeps its earlier value. A later non-numeric entry can
          // therefore match again on the previous id, or on 0 before any entry has parsed.
          id = Integer.parseInt((String) theIds.get(natName));
        }
        catch (NumberFormatException e) {
          // ignore it 
          if (((IGate) trace).isLogging()) {
            trace.text(1024L,
              CLASS_NAME,
              "<getNatName>",
              new StringBuffer("Exception processing ").append(natName).toString());
          }
        }
        if (id == natId) {

          return natName;
        }
      }
    }
    return null;
  }

  /**
   * validateNat makes sure the integer entered is a valid nat index.
   * Nat ids are not required to be defined, so the value 0 is always
   * considered a valid nat.
   *@param nat the integer nat id
   *@return an int with the value of nat if the index is recognized,
   *or -1 if the nat id is undefined.
   */
  public int validateNat(int nat) {

    // Nat 0 is accepted even when no nat ids are configured.
    if (nat == 0) {
      return nat;
    }
    else if (theIds.contains(String.valueOf(nat))) {
      return nat;
    }
    return -1;
  }

  /**
   * validateNat makes sure the String entered is a valid nat name.
   *@param natname the String nat name.
   *@return int the integer value for the nat if the name is recognized,
   * or -1 if the nat id is undefined.
   */
  public int validateNat(String natname) {

    if (!theIds.containsKey(natname)) {
      return -1;
    }
    String id = (String) theIds.get(natname);
    int natid = 0;
    try {
      // A name whose value is not numeric returns -1, the same result as an unknown name.
      natid = Integer.parseInt(id);
    }
    catch (NumberFormatException e) {
      return -1;
    }
    return natid;
  }
}
