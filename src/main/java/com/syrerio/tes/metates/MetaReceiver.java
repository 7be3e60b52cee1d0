package com.syrerio.tes.metates;

import javax.jms.Queue;

/**
 * The monitoring view of a queue receiver.
 */
public interface MetaReceiver extends MetaConsumer
{
    /**
     * The queue this receiver takes messages from.
     */
    public Queue getQueue();
}
