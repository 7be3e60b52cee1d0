package com.syrerio.util;

import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.LinkedList;

/**
 * A thread that processes queued work items one at a time, in the order they were
 * queued. Subclasses implement processWorkItem; the thread is started by the owner.
 */
public abstract class WorkQueue extends Thread {

    private static ILogger trace = LogManagerFactory.getTraceLogger("util.workQueue");

    private final LinkedList items = new LinkedList();

    public WorkQueue(String name) {
        super(name);
    }

    /**
     * Adds an item to the end of the queue.
     */
    public void queueWorkItem(Object item) {
        // notifyAll wakes the queue thread waiting in run.
        synchronized (items) {
            items.addLast(item);
            items.notifyAll();
        }
    }

    /**
     * Processes one item on the queue's thread.
     */
    protected abstract void processWorkItem(Object item);

    public void run() {
        while (true) {
            Object item;
            synchronized (items) {
                while (items.isEmpty()) {
                    try {
                        // An interrupt while waiting ends the thread; an interrupt during
                        // processing is only noticed at the next wait, after the queue has
                        // emptied.
                        items.wait();
                    }
                    catch (InterruptedException e) {
                        return;
                    }
                }
                item = items.removeFirst();
            }
            // The item is processed outside the lock so that producers are not blocked meanwhile.
            try {
                processWorkItem(item);
            }
            catch (RuntimeException e) {
                // one bad item must not stop the queue
                if (trace.isLogging())
                    trace.exception(512L, this, "run", e);
            }
        }
    }
}
