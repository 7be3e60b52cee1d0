// Replacement for the ORB library class com.objectspace.voyager.management.policy.Manageables (stand-in): the
// registry of this VM's manageables by name. getManageables() reads and sets their policies through them;
// getPolicyPersistor() keeps the policies they save, for this VM's lifetime.
package com.objectspace.voyager.management.policy;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Manageables {

  private static final Hashtable manageables = new Hashtable();
  private static final Hashtable saved = new Hashtable();

  private static final IManageables registry = new IManageables() {
    public String[] getNames() {
      return names(manageables);
    }

    public IPolicy getPolicy(String name) {
      IManageable m = (IManageable) manageables.get(name);
      return m == null ? null : m.getPolicy();
    }

    public void setPolicy(String name, IPolicy policy) {
      IManageable m = (IManageable) manageables.get(name);
      if (m == null)
        throw new IllegalArgumentException("no manageable named " + name);
      m.setPolicy(policy);
    }
  };

  private static final IManageables persistor = new IManageables() {
    public String[] getNames() {
      return names(saved);
    }

    public IPolicy getPolicy(String name) {
      return (IPolicy) saved.get(name);
    }

    public void setPolicy(String name, IPolicy policy) {
      if (policy == null)
        saved.remove(name);
      else
        saved.put(name, policy);
    }
  };

  public static IManageables getManageables() {
    return registry;
  }

  public static IManageables getPolicyPersistor() {
    return persistor;
  }

  public static void add(String name, IManageable manageable) {
    manageables.put(name, manageable);
  }

  public static void remove(IManageable manageable) {
    synchronized (manageables) {
      for (Enumeration e = manageables.keys(); e.hasMoreElements();) {
        Object name = e.nextElement();
        if (manageables.get(name) == manageable)
          manageables.remove(name);
      }
    }
  }

  private static String[] names(Hashtable table) {
    Vector v = new Vector(table.keySet());
    String[] names = new String[v.size()];
    v.copyInto(names);
    return names;
  }
}
