/*
 * Makes a provider ObjectMessage whose payload is an EncryptedObject usable as a plain
 * ObjectMessage, so listeners and receivers get the clear object back. Headers, properties,
 * acknowledge and clearBody go straight to the one provider message, so reads and writes act on
 * that message rather than on state kept here. Only getObject does work of its own: it takes the
 * encrypted bytes from the wrapped EncryptedObject, decrypts them with EncrUtil and rebuilds the
 * object from the resulting bytes. The logger must implement IGate, because every trace call is
 * guarded by a cast to it.
 */
package com.syrerio.tes.helpers;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.tes.security.EncrUtil;
import com.syrerio.tes.security.EncryptedObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageNotWriteableException;
import javax.jms.ObjectMessage;

/**
 * Wraps an ObjectMessage whose object is an EncryptedObject; getObject returns
 * the decrypted object. All other calls are passed to the wrapped message.
 */
public class ObjectMessageHelper implements ObjectMessage {
  /**
   * The provider message behind every call; set once in the constructor and never replaced.
   */
  ObjectMessage wrappedMessage;
  Serializable decryptedObject = null;
  /**
   * Cast to IGate before each trace call; the constructor casts it at once, so a logger that is
   * not an IGate makes construction throw ClassCastException.
   */
  ILogger logger;
/********************************************************************
   * Constructor.
   *
   * @param msg the message from the jms provider
   * @param newLogger the logger for tracing
   */
  public ObjectMessageHelper(ObjectMessage msg, ILogger newLogger) {
    // The gate is read from newLogger because the logger field is still unset here; the entry
    // trace passes this before any field has been assigned.
    if (((IGate) newLogger).isLogging()) newLogger.entry(0L, this, "ObjectMessageHelper", new Object [] {msg, newLogger});
    logger = newLogger;
    //keep the provider message; its object is decrypted in getObject
    wrappedMessage = msg;
    if (((IGate) logger).isLogging()) logger.exit(0L, this, "ObjectMessageHelper");
  }

  /**
   * Acknowledging through the wrapper acknowledges the provider message, so a client holding only
   * the wrapper can still acknowledge what it received.
   */
  public void acknowledge() throws JMSException {
   ((Message)wrappedMessage).acknowledge();
  }

  /**
   * Clears the wrapped body, which holds the encrypted payload that getObject reads.
   */
  public void clearBody() throws JMSException {
    ((Message)wrappedMessage).clearBody();
  }

  public void clearProperties() throws JMSException {
    ((Message)wrappedMessage).clearProperties();
  }

  /**
   * Property reads go to the wrapped message, so they return exactly what the provider delivered;
   * the wrapper keeps no properties of its own.
   */
  public boolean getBooleanProperty(String name) throws JMSException {
    return ((Message)wrappedMessage).getBooleanProperty(name);
  }


  public byte getByteProperty(String name) throws JMSException {
    return ((Message)wrappedMessage).getByteProperty(name);

  }

  public double getDoubleProperty(String name) throws JMSException {
    return ((Message)wrappedMessage).getDoubleProperty(name);

  }

  public float getFloatProperty(String name) throws JMSException {
    return ((Message)wrappedMessage).getFloatProperty(name);
  }

  public int getIntProperty(String name) throws JMSException {
    return ((Message)wrappedMessage).getIntProperty(name);
  }

  /**
   * JMS header reads are forwarded the same way, so IDs, timestamps and destinations are those of
   * the provider message.
   */
  public String getJMSCorrelationID() throws JMSException {
    return ((Message)wrappedMessage).getJMSCorrelationID();
  }

  public byte[] getJMSCorrelationIDAsBytes() throws JMSException {
    return ((Message)wrappedMessage).getJMSCorrelationIDAsBytes();
  }

  public int getJMSDeliveryMode() throws JMSException {
    return ((Message)wrappedMessage).getJMSDeliveryMode();
  }

  public Destination getJMSDestination() throws JMSException {
    return ((Message)wrappedMessage).getJMSDestination();
  }

  public long getJMSExpiration() throws JMSException {
    return ((Message)wrappedMessage).getJMSExpiration();
  }

  public String getJMSMessageID() throws JMSException {
    return ((Message)wrappedMessage).getJMSMessageID();
  }

  public int getJMSPriority() throws JMSException {
    return ((Message)wrappedMessage).getJMSPriority();
  }

  public boolean getJMSRedelivered() throws JMSException {
    return ((Message)wrappedMessage).getJMSRedelivered();
  }

  public Destination getJMSReplyTo() throws JMSException {
    return ((Message)wrappedMessage).getJMSReplyTo();
  }

  public long getJMSTimestamp() throws JMSException {
    return ((Message)wrappedMessage).getJMSTimestamp();
  }

  public String getJMSType() throws JMSException {
    return ((Message)wrappedMessage).getJMSType();
  }

  public long getLongProperty(String name) throws JMSException {
    return ((Message)wrappedMessage).getLongProperty(name);
  }

