/*
 * Replacement (stand-in) for the event-correlation engine com.syrerio.correlator, which is outside
 * code and not in the tree. Only what the SNMP gateway calls.
 */
package com.syrerio.correlator.engine.providers.generic;

import java.io.Serializable;
import java.util.Vector;

/** The events that made a rule fire. */
public class EventList implements Serializable {
    private Vector events = new Vector();

    public void addEvent(Event e) {
        events.addElement(e);
    }
}
