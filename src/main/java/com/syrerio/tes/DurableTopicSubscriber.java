package com.syrerio.tes;

import javax.jms.TopicSubscriber;

/**
 * A durable TES subscriber; the reconnection string names the server that keeps its messages.
 */
public interface DurableTopicSubscriber extends TopicSubscriber
{
    /**
     * Names the server that keeps this subscriber's messages, for reconnecting to it.
     */
    public String getReconnectionString();
}
