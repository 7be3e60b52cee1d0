package com.syrerio.snmp;

/**
 * Thrown when a BER message cannot be decoded.
 */
public class SnmpDecodeException extends Exception {

    /**
     * Carries only a message; no cause is kept.
     */
    public SnmpDecodeException(String message) {
        super(message);
    }
}
