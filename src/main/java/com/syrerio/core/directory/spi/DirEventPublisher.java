package com.syrerio.core.directory.spi;

import com.ibm.logging.ILogger;
import com.syrerio.tes.BaseFactory;
import com.syrerio.tes.Factory;
import com.syrerio.tes.FactoryFactory;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.logging.LogManagerFactory;

import javax.jms.ObjectMessage;
import javax.jms.TopicPublisher;
import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.event.NamespaceChangeListener;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingExceptionEvent;
import javax.naming.event.ObjectChangeListener;

/**
 * Publishes the changes of a directory store on the messaging service as DirEventMessages under
 * the store's topic, with the properties that the filters of DirEventListener select on: "target"
 * (the name from the root, as listeners name their targets, with '/' as tab) and "action". The
 * factory is made at the first change (the messaging service may start after the directory) and
 * made again after a failure.
 */
public class DirEventPublisher implements NamespaceChangeListener, ObjectChangeListener
{
    /**
     * Indexed by NamingEvent.getType(), so the order must stay OBJECT_ADDED, OBJECT_REMOVED,
     * OBJECT_RENAMED, OBJECT_CHANGED, the values 0 to 3 of those constants.
     */
    private static final String[] ACTIONS = { "OBJECT_ADDED", "OBJECT_REMOVED", "OBJECT_RENAMED", "OBJECT_CHANGED" };

    private static ILogger trace = LogManagerFactory.getTraceLogger("directory.direventservice");

    private String topic;
    private Factory factory;
    private TopicPublisher publisher;
    private int seqNum = 0;

    public DirEventPublisher(String topic)
    {
        this.topic = topic;
    }

    /** the changes that follow are published under topic */
    public synchronized void setTopic(String topic)
    {
        if (!topic.equals(this.topic)) {
            this.topic = topic;
            // Dropping the factory makes the next change open a publisher on the new topic. A null
            // topic throws here.
            close();
        }
    }

    private synchronized void publish(NamingEvent event)
    {
        // A removed object has no new binding, so the old binding names the target.
        Binding binding = event.getType() == NamingEvent.OBJECT_REMOVED ? event.getOldBinding() : event.getNewBinding();
        try {
            // Null at the first change and after every close(), so a failed or retargeted
            // publisher is rebuilt here.
            if (publisher == null) {
                factory = FactoryFactory.createFactory(FactoryFactory.MQSERIES,
                    ExtendedPreferences.forName("/com/syrerio/core/directory/events").get("EVENTS.MQSERIES.HOST", ""));
                ((BaseFactory) factory).setComponentName("Directory");
                publisher = factory.createPublisher(DirEventMessage.class.getName(), topic, null);
            }
            String name = "/" + binding.getName();
            DirEventMessage message = new DirEventMessage(new CompositeName(name), event.getType(), null, null);
            // The number is taken before publishing, so a failed publish still uses one up.
            // close() never resets it.
            message.setSeqNum(++seqNum);
            ObjectMessage jmsMessage = ((BaseFactory) factory).createMessage(message);
            // For example, "/a/b" becomes "\ta\tb".
            jmsMessage.setStringProperty("target", name.replace('/', '\t'));
            jmsMessage.setStringProperty("action", ACTIONS[event.getType()]);
            publisher.publish(jmsMessage);
        }
        catch (Exception e) {
            if (trace.isLogging()) trace.exception(512L, this, "publish", e);
            // The failed change is dropped, not retried; only the next change reopens the factory.
            close();
        }
    }

    private void close()
    {
        try {
            // Close errors are ignored so that the fields below are always cleared.
            if (factory != null) ((BaseFactory) factory).close();
        }
        catch (Exception closing) {
        }
        factory = null;
        publisher = null;
    }

    public void objectAdded(NamingEvent event)
    {
        publish(event);
    }

    public void objectRemoved(NamingEvent event)
    {
        publish(event);
    }

    public void objectRenamed(NamingEvent event)
    {
        publish(event);
    }

    public void objectChanged(NamingEvent event)
    {
        publish(event);
    }

    public void namingExceptionThrown(NamingExceptionEvent event)
    {
    }
}
