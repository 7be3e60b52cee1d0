package com.syrerio.core.console.gateway;

/**
 * IGatewayPreferences.java
 * Keys of the user preference values of the Gateway FU's
 */
public interface IGatewayPreferences {
    /**
     * Preference key names; the string values are what gets stored, so renaming them orphans saved
     * preferences.
     */
    public static final String KEY_NUMBER_OF_THREADS = "numberOfThreads";
    public static final String KEY_NUMBER_OF_QUEUES = "numberOfQueues";
    public static final String KEY_PING_TIME_TO_LIVE = "pingTTL";
    public static final String KEY_PING_MAXIMUM_HOP_COUNT = "maximumHopCount";
    public static final String KEY_PING_TIMEOUT = "pingTimeout";
    public static final String KEY_PING_DATA_SIZE = "pingDataSize";
}
