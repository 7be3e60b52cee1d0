package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

 /**
  // * Event is sent when error occurs
  // *
  // */
 public class DeviceErrorEvent extends DeviceManagementEvent implements DMRASConstants
 {

  public  static final String copyright =
"\n\n(C) Copyright Acme Systems 2000, 2002\n\n";
  // immutable
  private Throwable javaExceptionOrError = null;
  /**
   * The default is an empty string, so toString() never prints "null" for events built with the
   * key-based constructor.
   */
  private String description = "";
  private String msgOrKey = null;
  private Object[] msgParms = null;
  private long type = 0;
 /**
  * <P>This event carries an 'error occurred' notification from
  *  communication classes, described by an error type and a description.
  */
 public DeviceErrorEvent(DeviceCommunicationManager source, PervasiveDeviceID pdID, Object deviceContext,
                         long errorType, String description) throws DeviceManagementException
 {
  super(source, pdID, deviceContext);
  DMRASTraceLogger.entry(this,"DeviceErrorEvent",0 );
  this.description = description;
  this.type = errorType;
  DMRASTraceLogger.exit(this,"DeviceErrorEvent",0 );
 }

 /**
  // * nlsMessageKey is an NLS message id key
  // */
  public DeviceErrorEvent(Object source,PervasiveDeviceID pdID, Object deviceContext,
                      long errorType, String nlsMessageKey, Object[] msgParms)
                      throws DeviceManagementException
 {
  super(source,pdID, deviceContext);
  DMRASTraceLogger.entry(this,"DeviceErrorEvent",0 );
  msgOrKey = nlsMessageKey;
  this.msgParms = msgParms;
  this.type = errorType;
  DMRASTraceLogger.exit(this,"DeviceErrorEvent",0 );
 }

 /**
  // * <P>This event conveys to the world what-all exception or violation or error has occurred.
  // *
  // *@param PervasiveDeviceID associated with issue.
  // *@param long errorType identifies the exception violation condition
  // *      that occurred and resulted in this violation handler being invoked.
  // *@param String description is Object that needs an NLS resolution;
  // *              include any commands or some information that the end user will be able to utilize to try
  // *              to reproduce / debug the problem from their client
  // *@param Throwable exception that caused the condition to occur.
  // *      Error is a subclass of Throwable.  Exception is a subclass of Throwable
  */
 public DeviceErrorEvent(DeviceCommunicationManager source, PervasiveDeviceID pdID, Object deviceContext,
                         long errorType, String description, Throwable javaExceptionOrError)
                         throws DeviceManagementException
 {
  super(source, pdID, deviceContext);
  // javaExceptionOrError must not be null here, or toString() throws NullPointerException before
  // the fields are set. This constructor has no entry/exit trace, only this debug line.
  DMRASTraceLogger.debug(this,"DeviceErrorEvent",0,
                                          description + javaExceptionOrError.toString());
  this.description = description;
  this.type = errorType;
  this.javaExceptionOrError = javaExceptionOrError;
 }
/**
  // * Read Only
  // */
 public Throwable getJavaExceptionOrError()
 {
  return javaExceptionOrError;
 }
  /**
  // * Read Only
  // */
 public String getDescription()
 {
  return description;
 }
   /**
  // * Read/Write
  // */
 public void setMessageKey(String msgKey)
 {
  msgOrKey = msgKey;
 }
  /**
  // * Read/Write
  // */
 public String getMessageKey()
 {
  return msgOrKey;
 }
 /**
  // * Read/Write
  // */
 public void setMessageParms(Object[] msgparms)
 {
  msgParms = msgparms;
 }
  /**
  // * Read/Write
  // */
 public Object[] getMessageParms()
 {
  return msgParms;
 }
   /**
  // * Read Only
  // */
 public long getType()
 {
  return type;
 }
/**
  // * toString() method
  // */
 public String toString()
 {
  String msg;
  // A message key, when set, replaces the description in the text; setMessageKey(null) brings the
  // description back.
  if (msgOrKey == null)
   msg = description;
  else
   msg = msgOrKey;
  String returnValue=new String( "DeviceErrorEvent "+type+" "+msg+" "+getPervasiveDeviceID());
  return returnValue;
 }

}
