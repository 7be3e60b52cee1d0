package com.syrerio.util.configuration.impl;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The one global, re-entrant lock of the configuration layers. Node caches,
 * layer wiring and data-store state change only while it is held.
 */
public class PreferencesLock {

    /**
     * Re-entrant, so a holder can call methods that take it again, as put calls created.
     */
    static final ReentrantLock lock = new ReentrantLock();

    public static void acquire() {
        lock.lock();
    }

    /**
     * Must be called once per acquire, by the same thread, from a finally block.
     */
    public static void release() {
        lock.unlock();
    }
}
