package com.syrerio.core.mmcd;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Hears of changes of the wanted components of this orb and queues the actions that bring the
 * present components in line. Mode 1 (local component installer): the desired against the
 * usable components, giving deploy and retract actions. Mode 0 (depot component installer):
 * the desired available against the available components, giving install and uninstall
 * actions.
 */
public class ComponentListChange implements PropertyChangeListener
{
    /**
     * Values for the mode argument; any mode other than LOCAL behaves as DEPOT.
     */
    public static final int DEPOT = 0;
    public static final int LOCAL = 1;

    private int mode;
    private LocalComponentActionQueue queue;

    public ComponentListChange(int mode, LocalComponentActionQueue queue)
    {
        this.mode = mode;
        this.queue = queue;
    }

    /**
     * @return a ComponentChange for each wanted component that is not present (new) and for
     * each present component that is not wanted
     */
    public Collection findConfigChanges(Collection wanted, Collection present)
    {
        // Additions come first and removals after, each in the iteration order of its collection.
        // Matching uses contains, so it relies on the components' equals. A duplicate in wanted
        // gives a duplicate change, and an empty wanted collection retracts or uninstalls
        // everything present.
        Collection changes = new ArrayList();
        for (Iterator i = wanted.iterator(); i.hasNext();)
        {
            Object c = i.next();
            if (!present.contains(c))
                changes.add(new ComponentChange(c, true));
        }
        for (Iterator i = present.iterator(); i.hasNext();)
        {
            Object c = i.next();
            if (!wanted.contains(c))
                changes.add(new ComponentChange(c, false));
        }
        return changes;
    }

    /** Recomputes the changes (evt may be null) and queues an action for each. */
    public void propertyChange(PropertyChangeEvent evt)
    {
        Collection changes;
        if (mode == LOCAL)
        {
            // The wrappers are built on each call, so the configuration is read fresh and the
            // event's contents are never used.
            OrbReadWriteConfigWrapper orb = new OrbReadWriteConfigWrapper();
            changes = findConfigChanges(orb.getDesiredComponents(), orb.getUsableComponents());
        }
        else
        {
            DepotOrbConfigWrapper orb = new DepotOrbConfigWrapper();
            changes = findConfigChanges(orb.getDesiredAvailableComponents(), orb.getAvailableComponents());
        }
        for (Iterator i = changes.iterator(); i.hasNext();)
        {
            ComponentChange change = (ComponentChange) i.next();
            // Every component in both collections must be a VersionedComponent, or this cast
            // throws ClassCastException.
            String name = ((VersionedComponent) change.getComponent()).getName();
            LocalComponentAction action;
            if (mode == LOCAL)
                action = change.isNew() ? new DeployLocalComponentAction(name) : new RetractLocalComponentAction(name);
            else
                action = change.isNew() ? new InstallLocalComponentAction(name) : new UninstallLocalComponentAction(name);
            // Actions are queued in the order of the changes, so all deploys or installs are
            // queued before any retract or uninstall.
            queue.addAction(action);
        }
    }
}
