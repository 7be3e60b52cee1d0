package com.syrerio.util.configuration.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Node objects of one function (layer kind), cached by resource and full path
 * name so that each node of each layer exists once.
 * Callers hold <code>PreferencesLock</code> while they change the cache.
 */
public class PreferencesCache {

    /** called by forEach for every cached node */
    public interface Action {
        void process(BasePreferences bp);
    }

    /**
     * One cache per function, shared by all threads; guarded by synchronizing on this map.
     */
    static Map caches = new HashMap();

    final String function;

    /** resource -> (full name -> node) */
    final Map byResource = new HashMap();

    PreferencesCache(String function) {
        this.function = function;
    }

/** @return the cache of function, created on first use */
    public static PreferencesCache getCache(String function) {
        synchronized (caches) {
            PreferencesCache pc = (PreferencesCache) caches.get(function);
            if (pc == null) {
                pc = new PreferencesCache(function);
                caches.put(function, pc);
            }
            return pc;
        }
    }

    public synchronized BasePreferences get(Object resource, String fullName) {
        Map m = (Map) byResource.get(resource);
        return m == null ? null : (BasePreferences) m.get(fullName);
    }

    public synchronized void put(BasePreferences bp) {
        // Inner maps are TreeMaps so below() can take the range of names under a node.
        TreeMap m = (TreeMap) byResource.get(bp.resource);
        if (m == null) {
            m = new TreeMap();
            byResource.put(bp.resource, m);
        }
        m.put(bp.fullName(), bp);
    }

/** drop every node of resource */
    public synchronized void remove(Object resource) {
        byResource.remove(resource);
    }

/** drop the node with fullName and all cached nodes below it */
    public synchronized void remove(Object resource, String fullName) {
        TreeMap m = (TreeMap) byResource.get(resource);
        if (m == null)
            return;
        m.remove(fullName);
        // Clearing the subMap view removes those entries from m itself.
        below(m, fullName).clear();
    }

/** @return the cached direct children of bp */
    public synchronized Set getChildren(BasePreferences bp) {
        Set result = new HashSet();
        TreeMap m = (TreeMap) byResource.get(bp.resource);
        if (m != null) {
            String p = prefix(bp.fullName());
            SortedMap sm = below(m, bp.fullName());
            for (Iterator i = sm.entrySet().iterator(); i.hasNext();) {
                Map.Entry me = (Map.Entry) i.next();
                // A direct child has no '/' after the prefix: for "/a", "/a/b" counts and "/a/b/c"
                // does not.
                if (((String) me.getKey()).indexOf('/', p.length()) < 0)
                    result.add(me.getValue());
            }
        }
        return result;
    }

/** @return the cached nodes at or below fullName, parents first */
    public synchronized List getSubtree(Object resource, String fullName) {
        List result = new ArrayList();
        TreeMap m = (TreeMap) byResource.get(resource);
        if (m != null) {
            Object bp = m.get(fullName);
            if (bp != null)
                result.add(bp);
            result.addAll(below(m, fullName).values());
        }
        return result;
    }

    public void forEach(Action a) {
        // Nodes are copied under the monitor and processed after it, so an action can call back
        // into the cache.
        List all = new ArrayList();
        synchronized (this) {
            for (Iterator i = byResource.values().iterator(); i.hasNext();)
                all.addAll(((Map) i.next()).values());
        }
        for (Iterator i = all.iterator(); i.hasNext();)
            a.process((BasePreferences) i.next());
    }

    public synchronized int size() {
        int n = 0;
        for (Iterator i = byResource.values().iterator(); i.hasNext();)
            n += ((Map) i.next()).size();
        return n;
    }

/** @return the entries of m strictly below fullName */
    static SortedMap below(TreeMap m, String fullName) {
        String p = prefix(fullName);
        return m.subMap(p, false, p + '\uffff', true);
    }

    static String prefix(String fullName) {
        // The root "/" already ends with '/', so its prefix stays "/" and not "//".
        return fullName.endsWith("/") ? fullName : fullName + "/";
    }
}
