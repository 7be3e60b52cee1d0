// Replacement for the SyncML toolkit's BasicAuthorization (not served by any registry): the
// syncml:auth-basic credential, base64 of "id:password".
package com.ibm.syncml.util;

public class BasicAuthorization {

    public static String encode(String id, String pwd) {
        return new String(BASE64Encoder.encode(SyncMLUtil.utf8(id + ":" + pwd)));
    }
}
