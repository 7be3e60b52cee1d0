// Replacement for the ORB library class com.objectspace.voyager.Facets (stand-in): facets are objects attached to
// another object for its lifetime. of(object, type) returns the facet of the object that implements the interface
// type, made on first use from the class of the interface's package named as the interface without its leading "I"
// (IProperty: Property) with its public no-argument constructor.
package com.objectspace.voyager;

import com.objectspace.lib.facets.IFacets;

import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

public class Facets implements IFacets {

  private static final Map all = new WeakHashMap();

  private final Vector facets = new Vector();

  public static IFacets of(Object object) {
    synchronized (all) {
      Facets f = (Facets) all.get(object);
      if (f == null)
        all.put(object, f = new Facets());
      return f;
    }
  }

  public static Object of(Object object, Class type) {
    return ((Facets) of(object)).facet(type);
  }

  private synchronized Object facet(Class type) {
    for (int i = 0; i < facets.size(); i++)
      if (type.isInstance(facets.elementAt(i)))
        return facets.elementAt(i);
    String name = type.getName();
    int dot = name.lastIndexOf('.');
    try {
      Object facet = Class.forName(name.substring(0, dot + 1) + name.substring(dot + 2), true, type.getClassLoader())
          .getConstructor().newInstance();
      facets.addElement(facet);
      return facet;
    } catch (Exception e) {
      throw new RuntimeRemoteException(e);
    }
  }

  public synchronized String toString() {
    return "Facets" + facets;
  }
}
