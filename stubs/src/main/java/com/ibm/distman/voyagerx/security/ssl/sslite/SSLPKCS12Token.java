// Replacement for the SSL toolkit class com.ibm.distman.voyagerx.security.ssl.sslite.SSLPKCS12Token (stand-in): a
// key ring read from the bytes of a key ring file (the form SSLToken.store writes) with its password.
package com.ibm.distman.voyagerx.security.ssl.sslite;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class SSLPKCS12Token extends SSLToken {

  public SSLPKCS12Token() {
  }

  public void open(byte[] keyRing, String password) {
    try {
      load(new ByteArrayInputStream(keyRing), password.toCharArray());
    } catch (IOException e) {
      throw new SSLRuntimeException(2, "unreadable key ring: " + e, e);
    }
  }
}
