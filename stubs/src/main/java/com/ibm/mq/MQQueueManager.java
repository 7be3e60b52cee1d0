// Replacement for the message-queue library's queue manager (no registry serves that library): a
// connection to an ActiveMQ broker, tcp://host:port from the properties or MQEnvironment, or this
// machine's broker (see MQEnvironment.brokerUrl) when no host is set. The queue manager's objects
// are the broker's: its queues, and one subscriber queue for each subscription to a topic, named
// as the library's JMS classes name them (SYSTEM.JMS.ND.<consumer> or SYSTEM.JMS.D.<name>), all
// read from the broker's advisories. The default objects that every queue manager holds (the
// command queue, the broker control queue and the default model queue) need not be on the broker.
package com.ibm.mq;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQMessage;
import org.apache.activemq.command.ConsumerInfo;
import org.apache.activemq.command.DestinationInfo;

public class MQQueueManager
{
    public static final String COMMAND_QUEUE = "SYSTEM.ADMIN.COMMAND.QUEUE";
    public static final String BROKER_CONTROL_QUEUE = "SYSTEM.BROKER.CONTROL.QUEUE";
    private static final String DEFAULT_MODEL_QUEUE = "SYSTEM.DEFAULT.MODEL.QUEUE";

    public String name;
    private ActiveMQConnection connection;
    private Session session;

    public MQQueueManager(String name) throws MQException
    {
        this(name, (Hashtable) null);
    }

    public MQQueueManager(String name, int options) throws MQException
    {
        // options is ignored; the library uses them when connecting.
        this(name, (Hashtable) null);
    }

