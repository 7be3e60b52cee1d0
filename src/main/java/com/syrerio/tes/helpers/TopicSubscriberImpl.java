package com.syrerio.tes.helpers;

import com.ibm.logging.ILogger;
import com.syrerio.tes.Factory;
import com.syrerio.tes.SubscribersInvalidException;
import com.syrerio.tes.TESTopic;
import com.syrerio.tes.metates.MetaSubscriber;
import com.syrerio.tes.mqseries.MQExceptionAnalyzer;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * Wraps a real TopicSubscriber: it refuses to receive after close or kill and turns server-down
 * errors into SubscribersInvalidException.
 */
public class TopicSubscriberImpl extends MessageConsumerImpl implements TopicSubscriber, MetaSubscriber {

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  private final static String sClassRevision =
    "$Revision: " +
    "@(#)98 1.1 tes/src/com/syrerio/tes/helpers/TopicSubscriberImpl.java, mm_tes, tks_1.1.0 " +
    "00/12/11 21:42:32 $";

  TESTopic topic;
  Factory factory;
  boolean durable;

  // if the client is killed, subscribers turn into zombies on the next receive
  protected volatile boolean killed = false;

  public TopicSubscriberImpl(TESTopic newTopic,
                             String selector,
                             boolean durable,
                             TopicSubscriber subscriber,
                             TopicSession tSession,
                             Factory newFactory,
                             ILogger msgLogger,
                             ILogger trcLogger) {

    super(selector, subscriber, tSession, msgLogger, trcLogger);
    if (super.trcLogger.isLogging()) {
      Object[] parmArray = {newTopic, selector, new Boolean(durable), subscriber, tSession, newFactory, msgLogger, trcLogger};
      super.trcLogger.entry(0L, this, "TopicSubscriberImpl", parmArray);
    }
    topic = newTopic;
    this.durable = durable;
    factory = newFactory;
    if (super.trcLogger.isLogging()) {
      super.trcLogger.exit(0L, this, "TopicSubscriberImpl");
    }
  }




  // --------------------------
  // javax.jms.Consumer implementation
  // --------------------------
  public void close() throws JMSException {
    // Set before the factory and parent are told, so a concurrent receive is refused even if
    // closing fails partway.
    killed = true;
    factory.subscriberHasClosed(this);
    super.close();
  }




  // -----------------------------
  // javax.jms.TopicSubscriber implementation
  // -----------------------------
  public boolean getNoLocal() throws JMSException {
    return ((TopicSubscriber) super.realConsumer).getNoLocal();
  }

  public Topic getTopic() {
    // Builds a new helper named after the TES topic's class, the same naming the publisher uses.
    return new TopicHelper(topic.getClass().getName());
  }

  public boolean isDurable() {
    return durable;
  }




  // --------------------------
  // javax.jms.Subscriber implementation
  // --------------------------
  public Message receive() throws JMSException {
    if (super.trcLogger.isLogging()) {
      super.trcLogger.entry(0L, this, "receive");
    }
    Message result = null;
    try {
      // Once killed by close or a server-down error, every receive call fails at once.
      if (killed) {
        SubscribersInvalidException sie = new SubscribersInvalidException("");
        throw sie;
      }
      result = super.receive();
    } catch (JMSException e) {
      if (super.trcLogger.isLogging()) {
        super.trcLogger.exception(512L, this, "receive", e);
      }
      // check to see if the error is the ROLL up version of a server down error
      if (MQExceptionAnalyzer.isServerDown(e)) {
        // attempt to perform the kill on this subscriber
        try {
          super.kill();
        } catch (Exception e2) {
        }
        SubscribersInvalidException sie = new SubscribersInvalidException("");
        sie.setLinkedException(e);
        throw sie;
      }
      // not a server down error, rethrow the original
      throw e;
    } finally {
      if (super.trcLogger.isLogging()) {
        super.trcLogger.exit(0L, this, "receive", result);
      }
    }
    return result;
  }

  /**
   * Same handling as receive(), with the timeout passed on unchanged.
   */
  public Message receive(long timeOut) throws JMSException {
    if (super.trcLogger.isLogging()) {
      super.trcLogger.entry(0L, this, "receive", new Long(timeOut));
    }
    Message result = null;
    try {
      if (killed) {
        SubscribersInvalidException sie = new SubscribersInvalidException("");
        throw sie;
      }
      result = super.receive(timeOut);
    } catch (JMSException e) {
      if (super.trcLogger.isLogging()) {
        super.trcLogger.exception(512L, this, "receive(long)", e);
      }
      // check to see if the error is the ROLL up version of a server down error
      if (MQExceptionAnalyzer.isServerDown(e)) {
        // attempt to perform the kill on this subscriber
        try {
          super.kill();
        } catch (Exception e2) {
        }
        SubscribersInvalidException sie = new SubscribersInvalidException("");
        sie.setLinkedException(e);
        throw sie;
      }
      // not a server down error, rethrow the original
      throw e;
    } finally {
      if (super.trcLogger.isLogging()) {
        super.trcLogger.exit(0L, this, "receive(long)", result);
      }
    }
    return result;
  }

  /**
   * Returns null, as the parent does, when no message is waiting.
   */
  public Message receiveNoWait() throws JMSException {
    if (super.trcLogger.isLogging()) {
      super.trcLogger.entry(0L, this, "receiveNoWait");
    }
    Message result = null;
    try {
      if (killed) {
        SubscribersInvalidException sie = new SubscribersInvalidException("");
        throw sie;
      }
      result = super.receiveNoWait();
      return result;
    } catch (JMSException e) {
      if (super.trcLogger.isLogging()) {
        super.trcLogger.exception(512L, this, "receiveNoWait", e);
      }
      // check to see if the error is the ROLL up version of a server down error
      if (MQExceptionAnalyzer.isServerDown(e)) {
        // attempt to perform the kill on this subscriber
        try {
          super.kill();
        } catch (Exception e2) {
        }
        SubscribersInvalidException sie = new SubscribersInvalidException("");
        sie.setLinkedException(e);
        throw sie;
      }
      // not a server down error, rethrow the original
      throw e;
    } finally {
      if (super.trcLogger.isLogging()) {
        super.trcLogger.exit(0L, this, "receiveNoWait", result);
      }
    }
  }



  /**
   * Prints the TES topic's class name, which is the same as getTopic().getTopicName().
   */
  public String toString() {
    return getTopic().toString();
  }
}
