package com.syrerio.tes.helpers;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.objectspace.voyager.Proxy;
import com.syrerio.core.security.IMBASecured;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.tes.metates.CloseListener;
import com.syrerio.tes.metates.MetaConsumer;
import com.syrerio.tes.metates.Statistics;
import com.syrerio.tes.metates.impl.StatisticsImpl;
import com.syrerio.tes.security.EncrUtil;
import com.syrerio.tes.security.EncryptedObject;

import java.io.Serializable;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;

/**
 * This class delegates to the underlying implementation,
 * but also gathers some statistics on messages that are received.
 */
public class MessageConsumerImpl
  implements Serializable, MessageConsumer, MessageListener, MetaConsumer, IMBASecured {

  private final static String COPYRIGHT =
    "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\n" +
    "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private static final String sClassRevision =
    "$Revision: @(#)07 1.3 tes/src/com/syrerio/tes/helpers/MessageConsumerImpl.java, mm_tes, tks_1.1.0 01/03/27 12:58:31 $";


  static final String METATES_PATHNAME = "applications/TES/01/MetaTES";
  /**
   * Shared by every consumer, so all of them report one identity on the MetaTES path.
   */
  static final SecurityIdentity secID = new SecurityIdentity(1, METATES_PATHNAME);

  MessageConsumer realConsumer;
  Session session;
  protected ILogger msgLogger;
  protected ILogger trcLogger;
  /**
   * Stays null until setMessageListener is called. onMessage only runs once a listener is set,
   * because the real consumer calls this object only for a non-null listener.
   */
  MessageListener listener = null;
  StatisticsImpl stats;
  /**
   * Notified in the order they were added, once close has shut the consumer and session.
   */
  Vector closeListeners = new Vector();
  String filter;
  /********************************************************************
  * Constructor.
  *
  * @param newFilter, filter
  * @param newRealConsumer, broker level consumer
  * @param newSession, session that consumer is created on
  * @param newMsgLogger the logger for issuing messages
  * @param newTrcLogger the logger for tracing
  */
 public MessageConsumerImpl(String newFilter, MessageConsumer newRealConsumer, Session newSession, ILogger newMsgLogger, ILogger newTrcLogger) {
    trcLogger = newTrcLogger;
    // Every trace call casts trcLogger to IGate, so the logger passed in must implement both
    // interfaces.
    if (((IGate) trcLogger).isLogging()) {
      Object [] parmArray = {newFilter, newRealConsumer, newSession, newMsgLogger, newTrcLogger};
      trcLogger.entry(0L, this, "TopicConsumerImpl", parmArray);
    }
    filter = newFilter;
    realConsumer = newRealConsumer;
    session = newSession;
    msgLogger = newMsgLogger;
    // The statistics trace through the same logger as this consumer.
    stats =  new StatisticsImpl(trcLogger);
    if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this, "TopicConsumerImpl");
  }
   /**
   * Adds a close listener for this consumer.
   */
  public synchronized void addCloseListener(CloseListener listener) {
    if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this, "addCloseListener", listener);
    closeListeners.addElement(listener);
    if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this, "addCloseListener");
  }
  /**
   * Closes the message consumer.
   */
  public void close() throws JMSException {
    if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this, "close");
    // Each close has its own try, so a failure here is logged and the session, listeners and
    // statistics are still closed.
    try {
      realConsumer.close(); }
    catch (JMSException e) {
      msgLogger.msg(2L, this, "close", "EVENT_ADAPTER","com.syrerio.tes.tms.FNG_tes_msg" ,e); }

    try {
      // The session may be null, in which case only the consumer is closed.
      if (session != null) {
        session.close(); } }
    catch (JMSException e) {
      msgLogger.msg(2L, this, "close", "EXCEPTION_ADAPTER","com.syrerio.tes.tms.FNG_tes_msg" ,e);; }

    // Listeners run after both closes, so they see this consumer already shut down.
    for (int i = 0; i < closeListeners.size(); i++) {
      ((CloseListener) closeListeners.elementAt(i)).onTesObjectClosed(this); }
    stats.close();
    if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this, "close");
  }
  /**
   * Wrap the message so that its object is decrypted on access.
   * Return null if the message is not an ObjectMessage.
   */
  ObjectMessageHelper decryptMessage(Message message) {
    if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this, "decryptMessage", message);
    ObjectMessageHelper wrappedObj = null;
    // Any other message type gives null, so callers check for ObjectMessage first.
    if (message instanceof ObjectMessage) {
      wrappedObj= new ObjectMessageHelper((ObjectMessage) message, trcLogger); }
    if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this, "decryptMessage", message);
    return wrappedObj;
  }
  /**
   * Handle statistics for messages received.
   */
   void doStats(Message message) {
    if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this, "doStats", message);
    try {
      // Object messages are counted with their payload. Other messages, and payloads that fail to
      // read, are counted with null.
      if (message instanceof ObjectMessage) {
 	      stats.keepStats(((ObjectMessage) message).getObject() ); }
      else { //call the method with no extra keyword
        stats.keepStats(null); } }
    catch (JMSException e) {
       stats.keepStats(null); }
    if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this, "doStats");
  }
  /**
   * Get the filter for this consumer.
   */
  public String getFilter() {
    return filter;
  }

  /**
   * Returns the message listener, if any, that was set with
   * <CODE>setMessageListener</CODE>.
   *
   * @return the message listener for this message consumer, or null
   * @exception JMSException if JMS fails due to some internal error.
   */
  public MessageListener getMessageListener() throws JMSException {
    // Returns the caller's listener, not this object, which is what the real consumer holds.
    return listener;
  }
  /**
   * Returns this message consumer's message selector expression.
   *
   * @return this message consumer's message selector.
   * @exception JMSException if JMS fails due to some internal error.
   */
  public String getMessageSelector() throws JMSException {
   // Comes from the real consumer, not from filter.
   return realConsumer.getMessageSelector();
  }

  public com.objectspace.voyager.Proxy getRemoteStatistics() {
    if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this, "getRemoteStatistics");
    // A proxy to the live statistics, for callers in other processes.
    Proxy result = com.objectspace.voyager.Proxy.of(stats);
    if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this, "getRemoteStatistics", result);
    return result;
  }

  /**
   * Returns the security identity of this object.
   *
   * @return an instance of ISecurityIdentity
   */
  public ISecurityIdentity getSecurityIdentity() {
    // The same static identity for every instance.
    return secID;
  }

  public Statistics getStatistics() {
    if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this, "getStatistics");
    if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this, "getStatistics", stats);
    // The live statistics object, not a snapshot.
    return stats;
  }
  /**
   * Stop this consumer and associated resources immediately.
   */

  public void kill() throws Exception {
    // Same as close. Nothing is stopped more abruptly.
    close();
  }
  /**
   * Callback from lower level.
   */
 public void onMessage(Message message) {
   if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this, "onMessage", message);
   // Statistics are taken before decryption, so they count the message as it arrived.
   doStats(message);
    try {
      //check if the message contains a SMT encrypted message object where the object field
      //has a EncryptedObject instance that contains a SMT encrypted message
      if  ((message instanceof ObjectMessage) &&
           (((ObjectMessage)message).getObject() instanceof EncryptedObject)) {
        // Only an EncryptedObject payload is wrapped. The listener gets the helper, which decrypts
        // the object when it is read.
        ObjectMessageHelper wrappedObj = decryptMessage(message);
        listener.onMessage(wrappedObj); }
     else if (message instanceof BytesMessage) {
        // Every BytesMessage goes through decryption. reset then puts the body in read mode at its
        // start for the listener.
        message = EncrUtil.decrBytesMessage(message);
        ((BytesMessage) message).reset();
        listener.onMessage(message); }
      else {
        listener.onMessage(message); } }
    catch (JMSException e) {
      // If reading or decrypting throws, the listener never sees the message and the failure is
      // only traced.
      if (((IGate) trcLogger).isLogging()) trcLogger.exception(0L, this, "onMessage", e); }
    if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this, "onMessage");
  }
  /**
   * Receive the next message produced for this message consumer.
   *
   * This call blocks indefinitely until a message is produced or until
   * this message consumer is closed.
   * @return the next message, or null if this consumer is closed
   * @exception JMSException if JMS fails due to some internal error.
   */
 public Message receive() throws JMSException {
   if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this, "receive");
   // Null after close skips statistics and decryption.
   Message result = realConsumer.receive();
   if (result != null) {
     doStats(result);
     //check if the object field has a EncryptedObject instance that contains an encrypted object
     if  (result instanceof ObjectMessage) {
       // A plain object payload is returned unwrapped.
       if ( ((ObjectMessage)result).getObject() instanceof EncryptedObject) {
         result = decryptMessage(result); } }
     else if (result instanceof BytesMessage) {
       // Decrypted, then reset so the caller reads from the start.
       result = EncrUtil.decrBytesMessage(result);
       ((BytesMessage) result).reset(); } }
   if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this, "receive", result);
   return result;
  }
 /**
   * Receive the next message that arrives within the specified timeout interval.
   *
   * This call blocks until a message arrives, the timeout expires, or this
   * message consumer is closed.
   * @param timeOut
   * A <CODE>0</CODE> timeout value indicates that the stream never times out.
   * @return the next message, or null if none arrived
   * @exception JMSException if JMS fails due to some internal error.
   */

  public Message receive(long timeOut) throws JMSException {
    if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this, "receive", new Long(timeOut));
    // A timeout of 0 waits without limit, like receive().
    Message result = realConsumer.receive(timeOut);
    if (result != null) {
      doStats(result);
      //check if the object field has a EncryptedObject instance that contains an encrypted object
      if  (result instanceof ObjectMessage) {
       if ( ((ObjectMessage) result).getObject() instanceof EncryptedObject) {
         result = decryptMessage(result); } }
     else if (result instanceof BytesMessage) {
       result = EncrUtil.decrBytesMessage(result);
       ((BytesMessage) result).reset(); } }
    if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this, "receive(long)", result);
    return result;
  }
  /**
   * Receive the next message if one is immediately available.
   * @return the next message, or null if none is available
   * @exception JMSException if JMS fails due to some internal error.
   */
  public Message receiveNoWait() throws JMSException {
    if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this, "receiveNoWait");
    // Null when nothing is waiting, which skips statistics and decryption.
    Message result = realConsumer.receiveNoWait();
    if (result != null) {
      doStats(result);
      //check if the object field has a EncryptedObject instance that contains an encrypted object
      if  (result instanceof ObjectMessage) {
        if ( ((ObjectMessage)result).getObject() instanceof EncryptedObject) {
          result = decryptMessage(result); } }
      else if (result instanceof BytesMessage) {
        result = EncrUtil.decrBytesMessage(result);
        ((BytesMessage) result).reset(); } }
    if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this, "receiveNoWait", result);
    return result;
  }
  /**
   * Remove a close listener for this consumer.
   */
  public synchronized void removeCloseListener(CloseListener listener) {
    if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this, "removeCloseListener", listener);
    // Removes only the first equal entry, so a listener added twice is still notified once.
    closeListeners.removeElement(listener);
    if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this, "removeCloseListener");
  }
  /**
   * Sets the message consumer's <CODE>MessageListener</CODE>.
   *
   * Setting the message listener to null is the equivalent
   * of unsetting the message listener for the message consumer.

   * <P>The effect of setting the message listener while messages are being
   * consumed by an existing listener is undefined.
   * @param newListener
   * listener is the message listener to set
   * @exception JMSException if JMS fails due to some internal error.
   */
  public void setMessageListener(MessageListener newListener) throws JMSException {
    if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this, "setMessageListener", newListener);
    listener = newListener;
    // The real consumer calls this object rather than the listener, so statistics and decryption
    // happen first. Null unregisters it.
    realConsumer.setMessageListener(newListener == null ? null : this);
    if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this, "setMessageListener");
  }
}
