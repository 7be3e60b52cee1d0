// Replacement for the ORB library interface com.objectspace.voyager.management.policy.PolicyListener (stand-in):
// told when a policy changes and when one is applied to a decision.
package com.objectspace.voyager.management.policy;

import java.util.EventListener;

public interface PolicyListener extends EventListener {

  void policyChanged(PolicyEvent event);

  void policyApplied(PolicyEvent event);
}
