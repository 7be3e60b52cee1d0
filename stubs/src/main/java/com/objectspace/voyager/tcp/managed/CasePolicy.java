// Replacement for the ORB library class com.objectspace.voyager.tcp.managed.CasePolicy (stand-in): the connection
// limits of connection management (-1 = no limit). toString() lists the limits that are set, "CasePolicy( )" when
// none is.
package com.objectspace.voyager.tcp.managed;

import java.io.Serializable;

public class CasePolicy implements Serializable {

  private final int maxLive, maxIdle, maxServer, serverIdle, maxClient, clientIdle;

  public CasePolicy() {
    this(-1, -1, -1, -1, -1, -1);
  }

  public CasePolicy(int maxLive, int maxIdle, int maxServer, int serverIdle, int maxClient, int clientIdle) {
    this.maxLive = maxLive;
    this.maxIdle = maxIdle;
    this.maxServer = maxServer;
    this.serverIdle = serverIdle;
    this.maxClient = maxClient;
    this.clientIdle = clientIdle;
  }

  public int getMaxLive() {
    return maxLive;
  }

  public int getMaxIdle() {
    return maxIdle;
  }

  public int getMaxServer() {
    return maxServer;
  }

  public int getServerIdle() {
    return serverIdle;
  }

  public int getMaxClient() {
    return maxClient;
  }

  public int getClientIdle() {
    return clientIdle;
  }

  public boolean equals(Object other) {
    return other instanceof CasePolicy && other.toString().equals(toString());
  }

  public int hashCode() {
    return toString().hashCode();
  }

  public String toString() {
    StringBuffer b = new StringBuffer("CasePolicy( ");
    append(b, "maxLive", maxLive);
    append(b, "maxIdle", maxIdle);
    append(b, "maxServer", maxServer);
    append(b, "serverIdle", serverIdle);
    append(b, "maxClient", maxClient);
    append(b, "clientIdle", clientIdle);
    return b.append(")").toString();
  }

  private static void append(StringBuffer b, String name, int value) {
    if (value >= 0)
      b.append(name).append('=').append(value).append(' ');
  }
}
