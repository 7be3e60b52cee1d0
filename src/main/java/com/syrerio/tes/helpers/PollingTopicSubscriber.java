package com.syrerio.tes.helpers;

import com.ibm.logging.ILogger;
import com.objectspace.lib.thread.ReusableThread;
import com.objectspace.lib.thread.ThreadPool;
import com.syrerio.core.orb.Orb;
import com.syrerio.tes.Factory;
import com.syrerio.tes.TESTopic;

import java.util.LinkedList;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TopicSubscriber;

/**
 * This is a decorator to a TopicSubscriber.
 *
 * <P>The decoration effect is the use of a pool to deliver messages.
 */

public class PollingTopicSubscriber extends TopicSubscriberImpl implements Runnable {
    // reusable thread pool is needed by threads that message is delivered to (via onMessage method)
    private static ThreadPool onlyVoyagerThreadPool = null; // for use outside the ORB
    private final ThreadPool voyagerPool; // for use outside the ORB
    
    // only want one ReusableThread to run this object at a time (otherwise onMessage might be
    // running in two threads at the same time!)
    private ReusableThread voyagerThread; // for use outside the ORB
    private final com.syrerio.core.orb.threadpool.ThreadPool orbPool; // for use inside the ORB
    private com.syrerio.core.orb.threadpool.ReusableThread orbThread; // for use inside the ORB

    private final boolean inOrb;
    private final int maxQueueSize;
    private String threadName;
    private String compName;
    private volatile ExceptionListener exceptionListener;
    private ISharedSession sharedSession;
    private final Object queueLock = new Object();
    private boolean closed;

    private LinkedList msgQueue;

    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\n" +
        "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision =
        "$Revision: @(#)03 " +
        "1.1 tes/src/com/syrerio/tes/helpers/PollingTopicSubscriber.java, " +
        "mm_tes, tks_1.1.0 00/12/11 21:43:24 $";

    public PollingTopicSubscriber(TESTopic initialClassOfInterest,
                                  String newFilter,
                                  boolean newDurable,
                                  TopicSubscriber newRealSubscriber,
                                  ISharedSession newSharedSession,
                                  Factory newFactory,
                                  ILogger newMsgLogger,
                                  ILogger newTrcLogger,
                                  int maxQueueSize) {
        // do this first!
        super(initialClassOfInterest, newFilter, newDurable, newRealSubscriber,
              null, newFactory, newMsgLogger, newTrcLogger);

        if (trcLogger.isLogging()) {
            Object[] parmArray =
            { initialClassOfInterest,
              newFilter,
              new Boolean(newDurable),
              newRealSubscriber,
              newSharedSession,
              newFactory,
              newMsgLogger,
              newTrcLogger,
              new Integer(maxQueueSize),
              newSharedSession};
              
            trcLogger.entry(0L, this, "TopicSubscriberImpl", parmArray);
        }

        this.sharedSession = newSharedSession;
        this.maxQueueSize = maxQueueSize;
        setComponentName(null);

        // The ORB singleton is checked once here, so a subscriber built before the ORB starts
        // keeps using the shared Voyager pool for its whole life.
        inOrb = Orb.getSingleton()!=null;
        if (inOrb) {
            orbPool = Orb.getThreadPool();
            voyagerPool = null;
            voyagerThread = null;
        } else {
            voyagerPool = getThreadPool();
            orbPool = null;
            orbThread = null;
        }
    }

	/**
	 * Unsubscribe from the messages supplied by the specified TESTopic.
	 * <P>
	 * Overrides the inherited close() to clear up additional
	 * resources used by this class.
	 */
    public final void close() throws JMSException 
    {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "close");

