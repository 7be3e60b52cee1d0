package com.syrerio.tes.metates;

/**
 * Told when a factory creates a receiver.
 */
public interface ReceiverCreationListener
{
    /**
     * Called once for each receiver the factory creates.
     */
    public void onReceiverCreation(MetaReceiver receiver);
}
