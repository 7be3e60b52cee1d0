package com.syrerio.core.component.policy;

/**
 * Gives access to the network security policy of the ORB.
 */
public interface IPolicy {
   /**
    * Returns the policy through which permissions are added and removed.
    */
   INetPolicy getNetPolicy();
}
