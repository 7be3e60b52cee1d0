// Replacement for the ORB library class com.objectspace.voyager.security.VoyagerSecurityManager (stand-in): guards
// the ORB library's internals (transport registry, transports, policies). checkAccess asks the installed security
// manager for the RuntimePermission "<class name>.<action>"; without a security manager nothing is checked.
package com.objectspace.voyager.security;

public class VoyagerSecurityManager {

  public static void checkAccess(Class type, String action) {
    SecurityManager manager = System.getSecurityManager();
    if (manager != null)
      manager.checkPermission(new RuntimePermission(type.getName() + "." + action));
  }
}
