/*
 * Replacement (stand-in) for the event-correlation engine com.syrerio.correlator, which is outside
 * code and not in the tree. Only what the SNMP gateway calls.
 */
package com.syrerio.correlator.engine;

import com.syrerio.correlator.CorrelatorException;
import java.util.Collection;

/** The rules of a correlator. */
public interface IRuleManager {
    Collection getAllRules();

    void deleteRule(String ruleID) throws CorrelatorException;

    void clear();
}
