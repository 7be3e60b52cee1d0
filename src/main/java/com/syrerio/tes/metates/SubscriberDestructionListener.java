package com.syrerio.tes.metates;

/**
 * Told when a subscriber of a factory closes.
 */
public interface SubscriberDestructionListener
{
    public void onSubscriberDestruction(MetaSubscriber subscriber);
}
