package com.syrerio.tes.metates;

/**
 * Told when a factory creates a subscriber.
 */
public interface SubscriberCreationListener
{
    public void onSubscriberCreation(MetaSubscriber subscriber);
}
