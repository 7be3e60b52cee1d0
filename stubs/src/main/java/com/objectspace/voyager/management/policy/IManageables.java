// Replacement for the ORB library interface com.objectspace.voyager.management.policy.IManageables (stand-in):
// the named management policies of this VM.
package com.objectspace.voyager.management.policy;

public interface IManageables {

  String[] getNames();

  Object getPolicy(String name);

  void setPolicy(String name, Object policy);
}
