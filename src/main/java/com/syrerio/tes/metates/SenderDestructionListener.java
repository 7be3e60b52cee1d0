package com.syrerio.tes.metates;

/**
 * Told when a sender of a factory closes.
 */
public interface SenderDestructionListener
{
    /**
     * Called with the monitoring view of a sender that closed.
     */
    public void onSenderDestruction(MetaSender sender);
}