        super.close();
        sharedSession.close();
        synchronized (queueLock) {
            if (!closed) {
                closed = true;
                // Waits only when a delivery thread is assigned; run() clears that field and calls
                // notifyAll when it sees closed, so close() returns early or after at most one
                // second.
                if ((inOrb && orbThread != null) ||
                    (!inOrb && voyagerThread != null)) {
                    try {
                        // A message whose delivery is already under way in run() is not
                        // interrupted, so close() can return while that delivery is still running.
                        queueLock.wait(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "close");
    }

    private static synchronized ThreadPool getThreadPool() {
        if (onlyVoyagerThreadPool == null) {
            onlyVoyagerThreadPool = new ThreadPool();
        }
        return onlyVoyagerThreadPool;
    }

    public final void onMessage(Message message) {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "onMessage", message);
        synchronized (queueLock) {
            if (!closed) {
                if (msgQueue == null) msgQueue = new LinkedList();
                // The check is size() > maxQueueSize, so up to maxQueueSize + 1 messages can be
                // queued; for example, with a limit of 10 the twelfth pending message is the first
                // one dropped.
                if (msgQueue.size() > maxQueueSize) {
                    if (trcLogger.isLogging())
                        trcLogger.text(1024L, this, "onMessage", "MESSAGE queue limit has been reached and this message is being dropped: " + message.toString());
                    // A dropped message is only reported to the listener when one is set;
                    // otherwise it is lost with just a trace record.
                    if (exceptionListener != null) exceptionListener.onException(new JMSException("Max queue size for subscriber has been reached"));
                } else {
                    msgQueue.add(message);
                    if(inOrb) {
                        // At most one delivery thread is assigned per subscriber, which keeps the
                        // inherited onMessage from running in two threads at once; run() clears
                        // the field under the same lock before exiting.
                        if (orbThread == null)
                            orbThread = orbPool.assignThreadTo(this,threadName,"MessagingService");
                    } else {
                        if (voyagerThread == null)
                            voyagerThread = voyagerPool.assignThreadTo(this,threadName);
                    }
                }
            }
        }
        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "onMessage");
    }
    
    /**
     * This is the run method that iterates through all of the messages on
     * the internal message queue, and delivers them to the inherited onMessage().
     */
    
    public final void run() {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "run");
        while (true) {
            Message msgToDeliver;
            // Find next message to deliver
            synchronized (queueLock) {
                // Checking closed here stops delivery of queued messages after close(); any
                // messages left in the queue are discarded.
                if ((msgQueue.size() == 0) || closed) {
                    // nothing to deliver or closed
                    // free thread
                    if (inOrb) {
                        orbThread = null;
                    } else {
                        voyagerThread = null;
                    }
                    
                    // Only close() waits on queueLock, so notifying is needed only when the
                    // subscriber has been closed.
                    if (closed) queueLock.notifyAll(); // notify anybody waiting on close()
                    break; // while loop
                }
                // The message is taken out under the lock but delivered outside it, so onMessage
                // can keep queueing new messages during a slow delivery.
                msgToDeliver = (Message)msgQueue.removeFirst();
            }
            try {
                super.onMessage(msgToDeliver);
            } catch (RuntimeException e) {
                if (exceptionListener != null) {
                    JMSException jmse = new JMSException("RuntimeException thrown from onMessage()");
                    jmse.setLinkedException(e);
                    exceptionListener.onException(jmse);
                }
            }
        }
        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "run");
    }

    /**
     * Responsible for supplying name of component we are subscriber for;
     * it is used to name the delivery thread.
     * <P>
     * @param compName The name of the component whose messages we are subscribing
     *                to.
     */
    public final void setComponentName(String compName) {
        // A null name gives the default thread name; the constructor relies on this by calling
        // setComponentName(null).
        if (compName == null) {
            threadName = "MSDeliveryThread-to-[unknown component]";
            this.compName = "unknown";
        } else {
            // Only the name given to threads assigned later changes; a delivery thread already
            // running keeps its old name.
            threadName = "MSDeliveryThread-to-["+compName+"]";
            this.compName = compName;
        }
    }

    public final void setExceptionListener(ExceptionListener el) {
        exceptionListener= el;
    }
}
