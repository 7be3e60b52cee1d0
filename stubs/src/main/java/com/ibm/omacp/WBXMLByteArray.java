// Replacement for the provisioning toolkit's WBXMLByteArray (not served by any registry): only
// its hex dump of a byte array is used.
package com.ibm.omacp;

public class WBXMLByteArray {

    /** The bytes as hex pairs, 16 to a line. */
    public static String bytesToString(byte[] b) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            s.append(Character.toUpperCase(Character.forDigit((b[i] >> 4) & 0xF, 16)));
            s.append(Character.toUpperCase(Character.forDigit(b[i] & 0xF, 16)));
            s.append(((i % 16) == 15) ? '\n' : ' ');
        }
        return s.toString();
    }
}
