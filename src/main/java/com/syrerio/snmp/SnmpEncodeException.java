package com.syrerio.snmp;

/**
 * Thrown when a message cannot be BER encoded.
 */
public class SnmpEncodeException extends Exception {

    /**
     * SnmpSession.send turns this into a genErr response instead of throwing.
     */
    public SnmpEncodeException(String message) {
        super(message);
    }
}
