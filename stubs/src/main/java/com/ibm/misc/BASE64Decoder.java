// Replacement for the outside library's com.ibm.misc.BASE64Decoder (not served by any registry):
// hands the work to java.util.Base64's MIME decoder, so line breaks in the text are accepted.
package com.ibm.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

  public byte[] decodeBuffer(String text) throws IOException {
    try {
      return Base64.getMimeDecoder().decode(text);
    } catch (IllegalArgumentException e) {
      throw new IOException(e.getMessage());
    }
  }
}
