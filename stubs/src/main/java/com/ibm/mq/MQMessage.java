// Replacement for the message-queue library's message (no registry serves that library): a byte
// buffer written at its end and read from a cursor, carried as a JMS BytesMessage by MQQueue.
package com.ibm.mq;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class MQMessage extends MQMD
{
    private ByteArrayOutputStream data = new ByteArrayOutputStream();
    private int cursor = 0;

    public void clearMessage() throws IOException
    {
        data.reset();
        cursor = 0;
    }

    public int getDataLength()
    {
        return data.size() - cursor;
    }

    byte[] getBytes()
    {
        return data.toByteArray();
    }

    void setBytes(byte[] bytes) throws IOException
    {
        clearMessage();
        data.write(bytes);
    }

    public void writeInt(int v) throws IOException
    {
        // Always big-endian, here and in readInt, where the library follows the encoding field.
        new DataOutputStream(data).writeInt(v);
    }

    public void writeString(String s) throws IOException
    {
        // Always ISO-8859-1, here and in readString, where the library uses the message's
        // character set.
        data.write(s.getBytes("ISO-8859-1"));
    }

    public void writeUTF(String s) throws IOException
    {
        new DataOutputStream(data).writeUTF(s);
    }

    private DataInputStream in(int n) throws IOException
    {
        if (n > getDataLength())
            throw new EOFException("MQMessage: " + n + " bytes wanted, " + getDataLength() + " left");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data.toByteArray(), cursor, n));
        cursor += n;
        return in;
    }

    public int readInt() throws IOException
    {
        return in(4).readInt();
    }

    public String readString(int length) throws IOException
    {
        byte[] b = new byte[length];
        in(length).readFully(b);
        return new String(b, "ISO-8859-1");
    }

    public String readUTF() throws IOException
    {
        DataInputStream peek = new DataInputStream(new ByteArrayInputStream(data.toByteArray(), cursor, getDataLength()));
        int n = peek.readUnsignedShort();
        return in(n + 2).readUTF();
    }

    public int skipBytes(int n) throws IOException
    {
        in(n);
        return n;
    }
}
