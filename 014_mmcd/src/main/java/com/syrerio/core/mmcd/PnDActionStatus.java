package com.syrerio.core.mmcd;

/**
 * The progress of a scheduled distribution action (install, deploy, retract, upgrade, ...),
 * as returned by the ComponentDistributionService. The action counts the tasks it has to do
 * and the tasks done; listeners hear of each change and of each error.
 */
public interface PnDActionStatus
{
    public void addPnDActionStatusListener(IPnDActionStatusListener listener);

    public int getTotalTaskCount();

    public int getCompletedTaskCount();

    /** Completed tasks as a percentage of all tasks, 0 to 100. */
    public int getPercentageComplete();

    public String getCurrentTaskDescription();

    /** The last error of the action, or null. */
    public Exception getCurrentException();
}
