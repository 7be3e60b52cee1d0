package com.syrerio.util.cache;

/**
 * Thrown by a cache when neither the cache nor its source has an entry for a key.
 */
public class NoSuchKeyException extends Exception {

    /**
     * The key is shown through its toString; a null key shows as "null".
     */
    public NoSuchKeyException(Object key) {
        super("no entry for key " + key);
    }
}
