// Replacement for the SSL toolkit class com.ibm.distman.voyagerx.security.ssl.sslite.SSLSocket (stand-in, on the
// JDK's TLS 1.2): an SSL connection layered over a connected socket, as the server (role true) or the client side.
// The constructor runs the handshake, in which the context takes its decisions for connection (the object the
// connection is set up for); a refused or failed handshake closes the socket and throws an IOException.
package com.ibm.distman.voyagerx.security.ssl.sslite;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLHandshakeException;

public class SSLSocket extends Socket {

  final Object connection;
  SSLCert peerCertificate;
  private final boolean role;
  private final javax.net.ssl.SSLSocket ssl;

  public SSLSocket(Socket socket, boolean keepSocket, SSLContext context, boolean role, Object connection)
    throws IOException {
    this.connection = connection;
    this.role = role;
    try {
      ssl = (javax.net.ssl.SSLSocket) context.newContext(this).getSocketFactory().createSocket(socket,
          socket.getInetAddress().getHostAddress(), socket.getPort(), !keepSocket);
    } catch (java.security.GeneralSecurityException e) {
      throw new IOException("no SSL context: " + e, e);
    }
    try {
      ssl.setUseClientMode(!role);
      ssl.setEnabledProtocols(new String[] { "TLSv1.2" });
      String[] suites = context.jdkCipherSuites(ssl.getSupportedCipherSuites());
      if (suites != null)
        ssl.setEnabledCipherSuites(suites);
      if (role)
        ssl.setWantClientAuth(context.clientAuthentication);
      ssl.setSoTimeout(context.getTimeout(2) * 1000);
      ssl.startHandshake();
      ssl.setSoTimeout(context.getTimeout(0) * 1000);
      if (role && peerCertificate == null && !context.handleNoPeerAuthentication(connection))
        throw new SSLHandshakeException("peer without certificate refused");
      if (!context.handleConnection(connection, ssl.getSession().getId(), getCipherSuite().getBytes("UTF-8")))
        throw new SSLHandshakeException("connection refused");
    } catch (IOException e) {
      ssl.close();
      throw e;
    }
  }

  /** The certificate the peer presented (its chain reached through signerCertificate()), or null. */
  public SSLCert getPeerCertificate() {
    return peerCertificate;
  }

  /** True on the server side. */
  public boolean getRole() {
    return role;
  }

  public String getCipherSuite() {
    return ssl.getSession().getCipherSuite();
  }

  public InputStream getInputStream() throws IOException {
    return ssl.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException {
    return ssl.getOutputStream();
  }

  public void setTcpNoDelay(boolean on) throws SocketException {
    ssl.setTcpNoDelay(on);
  }

  public InetAddress getInetAddress() {
    return ssl.getInetAddress();
  }

  public int getPort() {
    return ssl.getPort();
  }

  public InetAddress getLocalAddress() {
    return ssl.getLocalAddress();
  }

  public int getLocalPort() {
    return ssl.getLocalPort();
  }

  public boolean isClosed() {
    return ssl.isClosed();
  }

  public synchronized void close() throws IOException {
    ssl.close();
  }

  public String toString() {
    return "SSLSocket(" + ssl + ")";
  }
}
