// Replacement for the outside library's com.ibm.misc.BASE64Encoder (not served by any registry):
// hands the work to java.util.Base64.
package com.ibm.misc;

import java.util.Base64;

public class BASE64Encoder {

  public String encode(byte[] data) {
    return Base64.getEncoder().encodeToString(data);
  }
}
