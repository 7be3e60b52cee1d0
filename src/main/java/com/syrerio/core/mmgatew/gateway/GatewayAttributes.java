package com.syrerio.core.mmgatew.gateway;

import java.io.PrintWriter;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * stores attributes that control the general Gateway operations.
 * Attributes are defined as name/value pairs. Some of the attributes are
 * checked by an Attr subclass. Whether they can be changed dynamically or not
 * relies on the implementation of the subclass. All the attributes are
 * mantained in this class as storable persistent properties. This means they
 * can be read from and written to files as a set.
 *
 **/
public class GatewayAttributes
    extends Properties
{
  /**
   * Static Variable for version string.
   **/
  private static final String sClassRevision =
      "$Revision: @(#)98 1.2 gatew/src/com/syrerio/core/mmgatew/gateway/GatewayAttributes.java, mm_gatew, mm_gatew_dev 00/02/04 15:57:19 $";
  /**
   * COPYRIGHT notice.
   */
  private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
  public static final String DEFAULT_API_SECURITY_PATH = "//gateway";
  private static final String MSGFILE =
        "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg";


  // Global public list of configurable attributes for this Gateway.
  public final static String KEY_PERSISTENCE = "persistence";
  public final static String KEY_DISCOVERY_ENABLED = "discoveryEnabled";
  public final static String KEY_DEBUG_MASK = "debugMask";
  public final static String KEY_NUMBER_OF_THREAD = "threads";
  public final static String KEY_DUMP_FILE = "dumpFile";
  public final static String KEY_QUEUES = "queues";

  // hastables containing attribute objects indexed by name
  private Hashtable attrs = new Hashtable();

  /**
   * Vector containing a list of listeners.
   **/
  protected Vector attributesListener = new Vector();

  /**
   * Gateway configuration attributes.
   **/
  public GatewayAttributes() {
    // Defaults are registered in the constructor. If one of them throws, the trace is printed and
    // the table keeps only the entries added before that point.
    try {
      attrs.put(KEY_DISCOVERY_ENABLED,
                new BooleanAttr(KEY_DISCOVERY_ENABLED, "false"));
      attrs.put(KEY_PERSISTENCE, new StringAttr(KEY_PERSISTENCE, null));
      attrs.put(KEY_DUMP_FILE, new StringAttr(KEY_DUMP_FILE, null));
      attrs.put(KEY_NUMBER_OF_THREAD,
                new IntegerAttr(KEY_NUMBER_OF_THREAD, "64"));
      attrs.put(KEY_DEBUG_MASK, new StringsAttr(KEY_DEBUG_MASK, null));
      attrs.put(KEY_QUEUES, new StringsAttr(KEY_QUEUES, "20"));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Add an object to listen for updates of attributes.
   **/
  public void addAttributesListener(AttributesListener listener) {
    attributesListener.addElement(listener);
  }

  /**
   * Attributes are written in Hashtable order, which is unspecified.
   */
  public void dump(PrintWriter pw) {
    Enumeration e = attrs.elements();
    while (e.hasMoreElements()) {
      Attr attr = (Attr) e.nextElement();
      attr.dump(pw);
    }
  }

  /**
   * Get the mask of tracing parameters.
   **/
  public Vector getDebugMask() {
    return ( (StringsAttr) attrs.get(KEY_DEBUG_MASK)).getStrings();
  }

  /**
   * Parse the mask of tracing parameters.
   **/
  public static Vector getDebugMask(String debugMask) {
    // Splits the mask on commas into a Vector of strings.
    return StringsAttr.parsePropertyInVector(debugMask, ',');
  }

  /**
   * Get the boolean attribute indicating if discovery should run.
   **/
  public boolean getDiscoveryEnabled() {
    return ( (BooleanAttr) attrs.get(KEY_DISCOVERY_ENABLED)).getBoolean();
  }

  /**
   * Get the dump file path for this Gateway.
   **/
  public String getDumpFile() {
    return ( (StringAttr) attrs.get(KEY_DUMP_FILE)).getString();

  }

  /**
   * Gets number of thread.
   **/
  public int getNumberOfThread() {
    return ( (IntegerAttr) attrs.get(KEY_NUMBER_OF_THREAD)).getInt();
  }

  /**
   * Get the persistence property for this Gateway.
   **/
  public String getPersistence() {
    // This reads the raw property, not the StringAttr, so it is null until the key is loaded or
    // set.
    return getProperty(KEY_PERSISTENCE);
  }

  /**
   * Gets the queues property.
   */
  public String getQueues() {
    // This reads the raw property, so it is null until "queues" is loaded or set, even though the
    // attribute has a default.
    return getProperty(KEY_QUEUES);
  }

  /**
   * Load a given set of attributes into this object.
   **/
  public void load(Properties prop) {
    Enumeration e = prop.propertyNames();
    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      // Only the property table is filled here. The Attr objects take the new values when
      // loadAttributes runs.
      put(key, prop.getProperty(key));
    }
  }

  /**
   * Updates every known attribute from the current values of the
   * property set of this configuration object.
   **/

  public void loadAttributes() throws ParseException {
    Enumeration e = attrs.elements();
    while (e.hasMoreElements()) {
      Attr attr = (Attr) e.nextElement();
      // A key with no property passes null to updateAttr.
      attr.updateAttr(getProperty(attr.getKey()));
    }

    // walk the other properties; nothing is done with them yet
    Enumeration e1 = propertyNames();
    while (e1.hasMoreElements()) {
      String s = (String) e1.nextElement();
    }
  }

  /**
   * Inform all registered listeners that an attribute has changed.
   **/
  public void notifyAttributeChanged(String attribute) {
    // The lock is the Vector itself, which addElement also takes, so a listener added during a
    // notification waits until it finishes.
    synchronized (attributesListener) {
      for (int i = 0; i < attributesListener.size(); i++) {
        ( (AttributesListener) attributesListener.elementAt(i))
            .attributeChanged(attribute);
      }
    }
  }

  /**
   * Set an attribute and return whether it was updated.
   * If the gateway is started and the attribute cannot be updated
   * dynamically, the value is only verified. On change the listeners
   * are notified and the property set is updated.
   **/
  public boolean setAttribute(String attribute, String value, boolean started) throws
      NoSuchObjectException, OperationNotAllowedException {
    boolean updated = false;
    try {
      Attr attr = (Attr) attrs.get(attribute);
      if (attr == null) {
        throw new
            NoSuchObjectException("NO_CONFIG_OBJECT", MSGFILE, attribute, null);
      }
      // While started, an attribute that cannot change dynamically is only verified. The verify
      // result still drives the notification and the property set update below.
      if (started && !attr.isDynamicUpdate()) {
        updated = attr.verifyAttr(value);
      }
      else {
        updated = attr.updateAttr(value);
      }
      if (updated) {
        notifyAttributeChanged(attribute);
        // A null or empty value removes the key, so the property set holds only non-empty values.
        // Properties, being a Hashtable, would reject a null value in put anyway.
        if (value == null || value.length() == 0) {
          remove(attribute); // Keep then garbage out of the property set
        }
        else {
          put(attribute, value);
        }
      }
      return updated;
    }
    catch (Exception e) {
      // Every exception in this block, including the NoSuchObjectException thrown above, reaches
      // the caller as an OperationNotAllowedException carrying the value.
      throw new OperationNotAllowedException("DATA_FORMAT_ERROR", MSGFILE, value, null);
    }
  }

  /**
   * Verify the value of an attribute.
   * Throws NoSuchObjectException if the attribute is unknown.
   **/
  public void verifyAttribute(String attribute, String value) throws
      NoSuchObjectException, ParseException {
    Attr attr = (Attr) attrs.get(attribute);
    if (attr != null) {
      attr.verifyAttr(value);
    }
    else {
      throw new
          NoSuchObjectException("NO_CONFIG_OBJECT", MSGFILE, attribute, null);
    }
  }
}
