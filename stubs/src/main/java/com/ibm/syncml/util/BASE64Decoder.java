// Replacement for the SyncML toolkit's BASE64Decoder (not served by any registry); line breaks and
// other characters outside the base64 alphabet are skipped.
package com.ibm.syncml.util;

import java.util.Base64;

public class BASE64Decoder {

    public static byte[] decode(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }
}
