package com.syrerio.snmp.data;

import java.io.Serializable;

/**
 * An SNMP OCTET STRING.
 */
public class OctetString implements Serializable {

    public byte[] value;

    /**
     * @param hex the octets in hexadecimal, two digits each (e.g. "deadbeef"); "" is empty
     */
    public OctetString(String hex) {
        // Each octet needs exactly two digits, so an odd length is rejected.
        if (hex.length() % 2 != 0)
            throw new IllegalArgumentException("odd number of hex digits: " + hex);
        // "deadbeef" gives four bytes. A non-hex pair throws NumberFormatException.
        value = new byte[hex.length() / 2];
        for (int i = 0; i < value.length; i++)
            value[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }

    public OctetString(byte[] value) {
        // Keeps the given array, so the caller's later changes show through.
        this.value = value;
    }

    public OctetString(byte[] buf, int offset, int length) {
        value = new byte[length];
        System.arraycopy(buf, offset, value, 0, length);
    }

    public OctetString(OctetString source) {
        // Copies the octets, so the two strings never share an array.
        value = source.value.clone();
    }

    /**
     * @return the octets as text when they are printable, else in hexadecimal
     */
    public String toDisplayString() {
        for (int i = 0; i < value.length; i++) {
            int c = value[i] & 0xff;
            // One byte outside printable ASCII, other than CR, LF and tab, turns the whole value
            // to hex.
            if ((c < 0x20 && c != '\r' && c != '\n' && c != '\t') || c > 0x7e)
                return Hex.toString(value);
        }
        // Only ASCII bytes reach here, so the platform charset decodes them the same way.
        return new String(value);
    }

    public String toString() {
        return toDisplayString();
    }
}
