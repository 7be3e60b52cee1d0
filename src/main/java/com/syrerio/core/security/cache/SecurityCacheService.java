package com.syrerio.core.security.cache;

import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.security.azn.XMLAZNCache;
import com.syrerio.core.service.IService;
import com.syrerio.util.DisplayableText;

/**
 * The service "SecurityCacheService" that the authorization engine switches to once it runs:
 * the security data of the security directory (XMLAZNCache) as an ORB service.
 */
public class SecurityCacheService extends XMLAZNCache implements IService
{
    /**
     * Run status starts at 0; startup sets 2 and shutdown sets 1, using the values of
     * com.syrerio.core.component.Status.
     */
    private final Status status = new Status(0);
    private final Statistics stats = new Statistics(status, 0);

    /**
     * Overrides the XMLAZNCache name, so the service is found as "SecurityCacheService".
     */
    public String getName()
    {
        return "SecurityCacheService";
    }

    public String getVersion()
    {
        return "5.1.0";
    }

    public DisplayableText getDescription()
    {
        return new DisplayableText("Security data of the security directory");
    }

    public Status getStatus()
    {
        return status;
    }

    public Statistics getStats()
    {
        return stats;
    }

    public void startup()
    {
        status.setRunStatus(2);
    }

    public void shutdown()
    {
        status.setRunStatus(1);
    }

    /**
     * There is no state of its own to remove, save or restore, so these all report success.
     */
    public boolean remove()
    {
        return true;
    }

    public boolean saveState()
    {
        return true;
    }

    public boolean restore()
    {
        return true;
    }
}