  /**
   * Nothing is cached: each call reads and decrypts the wrapped payload again and returns a newly
   * rebuilt object.
   */
  public Serializable getObject() throws JMSException {
    if (((IGate) logger).isLogging()) logger.entry(0L, this, "getObject");
    Serializable clearMessage = null;
    // Precondition: the wrapped object must be an EncryptedObject, or this cast throws
    // ClassCastException. That exception is not caught here, and neither is a JMSException from
    // the wrapped getObject, but the finally block still traces the exit.
    EncryptedObject obj = (EncryptedObject) wrappedMessage.getObject();
    try {
      byte[] receiverEncryptedMessage = obj.getEncryptedMessage();
      // The decrypted bytes are then deserialized by EncryptedObject.convertByteArrayToObject into
      // the object the sender encrypted.
      byte[] unpaddedMessage = EncrUtil.decryptMessage(receiverEncryptedMessage);
      clearMessage = EncryptedObject.convertByteArrayToObject(unpaddedMessage); }
     catch (ClassNotFoundException e) {
       if (((IGate) logger).isLogging()) logger.exception(0L, this, "getObject", e); }
     catch (IOException e) {
       if (((IGate) logger).isLogging()) logger.exception(0L, this, "getObject", e); }
       finally {
        // In finally so the exit trace is written on every path, including exceptions that
        // propagate.
        if (((IGate) logger).isLogging()){
          logger.exit(0L, this, "getObject"); } }
     // A null result means decoding failed, not that the message had an empty body.
     return clearMessage;
  }

  public Object getObjectProperty(String name) throws JMSException {
    return ((Message)wrappedMessage).getObjectProperty(name);
  }

  public Enumeration getPropertyNames() throws JMSException {
    return ((Message)wrappedMessage).getPropertyNames();
  }

  public short getShortProperty(String name) throws JMSException {
    return ((Message)wrappedMessage).getShortProperty(name);

  }

  public String getStringProperty(String name) throws JMSException {
    return ((Message)wrappedMessage).getStringProperty(name);
  }

  public boolean propertyExists(String name) throws JMSException {
    return ((Message)wrappedMessage).propertyExists(name);
  }

  /**
   * Property writes go to the provider message. Under JMS, properties of a received message are
   * read-only until clearProperties is called, hence MessageNotWriteableException.
   */
  public void setBooleanProperty(String name, boolean value)
                         throws MessageNotWriteableException,  JMSException {
    ((Message)wrappedMessage).setBooleanProperty(name, value);
  }

  public void setByteProperty(String name, byte value)
                         throws MessageNotWriteableException,  JMSException {
    ((Message)wrappedMessage).setByteProperty(name, value);
  }

  public void setDoubleProperty(String name, double value)
                         throws MessageNotWriteableException,  JMSException {
    ((Message)wrappedMessage).setDoubleProperty(name, value);
  }

  public void setFloatProperty(String name, float value)
                         throws MessageNotWriteableException,  JMSException {
    ((Message)wrappedMessage).setFloatProperty(name, value);
  }

  public void setIntProperty(String name, int value)
                         throws MessageNotWriteableException,  JMSException {
    ((Message)wrappedMessage).setIntProperty(name, value);
  }

  /**
   * JMS header setters also act on the provider message and are seen by anything else holding it.
   */
  public void setJMSCorrelationID(String correlationID) throws JMSException {
    ((Message)wrappedMessage).setJMSCorrelationID(correlationID);
  }

  public void setJMSCorrelationIDAsBytes(byte[] correlationID) throws JMSException {
    ((Message)wrappedMessage).setJMSCorrelationIDAsBytes(correlationID);
  }

  public void setJMSDeliveryMode(int deliveryMode) throws JMSException {
    ((Message)wrappedMessage).setJMSDeliveryMode(deliveryMode);
  }

  public void setJMSDestination(Destination destination)
    throws JMSException {
    ((Message)wrappedMessage).setJMSDestination(destination);
  }

  public void setJMSExpiration(long expiration) throws JMSException {
    ((Message)wrappedMessage).setJMSExpiration(expiration);
  }

  public void setJMSMessageID(String id) throws JMSException {
    ((Message)wrappedMessage).setJMSMessageID(id);
  }

  public void setJMSPriority(int priority) throws JMSException {
    ((Message)wrappedMessage).setJMSPriority(priority);
  }

  public void setJMSRedelivered(boolean redelivered) throws JMSException {
    ((Message)wrappedMessage).setJMSRedelivered(redelivered);
  }

  public void setJMSReplyTo(Destination replyTo) throws JMSException {
    ((Message)wrappedMessage).setJMSReplyTo(replyTo);
  }

  public void setJMSTimestamp(long timestamp) throws JMSException {
    ((Message)wrappedMessage).setJMSTimestamp(timestamp);
  }

  public void setJMSType(String type) throws JMSException {
    ((Message)wrappedMessage).setJMSType(type);
  }

  public void setLongProperty(String name, long value)
                         throws MessageNotWriteableException,  JMSException {
   ((Message)wrappedMessage).setLongProperty(name, value);
  }

  /**
   * Stores the object as given, without encrypting it. Because getObject casts whatever the
   * wrapped message holds to EncryptedObject, only an EncryptedObject passed here keeps getObject
   * working.
   */
  public void setObject(Serializable newObj) throws JMSException {
    wrappedMessage.setObject(newObj);
  }


  public void setObjectProperty(String name, Object value)
                         throws MessageNotWriteableException,  JMSException {
    ((Message)wrappedMessage).setObjectProperty(name, value);
  }

  public void setShortProperty(String name, short value)
                         throws MessageNotWriteableException,  JMSException {
    ((Message)wrappedMessage).setShortProperty(name, value);
  }

  /**
   * Like the other property setters, this forwards the name and value unchanged and leaves any
   * rejection to the provider message.
   */
  public void setStringProperty(String name, String value)
                         throws MessageNotWriteableException,  JMSException {
    ((Message)wrappedMessage).setStringProperty(name, value);
  }
}
