package com.ibm.distman.voyagerx.security.ssl;

import java.net.URL;
import java.util.Properties;

/**
 * Each boolean callback decides one connection: the handlers in this package return true to allow
 * it and false to deny it. handleNoSiteCertificate returns nothing, so it cannot refuse a
 * connection.
 */
public interface ISslCallbackHandler {
  
  /**
   * Initializes callback handler.
   */
  public	void	init(ISslContext sslContext, URL connectionURL, Properties props) throws Exception;
  
  /**
   * Handles connections without peer authentication.
   */
  public	boolean	handleNoPeerAuthentication(SslConnection connection);
  
  /**
   * Handles client connect or server accept attempt with peer certificate chain.
   */
  public	boolean	handlePeerCertificate(SslConnection connection, IX509CertificateChain peerChain);
  
  /**
   * Confirms peer certificate chain after its validation.
   */
  public	boolean	confirmPeerCertificate(SslConnection connection, IX509CertificateChain peerChain);
  
  /**
   * Handles invalid peer certificate.
   */
  public	boolean	handleInvalidPeerCertificate(SslConnection connection, IX509CertificateChain peerChain, IX509Certificate invalidCert, int reason);
  
  /**
   * Handles client connect or server accept attempt without site certificate.
   */
  public	void	handleNoSiteCertificate(SslConnection connection);
  
  /**
   * Handles actual establishment of connection.
   */
  public	boolean	handleConnection(SslConnection connection, byte[] id, byte[] cipherSuite);
  
}
