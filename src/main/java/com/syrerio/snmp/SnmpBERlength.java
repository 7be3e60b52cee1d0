package com.syrerio.snmp;

/**
 * BER length fields: short form below 128, else 0x80|n followed by n bytes.
 */
public class SnmpBERlength {

    /**
     * @return how many bytes the length field for len takes
     */
    public static int size(int len) {
        // Values 0 to 127 fit the short form; larger ones need the 0x80|n byte plus n more bytes.
        if (len < 128) return 1;
        if (len < 0x100) return 2;
        if (len < 0x10000) return 3;
        if (len < 0x1000000) return 4;
        return 5;
    }

    /**
     * @return how many bytes the length field at buf[index] takes
     */
    public static int size(byte[] buf, int index) {
        return (buf[index] & 0x80) == 0 ? 1 : 1 + (buf[index] & 0x7f);
    }

    /**
     * Writes the length field of len at buf[index].
     * @return the index after it
     */
    public static int encode(int len, byte[] buf, int index) {
        int n = size(len);
        if (n == 1) {
            buf[index++] = (byte)len;
            return index;
        }
        // Example: 300 is written 0x82 0x01 0x2C, where the first byte says two length bytes
        // follow.
        buf[index++] = (byte)(0x80 | (n - 1));
        for (int shift = (n - 2) * 8; shift >= 0; shift -= 8)
            buf[index++] = (byte)(len >> shift);
        return index;
    }

    /**
     * @return the length held by the length field at buf[index]
     */
    public static int decode(byte[] buf, int index) {
        if ((buf[index] & 0x80) == 0)
            return buf[index];
        int len = 0;
        // The low 7 bits of the first byte count the big-endian bytes that follow.
        for (int i = 1; i <= (buf[index] & 0x7f); i++)
            len = (len << 8) | (buf[index + i] & 0xff);
        return len;
    }
}
