package com.syrerio.snmp;

/**
 * Thrown when an agent's host name cannot be resolved.
 */
public class SnmpUnknownHostException extends Exception {

    /**
     * The message is kept as the exception's detail message.
     */
    public SnmpUnknownHostException(String message) {
        super(message);
    }
}
