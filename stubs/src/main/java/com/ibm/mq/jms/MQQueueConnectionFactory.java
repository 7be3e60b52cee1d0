// Replacement for the message-queue library's queue connection factory (no registry serves that
// library); see MQConnectionFactory.
package com.ibm.mq.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

public class MQQueueConnectionFactory extends MQConnectionFactory implements QueueConnectionFactory
{
    public QueueConnection createQueueConnection() throws JMSException
    {
        return (QueueConnection) createJmsConnection();
    }

    public QueueConnection createQueueConnection(String user, String password) throws JMSException
    {
        return createQueueConnection();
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
