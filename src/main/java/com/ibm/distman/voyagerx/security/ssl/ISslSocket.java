package com.ibm.distman.voyagerx.security.ssl;

public interface ISslSocket {
  
  /**
   * Integer roles returned by getSslRole. They are distinct from the SERVER and CLIENT strings in
   * ISslContext.
   */
  public static final int SSL_SERVER_ROLE = 0;
  public static final int SSL_CLIENT_ROLE = 1;
  
  /**
   * Returns validated peer certificate chain.
   */
  public	IX509CertificateChain	getPeerChain();
  
  /**
   * Returns role of the socket in SSL connection.
   */
  public	int			getSslRole();
  
}
