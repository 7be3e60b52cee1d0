// Replacement for the library class com.ibm.distman.voyagerx.util.VoyagerURL (stand-in): the parts of a URL that
// the tree's VoyagerURLStreamHandler reads and sets.
package com.ibm.distman.voyagerx.util;

public class VoyagerURL {

  private String protocol;
  private String host;
  private int port = -1;
  private String file;
  private String ref;

  public void set(String protocol, String host, int port, String file, String ref) {
    this.protocol = protocol;
    this.host = host;
    this.port = port;
    this.file = file;
    this.ref = ref;
  }

  public String getProtocol() {
    return protocol;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  public String getFile() {
    return file;
  }

  public String getRef() {
    return ref;
  }
}
