package com.syrerio.util;

/**
 * An object that TimerService wakes up when a timer it scheduled expires.
 */
public interface Wakeable {

    /**
     * @param userData the object given to TimerService.scheduleWakeUp
     */
    public void wakeUp(Object userData);
}
