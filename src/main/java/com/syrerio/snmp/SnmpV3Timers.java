package com.syrerio.snmp;

/**
 * The boots and time of the authoritative engine. Sent messages carry localBoots and the time
 * elapsed since localEngineTime; received ones are read into messageBoots and messageEngineTime.
 */
public class SnmpV3Timers {

    /** Send 0 for the time (discovery). */
    public boolean forceZero;
    public int localBoots;
    /** Local clock (seconds) at which the engine's time was 0. */
    public long localEngineTime;
    public int messageBoots;
    public int messageEngineTime;

    public SnmpV3Timers() {
    }

    /**
     * @param engineBoots the engine's boots
     * @param engineTime the engine's time now, in seconds; (0, 0) stays 0 as for discovery
     */
    public SnmpV3Timers(int engineBoots, int engineTime) {
        localBoots = messageBoots = engineBoots;
        messageEngineTime = engineTime;
        // Stored as the local second at which the engine's time was 0, so the current engine time
        // is now minus this; e.g. now 1000 s with engineTime 40 gives 960.
        localEngineTime = System.currentTimeMillis() / 1000L - engineTime;
        // Only the pair (0, 0) sets forceZero; either value alone is kept as given.
        forceZero = (engineBoots == 0 && engineTime == 0);
    }

    /**
     * Returns the values read from the last received message, not localBoots.
     */
    public int getEngineBoots() {
        return messageBoots;
    }

    public int getEngineTime() {
        return messageEngineTime;
    }

    public String toString() {
        return "boots=" + messageBoots + " time=" + messageEngineTime;
    }
}
