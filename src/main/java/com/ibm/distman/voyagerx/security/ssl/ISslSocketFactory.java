package com.ibm.distman.voyagerx.security.ssl;

import java.io.IOException;
import java.net.Socket;

/**
 * Layers SSL over a Socket that already exists rather than opening a new connection. The result is
 * returned typed as a plain Socket.
 */
public interface ISslSocketFactory {
  
  /**
   * Creates SslSocket over underlying Socket.
   * @param sock is underlying Socket object.
   * @param timeout is read timeout to set on the underlying socket.
   * @param conn is SslConnection descriptor (logical socket).
   */
  public	Socket	createSocket( Socket sock, int timeout, SslConnection conn) throws IOException;
  
}
