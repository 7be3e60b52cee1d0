package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.NodeChangeEvent;
import com.syrerio.util.configuration.Preferences;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The lowest layer: a node whose keys are kept by a <code>DataStore</code>.
 * <p>
 * The node's keys and child names are read from the store on first use and
 * kept in memory; changes are written by <code>flush</code>. A removed child is
 * remembered by its parent until a flush deletes it from the store.
 * Subclasses do the reading and writing (<code>load2</code>, <code>store2</code>,
 * <code>delete2</code>).
 */
public abstract class PersistedPreferences extends BasePreferences {

    /**
     * Sorted maps, so keys() and childNames() return names in sorted order.
     */
    protected Map data = new TreeMap();
    protected Set kids = new TreeSet();
    /**
     * Names of children removed in memory but not yet deleted from the store; flush2 deletes them.
     */
    protected Set pendingRemovals = new HashSet(3);
    protected boolean loaded;
    protected boolean stored;
    protected boolean dirty;

    protected PersistedPreferences(Preferences parent, String name, Object resource, String function) {
        super(parent, name, resource, function);
    }

    public abstract DataStore getDataStore();

/** read this node from the store into data and kids; @return false if the store lacks it */
    protected abstract boolean load2(Map data, Set kids) throws IOException;

/** write data as the keys of this node, creating the node (and its ancestors) as needed */
    protected abstract void store2(Map data) throws IOException;

/** delete this node and everything below it from the store */
    protected abstract void delete2() throws IOException;

    public int getAuthority() {
        return getDataStore().getAuthority(resource, fullName());
    }

    public void setAuthority(int auth) {
        getDataStore().setAuthority(resource, fullName(), auth);
    }

    PersistedPreferences persistedParent() {
        return (PersistedPreferences) parent();
    }

    protected void load() {
        if (loaded)
            return;
        // Set before reading; reset on failure so the next call reads again.
        loaded = true;
        PersistedPreferences pp = persistedParent();
        // A node its parent has removed but not yet flushed reads as empty, without reading stale
        // store contents.
        if (pp != null && pp.pendingRemovals.contains(name()))
            return;
        try {
            stored = load2(data, kids);
        } catch (IOException e) {
            stored = false;
            // After a read failure the node reads as empty and not stored until a later load
            // succeeds.
            loaded = false;
            data.clear();
            kids.clear();
            Logging.msgLogger.exception(2L, this, "load", e);
        }
        // Children removed since the last flush stay hidden even though the store still has them.
        kids.removeAll(pendingRemovals);
    }

    protected boolean exists() {
        if (removed)
            return false;
        // The root and nodes created in memory exist without a store read.
        if (parent == null || isCreated)
            return true;
        load();
        return stored;
    }

    protected boolean isRemoved() {
        return removed;
    }

    void checkRemoved() {
        if (removed)
            throw new IllegalStateException("node removed: " + toShortString());
    }

    public void created() {
        PreferencesLock.acquire();
        try {
            checkRemoved();
            load();
            if (isCreated)
                return;
            // Must be asked before isCreated is set, because isCreated alone makes exists() true.
            boolean existed = exists();
            isCreated = true;
            if (existed)
                return;
            // A node new to the store is written on the next flush; its missing ancestors are
            // created first and list it as a child.
            dirty = true;
            PersistedPreferences pp = persistedParent();
            if (pp != null) {
                pp.created();
                pp.load();
                pp.kids.add(name());
            }
        } finally {
            PreferencesLock.release();
        }
        // Reached only when this call created the node; the event is fired after the lock is
        // released.
        if (parent != null)
            persistedParent().fireNodeChange(new NodeChangeEvent(parent, name()), true);
    }

    protected boolean childExists(String name) {
        PreferencesLock.acquire();
        try {
            load();
            return kids.contains(name);
        } finally {
            PreferencesLock.release();
        }
    }

    public String[] childNames() {
        PreferencesLock.acquire();
        try {
            load();
            return (String[]) kids.toArray(new String[kids.size()]);
        } finally {
            PreferencesLock.release();
        }
    }

    public String get(String key, String def) {
        PreferencesLock.acquire();
        try {
            if (removed)
                return def;
            load();
            String v = (String) data.get(key);
            return v == null ? def : v;
        } finally {
            PreferencesLock.release();
        }
    }

    public String getRaw(String key) {
        return get(key, null);
    }

    public String getCoalesced(String key) {
        return null;
    }

    protected Object whence(String key, int flags) {
        if ((flags & COALESCED) != 0)
            return null;
        return get(key, null) != null ? resource : null;
    }

