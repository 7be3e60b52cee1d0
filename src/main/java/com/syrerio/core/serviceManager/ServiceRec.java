package com.syrerio.core.serviceManager;

import com.objectspace.voyager.Proxy;
import com.syrerio.core.component.Component;
import com.syrerio.core.service.ServiceOid;

/**
 * The local service manager's record of a service running in this ORB: the service's
 * template (type = component name, version = component version) with its component and
 * its proxy.
 */
public class ServiceRec extends ServiceTemplate
{
    /**
     * Transient: a record that crosses the wire in an SMMessage arrives with proxy and component
     * null.
     */
    public transient Proxy proxy;
    private transient Component cmpnt;

    public ServiceRec(String type, Component cmpnt, Proxy proxy)
    {
        // cmpnt must not be null. No external proxy is given, so location stays null.
        super(type, cmpnt.version, new ServiceOid(), null, null);
        this.cmpnt = cmpnt;
        this.proxy = proxy;
    }

    public Proxy getProxy()
    {
        return proxy;
    }

    public void setProxy(Proxy proxy)
    {
        this.proxy = proxy;
    }

    public void setCmpnt(Component cmpnt)
    {
        this.cmpnt = cmpnt;
        // Keeps the template's version in step with the component.
        this.version = cmpnt.version;
    }
}
