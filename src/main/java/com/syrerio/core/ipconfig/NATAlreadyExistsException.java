package com.syrerio.core.ipconfig;

/**
 * Thrown by the IP configuration service; the message names the NAT, address or value concerned.
 */
public class NATAlreadyExistsException extends Exception
{
    /**
     * The message is the NAT name already in the nats node.
     */
    public NATAlreadyExistsException(String message)
    {
        super(message);
    }
}
