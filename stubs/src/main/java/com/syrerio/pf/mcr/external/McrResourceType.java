// Replacement for the console framework's com.syrerio.pf.mcr.external.McrResourceType (stand-in): a resource type
// registered by a plug-in, named by an McrID.
package com.syrerio.pf.mcr.external;

public class McrResourceType {

  public McrResourceType(McrID id) {
  }
}
