/*
 * Client-side callback policy that accepts a connection both when the peer sent no authentication
 * and when it presented a certificate chain, producing only trace output along the way. Both
 * overridden methods are synchronized on the handler instance, and every other callback is
 * inherited from SslCallbackHandler.
 */
package com.ibm.distman.voyagerx.security.ssl;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

public class InitialClientSslCallbackHandler extends SslCallbackHandler {
  
  private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n"
  + "5698-TKS\n\n"
    + "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n"
    + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
    + "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
  
  private static final String sClassRevision = "$Revision: @(#)20 1.1 orb/src/com/ibm/distman/voyagerx/security/ssl/InitialClientSslCallbackHandler.java, mm_ns, tks_1.1.0 00/12/11 20:54:07 $";
  
  // traces for debugging
  private static ILogger trc = null;
  private static ILogger log = null;
  private static String className = "InitialClientSslCallbackHandler";
  static {
    // Both loggers are fetched once, when the class loads, and are shared by all instances.
    log = LogManagerFactory.getMessageLogger("ns.ssllogger");
    trc = LogManagerFactory.getTraceLogger("ns.ssltracer");
  }
  
  public synchronized boolean handleNoPeerAuthentication(SslConnection connection) {
    String methodName = "handleNoPeerAuthentication(SslConnection)";
    boolean allowConnection = false;
    
    // The IGate check means the entry record and its arguments are only built when tracing is on.
    if (((IGate) trc).isLogging()) {
      trc.entry(0L, className, methodName, connection);
    }
    
    allowConnection = true;
    
    if (((IGate) trc).isLogging()) {
      trc.exit(0L, className, methodName, allowConnection);
    }
    
    return allowConnection;
  }
  
  public synchronized boolean handlePeerCertificate(SslConnection connection, IX509CertificateChain peerChain) {
    String methodName = "handlePeerCertificate(SslConnection, IX509CertificateChain)";
    boolean allowConnection = false;
    
    if (((IGate) trc).isLogging()) {
      trc.entry(0L, className, methodName, new Object[]{connection, peerChain});
    }
    
    // Trace the peer's certificate chain
    if (((IGate) trc).isLogging()) {
      // peerChain.toString() runs only under tracing, so when tracing is off the chain is never
      // touched and the call cannot fail on it.
      trc.text(524288L, className, methodName, 
          new StringBuffer("peer certificate chain is: ").append(peerChain.toString()).toString());
    }
    
    // The decision ignores the chain's contents; any presented chain is accepted.
    allowConnection = true;
    
    if (((IGate) trc).isLogging()) {
      trc.exit(0L, className, methodName, allowConnection);
    }
    
    return allowConnection;
  }
  
}
