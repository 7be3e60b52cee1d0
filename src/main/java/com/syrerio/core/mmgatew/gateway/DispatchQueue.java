/*
 * Holds objects in a bounded first-in, first-out list for consumer threads. Producers call
 * pushObject, which appends and wakes one thread blocked in popObject. Consumers take from the
 * head, waiting while the list is empty or while popping is switched off through setPop. A counter
 * kept beside the list tracks its length.
 */
package com.syrerio.core.mmgatew.gateway;

import java.util.LinkedList;

public class DispatchQueue implements IDispatchQueue {

    private static final String sClassRevision = "$Revision: @(#)59 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/DispatchQueue.java, mm_gatew, tks_1.1.0 00/12/11 12:39:19 $";

    private static final String COPYRIGHT = "\nLicensed Materials - Property of ExampleCo\n\n5698-TKS\n\nCopyright ExampleCo Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo Corp.\n";
    public static final int POP_OBJECT = 1;
    public static final int PUSH_OBJECT = 2;
    private Thread DispatchThread = null;
    /**
     * Kept equal to BaseQueue's size: push, pop and remove each adjust it along with the list.
     */
    private int QueueItems = 0;
    private int QueueMaxSize = 4096;
    private LinkedList BaseQueue = null;
    private boolean popQueue = true;

    DispatchQueue() {
        BaseQueue = new LinkedList();
        QueueItems = 0;
    }

    DispatchQueue(int growSize) {
        BaseQueue = new LinkedList();
        QueueItems = 0;
        // Zero or a negative value keeps the default cap of 4096.
        if (growSize > 0)
            QueueMaxSize = growSize;
    }

    public synchronized Object[] getElements() {
        return BaseQueue.toArray();
    }

    public synchronized boolean getPop() {
        return popQueue;
    }

    public int itemsInQueue() {
        return QueueItems;
    }

    public synchronized Object popObject() throws InterruptedException {
        Object returnCandidate;
        // Block until there is an item and popping is enabled.
        while ((QueueItems == 0) || (!popQueue)) {
            this.wait();
        }
        returnCandidate = BaseQueue.removeFirst();
        QueueItems--;
        return returnCandidate;
    }

    public synchronized int pushObject(Object storethis) throws Exception {
        if (QueueItems < QueueMaxSize) {
            BaseQueue.add(storethis);
            QueueItems++;
            this.notify();
            // Zero-based position of the new item, e.g. 0 when pushed into an empty queue.
            return QueueItems - 1;
        } else {
            // At the cap the caller gets an exception rather than blocking.
            throw new Exception("Queue Filled");
        }
    }

    public synchronized boolean remove(Object obj) {
        boolean removed = BaseQueue.remove(obj);
        if (removed)
            QueueItems--;
        return removed;
    }

    public void setDispatchCallback(Object obj) {
    }

    public synchronized void setPop(boolean pop) {
        popQueue = pop;
        // Only enabling wakes a waiter, and notify wakes just one thread.
        if (popQueue == true)
            this.notify();
    }
}
