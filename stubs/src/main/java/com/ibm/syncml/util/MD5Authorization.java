// Replacement for the SyncML toolkit's MD5Authorization (not served by any registry): the
// syncml:auth-md5 credential, B64(MD5(B64(MD5(id:password)):nonce)).
package com.ibm.syncml.util;

import java.security.MessageDigest;

public class MD5Authorization {

    /** B64(MD5("id:password")), the shared secret of the MD5 and HMAC schemes. */
    public static String encodePwd(String id, String pwd) {
        return new String(BASE64Encoder.encode(md5(SyncMLUtil.utf8(id + ":" + pwd))));
    }

    /** The base64 MD5 digest a party sends as its credential for the given nonce. */
    public static String encodeB64(String id, String pwd, byte[] nonce) {
        return new String(BASE64Encoder.encode(digest(id, pwd, nonce)));
    }

    /** Checks a raw digest (its bytes as ISO-8859-1 characters) against id, password and nonce. */
    public static boolean isAuthorized(String id, String pwd, byte[] nonce, String digest) {
        if (id == null || pwd == null || nonce == null || digest == null) {
            return false;
        }
        try {
            return MessageDigest.isEqual(digest(id, pwd, nonce), digest.getBytes("ISO-8859-1"));
        } catch (java.io.UnsupportedEncodingException e) {
            return false;
        }
    }

    /** Checks a base64 digest against id, password and nonce. */
    public static boolean isAuthorizedB64(String id, String pwd, byte[] nonce, String digestB64) {
        if (id == null || pwd == null || nonce == null || digestB64 == null) {
            return false;
        }
        return encodeB64(id, pwd, nonce).equals(digestB64.trim());
    }

    static byte[] digest(String id, String pwd, byte[] nonce) {
        return md5(SyncMLUtil.concat(SyncMLUtil.utf8(encodePwd(id, pwd) + ":"), nonce));
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available");
        }
    }
}
