/*
 * Opens a subscription for IP configuration messages and hands each one to the supplied
 * IPConfigMessageListener. The constructor creates a factory through FactoryFactory, installs an
 * exception listener that logs connection errors to trace, and subscribes using the
 * IpConfigMessage class name as the topic. close shuts the subscriber first and then the factory.
 * A failure during setup leaves the constructor after the exit trace is written.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.ipconfig.IpConfigMessage;
import com.syrerio.tes.BaseFactory;
import com.syrerio.tes.Factory;
import com.syrerio.tes.FactoryFactory;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.TopicSubscriber;

/** IPConfigMessageSubscriber  creates a Subscriber listener to listen to
 * Ip config updates.
 *
 * A subscriber is created with the factory and a listener is plugged into it to handle messages
 */
public class IPConfigMessageSubscriber {

    /**
     * Cast to BaseFactory both to install the exception listener and to close it, so the created
     * factory must be a BaseFactory.
     */
    private Factory factory;
    private TopicSubscriber subscriber;
    /**
     * Created with each instance, before the constructor body runs, so it exists when
     * setExceptionListener is called.
     */
    private ExceptionListener exceptionPrinter = new MyExceptionPrinter();
    private static final String COPYRIGHT =
       "\nLicensed Materials - Property of IBM\n" +
       "\n" +
       "5698-TKS\n" +
       "\n" +
       "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
       "\n" +
       "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
       "restricted by GSA ADP Schedule Contract with IBM Corp.\n";   //$NON-NLS-4$
    private static final String className = 
       IPConfigMessageSubscriber.classForName("com.syrerio.core.console.ipconfig.IPConfigMessageSubscriber").getName();
    private static final String sClassRevision =
       "$Revision: @(#)89 1.1 mac/src/com/syrerio/core/console/ipconfig/IPConfigMessageSubscriber.java, mm_mac, tks_1.1.0 00/12/11 14:22:09 $"; //$NON-NLS-1$


    public IPConfigMessageSubscriber(IPConfigMessageListener listener)
       throws Exception
    {
       if (AbstractLoggers.trace.isLogging()) {
          AbstractLoggers.trace.entry(18432L, className, "Constructor");
       }
       try
       {
          // If creating the factory or the subscriber throws, the exception leaves the constructor
          // after the finally block logs exit.
          factory = FactoryFactory.createFactory(3,null);
          ((BaseFactory)factory).setExceptionListener(exceptionPrinter);

          // The message class name is used as the topic.
          Object target = new IpConfigMessage();
          // An IpConfigMessage is built only to obtain its class name; filtering by type and key
          // happens in the listener, not here.
          subscriber = factory.createSubscriber(target.getClass().getName(),
                                                null,
                                                null,
                                                listener);
       }
       finally
       {
          if (AbstractLoggers.trace.isLogging())
          {
             AbstractLoggers.trace.exit(18432L, className, "Constructor");
          }

       }
    }
    static Class classForName(String name) {	   
 	   try {
 		   return Class.forName(name);
 	   } catch (ClassNotFoundException e) {
 		   throw new NoClassDefFoundError(e.getMessage());
 	   }
    }

    /**
     * Closes the subscriber before its factory; any failure is rethrown as RuntimeException, and
     * if the subscriber close fails the factory close is skipped.
     */
    public void close()
    {
       if (AbstractLoggers.trace.isLogging())
       {
          AbstractLoggers.trace.entry(16384L, className, "close");
       }

       try
       {

        ((MessageConsumer)subscriber).close();
        ((BaseFactory)factory).close();
       }
       catch(Exception ex)
       {
          throw new RuntimeException();
       }
       finally
       {
          if (AbstractLoggers.trace.isLogging())
          {
             AbstractLoggers.trace.exit(16384L, className, "close");
          }
       }
    }

    /**
     * An inner class so it can reach the outer className for trace; it logs each JMS error and
     * does nothing else.
     */
    private class MyExceptionPrinter implements ExceptionListener
    {
       MyExceptionPrinter()
       {
          super();
       }

       public void onException(JMSException jEx)
       {
          AbstractLoggers.trace.exception(512L, className, "onException", jEx);
       }
    }
}
