/*
 * Replacement (stand-in) for the event-correlation engine com.syrerio.correlator, which is outside
 * code and not in the tree. Only what the SNMP gateway calls.
 */
package com.syrerio.correlator.engine.providers.generic;

import java.io.Serializable;
import java.util.Hashtable;

/** One event: named attributes (for a trap: enterprise, agentAddr, genericTrap, specificTrap and each variable's OID). */
public class Event implements Serializable {
    private Hashtable attributes = new Hashtable();

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    public String toString() {
        return attributes.toString();
    }
}
