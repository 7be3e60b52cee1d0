package com.syrerio.core.console.tes;

import com.objectspace.voyager.Proxy;
import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.tes.metates.MetaFactory;

import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * A command bundle for the tests, added to a running ORB: it reads the ORB's messaging service as the console's
 * TES screen does (SecurityUtilInternal logs in as the MAC principal and asks the access manager for MetaTes; the
 * publisher and subscriber providers read each meta factory).
 */
public class MetaTesBundle implements ICliBundle
{
    /** list: "publisher|subscriber TOPIC MESSAGES" for each publisher and subscriber */
    public int list(Locale l, String[] a, Reader in, Writer out, Writer err) throws Throwable
    {
        // Each factory is printed first as publisher, then as subscriber; the cast requires every
        // proxy to be a MetaFactory.
        Proxy[] factories = SecurityUtilInternal.getIMetaTes().getRemoteMetaFactories();
        for (int i = 0; i < factories.length; i++) {
            print(out, "publisher", new PublisherProvider((MetaFactory) factories[i]));
            print(out, "subscriber", new SubscriberProvider((MetaFactory) factories[i]));
        }
        return 0;
    }

    private static void print(Writer out, String kind, IDataProvider provider) throws Throwable
    {
        // This engine never reports a failure and never asks to stop, so the read is not cut short
        // by the engine.
        IReadEngine engine = new IReadEngine() {
            public Throwable getThrowable() { return null; }
            public boolean interruptRequested() { return false; }
        };
        ArrayList rows = new ArrayList();
        provider.open(engine);
        // Integer.MAX_VALUE as the limit asks for every row in one read.
        provider.read(engine, rows, Integer.MAX_VALUE);
        provider.close(engine);
        for (Iterator i = rows.iterator(); i.hasNext();) {
            Object[] row = (Object[]) i.next();
            // Column 1 is printed as the topic and column 2 as the messages.
            out.write(kind + " " + row[1] + " " + row[2] + "\n");
        }
    }
}
