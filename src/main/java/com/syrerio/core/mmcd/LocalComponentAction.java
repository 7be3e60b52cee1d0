package com.syrerio.core.mmcd;

/**
 * An action on one component of this orb (deploy, retract, install or uninstall), run from a
 * LocalComponentActionQueue: when its prerequisites are met it runs, and it is retried after
 * a delay until its status is good or its retries are used up.
 */
public interface LocalComponentAction extends Runnable
{
    /**
     * The queue keeps one action per class and name, so this name is half of the duplicate key.
     */
    public String getComponentName();

    public boolean arePrereqsMet();

    /** @return true when the action has been carried out */
    public boolean getStatus();

    /** @return the seconds to wait before the next try, after numberDelays tries */
    public int getDelayAmount(int numberDelays);

    /**
     * A failed try is dropped once its count exceeds this number, so 0 allows a single try.
     */
    public int getMaxNumberRetries();
}
