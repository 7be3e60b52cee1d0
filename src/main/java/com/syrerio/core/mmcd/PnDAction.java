package com.syrerio.core.mmcd;

import com.objectspace.voyager.Proxy;
import com.syrerio.core.component.ComponentNotFoundException;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.LsmNotRunningException;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;
import java.io.Serializable;
import javax.naming.NamingException;

/**
 * An action of the component distribution service (install, deploy, retract, upgrade, ...),
 * run by the scheduler. Its actionStatus counts its tasks and reports its errors.
 */
public abstract class PnDAction implements Runnable, Serializable
{
    /**
     * Each action gets its own status object, through which its tasks and errors are reported.
     */
    protected PnDActionStatus actionStatus = new ActionStatus();

    public PnDActionStatus getPnDActionStatus()
    {
        return actionStatus;
    }

    protected IAccessManager getAccessManager() throws NamingException
    {
        // Looked up anew on each call; no reference to the manager is kept in the action's fields.
        return (IAccessManager) Directory.lookup("AccessManager");
    }

    /**
     * Exceptions from the access manager pass straight through to the action.
     */
    protected Proxy getService(String name, String version)
        throws NamingException, NoServiceAvailableException, InvalidServiceRequestException, LsmNotRunningException
    {
        return getAccessManager().getService(name, version);
    }

    protected Proxy getComponent(String name, String version) throws NamingException, ComponentNotFoundException
    {
        return getAccessManager().getComponent(name, version);
    }

    protected IComponentDistributionService getComponentDistributionService()
        throws NamingException, NoServiceAvailableException, InvalidServiceRequestException, LsmNotRunningException
    {
        // No version is given; the cast throws ClassCastException if the proxy returned under this
        // name is not an IComponentDistributionService.
        return (IComponentDistributionService) getService("ComponentDistributionService", null);
    }
}
