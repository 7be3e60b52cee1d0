package com.syrerio.core.component;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * The class loader message catalogs and resource bundles are loaded with. It keeps the index of
 * bundle classes (bundle class name = component name) that the index generator builds and
 * stores in the directory's NLS context under "index".
 */
public class ResourceBundleClassLoader extends URLClassLoader {
  private static ResourceBundleClassLoader instance;
  private final Properties index = new Properties();

  private ResourceBundleClassLoader(ClassLoader parent) {
    // Starts with no URLs, so until URLs are added every lookup goes to the parent.
    super(new URL[0], parent);
  }

  public static synchronized ClassLoader getBundleClassLoader() {
    if (instance == null) {
      // The context loader of the first caller becomes the parent for the whole JVM; the class's
      // own loader is the fallback when none is set.
      ClassLoader parent = Thread.currentThread().getContextClassLoader();
      if (parent == null) {
        parent = ResourceBundleClassLoader.class.getClassLoader();
      }
      instance = new ResourceBundleClassLoader(parent);
    }
    return instance;
  }

  /** Records that the bundle class belongs to the component. */
  public void updateLocalEntry(String classname, String componentname) {
    // Locking on index keeps the clone taken for upload consistent with concurrent updates.
    synchronized (index) {
      index.put(classname, componentname);
    }
  }

  public Properties getPropertiesClone() {
    synchronized (index) {
      return (Properties) index.clone();
    }
  }

  /** Stores the local index as "index" in the context; false when the context refuses it. */
  public boolean uploadLocalBindings(Context nlsContext) {
    try {
      // rebind replaces any index already bound; a copy is bound so later local updates do not
      // change it.
      nlsContext.rebind("index", getPropertiesClone());
      return true;
    }
    catch (NamingException e) {
      return false;
    }
  }
}
