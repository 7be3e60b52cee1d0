package com.syrerio.core.mmcd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The PnDActionStatus of one action: it counts the steps of the tasks the action registers and
 * the steps done, and tells its listeners of each change and of each error. A listener that
 * comes after the action has failed or finished hears of that at once.
 */
public class ActionStatus implements PnDActionStatus, Serializable
{
    private List descriptions = new ArrayList();
    private List counts = new ArrayList();
    private int totalTaskCount = 0;
    private int completedTaskCount = 0;
    private Exception currentException = null;
    private boolean failed = false;
    /**
     * Transient, so it is null after deserialization; each use checks for null and either
     * recreates the list or skips.
     */
    private transient List listeners = new ArrayList();

    public ActionStatus()
    {
    }

    public synchronized void addPnDActionStatusListener(IPnDActionStatusListener listener)
    {
        if (listeners == null)
            listeners = new ArrayList();
        listeners.add(listener);
        // A late listener hears at once of a failure or of completion. With no tasks registered,
        // the action never counts as complete.
        if (failed)
            listener.errorOccurred(new PnDActionStatusEvent(this));
        else if (totalTaskCount > 0 && completedTaskCount >= totalTaskCount)
            listener.statusChanged(new PnDActionStatusEvent(this));
    }

    public synchronized boolean hasListener()
    {
        return listeners != null && !listeners.isEmpty();
    }

    public synchronized void addTaskToBeCompleted(String description, int count)
    {
        descriptions.add(description);
        counts.add(new Integer(count));
        totalTaskCount += count;
    }

    public synchronized void addTaskToBeCompleted(int number, String description, int count)
    {
        for (int i = 0; i < number; i++)
            addTaskToBeCompleted(description, count);
    }

    public synchronized void taskCompleted()
    {
        // Not capped at the total, so more steps can be reported than were registered.
        completedTaskCount++;
        fire(false);
    }

    public void errorOccurred()
    {
        errorOccurred(null);
    }

    public synchronized void errorOccurred(Exception e)
    {
        failed = true;
        // A null exception still marks the action failed but keeps any earlier exception.
        if (e != null)
            currentException = e;
        fire(true);
    }

    public synchronized int getTotalTaskCount()
    {
        return totalTaskCount;
    }

    public synchronized int getCompletedTaskCount()
    {
        return completedTaskCount;
    }

    public synchronized int getPercentageComplete()
    {
        if (totalTaskCount == 0)
            return 0;
        // Integer division truncates, so 3 of 8 gives 37. The cap keeps extra reported steps at
        // 100.
        return Math.min(100, completedTaskCount * 100 / totalTaskCount);
    }

    /** The task the next step belongs to, or null when all are done. */
    public synchronized String getCurrentTaskDescription()
    {
        // With counts [3, 2] and 4 steps done: 4-3=1, then 1-2=-1, so the second task is current.
        // At 5 done this returns null.
        int done = completedTaskCount;
        for (int i = 0; i < counts.size(); i++)
        {
            done -= ((Integer) counts.get(i)).intValue();
            if (done < 0)
                return (String) descriptions.get(i);
        }
        return null;
    }

    public synchronized Exception getCurrentException()
    {
        return currentException;
    }

    private void fire(boolean error)
    {
        if (listeners == null)
            return;
        PnDActionStatusEvent event = new PnDActionStatusEvent(this);
        // Iterates over a copy so a listener may add listeners during its callback.
        for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();)
        {
            IPnDActionStatusListener l = (IPnDActionStatusListener) i.next();
            if (error)
                l.errorOccurred(event);
            else
                l.statusChanged(event);
        }
    }
}
