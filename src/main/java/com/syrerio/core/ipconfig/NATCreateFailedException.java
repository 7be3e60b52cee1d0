package com.syrerio.core.ipconfig;

/**
 * Thrown by the IP configuration service; the message names the NAT, address or value concerned.
 */
public class NATCreateFailedException extends Exception
{
    /**
     * The message is the NAT name and the flush error; the name was removed again.
     */
    public NATCreateFailedException(String message)
    {
        super(message);
    }
}
