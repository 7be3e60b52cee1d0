package com.syrerio.core.ipconfig;

/**
 * Thrown by the IP configuration service; the message names the NAT, address or value concerned.
 */
public class InvalidIPAddressException extends Exception
{
    /**
     * The message is the address or range text that was rejected.
     */
    public InvalidIPAddressException(String message)
    {
        super(message);
    }
}
