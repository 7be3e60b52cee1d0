// Replacement for the ORB library class com.objectspace.voyager.management.policy.PolicyEvent (stand-in): a policy
// of a manageable changed (CHANGED) or was applied to a decision (APPLIED).
package com.objectspace.voyager.management.policy;

import java.util.EventObject;

public class PolicyEvent extends EventObject {

  public static final int CHANGED = 1, APPLIED = 2;

  private final int type;

  public PolicyEvent(Object source, IPolicy policy, int type) {
    super(source);
    this.type = type;
  }

  public int getType() {
    return type;
  }
}
