package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.net.URL;
import java.util.Vector;

/**
 // * DeviceCommunicationManager --< base class for one particular device
 // * connection strategy.  Subclasses report device events, which are
 // * passed on to the listeners registered here.
 // **/
 public abstract class DeviceCommunicationManager
 {

  public  static final String copyright =
"\n\n(C) Copyright Acme Systems 2000, 2002\n\n";

  // vector of listeners that will be notified when the event occurs
  Vector deviceConnectionEventListeners          = null;
  Vector deviceRequestWorkEventListeners         = null;
  Vector deviceJobProcessingCompleteEventListeners = null;
  Vector deviceJobMessageLogEventListeners       = null;
  Vector deviceJobFailEventListeners             = null;
  Vector deviceErrorEventListeners               = null;
  Vector deviceJobAsyncEventListeners            = null;

 /**
  // * Abstract methods
  // */
  public abstract String getVersion();

  public abstract void redirectToDeviceManagementServer(Object deviceContext, PervasiveDeviceID deviceID,
                                                  URL newURLofDeviceManagementServer)
                                                  throws DeviceManagementException;
  public abstract void redirectToEnrollmentServer(Object deviceContext, PervasiveDeviceID deviceID,
                                                  URL newURLofEnrollmentServer)
                                                  throws DeviceManagementException;


 public DeviceCommunicationManager()
 {
  DMRASTraceLogger.debug(this,"DeviceCommunicationManager", 0,"");
  // Each event type keeps its own list, so one sink may be registered for some event types and not
  // others; a list is never null after construction.
  deviceConnectionEventListeners          = new Vector();
  deviceRequestWorkEventListeners         = new Vector();
  deviceJobProcessingCompleteEventListeners = new Vector();
  deviceJobMessageLogEventListeners       = new Vector();
  deviceJobFailEventListeners             = new Vector();
  deviceErrorEventListeners               = new Vector();
  deviceJobAsyncEventListeners            = new Vector();
 }

 /**
  // * Add these listeners to receive callbacks
  // *
  // */
 public void addListenersForAllEvents(Object deviceEventSink)
 {
  DMRASTraceLogger.entry(this,"addListenersForAllEvents", 0);
  // Each cast throws ClassCastException if the sink lacks that interface; earlier casts have
  // already registered it by then, so a failed call leaves a partial registration.
  addDeviceConnectionEventListener((DeviceConnectionEventListener)deviceEventSink);
  addDeviceRequestWorkEventListener((DeviceRequestWorkEventListener)deviceEventSink);
  addDeviceJobProcessingCompleteEventListener((DeviceJobProcessingCompleteEventListener)deviceEventSink);
  addDeviceJobMessageLogEventListener((DeviceJobMessageLogEventListener) deviceEventSink );
  addDeviceJobFailEventListener((DeviceJobFailEventListener) deviceEventSink );
  addDeviceErrorEventListener((DeviceErrorEventListener)deviceEventSink);
  addDeviceJobAsyncEventListener((DeviceJobAsyncEventListener)deviceEventSink);
  DMRASTraceLogger.exit(this,"addListenersForAllEvents", 0);
 }
 /**
  // * Remove all listeners for all different types of events
  // */
 public void removeListenersForAllEvents(Object deviceEventSink)
 {
  DMRASTraceLogger.entry(this,"removeListenersForAllEvents", 0);
  // Each cast throws ClassCastException if the sink lacks that interface, and the removals made
  // before it stay done.
  removeDeviceConnectionEventListener((DeviceConnectionEventListener)deviceEventSink);
  removeDeviceRequestWorkEventListener((DeviceRequestWorkEventListener)deviceEventSink);
  removeDeviceJobProcessingCompleteEventListener((DeviceJobProcessingCompleteEventListener)deviceEventSink);
  removeDeviceJobMessageLogEventListener((DeviceJobMessageLogEventListener) deviceEventSink );
  removeDeviceJobFailEventListener((DeviceJobFailEventListener) deviceEventSink );
  removeDeviceErrorEventListener((DeviceErrorEventListener)deviceEventSink);
  removeDeviceJobAsyncEventListener((DeviceJobAsyncEventListener)deviceEventSink);
  DMRASTraceLogger.exit(this,"removeListenersForAllEvents", 0);
 }
 /**
  // * Add this listener to receive communication events
  // */
 public void addDeviceConnectionEventListener(DeviceConnectionEventListener el)
 {
  DMRASTraceLogger.entry(this,"addDeviceConnectionEventListener", 0);
  // Duplicates are not checked, so registering the same listener twice makes it get every event
  // twice.
  deviceConnectionEventListeners.addElement(el);
  DMRASTraceLogger.exit(this,"addDeviceConnectionEventListener", 0);
 }
 /**
  // * Remove this listener from receiving communication events
  // */
 public void removeDeviceConnectionEventListener(DeviceConnectionEventListener el)
 {
  DMRASTraceLogger.entry(this,"removeDeviceConnectionEventListener", 0);
  // Vector.removeElement drops only the first equal entry, so a listener added twice needs two
  // removals; removing an absent listener does nothing.
  deviceConnectionEventListeners.removeElement(el);
  DMRASTraceLogger.exit(this,"removeDeviceConnectionEventListener", 0);
 }
/**
  // * Notify DeviceConnectionEventListeners that an event has occurred
  // */
 public void fire(DeviceConnectionEvent deviceConnectionEvent) throws DeviceManagementException
 {
  DeviceConnectionEventListener listener = null;
  DMRASTraceLogger.entry(this,"fire", 0, deviceConnectionEvent, deviceConnectionEvent);

  // Listeners are called in registration order, and size() is read on every pass, so a listener
  // added during dispatch is called for this same event.
  for (int i = 0; i < deviceConnectionEventListeners.size(); i++)
  {
   listener = (DeviceConnectionEventListener)deviceConnectionEventListeners.elementAt(i);
   // An exception from one listener stops the loop, and later listeners never see this event.
   listener.process(deviceConnectionEvent);
  }
  DMRASTraceLogger.exit(this,"fire", 0);
 }
 /**
  // * Add this listener to receive callbacks from communication events
  // *
  // */
 public void addDeviceRequestWorkEventListener(DeviceRequestWorkEventListener el)
 {
  DMRASTraceLogger.entry(this,"addDeviceRequestWorkEventListener", 0);
  deviceRequestWorkEventListeners.addElement(el);
  DMRASTraceLogger.exit(this,"addDeviceRequestWorkEventListener", 0);
 }
 /**
  // * Remove this listener from receiving communication events
  // */
 public void removeDeviceRequestWorkEventListener(DeviceRequestWorkEventListener el)
 {
  DMRASTraceLogger.entry(this,"removeDeviceRequestWorkEventListener", 0);
  deviceRequestWorkEventListeners.removeElement(el);
  DMRASTraceLogger.exit(this,"removeDeviceRequestWorkEventListener", 0);
 }
/**
  // * Notify DeviceRequestWorkEventListeners that an event has occurred
  // */
 public void fire(DeviceRequestWorkEvent devEvent) throws DeviceManagementException
 {
  DeviceRequestWorkEventListener listener = null;
  DMRASTraceLogger.entry(this,"fire", 0, devEvent);

  // Same dispatch rules as the connection event: registration order, a live size check, and the
  // loop stops at the first exception.
  for (int i = 0; i < deviceRequestWorkEventListeners.size(); i++)
  {
   listener = (DeviceRequestWorkEventListener)deviceRequestWorkEventListeners.elementAt(i);
   listener.process(devEvent);
  }
  DMRASTraceLogger.exit(this,"fire", 0);
 }

 /**
  // * Add this listener to receive callbacks from communication events
  // *
  // */
 public void addDeviceJobProcessingCompleteEventListener(DeviceJobProcessingCompleteEventListener el)
 {
  DMRASTraceLogger.entry(this, "addDeviceJobProcessingCompleteEventListener", 0);
  deviceJobProcessingCompleteEventListeners.addElement(el);
  DMRASTraceLogger.exit(this, "addDeviceJobProcessingCompleteEventListener", 0);
 }
 /**
  // * Remove this listener from receiving communication events
  // */
 public void removeDeviceJobProcessingCompleteEventListener(DeviceJobProcessingCompleteEventListener el)
 {
  DMRASTraceLogger.entry(this, "removeDeviceJobProcessingCompleteEventListener", 0);
  deviceJobProcessingCompleteEventListeners.removeElement(el);
  DMRASTraceLogger.exit(this, "removeDeviceJobProcessingCompleteEventListener", 0);
 }
 /**
  // * Notify listeners that an event has occurred
  // * @return boolean moreJobsToProcess is true if any listener reported more jobs to process
  // */
 public boolean fire(DeviceJobProcessingCompleteEvent devEvent) throws DeviceManagementException
 {
  boolean moreJobsToDo=false;
  DMRASTraceLogger.entry(this, "fire", 0, devEvent);

  for (int i = 0; i < deviceJobProcessingCompleteEventListeners.size(); i++)
  {
   DeviceJobProcessingCompleteEventListener listener = (DeviceJobProcessingCompleteEventListener)
                                                            deviceJobProcessingCompleteEventListeners.elementAt(i);
   // The listener is called before the OR, so every listener processes the event even after one
   // has returned true. The result is true if any listener returned true, and false when there are
   // no listeners.
   moreJobsToDo  = listener.process(devEvent) || moreJobsToDo;
  }
  DMRASTraceLogger.exit(this, "fire", 0, "moreJobsToProcess = "+moreJobsToDo);
  // With no listeners registered this returns false, meaning no more jobs.
  return moreJobsToDo;
 }

 /**
  // * Add this listener to receive callbacks from communication events
  // * or log messages
  // *
  // */
 public void addDeviceJobMessageLogEventListener(DeviceJobMessageLogEventListener el)
 {
  DMRASTraceLogger.entry(this, "addDeviceJobMessageLogEventListener", 0);
  deviceJobMessageLogEventListeners.addElement(el);
  DMRASTraceLogger.exit(this, "addDeviceJobMessageLogEventListener", 0);
 }
 /**
  // * Add this listener to receive callbacks from communication events
  // * or log messages
  // *
  // */
 public void addDeviceJobFailEventListener(DeviceJobFailEventListener el)
 {
  DMRASTraceLogger.entry(this, "addDeviceJobFailEventListener", 0);
  deviceJobFailEventListeners.addElement(el);
  DMRASTraceLogger.exit(this, "addDeviceJobFailEventListener", 0);
 }

 /**
  // * Remove this listener from receiving communication events or job msgs
  // */
 public void removeDeviceJobMessageLogEventListener(DeviceJobMessageLogEventListener el)
 {
  DMRASTraceLogger.entry(this, "removeDeviceJobMessageLogEventListener", 0);
  deviceJobMessageLogEventListeners.removeElement(el);
  DMRASTraceLogger.exit(this, "removeDeviceJobMessageLogEventListener", 0);
 }
 /**
  // * Remove this listener from receiving communication events or job msgs
  // */
 public void removeDeviceJobFailEventListener(DeviceJobFailEventListener el)
 {
  DMRASTraceLogger.entry(this, "removeDeviceJobFailEventListener", 0);
  deviceJobFailEventListeners.removeElement(el);
  DMRASTraceLogger.exit(this, "removeDeviceJobFailEventListener", 0);
 }
/**
  // * Notify DeviceJobMessageLogEventListeners that an event has occurred
  // */
 public void fire(DeviceJobMessageLogEvent devEvent) throws DeviceManagementException
 {
  DeviceJobMessageLogEventListener listener = null;
  DMRASTraceLogger.entry(this, "fire", 0, devEvent);

  // A listener that throws stops the loop, so the listeners after it miss the event.
  for (int i = 0; i < deviceJobMessageLogEventListeners.size(); i++)
  {
   listener = (DeviceJobMessageLogEventListener)deviceJobMessageLogEventListeners.elementAt(i);
   listener.process(devEvent);
  }
  DMRASTraceLogger.exit(this,"fire", 0);
 }
/**
  // * Notify DeviceJobFailEventListeners that an event has occurred
  // */
 public void fire(DeviceJobFailEvent devEvent) throws DeviceManagementException
 {
  DeviceJobFailEventListener listener = null;
  DMRASTraceLogger.entry(this, "fire", 0, devEvent);

  // A listener that throws stops the loop, so the listeners after it miss the event.
  for (int i = 0; i < deviceJobFailEventListeners.size(); i++)
  {
   listener = (DeviceJobFailEventListener)deviceJobFailEventListeners.elementAt(i);
   listener.process(devEvent);
  }
  DMRASTraceLogger.exit(this, "fire", 0);
 }

 /**
  // * Add this listener to receive callbacks from communication events
  // * or log messages
  // *
  // */
 public void addDeviceErrorEventListener(DeviceErrorEventListener el)
 {
  DMRASTraceLogger.entry(this, "addDeviceErrorEventListener", 0);
  deviceErrorEventListeners.addElement(el);
  DMRASTraceLogger.exit(this, "addDeviceErrorEventListener", 0);
 }
 /**
  // * Remove this listener from receiving communication events or job msgs
  // */
 public void removeDeviceErrorEventListener(DeviceErrorEventListener el)
 {
  DMRASTraceLogger.entry(this, "removeDeviceErrorEventListener", 0);
  deviceErrorEventListeners.removeElement(el);
  DMRASTraceLogger.exit(this, "removeDeviceErrorEventListener", 0);
 }
/**
  // * Notify DeviceErrorEventListeners that an event has occurred
  // */
 public void fire(DeviceErrorEvent devEvent) throws DeviceManagementException
 {
  DeviceErrorEventListener listener = null;
  DMRASTraceLogger.entry(this,"fire", 0, devEvent);
  // A listener that throws stops the loop, so the listeners after it miss the event.
  for (int i = 0; i < deviceErrorEventListeners.size(); i++)
  {
   listener = (DeviceErrorEventListener)deviceErrorEventListeners.elementAt(i);
   listener.process(devEvent);
  }
  DMRASTraceLogger.exit(this,"fire", 0);
 }
 /**
  // * Add this listener to receive callbacks from communication events
  // * or log messages
  // *
  // */
 public void addDeviceJobAsyncEventListener(DeviceJobAsyncEventListener el)
 {
  DMRASTraceLogger.entry(this,"addDeviceJobAsyncEventListener", 0);
  deviceJobAsyncEventListeners.addElement(el);
  DMRASTraceLogger.exit(this,"addDeviceJobAsyncEventListener", 0);
 }
 /**
  // * Remove this listener from receiving communication events or job msgs
  // */
 public void removeDeviceJobAsyncEventListener(DeviceJobAsyncEventListener el)
 {
  DMRASTraceLogger.entry(this,"removeDeviceJobAsyncEventListener", 0);
  deviceJobAsyncEventListeners.removeElement(el);
  DMRASTraceLogger.exit(this,"removeDeviceJobAsyncEventListener", 0);
 }
/**
  // * Notify DeviceJobAsyncEventListeners that an event has occurred
  // */
 public void fire(DeviceJobAsyncEvent devEvent) throws DeviceManagementException
 {
  DeviceJobAsyncEventListener listener = null;
  DMRASTraceLogger.entry(this,"fire", 0, devEvent);
  // A listener that throws stops the loop, so the listeners after it miss the event.
  for (int i = 0; i < deviceJobAsyncEventListeners.size(); i++)
  {
   listener = (DeviceJobAsyncEventListener)deviceJobAsyncEventListeners.elementAt(i);
   listener.process(devEvent);
  }
  DMRASTraceLogger.exit(this,"fire", 0);
 }

}
