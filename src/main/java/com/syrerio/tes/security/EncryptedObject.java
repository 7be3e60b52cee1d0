package com.syrerio.tes.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The payload of an encrypted TES object message. The publisher stores the encrypted bytes in an
 * instance with setEncryptedMessage and sends it; the receiver reads them back from the instance
 * it gets with getEncryptedMessage.
 */
public class EncryptedObject implements Serializable
{
    private byte[] encryptedMessage = null;

    public EncryptedObject()
    {
    }

    /**
     * Closing the stream before toByteArray flushes the serialization stream's buffered data into
     * the array, so the bytes are complete.
     */
    public static byte[] convertObjectToByteArray(Serializable object) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Reverses convertByteArrayToObject's counterpart; a serialized null comes back as null, and
     * the stream is closed even when reading fails.
     */
    public static Serializable convertByteArrayToObject(byte[] bytes) throws IOException, ClassNotFoundException
    {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return (Serializable) in.readObject();
        }
        finally {
            in.close();
        }
    }

    /**
     * The array is stored as given, not copied, so later changes by the caller show in the
     * message.
     */
    public void setEncryptedMessage(byte[] message)
    {
        encryptedMessage = message;
    }

    public byte[] getEncryptedMessage()
    {
        return encryptedMessage;
    }
}
