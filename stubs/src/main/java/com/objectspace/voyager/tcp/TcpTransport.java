// Replacement for the ORB library class com.objectspace.voyager.tcp.TcpTransport (stand-in): the ORB's TCP
// transport. The listen backlog is the one the runtime's listener binds with; getTransport() is the transport in
// use (a ManagedTcpTransport once connection management is enabled).
package com.objectspace.voyager.tcp;

import com.objectspace.voyager.Remoting;

public class TcpTransport {

  private static TcpTransport transport = new TcpTransport();

  public static synchronized TcpTransport getTransport() {
    return transport;
  }

  protected static synchronized void setTransport(TcpTransport value) {
    transport = value;
  }

  public static void setServerListenBacklog(int value) {
    Remoting.setServerListenBacklog(value);
  }
}
