// Replacement for the message-queue library's topic connection factory (no registry serves that
// library); see MQConnectionFactory.
package com.ibm.mq.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

public class MQTopicConnectionFactory extends MQConnectionFactory implements TopicConnectionFactory
{
    /** The sessions' own transaction mode decides; the setting changes nothing. */
    public void setSyncpointAllGets(boolean syncpoint)
    {
    }

    public TopicConnection createTopicConnection() throws JMSException
    {
        return (TopicConnection) createJmsConnection();
    }

    /**
     * User and password are ignored here, unlike JMS, which connects as that user.
     */
    public TopicConnection createTopicConnection(String user, String password) throws JMSException
    {
        return createTopicConnection();
    }

    public Connection createConnection() throws JMSException
    {
        return createJmsConnection();
    }

    public Connection createConnection(String user, String password) throws JMSException
    {
        return createJmsConnection();
    }
}
