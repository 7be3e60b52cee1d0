// Replacement for the SSL toolkit class com.ibm.distman.voyagerx.security.ssl.sslite.SSLRuntimeException
// (stand-in, written on BouncyCastle): a failure of key or certificate work. reason: 2 wrong format,
// 3 invalid signature, 12 certificate not yet valid, 13 certificate expired, 1 any other failure.
package com.ibm.distman.voyagerx.security.ssl.sslite;

public class SSLRuntimeException extends RuntimeException {

  public int reason;

  public SSLRuntimeException(int reason, String message) {
    super(message);
    this.reason = reason;
  }

  public SSLRuntimeException(int reason, String message, Throwable cause) {
    super(message, cause);
    this.reason = reason;
  }
}
