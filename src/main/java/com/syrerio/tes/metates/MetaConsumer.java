package com.syrerio.tes.metates;

import com.objectspace.voyager.Proxy;

/**
 * The monitoring view of a message consumer.
 */
public interface MetaConsumer
{
    public void addCloseListener(CloseListener listener);

    public void removeCloseListener(CloseListener listener);

    /**
     * getStatistics serves local callers, and getRemoteStatistics gives a proxy other processes
     * can call.
     */
    public Statistics getStatistics();

    public Proxy getRemoteStatistics();

    public void kill() throws Exception;

    public String getFilter();
}
