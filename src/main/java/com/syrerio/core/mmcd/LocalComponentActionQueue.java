package com.syrerio.core.mmcd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The pending LocalComponentActions of an installer. A daemon thread runs each action when it
 * is due and its prerequisites are met; an action whose status is not good afterwards is tried
 * again after its delay, until its retries are used up. One action per class and component is
 * kept.
 */
public class LocalComponentActionQueue implements Runnable
{
    private List queue = new ArrayList();
    private Thread worker = null;
    private volatile boolean keepgoing = true;
    private final Object runLock = new Object();

    public LocalComponentActionQueue()
    {
    }

    /** Adds the action unless the same kind of action on the same component is queued. */
    public synchronized void addAction(LocalComponentAction action)
    {
        for (Iterator i = queue.iterator(); i.hasNext();)
        {
            LocalComponentAction queued = ((DatedQueueElement) i.next()).getLocalComponentAction();
            // Duplicates are matched by exact class, so an action of a subclass is still added
            // beside one of its superclass.
            if (queued.getClass() == action.getClass() && queued.getComponentName().equals(action.getComponentName()))
                return;
        }
        queue.add(new DatedQueueElement(action, System.currentTimeMillis()));
        // The worker starts with the first add and never after shutdown. worker is never reset, so
        // one thread serves the queue for its life.
        if (worker == null && keepgoing)
        {
            worker = new Thread(this, "LocalComponentActionQueue");
            worker.setDaemon(true);
            worker.start();
        }
        // Wakes the worker, which may be waiting for the earliest due time or, when the queue was
        // empty, with no limit.
        notifyAll();
    }

    /** @return a copy of the queued DatedQueueElements */
    public synchronized Collection getList()
    {
        return new ArrayList(queue);
    }

    public synchronized int getQueueSize()
    {
        return queue.size();
    }

    public synchronized void clearQueue()
    {
        queue.clear();
    }

    public synchronized void shutdown()
    {
        // The pass of runDue in progress still finishes; the loop stops at its next check.
        keepgoing = false;
        notifyAll();
    }

    /**
     * Runs the actions that are due (all of them when force is set) and whose prerequisites are
     * met. Actions that succeed or have no retries left leave the queue.
     */
    public void processActions(boolean force)
    {
        // runLock stops the worker and direct callers from running the same actions at once. The
        // queue lock is not held while actions run, so addAction is not blocked by a long action.
        synchronized (runLock)
        {
            runDue(force);
        }
    }

    private void runDue(boolean force)
    {
        long now = System.currentTimeMillis();
        // Runs over a snapshot, so adds meanwhile wait for the next pass, and an element removed
        // by clearQueue may still run once here.
        Iterator i = getList().iterator();
        while (i.hasNext())
        {
            DatedQueueElement element = (DatedQueueElement) i.next();
            LocalComponentAction action = element.getLocalComponentAction();
            if (!force && element.dueTime > now)
                continue;
            boolean done;
            try
            {
                // With prerequisites unmet the action does not run, but its status is still read;
                // a false status uses up a try.
                if (action.arePrereqsMet())
                    action.run();
                done = action.getStatus();
            }
            catch (RuntimeException e)
            {
                // A RuntimeException counts as a failed try rather than ending the worker thread.
                done = false;
            }
            synchronized (this)
            {
                // The delay runs from the end of this try. Example: getDelayAmount(2) returning 30
                // makes the element due 30000 ms after its second failure.
                if (done || ++element.tries > action.getMaxNumberRetries())
                    queue.remove(element);
                else
                    element.dueTime = System.currentTimeMillis() + 1000L * action.getDelayAmount(element.tries);
            }
        }
    }

    public void run()
    {
        while (keepgoing)
        {
            processActions(false);
            synchronized (this)
            {
                // Sleeps until the earliest due time; an empty queue gives wait(0), which lasts
                // until addAction or shutdown notifies. A wait of 0 or less means something is
                // due, so the loop runs again at once.
                long wait = Long.MAX_VALUE;
                for (Iterator i = queue.iterator(); i.hasNext();)
                    wait = Math.min(wait, ((DatedQueueElement) i.next()).dueTime - System.currentTimeMillis());
                try
                {
                    if (keepgoing && wait > 0)
                        wait(wait == Long.MAX_VALUE ? 0 : wait);
                }
                catch (InterruptedException e)
                {
                    // Interruption ends the worker, and because worker stays set, addAction starts
                    // no new one.
                    return;
                }
            }
        }
    }
}
