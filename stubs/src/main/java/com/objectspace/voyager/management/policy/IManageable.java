// Replacement for the ORB library interface com.objectspace.voyager.management.policy.IManageable (stand-in): a
// part of the ORB whose behaviour a policy sets; registered by name with Manageables.add.
package com.objectspace.voyager.management.policy;

public interface IManageable {

  IPolicy getPolicy();

  void setPolicy(IPolicy policy);
}
