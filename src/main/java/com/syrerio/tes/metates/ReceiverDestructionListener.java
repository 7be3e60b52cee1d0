package com.syrerio.tes.metates;

/**
 * Told when a receiver of a factory closes.
 */
public interface ReceiverDestructionListener
{
    /**
     * Called with the monitoring view of a receiver that closed.
     */
    public void onReceiverDestruction(MetaReceiver receiver);
}
