package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.NodeChangeEvent;
import com.syrerio.util.configuration.NodeChangeListener;
import com.syrerio.util.configuration.Preferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Base of the layered Preferences implementation.
 * <p>
 * A node belongs to a <em>resource</em> and a <em>function</em> (the kind of
 * layer, which selects its <code>PreferencesCache</code>). Unless a subclass
 * overrides them, data operations are passed to the node of the same path in the
 * <code>next</code> layer; navigation goes through <code>child</code>, which asks
 * the subclass for a new node (<code>child2</code>) and links it to the next
 * layer's child. Changes originate in the lowest layer; a node that has
 * listeners listens to its next layer (<code>setHasListeners</code>) and passes
 * the events on through the <code>handle...</code> hooks.
 * <p>
 * A node object may stand for a node that does not exist yet (it was looked up
 * with <code>create</code> false); <code>created</code> makes it exist.
 */
public abstract class BasePreferences extends ExtendedPreferences
    implements PropertyChangeListener, NodeChangeListener {

    /** the resource that holds the metadata of every resource */
    public static final String METADATA_RESOURCE = ".metadata";

    /** whence flag: look only at the inherited value */
    protected static final int COALESCED = 1;

    protected Object resource;
    protected String function;
    /**
     * The node of the same path in the next layer; null in the lowest layer, which must override
     * the data methods.
     */
    protected BasePreferences next;

    /** listeners that are told of changes but do not make this node listen to its next layer */
    protected Set weakPcls;
    protected Set weakNcls;

    /**
     * Changed and copied only while PreferencesLock is held.
     */
    List pcls = new ArrayList(2);
    Map keyPcls = new HashMap(3);
    List ncls = new ArrayList(2);

    /**
     * isCreated decides existence only in the lowest layer. removed is set once the node is
     * deleted, and a removed node object is never reused by child().
     */
    protected boolean isCreated;
    protected boolean removed;

    protected BasePreferences(Preferences parent, String name, Object resource, String function) {
        super(parent, name);
        this.resource = resource;
        this.function = function;
    }

    protected PreferencesCache cache() {
        return PreferencesCache.getCache(function);
    }

/** @return the full name of this node's child name */
    protected String fullName(String childName) {
        String fn = fullName();
        return fn.equals("/") ? "/" + childName : fn + "/" + childName;
    }

    public Object resource() {
        return resource;
    }

    /**
     * Keeps this node listening to exactly one next layer. It deregisters from the old next before
     * switching and registers on the new one after. The early return stops it registering twice on
     * the same next.
     */
    protected void setNext(BasePreferences next) {
        PreferencesLock.acquire();
        try {
            if (this.next == next)
                return;
            boolean listening = hasListeners();
            if (listening && this.next != null)
                setHasListeners(false);
            this.next = next;
            if (listening && next != null)
                setHasListeners(true);
        } finally {
            PreferencesLock.release();
        }
    }

    /// navigation

/** @return a new node object for the child name of this node (not yet linked or cached) */
    protected abstract BasePreferences child2(String name);

/** get the named child, perhaps creating it in the process */
    public Preferences child(String name, boolean create) {
        PreferencesLock.acquire();
        try {
            // The cache is keyed by resource and full path. A removed node found there is replaced
            // by a fresh object.
            BasePreferences c = cache().get(resource, fullName(name));
            if (c != null && c.isRemoved())
                c = null;
            if (c == null) {
                c = child2(name);
                // child2 may already have linked the new node; otherwise the link goes to the next
                // layer's child, looked up with the same create flag.
                if (c.next == null && next != null)
                    c.setNext((BasePreferences) next.child(name, create));
                // Cached whether or not create is set, so a later lookup of this path reuses this
                // object.
                cache().put(c);
                if (create)
                    c.created();
            } else if (create)
                c.createdFromCache();
            return c;
        } finally {
            PreferencesLock.release();
        }
    }

/** mark this node as existing; the lowest layer stores it and tells listeners */
    public void created() {
        PreferencesLock.acquire();
        try {
            isCreated = true;
            if (next != null)
                next.created();
        } finally {
            PreferencesLock.release();
        }
    }

/** make a node taken from the cache existing, without notifying anyone if it already was */
    public void createdFromCache() {
        // Re-creates a cached node whose lower layer no longer has it, even if it was marked
        // created before.
        if (!isCreated || !exists())
            created();
    }

/** @return true if this node exists */
    protected boolean exists() {
        // A removed flag wins, and a root always exists. Otherwise the lowest layer decides,
        // through its isCreated.
        if (removed)
            return false;
        if (parent == null)
            return true;
        return next != null ? next.exists() : isCreated;
    }

    protected boolean isRemoved() {
        // Removal in any lower layer makes this node count as removed.
        return removed || (next != null && next.isRemoved());
    }

    protected boolean childExists(String name) {
        return next != null && next.childExists(name);
    }

    public String[] childNames() {
        return next != null ? next.childNames() : new String[0];
    }

    public Preferences[] children() {
        return children(false);
    }

/** @return the children of this node; create marks them as existing in every layer */
    public Preferences[] children(boolean create) {
        PreferencesLock.acquire();
        try {
            String[] names = childNames();
            Preferences[] result = new Preferences[names.length];
            for (int i = 0; i < names.length; i++)
                result[i] = child(names[i], create);
            return result;
        } finally {
            PreferencesLock.release();
        }
    }

    protected BasePreferences rootNode() {
        Preferences p = this;
        while (p.parent() != null)
            p = p.parent();
        return (BasePreferences) p;
    }

    public Preferences node(String pathName) {
        PreferencesLock.acquire();
        try {
            // StringTokenizer drops empty segments, so "//a//b/" walks "a","b". An empty path
            // returns this node, and "/" returns the root. Every segment is created.
            BasePreferences n = pathName.startsWith("/") ? rootNode() : this;
            StringTokenizer st = new StringTokenizer(pathName, "/");
            while (st.hasMoreTokens())
                n = (BasePreferences) n.child(st.nextToken(), true);
            return n;
        } finally {
            PreferencesLock.release();
        }
    }

    public boolean nodeExists(String pathName) {
        PreferencesLock.acquire();
        try {
            BasePreferences n = pathName.startsWith("/") ? rootNode() : this;
            StringTokenizer st = new StringTokenizer(pathName, "/");
            while (st.hasMoreTokens()) {
                String seg = st.nextToken();
                // Checked before child() so absent children are not looked up.
                if (!n.childExists(seg))
                    return false;
                n = (BasePreferences) n.child(seg, false);
            }
            return n.exists();
        } finally {
            PreferencesLock.release();
        }
    }

    public boolean removeNode(String pathName) {
        PreferencesLock.acquire();
        try {
            BasePreferences n = this;
            // The empty path means this node. The existence check comes first because node() would
            // create the path.
            if (pathName.length() > 0) {
                if (!nodeExists(pathName))
                    return false;
                n = (BasePreferences) node(pathName);
            }
            // A root cannot go away: its keys are cleared and each child removed.
            if (n.parent() == null) {
                // a root cannot go away: it is emptied
                n.clear();
                String[] names = n.childNames();
                for (int i = 0; i < names.length; i++)
                    n.removeChild(names[i]);
                return true;
            }
            return ((BasePreferences) n.parent()).removeChild(n.name());
        } finally {
            PreferencesLock.release();
        }
    }

/** remove the named child of this node and everything below it */
    protected boolean removeChild(String name) {
        PreferencesLock.acquire();
        try {
            if (!childExists(name))
                return false;
            BasePreferences c = (BasePreferences) child(name, false);
            // The lowest layer deletes the data first. The object is then flagged and dropped from
            // the cache, so child() builds a new object for the path.
            c.removeChild2();
            c.removed = true;
            cache().remove(resource, c.fullName());
            return true;
        } finally {
            PreferencesLock.release();
        }
    }

/** remove this node from its layer; the lowest layer removes the data */
    protected void removeChild2() {
        if (next != null)
            next.removeChild2();
    }

    /// data

    public String get(String key, String def) {
        // Lower layers are asked with a null default, so null means absent and def is applied
        // once, here.
        String v = next != null ? next.get(key, null) : null;
        return v == null ? def : v;
    }

    public String getRaw(String key) {
        return next != null ? next.getRaw(key) : null;
    }

    public String getCoalesced(String key) {
        return next != null ? next.getCoalesced(key) : null;
    }

    public Object whence(String key) {
        return whence(key, 0);
    }

    public Object whenceCoalesced(String key) {
        return whence(key, COALESCED);
    }

/** @return the resource supplying key; flags COALESCED: the inherited value */
    protected Object whence(String key, int flags) {
        return next != null ? next.whence(key, flags) : null;
    }

    public String put(String key, String value) {
        // A node with no next layer that does not override put is read-only.
        if (next == null)
            throw new UnsupportedOperationException("put");
        return next.put(key, value);
    }

    public String remove(String key) {
        if (next == null)
            throw new UnsupportedOperationException("remove");
        return next.remove(key);
    }

    public void clear() {
        if (next != null)
            next.clear();
    }

    public String[] keys() {
        return next != null ? next.keys() : new String[0];
    }

    public void flush() throws IOException {
        flush2();
    }

/** write pending changes; @return true if data was written */
    public boolean flush2() throws IOException {
        // False in a layer with no next that does not override this method.
        return next != null && next.flush2();
    }

    public void refresh() {
        if (next != null)
            next.refresh();
    }

    public ExtendedPreferences metadata() {
        return metadata(null);
    }

    public ExtendedPreferences metadata(String key) {
        return ExtendedPreferences.forName(METADATA_RESOURCE, metadataPath(fullName(), key));
    }

/** @return the metadata node path of node (and key): "/a/b","k" gives "/node.a/node.b/key.k" */
    protected static String metadataPath(String node, String key) {
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(node, "/");
        while (st.hasMoreTokens())
            sb.append("/node.").append(st.nextToken());
        if (key != null)
            sb.append("/key.").append(key);
        return sb.length() == 0 ? "/" : sb.toString();
    }

    public ExtendedPreferences inheritFromParents(int levels) {
        return new Inherited(this, levels);
    }

    /// listeners

    protected boolean hasListeners() {
        return !pcls.isEmpty() || !keyPcls.isEmpty() || !ncls.isEmpty();
    }

/** start (or stop) listening to the next layer because this node has (no more) listeners */
    protected void setHasListeners(boolean hasListeners) {
        if (next == null)
            return;
        if (hasListeners) {
            next.addPropertyChangeListener(this);
            next.addNodeChangeListener(this);
        } else {
            next.removePropertyChangeListener(this);
            next.removeNodeChangeListener(this);
        }
    }

    /**
     * Listening to the next layer starts only on the change from no listeners to some, so this
     * node registers there once however many listeners it has. Weak listeners never count.
     */
    void addListener(List l, Object o) {
        PreferencesLock.acquire();
        try {
            boolean had = hasListeners();
            l.add(o);
            if (!had)
                setHasListeners(true);
        } finally {
            PreferencesLock.release();
        }
    }

    void removeListener(List l, Object o) {
        PreferencesLock.acquire();
        try {
            // Removing a listener that is not registered is an error.
            if (!l.remove(o))
                throw new IllegalArgumentException("listener not registered: " + Logging.safeToString(o));
            if (!hasListeners())
                setHasListeners(false);
        } finally {
            PreferencesLock.release();
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        addListener(pcls, pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        removeListener(pcls, pcl);
    }

    public void addPropertyChangeListener(String key, PropertyChangeListener pcl) {
        PreferencesLock.acquire();
        try {
            List l = (List) keyPcls.get(key);
            if (l == null) {
                l = new ArrayList(2);
                // Read before the put, since the new list makes hasListeners true.
                boolean had = hasListeners();
                keyPcls.put(key, l);
                l.add(pcl);
                if (!had)
                    setHasListeners(true);
            } else
                l.add(pcl);
        } finally {
            PreferencesLock.release();
        }
    }

    public void removePropertyChangeListener(String key, PropertyChangeListener pcl) {
        PreferencesLock.acquire();
        try {
            List l = (List) keyPcls.get(key);
            if (l == null || !l.remove(pcl))
                throw new IllegalArgumentException("listener not registered: " + Logging.safeToString(pcl));
            // An empty key list is dropped so that hasListeners can turn false.
            if (l.isEmpty()) {
                keyPcls.remove(key);
                if (!hasListeners())
                    setHasListeners(false);
            }
        } finally {
            PreferencesLock.release();
        }
    }

    public void addNodeChangeListener(NodeChangeListener ncl) {
        addListener(ncls, ncl);
    }

    public void removeNodeChangeListener(NodeChangeListener ncl) {
        removeListener(ncls, ncl);
    }

    public void addWeakPropertyChangeListener(PropertyChangeListener pcl) {
        PreferencesLock.acquire();
        try {
            if (weakPcls == null)
                weakPcls = new java.util.HashSet(5);
            weakPcls.add(pcl);
        } finally {
            PreferencesLock.release();
        }
    }

    public void addWeakNodeChangeListener(NodeChangeListener ncl) {
        PreferencesLock.acquire();
        try {
            if (weakNcls == null)
                weakNcls = new java.util.HashSet(5);
            weakNcls.add(ncl);
        } finally {
            PreferencesLock.release();
        }
    }

    protected void firePropertyChange(PropertyChangeEvent pce) {
        List l;
        PreferencesLock.acquire();
        try {
            // Listeners are copied under the lock and called outside it, so a listener may add or
            // remove listeners. Order is general, then per key, then weak; a listener in several
            // lists is called once per list.
            l = new ArrayList(pcls);
            List kl = (List) keyPcls.get(pce.getPropertyName());
            if (kl != null)
                l.addAll(kl);
            if (weakPcls != null)
                l.addAll(weakPcls);
        } finally {
            PreferencesLock.release();
        }
        for (Iterator i = l.iterator(); i.hasNext();) {
            try {
                ((PropertyChangeListener) i.next()).propertyChange(pce);
            } catch (RuntimeException e) {
                // A failing listener is logged and does not stop the rest.
                if (Logging.trcLogger.isLogging())
                    Logging.trcLogger.exception(512L, this, "firePropertyChange", e);
            }
        }
    }

    protected void fireNodeChange(NodeChangeEvent nce, boolean added) {
        List l;
        PreferencesLock.acquire();
        try {
            l = new ArrayList(ncls);
            if (weakNcls != null)
                l.addAll(weakNcls);
        } finally {
            PreferencesLock.release();
        }
        // Same copy-then-call scheme as firePropertyChange.
        for (Iterator i = l.iterator(); i.hasNext();) {
            try {
                if (added)
                    ((NodeChangeListener) i.next()).childAdded(nce);
                else
                    ((NodeChangeListener) i.next()).childRemoved(nce);
            } catch (RuntimeException e) {
                if (Logging.trcLogger.isLogging())
                    Logging.trcLogger.exception(512L, this, "fireNodeChange", e);
            }
        }
    }

    public void propertyChange(PropertyChangeEvent pce) {
        PropertyChangeEvent e = handlePropertyChange(pce);
        if (e != null)
            firePropertyChange(e);
    }

    public void childAdded(NodeChangeEvent nce) {
        NodeChangeEvent e = handleChildAdded(nce);
        if (e != null)
            fireNodeChange(e, true);
    }

    public void childRemoved(NodeChangeEvent nce) {
        NodeChangeEvent e = handleChildRemoved(nce);
        if (e != null)
            fireNodeChange(e, false);
    }

/** @return the event to pass on for a change in the next layer, or null */
    protected PropertyChangeEvent handlePropertyChange(PropertyChangeEvent pce) {
        // The source is replaced by this node, so listeners see the node they registered on.
        return new PropertyChangeEvent(this, pce.getPropertyName(), pce.getOldValue(), pce.getNewValue());
    }

    protected NodeChangeEvent handleChildAdded(NodeChangeEvent nce) {
        return new NodeChangeEvent(this, nce.getNodeName());
    }

    protected NodeChangeEvent handleChildRemoved(NodeChangeEvent nce) {
        PreferencesLock.acquire();
        try {
            // The removal below is mirrored here. A cached object for the child is flagged
            // removed, so holders of it see isRemoved.
            BasePreferences c = cache().get(resource, fullName(nce.getNodeName()));
            if (c != null)
                c.removed = true;
            cache().remove(resource, fullName(nce.getNodeName()));
        } finally {
            PreferencesLock.release();
        }
        return new NodeChangeEvent(this, nce.getNodeName());
    }

    public String toShortString() {
        return function + ":" + resource + ":" + fullName();
    }

    public String toString() {
        return getClass().getName() + "(" + toShortString() + ")";
    }

    /**
     * The view returned by inheritFromParents: a key missing in the node is read
     * from its parent, grandparent... up to the given number of levels.
     */
    static class Inherited extends BasePreferences {
        final BasePreferences base;
        final int levels;

        Inherited(BasePreferences base, int levels) {
            super(base.parent(), base.name(), base.resource, base.function);
            this.base = base;
            this.levels = levels;
            // Methods not overridden here, such as put, remove and flush, go straight to the base
            // node.
            this.next = base;
        }

        /**
         * Child navigation is not offered on the view. node, nodeExists and children go to the
         * base and return plain nodes.
         */
        protected BasePreferences child2(String name) {
            throw new UnsupportedOperationException("inheritFromParents");
        }

        public Preferences node(String pathName) {
            return base.node(pathName);
        }

        public boolean nodeExists(String pathName) {
            return base.nodeExists(pathName);
        }

        public Preferences[] children() {
            return base.children();
        }

        /** @return the node (the base or an ancestor) that holds key, or null */
        ExtendedPreferences holder(String key) {
            Preferences p = base;
            // Levels 0 means the base only; levels 2 also looks at the parent and the grandparent.
            // The search stops at the root.
            for (int i = 0; p != null && i <= levels; i++, p = p.parent()) {
                if (((ExtendedPreferences) p).getRaw(key) != null)
                    return (ExtendedPreferences) p;
            }
            return null;
        }

        public String get(String key, String def) {
            ExtendedPreferences h = holder(key);
            return h == null ? def : h.get(key, def);
        }

        public String getRaw(String key) {
            ExtendedPreferences h = holder(key);
            return h == null ? null : h.getRaw(key);
        }

        protected Object whence(String key, int flags) {
            ExtendedPreferences h = holder(key);
            if (h == null)
                return null;
            return (flags & COALESCED) != 0 ? h.whenceCoalesced(key) : h.whence(key);
        }

        public String[] keys() {
            // A sorted union of the keys of every level searched, with duplicates merged.
            java.util.Set s = new java.util.TreeSet();
            Preferences p = base;
            for (int i = 0; p != null && i <= levels; i++, p = p.parent())
                s.addAll(java.util.Arrays.asList(p.keys()));
            return (String[]) s.toArray(new String[s.size()]);
        }

        public String toShortString() {
            return base.toShortString() + "^" + levels;
        }
    }
}
