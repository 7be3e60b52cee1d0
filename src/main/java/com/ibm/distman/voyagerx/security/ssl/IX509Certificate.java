/*
 * Read-only view of an X.509 certificate: its issuer and subject names, validity dates, key info,
 * serial number and encoded bytes, plus comparison with and verification against another
 * certificate.
 */
package com.ibm.distman.voyagerx.security.ssl;

import java.math.BigInteger;
import java.util.Date;

public interface IX509Certificate {

  //FINAL VARIABLES//
  public	final int ISSUER = 0;
  public	final int SUBJECT = 1;
  
  //ID VALUES//
  public	final int CN = 0;
  public	final int C = 1;
  public	final int L = 2;
  public	final int O = 3;
  public	final int OU = 4;
  
  //METHODS//
  public	IX500Name	getIssuerName();
  public	IX500Name	getSubjectName();
  
  public	Date[]	getValidity();
  
  public	String	getKeyInfo();
  
  public	BigInteger	getSerial();
  
  public	byte[]	encode();
  
  public	Object	getCert();
  
  public	boolean	equals(IX509Certificate aCert);
  public	int	verify(IX509Certificate aCert);
  
}
