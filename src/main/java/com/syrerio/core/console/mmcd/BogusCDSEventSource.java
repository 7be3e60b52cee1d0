/*
 * Turns status progress on component distribution actions into BogusCDSEvent notifications for
 * listeners held in a static, lock-guarded list. A caller hands handlePnDActionStatus a status
 * object together with the operation's type, ORB interface and components. The method loads the
 * distribution service once, then attaches a status listener to that status. Each status change
 * builds a fresh event and calls the listener method matching the type on a snapshot of the
 * registered listeners, and each error calls errorOccurred on them. When a status reaches 100
 * percent a low-priority thread starts; for DEPLOY or UPGRADE it gathers prerequisites of the
 * components and reports them as a DEPLOY event.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.hf.HFArrayList;
import com.syrerio.core.mmcd.IComponentDistributionService;
import com.syrerio.core.mmcd.IPnDActionStatusListener;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.core.mmcd.PnDActionStatus;
import com.syrerio.core.mmcd.PnDActionStatusEvent;
import com.syrerio.core.mmcd.VersionedComponent;

import java.util.ArrayList;
import java.util.Iterator;

public class BogusCDSEventSource
{
    private static final String COPYRIGHT =
    "\nLicensed Materials - Property of ExampleCo\n\n" +
    "5698-TKS\n\n" +
    "Copyright ExampleCo 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with ExampleCo.\n"; 
    
    private static final String sClassRevision = "$Revision: @(#)74 1.1 mac/src/com/syrerio/core/console/mmcd/BogusCDSEventSource.java, mm_mac, tks_1.1.0 00/12/11 15:43:22 $";
    
    /**
     * Loaded lazily by syncLoadService and shared by all events; it stays null if loading fails,
     * and then no status listener is attached.
     */
    private static IComponentDistributionService service;
    /**
     * Guarded by its own monitor; dispatch works on clones so listeners can register or unregister
     * while being notified.
     */
    private final static ArrayList listeners = new ArrayList();


    /**
     * Duplicates are allowed, so a listener added twice is called twice per event.
     */
    public static void addListener(IBogusCDSEventListener l)
    {
        synchronized (listeners)
        {
            listeners.add(l);
        }
    }


    public static void handlePnDActionStatus(PnDActionStatus status, int eventType,
                             OrbInterface orbInterface, VersionedComponent source,
                             VersionedComponent target)
    {
        // Wraps the single source, and the target if not null, into one-element arrays; a null
        // target yields null targets, which event construction rejects for ROLLBACK and UPGRADE.
        handlePnDActionStatus(status, eventType, orbInterface,
                              new VersionedComponent[] { source },
                              ( (target == null) ?
                                null :
                                new VersionedComponent[] { target }) );
    }
    
    
    public static void handlePnDActionStatus(PnDActionStatus status, int eventType,
                             OrbInterface orbInterface, VersionedComponent[] sources,
                             VersionedComponent[] targets)
    {
        // The unsynchronized check skips the lock once the service is loaded; syncLoadService
        // checks again under the lock.
        if (service == null)
            syncLoadService();

        // Without a service nothing is attached and the status produces no events, since
        // BogusCDSEvent needs a non-null service.
        if (service != null)
            status.addPnDActionStatusListener(new IPnDActionStatusListener()
            {
                public void errorOccurred(PnDActionStatusEvent PnDEvent)
                {
                    ArrayList localListeners;
                    synchronized (listeners)
                    {
                        // Listeners are copied under the lock and called outside it, so a listener
                        // that calls addListener or removeListener doesn't change the list being
                        // iterated.
                        localListeners = (ArrayList)listeners.clone();
                    }

                    // A new event is built per notification; arguments invalid for the type make
                    // the constructor throw here, before any listener is called.
                    BogusCDSEvent event = new BogusCDSEvent(service, status, eventType,
                                                            orbInterface, sources, targets);
        
                    IBogusCDSEventListener listener;
                    Iterator iterator = localListeners.iterator();
        
                    while(iterator.hasNext())
                    {
                        listener = (IBogusCDSEventListener)iterator.next();
                        // Error notifications go to errorOccurred whatever the type; a listener
                        // that throws stops delivery to the listeners after it.
                        listener.errorOccurred(event);
                    }
                }
        
                
                public void statusChanged(PnDActionStatusEvent PnDEvent)
                {
                    ArrayList localListeners;
                    synchronized (listeners)
                    {
                        localListeners = (ArrayList)listeners.clone();
                    }

                    BogusCDSEvent event = new BogusCDSEvent(service, status, eventType,
                                                            orbInterface, sources, targets);
        
                    IBogusCDSEventListener listener;
                    Iterator iterator = localListeners.iterator();
        
                    while(iterator.hasNext())
                    {
                        listener = (IBogusCDSEventListener)iterator.next();
        
                        // The callback is chosen from the type fixed when the status listener was
                        // attached, not from the status event.
                        switch(eventType)
                        {
                            case BogusCDSEvent.INSTALL:
                                listener.versionedComponentsInstalled(event);
                                break;
        
                            case BogusCDSEvent.UNINSTALL:
                                listener.versionedComponentsUninstalled(event);
                                break;
                            
                            case BogusCDSEvent.DEPLOY:
                                listener.versionedComponentsDeployed(event);
                                break;
                                
                            case BogusCDSEvent.RETRACT:
                                listener.versionedComponentsRetracted(event);
                                break;
                                
                            case BogusCDSEvent.REDEPLOY:
                                listener.versionedComponentsRedeployed(event);
                                break;
                                
                            case BogusCDSEvent.ROLLBACK:
                                listener.versionedComponentsRolledBack(event);
                                break;
                                
                            case BogusCDSEvent.UPGRADE:
                                listener.versionedComponentsUpgraded(event);
                                break;
                        }
                    }
        
                    // Is it complete?
                    if (status.getPercentageComplete() == 100)
                    {
                        // Determine prereqs.
        
                        final int eventType1 = eventType;
                        // The snapshot taken for this notification is reused, so prerequisite
                        // events reach the listeners registered at that moment.
                        final ArrayList localListeners1 = localListeners;
        
                        // Prerequisite lookup runs off the notifying thread at minimum priority so
                        // the status callback returns without waiting for it.
                        Thread thread = new Thread()
                        {
                            public void run()
                            {
                                VersionedComponent[] checkForPrereqs;
                
                                // Deploy checks the deployed sources and upgrade checks the new
                                // targets; every other type ends the thread without work.
                                if (eventType1 == BogusCDSEvent.DEPLOY)
                                    checkForPrereqs = sources;
                                else if (eventType1 == BogusCDSEvent.UPGRADE)
                                    checkForPrereqs = targets;
                                else
                                    checkForPrereqs = null;
                        
                                if (checkForPrereqs != null)
                                    handlePrereqs(checkForPrereqs, status,
                                                  orbInterface, localListeners1);
                            }
                        };
        
                        thread.setPriority(Thread.MIN_PRIORITY);
                        thread.start();
                    }
                }
            });
    }
    
    
    /**
     * Gathers prerequisites for every given component and, if any were found, sends one DEPLOY
     * event listing them all.
     */
    static void handlePrereqs(VersionedComponent[] sources, PnDActionStatus status,
                              OrbInterface orbInterface, ArrayList localListeners)
    {
        ArrayList list = new ArrayList();
        
        for (int i = 0; i < sources.length; i++)
        {
            try
            {
                // A failed lookup for one component is skipped so the rest are still checked; with
                // three components where the second fails, prerequisites of the first and third
                // are still reported.
                ArrayList list2 = HFArrayList.readAllData(new PrereqComponentsDataProvider(sources[i]));
                list.addAll(list2);
            }
            catch (Throwable e)
            {
            }
        }
        
        if (list.size() > 0)
        {
            VersionedComponent[] prereqs = new VersionedComponent[list.size()];
            int i = 0;
            for (Iterator iterator = list.iterator(); iterator.hasNext(); i++)
            {
                // Each data item is taken as a VersionedComponentCache and unwrapped; duplicates
                // across components are kept.
                prereqs[i] = ((VersionedComponentCache)iterator.next()).getComponent();
            }
            
            // Reached from the prerequisite thread, the shared service is already loaded, because
            // that thread is only started by a status listener attached after loading.
            BogusCDSEvent event = new BogusCDSEvent(service, status, BogusCDSEvent.DEPLOY,
                                                    orbInterface, prereqs, null);

            IBogusCDSEventListener listener;
            for (Iterator iterator = localListeners.iterator(); iterator.hasNext();)
            {
                listener = (IBogusCDSEventListener)iterator.next();
                listener.versionedComponentsDeployed(event);
            }
        }
    }


    /**
     * Removes one occurrence, so a listener added twice stays registered once.
     */
    public static void removeListener(IBogusCDSEventListener l)
    {
        synchronized (listeners)
        {
            listeners.remove(l);
        }
    }
    
    
    /**
     * Synchronized on the class so concurrent first calls load the service once; a failure is
     * printed and leaves service null, so the next handlePnDActionStatus tries again.
     */
    private static synchronized void syncLoadService()
    {
        if (service == null)
        {
            try
            {
                service = SecurityUtilInternal.getComponentDistributionService();
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
    }
}
