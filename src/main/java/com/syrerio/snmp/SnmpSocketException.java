package com.syrerio.snmp;

/**
 * Thrown when the SNMP socket cannot be opened.
 */
public class SnmpSocketException extends Exception {

    /**
     * The message is kept as the exception's detail message.
     */
    public SnmpSocketException(String message) {
        super(message);
    }
}
