// Replacement for the SyncML toolkit's HMAC (not served by any registry): the x-syncml-hmac
// transport header of OMA DM, mac = B64(MD5(B64(MD5(id:password)):nonce:B64(MD5(body)))).
package com.ibm.syncml.util;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class HMAC {

    /** Splits "algorithm=MD5, username=\"id\", mac=..." into its (lower-case) keys and values. */
    public static Hashtable parseHMACHeader(String header) {
        Hashtable h = new Hashtable();
        StringTokenizer st = new StringTokenizer(header, ",");
        while (st.hasMoreTokens()) {
            String t = st.nextToken().trim();
            int eq = t.indexOf('=');
            if (eq < 1) {
                continue;
            }
            String v = t.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                v = v.substring(1, v.length() - 1);
            }
            h.put(t.substring(0, eq).trim().toLowerCase(), v);
        }
        return h;
    }

    /** True when mac is the MAC of body for the secret md5 (B64(MD5(id:pwd))) and nonce. */
    public static boolean validate(String mac, String md5, byte[] nonce, byte[] body) {
        if (mac == null || md5 == null || nonce == null || body == null) {
            return false;
        }
        return mac.trim().equals(mac(md5, nonce, body));
    }

    public static String generateHeader(String user, String algorithm, String md5, byte[] nonce, byte[] body) {
        return "algorithm=" + algorithm + ", username=\"" + user + "\", mac=" + mac(md5, nonce, body);
    }

    static String mac(String md5, byte[] nonce, byte[] body) {
        byte[] bodyHash = BASE64Encoder.encode(MD5Authorization.md5(body));
        byte[] in = SyncMLUtil.concat(SyncMLUtil.concat(SyncMLUtil.utf8(md5 + ":"), nonce),
            SyncMLUtil.concat(SyncMLUtil.utf8(":"), bodyHash));
        return new String(BASE64Encoder.encode(MD5Authorization.md5(in)));
    }
}
