/*
 * Connects a SmartSetMessageListener to the event service. The constructor obtains a factory from
 * FactoryFactory, registers an exception listener that traces connection errors, and creates a
 * subscriber for the name given by SSMessage's class name. close must be called to release the
 * subscriber first and then the factory connection; nothing reopens them afterwards. Construction
 * failures become SmartSetSubscriberFailedException, and close failures become the unchecked
 * SmartSetRuntimeException.
 */
package com.syrerio.core.console.smartset.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.smartSets.SSMessage;
import com.syrerio.tes.BaseFactory;
import com.syrerio.tes.Factory;
import com.syrerio.tes.FactoryFactory;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.TopicSubscriber;

public class SmartSetMessageSubscriber
{
    // <p>Class Variables</p>
    private static final String sClassRevision = "$Revision: @(#)28 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetMessageSubscriber.java, mm_mac, tks_1.1.0 00/12/11 13:49:05 $";
    private static final String className = SmartSetMessageSubscriber.class.getName();

    // <p>Instance Variables</p>
    private Factory factory;
    private TopicSubscriber subscriber;
    /**
     * Created once per instance and registered with the factory in the constructor.
     */
    private ExceptionListener exceptionPrinter = new MyExceptionPrinter();
    
    // <p>Constructors</p>
    
    public SmartSetMessageSubscriber(SmartSetMessageListener listener) throws SmartSetSubscriberFailedException
    {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        
        try
        {
            // Create a factory for event based objects
            factory = FactoryFactory.createFactory(3, null);
            ((BaseFactory)factory).setExceptionListener(exceptionPrinter);
            
            // Get a subscriber
            Object serializable = new SSMessage();
            subscriber = factory.createSubscriber(serializable.getClass().getName(), null, null, listener);
        }
        catch (Exception ex)
        {
            // Any failure during setup is wrapped, with the original kept as the cause.
            throw new SmartSetSubscriberFailedException(ex);
        }
        finally
        {
            if (AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }

    // <p>Instance Methods</p>
    
    public void close()
    {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className, "close");
            
        try
        {
            // TopicSubscriber extends MessageConsumer, so the subscription is closed through that
            // interface. This happens before the factory is closed, while the connection is still
            // open.
            MessageConsumer consumer = (MessageConsumer)subscriber;
            
            // Remove the subscriber
            consumer.close();
            
            // Terminate the factory connection
            ((BaseFactory)factory).close();
        }
        catch (Exception ex)
        {
            // Wrapping in an unchecked exception means callers need not declare it. If closing the
            // subscriber fails, the factory is not closed.
            throw new SmartSetRuntimeException(ex);
        }
        finally
        {
            if (AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, className, "close");
        }
    }

    private class MyExceptionPrinter implements ExceptionListener 
    {
       /**
        * Asynchronous JMS connection errors are only traced here; no recovery is attempted.
        */
       public void onException(JMSException jEx) 
       {
           AbstractLoggers.trace.exception(512L, className, "onException", jEx);
       }
    }

}
