package com.syrerio.tes.metates;

/**
 * Told when a factory creates a sender.
 */
public interface SenderCreationListener
{
    /**
     * Called once for each sender the factory creates.
     */
    public void onSenderCreation(MetaSender sender);
}
