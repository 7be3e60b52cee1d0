/*
 * Makes new pool members; ResourcePool calls createResource to prefill and refill itself.
 */
package com.syrerio.core.orb.threadpool;

public interface IResourceFactory {

    public Object createResource() throws ResourceUnavailableException;
}
