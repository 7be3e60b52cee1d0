package com.syrerio.core.mmgatew.gateway;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * This class implements infrastructure necessary to receive, and redistribute
 * attribute change events, in a manner compatible with the JDK 1.1 event
 * model.
 */

public class NelpAttributeServer implements PropertyChangeListener, NelpConstants {


  private static final String sClassRevision = "$Revision: @(#)94 1.2 gatew/src/com/syrerio/core/mmgatew/gateway/NelpAttributeServer.java, mm_gatew, mm_gatew_dev 00/02/04 15:57:57 $";

  private final static String COPYRIGHT="\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Corp.\n";

  /**
   * Vector methods lock the vector itself, so the synchronized block in notifyAttributeChanged
   * also excludes concurrent adds.
   */
  private Vector attributesListener = new Vector();
  /*
   * This constructor performs some simple bootstrapping necessary for
   * configuration store notification.
   */
  public NelpAttributeServer () {
    ExtendedPreferences pref = (ExtendedPreferences)ExtendedPreferences.forName(CONFIG_NODE);
    ExtendedPreferences prefSNMP = (ExtendedPreferences)ExtendedPreferences.forName(CONFIG_SNMP_NODE);
    ExtendedPreferences prefIP = (ExtendedPreferences)ExtendedPreferences.forName(CONFIG_IP_NODE);
    ExtendedPreferences prefGeneric = (ExtendedPreferences)ExtendedPreferences.forName(CONFIG_GENERIC_NODE);
    // The NAT node is looked up through the ALLORB scope, unlike the other four nodes.
    ExtendedPreferences prefNatId = (ExtendedPreferences)ExtendedPreferences.forName(ALLORB,CONFIG_NAT_NODE);
    ((Preferences)pref).addPropertyChangeListener (this);
    ((Preferences)prefNatId).addPropertyChangeListener(this);
    ((Preferences)prefIP).addPropertyChangeListener(this);
    ((Preferences)prefSNMP).addPropertyChangeListener(this);
    ((Preferences)prefGeneric).addPropertyChangeListener(this);
  }

  /**
   * Add a listener to notify when an attribute changes.
   * @param listener A listener to be notified when an atribute changes.
   */
  public void addAttributesListener(AttributesListener listener) {
    // Adding the same listener twice means it is notified twice for each change.
    attributesListener.addElement(listener);
  }

  /**
   * Notify all listeners that an attribute change has occurred.
   * @param node The node in the configuration store that has a modification.
   * @param key The key which experienced a change.
   * @param value The value for the given key.
   */
  public void notifyAttributeChanged (String node,String key,String value) {
    // Listeners are called while the lock is held, so a listener that adds another listener from
    // another thread waits until delivery finishes.
    synchronized (attributesListener) {
      for (int i=0;i<attributesListener.size();i++)
        ((AttributesListener)attributesListener.elementAt(i)).attributeChanged(node,key,value);
    }
  }




  /**
   * PropertyChangeListener interface. This method is called by the ExtendedPreferences library
   * when a change is made to the configuration store.
   * @param evt A PropertyChangeEvent that encapsulates the new attribute information.
   */
  public void propertyChange (PropertyChangeEvent evt) {
    String attribute = evt.getPropertyName();
    // The new value must be a String, or this cast throws ClassCastException.
    String value = (String)evt.getNewValue();
    String node = null;
    Object source = evt.getSource();
    // Events from any source other than ExtendedPreferences are ignored.
    if (!(source instanceof ExtendedPreferences)) {
      return;
    }
    node = ((ExtendedPreferences)source).name();

    notifyAttributeChanged (node,attribute,value);
  }

}
