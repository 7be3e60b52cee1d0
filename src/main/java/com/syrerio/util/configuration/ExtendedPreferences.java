package com.syrerio.util.configuration;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Preferences with resources (configuration layers) and per-key metadata.
 * <p>
 * A value read through a node is coalesced over the chain of resources that the
 * default <code>ResourceHandler</code> gives for the node's resource;
 * <code>whence</code> tells which resource supplied it. <code>getCoalesced</code>
 * and <code>whenceCoalesced</code> answer the same questions for the value that
 * would apply if this resource held none (the inherited value).
 */
public abstract class ExtendedPreferences extends Preferences {

    protected ExtendedPreferences(Preferences parent, String name) {
        super(parent, name);
    }

/** @return the resource of this node */
    public abstract Object resource();

/** @return the metadata node of this node */
    public abstract ExtendedPreferences metadata();

/** @return the metadata node of the given key (key null: of this node) */
    public abstract ExtendedPreferences metadata(String key);

/** @return the resource that supplies the value of key, or null */
    public abstract Object whence(String key);

/** @return the resource that supplies the inherited value of key, or null */
    public abstract Object whenceCoalesced(String key);

/** @return the value of key without variable expansion, or null */
    public abstract String getRaw(String key);

/** @return the inherited value of key (ignoring this resource), or null */
    public abstract String getCoalesced(String key);

/** @return a view of this node in which a missing key is looked up in up to levels ancestors */
    public abstract ExtendedPreferences inheritFromParents(int levels);

    public abstract void addPropertyChangeListener(String key, PropertyChangeListener pcl);

    public abstract void removePropertyChangeListener(String key, PropertyChangeListener pcl);

/** @return the root node of resource */
    public static ExtendedPreferences root(Object resource) {
        // The implementation must have a public constructor taking one Object; canonicalizing
        // first makes different names for the same resource reach the same root.
        return (ExtendedPreferences) newInstance(new Class[] { Object.class }, new Object[] { canonical(resource) });
    }

/** @return the node with the given path in the default resource */
    public static ExtendedPreferences forName(String pathName) {
        // Throws ClassCastException if the configured implementation is not an
        // ExtendedPreferences.
        return (ExtendedPreferences) root().node(pathName);
    }

/** @return the node with the given path in resource */
    public static ExtendedPreferences forName(Object resource, String pathName) {
        return (ExtendedPreferences) root(resource).node(pathName);
    }

/** @return the node named by the package of o's class in resource */
    public static ExtendedPreferences forClass(Object resource, Object o) {
        return (ExtendedPreferences) root(resource).node(packagePath(o));
    }

/** @return every resource that holds configuration data */
    public static Object[] listResources() throws IOException {
        // Statics cannot be abstract, so these are found by name on the implementation class.
        return (Object[]) invokeStatic("listResources", new Class[0], new Object[0]);
    }

/** remove all configuration data of resource */
    public static void removeResource(Object resource) throws IOException {
        invokeStatic("removeResource", new Class[] { Object.class }, new Object[] { canonical(resource) });
    }

    static Object canonical(Object resource) {
        // A null resource stays null.
        return resource == null ? null : ResourceHandler.getDefaultHandler().getCanonicalResource(resource);
    }

    static Object invokeStatic(String name, Class[] types, Object[] args) throws IOException {
        Method m;
        try {
            m = implementationClass().getMethod(name, types);
        } catch (NoSuchMethodException e) {
            m = null;
        }
        // getMethod also finds the public statics inherited from this class; calling them would
        // recurse forever, so a method not redeclared by the implementation is unsupported.
        if (m == null || m.getDeclaringClass() == ExtendedPreferences.class)
            throw new UnsupportedOperationException(name);
        try {
            return m.invoke(null, args);
        } catch (InvocationTargetException ite) {
            // IOException and unchecked failures pass through unchanged; any other checked
            // exception becomes an IllegalStateException holding only its text.
            Throwable t = ite.getTargetException();
            if (t instanceof IOException)
                throw (IOException) t;
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            if (t instanceof Error)
                throw (Error) t;
            throw new IllegalStateException(t.toString());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
