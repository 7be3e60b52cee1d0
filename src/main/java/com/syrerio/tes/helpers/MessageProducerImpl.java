package com.syrerio.tes.helpers;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.objectspace.voyager.Proxy;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.tes.metates.CloseListener;
import com.syrerio.tes.metates.MetaProducer;
import com.syrerio.tes.metates.Statistics;
import com.syrerio.tes.metates.impl.StatisticsImpl;

import java.io.Serializable;
import java.util.Vector;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;

/**
 * This class delegates to the underlying implementation,
 * but also gathers some statistics on messages.
 */
public class MessageProducerImpl
implements Serializable, MessageProducer, MetaProducer {

  private final static String COPYRIGHT =
    "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\n" +
    "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private static final String sClassRevision =
    "$Revision: @(#)08 1.3 tes/src/com/syrerio/tes/helpers/MessageProducerImpl.java, mm_tes, tks_1.1.0 01/03/27 12:58:35 $";

  static final String METATES_PATHNAME = "applications/TES/01/MetaTES";
  /**
   * One identity shared by every producer instance; getSecurityIdentity returns this object
   * itself.
   */
  static final SecurityIdentity secID = new SecurityIdentity(1, METATES_PATHNAME);
  MessageProducer realProducer;
  Template template = null;
 ILogger logger;
  StatisticsImpl stats;
  /**
   * Close listeners, told in the order they were added; add, remove and close all hold this
   * object's lock.
   */
  Vector closeListeners = new Vector();

  /********************************************************************
  * Constructor.
  *
  * @param newLogger the logger for tracing
  */
 public MessageProducerImpl(Message templateMessage, MessageProducer producer, ILogger newLogger) {
   // Uses newLogger, since the logger field is set only on the next line.
   if (((IGate) newLogger).isLogging()) newLogger.entry(0L, this, "MessageProducerImpl", new Object [] {templateMessage, producer, newLogger});
   logger = newLogger;
   if (templateMessage != null) {
     // With a null template message the template field stays null.
     template = new Template(templateMessage, logger); }
   realProducer = producer;
   try {
      // Every wrapped producer starts non-persistent, and setDeliveryMode can change it later. A
      // failure here is only logged, and the producer keeps the provider's mode.
      realProducer.setDeliveryMode(DeliveryMode.NON_PERSISTENT); }
    catch (JMSException e) {
      if (((IGate) logger).isLogging()) logger.exception(0L, this, "setDeliveryMode", e); }
    // Created even when setting the delivery mode failed.
    stats =  new StatisticsImpl(logger);
    if (((IGate) logger).isLogging()) logger.exit(0L, this, "MessageProducerImpl");
  }
  /**
   * Adds a close listener for this producer.
  */
  public synchronized void addCloseListener(CloseListener listener) {
    if (((IGate) logger).isLogging()) logger.entry(0L, this, "addCloseListener", listener);
    closeListeners.addElement(listener);
    if (((IGate) logger).isLogging()) logger.exit(0L, this, "addCloseListener");
  }

  /**
   * Closes the message producer.
   */
  public synchronized void close() throws JMSException {
    if (((IGate) logger).isLogging()) logger.entry(0L, this, "close");
    try {
     // A failure to close the real producer is logged, not thrown, so listeners are still told and
     // the statistics still closed.
     realProducer.close(); }
    catch (JMSException e) {
      logger.exception(0L, this, "close", e); }
    // Runs under the lock, so other threads cannot add or remove listeners during the loop.
    for (int i = 0; i < closeListeners.size(); i++) {
      ((CloseListener) closeListeners.elementAt(i)).onTesObjectClosed(this); }
    stats.close();
    if (((IGate) logger).isLogging()) {logger.exit(0L, this, "close");}
  }

  /**
   * Handle statistics for a message.
   */
  void doStats(Message message) {
    if (((IGate) logger).isLogging()) logger.entry(0L, this, "doStats");
    try {
      // The body of an ObjectMessage is passed to keepStats. Any other message, or a body that
      // cannot be read, is counted with null.
      if (message instanceof ObjectMessage) {
        stats.keepStats(((ObjectMessage) message).getObject()); }
      else { //call the method with no extra keyword
        stats.keepStats(null); } }
    catch (JMSException e) {
      stats.keepStats(null); }
    if (((IGate) logger).isLogging()) logger.exit(0L, this, "doStats");
  }
  /**
   * Gets the producer's default delivery mode.
   */
  public int getDeliveryMode()
      throws JMSException {
    return realProducer.getDeliveryMode();
  }
  /**
   * Gets an indication of whether message IDs are disabled.
   */
  public boolean getDisableMessageID()
      throws JMSException {
    return realProducer.getDisableMessageID();
  }
  /**
   * Gets an indication of whether message timestamps are disabled.
   */
  public boolean getDisableMessageTimestamp()
      throws JMSException {
    return realProducer.getDisableMessageTimestamp();
  }
  /**
   * Gets the producer's default priority.
   */
  public int getPriority()
      throws JMSException {
    return realProducer.getPriority();
  }
  /**
   * Returns a remote reference to the statistics for this object.
   */
  public Proxy getRemoteStatistics() {
    if (((IGate) logger).isLogging()) logger.entry(0L, this, "getRemoteStatistics");
    // A new proxy is built on each call, for callers in other processes.
    Proxy result = Proxy.of(stats);
    if (((IGate) logger).isLogging()) logger.exit(0L, this, "getRemoteStatistics", result);
    return result;
  }

  /**
   * Returns the security identity of this object.
   *
   * @return an instance of ISecurityIdentity
   */
  public ISecurityIdentity getSecurityIdentity() {
    return secID;
  }

  /**
   * Returns a Statistics object.
   */
  public Statistics getStatistics() {
    if (((IGate) logger).isLogging()) logger.entry(0L, this, "getStatistics");
    if (((IGate) logger).isLogging()) {logger.exit(0L, this, "getStatistics", stats);}
    // Returns the producer's own statistics instance, which close also closes.
    return stats;
  }
  /**
   * Gets the length of time that sent messages should be retained,
   * in milliseconds
   */
  public long getTimeToLive()
      throws JMSException {
    return realProducer.getTimeToLive();
  }

  /**
   * Stop this producer and associated resources immediately.
   */
  public void kill() throws Exception {
    // Same as close: listeners are told and the statistics closed.
    close();
   }
  /**
   * Remove a close listener for this producer.
   */
  public synchronized void removeCloseListener(CloseListener listener) {
   if (((IGate) logger).isLogging()) logger.entry(0L, this, "removeCloseListener", listener);
   closeListeners.removeElement(listener);
    if (((IGate) logger).isLogging()) logger.exit(0L, this, "removeCloseListener");
  }
  /**
   * Sets the producer's default delivery mode.
   */
  public void setDeliveryMode(int deliveryMode)
      throws JMSException {
    // Overrides the non-persistent mode set in the constructor.
    realProducer.setDeliveryMode(deliveryMode);
  }
  /**
   * Sets or changes whether message IDs are disabled.
   */
  public void setDisableMessageID(boolean value)
      throws JMSException {
    realProducer.setDisableMessageID(value);
  }
  /**
   * Sets or changes whether message timestamps are disabled.
   */
  public void setDisableMessageTimestamp(boolean setting)
      throws JMSException {
    realProducer.setDisableMessageTimestamp(setting);
  }
  /**
   * Sets the producer's default priority.
   */
  public void setPriority(int priority)
      throws JMSException {
    realProducer.setPriority(priority);
  }
  /**
   * Sets the length of time that sent messages should be retained,
   * in milliseconds.
   */
  public void setTimeToLive(long timeToLive)
      throws JMSException {
    realProducer.setTimeToLive(timeToLive);
  }

  /**
   * Gets the destination of the real producer.
   */
  public javax.jms.Destination getDestination()
      throws JMSException {
    return realProducer.getDestination();
  }
  /**
   * Sends a message with the real producer's defaults.
   */
  public void send(Message message)
      throws JMSException {
    // Statistics are updated only after the real send returns. A send that throws records nothing,
    // and the same holds for every send below.
    realProducer.send(message);
    doStats(message);
  }
  /**
   * Sends a message with the given delivery mode, priority and time to live.
   */
  public void send(Message message, int deliveryMode, int priority, long timeToLive)
      throws JMSException {
    realProducer.send(message, deliveryMode, priority, timeToLive);
    doStats(message);
  }
  /**
   * Sends a message to a destination, for a producer made without one.
   */
  public void send(javax.jms.Destination destination, Message message)
      throws JMSException {
    realProducer.send(destination, message);
    doStats(message);
  }
  /**
   * Sends a message to a destination with the given delivery mode, priority and time to live.
   */
  public void send(javax.jms.Destination destination, Message message, int deliveryMode, int priority, long timeToLive)
      throws JMSException {
    realProducer.send(destination, message, deliveryMode, priority, timeToLive);
    doStats(message);
  }
}
