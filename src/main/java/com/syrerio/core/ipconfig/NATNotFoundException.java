package com.syrerio.core.ipconfig;

/**
 * Thrown by the IP configuration service; the message names the NAT, address or value concerned.
 */
public class NATNotFoundException extends Exception
{
    /**
     * The message is the unknown NAT name, null when none was given.
     */
    public NATNotFoundException(String message)
    {
        super(message);
    }
}
