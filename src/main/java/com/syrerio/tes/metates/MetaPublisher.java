package com.syrerio.tes.metates;

import javax.jms.Topic;

/**
 * The monitoring view of a publisher.
 */
public interface MetaPublisher extends MetaProducer
{
    /**
     * The topic this publisher's messages go to.
     */
    public Topic getTopic();
}
