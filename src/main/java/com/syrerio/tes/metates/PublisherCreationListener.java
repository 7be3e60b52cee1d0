package com.syrerio.tes.metates;

/**
 * Told when a factory creates a publisher.
 */
public interface PublisherCreationListener
{
    /**
     * Called once for each publisher the factory creates.
     */
    public void onPublisherCreation(MetaPublisher publisher);
}
