package com.syrerio.core.ipconfig;

/**
 * Thrown by the IP configuration service; the message names the NAT, address or value concerned.
 */
public class IPNodeCreateFailedException extends Exception
{
    /**
     * The message is the address followed by the storage error.
     */
    public IPNodeCreateFailedException(String message)
    {
        super(message);
    }
}
