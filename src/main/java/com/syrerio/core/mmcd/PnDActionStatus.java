package com.syrerio.core.mmcd;

/**
 * The progress of a scheduled distribution action (install, deploy, retract, upgrade, ...),
 * as returned by the ComponentDistributionService. The action counts the tasks it has to do
 * and the tasks done; listeners hear of each change and of each error.
 */
public interface PnDActionStatus
{
    /**
     * Listeners receive PnDActionStatusEvents whose source is this status.
     */
    public void addPnDActionStatusListener(IPnDActionStatusListener listener);

    /**
     * Both forms of addTaskToBeCompleted add to this total. Example: 3 done of 12 gives
     * getPercentageComplete() 25.
     */
    public int getTotalTaskCount();

    /**
     * Advanced by taskCompleted, one step per call, so a task of count steps needs count calls.
     */
    public int getCompletedTaskCount();

    /** Completed tasks as a percentage of all tasks, 0 to 100. */
    public int getPercentageComplete();

    public String getCurrentTaskDescription();

    /** The last error of the action, or null. */
    public Exception getCurrentException();

    /** Adds a task of count steps, described by description, to be done. */
    public void addTaskToBeCompleted(String description, int count);

    /** Adds number tasks of count steps each, all described by description. */
    public void addTaskToBeCompleted(int number, String description, int count);

    /** One step of the current task is done. */
    public void taskCompleted();

    /** The action failed. */
    public void errorOccurred();

    /** The action failed with e. */
    public void errorOccurred(Exception e);

    public boolean hasListener();
}
