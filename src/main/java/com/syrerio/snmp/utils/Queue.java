package com.syrerio.snmp.utils;

import java.util.Vector;

/**
 * A first-in first-out queue shared between threads.
 */
public class Queue {

    private Vector items = new Vector();
    private boolean blocking;

    /**
     * @param blocking true if dequeue() waits for an element, false if it returns null at once
     */
    public Queue(boolean blocking) {
        this.blocking = blocking;
    }

    public synchronized void enqueue(Object o) {
        items.addElement(o);
        // Wakes every waiting dequeue. Each rechecks emptiness in its loop, so only one takes the
        // element.
        notifyAll();
    }

    /**
     * @return the oldest element; null if the queue is empty and not blocking, or the wait was interrupted
     */
    public synchronized Object dequeue() {
        // A loop, not an if, because another thread may take the element first or the wait may
        // wake spuriously.
        while (items.isEmpty()) {
            if (!blocking)
                return null;
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt ends the wait with null, the same result as an empty non-blocking
                // queue.
                return null;
            }
        }
        Object o = items.elementAt(0);
        items.removeElementAt(0);
        return o;
    }
}
