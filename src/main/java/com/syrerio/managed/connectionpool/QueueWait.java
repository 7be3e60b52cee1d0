package com.syrerio.managed.connectionpool;

/**
 * Monitor of a ConnectionSource: while connWaiting is true a thread that found no free
 * connection is joining the wait queue, and other requesters and releasers wait on this object.
 */
public class QueueWait
{
  /**
   * Starts false: at first no thread is joining the wait queue.
   */
  public boolean connWaiting = false;
}
