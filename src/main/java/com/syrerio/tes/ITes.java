package com.syrerio.tes;

import com.syrerio.tes.metates.MetaFactory;
import com.syrerio.tes.metates.MetaQueueFactory;

/**
 * The messaging service (TES) component: creates factories on the configured servers and lists
 * the factories it created.
 */
public interface ITes
{
    /**
     * Creates a topic factory on the configured servers.
     */
    public Factory createFactory(String configurationParameter, String messageLoggerName,
                                 String traceLoggerName) throws Exception;

    /**
     * Creates a point-to-point queue factory.
     */
    public QueueFactory createQueueFactory(String configurationParameter, String messageLoggerName,
                                           String traceLoggerName) throws Exception;

    /**
     * Takes no trace logger name, unlike the other create methods.
     */
    public Factory createReconnectionFactory(String configurationParameter, String messageLoggerName)
        throws Exception;

    /**
     * Lists the topic factories this component created.
     */
    public MetaFactory[] getMetaFactories();

    public MetaQueueFactory[] getMetaQueueFactories();

    /**
     * Returns the servers this component creates factories on.
     */
    public String getServers();
}