    public String[] keys() {
        PreferencesLock.acquire();
        try {
            if (removed)
                return new String[0];
            load();
            return (String[]) data.keySet().toArray(new String[data.size()]);
        } finally {
            PreferencesLock.release();
        }
    }

    public String put(String key, String value) {
        // A null value removes the key.
        if (value == null)
            return remove(key);
        String old;
        PreferencesLock.acquire();
        try {
            checkRemoved();
            // Marks this node and any missing ancestors to be written on flush.
            created();
            old = (String) data.put(key, value);
            // An unchanged value leaves the node clean and fires no event.
            if (value.equals(old))
                return old;
            dirty = true;
        } finally {
            PreferencesLock.release();
        }
        firePropertyChange(new PropertyChangeEvent(this, key, old, value));
        return old;
    }

    public String remove(String key) {
        String old;
        PreferencesLock.acquire();
        try {
            checkRemoved();
            load();
            old = (String) data.remove(key);
            // An absent key changes nothing and fires no event.
            if (old == null)
                return null;
            dirty = true;
        } finally {
            PreferencesLock.release();
        }
        firePropertyChange(new PropertyChangeEvent(this, key, old, null));
        return old;
    }

    public void clear() {
        // One remove and one event per key; the lock is taken per key, not around the whole loop.
        String[] k = keys();
        for (int i = 0; i < k.length; i++)
            remove(k[i]);
    }

    protected void removeChild2() {
        PreferencesLock.acquire();
        try {
            // The root cannot be removed, and removing twice does nothing.
            if (removed || parent == null)
                return;
            load();
            // Every cached node below is marked removed and dropped from the cache; the store is
            // changed only by a later flush.
            Iterator i = cache().getSubtree(resource, fullName()).iterator();
            while (i.hasNext())
                ((BasePreferences) i.next()).removed = true;
            removed = true;
            cache().remove(resource, fullName());
            PersistedPreferences pp = persistedParent();
            pp.load();
            pp.kids.remove(name());
            pp.pendingRemovals.add(name());
        } finally {
            PreferencesLock.release();
        }
        persistedParent().fireNodeChange(new NodeChangeEvent(parent, name()), false);
    }

    /**
     * Order: removed children are deleted, then this node's keys are written, then cached children
     * are flushed. Returns true if anything was written.
     */
    public boolean flush2() throws IOException {
        boolean written = false;
        PreferencesLock.acquire();
        try {
            PersistedPreferences pp = persistedParent();
            if (removed) {
                // Whichever of the parent or this node is flushed first deletes the subtree;
                // removing the name makes it happen once.
                if (pp != null && pp.pendingRemovals.remove(name())) {
                    delete2();
                    written = true;
                }
                return written;
            }
            for (Iterator i = pendingRemovals.iterator(); i.hasNext();) {
                ((PersistedPreferences) child2((String) i.next())).delete2();
                i.remove();
                written = true;
            }
            if (dirty) {
                // A node removed and made again since the last flush: the old subtree is deleted
                // before the new keys are written.
                if (pp != null && pp.pendingRemovals.remove(name()))
                    delete2();
                store2(data);
                dirty = false;
                stored = true;
                written = true;
            }
            for (Iterator i = cache().getChildren(this).iterator(); i.hasNext();) {
                BasePreferences c = (BasePreferences) i.next();
                if (c instanceof PersistedPreferences && c.flush2())
                    written = true;
            }
        } finally {
            PreferencesLock.release();
        }
        return written;
    }

/** drop unwritten state and read the node again, telling listeners of changed keys */
    public void refresh() {
        Map old;
        Map now;
        PreferencesLock.acquire();
        try {
            // A node with unwritten changes or already removed is left as is.
            if (removed || dirty)
                return;
            // Copies are taken under the lock so the events can be worked out and fired after it
            // is released.
            old = new TreeMap(data);
            data.clear();
            kids.clear();
            loaded = false;
            load();
            now = new TreeMap(data);
        } finally {
            PreferencesLock.release();
        }
        // First changed and removed keys (new value null), then added keys.
        for (Iterator i = old.entrySet().iterator(); i.hasNext();) {
            Map.Entry me = (Map.Entry) i.next();
            if (!me.getValue().equals(now.get(me.getKey())))
                firePropertyChange(new PropertyChangeEvent(this, (String) me.getKey(), me.getValue(), now.get(me.getKey())));
        }
        for (Iterator i = now.entrySet().iterator(); i.hasNext();) {
            Map.Entry me = (Map.Entry) i.next();
            if (!old.containsKey(me.getKey()))
                firePropertyChange(new PropertyChangeEvent(this, (String) me.getKey(), null, me.getValue()));
        }
    }
}
