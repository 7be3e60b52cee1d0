/*
 * Callback policy that returns true both when a peer chain is confirmed after validation and when
 * no peer authentication took place. It writes trace records only and no message log entries, and
 * it inherits every other callback from SslCallbackHandler.
 */
package com.ibm.distman.voyagerx.security.ssl;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

public class SandboxSslCallbackHandler extends SslCallbackHandler {
  
  // traces for debugging
  private static ILogger trc = null;
  private static ILogger log = null;
  /**
   * Trace records from this class carry this label rather than the class's own name.
   */
  private static String className = "SandboxCallbackHandler";
  static {
    log = LogManagerFactory.getMessageLogger("ns.ssllogger");
    trc = LogManagerFactory.getTraceLogger("ns.ssltracer");
  }
  
  public synchronized boolean confirmPeerCertificate(SslConnection connection, IX509CertificateChain peerChain) {
    String methodName = "confirmPeerCertificate(SslConnection, IX509CertificateChain)";
    boolean allowConnection = false;
    
    if (((IGate) trc).isLogging()) {
      // Only the connection is traced on entry; the chain argument is not recorded.
      trc.entry(1048576L, className, methodName, connection);
    }
    
    // The chain's contents are not examined; any validated chain is confirmed.
    allowConnection = true;
    
    if (((IGate) trc).isLogging()) {
      trc.exit(1048576L, className, methodName, allowConnection);
    }
    
    return allowConnection;
  }
  
  /**
   * Not synchronized, unlike confirmPeerCertificate; it reads only the static loggers and no
   * instance state.
   */
  public boolean handleNoPeerAuthentication(SslConnection connection) {
    String methodName = "handleNoPeerAuthentication(SslConnection)";
    boolean allowConnection = false;
    if (((IGate) trc).isLogging()) {
      trc.entry(1048576L, className, methodName, connection);
    }
    allowConnection = true;
    if (((IGate) trc).isLogging()) {
      trc.exit(1048576L, className, methodName, allowConnection);
    }
    return allowConnection;
  }
  
}
