package com.syrerio.tes.helpers;

import com.ibm.logging.ILogger;
import com.syrerio.tes.Factory;
import com.syrerio.tes.MessageDoesNotSatisfyTopicException;
import com.syrerio.tes.PublisherInvalidException;
import com.syrerio.tes.TESTopic;
import com.syrerio.tes.Tes;
import com.syrerio.tes.metates.MetaPublisher;
import com.syrerio.tes.mqseries.MQExceptionAnalyzer;
import com.syrerio.tes.security.EncrUtil;
import com.syrerio.tes.security.EncryptedObject;
import com.syrerio.util.configuration.impl.ShadowedPreferences;

import java.io.IOException;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;

/**
 * Wraps a real TopicPublisher: it applies the template, checks the TES topic's constraints,
 * optionally encrypts, and turns server-down errors into PublisherInvalidException.
 */
public class TopicPublisherImpl extends MessageProducerImpl implements TopicPublisher, MetaPublisher {

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  private final static String sClassRevision =
    "$Revision: " +
    "@(#)97 1.1 tes/src/com/syrerio/tes/helpers/TopicPublisherImpl.java, mm_tes, tks_1.1.0 " +
    "00/12/11 21:42:21 $";

  TESTopic topic;
  Factory factory;
  ISharedSession session;
  boolean doEncryption = false;

  // if the client is killed, publishers turn into zombies on the next send
  volatile boolean killed = false;


  public TopicPublisherImpl(TESTopic newTopic,
                            Message tmpl,
                            TopicPublisher publisher,
                            Factory newFactory,
                            ISharedSession newSession,
                            ILogger newTrcLogger) {
    super(tmpl, publisher, newTrcLogger);
    if (newTrcLogger.isLogging()) {
      newTrcLogger.entry(0L,
                         this,
                         "TopicPublisherImpl",
                         new Object[] {newTopic, tmpl, publisher, newFactory, newSession, newTrcLogger});
    }
    topic = newTopic;
    factory = newFactory;
    session = newSession;

    // Encryption is on only when the preference node exists and its value is exactly "true"; a
    // missing node or key, or any other value, leaves it off.
    ShadowedPreferences tes = com.syrerio.tes.Tes.getPreferenceNode();
    if(tes != null){
      String encryptValue = tes.get("isEncryptionEnabled", null);
      if (encryptValue != null)
        if (encryptValue.equals("true"))
          doEncryption = true;
    }

    if (super.logger.isLogging()) {
      super.logger.exit(0L, this, "TopicPublisherImpl");
    }
  }




  // ----------------------
  // javax.jms.TopicPublisher implementation
  // ----------------------
  public synchronized void close() throws JMSException {
    if (super.logger.isLogging()) {
      super.logger.entry(0L, this, "close");
    }

    try {
      // Set first so that a concurrent publish is refused even if a later close step throws.
      killed = true;
      factory.publisherHasClosed(this);
      super.close();
      session.close();
    } catch (JMSException e) {
      if (super.logger.isLogging()) {
        super.logger.exception(512L, this, "close", e);
      }
      throw e;
    } finally {
      if(super.logger.isLogging())
        super.logger.exit(0L, this, "close");
    }
  }


  // Performs encryption on Object or Bytes Message.
  void encryptMessage(Message msg) throws JMSException{
   if (super.logger.isLogging()) {
      super.logger.entry(0L, this, "encryptMessage", msg);
    }

   if(msg instanceof ObjectMessage) {
     EncryptedObject SerialObj = new EncryptedObject();
     try{
        byte[] byteMessage = EncryptedObject.convertObjectToByteArray(((ObjectMessage)msg).getObject());
        byte[] encryptedMessage = EncrUtil.encryptMessage(byteMessage);
        SerialObj.setEncryptedMessage(encryptedMessage);
        ((ObjectMessage)msg).setObject(SerialObj);
    }catch(IOException ex){
      if (super.logger.isLogging()) {
        super.logger.exception(512L, this, "publish", ex);
      }
      JMSException jmse = new JMSException(ex.getMessage());
      jmse.setLinkedException(ex);
      throw jmse;
     }
    } else if (msg instanceof BytesMessage) {
    // The result is stored only in the local parameter, so the message the caller passed in is
    // what gets published.
    msg= EncrUtil.encrBytesMessage(msg);
  }
  }


  // ----------------------
  // javax.jms.Publisher implementation
  // ----------------------
  public Topic getTopic() {
    // The topic name here is the TES topic's class name, and the publish overloads that take a
    // topic compare against that same name.
    return new TopicHelper(topic.getClass().getName());
  }

