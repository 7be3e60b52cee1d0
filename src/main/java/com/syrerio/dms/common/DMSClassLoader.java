package com.syrerio.dms.common;

import java.io.InputStream;

/**
 * Utility class that is built on a {@link ClassLoader}.
 * This class can be used to load a class or resource.
 */
public class DMSClassLoader extends ClassLoader {
    
    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

    /**
     * Loader used to either find the class or resource.
     */
    ClassLoader loader = null;
    
    /**
     * Default constructor.  Retrieves the loader instance from this object.
     */
    public DMSClassLoader() {
        super();
        // The loader that loaded this class's code, not this instance, does the actual lookups; it
        // is null only when this class came from the bootstrap loader.
        loader = this.getClass().getClassLoader();
    }
    
    /* (non-Javadoc)
     * @see java.lang.ClassLoader#loadClass(java.lang.String)
     */
    public Class loadClass(String className) throws ClassNotFoundException {
        Class newClass = null;
        if (loader != null) {
            newClass = loader.loadClass(className);
        } else {
            // Reached only when no defining loader is available, so lookups fall back to the
            // system class path.
            newClass = findSystemClass(className);
        }
        return newClass;
    }

    /* (non-Javadoc)
     * @see java.lang.ClassLoader#getResourceAsStream(java.lang.String)
     */
    public InputStream getResourceAsStream(String name) {
        InputStream inputStream = null;
        if (loader != null) {
            inputStream = loader.getResourceAsStream(name);
        } else {
            // Same fallback as in loadClass: with no defining loader the resource is looked up on
            // the system class path.
            inputStream = getSystemResourceAsStream(name);
        }
        return inputStream;
    }

}
