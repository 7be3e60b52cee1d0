// Replacement for the ORB library class com.objectspace.voyager.tcp.managed.ManagedTcpPolicy (stand-in): the
// "Connection Management" policy, holding the global case policy (connection limits).
package com.objectspace.voyager.tcp.managed;

import java.io.Serializable;

public class ManagedTcpPolicy implements Serializable {

  private CasePolicy globalCasePolicy = new CasePolicy();

  public synchronized CasePolicy getGlobalCasePolicy() {
    return globalCasePolicy;
  }

  public synchronized void setGlobalCasePolicy(CasePolicy policy) {
    globalCasePolicy = policy;
  }
}
