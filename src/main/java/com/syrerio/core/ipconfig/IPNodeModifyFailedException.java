package com.syrerio.core.ipconfig;

/**
 * Thrown by the IP configuration service; the message names the NAT, address or value concerned.
 */
public class IPNodeModifyFailedException extends Exception
{
    /**
     * The message starts with the address, or the NAT name for defaults.
     */
    public IPNodeModifyFailedException(String message)
    {
        super(message);
    }
}
