package com.syrerio.snmp.data;

/**
 * Hexadecimal display of bytes.
 */
public class Hex {

    private final static char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String toString(byte b) {
        // The mask after the shift drops the sign bits. For example, (byte)0xAB prints as "ab",
        // not as a negative digit.
        return new String(new char[] { DIGITS[(b >> 4) & 0x0f], DIGITS[b & 0x0f] });
    }

    public static String toString(byte[] b) {
        return toString(b, 0, b.length);
    }

    public static String toString(byte[] b, int offset, int length) {
        // Two characters per byte. offset + length must lie within b.
        StringBuffer sb = new StringBuffer(2 * length);
        for (int i = offset; i < offset + length; i++)
            sb.append(toString(b[i]));
        return sb.toString();
    }
}
