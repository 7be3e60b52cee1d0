// Replacement for the message-queue library's queue (no registry serves that library): an
// ActiveMQ queue; a message travels as a BytesMessage with the descriptor fields as properties.
package com.ibm.mq;

import java.util.Enumeration;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.Topic;

public class MQQueue
{
    public String name;
    public int closeOptions = 0;
    private MQQueueManager qmgr;
    private Queue queue;
    private static long idCount = System.currentTimeMillis();

    MQQueue(MQQueueManager qmgr, String name, int openOptions) throws MQException
    {
        this.qmgr = qmgr;
        this.name = name;
        try {
            queue = qmgr.getSession().createQueue(name);
        }
        catch (JMSException e) {
            throw fail(e);
        }
    }

    private MQException fail(Exception e)
    {
        MQException mqe = new MQException(MQC.MQCC_FAILED, MQC.MQRC_Q_MGR_NOT_AVAILABLE, this);
        mqe.initCause(e);
        return mqe;
    }

    private static String hex(byte[] b)
    {
        StringBuffer s = new StringBuffer();
        for (int i = 0; b != null && i < b.length; i++)
            s.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1));
        return s.toString();
    }

    private static byte[] unhex(String s)
    {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static boolean isNone(byte[] id)
    {
        for (int i = 0; id != null && i < id.length; i++)
            if (id[i] != 0)
                return false;
        return true;
    }

    public synchronized void put(MQMessage message, MQPutMessageOptions pmo) throws MQException
    {
        try {
            Session session = qmgr.getSession();
            if (isNone(message.messageId)) {
                String id = Long.toHexString(++idCount);
                message.messageId = new byte[24];
                System.arraycopy(id.getBytes(), 0, message.messageId, 0, Math.min(24, id.length()));
            }
            BytesMessage m = session.createBytesMessage();
            m.writeBytes(message.getBytes());
            m.setStringProperty("MQMsgId", hex(message.messageId));
            m.setStringProperty("MQCorrelId", hex(message.correlationId));
            m.setStringProperty("MQFormat", message.format);
            m.setStringProperty("MQReplyToQ", message.replyToQueueName);
            m.setIntProperty("MQEncoding", message.encoding);
            m.setIntProperty("MQReport", message.report);
            MessageProducer producer = session.createProducer(queue);
            // expiry is in tenths of a second, -1 means unlimited
            producer.send(m, javax.jms.DeliveryMode.PERSISTENT, 4, message.expiry > 0 ? message.expiry * 100L : 0L);
            producer.close();
        }
        catch (Exception e) {
            throw fail(e);
        }
    }

    /**
     * Gets the next message, or the next with the message's correlation id when that is set;
     * waits gmo.waitInterval milliseconds when the options hold MQGMO_WAIT.
     */
    public synchronized void get(MQMessage message, MQGetMessageOptions gmo) throws MQException
    {
        Message m;
        try {
            String selector = isNone(message.correlationId) ? null : "MQCorrelId = '" + hex(message.correlationId) + "'";
            MessageConsumer consumer = qmgr.getSession().createConsumer(queue, selector);
            if ((gmo.options & MQC.MQGMO_WAIT) != 0)
                m = consumer.receive(Math.max(1, gmo.waitInterval));
            else
                m = consumer.receiveNoWait();
            consumer.close();
            if (m != null) {
                BytesMessage bm = (BytesMessage) m;
                byte[] body = new byte[(int) bm.getBodyLength()];
                bm.readBytes(body);
                message.setBytes(body);
                message.messageId = unhex(m.getStringProperty("MQMsgId"));
                message.correlationId = unhex(m.getStringProperty("MQCorrelId"));
                message.format = m.getStringProperty("MQFormat");
                message.replyToQueueName = m.getStringProperty("MQReplyToQ");
                message.encoding = m.getIntProperty("MQEncoding");
                message.report = m.getIntProperty("MQReport");
            }
        }
        catch (Exception e) {
            throw fail(e);
        }
        if (m == null)
            throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_NO_MSG_AVAILABLE, this);
    }

    public synchronized int getCurrentDepth() throws MQException
    {
        try {
            QueueBrowser browser = qmgr.getSession().createBrowser(queue);
            int depth = 0;
            for (Enumeration e = browser.getEnumeration(); e.hasMoreElements(); e.nextElement())
                depth++;
            browser.close();
            return depth;
        }
        catch (JMSException e) {
            throw fail(e);
        }
    }

    /**
     * The number of consumers of the queue, from the broker's consumer advisories (the broker
     * replays the current count to a new advisory subscriber).
     */
    public synchronized int getOpenInputCount() throws MQException
    {
        try {
            Session session = qmgr.getSession();
            Topic advisory = session.createTopic("ActiveMQ.Advisory.Consumer.Queue." + name);
            MessageConsumer consumer = session.createConsumer(advisory);
            int count = 0;
            Message m;
            while ((m = consumer.receive(300)) != null)
                if (m.propertyExists("consumerCount"))
                    count = m.getIntProperty("consumerCount");
            consumer.close();
            return count;
        }
        catch (JMSException e) {
            throw fail(e);
        }
    }

    public synchronized void close() throws MQException
    {
        try {
            // closeOptions 2 (delete) removes a dynamic queue from the broker
            if ((closeOptions & 2) != 0)
                ((org.apache.activemq.ActiveMQConnection) qmgr.getJmsConnection())
                    .destroyDestination((org.apache.activemq.command.ActiveMQDestination) queue);
        }
        catch (JMSException e) {
            throw fail(e);
        }
    }
}
