// Replacement for the message-queue library's PCF agent (no registry serves that library). An
// ActiveMQ broker has no PCF command server, so send() carries out the commands the tree needs
// on the broker itself and answers with the reply messages a command server would give:
// 18 (inquire queue names, from the broker's destination advisories) and 11 (create a local
// queue). Other commands are answered with completion code 2 and reason 2298 (not supported).
package com.ibm.mq.pcf;

import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;
import java.util.TreeSet;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.apache.activemq.command.ActiveMQMessage;
import org.apache.activemq.command.DestinationInfo;

public class PCFAgent
{
    public static final int MQCMD_CREATE_Q = 11;
    public static final int MQCMD_INQUIRE_Q_NAMES = 18;
    public static final int MQCA_Q_NAME = 2016;
    public static final int MQCACF_Q_NAMES = 3011;

    protected MQQueueManager qmanager;
    protected MQQueue adminQueue;
    protected MQQueue replyQueue;
    protected String replyQueueName = "PCF.REPLY.*";
    protected int waitInterval = 30;

    public void setWaitInterval(int seconds)
    {
        waitInterval = seconds;
    }

    public MQMessage[] send(int command, PCFParameter[] parameters) throws MQException, IOException
    {
        String name = null;
        for (int i = 0; parameters != null && i < parameters.length; i++)
            if (parameters[i].getParameter() == MQCA_Q_NAME)
                name = (String) parameters[i].getValue();
        MQMessage reply = new MQMessage();
        Session session = null;
        try {
            session = qmanager.getJmsConnection().createSession(false, Session.AUTO_ACKNOWLEDGE);
            if (command == MQCMD_INQUIRE_Q_NAMES) {
                String[] names = queueNames(session, name == null ? "*" : name);
                new MQCFH(command, 0, 0, 1).write(reply);
                new MQCFSL(MQCACF_Q_NAMES, names).write(reply);
            }
            else if (command == MQCMD_CREATE_Q && name != null) {
                // a consumer makes the broker create the queue
                session.createConsumer(session.createQueue(name)).close();
                new MQCFH(command, 0, 0, 0).write(reply);
            }
            else {
                new MQCFH(command, 2, 2298, 0).write(reply);
            }
        }
        catch (JMSException e) {
            MQException mqe = new MQException(2, 2059, this);
            mqe.initCause(e);
            throw mqe;
        }
        finally {
            try {
                if (session != null)
                    session.close();
            }
            catch (JMSException e) {
            }
        }
        return new MQMessage[] { reply };
    }

    /**
     * The broker's queues whose names match pattern (a trailing '*' matches any rest).
     */
    private String[] queueNames(Session session, String pattern) throws JMSException
    {
        boolean generic = pattern.endsWith("*");
        String prefix = generic ? pattern.substring(0, pattern.length() - 1) : pattern;
        MessageConsumer consumer = session.createConsumer(session.createTopic("ActiveMQ.Advisory.Queue"));
        TreeSet names = new TreeSet();
        Message m;
        while ((m = consumer.receive(300)) != null) {
            Object data = ((ActiveMQMessage) m).getDataStructure();
            if (data instanceof DestinationInfo) {
                DestinationInfo info = (DestinationInfo) data;
                String n = info.getDestination().getPhysicalName();
                if (info.isRemoveOperation())
                    names.remove(n);
                else if (generic ? n.startsWith(prefix) : n.equals(prefix))
                    names.add(n);
            }
        }
        consumer.close();
        return (String[]) names.toArray(new String[names.size()]);
    }
}
