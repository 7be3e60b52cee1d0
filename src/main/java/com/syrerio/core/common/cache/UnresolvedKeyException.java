package com.syrerio.core.common.cache;

/**
 * Thrown by a cache when the source of an entry cannot be reached, so it is not known whether
 * the entry exists.
 */
public class UnresolvedKeyException extends Exception {

    /**
     * The key enters the message through its toString; the cause is kept for inspection.
     */
    public UnresolvedKeyException(Object key, Throwable cause) {
        super("entry for key " + key + " cannot be resolved", cause);
    }
}
