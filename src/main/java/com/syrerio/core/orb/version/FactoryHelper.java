package com.syrerio.core.orb.version;

import com.ibm.logging.ILogger;
import com.syrerio.tes.BaseFactory;
import com.syrerio.tes.Factory;
import com.syrerio.tes.FactoryCreationFailedException;
import com.syrerio.tes.FactoryFactory;
import com.syrerio.tes.FactoryInvalidException;
import com.syrerio.tes.SubscribersInvalidException;
import com.syrerio.tes.UnknownFactoryTypeException;
import com.syrerio.util.logging.LogManagerFactory;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.TopicPublisher;
import javax.jms.TopicSubscriber;

/**
 * Keeps a TES factory, publisher and subscriber and recreates them when needed.
 * The FactoryHelper handles subscriber recovery by registering itself through the
 * factory's setExceptionListener() call.
 */
public class FactoryHelper implements ExceptionListener {
  
  // time, in seconds, to wait before retrying a Create...()
  private static final int RETRY_WAIT = 5;
  
  // Our Factory used to create the other stuff
  private Factory factory;
  
  // Our Publisher, if we are one. just need a pointer to keep
  // it around so we can clean up later if needed
  private TopicPublisher publisher;
  
  // Our Subscriber, if we are one. Again just need a pointer so
  // we can stop listening when needed.
  private TopicSubscriber subscriber;
  
  // variables to keep around the info we need to recreate our Subscriber
  // should we need to
  private String subTopic;
  private String subTopicExtension;
  private String filter;
  private MessageListener listener;
  
  // final state of the subscriber data...it only needs to be set once
  private boolean subscriberIsSetup;
  
  // variables to store data needed to recreate our Publisher
  private String pubTopic;
  private String pubTopicExtension;
  
  // final state of the publisher data..it only needs to be set once
  private boolean publisherIsSetup;
  
  // trace logger
  private final ILogger trcLogger;
  
  /** Copyright notice */
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Vendor\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

  private static final String sClassRevision="$Revision: @(#)05 1.1 orb/src/com/syrerio/core/orb/version/FactoryHelper.java, mm_orb, tks_1.1.0 00/12/11 18:17:23 $";
  
