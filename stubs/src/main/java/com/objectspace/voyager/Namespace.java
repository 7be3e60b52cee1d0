// Replacement for the ORB library class com.objectspace.voyager.Namespace (stand-in): names of exported objects.
// bind stores a proxy under a name in this VM; lookup takes a name of this VM, or "//host:port/name" (also the
// external form of a proxy, "//host:port/id") and then asks the ORB listening there.
package com.objectspace.voyager;

public class Namespace {

  public static void bind(String name, Object object) throws NamespaceException {
    Remoting.bind(name, object);
  }

  public static Object lookup(String name) throws NamespaceException {
    return Remoting.lookup(name);
  }
}
