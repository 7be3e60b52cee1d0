// Replacement for the ORB library class com.objectspace.voyager.Factory (stand-in): creates an object with its
// public no-argument constructor in the ORB at url ("//host:port", or null for this VM) and returns its proxy.
package com.objectspace.voyager;

public class Factory {

  public static Object create(String className, String url) {
    return Remoting.create(className, url);
  }
}