  /**
   * Public constructor.
   * @param traceLoggerName name of the trace logger to use
   */
  public FactoryHelper(String traceLoggerName) {
    // get the trace logger from its name
    trcLogger = LogManagerFactory.getTraceLogger(traceLoggerName);
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "FactoryHelper", traceLoggerName);
    }
    
    //nothing to do here
    
    if (trcLogger.isLogging()) {
      trcLogger.exit(0L, this, "FactoryHelper", this);
    }
  }
  
  /**
   * Create a factory to be used in other stuff.  If the factory is
   * null, this will attempt to create a new one, and retry if 
   * necessary.  The parameter dictates the number of times
   * it should retry.  Once it has succeeded, this will always 
   * return the same factory - even if the calling method wasn't
   * the one who actually initialized this method.
   * 
   * @param retryLimit number of retries
   * @return a factory that can be used to create any other TES stuff
   */
  public synchronized Factory getFactory(int retryLimit) {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "getFactory", Integer.valueOf(retryLimit));
    }
    
    //some local variables to keep track of stuff
    int retryCount = 0;
    
    //check to see if we need to create a new one
    if (this.factory == null) {
      
      //loop until we get the factory or run out of retries
      while (factory == null && (retryCount < retryLimit)) {
        //try to create the TES factory
        try {
          factory = FactoryFactory.createFactory(3, null);
          
          //set a listener on the factory to handle reconnect
          try {
            ((BaseFactory)factory).setExceptionListener(this);
          }
          catch (JMSException je) {}
        }
        catch (FactoryCreationFailedException fcfe) {
          
          retryCount++;
          if (trcLogger.isLogging()) {
            trcLogger.text(1024L, this, "FactoryHelper", "Unable to create TES factory after " + retryCount + " attempts.");
          }
          
          //wait a few seconds and see if they've fixed the problem in the mean time
          try {
            Thread.sleep(5000);
          }
          catch (InterruptedException ie) {}
        }
        catch (UnknownFactoryTypeException uft) {
          
        }
      } //while
    } //if
    if (trcLogger.isLogging()) {
      trcLogger.exit(0L, this, "getFactory", factory);
    }
    return factory;
  }
  
  public synchronized TopicPublisher getPublisher(int retryLimit) {
    if (!publisherIsSetup) {
      throw new IllegalStateException("setPublisherInfo() must be called before getPublisher()");
    }
    //will exit out of this loop unless our publisher is created successfully
    if (publisher == null) {
      int retryCount = 0;
      while (publisher == null && (retryCount < retryLimit)) {
        Factory myFactory = getFactory(retryLimit);
        if (myFactory == null) {
          break;
        }
        try {
          publisher = myFactory.createPublisher(pubTopic, pubTopicExtension, null);
        }
        //if this happens, our Factory is borked...remove it and retry
        catch (JMSException jmse) {
          if (trcLogger.isLogging()) {
            trcLogger.text(1024L, this, "getPublisher", "--- Publisher create failed ---");
          }
          if (jmse instanceof FactoryInvalidException) {
            resetFactory();
          }
          retryCount++;
          
          //wait before retrying
          try {
            Thread.sleep(5000);
          }
          catch (InterruptedException ie) {}
        }
      }
    }
    return publisher;
  }
  
  public synchronized TopicSubscriber getSubscriber(int retryLimit) {
    if (!subscriberIsSetup) {
      throw new IllegalStateException("setSubscriberInfo() must be called before getSubscriber()");
    }
    //will exit out of this loop unless our subscriber is created successfully
    if (subscriber == null) {
      int retryCount = 0;
      while (subscriber == null && (retryCount < retryLimit)) {
        Factory myFactory = getFactory(retryLimit);
        if (myFactory == null) {
          break;
        }
        try {
          subscriber = myFactory.createSubscriber(subTopic, subTopicExtension, null, filter, listener);
        }
        //if this happens, our Factory is borked...remove it and retry
        catch (JMSException jmse) {
          if (trcLogger.isLogging()) {
            trcLogger.text(1024L, this, "getSubscriber", "--- Subscriber create failed ---");
          }
          if (jmse instanceof FactoryInvalidException) {
            resetFactory();
          }
          retryCount++;
          
          //wait before retrying
          try {
            Thread.sleep(5000);
          }
          catch (InterruptedException ie) {}
        }
      }
    }
    return subscriber;
  }
  
  /**
   * Implementation of the ExceptionListener interface.
   */
  public void onException(JMSException jmse) {
    
    //only a 'SubscribersInvalidException' is handled; anything else is just traced
    if (jmse instanceof SubscribersInvalidException) {
      
      //try to reconstruct our Subscriber
      if (subscriber != null) {
        if (trcLogger.isLogging()) {
          trcLogger.text(1024L, this, "onException", "--- Reconnecting subscriber to recovered queue manager ---");
        }
        resetSubscriber();
        getSubscriber(999999);
      }
    }
    else {
      if (trcLogger.isLogging()) {
        trcLogger.exception(512L, this, "onException", jmse);
      }
    }
  }
  
  public synchronized void resetEverything() {
    if (subscriber != null) {
      try {
        ((MessageConsumer)subscriber).close();
      }
      catch (JMSException jme) {}
    }
    subscriber = null;
    subscriberIsSetup = false;
    if (publisher != null) {
      try {
        ((MessageProducer)publisher).close();
      }
      catch (JMSException jme) {}
    }
    publisher = null;
    publisherIsSetup = false;
    if (factory != null) {
      try {
        ((BaseFactory)factory).close();
      }
      catch (JMSException jme) {}
    }
    factory = null;
  }

  public synchronized void resetFactory() {
    if (factory != null) {
      try {
        ((BaseFactory)factory).close();
      }
      catch (JMSException jme) {}
      factory = null;
      getFactory(1);
    }
  }
  public synchronized void resetPublisher() {
    if (this.publisher != null) {
      try {
        ((MessageProducer)publisher).close();
      }
      catch (JMSException jme) {}
      publisher = null;
      getPublisher(1); //recreate it with only 1 retry limit so that this method doesn't get stuck
    }
  }
  
  public synchronized void resetSubscriber() {
    if (this.subscriber != null) {
      try {
        ((MessageConsumer)subscriber).close();
      }
      catch (JMSException jme) {}
      subscriber = null;
      getSubscriber(1);
    }
  }
  
  public synchronized void setPublisherInfo(String topic, String topicExtension) {
    if (publisherIsSetup) {
      throw new IllegalStateException("setPublisherInfo() can not be called twice without a reset.");
    }
    publisherIsSetup = true;
    pubTopic = topic;
    pubTopicExtension = topicExtension;
  }
  
  public synchronized void setSubscriberInfo(String topic, String topicExtension, String filter, MessageListener listener) {
    if (subscriberIsSetup) {
      throw new IllegalStateException("setSubscriberInfo() can not be called twice without reseting.");
    }
    subTopic = topic;
    subTopicExtension = topicExtension;
    this.filter = filter;
    this.listener = listener;
    
    //set ourselves as having been setup
    subscriberIsSetup = true;
  }
  
} //end FactoryHelper
