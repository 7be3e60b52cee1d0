// Replacement for the message-queue library's topic connection factory (no registry serves that
// library); see MQConnectionFactory.
package com.ibm.mq.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

public class MQTopicConnectionFactory extends MQConnectionFactory implements TopicConnectionFactory
{
    private boolean syncpointAllGets = false;

    public void setSyncpointAllGets(boolean syncpoint)
    {
        syncpointAllGets = syncpoint;
    }

    public TopicConnection createTopicConnection() throws JMSException
    {
        return (TopicConnection) createJmsConnection();
    }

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

    public javax.jms.JMSContext createContext()
    {
        throw new UnsupportedOperationException("JMS 2.0 contexts are not used by TES");
    }

    public javax.jms.JMSContext createContext(String user, String password)
    {
        return createContext();
    }

    public javax.jms.JMSContext createContext(String user, String password, int mode)
    {
        return createContext();
    }

    public javax.jms.JMSContext createContext(int mode)
    {
        return createContext();
    }
}
