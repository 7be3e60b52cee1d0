package com.syrerio.core.ipconfig;

/**
 * Thrown by the IP configuration service; the message names the NAT, address or value concerned.
 */
public class IPAddressNotFoundException extends Exception
{
    /**
     * Thrown when the address is null, contains '/' or has no node.
     */
    public IPAddressNotFoundException(String message)
    {
        super(message);
    }
}
