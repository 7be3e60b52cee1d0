// Replacement for the ORB library class com.objectspace.voyager.tcp.managed.ManagedTcpTransport (stand-in): the
// TCP transport under connection management. enable(true) registers the "Connection Management" policy and makes
// this the transport in use; the runtime's listener then refuses server connections beyond the policy's
// maxServer limit. getStatus() reports the limits and the open connections.
package com.objectspace.voyager.tcp.managed;

import com.objectspace.voyager.Remoting;
import com.objectspace.voyager.management.policy.Manageables;
import com.objectspace.voyager.tcp.TcpTransport;

public class ManagedTcpTransport extends TcpTransport {

  public static final String POLICY_NAME = "Connection Management";

  public static synchronized void enable(boolean on) {
    if (on && !(getTransport() instanceof ManagedTcpTransport)) {
      Manageables.getManageables().setPolicy(POLICY_NAME, new ManagedTcpPolicy());
      setTransport(new ManagedTcpTransport());
      Remoting.setServerConnectionLimit(new Remoting.Limit() {
        public int get() {
          Object p = Manageables.getManageables().getPolicy(POLICY_NAME);
          return p instanceof ManagedTcpPolicy ? ((ManagedTcpPolicy) p).getGlobalCasePolicy().getMaxServer() : -1;
        }
      });
    } else if (!on && getTransport() instanceof ManagedTcpTransport) {
      Manageables.getManageables().setPolicy(POLICY_NAME, null);
      setTransport(new TcpTransport());
      Remoting.setServerConnectionLimit(null);
    }
  }

  public String getStatus() {
    ManagedTcpPolicy p = (ManagedTcpPolicy) Manageables.getManageables().getPolicy(POLICY_NAME);
    int[] open = Remoting.getConnectionCounts();
    return "ManagedTcpTransport: " + (p == null ? new CasePolicy() : p.getGlobalCasePolicy())
        + "\n  server connections: " + open[0] + "\n  idle client connections: " + open[1];
  }
}
