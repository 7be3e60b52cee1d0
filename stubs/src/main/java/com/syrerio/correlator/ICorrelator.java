/*
 * Replacement (stand-in) for the event-correlation engine com.syrerio.correlator, which is outside
 * code and not in the tree. Only what the SNMP gateway calls.
 */
package com.syrerio.correlator;

import com.syrerio.correlator.parser.ParserException;

/** A correlator: rules with their processors, over an event source (the engine provider). */
public interface ICorrelator {
    void addOrReplaceRule(String rule, IEventProcessor processor, Object context) throws ParserException, CorrelatorException;

    void changeParameters(String key, String value) throws CorrelatorException;
}
