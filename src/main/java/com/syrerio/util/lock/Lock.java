package com.syrerio.util.lock;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A re-entrant exclusive lock that registers itself by name, so that a thread dump can
 * list every lock with its owner and waiters. The name is the class that created the
 * lock and a sequence number.
 */
public class Lock {

    private static final Map registry = new HashMap();
    private static int counter = 0;

    private final String name;
    private Thread owner = null;
    private int holds = 0;
    private int waiting = 0;

    public Lock() {
        // stack[0] is this constructor and stack[1] its caller; the stack may be empty on VMs that
        // omit frames, hence the "Lock" fallback.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String creator = (stack.length > 1) ? stack[1].getClassName() : "Lock";
        synchronized (registry) {
            // counter is guarded by the registry's monitor, so names are unique, e.g. "Foo#1",
            // "Foo#2".
            name = creator + "#" + (++counter);
            // A weak reference keeps registration from holding a lock in memory; entries of
            // collected locks are dropped only by getNames.
            registry.put(name, new WeakReference(this));
        }
    }

    /**
     * Waits until no other thread holds the lock and takes it. The thread that holds the
     * lock may take it again; it must release it as often.
     */
    public synchronized void acquireExclusive() throws InterruptedException {
        Thread me = Thread.currentThread();
        // Re-entry only counts: two acquires need two releases.
        if (owner == me) {
            holds++;
            return;
        }
        // waiting is reported by toString; the finally keeps it right when wait() is interrupted.
        waiting++;
        try {
            // A loop, because notifyAll wakes every waiter and only one of them gets the lock; the
            // others wait again.
            while (owner != null)
                wait();
        }
        finally {
            waiting--;
        }
        owner = me;
        holds = 1;
    }

    /**
     * @throws IllegalMonitorStateException if the current thread does not hold the lock
     */
    public synchronized void release() {
        if (owner != Thread.currentThread())
            throw new IllegalMonitorStateException(name + " is not held by " + Thread.currentThread().getName());
        // Only the release matching the first acquire frees the lock and wakes the waiters.
        if (--holds == 0) {
            owner = null;
            notifyAll();
        }
    }

    /**
     * @return the lock registered under name, or null
     */
    public static Lock find(String name) {
        synchronized (registry) {
            WeakReference ref = (WeakReference) registry.get(name);
            return (ref == null) ? null : (Lock) ref.get();
        }
    }

    /**
     * @return the names of the locks that exist, sorted
     */
    public static Set getNames() {
        synchronized (registry) {
            Set names = new TreeSet();
            for (Iterator i = registry.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                if (((WeakReference) e.getValue()).get() == null)
                    i.remove();
                else
                    names.add(e.getKey());
            }
            return names;
        }
    }

    public synchronized String toString() {
        return name + ": owner=" + ((owner == null) ? "none" : owner.getName())
            + " holds=" + holds + " waiting=" + waiting;
    }
}
