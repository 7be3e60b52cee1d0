// Replacement for the SyncML toolkit's Bootstrap (not served by any registry): the content-type
// headers of a WAP-pushed bootstrap document with its security method (SEC) and its HMAC-SHA1
// (MAC, 40 hex digits) keyed by the IMSI in semi-octets (NETWPIN), the user PIN (USERPIN) or both.
package com.ibm.syncml.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Bootstrap {

    private static final int SEC_NETWPIN = 0;
    private static final int SEC_USERPIN = 1;
    private static final int SEC_USERNETWPIN = 2;

    /**
     * The IMSI as semi-octets: a first nibble of 9 (odd digit count) or 1 (even), then the digits,
     * low nibble first in each byte, padded with F.
     */
    public static byte[] semiOctetIMSI(String imsi) {
        String digits = imsi.trim();
        int n = digits.length() + 1;
        byte[] out = new byte[(n + 1) / 2];
        for (int i = 0; i < out.length * 2; i++) {
            int nibble;
            if (i == 0) {
                nibble = (digits.length() % 2 == 1) ? 0x9 : 0x1;
            } else if (i <= digits.length()) {
                nibble = Character.digit(digits.charAt(i - 1), 10) & 0xF;
            } else {
                nibble = 0xF;
            }
            if (i % 2 == 0) {
                out[i / 2] = (byte) nibble;
            } else {
                out[i / 2] |= (byte) (nibble << 4);
            }
        }
        return out;
    }

    public static String getBootstrapHeaderNetwpin(String imsi, byte[] doc, int bootType) {
        return header(bootType, SEC_NETWPIN, semiOctetIMSI(imsi), doc);
    }

    public static String getBootstrapHeaderUserpin(String pin, byte[] doc, int bootType) {
        return header(bootType, SEC_USERPIN, SyncMLUtil.utf8(pin), doc);
    }

    public static String getBootstrapHeaderUserNetwpin(String imsi, String pin, byte[] doc, int bootType) {
        return header(bootType, SEC_USERNETWPIN, SyncMLUtil.concat(semiOctetIMSI(imsi), SyncMLUtil.utf8(pin)), doc);
    }

    public static String getBootstrapHeaderNoSecurity(int bootType) {
        return contentType(bootType);
    }

    /** Boot type 2 is a WAP provisioning (OMA CP) document, the others a SyncML DM plain profile. */
    private static String contentType(int bootType) {
        return (bootType == 2) ? "application/vnd.wap.connectivity-wbxml" : "application/vnd.syncml.dm+wbxml";
    }

    private static String header(int bootType, int sec, byte[] key, byte[] doc) {
        byte[] mac;
        try {
            Mac m = Mac.getInstance("HmacSHA1");
            m.init(new SecretKeySpec(key, "HmacSHA1"));
            mac = m.doFinal(doc);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA1 not available: " + e);
        }
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < mac.length; i++) {
            hex.append(Character.toUpperCase(Character.forDigit((mac[i] >> 4) & 0xF, 16)));
            hex.append(Character.toUpperCase(Character.forDigit(mac[i] & 0xF, 16)));
        }
        return contentType(bootType) + ";SEC=" + sec + ";MAC=" + hex;
    }
}
