package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * A local copy of the keys of a node, kept up to date by listening to it, so
 * that frequent reads do not go through the layers. Each shadow is cached by
 * resource and path for <code>getCachedShadowedPreferences</code>, which makes it on first use.
 */
public class ShadowedPreferences extends BasePreferences {

    /**
     * Shadows by key(resource, path); guarded by synchronizing on this map.
     */
    static Map shadows = new HashMap();

    Map values = new HashMap();

    public ShadowedPreferences(Preferences p) {
        // The shadow takes the node's parent, name and resource, under its own function "shadow".
        super(p.parent(), p.name(), p instanceof ExtendedPreferences ? ((ExtendedPreferences) p).resource() : null, "shadow");
        this.next = (BasePreferences) p;
        String[] keys = p.keys();
        synchronized (values) {
            for (int i = 0; i < keys.length; i++)
                values.put(keys[i], p.get(keys[i], null));
        }
        p.addPropertyChangeListener(this);
        synchronized (shadows) {
            // Registered here, so making one directly replaces any shadow cached under the same
            // key.
            shadows.put(key(resource, p.fullName()), this);
        }
    }

    static String key(Object resource, String path) {
        ResourceHandler rh = ResourceHandler.getDefaultHandler();
        // Null and the default resource give the same key, so both find one shadow.
        String res = (resource == null || rh.resourceEquals(resource, rh.getDefaultResource())) ? "" : rh.resourceToString(rh.getCanonicalResource(resource));
        // Trailing slashes are cut except on the root: "/a/" and "/a" both give key ":/a" for the
        // default resource.
        while (path.length() > 1 && path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        return res + ":" + path;
    }

/** @return the shadow of the node path in resource (null: the default resource), made and cached on first use */
    public static ShadowedPreferences getCachedShadowedPreferences(String resource, String path) {
        synchronized (shadows) {
            ShadowedPreferences sp = (ShadowedPreferences) shadows.get(key(resource, path));
            if (sp == null)
                sp = new ShadowedPreferences(resource == null ? ExtendedPreferences.forName(path) : ExtendedPreferences.forName(resource, path));
            return sp;
        }
    }

    /**
     * Child lookups go to the shadowed node through node() and nodeExists() instead.
     */
    protected BasePreferences child2(String name) {
        throw new UnsupportedOperationException("ShadowedPreferences.child2");
    }

    public Preferences node(String pathName) {
        return next.node(pathName);
    }

    public boolean nodeExists(String pathName) {
        return next.nodeExists(pathName);
    }

    public String get(String key, String def) {
        String v;
        synchronized (values) {
            v = (String) values.get(key);
        }
        return v == null ? def : v;
    }

    protected PropertyChangeEvent handlePropertyChange(PropertyChangeEvent pce) {
        synchronized (values) {
            if (pce.getNewValue() == null)
                values.remove(pce.getPropertyName());
            else
                values.put(pce.getPropertyName(), next.get(pce.getPropertyName(), null));
        }
        return super.handlePropertyChange(pce);
    }

    protected void setHasListeners(boolean hasListeners) {
        // always listening to the shadowed node
    }
}
