// Replacement for the ORB library class com.objectspace.voyager.management.policy.Manageables (stand-in): the
// process-wide registry of named management policies (setPolicy with null removes one).
package com.objectspace.voyager.management.policy;

import java.util.LinkedHashMap;
import java.util.Map;

public class Manageables implements IManageables {

  private static final Manageables manageables = new Manageables();

  private final Map policies = new LinkedHashMap();

  public static IManageables getManageables() {
    return manageables;
  }

  public synchronized String[] getNames() {
    return (String[]) policies.keySet().toArray(new String[policies.size()]);
  }

  public synchronized Object getPolicy(String name) {
    return policies.get(name);
  }

  public synchronized void setPolicy(String name, Object policy) {
    if (policy == null)
      policies.remove(name);
    else
      policies.put(name, policy);
  }
}
