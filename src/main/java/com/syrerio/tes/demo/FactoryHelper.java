package com.syrerio.tes.demo;

import com.syrerio.tes.BaseFactory;
import com.syrerio.tes.Factory;
import com.syrerio.tes.FactoryCreationFailedException;
import com.syrerio.tes.FactoryFactory;
import com.syrerio.tes.FactoryInvalidException;
import com.syrerio.tes.MessagesLostException;
import com.syrerio.tes.SubscribersInvalidException;
import com.syrerio.tes.UnknownFactoryTypeException;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.TopicPublisher;
import javax.jms.TopicSubscriber;

/**
 * Creates a TES factory and a publisher or subscriber for the demos,
 * retrying until creation succeeds.
 */
class FactoryHelper implements ExceptionListener
{
    /**
     * Base delay in seconds between creation attempts; each wait is this times the attempt count,
     * so 5 s, 10 s, 15 s and so on.
     */
    private static final int RETRY_WAIT = 5;

    // Factory value
    private Factory factory;

    // Publisher value
    private TopicPublisher publisher;

    // Subscriber value
    private TopicSubscriber subscriber;

    // Values used to fetch Factory
    private boolean factoryIsSetup;
    /**
     * Only read by getFactory(), which refuses to run until setFactoryInfo() has set
     * factoryIsSetup.
     */
    private int factoryType;
    private String factoryParam;

    // Message template value
    private Message template;

    // Values used for publishers
    private String pubTopic;
    /**
     * Once set, stays true until resetEverything(), so setPublisherInfo() cannot be called a
     * second time before then.
     */
    private boolean publisherIsSetup;

    // Values used for subscribers
    private String subTopic;
    /**
     * Passed unchanged to createSubscriber() with the topic, filter and listener.
     */
    private String subscriberID;
    private String filter;
    private MessageListener listener;
    private boolean subscriberIsSetup;

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n";
    private static final String sClassRevision = "$Revision: @(#)94 1.1 tes/src/com/syrerio/tes/demo/FactoryHelper.java, mm_tes, tks_1.1.0 00/12/11 21:41:50 $";

    /**
     * Retrieves factory of interest.  If it has been connected
     * previously that value is returned.  If not,
     * a connection is made and the resulting factory returned.
     */
    synchronized Factory getFactory()
    {
        // The factory type and parameter are meaningless until setFactoryInfo() has run.
        if (!factoryIsSetup)
            throw new IllegalStateException("setupFactory() must be called before getFactory()");

        // A factory that already exists is returned as is; nothing checks whether it still works.
        if (factory == null)
        {
            int retryCount = 0;

            // Loops until a factory exists; there is no upper bound on the number of attempts.
            while (factory == null)
            {
                try
                {
                    // Both logger names are fixed strings used for every demo factory.
                    factory = FactoryFactory.createDemoFactory(factoryType, factoryParam,
                                                               "DemoMsgLogger",
                                                               "DemoTraceLogger");

                    // The listener is this helper, so a SubscribersInvalidException from the
                    // factory ends up in onException() and reconnects the subscriber.
                    try
                    {
                        // Set ExceptionListener - Ignore errors
                        ((BaseFactory) factory).setExceptionListener(this);
                    }
                    catch (JMSException j) {}
                }
                catch (FactoryCreationFailedException f)
                {
                    // The count grows the wait, so the third failure sleeps 15 seconds.
                    retryCount++;

                    System.out.println("Unable to create TES factory after " +
                                       retryCount + " attempts.");

                    // An interrupt only cuts the wait short; the loop keeps retrying.
                    try
                    {
                        // Sleep for 5 seconds for each loop we've been through
                        Thread.sleep(1000 * RETRY_WAIT * retryCount);
                    }
                    catch (InterruptedException e) {}
                }
                catch (UnknownFactoryTypeException e)
                {
                    // An unrecognised factory type cannot succeed on a later attempt.
                    throw new IllegalStateException("Unknown factory type " + factoryType + ": " + e);
                }
            }
        }

        return factory;
    }

