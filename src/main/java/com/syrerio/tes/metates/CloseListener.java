package com.syrerio.tes.metates;

/**
 * Told when a TES object (factory, producer, consumer) closes.
 */
public interface CloseListener
{
    /**
     * source is the TES object that closed, such as the producer itself.
     */
    public void onTesObjectClosed(Object source);
}
