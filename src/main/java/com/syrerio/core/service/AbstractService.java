package com.syrerio.core.service;

import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.util.DisplayableText;

/**
 * A service component that keeps no state of its own to start, stop, save or restore: it runs
 * while the component manager has it started.
 */
public abstract class AbstractService implements IService
{
    private final String name;
    private final String version;
    private final String description;
    /**
     * Starts at run status 1, the same value shutdown sets; startup sets 2.
     */
    private final Status status = new Status(1);
    private final Statistics stats = new Statistics(status, 0);

    protected AbstractService(String name, String version, String description)
    {
        this.name = name;
        this.version = version;
        this.description = description;
    }

    public void startup()
    {
        status.setRunStatus(2);
    }

    public void shutdown()
    {
        status.setRunStatus(1);
    }

    public String getName()
    {
        return name;
    }

    public String getVersion()
    {
        return version;
    }

    public DisplayableText getDescription()
    {
        // A new DisplayableText on each call, built from the plain description string.
        return new DisplayableText(description);
    }

    public Status getStatus()
    {
        return status;
    }

    public Statistics getStats()
    {
        return stats;
    }

    /**
     * With no state to remove, restore or save, these report success.
     */
    public boolean remove()
    {
        return true;
    }

    public boolean restore()
    {
        return true;
    }

    public boolean saveState()
    {
        return true;
    }
}
