// Replacement for the ORB library interface com.objectspace.voyager.tcp.managed.IManagedTcpPolicyManager
// (stand-in): marks the transport that applies the "Connection Management" policy.
package com.objectspace.voyager.tcp.managed;

public interface IManagedTcpPolicyManager {
}
