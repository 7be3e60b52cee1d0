package com.syrerio.dms.dmserver;

 /**
  // * An interface defining the methods that have to be implemented by objects
  // * that want to receive DeviceErrorEvents.
  // * @see DeviceErrorEvent
  // */
 public interface DeviceErrorEventListener
{

 /**
  * Registered through DeviceCommunicationManager; a thrown exception stops delivery to the
  * listeners after this one.
  */
 public  static final String copyright =
"\n\n(C) Copyright Acme Systems 2000, 2002\n\n";
 /**
  * Method that will be called to process the DeviceErrorEvent
  *
  * @param DeviceErrorEvent
  */
 void process(DeviceErrorEvent dce) throws DeviceManagementException;
}
