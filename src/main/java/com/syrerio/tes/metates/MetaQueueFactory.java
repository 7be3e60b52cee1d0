package com.syrerio.tes.metates;

import com.objectspace.voyager.Proxy;

/**
 * The monitoring view of a queue factory.
 */
public interface MetaQueueFactory extends MetaBaseFactory
{
    /**
     * Creation listeners hear of each new sender, and destruction listeners of each one that
     * closes.
     */
    public void addSenderCreationListener(SenderCreationListener listener);

    public void removeSenderCreationListener(SenderCreationListener listener);

    public void addSenderDestructionListener(SenderDestructionListener listener);

    public void removeSenderDestructionListener(SenderDestructionListener listener);

    /**
     * Local references; getRemoteMetaSenders gives proxies callable from other processes.
     */
    public MetaSender[] getMetaSenders();

    public int getNumberOfSenders();

    public Proxy[] getRemoteMetaSenders();

    /**
     * The receiver methods mirror the sender methods above.
     */
    public void addReceiverCreationListener(ReceiverCreationListener listener);

    public void removeReceiverCreationListener(ReceiverCreationListener listener);

    public void addReceiverDestructionListener(ReceiverDestructionListener listener);

    public void removeReceiverDestructionListener(ReceiverDestructionListener listener);

    public MetaReceiver[] getMetaReceivers();

    public int getNumberOfReceivers();

    public Proxy[] getRemoteMetaReceivers();
}
