package com.syrerio.util.protocol.ocp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A message of the option carrying protocol (OCP): a set of numbered options, each a byte
 * or a string, sent as one UDP datagram (usually to a multicast group).
 * <p>
 * Wire format: the byte VERSION, then per option its code (1 byte), its type (0 = byte,
 * 1 = UTF-8 string), its length (2 bytes, big endian) and its data; the code END ends the
 * options.
 */
public class Message {

    /**
     * The byte that starts every message; parse rejects data that starts with any other value.
     */
    static final int VERSION = 1;
    static final int END = 255;
    /**
     * Only toBytes enforces this limit; parse accepts longer data.
     */
    static final int MAX_SIZE = 8192;

    private static final int TYPE_BYTE = 0;
    private static final int TYPE_STRING = 1;

    private final InetAddress address;
    /**
     * Maps Integer codes to Byte or String values. Setting a code again replaces its value.
     * Options go on the wire in Hashtable key order, not in the order they were set.
     */
    private final Hashtable options = new Hashtable();

    /**
     * @param address the address the message comes from
     * @param data    the datagram received, or null for a new message
     * @throws IllegalArgumentException if data is not an OCP message
     */
    public Message(InetAddress address, byte[] data) {
        this.address = address;
        if (data != null)
            parse(data, data.length);
    }

    public InetAddress getAddress() {
        return address;
    }

    public void setOption(int code, byte value) {
        options.put(new Integer(checkCode(code)), new Byte(value));
    }

    public void setOption(int code, String value) {
        options.put(new Integer(checkCode(code)), value);
    }

    /**
     * @return the option's value (a Byte or a String), or null
     */
    public Object getOption(int code) {
        return options.get(new Integer(code));
    }

    /**
     * @return the unsigned value of a byte option, or -1 when there is none
     */
    public int getByteOption(int code) {
        Object o = getOption(code);
        // The & 0xff keeps values above 127 positive: the byte (byte) 0xC8 gives 200, not -56.
        return (o instanceof Byte) ? (((Byte) o).byteValue() & 0xff) : -1;
    }

    /**
     * Sends the message to a multicast group, through the interface that MulticastListener joins on.
     */
    public void multicast(InetAddress group, int port) throws IOException {
        byte[] data = toBytes();
        MulticastSocket socket = new MulticastSocket();
        try {
            socket.setNetworkInterface(MulticastListener.multicastInterface());
            socket.send(new DatagramPacket(data, data.length, group, port));
        }
        finally {
            socket.close();
        }
    }

    byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(VERSION);
        for (Enumeration e = options.keys(); e.hasMoreElements();) {
            Integer code = (Integer) e.nextElement();
            Object value = options.get(code);
            byte[] data;
            if (value instanceof Byte) {
                data = new byte[] { ((Byte) value).byteValue() };
            }
            else {
                try {
                    data = ((String) value).getBytes("UTF-8");
                }
                catch (UnsupportedEncodingException ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // The length field has only two bytes, so 65535 is the longest value it can hold.
            if (data.length > 0xffff)
                throw new IllegalArgumentException("option " + code + " is too long");
            out.write(code.intValue());
            out.write((value instanceof Byte) ? TYPE_BYTE : TYPE_STRING);
            // The high byte goes first, then the low byte, because write(int) keeps only the low 8
            // bits. A length of 300 is written as 0x01, 0x2C.
            out.write(data.length >> 8);
            out.write(data.length);
            out.write(data, 0, data.length);
        }
        out.write(END);
        // Checked once the whole message is built, so an oversized message is refused as a whole
        // and nothing of it is returned.
        if (out.size() > MAX_SIZE)
            throw new IllegalArgumentException("message is longer than " + MAX_SIZE + " bytes");
        return out.toByteArray();
    }

    void parse(byte[] data, int length) {
        // The shortest valid message is the version byte followed by END.
        if (length < 2 || (data[0] & 0xff) != VERSION)
            throw new IllegalArgumentException("not an OCP message");
        int i = 1;
        // If the data runs out before an END code, the loop ends and falls through to the
        // "truncated" exception.
        while (i < length) {
            int code = data[i++] & 0xff;
            if (code == END)
                return;
            // After the code there must be at least the type byte and the two length bytes.
            if (i + 3 > length)
                break;
            int type = data[i++] & 0xff;
            int len = ((data[i] & 0xff) << 8) | (data[i + 1] & 0xff);
            i += 2;
            if (i + len > length)
                break;
            // A byte option must be exactly one byte long. A byte option of any other length, or
            // an unknown type, is refused.
            if (type == TYPE_BYTE && len == 1) {
                // END has already returned above, so every code that reaches setOption is between
                // 0 and 254 and passes checkCode.
                setOption(code, data[i]);
            }
            else if (type == TYPE_STRING) {
                try {
                    setOption(code, new String(data, i, len, "UTF-8"));
                }
                catch (UnsupportedEncodingException ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            else {
                throw new IllegalArgumentException("bad option " + code + " in OCP message");
            }
            i += len;
        }
        throw new IllegalArgumentException("truncated OCP message");
    }

    private static int checkCode(int code) {
        // 255 is END on the wire, so it can never be an option code.
        if (code < 0 || code >= END)
            throw new IllegalArgumentException("option code out of range: " + code);
        return code;
    }

    public String toString() {
        return "OCP message from " + address + " " + options;
    }
}
