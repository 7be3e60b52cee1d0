package com.syrerio.util.configuration;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * A node in a hierarchical collection of configuration data.
 * <p>
 * Nodes are named by slash-separated paths from the root ("/a/b"). Each node
 * holds string key/value pairs. Changes are made persistent by <code>flush</code>.
 * <p>
 * The implementation class is named by the system property
 * <code>javax.Preferences.implementation</code>; <code>root()</code>,
 * <code>forClass</code> and <code>forPackage</code> create instances of it.
 */
public abstract class Preferences {

    /** name of the system property selecting the implementation class */
    public static final String IMPLEMENTATION_PROPERTY = "javax.Preferences.implementation";

    /**
     * implementation used when the system property is not set: the ORB sets it before it reads any
     * configuration, so this is a tool that runs without an ORB on a base directory's store
     */
    static final String DEFAULT_IMPLEMENTATION = "com.syrerio.core.configuration.StandalonePreferences";

    /** the parent of this node, or null for a root */
    public final Preferences parent;

    private final String name;

    protected Preferences(Preferences parent, String name) {
        this.parent = parent;
        // A null name becomes "", which is the name of a root.
        this.name = name == null ? "" : name;
    }

/** @return the relative name of this node ("" for a root) */
    public String name() {
        return name;
    }

/** @return the absolute path name of this node ("/" for a root) */
    public String fullName() {
        // A child of the root gets "/a", not "//a"; its child gets "/a/b".
        if (parent == null)
            return "/";
        String pn = parent.fullName();
        return pn.equals("/") ? "/" + name : pn + "/" + name;
    }

/** @return the parent of this node, or null for a root */
    public Preferences parent() {
        return parent;
    }

    public abstract String get(String key, String def);

    public abstract String put(String key, String value);

    public abstract String remove(String key);

    public abstract void clear();

    public abstract String[] keys();

    public abstract Preferences[] children();

    public abstract Preferences node(String pathName);

    public abstract boolean nodeExists(String pathName);

/** remove the named node (the empty name: this node) and everything below it */
    public abstract boolean removeNode(String pathName);

    public abstract void flush() throws IOException;

    public abstract void refresh() throws IOException;

    public abstract void addPropertyChangeListener(PropertyChangeListener pcl);

    public abstract void removePropertyChangeListener(PropertyChangeListener pcl);

    public abstract void addNodeChangeListener(NodeChangeListener ncl);

    public abstract void removeNodeChangeListener(NodeChangeListener ncl);

    public int getInt(String key, int def) {
        String s = get(key, null);
        if (s != null) {
            try {
                // Surrounding whitespace is ignored; a missing or unparsable value gives def, e.g.
                // " 42 " gives 42 and "0x10" gives def.
                return Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
            }
        }
        return def;
    }

    public boolean getBoolean(String key, boolean def) {
        String s = get(key, null);
        if (s != null) {
            // Only "true" or "false" in any case; "yes", "1" or " true" give def.
            if (s.equalsIgnoreCase("true"))
                return true;
            if (s.equalsIgnoreCase("false"))
                return false;
        }
        return def;
    }

    public void putInt(String key, int value) {
        put(key, Integer.toString(value));
    }

    public void putBoolean(String key, boolean value) {
        // Writes the lowercase words that getBoolean reads back.
        put(key, value ? "true" : "false");
    }

    public String toString() {
        return getClass().getName() + "(" + fullName() + ")";
    }

/** @return the root node of the default resource */
    public static Preferences root() {
        return newInstance(new Class[0], new Object[0]);
    }

/** @return the node named by the package of o's class (o may be a Class) */
    public static Preferences forClass(Object o) {
        return root().node(packagePath(o));
    }

/** @return the node named by the package of o's class (o may be a Class) */
    public static Preferences forPackage(Object o) {
        return root().node(packagePath(o));
    }

    static String packagePath(Object o) {
        // A Class is used as is; any other object by its class, and a null o throws
        // NullPointerException.
        Class c = (o instanceof Class) ? (Class) o : o.getClass();
        String cn = c.getName();
        int dot = cn.lastIndexOf('.');
        // For example com.syrerio.util.GetOpt gives "/com/syrerio/util"; a class in the default
        // package gives "/".
        return dot < 0 ? "/" : "/" + cn.substring(0, dot).replace('.', '/');
    }

    static Class implementationClass() {
        // The property is read on every call, so changing it affects the next root() or forName.
        String cn = System.getProperty(IMPLEMENTATION_PROPERTY, DEFAULT_IMPLEMENTATION);
        try {
            // The context loader is tried first so that an implementation supplied by the
            // application is found; otherwise this class's own loader is used.
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            try {
                if (cl != null)
                    return Class.forName(cn, true, cl);
            } catch (ClassNotFoundException e) {
            }
            return Class.forName(cn);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(IMPLEMENTATION_PROPERTY + ": " + cn + " not found");
        }
    }

    static Preferences newInstance(Class[] types, Object[] args) {
        try {
            // getConstructor needs a public constructor whose parameter types match exactly.
            Constructor c = implementationClass().getConstructor(types);
            return (Preferences) c.newInstance(args);
        } catch (InvocationTargetException ite) {
            Throwable t = ite.getTargetException();
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            if (t instanceof Error)
                throw (Error) t;
            throw new IllegalStateException(t.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
