package com.syrerio.dms.dmserver;

 /**
  // * An interface defining the methods that have to be implemented by objects
  // * that want to receive DeviceConnectionEvents.
  // * @see DeviceConnectionEvent
  // */
 public interface DeviceConnectionEventListener
 {

  /**
   * Listeners are registered through DeviceCommunicationManager and called in registration order;
   * a thrown exception stops delivery to the listeners after this one.
   */
  public  static final String copyright =
"\n\n(C) Copyright Acme Systems 2000, 2002\n\n";
  /**
   * Method that will be called to process the DeviceConnectionEvent
   *
   * @param DeviceConnectionEvent
   */
  void process(DeviceConnectionEvent dce) throws DeviceManagementException;
 }