    public MQQueueManager(String name, Hashtable properties) throws MQException
    {
        // Any name connects here; the library fails when no queue manager of that name is reached.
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
            ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(MQEnvironment.brokerUrl(host, port));
            // no prefetch: a get without wait asks the broker for a message on the queue now
            factory.getPrefetchPolicy().setQueuePrefetch(0);
            connection = (ActiveMQConnection) factory.createConnection();
            connection.start();
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        }
        catch (JMSException e) {
            disconnect();
            throw failure(MQC.MQRC_Q_MGR_NOT_AVAILABLE, e);
        }
    }

    /**
     * An exception with the reason that the connection's state gives for a failed call: 2018 after
     * disconnect, 2009 when the broker went away, else 2195.
     */
    MQException failure(Exception cause)
    {
        ActiveMQConnection c = connection;
        int reason = c == null ? MQC.MQRC_HCONN_ERROR
            : c.isClosed() || c.isTransportFailed() ? MQC.MQRC_CONNECTION_BROKEN : MQC.MQRC_UNEXPECTED_ERROR;
        return failure(reason, cause);
    }

    private MQException failure(int reason, Exception cause)
    {
        MQException mqe = new MQException(MQC.MQCC_FAILED, reason, this);
        mqe.initCause(cause);
        return mqe;
    }

    public MQQueue accessQueue(String queueName, int openOptions) throws MQException
    {
        return accessQueue(queueName, openOptions, null, null, null);
    }

    /**
     * Opens a queue, which must exist (reason 2085 otherwise). A model queue (a name containing
     * ".MODEL.") opens a new temporary dynamic queue, which the broker removes at disconnect.
     */
    public MQQueue accessQueue(String queueName, int openOptions, String altQueueManager,
                               String dynamicQueueName, String altUserId) throws MQException
    {
        if (session == null)
            throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_HCONN_ERROR, this);
        if (!queueName.equals(COMMAND_QUEUE) && !queueName.equals(BROKER_CONTROL_QUEUE)
            && !queueName.equals(DEFAULT_MODEL_QUEUE) && queueNames(queueName).length == 0)
            throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_UNKNOWN_OBJECT_NAME, this);
        // openOptions, altQueueManager, dynamicQueueName and altUserId are ignored. The temporary
        // queue takes ActiveMQ's name, not one made from dynamicQueueName. It stays until
        // disconnect, where the library deletes it when it is closed.
        try {
            if (queueName.indexOf(".MODEL.") >= 0)
                return new MQQueue(this, session.createTemporaryQueue());
            return new MQQueue(this, session.createQueue(queueName));
        }
        catch (JMSException e) {
            throw failure(e);
        }
    }

    Session getSession()
    {
        return session;
    }

    /**
     * The names of the broker's queues and subscriber queues that match pattern (a trailing '*'
     * matches any rest), sorted.
     */
    public String[] queueNames(String pattern) throws MQException
    {
        boolean generic = pattern.endsWith("*");
        String prefix = generic ? pattern.substring(0, pattern.length() - 1) : pattern;
        TreeSet names = new TreeSet();
        for (int i = 0; i < 2; i++) {
            Vector all = i == 0 ? advisories("ActiveMQ.Advisory.Queue") : new Vector(subscriberQueues().keySet());
            for (int j = 0; j < all.size(); j++) {
                Object o = all.elementAt(j);
                String n = o instanceof String ? (String) o : ((DestinationInfo) o).getDestination().getPhysicalName();
                if (o instanceof DestinationInfo && ((DestinationInfo) o).isRemoveOperation())
                    names.remove(n);
                else if (generic ? n.startsWith(prefix) : n.equals(prefix))
                    names.add(n);
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * The subscriber queue of each active subscription to a topic, mapped to its topic in the
     * library's form ('/'-separated levels).
     */
    public Map subscriberQueues() throws MQException
    {
        Map queues = new TreeMap();
        Vector consumers = advisories("ActiveMQ.Advisory.Consumer.Topic.>");
        for (int i = 0; i < consumers.size(); i++) {
            if (!(consumers.elementAt(i) instanceof ConsumerInfo))
                continue;
            ConsumerInfo info = (ConsumerInfo) consumers.elementAt(i);
            String topic = info.getDestination().getPhysicalName();
            if (topic.indexOf(',') >= 0)
                topic = topic.substring(0, topic.indexOf(',')) + "*";
            topic = topic.replace('.', '/').replace('-', '.');
            if (info.getSubscriptionName() != null)
                queues.put("SYSTEM.JMS.D." + info.getSubscriptionName(), topic);
            else
                queues.put("SYSTEM.JMS.ND." + info.getConsumerId(), topic);
        }
        return queues;
    }

    /**
     * The number of consumers of a queue, from the broker's consumer advisories (the broker
     * replays the current count to a new advisory subscriber); a subscriber queue has one.
     */
    int openInputCount(String queueName) throws MQException
    {
        if (queueName.startsWith("SYSTEM.JMS."))
            return subscriberQueues().containsKey(queueName) ? 1 : 0;
        Vector info = advisories("ActiveMQ.Advisory.Consumer.Queue." + queueName);
        int count = 0;
        try {
            for (int i = 0; i < info.size(); i++) {
                Message m = (Message) info.elementAt(i);
                if (m.propertyExists("consumerCount"))
                    count = m.getIntProperty("consumerCount");
            }
        }
        catch (JMSException e) {
            throw failure(e);
        }
        return count;
    }

    /**
     * What the broker replays on an advisory topic: the data structures of its messages, or the
     * messages themselves for consumer advisories of a queue.
     */
    private Vector advisories(String topic) throws MQException
    {
        Vector result = new Vector();
        if (session == null)
            throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_HCONN_ERROR, this);
        try {
            MessageConsumer consumer = session.createConsumer(session.createTopic(topic));
            Message m;
            while ((m = consumer.receive(200)) != null)
                result.addElement(topic.startsWith("ActiveMQ.Advisory.Consumer.Queue.") ? m : ((ActiveMQMessage) m).getDataStructure());
            consumer.close();
        }
        catch (JMSException e) {
            throw failure(e);
        }
        return result;
    }

    /**
     * Makes a queue on the broker (a consumer makes the broker create it).
     */
    public void createQueue(String queueName) throws MQException
    {
        try {
            session.createConsumer(session.createQueue(queueName)).close();
        }
        catch (JMSException e) {
            throw failure(e);
        }
    }

    /**
     * Removes a queue and its messages from the broker.
     */
    void deleteQueue(ActiveMQDestination queue) throws MQException
    {
        try {
            connection.destroyDestination(queue);
        }
        catch (JMSException e) {
            throw failure(e);
        }
    }

    public void disconnect() throws MQException
    {
        try {
            if (connection != null)
                connection.close();
        }
        catch (JMSException e) {
            throw failure(MQC.MQRC_CONNECTION_BROKEN, e);
        }
        finally {
            connection = null;
            session = null;
        }
    }
}
