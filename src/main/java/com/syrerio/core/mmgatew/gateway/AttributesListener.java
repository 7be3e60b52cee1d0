package com.syrerio.core.mmgatew.gateway;

/**
 * This interface is intended to be implemented by classes that are interested
 * in receiving events from NelpAttributeServer when an attribute has changed.
 * <P>
 *
 * @see NelpAttributeServer
 */

public interface AttributesListener {

  /**
   * Interface fields are implicitly static and final, so this string is shared by every
   * implementing class.
   */
  public static final String sClassRevision = "@(#)08 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/AttributesListener.java, mm_ip, mm_ip_dev 7/29/99 15:12:42";

  /**
   * Notifies the listener that there was a change in the node.
   * @param node  The node being monitored that changed.
   */
  public void attributeChanged (String node);
  /**
   * Notifies the listener that there was a change in the node.
   * @param node  The node being monitored that changed.
   * @param key The key that received an attribute change.
   * @param value The new value of the key.
   */
  public void attributeChanged (String node,String key,String value);
}
