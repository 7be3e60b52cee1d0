// Replacement for the SyncML toolkit's BASE64Encoder (not served by any registry).
package com.ibm.syncml.util;

import java.util.Base64;

public class BASE64Encoder {

    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }
}
