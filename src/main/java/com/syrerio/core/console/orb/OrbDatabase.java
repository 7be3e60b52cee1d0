/*
 * Keeps an in-memory sorted map from ORB name to Orb for one namespace, plus a Hashtable from ORB
 * oid to the same Orb objects. The constructor starts a low-priority thread that registers for
 * info events, loads every ORB of the namespace through newOrb, and marks reading finished. That
 * thread then starts another one that has each ORB check whether it is running. After loading,
 * new, destroyed and renamed ORB events keep both maps current, and events for ORBs in other
 * namespaces are dropped after a namespace lookup.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoListener;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.util.ex.LocalizedException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

public class OrbDatabase extends TreeMap implements IInfoListener
{
    /**
     * Written on the reader thread and read by callers, so both accessors are synchronized.
     */
    private boolean fFinishedReading = false;
    /**
     * Lets events and lookups find an Orb by oid, because the sorted map is keyed by name.
     */
    private Hashtable fORBOidHashtable;
    private IInfoService fInfoService;
    private NamespaceOid fNamespaceOid;

    public OrbDatabase(
        IInfoService infoService,
        NamespaceOid namespaceOid)
    {
        fInfoService  = infoService;
        fNamespaceOid = namespaceOid;

        fORBOidHashtable = new Hashtable();

        Thread thread = new Thread(new Runnable() {
            public void run()
            {
                read();
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    public void destroyedNamespace(NamespaceOid o) {}

    public void destroyedOrb(ORBOid o)
    {
        Orb orb;

        try
        {
            // Each event costs a service round trip to learn the ORB's namespace.
            if (((Oid)fInfoService.getNamespaceOf(o)).equals(fNamespaceOid) ==
                false)
            {
                return;
            }

            orb = (Orb)fORBOidHashtable.get(o);
            if (orb == null)
            {
                return;
            }
            synchronized (this)
            {
                // Removed by value, since the key is the name the orb was listed under and
                // orbNameChange renames the orb in place.
                values().remove(orb);
            }
            fORBOidHashtable.remove(o);
        }
        catch (InfoException ex)
        {
            ((LocalizedException)ex).printStackTrace();
        }
    }

    public void destroyedOrbset(OrbsetOid o) {}

    public NamespaceOid getNamespaceOid()
    {
        return fNamespaceOid;
    }

    /**
     * While the initial read is still running, a miss loads the ORB on demand through refresh.
     * Once reading has finished, a miss returns null.
     */
    public Orb getUsingORBOid(ORBOid orbOid)
    {
        Orb orb = (Orb)fORBOidHashtable.get(orbOid);
        if (orb == null)
        {
            if (isFinishedReading() == false)
            {
                orb = refresh(orbOid);
            }
        }
        return orb;
    }

    public synchronized boolean isFinishedReading()
    {
        return fFinishedReading;
    }

    /**
     * Copies the values under the lock, so callers can iterate while events change the map.
     */
    public synchronized Iterator iterator()
    {
        return new ArrayList(values()).iterator();
    }

    public void namespaceNameChange(NamespaceOid o, String name)
    {
        if (o.equals(fNamespaceOid))
        {
            fNamespaceOid = o;
        }
    }

    public void newNamespace(NamespaceOid o) {}

    /**
     * Entries are keyed by the ORB's name at load time. A second ORB with the same name replaces
     * the first in the sorted map, but both stay in the oid table.
     */
    public void newOrb(ORBOid o)
    {
        Orb orb;

        try
        {
            if (((Oid)fInfoService.getNamespaceOf(o)).equals(fNamespaceOid) ==
                false)
            {
                return;
            }

            orb = new Orb(o);
            synchronized (this)
            {
                put(orb.getName(), orb);
            }
            fORBOidHashtable.put(o, orb);
        }
        catch (InfoException ex)
        {
            ((LocalizedException)ex).printStackTrace();
        }
    }

    public void newOrbset(OrbsetOid o) {}

    public void notifyClosing()
    {
        try
        {
            fInfoService.removeListener(this);
        }
        catch (InfoException e)
        {
        }
    }

    /**
     * Renames only the Orb object, so the sorted map keeps the old name as its key.
     */
    public void orbNameChange(ORBOid o, String name)
    {
        Orb orb = (Orb)fORBOidHashtable.get(o);
        if (orb == null)
        {
            return;
        }

        orb.setLocalName(name);
    }

    public void orbsetJoin(OrbsetOid orbset, ORBOid orb) {}

    public void orbsetLeave(OrbsetOid orbset, ORBOid orb) {}

    public void orbsetNameChange(OrbsetOid o, String name)
    {
    }

    public void orbsetNest(OrbsetOid parent, OrbsetOid child) {}

    public void orbsetUnnest(OrbsetOid parent, OrbsetOid child) {}

    private void read()
    {
        try
        {
            // The listener is registered before the ORBs are listed, so events raised during
            // loading are not lost. If an ORB arrives both ways, its entry is replaced by name.
            fInfoService.addListener(this);
            Iterator orbs = fInfoService.getOrbsIterator(fNamespaceOid);
            while(orbs.hasNext())
            {
                ORBOid orbOid = (ORBOid)orbs.next();
                newOrb(orbOid);
            }

            setIsFinishedReading();
        
            Thread thread = new Thread(new Runnable() {
                public void run()
                {
                    updateOrbStatus();
                }
            });
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the ORB is outside this namespace and was never loaded, because newOrb
     * then adds nothing.
     */
    public Orb refresh(ORBOid orbOid)
    {
        newOrb(orbOid);
        return (Orb)fORBOidHashtable.get(orbOid);
    }

    /**
     * Queries the info service directly rather than the local maps.
     */
    public Iterator search(Properties attributes)
        throws InfoException
    {
        return fInfoService.getOrbsIterator(fNamespaceOid, attributes);
    }

    private synchronized void setIsFinishedReading()
    {
        fFinishedReading = true;
    }

    private void updateOrbStatus()
    {
        Iterator iter = iterator();
        while (iter.hasNext())
        {
            Orb orb = (Orb)iter.next();
            orb.checkIsRunning();
        }
    }
}
