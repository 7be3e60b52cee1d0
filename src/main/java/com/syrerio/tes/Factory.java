package com.syrerio.tes;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TopicPublisher;
import javax.jms.TopicSubscriber;

/**
 * Creates publishers and subscribers for TES topics. A topic is named by the class name of a
 * TESTopic subclass, optionally followed by a suffix.
 */
public interface Factory
{
    /**
     * The topic name is the class name of a TESTopic subclass, with no suffix.
     */
    public TopicPublisher createPublisher(String tesTopicToPublish, Message template) throws JMSException;

    /**
     * The suffix is appended to the topic named by the class name.
     */
    public TopicPublisher createPublisher(String tesTopicToPublish, String topicSuffix, Message template)
        throws JMSException;

    /**
     * subscriberID is the same ID that unsubscribe takes later.
     */
    public TopicSubscriber createSubscriber(String tesTopicName, String subscriberID, String selector,
                                            MessageListener listener) throws JMSException;

    public TopicSubscriber createSubscriber(String tesTopicName, String topicSuffix, String subscriberID,
                                            String selector, MessageListener listener) throws JMSException;

    /**
     * Takes the ID given when the subscriber was created.
     */
    public void unsubscribe(String subscriberID) throws JMSException;

    public String getReconnectionString();

    /**
     * Tells the factory that this publisher has closed.
     */
    public void publisherHasClosed(TopicPublisher publisher);

    /**
     * Tells the factory that this subscriber has closed.
     */
    public void subscriberHasClosed(TopicSubscriber subscriber);
}
