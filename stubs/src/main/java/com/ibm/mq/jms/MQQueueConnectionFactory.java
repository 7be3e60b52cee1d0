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

    /**
     * User and password are ignored here, unlike JMS, which connects as that user.
     */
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
}
