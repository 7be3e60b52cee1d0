package com.syrerio.core.orb.threadpool;

/**
 * Specifies the methods involved in managing the state of a object 
 * for use in a ResourcePool.
 */
public interface IPoolable {

    /**
     *
     * Called to activate this poolable object.
     */
    void activate();

    /**
     * Called to invalidate the poolable object.
     */
    void invalidate();

    /**
     * Called to passivate the poolable object.
     */
    void passivate();
}
