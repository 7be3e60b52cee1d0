// Replacement for the ORB library interface com.objectspace.voyager.management.policy.IPolicy (stand-in): the
// policy of a manageable part of the ORB.
package com.objectspace.voyager.management.policy;

import java.io.Serializable;

public interface IPolicy extends Serializable {
}
