package com.syrerio.tes.metates.impl;

import com.objectspace.voyager.Proxy;
import com.syrerio.core.service.AbstractService;
import com.syrerio.tes.MessagingService_Version;
import com.syrerio.tes.Tes;
import com.syrerio.tes.metates.IMetaTes;
import com.syrerio.tes.metates.MetaFactory;
import com.syrerio.util.DisplayableText;

/**
 * The "MetaTes" service of an ORB: hands out the meta factories of the ORB's messaging
 * service (the MessagingService component) for the console's TES screens.
 */
public class MetaTesImpl extends AbstractService implements IMetaTes
{
    public MetaTesImpl()
    {
        super("MetaTes", MessagingService_Version.getFullVersion(), null);
    }

    public Proxy[] getRemoteMetaFactories()
    {
        Tes tes = Tes.getTes();
        // With no Tes available, an empty array is returned instead of null.
        MetaFactory[] factories = tes == null ? new MetaFactory[0] : tes.getMetaFactories();
        Proxy[] result = new Proxy[factories.length];
        for (int i = 0; i < result.length; i++) {
            // Each factory is wrapped as a proxy so that other processes can call it, keeping the
            // order of getMetaFactories.
            result[i] = Proxy.of(factories[i]);
        }
        return result;
    }

    public DisplayableText getDescription()
    {
        return new DisplayableText("com.syrerio.tes.metates.TesMsgs", "TES_DESCRIPTION", "Event Service");
    }
}
