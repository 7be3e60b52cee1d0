package com.syrerio.core.console.hf;

/**
 * <pre>
 *
 *   Interface Name: ISelectionQueueClient
 *
 *   Type      : Interface
 *
 *   Purpose   :
 *
 *   Comments  :
 *
 * </pre>
 *
 */
public interface ISelectionQueueClient 
{
    /**
     * Called on the Swing event thread, through SelectionQueueRunnable, with the latest request
     * only.
     */
    void handleRequest(Object request);
}
