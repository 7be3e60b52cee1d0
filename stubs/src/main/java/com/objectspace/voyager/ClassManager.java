// Replacement for the ORB library class com.objectspace.voyager.ClassManager (stand-in): the class loader the ORB
// uses to load the classes of remote arguments, results and created objects.
package com.objectspace.voyager;

public class ClassManager {

  private static ClassLoader parent;
  private static ClassLoader loader;

  public static synchronized void setParentClassLoader(ClassLoader classLoader) {
    parent = classLoader;
  }

  public static synchronized void resetClassLoader() {
    loader = parent;
  }

  static synchronized ClassLoader getClassLoader() {
    if (loader != null)
      return loader;
    ClassLoader context = Thread.currentThread().getContextClassLoader();
    return context != null ? context : ClassManager.class.getClassLoader();
  }

  public static Class getClass(String name) throws ClassNotFoundException {
    return Class.forName(name, true, getClassLoader());
  }
}
