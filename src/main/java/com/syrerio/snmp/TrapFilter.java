package com.syrerio.snmp;

/**
 * Decides which traps reach a listener.
 */
public interface TrapFilter {

    /**
     * @return true to hand the trap to the listener
     */
    boolean filter(SnmpTrap trap);
}
