/*
 * Replacement (stand-in) for the event-correlation engine com.syrerio.correlator, which is outside
 * code and not in the tree. Only what the SNMP gateway calls.
 */
package com.syrerio.correlator;

import com.syrerio.correlator.engine.providers.generic.EventList;

/** Receives the events that matched a rule; may be a remote proxy. */
public interface IEventProcessor {
    void processEvents(String ruleID, EventList events);
}
