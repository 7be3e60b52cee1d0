package com.syrerio.dms.dmserver;

import com.syrerio.dms.dmserver.profileBasedJobManagement.DeviceConnectionInfo;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.net.URL;

 /**
  // * Event signifying connection or disconnection of a device
  // *
  // */
 public class DeviceConnectionEvent extends DeviceManagementEvent
 {

  public  static final String copyright =
"\n\n(C) Copyright Acme Systems 2000, 2002\n\n";
  // Events
  public static final int DEVICE_CONNECTED      = 1;
  /**
   * Any status other than these two values is still stored, and toString() shows it as "ERROR".
   */
  public static final int DEVICE_DISCONNECTED   = 2;

  // immutable
  private int status;
  /**
   * These fields have no setters; init() sets them only from the constructors.
   */
  private URL urlOfDeviceCommunicationManager;
  private DeviceConnectionInfo deviceConnectionInfo;

 /**
  // * Constructor
  // *
  // * @param PervasiveDeviceID pdID represents the initiating platform
  // * @param URL theURLOfDeviceCommunicationManager is a URL representing the port on
  // *                                               this DMS server that created the event
  // * @param int connectionStatus identifies which event this is (DEVICE_CONNECTED,DEVICE_DISCONNECTED)
  // * @exception DeviceManagementException
  // */
 public DeviceConnectionEvent(DeviceCommunicationManager source, PervasiveDeviceID pdID, Object deviceContext,
                              URL theURLOfDeviceCommunicationManager,
                              int connectionStatus) throws DeviceManagementException
 {
  super(source, pdID, deviceContext);
  DMRASTraceLogger.entry(this, "DeviceConnectionEvent", 0 );
  // This form builds a fresh DeviceConnectionInfo from pdID, so the info is never null here.
  init(theURLOfDeviceCommunicationManager, connectionStatus,
       new DeviceConnectionInfo(pdID));
  DMRASTraceLogger.exit(this, "DeviceConnectionEvent", 0 );
 }
 /**
  // * Constructor
  // *
  // * @param PervasiveDeviceID pdID represents the platform that generated this event
  // * @param URL theURLOfDeviceCommunicationManager is a URL representing the port on this
  // *  DMS server that received the connection request from the 'remote' device platform.
  // * @param int connectionStatus identifies which event this is (DEVICE_CONNECTED,DEVICE_DISCONNECTED)
  // * @param DeviceConnectionInfo theDeviceConnectionInfo
  // * @exception DeviceManagementException
  // */
 public DeviceConnectionEvent(DeviceCommunicationManager source, PervasiveDeviceID pdID, Object deviceContext,
                              URL theURLOfDeviceCommunicationManager,
                              int connectionStatus,
                              DeviceConnectionInfo theDeviceConnectionInfo) throws DeviceManagementException
 {
  super(source, pdID, deviceContext);
  DMRASTraceLogger.entry(this, "DeviceConnectionEvent",  0 );
  // The caller supplies the info and it is stored as given, so getDeviceConnectionInfo() may
  // return null.
  init(theURLOfDeviceCommunicationManager, connectionStatus,
       theDeviceConnectionInfo);
  DMRASTraceLogger.exit(this, "DeviceConnectionEvent",  0 );
 }

 private void init(URL theURLOfDeviceCommunicationManager,
                   int connectionStatus,
                   DeviceConnectionInfo theDeviceConnectionInfo)
 {
  status = connectionStatus;
  urlOfDeviceCommunicationManager = theURLOfDeviceCommunicationManager;
  deviceConnectionInfo=theDeviceConnectionInfo;
 }
/**
  // * getStatus()
  // */
 public int getStatus()
 {
  return status;
 }
/**
  // * URL of the DeviceCommunicationManager that created the event
  // */
 public URL getURLOfDeviceCommunicationManager()
 {
  return urlOfDeviceCommunicationManager;
 }
/**
  // * getDeviceCommunicationManager()
  // */
 DeviceCommunicationManager  getDeviceCommunicationManager()
 {
  // The cast holds only if the superclass stored the constructor's source in source; both
  // constructors here take a DeviceCommunicationManager.
  return (DeviceCommunicationManager)source;
 }

 /**
  // * Return the info description of the connected remote device (could be null)
  // */
 public DeviceConnectionInfo getDeviceConnectionInfo()
 {
  return deviceConnectionInfo;
 }
/**
  // * toString() method
  // */
 public String toString()
 {
  String statusAsString="ERROR";
  switch (status)
  {
  case DEVICE_CONNECTED:
   statusAsString=new String("DEVICE_CONNECTED");
   break;
  case DEVICE_DISCONNECTED:
   statusAsString=new String("DEVICE_DISCONNECTED");
   break;
  }
  String returnValue=new String( "DeviceConnectionEvent "+statusAsString+" "+getPervasiveDeviceID());
  return returnValue;
 }
}
