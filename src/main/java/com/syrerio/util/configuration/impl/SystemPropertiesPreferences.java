package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.Preferences;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * The Java system properties as a layer: key k of node /a/b is the system
 * property "a.b.k" (key k of the root is the property "k"). Changes are made
 * to the system properties of this process and are never flushed.
 */
public class SystemPropertiesPreferences extends BasePreferences {

    public SystemPropertiesPreferences(Preferences parent, String name, Object resource, String function) {
        super(parent, name, resource, function);
    }

    protected BasePreferences child2(String name) {
        return new SystemPropertiesPreferences(this, name, resource, function);
    }

/** @return the property name prefix of this node: "" for the root, "a.b." for /a/b */
    String prefix() {
        String fn = fullName();
        // "/a/b" gives "a.b." and "/" gives "", so root keys are plain property names.
        return fn.equals("/") ? "" : fn.substring(1).replace('/', '.') + ".";
    }

/** @return the property names below this node with the prefix removed */
    Set names() {
        Set s = new TreeSet();
        String p = prefix();
        for (Iterator i = System.getProperties().keySet().iterator(); i.hasNext();) {
            Object o = i.next();
            // Only String keys count, and a property named exactly the prefix, such as "a.b." for
            // /a/b, is left out.
            if (o instanceof String && ((String) o).startsWith(p) && ((String) o).length() > p.length())
                s.add(((String) o).substring(p.length()));
        }
        return s;
    }

    public String get(String key, String def) {
        return System.getProperty(prefix() + key, def);
    }

    public String getRaw(String key) {
        return get(key, null);
    }

    public String getCoalesced(String key) {
        return null;
    }

    protected Object whence(String key, int flags) {
        return (flags & COALESCED) == 0 && get(key, null) != null ? resource : null;
    }

    public String put(String key, String value) {
        // value must not be null: System.setProperty rejects it. An event is fired even if the
        // value is unchanged.
        String old = System.setProperty(prefix() + key, value);
        firePropertyChange(new PropertyChangeEvent(this, key, old, value));
        return old;
    }

    public String remove(String key) {
        String old = System.getProperties().getProperty(prefix() + key);
        if (old != null) {
            System.getProperties().remove(prefix() + key);
            firePropertyChange(new PropertyChangeEvent(this, key, old, null));
        }
        return old;
    }

    public void clear() {
        String[] k = keys();
        for (int i = 0; i < k.length; i++)
            remove(k[i]);
    }

    public String[] keys() {
        Set s = new TreeSet();
        for (Iterator i = names().iterator(); i.hasNext();) {
            String n = (String) i.next();
            // Under /a, "a.x" is key x and "a.b.y" belongs to child b; a name starting with '.' is
            // neither a key nor a child.
            if (n.indexOf('.') < 0)
                s.add(n);
        }
        return (String[]) s.toArray(new String[s.size()]);
    }

    public String[] childNames() {
        Set s = new TreeSet();
        for (Iterator i = names().iterator(); i.hasNext();) {
            String n = (String) i.next();
            if (n.indexOf('.') > 0)
                s.add(n.substring(0, n.indexOf('.')));
        }
        return (String[]) s.toArray(new String[s.size()]);
    }

    protected boolean childExists(String name) {
        String p = prefix() + name + ".";
        for (Iterator i = System.getProperties().keySet().iterator(); i.hasNext();) {
            Object o = i.next();
            // Any property starting with the child's dotted prefix makes the child exist.
            if (o instanceof String && ((String) o).startsWith(p))
                return true;
        }
        return false;
    }

    protected boolean exists() {
        // The root always exists; any other node exists only while some property lies below it.
        return parent == null || !names().isEmpty();
    }

    protected boolean isRemoved() {
        return false;
    }

    /**
     * Nothing to write: a node with no properties still reads as missing.
     */
    public void created() {
        isCreated = true;
    }

    /**
     * Removes every property below this node, grandchildren's too; the node itself is never marked
     * removed.
     */
    protected void removeChild2() {
        String p = prefix();
        for (Iterator i = names().iterator(); i.hasNext();)
            System.getProperties().remove(p + i.next());
    }

    /**
     * Changes live only in this process's system properties, so there is never anything to write.
     */
    public boolean flush2() throws IOException {
        return false;
    }

    public void refresh() {
    }
}
