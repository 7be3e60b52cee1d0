// Replacement for the SyncML toolkit's SmlByteArray (not served by any registry): a growable byte
// buffer that knows the character encoding used for the strings written into it.
package com.ibm.syncml.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SmlByteArray {

    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private final String encoding;

    SmlByteArray(String encoding) {
        this.encoding = (encoding == null) ? "UTF-8" : encoding;
    }

    public String getEncoding() {
        return encoding;
    }

    public int size() {
        return buf.size();
    }

    public byte[] toByteArray() throws IOException {
        return buf.toByteArray();
    }

    public void write(String s) {
        try {
            buf.write(s.getBytes(encoding));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("unsupported encoding " + encoding);
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public void write(byte[] b) {
        buf.write(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) {
        buf.write(b, off, len);
    }

    public void write(SmlByteArray other) {
        byte[] b = other.buf.toByteArray();
        buf.write(b, 0, b.length);
    }

    public String toString() {
        try {
            return buf.toString(encoding);
        } catch (UnsupportedEncodingException e) {
            return buf.toString();
        }
    }
}
