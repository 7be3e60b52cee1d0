// Replacement for the ORB library interface com.objectspace.voyager.management.policy.IManageables (stand-in):
// named policies: those of the registered manageables, or those the policy persistor keeps.
package com.objectspace.voyager.management.policy;

public interface IManageables {

  String[] getNames();

  IPolicy getPolicy(String name);

  void setPolicy(String name, IPolicy policy);
}
