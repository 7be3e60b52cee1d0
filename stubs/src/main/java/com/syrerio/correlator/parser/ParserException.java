/*
 * Replacement (stand-in) for the event-correlation engine com.syrerio.correlator, which is outside
 * code and not in the tree. Only what the SNMP gateway calls.
 */
package com.syrerio.correlator.parser;

/** A rule text could not be parsed. */
public class ParserException extends Exception {
    public ParserException(String msg) {
        super(msg);
    }
}
