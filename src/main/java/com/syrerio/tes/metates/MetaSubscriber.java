package com.syrerio.tes.metates;

import javax.jms.Topic;

/**
 * The monitoring view of a subscriber.
 */
public interface MetaSubscriber extends MetaConsumer
{
    public Topic getTopic();

    /**
     * True when the subscription outlives the subscriber's connection.
     */
    public boolean isDurable();
}
