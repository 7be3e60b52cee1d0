package com.syrerio.tes.metates;

import com.objectspace.voyager.Proxy;

/**
 * The monitoring view of a publish/subscribe factory.
 */
public interface MetaFactory extends MetaBaseFactory
{
    /**
     * Creation listeners hear of each new publisher, and destruction listeners of each one that
     * closes.
     */
    public void addPublisherCreationListener(PublisherCreationListener listener);

    public void removePublisherCreationListener(PublisherCreationListener listener);

    public void addPublisherDestructionListener(PublisherDestructionListener listener);

    public void removePublisherDestructionListener(PublisherDestructionListener listener);

    /**
     * Local references; getRemoteMetaPublishers gives proxies callable from other processes.
     */
    public MetaPublisher[] getMetaPublishers();

    public int getNumberOfPublishers();

    public Proxy[] getRemoteMetaPublishers();

    /**
     * The subscriber methods mirror the publisher methods above.
     */
    public void addSubscriberCreationListener(SubscriberCreationListener listener);

    public void removeSubscriberCreationListener(SubscriberCreationListener listener);

    public void addSubscriberDestructionListener(SubscriberDestructionListener listener);

    public void removeSubscriberDestructionListener(SubscriberDestructionListener listener);

    public MetaSubscriber[] getMetaSubscribers();

    public int getNumberOfSubscribers();

    public Proxy[] getRemoteMetaSubscribers();
}
