package com.syrerio.core.orb;

/**
  * This interface is responsible for implementing an Orb State change listener.
  *
  *
  * @version		tks_1.1.0
  */

public interface StateEventListener {

    /**
     * This method is called when the Orb changes state.
     *
     * @param event     The Orb state change event.
     */
    public void stateChange(StateEvent event);
}
