package com.syrerio.core.orb;

import java.util.EventObject;

/**
  * An Orb state change, sent to every StateEventListener of the Orb.
  *
  * @version		tks_1.1.0
  */
public class StateEvent extends EventObject {

    /**
     * Both states are fixed at construction, so listeners see this transition even if the Orb has
     * changed state again since.
     */
    private final int oldState;
    private final int newState;

    /**
     * @param source    the Orb whose state changed
     * @param oldState  the state it left
     * @param newState  the state it entered
     */
    public StateEvent(IOrb source, int oldState, int newState) {
        super(source);
        this.oldState = oldState;
        this.newState = newState;
    }

    public int getOldState() {
        return oldState;
    }

    public int getNewState() {
        return newState;
    }

    public String toString() {
        return "StateEvent[" + oldState + " -> " + newState + "]";
    }
}
