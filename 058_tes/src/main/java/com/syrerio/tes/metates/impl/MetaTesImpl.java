package com.syrerio.tes.metates.impl;

import com.objectspace.voyager.Proxy;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.service.IService;
import com.syrerio.tes.MessagingService_Version;
import com.syrerio.tes.Tes;
import com.syrerio.tes.metates.IMetaTes;
import com.syrerio.tes.metates.MetaFactory;
import com.syrerio.util.DisplayableText;

/**
 * The "MetaTes" service of an ORB: hands out the meta factories of the ORB's messaging
 * service (the MessagingService component) for the console's TES screens.
 */
public class MetaTesImpl implements IMetaTes, IService
{
    private Status status = new Status(1);

    public Proxy[] getRemoteMetaFactories()
    {
        Tes tes = Tes.getTes();
        MetaFactory[] factories = tes == null ? new MetaFactory[0] : tes.getMetaFactories();
        Proxy[] result = new Proxy[factories.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = Proxy.of(factories[i]);
        }
        return result;
    }

    public void startup()
    {
        status = new Status(2);
    }

    public void shutdown()
    {
        status = new Status(1);
    }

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

    public String getName()
    {
        return "MetaTes";
    }

    public String getVersion()
    {
        return MessagingService_Version.getFullVersion();
    }

    public Status getStatus()
    {
        return status;
    }

    public Statistics getStats()
    {
        return new Statistics(status, 0);
    }

    public DisplayableText getDescription()
    {
        return new DisplayableText("com.syrerio.tes.metates.TesMsgs", "TES_DESCRIPTION", "Event Service");
    }
}