  /**
   * Steps run in a fixed order: the template is applied before the matches check, so template
   * properties count towards the topic's constraints, and encryption comes last so the check sees
   * the plain message.
   */
  public void publish(Message msg) throws JMSException {
    if (super.logger.isLogging()) {
      super.logger.entry(0L, this, "publish", msg);
    }
    try {
      // After close or a server-down kill this publisher never publishes again.
      if (killed) {
        PublisherInvalidException pie = new PublisherInvalidException("");
        throw pie;
      }

      // --------------------------------
      // Apply the template, if it exists
      // --------------------------------
      if (super.template != null) {
        super.template.applyTo(msg);
      }

      // -------------------------
      // Throw an exception if the
      // message does not satisfy
      // the topic's constraints.
      // -------------------------
      if (!topic.matches(msg)) {
        // The exception message carries the topic's class name.
        throw new MessageDoesNotSatisfyTopicException(topic.getClass().getName());
      }

      // -------------------------------------
      // Encrypt message only if it is enabled
      // -------------------------------------
      if (doEncryption)
          encryptMessage(msg);

      // --------------------------------------
      // Now, publish the object to the broker.
      // --------------------------------------
      ((TopicPublisher) super.realProducer).publish(msg);
      super.doStats(msg);
    } catch (JMSException e) {
      if (super.logger.isLogging()) {
        super.logger.exception(512L, this, "publish", e);
      }
      // check to see if the error is the ROLL up version of a server down error
      if (MQExceptionAnalyzer.isServerDown(e)) {
        // attempt to perform the kill on this publisher
        try {
          super.kill();
        } catch (Exception e2) {
        }
        PublisherInvalidException pie = new PublisherInvalidException("");
        pie.setLinkedException(e);
        throw pie;
      }
      // not a server down error, rethrow the original
      throw e;
    } finally {
      if (super.logger.isLogging()) {
        super.logger.exit(0L, this, "publish");
      }
    }
  }

  /**
   * Same steps as publish(Message), but passes the caller's delivery mode, priority and time to
   * live to the broker.
   */
  public void publish(Message msg, int deliveryMode, int priority, long timeToLive) throws JMSException {
    if (super.logger.isLogging()) {
      super.logger.entry(0L,
                         this,
                         "publish",
                         new Object[] {msg, new Integer(deliveryMode), new Integer(priority), new Long(timeToLive)});
    }
    try {
      if (killed) {
        PublisherInvalidException pie = new PublisherInvalidException("");
        throw pie;
      }

      // --------------------------------
      // Apply the template, if it exists
      // --------------------------------
      if (super.template != null) {
        super.template.applyTo(msg);
      }

      // -------------------------
      // Throw an exception if the
      // message does not satisfy
      // the topic's constraints.
      // -------------------------
      if (!topic.matches(msg)) {
        throw new MessageDoesNotSatisfyTopicException(topic.getClass().getName());
      }
      // -------------------------------------
      // Encrypt message only if it is enabled
      // -------------------------------------
     if (doEncryption)
        encryptMessage(msg);

      // --------------------------------------
      // Now, publish the object to the broker.
      // --------------------------------------
      ((TopicPublisher) super.realProducer).publish(msg, deliveryMode, priority, timeToLive);
      super.doStats(msg);
    } catch (JMSException e) {
      if (super.logger.isLogging()) {
        super.logger.exception(512L, this, "publish", e);
      }
      // check to see if the error is the ROLL up version of a server down error
      if (MQExceptionAnalyzer.isServerDown(e)) {
        // attempt to perform the kill on this publisher
        try {
          super.kill();
        } catch (Exception e2) {
        }
        PublisherInvalidException pie = new PublisherInvalidException("");
        pie.setLinkedException(e);
        throw pie;
      }
      // not a server down error, rethrow the original
      throw e;
    } finally {
      if (super.logger.isLogging()) {
        super.logger.exit(0L, this, "publish");
      }
    }
  }

  /**
   * The given topic must carry the TES topic's class name, such as one returned by getTopic.
   */
  public void publish(Topic inTopic, Message msg) throws JMSException {
    if (super.logger.isLogging()) {
      super.logger.entry(0L, this, "publish", inTopic, msg);
    }

    try {
      // -------------------------------
      // If the topic given by the user
      // does not match our topic, throw
      // an exception,
      // otherwise, attempt to publish.
      // -------------------------------
      if (!inTopic.getTopicName().equals(topic.getClass().getName())) {
        throw new MessageDoesNotSatisfyTopicException(((Topic) topic).getTopicName());
      }
      // The delegate encrypts when encryption is on.
      publish(msg);
    } catch (JMSException e) {
      if (super.logger.isLogging()) {
        super.logger.exception(512L, this, "publish", e);
      }
      throw e;
    } finally {
      if (super.logger.isLogging()) {
        super.logger.exit(0L, this, "publish");
      }
    }
  }

  public void publish(Topic inTopic, Message msg, int deliveryMode, int priority, long timeToLive)
    throws JMSException {

    if (super.logger.isLogging()) {
      super.logger.entry(0L,
                         this,
                         "publish",
                         new Object[] {
        inTopic, msg, new Integer(deliveryMode), new Integer(priority), new Long(timeToLive)});

    }
    try {
      // -------------------------------
      // If the topic given by the user
      // does not match our topic, throw
      // an exception,
      // otherwise, attempt to publish.
      // -------------------------------
      if (!inTopic.getTopicName().equals(topic.getClass().getName())) {
        throw new MessageDoesNotSatisfyTopicException(((Topic) topic).getTopicName());
      }
      // Errors here already went through the delegate's server-down handling, so they are only
      // logged and rethrown.
      publish(msg, deliveryMode, priority, timeToLive);
    } catch (JMSException e) {
      if (super.logger.isLogging()) {
        super.logger.exception(512L, this, "publish", e);
      }
      throw e;
    } finally {
      if (super.logger.isLogging()) {
        super.logger.exit(0L, this, "publish");
      }
    }
  }



};
