/*
 * Replacement (stand-in) for the event-correlation engine com.syrerio.correlator, which is outside
 * code and not in the tree. Only what the SNMP gateway calls.
 */
package com.syrerio.correlator;

/** A correlator operation failed. */
public class CorrelatorException extends Exception {
    public CorrelatorException(String msg) {
        super(msg);
    }
}
