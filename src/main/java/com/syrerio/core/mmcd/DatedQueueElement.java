package com.syrerio.core.mmcd;

/**
 * An action in a LocalComponentActionQueue, with the time it is due and the number of tries
 * made so far.
 */
public class DatedQueueElement
{
    private LocalComponentAction action;
    /**
     * Package-visible and set only in the constructor here; tries starts at 0 for a new element.
     */
    long dueTime;
    int tries = 0;

    public DatedQueueElement(LocalComponentAction action, long dueTime)
    {
        this.action = action;
        this.dueTime = dueTime;
    }

    public LocalComponentAction getLocalComponentAction()
    {
        return action;
    }
}
