package com.syrerio.managed.connectionpool;

/**
 * Thrown when a connection is requested while none is free and the wait queue is full.
 */
public class QueueIsFullException extends ConnectionPoolException
{
  public QueueIsFullException(String contextKey, String contextBase,
                                 Exception nestThrowable)
  {
    super(contextKey, contextBase, nestThrowable);
    // Also stores the nested exception in the inherited saveExc field, besides passing it to
    // super.
    saveExc = nestThrowable;
  }
}
