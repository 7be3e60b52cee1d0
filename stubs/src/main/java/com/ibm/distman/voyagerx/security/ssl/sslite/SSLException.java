// Replacement for the SSL toolkit class com.ibm.distman.voyagerx.security.ssl.sslite.SSLException (stand-in): an
// SSL context or connection could not be set up.
package com.ibm.distman.voyagerx.security.ssl.sslite;

import java.io.IOException;

public class SSLException extends IOException {

  public SSLException() {
  }
}
