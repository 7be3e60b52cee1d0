package com.syrerio.core.ipconfig;

/**
 * Thrown by the IP configuration service; the message names the NAT, address or value concerned.
 */
public class NATDeleteFailedException extends Exception
{
    /**
     * The message is the NAT name, alone for default_nat, else with the storage error.
     */
    public NATDeleteFailedException(String message)
    {
        super(message);
    }
}
