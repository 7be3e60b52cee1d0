package com.syrerio.core.console.config;

import java.beans.PropertyChangeEvent;

/**
 * A ConfigPropertyChangeEvent provides all the information contained within
 * a standard PropertyChangeEvent, with the additional inclusion of old and
 * new preference resources.
 *
 */
public class ConfigPropertyChangeEvent extends PropertyChangeEvent {


  private Object fOldResource;
  private Object fNewResource;

  private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

  // Class Name and Revision for Technical Support
  private static final String sClassRevision = "$Revision: @(#)21 1.1 mac/src/com/syrerio/core/console/config/ConfigPropertyChangeEvent.java, mm_mac, tks_1.1.0 00/12/11 14:08:01 $";


  /**
   * Construct a new PropertyChangeEvent.
   *
   * @param source         The bean that fired the event.
   * @param propertyName   The programmatic name of the property that was changed.
   * @param oldValue       The old value of the property.
   * @param newValue       The new value of the property.
   */
  public ConfigPropertyChangeEvent(Object source,
                             String propertyName,
                             Object oldValue,
                             Object newValue)
  {
    // Both resources are null here, so ConfigProperty.firePropertyChange never suppresses such an
    // event as a no-op.
    this(source, propertyName, oldValue, newValue, null, null);
  } // end constructor ConfigPropertyChangeEvent


  /**
   * Construct a new PropertyChangeEvent.
   *
   * @param  source  The bean that fired the event.
   * @param propertyName   The programmatic name of the property that was changed.
   * @param oldValue       The old value of the property.
   * @param newValue       The new value of the property.
   * @param oldResource    Resource containing the old property value.
   * @param newResource    Resource that will contain the new value.
   */
  public ConfigPropertyChangeEvent(Object source,
                                String propertyName,
                                Object oldValue,
                                Object newValue,
                                Object oldResource,
                                Object newResource)
  {
    // The resources are extra data carried alongside the standard bean event fields, so
    // ConfigProperty can compare the resources as well as the values.
    super(source, propertyName, oldValue, newValue);

    fOldResource = oldResource;
    fNewResource = newResource;
  } // end constructor ConfigPropertyChangeEvent


  /**
   * @return   New resource associated with this proposed change.
   */
  public Object getNewResource() {
    return fNewResource;
  } // end getNewResource


  /**
   * @return   Old resource associated with this proposed change.
   */
  public Object getOldResource() {
    return fOldResource;
  } // end getOldResource



} // end ConfigPropertyChangeEvent
