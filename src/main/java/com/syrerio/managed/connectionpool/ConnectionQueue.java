package com.syrerio.managed.connectionpool;

import java.util.Vector;

/**
 * Queue of threads waiting for a connection.
 */
public class ConnectionQueue
{
  /** Copyright */
  public static final String copyright =
    "\n\n" +
    "(C) Copyright Example Vendor 2000, 2002\n\n";
  private static final String copyright2001 =
    "\n\n" +
    "(C) Copyright Example Vendor 2001\n\n";
  
  /** RCS revision @(#)09 1.1 src/com/syrerio/managed/common/Revision.txt, common, sdm1 00/11/01 13:43:18 */
  private static final String sClassRevision =
    "$Revision: @(#)09 1.1 src/com/syrerio/managed/common/Revision.txt, common, sdm1 00/11/01 13:43:18 $";

  /** Name of this class for use in logging. */
  protected static final String CLASSNAME =
    "ConnectionQueue";
  
  /**
   * <code>Vector</code> containing waiting <code>Thread</code>s.
   * @see Vector
   */
  protected Vector waiting = new Vector();
  
  /**
   *  Current number of waiting threads.
   * 
   */
  protected int currentWaiting = 0;
  
  /**
   * Maximum number of waiting threads.  -1 = unbounded, 0 = no waiting.
   *
   */
  protected int maxLength = -1;
  
  /**
   * Constructor.  Sets the maximum queue length.
   * 
   */
  protected ConnectionQueue(int maxLength)
  {
    // -1 means unbounded, 0 means callers may not wait, and a positive value caps the queue
    // length.
    this.maxLength = maxLength;
  }
  
  /**
   * return the number of <code>Thread</code>s that are currently waiting.
   * 
   */
  protected int numWaiting()
  {
    // currentWaiting is never changed in this class, so waiting.size() is used; it gives the
    // actual count.
    return waiting.size();
  }
  
  /**
   * return a waiting thread.
   * 
   */
  protected Thread getNextThread()
  {
    Thread t;
    if (ConnectionSource.trcLogger.isLogging())
      ConnectionSource.trcLogger.entry(0L,
                             CLASSNAME,
                             "getNextThread",
                             null);

    // An empty queue returns null rather than throwing, so callers must check for it.
    if (waiting.size() == 0)
    {
      if (ConnectionSource.trcLogger.isLogging())
        ConnectionSource.trcLogger.exit(0L,
                              CLASSNAME,
                              "getNextThread");

      return null;
    }

    t = (Thread)waiting.firstElement();
    // FIFO: the oldest waiter is served first. remove(t) takes out the first equal element, which
    // is this one.
    waiting.remove(t);

    if (ConnectionSource.trcLogger.isLogging())
      ConnectionSource.trcLogger.exit(0L,
                            CLASSNAME,
                            "getNextThread");
    return t;
  }
  
  /**
   * add a <code>Thread</code> to be processed.
   * @param wait a <code>Thread</code>.
   */
  protected void addWaitingThread(Thread wait)
throws QueueIsFullException, NoConnectionQueueException
  {
    if (ConnectionSource.trcLogger.isLogging())
      ConnectionSource.trcLogger.entry(0L,
                             CLASSNAME,
                             "addWaitingThread",
                             wait);

    // A thread already queued is not added again and gets no error, even when the queue is full.
    if (!waiting.contains(wait))
    {
      // 0 - no queue
      // -1 - n queue
      // >0 - limited length queue
      if (maxLength == 0)
      {

        if (ConnectionSource.trcLogger.isLogging())
          ConnectionSource.trcLogger.exit(0L,
                                CLASSNAME,
                                "addWaitingThread");
        throw new NoConnectionQueueException("DYA1008",
                                             "com.syrerio.managed.connectionpool.dya_dm_msg_conpool" , null);
      }
      else if ((maxLength >= 0) && ((waiting.size() + 1) > maxLength))
      {
        if (ConnectionSource.trcLogger.isLogging())
          ConnectionSource.trcLogger.exit(0L,
                                CLASSNAME,
                                "addWaitingThread");

        throw new QueueIsFullException("DYA1009",
                                       "com.syrerio.managed.connectionpool.dya_dm_msg_conpool", null);
      }
      waiting.addElement(wait);
    } // if(contains)

    if (ConnectionSource.trcLogger.isLogging())
      ConnectionSource.trcLogger.exit(0L,
                            CLASSNAME,
                            "addWaitingThread");
  }
  
  /**
   * Remove the requested <code>Thread</code>.
   * @param remove the thread to be removed.
   */
  protected boolean removeWaitingThread(Thread remove)
  {
    if (ConnectionSource.trcLogger.isLogging())
      ConnectionSource.trcLogger.entry(0L,
                             CLASSNAME,
                             "removeWaitingThread",
                             remove);

    boolean temp = false;
    // Returns false if the thread was not queued, such as when it has already been handed a
    // connection.
    if (waiting.removeElement(remove))
      temp = true;

    if (ConnectionSource.trcLogger.isLogging())
      ConnectionSource.trcLogger.exit(0L,
                            CLASSNAME,
                            "removeWaitingThread");

    return temp;
  }
}
