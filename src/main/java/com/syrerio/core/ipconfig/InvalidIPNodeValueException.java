package com.syrerio.core.ipconfig;

/**
 * Thrown by the IP configuration service; the message names the NAT, address or value concerned.
 */
public class InvalidIPNodeValueException extends Exception
{
    /**
     * The message is key=value of an entry not mapping String to String-or-null.
     */
    public InvalidIPNodeValueException(String message)
    {
        super(message);
    }
}
