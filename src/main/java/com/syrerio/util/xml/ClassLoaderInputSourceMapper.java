package com.syrerio.util.xml;

import java.io.InputStream;

import org.xml.sax.InputSource;

/**
 * Maps system ids that start with a prefix (by default "classloader:") to resources of a
 * class loader: "classloader:com/acme/x.dtd" is the resource com/acme/x.dtd of the loader
 * of the object (or class) given.
 */
public class ClassLoaderInputSourceMapper {

    public static final String DEFAULT_PREFIX = "classloader:";

    private final ClassLoader loader;
    private final String prefix;

    public ClassLoaderInputSourceMapper(Object owner) {
        this(owner, DEFAULT_PREFIX);
    }

    /**
     * @param owner  an object whose class loader holds the resources, or that class itself
     * @param prefix the system id prefix this mapper handles
     */
    public ClassLoaderInputSourceMapper(Object owner, String prefix) {
        Class c = (owner instanceof Class) ? (Class) owner : owner.getClass();
        ClassLoader cl = c.getClassLoader();
        // getClassLoader returns null for classes of the bootstrap loader, such as String, so the
        // system loader is used instead.
        this.loader = (cl != null) ? cl : ClassLoader.getSystemClassLoader();
        this.prefix = prefix;
    }

    /**
     * @return the resource named by systemId, or null when the id does not have this
     *         mapper's prefix or the resource does not exist
     */
    public InputSource map(String systemId) {
        if (systemId == null || !systemId.startsWith(prefix))
            return null;
        String name = systemId.substring(prefix.length());
        // Class loader resource names have no leading slash, so "classloader:/com/x.dtd" and
        // "classloader:com/x.dtd" name the same resource.
        while (name.startsWith("/"))
            name = name.substring(1);
        InputStream in = loader.getResourceAsStream(name);
        if (in == null)
            return null;
        InputSource source = new InputSource(in);
        // The prefixed id is kept as the system id, giving the parser a base for relative ids
        // inside the resource and a name for its messages.
        source.setSystemId(systemId);
        return source;
    }
}
