package com.syrerio.snmp;

/**
 * A source of SNMP traps that listeners subscribe to, each with a filter.
 */
public interface TrapInterface {

    void subscribe(TrapListener listener, TrapFilter filter);

    /**
     * Must match the listener and filter given at subscribe; TrapReceiver takes a null filter as
     * the default one.
     */
    void unsubscribe(TrapListener listener, TrapFilter filter);

    void changeFilter(TrapListener listener, TrapFilter oldFilter, TrapFilter newFilter);

    void terminate();
}
