/*
 * Restricts the base factory so that it can only reconnect durable subscribers. Both publisher
 * overloads always throw IllegalStateException. Both subscriber overloads reject a null or empty
 * subscription name and otherwise delegate to the superclass. Every method traces entry, exception
 * and exit through trcLogger, and only when its isLogging() check is true. A JMSException from the
 * superclass is traced and rethrown unchanged, so callers see the same failure they would get from
 * the base factory.
 */
package com.syrerio.tes.mqseries;

import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TopicPublisher;
import javax.jms.TopicSubscriber;

public class ReconnectionFactoryImpl
  extends FactoryImpl
{
  /**
   * Passes null as the base factory's third argument. Tracing happens only after super returns, so
   * a constructor failure in the base class is not traced here.
   */
  public ReconnectionFactoryImpl(String transport, String system)
    throws Exception
  {
    super(transport, system, null);
    if (trcLogger.isLogging())
    {
      trcLogger.entry(0L, this, "ReconnectionFactoryImpl", transport, system);
      
      trcLogger.exit(0L, this, "ReconnectionFactoryImpl", this);
    }
  }
  
  /**
   * Fails unconditionally, whatever the arguments, so nothing can be published through this
   * factory. The exception is traced under the name "CreatePublisher" before it is thrown.
   */
  public TopicPublisher createPublisher(String topic, String target, Message message)
    throws IllegalStateException
  {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "createPublisher", new Object[] { topic, target, message });
    }
    IllegalStateException e = new IllegalStateException("This Factory can only be used to reconnect durable subscribers");
    if (trcLogger.isLogging()) {
      trcLogger.exception(0L, this, "CreatePublisher", e);
    }
    throw e;
  }
  
  /**
   * Same unconditional rejection as the three-argument publisher overload.
   */
  public TopicPublisher createPublisher(String topic, Message message)
    throws IllegalStateException
  {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "CreatePublisher", topic, message);
    }
    IllegalStateException e = new IllegalStateException("This Factory can only be used to reconnect durable subscribers");
    if (trcLogger.isLogging()) {
      trcLogger.exception(0L, this, "CreatePublisher", e);
    }
    throw e;
  }
  
  /**
   * The subscription name decides the case. A null or empty name fails before the superclass is
   * reached, so no non-durable subscriber is ever created through this factory.
   */
  public TopicSubscriber createSubscriber(String topic, String origin, String sub, String selector, MessageListener listener)
    throws JMSException
  {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "createSubscriber", new Object[] { topic, origin, sub, selector, listener });
    }
    TopicSubscriber subscriber = null;
    // The null test comes first so that equals is never called on a null reference.
    if ((sub == null) || (sub.equals("")))
    {
      IllegalStateException e = new IllegalStateException("This Factory can only be used to reconnect durable subscribers");
      if (trcLogger.isLogging()) {
        trcLogger.exception(0L, this, "createSubscriber", e);
      }
      throw e;
    }
    try
    {
      subscriber = super.createSubscriber(topic, origin, sub, selector, listener);
    }
    catch (JMSException e)
    {
      if (trcLogger.isLogging()) {
        trcLogger.exception(0L, this, "createSubscriber", e);
      }
      throw e;
    }
    if (trcLogger.isLogging()) {
      trcLogger.exit(0L, this, "createSubscriberer", subscriber);
    }
    return subscriber;
  }
  
  /**
   * Applies the same durable-name rule to the overload without an origin argument.
   */
  public TopicSubscriber createSubscriber(String topic, String sub, String selector, MessageListener listener)
    throws JMSException
  {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L, this, "createSubscriber", new Object[] { topic, sub, selector, listener });
    }
    TopicSubscriber subscriber = null;
    if ((sub == null) || (sub.equals("")))
    {
      IllegalStateException e = new IllegalStateException("This Factory can only be used to reconnect durable subscribers");
      if (trcLogger.isLogging()) {
        trcLogger.exception(0L, this, "createSubscriber", e);
      }
      throw e;
    }
    try
    {
      subscriber = super.createSubscriber(topic, sub, selector, listener);
    }
    catch (JMSException e)
    {
      if (trcLogger.isLogging()) {
        trcLogger.exception(0L, this, "createSubscriber", e);
      }
      throw e;
    }
    if (trcLogger.isLogging()) {
      trcLogger.exit(0L, this, "createSubscriber", subscriber);
    }
    return subscriber;
  }
}
