package com.syrerio.tes.metates;

import javax.jms.Queue;

/**
 * The monitoring view of a queue sender.
 */
public interface MetaSender extends MetaProducer
{
    /**
     * The queue this sender puts messages on.
     */
    public Queue getQueue();
}
