package com.syrerio.snmp;

/**
 * Receives the traps its filter lets through.
 */
public interface TrapListener {

    /**
     * Called on the receiving thread; in TrapReceiver a Throwable from here unsubscribes the
     * listener.
     */
    void handle(SnmpTrap trap);
}
