/*
 * Exposes a peer's certificates as an Enumeration, together with the subject name of the chain.
 */
package com.ibm.distman.voyagerx.security.ssl;

import java.util.Enumeration;

public interface IX509CertificateChain {
  
  public	Enumeration	enumerate();
  
  public	IX500Name	getSubjectName();
  
}