    /**
     * Retrieves an unused publisher
     */
    synchronized TopicPublisher getPublisher()
    {
        // A helper gives out either a publisher or a subscriber, never both.
        if (!publisherIsSetup)
            throw new IllegalStateException("setPublisherInfo() must be called before getPublisher()");
        else if (subscriber != null)
            throw new IllegalStateException("Cannot create a subscriber and publisher off of the same FactoyHelper instance");

        if (publisher == null)
        {
            int retryCount = 0;

            while (publisher == null)
            {
                // Fetched on every pass so that a factory replaced by resetFactory() is used on
                // the next attempt.
                Factory myFactory = getFactory();

                try
                {
                    publisher = myFactory.createPublisher(pubTopic, template);
                }
                catch (JMSException jmse)
                {
                    // Only an invalid factory is replaced; any other JMSException retries on the
                    // same factory.
                    if (jmse instanceof FactoryInvalidException)
                    {
                        // The existing factory can no longer be used
                        resetFactory(); // Retry new factory
                    }

                    // The wait grows with each failure: 5, 10, 15 seconds, and so on.
                    retryCount++;

                    try
                    {
                        // Sleep for 5 seconds for each loop we've been through
                        Thread.sleep(1000 * RETRY_WAIT * retryCount);
                    }
                    catch (InterruptedException e) {}
                }
            }
        }

        return publisher;
    }

    /**
     * Retrieves an unused subscriber
     */
    synchronized TopicSubscriber getSubscriber()
    {
        // The rule is the same as in getPublisher(): a helper holds only one endpoint kind.
        if (!subscriberIsSetup)
            throw new IllegalStateException("setSubscriberInfo() must be called before getSubscriber()");
        else if (publisher != null)
            throw new IllegalStateException("Cannot create a subscriber and publisher off of the same FactoyHelper instance");

        if (subscriber == null)
        {
            int retryCount = 0;

            while (subscriber == null)
            {
                // Fetched again on each pass because resetFactory() may have replaced the factory.
                Factory myFactory = getFactory();

                try
                {
                    subscriber = myFactory.createSubscriber(subTopic, subscriberID, filter, listener);
                }
                catch (JMSException jmse)
                {
                    System.out.println("--- Subscriber create failed ---");
                    // The factory is replaced only when it reports itself invalid; other failures
                    // retry on the same factory.
                    if (jmse instanceof FactoryInvalidException)
                    {
                        // The existing factory can no longer be used
                        System.out.println("--- Retrieving new factory ---");
                        resetFactory(); // Retry new factory
                    }

                    // This prints the count before it is incremented, so it shows 0, 5, 10 seconds
                    // while the real waits are 5, 10, 15.
                    System.out.println("--- Retrying Subscriber create in " + (retryCount * RETRY_WAIT) + " seconds. ---");
                    retryCount++;

                    try
                    {
                        // Sleep for 5 seconds for each loop we've been through
                        Thread.sleep(1000 * RETRY_WAIT * retryCount);
                    }
                    catch (InterruptedException e) {}
                }
            }
        }

        return subscriber;
    }

    /**
     * Handles exceptions reported by the factory: reconnects the
     * subscriber when subscribers became invalid, reports possibly
     * lost messages and prints any other exception.
     */
    public void onException(JMSException jmse)
    {
        // Runs on a thread started by the exception adapter, not inside a synchronized method of
        // this class.
        if (jmse instanceof SubscribersInvalidException)
        {
            // Reset the subscriber (session and consumer) to reinitialize
            // the connection.

            // Make sure we have a subscriber that needs to be reset.
            if (subscriber != null) {
                System.out.println("--- Reconnecting subscriber to recovered queue manager ---");
                // Closes the subscriber and blocks in getSubscriber() until a new one has been
                // created.
                resetSubscriber();
            }
        }
        else if ((Object) jmse instanceof MessagesLostException)
        {
            // Make sure we have a subscriber that needs to receive this notification.
            if (subscriber != null) {
                // Printed only when this helper holds a subscriber; a publisher-only helper
                // ignores this case.
                System.out.println("---- Message may have been lost ----");
            }
        }
        else
        {
            // Another exception we are not prepared to deal with
            // explicitly, so log it and proceed.
            System.out.println("Received JMSException: " + (jmse));
        }
    }

