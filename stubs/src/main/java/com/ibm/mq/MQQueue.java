// Replacement for the message-queue library's queue (no registry serves that library): an
// ActiveMQ queue; a message travels as a BytesMessage with the descriptor fields as properties.
// A message put on the broker control queue is carried out at once, as the publish/subscribe
// broker would (see PubSubBroker), and its reply is put on the message's reply-to queue.
package com.ibm.mq;

import com.ibm.mq.pcf.PubSubBroker;

import java.util.Enumeration;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;

import org.apache.activemq.command.ActiveMQDestination;

public class MQQueue
{
    public String name;
    public int closeOptions = 0;
    private MQQueueManager qmgr;
    private Queue queue;
    private static long idCount = System.currentTimeMillis();

    MQQueue(MQQueueManager qmgr, Queue queue) throws JMSException
    {
        this.qmgr = qmgr;
        this.queue = queue;
        this.name = queue.getQueueName();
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

    private Session session() throws MQException
    {
        Session session = qmgr.getSession();
        if (session == null)
            throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_HCONN_ERROR, this);
        return session;
    }

    /**
     * pmo is ignored, so its options (syncpoint among them) do nothing here, unlike the library.
     */
    public synchronized void put(MQMessage message, MQPutMessageOptions pmo) throws MQException
    {
        if (isNone(message.messageId)) {
            String id = Long.toHexString(++idCount);
            message.messageId = new byte[24];
            System.arraycopy(id.getBytes(), 0, message.messageId, 0, Math.min(24, id.length()));
        }
        if (name.equals(MQQueueManager.BROKER_CONTROL_QUEUE)) {
            MQMessage reply = new PubSubBroker(qmgr).carryOut(message);
            reply.correlationId = message.messageId;
            MQQueue replyQueue = qmgr.accessQueue(message.replyToQueueName, MQC.MQOO_OUTPUT);
            replyQueue.put(reply, pmo);
            replyQueue.close();
            return;
        }
        try {
            Session session = session();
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
            producer.send(m, javax.jms.DeliveryMode.PERSISTENT, Message.DEFAULT_PRIORITY, message.expiry > 0 ? message.expiry * 100L : 0L);
            producer.close();
        }
        catch (Exception e) {
            throw qmgr.failure(e);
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
            // Only a set correlation id selects; by default the library also matches on a set
            // message id.
            String selector = isNone(message.correlationId) ? null : "MQCorrelId = '" + hex(message.correlationId) + "'";
            MessageConsumer consumer = session().createConsumer(queue, selector);
            // A waitInterval of -1, which the library treats as unlimited, waits only 1 ms here.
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
        catch (MQException e) {
            throw e;
        }
        catch (Exception e) {
            throw qmgr.failure(e);
        }
        if (m == null)
            throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_NO_MSG_AVAILABLE, this);
    }

    public synchronized int getCurrentDepth() throws MQException
    {
        try {
            QueueBrowser browser = session().createBrowser(queue);
            int depth = 0;
            for (Enumeration e = browser.getEnumeration(); e.hasMoreElements(); e.nextElement())
                depth++;
            browser.close();
            return depth;
        }
        catch (JMSException e) {
            throw qmgr.failure(e);
        }
    }

    public synchronized int getOpenInputCount() throws MQException
    {
        return qmgr.openInputCount(name);
    }

    /**
     * In the library 2 is delete with purge and 1 plain delete; here 1 does nothing.
     */
    public synchronized void close() throws MQException
    {
        // closeOptions 2 (delete) removes the queue from the broker
        if ((closeOptions & 2) != 0)
            qmgr.deleteQueue((ActiveMQDestination) queue);
    }
}
