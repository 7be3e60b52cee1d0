package com.syrerio.tes.metates;

import com.objectspace.voyager.Proxy;

/**
 * The "MetaTes" service: the monitoring view of the messaging service of an ORB.
 */
public interface IMetaTes
{
    /**
     * The meta factories of the TES factories open in the ORB, as proxies that other processes
     * can call (each is also a MetaFactory).
     */
    public Proxy[] getRemoteMetaFactories();
}
