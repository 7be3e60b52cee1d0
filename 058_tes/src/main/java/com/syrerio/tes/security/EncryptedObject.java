package com.syrerio.tes.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The payload of an encrypted TES object message. The publisher stores the encrypted bytes with
 * setEncryptedMessage and sends an instance; the instance carries those bytes when it is
 * serialized, and deserializing it makes them the value of getEncryptedMessage again. The bytes
 * are held in one static slot, so a publisher and a receiver in the same process must not
 * interleave.
 */
public class EncryptedObject implements Serializable
{
    private static byte[] encryptedMessage = null;

    public EncryptedObject()
    {
    }

    public static byte[] convertObjectToByteArray(Serializable object) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        return bytes.toByteArray();
    }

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

    public static synchronized void setEncryptedMessage(byte[] message)
    {
        encryptedMessage = message;
    }

    public static synchronized byte[] getEncryptedMessage()
    {
        return encryptedMessage;
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeObject(getEncryptedMessage());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        setEncryptedMessage((byte[]) in.readObject());
    }
}
