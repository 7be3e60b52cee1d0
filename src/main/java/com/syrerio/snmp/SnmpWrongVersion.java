package com.syrerio.snmp;

/**
 * Thrown when a message carries another SNMP version than expected.
 */
public class SnmpWrongVersion extends SnmpDecodeException {

    /**
     * Callers can catch SnmpDecodeException to handle this with other decode failures.
     */
    public SnmpWrongVersion(String message) {
        super(message);
    }
}
