package com.syrerio.snmp;

/**
 * A byte buffer with the position and the last length read or written by SnmpAsn1.
 */
public class SnmpMsgBuffer {

    public byte[] buf;
    public int index;
    /** Length of the contents of the last element. */
    public int len;
    /** Number of bytes of the last length field. */
    public int lenLen;

    public SnmpMsgBuffer(int size) {
        buf = new byte[size];
    }

    public SnmpMsgBuffer(byte[] buf) {
        this.buf = buf;
        // When reading a whole message, len starts as its total length and index at 0.
        len = buf.length;
    }

    /**
     * @return the byte at the current position, not moving it
     */
    public byte peek() {
        // Throws ArrayIndexOutOfBoundsException at the end of buf.
        return buf[index];
    }
}