    /**
     * Releases all resources currently being used to connect to the
     * publisher, subscriber and factory
     */
    synchronized void resetEverything()
    {
        // Close errors are ignored so that every resource still gets released and every flag gets
        // cleared.
        if (subscriber != null)
        {
            try
            {
                ((MessageConsumer) subscriber).close();
            }
            catch (JMSException e) {}

            subscriber = null;
        }

        // Clearing the setup flags forces set*Info() to be called again before the next get*().
        subscriberIsSetup = false;

        if (publisher != null)
        {
            try
            {
                ((MessageProducer) publisher).close();
            }
            catch (JMSException e) {}

            publisher = null;
        }

        publisherIsSetup = false;

        // The factory is closed last, after the publisher and subscriber that were made from it.
        if (factory != null)
        {
            try
            {
                ((BaseFactory) factory).close();
            }
            catch (JMSException e) {}

            factory = null;
        }

        factoryIsSetup = false;
    }

    /**
     * Releases the current factory if one is being used and will
     * gets a different factory
     */
    void resetFactory()
    {
        // Does nothing when there is no factory; otherwise it blocks in getFactory() until a new
        // one exists.
        if (factory != null)
        {
            try
            {
                ((BaseFactory) factory).close();
            }
            catch (JMSException e) {}

            factory = null;
            // The replacement is created right away rather than on the next use.
            getFactory();
        }
    }

    /**
     * Releases the current publisher if one is being used and will
     * gets a different Publisher
     */
    void resetPublisher()
    {
        // Reconnects only when a publisher already exists; otherwise this is a no-op.
        if (publisher != null)
        {
            try
            {
                ((MessageProducer) publisher).close();
            }
            catch (JMSException e) {}

            publisher = null;
            getPublisher();
        }
    }

    /**
     * Releases the current subscriber if one is being used and will
     * gets a different Subscriber
     */
    void resetSubscriber()
    {
        // Reconnects only when a subscriber already exists; getSubscriber() then retries until it
        // succeeds.
        if (subscriber != null)
        {
            try
            {
                ((MessageConsumer) subscriber).close();
            }
            catch (JMSException e) {}

            subscriber = null;
            getSubscriber();
        }
    }

    /**
     * Sets the info needed to create the factory.
     */
    synchronized void setFactoryInfo(int factoryType, String factoryParam)
    {
        // May be called again at any time; a factory that has already been created keeps being
        // used.
        factoryIsSetup = true;

        this.factoryType = factoryType;
        this.factoryParam = factoryParam;
    }

    /**
     * Sets the info needed to create the publisher.
     */
    synchronized void setPublisherInfo(String topic, Message template)
    {
        // Allowed only once until resetEverything() clears the flag.
        if (publisherIsSetup)
            throw new IllegalStateException("setPublisherInfo() can not be called twice without a reset.");

        publisherIsSetup = true;
        this.pubTopic = topic;
        this.template = template;
    }

    /**
     * Sets the info needed to create the subscriber.
     */
    synchronized void setSubscriberInfo(String topic,
                                        String subscriberID,
                                        String filter,
                                        MessageListener listener)
    {
        // Allowed only once until resetEverything() clears the flag.
        if (subscriberIsSetup)
            throw new IllegalStateException("setSubscriberInfo() can not be called twice without reseting.");

        subTopic = topic;
        this.subscriberID = subscriberID;
        this.filter = filter;
        this.listener = listener;
        subscriberIsSetup = true;
    }
}
