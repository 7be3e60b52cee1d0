package com.syrerio.snmp.data;

import java.io.Serializable;

/**
 * An SNMP IpAddress (four octets).
 */
public class IPAddress implements Serializable {

    private byte[] address = new byte[4];

    /**
     * @param buf the buffer holding the address
     * @param offset where its four octets start
     */
    public IPAddress(byte[] buf, int offset) {
        // Copies the octets, so later changes to buf leave this address alone. buf needs four
        // bytes from offset.
        System.arraycopy(buf, offset, address, 0, 4);
    }

    public byte[] getBytes() {
        // A clone, so callers cannot change the stored octets.
        return address.clone();
    }

    /**
     * @return the dotted form "a.b.c.d"
     */
    public String getIpAddress() {
        // The & 0xff mask prints octets above 127 unsigned. For example, 192 prints as 192, not
        // -64.
        return (address[0] & 0xff) + "." + (address[1] & 0xff) + "." + (address[2] & 0xff) + "." + (address[3] & 0xff);
    }

    public String toString() {
        return getIpAddress();
    }
}
