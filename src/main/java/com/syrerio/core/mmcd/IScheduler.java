package com.syrerio.core.mmcd;

/**
 * The service "PndScheduler": it runs the actions of the component distribution service.
 */
public interface IScheduler
{
    /**
     * InstallComponentAction.run reports its failures to its status instead of throwing them.
     */
    public void schedule(PnDAction action);
}
