/*
 * Permissive callback policy that accepts every connection without peer authentication, every
 * presented peer certificate chain and every validated chain, and says no only when told a peer
 * certificate is invalid. Each decision is written to the message log with a message key and
 * msgFile, whether or not tracing is on, and when tracing is on it is bracketed by entry and exit
 * trace records. Three of the four methods are synchronized on the instance, while
 * handleInvalidPeerCertificate is not.
 */
package com.ibm.distman.voyagerx.security.ssl;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

/**
 * This class extends SslCallbackHandler to provide a verbose
 * subclass that handles each of its callbacks.
 */
public class NaiveSslCallbackHandler extends SslCallbackHandler {
  
  // traces for debugging
  private static ILogger trc = null;
  private static ILogger log = null;
  private static String className = "NaiveSslCallbackHandler";
  static {
    log = LogManagerFactory.getMessageLogger("ns.ssllogger");
    trc = LogManagerFactory.getTraceLogger("ns.ssltracer");
  }
  
  /**
   * Passed with the message key to every log.msg call in this class.
   */
  private static String msgFile = "com.syrerio.core.orb.tms.FNG_orb_msg";
  
  private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n"
  + "5698-TKS\n\n"
    + "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n"
    + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
    + "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
  
  private static final String sClassRevision = "$Revision: @(#)06 1.1 orb/src/com/ibm/distman/voyagerx/security/ssl/NaiveSslCallbackHandler.java, mm_orb, tks_1.1.0 00/12/11 20:51:05 $";
  
  /**
   * Public static accessor that returns the licence text.
   */
  public static String IBM_Copyright() {
    return COPYRIGHT;
  }
  
  /** 
   * Always confirms the validated peer certificate chain.
   */
  public synchronized boolean confirmPeerCertificate(SslConnection connection, IX509CertificateChain peerChain) {
    String methodName = "confirmPeerCertificate(SslConnection, IX509CertificateChain)";
    boolean allowConnection = false;
    
    if (((IGate) trc).isLogging()) {
      trc.entry(1048576L, className, methodName, new Object[]{connection, peerChain});
    }
    
    if (((IGate) trc).isLogging()) {
      // StringBuffer.append(Object) writes "null" for a null connection or chain, so this trace
      // line still builds when either argument is null.
      trc.text(524288L, className, methodName, 
          new StringBuffer("Confirming validated chain.\n\tconnection = ").append(connection).append(
          "\n\tpeerChain = ").append(peerChain).toString());
    }
    
    allowConnection = true;
    // The acceptance is logged on every call, not only under tracing, so each confirmed connection
    // leaves a message record.
    log.msg(1L, this, "confirmPeerCertificate", "ACCEPT_CONFIRM_PEER_CERT_CONN", msgFile, connection, peerChain);
    
    if (((IGate) trc).isLogging()) {
      trc.exit(1048576L, className, methodName, allowConnection);
    }
    
    return allowConnection;
  }
  
  public boolean handleInvalidPeerCertificate(SslConnection connection, IX509CertificateChain peerChain,
      IX509Certificate invalidCert, int reason) {
    String methodName = "handleInvalidPeerCertificate(SslConnection, IX509CertificateChain, "
      + "IX509Certificate, int)";
    boolean allowConnection = false;
    
    if (((IGate) trc).isLogging()) {
      // The int reason is boxed so it fits in the Object[] for the entry trace. It is traced
      // there, but it never affects the decision.
      trc.entry(1048576L, className, methodName,
          new Object[]{connection, peerChain, invalidCert, new Integer(reason)});
    }
    
    // Deny this connection
    if (((IGate) trc).isLogging()) {
      trc.text(524288L, className, methodName, "Invalid peer certificate presented - "
	       + "connection DENIED.");
    }
    
    // The denial depends neither on reason nor on which certificate failed; any invalid
    // certificate gives false.
    allowConnection = false;
    // Unlike the accept messages, the three values are passed as one Object[], and reason is left
    // out of the logged message.
    log.msg(1L, this, "handleInvalidPeerCertificate", 
        "REJECT_INVALID_PEER_CERT_CONN", msgFile, new Object[]{connection, peerChain, invalidCert});
    
    if (((IGate) trc).isLogging()) {
      trc.exit(1048576L, className, methodName, allowConnection);
    }
    
    return allowConnection;
  }
  
  /**
   * Always accepts connections despite the fact that no peer authentication
   * was performed.
   */
  public synchronized boolean handleNoPeerAuthentication(SslConnection connection) {
    String methodName = "handleNoPeerAuthentication(SslConnection)";
    boolean allowConnection = false;
    
    if (((IGate) trc).isLogging()) {
      trc.entry(1048576L, className, methodName, connection );
    }
    
    if (((IGate) trc).isLogging()) {
      trc.text(524288L, className, methodName, "Always accepting connections");
    }
    
    allowConnection = true;
    // Logged on every call, so each connection accepted without authentication is recorded.
    log.msg(1L, this, "handleNoPeerAuthentication", "ACCEPT_NO_PEER_AUTH_CONN",
	    msgFile, connection);
    
    if (((IGate) trc).isLogging()) {
      trc.exit(1048576L, className, methodName, allowConnection );
      
    }
    return allowConnection;
    
  }
  
  public synchronized boolean handlePeerCertificate(SslConnection connection, IX509CertificateChain peerChain) {
    String methodName = "handlePeerCertificate(SslConnection, IX509CertificateChain)";
    boolean allowConnection = false;
    
    if (((IGate) trc).isLogging()) {
      trc.entry(1048576L, className, methodName, new Object[]{connection, peerChain});
    }
    
    allowConnection = true;
    // The chain's contents are not examined; any presented chain is accepted and logged.
    log.msg(1L, this, "handlePeerCertificate", "ACCEPT_PEER_CERT_CONN", msgFile, connection, peerChain);
    
    if (((IGate) trc).isLogging()) {
      trc.exit(1048576L, className, methodName, allowConnection);
    }
    
    return allowConnection;
    
  }
  
}
