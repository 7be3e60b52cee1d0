package com.syrerio.tes.metates;

/**
 * Told when a publisher of a factory closes.
 */
public interface PublisherDestructionListener
{
    /**
     * Called with the monitoring view of a publisher that closed.
     */
    public void onPublisherDestruction(MetaPublisher publisher);
}
