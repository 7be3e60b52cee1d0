package com.syrerio.core.ipconfig;

/**
 * Thrown by the IP configuration service; the message names the NAT, address or value concerned.
 */
public class InvalidNATNameException extends Exception
{
    /**
     * The message is the rejected name, which may be null.
     */
    public InvalidNATNameException(String message)
    {
        super(message);
    }
}
