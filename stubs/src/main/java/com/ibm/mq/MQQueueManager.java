// Replacement for the message-queue library's queue manager (no registry serves that library): a
// connection to an ActiveMQ broker, tcp://host:port from the properties or MQEnvironment, or the
// local broker (see MQEnvironment.brokerUrl) when no host is set.
package com.ibm.mq;

import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

public class MQQueueManager
{
    public String name;
    private Connection connection;
    private Session session;
    private static int dynamicCount = 0;

    public MQQueueManager(String name) throws MQException
    {
        this(name, (Hashtable) null);
    }

    public MQQueueManager(String name, int options) throws MQException
    {
        this(name, (Hashtable) null);
    }

    public MQQueueManager(String name, Hashtable properties) throws MQException
    {
        this.name = name;
        String host = MQEnvironment.hostname;
        int port = MQEnvironment.port;
        if (properties != null) {
            host = (String) properties.get(MQC.HOST_NAME_PROPERTY);
            Object p = properties.get(MQC.PORT_PROPERTY);
            if (p != null)
                port = ((Integer) p).intValue();
        }
        try {
            connection = new ActiveMQConnectionFactory(MQEnvironment.brokerUrl(host, port)).createConnection();
            connection.start();
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        }
        catch (JMSException e) {
            disconnect();
            MQException mqe = new MQException(MQC.MQCC_FAILED, MQC.MQRC_Q_MGR_NOT_AVAILABLE, this);
            mqe.initCause(e);
            throw mqe;
        }
    }

    public MQQueue accessQueue(String queueName, int openOptions) throws MQException
    {
        return accessQueue(queueName, openOptions, null, null, null);
    }

    /**
     * Opens a queue. A model queue (a name containing ".MODEL.") opens a new dynamic queue named
     * dynamicQueueName, a trailing '*' of which is replaced by a unique part.
     */
    public MQQueue accessQueue(String queueName, int openOptions, String altQueueManager,
                               String dynamicQueueName, String altUserId) throws MQException
    {
        if (session == null)
            throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_Q_MGR_NOT_AVAILABLE, this);
        String realName = queueName;
        if (queueName.indexOf(".MODEL.") >= 0) {
            if (dynamicQueueName == null || dynamicQueueName.length() == 0)
                dynamicQueueName = "AMQ.*";
            realName = dynamicQueueName;
            if (realName.endsWith("*"))
                realName = realName.substring(0, realName.length() - 1) + System.currentTimeMillis() + "." + (++dynamicCount);
        }
        return new MQQueue(this, realName, openOptions);
    }

    public Connection getJmsConnection()
    {
        return connection;
    }

    Session getSession()
    {
        return session;
    }

    public void disconnect() throws MQException
    {
        try {
            if (connection != null)
                connection.close();
        }
        catch (JMSException e) {
            throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_Q_MGR_NOT_AVAILABLE, this);
        }
        finally {
            connection = null;
            session = null;
        }
    }
}
